// Stand-in for android.support.v7.widget.GridLayoutManager (Android support library): tells a
// RecyclerView to lay its items out spanCount to a row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // The support library throws IllegalArgumentException for a spanCount below 1; this stub
        // takes any value.
        mSpanCount = spanCount;
    }
}

// Stand-in for android.support.v7.widget.LinearLayoutManager (Android support library): tells a
// RecyclerView to stack its items one per row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}

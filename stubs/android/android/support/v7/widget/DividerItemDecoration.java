// Stand-in for android.support.v7.widget.DividerItemDecoration (Android support library): leaves the
// theme's list divider's height (or width) after each item and draws the divider there.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            // Keeps at least one pixel; the library uses the divider's intrinsic height as is.
            outRect.set(0, 0, 0, Math.max(1, mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, Math.max(1, mDivider.getIntrinsicWidth()), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (RecyclerView.ViewHolder h : parent.mHolders) {
            Rect r = parent.itemBounds(h);
            if (mOrientation == VERTICAL && h.mOffsets.bottom > 0) {
                // Spans the item's width and every decoration's summed offset, not the list's
                // width.
                mDivider.setBounds(r.left, r.bottom, r.right, r.bottom + h.mOffsets.bottom);
                mDivider.draw(c);
            } else if (mOrientation == HORIZONTAL && h.mOffsets.right > 0) {
                mDivider.setBounds(r.right, r.top, r.right + h.mOffsets.right, r.bottom);
                mDivider.draw(c);
            }
        }
    }
}

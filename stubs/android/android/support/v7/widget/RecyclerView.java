// Stand-in for android.support.v7.widget.RecyclerView (Android support library): a scrolling list
// that creates and binds a ViewHolder for every adapter position, one per row (LinearLayoutManager)
// or spanCount per row (GridLayoutManager), spaced by the item decorations' offsets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                // Rebinds at once, while the library only requests a new layout pass and binds
                // there.
                mRecyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;
        /** The layout params the item view came with, and the decoration offsets applied on top. */
        ViewGroup.MarginLayoutParams mParams;
        final Rect mOffsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public static class State {
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    private final LinearLayout mRows;
    final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final State mState = new State();
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private int mPendingScroll = -1;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        mHolders.clear();
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        rebuild();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : mHolders) {
            if (h.itemView == child) {
                return h.mPosition;
            }
        }
        return -1;
    }

    public void scrollToPosition(int position) {
        mPendingScroll = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingScroll >= 0 && mPendingScroll < mHolders.size()) {
            scrollTo(0, itemBounds(mHolders.get(mPendingScroll)).top);
        }
        mPendingScroll = -1;
    }

    /** Binds every position again, reusing the holders of the same view type. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        mRows.removeAllViews();
        // Every position gets a bound view, not only those on screen as in the library; an old
        // holder is reused only when its view type matches, with no shared recycled pool.
        int count = mAdapter == null || mLayout == null ? 0 : mAdapter.getItemCount();
        int span = mLayout instanceof GridLayoutManager ? ((GridLayoutManager) mLayout).mSpanCount : 1;
        LinearLayout row = null;
        Rect offsets = new Rect();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder h = null;
            for (int j = 0; j < old.size() && h == null; j++) {
                if (old.get(j).mViewType == type) {
                    h = old.remove(j);
                }
            }
            if (h == null) {
                h = mAdapter.onCreateViewHolder(this, type);
                h.mViewType = type;
                ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
                h.mParams = lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp
                        : new MarginLayoutParams(lp != null ? lp : new LayoutParams(-1, -2));
            }
            if (h.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) h.itemView.getParent()).removeView(h.itemView);
            }
            h.mPosition = i;
            mHolders.add(h);
            mAdapter.onBindViewHolder(h, i);
            h.mOffsets.setEmpty();
            for (ItemDecoration d : mDecorations) {
                d.getItemOffsets(offsets, h.itemView, this, mState);
                h.mOffsets.left += offsets.left;
                h.mOffsets.top += offsets.top;
                h.mOffsets.right += offsets.right;
                h.mOffsets.bottom += offsets.bottom;
            }
            LinearLayout.LayoutParams lp = span == 1
                    ? new LinearLayout.LayoutParams(h.mParams.width, h.mParams.height)
                    : new LinearLayout.LayoutParams(0, h.mParams.height, 1f);
            lp.setMargins(h.mParams.leftMargin + h.mOffsets.left, h.mParams.topMargin + h.mOffsets.top,
                    h.mParams.rightMargin + h.mOffsets.right, h.mParams.bottomMargin + h.mOffsets.bottom);
            if (span == 1) {
                mRows.addView(h.itemView, lp);
                continue;
            }
            // Each grid row is a LinearLayout of weight span, so every item in a row gets an equal
            // share of the width; the library's per-item span sizes are not supported.
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                mRows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(h.itemView, lp);
        }
        invalidate();
    }

    /** The item view's bounds in this view's content coordinates. */
    Rect itemBounds(ViewHolder h) {
        Rect r = new Rect(0, 0, h.itemView.getWidth(), h.itemView.getHeight());
        offsetDescendantRectToMyCoords(h.itemView, r);
        return r;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) {
            d.onDraw(c, this, mState);
        }
    }
}

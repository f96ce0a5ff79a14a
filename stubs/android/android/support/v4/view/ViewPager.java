// Stand-in for android.support.v4.view.ViewPager (Android support library): shows the current page of
// a PagerAdapter (pages next to it are kept, hidden), pages on setCurrentItem or a horizontal swipe.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the current page and at most one page on each side created through the adapter, and shows
 * only the current page's view. The other pages are set to GONE, not laid out beside it as in the
 * support library.
 */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int OFFSCREEN_PAGE_LIMIT = 1;

    private final TreeMap<Integer, Object> mItems = new TreeMap<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private float mDownX;
    private float mDownY;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.startUpdate(this);
            for (Map.Entry<Integer, Object> e : mItems.entrySet()) {
                mAdapter.destroyItem(this, e.getKey(), e.getValue());
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mAdapter.mViewPager = null;
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.mViewPager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the switch is immediate. onPageScrolled and
     * onPageScrollStateChanged are never called here, unlike the support library, which reports
     * each scroll step and state change.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        mCurItem = item;
        populate();
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        for (Iterator<Map.Entry<Integer, Object>> it = mItems.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> e = it.next();
            if (e.getKey() >= count || mAdapter.getItemPosition(e.getValue()) == PagerAdapter.POSITION_NONE) {
                mAdapter.destroyItem(this, e.getKey(), e.getValue());
                it.remove();
            }
        }
        mAdapter.finishUpdate(this);
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        populate();
    }

    /** Keeps the pages within the offscreen limit of the current one, and shows only the current one. */
    private void populate() {
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - OFFSCREEN_PAGE_LIMIT);
        int last = Math.min(count - 1, mCurItem + OFFSCREEN_PAGE_LIMIT);
        mAdapter.startUpdate(this);
        for (Iterator<Map.Entry<Integer, Object>> it = mItems.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> e = it.next();
            if (e.getKey() < first || e.getKey() > last) {
                mAdapter.destroyItem(this, e.getKey(), e.getValue());
                it.remove();
            }
        }
        for (int i = first; i <= last; i++) {
            if (!mItems.containsKey(i)) {
                mItems.put(i, mAdapter.instantiateItem(this, i));
            }
        }
        if (count > 0) {
            mAdapter.setPrimaryItem(this, mCurItem, mItems.get(mCurItem));
        }
        mAdapter.finishUpdate(this);
        updateVisibility();
    }

    private void updateVisibility() {
        Object current = mAdapter == null ? null : mItems.get(mCurItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && mAdapter.isViewFromObject(child, current) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        updateVisibility();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > mTouchSlop
                && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop) {
                // A swipe counts as soon as the finger lifts more than the touch slop away, with
                // no fling velocity check, and it moves one page at most.
                setCurrentItem(mCurItem + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}

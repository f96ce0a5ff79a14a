// Stand-in for android.support.v4.view.PagerAdapter (Android support library): supplies the pages
// of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem not implemented");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem not implemented");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** The pager asks getItemPosition for each page it holds and re-creates the ones now POSITION_NONE. */
    public void notifyDataSetChanged() {
        // Only the pager hears of it; the library also notifies DataSetObservers.
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }
}

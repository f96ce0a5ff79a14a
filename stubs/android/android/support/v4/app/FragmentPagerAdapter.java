// Stand-in for android.support.v4.app.FragmentPagerAdapter (Android support library): each page is a
// fragment added to the FragmentManager; pages that leave the pager are detached (their view goes,
// the fragment stays) and come back attached. The current page's fragment gets setUserVisibleHint(true).
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager mFragmentManager;
    FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    /** A page fragment that is not the current page does not get the user's attention. */
    void hide(Fragment f) {
        if (f != mCurrentPrimaryItem) {
            f.setMenuVisibility(false);
            f.setUserVisibleHint(false);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag holds the position itself; the support library builds it from
        // getItemId(position), which gives the position unless overridden.
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment f = mFragmentManager.findFragmentByTag(name);
        if (f != null) {
            transaction().attach(f);
        } else {
            f = getItem(position);
            transaction().add(container.getId(), f, name);
        }
        hide(f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            f.setMenuVisibility(true);
            f.setUserVisibleHint(true);
            mCurrentPrimaryItem = f;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction t = mCurTransaction;
            mCurTransaction = null;
            t.commitNow();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

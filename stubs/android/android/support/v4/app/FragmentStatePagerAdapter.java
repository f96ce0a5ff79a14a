// Stand-in for android.support.v4.app.FragmentStatePagerAdapter (Android support library): like
// FragmentPagerAdapter, but a page fragment that leaves the pager is removed, and getItem is asked
// again when the page comes back.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        Fragment f = mFragments.get(position);
        if (f == null) {
            f = getItem(position);
            hide(f);
            mFragments.set(position, f);
            transaction().add(container.getId(), f);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unlike the library, no fragment state is saved here.
        mFragments.set(position, null);
        transaction().remove((Fragment) object);
    }
}

/*
 * Runs a three-page intro in a ViewPager with a dot indicator kept in step with the selected page.
 * onPageSelected swaps the buttons on the last page and sets isLastScreen, which the Next button
 * reads to choose between advancing and closing. Skip, Next on the last page, and back on the
 * first page all go through closeTheView. closeTheView marks the intro as done in the repository
 * and finishes the activity.
 */
package com.weldavel.weldavel.ui.register.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

    private ViewPager mPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    private Button btnSkip, btnNext;
    /**
     * Starts false to match page 0, and changes only in onPageSelected.
     */
    boolean isLastScreen = false;
    /**
     * Drives the indicator's dot count, the last-page test and the adapter's page count, so it has
     * to match the three slides the adapter builds.
     */
    private static final int NUM_PAGES = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        final DotIndicator pageDotIndicatorView = findViewById(R.id.dotIndicator);
        pageDotIndicatorView.setNumberOfItems(NUM_PAGES);
        // ViewPager does not call onPageSelected for the page shown first, so dot 0 is selected
        // here by hand.
        pageDotIndicatorView.setSelectedItem(0, true);


        btnSkip = findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(view -> closeTheView());

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(view -> {
            if (isLastScreen) {
                closeTheView();
            } else {
                // Only reached before the last page, so the new index stays within 0..NUM_PAGES-1.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }

        });

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // With NUM_PAGES = 3 this holds only for position 2.
                if (position == NUM_PAGES - 1) {
                    btnSkip.setVisibility(View.GONE);
                    btnNext.setText(R.string.close);
                    isLastScreen = true;
                } else {
                    btnSkip.setVisibility(View.VISIBLE);
                    btnNext.setText(R.string.next);
                    isLastScreen = false;
                }

                // Move the dot indicator to the selected page.
                pageDotIndicatorView.setSelectedItem(position, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back on the first page leaves the intro, which also marks it as done.
        if (mPager.getCurrentItem() == 0) {
            closeTheView();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    private void closeTheView() {
        // Records the intro as completed before finishing, so the same step applies whether it was
        // skipped or finished.
        mApplication.getRepository().setAccountIntroReady();

        finish();
    }

    /**
     * A simple pager adapter that holds the three intro slides.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Created once in the constructor, so getItem returns these same three instances each
         * time.
         */
        List<Fragment> myFragments;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            myFragments = new ArrayList<>();
            myFragments.add(new IntroAddGuardsSlide());
            myFragments.add(new IntroSetPasswordSlide());
            myFragments.add(new IntroAlarmInfoSlide());
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past the list falls back to the first slide instead of throwing.
            if (position < myFragments.size()) {
                return myFragments.get(position);
            }
            return myFragments.get(0);
        }

        @Override
        public int getCount() {
            // Uses NUM_PAGES rather than the list size, so the two must agree.
            return NUM_PAGES;
        }
    }
}

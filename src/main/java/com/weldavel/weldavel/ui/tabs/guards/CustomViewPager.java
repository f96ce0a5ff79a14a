/*
 * Gates both touch paths of a ViewPager on one flag. When paging is off it neither intercepts its
 * children's touches nor consumes its own, so swipes don't move the page, while setCurrentItem
 * still does.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so pages change only from code.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager swipes like a plain ViewPager until it is switched off.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}

// Stand-in for com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator (sliding
// intro screen library, not served): a row of dots, the selected one larger and opaque.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSelectedRadius;
    private final float mSpacing;
    private int mNumberOfItems = 1;
    private int mSelectedItem;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSelectedRadius = 4.5f * density;
        mSpacing = 10 * density;
    }

    public void setNumberOfItems(int numberOfItems) {
        mNumberOfItems = numberOfItems;
        mSelectedItem = Math.max(0, Math.min(mSelectedItem, numberOfItems - 1));
        requestLayout();
        invalidate();
    }

    public int getNumberOfItems() {
        return mNumberOfItems;
    }

    /** Selects the dot of the given item; this stand-in does not animate the change. */
    public void setSelectedItem(int index, boolean animate) {
        mSelectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(mNumberOfItems * 2 * mSelectedRadius
                + Math.max(0, mNumberOfItems - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mSelectedRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * mSelectedRadius + mSpacing;
        float x = (getWidth() - (mNumberOfItems * step - mSpacing)) / 2 + mSelectedRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNumberOfItems; i++, x += step) {
            boolean selected = i == mSelectedItem;
            mPaint.setColor(selected ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x, y, selected ? mSelectedRadius : mRadius, mPaint);
        }
    }
}

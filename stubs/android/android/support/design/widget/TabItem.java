// Stand-in for android.support.design.widget.TabItem (Android design library): a tab declared in a
// layout inside a TabLayout, with android:text and android:icon; the TabLayout turns it into a Tab.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TabItem extends View {
    final CharSequence mText;
    final Drawable mIcon;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:layout is ignored here, unlike the library's custom tab view.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.icon, android.R.attr.text});
        mIcon = a.getDrawable(0);
        mText = a.getText(1);
        a.recycle();
    }
}

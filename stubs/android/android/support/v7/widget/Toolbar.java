// Stand-in for android.support.v7.widget.Toolbar (Android support library): a bar with a navigation
// button and a title, taken from the navigationIcon, title and titleTextColor attributes of the layout.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Toolbar extends LinearLayout {
    private final ImageButton mNavButton;
    private final TextView mTitle;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mNavButton = new ImageButton(context);
        mNavButton.setBackground(null);
        mNavButton.setVisibility(GONE);
        addView(mNavButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        // Fixed at 20 sp; the library takes the title size from its text appearance.
        mTitle.setTextSize(20);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only these three attributes are read, and only when set in the layout; the library also
        // reads them and others from the toolbar style.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int res = attrs.getAttributeResourceValue(i, 0);
            if ("navigationIcon".equals(attrs.getAttributeName(i))) {
                // through the theme, so a ?attr reference resolves too
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
                setNavigationIcon(a.getDrawable(0));
                a.recycle();
            } else if ("title".equals(attrs.getAttributeName(i))) {
                setTitle(res != 0 ? context.getText(res) : attrs.getAttributeValue(i));
            } else if ("titleTextColor".equals(attrs.getAttributeName(i))) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
                setTitleTextColor(a.getColor(0, mTitle.getCurrentTextColor()));
                a.recycle();
            }
        }
    }

    public void setNavigationIcon(Drawable icon) {
        mNavButton.setImageDrawable(icon);
        mNavButton.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public Drawable getNavigationIcon() {
        return mNavButton.getDrawable();
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        mNavButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }
}

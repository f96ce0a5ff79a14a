// Stand-in for android.support.design.widget.Snackbar (Android design library): a bar with a text and
// an optional action button, shown at the bottom of the window's content for its duration.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** One snackbar at a time: a new one replaces the one shown. */
    private static Snackbar sShown;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final Button mAction;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = this::dismiss;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        mParent = parent;
        mDuration = duration;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setBackgroundColor(0xFF323232);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        mView.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mAction = new Button(context);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        // Unlike the design library, which takes the first CoordinatorLayout it meets and does not
        // skip ScrollView, this stub looks only at FrameLayouts that are not ScrollViews, stopping
        // at the content container.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout && !(v instanceof ScrollView) && !(v instanceof ViewPager)) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. "
                    + "Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * Here the button is shown even for empty text or a null listener, where the library hides it.
     */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        mAction.setText(text);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        if (sShown != null) {
            sShown.dismiss();
        }
        sShown = this;
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mDuration != LENGTH_INDEFINITE) {
            mHandler.postDelayed(mDismiss, mDuration == LENGTH_SHORT ? 1500 : mDuration == LENGTH_LONG ? 2750 : mDuration);
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismiss);
        mParent.removeView(mView);
        if (sShown == this) {
            sShown = null;
        }
    }
}

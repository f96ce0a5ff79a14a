// Stand-in for android.support.v7.preference.Preference (Android support library): one row of a
// PreferenceFragmentCompat, with its key, title and summary.
package android.support.v7.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a key, title and summary and builds its own row view. The constructor ignores the context,
 * which the support library's Preference keeps for getContext().
 */
public class Preference {
    String mKey;
    CharSequence mTitle;
    CharSequence mSummary;
    /** A PreferenceCategory: a header row that does not react to taps. */
    boolean mCategory;
    private TextView mTitleView;

    public Preference(Context context) {
    }

    public String getKey() {
        return mKey;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    View createRow(Context context, PreferenceFragmentCompat owner) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        mTitleView = new TextView(context);
        mTitleView.setText(mTitle);
        mTitleView.setTextSize(mCategory ? 14 : 18);
        if (mCategory) {
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        row.addView(mTitleView);
        if (!TextUtils.isEmpty(mSummary)) {
            TextView summary = new TextView(context);
            summary.setText(mSummary);
            row.addView(summary);
        }
        if (!mCategory) {
            row.setOnClickListener(v -> owner.onPreferenceTreeClick(this));
        }
        return row;
    }
}

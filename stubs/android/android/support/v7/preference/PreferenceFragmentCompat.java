// Stand-in for android.support.v7.preference.PreferenceFragmentCompat (Android support library):
// reads a preference xml into rows (key, title, summary; categories and sub-screens flattened), shows
// them as a scrolling list and calls onPreferenceTreeClick when a row is tapped.
package android.support.v7.preference;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns each tag below the root of a preference xml into one flat row and lists the rows in a
 * ScrollView, not in a RecyclerView as the support library does. Attributes are read only from the
 * android namespace.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<Preference> mPreferences = new ArrayList<>();
    private PreferenceManager mPreferenceManager;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager();
        mPreferences.clear();
        // rootKey is always null here. The support library passes the root key from the fragment's
        // arguments.
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Preference p : mPreferences) {
            list.addView(p.createRow(getContext(), this));
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        XmlResourceParser parser = getResources().getXml(preferencesResId);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || parser.getDepth() == 1) {
                    continue;
                }
                Preference p = new Preference(getContext());
                CharSequence key = attr(parser, "key");
                p.mKey = key != null ? key.toString() : null;
                p.mTitle = attr(parser, "title");
                p.mSummary = attr(parser, "summary");
                p.mCategory = parser.getName().endsWith("PreferenceCategory");
                mPreferences.add(p);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read preferences xml", e);
        } finally {
            parser.close();
        }
    }

    private CharSequence attr(XmlResourceParser parser, String name) {
        int res = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        return res != 0 ? getResources().getText(res) : parser.getAttributeValue(ANDROID_NS, name);
    }

    public Preference findPreference(CharSequence key) {
        for (Preference p : mPreferences) {
            if (key.toString().equals(p.mKey)) {
                return p;
            }
        }
        return null;
    }

    public boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }
}

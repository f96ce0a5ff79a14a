// Stand-in for android.support.v7.app.AppCompatActivity (Android support library): a FragmentActivity
// whose support action bar wraps the framework one of the window.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    /** Null when the theme gives the window no action bar. */
    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null && getActionBar() != null) {
            mSupportActionBar = new ActionBar(getActionBar());
        }
        return mSupportActionBar;
    }
}

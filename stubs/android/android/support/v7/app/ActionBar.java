// Stand-in for android.support.v7.app.ActionBar (Android support library): forwards to the framework
// action bar it wraps, whose home button reaches onOptionsItemSelected as android.R.id.home.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar mActionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}

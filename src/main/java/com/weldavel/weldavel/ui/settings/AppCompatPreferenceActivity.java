/*
 * Base for preference screens that injects its Retrofit and BasicApp fields from the app's net
 * component in onCreate, after the framework's own setup. Subclasses also get lazily created
 * action bar access, a progress overlay through BaseActivity, and long snackbars on a given view.
 */
package com.weldavel.weldavel.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ProgressBar;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.ui.BaseActivity;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * A framework PreferenceActivity with an AppCompat-style action bar, the injected network and
 * application, an activity indicator and snackbars.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    @Inject
    public Retrofit mRetrofit;
    @Inject
    public BasicApp mApplication;

    private ActionBar mSupportActionBar;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields are null until this runs, so subclasses must call super.onCreate
        // before using them.
        BasicApp.getInstance().getNetComponent().injectPreferenceActivity(this);
    }

    @Nullable
    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null && getActionBar() != null) {
            mSupportActionBar = new ActionBar(getActionBar());
        }
        return mSupportActionBar;
    }

    public void startActivityIndicator() {
        // The current bar is passed in and the returned one stored, which lets
        // stopActivityIndicator hide whichever bar is showing.
        mProgress = BaseActivity.showProgressOverlay(this, mProgress);
    }

    public void stopActivityIndicator() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}

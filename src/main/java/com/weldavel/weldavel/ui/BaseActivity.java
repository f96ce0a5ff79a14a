/*
 * Gives every screen its injected Retrofit and application plus shared UI helpers. Injection runs
 * in onCreate just after super.onCreate, so the injected fields can be used only from then on. The
 * activity indicator goes through BaseViewModel. startActivityIndicator and stopActivityIndicator
 * only change the model, and its observed value drives showProgress, which adds or hides one
 * ProgressBar over android.R.id.content. The other helpers act on the window, the input method and
 * the battery broadcast.
 */
package com.weldavel.weldavel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.utils.Utils;
import com.weldavel.weldavel.viewmodel.BaseViewModel;
import com.weldavel.weldavel.viewmodel.ViewModelUtils;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * Base of the app's screens: injected network and application, an activity indicator drawn over
 * the content view, snackbars, keyboard, battery and keep-screen-on helpers.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    @Inject
    public Retrofit mRetrofit;
    @Inject
    public BasicApp mApplication;

    /**
     * Holds the indicator state; it is created in onCreate, so the indicator methods must not be
     * called before then.
     */
    private BaseViewModel mBaseModel;
    /**
     * Created lazily by showProgressOverlay and reused; it stays null until the indicator is first
     * shown.
     */
    private ProgressBar mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasicApp.getInstance().getNetComponent().injectBaseActivity(this);

        mBaseModel = ViewModelUtils.installModel(this, BaseViewModel.class);
        mBaseModel.observeActivityIndicator(this, this::showProgress);
    }

    public void startActivityIndicator() {
        mBaseModel.startActivityIndicator();
    }

    public void stopActivityIndicator() {
        mBaseModel.stopActivityIndicator();
    }

    private void showProgress(Boolean show) {
        // A null value counts as false. Hiding only sets GONE, so the bar stays in the layout for
        // the next show.
        if (show != null && show) {
            mProgress = showProgressOverlay(this, mProgress);
        } else if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the indeterminate progress overlay centred over the content, made on first use;
     * setContentView empties the content view, so it is added again when needed.
     */
    public static ProgressBar showProgressOverlay(Activity activity, ProgressBar progress) {
        if (progress == null) {
            progress = new ProgressBar(activity);
            progress.setIndeterminate(true);
        }
        // A bar with no parent is added again with centred FrameLayout params. A bar that still
        // has a parent is not added twice, which would throw IllegalStateException.
        if (progress.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progress.bringToFront();
        progress.setVisibility(View.VISIBLE);
        return progress;
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 422 shows the server's own text, 500 the generic server message, anything else the main
     * error.
     */
    public void checkErrorCode(View view, int errorCode, String errText) {
        // The codes are read from integer resources on each call; a code matching neither falls
        // through to the generic main error.
        if (errorCode == getResources().getInteger(R.integer.server_error_422)) {
            showSnackBar(view, errText);
        } else if (errorCode == getResources().getInteger(R.integer.server_error_500)) {
            showSnackBar(view, getString(R.string.server_error));
        } else {
            showSnackBar(view, getString(R.string.main_error));
        }
    }

    public void hideKeyboard() {
        // The soft input mode keeps the keyboard hidden when the window regains focus, and the
        // explicit call hides it now. Without a focused view, only the mode changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Battery charge in percent from the sticky battery broadcast; 0 when none is known.
     */
    public float getBatteryLevel() {
        // A null receiver only returns the last sticky battery broadcast and registers nothing, so
        // there is nothing to unregister.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return 0f;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Guards against missing extras (-1) and division by zero.
        if (level < 0 || scale <= 0) return 0f;
        // Scales to percent: level 45 of scale 100 gives 45.0, and level 3 of scale 4 gives 75.0.
        return level * 100f / scale;
    }

    public void setScreenOn() {
        // Keeps the display awake while this window is visible, until setScreenOff clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Records how long ago the user registered (shown when the subscription options open).
     */
    public void logTimePassedEvent() {
        Log.i(TAG, "time passed since registration: " + Utils.getTimePassed(this));
    }
}

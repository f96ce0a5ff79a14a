/*
 * Screen for setting or changing a numeric disarm passcode, and for asking the server to send one
 * by SMS when it is forgotten. onCreate shows the old-password field and the forgot link only when
 * the repository already holds a passcode, and that flag decides whether Save checks the old
 * value. Save runs the field checks in order and, when online, posts the new passcode; success
 * stores it locally, sets a result code and finishes. The forgot link opens a confirm dialog, then
 * records a timestamp, locks the link with a countdown and posts the request; onResume rebuilds
 * the remaining lock from that timestamp. timeInMillis is the shared value that onResume sets and
 * startCountDownTimer reads.
 */
package com.weldavel.weldavel.ui.settings;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.DisarmPasswordSettingsBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmResponse;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmsListFragment;
import com.weldavel.weldavel.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class DisarmPasswordSettingsActivity extends BaseActivity {
    private static final String TAG = "DisarmPasswordActivity";
    /**
     * Set in onCreate and used by every view access, including the timer's onFinish.
     */
    DisarmPasswordSettingsBinding mBinding;
    /**
     * Written by checkForPassword and read by checkEnteredPasswords to decide whether the old
     * passcode must be verified.
     */
    boolean isDisarmPasswordSet;
    /**
     * Both values are milliseconds; 20000 means a 20 second wait between SMS requests.
     */
    int SMS_DELAY = 20000;
    /**
     * Length in milliseconds of the next countdown; it starts at the full delay and onResume
     * replaces it with the time left.
     */
    int timeInMillis = 20000;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_disarm_password_settings);
        setupActionBar();
        setupLinkForgotPassword();
        checkForPassword();
        showKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a request sent 12000 ms ago gives 20000 - 12000 = 8000, so the link stays
        // locked for 8 more seconds; a wait of 20000 ms or more gives no timer and the link keeps
        // its normal state.
        long timestamp = Utils.getResendSMSTimestamp(this);
        long now = Calendar.getInstance().getTimeInMillis();
        int remaining_time = (int) (SMS_DELAY - (now - timestamp));
        if (remaining_time > 0) {
            timeInMillis = remaining_time;
            startCountDownTimer();
        }
    }

    private void setupLinkForgotPassword() {
        mBinding.linkForgotPassword.setOnClickListener(view -> showSendSMSDialog());
        // Hidden until a countdown starts; startCountDownTimer shows it and onFinish hides it
        // again.
        mBinding.resendInfo.setVisibility(View.INVISIBLE);
    }

    private void showSendSMSDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DisarmPasswordSettingsActivity.this);
        builder.setTitle(getString(R.string.forgot_password));
        builder.setMessage(getString(R.string.forgot_password_send_sms_dialog));
        // Only Yes sends the request; Cancel closes the dialog without doing anything.
        builder.setPositiveButton(R.string.yes, (dialog, which) -> processRequestPasscode());
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
        });
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so back or an outside touch cannot dismiss it and one of the two buttons
        // must be chosen.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void checkForPassword() {
        String existingPasscode = mApplication.getRepository().getPasscode();
        // A null or empty stored passcode counts as not set, which hides the old-password row and
        // the forgot link.
        isDisarmPasswordSet = !TextUtils.isEmpty(existingPasscode);
        if (isDisarmPasswordSet) {
            mBinding.llOldPassword.setVisibility(View.VISIBLE);
            mBinding.etOldPassword.requestFocus();
            mBinding.linkForgotPassword.setVisibility(View.VISIBLE);
        } else {
            mBinding.llOldPassword.setVisibility(View.GONE);
            mBinding.linkForgotPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in this order and the first failure sets an error on its field and returns: old
     * passcode, length, digits only, verification match. With no data connection the method
     * returns without saving.
     */
    private void checkEnteredPasswords() {
        if (isDisarmPasswordSet) {
            String existingPasscode = mApplication.getRepository().getPasscode();
            String enteredOldPassword = mBinding.etOldPassword.getText().toString();
            if (!enteredOldPassword.equals(existingPasscode)) {
                mBinding.etOldPassword.setError(getString(R.string.wrong_old_password));
                return;
            }
        }
        String newPassword = mBinding.etNewPassword.getText().toString();
        String verifyPassword = mBinding.etVerifyPassword.getText().toString();
        // The length must equal the password_length resource exactly, so both shorter and longer
        // input fail here before the digit check.
        if (newPassword.length() != getResources().getInteger(R.integer.password_length)) {
            mBinding.etNewPassword.requestFocus();
            mBinding.etNewPassword.setError(getString(R.string.password_lenght_info));
            return;
        }
        String PASSWORD_PATTERN = "[0-9]*$";
        // matches() needs the whole input to fit the pattern, so "1234" passes and "12a4" fails;
        // the case flag has no effect on digits.
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(newPassword);
        if (!matcher.matches()) {
            mBinding.etNewPassword.requestFocus();
            mBinding.etNewPassword.setError(getString(R.string.error));
            return;
        }
        if (!newPassword.equals(verifyPassword)) {
            mBinding.etVerifyPassword.requestFocus();
            mBinding.etVerifyPassword.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        if (Utils.isDataConnectionAvailable(this)) {
            saveTheNewPassword(newPassword);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_actions, menu);
        // The save_actions menu supplies the R.id.save item handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.save) {
            checkEnteredPasswords();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * On success the new passcode is stored in the repository, OPERATION_SET_PASSWORD is returned
     * as the result code and the screen closes; on either failure it stays open with a snackbar on
     * mainLayout.
     */
    private void saveTheNewPassword(final String newPassword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", mApplication.getRepository().getUserToken());
        map.put("device_token", mApplication.getRepository().getDeviceToken());
        map.put("passcode", newPassword);
        startActivityIndicator();
        RestApi service = mRetrofit.create(RestApi.class);
        service.registerPasscode(map).enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                mApplication.getRepository().setNewPasscode(newPassword);
                setResult(AlarmsListFragment.OPERATION_SET_PASSWORD);
                finish();
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.mainLayout), DisarmPasswordSettingsActivity.this.getString(R.string.password_set_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.mainLayout), DisarmPasswordSettingsActivity.this.getString(R.string.password_set_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching the views of a finished activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Disables the forgot link and shows resendInfo until the timer ends; a timer still running
     * from an earlier resume is cancelled first.
     */
    private void startCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms but onTick does nothing; only onFinish, which enables the link
        // again, has an effect.
        countDownTimer = new CountDownTimer(timeInMillis, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                mBinding.resendInfo.setVisibility(View.INVISIBLE);
                mBinding.linkForgotPassword.setEnabled(true);
                mBinding.linkForgotPassword.setTextColor(ContextCompat.getColor(DisarmPasswordSettingsActivity.this, R.color.colorAccent));
            }
        }.start();
        // These run after start(), so the link is disabled and greyed as soon as the countdown
        // begins.
        mBinding.linkForgotPassword.setEnabled(false);
        mBinding.linkForgotPassword.setTextColor(ContextCompat.getColor(DisarmPasswordSettingsActivity.this, R.color.gray));
        mBinding.resendInfo.setVisibility(View.VISIBLE);
    }


    private void processRequestPasscode() {
        // The wait starts before the request is sent, so a failed request still blocks another
        // attempt for the full delay; the stored start lets onResume resume the remaining wait.
        Utils.setResendSMSTimestamp(this, Calendar.getInstance().getTimeInMillis());
        startCountDownTimer();
        // The request carries only the two tokens. Success returns OPERATION_GET_PASSWORD and
        // finishes; a failure keeps the screen open with the link still locked until the countdown
        // ends.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", mApplication.getRepository().getUserToken());
        map.put("device_token", mApplication.getRepository().getDeviceToken());
        startActivityIndicator();
        RestApi service = mRetrofit.create(RestApi.class);
        service.requestPasscode(map).enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                setResult(AlarmsListFragment.OPERATION_GET_PASSWORD);
                finish();
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.mainLayout), DisarmPasswordSettingsActivity.this.getString(R.string.main_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.mainLayout), DisarmPasswordSettingsActivity.this.getString(R.string.main_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }
}

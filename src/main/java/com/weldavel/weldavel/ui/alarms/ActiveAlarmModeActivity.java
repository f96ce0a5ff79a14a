/*
 * Runs the screen for an alarm that is counting down or already raised. On creation it vibrates,
 * plays a sound, starts a 10-second countdown and, once both location permissions are held, binds
 * to LocationService. If the countdown finishes, the view switches to its activated state and a
 * Timer sends battery level and position to the server every 15 seconds, reading coordinates from
 * the bound service. Either button, or back, opens a passcode dialog; a matching passcode sends a
 * cancel request, and on success the timers and sound stop, startAlarm(null) is called on the
 * repository and the screen closes. onDestroy unbinds and cancels both timers.
 */
package com.weldavel.weldavel.ui.alarms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.ActiveAlarmModeBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmResponse;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.utils.MusicManager;
import com.weldavel.weldavel.utils.PinEntryEditText;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class ActiveAlarmModeActivity extends BaseActivity {

    /**
     * Countdown tick interval in milliseconds; with timeToDisarm of 10000 this gives about ten
     * ticks.
     */
    private static final int progressStep = 1000;
    /**
     * Length of the disarm window in milliseconds; cancelling inside it takes the "nobody was
     * informed" path in processStopAlarm.
     */
    private static final int timeToDisarm = 10000;
    /**
     * Intent extra key under which AlarmModeActivity passes the started AlarmModel.
     */
    public static final String ALARM_MODEL = "ALARM_MODEL";
    /**
     * Set in onServiceConnected, so it stays null until the asynchronous bind completes.
     */
    LocationService mService;
    boolean mBound = false;
    /**
     * Request code that onRequestPermissionsResult matches on.
     */
    private static final int ALL_PERMISSIONS = 123;
    /**
     * Period of the server update Timer in milliseconds.
     */
    private static final int updateLocationTimePeriod = 15000; // 15 sec
    private static final String TAG = "ActivityLocation";

    ActiveAlarmModeBinding mBinding;
    Timer updateTimer;
    CountDownTimer mCountDownTimer;

    /**
     * Bar value reached when tick is 10, since the bar is set to maxProgress * tick / 10.
     */
    private int maxProgress = 100;
    /**
     * Starting bar value and the number the countdown text counts down from (shown as progress -
     * tick).
     */
    int progress = 10;
    /**
     * Incremented once per onTick; with progress 10, tick 3 shows "7" and sets the bar to 100 * 3
     * / 10 = 30.
     */
    int tick = 0;
    /**
     * Becomes true only in the countdown's onFinish; decides which cleanup path a successful
     * cancel takes.
     */
    boolean isAlarmActivated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_active_alarm_mode);

        // A 200 ms one-shot vibration, using VibrationEffect where the API level allows it.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //deprecated in API 26
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }

        // set up title
        mBinding.title.setText(R.string.alarm_in_progress);

        // set up progress view
        setupProgressView();

        // set up the button listeners
        setupButtonActions();
        // request location
        requestLocationUpdates();


        // Keeps playing until a successful cancel calls MusicManager.stop().
        MusicManager.getInstance().play(this, R.raw.alarm_started);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throws IllegalArgumentException when bindService was never called, for example while
            // permissions are still missing.
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            // the service was never bound
            Log.d(TAG, "" + e.toString());
        }
        mBound = false;
        if (mCountDownTimer != null) {
            // A countdown still running would start the update timer after the screen is gone.
            mCountDownTimer.cancel();
        }
        if (updateTimer != null) {
            // Timer runs its own thread, so it keeps sending updates unless cancelled here.
            updateTimer.cancel();
        }
    }

    /**
     * Both fine and coarse location must be granted before binding; otherwise the permission
     * dialog is shown, and a granted result re-enters this method.
     */
    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            activateLocationDialog();
        } else {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                activateLocationDialog();
            } else {
                // Bind to LocationService
                Intent intent = new Intent(this, LocationService.class);
                // BIND_AUTO_CREATE starts the service if needed; mService arrives later through
                // mConnection.
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void setupUpdateLocationTimer() {
        // call timer and send data to the server (first time immediately)
        updateTimer = new Timer();
        // A delay of 0 sends the first update at once, then every 15 s on the Timer's background
        // thread.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateAlarmToServer();
            }
        }, 0, updateLocationTimePeriod);
    }

    /**
     * Shows a dialog asking the user to grant location permission
     */
    public void activateLocationDialog() {
        // Not cancelable, so the user must either request permission or close the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.error_no_location_access);

        // add a button
        builder.setPositiveButton(R.string.request, (dialog, which) -> requestPermissions());
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void requestPermissions() {
        // Only fine location is requested, and onRequestPermissionsResult looks only at the first
        // result.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }

    /**
     * Set up the progress view to handle the countdown and
     * the view change on finish
     */
    private void setupProgressView() {
        // Reset so a cancel before onFinish is treated as not yet activated.
        isAlarmActivated = false;
        mBinding.progressBar.setProgress(progress);

        // Counts down 10000 ms, calling onTick about once per 1000 ms and onFinish at the end.
        mCountDownTimer = new CountDownTimer(timeToDisarm, progressStep) {

            @Override
            public void onTick(long millisUntilFinished) {
                mBinding.txtProgress.setText("" + (progress - tick));
                // Integer arithmetic: tick 9 gives 90 and tick 10 gives 100, equal to maxProgress.
                mBinding.progressBar.setProgress((maxProgress * tick) / 10);
                tick++;
            }

            @Override
            public void onFinish() {
                // inform the server that alarm was activated
                isAlarmActivated = true;
                // Hides the countdown block and shows the stop button once the alarm is raised.
                mBinding.llInfo.setVisibility(View.INVISIBLE);
                mBinding.stopAlarm.setVisibility(View.VISIBLE);
                mBinding.title.setText(R.string.help_is_on_the_way);
                //broadcast to server
                setupUpdateLocationTimer();

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Set up the listeners for the view buttons
     */
    private void setupButtonActions() {
        // Both buttons open the same passcode dialog, differing only in its title.
        mBinding.stopAlarm.setOnClickListener(view -> deactivateAlarm(R.string.stop_alarm));
        mBinding.disarmAlarm.setOnClickListener(view -> deactivateAlarm(R.string.disarm_alarm));
    }


    /**
     * Builds a dialog to enter the user password for disarming
     */
    public void deactivateAlarm(int messageResid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(messageResid);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.enter_password_dialog, null);
        builder.setView(dialogView);

        // Puts focus on the PIN field as soon as the dialog is built.
        PinEntryEditText pinEntry = dialogView.findViewById(R.id.txtPinEntry);
        pinEntry.focus();

        // add a buttons :)
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pinEntry.defocus();
            }
        });
        AlertDialog dialog = builder.create();

        // Runs once a full PIN is entered; a match closes the dialog and cancels the alarm on the
        // server, a mismatch marks the field, shows a toast and clears it for another try.
        pinEntry.setOnPinEnteredListener(str -> {
            // stop the dialog
            String currentPasscode = mApplication.getRepository().getPasscode();
            if (str.toString().equals(currentPasscode)) {
                pinEntry.defocus();
                dialog.cancel();
                // stop alarm
                processStopAlarm();
            } else {
                pinEntry.setError(true);
                Toast.makeText(ActiveAlarmModeActivity.this, getString(R.string.passwords_do_not_match), Toast.LENGTH_SHORT).show();
                pinEntry.setText(null);
            }
        });

        // Only the cancel button or a correct PIN closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never simply leaves this screen; it always asks for the passcode.
        deactivateAlarm(R.string.disarm_alarm);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Granted: permissions are re-checked, which either binds the service or shows the dialog
        // again if coarse is still missing. Denied or empty result: the screen closes.
        switch (requestCode) {
            case ALL_PERMISSIONS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates();
                } else {
                    this.finish();
                }
            }
        }
    }

    /**
     * Cancels the running alarm on the server
     */
    private void processStopAlarm() {
        // The alarm token comes from the repository's running alarm, and lat/lon come from the
        // bound service.
        startActivityIndicator();

        String batteryLevel = String.valueOf(getBatteryLevel());
        String lat = mService.getLat();
        String lon = mService.getLon();

        String alarmToken = mApplication.getRepository().getRunningAlarm().token;

        // All values go to the server as strings: user token, device token, alarm token, battery,
        // latitude, longitude.
        Call<ServerConfirmResponse> call =
                mRetrofit.create(RestApi.class).cancelAlarm(
                        mApplication.getRepository().getUserToken(),
                        mApplication.getRepository().getDeviceToken(),
                        alarmToken,
                        batteryLevel, lat, lon
                );

        call.enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                //response
                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }

                MusicManager.getInstance().stop();

                // Before the countdown ended the user first sees an info dialog whose OK does the
                // same cleanup; after it ended the screen closes at once.
                if (!isAlarmActivated) {
                    showAlertInfo(getString(R.string.alarm_canceled), getString(R.string.nobody_was_informed));
                } else {
                    // close activity
                    mApplication.getRepository().startAlarm(null);
                    ActiveAlarmModeActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                // On failure the timers and sound keep running, so the user can enter the passcode
                // again to retry.
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.activeAlarm), getString(R.string.main_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> cl, Throwable t) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.activeAlarm), getString(R.string.main_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }

    /**
     * Non-cancelable info dialog; its OK clears the running alarm and closes the screen.
     */
    private void showAlertInfo(String title, String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            // close activity
            mApplication.getRepository().startAlarm(null);
            ActiveAlarmModeActivity.this.finish();
        });
        builder.show();
    }

    /**
     * Update the server status with battery level and location
     */
    private void updateAlarmToServer() {
        // Until LocationService is bound there is no position to send; the next run sends it.
        if (mApplication.getRepository().getRunningAlarm() == null || mService == null) return;

        // Battery level and coordinates are read fresh on each Timer run.
        String batteryLevel = String.valueOf(getBatteryLevel());
        String lat = mService.getLat();
        String lon = mService.getLon();
        Log.w(TAG, "Lat Lon " + mService.getLat() + " " + mService.getLon());

        String alarmToken = mApplication.getRepository().getRunningAlarm().token;
        // Constant sent as the last argument of every periodic update.
        String failed = "0";

        Call<ServerConfirmResponse> call =
                mRetrofit.create(RestApi.class).updateAlarm(
                        mApplication.getRepository().getUserToken(),
                        mApplication.getRepository().getDeviceToken(),
                        alarmToken,
                        batteryLevel, lat, lon, failed
                );

        // Responses are only logged; a failed update is not retried, but the next Timer run sends
        // a new one.
        call.enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> cl, Throwable t) {
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }


    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocationService, cast the IBinder and get the LocationService instance
            try
            {
                // If the binder is not a LocalBinder, the cast fails, mService stays null and
                // mBound is still set to true.
                LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
                mService = binder.getService();
            }catch (ClassCastException e){
                Log.d(TAG, "" + e.toString());
            }
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only mBound is cleared here; mService keeps its last value.
            mBound = false;
        }
    };
}

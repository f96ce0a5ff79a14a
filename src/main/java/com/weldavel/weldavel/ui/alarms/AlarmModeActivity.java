/*
 * Runs the screen before an alarm is raised: it shows a touch or parachute fragment chosen from
 * the ALARM_TYPE extra and, on every resume, checks location permissions and registers itself for
 * GPS and/or network location updates. onLocationChanged stores the latest fix, which getLatitude
 * and getLongitude read. activateAlarm, the OnActivateAlarmInteractionListener callback, sends
 * battery level and position to the server, stores an AlarmModel with the returned token in the
 * repository and hands over to ActiveAlarmModeActivity. Back either finishes directly or, when the
 * view model's isActiveAlarmMode flag is true, requires the passcode and finishes with RESULT_OK.
 */
package com.weldavel.weldavel.ui.alarms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.alarms.AlarmStartResponse;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.alarms.ui.alarmmode.AlarmModeViewModel;
import com.weldavel.weldavel.ui.alarms.ui.alarmmode.AlarmParachuteModeFragment;
import com.weldavel.weldavel.ui.alarms.ui.alarmmode.AlarmTouchModeFragment;
import com.weldavel.weldavel.ui.alarms.ui.alarmmode.OnActivateAlarmInteractionListener;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmModel;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmType;
import com.weldavel.weldavel.utils.PinEntryEditText;

import retrofit2.Call;
import retrofit2.Response;

public class AlarmModeActivity extends BaseActivity implements OnActivateAlarmInteractionListener, LocationListener {

    /**
     * Intent extra key holding the AlarmType read in onCreate.
     */
    public static final String ALARM_TYPE = "ALARM_TYPE";
    private static final int ALL_PERMISSIONS = 123;

    private static final String TAG = "AlarmModeActivityT";

    /**
     * Default coordinates that are sent until a fix arrives; the getters overwrite them with each
     * newer fix.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    private AlarmModeViewModel viewModel;
    private LocationManager locationManager;

    /**
     * Latest fix from onLocationChanged; null until a provider reports one.
     */
    Location userLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_mode_activity);

        // The view model outlives configuration changes; its flag is reset here and later read by
        // onBackPressed.
        viewModel = ViewModelProviders.of(this).get(AlarmModeViewModel.class);
        viewModel.isActiveAlarmMode = false;

        AlarmType alarmType = (AlarmType) getIntent().getSerializableExtra(ALARM_TYPE);

        // Touch mode is the default; only parachuteMode replaces it.
        Fragment fragment = AlarmTouchModeFragment.newInstance();
        switch (alarmType) {
            case parachuteMode:
                fragment = AlarmParachuteModeFragment.newInstance();
                break;
        }

        // On recreation the fragment manager restores the existing fragment, so it is not replaced
        // again; commitNow applies the change immediately.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        }

        setupActionBar();

        // request location
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions and providers are re-checked on every resume, so returning from the settings
        // screen registers updates again.
        requestLocationUpdates();
        setScreenOn();
    }

    /**
     * If neither provider is enabled, offers the location settings screen; otherwise it registers
     * this activity for updates. Exceptions are printed and swallowed.
     */
    public void getLocation() {
        try {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled)
            {
                // No network provider is enabled
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Message
                alertDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));

                // On pressing Settings button
                alertDialog.setPositiveButton(getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        AlarmModeActivity.this.startActivity(intent);
                    }
                });

                // on pressing cancel button
                alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {}
                });

                // Showing Alert Message
                alertDialog.show();
            }
            else
            {
                // GPS is registered only while no fix is known yet; the network provider is
                // registered whenever it is enabled.
                if (isGPSEnabled && userLocation == null)
                {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // Minimum interval 10000 ms and minimum distance 0 m, so updates depend on
                    // time alone.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
                    Log.d(TAG, "GPS Enabled");
                }
                if (isNetworkEnabled)
                {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
                    Log.d(TAG, "Network Enabled");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both fine and coarse location must be granted before getLocation runs; otherwise the
     * permission dialog is shown.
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
                getLocation();
            }
        }
    }

    public void requestPermissions() {
        // Only fine location is requested; the result handler checks only the first entry.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationManager != null) {
            // Unregisters this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
        }

        setScreenOff();
    }

    private void setupActionBar() {
        // implement the toolbar (for the back arrow)
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // Shows the up arrow; onOptionsItemSelected routes it to onBackPressed, so the same
            // passcode rule applies.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Update location before calling this method
     *
     * @return the latitude of the last known location, or the previous value if none is known
     */
    public Double getLatitude() {
        // Example: after a fix at latitude 48.2, later calls return 48.2 until a newer fix
        // arrives; before any fix they return 0.0.
        if (userLocation != null) {
            latitude = userLocation.getLatitude();
        }

        return latitude;
    }

    /**
     * Update location before calling this method
     *
     * @return the longitude of the last known location, or the previous value if none is known
     */
    public Double getLongitude() {
        if (userLocation != null) {
            longitude = userLocation.getLongitude();
        }

        return longitude;
    }


    /**
     * Main method called by the user to inform the server that the alarm was
     * activated.
     * From this point on, information is started to be posted to the server.
     */
    @Override
    public void activateAlarm() {
        startActivityIndicator();

        // Doubles are sent as text, so with no fix yet the coordinates go out as "0.0".
        String batteryLevel = String.valueOf(getBatteryLevel());
        String latitude = String.valueOf(getLatitude());
        String longitude = String.valueOf(getLongitude());

        Call<AlarmStartResponse> call =
                mRetrofit.create(RestApi.class).startAlarm(
                        mApplication.getRepository().getUserToken(),
                        mApplication.getRepository().getDeviceToken(),
                        batteryLevel, latitude, longitude
                );

        call.enqueue(new BaseCallback<AlarmStartResponse>() {
            @Override
            public void onSuccess(Response<AlarmStartResponse> response) {
                stopActivityIndicator();

                // Battery and coordinates are read again when the response arrives, so they can
                // differ from the sent values if a new fix came in meanwhile.
                AlarmModel currentAlarm = new AlarmModel(response.body().getToken(),
                        getBatteryLevel(), getLatitude(), getLongitude());

                // ActiveAlarmModeActivity reads this running alarm's token from the repository for
                // its updates and its cancel request.
                mApplication.getRepository().startAlarm(currentAlarm);
                switchToAlarm(currentAlarm);
            }

            @Override
            public void onFailure(Response<AlarmStartResponse> response) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.container), getString(R.string.main_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<AlarmStartResponse> cl, Throwable t) {
                stopActivityIndicator();
                showSnackBar(findViewById(R.id.container), getString(R.string.main_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }

    /**
     * Switch to alarm activity
     */
    private void switchToAlarm(AlarmModel alarm) {
        Intent intent = new Intent(AlarmModeActivity.this, ActiveAlarmModeActivity.class);
        intent.putExtra(ActiveAlarmModeActivity.ALARM_MODEL, alarm);
        startActivity(intent);
        // This screen closes, so back from the active alarm screen does not return here.
        finish();
    }

    /**
     * Passcode check without any server call: a match finishes with RESULT_OK, a mismatch marks
     * the field, shows a toast and clears it.
     */
    public void deactivateAlarm(int messageResid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(messageResid);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.enter_password_dialog, null);
        builder.setView(dialogView);

        // add a buttons :)
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
            }
        });
        AlertDialog dialog = builder.create();

        PinEntryEditText pinEntry = dialogView.findViewById(R.id.txtPinEntry);
        pinEntry.focus();
        pinEntry.setOnPinEnteredListener(str -> {
            // stop the dialog
            String currentPasscode = mApplication.getRepository().getPasscode();
            if (str.toString().equals(currentPasscode)) {
                dialog.cancel();
                hideKeyboard();

                setResult(RESULT_OK);
                finish();
            } else {
                pinEntry.setError(true);
                Toast.makeText(AlarmModeActivity.this, getString(R.string.enter_disarm_password_error), Toast.LENGTH_SHORT).show();
                pinEntry.setText(null);
            }
        });

        // Only the cancel button or a correct PIN closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a dialog asking the user to grant location permission
     */
    public void activateLocationDialog() {
        // Not cancelable; cancel closes this screen, and request asks the system for fine
        // location.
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

    @Override
    public void onBackPressed() {
        // The view model's flag decides whether leaving needs the passcode.
        if (viewModel.isActiveAlarmMode) {
            deactivateAlarm(R.string.disarm_alarm);
        } else {
            this.finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location", location.getProvider());
        // Only stores the fix; nothing is sent until activateAlarm reads it.
        userLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // Granted: the checks run again and updates are registered. Denied or an empty result: the
        // screen closes.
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
}

/*
 * Shows one alarm from history on a Google map, with a pin, a status line, the alarm's three words
 * and a button to call the person who raised it. onCreate starts the asynchronous map load and
 * observes the repository's current alarm. Each alarm delivered goes through updateAlarmScreen,
 * which stores mAlarm and pinLocation. onMapReady then draws the first pin from whatever those
 * fields hold when the map arrives. A position of exactly 0,0 counts as "no location" and shows an
 * overlay instead of a pin. The location and call permission prompts use separate request codes
 * and are resolved in onRequestPermissionsResult.
 */
package com.weldavel.weldavel.ui.recent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.utils.ContactsHelper;
import com.weldavel.weldavel.utils.Utils;

public class RecentMapViewActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String TAG = "RecentMapViewActivity";

    /**
     * Request codes that tell the two permission prompts apart when onRequestPermissionsResult is
     * called back.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 100;
    private static final int CALL_PHONE_REQUEST_CODE = 200;


    /**
     * Compared with HistoryAlarmEntity.getStatus() in getAlarmState; created, started and canceled
     * all produce the same "started" text.
     */
    private static final int alarmCreated = 0;
    private static final int alarmStarted = 1;
    private static final int alarmCanceled = 2;
    private static final int alarmStopped = 3;
    private static final int alarmUpdated = 4;

    /**
     * Parsed from the alarm's latitude and longitude strings in updateAlarmScreen, and null until
     * the first alarm arrives, which onMapReady checks for.
     */
    LatLng pinLocation; //read from the alert

    /**
     * Marks an alarm without a position; LatLng.equals compares exact doubles, so only 0.0,0.0
     * matches and a point such as 0.0001,0 still gets a pin.
     */
    LatLng zeroLocation;

    TextView txtWhat3Words;
    TextView txtAlarmStarted;

    ImageView btnCall;


    //Google Maps
    private GoogleMap mMap;

    /**
     * Replaced with a new instance by each setupInfoWindowAdapter call and then installed on mMap.
     */
    GoogleMap.InfoWindowAdapter infoWindowAdapter;

    private TextView txtNoLocationAlarmStatus;

    /**
     * Overlay shown in place of the pin when the alarm has no location, with the status text
     * repeated in txtNoLocationAlarmStatus.
     */
    private View noLocationView;

    HistoryAlarmEntity mAlarm;
    /**
     * Null until onMapReady places a pin; updateAlarmScreen rebuilds the pin only when this is
     * set.
     */
    private Marker marker;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_map_view);

        txtAlarmStarted = findViewById(R.id.txtAlarmStated);
        txtWhat3Words   = findViewById(R.id.what3words);

        btnCall         = findViewById(R.id.btnCall);

        noLocationView = findViewById(R.id.noLocationView);

        txtNoLocationAlarmStatus = findViewById(R.id.txtAlarmStatus);


        // The cast requires g_map in the layout to be a SupportMapFragment; getMapAsync calls
        // onMapReady later, not during this call.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.g_map);

        //get the google map
        mapFragment.getMapAsync(this);


        //setup toolbar and title
        setupActionBar();

        // Assigned before the observer below is registered, because updateAlarmScreen compares
        // every incoming position against it.
        zeroLocation = new LatLng(0,0);


        //observe the selected alarm
        mApplication.getRepository().getCurrentAlarm().observe(this, alarm -> updateAlarmScreen(alarm));

    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen outright; the toolbar's up arrow also ends up here through
        // onOptionsItemSelected.
        finish();
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            // The arrow shown here reports android.R.id.home, which onOptionsItemSelected handles.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Stores the alarm and refreshes the screen. The marker is only rebuilt when one already
     * exists, that is, after onMapReady has drawn the first pin, and the alarm has a location.
     * Otherwise only the overlay is updated.
     */
    private void updateAlarmScreen(HistoryAlarmEntity alarm)
    {
        //this can be null since observing in onCreate
        if(alarm == null)
        {
            return;
        }



        this.mAlarm = alarm;

        pinLocation = new LatLng(Double.parseDouble(alarm.getLatitude()), Double.parseDouble(alarm.getLongitude()));

        // For example, strings "0" and "0" parse to 0.0,0.0, which equals zeroLocation, so the
        // overlay is shown with the alarm's status.
        if(pinLocation.equals(zeroLocation ))
        {
            noLocationView.setVisibility(View.VISIBLE);

            txtNoLocationAlarmStatus.setText(getAlarmState(alarm));
        }
        else {
            noLocationView.setVisibility(View.GONE);
        }


        if(marker != null && !pinLocation.equals(zeroLocation))
        {
            // The old pin is removed first, so the map holds only one marker for the alarm.
            marker.remove();

            // The title carries the update time and battery level; the info window adapter
            // displays marker.getTitle(), so this is the text the user sees above the pin.
            String updatedInfo = getString(R.string.alarm_updated_info, Utils.getDateAndTimeFromTimestamp(alarm.getTmUpdated()), alarm.getBattery());

            marker = mMap.addMarker(new MarkerOptions().position(pinLocation).title(updatedInfo).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));


            // A new adapter is built and installed before showInfoWindow, which asks the adapter
            // for the window contents.
            setupInfoWindowAdapter(); //sets up info window text content

            setupInfo(alarm);

            mMap.setInfoWindowAdapter(infoWindowAdapter);

            marker.showInfoWindow();

            // The lambda reads the pinLocation field when it is clicked, so it always navigates to
            // the latest position.
            mMap.setOnInfoWindowClickListener(marker -> openNavigationApp(pinLocation));

            // Zoom level 14 centres the camera closely on the pin.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pinLocation, 14));
        }

    }


    private void setName()
    {
        if(mAlarm == null)
            return;

        // Your own alarms are titled with the "me" string; for others, ContactsHelper resolves a
        // name from the alarm's user name and phone.
        setTitle(mAlarm.isMyAlarm() ? getResources().getString(R.string.me) : ContactsHelper.getContactName(this, mAlarm.getUserName(), mAlarm.getUserPhone()));
    }

    public void showDialPhoneNumberAlert(HistoryAlarmEntity alert)
    {
        // The call button passes mAlarm as the argument, so this null check also covers alert in
        // that path.
        if(mAlarm == null)
        {
            Toast.makeText(this, getString(R.string.main_error), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");

        String name = ContactsHelper.getContactName(this, mAlarm.getUserName(), mAlarm.getUserPhone());
        builder.setMessage(getString(R.string.call) + " " + name + "?");

        // The dialled number comes from the argument's phone, while the question shown above names
        // the contact looked up from mAlarm.
        builder.setPositiveButton(R.string.call,(dialog, which) -> dialPhoneNumber(alert.getUserPhone()));

        // The empty handler adds nothing; the dialog closes on its own when the button is pressed.
        builder.setNegativeButton(R.string.cancel,(dialog, which) ->
        {});

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void dialPhoneNumber(String phoneNumber)
    {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked below.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        // When no installed app handles the intent, the method does nothing.
        if(intent.resolveActivity(getPackageManager()) != null)
        {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                // After a grant, onRequestPermissionsResult dials again using mAlarm's phone.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
            }
            else {
                startActivity(intent);
            }
        }
    }

    /**
     * Draws the first pin. This reads mAlarm and pinLocation directly; until the alarm LiveData
     * has delivered a value, the no-location view shows instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Stored first, because setCurrentLocation, later updateAlarmScreen calls and the
        // permission result all draw through mMap.
        mMap = googleMap;


        setupInfoWindowAdapter();
        mMap.setInfoWindowAdapter(infoWindowAdapter);


        // Either turns on the my-location layer right away or asks for fine location and turns it
        // on once permission is granted.
        setCurrentLocation();
        setName();



        // getAlarmState returns an empty string while no alarm has arrived yet.
        txtAlarmStarted.setText(getAlarmState(mAlarm));

        txtWhat3Words.setText(getWhat3Words());


        // Your own alarms have no one to call; INVISIBLE hides the button but keeps its space in
        // the layout.
        if(mAlarm != null && mAlarm.isMyAlarm())
        {
            btnCall.setEnabled(false);
            btnCall.setVisibility(View.INVISIBLE);
        }


        btnCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mAlarm is read at click time, so a newer alarm from the LiveData is the one that
                // gets called.
                showDialPhoneNumberAlert(mAlarm);
            }
        });


        // Null covers the case where the map loads before any alarm has been delivered.
        if(pinLocation == null || pinLocation.equals(zeroLocation ))
        {
            noLocationView.setVisibility(View.VISIBLE);

            txtNoLocationAlarmStatus.setText(getAlarmState(mAlarm));

            if(marker != null)
                marker.remove();
        }
        else {
            noLocationView.setVisibility(View.GONE);

            // The first pin's title comes from the status text, whereas updateAlarmScreen always
            // titles the pin with the update time.
            marker = mMap.addMarker(new MarkerOptions().position(pinLocation).title(getAlarmState(mAlarm)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            marker.showInfoWindow();

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pinLocation, 14));

            mMap.setOnInfoWindowClickListener(marker -> openNavigationApp(pinLocation));
        }



    }

    /**
     * Builds the status line from the alarm's time and battery; empty without an alarm. Stopped
     * and updated alarms use their own timestamps.
     */
    private String getAlarmState(HistoryAlarmEntity alarm)
    {

        // Only the presence and status of the field mAlarm are checked; time and battery come from
        // the argument, and every caller passes mAlarm.
        if(this.mAlarm == null)
            return "";

        // The start time serves created, started, canceled and any unknown status.
        String time = Utils.getDateAndTimeFromTimestamp(alarm.getTmStarted());

        int status = this.mAlarm.getStatus();
        // For example, status 3 gives the "stopped" text built from tmStopped, and status 4 gives
        // the "updated" text built from tmUpdated.
        switch(status)
        {
            case alarmCreated:
                return getString(R.string.alarm_started_info, time, alarm.getBattery());
            case alarmStarted:
                return getString(R.string.alarm_started_info, time, alarm.getBattery());
            case alarmCanceled:
                return getString(R.string.alarm_started_info, time, alarm.getBattery());
            case alarmStopped:
                return getString(R.string.alarm_stopped_info, Utils.getDateAndTimeFromTimestamp(alarm.getTmStopped()), alarm.getBattery());
            case alarmUpdated:
                return getString(R.string.alarm_updated_info, Utils.getDateAndTimeFromTimestamp(alarm.getTmUpdated()), alarm.getBattery());
            default:
                return getString(R.string.alarm_started_info, time, alarm.getBattery());
        }
    }


    private void setupInfoWindowAdapter()
    {
        infoWindowAdapter   =  new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default window frame and makes the map call
                // getInfoContents for the inner view.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // The view is inflated without a parent, so its layout params are set by hand
                // below.
                View myContentsView = getLayoutInflater().inflate(R.layout.info_window_layout, null);

                Display display = getWindowManager().getDefaultDisplay();

                Point size = new Point();

                display.getSize(size);

                int width = size.x;

                // The content is as wide as the screen minus 100 pixels; on a 1080-pixel display
                // that is 980.
                myContentsView.setLayoutParams(new RelativeLayout.LayoutParams(width - 100, RelativeLayout.LayoutParams.WRAP_CONTENT));


                TextView tvTitle = myContentsView.findViewById(R.id.note);

                tvTitle.setText(marker.getTitle());

                final TextView tvW3Words = myContentsView.findViewById(R.id.what3words);
                tvW3Words.setText(getWhat3Words());
                return myContentsView;
            }
        };
    }

    private void setupInfo(HistoryAlarmEntity currentAlarm)
    {
        // Always uses the update timestamp, so the status line matches the pin title set in
        // updateAlarmScreen.
        String time = Utils.getDateAndTimeFromTimestamp(currentAlarm.getTmUpdated());

        String updatedInfo = getString(R.string.alarm_updated_info, time, currentAlarm.getBattery());


        txtAlarmStarted.setText(updatedInfo);

        txtWhat3Words.setText(getWhat3Words());
    }
    /**
     * The alarm's three words; empty without an alarm. It is read from both onMapReady and the
     * info window.
     */
    private String getWhat3Words()
    {
        if(mAlarm == null)
            return "";

        return "What3Words: " + mAlarm.getWhat3words();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {

        if (requestCode == MY_LOCATION_REQUEST_CODE)
        {
            // Only a single fine-location result is handled; the permission is checked again
            // because setMyLocationEnabled requires it.
            if (permissions.length == 1 &&
                    permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Permission was granted. Now it's safe to retrieve the location
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    mMap.setMyLocationEnabled(true);
                }
            }
        }


        if(requestCode == CALL_PHONE_REQUEST_CODE)
        {
            // A granted call permission repeats the dial with mAlarm's phone, since the original
            // number was not kept.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            {
                dialPhoneNumber(mAlarm.getUserPhone());
            }
        }
    }

    private void openNavigationApp(LatLng location)
    {
        Uri.Builder uriBuilder = new Uri.Builder();
        // Builds a Google Maps URLs directions link with api=1 and a "lat,lng" destination, for
        // example "51.5,-0.12".
        uriBuilder.scheme("https")
                  .authority("www.google.com")
                  .appendPath("maps")
                  .appendPath("dir")
                  .appendPath("")
                  .appendQueryParameter("api", "1")
                  .appendQueryParameter("destination", location.latitude + "," + location.longitude);
        String url = uriBuilder.build().toString();
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW);
        mapsIntent.setData(Uri.parse(url));
        // ACTION_VIEW lets the system pick the handler for the link, such as a maps app or a
        // browser.
        startActivity(mapsIntent);
    }

    private void setCurrentLocation()
    {
        // The result of the request below arrives in onRequestPermissionsResult under
        // MY_LOCATION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mMap.setMyLocationEnabled(true);
        }
        else
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_LOCATION_REQUEST_CODE);
        }
    }

}

/*
 * Robolectric tests of RecentMapViewActivity. Alarms are created on the test server with the
 * RecentAlarmsTest helpers and downloaded through GetRecentAlarmsIntentService into the
 * repository. The first downloaded alarm becomes the current alarm before the activity opens, and
 * the map is then obtained asynchronously from its SupportMapFragment. The tests check the title,
 * the marker and info texts, the navigation intent and the call flow with its permission request.
 * They also check that a later update moves the one marker instead of adding another.
 */
package com.weldavel.weldavel.ui.recent;

import static com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsTest.alarm;
import static com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.DataRepository;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.services.GetRecentAlarmsIntentService;
import com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsTest;
import com.weldavel.weldavel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentMapViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecentMapViewActivity activity;
    /**
     * Set by the getMapAsync callback; open polls until it is non-null, so every test can use it
     * after open returns.
     */
    private GoogleMap map;

    /** The recent alarms reach the repository as the tab downloads them. */
    private List<HistoryAlarmEntity> download(ApiServer.Account me) {
        DataRepository repository = BasicApp.getInstance().getRepository();
        // Starts the download action with the account's tokens; runDownloads makes the queued
        // service work actually run.
        GetRecentAlarmsIntentService.startActionGetRecentAlarms(app, me.userToken, me.device);
        RecentAlarmsTest.runDownloads();
        List<List<HistoryAlarmEntity>> rows = new ArrayList<>();
        // Each emission of the live list is appended. The wait ends once the newest emission is
        // non-empty, and that newest list is returned, so after an update download it carries the
        // new values.
        repository.getAllRecentAlarms().observeForever(rows::add);
        TestSupport.waitFor(() -> !rows.isEmpty() && !rows.get(rows.size() - 1).isEmpty());
        return rows.get(rows.size() - 1);
    }

    /** Opens the map on the first recent alarm, as the tab's Navigate does. */
    private void open(ApiServer.Account me) {
        // Each test creates a single alarm, so the first row is that alarm.
        BasicApp.getInstance().getRepository().setCurrentAlarm(download(me).get(0));
        activity = Robolectric.buildActivity(RecentMapViewActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.g_map))
                .getMapAsync(m -> map = m);
        TestSupport.waitFor(() -> map != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void childsAlarmShowsPinInfoNavigationCallAndUpdates() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000201", "Anna");
        ApiServer.Account child = RecentAlarmsTest.child(me, "+4916310000202", "Ben");
        ApiServer.Alarm alarm = alarm(child, "64", "52.52", "13.405");
        open(me);

        assertEquals("Ben", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noLocationView).getVisibility());
        Marker pin = map.getMarkers().get(0);
        assertEquals(new LatLng(52.52, 13.405), pin.getPosition());
        // The expected text is built with the same format resource and timestamp helper, from the
        // server's start time and battery "64".
        String started = activity.getString(R.string.alarm_started_info,
                Utils.getDateAndTimeFromTimestamp(alarm.started), "64");
        assertEquals(started, pin.getTitle());
        assertEquals(started, text(R.id.txtAlarmStated));
        // The regex replaces the whole raw recent_alarms response with the captured value of its
        // "what3words" field; the label prefix is then added in front.
        String words = "What3Words: " + call(me, "recent_alarms").replaceAll(".*\"what3words\":\"([^\"]+)\".*", "$1");
        assertEquals(words, text(R.id.what3words));
        assertEquals(started, ((TextView) pin.getInfoWindowView().findViewById(R.id.note)).getText().toString());
        assertEquals(words, ((TextView) pin.getInfoWindowView().findViewById(R.id.what3words)).getText().toString());

        // Clicking the info window starts a VIEW intent whose destination parameter is "lat,lon"
        // of the alarm.
        map.performInfoWindowClick(pin);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("52.52,13.405", navigation.getData().getQueryParameter("destination"));

        // An activity is registered that resolves ACTION_CALL for the child's number before the
        // call button is used.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + child.phone));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.phone";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(call, dialer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCall).getVisibility());
        activity.findViewById(R.id.btnCall).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message names the child.
        assertEquals("Call Ben?", shadowOf(confirm).getMessage().toString());
        // Confirming requests CALL_PHONE first; only after the granted result is delivered by hand
        // is the ACTION_CALL intent to the child's number started.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dialled = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        assertEquals("tel:" + child.phone, dialled.getDataString());

        // The child moves to 52.53/13.41 with battery 60. After a new download, the marker
        // position and title switch to the updated text, and exactly one marker remains.
        call(child, "update_alarm", "alarm_token", alarm.token, "battery", "60", "lat", "52.53", "lon", "13.41",
                "bgmode", "0");
        download(me);
        TestSupport.waitFor(() -> map.getMarkers().get(0).getPosition().equals(new LatLng(52.53, 13.41)));
        String updated = activity.getString(R.string.alarm_updated_info,
                Utils.getDateAndTimeFromTimestamp(alarm.updated), "60");
        assertEquals(updated, map.getMarkers().get(0).getTitle());
        assertEquals(updated, text(R.id.txtAlarmStated));
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void ownAlarmWithoutLocationShowsNoPinAndNoCallButton() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000211", "Anna");
        // An own alarm at latitude and longitude 0. The title is "Me", and the no-location view
        // and status line are shown instead of a marker.
        ApiServer.Alarm alarm = alarm(me, "80", "0", "0");
        open(me);

        assertEquals("Me", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noLocationView).getVisibility());
        assertEquals(activity.getString(R.string.alarm_started_info,
                Utils.getDateAndTimeFromTimestamp(alarm.started), "80"), text(R.id.txtAlarmStatus));
        assertTrue(map.getMarkers().isEmpty());
        // The call button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCall).getVisibility());
    }
}

/*
 * Robolectric tests of AlarmModeActivity in touch mode and parachute mode, and of its location
 * prompts. Two static helpers are shared with ActiveAlarmTest: phoneWithFix sets permissions,
 * providers, a position and the battery level, and alarmOf finds an account's latest alarm on the
 * test server. Each mode test arms the screen and checks that Back asks for the passcode instead
 * of leaving. It then triggers the mode with a double tap or by pulling the headset out. Finally
 * assertAlarmStarted waits for the server alarm and checks the hand-over to
 * ActiveAlarmModeActivity, where the same token must appear in the intent extra and in the
 * repository.
 */
package com.weldavel.weldavel.ui.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmModel;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmType;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmModesTest {

    /** Location granted, both providers on with a fix at 52.52/13.405, the battery at 80 %. */
    static Location phoneWithFix() {
        Application app = BasicApp.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        // The fix is stamped with the current wall-clock time.
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A sticky broadcast is delivered to receivers registered later, so the activity sees
        // level 80 of scale 100; the server records this as "80.0".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Returned so tests can also push the same fix to live listeners with simulateLocation.
        return fix;
    }

    /** The latest alarm of this account on the server stand-in, or null. */
    static ApiServer.Alarm alarmOf(ApiServer.Account account) {
        ApiServer.Alarm last = null;
        // Every alarm is scanned, and the match is by object identity with the account. The last
        // match in the server's list order wins, so with two alarms for one account the later one
        // is returned.
        for (ApiServer.Alarm a : TestSupport.server().alarms()) {
            if (a.owner == account) {
                last = a;
            }
        }
        return last;
    }

    private ActivityController<AlarmModeActivity> open(AlarmType type) {
        Intent intent = new Intent(BasicApp.getInstance(), AlarmModeActivity.class)
                .putExtra(AlarmModeActivity.ALARM_TYPE, type);
        ActivityController<AlarmModeActivity> controller = Robolectric.buildActivity(AlarmModeActivity.class, intent).setup();
        // Lets asynchronous work started during setup finish before the test looks at dialogs or
        // views.
        TestSupport.settle();
        return controller;
    }

    /** Back on an armed mode asks the passcode instead of leaving; Cancel keeps the mode. */
    private void backAsksPasscode(AlarmModeActivity activity) {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing and contain the PIN field; a different dialog or none fails
        // here.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.txtPinEntry) != null);
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
    }

    /** Waits for start_alarm with battery and position, then for the switch to the active alarm. */
    private void assertAlarmStarted(ApiServer.Account account, AlarmModeActivity activity) {
        // Both conditions are polled together, since the server call and the activity's finish
        // complete at different times.
        TestSupport.waitFor(() -> alarmOf(account) != null && activity.isFinishing());
        ApiServer.Alarm alarm = alarmOf(account);
        assertEquals("52.52", alarm.lat);
        assertEquals("13.405", alarm.lon);
        assertEquals("80.0", alarm.battery);
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once per started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveAlarmModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(alarm.token, ((AlarmModel) next.getSerializableExtra(ActiveAlarmModeActivity.ALARM_MODEL)).token);
        assertEquals(alarm.token, BasicApp.getInstance().getRepository().getRunningAlarm().token);
    }

    private static void touch(View view, long down, long at, int action) {
        // The arguments are down time, event time, action, x=10, y=10 and meta state 0; the event
        // is recycled after dispatch and returned to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(down, at, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchModeStartsOnDoubleTap() {
        ApiServer.Account account = AlarmsTabTest.withGuard("+4917300000001", true, "1357");
        Location fix = phoneWithFix();
        AlarmModeActivity activity = open(AlarmType.touchMode).get();
        // Delivers the fix to the location listeners that the activity registered.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        backAsksPasscode(activity);

        View screen = activity.findViewById(R.id.touch);
        // MotionEvent times use the uptime clock. Each tap lasts 50 ms, and the second press comes
        // 100 ms after the first release (t+50 to t+150), which counts as a double tap.
        long t = SystemClock.uptimeMillis();
        touch(screen, t, t, MotionEvent.ACTION_DOWN);
        touch(screen, t, t + 50, MotionEvent.ACTION_UP);
        touch(screen, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(screen, t + 150, t + 200, MotionEvent.ACTION_UP);
        assertAlarmStarted(account, activity);
    }

    @Test
    public void parachuteModeStartsWhenTheHeadsetIsPulled() {
        ApiServer.Account account = AlarmsTabTest.withGuard("+4917300000002", true, "1357");
        Location fix = phoneWithFix();
        ActivityController<AlarmModeActivity> unarmed = open(AlarmType.parachuteMode);
        // Without a headset plugged in, the no-headphones view is shown and the mode is not armed,
        // so Back simply finishes the activity.
        assertEquals(View.VISIBLE, unarmed.get().findViewById(R.id.no_headphones_view).getVisibility());
        unarmed.get().onBackPressed();
        assertTrue(unarmed.get().isFinishing());
        // The unarmed instance is destroyed before a second one is opened, so only one activity
        // receives the headset broadcasts.
        unarmed.pause().stop().destroy();

        AlarmModeActivity activity = open(AlarmType.parachuteMode).get();
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        Application app = BasicApp.getInstance();
        // Headset state 1 means plugged in: the warning view disappears and no alarm is started
        // yet.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestSupport.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.no_headphones_view).getVisibility());
        assertNull(alarmOf(account));
        backAsksPasscode(activity);

        // Headset state 0, pulled out, starts the alarm on the armed screen.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertAlarmStarted(account, activity);
    }

    @Test
    public void asksForLocationAccessThenForProviders() {
        // phoneWithFix is not called here, so no location permission is granted; both providers
        // are also switched off to reach the second prompt.
        AlarmsTabTest.withGuard("+4917300000003", true, "1357");
        ShadowLocationManager locations = shadowOf(BasicApp.getInstance().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AlarmModeActivity activity = open(AlarmType.touchMode).get();
        // Confirming the first dialog requests fine location, which is checked as the first
        // requested permission.
        AlarmsTabTest.dialog(R.string.error_no_location_access).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        shadowOf(BasicApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once access is granted, the providers-off dialog follows, and its positive button opens
        // the system location settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlarmsTabTest.dialog(R.string.gps_network_not_enabled).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

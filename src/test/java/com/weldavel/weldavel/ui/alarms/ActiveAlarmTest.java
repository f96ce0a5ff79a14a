/*
 * Robolectric tests of the active-alarm screen. The shared setup, alarmScreen, starts an alarm on
 * the test server and in the repository, binds a real LocationService instance, and opens
 * ActiveAlarmModeActivity with the matching AlarmModel. Each test then advances the main looper's
 * clock to drive the ten-second countdown. The tests check the server updates, disarming by PIN,
 * the early-stop dialog and the path where location permission is missing. The account field set
 * during setup is what the later status lookups through AlarmModesTest.alarmOf read, so it must be
 * set before any assertion uses it.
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmModel;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActiveAlarmTest {

    /**
     * Guard account of the current test, set by alarmScreen; every server lookup in the assertions
     * goes through it, and it stays null until a test has opened a screen.
     */
    private ApiServer.Account account;

    /** An alarm started on the server as AlarmModeActivity does, then its active screen with LocationService bound. */
    private ActiveAlarmModeActivity startAlarm(String phone) {
        return alarmScreen(phone, true).get();
    }

    /** The same, with location allowed or not: without it the screen first asks for it. */
    private ActivityController<ActiveAlarmModeActivity> alarmScreen(String phone, boolean located) {
        // The guard is created with PIN 1357; this is the PIN the tests later type to disarm,
        // while 0000 is refused.
        account = AlarmsTabTest.withGuard(phone, true, "1357");
        AlarmModesTest.phoneWithFix();
        Application app = BasicApp.getInstance();
        // Registering the service's binder under its ComponentName makes the activity's
        // bindService to LocationService connect to this very instance under Robolectric.
        LocationService service = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent()));
        // The alarm exists on the server before the screen opens, with the battery and position
        // that phoneWithFix also reports; the AlarmModel below reuses the token the server
        // assigned to it.
        TestSupport.server().call("start_alarm", "user_token", account.userToken, "device_token", account.device,
                "battery", "80.0", "lat", "52.52", "lon", "13.405");
        AlarmModel alarm = new AlarmModel(AlarmModesTest.alarmOf(account).token, 80f, 52.52, 13.405);
        // Marks the alarm as running in the repository; the disarm tests later assert that
        // getRunningAlarm has gone back to null.
        BasicApp.getInstance().getRepository().startAlarm(alarm);
        // phoneWithFix has just granted location, so only the located=false screens have it
        // withdrawn; those screens open with the location dialog instead of binding the service.
        if (!located) {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = new Intent(app, ActiveAlarmModeActivity.class).putExtra(ActiveAlarmModeActivity.ALARM_MODEL, alarm);
        // setup runs create, start and resume, and the idle after it drains posted main-thread
        // work so the first countdown value is on screen before any assertion.
        ActivityController<ActiveAlarmModeActivity> c = Robolectric.buildActivity(ActiveAlarmModeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private String text(ActiveAlarmModeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the button opens the PIN dialog; the tests only set text in the returned field, so
     * the PIN is checked as it is typed, with no OK press.
     */
    private EditText pinEntry(ActiveAlarmModeActivity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtPinEntry);
    }

    @Test
    public void countsDownUpdatesTheServerAndDisarmsWithThePin() {
        ActiveAlarmModeActivity activity = startAlarm("+4917400000001");
        assertEquals(activity.getString(R.string.alarm_in_progress), text(activity, R.id.title));
        // The countdown starts at 10 and drops one per second of looper time: after 5 simulated
        // seconds it shows 5, and the stop button stays hidden until it ends.
        assertEquals("10", text(activity, R.id.txtProgress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("5", text(activity, R.id.txtProgress));
        assertEquals(View.GONE, activity.findViewById(R.id.stopAlarm).getVisibility());

        // Six more seconds makes 11 in total, past the ten-second countdown, so the title switches
        // and the server update follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(activity.getString(R.string.help_is_on_the_way), text(activity, R.id.title));
        // The server status changes asynchronously, so the test polls until it reaches 4 before
        // reading the position and battery sent with the alarm.
        TestSupport.waitFor(() -> AlarmModesTest.alarmOf(account).status == 4);
        ApiServer.Alarm alarm = AlarmModesTest.alarmOf(account);
        assertEquals("52.52", alarm.lat);
        assertEquals("80.0", alarm.battery);

        pinEntry(activity, R.id.stopAlarm).setText("1357");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(3, alarm.status);
        assertNull(BasicApp.getInstance().getRepository().getRunningAlarm());
        // The PIN was entered after the countdown had ended, so the "nobody was informed" dialog
        // must not appear.
        assertNull(AlarmsTabTest.dialog(R.string.nobody_was_informed));
    }

    @Test
    public void wrongPinKeepsTheAlarmAndAnEarlyStopInformsNobody() {
        ActiveAlarmModeActivity activity = startAlarm("+4917400000002");
        // Disarming during the countdown. A wrong PIN clears the field and shows a toast, while
        // the server status stays at 1 and the screen stays open.
        EditText pin = pinEntry(activity, R.id.disarmAlarm);
        pin.setText("0000");
        TestSupport.settle();
        assertEquals("", pin.getText().toString());
        assertEquals(activity.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmModesTest.alarmOf(account).status);
        assertFalse(activity.isFinishing());

        pin.setText("1357");
        TestSupport.waitFor(() -> AlarmsTabTest.dialog(R.string.nobody_was_informed) != null);
        assertEquals(3, AlarmModesTest.alarmOf(account).status);
        String token = AlarmModesTest.alarmOf(account).token;
        // No message in the server's outbox mentions this alarm's token: stopping before the
        // countdown ended sent nothing about it.
        assertTrue(TestSupport.server().outbox().stream().noneMatch(line -> line.contains(token)));
        // Only confirming the dialog clears the running alarm and finishes the activity; both are
        // checked after that click.
        AlarmsTabTest.dialog(R.string.nobody_was_informed).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertNull(BasicApp.getInstance().getRepository().getRunningAlarm());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownEndingBeforeLocationIsAllowedWaitsForTheService() {
        // Uncaught exceptions from any thread are collected instead of ending the run; the finally
        // block restores the previous handler so later tests are unaffected.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActiveAlarmModeActivity activity = alarmScreen("+4917400000003", false).get();
            // Eleven seconds end the countdown while the permission dialog is still open and no
            // service is bound yet; the screen must still switch its title without any crash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            TestSupport.settle();
            assertEquals(activity.getString(R.string.help_is_on_the_way), text(activity, R.id.title));
            assertEquals(List.of(), crashes);

            // allowed late: the service binds, and the PIN stops the alarm
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The permission is granted on the shadow application first, then the result callback
            // is delivered by hand, as Robolectric does not answer permission requests itself.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(BasicApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
            pinEntry(activity, R.id.stopAlarm).setText("1357");
            TestSupport.waitFor(activity::isFinishing);
            assertEquals(3, AlarmModesTest.alarmOf(account).status);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void leavingWhileAskedForLocationEndsTheCountdown() {
        ActivityController<ActiveAlarmModeActivity> c = alarmScreen("+4917400000004", false);
        // The negative button of the location dialog leaves the screen during the countdown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        // The activity is taken through pause, stop and destroy. Eleven seconds later updateTimer
        // must be null, so no countdown tick runs on the destroyed screen.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(c.get().updateTimer);
    }
}

/*
 * Robolectric tests for the recent alarms page, which is page 2 of MainTabActivity's pager. The
 * static helpers create server alarms and guard links as a given account. The app queues
 * GetRecentAlarmsIntentService intents, and runDownloads runs them because Robolectric only
 * records them. recentTab opens the page, runs those downloads, waits for the expected row count
 * and clears earlier launches. The tests check how rows show the user's own and a child's alarms,
 * and when tapping navigate opens RecentMapViewActivity directly or asks first.
 */
package com.weldavel.weldavel.ui.tabs.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.services.GetRecentAlarmsIntentService;
import com.weldavel.weldavel.ui.recent.RecentMapViewActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentAlarmsTest {

    /** Calls an endpoint of the server stand-in as account a. */
    public static String call(ApiServer.Account a, String endpoint, String... more) {
        // The two auth pairs come first, followed by the caller's key-value pairs. For example,
        // three extra strings give a seven-element array.
        String[] kv = new String[4 + more.length];
        kv[0] = "user_token";
        kv[1] = a.userToken;
        kv[2] = "device_token";
        kv[3] = a.device;
        System.arraycopy(more, 0, kv, 4, more.length);
        return TestSupport.server().call(endpoint, kv).body;
    }

    /** An alarm started by a on the server, its guards informed; returns the server's alarm. */
    public static ApiServer.Alarm alarm(ApiServer.Account a, String battery, String lat, String lon) {
        // The greedy leading .* means the last "token":"…" in the body is captured, so
        // {"data":{"token":"ab"}} gives ab. If nothing matches, the whole body is kept, no alarm
        // matches it, and the exception carries the body.
        String token = call(a, "start_alarm", "battery", battery, "lat", lat, "lon", lon)
                .replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        for (ApiServer.Alarm alarm : TestSupport.server().alarms()) {
            if (alarm.token.equals(token)) {
                // Marking the alarm informed records on the server alarm that its guards were
                // told.
                alarm.informed = true;
                return alarm;
            }
        }
        throw new IllegalStateException(token);
    }

    /** A child that has the account guard as accepted guard. */
    public static ApiServer.Account child(ApiServer.Account guard, String phone, String name) {
        ApiServer.Account child = TestSupport.server().addAccount(phone, name);
        // The child invites the guard, and the guard accepts using the child's token, so the guard
        // becomes an accepted guard of the child.
        call(child, "add_guards", "guards[]", "{\"phone\":\"" + guard.phone + "\"}");
        call(guard, "accept_invitation", "child_token", child.token);
        return child;
    }

    /** Runs the recent alarms downloads the app has asked for (the device would run them). */
    public static void runDownloads() {
        // Each call removes one recorded service start, so the loop empties the queue, drops other
        // services and runs each download on the test thread through handleIntent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(GetRecentAlarmsIntentService.class.getName())) {
                Robolectric.buildIntentService(GetRecentAlarmsIntentService.class, i).create().handleIntent();
            }
        }
    }

    static List<TextView> views(View v, int id) {
        List<TextView> out = new ArrayList<>();
        // Collects matching views in depth-first tree order, so index 0 is the topmost row's view.
        if (v.getId() == id) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    private MainTabActivity recentTab(int rows) {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        TestSupport.settle();
        runDownloads();
        RecyclerView list = activity.findViewById(R.id.listRecent);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Launches made while the page opened are cleared, so a test only sees those its own taps
        // cause.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static int batteryImage(TextView v) {
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        return shadowOf(v.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void listShowsOwnAndChildAlarmsAndNavigateOpensMap() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000101", "Anna");
        ApiServer.Account child = child(me, "+4916310000102", "Ben");
        // The user's alarm is cancelled right away, while the child's stays open.
        ApiServer.Alarm mine = alarm(me, "20", "52.52", "13.405");
        call(me, "cancel_alarm", "alarm_token", mine.token, "battery", "20", "lat", "52.52", "lon", "13.405");
        ApiServer.Alarm his = alarm(child, "50", "48.1", "11.5");

        MainTabActivity activity = recentTab(2);
        View list = activity.findViewById(R.id.listRecent);
        List<TextView> names = views(list, R.id.txtUserName);
        List<TextView> infos = views(list, R.id.txtDateAndBatteryInfo);
        // The child's alarm is listed first, and the user's own row is labelled "Me". The info
        // text is the start time followed by the battery percent.
        assertEquals("Ben", names.get(0).getText().toString());
        assertEquals(Utils.getDateAndTimeFromTimestamp(his.started) + " 50%", infos.get(0).getText().toString());
        // 50 percent shows the half-full battery, and 20 percent shows the empty one.
        assertEquals(R.drawable.battery_half_full_drawable, batteryImage(infos.get(0)));
        assertEquals("Me", names.get(1).getText().toString());
        assertEquals(Utils.getDateAndTimeFromTimestamp(mine.started) + " 20%", infos.get(1).getText().toString());
        assertEquals(R.drawable.battery_empty_drawable, batteryImage(infos.get(1)));

        // Navigate on the user's own row opens the map and makes that alarm the repository's
        // current alarm.
        views(list, R.id.btnNavigate).get(1).performClick();
        assertEquals(RecentMapViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mine.token, BasicApp.getInstance().getRepository().getCurrentAlarm().getValue().getAlarmToken());
    }

    @Test
    public void alarmStoppedLongAgoAsksBeforeTheMapOpens() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000111", "Anna");
        ApiServer.Alarm old = alarm(me, "90", "52.52", "13.405");
        call(me, "cancel_alarm", "alarm_token", old.token, "battery", "90", "lat", "52.52", "lon", "13.405");
        // The stop time moves back by 3 × 3600 = 10800, three hours if counted in seconds.
        old.stopped -= 3 * 3600;

        MainTabActivity activity = recentTab(1);
        // For this alarm, navigate first shows the alarm_time_info dialog and starts nothing, and
        // the positive button then opens the map.
        views(activity.findViewById(R.id.listRecent), R.id.btnNavigate).get(0).performClick();
        TestSupport.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alarm_time_info), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(RecentMapViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

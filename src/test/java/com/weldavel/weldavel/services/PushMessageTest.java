/*
 * Sends push broadcasts to a running MainTabActivity and checks where each one leads. Setup on the
 * ApiServer: two accounts, an invitation from Kim that the other account accepts, and an alarm Kim
 * starts and updates once. The test then opens the tabs and runs their services. Code 1's positive
 * button switches to the guards list, codes 2 and 11 are only dismissed, and code 10's positive
 * button opens the map on the recent tab with that alarm as current. Finally the map's status text
 * is matched against the update's time and battery.
 */
package com.weldavel.weldavel.services;

import static com.weldavel.weldavel.TestSupport.server;
import static com.weldavel.weldavel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.server.ApiServer.Account;
import com.weldavel.weldavel.ui.recent.RecentMapViewActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.tabs.TabsFixture;
import com.weldavel.weldavel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** Google's push service: a broadcast with string extras to the receiver the manifest registers. */
    private static AlertDialog push(String code, String message, String token) {
        // A broadcast with the push service's receive action. Idling the main looper afterwards
        // lets the receiver run and show its dialog before the latest dialog is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("code", code).putExtra("message", message).putExtra("token", token));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the latest dialog belongs to this push and not to an earlier one.
        assertEquals(message, shadowOf(alert).getMessage().toString());
        return alert;
    }

    @Test
    public void pushMessagesReachTheTabs() throws Exception {
        Account me = TabsFixture.me("+4917000000401");
        Account kim = server().addAccount("+4917000000402", "Kim");
        TabsFixture.invite(kim, me);
        TabsFixture.answer(me, kim, "accept_invitation");
        server().call("start_alarm", "user_token", kim.userToken, "device_token", kim.device,
                "battery", "80", "lat", "48.1", "lon", "11.5");
        // Keeps the last alarm owned by Kim, in the order the server lists them.
        ApiServer.Alarm started = null;
        for (ApiServer.Alarm a : server().alarms()) {
            started = a.owner == kim ? a : started;
        }
        String alarm = started.token;
        // the countdown's end: the first update informs the guards
        server().call("update_alarm", "user_token", kim.userToken, "device_token", kim.device, "alarm_token", alarm,
                "battery", "80", "lat", "48.1", "lon", "11.5", "bgmode", "0");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabsFixture.runServices();
        ViewPager pager = tabs.findViewById(R.id.container);

        push("1", "Kim asks you to be a guard", kim.token).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invitation leaves the main pager on page 0 and moves the nested guards pager to page
        // 1.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewPagerListOfGuards)).getCurrentItem());

        push("2", "Kim accepted", kim.token).dismiss();
        push("11", "Kim stopped the alarm", alarm).dismiss();

        push("10", "Kim started an alarm", alarm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The map activity is started via the app's threads, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(RecentMapViewActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // The click also stores this alarm as the repository's current alarm.
        assertEquals(alarm, BasicApp.getInstance().getRepository().getCurrentAlarm().getValue().getAlarmToken());

        // the recent tab's download refreshes the alarm on the map with its last update, today
        RecentMapViewActivity map = Robolectric.buildActivity(RecentMapViewActivity.class).setup().get();
        TabsFixture.runServices();
        TextView status = map.findViewById(R.id.txtAlarmStated);
        // Formatted with the app's own helper, from the update time the server stored for the
        // alarm.
        String updated = Utils.getDateAndTimeFromTimestamp(started.updated);
        waitFor(() -> status.getText().toString().equals(map.getString(R.string.alarm_updated_info, updated, "80")));
        // The update happened during the test, so its formatted date begins with today's date in
        // dd-MM-yyyy form.
        assertTrue(updated.startsWith(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())));
    }
}

/*
 * Robolectric tests for the alarms page, which is page 1 of MainTabActivity's pager. Each test
 * seeds the ApiServer through withGuard and logs in, then builds MainTabActivity and moves the
 * pager onto page 1. It then reads the page's views through the fragment found by its pager tag.
 * The dialog and started helpers report what the page showed or launched. The tests cover the
 * guard slots, the passcode and guard prompts, the subscription banner on every fifth visit and
 * the expired-trial upgrade path.
 */
package com.weldavel.weldavel.ui.tabs.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.DataRepository;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.ui.alarms.AlarmModeActivity;
import com.weldavel.weldavel.ui.settings.DisarmPasswordSettingsActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionBannerActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionOptionsActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTabTest {

    /** Logs phone in with one guard (accepted or only invited) and, unless null, a passcode. */
    public static ApiServer.Account withGuard(String phone, boolean accepted, String passcode) {
        // The guard's phone is the user's phone with "9" appended, so the two accounts never share
        // a number. add_guards sends the guard as a JSON object in guards[]. Without
        // accept_invitation, which is sent as the guard with the user's token as child_token, the
        // link stays in the invited state.
        ApiServer server = TestSupport.server();
        ApiServer.Account me = server.addAccount(phone, "Mia");
        ApiServer.Account guard = server.addAccount(phone + "9", "Gus");
        server.call("add_guards", "user_token", me.userToken, "device_token", me.device,
                "guards[]", "{\"phone\":\"" + guard.phone + "\"}");
        if (accepted) {
            server.call("accept_invitation", "user_token", guard.userToken, "device_token", guard.device,
                    "child_token", me.token);
        }
        // The passcode is set on the server account before TestSupport.loggedIn runs, and null
        // leaves the account without one.
        me.passcode = passcode;
        return TestSupport.loggedIn(phone, "Mia");
    }

    private static DataRepository repo() {
        return BasicApp.getInstance().getRepository();
    }

    private MainTabActivity openTab() {
        // setup() drives the activity through create, start and resume, and settle lets the work
        // this queues finish before the pager is touched.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.settle();
        visit(activity);
        return activity;
    }

    private void visit(MainTabActivity activity) {
        // Going to page 0 and back to page 1 makes each call leave and re-enter the alarms page,
        // and the banner test counts these re-entries.
        activity.setupViewPager(0);
        activity.setupViewPager(1);
        TestSupport.settle();
    }

    private View tab(MainTabActivity activity) {
        // The tag follows the FragmentPagerAdapter pattern "android:switcher:<container
        // id>:<position>", so position 1 picks the alarms fragment.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1").getView();
    }

    private View row(View tab, int i) {
        // The rows are children of the list's first child, not of the list itself, and i is a row
        // index within that child.
        return ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.listViewAlarms)).getChildAt(0)).getChildAt(i);
    }

    /** The shown dialog with this message, or null. */
    public static AlertDialog dialog(int message) {
        // The shown-dialog list can still hold dismissed dialogs, so isShowing filters them out.
        // The message is compared as a String because the shadow returns a CharSequence.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && d.getContext().getString(message)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private String started(MainTabActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reports a launch only
        // once, and null means nothing more was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsModesGuardSlotsAndOpensAMode() {
        // One accepted guard and a passcode: no guard prompt is shown, and the set-passcode panel
        // is gone.
        withGuard("+4917100000001", true, "1234");
        MainTabActivity activity = openTab();
        View tab = tab(activity);
        assertNull(dialog(R.string.please_add_guards));
        assertEquals(View.GONE, tab.findViewById(R.id.setPassword_ll).getVisibility());

        GridView slots = tab.findViewById(R.id.guardsGridView);
        // Five slots are shown, the first drawn as accepted and the rest as empty, which gives "1
        // of 5" in the info text.
        assertEquals(5, slots.getAdapter().getCount());
        assertEquals(R.drawable.guard_accepted, slots.getAdapter().getItem(0));
        assertEquals(R.drawable.guard_empty, slots.getAdapter().getItem(1));
        assertEquals(activity.getString(R.string.active_guards_info, 1, 5),
                ((TextView) tab.findViewById(R.id.txtActiveGuardsInfo)).getText().toString());

        View parachute = row(tab, 0);
        assertEquals(activity.getString(R.string.parachute_mode),
                ((TextView) parachute.findViewById(R.id.alarmTitle)).getText().toString());
        assertEquals(activity.getString(R.string.double_tap_on_screen),
                ((TextView) row(tab, 1).findViewById(R.id.alarmSubtitle)).getText().toString());
        parachute.findViewById(R.id.btnAlarmInfo).performClick();
        assertNotNull(dialog(R.string.parachute_mode_info));

        // Row 1 is the double-tap mode, and tapping it starts AlarmModeActivity with
        // AlarmType.touchMode as its ALARM_TYPE extra.
        row(tab, 1).performClick();
        Intent mode = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals(AlarmType.touchMode, mode.getSerializableExtra(AlarmModeActivity.ALARM_TYPE));
    }

    @Test
    public void promptsForPasscodeAndGuardsFirst() {
        // The guard is only invited and there is no passcode, so the page shows the passcode panel
        // instead of the mode list and also pops the add-guards dialog. That dialog is dismissed
        // here so that the later lookup can only find a newly shown one.
        withGuard("+4917100000002", false, null);
        MainTabActivity activity = openTab();
        View tab = tab(activity);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.setPassword_ll).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.listViewAlarms).getVisibility());
        GridView slots = tab.findViewById(R.id.guardsGridView);
        assertEquals(R.drawable.guard_invited, slots.getAdapter().getItem(0));
        dialog(R.string.please_add_guards).dismiss();

        tab.findViewById(R.id.btnSetDisarmPassword).performClick();
        // The for-result record supplies the intent needed to deliver the result back, while
        // started reads the separate plain launch record.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DisarmPasswordSettingsActivity.class.getName(), started(activity));
        // The passcode is stored in the repository before the result is delivered, so the
        // OPERATION_SET_PASSWORD handling finds it and swaps the panel for the list.
        repo().setNewPasscode("1234");
        shadowOf(activity).receiveResult(intent, AlarmsListFragment.OPERATION_SET_PASSWORD, null);
        assertEquals(View.GONE, tab.findViewById(R.id.setPassword_ll).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.listViewAlarms).getVisibility());

        // The guard is still only invited, so tapping a mode shows the add-guards prompt again and
        // starts nothing.
        row(tab, 1).performClick();
        assertNotNull(dialog(R.string.please_add_guards));
        assertNull(started(activity));
    }

    @Test
    public void bannerEveryFifthVisitUnlessPremium() {
        withGuard("+4917100000003", true, "1234");
        MainTabActivity activity = openTab();
        // openTab made visit 1, and this loop makes visits 2 to 5 while checking that nothing was
        // launched before each of them. So the banner appears only after the fifth visit.
        for (int i = 2; i <= 5; i++) {
            assertNull(started(activity));
            visit(activity);
        }
        assertEquals(SubscriptionBannerActivity.class.getName(), started(activity));
        // Premium status 1 stops the banner: five more visits launch nothing.
        repo().setPremiumStatus(1);
        for (int i = 0; i < 5; i++) {
            visit(activity);
            assertNull(started(activity));
        }
    }

    @Test
    public void expiredAccountGetsUpgradeInsteadOfAMode() {
        withGuard("+4917100000004", true, "1234");
        // Premium status 3 is set before the page opens. Tapping the first mode then starts
        // nothing and shows the free-trial-expired dialog, whose positive button leads to
        // SubscriptionOptionsActivity.
        repo().setPremiumStatus(3);
        MainTabActivity activity = openTab();
        row(tab(activity), 0).performClick();
        assertNull(started(activity));
        dialog(R.string.free_trial_expired).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(SubscriptionOptionsActivity.class.getName(), started(activity));
    }
}

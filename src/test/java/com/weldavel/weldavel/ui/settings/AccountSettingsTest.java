/*
 * Drives the account settings screen under Robolectric against the server account and app
 * repository that TestSupport provides. Each test logs in a fresh account and opens the activity.
 * It then taps preference rows by list position, so the tests rely on this row order: name (0),
 * change number (1), logout (2), delete (3). typeName builds on the first row to fill in and
 * confirm the name dialog. Saves finish asynchronously, so results on the server account and in
 * the repository are polled with waitFor, not read at once.
 */
package com.weldavel.weldavel.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.ui.recent.RecentMapViewActivity;
import com.weldavel.weldavel.ui.tabs.settings.SettingsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Set by open(); each test that taps rows must call open() first.
     */
    private AccountSettingsActivity activity;
    /**
     * The PreferenceFragment that the activity places in android.R.id.content; tap() and
     * typeName() read the list and preferences through it.
     */
    private PreferenceFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // Settles queued work before the fragment lookup, so the fragment and its view exist by
        // the time the list is reached.
        TestSupport.settle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row at position; returns the dialog it opened. */
    private AlertDialog tap(int position) {
        ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, position, 0);
        // Lets the click handler run, so any dialog it opens is shown before the latest dialog is
        // read.
        TestSupport.settle();
        // If the tap opens no dialog, this returns whatever dialog was shown last, or null if none
        // was.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the name row, types name and saves; returns the preference. */
    private EditTextPreference typeName(String name) {
        // The name row opens the EditTextPreference's own dialog, so the return value of tap() is
        // ignored and the dialog is taken from the preference.
        tap(0);
        EditTextPreference preference = (EditTextPreference) fragment.findPreference("pref_account_name");
        // Only edits the dialog's field; nothing is saved or validated for saving until the
        // positive button is pressed.
        preference.getEditText().setText(name);
        ((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work started by the click before the caller checks errors or server state.
        TestSupport.settle();
        return preference;
    }

    @Test
    public void newNameReachesServerAndIsShown() {
        // The returned Account is the server-side record; its name field shows what the server
        // stored.
        ApiServer.Account me = TestSupport.loggedIn("+4916310000401", "Anna");
        open();
        EditTextPreference name = typeName("Anna Maria");

        // Polls the server first, then the repository, because the request and its result reach
        // them asynchronously.
        TestSupport.waitFor(() -> "Anna Maria".equals(me.name));
        TestSupport.waitFor(() -> "Anna Maria".equals(BasicApp.getInstance().getRepository().getUserName()));
        // After the save, the summary shows the new name rather than the old one.
        assertEquals("Anna Maria", name.getSummary().toString());
        assertNotNull(SettingsTabTest.find(activity.getWindow().getDecorView(),
                activity.getString(R.string.account_name_change_success)));
    }

    @Test
    public void nameWithDigitOrOneLetterShowsErrorAndDigitIsNotSent() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000411", "Anna");
        open();
        // "Anna2" contains a digit, so the save is refused with the special-character error.
        EditTextPreference name = typeName("Anna2");

        assertEquals(activity.getString(R.string.no_special_charecters_allowed), name.getEditText().getError());
        // Lets any queued request run, so the unchanged server and repository names prove that
        // nothing was sent.
        TestSupport.settle();
        assertEquals("Anna", me.name);
        assertEquals("Anna", BasicApp.getInstance().getRepository().getUserName());
        // Setting the text alone, without pressing save, already shows the length error, so
        // validation also runs while the text changes.
        name.getEditText().setText("A");
        assertEquals(activity.getString(R.string.name_length_info), name.getEditText().getError());
        // Confirming the one-letter name must not show the name-change error text anywhere in the
        // window.
        typeName("A");
        assertNull(SettingsTabTest.find(activity.getWindow().getDecorView(),
                activity.getString(R.string.account_name_change_error)));
    }

    @Test
    public void closedScreenLeavesNoNameObserver() {
        TestSupport.loggedIn("+4916310000431", "Anna");
        // Keeps the controller so the test can drive the rest of the lifecycle by hand.
        ActivityController<AccountSettingsActivity> c = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
        TestSupport.settle();
        // After a full teardown, the repository's name LiveData must report no active observers
        // left behind by the screen.
        c.pause().stop().destroy();
        assertFalse(BasicApp.getInstance().getRepository().getChangeNameLiveData().hasActiveObservers());
    }

    @Test
    public void changeNumberLogoutAndDeleteReachTheirTargets() {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000421", "Anna");
        open();

        // The change-number row starts the recent map activity instead of opening a dialog.
        tap(1);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecentMapViewActivity.class.getName(), map.getComponent().getClassName());
        // no alarm was chosen: the map screen still comes up
        assertNotNull(Robolectric.buildActivity(RecentMapViewActivity.class, map).setup().get());
        TestSupport.settle();

        // The logout row opens a confirmation dialog; its message identifies which action is being
        // confirmed.
        AlertDialog logout = tap(2);
        assertEquals(activity.getString(R.string.logout_account_info), shadowOf(logout).getMessage().toString());
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout counts as done once the server has dropped this device from the account's device
        // list.
        TestSupport.waitFor(() -> !me.devices.contains(me.device));

        // Puts the device back on the account, so the delete step starts from an account that
        // lists its device again.
        me.devices.add(me.device);
        AlertDialog delete = tap(3);
        assertEquals(activity.getString(R.string.delete_account_info), shadowOf(delete).getMessage().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion counts as done once the server has no account left for this phone.
        TestSupport.waitFor(() -> TestSupport.server().account(me.phone) == null);
        assertNull(TestSupport.server().account(me.phone));
    }
}

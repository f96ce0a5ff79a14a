/*
 * Tests the disarm passcode screen: saving a new passcode, refusing bad input locally, and the
 * forgotten-passcode SMS with its resend wait. open() builds a fresh activity each time. save()
 * fills both fields, clears their old errors and presses the save menu item, so any error
 * afterwards comes from that attempt alone. Outcomes are checked on the server account, the
 * repository, the activity's result code and whether it is finishing.
 */
package com.weldavel.weldavel.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisarmPasswordTest {

    private DisarmPasswordSettingsActivity open() {
        return Robolectric.buildActivity(DisarmPasswordSettingsActivity.class).setup().get();
    }

    /**
     * Fills the new and verify fields with passcode and again, then submits; the two may differ on
     * purpose.
     */
    private void save(DisarmPasswordSettingsActivity activity, String passcode, String again) {
        EditText entry = activity.findViewById(R.id.et_new_password);
        EditText verify = activity.findViewById(R.id.et_verify_password);
        entry.setText(passcode);
        verify.setText(again);
        // Clearing errors matters because one activity is saved several times in a row; a stale
        // error from an earlier attempt would make a later assertNotNull pass for the wrong
        // reason.
        entry.setError(null);
        verify.setError(null);
        // Goes through the activity's options-menu handler with the save item id, as a tap on the
        // toolbar action would.
        shadowOf(activity).clickMenuItem(R.id.save);
        TestSupport.settle();
    }

    private CharSequence error(DisarmPasswordSettingsActivity activity, int field) {
        // Null means the field currently shows no error.
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void savesPasscodeThroughTheServer() {
        ApiServer.Account account = TestSupport.loggedIn("+4917200000001", "Mia");
        DisarmPasswordSettingsActivity activity = open();
        // With no passcode stored yet, the old-passcode section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_old_password).getVisibility());
        save(activity, "4321", "4321");
        // The activity finishes only after the save completes, so the test waits for that before
        // reading the server.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("4321", account.passcode);
        assertEquals("4321", BasicApp.getInstance().getRepository().getPasscode());
        assertEquals(1001, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusesBadPasscodesBeforeAnyRequest() {
        ApiServer.Account account = TestSupport.loggedIn("+4917200000002", "Mia");
        DisarmPasswordSettingsActivity activity = open();
        // Three digits is refused on the new field.
        save(activity, "123", "123");
        assertNotNull(error(activity, R.id.et_new_password));
        // A letter among the digits is also refused on the new field.
        save(activity, "12a4", "12a4");
        assertNotNull(error(activity, R.id.et_new_password));
        // Both entries are valid but differ, so only the verify field gets an error.
        save(activity, "1234", "1243");
        assertNull(error(activity, R.id.et_new_password));
        assertNotNull(error(activity, R.id.et_verify_password));
        // None of the three attempts reached the server or the repository, and the screen stayed
        // open.
        assertNull(account.passcode);
        assertNull(BasicApp.getInstance().getRepository().getPasscode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordSendsSmsAndKeepsTheWait() {
        ApiServer.Account account = TestSupport.loggedIn("+4917200000003", "Mia");
        // The passcode is stored on both the server and the device, so the screen shows the
        // old-passcode section.
        account.passcode = "2468";
        BasicApp.getInstance().getRepository().setNewPasscode("2468");
        DisarmPasswordSettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_old_password).getVisibility());
        activity.findViewById(R.id.linkForgotPassword).performClick();
        // Confirms the dialog that the forgot link opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // The server recorded an SMS to this phone carrying the stored passcode.
        assertEquals("2468", TestSupport.server().lastPasscodeSms(account.phone));
        assertEquals(1002, shadowOf(activity).getResultCode());

        // Back 15 s after the request, twice: both screens wait only the remaining 5 s.
        Utils.setResendSMSTimestamp(activity, System.currentTimeMillis() - 15000);
        // Opening a screen must not restart the wait; otherwise the second screen would wait the
        // full period and its link would still be disabled after the 6 s below.
        open();
        DisarmPasswordSettingsActivity again = open();
        View link = again.findViewById(R.id.linkForgotPassword);
        // During the wait the forgot link is disabled and the resend notice is shown.
        assertFalse(link.isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.resendInfo).getVisibility());
        // Advances the main looper clock by 6 s, which runs delayed tasks due within that time;
        // the remaining 20 − 15 = 5 s wait falls inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(link.isEnabled());
    }
}

/*
 * Robolectric tests for the "you protect" list, which is the second page of the guards tab and
 * lists the accounts that asked the logged-in user to guard them. Each test first seeds the
 * ApiServer with invitations through TabsFixture, then opens the tabs and switches to that page.
 * Taps on the rows are checked against the server's link records and the list's rows. The children
 * and rowOf helpers wait until the list holds an expected number of rows before they read it, so a
 * test states that count at each step.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import static com.weldavel.weldavel.TestSupport.server;
import static com.weldavel.weldavel.TestSupport.waitFor;
import static com.weldavel.weldavel.ui.tabs.TabsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.server.ApiServer.Account;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.tabs.TabsFixture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    /**
     * Set by openYouProtect, and the row helpers read it, so each test must call openYouProtect
     * before them.
     */
    private MainTabActivity tabs;

    private void openYouProtect() throws Exception {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabsFixture.runServices();
        tabs.findViewById(R.id.btnYouProtect).performClick();
    }

    /** The "you protect" rows once they number count. */
    private List<View> children(int count) {
        // The second RecyclerView in the pager holds the "you protect" rows. The helper waits for
        // exactly count rows, so the rows are not read while the list is still changing.
        RecyclerView list = TabsFixture.views(tabs.findViewById(R.id.viewPagerListOfGuards), RecyclerView.class).get(1);
        waitFor(() -> TabsFixture.rows(list).size() == count);
        return TabsFixture.rows(list);
    }

    /**
     * Returns null when no row shows the name, and the tests use that to check that a row has been
     * removed.
     */
    private View rowOf(String name, int count) {
        for (View row : children(count)) {
            if (text(row, name) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void acceptRejectAndDeleteReachTheServer() throws Exception {
        Account me = TabsFixture.me("+4917000000301");
        for (String[] c : new String[][]{{"+4917000000302", "Eve"}, {"+4917000000303", "Finn"},
                {"+4917000000304", "Gus"}}) {
            TabsFixture.invite(server().addAccount(c[0], c[1]), me);
        }
        openYouProtect();

        // Accepting sets the server link to status 1, shows the success_accept text and hides the
        // accept button, while all three rows stay in the list.
        rowOf("Eve", 3).findViewById(R.id.btnAccept).performClick();
        waitFor(() -> server().link("+4917000000302", me.phone).status == 1);
        waitFor(() -> text(tabs.getWindow().getDecorView(), tabs.getString(R.string.success_accept)) != null);
        waitFor(() -> rowOf("Eve", 3).findViewById(R.id.btnAccept).getVisibility() != View.VISIBLE);

        // Rejecting sets status 2 and drops the row, so from here on the list is expected to hold
        // two rows.
        rowOf("Finn", 3).findViewById(R.id.btnReject).performClick();
        waitFor(() -> server().link("+4917000000303", me.phone).status == 2);
        assertNull(rowOf("Finn", 2));

        // A long press opens a confirm dialog, and its positive button deletes the link on the
        // server and the row in the list, which leaves only the accepted one.
        rowOf("Gus", 2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server().link("+4917000000304", me.phone) == null);
        assertNull(rowOf("Gus", 1));
        assertNotNull(rowOf("Eve", 1));
    }

    @Test
    public void onlyInvitedCountOnTheBadgeAndRejectedLeaveTheList() throws Exception {
        // Three accounts invite the user before the tabs open: one invitation is accepted, one
        // rejected and one left pending.
        Account me = TabsFixture.me("+4917000000311");
        Account hal = server().addAccount("+4917000000312", "Hal");
        Account ida = server().addAccount("+4917000000313", "Ida");
        TabsFixture.invite(hal, me);
        TabsFixture.invite(ida, me);
        TabsFixture.invite(server().addAccount("+4917000000314", "Jo"), me);
        TabsFixture.answer(me, hal, "accept_invitation");
        TabsFixture.answer(me, ida, "reject_invitation");
        openYouProtect();

        // The rejected account is left out of the list, while the accepted and the pending ones
        // stay in it.
        assertNotNull(rowOf("Hal", 2));
        assertNotNull(rowOf("Jo", 2));
        TextView badge = tabs.findViewById(R.id.badge);
        // The badge counts only the pending invitation, so it shows "1" even though two rows are
        // listed.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}

/*
 * Robolectric tests for the guards tab of MainTabActivity and for ContactsListActivity, which that
 * tab opens to add guards. TabsFixture seeds the ApiServer, the logged-in account and the device
 * contacts, and the tests then act on the views and check the server's link records. The contacts
 * checks lay out the ListView by hand, because its rows do not exist before a layout pass. One
 * test points the app at its own local HttpServer through the server.url property and restores
 * that property afterwards. Other tests cover the five-guard limit, the contacts permission
 * prompt, the refusal of the user's own number, and answers that arrive after the tabs are
 * destroyed.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import static com.weldavel.weldavel.TestSupport.server;
import static com.weldavel.weldavel.TestSupport.waitFor;
import static com.weldavel.weldavel.ui.tabs.TabsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.server.ApiServer.Account;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.tabs.TabsFixture;
import com.weldavel.weldavel.utils.ContactsHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuardsTabTest {

    /**
     * TabsFixture.runServices is called after setup, before the test reads any view.
     */
    private static MainTabActivity openTabs() throws Exception {
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabsFixture.runServices();
        return a;
    }

    /** The ListView row at position, after a layout pass. */
    private static View row(ListView list, int position) {
        // Measuring exactly 480 by 1600 and calling layout makes the ListView create its child
        // rows. While the list is not scrolled, a child index matches the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private static boolean shown(View row, int id) {
        // Only VISIBLE counts as shown: both INVISIBLE and GONE give false.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guardsTabAddsAGuardFromContactsAndDeletesIt() throws Exception {
        // The user has one invited guard. One contact has an account and one does not.
        Account me = TabsFixture.me("+4917000000201");
        Account ben = server().addAccount("+4917000000202", "Ben");
        server().addAccount("+4917000000203", "Cleo");
        TabsFixture.invite(me, ben);
        TabsFixture.contacts("Cleo M.", "+4917000000203", "Dora", "+4917000000299");
        MainTabActivity a = openTabs();
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, "Ben") != null);

        // The invited guard fills the first of five slots and already counts in the "1 of 5
        // guards" text.
        GridView slots = a.findViewById(R.id.imgGuards);
        assertEquals(5, slots.getAdapter().getCount());
        assertEquals(R.drawable.guard_invited, slots.getAdapter().getItem(0));
        assertEquals(R.drawable.guard_empty, slots.getAdapter().getItem(1));
        assertEquals("1 of 5 guards", ((TextView) a.findViewById(R.id.txtActiveGuardsInfo)).getText().toString());

        CustomViewPager pages = a.findViewById(R.id.viewPagerListOfGuards);
        TextView type = a.findViewById(R.id.txtGuardsType);
        // The two buttons move the pager to page 1 or page 0 and set the heading to match.
        a.findViewById(R.id.btnYouProtect).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(a.getString(R.string.you_protect), type.getText().toString());
        a.findViewById(R.id.btnYourGuards).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(a.getString(R.string.your_guards), type.getText().toString());

        // the add row opens the contacts: Cleo has an account (add), Dora not (invite)
        a.findViewById(R.id.btnAddGuard).performClick();
        // Robolectric records the launch but does not run it, so the contacts activity is built
        // from the recorded intent.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactsListActivity.class.getName(), pick.getComponent().getClassName());
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.list);
        // Once row 1 shows its invite button, the contacts have been checked with the server. Row
        // 0 belongs to the contact with an account, so it offers add and no invite.
        waitFor(() -> shown(row(list, 1), R.id.btnInvite));
        assertEquals("Dora", ((TextView) row(list, 1).findViewById(R.id.txtName)).getText().toString());
        assertEquals(false, shown(row(list, 0), R.id.btnInvite));
        EditText search = TabsFixture.views(contacts.findViewById(R.id.searchBar), EditText.class).get(0);
        // The filter "do" leaves one row, and its invite button starts an sms: intent carrying
        // that contact's number.
        search.setText("do");
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.btnInvite).performClick();
        assertEquals("sms:+4917000000299", shadowOf(contacts).getNextStartedActivity().getData().toString());
        search.setText("");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // With the filter cleared, adding the first row finishes the activity with RESULT_OK and
        // creates the user-to-contact link on the server.
        row(list, 0).findViewById(R.id.btnAddGuard).performClick();
        waitFor(contacts::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertNotNull(server().link(me.phone, "+4917000000203"));

        // the new guard row shows the contact's name; a long tap deletes it on the server
        waitFor(() -> text(root, "Cleo M.") != null);
        // The row is matched by the contact's name "Cleo M." rather than the server name "Cleo",
        // in the first RecyclerView, which is the user's own guards.
        View cleoRow = null;
        for (View r : TabsFixture.rows(TabsFixture.views(pages, RecyclerView.class).get(0))) {
            if (text(r, "Cleo M.") != null) {
                cleoRow = r;
            }
        }
        // Confirming the long-press dialog removes both the row and the server link.
        cleoRow.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(root, "Cleo M.") == null);
        assertNull(server().link(me.phone, "+4917000000203"));
    }

    @Test
    public void addRowTurnsInactiveAtMaxGuards() throws Exception {
        Account me = TabsFixture.me("+4917000000211");
        // Five invitations, to phones ending 212 to 216, bring the user to the five-guard limit.
        for (int i = 2; i <= 6; i++) {
            TabsFixture.invite(me, server().addAccount("+491700000021" + i, "G" + i));
        }
        MainTabActivity a = openTabs();
        waitFor(() -> "5 of 5 guards".equals(((TextView) a.findViewById(R.id.txtActiveGuardsInfo)).getText().toString()));
        View add = a.findViewById(R.id.btnAddGuard);
        // At the limit, the add button uses the plus_inactive background, a tap launches nothing,
        // and the limit message is shown instead.
        assertEquals(R.drawable.plus_inactive, shadowOf(add.getBackground()).getCreatedFromResId());
        add.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotNull(text(a.getWindow().getDecorView(), a.getString(R.string.you_have_reached_the_limit)));
    }

    @Test
    public void checkContactsAnswerOfAnotherLengthChangesNoStatus() throws Exception {
        // The local server binds port 0, so the system picks a free port. It answers every path
        // with a phones string of three characters for two contacts.
        AtomicBoolean asked = new AtomicBoolean();
        HttpServer http = HttpServer.create(new InetSocketAddress(0), 0);
        http.createContext("/", ex -> {
            byte[] body = "{\"data\":{\"phones\":\"000\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // The flag is set only after the response has been sent and closed, so waitFor ends
            // only once the app can read the answer.
            asked.set(true);
        });
        http.start();
        String url = server().url();
        // Every request goes to the local server until the finally block puts back the URL and
        // stops the server, so later tests reach the ApiServer again.
        System.setProperty("server.url", "http://localhost:" + http.getAddress().getPort() + "/");
        try {
            TabsFixture.me("+4917000000221");
            TabsFixture.contacts("Cleo", "+4917000000222", "Dora", "+4917000000223");
            ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
            waitFor(asked::get);
            TestSupport.settle();
            ListView list = contacts.findViewById(R.id.list);
            // The mismatched answer changes no row: both contacts keep the add button and get no
            // invite button.
            for (int i = 0; i < 2; i++) {
                assertEquals(false, shown(row(list, i), R.id.btnInvite));
                assertEquals(true, shown(row(list, i), R.id.btnAddGuard));
            }
        } finally {
            System.setProperty("server.url", url);
            http.stop(0);
        }
    }

    @Test
    public void contactsPermissionAskedFromTheGuardsTabLoadsTheContacts() throws Exception {
        TabsFixture.me("+4917000000231");
        TabsFixture.contacts("Edda", "+4917000000232");
        // The permission is denied first, so opening the tabs shows an explanation dialog, and its
        // positive button makes the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainTabActivity a = openTabs();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not deliver the answer on its own, so the test grants the permission
        // and calls onRequestPermissionsResult itself with the recorded request code.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the name lookup returns the contact's stored name.
        assertEquals("Edda", ContactsHelper.getContactName(a, "?", "+4917000000232"));
    }

    /** The ListView row showing name, after a layout pass. */
    private static View row(ListView list, String name) {
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void contactRefusedByTheServerIsNotSentWithTheNextOne() throws Exception {
        Account me = TabsFixture.me("+4917000000241");
        server().addAccount("+4917000000242", "Cleo");
        // The second contact's number is the user's own phone.
        TabsFixture.contacts("Cleo", "+4917000000242", "Myself", "+4917000000241");
        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.list);
        waitFor(() -> shown(row(list, "Myself"), R.id.btnAddGuard) && shown(row(list, "Cleo"), R.id.btnAddGuard));

        // the user's own number is refused
        row(list, "Myself").findViewById(R.id.btnAddGuard).performClick();
        TestSupport.settle();
        assertEquals(false, contacts.isFinishing());
        // Adding the other contact then finishes the activity and creates its link on the server.
        row(list, "Cleo").findViewById(R.id.btnAddGuard).performClick();
        waitFor(contacts::isFinishing);
        assertNotNull(server().link(me.phone, "+4917000000242"));
    }

    @Test
    public void answersArrivingAfterTheTabsClosedStillChangeTheLists() throws Exception {
        // The user has one guard and one pending invitation from another account.
        Account me = TabsFixture.me("+4917000000251");
        TabsFixture.invite(me, server().addAccount("+4917000000252", "Ben"));
        TabsFixture.invite(server().addAccount("+4917000000253", "Eve"), me);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabsFixture.runServices();
        View root = c.get().getWindow().getDecorView();
        waitFor(() -> text(root, "Ben") != null && text(root, "Eve") != null);

        // delete Ben, accept Eve, and close the tabs before the server answers
        List<RecyclerView> lists = TabsFixture.views(c.get().findViewById(R.id.viewPagerListOfGuards), RecyclerView.class);
        TabsFixture.rows(lists.get(0)).get(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TabsFixture.rows(lists.get(1)).get(0).findViewById(R.id.btnAccept).performClick();
        // The activity is destroyed right after the taps, before the server's answers are handled.
        c.pause().stop().destroy();

        LiveData<List<GuardianEntity>> guards = BasicApp.getInstance().getRepository().getAllGuardians();
        LiveData<List<GuardianEntity>> children = BasicApp.getInstance().getRepository().getAllChildren();
        // The LiveData is kept current only while it has an active observer, so empty
        // forever-observers stand in for the destroyed views.
        guards.observeForever(list -> { });
        children.observeForever(list -> { });
        // Both answers still reach the repository: the guard list ends up empty, and the single
        // child has accepted status.
        waitFor(() -> guards.getValue() != null && guards.getValue().isEmpty());
        waitFor(() -> children.getValue() != null && children.getValue().size() == 1
                && children.getValue().get(0).getGuardStatus() == GuardianEntity.statusAccepted);
    }
}

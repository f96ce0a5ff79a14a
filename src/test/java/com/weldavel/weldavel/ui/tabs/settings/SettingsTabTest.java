/*
 * Robolectric tests of the page at index 3 of the main activity's ViewPager, driven through the
 * settings rows it shows. Each test first marks a user as logged in through TestSupport and then
 * calls openSettingsTab, which builds MainTabActivity into the shared activity field. Rows are
 * located by their shown text with find and clicked through tap, which reads the activity launch
 * that the click caused from Robolectric's shadow. Because tap reads the activity field,
 * openSettingsTab must run before any tap.
 */
package com.weldavel.weldavel.ui.tabs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.ui.settings.AccountSettingsActivity;
import com.weldavel.weldavel.ui.settings.DisarmPasswordSettingsActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionOptionsActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    private MainTabActivity activity;

    /**
     * Builds a fresh activity on each call, so each test starts without fragment state from an
     * earlier test.
     */
    private void openSettingsTab() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(3);
        TestSupport.settle();
        // Launches made while the activity was being set up are dropped here, so the first tap
        // does not report one of them as its own result.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** The shown view with this text, or null. */
    public static TextView find(View v, String text) {
        // Search is depth-first in child order, and the first match wins. A view matches only if
        // its whole text equals text and it is shown, so hidden views with the same text are
        // skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        // The ViewGroup check sits in the loop condition, so for a plain View the loop runs zero
        // times and the method returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the settings row titled title; returns the activity it started, or null. */
    private Intent tap(String title) {
        ((View) find(activity.findViewById(R.id.fragment_container), title).getParent()).performClick();
        TestSupport.settle();
        // getNextStartedActivity removes the intent it returns, so a tap never reports an earlier
        // tap's launch. If no shown view has the title, find gives null and the click line above
        // throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsListLivesInTheTabAndGoesWithItsView() {
        TestSupport.loggedIn("+4916310000311", "Anna");
        openSettingsTab();
        // FragmentPagerAdapter tags its page fragments "android:switcher:" + pager id + ":" +
        // position, so this is the fragment at position 3.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":3");
        Fragment list = tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(list);

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        // After the pager moves to page 0, both the page fragment's view and its child list's view
        // must be gone, while the fragment objects remain.
        TestSupport.settle();
        assertNull(tab.getView());
        assertNull(list.getView());
    }

    @Test
    public void rowsOpenTheirScreens() {
        TestSupport.loggedIn("+4916310000301", "Anna");
        openSettingsTab();

        assertEquals(AccountSettingsActivity.class.getName(), tap("Account").getComponent().getClassName());
        assertEquals(SubscriptionOptionsActivity.class.getName(),
                tap("Upgrade to premium").getComponent().getClassName());

        Intent password = tap("Disarm password");
        assertEquals(DisarmPasswordSettingsActivity.class.getName(), password.getComponent().getClassName());
        // The password screen is built from the intent the row sent, so it receives whatever
        // extras the row put there.
        DisarmPasswordSettingsActivity screen = Robolectric.buildActivity(DisarmPasswordSettingsActivity.class, password)
                .setup().get();
        ((EditText) screen.findViewById(R.id.et_new_password)).setText("1234");
        ((EditText) screen.findViewById(R.id.et_verify_password)).setText("1234");
        shadowOf(screen).clickMenuItem(R.id.save);
        TestSupport.waitFor(screen::isFinishing);
        // The two activities are built separately, so the result is handed back manually with the
        // screen's result code and no data intent. The tab is then expected to show the
        // confirmation text.
        shadowOf(activity).receiveResult(password, shadowOf(screen).getResultCode(), null);
        TestSupport.settle();
        assertTrue(find(activity.getWindow().getDecorView(), "Disarm password saved") != null);

        Intent privacy = tap("Privacy policy");
        assertEquals(activity.getString(R.string.privacy_policy_link),
                privacy.getStringExtra(WebViewActivity.key_WEB_VIEW_URL));
        Intent help = tap("Help");
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("Help", page.getTitle().toString());
        assertEquals(activity.getString(R.string.faq_link),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void subscribedUsersSubscriptionRowDoesNothing() {
        TestSupport.loggedIn("+4916310000311", "Anna");
        // The status is set before openSettingsTab, so the list built there reflects it and the
        // row reads "Premium".
        BasicApp.getInstance().getRepository().setPremiumStatus(1);
        openSettingsTab();

        // A null result means the click started no activity. The row must still be shown, because
        // otherwise tap would throw instead.
        assertNull(tap("Premium"));
    }
}

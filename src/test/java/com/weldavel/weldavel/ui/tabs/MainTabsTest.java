package com.weldavel.weldavel.ui.tabs;

import static com.weldavel.weldavel.TestSupport.server;
import static com.weldavel.weldavel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.server.ApiServer.Account;
import com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tabsReportActivatedAndDownloadGuardsOnResume() throws Exception {
        Account me = TabsFixture.me("+4917000000101");
        Account ben = server().addAccount("+4917000000102", "Ben");
        Account cleo = server().addAccount("+4917000000103", "Cleo");
        TabsFixture.invite(me, ben);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.container);
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":2")
                instanceof RecentAlarmsFragment);
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(0);

        // the location fix goes out as the activated report
        TabsFixture.runServices();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        TabsFixture.runServices();
        assertEquals("52.52", me.lat);
        assertEquals("13.405", me.lon);
        assertTrue(me.activated > 0);

        // the guards download of the first resume filled the guard list and the count
        View root = a.getWindow().getDecorView();
        waitFor(() -> TabsFixture.text(root, "Ben") != null);
        assertEquals("1 of 5 guards", ((TextView) a.findViewById(R.id.txtActiveGuardsInfo)).getText().toString());

        // a new invitation on the server reaches the children list on the next resume
        TabsFixture.invite(cleo, me);
        c.pause().resume();
        TabsFixture.runServices();
        waitFor(() -> TabsFixture.text(root, "Cleo") != null);
        TextView badge = a.findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}

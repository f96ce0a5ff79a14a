/*
 * Exercises the main tab activity. The tests cover the sync between tab strip and pager, the
 * location report, and the guard and invitation downloads on resume. They also check that views
 * made again for pages leave old adapters alone, and that a restart keeps one location
 * subscription. TabsFixture logs the user in with permissions and creates guard links on the
 * server. Because Robolectric only records started services, the tests call
 * TabsFixture.runServices to make their requests happen.
 */
package com.weldavel.weldavel.ui.tabs;

import static com.weldavel.weldavel.TestSupport.server;
import static com.weldavel.weldavel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.DataRepository;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;
import com.weldavel.weldavel.model.server.ServerGuardModel;
import com.weldavel.weldavel.server.ApiServer.Account;
import com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsFragment;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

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
        // Two more server accounts; only the first gets a guard link before the activity opens.
        Account ben = server().addAccount("+4917000000102", "Ben");
        Account cleo = server().addAccount("+4917000000103", "Cleo");
        // This user asks the first account to be a guard, so the first guards download has one
        // entry.
        TabsFixture.invite(me, ben);
        Application app = RuntimeEnvironment.getApplication();
        // Turns location on and enables the GPS provider, so the activity's location requests can
        // receive a simulated fix.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.container);
        TabLayout tabs = a.findViewById(R.id.tabs);
        // The pager adapter and the tab strip both have four entries.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        // Runs the main looper so the tab click reaches the pager before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags fragments as "android:switcher:<pager id>:<position>", so this
        // finds the fragment on page 2.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":2")
                instanceof RecentAlarmsFragment);
        // Changing the pager page also moves the tab selection, so the two stay in step both ways.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        pager.setCurrentItem(0);

        // the location fix goes out as the activated report
        TabsFixture.runServices();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        // Delivers the fix to the registered listeners, which start a service; running it sends
        // the report to the server.
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        TabsFixture.runServices();
        // The server stores the coordinates as strings and sets a positive activation time.
        assertEquals("52.52", me.lat);
        assertEquals("13.405", me.lon);
        assertTrue(me.activated > 0);

        // the guards download of the first resume filled the guard list and the count
        View root = a.getWindow().getDecorView();
        // Guard names appear only after the download finishes, so the test polls for the text.
        waitFor(() -> TabsFixture.text(root, "Ben") != null);
        assertEquals("1 of 5 guards", ((TextView) a.findViewById(R.id.txtActiveGuardsInfo)).getText().toString());

        // a new invitation on the server reaches the children list on the next resume
        TabsFixture.invite(cleo, me);
        // Pausing and resuming starts another download, which picks up the new invitation.
        c.pause().resume();
        TabsFixture.runServices();
        waitFor(() -> TabsFixture.text(root, "Cleo") != null);
        TextView badge = a.findViewById(R.id.badge);
        // The badge shows the count of pending invitations, here one.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void tabViewsMadeAgainLeaveTheOldOnesAlone() {
        TabsFixture.me("+4917000000111");
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.settle();
        ViewPager pager = a.findViewById(R.id.container);
        DataRepository repository = BasicApp.getInstance().getRepository();
        // the guards tab's lists and slots (page 0), the alarms tab's slots (page 1)
        List<RecyclerView> lists = TabsFixture.views(a.findViewById(R.id.viewPagerListOfGuards), RecyclerView.class);
        // Holds views of pages 0 and 1 taken now; the last slot is filled with page 2's list after
        // the switch.
        View[] old = {lists.get(0), lists.get(1), a.findViewById(R.id.imgGuards), a.findViewById(R.id.guardsGridView), null};

        // pages 0 and 1 lose their views while the guards change
        pager.setCurrentItem(3);
        TestSupport.settle();
        old[4] = a.findViewById(R.id.listRecent);
        Gson gson = new Gson();
        // The guard lists change while the old views are detached.
        repository.setGuardsFromServer(
                List.of(gson.fromJson("{token:g1,name:Ben,phone:'+4917000000112',status:0}", ServerGuardModel.class)),
                List.of(gson.fromJson("{token:c1,name:Eve,phone:'+4917000000113',status:0}", ServerGuardModel.class)));
        TestSupport.settle();
        // Records each old view's adapter after the change, as the reference for the final check.
        Object[] adapters = new Object[old.length];
        for (int i = 0; i < old.length; i++) {
            adapters[i] = adapter(old[i]);
        }
        // pages 0 and 1 come back, then page 2 after the recent alarms changed
        pager.setCurrentItem(0);
        TestSupport.settle();
        repository.setRecentAlarms(List.of(gson.fromJson("{token:a1,name:Anna,phone:'+4917000000111',lat:'0',"
                + "lon:'0',battery:'80',tm_started:1,tm_updated:1,tm_stopped:0,status:1,my_alarm:true}",
                ServerHistoryAlarmsModel.class)));
        TestSupport.settle();
        pager.setCurrentItem(2);
        TestSupport.settle();
        // Every old view still has the adapter recorded earlier, so the updates and view rebuilds
        // bound only to the new views.
        for (int i = 0; i < old.length; i++) {
            assertSame(adapters[i], adapter(old[i]));
        }
    }

    private static Object adapter(View v) {
        // RecyclerView and AdapterView do not share an adapter getter, so the view type picks the
        // call.
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : ((android.widget.AdapterView<?>) v).getAdapter();
    }

    @Test
    public void comingBackToTheTabsKeepsOneLocationSubscription() {
        TabsFixture.me("+4917000000121");
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Reads the activity's location observer field straight after setup.
        DisposableObserver<Location> first = c.get().disposableObserver;
        // After a full stop and restart, the first observer is disposed and the field holds a
        // different live observer, so only one subscription is active.
        c.pause().stop().restart().start().resume();
        assertTrue(first.isDisposed());
        assertFalse(c.get().disposableObserver.isDisposed());
    }
}

/*
 * Hosts the four main tabs in a ViewPager linked both ways to a TabLayout, and reacts to push
 * messages, location updates and alarm selections. On every start it subscribes to
 * SingleLocationService's location stream and requests a location, which is sent to the server
 * with the battery level. Every resume, and every non-zero push code, starts a guards download.
 * Push codes choose between an info dialog, switching to the guards tab with isFromChildren set,
 * or a dialog that fetches an alarm. Alarms fetched that way or picked from the recent list go
 * through onRecentAlarmInteraction, which warns first when the alarm stopped more than two hours
 * ago.
 */
package com.weldavel.weldavel.ui.tabs;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.model.alarms.ServerAlarmModel;
import com.weldavel.weldavel.model.gcm.PushMessage;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.services.GetGuardsIntentService;
import com.weldavel.weldavel.services.SendActivatedIntentService;
import com.weldavel.weldavel.services.SingleLocationService;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.alarms.AlarmModeActivity;
import com.weldavel.weldavel.ui.recent.RecentMapViewActivity;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmType;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmsListFragment;
import com.weldavel.weldavel.ui.tabs.guards.GuardTypeViewModel;
import com.weldavel.weldavel.ui.tabs.guards.GuardsTabFragment;
import com.weldavel.weldavel.ui.tabs.recent.RecentAlarmsFragment;
import com.weldavel.weldavel.ui.tabs.settings.SettingsFragment;

import io.reactivex.observers.DisposableObserver;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class MainTabActivity extends BaseActivity implements AlarmsListFragment.OnAlarmModeFragmentInteractionListener,
        RecentAlarmsFragment.OnRecentAlarmInteractionListener {
    private static final int BACK_FROM_ACTIVE_ALARM = 101;
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, compared with the elapsed time in
     * onRecentAlarmInteraction.
     */
    private static final int TWO_HOURS = 7_200_000;
    /**
     * Page indexes; they must stay within 0 to 3 to agree with getCount() and getItem().
     */
    private static final int tabGuardsPosition = 0;
    private static final int tabWeldaVelPosition = 1;
    private static final int tabRecentAlarmsPosition = 2;
    private static final int tabSettingsPosition = 3;
    DisposableObserver<Location> disposableObserver;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    GuardTypeViewModel guardTypeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        setTitle(getResources().getString(R.string.app_name));

        guardTypeViewModel = ViewModelProviders.of(this).get(GuardTypeViewModel.class);
        // Starts false; only push codes 1 and 4 set it to true, and the guards page is rebuilt
        // after that.
        guardTypeViewModel.isFromChildren = false;

        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // The two listeners keep pager and tabs in step: swiping updates the selected tab, and
        // tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // Push messages GCM
        mApplication.getRepository().getLiveDataLatestGCM().observe(this, message ->
                MainTabActivity.this.processGCMCodeChange(message));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, not only on create, so a location is requested each time the
        // activity becomes visible.
        registerActivated();
    }

    @Override
    public void onResume() {
        super.onResume();

        downloadGuards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposableObserver.dispose();
    }

    private void registerActivated() {
        // onStart runs again after the app comes back: the earlier subscription goes first.
        if (disposableObserver != null) {
            disposableObserver.dispose();
        }
        // subscribeWith returns the observer itself, which is kept so the next start or onDestroy
        // can dispose of it.
        disposableObserver = SingleLocationService.locationReceived.subscribeWith(new DisposableObserver<Location>() {
            @Override
            public void onNext(Location location) {
                MainTabActivity.this.sendActivatedToServer(location);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {}

            @Override
            public void onStart() {}
        });

        // The subscription is in place before the request is sent.
        SingleLocationService.startActionRequestLocation(this);
    }

    private void processGCMCodeChange(PushMessage message) {
        int code = message.mGCMCode;

        // Any code other than 0 refreshes the guards, including codes that have no case below.
        if (code!=0) {
            downloadGuards();
        }

        switch (code) {
            case 0:
                return;
            case 1:
            case 4:
                // The flag is set before notifyDataSetChanged so the rebuilt guards page sees the
                // new value.
                guardTypeViewModel.isFromChildren = true;
                mSectionsPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(tabGuardsPosition);
                showInfoAlertWithMessage(message.mMessage);
                break;
            case 2:
            case 5:
            case 3:
                showInfoAlertWithMessage(message.mMessage);
                break;
            case 10:
                // Code 10 carries an alarm token: Navigate fetches that alarm, while Cancel only
                // shows the recent alarms tab.
                showNavigateAlertWithMessage(message.mMessage, message.mToken);
                break;
            case 11:
                showInfoAlertWithMessage(message.mMessage);
                break;
        }
    }

    private void showInfoAlertWithMessage(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {});
        AlertDialog alert = builder.create();
        // The dialog is not cancelable, so it closes only through its button.
        alert.setCancelable(false);
        alert.show();
    }

    private void showNavigateAlertWithMessage(final String message, final String alarmToken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.navigate, (dialog, which) -> {
            mViewPager.setCurrentItem(tabRecentAlarmsPosition);
            processActiveAlarm(alarmToken);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) ->
                mViewPager.setCurrentItem(tabRecentAlarmsPosition));
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void processActiveAlarm(String token) {
        startActivityIndicator();

        // Fetches one alarm by token and passes the reply body, as a HistoryAlarmEntity, through
        // onRecentAlarmInteraction, so the two-hour check applies here too; each of the three
        // outcomes stops the indicator.
        mRetrofit.create(RestApi.class).getAlarm(
                mApplication.getRepository().getUserToken(),
                mApplication.getRepository().getDeviceToken(),
                token).enqueue(new BaseCallback<ServerAlarmModel>() {
            @Override
            public void onSuccess(Response<ServerAlarmModel> response) {
                MainTabActivity.this.stopActivityIndicator();
                ServerAlarmModel model = response.body();
                HistoryAlarmEntity entity = new HistoryAlarmEntity(model);
                MainTabActivity.this.onRecentAlarmInteraction(entity);
            }

            @Override
            public void onFailure(Response<ServerAlarmModel> response) {
                MainTabActivity.this.stopActivityIndicator();
            }

            @Override
            public void onFailure(Call<ServerAlarmModel> call, Throwable t) {
                MainTabActivity.this.stopActivityIndicator();
            }
        });
    }

    @Override
    public void onAlarmModeSelected(AlarmType type) {
        Intent i = new Intent(this, AlarmModeActivity.class);
        i.putExtra(AlarmModeActivity.ALARM_TYPE, type);
        startActivity(i);
    }

    @Override
    public void onRecentAlarmInteraction(HistoryAlarmEntity entity) {
        long currentTS = new Date().getTime();
        // getTmStopped is in seconds, hence × 1000 for milliseconds. An alarm that stopped 3 hours
        // ago gives 10,800,000 ms, over 7,200,000, so the warning dialog shows; one from 90
        // minutes ago (5,400,000 ms) opens the map directly.
        long alarmTS = new Date(entity.getTmStopped() * 1000L).getTime();
        long timeLapsed = currentTS - alarmTS;
        // The comparison is strict, so an alarm exactly two hours old still opens without the
        // warning.
        if (timeLapsed > TWO_HOURS){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.warning));
            builder.setMessage(getString(R.string.alarm_time_info));
            builder.setPositiveButton(R.string.navigate, (dialog, which) -> {
                mViewPager.setCurrentItem(tabRecentAlarmsPosition);
                openMapWithAlarm(entity);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) ->
                    mViewPager.setCurrentItem(tabRecentAlarmsPosition));
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
            return;
        }
        openMapWithAlarm(entity);
    }

    private void openMapWithAlarm(HistoryAlarmEntity entity) {
        // The alarm is stored in the repository before launch; the intent itself carries no
        // extras.
        mApplication.getRepository().setCurrentAlarm(entity);
        Intent i = new Intent(this, RecentMapViewActivity.class);
        startActivity(i);
    }

    private void downloadGuards() {
        String userToken = mApplication.getRepository().getUserToken();
        String deviceToken = mApplication.getRepository().getDeviceToken();
        // The application context is passed, so the service start does not hold a reference to
        // this activity.
        GetGuardsIntentService.startActionGetGuards(getApplicationContext(), userToken, deviceToken);
    }

    private void sendActivatedToServer(Location location) {
        // The battery level and the coordinates are all sent as strings, alongside the two tokens.
        SendActivatedIntentService.startActionSendActivated(this, mApplication.getRepository().getUserToken(),
                mApplication.getRepository().getDeviceToken(), String.valueOf(getBatteryLevel()),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    public void setupViewPager(int tabNumberToSelect) {
        mViewPager.setCurrentItem(tabNumberToSelect);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any index outside 0 to 3, gives a guards page.
            switch (position) {
                case tabWeldaVelPosition:
                    return new AlarmsListFragment();
                case tabRecentAlarmsPosition:
                    return new RecentAlarmsFragment();
                case tabGuardsPosition:
                    return GuardsTabFragment.newInstance(false);
                case tabSettingsPosition:
                    return new SettingsFragment();
                default:
                    return GuardsTabFragment.newInstance(false);
            }
        }

        @Override
        public int getCount() {
            // Must match the four position constants, which run from 0 to 3.
            return 4;
        }

        // notifyDataSetChanged makes the guards page again, so it reads isFromChildren anew
        @Override
        public int getItemPosition(Object object) {
            return object instanceof GuardsTabFragment ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}

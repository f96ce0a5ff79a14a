/*
 * Shows the alarm modes as a list under a grid of guard-status icons, and lets a mode open only
 * after several checks pass. The guard grid and the active-guard check both take their data from a
 * LiveData observer on the repository's guardian list, which onCreateView registers; until that
 * observer fires, the guard list is empty. Whether the list or the set-password panel is shown
 * depends on a stored passcode, which is checked again in onResume and when the password screen
 * returns. Tapping a mode requires an accepted guard and a premium status other than expired
 * before the host's listener receives the chosen AlarmType.
 */
package com.weldavel.weldavel.ui.tabs.alarms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.ui.settings.DisarmPasswordSettingsActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionBannerActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionOptionsActivity;
import com.weldavel.weldavel.ui.tabs.BaseTabFragment;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.tabs.guards.ContactsListActivity;
import com.weldavel.weldavel.ui.tabs.guards.GridViewAdapter;
import com.weldavel.weldavel.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment listing the available alarm modes together with the guards' status.
 */
public class AlarmsListFragment extends BaseTabFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * password screen apart from the contacts screen.
     */
    private static final int ACTIVITY_DISARM_PASSWORD = 100;
    private static final int ADD_GUARDS = 101;
    /**
     * Starts at 5 but is replaced in onCreateView from the maxGuards integer resource before the
     * observer builds the grid; because it is static, every instance shares the value.
     */
    private static int MAX_NUMBER_OF_GUARDS = 5;
    /**
     * Result codes returned by the password screen and compared with resultCode in place of
     * RESULT_OK; both codes lead to the same success message and the same visibility refresh.
     */
    public static final int OPERATION_GET_PASSWORD = 1002;
    public static final int OPERATION_SET_PASSWORD = 1001;


    private OnAlarmModeFragmentInteractionListener mListener;
    RecyclerView recyclerListView;
    AlarmModeRecyclerViewAdapter adapter;
    LinearLayout llSetPassword;


    /**
     * Set from the inflated view in onCreateView; setUserVisibleHint does nothing while it is
     * null, so a hint that arrives before the view exists is ignored.
     */
    Context context ;
    /**
     * Replaced as a whole by each observer update; isThereActiveGuards reads whichever list was
     * delivered last.
     */
    List<GuardianEntity> arrUserGuards = new ArrayList<>();
    /**
     * Rebuilt on each update to exactly MAX_NUMBER_OF_GUARDS drawable ids, one per guard slot.
     */
    List<Integer> arrGuardsStatusImages = new ArrayList<>();
    /**
     * True from the moment the tab becomes visible until it is hidden again, so the banner or the
     * guard prompt runs once per visit rather than on every hint.
     */
    private boolean isVisited = false;

    public AlarmsListFragment() {
    }


    @Override
    public void onResume() {

        super.onResume();

        // onResume runs after onCreateView, so the panel and the list views it toggles already
        // exist here.
        checkForDisarmPassword();



    }


    private void checkForActiveGuards() {
        // Fires once per visit, before the visit is marked; the guard list comes from the LiveData
        // observer, so before its first update it is empty and the dialog appears.
        if (!isThereActiveGuards() && !isVisited) {
            showAddGuardsDialog();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if(context!=null) {


            if (isVisibleToUser && !isVisited) {
                // The setter runs before getSubscribePopUp is read, so the check below sees
                // whatever value the setter just stored.
                Utils.setSubscribePopUp(context);
                // The banner replaces the guard check only when that value is 0 and the user is
                // not premium; in either case the visit is marked right afterwards.
                if(Utils.getSubscribePopUp(context)==0 && !isPremium()) {
                    Intent intent = new Intent(context, SubscriptionBannerActivity.class);
                    startActivity(intent);
                } else {
                    checkForActiveGuards();
                }
                isVisited = true;
            } else if(!isVisibleToUser ){
                isVisited = false;
            }
        }

    }



    // Premium status 1 and 2 are the paid subscription states
    private boolean isPremium() {
        return mApplication.getRepository().getPremiumStatus() == 1 ||
                mApplication.getRepository().getPremiumStatus() == 2;
    }




    /**
     * Offers to open the contact list; if that screen returns RESULT_OK, onActivityResult calls
     * the host's setupViewPager with 0, while Cancel or back only closes the dialog.
     */
    private void showAddGuardsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.guard_needed));
        builder.setMessage(getString(R.string.please_add_guards));

        builder.setPositiveButton(getString(R.string.ok), (DialogInterface dialogInt, int i) -> {
            Intent contactsActivity = new Intent(getActivity(), ContactsListActivity.class);
            startActivityForResult(contactsActivity, ADD_GUARDS);
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialogInt, i) -> {
        });

        builder.setCancelable(true);
        builder.show();

    }

    /**
     * Checks every guard instead of stopping at the first accepted one; an empty list, as before
     * the first observer update, returns false.
     */
    private boolean isThereActiveGuards() {
        boolean isThereActiveGuards = false;

        for (GuardianEntity guard : arrUserGuards) {
            if (guard.getGuardStatus() == GuardianEntity.statusAccepted) {
                isThereActiveGuards= true;
            }
        }

        return isThereActiveGuards;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_alarms_list, container, false);

        // Read before the observer is registered, so the grid and the info text use the value from
        // the resource.
        MAX_NUMBER_OF_GUARDS = getResources().getInteger(R.integer.maxGuards);

        GridView guardsGridView = view.findViewById(R.id.guardsGridView);
        TextView txtActiveGuardsInfo = view.findViewById(R.id.txtActiveGuardsInfo);

        Button btnSetPassword = view.findViewById(R.id.btnSetDisarmPassword);
        btnSetPassword.setOnClickListener((View v) -> {
            Intent intent = new Intent(getContext(), DisarmPasswordSettingsActivity.class);
            startActivityForResult(intent, ACTIVITY_DISARM_PASSWORD);
        });

        llSetPassword = view.findViewById(R.id.setPassword_ll);



        // Bound to the view's lifecycle owner, so updates stop when the view is destroyed and a
        // recreated view registers a new observer.
        BasicApp.getInstance().getRepository().getAllGuardians().observe(getViewLifecycleOwner(), arrUserGuards -> {
            if(arrUserGuards!=null) {
                this.arrUserGuards = arrUserGuards;
                // Every slot is first reset to guard_empty, then each guard overwrites the slot at
                // its own list index: with a maximum of 5 and guards [accepted, invited], the
                // icons become accepted, invited, empty, empty, empty. A guard with any other
                // status keeps the empty icon.
                arrGuardsStatusImages.clear();
                for (int j = 0; j < MAX_NUMBER_OF_GUARDS; j++) {
                    arrGuardsStatusImages.add(R.drawable.guard_empty);
                }

                for (int i = 0; i < arrUserGuards.size(); i++) {
                    GuardianEntity guard = arrUserGuards.get(i);

                    if (guard.getGuardStatus() == GuardianEntity.statusAccepted) {
                        arrGuardsStatusImages.set(i, R.drawable.guard_accepted);
                    }
                    if (guard.getGuardStatus() == GuardianEntity.statusInvited) {
                        arrGuardsStatusImages.set(i, R.drawable.guard_invited);
                    }
                }


                // A new GridViewAdapter is set on every update, with one column per slot so that
                // all slots sit in a single row.
                guardsGridView.setAdapter(new GridViewAdapter(getContext(), arrGuardsStatusImages));
                guardsGridView.setNumColumns(MAX_NUMBER_OF_GUARDS);
                guardsGridView.setGravity(Gravity.TOP);

                // The format arguments are the total number of guards, whatever their status, and
                // the maximum, not the number of accepted guards.
                txtActiveGuardsInfo.setText(getString(R.string.active_guards_info, arrUserGuards.size(), MAX_NUMBER_OF_GUARDS));
            }
        });





        // Only the parachute and touch modes are listed; each item carries the AlarmType that the
        // host receives when the item is selected.
        AlarmTypeListItem[] types = {new AlarmTypeListItem(getString(R.string.parachute_mode), getString(R.string.realease_headset_cable), getString(R.string.parachute_mode_info), R.drawable.parachute_alarm_icon, AlarmType.parachuteMode),
                new AlarmTypeListItem(getString(R.string.touch_mode), getString(R.string.double_tap_on_screen), getString(R.string.touch_mode_info),  R.drawable.touch_alarm_icon, AlarmType.touchMode)};

        context = view.getContext();
        recyclerListView = view.findViewById(R.id.listViewAlarms);
        recyclerListView.setLayoutManager(new LinearLayoutManager(context));
        recyclerListView.addItemDecoration(getDecor(context));

        // The application is passed in so the adapter can dim rows when the subscription has
        // expired.
        adapter = new AlarmModeRecyclerViewAdapter(Arrays.asList(types), new AlarmModeRecyclerViewAdapter.OnItemClicked() {
            @Override
            public void showInfoAlert(AlarmTypeListItem alarmType) {
                showAlarmModeInfo(alarmType);
            }

            @Override
            public void showAlertModeScreen(AlarmTypeListItem item) {

                // Guards are checked first, so a user without an accepted guard sees the
                // add-guards prompt even when the subscription has expired.
                if (isThereActiveGuards()) {
                    // Premium status 3: subscription expired
                    if (mApplication.getRepository().getPremiumStatus() == 3) {
                        showSubscribtionInfo();
                    } else {
                        showAlarmModeScreen(item.alarmType);
                    }
                } else {
                    showAddGuardsDialog();
                }

            }
        }, mApplication);
        recyclerListView.setAdapter(adapter);


        return view;
    }

    private void checkForDisarmPassword() {

        // A non-empty passcode hides the set-password panel and shows the list; otherwise the
        // panel takes the list's place, so no mode can be tapped until a passcode exists.
        if (!TextUtils.isEmpty(mApplication.getRepository().getPasscode())) {
            llSetPassword.setVisibility(View.GONE);
            recyclerListView.setVisibility(View.VISIBLE);
        } else {
            llSetPassword.setVisibility(View.VISIBLE);
            recyclerListView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_DISARM_PASSWORD) {
            if (resultCode == OPERATION_SET_PASSWORD) {

                showSnackBar(getString(R.string.password_set_success));
                checkForDisarmPassword();

            } else if (resultCode == OPERATION_GET_PASSWORD) {

                showSnackBar(getString(R.string.password_set_success));
                checkForDisarmPassword();

            }

        }

        // Requires the host to be a MainTabActivity, because the stored context is cast to that
        // class.
        if(requestCode == ADD_GUARDS && resultCode == Activity.RESULT_OK) {
            ((MainTabActivity)context).setupViewPager(0);
        }

    }


    /**
     * Shows the item's info text in a dialog whose OK button only closes it.
     */
    private void showAlarmModeInfo(AlarmTypeListItem alarmType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.alarm_information));
        builder.setMessage(alarmType.alarmInfo);

        builder.setPositiveButton(getString(R.string.ok), (dialog, i) -> {

        });
        builder.show();
    }



    /**
     * Opened only by a row tap while the status is expired; Upgrade opens the subscription options
     * and Cancel closes the dialog.
     */
    private void showSubscribtionInfo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.upgrade_premium));
        builder.setMessage(R.string.free_trial_expired);

        builder.setPositiveButton(getString(R.string.upgrade), (dialog, i) -> {
            Intent intent = new Intent(context, SubscriptionOptionsActivity.class);
            startActivity(intent);

        });
        builder.setNegativeButton(getString(R.string.cancel),(dialog,i) -> {

        });
        builder.show();
    }



    /**
     * Does nothing when no listener is attached, for example after onDetach or when the host does
     * not implement the interface.
     */
    public void showAlarmModeScreen(AlarmType alarmType) {
        if (mListener != null) {
            mListener.onAlarmModeSelected(alarmType);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // A host that does not implement the interface leaves mListener null, so mode
            // selections are silently dropped.
            if (context instanceof OnAlarmModeFragmentInteractionListener) {
                mListener = (OnAlarmModeFragmentInteractionListener) context;
            }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referring to the activity once it is detached.
        mListener = null;
    }



    private void setupExpiredView() {
    }

    /**
     * Implemented by the host activity to be notified when an alarm mode is selected.
     */
    public interface OnAlarmModeFragmentInteractionListener {
        void onAlarmModeSelected(AlarmType alarmType);
    }

    /**
     * Fixed description of one row; alarmInfo and alarmIconResource are package-visible for the
     * adapter, and the private alarmType is still readable by the enclosing fragment.
     */
    public static class AlarmTypeListItem {
        public final String alarmTitle;
        public final String alarmSubtitle;
        final String alarmInfo;
        final int alarmIconResource;
        private final AlarmType alarmType;

        AlarmTypeListItem(String title, String subtitle, String info, int iconResource, AlarmType alarmType) {
            this.alarmTitle = title;
            this.alarmSubtitle = subtitle;
            this.alarmInfo = info;
            this.alarmIconResource = iconResource;
            this.alarmType = alarmType;
        }
    }
}

package com.weldavel.weldavel.ui.tabs.guards;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.GuardsTabBinding;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.ui.tabs.BaseTabFragment;
import com.weldavel.weldavel.utils.ContactsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tab with two unswipeable pages, guards and children, switched by the segmented group; the chosen
 * page is kept in the activity-scoped GuardTypeViewModel so it survives leaving and returning to
 * this tab.
 */
public class GuardsTabFragment extends BaseTabFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Argument key written by newInstance; nothing in this class reads it back, the page choice
     * comes from the view model instead.
     */
    private static final String ARG_IS_FROM_CHILDREN = "is_from_children";
    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int CONTACTS_PERMISSIONS = 100;

    // maximum number of guards a user can add, read from resources in onCreateView
    private int MAX_NUMBER_OF_GUARDS = 5;
    private GuardsTabBinding mBinding;
    /**
     * Boxed Boolean so it can be logged with toString; it is assigned from the view model before
     * use, so it is never null when read.
     */
    private Boolean isFromChildren = false;
    List<Integer> arrGuardsStatusImages = new ArrayList<>();

    GuardTypeViewModel viewModel;

    /**
     * The flag is stored in the arguments bundle so it survives fragment recreation by the system.
     */
    public static GuardsTabFragment newInstance(Boolean isFromChildren) {
        GuardsTabFragment fragment = new GuardsTabFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FROM_CHILDREN, isFromChildren);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Using ViewModel to send between activities and fragments
        //info on top of which ViewPager (guards or children in fact) should be opened
        //isFromChildren by default is false and shows the first/primary ViewPager. Values can be checked in GuardTypeViewModel class
        viewModel = ViewModelProviders.of(getActivity()).get(GuardTypeViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_guards_list_tab, container, false);

        // Overrides the default of 5 before the observers run, so the grid size and the "x of y"
        // text use the resource value.
        MAX_NUMBER_OF_GUARDS = getResources().getInteger(R.integer.maxGuards);

        // Populate list with Guards and show correct guards/children info in header badge
        // Subscribe for updates to guards table in local storage
        BasicApp.getInstance().getRepository().getAllGuardians().observe(getViewLifecycleOwner(), listOfGuards -> {
            if(listOfGuards != null){
                // Cleared and rebuilt on every change, so the grid always has exactly
                // MAX_NUMBER_OF_GUARDS slots, e.g. 5 slots with 2 guards gives 2 status images and
                // 3 empty ones.
                arrGuardsStatusImages.clear();
                // Fill list with base image for empty item, same one for every slot
                for (int i=0; i<MAX_NUMBER_OF_GUARDS; i++) {
                    arrGuardsStatusImages.add(R.drawable.guard_empty);
                }
                //change image depending on guard status
                for (int i=0; i<listOfGuards.size(); i++) {
                    GuardianEntity currentGuard = listOfGuards.get(i);
                    if (currentGuard.getGuardStatus()==GuardianEntity.statusAccepted) {
                        arrGuardsStatusImages.set(i, R.drawable.guard_accepted);
                    }
                    if (currentGuard.getGuardStatus()==GuardianEntity.statusInvited) {
                        arrGuardsStatusImages.set(i, R.drawable.guard_invited);
                    }
                }

                //fill list with data
                mBinding.imgGuards.setAdapter(new GridViewAdapter(getContext(), arrGuardsStatusImages));
                // One column per slot keeps all slots on a single row.
                mBinding.imgGuards.setNumColumns(MAX_NUMBER_OF_GUARDS);
                mBinding.imgGuards.setGravity(Gravity.TOP);

                //Set info for how many guards user has
                mBinding.txtActiveGuardsInfo.setText(getString(R.string.active_guards_info, listOfGuards.size(), MAX_NUMBER_OF_GUARDS));
            }
        });

        mApplication.getRepository().getAllChildren().observe(getViewLifecycleOwner(), listOfChildren -> {
            //check how many invitations from child are there and show notification icon in header
            if(listOfChildren!=null) {
                List<GuardianEntity> listOfNewInvitations = new ArrayList<>();
                for (GuardianEntity child : listOfChildren) {
                    // Only children still in the invited state count as new invitations.
                    if (child.getGuardStatus()==GuardianEntity.statusInvited) {
                        listOfNewInvitations.add(child);
                    }
                }

                //if there are new invitations from child, show them in header info badge
                if(listOfNewInvitations.size()>0) {
                    mBinding.badge.setVisibility(View.VISIBLE);
                    mBinding.badge.setText(String.format(getString(R.string.digit_format), listOfNewInvitations.size()));
                } else {
                    // Hidden rather than cleared so it takes no space when the count drops to
                    // zero.
                    mBinding.badge.setVisibility(View.GONE);
                }
            }
        });

        setupGuardsTypeViewPager();
        setupGuardsTypeSegmentedGroup();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume, after onActivityCreated has set viewModel; the null check covers a
        // resume before that. Checking a button fires onCheckedChanged, which switches the page.
        checkIsFromChildren();
        // Runs on every resume, so the explanation dialog appears again each time until permission
        // is granted.
        requestContacts();
    }

    /**
     * Selects the page to show depending on isFromChildren from the view model.
     * If isFromChildren is false, the first ViewPager page (guards list) is shown,
     * otherwise the second one (children list).
     */
    private void checkIsFromChildren() {
        if(viewModel!=null) {
            isFromChildren = viewModel.isFromChildren;
            Log.d("isFrom", isFromChildren.toString());
            if (isFromChildren) {
                mBinding.btnYouProtect.setChecked(true);
            } else {
                mBinding.btnYourGuards.setChecked(true);
            }
        }
    }

    private void setupGuardsTypeViewPager(){
        GuardsSectionsPagerAdapter mGuardsSectionsPagerAdapter =
                new GuardsSectionsPagerAdapter(getChildFragmentManager());
        // Swiping is off so the page only changes through the segmented group and stays in step
        // with the checked button.
        mBinding.viewPagerListOfGuards.setPagingEnabled(false);
        mBinding.viewPagerListOfGuards.setAdapter(mGuardsSectionsPagerAdapter);
    }

    private void setupGuardsTypeSegmentedGroup(){
        // requireNonNull fails fast if called while detached; onCreateView is only called while
        // attached.
        mBinding.sgGuardsType.setTintColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.colorPrimary));
        mBinding.sgGuardsType.setOnCheckedChangeListener(this);
    }

    /**
     * FragmentPagerAdapter keeps both page fragments in the child fragment manager once created.
     */
    public class GuardsSectionsPagerAdapter extends FragmentPagerAdapter {

        public GuardsSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return new GuardListFragment();
                case 1:
                    return new ChildrenListFragment();
                // Unreachable while getCount returns 2; falls back to the guards page.
                default:
                    return new GuardListFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedBtnId) {
        // Writes the choice back to the shared view model so checkIsFromChildren restores it on
        // the next resume. Page indexes must match getItem: 0 guards, 1 children.
        switch(checkedBtnId) {
            case R.id.btnYouProtect:
                viewModel.isFromChildren = true;
                mBinding.viewPagerListOfGuards.setCurrentItem(1, true);
                mBinding.txtGuardsType.setText(R.string.you_protect);
                mBinding.imgGuardsType.setImageResource(R.drawable.you_protect);
                break;
            case R.id.btnYourGuards:
                viewModel.isFromChildren = false;
                mBinding.viewPagerListOfGuards.setCurrentItem(0, true);
                mBinding.txtGuardsType.setText(R.string.your_guards);
                mBinding.imgGuardsType.setImageResource(R.drawable.guard_icon);
                break;
        }
    }

    //request permission for and collect Contacts
    private void requestContacts() {
        // The application context is enough to check permission; the result is the same for any
        // context of the app.
        int permissionCheck = ContextCompat.checkSelfPermission(mApplication.getBaseContext(),
                Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissionDialog();
        } else {
            ContactsHelper.loadContacts(BasicApp.getInstance().getApplicationContext());
        }
    }

    public void requestPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.contacts);
        builder.setPositiveButton(R.string.request, (dialog, id) -> {
            requestContactsPermissions();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> {
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so the user has to pick a button; Cancel just closes it and the dialog
        // returns on the next resume.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void requestContactsPermissions() {
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        // Requested through the fragment, so the result reaches this fragment's override.
        requestPermissions(permissions, CONTACTS_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted; it is treated as not granted
        // and contacts are not loaded.
        if (requestCode == CONTACTS_PERMISSIONS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContactsHelper.loadContacts(BasicApp.getInstance().getApplicationContext());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

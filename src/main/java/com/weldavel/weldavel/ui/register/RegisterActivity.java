/*
 * Hosts the registration flow for users who are not logged in. RegisterViewModel emits
 * RegistrationStep values, and processNewRegistrationStep maps each one to a fragment in
 * fragment_container or to IntroActivity. The stored account, observed from the repository, is fed
 * into the model so that it can derive the current step. The permissions step ends in
 * requestPermissions; the result, whatever the user answered, marks permissions ready and switches
 * to MainActivity.
 */
package com.weldavel.weldavel.ui.register;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.MainActivity;
import com.weldavel.weldavel.ui.register.country.CountryListFragment;
import com.weldavel.weldavel.ui.register.intro.IntroActivity;
import com.weldavel.weldavel.viewmodel.RegisterViewModel;
import com.weldavel.weldavel.viewmodel.ViewModelUtils;

//Main activity when not logged in.
public class RegisterActivity extends BaseActivity
{


    private RegisterViewModel mModel;

    private static final int ALL_PERMISSIONS = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // A custom factory is needed because RegisterViewModel's constructor takes the
        // Application.
        mModel = ViewModelUtils.installModel(this, RegisterViewModel.class, new ViewModelProvider.Factory()
        {
            @NonNull
            @Override
            public RegisterViewModel create(@NonNull Class modelClass)
            {
                return new RegisterViewModel(RegisterActivity.this.getApplication());
            }
        });

        // Each state change the model publishes is routed to the matching screen.
        mModel.observeState(this, this::processNewRegistrationStep);


        mApplication.getRepository().getLiveDataAccount().observe(this, account -> {
            // Null is skipped, so while no account is stored the model keeps its own state.
            if (account != null) {
                mModel.updateStateFromAccount(account);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    private void processNewRegistrationStep(RegisterViewModel.RegistrationStep step)
    {
        // There is no default branch; a step not listed here leaves the current screen unchanged.
        switch (step)
        {
            case eScreenTerms:
                showTermsScreen();
                break;
            case eScreenPhone:
                showPhoneScreen();
                break;
            case eScreenCountryCode:
                showCountryCodeList();
                break;
            case eScreenConfirm:
                showEnterCodeScreen();
                break;
            case eScreenName:
                showEnterNameScreen();
                break;
            case eScreenIntro:
                // Intro is a separate activity started on top; this activity stays underneath.
                showIntroScreen();
                break;
            case eScreenPermissions:
                showPermissionsScreen();
                break;
        }


    }

    private void showTermsScreen()
    {
        setFragment(new TermsAndConditionsFragment(), TermsAndConditionsFragment.TAG);
    }

    private void showPhoneScreen()
    {
        setFragment(new RegisterEnterPhoneFragment(), RegisterEnterPhoneFragment.TAG);
    }

    private void showCountryCodeList()
    {
        setFragment(new CountryListFragment(), CountryListFragment.TAG);
    }

    private void showEnterCodeScreen()
    {
        setFragment(new RegisterEnterCodeFragment(), RegisterEnterCodeFragment.TAG);
    }

    public void showEnterNameScreen()
    {
        setFragment(new RegisterEnterNameFragment(), RegisterEnterNameFragment.TAG);
    }


    public void showIntroScreen()
    {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    public void showPermissionsScreen()
    {
        setFragment(new RegisterPermissionsFragment(), RegisterPermissionsFragment.TAG);
    }

    protected void setFragment(BaseRegisterFragment registerFragment, String tag)
    {
        // the first fragment is added, later ones replace it
        boolean isFirstFragment = false;
        FragmentManager manager = getSupportFragmentManager();
        // An empty back stack means nothing has been shown yet, so the first fragment is added.
        if (manager.getBackStackEntryCount() == 0)
        {
            isFirstFragment = true;
        }

        FragmentTransaction trans = manager.beginTransaction();
        if (isFirstFragment)
        {
            // Every transaction goes on the back stack, so the count is above zero after the first
            // screen; onBackPressed finishes the activity instead of popping the stack.
            trans.add(R.id.fragment_container, registerFragment, tag)
                    .addToBackStack(tag);
        }
        else
        {
            trans.replace(R.id.fragment_container, registerFragment, tag)
                    .addToBackStack(tag);
        }
        trans.commit();
    }

    private void showTabsScreen()
    {
        // Permissions are marked ready before MainActivity starts, and finish removes registration
        // from the task.
        mApplication.getRepository().setAccountPermissionsReady();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    public void requestPermissions()
    {
        // Both permissions are asked for in one prompt, under a single request code.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                ALL_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == ALL_PERMISSIONS)
        {
            // Moves on whatever grantResults hold, so denying either permission still leads to the
            // main screen.
            showTabsScreen();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}

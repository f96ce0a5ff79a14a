/*
 * Tracks which registration screen to show as a LiveData step. The first step is derived from the
 * stored account, and UI events then advance it: the country-code screen opens and returns to the
 * phone screen, and phone registration moves to confirmation and keeps the token. A confirmed code
 * moves to the name screen. Observers registered with a lifecycle owner see each step change.
 */
package com.weldavel.weldavel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldavel.weldavel.db.entity.AccountEntity;
import com.weldavel.weldavel.net.register.ConfirmResponse;

/**
 * Provides the steps of user registration
 * <ul>
 *     <li>terms of service screen</li>
 *     <li>phone number</li>
 *     <li>possible screen for selection of country code</li>
 *     <li>confirmation with system code</li>
 *     <li>selection of name</li>
 *     <li>possible intro of system</li>
 *     <li>possible intro of permissions</li>
 * </ul>
 */

public class RegisterViewModel extends AndroidViewModel {
    private static final String TAG = "RegisterViewModel";


    /**
     * eScreenInvalid marks an account matching no known wait state, and eScreenFinished marks a
     * logged-in account.
     */
    public enum RegistrationStep {
        eScreenInvalid,
        eScreenTerms,
        eScreenPhone,
        eScreenCountryCode,
        eScreenConfirm,
        eScreenName,
        eScreenIntro,
        eScreenPermissions,
        eScreenFinished,
    }

    /**
     * Holds no value until updateStateFromAccount or another step method runs, so observers get
     * nothing before that.
     */
    private MutableLiveData<RegistrationStep> mRegistrationState = new MutableLiveData<>();
    /**
     * Empty until phoneRegisterDone stores the token returned by phone registration.
     */
    private String mConfirmationToken = "";

    /**
     * @param application the application this view model belongs to
     */
    public RegisterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Start up state update
     *
     * @param account account whose state defines the registration step
     */
    public void updateStateFromAccount(@NonNull AccountEntity account) {
        // Checks run in order and the first match wins, so an account waiting for both terms and a
        // name gets eScreenTerms.
        RegistrationStep registrationStep = RegistrationStep.eScreenInvalid;

        if (account.waitForTerms()) {
            registrationStep = RegistrationStep.eScreenTerms;
        } else if (account.waitForRegistration()) {
            registrationStep = RegistrationStep.eScreenPhone;
        } else if (account.waitForName()) {
            registrationStep = RegistrationStep.eScreenName;
        } else if (account.waitForIntro()) {
            registrationStep = RegistrationStep.eScreenIntro;
        } else if (account.waitForPermissions()) {
            registrationStep = RegistrationStep.eScreenPermissions;
        } else if (account.isLoggedIn()) {
            registrationStep = RegistrationStep.eScreenFinished;
        } else {
            // The step stays eScreenInvalid and is still published.
            Log.d(TAG,"Invalid registration step!");
        }

        mRegistrationState.setValue(registrationStep);
    }

    public void observeState(LifecycleOwner owner, final Observer<RegistrationStep> observer) {
        mRegistrationState.observe(owner,observer);
    }

    public void openCountryCodeScreen() {
        mRegistrationState.setValue(RegistrationStep.eScreenCountryCode);
    };

    public void closeCountryCodeScreen() {
        mRegistrationState.setValue(RegistrationStep.eScreenPhone);
    }

    public void phoneRegisterDone(String confirmationToken) {
        // The token is stored before the step changes, so an observer reacting to eScreenConfirm
        // can already read it through getConfirmationToken.
        mConfirmationToken = confirmationToken;
        mRegistrationState.setValue(RegistrationStep.eScreenConfirm);
    }

    public void confirmCodeDone(ConfirmResponse response) {
        if(response.getIsNew()==1) {
            mRegistrationState.setValue(RegistrationStep.eScreenName);
        } else {
            mRegistrationState.setValue(RegistrationStep.eScreenName);
        }
    }

    public String getConfirmationToken() {
        return mConfirmationToken;
    }
}

/*
 * Account preference screen built from R.xml.pref_account with name, change-number, logout and
 * delete entries. Clicking the name entry attaches a TextWatcher that checks each edit and sets
 * isValidName; when the dialog value is accepted while online, a valid name that differs from
 * userName is written to the repository as the pending change. The same change-name LiveData,
 * observed here, updates the entry's summary and is also observed by AccountSettingsActivity,
 * which sends it to the server. Logout and delete open confirm dialogs and forward to the host
 * activity.
 */
package com.weldavel.weldavel.ui.settings;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.recent.RecentMapViewActivity;
import com.weldavel.weldavel.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainPreferenceFragment extends PreferenceFragment {
    EditTextPreference preferenceName;
    /**
     * Last name known here, loaded from the repository in onCreate; an accepted value equal to it
     * is not sent again.
     */
    String userName = "";
    /**
     * Set by the watcher on each edit and reset after use, so accepting the dialog without fresh
     * valid input sends nothing.
     */
    boolean isValidName = false;
    /**
     * Kept as a field so removeObserver in onDestroy receives the same instance that was
     * registered.
     */
    private final Observer<String> changeNameObserver = this::processChangeName;
    /**
     * The watcher added on the latest click, kept so the next click can remove it.
     */
    private TextWatcher nameWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ACCOUNT_NAME_KEY = getString(R.string.pref_account_name);
        String CHANGE_ACCOUNT_NUMBER_KEY = getString(R.string.pref_change_number);
        String LOGOUT_ACCOUNT_KEY = getString(R.string.pref_logout);
        String DELETE_ACCOUNT_KEY = getString(R.string.pref_delete_account);
        addPreferencesFromResource(R.xml.pref_account);
        // observeForever outlives the fragment, so onDestroy removes the observer again.
        BasicApp.getInstance().getRepository().getChangeNameLiveData().observeForever(changeNameObserver);
        userName = BasicApp.getInstance().getRepository().getUserName();
        preferenceName = (EditTextPreference) findPreference(ACCOUNT_NAME_KEY);
        // The repository name is used only when the preference has no summary yet.
        if (preferenceName.getSummary() == null) {
            preferenceName.setSummary(userName);
        }
        // Returning true lets the preference accept and store the value even when no change is
        // requested.
        preferenceName.setOnPreferenceChangeListener((preference, newValue) -> {
            if (Utils.isDataConnectionAvailable(getActivity())) {
                String newName = newValue.toString();
                if (!newName.equals(userName) && isValidName) {
                    userName = newName;
                    BasicApp.getInstance().getRepository().setNewChangeName(newName);
                    // Cleared so a later accept requires new valid input before another change is
                    // made.
                    isValidName = false;
                }
            }
            return true;
        });
        preferenceName.setOnPreferenceClickListener(preference -> {

            // A new watcher is added on every click; the one of the click before is removed first,
            // so the reused EditText keeps one.
            preferenceName.getEditText().removeTextChangedListener(nameWatcher);
            nameWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newName = preferenceName.getEditText().getText().toString();
                    // A name is accepted only if it has none of these characters, digits included:
                    // "Anna Lee" passes while "Anna1" and "a_b" fail.
                    String regexStr = "^[^<>{}\"/|;:.,~!?@#$%^=&*\\]\\\\()\\[¿§«»ω⊙¤°℃℉€¥£¢¡®©0-9_+]*$";

                    Pattern pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(newName);
                    isValidName = matcher.matches();
                    // Empty text fails with the special-character message; a single character such
                    // as "A" fails the length check, while "Al" passes.
                    if (!isValidName || newName.isEmpty()) {
                        preferenceName.getEditText().setError(getString(R.string.no_special_charecters_allowed));
                        isValidName = false;
                    } else if (newName.length() <= 1) {
                        preferenceName.getEditText().setError(getString(R.string.name_length_info));
                        isValidName = false;
                    } else {
                        preferenceName.getEditText().setError(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            };
            preferenceName.getEditText().addTextChangedListener(nameWatcher);
            // Returning false leaves the click to the default handling, so the edit dialog still
            // opens.
            return false;
        });
        Preference changeAccountNumberPref = findPreference(CHANGE_ACCOUNT_NUMBER_KEY);
        changeAccountNumberPref.setOnPreferenceClickListener(preference -> {
            startChangeNumberActivity();
            return false;
        });
        Preference logoutAccountPref = findPreference(LOGOUT_ACCOUNT_KEY);
        logoutAccountPref.setOnPreferenceClickListener(preference -> {
            openLogoutAccountDialog();
            return false;
        });
        Preference deleteAccountPref = findPreference(DELETE_ACCOUNT_KEY);
        deleteAccountPref.setOnPreferenceClickListener(preference -> {
            openDeleteAccountDialog();
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasicApp.getInstance().getRepository().getChangeNameLiveData().removeObserver(changeNameObserver);
    }

    /**
     * Null values are ignored; any other name becomes the entry's summary.
     */
    private void processChangeName(String name) {
        if (name == null) return;
        preferenceName.setSummary(name);
    }

    private void openLogoutAccountDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.logout_account));
        alertDialogBuilder.setMessage(R.string.logout_account_info);
        alertDialogBuilder.setPositiveButton(R.string.logout, (dialog, which) -> doLogoutAccount());
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // change textColor to red
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.RED);
    }

    private void openDeleteAccountDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.delete_account));
        alertDialogBuilder.setMessage(R.string.delete_account_info);
        alertDialogBuilder.setPositiveButton(R.string.delete, (dialog, which) -> doDeleteAccount());
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // change textColor to red
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.RED);
    }

    private void startChangeNumberActivity() {
        // Opens RecentMapViewActivity with no extras.
        startActivity(new Intent(getActivity(), RecentMapViewActivity.class));
    }

    private void doLogoutAccount() {
        // Forwards only when hosted by AccountSettingsActivity; under any other host the confirm
        // does nothing.
        if (getActivity() instanceof AccountSettingsActivity){
            ((AccountSettingsActivity) getActivity()).doLogoutAccount();
        }
    }

    private void doDeleteAccount() {
        // Same check as doLogoutAccount, forwarding to the host's delete request.
        if (getActivity() instanceof AccountSettingsActivity){
            ((AccountSettingsActivity) getActivity()).doDeleteAccount();
        }
    }
}

/*
 * Shows the app's preference screen from R.xml.pref_settings and routes taps on known preference
 * keys to settings activities or help pages. The subscription preference is looked up once in
 * onCreatePreferences, then retitled on each onResume from the repository's premium status, and
 * that same flag decides whether tapping it opens the subscription options. Results come back
 * through onActivityResult, where only the disarm-password request leads to a snackbar.
 */
package com.weldavel.weldavel.ui.tabs.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.settings.AccountSettingsActivity;
import com.weldavel.weldavel.ui.settings.DisarmPasswordSettingsActivity;
import com.weldavel.weldavel.ui.subscription.SubscriptionOptionsActivity;
import com.weldavel.weldavel.ui.tabs.alarms.AlarmsListFragment;
import com.weldavel.weldavel.utils.Utils;

public class SettingsFragmentList extends PreferenceFragmentCompat {

    private final static String TAG = "SettingsFragmentList";
    PreferenceManager preferenceManager;
    private Preference preferenceSubscription;
    /**
     * Request codes that tell returning activities apart; only ACTIVITY_DISARM_PASSWORD is acted
     * on in onActivityResult.
     */
    private static final int ACTIVITY_DISARM_PASSWORD = 100;
    private static final int ACTIVITY_SUBSCRIPTIONS = 101;
    /**
     * Recomputed in onResume, so it reflects the status after returning from the subscription
     * screen.
     */
    boolean isSubscribed = false;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_settings);

        preferenceManager = getPreferenceManager();
        String key = getString(R.string.pref_key_subscriptions);
        preferenceSubscription = findPreference(key);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A premium status of 1 or 2 counts as subscribed; any other value, such as 0, does not.
        isSubscribed = BasicApp.getInstance().getRepository().getPremiumStatus() == 1 || BasicApp.getInstance().getRepository().getPremiumStatus() == 2;

        if (isSubscribed)
            preferenceSubscription.setTitle(getString(R.string.premium));
        else
            preferenceSubscription.setTitle(getString(R.string.upgrade_premium));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // Keys are matched case-insensitively against string resources; a key matching none of
        // them does nothing.
        if (preference.getKey().equalsIgnoreCase(getString(R.string.pref_key_disarm_password)))
            startActivityForResult(new Intent(getActivity(), DisarmPasswordSettingsActivity.class), ACTIVITY_DISARM_PASSWORD);
        else if (preference.getKey().equalsIgnoreCase(getString(R.string.pref_key_account)))
            startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
        else if (preference.getKey().equalsIgnoreCase(getString(R.string.pref_key_subscriptions))) {
            if (!isSubscribed) // allow only if not subscribed
                startActivityForResult(new Intent(getActivity(), SubscriptionOptionsActivity.class), ACTIVITY_SUBSCRIPTIONS);
        } else if (preference.getKey().equalsIgnoreCase(getString(R.string.pref_key_help)))
            Utils.openURL(getContext(), getString(R.string.faq_link), getString(R.string.faq));
        else if (preference.getKey().equalsIgnoreCase(getString(R.string.pref_key_privacy)))
            Utils.openURL(getContext(), getString(R.string.privacy_policy_link), getString(R.string.privacy_policy));

        // False in every branch, so the click is reported to the preference framework as not
        // consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_DISARM_PASSWORD && resultCode == AlarmsListFragment.OPERATION_SET_PASSWORD)
            showSnackBarWithView(getView(), getString(R.string.password_set_success));
    }

    public void showSnackBarWithView(View view, String text) {
        // getView() can be null when the fragment's view is not yet created or already destroyed,
        // and the snackbar is then skipped.
        if (view != null) {
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
        }
    }
}

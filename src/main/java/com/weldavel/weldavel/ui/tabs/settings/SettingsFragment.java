/*
 * Hosts the settings tab: inflates a layout holding a container view and, on each view creation,
 * puts a fresh SettingsFragmentList into R.id.fragment_container through the child fragment
 * manager, so the list's lifecycle follows this tab fragment.
 */
package com.weldavel.weldavel.ui.tabs.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.tabs.BaseTabFragment;

public class SettingsFragment extends BaseTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        loadInitialFragment();

        return v;
    }

    private void loadInitialFragment() {
        SettingsFragmentList spFragment = new SettingsFragmentList();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace rather than add, so repeated onCreateView calls swap the previous list out
        // instead of stacking copies in the container.
        fragmentTransaction.replace(R.id.fragment_container, spFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}

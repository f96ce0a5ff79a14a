package com.weldavel.weldavel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.ui.register.RegisterActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;

/**
 * Launcher: a logged-in account goes to the main tabs, any other state to registration.
 */
public class MainActivity extends BaseActivity {

    /**
     * Stays true for the activity's life once set. Later account emissions, such as a write after
     * login, are ignored.
     */
    private boolean mRouted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BasicApp.getInstance().getRepository().getLiveDataAccount().observe(this, account -> {
            // Only the first account state decides; the activity finishes right after.
            if (mRouted) return;
            mRouted = true;
            // With no stored account (null), as on a new install, the user goes to registration.
            boolean loggedIn = account != null && account.isLoggedIn();
            startActivity(new Intent(this, loggedIn ? MainTabActivity.class : RegisterActivity.class));
            finish();
        });
    }
}

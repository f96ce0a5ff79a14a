/*
 * Shows an upgrade banner whose title, message and button label depend on the stored premium
 * status, and offers two exits: closing, or going on to the subscription options screen. onCreate
 * looks up the four views before filling in text and wiring clicks, because both steps use those
 * fields.
 */
package com.weldavel.weldavel.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.utils.Utils;

public class SubscriptionBannerActivity extends BaseActivity {
    private Button btnCloseSubscriptionView = null;
    private TextView txtSubscriptionTitle = null;
    private TextView txtSubscriptionInfo = null;
    private Button btnOpenSubscriptionOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_banner);

        btnCloseSubscriptionView = findViewById(R.id.btnCloseSubscriptionView);
        txtSubscriptionTitle = findViewById(R.id.txtSubscriptionTitle);
        txtSubscriptionInfo = findViewById(R.id.txtSubscriptionInfo);
        btnOpenSubscriptionOptions = findViewById(R.id.btnOpenSubscriptionOptions);

        setupSubscriptionTextInformation();
        setupActions();

        hideKeyboard();
    }

    private void setupSubscriptionTextInformation() {
        // Any status other than 0 or 3 matches no case below, so no text is set and the layout's
        // own text stays.
        int status = mApplication.getRepository().getPremiumStatus();

        // 0: no subscription yet (trial), 3: expired
        switch (status) {
            case 0:
                setupTrialView();
                break;
            case 3:
                setupExpiredView();
                break;
        }
    }

    private void setupExpiredView() {
        txtSubscriptionTitle.setText(R.string.upgrade_premium);
        txtSubscriptionInfo.setText(R.string.free_trial_expired);
        btnOpenSubscriptionOptions.setText(R.string.upgrade);
    }

    private void setupTrialView() {
        int trialDaysLeft = Utils.getTrialDaysLeft(this);

        // A trial with zero or negative days left is shown exactly like an expired one, so the
        // expiry date is only formatted for a positive count.
        if (trialDaysLeft<=0) {
            setupExpiredView();
            return;
        }

        txtSubscriptionTitle.setText(R.string.upgrade_premium);
        // The remaining day count goes to getTrialExpireDate, whose result is placed into the
        // free_trial_until string.
        String date = Utils.getTrialExpireDate(this, trialDaysLeft);
        txtSubscriptionInfo.setText(getString(R.string.free_trial_until, date));
        btnOpenSubscriptionOptions.setText(R.string.upgrade);
    }

    private void setupActions() {
        btnCloseSubscriptionView.setOnClickListener(v -> {
            finish();
        });

        btnOpenSubscriptionOptions.setOnClickListener(v -> {
            // The banner finishes right after launching the options screen, so Back from there
            // does not return to it.
            startActivity(new Intent(this, SubscriptionOptionsActivity.class));
            finish();
        });
    }
}

/*
 * Checks the subscription banner's trial text and buttons, and the options screen's prices and
 * purchase handling. banner() moves the stored registration time back by a number of seconds
 * before building the activity, so the trial text is derived from that time. options() routes the
 * billing bind intent to a BillingStandIn and waits until prices appear. buy() taps the yearly
 * button, waits for the new purchase request and answers it through onActivityResult, so each test
 * controls the purchase outcome.
 */
package com.weldavel.weldavel.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.device.BillingStandIn;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * One day in seconds, matching the second-based registration timestamp set below.
     */
    private static final long DAY = 24 * 3600;
    private final Application app = RuntimeEnvironment.getApplication();

    private SubscriptionBannerActivity banner(long registeredDaysAgo) {
        // Converts the current time to seconds and casts it to int before subtracting the offset,
        // because the stored timestamp is an int of seconds.
        Utils.setRegistrationTimestamp(app, (int) (System.currentTimeMillis() / 1000 - registeredDaysAgo));
        return Robolectric.buildActivity(SubscriptionBannerActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerShowsTrialDaysLeftAndOpensOptions() {
        TestSupport.loggedIn("+4916310000501", "Anna");
        // Registered 4 days ago; the expected info passes 10 to getTrialExpireDate, which fits the
        // 14-day boundary the next test uses: 14 − 4 = 10.
        SubscriptionBannerActivity banner = banner(4 * DAY);

        assertEquals("Upgrade to premium", text(banner, R.id.txtSubscriptionTitle));
        assertEquals(banner.getString(R.string.free_trial_until, Utils.getTrialExpireDate(banner, 10)),
                text(banner, R.id.txtSubscriptionInfo));
        // The options button starts the options activity and finishes the banner.
        banner.findViewById(R.id.btnOpenSubscriptionOptions).performClick();
        assertEquals(SubscriptionOptionsActivity.class.getName(),
                shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
        assertTrue(banner.isFinishing());
        // A second banner is built because the first one is already finishing, so its close button
        // can be checked on its own.
        SubscriptionBannerActivity closed = banner(4 * DAY);
        closed.findViewById(R.id.btnCloseSubscriptionView).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void bannerShowsExpiredWithNoTrialDaysLeftOrStatusExpired() {
        TestSupport.loggedIn("+4916310000511", "Anna");
        String expired = app.getString(R.string.free_trial_expired);
        // 14 days plus 60 s puts registration just past the trial boundary, so the expired text is
        // shown.
        assertEquals(expired, text(banner(14 * DAY + 60), R.id.txtSubscriptionInfo));
        // With premium status 3 stored, the expired text appears even though registration was only
        // one day ago.
        BasicApp.getInstance().getRepository().setPremiumStatus(3);
        assertEquals(expired, text(banner(DAY), R.id.txtSubscriptionInfo));
    }

    /** Options with Google Play's billing stand-in bound; the prices have arrived. */
    private SubscriptionOptionsActivity options() throws Exception {
        // Makes Robolectric answer bindService for this Play billing intent with the given
        // component and service object, so the activity's billing connection reaches a
        // BillingStandIn.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new BillingStandIn(app));
        SubscriptionOptionsActivity options = Robolectric.buildActivity(SubscriptionOptionsActivity.class).setup().get();
        // The yearly button shows "---" until prices arrive, so the screen is returned only after
        // its text changes.
        TestSupport.waitFor(() -> !"---".equals(text(options, R.id.btnOneYearSubscription)));
        return options;
    }

    /** Taps the button and answers the Play purchase screen it opens with resultCode and data. */
    private void buy(SubscriptionOptionsActivity options, int resultCode, Intent data) {
        // Keeps the previous request so the wait below detects a new one, even if an earlier buy
        // already left a request behind.
        ShadowActivity.IntentSenderRequest before = shadowOf(options).getLastIntentSenderRequest();
        options.findViewById(R.id.btnOneYearSubscription).performClick();
        // Compares by reference, so any newly recorded request ends the wait.
        TestSupport.waitFor(() -> shadowOf(options).getLastIntentSenderRequest() != before);
        // Answers with the request code the activity used, so its result handler treats this as
        // the reply to its own purchase request.
        shadowOf(options).callOnActivityResult(shadowOf(options).getLastIntentSenderRequest().requestCode,
                resultCode, data);
        TestSupport.settle();
    }

    @Test
    public void optionsShowPricesAndTapOpensPlayPurchase() throws Exception {
        TestSupport.loggedIn("+4916310000521", "Anna");
        SubscriptionOptionsActivity options = options();

        // The button labels combine the price delivered by the billing service with its period.
        assertEquals("\u20ac1.99 per month", text(options, R.id.btnOneMonthSubscription));
        assertEquals("\u20ac19.99 per year", text(options, R.id.btnOneYearSubscription));
        options.findViewById(R.id.btnOneMonthSubscription).performClick();
        // Tapping the monthly option also sends a purchase request.
        TestSupport.waitFor(() -> shadowOf(options).getLastIntentSenderRequest() != null);
    }

    @Test
    public void unpaidPurchaseLeavesStatusAsItWas() throws Exception {
        ApiServer.Account me = TestSupport.loggedIn("+4916310000531", "Anna");
        SubscriptionOptionsActivity options = options();

        // A cancelled purchase with RESPONSE_CODE 1 leaves premium status at 0.
        buy(options, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(0, BasicApp.getInstance().getRepository().getPremiumStatus());
        // Purchase data for the yearly product, sent with the signature text "not-signed", which
        // does not match the data.
        String unsigned = "{\"orderId\":\"GPA.0000\",\"packageName\":\"" + app.getPackageName()
                + "\",\"productId\":\"de.miimedia.weldavel.ayear\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\"}";
        buy(options, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", unsigned).putExtra("INAPP_DATA_SIGNATURE", "not-signed"));
        // Even with RESULT_OK and RESPONSE_CODE 0, the purchase changes neither the stored status
        // nor the server's purchased flag, and the screen stays open.
        assertEquals(0, BasicApp.getInstance().getRepository().getPremiumStatus());
        assertFalse(me.purchased);
        assertFalse(options.isFinishing());
    }
}

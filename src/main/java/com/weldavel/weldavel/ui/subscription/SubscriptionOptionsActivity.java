/*
 * Lets the user buy one of two subscriptions through the Checkout billing library and reports a
 * completed purchase to the app server. onCreate shows placeholder labels. downloadSKU then starts
 * the checkout, registers the purchase flow and loads an inventory of both subscription SKUs plus
 * all existing purchases. InventoryCallback stores the SKU details, fills in prices and, if any
 * purchase is found, asks the user to confirm and marks the account premium. A button tap records
 * the period in months and starts a purchase, and PurchaseListener turns a success into a
 * PmiiPurchase that is sent to the server, whose reply sets the stored premium status.
 */
package com.weldavel.weldavel.ui.subscription;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.SubscriptionOptionsBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmPurchase;
import com.weldavel.weldavel.ui.BaseActivity;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionOptionsActivity extends BaseActivity {
    private static final String TAG = "SubscriptionOptionsAct";
    /**
     * Tied to this activity when it is constructed; start() in downloadSKU and stop() in onDestroy
     * bracket its use, and onActivityResult forwards billing results to it.
     */
    private final ActivityCheckout mCheckout = Checkout.forActivity(this, BasicApp.getInstance().getBilling());
    private SubscriptionOptionsBinding binding;

    private Inventory mInventory;

    private static final String ONE_MONTH_ID =  "de.miimedia.weldavel.amonth";
    private static final String ONE_YEAR_ID = "de.miimedia.weldavel.ayear";

    private Sku oneMonthDetails = null;
    private Sku oneYearDetails = null;
    /**
     * Months of the subscription last chosen, 1 or 12, set by a button just before purchaseFor and
     * read back by PurchaseListener on success; it stays 0 until a button is tapped.
     */
    private int period = 0;

    /**
     * Holder for the three values sent to the server; sendPurchaseToServer sends period as its
     * decimal string, so 12 becomes "12".
     */
    private class PmiiPurchase {
        public int period = 0;
        public String expire = "";
        public String transaction = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this,
                R.layout.activity_subscription_options);

        binding.buttonClose.setOnClickListener(v -> SubscriptionOptionsActivity.this.finish());

        setupButtons();

        binding.txtTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        downloadSKU();
        logTimePassedEvent();
    }

    private void setupButtons() {
        // The dashes stay as the label until applyPrices replaces them with the loaded prices.
        binding.btnOneMonthSubscription.setText("---");
        binding.btnOneMonthSubscription.setOnClickListener(v -> {
            SubscriptionOptionsActivity.this.period = 1;
            purchaseFor(ONE_MONTH_ID);
        });

        binding.btnOneYearSubscription.setText("---");
        binding.btnOneYearSubscription.setOnClickListener(v -> {
            SubscriptionOptionsActivity.this.period = 12;
            purchaseFor(ONE_YEAR_ID);
        });
    }

    private void purchaseFor(final String sku) {
        startActivityIndicator();

        // whenReady defers the request until billing is connected; the result reaches the
        // PurchaseListener registered in downloadSKU through getPurchaseFlow().
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                // The null argument is the developer payload, so no extra data goes with the
                // purchase.
                requests.purchase(ProductTypes.SUBSCRIPTION, sku, null, mCheckout.getPurchaseFlow());
            }
        });
    }

    private void downloadSKU() {
        startActivityIndicator();

        // The checkout is started and its purchase flow created here, before any purchase, because
        // purchaseFor relies on getPurchaseFlow().
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());

        mInventory = mCheckout.makeInventory();
        // One request asks for every purchase and for both subscription SKUs; the answer arrives
        // in InventoryCallback.onLoaded.
        mInventory.load(Inventory.Request.create()
                        .loadAllPurchases()
                        .loadSkus(ProductTypes.SUBSCRIPTION, ONE_MONTH_ID)
                        .loadSkus(ProductTypes.SUBSCRIPTION, ONE_YEAR_ID),
                new InventoryCallback());

    }

    private void applyPrices() {
        // Ends the indicator started in downloadSKU.
        stopActivityIndicator();

        String oneMonthPrice = oneMonthDetails.price;
        String oneYearPrice = oneYearDetails.price;

        // The empty third argument is placed into the string resource's second format slot.
        binding.btnOneMonthSubscription.setText(getString(R.string.price_per_month, oneMonthPrice, ""));
        binding.btnOneYearSubscription.setText(getString(R.string.price_per_year, oneYearPrice, ""));
    }

    @Override
    protected void onDestroy() {
        // The checkout is stopped before the base class tears the activity down.
        mCheckout.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing screen results come back here and are passed on to the checkout so the purchase
        // flow can finish and call PurchaseListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    private void sendPurchaseToServer(PmiiPurchase purchase) {
        String userToken = mApplication.getRepository().getUserToken();
        String deviceToken = mApplication.getRepository().getDeviceToken();
        String period = String.valueOf(purchase.period);
        String expire = purchase.expire;
        String transaction = purchase.transaction;

        // The purchase is sent with the user and device tokens; only a successful reply changes
        // state, by copying the server's premium value into the repository.
        mRetrofit.create(RestApi.class).addPurchase(userToken, deviceToken, period, expire, transaction).enqueue(new BaseCallback<ServerConfirmPurchase>() {
            @Override
            public void onSuccess(Response<ServerConfirmPurchase> response) {
                ServerConfirmPurchase body = response.body();
                mApplication.getRepository().setPremiumStatus(body.getPremium());
            }

            @Override
            public void onFailure(Call<ServerConfirmPurchase> call, Throwable t) {

            }

            @Override
            public void onFailure(Response<ServerConfirmPurchase> response) {

            }
        });
    }

    private void processAlreadyPurchased() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = getString(R.string.purchase_already_done_title);
        String message = getString(R.string.purchase_already_done_message);

        builder.setTitle(title);
        builder.setMessage(message);
        // The premium status is stored only when the user taps OK, and the screen then closes.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // 1: premium
            mApplication.getRepository().setPremiumStatus(1);
            SubscriptionOptionsActivity.this.finish();
        });
        builder.show();
    }

    /**
     * Receives the outcome of every purchase started through getPurchaseFlow().
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase purchase) {
            // purchase succeeded!
            Log.d(TAG, "Purchase done!");

            PmiiPurchase pmiiPurchase = new PmiiPurchase();
            pmiiPurchase.period = SubscriptionOptionsActivity.this.period;
            pmiiPurchase.expire = "TBD";
            pmiiPurchase.transaction = purchase.orderId;
            // The server call is queued asynchronously, so the indicator stops and the activity
            // finishes without waiting for its reply.
            SubscriptionOptionsActivity.this.sendPurchaseToServer(pmiiPurchase);

            SubscriptionOptionsActivity.this.stopActivityIndicator();

            SubscriptionOptionsActivity.this.finish();
        }

        @Override
        public void onError(int response, Exception e) {
            Log.e(TAG, "Error purchase", e);
            // An error only stops the indicator, leaving the screen open so the user can try
            // again.
            SubscriptionOptionsActivity.this.stopActivityIndicator();
        }
    }


    private class InventoryCallback implements Inventory.Callback {

        @Override
        public void onLoaded(Inventory.Products products) {
            Log.d(TAG, "Inventory: " + products.size());
            boolean hasPurchases = false;

            // Matching by code picks out the two subscriptions; a SKU with any other code is
            // ignored.
            for (Inventory.Product product : products) {
                for (Sku sku : product.getSkus()) {
                    if (sku.id.code.equals(ONE_MONTH_ID)) {
                        oneMonthDetails = sku;
                    } else {
                        if (sku.id.code.equals(ONE_YEAR_ID)) {
                            oneYearDetails = sku;
                        }
                    }
                }

                Log.d(TAG, "Purchase: " + product.getPurchases().size());
                // A purchase of any product counts, since the request loaded all purchases, not
                // only the two subscriptions.
                if (product.getPurchases().size()>0) {
                    hasPurchases = true;
                }
            }

            // Prices are applied before the already-purchased dialog is shown.
            applyPrices();

            if (hasPurchases) {
                processAlreadyPurchased();
            }
        }
    }


}

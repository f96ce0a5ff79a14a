// Stands in for Google Play's billing service (IInAppBillingService, which Checkout binds): an account that
// has paid nothing. Prices for any product id, no purchases, and a buy request the person cancels unless a
// test called setNextPurchase first.
package com.weldavel.weldavel.device;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn extends IInAppBillingService.Stub {
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String PLAY_PACKAGE = "com.android.vending";
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    private static String nextPurchase, nextSignature, buyType;
    // type, purchase json, signature of what was bought in this run
    private static final List<String[]> owned = new ArrayList<>();

    private final Context context;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** The next buy request completes with this purchase (INAPP_PURCHASE_DATA) and signature. */
    public static synchronized void setNextPurchase(String purchaseJson, String signature) {
        nextPurchase = purchaseJson;
        nextSignature = signature;
    }

    /** What the Play purchase screen hands back to the activity: cancelled, or the purchase set by a test. */
    static synchronized Intent takeBuyResult() {
        Intent data = new Intent();
        if (nextPurchase == null) {
            return data.putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        owned.add(new String[]{buyType, nextPurchase, nextSignature});
        data.putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", nextPurchase)
                .putExtra("INAPP_DATA_SIGNATURE", nextSignature);
        nextPurchase = null;
        nextSignature = null;
        return data;
    }

    static int resultCode(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", USER_CANCELED) == OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private static boolean known(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return known(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        if (!known(type)) return response(BILLING_UNAVAILABLE);
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        if (ids != null) {
            for (String id : ids) {
                boolean year = id.contains("year");
                // Any product id gets details here, priced 19.99 EUR if the id contains year and
                // 1.99 EUR otherwise, unlike Play, which returns details only for products set up
                // for the app.
                String price = year ? "19.99" : "1.99";
                details.add("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"\u20ac" + price
                        + "\",\"price_amount_micros\":" + (year ? 19990000 : 1990000)
                        + ",\"price_currency_code\":\"EUR\",\"title\":\"" + (year ? "One year" : "One month")
                        + " (WeldaVel)\",\"description\":\"" + (year ? "Premium for a year" : "Premium for a month")
                        + "\"" + ("subs".equals(type) ? ",\"subscriptionPeriod\":\"" + (year ? "P1Y" : "P1M") + "\"" : "")
                        + "}");
            }
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!known(type)) return response(BILLING_UNAVAILABLE);
        synchronized (BillingStandIn.class) {
            buyType = type;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PLAY_PACKAGE)
                .putExtra("sku", sku).putExtra("type", type);
        Bundle b = response(OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!known(type)) return response(BILLING_UNAVAILABLE);
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        synchronized (BillingStandIn.class) {
            for (String[] p : owned) {
                if (p[0].equals(type)) {
                    skus.add(p[1].replaceAll(".*\"productId\"\\s*:\\s*\"([^\"]*)\".*", "$1"));
                    data.add(p[1]);
                    signatures.add(p[2]);
                }
            }
        }
        // The continuation token is ignored: every purchase of the type comes in this one reply
        // with no INAPP_CONTINUATION_TOKEN, whereas Play may split a long list into pages.
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Consuming always answers ITEM_NOT_OWNED (8) here and leaves the purchase listed, unlike
        // Play, which consumes an owned item, answers 0 and lets it be bought again.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // Purchase history is never available in this stub, while Play returns it.
        return response(BILLING_UNAVAILABLE);
    }
}

/*
 * Reports activation to the server with the battery level and position, sent as the strings the
 * caller gave. startActionSendActivated packs the tokens and these three values into one intent,
 * and onHandleIntent reads them back under the same keys and makes a blocking call. Only the HTTP
 * status is checked; the reply body is ignored.
 */
package com.weldavel.weldavel.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmResponse;

import java.io.IOException;

import retrofit2.Response;

/**
 * Tells the server that the app is active, with the battery level and the position.
 */
public class SendActivatedIntentService extends BaseIntentService {
    private static final String TAG = "SendActivatedService";
    private static final String EXTRA_BATTERY = "com.weldavel.weldavel.services.extra.BATTERY";
    private static final String EXTRA_LAT = "com.weldavel.weldavel.services.extra.LAT";
    private static final String EXTRA_LON = "com.weldavel.weldavel.services.extra.LON";

    public SendActivatedIntentService() {
        super(TAG);
    }

    public static void startActionSendActivated(Context context, String userToken, String deviceToken,
                                                String battery, String lat, String lon) {
        // The token extras come from tokenIntent, so only the three values are added here; a null
        // value is stored and later sent as null.
        Intent intent = tokenIntent(context, SendActivatedIntentService.class, userToken, deviceToken);
        intent.putExtra(EXTRA_BATTERY, battery);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LON, lon);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        try {
            Response<ServerConfirmResponse> response = mRetrofit.create(RestApi.class).setAppActivated(
                    intent.getStringExtra(EXTRA_USER_TOKEN), intent.getStringExtra(EXTRA_DEVICE_TOKEN),
                    intent.getStringExtra(EXTRA_BATTERY), intent.getStringExtra(EXTRA_LAT),
                    intent.getStringExtra(EXTRA_LON)).execute();
            // Non-2xx codes are logged only, and the activation is not sent again.
            if (!response.isSuccessful()) {
                Log.w(TAG, "response error with code: " + response.code());
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "response error: " + e.getMessage());
        }
    }
}

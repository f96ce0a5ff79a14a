/*
 * Fetches the guard list for the tokens in the intent with a blocking Retrofit call on the
 * IntentService worker thread. On a 2xx answer with a body it passes the guards and children to
 * the repository. Failures of any kind are only logged; nothing is retried or reported to the
 * caller.
 */
package com.weldavel.weldavel.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.guards.GetGuardsResponse;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Response;

/**
 * Downloads the user's guards and children and stores them through the repository.
 */
public class GetGuardsIntentService extends BaseIntentService {
    private static final String TAG = "GetGuardsIntentService";
    /**
     * Sent with every request as the version argument of getGuards.
     */
    private static final int API_VERSION = 1;

    public GetGuardsIntentService() {
        super(TAG);
    }

    public static void startActionGetGuards(Context context, String userToken, String deviceToken) {
        context.startService(tokenIntent(context, GetGuardsIntentService.class, userToken, deviceToken));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        try {
            // The device language, such as en, goes along with the tokens; a missing token extra
            // is sent as null.
            Response<GetGuardsResponse> response = mRetrofit.create(RestApi.class).getGuards(
                    intent.getStringExtra(EXTRA_USER_TOKEN), intent.getStringExtra(EXTRA_DEVICE_TOKEN),
                    API_VERSION, Locale.getDefault().getLanguage()).execute();
            GetGuardsResponse body = response.body();
            if (response.isSuccessful() && body != null) {
                mApplication.getRepository().setGuardsFromServer(body.getGuards(), body.getChildren());
            } else {
                Log.w(TAG, "response error with code: " + response.code());
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "response error: " + e.getMessage());
        }
    }
}

/*
 * Fetches recent alarms for the tokens in the intent with a blocking call on the worker thread.
 * When the answer is 2xx and has a body, it hands the alarm list to the repository. Error codes,
 * network failures and runtime errors are logged and dropped.
 */
package com.weldavel.weldavel.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.alarms.GetRecentAlarmsResponse;

import java.io.IOException;

import retrofit2.Response;

/**
 * Downloads the recent alarms (the user's own and those of protected children) into the database
 * through the repository.
 */
public class GetRecentAlarmsIntentService extends BaseIntentService {
    private static final String TAG = "GetRecentAlarmsService";

    public GetRecentAlarmsIntentService() {
        super(TAG);
    }

    public static void startActionGetRecentAlarms(Context context, String userToken, String deviceToken) {
        context.startService(tokenIntent(context, GetRecentAlarmsIntentService.class, userToken, deviceToken));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) return;
        try {
            Response<GetRecentAlarmsResponse> response = mRetrofit.create(RestApi.class).getRecentAlarms(
                    intent.getStringExtra(EXTRA_USER_TOKEN), intent.getStringExtra(EXTRA_DEVICE_TOKEN)).execute();
            GetRecentAlarmsResponse body = response.body();
            // A 2xx reply can still carry a null body, for example a 204, so both checks are
            // needed before reading the alarms.
            if (response.isSuccessful() && body != null) {
                mApplication.getRepository().setRecentAlarms(body.getAlarms());
            } else {
                Log.w(TAG, "response error with code: " + response.code());
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "response error: " + e.getMessage());
        }
    }
}

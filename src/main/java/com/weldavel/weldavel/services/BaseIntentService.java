package com.weldavel.weldavel.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.weldavel.weldavel.BasicApp;

import javax.inject.Inject;

import retrofit2.Retrofit;

/**
 * IntentService with the injected Retrofit and application; each request runs on the service's
 * worker thread, so subclasses call the server synchronously.
 */
public abstract class BaseIntentService extends IntentService {
    /**
     * These extra keys are shared by every subclass. tokenIntent writes them and onHandleIntent
     * reads them back, so both ends must use these constants.
     */
    static final String EXTRA_USER_TOKEN = "com.weldavel.weldavel.services.extra.USER_TOKEN";
    static final String EXTRA_DEVICE_TOKEN = "com.weldavel.weldavel.services.extra.DEVICE_TOKEN";

    @Inject
    public Retrofit mRetrofit;
    @Inject
    public BasicApp mApplication;

    public BaseIntentService(String name) {
        super(name);
    }

    /** An intent for the service cls carrying the account's tokens. */
    static Intent tokenIntent(Context context, Class<? extends BaseIntentService> cls, String userToken,
            String deviceToken) {
        return new Intent(context, cls).putExtra(EXTRA_USER_TOKEN, userToken).putExtra(EXTRA_DEVICE_TOKEN, deviceToken);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs in onCreate, before any onHandleIntent, so mRetrofit and mApplication are
        // already set when requests are handled.
        BasicApp.getInstance().getNetComponent().injectBaseIntentService(this);
    }
}

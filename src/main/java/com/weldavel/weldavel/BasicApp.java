package com.weldavel.weldavel;

import android.app.Application;
import android.text.TextUtils;

import com.weldavel.weldavel.module.AppModule;
import com.weldavel.weldavel.module.NetModule;
import com.weldavel.weldavel.net.DaggerNetComponent;
import com.weldavel.weldavel.net.NetComponent;

import org.solovyev.android.checkout.Billing;

/**
 * The application: holds the injection component, the repository and the billing, each made once
 * on first use.
 */
public class BasicApp extends Application {

    /**
     * Set in onCreate, so it stays null until the platform has run onCreate; getInstance must not
     * be used before that.
     */
    private static BasicApp sInstance;

    private NetComponent mNetComponent;
    private DataRepository mRepository;
    private Billing mBilling;

    public static BasicApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * All three getters are synchronized, so two threads making the first call at once still build
     * only one instance.
     */
    public synchronized NetComponent getNetComponent() {
        if (mNetComponent == null) {
            // Built only once, so the base URL is read on the first call alone; a later change of
            // server.url has no effect.
            mNetComponent = DaggerNetComponent.builder()
                    .appModule(new AppModule(this))
                    .netModule(new NetModule(getBaseUrl()))
                    .build();
        }
        return mNetComponent;
    }

    public synchronized DataRepository getRepository() {
        if (mRepository == null) {
            mRepository = new DataRepository(this);
        }
        return mRepository;
    }

    public synchronized Billing getBilling() {
        if (mBilling == null) {
            mBilling = new Billing(this, new Billing.DefaultConfiguration() {
                // No key is made for this app; Checkout refuses an empty one, and against this
                // placeholder no purchase verifies.
                @Override
                public String getPublicKey() {
                    return "none";
                }
            });
        }
        return mBilling;
    }

    /**
     * The server address comes from the base_url resource; the system property server.url
     * overrides it (device stand-in and tests).
     */
    private String getBaseUrl() {
        String url = System.getProperty("server.url");
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.base_url);
        }
        // Retrofit takes only a base URL that ends with a slash.
        return url.endsWith("/") ? url : url + "/";
    }
}

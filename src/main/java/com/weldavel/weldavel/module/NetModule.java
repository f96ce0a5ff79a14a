/*
 * Builds the networking singletons, each from the one before it. The Cache lives in the
 * application's cache directory and the OkHttpClient uses that cache. Retrofit then combines that
 * client with the Gson that has DataTypeAdapterFactory registered, so Retrofit's converter reads
 * and writes bodies through that Gson.
 */
package com.weldavel.weldavel.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.net.DataTypeAdapterFactory;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network graph: Gson that unwraps the server's data key, an okhttp client with a disk cache, and
 * Retrofit on the given base URL.
 */
@Module
public class NetModule {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most the disk cache may hold.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Kept from construction until provideRetrofit; Retrofit.Builder.baseUrl throws
     * IllegalArgumentException there if it is not a valid HTTP URL.
     */
    private String mBaseUrl;

    public NetModule(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new DataTypeAdapterFactory())
                .create();
    }

    @Provides
    @Singleton
    Cache provideHttpCache(BasicApp application) {
        return new Cache(application.getCacheDir(), CACHE_SIZE);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkhttpClient(Cache cache) {
        return new OkHttpClient.Builder()
                .cache(cache)
                .build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .build();
    }
}

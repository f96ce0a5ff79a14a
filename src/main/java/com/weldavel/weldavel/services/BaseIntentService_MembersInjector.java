/*
 * Fills a BaseIntentService's injected fields. injectMembers takes a value from each provider and
 * stores it through the static setters, which assign the public fields directly. The service's
 * onCreate asks the net component to inject it, and until then both fields are null.
 */
package com.weldavel.weldavel.services;

import com.weldavel.weldavel.BasicApp;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger members injector: writes the Retrofit and BasicApp instances straight into the service's
 * fields.
 */
public final class BaseIntentService_MembersInjector implements MembersInjector<BaseIntentService> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<BasicApp> mApplicationProvider;

  public BaseIntentService_MembersInjector(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BaseIntentService> create(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    return new BaseIntentService_MembersInjector(mRetrofitProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BaseIntentService instance) {
    // Retrofit is set before the application. Both providers are asked on every injection, so each
    // service instance gets whatever they return at that moment.
    injectMRetrofit(instance, mRetrofitProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMRetrofit(BaseIntentService instance, Retrofit mRetrofit) {
    instance.mRetrofit = mRetrofit;
  }

  public static void injectMApplication(BaseIntentService instance, BasicApp mApplication) {
    instance.mApplication = mApplication;
  }
}

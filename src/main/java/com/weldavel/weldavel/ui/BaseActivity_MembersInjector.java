/*
 * Fills a BaseActivity's injected fields. injectMembers takes one value from each provider and
 * stores it through the static setters, which assign the public fields directly, Retrofit first
 * and then the application. The providers are asked anew on every injection, so any sharing
 * depends on what they return.
 */
package com.weldavel.weldavel.ui;

import com.weldavel.weldavel.BasicApp;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<BasicApp> mApplicationProvider;

  public BaseActivity_MembersInjector(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    return new BaseActivity_MembersInjector(mRetrofitProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectMRetrofit(instance, mRetrofitProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMRetrofit(BaseActivity instance, Retrofit mRetrofit) {
    // A plain field write with no null check, so a null from the provider is stored as is.
    instance.mRetrofit = mRetrofit;
  }

  public static void injectMApplication(BaseActivity instance, BasicApp mApplication) {
    instance.mApplication = mApplication;
  }
}

/*
 * Fills a BaseFragment's two injected fields from providers kept since construction. injectMembers
 * asks each provider for a value at call time, Retrofit first and BasicApp second, so each
 * injection gets whatever the provider hands out then. The static inject methods set one field
 * each and need no injector instance.
 */
package com.weldavel.weldavel.ui;

import com.weldavel.weldavel.BasicApp;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger members injector: writes the Retrofit and BasicApp instances straight into the fragment's
 * fields.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  /**
   * Queried on every injectMembers call, not once at construction.
   */
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<BasicApp> mApplicationProvider;

  public BaseFragment_MembersInjector(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    return new BaseFragment_MembersInjector(mRetrofitProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectMRetrofit(instance, mRetrofitProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMRetrofit(BaseFragment instance, Retrofit mRetrofit) {
    instance.mRetrofit = mRetrofit;
  }

  public static void injectMApplication(BaseFragment instance, BasicApp mApplication) {
    instance.mApplication = mApplication;
  }
}

/*
 * Dagger MembersInjector that fills the mRetrofit and mApplication fields of an
 * AppCompatPreferenceActivity from two providers. injectMembers asks each provider for a value
 * once per injected instance, Retrofit first, and the static helpers let a caller set either field
 * on its own.
 */
package com.weldavel.weldavel.ui.settings;

import com.weldavel.weldavel.BasicApp;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppCompatPreferenceActivity_MembersInjector implements MembersInjector<AppCompatPreferenceActivity> {
  private final Provider<Retrofit> mRetrofitProvider;

  private final Provider<BasicApp> mApplicationProvider;

  public AppCompatPreferenceActivity_MembersInjector(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    this.mRetrofitProvider = mRetrofitProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AppCompatPreferenceActivity> create(
      Provider<Retrofit> mRetrofitProvider, Provider<BasicApp> mApplicationProvider) {
    return new AppCompatPreferenceActivity_MembersInjector(mRetrofitProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AppCompatPreferenceActivity instance) {
    // Each call gets a value from the provider, so whether instances are shared depends on how the
    // provider is bound.
    injectMRetrofit(instance, mRetrofitProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMRetrofit(
      AppCompatPreferenceActivity instance, Retrofit mRetrofit) {
    instance.mRetrofit = mRetrofit;
  }

  public static void injectMApplication(
      AppCompatPreferenceActivity instance, BasicApp mApplication) {
    instance.mApplication = mApplication;
  }
}

/*
 * Dagger factory that builds the HTTP cache by passing the application from its provider to the
 * module's provideHttpCache. Each get call asks the module for a new cache. The component wraps
 * this factory in DoubleCheck, so one cache is kept per component.
 */
package com.weldavel.weldavel.module;

import com.weldavel.weldavel.BasicApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final NetModule module;

  private final Provider<BasicApp> applicationProvider;

  public NetModule_ProvideHttpCacheFactory(
      NetModule module, Provider<BasicApp> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(
      NetModule module, Provider<BasicApp> applicationProvider) {
    return proxyProvideHttpCache(module, applicationProvider.get());
  }

  public static NetModule_ProvideHttpCacheFactory create(
      NetModule module, Provider<BasicApp> applicationProvider) {
    return new NetModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null, because the provide
   * method is not marked Nullable.
   */
  public static Cache proxyProvideHttpCache(NetModule instance, BasicApp application) {
    return Preconditions.checkNotNull(
        instance.provideHttpCache(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands the application object to the injection graph. get, provideInstance and
 * proxyProvideApplication form one chain of calls to AppModule.provideApplication, and nothing is
 * cached here.
 */
package com.weldavel.weldavel.module;

import com.weldavel.weldavel.BasicApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that supplies the BasicApp instance held by AppModule.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<BasicApp> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BasicApp get() {
    return provideInstance(module);
  }

  public static BasicApp provideInstance(AppModule module) {
    return proxyProvideApplication(module);
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  public static BasicApp proxyProvideApplication(AppModule instance) {
    // A null from the module throws NullPointerException here with this message, so it never
    // reaches an injection site.
    return Preconditions.checkNotNull(
        instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

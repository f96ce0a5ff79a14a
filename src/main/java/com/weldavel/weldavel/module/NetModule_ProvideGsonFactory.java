/*
 * Supplies NetModule's Gson to the graph: get goes through provideInstance to proxyProvideGson,
 * which calls provideGson. With no dependencies, create needs only the module.
 */
package com.weldavel.weldavel.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that supplies the Gson from NetModule; it needs no other binding.
 */
public final class NetModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_ProvideGsonFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(NetModule module) {
    return proxyProvideGson(module);
  }

  public static NetModule_ProvideGsonFactory create(NetModule module) {
    return new NetModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(NetModule instance) {
    // provideGson builds a fresh Gson on every call, so any single shared instance comes from how
    // this factory is wrapped. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

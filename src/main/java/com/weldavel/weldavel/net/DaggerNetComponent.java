/*
 * Builds the app's dependency graph from an AppModule and a NetModule and injects Retrofit and the
 * application into activities, fragments, entities and services. initialize links the providers so
 * that Retrofit depends on Gson and an OkHttpClient, the client depends on a Cache, and the cache
 * depends on the application. Each provider is wrapped so its object is created at most once per
 * component. A caller sets both modules on the Builder, calls build, then calls the inject method
 * for each object.
 */
package com.weldavel.weldavel.net;

import com.google.gson.Gson;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.db.entity.BaseEntity;
import com.weldavel.weldavel.db.entity.BaseEntity_MembersInjector;
import com.weldavel.weldavel.module.AppModule;
import com.weldavel.weldavel.module.AppModule_ProvideApplicationFactory;
import com.weldavel.weldavel.module.NetModule;
import com.weldavel.weldavel.module.NetModule_ProvideGsonFactory;
import com.weldavel.weldavel.module.NetModule_ProvideHttpCacheFactory;
import com.weldavel.weldavel.module.NetModule_ProvideOkhttpClientFactory;
import com.weldavel.weldavel.module.NetModule_ProvideRetrofitFactory;
import com.weldavel.weldavel.services.BaseIntentService;
import com.weldavel.weldavel.services.BaseIntentService_MembersInjector;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.BaseActivity_MembersInjector;
import com.weldavel.weldavel.ui.BaseFragment;
import com.weldavel.weldavel.ui.BaseFragment_MembersInjector;
import com.weldavel.weldavel.ui.settings.AppCompatPreferenceActivity;
import com.weldavel.weldavel.ui.settings.AppCompatPreferenceActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerNetComponent implements NetComponent {
  /**
   * Each provider field is assigned once in initialize and read only by the inject helpers.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<BasicApp> provideApplicationProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked both modules.
   */
  private DaggerNetComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters because each factory receives the provider fields it depends on at this
   * point. Moving the Cache line above the application line would hand it a null provider.
   * DoubleCheck keeps the first result, so for example three injections share one Retrofit.
   */
  private void initialize(final Builder builder) {
    this.provideGsonProvider =
        DoubleCheck.provider(NetModule_ProvideGsonFactory.create(builder.netModule));
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideHttpCacheProvider =
        DoubleCheck.provider(
            NetModule_ProvideHttpCacheFactory.create(builder.netModule, provideApplicationProvider));
    this.provideOkhttpClientProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkhttpClientFactory.create(
                builder.netModule, provideHttpCacheProvider));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitFactory.create(
                builder.netModule, provideGsonProvider, provideOkhttpClientProvider));
  }

  /**
   * The public inject methods delegate to private helpers that set the fields; the helpers return
   * the instance, but these callers discard it.
   */
  @Override
  public void injectBaseActivity(BaseActivity activity) {
    injectBaseActivityMembers(activity);
  }

  @Override
  public void injectPreferenceActivity(AppCompatPreferenceActivity activity) {
    injectAppCompatPreferenceActivity(activity);
  }

  @Override
  public void injectBaseFragment(BaseFragment fragment) {
    injectBaseFragmentMembers(fragment);
  }

  @Override
  public void injectBaseEntity(BaseEntity entity) {
    injectBaseEntityMembers(entity);
  }

  @Override
  public void injectBaseIntentService(BaseIntentService service) {
    injectBaseIntentServiceMembers(service);
  }

  /**
   * Retrofit is resolved before the application. The first injection therefore builds Gson, the
   * application lookup, the cache, the client and Retrofit in turn.
   */
  private BaseActivity injectBaseActivityMembers(BaseActivity instance) {
    BaseActivity_MembersInjector.injectMRetrofit(instance, provideRetrofitProvider.get());
    BaseActivity_MembersInjector.injectMApplication(instance, provideApplicationProvider.get());
    return instance;
  }

  private AppCompatPreferenceActivity injectAppCompatPreferenceActivity(
      AppCompatPreferenceActivity instance) {
    AppCompatPreferenceActivity_MembersInjector.injectMRetrofit(
        instance, provideRetrofitProvider.get());
    AppCompatPreferenceActivity_MembersInjector.injectMApplication(
        instance, provideApplicationProvider.get());
    return instance;
  }

  private BaseFragment injectBaseFragmentMembers(BaseFragment instance) {
    BaseFragment_MembersInjector.injectMRetrofit(instance, provideRetrofitProvider.get());
    BaseFragment_MembersInjector.injectMApplication(instance, provideApplicationProvider.get());
    return instance;
  }

  /**
   * Entities receive only the application, so injecting an entity never triggers building the
   * network stack.
   */
  private BaseEntity injectBaseEntityMembers(BaseEntity instance) {
    BaseEntity_MembersInjector.injectMApplication(instance, provideApplicationProvider.get());
    return instance;
  }

  private BaseIntentService injectBaseIntentServiceMembers(BaseIntentService instance) {
    BaseIntentService_MembersInjector.injectMRetrofit(instance, provideRetrofitProvider.get());
    BaseIntentService_MembersInjector.injectMApplication(instance, provideApplicationProvider.get());
    return instance;
  }

  /**
   * Both modules are required: the setters reject null at once, and build rejects a module that
   * was never set.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private Builder() {}

    /**
     * When neither module is set, the error names NetModule, because it is checked first.
     */
    public NetComponent build() {
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}

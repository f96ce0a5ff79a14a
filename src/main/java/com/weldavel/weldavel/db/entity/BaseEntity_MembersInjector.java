/*
 * Dagger member injector for BaseEntity: it holds a provider of the application object, and
 * injectMembers fetches one instance from that provider and writes it into the package-visible
 * mApplication field of the entity.
 */
package com.weldavel.weldavel.db.entity;

import com.weldavel.weldavel.BasicApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseEntity_MembersInjector implements MembersInjector<BaseEntity> {
  private final Provider<BasicApp> mApplicationProvider;

  public BaseEntity_MembersInjector(Provider<BasicApp> mApplicationProvider) {
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<BaseEntity> create(Provider<BasicApp> mApplicationProvider) {
    return new BaseEntity_MembersInjector(mApplicationProvider);
  }

  @Override
  public void injectMembers(BaseEntity instance) {
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Static, so the field can be set with an application instance directly, without building an
   * injector.
   */
  public static void injectMApplication(BaseEntity instance, BasicApp mApplication) {
    instance.mApplication = mApplication;
  }
}

/*
 * Dagger module that hands out the application object passed to its constructor whenever a
 * dependency asks for BasicApp.
 */
package com.weldavel.weldavel.module;

import com.weldavel.weldavel.BasicApp;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private BasicApp mApplication;

    public AppModule(BasicApp application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    BasicApp provideApplication() {
        return mApplication;
    }

}

/*
 * Declares the singleton Dagger component built from AppModule and NetModule. It has one inject
 * method per base class, and each injects the application and, except for entities, Retrofit.
 */
package com.weldavel.weldavel.net;

import com.weldavel.weldavel.db.entity.BaseEntity;
import com.weldavel.weldavel.module.AppModule;
import com.weldavel.weldavel.module.NetModule;
import com.weldavel.weldavel.services.BaseIntentService;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.ui.BaseFragment;
import com.weldavel.weldavel.ui.settings.AppCompatPreferenceActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        NetModule.class
})
public interface NetComponent {

    void injectBaseActivity(BaseActivity activity);
    void injectPreferenceActivity(AppCompatPreferenceActivity activity);
    void injectBaseFragment(BaseFragment fragment);
    void injectBaseEntity(BaseEntity entity);
    void injectBaseIntentService(BaseIntentService service);
}

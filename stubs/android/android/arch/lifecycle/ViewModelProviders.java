// Stand-in for android.arch.lifecycle.ViewModelProviders (Android Architecture Components): one
// store of ViewModels per activity, cleared when its lifecycle reaches DESTROYED.
package android.arch.lifecycle;

import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {

    private static final Map<LifecycleOwner, Map<String, ViewModel>> sStores =
            new WeakHashMap<>();

    public static ViewModelProvider of(FragmentActivity activity) {
        return of(activity, null);
    }

    public static ViewModelProvider of(FragmentActivity activity,
            ViewModelProvider.Factory factory) {
        return new ViewModelProvider(store(activity), factory != null ? factory
                : new ViewModelProvider.DefaultFactory(activity.getApplication()));
    }

    private static synchronized Map<String, ViewModel> store(LifecycleOwner owner) {
        Map<String, ViewModel> store = sStores.get(owner);
        if (store == null) {
            final Map<String, ViewModel> models = new HashMap<>();
            sStores.put(owner, models);
            owner.getLifecycle().addObserver(new Lifecycle.StateObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.State state) {
                    // Every DESTROYED drops the store here, including one caused by a
                    // configuration change, where the library keeps the models for the recreated
                    // activity.
                    if (state != Lifecycle.State.DESTROYED) {
                        return;
                    }
                    source.getLifecycle().removeObserver(this);
                    synchronized (ViewModelProviders.class) {
                        sStores.remove(source);
                    }
                    for (ViewModel model : models.values()) {
                        model.onCleared();
                    }
                    models.clear();
                }
            });
            return models;
        }
        return store;
    }
}

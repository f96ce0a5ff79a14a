// Stand-in for android.arch.lifecycle.ViewModelProvider (Android Architecture Components): hands
// out the owner's ViewModel of a class, making it with the Factory the first time.
package android.arch.lifecycle;

import android.app.Application;

import java.util.Map;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final Map<String, ViewModel> mStore;
    private final Factory mFactory;

    ViewModelProvider(Map<String, ViewModel> store, Factory factory) {
        mStore = store;
        mFactory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = modelClass.getName();
        ViewModel model = mStore.get(key);
        if (!modelClass.isInstance(model)) {
            model = mFactory.create(modelClass);
            mStore.put(key, model);
        }
        return modelClass.cast(model);
    }

    /** Uses the model's public (Application) constructor, or else its no-argument one. */
    static class DefaultFactory implements Factory {
        private final Application mApplication;

        DefaultFactory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                try {
                    // This is tried for any model, while the library passes the Application only
                    // to AndroidViewModel subclasses.
                    return modelClass.getConstructor(Application.class).newInstance(mApplication);
                } catch (NoSuchMethodException e) {
                    return modelClass.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }
}

/*
 * Keeps an observable busy flag for the UI. It starts false, startActivityIndicator and
 * stopActivityIndicator set it, and observers registered through a lifecycle owner receive each
 * change.
 */
package com.weldavel.weldavel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

/**
 * Contains base functionality for view models: an observable
 * activity indicator state
 */
public class BaseViewModel extends AndroidViewModel {
    private static final String TAG = "BaseViewModel";
    private MutableLiveData<Boolean> mActivityIndicator = new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // Seeding false means a new observer gets a value at once instead of waiting for the first
        // start call.
        mActivityIndicator.setValue(false);
    }

    public void observeActivityIndicator(LifecycleOwner owner, final Observer<Boolean> observer) {
        mActivityIndicator.observe(owner, observer);
    }

    public void startActivityIndicator() {
        // LiveData setValue must be called on the main thread.
        mActivityIndicator.setValue(true);
    }

    public void stopActivityIndicator() {
        mActivityIndicator.setValue(false);
    }
}

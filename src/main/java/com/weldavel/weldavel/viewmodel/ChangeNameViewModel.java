package com.weldavel.weldavel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

/**
 * Base view model for dialog to change a name
 */

public class ChangeNameViewModel extends AndroidViewModel {
    private static final String TAG = "ChangeNameViewModel";
    /**
     * Never written or exposed here, so it stays without a value and nobody can observe it.
     */
    private MutableLiveData<String> mAccountName = new MutableLiveData<>();

    /**
     * @param application the application this view model belongs to
     */
    public ChangeNameViewModel(@NonNull Application application) {
        super(application);
    }
}

package com.weldavel.weldavel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.weldavel.weldavel.db.entity.GuardianEntity;

/**
 * View model for guardians
 */

public class GuardsViewModel extends AndroidViewModel {
    private static final String TAG = "GuardsViewModel";
    /**
     * Holds a single guardian rather than a list, and has no setter or observer method yet.
     */
    private MutableLiveData<GuardianEntity> mGuards = new MutableLiveData<>();

    /**
     * @param application the application this view model belongs to
     */
    public GuardsViewModel(@NonNull Application application) {
        super(application);
    }
}

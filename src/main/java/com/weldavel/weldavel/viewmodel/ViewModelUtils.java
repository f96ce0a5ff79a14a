/*
 * Wraps ViewModelProviders so an activity gets its view model, created once and reused while the
 * activity's store lives. A caller-supplied factory can optionally build it.
 */
package com.weldavel.weldavel.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

/**
 * Helpers for managing view model
 */

public final class ViewModelUtils {
    private ViewModelUtils() {
    }

    public static <T extends ViewModel> T installModel(@NonNull FragmentActivity activity, @NonNull Class<T> modelClass, @NonNull ViewModelProvider.Factory factory) {
        return ViewModelProviders.of(activity, factory).get(modelClass);
    }

    public static <T extends ViewModel> T installModel(@NonNull FragmentActivity activity, @NonNull Class<T> modelClass) {
        // The default factory can build models with a no-argument constructor or, for
        // AndroidViewModel, an Application constructor.
        return ViewModelProviders.of(activity).get(modelClass);
    }
}

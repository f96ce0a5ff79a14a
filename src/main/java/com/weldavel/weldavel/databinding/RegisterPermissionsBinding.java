/*
 * Declares the typed button field of the permissions layout and two static entry points. inflate
 * creates the view tree and its binding from fragment_permissions, and bind attaches a binding to
 * an existing view. Both use the default binding component.
 */
package com.weldavel.weldavel.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weldavel.weldavel.R;

/**
 * Binding for the permissions step layout.
 */
public abstract class RegisterPermissionsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRequest;

    protected RegisterPermissionsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnRequest) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRequest = btnRequest;
    }

    @NonNull
    public static RegisterPermissionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout parameters and the caller adds
        // the view.
        return ViewDataBinding.<RegisterPermissionsBinding>inflateInternal(inflater, R.layout.fragment_permissions, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of fragment_permissions.
     */
    public static RegisterPermissionsBinding bind(@NonNull View view) {
        // The cast holds because the mapper builds RegisterPermissionsBindingImpl for this layout.
        return (RegisterPermissionsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_permissions);
    }
}

/*
 * Gives typed access to the views of fragment_register_enter_code, which include a
 * PinEntryEditText and two buttons. The static inflate and bind overloads without a component
 * argument look up DataBindingUtil's default component. Each of them then delegates to the
 * overload that takes an Object component, and that overload supplies
 * R.layout.fragment_register_enter_code to the base class. The protected constructor receives the
 * views from a subclass and keeps them in final fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.utils.PinEntryEditText;

public abstract class RegisterEnterCodeBinding extends ViewDataBinding {
    /**
     * These six fields are final and non-null. They are set only by the constructor below and
     * refer to views inside this binding's root.
     */
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final Button btnNoCode;
    @NonNull
    public final TextView resendInfo;
    @NonNull
    public final RelativeLayout rlEnterPhone;
    @NonNull
    public final TextView txtEnterCode;
    @NonNull
    public final PinEntryEditText txtPinEntry;

    /**
     * The six view arguments follow the field order, and each is stored unchecked into the
     * matching field.
     */
    protected RegisterEnterCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnContinue, Button btnNoCode, TextView resendInfo, RelativeLayout rlEnterPhone, TextView txtEnterCode, PinEntryEditText txtPinEntry) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContinue = btnContinue;
        this.btnNoCode = btnNoCode;
        this.resendInfo = resendInfo;
        this.rlEnterPhone = rlEnterPhone;
        this.txtEnterCode = txtEnterCode;
        this.txtPinEntry = txtPinEntry;
    }

    @NonNull
    public static RegisterEnterCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // If attachToRoot is false, root may be null, or it may only supply layout parameters
        // without receiving the inflated hierarchy.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RegisterEnterCodeBinding>inflateInternal(inflater, R.layout.fragment_register_enter_code, root, attachToRoot, component);
    }

    @NonNull
    public static RegisterEnterCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // The result has no parent; its root view must be added to a container by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This always inflates without a parent, whatever component is passed.
        return ViewDataBinding.<RegisterEnterCodeBinding>inflateInternal(inflater, R.layout.fragment_register_enter_code, null, false, component);
    }

    public static RegisterEnterCodeBinding bind(@NonNull View view) {
        // Use this only on a view inflated from fragment_register_enter_code.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #bind(View)} instead.
     */
    @Deprecated
    public static RegisterEnterCodeBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id means the base class builds a binding for that layout, which is
        // what makes this cast succeed.
        return (RegisterEnterCodeBinding)bind(component, view, R.layout.fragment_register_enter_code);
    }
}

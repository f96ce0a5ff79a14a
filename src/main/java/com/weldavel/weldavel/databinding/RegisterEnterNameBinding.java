/*
 * Exposes the five id-bearing views of fragment_register_enter_name, among them the EditText for
 * the name and a continue button. Callers get an instance through inflate, which creates a new
 * view tree, or through bind, which wraps an existing root. The overloads without a component use
 * DataBindingUtil's default component and forward to the overloads that take an Object. A subclass
 * fills the final fields once through the protected constructor.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavel.weldavel.R;

public abstract class RegisterEnterNameBinding extends ViewDataBinding {
    /**
     * Each field is assigned exactly once, in the constructor, and the annotations promise it is
     * non-null.
     */
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final EditText etName;
    @NonNull
    public final RelativeLayout rlEnterPhone;
    @NonNull
    public final TextView txtEnterCode;
    @NonNull
    public final TextView txtName;

    /**
     * The arguments must arrive in the same order as the fields; no type or null check is done
     * here.
     */
    protected RegisterEnterNameBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnContinue, EditText etName, RelativeLayout rlEnterPhone, TextView txtEnterCode, TextView txtName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContinue = btnContinue;
        this.etName = etName;
        this.rlEnterPhone = rlEnterPhone;
        this.txtEnterCode = txtEnterCode;
        this.txtName = txtName;
    }

    @NonNull
    public static RegisterEnterNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; it behaves like the four-argument form for the same
        // attachToRoot value.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // R.layout.fragment_register_enter_name is fixed here, so every factory method in this
        // class inflates the same layout.
        return ViewDataBinding.<RegisterEnterNameBinding>inflateInternal(inflater, R.layout.fragment_register_enter_name, root, attachToRoot, component);
    }

    @NonNull
    public static RegisterEnterNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Equivalent to the four-argument form with a null root and attachToRoot false.
        return ViewDataBinding.<RegisterEnterNameBinding>inflateInternal(inflater, R.layout.fragment_register_enter_name, null, false, component);
    }

    public static RegisterEnterNameBinding bind(@NonNull View view) {
        // The view passed in must come from fragment_register_enter_name, because the lookup uses
        // that layout id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #bind(View)} instead.
     */
    @Deprecated
    public static RegisterEnterNameBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base-class result to this type, which relies on the layout id selecting this
        // binding.
        return (RegisterEnterNameBinding)bind(component, view, R.layout.fragment_register_enter_name);
    }
}

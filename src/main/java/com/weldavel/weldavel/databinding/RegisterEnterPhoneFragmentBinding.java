/*
 * Holds the thirteen views of the register_enter_phone_fragment layout, which include the
 * country-code and phone-number EditTexts, a flag ImageButton and a continue button. Instances
 * come from the static factories. inflate creates a new hierarchy from
 * R.layout.register_enter_phone_fragment, and bind wraps an existing one. The overloads without a
 * component use DataBindingUtil's default component and forward to the Object-component variants,
 * which call the base class. A subclass supplies the views through the protected constructor, and
 * they stay fixed in final fields after that.
 */
package com.weldavel.weldavel.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavel.weldavel.R;

public abstract class RegisterEnterPhoneFragmentBinding extends ViewDataBinding {
    /**
     * Each field holds one view from the layout, is non-null and is never reassigned after
     * construction.
     */
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final ImageButton btnFlag;
    @NonNull
    public final LinearLayout code;
    @NonNull
    public final EditText etCountryCode;
    @NonNull
    public final EditText etPhoneNumber;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final RelativeLayout phone;
    @NonNull
    public final RelativeLayout rlCountryCode;
    @NonNull
    public final RelativeLayout rlEnterPhone;
    @NonNull
    public final TextView txtCountyCode;
    @NonNull
    public final TextView txtEnterPhone;
    @NonNull
    public final TextView txtPhoneNumber;
    @NonNull
    public final ConstraintLayout view;

    /**
     * All thirteen view arguments are stored unchecked in the order they are declared. A subclass
     * must match that order, for example btnContinue first and view last.
     */
    protected RegisterEnterPhoneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnContinue, ImageButton btnFlag, LinearLayout code, EditText etCountryCode, EditText etPhoneNumber, TextView infoText, RelativeLayout phone, RelativeLayout rlCountryCode, RelativeLayout rlEnterPhone, TextView txtCountyCode, TextView txtEnterPhone, TextView txtPhoneNumber, ConstraintLayout view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContinue = btnContinue;
        this.btnFlag = btnFlag;
        this.code = code;
        this.etCountryCode = etCountryCode;
        this.etPhoneNumber = etPhoneNumber;
        this.infoText = infoText;
        this.phone = phone;
        this.rlCountryCode = rlCountryCode;
        this.rlEnterPhone = rlEnterPhone;
        this.txtCountyCode = txtCountyCode;
        this.txtEnterPhone = txtEnterPhone;
        this.txtPhoneNumber = txtPhoneNumber;
        this.view = view;
    }

    @NonNull
    public static RegisterEnterPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so no component needs to be passed. With attachToRoot true,
        // the new hierarchy is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is the only thing that ties this class to register_enter_phone_fragment,
        // and both inflate paths pass the same id.
        return ViewDataBinding.<RegisterEnterPhoneFragmentBinding>inflateInternal(inflater, R.layout.register_enter_phone_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static RegisterEnterPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces an unattached hierarchy; the caller must place the binding's root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static RegisterEnterPhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Fixes the parent as null and attachToRoot as false; only the component varies.
        return ViewDataBinding.<RegisterEnterPhoneFragmentBinding>inflateInternal(inflater, R.layout.register_enter_phone_fragment, null, false, component);
    }

    public static RegisterEnterPhoneFragmentBinding bind(@NonNull View view) {
        // The view must be the root of a register_enter_phone_fragment hierarchy.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #bind(View)} instead.
     */
    @Deprecated
    public static RegisterEnterPhoneFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding the base class builds, which is why the cast to this
        // type succeeds.
        return (RegisterEnterPhoneFragmentBinding)bind(component, view, R.layout.register_enter_phone_fragment);
    }
}

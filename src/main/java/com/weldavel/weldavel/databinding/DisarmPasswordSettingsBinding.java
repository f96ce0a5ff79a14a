/*
 * Gives typed access to the ten views of the activity_disarm_password_settings layout: three
 * password EditTexts, each with its own LinearLayout row, plus a title, a forgot-password link, a
 * resend text and the root ConstraintLayout. The static inflate and bind methods create or wrap
 * the view tree. The overloads without a component use DataBindingUtil's default component and
 * forward to the deprecated ones, which are the only ones that pass the layout id to the base
 * class.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DisarmPasswordSettingsBinding extends ViewDataBinding {
    @NonNull
    public final EditText etNewPassword;
    @NonNull
    public final EditText etOldPassword;
    @NonNull
    public final EditText etVerifyPassword;
    @NonNull
    public final TextView linkForgotPassword;
    @NonNull
    public final LinearLayout llNewPassword;
    @NonNull
    public final LinearLayout llOldPassword;
    @NonNull
    public final LinearLayout llVerifyPassword;
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final TextView resendInfo;
    @NonNull
    public final TextView title;

    /**
     * Parameters arrive in alphabetical order of field name, not in the order the views appear in
     * the tree. The subclass must pass each view in exactly this order, or fields get swapped.
     */
    protected DisarmPasswordSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etNewPassword,
            EditText etOldPassword, EditText etVerifyPassword, TextView linkForgotPassword, LinearLayout llNewPassword,
            LinearLayout llOldPassword, LinearLayout llVerifyPassword, ConstraintLayout mainLayout, TextView resendInfo,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etNewPassword = etNewPassword;
        this.etOldPassword = etOldPassword;
        this.etVerifyPassword = etVerifyPassword;
        this.linkForgotPassword = linkForgotPassword;
        this.llNewPassword = llNewPassword;
        this.llOldPassword = llOldPassword;
        this.llVerifyPassword = llVerifyPassword;
        this.mainLayout = mainLayout;
        this.resendInfo = resendInfo;
        this.title = title;
    }

    @NonNull
    public static DisarmPasswordSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, so callers that never set one get the same result as passing
        // null to the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DisarmPasswordSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params and the caller must attach the
        // returned root itself.
        return ViewDataBinding.<DisarmPasswordSettingsBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.activity_disarm_password_settings, root, attachToRoot, component);
    }

    @NonNull
    public static DisarmPasswordSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DisarmPasswordSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root view starts detached and without parent layout
        // params.
        return ViewDataBinding.<DisarmPasswordSettingsBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.activity_disarm_password_settings, null, false, component);
    }

    public static DisarmPasswordSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DisarmPasswordSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding to build for the existing view before the result is
        // cast.
        return (DisarmPasswordSettingsBinding)bind(component, view, com.weldavel.weldavel.R.layout.activity_disarm_password_settings);
    }
}

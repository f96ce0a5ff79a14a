/*
 * Gives the terms layout two typed fields, the accept button and the terms text, along with static
 * inflate and bind methods that create or attach the binding through the default component.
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
import android.widget.TextView;

import com.weldavel.weldavel.R;

/**
 * Binding for the terms layout: the terms text and the accept button.
 */
public abstract class TermsAndConditionsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAccept;
    @NonNull
    public final TextView txtTerms;

    /**
     * btnAccept comes before txtTerms, and subclasses pass their slots in this order.
     */
    protected TermsAndConditionsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAccept, TextView txtTerms) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAccept = btnAccept;
        this.txtTerms = txtTerms;
    }

    @NonNull
    public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root lends layout parameters only.
        return ViewDataBinding.<TermsAndConditionsBinding>inflateInternal(inflater, R.layout.terms_and_conditions, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of terms_and_conditions.
     */
    public static TermsAndConditionsBinding bind(@NonNull View view) {
        // The cast relies on the mapper returning TermsAndConditionsBindingImpl for
        // terms_and_conditions.
        return (TermsAndConditionsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.terms_and_conditions);
    }
}

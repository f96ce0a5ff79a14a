/*
 * Exposes the four interactive views of the subscription options layout as public final fields,
 * and offers inflate and bind, which reach the concrete binding through the default component. The
 * fields are set once in the constructor, in the order btnOneMonthSubscription,
 * btnOneYearSubscription, buttonClose, txtTermsAndPrivacy, and subclasses must pass their views in
 * that order.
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
 * Binding for the subscription options layout: close, the two plan buttons and the terms text.
 */
public abstract class SubscriptionOptionsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnOneMonthSubscription;
    @NonNull
    public final Button btnOneYearSubscription;
    @NonNull
    public final Button buttonClose;
    @NonNull
    public final TextView txtTermsAndPrivacy;

    /**
     * The parameter order here is fixed and does not follow the views' slot numbers, so the
     * implementing class casts its slots to match.
     */
    protected SubscriptionOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnOneMonthSubscription, Button btnOneYearSubscription, Button buttonClose, TextView txtTermsAndPrivacy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOneMonthSubscription = btnOneMonthSubscription;
        this.btnOneYearSubscription = btnOneYearSubscription;
        this.buttonClose = buttonClose;
        this.txtTermsAndPrivacy = txtTermsAndPrivacy;
    }

    @NonNull
    public static SubscriptionOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only lends layout parameters and the caller adds the view.
        return ViewDataBinding.<SubscriptionOptionsBinding>inflateInternal(inflater, R.layout.activity_subscription_options, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of activity_subscription_options.
     */
    public static SubscriptionOptionsBinding bind(@NonNull View view) {
        // The cast holds because the mapper builds SubscriptionOptionsBindingImpl for this layout.
        return (SubscriptionOptionsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_subscription_options);
    }
}

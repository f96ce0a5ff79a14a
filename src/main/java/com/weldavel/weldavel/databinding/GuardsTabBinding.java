/*
 * Holds typed references to the views of the fragment_guards_list_tab layout and provides static
 * factories that create them. The inflate overloads without a component argument fetch
 * DataBindingUtil's default component and pass it to the overloads that take an Object. Those
 * overloads inflate R.layout.fragment_guards_list_tab through inflateInternal. The bind overloads
 * wrap a view that was already inflated from that layout. A subclass passes the view instances to
 * the protected constructor, and the public final fields then keep them for the life of the
 * binding.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.tabs.guards.CustomViewPager;

import info.hoang8f.android.segmented.SegmentedGroup;

public abstract class GuardsTabBinding extends ViewDataBinding {
    /**
     * Each view field is final and non-null, is assigned once in the constructor and refers into
     * the one inflated hierarchy.
     */
    @NonNull
    public final Button badge;
    @NonNull
    public final RadioButton btnYouProtect;
    @NonNull
    public final RadioButton btnYourGuards;
    @NonNull
    public final GridView imgGuards;
    @NonNull
    public final ImageView imgGuardsType;
    @NonNull
    public final ConstraintLayout llGuardsInfo;
    @NonNull
    public final SegmentedGroup sgGuardsType;
    @NonNull
    public final TextView txtActiveGuardsInfo;
    @NonNull
    public final TextView txtGuardsType;
    @NonNull
    public final CustomViewPager viewPagerListOfGuards;

    /**
     * The base class receives the component, the root and the count of observed local fields. The
     * view arguments are stored exactly in parameter order, so a caller must pass them in that
     * order.
     */
    protected GuardsTabBinding(Object _bindingComponent, View _root, int _localFieldCount, Button badge, RadioButton btnYouProtect, RadioButton btnYourGuards, GridView imgGuards, ImageView imgGuardsType, ConstraintLayout llGuardsInfo, SegmentedGroup sgGuardsType, TextView txtActiveGuardsInfo, TextView txtGuardsType, CustomViewPager viewPagerListOfGuards) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badge = badge;
        this.btnYouProtect = btnYouProtect;
        this.btnYourGuards = btnYourGuards;
        this.imgGuards = imgGuards;
        this.imgGuardsType = imgGuardsType;
        this.llGuardsInfo = llGuardsInfo;
        this.sgGuardsType = sgGuardsType;
        this.txtActiveGuardsInfo = txtActiveGuardsInfo;
        this.txtGuardsType = txtGuardsType;
        this.viewPagerListOfGuards = viewPagerListOfGuards;
    }

    @NonNull
    public static GuardsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, LayoutInflater adds the new hierarchy to root. When it is
        // false, root supplies only layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
     */
    @Deprecated
    @NonNull
    public static GuardsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GuardsTabBinding>inflateInternal(inflater, R.layout.fragment_guards_list_tab, root, attachToRoot, component);
    }

    @NonNull
    public static GuardsTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the binding's root
        // view to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #inflate(LayoutInflater)} instead.
     */
    @Deprecated
    @NonNull
    public static GuardsTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<GuardsTabBinding>inflateInternal(inflater, R.layout.fragment_guards_list_tab, null, false, component);
    }

    public static GuardsTabBinding bind(@NonNull View view) {
        // The view must be the root of a hierarchy inflated from fragment_guards_list_tab.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     * Use {@link #bind(View)} instead.
     */
    @Deprecated
    public static GuardsTabBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base class which binding to build for the view, which is why the
        // cast to this type holds.
        return (GuardsTabBinding)bind(component, view, R.layout.fragment_guards_list_tab);
    }
}

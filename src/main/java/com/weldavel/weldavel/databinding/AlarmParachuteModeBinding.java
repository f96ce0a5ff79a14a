/*
 * Gives typed access to five views of the alarm_parachute_mode_fragment layout, plus factory
 * methods that inflate that layout or wrap a tree already built from it. The overloads without a
 * component use DataBindingUtil's default component and delegate to the deprecated overloads.
 * Those deprecated overloads hand the layout id to the base class, which creates the concrete
 * subclass.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AlarmParachuteModeBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout alarmMode;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final ImageView message;
    @NonNull
    public final LinearLayout noHeadphonesView;
    @NonNull
    public final TextView title;

    /**
     * Stores the five views passed in by the subclass. All fields are final, so a binding stays
     * tied to one view tree.
     */
    protected AlarmParachuteModeBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout alarmMode,
            LinearLayout llInfo, ImageView message, LinearLayout noHeadphonesView, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alarmMode = alarmMode;
        this.llInfo = llInfo;
        this.message = message;
        this.noHeadphonesView = noHeadphonesView;
        this.title = title;
    }

    @NonNull
    public static AlarmParachuteModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlarmParachuteModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the root view is added to root. Otherwise root only supplies
        // layout params.
        return ViewDataBinding.<AlarmParachuteModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.alarm_parachute_mode_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static AlarmParachuteModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlarmParachuteModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the returned root has no parent layout params until the
        // caller adds it somewhere.
        return ViewDataBinding.<AlarmParachuteModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.alarm_parachute_mode_fragment, null, false, component);
    }

    public static AlarmParachuteModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlarmParachuteModeBinding bind(@NonNull View view, @Nullable Object component) {
        // Resolves the binding for an existing view, using this layout id to choose the binding
        // class before the cast.
        return (AlarmParachuteModeBinding)bind(component, view, com.weldavel.weldavel.R.layout.alarm_parachute_mode_fragment);
    }
}

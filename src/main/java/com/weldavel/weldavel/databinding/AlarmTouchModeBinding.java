/*
 * Gives typed access to five views of the fragment_alarm_touch_mode layout, plus static factories.
 * The inflate methods create the view tree and bind wraps one already created. The variants
 * without a component use DataBindingUtil's default component and end in the deprecated variants,
 * which pass the layout id to the base class to build the concrete subclass.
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

public abstract class AlarmTouchModeBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout alarmmode;
    @NonNull
    public final ImageView imageShield;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout touch;

    /**
     * Fields are assigned once here from views the subclass has already cast. _localFieldCount
     * sets how many observable fields the base class tracks.
     */
    protected AlarmTouchModeBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout alarmmode,
            ImageView imageShield, LinearLayout llInfo, TextView title, LinearLayout touch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alarmmode = alarmmode;
        this.imageShield = imageShield;
        this.llInfo = llInfo;
        this.title = title;
        this.touch = touch;
    }

    @NonNull
    public static AlarmTouchModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlarmTouchModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // LayoutInflater attaches the new root to root only if attachToRoot is true. Otherwise
        // root just shapes the layout params.
        return ViewDataBinding.<AlarmTouchModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.fragment_alarm_touch_mode, root, attachToRoot, component);
    }

    @NonNull
    public static AlarmTouchModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlarmTouchModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false returns a detached root that has no parent layout params.
        return ViewDataBinding.<AlarmTouchModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.fragment_alarm_touch_mode, null, false, component);
    }

    public static AlarmTouchModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlarmTouchModeBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the layout id to choose the binding class for an already inflated view. The cast
        // relies on the view having come from this layout.
        return (AlarmTouchModeBinding)bind(component, view, com.weldavel.weldavel.R.layout.fragment_alarm_touch_mode);
    }
}

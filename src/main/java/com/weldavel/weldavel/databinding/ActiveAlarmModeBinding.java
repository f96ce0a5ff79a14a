/*
 * Gives typed access to the nine views of the activity_active_alarm_mode layout, along with the
 * static ways to obtain a binding for it. The inflate overloads build the view tree from the
 * layout resource. bind wraps a view tree that was already inflated from this layout. Either way,
 * a concrete subclass fills the final view fields once, in its constructor. Overloads without a
 * component argument pass DataBindingUtil's default component to the matching deprecated overload,
 * and only those overloads name the layout id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class ActiveAlarmModeBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout activeAlarm;
    @NonNull
    public final Button disarmAlarm;
    @NonNull
    public final ImageView imageShield;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressInfo;
    @NonNull
    public final Button stopAlarm;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView txtProgress;

    /**
     * Takes views that the subclass has already found in the tree and stores each one once.
     * _localFieldCount tells the base class how many observable fields it must track.
     */
    protected ActiveAlarmModeBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout activeAlarm,
            Button disarmAlarm, ImageView imageShield, LinearLayout llInfo, ProgressBar progressBar, TextView progressInfo,
            Button stopAlarm, TextView title, TextView txtProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeAlarm = activeAlarm;
        this.disarmAlarm = disarmAlarm;
        this.imageShield = imageShield;
        this.llInfo = llInfo;
        this.progressBar = progressBar;
        this.progressInfo = progressInfo;
        this.stopAlarm = stopAlarm;
        this.title = title;
        this.txtProgress = txtProgress;
    }

    @NonNull
    public static ActiveAlarmModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActiveAlarmModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // LayoutInflater uses root for layout params and attaches to it only when attachToRoot is
        // true. When it is false, the caller must add the returned root view to a parent itself.
        return ViewDataBinding.<ActiveAlarmModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.activity_active_alarm_mode, root, attachToRoot, component);
    }

    @NonNull
    public static ActiveAlarmModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActiveAlarmModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the root view gets no parent layout params and stays
        // detached.
        return ViewDataBinding.<ActiveAlarmModeBinding>inflateInternal(inflater, com.weldavel.weldavel.R.layout.activity_active_alarm_mode, null, false, component);
    }

    public static ActiveAlarmModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActiveAlarmModeBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base lookup which binding to build for the given view. The cast
        // assumes the view came from this layout.
        return (ActiveAlarmModeBinding)bind(component, view, com.weldavel.weldavel.R.layout.activity_active_alarm_mode);
    }
}

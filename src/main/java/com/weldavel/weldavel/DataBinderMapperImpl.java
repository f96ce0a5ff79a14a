/*
 * Picks the binding class for a view by comparing the layout resource id with each data-bound
 * layout in turn and building a fresh binding over the view. The first match wins. An id that
 * matches none, including layouts without data binding, yields null. Each binding then maps its
 * layout's view ids to slots in its own constructor.
 */
package com.weldavel.weldavel;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.weldavel.weldavel.databinding.ActiveAlarmModeBindingImpl;
import com.weldavel.weldavel.databinding.AlarmParachuteModeBindingImpl;
import com.weldavel.weldavel.databinding.AlarmTouchModeBindingImpl;
import com.weldavel.weldavel.databinding.DisarmPasswordSettingsBindingImpl;
import com.weldavel.weldavel.databinding.GuardsTabBindingImpl;
import com.weldavel.weldavel.databinding.RegisterEnterCodeBindingImpl;
import com.weldavel.weldavel.databinding.RegisterEnterNameBindingImpl;
import com.weldavel.weldavel.databinding.RegisterEnterPhoneFragmentBindingImpl;
import com.weldavel.weldavel.databinding.RegisterPermissionsBindingImpl;
import com.weldavel.weldavel.databinding.SubscriptionOptionsBindingImpl;
import com.weldavel.weldavel.databinding.TermsAndConditionsBindingImpl;

/**
 * Maps each data-bound layout to its binding; other layouts have none.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each call builds a new binding object and nothing is cached, so two calls for the same
        // view give two distinct bindings.
        if (layoutId == R.layout.activity_active_alarm_mode) {
            return new ActiveAlarmModeBindingImpl(component, view);
        } else if (layoutId == R.layout.alarm_parachute_mode_fragment) {
            return new AlarmParachuteModeBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_alarm_touch_mode) {
            return new AlarmTouchModeBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_disarm_password_settings) {
            return new DisarmPasswordSettingsBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_guards_list_tab) {
            return new GuardsTabBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_register_enter_code) {
            return new RegisterEnterCodeBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_register_enter_name) {
            return new RegisterEnterNameBindingImpl(component, view);
        } else if (layoutId == R.layout.register_enter_phone_fragment) {
            return new RegisterEnterPhoneFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_permissions) {
            // fragment_permissions goes to RegisterPermissionsBindingImpl. The layout name and the
            // class name are paired only by this branch, not by their spelling.
            return new RegisterPermissionsBindingImpl(component, view);
        } else if (layoutId == R.layout.terms_and_conditions) {
            return new TermsAndConditionsBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_subscription_options) {
            return new SubscriptionOptionsBindingImpl(component, view);
        }
        // Reached for any layout id not listed above.
        return null;
    }
}

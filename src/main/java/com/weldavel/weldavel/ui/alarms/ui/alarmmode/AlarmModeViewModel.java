package com.weldavel.weldavel.ui.alarms.ui.alarmmode;

import android.arch.lifecycle.ViewModel;

/**
 * Shared by AlarmModeActivity and its mode fragment: set once a mode is armed, so Back then asks
 * for the passcode.
 */
public class AlarmModeViewModel extends ViewModel {
    /**
     * A plain field, so changing it notifies no one. It lives as long as the activity-scoped
     * ViewModel.
     */
    public boolean isActiveAlarmMode;
}

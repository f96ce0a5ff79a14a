package com.weldavel.weldavel.ui.alarms.ui.alarmmode;

/**
 * Implemented by the activity hosting an alarm mode fragment; called when the mode fires.
 */
public interface OnActivateAlarmInteractionListener {
    /**
     * Called on the main thread. It can be called more than once per mode.
     */
    void activateAlarm();
}

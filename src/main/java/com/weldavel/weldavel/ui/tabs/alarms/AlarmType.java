/*
 * Names the alarm modes reported to the host when a list item is chosen.
 */
package com.weldavel.weldavel.ui.tabs.alarms;

public enum AlarmType {
    parachuteMode, touchMode, watchMode
}

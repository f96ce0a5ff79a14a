/*
 * Holds a token, a battery level and a latitude/longitude pair as a Serializable value; copyFrom
 * overwrites all four fields in place from another instance.
 */
package com.weldavel.weldavel.ui.tabs.alarms;

import java.io.Serializable;

public class AlarmModel implements Serializable {
    public String token;
    public float batteryLevel;
    public double fLat;
    public double fLon;

    public AlarmModel (String token, float batteryLevel, double fLat, double fLon) {
        this.token = token;
        this.batteryLevel = batteryLevel;
        this.fLat = fLat;
        this.fLon = fLon;
    }

    public void copyFrom(AlarmModel alarmModel) {
        this.token = alarmModel.token;
        this.batteryLevel = alarmModel.batteryLevel;
        this.fLat = alarmModel.fLat;
        this.fLon = alarmModel.fLon;
    }
}

/*
 * Describes one alarm as listed by the server: the same token, name, phone, location, battery and
 * what3words fields as the live alarm model, plus started, updated and stopped times, an int
 * status and a boolean read from "my_alarm". Gson maps each field to its JSON key. The constructor
 * and the accessors only store and return values, with no checks or conversions.
 */
package com.weldavel.weldavel.model.alarms;

import com.google.gson.annotations.SerializedName;

public class ServerHistoryAlarmsModel {

    @SerializedName("token")
    private String alarmToken;
    @SerializedName("name")
    private String userName;
    @SerializedName("phone")
    private String userPhone;
    @SerializedName("lat")
    private String latitude;
    @SerializedName("lon")
    private String longitude;
    @SerializedName("battery")
    private String battery;
    /**
     * The three times are longs, so they hold values beyond int range, unlike the int timestamp in
     * the live alarm model.
     */
    @SerializedName("tm_started")
    private long tmStarted;
    @SerializedName("tm_updated")
    private long tmUpdated;
    @SerializedName("tm_stopped")
    private long tmStopped;
    /**
     * The status code is passed through unchanged; nothing in this class checks or interprets its
     * value.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("my_alarm")
    private boolean myAlarm;
    @SerializedName("what3words")
    private String what3words;

    /**
     * Arguments are positional, with three adjacent longs for the started, updated and stopped
     * times, so swapping two of them at a call site still compiles.
     */
    public ServerHistoryAlarmsModel(String alarmToken, String userName,
                                    String userPhone, String latitude,
                                    String longitude, String battery,
                                    long tmStarted, long tmUpdated,
                                    long tmStopped, int status,
                                    boolean myAlarm, String what3words) {

        this.alarmToken = alarmToken;
        this.userName = userName;
        this.userPhone = userPhone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.battery = battery;
        this.tmStarted = tmStarted;
        this.tmUpdated = tmUpdated;
        this.tmStopped = tmStopped;
        this.status = status;
        this.myAlarm = myAlarm;
        this.what3words = what3words;

    }

    public String getAlarmToken() {
        return alarmToken;
    }

    public void setAlarmToken(String alarmToken) {
        this.alarmToken = alarmToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public long getTmStarted() {
        return tmStarted;
    }

    public void setTmStarted(long tmStarted) {
        this.tmStarted = tmStarted;
    }

    public long getTmUpdated() {
        return tmUpdated;
    }

    public void setTmUpdated(long tmUpdated) {
        this.tmUpdated = tmUpdated;
    }

    public long getTmStopped() {
        return tmStopped;
    }

    public void setTmStopped(int tmStopped) {
        this.tmStopped = tmStopped;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gson reads and writes the fields directly rather than calling accessors, so this boolean
     * getter's name has no effect on the JSON key.
     */
    public boolean isMyAlarm() {
        return myAlarm;
    }

    public void setMyAlarm(boolean myAlarm) {
        this.myAlarm = myAlarm;
    }

    public String getWhat3words() {
        return what3words;
    }

    public void setWhat3words(String what3words) {
        this.what3words = what3words;
    }
}

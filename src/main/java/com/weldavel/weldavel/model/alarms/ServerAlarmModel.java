/*
 * Holds one alarm as exchanged with the server, with Gson mapping each field to a short JSON key
 * such as "lat" or "token". The constructor fills all eight fields, and the getters and setters
 * read or replace one at a time without checking any value.
 */
package com.weldavel.weldavel.model.alarms;

import com.google.gson.annotations.SerializedName;

public class ServerAlarmModel {

    /**
     * The Java field names differ from the JSON keys, so renaming a field is harmless, but
     * changing a SerializedName value changes both what is parsed and what is written.
     */
    @SerializedName("token")
    private String alarmToken;
    @SerializedName("name")
    private String userName;
    @SerializedName("phone")
    private String userPhone;
    /**
     * Coordinates and battery are kept as strings, so any numeric use needs parsing by the caller.
     */
    @SerializedName("lat")
    private String latitude;
    @SerializedName("lon")
    private String longitude;
    @SerializedName("battery")
    private String battery;
    /**
     * Held as an int, unlike the long times in the history model, so it can store values only up
     * to 2147483647.
     */
    @SerializedName("timestamp")
    private int timestamp;
    @SerializedName("what3words")
    private String what3words;

    public ServerAlarmModel(String alarmToken, String userName, String userPhone, String latitude, String longitude, String battery, int timestamp, String what3words) {
        this.alarmToken = alarmToken;
        this.userName = userName;
        this.userPhone = userPhone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.battery = battery;
        this.timestamp = timestamp;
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

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getWhat3words() {
        return what3words;
    }

    public void setWhat3words(String what3words) {
        this.what3words = what3words;
    }
}

/*
 * Room row for the alarms table, indexed on alarmToken. It holds an alarm's token, the user's name
 * and phone, position and battery as text, three long timestamps, a status code, an own-alarm flag
 * and a what3words string. The full constructor is what HistoryAlarmDao_Impl uses to rebuild rows
 * from a cursor, while the two server-model constructors copy network data and leave id at 0, so
 * the DAO's insert treats the row as new. Each construction runs the injection in BaseEntity, so
 * the application instance must exist before an entity is created.
 */
package com.weldavel.weldavel.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.weldavel.weldavel.model.alarms.ServerAlarmModel;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;

@Entity(tableName = "alarms",
        indices = {@Index("alarmToken")})
public class HistoryAlarmEntity extends BaseEntity {
    // Parameters follow the column order the DAO reads and binds; keep all three in step if a
    // field is added or moved.
    public HistoryAlarmEntity(int id,
                              String alarmToken,
                              String userName,
                              String userPhone,
                              String latitude,
                              String longitude,
                              String battery,
                              long tmStarted,
                              long tmUpdated,
                              long tmStopped,
                              int status,
                              boolean myAlarm,
                              String what3words) {
        this.id = id;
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
    // Direct copy of a history record: unlike the ServerAlarmModel constructor, it keeps the
    // server's separate start, update and stop times, its status and its myAlarm flag.
    public HistoryAlarmEntity(ServerHistoryAlarmsModel alarm){
        this.alarmToken = alarm.getAlarmToken();
        this.userName = alarm.getUserName();
        this.userPhone = alarm.getUserPhone();
        this.latitude = alarm.getLatitude();
        this.longitude = alarm.getLongitude();
        this.battery = alarm.getBattery();
        this.tmStarted = alarm.getTmStarted();
        this.tmUpdated = alarm.getTmUpdated();
        this.tmStopped = alarm.getTmStopped();
        this.status = alarm.getStatus();
        this.myAlarm = alarm.isMyAlarm();
        this.what3words = alarm.getWhat3words();
    }
    // Builds a row from a single alarm report that carries one timestamp: a report at time T
    // yields tmStarted, tmUpdated and tmStopped all equal to T.
    public HistoryAlarmEntity(ServerAlarmModel alarm){
        this.alarmToken = alarm.getAlarmToken();
        this.userName = alarm.getUserName();
        this.userPhone = alarm.getUserPhone();
        this.latitude = alarm.getLatitude();
        this.longitude = alarm.getLongitude();
        this.battery = alarm.getBattery();
        this.tmStarted = alarm.getTimestamp(); // HistoryAlarmEntity & ServerAlarmModel use different names
        this.tmUpdated = alarm.getTimestamp();
        this.tmStopped = alarm.getTimestamp();
        // Status and ownership are fixed rather than read from the model: every alarm built this
        // way gets status 1 and myAlarm false.
        this.status = 1;
        this.myAlarm = false;
        this.what3words = alarm.getWhat3words();
    }
    // 0 means unassigned: the DAO binds it through nullif(?, 0), so SQLite picks a new key, while
    // a nonzero id overwrites the row that has that key.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String alarmToken;
    private String userName;
    private String userPhone;
    // Coordinates and battery are kept as text, as the server models supply them, so nothing is
    // parsed into numbers on the way in or out.
    private String latitude;
    private String longitude;
    private String battery;
    private long tmStarted;
    private long tmUpdated;
    private long tmStopped;
    private int status;
    // Persisted by the DAO's bind as INTEGER 1 or 0, and read back as true for any nonzero value.
    private boolean myAlarm;
    private String what3words;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setTmStopped(long tmStopped) {
        this.tmStopped = tmStopped;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

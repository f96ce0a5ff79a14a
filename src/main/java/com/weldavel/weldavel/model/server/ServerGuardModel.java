/*
 * A guard record from the server, made of a token, name, phone and int status, with Gson mapping
 * each field to its JSON key. Accessors read and replace single fields, and dump writes every
 * field to the Android debug log.
 */
package com.weldavel.weldavel.model.server;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ServerGuardModel {

    /**
     * Labels each Log.d line that dump writes, so its output can be filtered.
     */
    private static final String TAG = "ServerGuardModel";

    @SerializedName("token")
    private String guardToken;
    @SerializedName("name")
    private String guardName;
    @SerializedName("phone")
    private String guardPhone;
    @SerializedName("status")
    private int guardStatus;

    public ServerGuardModel(String guardToken, String guardName, String guardPhone, int guardStatus) {
        this.guardToken = guardToken;
        this.guardName = guardName;
        this.guardPhone = guardPhone;
        this.guardStatus = guardStatus;
    }

    public String getGuardToken() {
        return guardToken;
    }

    public void setGuardToken(String guardToken) {
        this.guardToken = guardToken;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getGuardPhone() {
        return guardPhone;
    }

    public void setGuardPhone(String guardPhone) {
        this.guardPhone = guardPhone;
    }

    public int getGuardStatus() {
        return guardStatus;
    }

    public void setGuardStatus(int guardStatus) {
        this.guardStatus = guardStatus;
    }

    /**
     * Writes four separate debug lines, one per field, so other log output can appear between
     * them. String concatenation prints a null field as "null".
     */
    public void dump() {
        Log.d(TAG, "TOKEN:  " + guardToken);
        Log.d(TAG, "NAME:   " + guardName);
        Log.d(TAG, "PHONE:  " + guardPhone);
        Log.d(TAG, "STATUS: " + guardStatus);
    }

}

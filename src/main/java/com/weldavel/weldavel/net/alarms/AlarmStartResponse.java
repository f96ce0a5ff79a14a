/*
 * Holds the body that the start_alarm call in RestApi returns: a single alarm token read from the
 * JSON key "token", which can also be replaced later.
 */
package com.weldavel.weldavel.net.alarms;

import com.google.gson.annotations.SerializedName;

/**
 * Alarm POST
 */

public class AlarmStartResponse {

    @SerializedName("token")
    private String mToken;

    public AlarmStartResponse(String token) {
        this.mToken = token;
    }

    public String getToken() {
        return this.mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}

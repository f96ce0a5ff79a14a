package com.weldavel.weldavel.net.register;

import com.google.gson.annotations.SerializedName;

/**
 * Register name
 */

public class RegisterNameResponse {

    /**
     * The name as the server stored it.
     */
    @SerializedName("user_name")
    private String userName;

    /**
     * CONSTRUCTOR
     */
    public RegisterNameResponse(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null when the response carried no "user_name" key.
     */
    public String getUserName() { return this.userName; }
    public void setUserName(String userName) { this.userName = userName; }
}

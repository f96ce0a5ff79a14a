package com.weldavel.weldavel.net;

import com.google.gson.annotations.SerializedName;

/**
 * Plain confirmation of the calls that answer only ok
 */

public class ServerConfirmResponse {

    /**
     * Read from the "status" key when the server sends one; callers only look at the HTTP code.
     */
    @SerializedName("status")
    private String status;

    /**
     * CONSTRUCTOR
     */
    public ServerConfirmResponse(String status) {
        this.status = status;
    }

    /**
     * Returns null when the response carried no "status" key.
     */
    public String getStatus() { return status; }
}

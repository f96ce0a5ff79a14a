/*
 * Holds the reply of the register_phone call in RestApi: a confirm code and a confirm token, each
 * read from its own JSON key and exposed through a getter and setter.
 */
package com.weldavel.weldavel.net.register;

import com.google.gson.annotations.SerializedName;

/**
 * User log in
 */

public class PhoneResponse {

    @SerializedName("confirm_code")
    private String confirmCode;

    /**
     * Read independently of confirmCode from its own JSON key.
     */
    @SerializedName("confirm_token")
    private String confirmToken;

    /**
     * CONSTRUCTOR
     */
    public PhoneResponse(String confirmCode, String confirmToken) {
        this.confirmCode = confirmCode;
        this.confirmToken = confirmToken;
    }

    public String getConfirmCode() {
        return this.confirmCode;
    }
    public void setConfirmCode(String confirmCode) { this.confirmCode = confirmCode;}

    public String getConfirmToken() { return this.confirmToken; }
    public void setConfirmToken(String confirmToken) { this.confirmToken = confirmToken; }
}

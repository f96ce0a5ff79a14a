/*
 * Holds the reply of the register_confirm call in RestApi, which the client sends after receiving
 * the SMS confirmation code. The reply carries two tokens, the user's name and passcode, three
 * integer fields, and the account's guard and child lists. Each field is filled from the JSON key
 * named in its annotation and has a plain getter and setter. isNewRegistration turns the integer
 * isNew into a boolean, and dump logs a summary of everything.
 */
package com.weldavel.weldavel.net.register;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldavel.weldavel.model.server.ServerGuardModel;

import java.util.List;

/**
 * User log in
 */

public class ConfirmResponse {

    /**
     * device_token is the same key name that many RestApi calls send as a form field alongside
     * user_token.
     */
    @SerializedName("device_token")
    private String deviceToken;

    /**
     * user_token pairs with deviceToken as the other identifying form field that many RestApi
     * calls send.
     */
    @SerializedName("user_token")
    private String userToken;

    @SerializedName("user_name")
    private String userName;

    /**
     * Kept out of dump, unlike userName, which is logged as is.
     */
    @SerializedName("passcode")
    private String passcode;

    /**
     * Integer from the server; only the value 1 counts as a new registration in isNewRegistration.
     */
    @SerializedName("is_new")
    private int isNew;

    @SerializedName("premium")
    private int premium;

    /**
     * The JSON number must fit in a 32-bit int to be read into this field.
     */
    @SerializedName("timestamp")
    private int timestamp;

    /**
     * Guard models from the JSON key "guards"; dump reads only the list's size.
     */
    @SerializedName("guards")
    private List<ServerGuardModel> guards;

    @SerializedName("children")
    private List<ServerGuardModel> children;


    /**
     * CONSTRUCTOR
     */
    public ConfirmResponse(String deviceToken,
                           String userToken,
                           String userName,
                           String passcode,
                           int isNew,
                           int premium,
                           int timestamp,
                           List<ServerGuardModel> guards,
                           List<ServerGuardModel> children) {
        this.deviceToken = deviceToken;
        this.userToken = userToken;
        this.userName = userName;
        this.passcode = passcode;
        this.isNew = isNew;
        this.premium = premium;
        this.timestamp = timestamp;
        this.guards = guards;
        this.children = children;
    }

    public String getDeviceToken() { return this.deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }

    public String getUserToken() {
        return this.userToken;
    }
    public void setUserToken(String userToken) { this.userToken = userToken; }

    public String getUserName() { return this.userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getPasscode() { return this.passcode; }
    public void setPasscode(String passcode) { this.passcode = passcode; }

    public int getIsNew() { return this.isNew; }
    public void setIsNew(int isNew) { this.isNew = isNew; }

    public int getPremium() { return this.premium; }
    public void setPremium(int premium) { this.premium = premium; }

    public int getTimestamp() { return this.timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }

    public List<ServerGuardModel> getGuards() { return this.guards; }
    public void setGuards(List<ServerGuardModel> guards) { this.guards = guards; }

    public List<ServerGuardModel> getChildren() { return this.children; }
    public void setChildren(List<ServerGuardModel> children) { this.children = children; }

    /**
     * This is an exact comparison with 1: an isNew of 1 gives true, while 0 or any other value,
     * such as 2, gives false.
     */
    public boolean isNewRegistration() {
        return isNew == 1;
    }

    /**
     * Passcode and tokens are left out of the log, which only tells whether each token came;
     * guards and children must be non-null here or size() throws.
     */
    public void dump() {
        Log.d("ConfirmResponse","--- ConfirmResponse BEGIN ---");
        Log.d("ConfirmResponse","deviceToken: " + (this.deviceToken != null ? "set" : "null"));
        Log.d("ConfirmResponse","userToken: " + (this.userToken != null ? "set" : "null"));
        Log.d("ConfirmResponse","userName: " + this.userName);
        Log.d("ConfirmResponse","isNew: " + this.isNew);
        Log.d("ConfirmResponse","premium: " + this.premium);
        Log.d("ConfirmResponse","timestamp: " + this.timestamp);
        Log.d("ConfirmResponse","guards count: " + this.guards.size());
        Log.d("ConfirmResponse","children count: " + this.children.size());
        Log.d("ConfirmResponse","--- ConfirmResponse END ---");
    }

}

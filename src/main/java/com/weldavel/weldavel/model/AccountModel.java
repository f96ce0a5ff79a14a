/*
 * Copies an account entity's values into a plain object with public fields, so callers can read
 * account state without going through the entity.
 */
package com.weldavel.weldavel.model;

import com.weldavel.weldavel.db.entity.AccountEntity;

public class AccountModel {

    public int status;
    public String userName;
    public String passcode;
    public String phoneCountry;
    public String phoneNumber;
    public String userToken;
    public String deviceToken;
    public String pushToken;
    public int premium;
    public boolean tokenSent;
    public int silentAlarm;

    /**
     * Reads each value once through the entity's getters, so later changes to the entity are not
     * seen here; a null entity throws NullPointerException.
     */
    public AccountModel(AccountEntity acc) {
        status = acc.getStatus();
        userName = acc.getUserName();
        passcode = acc.getPasscode();
        phoneCountry = acc.getPhoneCountry();
        phoneNumber = acc.getPhoneNumber();
        userToken = acc.getUserToken();
        deviceToken = acc.getDeviceToken();
        pushToken = acc.getPushToken();
        premium = acc.getPremium();
        tokenSent = acc.getTokenSent();
        silentAlarm = acc.getSilentAlarm();

    }
}

/*
 * Keeps the account in a private preferences file named account. The constructor reads every field
 * with a default, setters change only memory, and save writes all eleven fields back in one
 * asynchronous edit. The status number advances through the registration steps, and each waitFor
 * method and isLoggedIn tests it for exactly one step. Callers must call save after a setter, or
 * the change is lost when the process ends.
 */
package com.weldavel.weldavel.db.entity;

import android.content.SharedPreferences;

/**
 * The user's account: registration step and account fields. The Room schema has no account table,
 * so the entity is kept in the app's SharedPreferences and read back on construction.
 */
public class AccountEntity extends BaseEntity {
    private static final String PREFS_NAME = "account";

    // Registration steps in their order; a new install starts at the terms.
    public static final int statusTerms = 0;
    public static final int statusRegistration = 1;
    public static final int statusName = 2;
    public static final int statusIntro = 3;
    public static final int statusPermissions = 4;
    public static final int statusLoggedIn = 5;

    private int status;
    private String userName;
    private String passcode;
    private String phoneCountry;
    private String phoneNumber;
    private String userToken;
    private String deviceToken;
    private String pushToken;
    private int premium;
    private boolean tokenSent;
    private int silentAlarm;

    public AccountEntity() {
        SharedPreferences p = prefs();
        // With no saved values, the account starts at statusTerms with premium 0, tokenSent false
        // and every string null.
        status = p.getInt("status", statusTerms);
        userName = p.getString("userName", null);
        passcode = p.getString("passcode", null);
        phoneCountry = p.getString("phoneCountry", null);
        phoneNumber = p.getString("phoneNumber", null);
        userToken = p.getString("userToken", null);
        deviceToken = p.getString("deviceToken", null);
        pushToken = p.getString("pushToken", null);
        premium = p.getInt("premium", 0);
        tokenSent = p.getBoolean("tokenSent", false);
        silentAlarm = p.getInt("silentAlarm", 0);
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; mApplication is inherited from BaseEntity.
        return mApplication.getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Writes every field, so the account is the same after a restart of the app.
     */
    public void save() {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so an AccountEntity built afterwards sees the new values. Fields with no setter here,
        // such as phoneNumber and pushToken, are written back as they were read.
        prefs().edit()
                .putInt("status", status)
                .putString("userName", userName)
                .putString("passcode", passcode)
                .putString("phoneCountry", phoneCountry)
                .putString("phoneNumber", phoneNumber)
                .putString("userToken", userToken)
                .putString("deviceToken", deviceToken)
                .putString("pushToken", pushToken)
                .putInt("premium", premium)
                .putBoolean("tokenSent", tokenSent)
                .putInt("silentAlarm", silentAlarm)
                .apply();
    }

    /**
     * Each test is an exact match, so a status outside 0 to 5 satisfies none of them.
     */
    public boolean waitForTerms() { return status == statusTerms; }
    public boolean waitForRegistration() { return status == statusRegistration; }
    public boolean waitForName() { return status == statusName; }
    public boolean waitForIntro() { return status == statusIntro; }
    public boolean waitForPermissions() { return status == statusPermissions; }
    public boolean isLoggedIn() { return status == statusLoggedIn; }

    public int getStatus() { return status; }
    /**
     * Any int is accepted. The repository's setAccount methods each set it to the next step.
     */
    public void setStatus(int status) { this.status = status; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getPasscode() { return passcode; }
    public void setPasscode(String passcode) { this.passcode = passcode; }

    public String getPhoneCountry() { return phoneCountry; }

    public String getPhoneNumber() { return phoneNumber; }

    public String getUserToken() { return userToken; }
    public void setUserToken(String userToken) { this.userToken = userToken; }

    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }

    public String getPushToken() { return pushToken; }

    public int getPremium() { return premium; }
    public void setPremium(int premium) { this.premium = premium; }

    public boolean getTokenSent() { return tokenSent; }

    /**
     * In this class silentAlarm is only read from preferences and written back unchanged by save.
     */
    public int getSilentAlarm() { return silentAlarm; }
}

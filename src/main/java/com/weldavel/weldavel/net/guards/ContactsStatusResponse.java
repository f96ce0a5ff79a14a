package com.weldavel.weldavel.net.guards;

import com.google.gson.annotations.SerializedName;

/**
 * STATUS OF CONTACTS
 */

public class ContactsStatusResponse {

    /**
     * One digit per phone sent, in the same order: 1 when that phone has an account, else 0.
     */
    @SerializedName("phones")
    private String mPhones;

    /**
     * CONSTRUCTOR
     */
    public ContactsStatusResponse(String mPhones) {
        this.mPhones = mPhones;
    }

    /**
     * GETTER
     */
    public String getPhones() {
        // Returns null when the response has no "phones" key. Check for null before reading digits
        // by position.
        return mPhones;
    }
}

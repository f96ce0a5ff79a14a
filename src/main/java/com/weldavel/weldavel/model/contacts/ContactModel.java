/*
 * A contact with a name, phone, token and int registration flag, mapped to JSON keys for Gson,
 * whose identity is its name and phone alone.
 */
package com.weldavel.weldavel.model.contacts;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ContactModel {

    @SerializedName("name")
    public String contactName;
    @SerializedName("phone")
    public String contactPhone;
    @SerializedName("token")
    public String token;
    @SerializedName("isRegistered")
    public int isRegistered;

    public ContactModel(String contactName, String contactPhone, String token, int isRegistered) {
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.token = token;
        this.isRegistered = isRegistered;
    }

    /**
     * The token and isRegistered are ignored, so two entries for the same name and phone with
     * different tokens compare equal. Objects.equals lets a null name or phone match only another
     * null.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof ContactModel)) {
            return false;
        }

        ContactModel other = (ContactModel) o;

        return Objects.equals(other.contactName, contactName)
                && Objects.equals(other.contactPhone, contactPhone);
    }

    /**
     * Built from the same name and phone as equals, so equal contacts share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(contactName, contactPhone);
    }

}

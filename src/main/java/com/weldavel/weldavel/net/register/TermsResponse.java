/*
 * Holds the reply of the register_terms call in RestApi: a single string read from the JSON key
 * "iso_code", exposed through getIsoCode and setIsoCode even though the field is named strISOCode.
 */
package com.weldavel.weldavel.net.register;

import com.google.gson.annotations.SerializedName;

/**
 * Accept Terms
 */

public class TermsResponse {

    @SerializedName("iso_code")
    private String strISOCode;

    /**
     * CONSTRUCTOR
     */
    public TermsResponse(String strISOCode) {
        this.strISOCode = strISOCode;
    }

    /**
     * GETTER
     * @return ISO code
     */
    public String getIsoCode() { return strISOCode; }

    public void setIsoCode(String strISOCode) {
        this.strISOCode = strISOCode;
    }
}

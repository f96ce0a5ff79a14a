/*
 * Bundles an int code, a message and a token into one object with public fields.
 */
package com.weldavel.weldavel.model.gcm;

public class PushMessage {
    public int mGCMCode;
    public String mMessage;
    public String mToken;

    public PushMessage(int mGCMCode, String mMessage, String mToken) {
        this.mGCMCode = mGCMCode;
        this.mMessage = mMessage;
        this.mToken = mToken;
    }

    /**
     * Returns a new instance on each call, with code 0 and empty strings instead of nulls.
     */
    public static PushMessage getEmptyMessage() {
        return new PushMessage(0, "", "");
    }
}

package com.weldavel.weldavel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.model.gcm.PushMessage;

/**
 * Receives push messages (com.google.android.c2dm.intent.RECEIVE) and hands each, with its extras
 * code, message and token, to the repository's latest push message.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // Push data arrives as strings; a missing or non-numeric code counts as 0 (no message).
        int code;
        try {
            // String.valueOf turns a missing code into "null", which fails to parse and so also
            // yields 0. trim lets " 3 " parse as 3.
            code = Integer.parseInt(String.valueOf(extras.get("code")).trim());
        } catch (NumberFormatException e) {
            code = 0;
        }
        // A missing or null message or token becomes an empty string, never null.
        PushMessage message = new PushMessage(code, extras.getString("message", ""), extras.getString("token", ""));
        BasicApp.getInstance().getRepository().setLatestGCM(message);
    }
}

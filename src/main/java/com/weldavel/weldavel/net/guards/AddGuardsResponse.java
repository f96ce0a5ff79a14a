/*
 * Carries the body of the add_guards call in RestApi, where the JSON array "guards" becomes a list
 * of guard models. Besides the getter, dump writes the guard count and then each guard's own dump
 * to the debug log, between start and end markers.
 */
package com.weldavel.weldavel.net.guards;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldavel.weldavel.model.server.ServerGuardModel;

import java.util.List;

/**
 * LIST OF GUARDS
 */

public class AddGuardsResponse {

    /**
     * TAG
     */
    private static final String TAG = "AddGuardsResponse";

    /**
     * LIST OF GUARDS
     */
    @SerializedName("guards")
    private List<ServerGuardModel> mGuards;

    /**
     * CONSTRUCTOR
     */
    public AddGuardsResponse(List<ServerGuardModel> mGuards) {
        this.mGuards = mGuards;
    }

    /**
     * GETTER
     */
    public List<ServerGuardModel> getGuards() {
        return mGuards;
    }

    /**
     * DUMP SERVER MODEL DATA INTO LOGCAT
     */
    public void dump() {
        Log.d(TAG, "--- GUARDS START ---");
        // mGuards must be non-null here, or size() throws before any guard is logged.
        Log.d(TAG, "NUMBER OF GUARDS: " + mGuards.size());
        for (ServerGuardModel guard : mGuards) {
            guard.dump();
        }
        Log.d(TAG, "--- GUARDS END ---");
    }

}

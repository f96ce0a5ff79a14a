/*
 * Carries the body of the guards call in RestApi as two lists of the same guard model type. One
 * list is filled from the JSON key "guards" and the other from "children", and both getters hand
 * back those stored lists themselves.
 */
package com.weldavel.weldavel.net.guards;

import com.google.gson.annotations.SerializedName;
import com.weldavel.weldavel.model.server.ServerGuardModel;

import java.util.List;

/**
 * LIST OF GUARDS AND CHILDREN
 */

public class GetGuardsResponse {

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
     * LIST OF CHILDREN
     */
    @SerializedName("children")
     private List<ServerGuardModel> mChildren;

    /**
     * CONSTRUCTOR
     */
    public GetGuardsResponse(List<ServerGuardModel> mGuards, List<ServerGuardModel> mChildren) {
        this.mGuards = mGuards;
        this.mChildren = mChildren;
    }

    /**
     * GETTERS
     */
    public List<ServerGuardModel> getGuards() {
        return mGuards;
    }
    public List<ServerGuardModel> getChildren() { return mChildren; }
}

/*
 * Wraps the body of the recent_alarms call in RestApi: the JSON key "alarms" fills a list of
 * history alarm models, and the getter hands back that same stored list rather than a copy.
 */
package com.weldavel.weldavel.net.alarms;

import com.google.gson.annotations.SerializedName;
import com.weldavel.weldavel.model.alarms.ServerHistoryAlarmsModel;

import java.util.List;

public class GetRecentAlarmsResponse {
    private static final String TAG = "GetRecentAlarmsResponse";

    @SerializedName("alarms")
    private List<ServerHistoryAlarmsModel> mAlarms;

    public GetRecentAlarmsResponse(List<ServerHistoryAlarmsModel> mAlarms) {
        this.mAlarms = mAlarms;
    }

    public List<ServerHistoryAlarmsModel> getAlarms() {
        return mAlarms;
    }
}

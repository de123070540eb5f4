/*
 * Wraps a JSON message as an event record: event_name is pulled out and the other keys become
 * parameters. The record is stamped with the current page UUID, a fresh random event UUID and the
 * creation time. The SerializedName annotations give Gson's output its snake_case keys.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Event Class which is used to brand the LP Events with page_uuid, timestamp and event_uuid
 *
 */

public class Event {
    @SerializedName("event_name")
    private String eventName;
    @SerializedName("parameters")
    private JsonObject parameters;
    @SerializedName("page_uuid")
    private String pageUuid;
    @SerializedName("event_uuid")
    private String eventUuid;
    @SerializedName("os_timestamp")
    private String osTimestamp;

    public Event(Object message) {

        try {
            String data = message.toString();
            // The message text must parse to a JSON object. Without event_name, getString throws
            // JSONException, which is caught; name and parameters then stay null while the stamps
            // below are still set.
            JSONObject jsonObject = (JSONObject) new JSONTokener(data).nextValue();
            this.eventName = jsonObject.getString("event_name");
            jsonObject.remove("event_name");
            JsonObject eventParam = new Gson().fromJson(jsonObject.toString(), JsonObject.class);
            // For {"event_name":"tap","id":5}, parameters becomes {"id":5}; with no other keys it
            // stays null.
            if (eventParam.size() != 0) {
                this.parameters = eventParam;
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        UUID pageUUID = PageUUID.getInstance().getViewUUID();
        if (pageUUID != null) {
            this.pageUuid = pageUUID.toString();
        }
        this.eventUuid = UUID.randomUUID().toString();
        this.osTimestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * getter of eventName
     *
     * @return eventName
     */
    public String getEventName() {
        return eventName;
    }
}

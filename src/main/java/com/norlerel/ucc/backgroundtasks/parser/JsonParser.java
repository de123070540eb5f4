/*
 * Extracts the callStatsData member of a JSON string and maps it onto CallStatsData with Gson; a
 * missing member or malformed JSON gives an empty CallStatsData rather than null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.CallStatsData;
import com.norlerel.ucc.util.FileLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";

    private static JsonParser sInstance = null;

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new JsonParser();
        }
        return sInstance;
    }

    public CallStatsData parseCallStatsData(String json) {
        FileLogUtils.d(TAG, "parseCallStatsData()");
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("callStatsData")) {
                // The member is turned back into text because Gson cannot map an org.json object
                // directly.
                return gson.fromJson(jsonObject.get("callStatsData").toString(), CallStatsData.class);
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "parseCallStatsData(): " + e);
        }
        return new CallStatsData();
    }

}

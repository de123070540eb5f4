/*
 * Converts server responses into model objects: a JSON listing of log entries into a list of Log,
 * and group state XML into GroupState. The log parser accepts either a bare object or an array
 * whose first element holds the data, and finds entries under objectList.object or under a single
 * object member. Group state XML is first read with Simple XML; if that throws, the XML is
 * converted to JSON and its groupstate member is mapped with Gson instead. Failures are logged and
 * produce null or a partial result rather than an exception.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.GroupState;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.util.FileLogUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class LogJsonParser {

    private static final String TAG = "LogJsonParser";

    private static LogJsonParser sInstance = null;

    private LogJsonParser() {
    }

    public static LogJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new LogJsonParser();
        }
        return sInstance;
    }

    /**
     * Returns null for a null or empty response; otherwise a non-null list, empty when neither
     * expected member is present, and holding only the entries read so far if an exception stops
     * the loop.
     */
    public List<Log> parse(String response) {
        List<Log> list = null;
        if (TextUtils.isEmpty(response)) {
            FileLogUtils.e(TAG, "parse(): json response empty!");
        } else {
            list = new ArrayList<>();
            Gson gson = new Gson();
            try {
                JSONObject jsonObject;
                boolean isArray = response.startsWith("[");
                if (isArray) {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first array element is examined; any further elements are ignored.
                    jsonObject = jsonArray.getJSONObject(0);
                } else {
                    jsonObject = new JSONObject(response);
                }
                if (jsonObject.has("objectList")) {
                    jsonObject = jsonObject.getJSONObject("objectList");
                    if (jsonObject.has("object")) {
                        // getJSONArray throws when object holds a single JSON object here; the
                        // exception is caught and the list stays empty.
                        JSONArray jsonArray = jsonObject.getJSONArray("object");
                        for (int n = 0; n < jsonArray.length(); n++) {
                            String jsonMsg = jsonArray.getJSONObject(n).toString();
                            Log log = gson.fromJson(jsonMsg, Log.class);
                            list.add(log);
                        }
                    }
                } else if (jsonObject.has("object")) {
                    jsonObject = jsonObject.getJSONObject("object");
                    String jsonMsg = jsonObject.toString();
                    Log log = gson.fromJson(jsonMsg, Log.class);
                    list = new ArrayList<>();
                    list.add(log);
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "parse(): " + e);
            }
        }
        return list;
    }

    public GroupState parseGsoFromXml(String strXml) {
        Serializer serializer = new Persister();
        GroupState groupState = null;
        if (!TextUtils.isEmpty(strXml)) {
            try {
                groupState = serializer.read(GroupState.class, strXml);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "parseGsoFromXml(): " + e);
                // try other way
                XmlToJson xmlToJson = new XmlToJson.Builder(strXml).build();
                JSONObject jsonObject = xmlToJson.toJson();
                if (jsonObject != null) {
                    groupState = parseGso(jsonObject.toString());
                }
            }
        }
        return groupState;
    }

    /**
     * Returns null when the input is not JSON, has no groupstate member, or cannot be mapped by
     * Gson.
     */
    private GroupState parseGso(String response) {
        GroupState groupState = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("groupstate")) {
                jsonObject = jsonObject.getJSONObject("groupstate");
                if (jsonObject != null) {
                    String jsonMsg = jsonObject.toString();
                    Gson gson = new Gson();
                    groupState = gson.fromJson(jsonMsg, GroupState.class);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parseGso(): " + e);
        }
        return groupState;
    }

}

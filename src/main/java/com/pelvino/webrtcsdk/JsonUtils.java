/*
 * Static helpers for reading and building JSON text with org.json. getValue walks a path of nested
 * keys to a string, getInt and getString read one key with -1 or "" as the fallback, and
 * getJsonFormat builds a one- or two-level object by string concatenation. getParticipantList
 * turns a participant array into ParticipantList objects. Errors are reported through Dlog and end
 * in the fallback value rather than an exception.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtils {

    private JsonUtils() {
    }

    private static final String TAG = "JsonUtils";

    /**
     * Every key but the last must name a nested object, and the last is read with getString, which
     * also converts numbers and booleans to text. Example: {"a":{"b":"x"}} with keys "a","b"
     * returns "x". With "a","c" the loop breaks, the miss is logged and "" is returned. Empty json
     * or no keys return "".
     */
    protected static String getValue(String json, String... lookupOrders) {
        try {

            if (TextUtils.isEmpty(json)) {
                return "";
            }

            if (lookupOrders != null && lookupOrders.length != 0) {

                JSONObject jsonObj = new JSONObject(json);

                if (jsonObj != JSONObject.NULL) {

                    for (int i = 0; i < lookupOrders.length; i++) {

                        String key = lookupOrders[i];

                        if (jsonObj.has(key) == false) {
                            break;
                        }

                        if (i == lookupOrders.length - 1) {
                            return jsonObj.getString(key);
                        }

                        jsonObj = jsonObj.getJSONObject(key);
                    }
                }
            }

            Dlog.log(TAG, "getValue not found lookupOrders:" + new ArrayList(Arrays.asList(lookupOrders)));

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }

        return "";
    }

    /**
     * -1 comes back both for a missing key and for a value that cannot be read as an int, so a
     * stored -1 looks the same. getInt also accepts numeric strings, so "7" gives 7.
     */
    protected static int getInt(JSONObject jsonObj, String key) {
        int value = -1;
        try {
            if (jsonObj.has(key) == false) {
                return value;
            }
            value = jsonObj.getInt(key);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * A missing key or a read error gives "". getString also turns non-string values into text.
     */
    protected static String getString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            if (jsonObj.has(key) == false) {
                return value;
            }
            value = jsonObj.getString(key);
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }

        return value;
    }

    // json format: {"head":{"key":"value","key1":"value1"}}
    protected static String getJsonFormat(String head, List<Pair<String, String>> values) {


        // Keys and values are copied as they are, without escaping. A pair with a null key adds
        // its value raw, which lets a caller insert a ready-made fragment. Example: head "h" with
        // pairs (k,v) and (null,"\"n\":1") gives {"h":{"k":"v","n":1}}. An empty list with head
        // "h" gives {"h":}.
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < values.size(); i++) {
                String key = values.get(i).first;
                String value = values.get(i).second;

                if (key != null) {
                    buffer.append("\"");
                    buffer.append(key);
                    buffer.append("\":\"");
                    buffer.append(value);
                    buffer.append("\"");
                } else {
                    buffer.append(value);
                }
                buffer.append(",");
            }

            // Drops the trailing comma and adds braces, but only when at least one pair was
            // written.
            if (buffer.length() != 0) {
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.insert(0, "{");
                buffer.append("}");
            }

            if (!TextUtils.isEmpty(head)) {
                buffer.insert(0, "{\"" + head + "\":");
                buffer.append("}");
            }
            return buffer.toString();
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return "";
    }

    /**
     * Turns the escaped "\/" form into a plain slash. Null comes back unchanged.
     */
    protected static String replaceBSFSWithFS(String json) {
        if (json != null) {
            json = json.replace("\\/", "/");
        }
        return json;
    }


    /**
     * A missing key or wrong type stops parsing at that point. Participants already read are kept
     * and returned, and the rest are skipped. Text that is not a JSON object gives an empty list.
     */
    public static List<ParticipantList> getParticipantList(String json){
        List<ParticipantList> participantList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // access the participantList object
            JSONObject participantListObj = jsonObject.getJSONObject("participantList");

            // access the participant array
            JSONArray participantArray = participantListObj.getJSONArray("participant");

            // iterate over the participant array and access each participant's address and name
            for (int i = 0; i < participantArray.length(); i++) {
                JSONObject participantObj = participantArray.getJSONObject(i);
                String address = participantObj.getString("address");
                String name = participantObj.getString("name");

                participantList.add(new ParticipantList(address,name));
            }
        } catch (JSONException e) {
            Dlog.error(TAG,e);
        }
        return participantList;
    }
}

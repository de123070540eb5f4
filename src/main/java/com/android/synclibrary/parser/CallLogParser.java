/*
 * Turns a call-history response body into a list of call-log entries. parseResponse takes the
 * object element under objectList, which may be a single object or an array of them, and hands
 * each one to parseCallLog. parseCallLog copies the parent folder and resource URL, the flag list,
 * and the attributes it knows by name, and ignores any other attribute. A JSON error stops
 * parsing, is logged, and leaves the entries built so far in the returned list.
 */
package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.Attribute;
import com.android.synclibrary.structure.CallLogStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle call history parsing: objectList.object, one object or an array, each with its
 * flags and attributes.
 */
public class CallLogParser extends BaseResponseParser {

    private static final String TAG = "SyncLib-CallLogParser";

    public CallLogParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }

    @Override
    public ArrayList<CallLogStructure> parseResponse(String responseString) {
        ArrayList<CallLogStructure> callLogs = new ArrayList<>();
        try {
            // getJSONObject throws when objectList is absent or is not an object; the catch below
            // then returns an empty list.
            JSONObject jObjectList = new JSONObject(responseString).getJSONObject("objectList");
            Object objectObj = JSONUtils.getJsonElementByTag(jObjectList, "object");
            // Only an array or a single object adds entries; any other kind of value leaves the
            // list empty.
            if (objectObj instanceof JSONArray) {
                JSONArray jArrObjects = (JSONArray) objectObj;
                for (int i = 0; i < jArrObjects.length(); i++) {
                    // getJSONObject(i) throws on an element that is not an object, which ends the
                    // loop. For an array whose third element is a string, the result holds the
                    // first two entries.
                    callLogs.add(parseCallLog(jArrObjects.getJSONObject(i)));
                }
            } else if (objectObj instanceof JSONObject) {
                callLogs.add(parseCallLog((JSONObject) objectObj));
            }
        } catch (JSONException e) {
            // The error is only logged; no listener is called here, and the caller gets whatever
            // was parsed so far.
            LogUtils.e(TAG, "JSONException " + e);
        }
        // The returned list is never null, though it may be empty.
        return callLogs;
    }

    private CallLogStructure parseCallLog(JSONObject jObjObject) throws JSONException {
        CallLogStructure callLog = new CallLogStructure();
        // The null fallback leaves a field unset when its key is missing, rather than storing an
        // empty string.
        callLog.setParentFolder(jObjObject.optString("parentFolder", null));
        callLog.setResourceUrl(jObjObject.optString("resourceURL", null));
        JSONObject jObjFlags = jObjObject.optJSONObject("flags");
        // Flags are set only when the flags object exists and has a flag key; otherwise the
        // structure keeps its default.
        if (jObjFlags != null && jObjFlags.has("flag")) {
            callLog.setFlags(JSONUtils.getValueList(jObjFlags, "flag"));
        }
        JSONObject jObjAttributes = jObjObject.optJSONObject("attributes");
        Object attributes = JSONUtils.getJsonElementByTag(jObjAttributes, "attribute");
        ArrayList<Attribute> alAttribute = new ArrayList<>();
        if (attributes instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) attributes).length(); i++) {
                alAttribute.add(JSONUtils.parseAttributes(((JSONArray) attributes).getJSONObject(i)));
            }
        } else if (attributes instanceof JSONObject) {
            alAttribute.add(JSONUtils.parseAttributes((JSONObject) attributes));
        }
        for (Attribute attr : alAttribute) {
            // Entries without a name or without values are skipped, and only the first value is
            // used. For name "from" with values ["a", "b"], from becomes "a".
            if (attr == null || attr.name == null || attr.values == null || attr.values.isEmpty()) {
                continue;
            }
            String value = attr.values.get(0);
            // Matching is case-sensitive, so "Direction" must be capitalised while the other names
            // are lower case. If a name appears twice, the later value wins.
            switch (attr.name) {
                case "Direction":
                    callLog.setDirection(value);
                    break;
                case "from":
                    callLog.setFrom(value);
                    break;
                case "to":
                    callLog.setTo(value);
                    break;
                case "call-timestamp":
                    callLog.setCallTimestamp(value);
                    break;
                case "call-duration":
                    callLog.setCallDuration(value);
                    break;
                case "call-type":
                    callLog.setCallType(value);
                    break;
                case "message-context":
                    callLog.setMessageContext(value);
                    break;
                case "participating-device":
                    callLog.setParticipatingDevice(value);
                    break;
            }
        }
        return callLog;
    }
}

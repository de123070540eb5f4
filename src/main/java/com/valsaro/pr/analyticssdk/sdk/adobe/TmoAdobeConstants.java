/*
 * Turns an analytics event, given as an object or as a JSON string, into a flat map from dotted
 * key paths to string values for Adobe, and logs such maps with credential values masked. Both
 * entry points build a Gson tree and add a root tmoid when the SDK holds both a tmoid and an
 * access token. They then walk the tree recursively with flattenObject and flattenArray, which
 * call each other for nesting. The rest of the class is app ids and integer codes for logging
 * levels and privacy status.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.typeadapters.UtcDateTypeAdapter;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.androidcommon.log.TmoLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants for Adobe integration.
 */
public class TmoAdobeConstants {

    static public final String DEVELOPMENT_APP_ID = "YOUR_ADOBE_DEVELOPMENT_APP_ID";
    static public final String STAGING_APP_ID = "YOUR_ADOBE_STAGING_APP_ID";
    static public final String PRODUCTION_APP_ID = "YOUR_ADOBE_PRODUCTION_APP_ID";

    @Retention(RetentionPolicy.SOURCE)
    public @interface TmoAdobeLoggingMode {
    }
    static public final int ERROR = 0;
    static public final int WARNING = 1;
    static public final int DEBUG = 2;
    static public final int VERBOSE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TmoAdobeMobilePrivacy {
    }
    static public final int OPT_IN = 0;
    static public final int OPT_OUT = 1;
    static public final int UNKNOWN = 2;


    /**
     * Dates go through the UTC adapter, so date values reach the flattened map as UTC text.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter
            (Date.class, new UtcDateTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    /**
     * Adds one entry per primitive element under keyPath[i]. The index advances for every element,
     * even a dropped JSON null, so keys keep their original positions: ["a", null, "b"] under "x"
     * gives x[0]=a and x[2]=b.
     */
    private static void flattenArray(String keyPath, JsonArray jsonArray, Map<String, String> flattenResultMap) {
        int index = 0;
        for (JsonElement e: jsonArray) {
            if (e.isJsonArray()) {
                flattenArray(String.format("%s[%d]", keyPath, index++), (JsonArray)e, flattenResultMap);
            } else if (e.isJsonObject()) {
                flattenObject(String.format("%s[%d]", keyPath, index++), (JsonObject) e, flattenResultMap);
            } else if (e.isJsonPrimitive()) {
                flattenResultMap.put(String.format("%s[%d]", keyPath, index++), e.getAsString());
            } else {
                index++;
            }
        }
    }

    /**
     * Appends ".name" to keyPath for each member and recurses into nested values, e.g.
     * {"p":{"q":1}} under "adobe_app_event" yields adobe_app_event.p.q = "1". JSON null members
     * produce no entry.
     */
    private static void flattenObject(String keyPath, JsonObject jsonObject, Map<String, String> flattenResultMap) {
        for (String name: jsonObject.keySet()){
            JsonElement e = jsonObject.get(name);
            if (e.isJsonArray()) {
                flattenArray(String.format("%s.%s", keyPath, name), (JsonArray) e, flattenResultMap);
            } else if (e.isJsonObject()) {
                flattenObject(String.format("%s.%s", keyPath, name), (JsonObject) e, flattenResultMap);
            } else if (e.isJsonPrimitive()) {
                String value = e.getAsString();
                // page_name values are not sent to Adobe.
                if (!name.contains("page_name")){
                    flattenResultMap.put(String.format("%s.%s", keyPath, name), value);
                }
            }
        }
    }

    /**
     * Returns an empty map for a null event or for a tree that is neither an object nor an array.
     * Otherwise every key starts with "adobe_app_event".
     */
    public static Map<String, String> flattenEventToAdobeFormat(ClientSideEvent clientSideEvent) {
        HashMap<String, String> flattenEvent = new HashMap<>();
        if (clientSideEvent != null) {
            JsonElement jsonElement = gson.toJsonTree(clientSideEvent);
            if (jsonElement != null && (jsonElement instanceof JsonObject || jsonElement instanceof JsonArray)) {
                // The tmoid is added only to an object root, so it always lands at
                // adobe_app_event.tmoid, a key that isCredentialKey masks when logging.
                if (TmoAnalyticsSdk.getTmoidString() != null && TmoAnalyticsSdk.getAccessToken() != null && (jsonElement instanceof JsonObject)) {
                    JsonObject jsonObject = (JsonObject)jsonElement;
                    // append tmoid to the corresponding object
                    jsonObject.add("tmoid", new JsonPrimitive(TmoAnalyticsSdk.getTmoidString()));
                }

                if (jsonElement.isJsonObject()) {
                    flattenObject("adobe_app_event", (JsonObject) jsonElement, flattenEvent);
                } else if (jsonElement.isJsonArray()) {
                    flattenArray("adobe_app_event", (JsonArray) jsonElement, flattenEvent);
                }
            }
        }
        return flattenEvent;
    }

    public static Map<String, String> flattenJsonStringEventToAdobeFormat(String jsonEventWrapper) {
        HashMap<String, String> flattenEvent = new HashMap<>();
        if (jsonEventWrapper != null) {
            // Malformed JSON makes Gson throw JsonSyntaxException, which this method does not
            // catch.
            JsonElement jsonElement = gson.fromJson(jsonEventWrapper, JsonElement.class);
            if (jsonElement != null && (jsonElement instanceof JsonObject || jsonElement instanceof JsonArray)) {
                if (TmoAnalyticsSdk.getTmoidString() != null && TmoAnalyticsSdk.getAccessToken() != null && (jsonElement instanceof JsonObject)) {
                    JsonObject jsonObject = (JsonObject)jsonElement;
                    // append tmoid to the corresponding object
                    jsonObject.add("tmoid", new JsonPrimitive(TmoAnalyticsSdk.getTmoidString()));
                }

                if (jsonElement.isJsonObject()) {
                    flattenObject("adobe_app_event", (JsonObject) jsonElement, flattenEvent);
                } else if (jsonElement.isJsonArray()) {
                    flattenArray("adobe_app_event", (JsonArray) jsonElement, flattenEvent);
                }
            }
        }
        return flattenEvent;
    }

    /**
     * Logs one debug line per entry between a header naming the event and a closing brace. A null
     * map logs nothing.
     */
    public static void printAdobeEvent(String eventName, Map<String, String> flattenedEvent) {

        if (flattenedEvent != null) {
            TmoLog.d(String.format("AdobeLog: Sending event: %s to Adobe. {", eventName));
            for (String key : flattenedEvent.keySet()) {
                // Only the value is masked; the key itself is still logged.
                String value = isCredentialKey(key) ? "****" : flattenedEvent.get(key);
                TmoLog.d(String.format("AdobeLog: %s - %s", key, value));
            }
            TmoLog.d("\nAdobeLog: }");
        }

    }

    /**
     * Matches by suffix, so adobe_app_event.user.accessToken is masked at any depth, while a key
     * ending in .accessTokenId is not.
     */
    private static boolean isCredentialKey(String key) {
        return key != null && (key.endsWith(".accessToken") || key.endsWith(".tmoid"));
    }
}

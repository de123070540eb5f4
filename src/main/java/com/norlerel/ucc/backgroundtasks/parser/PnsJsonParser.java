/*
 * Maps a push notification payload onto PushMessage in one of two shapes. A payload with an nsMsg
 * member is unwrapped through content and push-message and mapped with plain Gson; any other
 * payload is mapped whole with a Gson that uses CustomTypeAdapter for List<Instance> fields.
 * Missing members or any exception give null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norlerel.ucc.backgroundtasks.parser.adapter.CustomTypeAdapter;
import com.norlerel.ucc.backgroundtasks.parser.model.Instance;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.util.FileLogUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PnsJsonParser {

    private static final String TAG = "PnsJsonParser";

    private static PnsJsonParser sInstance = null;

    private PnsJsonParser() {
    }

    public static PnsJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new PnsJsonParser();
        }
        return sInstance;
    }

    public PushMessage parse(String jsonResponse) {
        PushMessage pushMessage = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // The full payload is written to the debug log before any key checks.
            FileLogUtils.d(TAG, "PNS: " + jsonResponse);

            if (jsonObject.has("nsMsg")) {
                FileLogUtils.d(TAG, "Live PNS");
                jsonObject = jsonObject.getJSONObject("nsMsg");
                if (jsonObject.has("content")) {
                    jsonObject = jsonObject.getJSONObject("content");
                    if (jsonObject.has("push-message")) {
                        jsonObject = jsonObject.getJSONObject("push-message");
                        String json = jsonObject.toString();
                        Gson gson = new Gson();
                        pushMessage = gson.fromJson(json, PushMessage.class);
                    }
                }
            } else {
                FileLogUtils.d(TAG, "GCM PNS");
                Gson gson = createGson();
                pushMessage = gson.fromJson(jsonObject.toString(), PushMessage.class);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse(): " + e);
        }
        return pushMessage;
    }

    /**
     * The TypeToken subclass captures the generic type List<Instance>, which a plain Class cannot
     * express, so the adapter is registered for that exact parameterised type only.
     */
    private Gson createGson() {
        Type collectionType = new TypeToken<List<Instance>>() {
        }.getType();
        return new GsonBuilder().registerTypeAdapter(collectionType,
                new CustomTypeAdapter<>(Instance.class)).create();
    }

}

/*
 * Maps a bulk object sync response onto ConversationMetaObject items with Gson. It reads the array
 * at bulkObjectSyncResponseList.response, from either a JSON object or the first element of a JSON
 * array. Any failure, null input included, is logged and the items parsed so far are returned, so
 * the result is never null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.ConversationMetaObject;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationMetaJsonParser {

    private static final String TAG = ConversationFolderJsonParser.class.getSimpleName();

    Context mContext;

    public ConversationMetaJsonParser(Context context) {
        this.mContext = context;
    }

    /**
     * Parse bulk object sync response json to java objects to be used
     * @return List of ConversationMetaObject objects
     */
    public List<ConversationMetaObject> parse(String jsonString) {
        //Build list of all responses parsed from the bulk object sync json
        List<ConversationMetaObject> transformedData = new ArrayList<>();
        Gson gson = new Gson();

        try {
            JSONObject mainObject;

            if (jsonString.startsWith("[")) {
                JSONArray mainArray = new JSONArray(jsonString);
                mainObject = mainArray.getJSONObject(0);
            } else {
                mainObject = new JSONObject(jsonString);
            }

            // If either key is missing, an empty list comes back. Every array element must be an
            // object, or getJSONObject throws and the loop stops with what it has.
            if (mainObject.has("bulkObjectSyncResponseList")) {
                JSONObject folderList = mainObject.getJSONObject("bulkObjectSyncResponseList");
                if (folderList.has("response")) {
                    JSONArray folderArray = folderList.getJSONArray("response");

                    for (int i = 0; i < folderArray.length(); i++) {
                        ConversationMetaObject folders = gson.fromJson(folderArray.getJSONObject(i).toString(), ConversationMetaObject.class);
                        transformedData.add(folders);
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse(): " + e);
        }
        return transformedData;
    }

}

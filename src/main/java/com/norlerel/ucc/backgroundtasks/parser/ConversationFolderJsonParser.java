/*
 * Turns a folder-list JSON response into ConversationFolder objects with Gson. The input may be a
 * JSON object or an array, and only the array's first element is read. Inside it, either
 * folderList.folder holds an array of folders or folder holds a single one. Null or empty input
 * gives null. Any other input gives a list, which is empty when neither key is present; an error
 * partway through leaves the folders mapped so far.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.ConversationFolder;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationFolderJsonParser {
    private static final String TAG = ConversationFolderJsonParser.class.getSimpleName();

    private static ConversationFolderJsonParser sInstance = null;

    private ConversationFolderJsonParser() {
    }

    public static ConversationFolderJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationFolderJsonParser();
        }
        return sInstance;
    }

    public List<ConversationFolder> parse(String jsonString) {
        List<ConversationFolder> transformedData = new ArrayList<>();
        Gson gson = new Gson();
        if (TextUtils.isEmpty(jsonString)) {
            FileLogUtils.d(TAG, "parse() : " + jsonString);
            return null;
        }

        try {
            JSONObject mainObject;

            // An empty top-level array makes getJSONObject(0) throw, so the empty list is
            // returned.
            if (jsonString.startsWith("[")) {
                JSONArray mainArray = new JSONArray(jsonString);
                mainObject = mainArray.getJSONObject(0);
            } else {
                mainObject = new JSONObject(jsonString);
            }

            if (mainObject.has("folderList")) {
                JSONObject folderList = mainObject.getJSONObject("folderList");
                if (folderList.has("folder")) {
                    JSONArray folderArray = folderList.getJSONArray("folder");


                    for (int i = 0; i < folderArray.length(); i++) {
                        ConversationFolder folders = gson.fromJson(folderArray.getJSONObject(i).toString(), ConversationFolder.class);
                        transformedData.add(folders);
                    }
                }
            } else if (mainObject.has("folder")) {
                // A single folder object gives a one-item list.
                JSONObject folderData = mainObject.getJSONObject("folder");
                transformedData = new ArrayList<>();
                ConversationFolder folders = gson.fromJson(folderData.toString(), ConversationFolder.class);
                transformedData.add(folders);

            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse(): " + e);
        }
        return transformedData;
    }


}

/*
 * Turns a conversation-folders response body into a list of folder structures. The folder element
 * under folderList may be a single object or an array; Gson maps each object onto
 * ConversationFoldersStructure by field name. A JSON error is logged and returns the folders
 * mapped so far.
 */
package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.ConversationFoldersStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle conversation folder list parsing: folderList.folder, one object or an array.
 */
public class ConversationFoldersParser extends BaseResponseParser {

    private static final String TAG = "Synclibrary-ConversationFoldersParser";

    public ConversationFoldersParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }

    @Override
    public ArrayList<ConversationFoldersStructure> parseResponse(String responseString) {
        ArrayList<ConversationFoldersStructure> folders = new ArrayList<>();
        try {
            JSONObject jObjFolderList = new JSONObject(responseString).getJSONObject("folderList");
            Object folderObj = JSONUtils.getJsonElementByTag(jObjFolderList, "folder");
            // One Gson instance serves every folder. Each JSONObject is turned back into text with
            // toString so that Gson can read it.
            Gson gson = new Gson();
            if (folderObj instanceof JSONArray) {
                JSONArray jArrFolders = (JSONArray) folderObj;
                for (int i = 0; i < jArrFolders.length(); i++) {
                    folders.add(gson.fromJson(jArrFolders.getJSONObject(i).toString(), ConversationFoldersStructure.class));
                }
            } else if (folderObj instanceof JSONObject) {
                folders.add(gson.fromJson(folderObj.toString(), ConversationFoldersStructure.class));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException " + e);
        }
        return folders;
    }
}

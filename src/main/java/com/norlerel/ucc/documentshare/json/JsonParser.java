/*
 * Turns JSON response bodies from the document-share service into model objects or single strings.
 * Each method first rejects a null or empty body by returning null. It then walks a fixed chain of
 * keys with org.json and hands the innermost object to a fresh Gson instance, which maps it onto a
 * response-data class by field name. A JSONException anywhere in the walk is logged through
 * FileLogUtils and ends in null, except in the folder-search parser, whose list is created before
 * parsing and so comes back empty or partly filled. The methods keep no state, so they can be
 * called in any order.
 */
package com.norlerel.ucc.documentshare.json;

import com.google.gson.Gson;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSBulkDeleteResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSFileFolderMoveCopyResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSFilePermissionCreateResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSFilePermissionResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSFolderCreationResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSFolderSubFolderResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSRootFolderResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSSubFolderResponseData;
import com.norlerel.ucc.documentshare.model.DSResponseData.FileObjectData;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, only the static log tag, so one instance can serve any number of calls.
 */
public class JsonParser {

    private static final String TAG = "JsonParser";

    /**
     * Expects a body shaped like {"folderList":{"folder":{...}}} and maps that single folder
     * object to DSRootFolderResponseData; if folder holds an array instead of an object,
     * getJSONObject throws and the method returns null.
     */
    public DSRootFolderResponseData parseRootFoldersResponse(String response) {
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            // A body without folderList raises no exception; it falls through to the final null.
            if (parentObject.has("folderList")) {
                JSONObject folderListObj = parentObject.getJSONObject("folderList");
                if (folderListObj != null && folderListObj.has("folder")) {
                    JSONObject folderObj = folderListObj.getJSONObject("folder");
                    if (folderObj != null) {
                        Gson gson = new Gson();
                        // Gson reports mapping problems with its own runtime exceptions, which the
                        // JSONException catch below does not handle, so they reach the caller.
                        return gson.fromJson(folderObj.toString(), DSRootFolderResponseData.class);
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "getFolderSearchReqJsonBody() exception :" + e.toString());
        }
        return null;
    }

    /**
     * Uses the same key path as the root-folder parser, but folder must be a JSON array; each
     * element becomes one DSSubFolderResponseData in array order. For example, an array of three
     * objects yields a list of size three, and an empty array yields an empty list.
     */
    public ArrayList<DSSubFolderResponseData> parseFolderSearchResponse(String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        // Created before the try, so every failure after the null check returns this list,
        // possibly partly filled: if element 2 of 4 cannot be read as an object, elements 0 and 1
        // are already added when the exception is caught.
        ArrayList<DSSubFolderResponseData> dsFolderResponse = new ArrayList<DSSubFolderResponseData>();
        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("folderList")) {
                JSONObject folderListObj = parentObject.getJSONObject("folderList");
                if (folderListObj != null && folderListObj.has("folder")) {
                    // A single folder object instead of an array makes getJSONArray throw, so the
                    // result is an empty list rather than a list with one entry.
                    JSONArray folders = folderListObj.getJSONArray("folder");
                    if (folders != null && folders.length() > 0) {
                        for (int i = 0; i < folders.length(); i++) {
                            JSONObject obj = folders.getJSONObject(i);
                            if (obj != null) {
                                Gson gson = new Gson();
                                dsFolderResponse.add(gson.fromJson(obj.toString(),
                                        DSSubFolderResponseData.class));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "getFolderSearchReqJsonBody() exception :" + e.toString());
        }
        return dsFolderResponse;
    }

    /**
     * Reads the top-level object key and maps it to FileObjectData; a missing key or a non-object
     * value gives null.
     */
    public FileObjectData parseFileObjectInfoResponse(String response) {
        if (response == null || response.isEmpty()) {
            return null;
        }
        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("object")) {
                JSONObject objectType = parentObject.getJSONObject("object");
                if (objectType != null) {
                    Gson gson = new Gson();
                    return gson.fromJson(objectType.toString(), FileObjectData.class);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "getFolderSearchReqJsonBody() exception :" + e.toString());
        }
        return null;
    }

    /**
     * Reads folder at the top level of the body, not under folderList as the search parsers do.
     */
    public DSFolderCreationResponseData parseFolderCreationResponse(String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("folder")) {
                JSONObject folder = parentObject.getJSONObject("folder");
                if (folder != null) {
                    Gson gson = new Gson();
                    return gson.fromJson(folder.toString(), DSFolderCreationResponseData.class);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseFolderCreationResponse() exception :" + e.toString());
        }
        return null;
    }
    
    /**
     * Returns the top-level name value as a string, or null when the key is absent or the body is
     * not valid JSON.
     */
    public String parseChangeFolderResponse(String response){
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("name")) {
                return parentObject.getString("name");
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "getFolderSearchReqJsonBody() exception :" + e.toString());
        }
        return null;
    }

    /**
     * Expects {"bulkResponseList":{"response":[...]}} and maps each array element to
     * DSBulkDeleteResponseData in order.
     */
    public ArrayList<DSBulkDeleteResponseData> parseBulkDeleteResponseData(String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("bulkResponseList")) {
                JSONObject bulkResponseList = parentObject.getJSONObject("bulkResponseList");
                if (bulkResponseList.has("response")) {
                    JSONArray responseList = bulkResponseList.getJSONArray("response");
                    // An empty response array returns null here, not an empty list, so null from
                    // this method covers both failure and no entries.
                    if (responseList != null && responseList.length() > 0) {
                        // Built inside the try, so if any element fails to read as an object, the
                        // partly filled list is dropped and the method returns null.
                        ArrayList<DSBulkDeleteResponseData> bulkDeleteResponseList = new ArrayList<DSBulkDeleteResponseData>();
                        // One Gson instance is reused for every element of the array.
                        Gson gson = new Gson();
                        for (int i = 0; i < responseList.length(); i++) {
                            JSONObject obj = responseList.getJSONObject(i);
                            bulkDeleteResponseList.add(gson.fromJson(obj.toString(),
                                    DSBulkDeleteResponseData.class));
                        }
                        return bulkDeleteResponseList;
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseBulkDeleteResponseData() exception :" + e.toString());
        }

        return null;
    }

    /**
     * Follows reference.resourceURL and returns that string; if either key is missing, the result
     * is null.
     */
    public String parseCreateMetaDataFileResponse(String response) {
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("reference")) {
                JSONObject reference = parentObject.getJSONObject("reference");
                if (reference != null && reference.has("resourceURL")) {
                    return reference.getString("resourceURL");
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "getFolderSearchReqJsonBody() exception :" + e.toString());
        }

        return null;
    }

    /**
     * Reads the same top-level folder key as parseFolderCreationResponse but maps it to
     * DSFolderSubFolderResponseData, so the two methods differ only in the target class.
     */
    public DSFolderSubFolderResponseData parseFolderSubFolderResponse(String response) {
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("folder")) {
                JSONObject folderObject = parentObject.getJSONObject("folder");
                if (folderObject != null) {
                    return new Gson().fromJson(folderObject.toString(),
                            DSFolderSubFolderResponseData.class);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseFolderSubFolderResponse() exception :" + e.toString());
        }

        return null;
    }

    /**
     * Maps the top-level permission object to DSFilePermissionResponseData.
     */
    public DSFilePermissionResponseData parseRetrievePermissionResponse(String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("permission")) {
                JSONObject perObj = parentObject.getJSONObject("permission");
                if (perObj != null) {
                    return new Gson().fromJson(perObj.toString(),
                            DSFilePermissionResponseData.class);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseRetrievePermissionResponse() exception :" + e.toString());
        }

        return null;
    }

    /**
     * Reads the same permission key as parseRetrievePermissionResponse; only the Gson target class
     * differs.
     */
    public DSFilePermissionCreateResponseData parseFileFolderPermissionCreationResponse(
            String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("permission")) {
                JSONObject perObj = parentObject.getJSONObject("permission");
                if (perObj != null) {
                    return new Gson().fromJson(perObj.toString(),
                            DSFilePermissionCreateResponseData.class);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseFileFolderPermissionCreationResponse() exception :"
                    + e.toString());
        }

        return null;

    }

    /**
     * Returns permission.resourceURL as a plain string instead of mapping the whole permission
     * object.
     */
    public String parseDeleteUpdatePermissionResponse(String response) {

        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("permission")) {
                JSONObject perObj = parentObject.getJSONObject("permission");
                if (perObj != null && perObj.has("resourceURL")) {
                    return perObj.getString("resourceURL");
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseDeleteUpdatePermissionResponse() exception :" + e.toString());
        }
        return null;

    }

    /**
     * Follows the same bulkResponseList.response path as parseBulkDeleteResponseData, with the
     * same rules for an empty array and for failures, and maps each element to
     * DSFileFolderMoveCopyResponseData.
     */
    public ArrayList<DSFileFolderMoveCopyResponseData> parseFileFolderMoveCopyResponse(
            String response) {
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            JSONObject parentObject = new JSONObject(response);
            if (parentObject.has("bulkResponseList")) {
                JSONObject bulkResponseList = parentObject.getJSONObject("bulkResponseList");
                if (bulkResponseList.has("response")) {
                    JSONArray responseList = bulkResponseList.getJSONArray("response");
                    if (responseList != null && responseList.length() > 0) {
                        ArrayList<DSFileFolderMoveCopyResponseData> moveCopyResponseList = new ArrayList<DSFileFolderMoveCopyResponseData>();
                        Gson gson = new Gson();
                        for (int i = 0; i < responseList.length(); i++) {
                            JSONObject obj = responseList.getJSONObject(i);
                            moveCopyResponseList
                                    .add(gson.fromJson(obj.toString(),
                                            DSFileFolderMoveCopyResponseData.class));
                        }
                        return moveCopyResponseList;
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.i(TAG, "parseFileFolderMoveCopyResponse() exception :" + e.toString());
        }

        return null;
    }
}

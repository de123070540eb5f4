/*
 * Reads a folder list response and builds one FolderStructure per folder entry. parseResponse
 * finds folderList, accepts its folder element as either an array or a single object, and passes
 * each entry to parseFolderData. That method copies the folder's own fields, derives a folder id
 * from its resource URL, collects subfolder references and reads the Root and Date attributes. A
 * missing folderList yields an empty list, while a JSONException in parseResponse yields null.
 */
package com.android.synclibrary.parser;

import android.content.Context;
import android.text.TextUtils;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.Attribute;
import com.android.synclibrary.structure.FolderReference;
import com.android.synclibrary.structure.FolderStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.android.synclibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class handles parsing of data in response of dynamic folder Request
 */

public class DynamicFolderResponseParser  extends BaseResponseParser{
    private final static String TAG = "Synclibrary - DynamicFolderResponseParser";

    public DynamicFolderResponseParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }

    /**
     * Returns folders in response order. Only folderList is checked before reading; if folderList
     * has no folder element, nothing is parsed and the empty list is returned.
     */
    @Override
    public ArrayList<FolderStructure> parseResponse(String responseString) {
        ArrayList<FolderStructure> alFolderStructure = new ArrayList<>();
        try {
            JSONObject jObjResponse = new JSONObject(responseString);
            if (!jObjResponse.has("folderList")) {
                LogUtils.e(TAG, " doent contain JSON Object : folderList");
                return alFolderStructure;
            }
            JSONObject jObjFolderList = jObjResponse.getJSONObject("folderList");
            if (jObjFolderList != null && jObjFolderList.has("folder")) {
                Object folderObj = JSONUtils.getJsonElementByTag(jObjFolderList, "folder");

                if (folderObj instanceof JSONArray) {

                    JSONArray jArrObjects = (JSONArray) folderObj;
                    for (int i = 0; i < jArrObjects.length(); i++) {
                        FolderStructure folderStructure = parseFolderData(jArrObjects.getJSONObject(i));
                        if (folderStructure != null) {
                            alFolderStructure.add(folderStructure);
                        }
                    }
                } else {
                    FolderStructure folderStructure = parseFolderData((JSONObject) folderObj);
                    if (folderStructure != null) {
                        alFolderStructure.add(folderStructure);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException here, such as a folder array entry that is not an object, discards
            // every folder parsed so far and returns null.
            e.printStackTrace();
            return null;
        }
        return alFolderStructure;
    }

    /**
     * Parses a single folder element of the folder list.
     */
    private FolderStructure parseFolderData(JSONObject jObject) {
        // Exceptions inside this method are caught at its end, so a failing entry still comes back
        // with the fields set before the failure; the method never returns null.
        FolderStructure folderStructure= new FolderStructure();
        try {
            if (jObject.has("parentFolder")) {
                String parentFolder = jObject.getString("parentFolder");
                folderStructure.setParentFolder(parentFolder);
                LogUtils.d(TAG, " parentfolder : " + parentFolder);
            }
            if (jObject.has("resourceURL")) {
                String resourceURL = jObject.getString("resourceURL");
                folderStructure.setResourceUrl(resourceURL);

                // The folder id comes from Utils.extractLastSegment on the resource URL and is
                // stored only when non-empty; when it is empty the id stays unset, but the URL
                // itself is still saved.
                String folderId=Utils.extractLastSegment(resourceURL);
                if(!TextUtils.isEmpty(folderId)) {
                    folderStructure.setFolderId(folderId);
                }
                LogUtils.d(TAG, " resourceURL : " + resourceURL+" folderId: "+folderId);
            }
            if (jObject.has("path")) {
                String path = jObject.getString("path");
                folderStructure.setPath(path);
                LogUtils.d(TAG, " path : " + path);
            }
            if (jObject.has("name")) {
                String name = jObject.getString("name");
                folderStructure.setFolderName(name);
                LogUtils.d(TAG, " name : " + name);
            }

            if(jObject.has("subFolders")){
                JSONObject jObjSubFolders=jObject.getJSONObject("subFolders");

                if (jObjSubFolders != null && jObjSubFolders.has("folderReference")) {
                    // folderReference is read strictly as an array; a single object here throws
                    // JSONException, which skips the rest of this folder, including its
                    // attributes.
                    JSONArray jArraySubfolders = jObjSubFolders.getJSONArray("folderReference");
                    if(jArraySubfolders!=null && jArraySubfolders.length()>0){
                        List<FolderReference> subfolderslist= new ArrayList<>();
                        for(int i=0;i<jArraySubfolders.length();i++){
                            JSONObject jObjFolderRef= jArraySubfolders.getJSONObject(i);
                            // Each reference must carry both resourceURL and path; getString
                            // throws when either is absent, which also ends parsing of this
                            // folder.
                            String refResourceURL=jObjFolderRef.getString("resourceURL");
                            String refPath=jObjFolderRef.getString("path");
                            FolderReference folderRef= new FolderReference();
                            folderRef.setResourceUrl(refResourceURL);
                            folderRef.setPath(refPath);
                            subfolderslist.add(folderRef);
                            LogUtils.d(TAG, "FolderRefence: "+folderRef.toString());
                        }
                        // The reference list is set only when it holds at least one entry, so a
                        // folder without subfolders keeps the structure's default.
                        if(subfolderslist.size()>0) {
                            folderStructure.setFolderReference(subfolderslist);
                        }
                    }
                }
            }

            if (jObject.has("attributes")) {
                JSONObject jObjAttributes = jObject.getJSONObject("attributes");

                if (jObjAttributes != null && jObjAttributes.has("attribute")) {
                    // Attribute entries may be an array or one object; entries for which
                    // parseAttributes returns null are dropped.
                    Object attribute = JSONUtils.getJsonElementByTag( jObjAttributes, "attribute");
                    ArrayList<Attribute> alAttribute = new ArrayList<>();

                    LogUtils.d(TAG, "attribute " +attribute);
                    if (attribute instanceof JSONArray) {

                        JSONArray jArrattributes = (JSONArray) attribute;
                        for (int i = 0; i < jArrattributes.length(); i++) {
                            Attribute jAttribute = JSONUtils.parseAttributes(jArrattributes.getJSONObject(i));
                            if (jAttribute != null) {
                                alAttribute.add(jAttribute);
                            }
                        }
                    }
                    else {
                        Attribute jAttribute = JSONUtils.parseAttributes((JSONObject) attribute);
                        if (jAttribute != null) {
                            alAttribute.add(jAttribute);
                        }
                    }


                    if (alAttribute.size()>0) {
                        for (Attribute attr : alAttribute) {
                            // Attributes with no name or a null value list are skipped.
                            if (attr != null && attr.name != null && attr.values != null) {
                                // An empty value list is treated as the empty string, so a Root
                                // attribute with no values still counts as a root.
                                String value="";
                                if(attr.values.size()>0){
                                    value=attr.values.get(0);
                                }

                                // Names are compared ignoring case here, unlike the switch-based
                                // parsers. Root is false only for the value "No" in any case:
                                // ["no"] gives false, while ["Yes"], ["maybe"] or [] give true.
                                if(attr.name.equalsIgnoreCase("Root")){
                                    if(value.equalsIgnoreCase("No")){
                                        folderStructure.setIsRoot(false);
                                    }
                                    else{
                                        folderStructure.setIsRoot(true);
                                    }
                                }
                                else if(attr.name.equalsIgnoreCase("Date")) {
                                    // An empty date value is ignored, which leaves any date set by
                                    // an earlier Date attribute in place.
                                    if(!TextUtils.isEmpty(value)) {
                                        folderStructure.setDate(value);
                                    }
                                }

                            }
                        }
                    }


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folderStructure;
    }

}

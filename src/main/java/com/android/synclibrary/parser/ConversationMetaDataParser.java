/*
 * Turns a bulk object sync response in JSON into a list of conversation metadata records.
 * parseResponse walks a fixed path: bulkObjectSyncResponseList, then response, success, folder and
 * objectList. On the response and folder arrays it reads only the first element, and it hands each
 * object under objectList to parseConversationData. That method copies the top-level fields, the
 * flag list and the known attributes into a new ConversationMetaDataStructure. A missing key on
 * the path gives an empty list, while a JSONException anywhere on the path gives null, so callers
 * must handle both outcomes.
 */
package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.Attribute;
import com.android.synclibrary.structure.ConversationMetaDataStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for conversation metadata responses; the context, file name and listener are passed
 * unchanged to BaseResponseParser.
 */
public class ConversationMetaDataParser extends BaseResponseParser {

    private static final String TAG = "SyncLib-ConvParser";

    public ConversationMetaDataParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }

    /**
     * Returns the parsed records in the order they appear under objectList. Each guard that finds
     * a key missing logs an error and returns the still-empty list, so an empty result does not
     * tell a caller which level was absent.
     */
    public ArrayList<ConversationMetaDataStructure> parseResponse(String responseString) {
        ArrayList<ConversationMetaDataStructure> alConvMetaDataList = new ArrayList<>();
        try {
            // Text that is not a JSON object throws JSONException here, and the method then
            // returns null instead of a list.
            JSONObject jObjResponse = new JSONObject(responseString);

            if (!jObjResponse.has("bulkObjectSyncResponseList")) {
                LogUtils.e(TAG, " JSON doesnt contain bulkObjectSyncResponseList");
                return alConvMetaDataList;
            }

            // getJSONObject throws if the key holds something other than an object, which also
            // ends in a null result.
            JSONObject jObjbulkObject = jObjResponse.getJSONObject("bulkObjectSyncResponseList");

            if (!jObjbulkObject.has("response")) {
                LogUtils.e(TAG, " JSON doesnt contain response");
                return alConvMetaDataList;
            }

            // Only the first element of response is examined and later elements are ignored; an
            // empty array makes get(0) throw JSONException, so the result is null rather than an
            // empty list.
            JSONArray jArrResonse = jObjbulkObject.getJSONArray("response");

            if (!((JSONObject) jArrResonse.get(0)).has("success")) {
                LogUtils.e(TAG, " JSON doesnt contain success");
                return alConvMetaDataList;
            }

            JSONObject jObjSuccess = ((JSONObject) jArrResonse.get(0)).getJSONObject("success");

            if (!jObjSuccess.has("folder")) {
                LogUtils.e(TAG, " JSON doesnt contain folder");
                return alConvMetaDataList;
            }

            // As with response, only the first folder entry is read, and an empty folder array
            // leads to a null result.
            JSONArray jArrFolder = jObjSuccess.getJSONArray("folder");

            if (!((JSONObject) jArrFolder.get(0)).has("objectList")) {
                LogUtils.e(TAG, " JSON doesnt contain objectList");
                return alConvMetaDataList;
            }

            JSONObject jObjObjectList = ((JSONObject) jArrFolder.get(0)).getJSONObject("objectList");

            if (jObjObjectList != null && jObjObjectList.has("object")) {
                // The object element may arrive as an array of objects or as a single object; both
                // shapes end up as entries in the same list.
                Object objectObj = JSONUtils.getJsonElementByTag(jObjObjectList, "object");

                if (objectObj instanceof JSONArray) {

                    JSONArray jArrObjects = (JSONArray) objectObj;
                    // For an array of three objects, three records are added in array order; an
                    // entry that is not an object makes getJSONObject throw, and the whole call
                    // returns null.
                    for (int i = 0; i < jArrObjects.length(); i++) {
                        ConversationMetaDataStructure conversationMetaDataStructure = parseConversationData(jArrObjects.getJSONObject(i));
                        if (conversationMetaDataStructure != null) {
                            alConvMetaDataList.add(conversationMetaDataStructure);
                        }
                    }
                } else {
                    ConversationMetaDataStructure conversationMetaDataStructure = parseConversationData((JSONObject) objectObj);
                    if (conversationMetaDataStructure != null) {
                        alConvMetaDataList.add(conversationMetaDataStructure);
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException on the path discards the records already collected, because the
            // method returns null here and not the partial list.
            e.printStackTrace();
            return null;
        }
        return alConvMetaDataList;
    }

    /**
     * Builds one record from a single object entry. A field is set only when its key is present,
     * so absent keys leave the structure's defaults. A JSONException part way through is caught,
     * and the record is returned with whatever was set before the failure, so the result is never
     * null.
     */
    private ConversationMetaDataStructure parseConversationData(JSONObject jObjObject) {
        ConversationMetaDataStructure conversationMetaDataStructure = new ConversationMetaDataStructure();

        try {
            // parentFolder, resourceURL and path are read with getString, which also turns
            // non-string values such as numbers into text.
            if (jObjObject.has("parentFolder")) {
                String parentFolder = jObjObject.getString("parentFolder");
                conversationMetaDataStructure.setParentFolder(parentFolder);
                LogUtils.d(TAG, " parentfolder : " + parentFolder);
            }

            if (jObjObject.has("resourceURL")) {
                String resourceURL = jObjObject.getString("resourceURL");
                conversationMetaDataStructure.setResourceUrl(resourceURL);
                LogUtils.d(TAG, " resourceURL : " + resourceURL);
            }

            if (jObjObject.has("path")) {
                String path = jObjObject.getString("path");
                conversationMetaDataStructure.setPath(path);
                LogUtils.d(TAG, " path : " + path);
            }

            // Flags are read only when both flags and its flag child exist; JSONUtils.getValueList
            // builds the string list.
            if (jObjObject.has("flags")) {
                JSONObject jObjFlags = jObjObject.getJSONObject("flags");
                if (jObjFlags.has("flag")) {
                    ArrayList<String> alFlags = JSONUtils.getValueList(jObjFlags, "flag");
                    conversationMetaDataStructure.setFlags(alFlags);
                    LogUtils.d(TAG, " flags : " + alFlags);
                }
            }

            if (jObjObject.has("attributes")) {
                JSONObject jObjAttributes = jObjObject.getJSONObject("attributes");

                if (jObjAttributes != null && jObjAttributes.has("attribute")) {
                    // The attribute element may be an array or a single object and is handled like
                    // object in parseResponse; entries for which JSONUtils.parseAttributes returns
                    // null are dropped.
                    Object attribute = JSONUtils.getJsonElementByTag(jObjAttributes, "attribute");
                    ArrayList<Attribute> alAttribute = new ArrayList<>();

                    if (attribute instanceof JSONArray) {
                        JSONArray jArrattributes = (JSONArray) attribute;
                        for (int i = 0; i < jArrattributes.length(); i++) {
                            Attribute jAttribute = JSONUtils.parseAttributes(jArrattributes.getJSONObject(i));
                            if (jAttribute != null) {
                                alAttribute.add(jAttribute);
                            }
                        }
                    } else {
                        Attribute jAttribute = JSONUtils.parseAttributes((JSONObject) attribute);
                        if (jAttribute != null) {
                            alAttribute.add(jAttribute);
                        }
                    }

                    // Each attribute with a name and a value list is applied to the field that
                    // matches its name.
                    if (!alAttribute.isEmpty()) {
                        for (Attribute attr : alAttribute) {
                            if (attr != null) {
                                if (attr.name != null) {
                                    if (attr.values != null) {
                                        // An attribute with an empty value list is skipped, and
                                        // the attributes after it are still applied.
                                        if (attr.values.isEmpty()) {
                                            continue;
                                        }
                                        // Only the first value is used: values ["text/plain", "x"]
                                        // set the content type to text/plain, and "x" is ignored.
                                        String attributeValue = attr.values.get(0);

                                        LogUtils.d(TAG, "Attribute Name : " + attr.name + " value " + attributeValue);
                                        // Names match case-sensitively, so "direction" or "Date"
                                        // have no effect, and unlisted names are ignored. If a
                                        // name appears twice, its setter is called again and the
                                        // later entry's value is the last one passed.
                                        switch (attr.name) {
                                            case "Direction":
                                                conversationMetaDataStructure.setDirection(attributeValue);
                                                break;
                                            case "textcontent":
                                                conversationMetaDataStructure.setTextContext(attributeValue);
                                                break;
                                            case "Content-Transfer-Encoding":
                                                conversationMetaDataStructure.setContentTransferEncoding(attributeValue);
                                                break;
                                            case "X-Payload-Content":
                                                conversationMetaDataStructure.setPayloadContent(attributeValue);
                                                break;
                                            case "Charset":
                                                conversationMetaDataStructure.setCharset(attributeValue);
                                                break;
                                            case "from":
                                                conversationMetaDataStructure.setFrom(attributeValue);
                                                break;
                                            case "to":
                                                conversationMetaDataStructure.setTo(attributeValue);
                                                break;
                                            case "CPIM":
                                                conversationMetaDataStructure.setCPIM(attributeValue);
                                                break;
                                            case "content-type":
                                                conversationMetaDataStructure.setContentType(attributeValue);
                                                break;
                                            case "date":
                                                conversationMetaDataStructure.setDate(attributeValue);
                                                break;

                                            case "Contribution-ID":
                                                conversationMetaDataStructure.setContributionId(attributeValue);
                                                break;

                                            case "imdn-message-id":
                                                conversationMetaDataStructure.setImdnMessageId(attributeValue);
                                                break;

                                            case "Conversation-ID":
                                                conversationMetaDataStructure.setConversationId(attributeValue);
                                                break;

                                            case "message-context":
                                                conversationMetaDataStructure.setMessageContext(attributeValue);
                                                break;

                                            case "P-Asserted-Service":
                                                conversationMetaDataStructure.setpAssertedService(attributeValue);
                                                break;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Catching here keeps one malformed entry from failing the whole response;
            // parseResponse still adds the partly filled record.
            e.printStackTrace();
        }
        return conversationMetaDataStructure;
    }
}

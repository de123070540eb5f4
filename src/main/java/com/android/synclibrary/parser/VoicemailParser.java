/*
 * Turns a voicemail object list response into VMDataStructure records. parseResponse reads the
 * top-level objectList, accepts its object element as an array or a single object, and hands each
 * entry to parseVMData. That method copies the top-level fields and flags, maps payload parts with
 * Gson and applies the known attributes to the record. A JSONException in parseResponse does not
 * produce null: it is logged, and the records collected before it are returned.
 */
package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.Attribute;
import com.android.synclibrary.structure.VMDataStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle Voicemail message parsing
 */
public class VoicemailParser extends BaseResponseParser {

    private static final String TAG = "SyncLib-VoicemailParser";


    public VoicemailParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }
    /**
     * Returns records in response order; the list may be partial or empty, but it is never null.
     */
    @Override
    public  ArrayList<VMDataStructure> parseResponse(String responseString) {

        ArrayList<VMDataStructure> vmDataalist= new ArrayList<>();
        try
        {
            JSONObject jsonObj = new JSONObject(responseString);

            // getJSONObject throws when objectList is absent, so a missing key goes through the
            // catch block and gives an empty list.
            JSONObject jObjectList = jsonObj.getJSONObject("objectList");
            if (jObjectList != null && jObjectList.has("object")) {
                Object objectObj = JSONUtils.getJsonElementByTag(jObjectList, "object");
                  if (objectObj instanceof JSONArray) {
                      JSONArray jArrObjects = (JSONArray) objectObj;
                      // An array entry that is not an object throws and stops the loop, but the
                      // records added before it are kept and returned.
                      for (int i = 0; i < jArrObjects.length(); i++) {
                          VMDataStructure vmdata= parseVMData(jArrObjects.getJSONObject(i));
                        if(vmdata!=null){
                            vmDataalist.add(vmdata);
                        }
                      }
                  } else {
                      VMDataStructure vmdata= parseVMData((JSONObject) objectObj);
                      if(vmdata!=null){
                          vmDataalist.add(vmdata);
                      }
                  }


            }
        }
        catch (JSONException e){
            e.printStackTrace();
            LogUtils.e(TAG, "JSONException " + e);
        }

        return vmDataalist;
    }



    /**
     * Builds one record from an object entry; present keys are copied, and absent ones leave the
     * defaults. A JSONException stops parsing at that point, and the partly filled record is still
     * returned, never null.
     */
    private VMDataStructure parseVMData(JSONObject jObjObject) {
        VMDataStructure vmDataStructure = new VMDataStructure();

        try {
            if (jObjObject.has("parentFolder")) {
                String parentFolder = jObjObject.getString("parentFolder");
                vmDataStructure.setParentFolder(parentFolder);
                LogUtils.d(TAG, " parentfolder : " + parentFolder);
            }

            if (jObjObject.has("resourceURL")) {
                String resourceURL = jObjObject.getString("resourceURL");
                vmDataStructure.setResourceUrl(resourceURL);
                LogUtils.d(TAG, " resourceURL : " + resourceURL);
            }

            if (jObjObject.has("flags")) {
                JSONObject jObjFlags = jObjObject.getJSONObject("flags");
                if (jObjFlags.has("flag")) {
                    // Flags are read only when both flags and its flag child exist;
                    // JSONUtils.getValueList builds the string list.
                    ArrayList<String> alFlags = JSONUtils.getValueList(jObjFlags, "flag");
                    vmDataStructure.setFlags(alFlags);
                    LogUtils.d(TAG, " flags : " + alFlags);
                }
            }

            if (jObjObject.has("path")) {
                String path = jObjObject.getString("path");
                vmDataStructure.setPath(path);
                LogUtils.d(TAG, " path : " + path);
            }

            if (jObjObject.has("payloadURL")) {
                String payloadUrl = jObjObject.getString("payloadURL");
                vmDataStructure.setPayloadUrl(payloadUrl);
                LogUtils.d(TAG, " payloadUrl : " + payloadUrl);
            }
            if (jObjObject.has("correlationId")) {
                String correlationId = jObjObject.getString("correlationId");
                vmDataStructure.setCorrelationId(correlationId);
                LogUtils.d(TAG, " correlationId : " + correlationId);
            }

            if (jObjObject.has("payloadPart")) {
                // payloadPart may be an array or a single object. Gson turns each part into a
                // PayloadPart from its JSON text, so the JSON keys must match the names Gson uses
                // for PayloadPart's fields.
                Object payLoad = JSONUtils.getJsonElementByTag(jObjObject,"payloadPart");
                ArrayList<VMDataStructure.PayloadPart> alPayLoadpart = new ArrayList<>();

                if (payLoad instanceof JSONArray) {

                    JSONArray jArrpayLoadPart = (JSONArray) payLoad;
                    for (int i = 0; i < jArrpayLoadPart.length(); i++) {
                        JSONObject oPayloadPart = jArrpayLoadPart.getJSONObject(i);
                        // A new Gson instance is created for each part, and parts are added in
                        // array order.
                        VMDataStructure.PayloadPart attribute = new Gson().fromJson(oPayloadPart.toString(), VMDataStructure.PayloadPart.class);
                        alPayLoadpart.add(attribute);
                    }
                } else {
                    JSONObject oPayloadPart = (JSONObject) payLoad;
                    VMDataStructure.PayloadPart attribute = new Gson().fromJson(oPayloadPart.toString(), VMDataStructure.PayloadPart.class);
                    alPayLoadpart.add(attribute);

                }
                // The payload list is set whenever payloadPart is present; an empty payloadPart
                // array sets an empty list.
                vmDataStructure.setPayloadParts(alPayLoadpart);
            }

            if(jObjObject.has("attributes")){
                JSONObject jObjAttributes=jObjObject.getJSONObject("attributes");

                if(jObjAttributes!=null && jObjAttributes.has("attribute")){
                    // Attribute entries go through JSONUtils.parseAttributes, and entries for
                    // which it returns null are dropped.
                    Object attribute= JSONUtils.getJsonElementByTag(jObjAttributes,"attribute");
                    ArrayList<Attribute> alAttribute= new ArrayList<>();

                    if(attribute instanceof JSONArray){

                        JSONArray jArrattributes=(JSONArray) attribute;
                        for(int i=0;i<jArrattributes.length();i++){
                            Attribute jAttribute=JSONUtils.parseAttributes(jArrattributes.getJSONObject(i));
                            if(jAttribute!=null){
                                alAttribute.add(jAttribute);
                            }
                        }
                    }
                    else{
                        Attribute jAttribute=JSONUtils.parseAttributes((JSONObject) attribute);
                        if(jAttribute!=null){
                            alAttribute.add(jAttribute);
                        }
                    }


                    if(!alAttribute.isEmpty()) {
                        for (Attribute attr : alAttribute) {
                            if (attr != null) {
                                if (attr.name != null) {
                                    if (attr.values != null) {
                                        if (attr.values.isEmpty()) {
                                            break;
                                        }
                                        // Only the first value of each attribute is used, and
                                        // extra values are ignored.
                                        String attributeValue = attr.values.get(0);

                                        LogUtils.d(TAG, "Attribute Name : " + attr.name + " value " + attributeValue);
                                        // Matching is case-sensitive, and unlisted names are
                                        // ignored. The date attribute feeds the voicemail
                                        // timestamp and call-duration feeds the voicemail
                                        // duration; a repeated name calls its setter again with
                                        // the later value.
                                        switch (attr.name) {
                                            case "Direction":
                                                vmDataStructure.setDirection(attributeValue);
                                                break;
                                            case "from":
                                                vmDataStructure.setFrom(attributeValue);
                                                break;
                                            case "to":
                                                vmDataStructure.setTo(attributeValue);
                                                break;
                                            case "date":
                                                vmDataStructure.setVMTimestamp(attributeValue);
                                                break;

                                            case "mime-version":
                                                vmDataStructure.setMimeVersion(attributeValue);
                                                break;

                                            case "expires":
                                                vmDataStructure.setExpires(attributeValue);
                                                break;

                                            case "sensitivity":
                                                vmDataStructure.setSensitivity(attributeValue);
                                                break;

                                            case "call-duration":
                                                vmDataStructure.setVMDuration(attributeValue);
                                                break;

                                            case "return-number":
                                                vmDataStructure.setReturnNumber(attributeValue);
                                                break;

                                            case "message-context":
                                                vmDataStructure.setMessageContext(attributeValue);
                                                break;

                                            case "Message-Id":
                                                vmDataStructure.setMessageId(attributeValue);
                                                break;

                                            case "content-type":
                                                vmDataStructure.setContentType(attributeValue);
                                                break;

                                            case "sourcenode":
                                                vmDataStructure.setSourceNode(attributeValue);
                                                break;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(JSONException e){
            // Catching here keeps one malformed entry from aborting the list; parseResponse still
            // adds the partly filled record.
            e.printStackTrace();
        }
        return vmDataStructure;
    }
}

/*
 * Converts between app model objects and the JSON exchanged with a server. Two builders turn FMFM
 * policies and OOO settings into request JSON. Several parsers turn response text into FMFMObject,
 * OutOfOfficeObject, CWL lists, UserPreferenceData and TenantProfileObject. Every method is static
 * and keeps no state between calls. Each parser creates its result first, fills it inside a try
 * block and returns it even when a JSONException cuts parsing short, so callers get a partly
 * filled object rather than null. Two parsers also store settings as a side effect, and OOO line
 * breaks are escaped on the way out and restored on the way in.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.Address;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CDBUserProfileData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FeatureSettings;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FederationData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.Organization;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.TenantProfileObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.UserPreferenceData;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static and the methods share nothing but the log tag, so
 * they need no setup and can be called in any order.
 */
public class HTTPFMFMJsonHandler {
    /**
     * Tag used for every FileLogUtils call in this class; parsePersonalRoomData logs its parse
     * errors under a different tag through the Android log.
     */
    private static final String TAG = "HTTPFMFMJsonHandler";
    
    /**
     * Prepare json object for FMFM object
     */
    public static JSONObject prepareFMFMJson(Context context, FMFMObject fmfmObject) {
        // Builds a flat object holding vmNumber, a forwardingPolicy array and, when there are
        // forking entries, a forkingPolicy array. Each entry carries only its non-empty fields, so
        // the server sees absent keys rather than empty strings.
        FileLogUtils.i(TAG, "prepareFMFMJson");

        JSONObject jsonObjectRequest = new JSONObject();
        JSONObject fmfmObjectJson = new JSONObject();
        
        try {
            String vmNumber;
            vmNumber = fmfmObject.getVmNumber();
            // The key is skipped when the number is null, empty or the literal text "null" in any
            // case, so "NULL" is left out just as "" is; a vmNumber parsed from a JSON null would
            // hold that text.
            if (vmNumber != null && !vmNumber.isEmpty() &&
                    !vmNumber.equalsIgnoreCase("null")) {
                fmfmObjectJson.put("vmNumber", vmNumber);
            }
            /*******************
             * Forwarding Policy
             ******************/
            String strData;
            // Each ForwardPolicyData becomes one object in forwardingPolicy, in list order; a null
            // or empty list produces no entries.
            ArrayList<ForwardPolicyData> lstForwardPolicyData = fmfmObject.getForwardPolicyDataList();
            JSONArray forwardingPolicyJsonArray = new JSONArray();
            if (lstForwardPolicyData != null && lstForwardPolicyData.size() > 0) {
                for (ForwardPolicyData forwardPolicyData : lstForwardPolicyData) {
                    JSONObject forwardPolicyJson = new JSONObject();
                    
                    // The type is sent as its toString text and parseFMFMResponse reads it back
                    // with valueOf, so the round trip only works while toString returns the enum
                    // constant name.
                    strData = forwardPolicyData.getForwardPolicyType().toString();
                    if (strData != null && !strData.isEmpty()) {
                        forwardPolicyJson.put("type", strData);
                    }

                    strData = forwardPolicyData.getStartDate();
                    if (strData != null && !strData.isEmpty()) {
                        forwardPolicyJson.put("start-date", strData);
                    }

                    strData = forwardPolicyData.getEndDate();
                    if (strData != null && !strData.isEmpty()) {
                        forwardPolicyJson.put("end-date", strData);
                    }

                    // A routine object is attached under "routine" only when the policy has one.
                    // Its day, begin-time and end-time keys follow the same skip-if-empty rule, so
                    // a routine with nothing set is sent as an empty object {}.
                    JSONObject forwardingPolicyRoutineJson = new JSONObject();

                    ForwardPolicyRoutine objForwardPolicyRoutine = forwardPolicyData.getForwardPolicyDataRoutine();
                    if (objForwardPolicyRoutine != null) {
                        strData = objForwardPolicyRoutine.getForwardPolicyRoutineDay().toString();
                        if (strData != null && !strData.isEmpty()) {
                            forwardingPolicyRoutineJson.put("day", strData);
                        }

                        strData = objForwardPolicyRoutine.getBeginTime();
                        if (strData != null && !strData.isEmpty()) {
                            forwardingPolicyRoutineJson.put("begin-time", strData);
                        }

                        strData = objForwardPolicyRoutine.getEndTime();
                        if (strData != null && !strData.isEmpty()) {
                            forwardingPolicyRoutineJson.put("end-time", strData);
                        }

                        forwardPolicyJson.put("routine", forwardingPolicyRoutineJson);
                    }

                    strData = forwardPolicyData.getForwardToNumber();
                    if (strData != null && !strData.isEmpty()) {
                        // The forward-to number is passed through Utils.Number.normalizeNumber
                        // before sending, while parseFMFMResponse stores ftn exactly as received.
                        forwardPolicyJson.put("ftn", Utils.Number.normalizeNumber(strData));
                    }

                    forwardingPolicyJsonArray.put(forwardPolicyJson);
                }
            }
            // forwardingPolicy is always written, as an empty array [] when the list is null or
            // empty.
            fmfmObjectJson.put("forwardingPolicy", forwardingPolicyJsonArray);
            
            /*************
             * Forking
             ***********/
            ArrayList<ForkingPolicyData> lstForkingPolicyData = fmfmObject.getForkingPolicyDataList();
            JSONArray forkingPolicyJsonArray = new JSONArray();
            if (lstForkingPolicyData != null && lstForkingPolicyData.size() > 0) {
                for (ForkingPolicyData forkingPolicyData : lstForkingPolicyData) {
                    JSONObject forkingPolicyJson = new JSONObject();

                    // Forking entries use the same type, start-date, end-date and routine keys as
                    // forwarding entries, and their routine is also a ForwardPolicyRoutine,
                    // serialized the same way.
                    strData = forkingPolicyData.getForkingPolicyType().toString();
                    if (strData != null && !strData.isEmpty()) {
                        forkingPolicyJson.put("type", strData);
                    }

                    strData = forkingPolicyData.getStartDate();
                    if (strData != null && !strData.isEmpty()) {
                        forkingPolicyJson.put("start-date", strData);
                    }

                    strData = forkingPolicyData.getEndDate();
                    if (strData != null && !strData.isEmpty()) {
                        forkingPolicyJson.put("end-date", strData);
                    }

                    JSONObject forkingPolicyRoutineJson = new JSONObject();
                    ForwardPolicyRoutine objForkingPolicyRoutine = forkingPolicyData.getForkingPolicyDataRoutine();
                    if (objForkingPolicyRoutine != null) {
                        strData = objForkingPolicyRoutine.getForwardPolicyRoutineDay().toString();
                        if (strData != null && !strData.isEmpty()) {
                            forkingPolicyRoutineJson.put("day", strData);
                        }

                        strData = objForkingPolicyRoutine.getBeginTime();
                        if (strData != null && !strData.isEmpty()) {
                            forkingPolicyRoutineJson.put("begin-time", strData);
                        }

                        strData = objForkingPolicyRoutine.getEndTime();
                        if (strData != null && !strData.isEmpty()) {
                            forkingPolicyRoutineJson.put("end-time", strData);
                        }

                        forkingPolicyJson.put("routine", forkingPolicyRoutineJson);
                    }

                    // getLineArrayList has to return a list here, possibly empty, because the loop
                    // reads it directly; an empty list yields "line": [] and each line string is
                    // copied in order.
                    ArrayList<String> lstLines = forkingPolicyData.getLineArrayList();
                    JSONArray forwardingPolicyLinesJsonArray = new JSONArray();
                    for (String strLine : lstLines) {
                        forwardingPolicyLinesJsonArray.put(strLine);
                    }
                    forkingPolicyJson.put("line", forwardingPolicyLinesJsonArray);

                    forkingPolicyJsonArray.put(forkingPolicyJson);
                }
                // Unlike forwardingPolicy, forkingPolicy is added only when the list has at least
                // one entry, so a null or empty list leaves the key out entirely.
                fmfmObjectJson.put("forkingPolicy", forkingPolicyJsonArray);
            }
            
            jsonObjectRequest.put("FMFM", fmfmObjectJson);
        }
        catch (JSONException e) {
            // After a JSONException the error is logged, and the keys already added stay in the
            // returned object.
            FileLogUtils.e(TAG, "prepareFMFMJson()", e);
        }
        
        // Returns the inner object holding vmNumber and the policy arrays, without an outer "FMFM"
        // wrapper.
        return fmfmObjectJson;
    }

    public static JSONObject prepareOOOJson(Context context, OutOfOfficeObject oooObject) {

        // oooObject must not be null: it is read before the try block, and the handler below only
        // catches JSONException.
        FileLogUtils.d(TAG, "prepareOOOJson() context=" + context + ", oooObject=" + (oooObject));

        JSONObject oooObjectJson = new JSONObject();

        boolean isOOOEnabled = oooObject.getIsOOOChecked();

        String startTime;
        // A stored start time is used when present. Otherwise one is built from the from-day and
        // from-time fields by Utils.getTimeInISO8601Format, so a start value can be sent even when
        // only those two fields are set.
        if (!TextUtils.isEmpty(oooObject.getStartTime())) {
            startTime = oooObject.getStartTime();
        } else {
            startTime = Utils.getTimeInISO8601Format(oooObject.getFromDay(),
                oooObject.getFromTime());
        }

        // end defaults to the empty string and, unlike start, is always written below, so a
        // cleared end time is sent as "end": "" rather than being left out.
        String endTime = "";
        if (!TextUtils.isEmpty(oooObject.getEndTime())) {
            endTime = oooObject.getEndTime();
        }

        String ftn = oooObject.getFTN();
        boolean isSendMessage = oooObject.getIsSendMessageChecked();
        String internalMessage = oooObject.getInternalMessage();
        String externalMessage = oooObject.getExternalMessage();
        boolean isFMC = oooObject.getIsFMCChecked();
        // Logs every field at info level, including both message texts.
        FileLogUtils.i(TAG, "isOOOEnabled : " + isOOOEnabled +
                " startTime : " + startTime +
                " endTime : " + endTime +
                " ftn : " + ftn +
                " isSendMessage : " + isSendMessage +
                " internalMessage : " + internalMessage +
                " externalMessage : " + externalMessage +
                " isFMC : " + isFMC);

        try {
            oooObjectJson.put("enabled", isOOOEnabled);

            // start is omitted only when both the stored start and the value built from day and
            // time are null or empty.
            if (startTime != null && !startTime.isEmpty()) {
                oooObjectJson.put("start", startTime);
            }

            oooObjectJson.put("end", endTime);

            // ftn is sent only when the FMC flag is set and a number is present. With FMC off, any
            // stored ftn is left out of the request.
            if (isFMC) {
                if (ftn != null && !ftn.isEmpty()) {
                    oooObjectJson.put("ftn", ftn);
                }
            }

            // sendMessage is always written as a JSON boolean, whether true or false.
            oooObjectJson.put("sendMessage", isSendMessage);

            if (!TextUtils.isEmpty(internalMessage)) {
                // Each CRLF, lone CR or lone LF becomes the two characters backslash and n. The
                // alternation tries \r\n first, so a Windows line break yields one escape, not
                // two. For example, "Away" CRLF "Back" becomes Away, backslash, n, Back, which
                // parseOOOData turns back into a single newline.
                oooObjectJson.put("internalMessage", internalMessage.replaceAll("(\\r\\n|\\r|\\n)","\\\\n"));
            } else {
                // Empty or null messages are sent as "", so both message keys are always present
                // in the request.
                oooObjectJson.put("internalMessage", "");
            }

            if (!TextUtils.isEmpty(externalMessage)) {
                oooObjectJson.put("externalMessage", externalMessage.replaceAll("(\\r\\n|\\r|\\n)","\\\\n"));
            } else {
                oooObjectJson.put("externalMessage", "");
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "prepareOOOJson()", e);
        }

        return oooObjectJson;
    }

    public static PersonalRoomData parsePersonalRoomData(Context context, String strJsonResponse) {
        // Reads only PCC.phoneNumbers, where each element must be an object with a "value" string;
        // every other PersonalRoomData field keeps its default. A missing PCC or a null
        // phoneNumbers gives an empty result. A malformed entry ends the loop, and the phones
        // added before it are kept.
        PersonalRoomData personalroomData = new PersonalRoomData();

        try {
            JSONObject rootObj = new JSONObject(strJsonResponse);
            if (rootObj.has("PCC")) {
                JSONObject pccObj = rootObj.getJSONObject("PCC");

                if (pccObj.has("phoneNumbers") && !pccObj.isNull("phoneNumbers")) {
                    JSONArray phoneArrayObj = pccObj.getJSONArray("phoneNumbers");
                    for (int index = 0; index < phoneArrayObj.length(); index++) {
                        JSONObject phoneObj = phoneArrayObj.getJSONObject(index);
                        personalroomData.addPhone(phoneObj.getString("value"));
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error the partly filled object is still returned.
            Log.d("HTTPFMFMParser", "Exception: " + e.toString());
        }

        return personalroomData;
    }

    
    /**
     * Parse FMFM HTTP response json from server
     */
    public static FMFMObject parseFMFMResponse(Context context, String strJsonResponse) {
        
        // Mirrors prepareFMFMJson: it reads the FMFM object and adds ForwardPolicyData and
        // ForkingPolicyData entries in array order. A response without an FMFM key yields an empty
        // FMFMObject.
        FileLogUtils.i(TAG, "parseFMFMResponse");

        FMFMObject fmfmObject = new FMFMObject();
        
        try {
            JSONObject jsonResponse = new JSONObject(strJsonResponse);
            if (jsonResponse.has("FMFM")) {
                JSONObject fmfmJsonData = jsonResponse.getJSONObject("FMFM");
                /********************
                 * Parse VMNumber
                 ********************/
                if (fmfmJsonData.has("vmNumber")) {
                    // A JSON null here is stored as the text "null" by getString; prepareFMFMJson
                    // skips that text when sending vmNumber back.
                    String strVmNumber = fmfmJsonData.getString("vmNumber");
                    fmfmObject.setVmNumber(strVmNumber);
                }
                
                /********************
                 * Parse Forwarding Policy
                 ********************/
                if (fmfmJsonData.has("forwardingPolicy") && !fmfmJsonData.isNull("forwardingPolicy")) {
                    // A missing or null forwardingPolicy adds no entries. Any non-object element
                    // makes getJSONObject throw, which ends all further parsing.
                    JSONArray forwardingPolicyArrayJson = fmfmJsonData.getJSONArray("forwardingPolicy");
                    
                    for (int i=0; i<forwardingPolicyArrayJson.length(); i++) {
                        JSONObject forwardingPolicyJson = forwardingPolicyArrayJson.getJSONObject(i);
                        ForwardPolicyData forwardingPolicyObject = new ForwardPolicyData();
                        
                        if (forwardingPolicyJson.has("type") && !forwardingPolicyJson.isNull("type")) {
                            String strType = forwardingPolicyJson.getString("type");
                            // The type text must equal an enum constant name exactly, including
                            // case. valueOf throws IllegalArgumentException otherwise, and the
                            // JSONException handler does not catch that, so it leaves this method.
                            // A JSON null type is skipped, keeping the default.
                            forwardingPolicyObject.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.valueOf(strType));

                        }
                        // start-date and end-date are read without a null check, so a JSON null is
                        // stored as the text "null".
                        if (forwardingPolicyJson.has("start-date")) {
                            String strStartDate = forwardingPolicyJson.getString("start-date");
                            forwardingPolicyObject.setStartDate(strStartDate);
                        }
                        if (forwardingPolicyJson.has("end-date")) {
                            String strEndDate = forwardingPolicyJson.getString("end-date");
                            forwardingPolicyObject.setEndDate(strEndDate);
                        }
                        // The routine is built only for a present, non-null object. Its day
                        // follows the same exact-name valueOf rule as the type, and its times are
                        // stored as raw text.
                        if (forwardingPolicyJson.has("routine") && !forwardingPolicyJson.isNull("routine")) {
                            JSONObject routineJson = forwardingPolicyJson.getJSONObject("routine");
                            ForwardPolicyRoutine forwardPolicyRoutine = new ForwardPolicyRoutine();
                            
                            if (routineJson.has("day") && !routineJson.isNull("day")) {
                                String strDay = routineJson.getString("day");

                                forwardPolicyRoutine.setForwardPolicyRoutineDay(ForwardPolicyRoutine.ForwardPolicyRoutineDay.valueOf(strDay));
                            }
                            if (routineJson.has("begin-time")) {
                                String strBeginTime = routineJson.getString("begin-time");
                                forwardPolicyRoutine.setBeginTime(strBeginTime);
                            }
                            if (routineJson.has("end-time")) {
                                String strEndTime = routineJson.getString("end-time");
                                forwardPolicyRoutine.setEndTime(strEndTime);
                            }
                            forwardingPolicyObject.setForwardPolicyDataRoutine(forwardPolicyRoutine);
                        }
                        // ftn is stored as received, with no normalization.
                        if (forwardingPolicyJson.has("ftn")) {
                            String strFtn = forwardingPolicyJson.getString("ftn");
                            forwardingPolicyObject.setForwardToNumber(strFtn);
                        }
                        
                        // Each entry is added even when none of its keys were present, so the list
                        // length always matches the array length up to any failure.
                        fmfmObject.addForwardPolicyData(forwardingPolicyObject);
                    }
                }
                /****************
                 * Parse forking Policy
                 ***************/
                if (fmfmJsonData.has("forkingPolicy") && !fmfmJsonData.isNull("forkingPolicy")) {
                    // Forking entries are read with the same rules as forwarding entries, and
                    // their routine also uses ForwardPolicyRoutine and its day enum.
                    JSONArray forkingPolicyArrayJson = fmfmJsonData.getJSONArray("forkingPolicy");
                    
                    for (int i=0; i<forkingPolicyArrayJson.length(); i++) {
                        JSONObject forkingPolicyJson = forkingPolicyArrayJson.getJSONObject(i);
                        ForkingPolicyData forkingPolicyObject = new ForkingPolicyData();
                        
                        if (forkingPolicyJson.has("type") && !forkingPolicyJson.isNull("type")) {
                            String strType = forkingPolicyJson.getString("type");
                            forkingPolicyObject.setForkingPolicyType(ForkingPolicyData.ForkingPolicyType.valueOf(strType));

                        }
                        if (forkingPolicyJson.has("start-date")) {
                            String strStartDate = forkingPolicyJson.getString("start-date");
                            forkingPolicyObject.setStartDate(strStartDate);
                        }
                        if (forkingPolicyJson.has("end-date")) {
                            String strEndDate = forkingPolicyJson.getString("end-date");
                            forkingPolicyObject.setEndDate(strEndDate);
                        }
                        if (forkingPolicyJson.has("routine") && !forkingPolicyJson.isNull("routine")) {
                            JSONObject routineJson = forkingPolicyJson.getJSONObject("routine");
                            ForwardPolicyRoutine forkingPolicyRoutine = new ForwardPolicyRoutine();

                            if (routineJson.has("day") && !routineJson.isNull("day")) {
                                String strDay = routineJson.getString("day");

                                forkingPolicyRoutine.setForwardPolicyRoutineDay(ForwardPolicyRoutine
                                        .ForwardPolicyRoutineDay.valueOf(strDay));
                            }
                            if (routineJson.has("begin-time")) {
                                String strBeginTime = routineJson.getString("begin-time");
                                forkingPolicyRoutine.setBeginTime(strBeginTime);
                            }
                            if (routineJson.has("end-time")) {
                                String strEndTime = routineJson.getString("end-time");
                                forkingPolicyRoutine.setEndTime(strEndTime);
                            }
                            forkingPolicyObject.setForkingPolicyDataRoutine(forkingPolicyRoutine);
                        }
                        // When present, line must be an array. Each element is read with
                        // getString, so a number arrives as its text; for example, 1001 becomes
                        // "1001".
                        if (forkingPolicyJson.has("line")) {
                            JSONArray lineArrayJson = forkingPolicyJson.getJSONArray("line");
                            for (int i2=0; i2<lineArrayJson.length(); i2++) {
                                forkingPolicyObject.addLine(lineArrayJson.getString(i2));
                            }
                        }
                        
                        fmfmObject.addForkingPolicyData(forkingPolicyObject);
                    }
                }
            }
        }
        catch (JSONException e) {
            // A JSONException anywhere stops parsing, and the entries added so far stay in the
            // returned FMFMObject.
            FileLogUtils.e(TAG, "parseFMFMResponse()", e);
        }
        
        return fmfmObject;
    }

    /**
     * Parsing OOO data http response
     */
    public static OutOfOfficeObject parseOOOData(Context context, String strJsonResponse) {

        // Looks for OOO inside cdb-user-profile and copies each present key onto a new
        // OutOfOfficeObject; absent keys keep its defaults. parseUserPreferenceResponse repeats
        // the same field mapping, so a change to one usually calls for the same change in the
        // other.
        FileLogUtils.i(TAG, "parseOOOData");

        OutOfOfficeObject oooObject = new OutOfOfficeObject();

        try {
            // A body that is not a JSON object, or a response without cdb-user-profile or OOO,
            // yields a default OutOfOfficeObject.
            JSONObject jsonResponse = new JSONObject(strJsonResponse);
            if (jsonResponse.has("cdb-user-profile")) {
                JSONObject jsonData = jsonResponse.getJSONObject("cdb-user-profile");
                if (jsonData.has("OOO")) {
                    JSONObject oooObj = jsonData.getJSONObject("OOO");
                    if (oooObj != null) {

                        if (oooObj.has("enabled")) {
                            // getBoolean accepts a JSON boolean or the strings "true" and "false";
                            // any other value throws and ends parsing. That skips every key read
                            // after it: sendMessage, vmGreetingUrl, ftn, the messages, end and
                            // start.
                            boolean enabled = oooObj.getBoolean("enabled");
                            FileLogUtils.i(TAG, "enabled : " + enabled);
                            oooObject.setIsOOOChecked(enabled);
                        }
                        if (oooObj.has("sendMessage")) {
                            boolean sendMessage = oooObj.getBoolean("sendMessage");
                            FileLogUtils.i(TAG, "sendMessage : " + sendMessage);
                            oooObject.setIsSendMessageChecked(sendMessage);
                        }
                        if (oooObj.has("vmGreetingUrl")) {
                            String vmGreetingURL = oooObj.getString("vmGreetingUrl");
                            FileLogUtils.i(TAG, "vmGreetingUrl : " + vmGreetingURL);
                            oooObject.setVMGreetingURL(vmGreetingURL);
                        }
                        if (oooObj.has("ftn")) {
                            String ftn = oooObj.getString("ftn");
                            FileLogUtils.i(TAG, "ftn : " + ftn);
                            oooObject.setFTN(ftn);
                        }
                        if (oooObj.has("internalMessage")) {
                            // The text is logged before it is unescaped. The regex then matches a
                            // real backslash followed by n and replaces those two characters with
                            // one newline, undoing prepareOOOJson. Any backslash-n the user typed
                            // literally also turns into a newline.
                            String strInternalMessage = oooObj.getString("internalMessage");
                            FileLogUtils.i(TAG, "internalMessage : " + strInternalMessage);
                            //Replace the back slash before "n" with '\n'
                            strInternalMessage = strInternalMessage.replaceAll("\\\\n", "\n");
                            oooObject.setInternalMessage(strInternalMessage);
                        }
                        if (oooObj.has("externalMessage")) {
                            String strExternalMessage = oooObj.getString("externalMessage");
                            FileLogUtils.i(TAG, "externalMessage : " + strExternalMessage);
                            //Replace the back slash before "n" with '\n'
                            strExternalMessage = strExternalMessage.replaceAll("\\\\n", "\n");
                            oooObject.setExternalMessage(strExternalMessage);
                        }
                        // end and start are stored as the raw server text, with no format check.
                        if (oooObj.has("end")) {
                            String strEndTime = oooObj.getString("end");
                            FileLogUtils.i(TAG, "end : " + strEndTime);
                            oooObject.setEndTime(strEndTime);
                        }
                        if (oooObj.has("start")) {
                            String strStartTime = oooObj.getString("start");
                            FileLogUtils.i(TAG, "start : " + strStartTime);
                            oooObject.setStartTime(strStartTime);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "parseOOOData()", e);
        }

        return oooObject;
    }

    @NonNull
    public static ArrayList<CWLData> parseCwlResponse(@NonNull String strJsonResponse) {
        // Logs the whole response body at debug level, then expects a top-level CWL array. A body
        // that is not a JSON object is logged and yields an empty list, so the result is never
        // null.
        FileLogUtils.d(TAG, "parseCwlResponse() strJsonResponse=" + strJsonResponse);

        ArrayList<CWLData> mCwlDataList = new ArrayList<>();

        try {
            JSONObject jsonResponse = new JSONObject(strJsonResponse);
            // Replaces the empty list made above with the list built by getCWLData.
            mCwlDataList = getCWLData(jsonResponse);
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "parseCwlResponse()", e);
        }

        return mCwlDataList;
    }


    @NonNull
    private static ArrayList<CWLData> getCWLData(@NonNull JSONObject jsonResponse) {
        // Shared by parseCwlResponse, which passes the whole response, and
        // parseUserPreferenceResponse, which passes the cdb-user-profile object; both need CWL as
        // a direct array child. Without a CWL key the list is empty.
        ArrayList<CWLData> mCwlDataList = new ArrayList<>();
        if (jsonResponse.has("CWL")) {
            // This catch is local, so a bad entry ends the loop but the entries built before it
            // are still returned, and the caller's own handler never sees the exception.
            try {
                JSONArray cwlJsonDataArray = jsonResponse.getJSONArray("CWL");

                for (int i = 0; i < cwlJsonDataArray.length(); i++) {
                    JSONObject cwlData = cwlJsonDataArray.getJSONObject(i);
                    if (cwlData != null) {
                        CWLData objCwlData = new CWLData();
                        if (cwlData.has("line")) {
                            String strLine = cwlData.getString("line");
                            objCwlData.setLine(strLine);
                        }
                        if (cwlData.has("name")) {
                            String strName = cwlData.getString("name");
                            objCwlData.setName(strName);
                        }
                        if (cwlData.has("status")) {
                            String strStatus = cwlData.getString("status");
                            // Only the exact lowercase text "suspended" disables the entry; any
                            // other status, such as "active" or "Suspended", enables it. Without a
                            // status key, the CWLData default is kept.
                            if (strStatus.equals("suspended")) {
                                objCwlData.setEnabled(false);
                            } else {
                                objCwlData.setEnabled(true);
                            }
                        }
                        if (cwlData.has("permissions")) {
                            JSONArray jsonPermissionsArray = cwlData.getJSONArray("permissions");
                            for (int i1 = 0; i1 < jsonPermissionsArray.length(); i1++) {
                                // Permissions are added as strings in array order; numbers arrive
                                // as their text.
                                objCwlData.addPermission(jsonPermissionsArray.getString(i1));
                            }
                        }
                        mCwlDataList.add(objCwlData);
                    }
                }
            } catch (JSONException e) {
                FileLogUtils.e(TAG, "getCWLData()", e);
            }
        }
        return mCwlDataList;
    }

    
    /**
     * Parse user preference response
     */
    public static UserPreferenceData parseUserPreferenceResponse(Context context, String strJsonResponse) {
        // Parses one response that may hold federation, cdb-user-profile, PCC and TENANT_PROFILE
        // sections. A missing section leaves the matching UserPreferenceData fields unset. After
        // parsing, any settings attributes are written into SharedPreferences, so context must be
        // non-null whenever the tenant profile carries such attributes.
        FileLogUtils.i(TAG, "parseUserPreferenceResponse");

        UserPreferenceData userPreferenceData = new UserPreferenceData();

        try {
            JSONObject jsonResponse = new JSONObject(strJsonResponse);

            // Federation is read with opt getters, so a missing string field becomes "" and a
            // missing boolean becomes false instead of throwing. setFederation runs only when the
            // federation array exists, even if that array is empty.
            JSONArray fedJsonDataArray = jsonResponse.optJSONArray("federation");
            ArrayList<FederationData> fedInfoList = new ArrayList<FederationData>();
            if(fedJsonDataArray != null) {
                int fedLen = fedJsonDataArray.length();
                for ( int i = 0 ; i < fedLen ; i++) {
                    // getJSONObject throws for a non-object element, which aborts the whole method
                    // through the outer catch, not just this entry.
                    JSONObject fedInfo = fedJsonDataArray.getJSONObject(i);
                    if(fedInfo != null) {
                        FederationData objFedData = new FederationData();
                        objFedData.setUserId( fedInfo.optString("userId"));
                        objFedData.setPartnerUserId(fedInfo.optString("partnerUserId"));
                        objFedData.setTenantId(fedInfo.optString("tenantId"));
                        objFedData.setTenantRealm( fedInfo.optString("tenantRealm"));
                        objFedData.setUccUrl(fedInfo.optString("uccUrl"));
                        objFedData.setTenantName(fedInfo.optString("tenantName"));
                        objFedData.setLogoUrl(fedInfo.optString("logoUrl"));
                        objFedData.setFedType(fedInfo.optString("fedType"));
                        objFedData.setNickname(fedInfo.optString("nickname"));
                        objFedData.setLoggedInAt(fedInfo.optString("loggedInAt"));
                        objFedData.setFirstname( fedInfo.optString("firstname"));
                        objFedData.setLastname(fedInfo.optString("lastname"));
                        objFedData.setEmail(fedInfo.optString("email"));
                        objFedData.setFederatedUserId(fedInfo.optString("federatedUserId"));

                        JSONArray jsonArray = fedInfo.optJSONArray("addresses");
                        // A missing addresses array counts as zero entries, so setAddresses always
                        // receives a list, possibly empty; organizations below follow the same
                        // rule.
                        int addressLen = jsonArray != null ? jsonArray.length() : 0;
                        List<Address> addressList = new ArrayList<Address>();
                        for (int j = 0; j < addressLen; j++) {
                            JSONObject addJsonData = jsonArray.getJSONObject(j);

                            if(addJsonData !=null ){
                                Address objAddress = new Address();

                                objAddress.setType(addJsonData.optString("type"));
                                objAddress.setPoBox(addJsonData.optString("poBox"));
                                objAddress.setStreetAddress(addJsonData.optString("streetAddress"));
                                objAddress.setExtendedAddress(addJsonData.optString("extendedAddress"));
                                objAddress.setCity(addJsonData.optString("city"));
                                objAddress.setRegion(addJsonData.optString("region"));
                                objAddress.setPostalCode(addJsonData.optString("postalCode"));
                                objAddress.setCountry(addJsonData.optString("country"));
                                objAddress.setCountryCode(addJsonData.optString("countryCode"));
                                addressList.add(objAddress);
                            }
                        }
                        objFedData.setAddresses(addressList);

                        jsonArray = fedInfo.optJSONArray("organizations");
                        int orgLen = jsonArray != null ? jsonArray.length() : 0;
                        List<Organization> orgList = new ArrayList<Organization>();
                        for (int k = 0; k < orgLen; k++) {
                            JSONObject orgJsonData = jsonArray.getJSONObject(k);

                            if(orgJsonData != null) {
                                Organization objOrg = new Organization();
                                objOrg.setType(orgJsonData.optString("type"));
                                // optBoolean gives false when current is missing or not a boolean
                                // value.
                                objOrg.setCurrent(orgJsonData.optBoolean("current"));
                                objOrg.setName(orgJsonData.optString("name"));
                                objOrg.setDepartment(orgJsonData.optString("department"));
                                objOrg.setTitle(orgJsonData.optString("title"));
                                objOrg.setDomain(orgJsonData.optString("domain"));
                                objOrg.setLocation(orgJsonData.optString("location"));

                                orgList.add(objOrg);
                            }
                        }
                        objFedData.setOrganizations(orgList);
                        objFedData.setUserImageUrl(fedInfo.optString("userImageUrl"));
                        // phoneNumbers is read with optString, so whatever value is stored there,
                        // an array or object included, arrives as a single string holding its JSON
                        // text.
                        objFedData.setPhoneNumbers(fedInfo.optString("phoneNumbers"));
                        jsonArray = fedInfo.optJSONArray("linkedAccounts");
                        // linkedAccounts is set only when the array exists, so an absent key
                        // leaves the FederationData default in place, unlike addresses and
                        // organizations.
                        if (jsonArray != null) {
                            int linkedLen = jsonArray.length();
                            List<LinkedAccountData> linkedList = new ArrayList<LinkedAccountData>();

                            for (int l = 0; l < linkedLen; l++) {
                                JSONObject linkJsonData = jsonArray.getJSONObject(l);
                                if (linkJsonData != null) {
                                    LinkedAccountData objLinkAccnt = new LinkedAccountData();
                                    objLinkAccnt.setType(linkJsonData.optString("type"));
                                    objLinkAccnt.setName(linkJsonData.optString("name"));
                                    objLinkAccnt.setEmail(linkJsonData.optString("email"));

                                    linkedList.add(objLinkAccnt);
                                }
                            }

                            objFedData.setLinkedAccounts(linkedList);
                        }

                        fedInfoList.add(objFedData);
                    }
                }
                userPreferenceData.setFederation(fedInfoList);
            }


            //Parse Cdb User Profile
            if (jsonResponse.has("cdb-user-profile")) {
                FileLogUtils.i(TAG, "cdb-user-profile");
                // getJSONObject throws if cdb-user-profile is not an object, and that ends all
                // parsing, including the tenant profile.
                JSONObject jsonData = jsonResponse.getJSONObject("cdb-user-profile");
                if (jsonData != null) {
                    /********************
                     * Parse Conference PersonalRoomData
                     ********************/
                    if (jsonData.has("conference")) {
                        // The conference keys are read with getString, so a JSON null is stored as
                        // the text "null"; PersonalRoomData is set only when a conference section
                        // exists.
                        JSONObject conferenceData = jsonData.getJSONObject("conference");
                        if (conferenceData != null) {
                            PersonalRoomData personalroomData = new PersonalRoomData();
                            if (conferenceData.has("name")) {
                                String strName = conferenceData.getString("name");
                                personalroomData.setName(strName);
                            }
                            if (conferenceData.has("url")) {
                                String strUrl = conferenceData.getString("url");
                                personalroomData.setUrl(strUrl);
                            }
                            if (conferenceData.has("accessCode")) {
                                String strAccessCode = conferenceData.getString("accessCode");
                                personalroomData.setAccessCode(strAccessCode);
                            }
                            if (conferenceData.has("emailTrailText")) {
                                String strEmailTrailText = conferenceData.getString("emailTrailText");
                                personalroomData.setEmailTrailText(strEmailTrailText);
                            }
                            if (conferenceData.has("emailTrailHtml")) {
                                String strEmailTrailHtml = conferenceData.getString("emailTrailHtml");
                                personalroomData.setEmailTrailHtml(strEmailTrailHtml);
                            }

                            // PCC is read from the response root, not from cdb-user-profile, and
                            // only when a conference section exists; without conference these
                            // phones are ignored. Each element is taken with getString, so an
                            // object element arrives as its JSON text, whereas
                            // parsePersonalRoomData reads a value field from each object.
                            if (jsonResponse.has("PCC")) {
                                JSONObject pccObj = jsonResponse.getJSONObject("PCC");

                                if (pccObj.has("phoneNumbers") && !pccObj.isNull("phoneNumbers")) {
                                    JSONArray phoneArrayObj = pccObj.getJSONArray("phoneNumbers");
                                    for (int index = 0; index < phoneArrayObj.length(); index++) {
                                        personalroomData.addPhone(phoneArrayObj.getString(index));
                                    }
                                }
                            }

                            userPreferenceData.setPersonalRoomData(personalroomData);
                        }
                    }

                    /********************
                     * Parse CWL
                     ********************/
                    if (jsonData.has("CWL")) {
                        // Reuses the CWL parser on the profile object, so status and permissions
                        // follow the same rules as a stand-alone CWL response.
                        ArrayList<CWLData> mCwlDataList = getCWLData(jsonData);
                        userPreferenceData.setCWLDataList(mCwlDataList);
                    }
                    
                    /********************
                     * Parse LineInfo
                     ********************/
                    if (jsonData.has("lineInfo")) {
                        // Each lineInfo entry becomes a LineInfo with lineType and msisdn when
                        // present and is appended in array order.
                        JSONArray lineInfoJsonArray = jsonData.getJSONArray("lineInfo");
                        for (int i=0; i<lineInfoJsonArray.length(); i++) {
                            JSONObject lineInfo = lineInfoJsonArray.getJSONObject(i);
                            if (lineInfo != null) {
                                LineInfo lineInfoObj = new LineInfo();
                                if (lineInfo.has("lineType")) {
                                    String strLineType = lineInfo.getString("lineType");
                                    lineInfoObj.setLineType(strLineType);
                                }
                                if (lineInfo.has("msisdn")) {
                                    String strMsisdn = lineInfo.getString("msisdn");
                                    lineInfoObj.setMsisdn(strMsisdn);
                                }
                                
                                userPreferenceData.addLineInfoData(lineInfoObj);
                            }
                        }
                        
                    }

                    /********************
                     * Parse OOO
                     ********************/
                    if (jsonData.has("OOO")) {
                        FileLogUtils.i(TAG, "OOO");

                        JSONObject oooObj = null;

                        // When OOO is JSON null, getString returns the text "null", and
                        // getJSONObject would throw on it. This check skips the section instead,
                        // so the rest of the profile still parses.
                        String strOOO = jsonData.getString("OOO");
                        if (!TextUtils.isEmpty(strOOO) && !"null".equals(strOOO)) {
                            oooObj = jsonData.getJSONObject("OOO");
                        }

                        if (oooObj != null) {
                            // Uses the same key mapping and newline unescaping as parseOOOData;
                            // setOOOData runs only when OOO holds an object.
                            OutOfOfficeObject oooObject = new OutOfOfficeObject();

                            if (oooObj.has("enabled")) {
                                boolean enabled = oooObj.getBoolean("enabled");
                                FileLogUtils.i(TAG, "enabled : " + enabled);
                                oooObject.setIsOOOChecked(enabled);
                            }
                            if (oooObj.has("sendMessage")) {
                                boolean sendMessage = oooObj.getBoolean("sendMessage");
                                FileLogUtils.i(TAG, "sendMessage : " + sendMessage);
                                oooObject.setIsSendMessageChecked(sendMessage);
                            }
                            if (oooObj.has("vmGreetingUrl")) {
                                String vmGreetingURL = oooObj.getString("vmGreetingUrl");
                                FileLogUtils.i(TAG, "vmGreetingUrl : " + vmGreetingURL);
                                oooObject.setVMGreetingURL(vmGreetingURL);
                            }
                            if (oooObj.has("ftn")) {
                                String ftn = oooObj.getString("ftn");
                                FileLogUtils.i(TAG, "ftn : " + ftn);
                                oooObject.setFTN(ftn);
                            }
                            if (oooObj.has("internalMessage")) {
                                String strInternalMessage = oooObj.getString("internalMessage");
                                FileLogUtils.i(TAG, "internalMessage : " + strInternalMessage);
                                //Replace the back slash before "n" with '\n'
                                strInternalMessage = strInternalMessage.replaceAll("\\\\n", "\n");
                                oooObject.setInternalMessage(strInternalMessage);
                            }
                            if (oooObj.has("externalMessage")) {
                                String strExternalMessage = oooObj.getString("externalMessage");
                                FileLogUtils.i(TAG, "externalMessage : " + strExternalMessage);
                                //Replace the back slash before "n" with '\n'
                                strExternalMessage = strExternalMessage.replaceAll("\\\\n", "\n");
                                oooObject.setExternalMessage(strExternalMessage);
                            }
                            if (oooObj.has("end")) {
                                String strEndTime = oooObj.getString("end");
                                FileLogUtils.i(TAG, "end : " + strEndTime);
                                oooObject.setEndTime(strEndTime);
                            }
                            if (oooObj.has("start")) {
                                String strStartTime = oooObj.getString("start");
                                FileLogUtils.i(TAG, "start : " + strStartTime);
                                oooObject.setStartTime(strStartTime);
                            }

                            userPreferenceData.setOOOData(oooObject);
                        }
                    }

                    /********************
                     * Parse cdb-user-profile data
                     ********************/
                    CDBUserProfileData cdbUserProfileData = new CDBUserProfileData();
                    // The profile object is always created and set once cdb-user-profile exists,
                    // even when none of these keys are present.
                    if (jsonData.has("display-name")) {
                        String strDisplayName = jsonData.getString("display-name");
                        cdbUserProfileData.setDisplayName(strDisplayName);
                    }
                    if (jsonData.has("given-name")) {
                        String strGivenName = jsonData.getString("given-name");
                        cdbUserProfileData.setGivenName(strGivenName);
                    }
                    if (jsonData.has("family-name")) {
                        String strFamilyName = jsonData.getString("family-name");
                        cdbUserProfileData.setFamilyName(strFamilyName);
                    }
                    if (jsonData.has("name-prefix")) {
                        String strNamePrefix = jsonData.getString("name-prefix");
                        cdbUserProfileData.setName_Prefix(strNamePrefix);
                    }
                    if (jsonData.has("tuid")) {
                        String strTUID = jsonData.getString("tuid");
                        cdbUserProfileData.setTUID(strTUID);
                    }
                    if (jsonData.has("tuid")) {
                        String strTUID = jsonData.getString("tuid");
                        cdbUserProfileData.setTUID(strTUID);
                    }
                    if (jsonData.has("did")) {
                        String strDID = jsonData.getString("did");
                        cdbUserProfileData.setDID(strDID);
                    }
                    if (jsonData.has("extension")) {
                        String strExtension = jsonData.getString("extension");
                        cdbUserProfileData.setExtension(strExtension);
                    }
                    if (jsonData.has("domain")) {
                        String strDomain = jsonData.getString("domain");
                        cdbUserProfileData.setDomain(strDomain);
                    }
                    if (jsonData.has("emailaddress")) {
                        String strEmailAddress = jsonData.getString("emailaddress");
                        cdbUserProfileData.setEmailaddress(strEmailAddress);
                    }
                    if (jsonData.has("vmNumber")) {
                        String strVmNumber = jsonData.getString("vmNumber");
                        cdbUserProfileData.setVMNumber(strVmNumber);
                    }
                    if (jsonData.has("role")) {
                        String strRole = jsonData.getString("role");
                        cdbUserProfileData.setRole(strRole);
                    }

                    // Entry URIs are added as strings in array order; getDidEntityString searches
                    // this same array for the one that contains did.
                    if (jsonData.has("entryUris")) {
                        JSONArray entryUriArray = jsonData.getJSONArray("entryUris");
                        for (int i = 0; i < entryUriArray.length(); i++) {
                            cdbUserProfileData.addEntryUri(entryUriArray.getString(i));
                        }
                    }

                    if (jsonData.has("callerIdBlock")) {
                        // getBoolean throws on anything other than a boolean or "true"/"false",
                        // which would skip the profile set below and everything after it.
                        boolean callerIDBlock = jsonData.getBoolean("callerIdBlock");
                        cdbUserProfileData.setCallerIDBlock(callerIDBlock);
                    }

                    userPreferenceData.setCDBUserProfileData(cdbUserProfileData);
                }
            }

            // The list is created outside the TENANT_PROFILE branch so that the preferences loop
            // below runs over an empty list when there is no tenant profile.
            List<FeatureSettings> featureSettingsList = new ArrayList<>();
            if (jsonResponse.has("TENANT_PROFILE")) {
                FileLogUtils.d(TAG, "=====Parsing tenant profile=====");
                JSONObject tenantProfileObject = jsonResponse.getJSONObject("TENANT_PROFILE");
                // Only features named settings, in any case, are read here. Each attribute needs a
                // non-empty name and value, so {"name":"x","value":""} is dropped.
                JSONArray featuresArray = tenantProfileObject.optJSONArray("features");
                if (featuresArray != null) {
                    for (int i = 0; i < featuresArray.length(); i++) {
                        JSONObject featureObject = featuresArray.getJSONObject(i);
                        if (featureObject != null) {
                            String strFeatureName = featureObject.optString("featureName");
                            if (!TextUtils.isEmpty(strFeatureName) &&
                                    strFeatureName.equalsIgnoreCase("settings")) {
                                JSONArray attributesJsonArray = featureObject.optJSONArray("attributes");
                                if (attributesJsonArray != null) {
                                    for (int index = 0; index < attributesJsonArray.length(); index++) {
                                        FeatureSettings featureSettings = new FeatureSettings();
                                        JSONObject attributesObject = attributesJsonArray.getJSONObject(index);
                                        if (attributesObject != null) {
                                            String strName = attributesObject.optString("name");
                                            FileLogUtils.d(TAG, "Name: " + strName);

                                            String strValue = attributesObject.optString("value");
                                            FileLogUtils.d(TAG, "Value: " + strValue);

                                            if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strValue)) {
                                                featureSettings.setFeatureName(strName);
                                                featureSettings.setFeatureValue(strValue);

                                                featureSettingsList.add(featureSettings);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The list is set on the result only when the features array exists, even if
                    // no setting was collected.
                    userPreferenceData.setmFeatureSettingsList(featureSettingsList);
                }
            }
            //Write Feature name and values into shared preference
            for (FeatureSettings featureSettings : featureSettingsList) {
                // Each pair is committed with its own editor and apply, so the disk writes are
                // queued asynchronously. A name repeated among the attributes ends up holding the
                // last value. Mode 0 is private mode.
                context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", 0)
                        .edit()
                        .putString(featureSettings.getFeatureName(), featureSettings.getFeatureValue())
                        .apply();
            }
        }
        catch (JSONException e) {
            // The preferences loop sits inside the try, so a JSONException in any earlier section
            // skips every preference write, while the sections parsed before it stay on the
            // returned object.
            FileLogUtils.e(TAG, "parseUserPreferenceResponse()", e);
        }

        return userPreferenceData;
    }

    /**
     * Parse tenant profile data
     */
    public static TenantProfileObject parseTenantProfileData(String strJsonResponse) {
        // Reads TENANT_PROFILE in two passes. First the features array is dispatched by
        // featureName to settings storage or to the mint, qoe and diagnostics attribute parsers.
        // Then flat keys on TENANT_PROFILE itself are read for contacts download, 2F and the qoe,
        // diagnostics and mint switches. The second pass runs later and can overwrite values the
        // first pass set.
        FileLogUtils.i(TAG, "parseTenantProfileData()");
        // These local names are the flat keys read in the second pass; the attribute helpers
        // declare the same strings again for their attribute names.
        String QOE_ENABLED = "qoeEnabled";
        String QOE_UPLOAD_FREQUENCY = "qoeUploadFrequency";
        String QOE_LOCATION = "qoeLocation";

        String DIAGNOSTICS_ENABLED = "diagnosticsEnabled";
        String DIAGNOSTICS_LOCATION = "diagnosticsLocation";

        String MINT_ENABLED = "mintEnabled";
        String MINT_LOCATION = "mintLocation";
        String MINT_UPLOAD_FREQUENCY = "mintUploadFrequency";
        String MINT_UPLOAD_SUCCESS = "mintUploadSuccess";
        String MINT_UPLOAD_FAILED = "mintUploadFailed";

        boolean isDownloadAllTenantXDMSContacts = false;
        TenantProfileObject tenantProfileObject = new TenantProfileObject();
        try {
            JSONObject jsonResponse = new JSONObject(strJsonResponse);
            // Without a TENANT_PROFILE object, the returned TenantProfileObject keeps all its
            // defaults.
            JSONObject featuresJsonObj = jsonResponse.optJSONObject("TENANT_PROFILE");

            if (featuresJsonObj!= null) {
                //parse enabled features
                String mFeaturesJsonStr = featuresJsonObj.optString("features");
                // optString returns the features array as its JSON text, which is stored raw on
                // the result and then parsed again into a JSONArray. A missing key gives "" and a
                // JSON null gives "null", and both skip this block.
                if (mFeaturesJsonStr != null && !mFeaturesJsonStr.isEmpty() && !mFeaturesJsonStr.equalsIgnoreCase("null")) {
                    tenantProfileObject.setFeatures(mFeaturesJsonStr);
                    JSONArray featuresJsonArray = new JSONArray(mFeaturesJsonStr);

                    for (int i = 0; i < featuresJsonArray.length(); i++) {
                        // Each element is cast to JSONObject, so a non-object element throws
                        // ClassCastException, which the JSONException handler does not catch.
                        JSONObject obj = (JSONObject) featuresJsonArray.get(i);

                        if (obj != null && obj.has("featureName")) {
                            // featureName is compared in any case. A settings feature must have an
                            // attributes array, and each attribute a name and value, or
                            // getJSONArray and getString throw and end the whole parse.
                            if (obj.getString("featureName").equalsIgnoreCase("settings")) {
                                JSONArray jsonAttArr = obj.getJSONArray("attributes");
                                if (jsonAttArr != null) {
                                    for (int j = 0; j < jsonAttArr.length(); j++) {
                                        JSONObject settingsObj = (JSONObject) jsonAttArr.get(j);

                                        // Settings go to the PersistenceManager singleton keyed by
                                        // attribute name, unlike parseUserPreferenceResponse,
                                        // which writes SharedPreferences directly.
                                        PersistenceManager.getInstance()
                                                .setFeatureSettingValue(settingsObj.getString("name"),
                                                                   settingsObj.getString("value"));
                                    }
                                }
                            } else if (obj.getString("featureName").equalsIgnoreCase("mint") ||
                                obj.getString("featureName").equalsIgnoreCase("metrics")) {
                                parseMintFeatureAttributes(obj, tenantProfileObject);
                            } else if (obj.getString("featureName").equalsIgnoreCase("qoe")) {
                                parseQoeFeatureAttributes(obj, tenantProfileObject);
                            } else if (obj.getString("featureName").equalsIgnoreCase("diagnostics")) {
                                parseDiagnosticsFeatureAttributes(obj, tenantProfileObject);
                            }
                        }
                    }
                }

                // optBoolean yields false when the key is missing or not boolean-like.
                isDownloadAllTenantXDMSContacts = featuresJsonObj.optBoolean("downloadAllTenantXDMSContacts");
                FileLogUtils.i(TAG, "parseTenantProfileData(), downloadAllXDMSContactsStatus status: "
                                                + isDownloadAllTenantXDMSContacts);
                tenantProfileObject.setDownloadAllXDMSContactsStatus(isDownloadAllTenantXDMSContacts);

                JSONObject twoFactorJsonObj = featuresJsonObj.optJSONObject("2F");

                if (twoFactorJsonObj != null) {
                    String strStatus = twoFactorJsonObj.optString("status");
                    // optString never returns null, so a missing status reaches the setter as "",
                    // and only the text "null" is skipped.
                    if (strStatus != null && !strStatus.equalsIgnoreCase("null")) {
                        tenantProfileObject.setTwoFactorJsonStatus(strStatus);
                    }
                    JSONArray jsonArray = twoFactorJsonObj.optJSONArray("enabled2F");

                    // Each enabled2F element becomes its toString text; for example, [1,"sms"]
                    // gives {"1","sms"}. A missing or empty array leaves the existing value
                    // untouched.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String[] strArray = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strArray[i] = jsonArray.get(i).toString();
                        }
                        tenantProfileObject.setTwoFactorEnabledArray(strArray);
                    }
                }

                // These read flat keys on TENANT_PROFILE, not the feature attributes, and run
                // after them. When a qoe key exists, each setter gets a default for a missing flat
                // key: false for switches and 1 for upload frequency. For example, an attribute
                // qoeUploadFrequency of 5 becomes 1 if TENANT_PROFILE has qoe but no
                // qoeUploadFrequency.
                if (featuresJsonObj.has("qoe")) {
                    tenantProfileObject.setQoEEnabled(featuresJsonObj.has(QOE_ENABLED)?
                            featuresJsonObj.getBoolean(QOE_ENABLED) : false);

                    tenantProfileObject.setQoEUploadFrequency(featuresJsonObj.has(QOE_UPLOAD_FREQUENCY)?
                            featuresJsonObj.getInt(QOE_UPLOAD_FREQUENCY) : 1);

                    tenantProfileObject.setQoELocation(featuresJsonObj.has(QOE_LOCATION)?
                            featuresJsonObj.getBoolean(QOE_LOCATION) : false);
                }

                // Same overwrite rule for diagnostics: a diagnostics key makes both values fall
                // back to false when their flat keys are missing.
                if (featuresJsonObj.has("diagnostics")) {
                    tenantProfileObject.setDiagnosticsEnabled(featuresJsonObj.has(DIAGNOSTICS_ENABLED) ?
                            featuresJsonObj.getBoolean(DIAGNOSTICS_ENABLED) : false);
                    tenantProfileObject.setDiagnosticsLocation(featuresJsonObj.has(DIAGNOSTICS_LOCATION) ?
                            featuresJsonObj.getBoolean(DIAGNOSTICS_LOCATION) : false);
                }

                // A mint or metrics key triggers the same overwrite for all five mint values, with
                // defaults of false and 1.
                boolean isMintNode = featuresJsonObj.has("mint") == true ||
                        featuresJsonObj.has("metrics") == true;

                if (isMintNode == true) {
                    tenantProfileObject.setMintEnabled(featuresJsonObj.has(MINT_ENABLED)?
                            featuresJsonObj.getBoolean(MINT_ENABLED) : false);

                    tenantProfileObject.setMintLocation(featuresJsonObj.has(MINT_LOCATION)?
                            featuresJsonObj.getBoolean(MINT_LOCATION) : false);

                    tenantProfileObject.setMintUploadFrequency(featuresJsonObj.has(MINT_UPLOAD_FREQUENCY)?
                            featuresJsonObj.getInt(MINT_UPLOAD_FREQUENCY) : 1);

                    tenantProfileObject.setMintUploadSuccess(featuresJsonObj.has(MINT_UPLOAD_SUCCESS)?
                            featuresJsonObj.getBoolean(MINT_UPLOAD_SUCCESS) : false);

                    tenantProfileObject.setMintUploadFailed(featuresJsonObj.has(MINT_UPLOAD_FAILED)?
                            featuresJsonObj.getBoolean(MINT_UPLOAD_FAILED) : false);
                }
            }
        } catch (JSONException e) {
            // Any JSONException, including one raised by the attribute helpers, ends parsing and
            // values already set stay. If the failure came from the features loop, the later
            // blocks for contacts download, 2F and the flat switches are skipped.
            FileLogUtils.e(TAG, "parseTenantProfileData()", e);
        }

        return tenantProfileObject;
    }

    private static void parseMintFeatureAttributes(JSONObject jsObject, TenantProfileObject tenantProfileObject)
                                     throws JSONException {
        // attributes must be an array, or getJSONArray throws and the exception goes up to
        // parseTenantProfileData. mintEnabled is true only for the text "enabled" in any case. The
        // location and upload success and failure flags are true for any non-zero integer, and
        // upload frequency is stored as given. For example, {"name":"mintLocation","value":2} sets
        // location to true.
        JSONArray jsonAttArr= jsObject.getJSONArray("attributes");
        String MINT_ENABLED = "mintEnabled";
        String MINT_LOCATION = "mintLocation";
        String MINT_UPLOAD_FREQUENCY = "mintUploadFrequency";
        String MINT_UPLOAD_SUCCESS = "mintUploadSuccess";
        String MINT_UPLOAD_FAILED = "mintUploadFailed";
        String ENABLED = "enabled";

        if (jsonAttArr != null) {
            for (int j = 0; j < jsonAttArr.length(); j++) {
                JSONObject attJsonObj = (JSONObject) jsonAttArr.get(j);
                // Attribute names are matched ignoring case, and an unknown name is logged at
                // error level and skipped. A missing name, or a non-integer value for an integer
                // attribute, throws and stops the remaining attributes.
                String name = attJsonObj.getString("name");
                if (MINT_ENABLED.equalsIgnoreCase(name)) {
                    boolean isEnabled = ENABLED.equalsIgnoreCase(attJsonObj.getString("value"));
                    tenantProfileObject.setMintEnabled(isEnabled);
                } else if (MINT_LOCATION.equalsIgnoreCase(name)) {
                    boolean isLoc = attJsonObj.getInt("value") == 0?
                            false : true;
                    tenantProfileObject.setMintLocation(isLoc);
                } else if (MINT_UPLOAD_FREQUENCY.equalsIgnoreCase(name)) {
                    tenantProfileObject.setMintUploadFrequency(attJsonObj.getInt("value"));
                } else if (MINT_UPLOAD_SUCCESS.equalsIgnoreCase(name)) {
                    boolean isSuc = attJsonObj.getInt("value") == 0?
                            false : true;
                    tenantProfileObject.setMintUploadSuccess(isSuc);
                } else if (MINT_UPLOAD_FAILED.equalsIgnoreCase(name)) {
                    boolean isFail = attJsonObj.getInt("value") == 0?
                            false : true;
                    tenantProfileObject.setMintUploadFailed(isFail);
                } else {
                    FileLogUtils.e(TAG, "parseTenantProfileData() mint unexpected attribute: " + name);
                }
            }
        }
    }

    private static void parseQoeFeatureAttributes(JSONObject jsObject, TenantProfileObject tenantProfileObject)
            throws JSONException {
        // Same pattern as the mint helper: qoeEnabled is true only for the text "enabled" in any
        // case, qoeUploadFrequency keeps its integer as given, and qoeLocation is true for any
        // non-zero integer. For example, the value "Enabled" sets enabled to true, while "on" sets
        // it to false.
        JSONArray jsonAttArr= jsObject.getJSONArray("attributes");
        String QOE_ENABLED = "qoeEnabled";
        String QOE_UPLOAD_FREQUENCY = "qoeUploadFrequency";
        String QOE_LOCATION = "qoeLocation";

        String ENABLED = "enabled";

        if (jsonAttArr != null) {
            for (int j = 0; j < jsonAttArr.length(); j++) {
                JSONObject attJsonObj = (JSONObject) jsonAttArr.get(j);
                String name = attJsonObj.getString("name");
                if (QOE_ENABLED.equalsIgnoreCase(name)) {
                    boolean isEnabled = ENABLED.equalsIgnoreCase(attJsonObj.getString("value"));
                    tenantProfileObject.setQoEEnabled(isEnabled);
                } else if (QOE_UPLOAD_FREQUENCY.equalsIgnoreCase(name)) {
                    // getInt also accepts a numeric string such as "5"; anything non-numeric
                    // throws and ends the remaining attributes.
                    tenantProfileObject.setQoEUploadFrequency(attJsonObj.getInt("value"));
                } else if (QOE_LOCATION.equalsIgnoreCase(name)) {
                    boolean isLoc = attJsonObj.getInt("value") == 0?
                            false : true;
                    tenantProfileObject.setQoELocation(isLoc);
                } else {
                    FileLogUtils.e(TAG, "parseTenantProfileData() qoe unexpected attribute: " + name);
                }
            }
        }
    }

    private static void parseDiagnosticsFeatureAttributes(JSONObject jsObject, TenantProfileObject tenantProfileObject)
            throws JSONException {
        // Same pattern for diagnostics: diagnosticsEnabled is true only for the text "enabled" in
        // any case, and diagnosticsLocation is true for any non-zero integer; other names are
        // logged and skipped.
        JSONArray jsonAttArr= jsObject.getJSONArray("attributes");
        String DIAGNOSTICS_ENABLED = "diagnosticsEnabled";
        String DIAGNOSTICS_LOCATION = "diagnosticsLocation";

        String ENABLED = "enabled";

        if (jsonAttArr != null) {
            for (int j = 0; j < jsonAttArr.length(); j++) {
                JSONObject attJsonObj = (JSONObject) jsonAttArr.get(j);
                String name = attJsonObj.getString("name");
                if (DIAGNOSTICS_ENABLED.equalsIgnoreCase(name)) {
                    boolean isEnabled = ENABLED.equalsIgnoreCase(attJsonObj.getString("value"));
                    tenantProfileObject.setDiagnosticsEnabled(isEnabled);
                } else if (DIAGNOSTICS_LOCATION.equalsIgnoreCase(name)) {
                    boolean isLoc = attJsonObj.getInt("value") == 0?
                            false : true;
                    tenantProfileObject.setDiagnosticsLocation(isLoc);
                } else {
                    FileLogUtils.e(TAG, "parseTenantProfileData() diagnostics unexpected attribute: " + name);
                }
            }
        }
    }

    public static String getDidEntityString(JSONObject rootObj) {
        try {
            // Returns the first entryUris entry that contains the did value as a substring. It
            // returns null when cdb-user-profile, did or entryUris is missing, when did is empty,
            // when no entry matches, or on any JSON error, since the exception is swallowed. For
            // example, did "1234" with entryUris ["ext:99","tel:+11234"] returns "tel:+11234".
            String entityStr = null;

            if (rootObj.has("cdb-user-profile")) {
                JSONObject jsonData = rootObj.getJSONObject("cdb-user-profile");
                if (jsonData != null) {
                    String did = null;
                    if (jsonData.has("did")) {
                        did = jsonData.getString("did");
                    }
                    if (!TextUtils.isEmpty(did) && jsonData.has("entryUris")) {
                        JSONArray entryUriArray = jsonData.getJSONArray("entryUris");

                        for (int i = 0; i < entryUriArray.length(); i++) {
                            entityStr = entryUriArray.getString(i);
                            if (!TextUtils.isEmpty(entityStr) && entityStr.contains(did)) {
                                return entityStr;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {}
        // Reached when no entry matched; entityStr may still hold the last entry checked, but null
        // is returned instead.
        return null;
    }
}

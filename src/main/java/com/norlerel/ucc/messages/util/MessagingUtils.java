/*
 * Turns a capability-discovery JSON response into a list of CapabilityModel objects, one per
 * contact, each holding a resource URL, a parsed contact id and a list of typed capabilities with
 * an on/off status. The parser accepts three JSON shapes and passes every capability entry through
 * two private mappers, one for the capability id and one for the status word. The other two public
 * methods take that list as input: one decides whether every contact can do file transfer via
 * HTTP, and the other joins the contact ids into a comma-separated string. All members are static
 * and the class keeps no state between calls.
 */
package com.norlerel.ucc.messages.util;

import android.text.TextUtils;

import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel.ServiceCapability;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities class for messaging module
 */
public class MessagingUtils {

    public static final String URI_SEPERATOR_KEY = "_#@&#_";

    /**
     * Log tag passed to every FileLogUtils.d call in this class.
     */
    private static final String TAG = "MessagingUtils";


    /**
     * Returns null only for null or empty input; any other input yields a list, possibly empty.
     * Two top-level keys are accepted: contactListServiceCapabilities wrapping
     * contactServiceCapabilities, which may be an array of contacts or one contact object, or
     * contactServiceCapabilities on its own as a single object. The wrapped form is checked first,
     * so when both keys exist the bare contactServiceCapabilities is ignored. JSON with neither
     * key, or a wrapper without contactServiceCapabilities, gives an empty list.
     */
    public static List<CapabilityModel> getServiceCapabilityFromJsonData(String jsonData) {

        FileLogUtils.d(TAG, "getServiceCapabilityFromJsonData jsonData : " + jsonData);

        if (jsonData == null || TextUtils.isEmpty(jsonData))
            return null;

        List<CapabilityModel> capabilityData = new ArrayList<CapabilityModel>();

        try {
            JSONObject object = new JSONObject(jsonData);
            if (object.has("contactListServiceCapabilities")) {
                FileLogUtils.d(TAG, "contactListServiceCapabilities");
                JSONObject contactListCapabilitesJson = object.getJSONObject(
                        "contactListServiceCapabilities");

                if (contactListCapabilitesJson.has("contactServiceCapabilities")) {
                    FileLogUtils.d(TAG, "contactServiceCapabilities");

                    /* Condition to check if contactServiceCapabilities contains an array or Json object
                     * because the contactServiceCapabilities can have single contact object
                     * or array of contacts object
                     */
                    if (contactListCapabilitesJson.get("contactServiceCapabilities") instanceof JSONArray) {
                        JSONArray contactServiceCapabilities = contactListCapabilitesJson.getJSONArray("contactServiceCapabilities");
                        for (int i = 0; i < contactServiceCapabilities.length(); i++) {
                            CapabilityModel cm = new CapabilityModel();
                            // Every array element must be an object; getJSONObject throws
                            // JSONException for any other element, which empties the whole result.
                            JSONObject contactObj = contactServiceCapabilities.getJSONObject(i);

                            // Each key is optional: a contact missing resourceURL, contactId or
                            // serviceCapability is still added to the list, with that field left
                            // unset.
                            if (contactObj.has("resourceURL")) {
                                FileLogUtils.d(TAG, "resourceURL : " + contactObj.getString("resourceURL"));
                                cm.setResourceURL(contactObj.getString("resourceURL"));
                            }
                            if (contactObj.has("contactId")) {
                                FileLogUtils.d(TAG, "contactId : " + contactObj.getString("contactId"));
                                // The raw contactId goes through Utils.getParseRemoteUri before it
                                // is stored, so getContactId later returns the parsed form rather
                                // than the JSON text.
                                cm.setContactId(Utils.getParseRemoteUri(contactObj.getString("contactId")));
                            }
                            if (contactObj.has("serviceCapability")) {
                                FileLogUtils.d(TAG, "serviceCapability");
                                // serviceCapability must be a JSON array; a single object here
                                // makes getJSONArray throw, and the catch then discards every
                                // contact parsed so far.
                                JSONArray capabilityObjArray = contactObj.getJSONArray("serviceCapability");
                                List<CapabilityModel.ServiceCapability> capsList = new ArrayList<CapabilityModel.ServiceCapability>();

                                for (int j = 0; j < capabilityObjArray.length(); j++) {
                                    JSONObject capabilityObj = capabilityObjArray.getJSONObject(j);

                                    CapabilityModel.ServiceCapability caps = new CapabilityModel.ServiceCapability();

                                    if (capabilityObj.has("capabilityId")) {
                                        FileLogUtils.d(TAG, "capabilityId : " + capabilityObj.getString("capabilityId"));
                                        caps.setType(getCapabilityType(capabilityObj.getString("capabilityId")));
                                    }

                                    if (capabilityObj.has("status")) {
                                        FileLogUtils.d(TAG, "status : " + capabilityObj.getString("status"));
                                        caps.setStatus(getCapabilityStatus(capabilityObj.getString("status")));
                                    }
                                    // Entries are appended even when they carry neither
                                    // capabilityId nor status, so capsList has exactly as many
                                    // items as the JSON array.
                                    capsList.add(caps);
                                }
                                cm.setServiceCapability(capsList);
                            }
                            capabilityData.add(cm);
                        }

                    } else {
                        // Anything under contactServiceCapabilities that is not a JSONArray is
                        // read as one object; a string or number there throws and yields an empty
                        // list. The body below repeats the per-contact parsing of the loop above
                        // and of the top-level branch.
                        JSONObject contactObj = contactListCapabilitesJson.getJSONObject("contactServiceCapabilities");

                        CapabilityModel cm = new CapabilityModel();
                        if (contactObj.has("resourceURL")) {
                            FileLogUtils.d(TAG, "resourceURL : " + contactObj.getString("resourceURL"));
                            cm.setResourceURL(contactObj.getString("resourceURL"));
                        }

                        if (contactObj.has("contactId")) {
                            FileLogUtils.d(TAG, "contactId : " + contactObj.getString("contactId"));
                            cm.setContactId(Utils.getParseRemoteUri(contactObj.getString("contactId")));
                        }

                        if (contactObj.has("serviceCapability")) {

                            FileLogUtils.d(TAG, "serviceCapability");
                            JSONArray capabilityObjArray = contactObj.getJSONArray("serviceCapability");

                            List<CapabilityModel.ServiceCapability> capsList = new ArrayList<CapabilityModel.ServiceCapability>();
                            for (int j = 0; j < capabilityObjArray.length(); j++) {
                                JSONObject capabilityObj = capabilityObjArray.getJSONObject(j);

                                CapabilityModel.ServiceCapability caps = new CapabilityModel.ServiceCapability();

                                if (capabilityObj.has("capabilityId")) {
                                    FileLogUtils.d(TAG, "capabilityId : " + capabilityObj.getString("capabilityId"));
                                    caps.setType(getCapabilityType(capabilityObj.getString("capabilityId")));
                                }

                                if (capabilityObj.has("status")) {
                                    FileLogUtils.d(TAG, "status : " + capabilityObj.getString("status"));
                                    caps.setStatus(getCapabilityStatus(capabilityObj.getString("status")));
                                }
                                capsList.add(caps);
                            }
                            cm.setServiceCapability(capsList);
                        }
                        capabilityData.add(cm);
                    }
                }
            } else if (object.has("contactServiceCapabilities")) {
                // Without the wrapper, contactServiceCapabilities must be a single object; an
                // array here makes getJSONObject throw and the result becomes empty.
                JSONObject contactObj = object.getJSONObject("contactServiceCapabilities");

                CapabilityModel cm = new CapabilityModel();
                if (contactObj.has("resourceURL")) {
                    FileLogUtils.d(TAG, "resourceURL : " + contactObj.getString("resourceURL"));
                    cm.setResourceURL(contactObj.getString("resourceURL"));
                }

                if (contactObj.has("contactId")) {
                    FileLogUtils.d(TAG, "contactId : " + contactObj.getString("contactId"));
                    cm.setContactId(Utils.getParseRemoteUri(contactObj.getString("contactId")));
                }

                if (contactObj.has("serviceCapability")) {

                    FileLogUtils.d(TAG, "serviceCapability");
                    JSONArray capabilityObjArray = contactObj.getJSONArray("serviceCapability");

                    List<CapabilityModel.ServiceCapability> capsList = new ArrayList<CapabilityModel.ServiceCapability>();
                    for (int j = 0; j < capabilityObjArray.length(); j++) {
                        JSONObject capabilityObj = capabilityObjArray.getJSONObject(j);

                        CapabilityModel.ServiceCapability caps = new CapabilityModel.ServiceCapability();

                        if (capabilityObj.has("capabilityId")) {
                            FileLogUtils.d(TAG, "capabilityId : " + capabilityObj.getString("capabilityId"));
                            caps.setType(getCapabilityType(capabilityObj.getString("capabilityId")));
                        }

                        if (capabilityObj.has("status")) {
                            FileLogUtils.d(TAG, "status : " + capabilityObj.getString("status"));
                            caps.setStatus(getCapabilityStatus(capabilityObj.getString("status")));
                        }
                        capsList.add(caps);
                    }
                    cm.setServiceCapability(capsList);
                }
                capabilityData.add(cm);
            }
        } catch (JSONException e) {
            // A JSONException is logged and swallowed, so the caller still gets a list. Contacts
            // parsed before the failure are discarded, so a partial result is never returned. For
            // example, if the second of three contacts has a non-array serviceCapability, the
            // returned list is empty.
            e.printStackTrace();
            capabilityData.clear();
        }
        FileLogUtils.d(TAG, "capabilityData size : " + capabilityData.size());

        return capabilityData;
    }

    /**
     * Maps a capabilityId to its enum by whole-string, case-insensitive comparison, so
     * "filetransferviahttp" gives TYPE_FILE_TRANSFER_VIA_HTTP, and the order of the FileTransfer
     * and FileTransferViaHTTP checks does not matter. Unrecognised ids, including ones with extra
     * spaces, fall back to TYPE_NONE.
     */
    private static ServiceCapability.CapabilityType getCapabilityType(String capsId) {
        ServiceCapability.CapabilityType transfer = ServiceCapability.CapabilityType.TYPE_NONE;
        if (capsId.equalsIgnoreCase("CHAT")) {
            transfer = ServiceCapability.CapabilityType.TYPE_CHAT;
        } else if (capsId.equalsIgnoreCase("StandaloneMessaging")) {
            transfer = ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING;
        } else if (capsId.equalsIgnoreCase("FileTransfer")) {
            transfer = ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER;
        } else if (capsId.equalsIgnoreCase("CapabilityDiscoveryViaPresence")) {
            transfer = ServiceCapability.CapabilityType.TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE;
        } else if (capsId.equalsIgnoreCase("FileTransferViaHTTP")) {
            transfer = ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP;
        } else if (capsId.equalsIgnoreCase("IPVideoCall")) {
            transfer = ServiceCapability.CapabilityType.TYPE_IP_VIDEO_CALL;
        } else if (capsId.equalsIgnoreCase("IPVoiceCall")) {
            transfer = ServiceCapability.CapabilityType.TYPE_IP_VOICE_CALL;
        }
        return transfer;
    }

    /**
     * True only for "Enabled" in any letter case; "Disabled", "" or " enabled" all give false.
     */
    private static boolean getCapabilityStatus(String status) {
        boolean result = false;
        if (status.equalsIgnoreCase("Enabled")) {
            result = true;
        }
        return result;
    }


    /**
     * Method to check if all participants are UCC users or not.
     */
    public static boolean areAllParticipantsUCCUsers(List<CapabilityModel> capaabilityData) {
        // Returns false for a null list and for an empty list. It returns true only when every
        // contact has at least one capability of type TYPE_FILE_TRANSFER_VIA_HTTP whose status is
        // true. For example, with two contacts where the first has that capability enabled and the
        // second has it disabled, the result is false.
        boolean allParticipantsUCCUsers = false;

        if (capaabilityData == null) {
            FileLogUtils.d(TAG, "areAllParticipantsUCCUsers(): capaability response data is empty!");
            return allParticipantsUCCUsers;
        }

        // An empty list skips the loop and keeps the false set above, so zero participants do not
        // count as all UCC users.
        if (capaabilityData.size() != 0) {
            allParticipantsUCCUsers = true;

            //Iterate through each capabilities
            for (CapabilityModel model : capaabilityData) {

                model.getResourceURL();

                model.getContactId();

                List<ServiceCapability> serviceCapaability = model.getServiceCapability();
                // Per-contact flag; it stays false when the contact has no capability list or when
                // none of its entries is an enabled HTTP file transfer.
                boolean capabilityData = false;
                if (serviceCapaability != null && serviceCapaability.size() > 0) {
                    //Find the file transfer via HTTP capability and then utilize its status.
                    for (ServiceCapability caps : serviceCapaability) {
                        if (ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP == caps.getType()
                                && caps.getStatus()) {
                            capabilityData = true;
                            break;
                        }
                    }
                }
                // Once any contact clears the flag, the AND keeps it false for the rest of the
                // loop; the remaining contacts are still visited but cannot set it back to true.
                allParticipantsUCCUsers &= capabilityData;
            }
        }

        FileLogUtils.d(TAG, "allParticipantsUCCUsers : " + allParticipantsUCCUsers);
        return allParticipantsUCCUsers;
    }

    /**
     * Joins each model's contact id with commas in list order. For example, ids a and b build
     * "a,b," and the last comma is then cut, returning "a,b". An empty list returns "". A null
     * list throws NullPointerException from the for-each, and a null contact id is appended as the
     * text "null" by string concatenation.
     */
    public static String getRemoteUriFromCapsData(List<CapabilityModel> capsData) {
        String uriStr = "";
        for (CapabilityModel model : capsData) {
            uriStr += model.getContactId() + ",";
        }
        // Guards the trim so that an empty string never reaches substring with an end index of -1.
        if (!uriStr.isEmpty())
            uriStr = uriStr.substring(0, uriStr.length() - 1);

        FileLogUtils.d(TAG, "remoteUri : " + uriStr);
        return uriStr;
    }
}

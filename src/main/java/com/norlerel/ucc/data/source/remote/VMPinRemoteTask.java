package com.norlerel.ucc.data.source.remote;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlerel.edison.settings.contract.VMPinContract;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.data.model.VVMServiceProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implementations for the received data requests from UI using HTTP Request operation
 * and parsing the output using GSON library.
 */
public class VMPinRemoteTask {
    /**
     * One listener serves all three request types and dispatches on the type passed back, so a new
     * request type needs its own branch in both onSuccess and onError or its result is dropped.
     */
    private IResponseCallback mResponseCallBack;
    /**
     * Each of these holds one pending caller. A second call before the first completes overwrites
     * it, so only the latest caller hears back.
     */
    private VMPinContract.VMServiceProfileCallBack mVMServiceProfileCallBack;
    private VMPinContract.VMSetPinCallBack mVMSetPinCallBack;
    private static final String TAG = "VMPinRemoteTask";
    private static final String NUT = "nut";

    public VMPinRemoteTask() {
        mResponseCallBack = new IResponseCallback() {
            @Override
            public void onSuccess(int responseStatus, String response, @NonNull RequestTypeEnum type) {
                FileLogUtils.d(TAG, "onSuccess(), Status: "+responseStatus+" , Body: "+response +" ,Request for: "+type);
                // Types are matched by enum name, so a type not listed here succeeds silently with
                // no callback.
                if(type.name().equals(RequestTypeEnum.GET_VVM_SERVICE_PROFILE.name())) {
                    parseGetVVMServiceProfileResponse(response);
                }else if(type.name().equals(RequestTypeEnum.PUT_VVM_SERVICE_PROFILE.name())) {
                    //Once nut status is successfully updated, no need of any call back to be invoked.
                }else if(type.name().equals(RequestTypeEnum.SET_VVM_PIN.name())) {
                    // Clearing after notifying makes each caller hear at most once, even if a late
                    // duplicate response arrives.
                    if(mVMSetPinCallBack != null) {
                        mVMSetPinCallBack.onVMSetPinSuccess();
                        mVMSetPinCallBack = null;
                    }
                }
            }

            @Override
            public void onSuccess(byte[] response, @NonNull RequestTypeEnum type, Map<String, String> cachedHeaders, Map<String, String> headers, int responseStatus) {

            }

            @Override
            public void onError(int errorStatus, String response, @NonNull RequestTypeEnum type, Map<String, String> headers) {
                FileLogUtils.e(TAG, "onError(), Error status code: " + errorStatus + " ,Error message: " + response +" ,Request for: "+type);
                if(type.name().equals(RequestTypeEnum.GET_VVM_SERVICE_PROFILE.name())) {
                    // Only a failed GET reports an error. The profile callback is also given an
                    // error if a successful response cannot be parsed into a NUT value.
                    if(mVMServiceProfileCallBack != null) {
                        mVMServiceProfileCallBack.onVMServiceProfileRequestError();
                        mVMServiceProfileCallBack = null;
                    }
                }else if(type.name().equals(RequestTypeEnum.PUT_VVM_SERVICE_PROFILE.name())) {
                    //No call back to be invoked when updating nut status fails.
                }else if(type.name().equals(RequestTypeEnum.SET_VVM_PIN.name())) {
                    if(mVMSetPinCallBack != null) {
                        mVMSetPinCallBack.onVMSetPinRequestError();
                        mVMSetPinCallBack = null;
                    }
                }
            }
        };
    }

    /**
     * This function is used to get VM service profile.
     * It generates the URL along with required headers and pass to network
     * engine which execute the received URL
     * Here, NUT value is read from the VM Service Profile
     */
    public void getVMServiceProfile(VMPinContract.VMServiceProfileCallBack callBack) {
        FileLogUtils.d(TAG, "getVMServiceProfile()");
        // Stored before the try block. If building or sending the request throws, the exception is
        // logged and this callback is given an error.
        mVMServiceProfileCallBack = callBack;
        try {
            //Get UCC session identifier
            String uccSessionID = PersistenceManager.getInstance().getUCCSessionId();
            //Get UCC Client identifier
            String uccClientId = PersistenceManager.getInstance().getUCCClientId();
            //Get TUIS uid
            String tuid = PersistenceManager.getInstance().getUserProfile().getTuid();

            //Get WRG FQDN URL
            String wrgURL = LoginUtils.getInstance().getWRGFqdnURL();
            // The tuid goes into a single encoded path segment with a "uid:" prefix, so a '/' in
            // it cannot split the path. Only this GET asks for JSON and the NUT attribute via
            // query parameters.
            String requestUrl = Uri.parse(wrgURL).buildUpon()
                    .appendPath("uccClient")
                    .appendPath("nms")
                    .appendPath("v1")
                    .appendPath("vms")
                    .appendPath("uid:"+tuid)
                    .appendPath("vvmserviceProfile")
                    .appendQueryParameter("resFormat", "JSON")
                    .appendQueryParameter("attribute","NUT").build().toString();
            FileLogUtils.d(TAG, "getVMServiceProfile(), Request url:" + requestUrl);

            Map<String, String> headers = new HashMap<>();
            headers.put("X-Client-ID", uccClientId);
            headers.put("X-Session-ID", uccSessionID);
            headers.put("Accept", "application/json");

            // Creates end point to raise HTTP network data request
            EndPoint endPoint = new EndPoint(Request.Method.GET, requestUrl, headers, null, Request.Priority.NORMAL, RequestTypeEnum.GET_VVM_SERVICE_PROFILE, 0, mResponseCallBack);
            // Raising the request to network engine
            String transactionId = UUID.randomUUID().toString();
            NetworkController.getInstance(requestUrl, UCCMainApp.getInstance().isTLSValidationEnabled()).processNetworkRequest(endPoint, transactionId);
            FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
        }catch (Exception e) {
            FileLogUtils.e(TAG, "Error in getVMServiceProfile(): "+e);
            if(mVMServiceProfileCallBack != null) {
                mVMServiceProfileCallBack.onVMServiceProfileRequestError();
                mVMServiceProfileCallBack = null;
            }
        }
    }

    /**
     * This function is used to update NUT status in VM Service Profile.
     * It generates the URL along with required headers and pass to network
     * engine which execute the received URL
     * Here, NUT value is written to the VM Service Profile
     */
    public void updateVMServiceProfile(String nutStatus) {
        FileLogUtils.d(TAG, "updateVMServiceProfile");
        try {
            //Get UCC session identifier
            String uccSessionID = PersistenceManager.getInstance().getUCCSessionId();
            //Get UCC Client identifier
            String uccClientId = PersistenceManager.getInstance().getUCCClientId();
            //Get TUIS uid
            String tuid = PersistenceManager.getInstance().getUserProfile().getTuid();

            //Get WRG FQDN URL
            String wrgURL = LoginUtils.getInstance().getWRGFqdnURL();
            // Same resource path as the GET, without query parameters, and the new value travels
            // in the body.
            String requestUrl = Uri.parse(wrgURL).buildUpon()
                    .appendPath("uccClient")
                    .appendPath("nms")
                    .appendPath("v1")
                    .appendPath("vms")
                    .appendPath("uid:"+tuid)
                    .appendPath("vvmserviceProfile")
                    .build().toString();
            FileLogUtils.d(TAG, "updateVMServiceProfile(), Request url:" + requestUrl);

            Map<String, String> headers = new HashMap<>();
            headers.put("X-Client-ID", uccClientId);
            headers.put("X-Session-ID", uccSessionID);
            headers.put("Accept", "application/json");

            Map<String, String> body = new HashMap<>();
            String bodyCheck = generateUpdateVMServiceProfileNutJson(nutStatus);
            // The JSON text is passed under the key "body". A null from the generator leaves a
            // null value here, and the request is still sent.
            body.put("body",bodyCheck);
            FileLogUtils.d(TAG, "Json string for updating NUT status: " + bodyCheck);

            // Creates end point to raise HTTP network data request
            EndPoint endPoint = new EndPoint(Request.Method.PUT, requestUrl, headers, body, Request.Priority.NORMAL, RequestTypeEnum.PUT_VVM_SERVICE_PROFILE, 0, mResponseCallBack);
            // Raising the request to network engine
            String transactionId = UUID.randomUUID().toString();
            NetworkController.getInstance(requestUrl, UCCMainApp.getInstance().isTLSValidationEnabled()).processNetworkRequest(endPoint, transactionId);
            FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
        }catch (Exception e) {
            FileLogUtils.e(TAG, "Exception in updateVMServiceProfile(): "+e);
        }
    }

    /**
     * This function is used to set VM pin in VM Service Profile.
     * It generates the URL along with required headers and pass to network
     * engine which execute the received URL
     * Here, PWD value is set in the VM Service Profile
     */
    public void setVMPin(final String oldPin, final String newPin, VMPinContract.VMSetPinCallBack callBack) {
        FileLogUtils.d(TAG, "setVMPin()");
        // Stored before the try block, like the profile callback, so a failure while building the
        // request is reported to it as an error.
        mVMSetPinCallBack = callBack;
        try {
            //Get UCC session identifier
            String uccSessionID = PersistenceManager.getInstance().getUCCSessionId();
            //Get UCC Client identifier
            String uccClientId = PersistenceManager.getInstance().getUCCClientId();
            //Get TUIS uid
            String tuid = PersistenceManager.getInstance().getUserProfile().getTuid();

            //Get WRG FQDN URL
            String wrgURL = LoginUtils.getInstance().getWRGFqdnURL();
            // Same resource path as the PUT. This request is a POST and carries the PIN attributes
            // instead of NUT.
            String requestUrl = Uri.parse(wrgURL).buildUpon()
                    .appendPath("uccClient")
                    .appendPath("nms")
                    .appendPath("v1")
                    .appendPath("vms")
                    .appendPath("uid:"+tuid)
                    .appendPath("vvmserviceProfile")
                    .build().toString();
            FileLogUtils.d(TAG, "setVMPin(), Request url:" + requestUrl);

            Map<String, String> headers = new HashMap<>();
            headers.put("X-Client-ID", uccClientId);
            headers.put("X-Session-ID", uccSessionID);
            headers.put("Accept", "application/json");

            Map<String, String> body = new HashMap<>();
            String bodyCheck = generateSetPinJson(oldPin, newPin);
            body.put("body",bodyCheck);
            // The body holds the old and new pin, so it is not logged
            FileLogUtils.d(TAG, "Json string for setting pin generated: " + (bodyCheck != null));

            // Creates end point to raise HTTP network data request
            EndPoint endPoint = new EndPoint(Request.Method.POST, requestUrl, headers, body, Request.Priority.NORMAL, RequestTypeEnum.SET_VVM_PIN, 0, mResponseCallBack);
            // Raising the request to network engine
            String transactionId = UUID.randomUUID().toString();
            NetworkController.getInstance(requestUrl, UCCMainApp.getInstance().isTLSValidationEnabled()).processNetworkRequest(endPoint, transactionId);
            FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Exception in setVMPin(): "+e);
            if(mVMSetPinCallBack != null) {
                mVMSetPinCallBack.onVMSetPinRequestError();
                mVMSetPinCallBack = null;
            }
        }
    }

    /**
     * Parse VM Service Profile to get the status of NUT from the received response on the from network layer.
     * then invoke UI callback to update on success
     */
    private void parseGetVVMServiceProfileResponse(String response) {
        if(!TextUtils.isEmpty(response)) {
            VVMServiceProfile vvmServiceProfile = new Gson().fromJson(response, VVMServiceProfile.class);
            // Each level of the parsed profile may be absent, so every step is checked before the
            // attribute list is read.
            if (vvmServiceProfile != null && vvmServiceProfile.getVvmServiceProfile() != null && vvmServiceProfile.getVvmServiceProfile().getAttributes() != null && vvmServiceProfile.getVvmServiceProfile().getAttributes().getAttribute() != null) {
                List<VVMServiceProfile.Attribute> attributes = vvmServiceProfile.getVvmServiceProfile().getAttributes().getAttribute();
                if (attributes != null && !attributes.isEmpty()) {
                    // Only the first attribute is examined. If it is not named NUT (in any case)
                    // or has no value, an error is reported.
                    VVMServiceProfile.Attribute attribute = attributes.get(0);
                    if(attribute != null && attribute.getName().equalsIgnoreCase(NUT)) {
                        List<String> nutStatus = attribute.getValue();
                        if (nutStatus != null && !nutStatus.isEmpty()) {
                            String nutEnabledValue = nutStatus.get(0);
                            FileLogUtils.d(TAG, "NUT status is: " + nutEnabledValue);
                            if (mVMServiceProfileCallBack != null) {
                                boolean isNMSUpdateTraversal = false;
                                // Only a case-insensitive "true" enables traversal. For example,
                                // "TRUE" gives true, while "yes", "1" or an empty value give
                                // false.
                                if (!TextUtils.isEmpty(nutEnabledValue) && nutEnabledValue.equalsIgnoreCase("true")) {
                                    isNMSUpdateTraversal = true;
                                }
                                mVMServiceProfileCallBack.onVMServiceProfileSuccess(isNMSUpdateTraversal);
                                mVMServiceProfileCallBack = null;
                            }
                        }
                    }
                }
            }
        }
        if (mVMServiceProfileCallBack != null) {
            mVMServiceProfileCallBack.onVMServiceProfileRequestError();
            mVMServiceProfileCallBack = null;
        }
    }

    /**
     * This function is used to set NUT status in VM Service Profile.
     * It creates the json string with the received nut status
     * Here, NUT status set in the VM Service Profile
     */
    @Nullable
    private String generateUpdateVMServiceProfileNutJson(String nutStatus) {
        try {
            // For nutStatus "true" this builds
            // {"vvmserviceProfile":{"attributes":{"attribute":[{"name":"NUT","value":["true"]}]}}}.
            // A null nutStatus becomes "value":[null].
            JsonObject jsonObject = new JsonObject();
            JsonObject vmServiceProfile = new JsonObject();
            JsonObject attributes = new JsonObject();
            JsonObject attribute = new JsonObject();
            attribute.addProperty("name", "NUT");
            JsonArray jsonAttributeValue = new JsonArray();
            jsonAttributeValue.add(nutStatus);
            attribute.add("value", jsonAttributeValue);
            JsonArray jsonAttribute = new JsonArray();
            jsonAttribute.add(attribute);
            attributes.add("attribute", jsonAttribute);
            vmServiceProfile.add("attributes", attributes);
            jsonObject.add("vvmserviceProfile", vmServiceProfile);
            return jsonObject.toString();
        }catch (Exception e) {
            FileLogUtils.e(TAG, "Exception in generateUpdateVMServiceProfileNutJson(): "+e);
        }
        return null;
    }

    /**
     * This function is used to set PIN status in VM Service Profile.
     * It creates the json string with old and new pin
     * Here, PWD status set in the VM Service Profile
     */
    @Nullable
    private String generateSetPinJson(final String oldPin, final String newPin) {
        try {
            // Produces the same wrapper as the NUT update, with two entries in the attribute
            // array: PWD with the new PIN, then OLD_PWD with the old one.
            JsonObject jsonObject = new JsonObject();
            JsonObject vmServiceProfile = new JsonObject();
            JsonObject attributes = new JsonObject();
            JsonObject attributeNewPin = new JsonObject();
            attributeNewPin.addProperty("name", "PWD");
            JsonArray pWDNewPin = new JsonArray();
            pWDNewPin.add(newPin);
            attributeNewPin.add("value", pWDNewPin);

            JsonObject attributeOldPin = new JsonObject();
            attributeOldPin.addProperty("name", "OLD_PWD");
            JsonArray pWDOldPin = new JsonArray();
            pWDOldPin.add(oldPin);
            attributeOldPin.add("value", pWDOldPin);

            // The new PIN is added before the old one, which fixes the order of the two entries in
            // the array.
            JsonArray jsonAttribute = new JsonArray();
            jsonAttribute.add(attributeNewPin);
            jsonAttribute.add(attributeOldPin);
            attributes.add("attribute", jsonAttribute);
            vmServiceProfile.add("attributes", attributes);
            jsonObject.add("vvmserviceProfile", vmServiceProfile);
            return jsonObject.toString();
        }catch (Exception e) {
            FileLogUtils.e(TAG, "Exception in generateSetPinJson(): "+e);
        }
        return null;
    }
}

/*
 * Holds one report's data: a lazily created set of primary parameters and a list of session
 * actions. It serializes that data to pretty-printed JSON. GenerateRemReport fills the parameters
 * through getPrimaryAppParams, appends actions with addSessionAction, then calls
 * convertToJsonString. convertToJsonString requires the parameters object to exist and its status
 * to be set. It builds an org.json object first and then reformats it with Gson for indented
 * output. Errors during building go to the shared ExceptionHandler rather than being thrown from
 * here directly.
 */
package com.valsaro.remmodule;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.commonssdk.sessionaction.REMConstants;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class REMReport {

    private PrimaryAppParams primaryAppParams;
    private List<SessionAction> sessionActions = new ArrayList<>();

    public REMReport() {
    }

    /**
     * Creates the parameters object on first access. It must be called at least once before
     * convertToJsonString, which reads the field directly.
     */
    public PrimaryAppParams getPrimaryAppParams() {
        if (primaryAppParams == null) {
            primaryAppParams = new PrimaryAppParams();
        }

        return primaryAppParams;
    }

    public void setPrimaryAppParams(PrimaryAppParams primaryAppParams) {
        this.primaryAppParams = primaryAppParams;
    }

    /**
     * Returns the list itself, so additions made through it change this report.
     */
    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public void setSessionActions(List<SessionAction> sessionActions) {
        this.sessionActions = sessionActions;
    }

    /**
     * Builds a new SessionAction from fixed arguments; the action is not added to this report.
     */
    public SessionAction getNewSessionAction() throws ASDKException {
        return new SessionAction.Builder("session action", "action", 1L).build();
    }

    /**
     * A null action is reported to the handler as MISSING_INPUT; whether execution then reaches
     * the add depends on whether the handler throws.
     */
    public void addSessionAction(SessionAction sessionAction) throws ASDKException{
        if (sessionAction == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "REMSessionAction Object is null");
        }
        getSessionActions().add(sessionAction);
    }

    public String convertToJsonString() throws ASDKException {
        JsonObject jsonObject = null;
        JSONObject jason = null;

        try {
            jason = new JSONObject();
            // In org.json, put with a null value removes the key, so any parameter still null is
            // left out of the output rather than written as null. Fields set to an empty string,
            // such as LOGIN_ID from GenerateRemReport, still appear.
            jason.put("PLATFORM", REMConstants.REM_PLATFORM_DEFAULT);
            jason.put("DEVICE_MODEL", REMConstants.DEVICE_MODEL_DEFAULT);
            jason.put("COMPONENT", "SDK");
            jason.put("SDKID", primaryAppParams.getSDKID());
            jason.put("LOGIN_ID", primaryAppParams.getLOGIN_ID());
            jason.put("CLIENT_ID", primaryAppParams.getCLIENT_ID());
            jason.put("TRANS_ID", primaryAppParams.getTRANS_ID());
            jason.put("INITIATING_ACTION", primaryAppParams.getINITIATING_ACTION());
            jason.put("TRANS_START", primaryAppParams.getTRANS_START());
            jason.put("TRANS_END", primaryAppParams.getTRANS_END());
            jason.put("SSO_TTL_REMAINING", primaryAppParams.getSSO_TTL_REMAINING());
            jason.put("SDK_VERSION", "1.0.5.76");
            jason.put("NETWORK_TYPE", primaryAppParams.getNETWORK_TYPE());
            jason.put("STATUS", primaryAppParams.getSTATUS());
            // STATUS must be non-null here because equals is called on it. Error code and
            // description are written only for FAILED, so a SUCCESS report has neither key.
            if (primaryAppParams.getSTATUS().equals(Status.FAILED)) {
                jason.put("ERROR_CODE", primaryAppParams.getErrorCode());
                jason.put("ERROR_DESCRIPTION", primaryAppParams.getErrorDescription());
            }

            try {
                JSONArray sessionActionsJson = new JSONArray();
                // Each action supplies its own JSON object, and the array keeps the list order.
                for (SessionAction sessionAction : sessionActions) {
                    sessionActionsJson.put(sessionAction.getRemJSONObject());
                }
                jason.put("SESSION_ACTIONS", sessionActionsJson);
            } catch (ConcurrentModificationException ex) {
                Timber.e("RemTransaction Runtime Error - ConcurrentModificationException", ex.getLocalizedMessage());
                ExceptionHandler.getInstance().handleSystemException(ex, ex.getMessage());
            }
        } catch (JSONException ex) {
            ExceptionHandler.getInstance().handleSystemException(ex, ex.getMessage());
        }
        // Re-parses the org.json text into a Gson tree so it can be printed with indentation; keys
        // and values carry over unchanged.
        JsonParser jsonParser = new JsonParser();
        jsonObject = jsonParser.parse(jason.toString()).getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(jsonObject);
    }

    //PrimaryAppParams
    public class PrimaryAppParams {

        /**
         * String holders for report header fields. As an inner class, each instance is tied to its
         * enclosing REMReport, and convertToJsonString decides which of these fields reach the
         * JSON.
         */
        private String SDKID;
        private String TRANS_ID;
        private String CLIENT_ID;
        private String SDK_NAME;
        private String LOGIN_ID;
        private String INITIATING_ACTION;
        private String TRANS_START;
        private String TRANS_END;
        private String SSO_TTL_REMAINING;
        private String UUID;
        private String NETWORK_TYPE;
        /**
         * Compared against Status.FAILED during serialization, so set it from the Status
         * constants.
         */
        private String STATUS;
        private String RESPONSE_SELECTION;
        private String ERROR_CODE;
        private String ERROR_DESCRIPTION;
        private List<SessionAction> SESSION_ACTIONS;

        public String getTRANS_ID() {
            return TRANS_ID;
        }

        public void setTRANS_ID(String TRANS_ID) {
            this.TRANS_ID = TRANS_ID;
        }

        public String getCLIENT_ID() {
            return CLIENT_ID;
        }

        public void setCLIENT_ID(String CLIENT_ID) {
            this.CLIENT_ID = CLIENT_ID;
        }

        public String getSDK_NAME() {
            return SDK_NAME;
        }

        public void setSDK_NAME(String SDK_NAME) {
            this.SDK_NAME = SDK_NAME;
        }

        public String getLOGIN_ID() {
            return LOGIN_ID;
        }

        public void setLOGIN_ID(String LOGIN_ID) {
            this.LOGIN_ID = LOGIN_ID;
        }

        public String getTRANS_START() {
            return TRANS_START;
        }

        public void setTRANS_START(String TRANS_START) {
            this.TRANS_START = TRANS_START;
        }

        public String getTRANS_END() {
            return TRANS_END;
        }

        public void setTRANS_END(String TRANS_END) {
            this.TRANS_END = TRANS_END;
        }

        public String getINITIATING_ACTION() {
            return INITIATING_ACTION;
        }

        public void setINITIATING_ACTION(String INITIATING_ACTION) {
            this.INITIATING_ACTION = INITIATING_ACTION;
        }

        public String getSSO_TTL_REMAINING() {
            return SSO_TTL_REMAINING;
        }

        public void setSSO_TTL_REMAINING(String SSO_TTL_REMAINING) {
            this.SSO_TTL_REMAINING = SSO_TTL_REMAINING;
        }

        public String getUUID() {
            return UUID;
        }

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }

        public String getNETWORK_TYPE() {
            return NETWORK_TYPE;
        }

        public void setNETWORK_TYPE(String NETWORK_TYPE) {
            this.NETWORK_TYPE = NETWORK_TYPE;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getRESPONSE_SELECTION() {
            return RESPONSE_SELECTION;
        }

        public void setRESPONSE_SELECTION(String RESPONSE_SELECTION) {
            this.RESPONSE_SELECTION = RESPONSE_SELECTION;
        }

        public String getSDKID() {
            return SDKID;
        }

        public void setSDKID(String SDKID) {
            this.SDKID = SDKID;
        }

        public List<SessionAction> getSESSION_ACTIONS() {
            return SESSION_ACTIONS;
        }

        public void setSESSION_ACTIONS(List<SessionAction> SESSION_ACTIONS) {
            this.SESSION_ACTIONS = SESSION_ACTIONS;
        }

        public String getErrorCode() {
            return ERROR_CODE;
        }

        public void setERROR_CODE(String ERROR_CODE) {
            this.ERROR_CODE = ERROR_CODE;
        }

        public String getErrorDescription() {
            return ERROR_DESCRIPTION;
        }

        public void setERROR_DESCRIPTION(String ERROR_DESCRIPTION) {
            this.ERROR_DESCRIPTION = ERROR_DESCRIPTION;
        }
    }
}

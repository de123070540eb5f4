package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

// This file shows the last part of the UCCServiceIntent class. It holds factory methods that build
// the intents and bundles used to send call and registration requests, confirmations and indications.
public class UCCServiceIntent {

    /**
     * Calls builds the intents and bundles for call indications, confirmations and requests. Most
     * of them key the call by "extra_call_session_id"; the API failure, view and call state
     * intents do not.
     */
    public static class Calls {

        // com.valsaro.uccapp.android.APIFailureInd

        /**
         * API Failure Indication ucc service.
         *
         * @param stats the stats
         *
         * @return the API failure ind intent
         */
        public static Intent getAPIFailureIndIntent(String stats) {
            // Every factory returns a new intent with no component or package set, so it is
            // implicit. Delivery depends only on a receiver whose filter matches the action string
            // exactly.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.APIFailureInd");
            // The stats string is sent under "extra_call_stats_id". This is the only call
            // indication here that carries no session id.
            intent.putExtra("extra_call_stats_id", stats);
            return intent;
        }

        // com.valsaro.uccapp.android.CallActiveInd

        /**
         * Gets call active ind intent.
         *
         * @param callSessionId the call session Instance
         *
         * @return the call active ind intent
         */
        public static Intent getCallActiveIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallActiveInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.VideoCallActiveInd

        /**
         * Gets video call active ind intent.
         *
         * @param callSessionId the call session
         *
         * @return the video call active ind intent
         */
        public static Intent getVideoCallActiveIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.VideoCallActiveInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallEndedInd

        /**
         * Gets call ended ind intent.
         *
         * @param callSessionId the call session id
         *
         * @return the call ended ind intent
         */
        public static Intent getCallEndedIndIntent(String callSessionId) {
            // CallEndedInd and CallEndInd below are two separate actions with the same payload. A
            // receiver registered for one never sees the other.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallEndedInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallEndInd

        /**
         * Gets call end ind intent.
         *
         * @param callSessionId the call session id
         *
         * @return the call end ind intent
         */
        public static Intent getCallEndIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallEndInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallRejectedInd

        /**
         * Gets call rejected ind intent.
         *
         * @param callSessionId the call info id
         *
         * @return the call rejected ind intent
         */
        public static Intent getCallRejectedIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallRejectedInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }


        // com.valsaro.uccapp.android.CallHeldInd

        /**
         * Gets call held ind intent.
         *
         * @param callSessionId the call info id
         *
         * @return the call held ind intent
         */
        public static Intent getCallHeldIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallHeldInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallUnHeldInd

        /**
         * Gets call un held ind intent.
         *
         * @param callSessionId the call info id
         *
         * @return the call un held ind intent
         */
        public static Intent getCallUnHeldIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallUnHeldInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallHoldStatus

        /**
         * Gets call hold status intent.
         *
         * @param callSessionId the call session id
         * @param errorCode the status code
         *
         * @return the call hold status intent
         */
        public static Intent getCallHoldStatusIntent(String callSessionId, String errorCode) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallHoldStatus");
            intent.putExtra("extra_call_session_id", callSessionId);
            // The status code is sent as a String under "extra_call_status_code" and is not
            // converted to a number.
            intent.putExtra("extra_call_status_code", errorCode);
            return intent;
        }

        // com.valsaro.uccapp.android.CallUnholdStatus

        /**
         * Gets call unhold status intent.
         *
         * @param callSessionId the call session id
         * @param errorCode the status code
         *
         * @return the call unhold status intent
         */
        public static Intent getCallUnHoldStatusIntent(String callSessionId, String errorCode) {
            Intent intent = new Intent();
            // Action strings are matched exactly and case-sensitively. This one is
            // "CallUnholdStatus" with a lowercase h, unlike "CallUnHeldInd", and a receiver filter
            // must use the same spelling.
            intent.setAction("com.valsaro.uccapp.android.CallUnholdStatus");
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_call_status_code", errorCode);
            return intent;
        }

        // com.valsaro.uccapp.android.CallVideoAddedInd

        /**
         * Gets call video added ind intent.
         *
         * @param callSessionId the call session id
         *
         * @return the call video added ind intent
         */
        public static Intent getCallVideoAddedIndIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallVideoAddedInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // com.valsaro.uccapp.android.CallVideoDroppedInd

        /**
         * Gets call video dropped ind intent.
         *
         * @param callSessionId the call session id
         * @param callVideoDropStatus the video drop status
         *
         * @return the call video dropped ind intent
         */
        public static Intent getCallVideoDroppedIndIntent(String callSessionId,
                String callVideoDropStatus) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallVideoDroppedInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            // The drop status is a String extra sent alongside the session id, so a receiver gets
            // both the call and the reason from one intent.
            intent.putExtra("extra_video_drop_status", callVideoDropStatus);
            return intent;
        }

        /**
         * Gets call video remote view ind intent.
         *
         * @return the intent
         */
        public static Intent getCallVideoRemoteViewAvailableIndIntent() {

            // No session id or other extra is attached, so a receiver cannot tell from this intent
            // which call the remote view belongs to.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallVideoRemoteViewInd");
            return intent;
        }

        /**
         * Gets call video local view ind intent.
         *
         * @return the intent
         */
        public static Intent getCallVideoLocalViewAvailableIndIntent() {

            // Like the remote view indication, this carries no extras at all.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallVideoLocalViewInd");
            return intent;
        }

        // com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf

        /**
         * Gets call switch device cnf intent.
         *
         * @param requestSuccessful the request successful
         * @param callSessionId the call ID associated with this request
         *
         * @return the call switch device cnf intent
         */
        public static Intent getCallSwitchDeviceCnfIntent(String callSessionId,
                boolean requestSuccessful) {
            // The session id comes first here, although the doc comment lists the flag first. The
            // types differ, so a swapped call does not compile.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf");
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", requestSuccessful);
            return intent;
        }

        /**
         * Gets call switch device req parameters bundle.
         *
         * @param callSessionId the call session id
         * @param callInstanceId the call instance id
         *
         * @return the call switch device req parameters bundle
         */
        public static Bundle getCallSwitchDeviceReqBundle(String callSessionId,
                String callInstanceId) {
            // Bundles carry no action of their own. The sender decides which request they
            // accompany, so the keys here must match what that request's handler reads.
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putString("extra_call_instance_id", callInstanceId);
            return bundle;
        }

        public static Bundle getEmergencyCallStartReqBundle(String remotePartyUri,
                boolean isVideoCall, String userDid, boolean isSecondCall, String pidflo,
                String disNameLocation) {
            Bundle bundle = new Bundle();
            // Bundle.putString accepts null, so a null argument is stored as a key mapped to null
            // rather than being left out. The same holds for every String put in these factories.
            bundle.putString("extra_remote_party_uri", remotePartyUri);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putString("extra_user_did", userDid);
            bundle.putBoolean("extra_is_second_call", isSecondCall);
            bundle.putString("extra_emergency_call_pidflo", pidflo);
            // This shares the "extra_display_name" key with the register request, but here the
            // value is the display name with location.
            bundle.putString("extra_display_name", disNameLocation);

            return bundle;
        }

        public static Bundle getCallDTMFReqBundle(String callSessionId, String aChar) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            // The DTMF digit is passed as a String, not a char, so the receiver reads it with
            // getString.
            bundle.putString("extra_call_dtmf_char", aChar);
            return bundle;

        }

        public static Intent getCallStateIntent(boolean callState) {

            Intent intent = new Intent();
            // This action does not use the com.valsaro.uccapp.android prefix shared by the other
            // call intents, so receivers must filter on this exact string.
            intent.setAction("InCallActions.ActionCallState");
            intent.putExtra("extra_is_call_ongoing", callState);
            return intent;
        }


    }

    /**
     * Registration groups the action names and factories for the register, re-register,
     * deactivate, token and push-token flows. Action strings are compared exactly, so a change
     * here must be matched in every receiver.
     */
    public static class Registration {
        /**
         * The recovery codes are plain ints 0, 1 and 2. Any new code needs a value that is not
         * already in use.
         */
        public static final int RECOVER_REG_DEFAULT = 0;

        public static final int RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN = 1;

        public static final int RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE = 2;

        public static final String UCC_ON_REGISTERED_DEVICES_CHANGE =
                "com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange";

        public static final String UCC_SIM_STATE_CHANGE_SERVICE_IND =
                "android.intent.action.SIM_STATE_CHANGED_SERVICE_IND";

        public final static String ACTION_DND_STATUS =
                "com.valsaro.uccappandroid.ActionIntentDNDStatus";

        public static final String UCC_SIM_STATE_CHANGE =
                "com.valsaro.uccapp.android.ActionSimStateChange";

        public static final String UCC_INVALIDATE_WRG_CODE_REQ =
                "com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq";

        public static final String UCC_SET_ACCESS_TOKEN =
                "com.valsaro.uccapp.android.ActionSetUccAccessToken";

        public static final String UCC_DEREGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCDeRegisterReq";

        public static final String UCC_DEREGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCDeRegisterCnf";

        public static final String UCC_FETCH_ACCESS_TOKEN =
                "com.valsaro.uccapp.android.ActionFetchUccAccessToken";

        public static final String UCC_FETCH_ACCESS_TOKEN_IND =
                "com.valsaro.uccapp.android.ActionFetchUccAccessTokenInd";

        public static final String UCC_CONTROL_TRACES_REQ =
                "com.valsaro.uccapp.android.ActionUCCControlTracesReq";

        /**
         * This constant is package-private, so code outside com.norlerel.ucc.util cannot name it.
         * Such code gets the action only through getControlTracesCnfIntent.
         */
        static final String UCC_CONTROL_TRACES_CNF =
                "com.valsaro.uccapp.android.ActionUCCControlTracesCnf";

        public static final String UCC_PNS_JSON_CONTENT_PROCESS_REQ =
                "com.valsaro.uccapp.android.ActionPNSJsonContentProcessReq";

        public static final String UCC_INITIALIZE_SDK_REQ =
                "com.valsaro.uccapp.android.ActionUCCInitializeSDKReq";

        public static final String UCC_INITIALIZE_MEETING_SDK_REQ =
                "com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq";

        public static final String UCC_REGISTER_SESSION_REQ =
                "com.valsaro.uccapp.android.ActionUCCRegisterSessionReq";

        public static final String UCC_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCRegisterReq";

        public static final String UCC_RE_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCReRegisterReq";

        public static final String UCC_RE_REGISTER_DND =
                "com.valsaro.uccapp.android.ActionRegisterAgainDND";

        public static final String UCC_UN_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCUnRegisterReq";

        public static final String UCC_DEUNREGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq";

        public static final String UCC_FINALIZE_REQ =
                "com.valsaro.uccapp.android.ActionUCCFinalizeReq";

        public static final String UCC_CWL_PUSH_TOKEN_REQ =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenReq";

        public static final String UCC_CWL_PUSH_TOKEN_CNF =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf";

        public static final String UCC_CWL_PUSH_TOKEN_IND =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenInd";

        public static final String UCC_NEW_LINE_ADDED_BIF_IND =
                "com.valsaro.uccapp.android.ActionUccNewLineAddedBIFIndication";

        public static final String UCC_FCM_APP_TOKEN_IND =
                "com.valsaro.uccapp.android.ActionUccFCMPushTokenInd";

        public static final String UCC_DEACTIVATE_REQ =
                "com.valsaro.uccapp.android.ActionUccDeactivateReq";

        public static final String UCC_DEACTIVATE_CNF =
                "com.valsaro.uccapp.android.ActionUccDeactivateCnf";

        /*** UCC Signout Intent ***/
        public static final String UCC_SIGNOUT_INTENT =
                "com.valsaro.uccapp.android.ActionSignOutIntent";

        public static final String UCC_DEUNREGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCDeUnRegisterCnf";

        public static final String UCC_RE_REGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCReRegisterCnf";

        public static final String UCC_RE_REGISTER_DND_CNF =
                "com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf";

        public static final String UCC_REGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCRegisterCnf";

        public static final String UCC_RECEIVED_SESSION_EXPIRED_IND =
                "com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd";

        public static final String UCC_DE_RECEIVED_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd";

        public static final String UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd";

        public static final String UCC_RECEIVED_RE_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd";

        public static final String UCC_RECEIVED_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd";

        public static final String UCC_RECEIVED_UN_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd";

        public static final String UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS =
                "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessStatus";

        public static final String UCC_RECEIVED_REGISTER_ERROR_IND =
                "com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd";

        /**
         * The private constructor keeps Registration from being instantiated, since it holds only
         * constants and static factories.
         */
        private Registration() {}

        /**
         * Gets the initialize SDK req intent.
         *
         * @param wrgFqdn the server ip
         * @param wrgPort the server port
         * @return the initialize SDK req intent
         */
        public static Intent getInitializeSDKReqIntent(String wrgFqdn, int wrgPort) {
            Intent intent = new Intent();
            intent.setAction(UCC_INITIALIZE_SDK_REQ);
            // The FQDN goes under "extra_server_ip" here but under "extra_wrg_server_fqdn" in the
            // register request. Each receiver must use the key of the intent it handles.
            intent.putExtra("extra_server_ip", wrgFqdn);
            // The port is an int extra, so it must be read with getIntExtra. getStringExtra on
            // this key returns null.
            intent.putExtra("extra_server_port", wrgPort);
            return intent;
        }

        public static Intent getRegisterReqIntent(String wrgFqdn, String authCode,
                String displayName, String friendlyName, String cwlName, String nativeLineName) {
            Intent intent = new Intent();
            intent.setAction(UCC_REGISTER_REQ);
            intent.putExtra("extra_wrg_server_fqdn", wrgFqdn);
            intent.putExtra("extra_wrg_auth_code", authCode);
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_friendly_name", friendlyName);
            intent.putExtra("extra_cwl_name", cwlName);
            intent.putExtra("extra_native_line_name", nativeLineName);

            return intent;
        }

        public static Bundle getReRegisterAndDNDReqBundle(boolean status) {

            Bundle bundle = new Bundle();
            // The key is the ACTION_DND_STATUS action string itself, not an "extra_" name, so the
            // receiver must read the boolean with that same constant. getBoolean returns false
            // when the key is absent, which looks the same as a false status.
            bundle.putBoolean(ACTION_DND_STATUS, status);
            return bundle;
        }

        public static Intent getRegisterCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_REGISTER_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getRegisterAgainDNDCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_DND_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getReRegisterReqIntent(String sessionId, String nativeLineName) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_REQ);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_native_line_name", nativeLineName);
            return intent;
        }

        public static Bundle getReRegisterReqBundle(String sessionId, String nativeLineName) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_session_id", sessionId);
            bundle.putString("extra_native_line_name", nativeLineName);
            return bundle;
        }

        public static Intent getReRegisterCnfIntent(boolean success, String nativeLineName) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_CNF);
            intent.putExtra("extra_native_line_name", nativeLineName);
            intent.putExtra("extra_was_request_successful", success);
            return intent;
        }

        /**
         * This builds a bundle identical to getDeactivateReqBundle, and getDEUnRegisterReqIntent
         * uses the same "extra_is_deactivate" key as an intent extra.
         */
        public static Bundle getUnRegisterReqBundle(boolean isDeactivate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_deactivate", isDeactivate);
            return bundle;
        }

        public static Bundle getDeactivateReqBundle(boolean isDeactivate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_deactivate", isDeactivate);
            return bundle;
        }

        public static Intent getDeactivateCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEACTIVATE_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getFinalizeReqIntent() {
            Intent intent = new Intent();
            intent.setAction(UCC_FINALIZE_REQ);
            return intent;
        }

        public static Bundle getInvalidateWRGCodeReqBundle() {
            // The bundle is returned empty because this request carries no parameters.
            Bundle bundle = new Bundle();
            return bundle;
        }

        public static Bundle getControlTracesReqBundle(boolean status) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_eng_mode_status", status);
            return bundle;
        }

        public static Intent getControlTracesCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_CONTROL_TRACES_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getRegisterSuccessIndIntent(String userDid, String userFid,
                String sessionId, String registerClientId) {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_user_did", userDid);
            intent.putExtra("extra_user_fid", userFid);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_register_client_id", registerClientId);
            return intent;
        }

        /**
         * The String parameters come in a different order from getRegisterSuccessIndIntent:
         * session and client id first, then DID and FID. All four are Strings, so a swapped call
         * still compiles and silently puts values under the wrong keys.
         */
        public static Intent getReRegisterSuccessIndIntent(String sessionId, String registerClientId,
                String userDid, String userFid) {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_RE_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_register_client_id", registerClientId);
            intent.putExtra("extra_user_did", userDid);
            intent.putExtra("extra_user_fid", userFid);
            return intent;
        }

        public static Intent getUnRegisterSuccessIndIntent(boolean result) {

            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_UN_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getUnRegisterSuccessStatusIntent(boolean result) {

            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }


        public static Intent getRegisterErrorIndIntent(int httpCode, int registerErrorStatus) {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_REGISTER_ERROR_IND);
            // Both codes are int extras, for example 401 and an error status, read with
            // getIntExtra. A missing key yields the default the receiver passes, not an error.
            intent.putExtra("extra_reg_response_code", httpCode);
            intent.putExtra("extra_reg_error_code", registerErrorStatus);
            return intent;
        }

        public static Intent getSessionExpiredIndIntent() {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_SESSION_EXPIRED_IND);
            return intent;
        }

        /**
         * This uses the same six keys as getRegisterReqIntent but returns a bare Bundle with no
         * action. Which request it becomes is decided by the caller that sends it.
         */
        public static Bundle getDeRegisterReqBundle(String wrgFqdn, String authCode,
                String displayName, String friendlyName, String cwlName, String nativeLineName) {

            Bundle bundle = new Bundle();
            bundle.putString("extra_wrg_server_fqdn", wrgFqdn);
            bundle.putString("extra_wrg_auth_code", authCode);
            bundle.putString("extra_display_name", displayName);
            bundle.putString("extra_friendly_name", friendlyName);
            bundle.putString("extra_cwl_name", cwlName);
            bundle.putString("extra_native_line_name", nativeLineName);
            return bundle;
        }

        public static Intent getDeRegisterCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEREGISTER_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getDEUnRegisterReqIntent(boolean isDeactivate) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEUNREGISTER_REQ);
            intent.putExtra("extra_is_deactivate", isDeactivate);
            return intent;
        }

        public static Intent getDeRegisterSuccessIndIntent(String userDid, String userFid,
                String sessionId, String registerClientId) {
            Intent intent = new Intent();
            intent.setAction(UCC_DE_RECEIVED_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_user_did", userDid);
            intent.putExtra("extra_user_fid", userFid);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_register_client_id", registerClientId);
            return intent;
        }

        public static Intent getDeUnRegisterSuccessIndIntent(boolean result) {

            Intent intent = new Intent();
            intent.setAction(UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * Ucc set token req intent.
         *
         * @param tokenValue the token value
         * @param refreshToken the refresh token
         * @param expireTime the expire time
         *
         * @return the intent
         */
        public static Intent getUccSetTokenReqIntent(String tokenValue, String refreshToken,
                String expireTime) {
            // The expiry is a String, not a number. The receiver gets it exactly as passed and
            // must parse it itself.
            Intent intent = new Intent();
            intent.setAction(UCC_SET_ACCESS_TOKEN);
            intent.putExtra("extra_reg_access_token", tokenValue);
            intent.putExtra("extra_reg_refresh_token", refreshToken);
            intent.putExtra("extra_reg_token_expiry", expireTime);

            return intent;
        }

        /**
         * Ucc fetch token status ind intent.
         *
         * @param tokenValue the token value
         * @param refreshToken the refresh token
         * @param expireTime the expire time
         * @param result the result
         *
         * @return the intent
         */
        public static Intent getUccFetchTokenStatusIndIntent(String tokenValue,
                String refreshToken, String expireTime, String result) {

            Intent intent = new Intent();
            intent.setAction(UCC_FETCH_ACCESS_TOKEN_IND);
            intent.putExtra("extra_reg_access_token", tokenValue);
            intent.putExtra("extra_reg_refresh_token", refreshToken);
            intent.putExtra("extra_reg_token_expiry", expireTime);
            // The fetch result is a String under its own key, unlike the boolean success flag that
            // the confirmation intents use.
            intent.putExtra("extra_reg_fetch_token_status", result);
            return intent;
        }

        public static Bundle getUCCCWLPushTokenReqBundle(String DIDLineInfo, boolean isFax,
                boolean isEnable) {

            android.os.Bundle addLineRegisterInfo = new android.os.Bundle();
            // The CWL bundle stores the line under "extra_cwl_line", while the line subscription
            // bundle below uses "extra_line_info" with the same two flags. The two bundles are not
            // interchangeable.
            addLineRegisterInfo.putString("extra_cwl_line", DIDLineInfo);
            addLineRegisterInfo.putBoolean("extra_is_fax_line", isFax);
            addLineRegisterInfo.putBoolean("extra_is_enable", isEnable);
            return addLineRegisterInfo;
        }

        public static Bundle getUCCLineSubscriptionPushTokenReqBundle(String didLineInfo,
                boolean isFax, boolean isEnable) {

            android.os.Bundle addLineRegisterInfo = new android.os.Bundle();
            addLineRegisterInfo.putString("extra_line_info", didLineInfo);
            addLineRegisterInfo.putBoolean("extra_is_fax_line", isFax);
            addLineRegisterInfo.putBoolean("extra_is_enable", isEnable);
            return addLineRegisterInfo;
        }

        public static Bundle getPNSActionSystemRegistration(String pnsContextOid,
                String notificationData) {
            android.os.Bundle pnsSystemRegistration = new android.os.Bundle();
            // This flag is always true in bundles built here, which sets them apart from
            // getPNSStatusNotifcationReq below, where only the notification data is set.
            pnsSystemRegistration.putBoolean("extra_is_call_pns", true);
            pnsSystemRegistration.putString("extra_is_call_invite_notification", notificationData);
            // TextUtils.isEmpty is true for both null and "", so in either case the key is left
            // out entirely. A receiver then sees it as absent rather than holding an empty value,
            // and must test with containsKey or a null result.
            if (!TextUtils.isEmpty(pnsContextOid))
                pnsSystemRegistration.putString("extra_wrg_server_pnscontext_oid", pnsContextOid);
            return pnsSystemRegistration;

        }

        public static Bundle getPNSStatusNotifcationReq(String notificationData) {
            android.os.Bundle pnsSystemRegistration = new android.os.Bundle();
            pnsSystemRegistration.putString("extra_is_call_invite_notification", notificationData);
            return pnsSystemRegistration;
        }

        /**
         * These are two independent flags. An absent key reads as false with getBoolean, the same
         * as an explicit false.
         */
        public static Bundle getPNSRegistrationForRegExp(boolean isRegTerminated,
                boolean isPushTokenChanged) {
            Bundle pnsRegistrationBundle = new Bundle();
            pnsRegistrationBundle.putBoolean("extra_is_reg_terminated", isRegTerminated);
            pnsRegistrationBundle.putBoolean("extra_is_pushtoken_changed", isPushTokenChanged);
            return pnsRegistrationBundle;
        }

        public static Intent getUCCCWLPushTokenCnfIntent(String didLineInfo, boolean result,
                boolean isFax) {
            Intent intent = new Intent();
            intent.setAction(UCC_CWL_PUSH_TOKEN_CNF);
            // The confirmation repeats the line and fax flag under the same keys as the request
            // bundle, so a receiver can match it to the request it answers.
            intent.putExtra("extra_cwl_line", didLineInfo);
            intent.putExtra("extra_was_request_successful", result);
            intent.putExtra("extra_is_fax_line", isFax);
            return intent;
        }

        public static Intent getUCCCWLPushTokenIndIntent(String didLineInfo, boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_CWL_PUSH_TOKEN_IND);
            intent.putExtra("extra_cwl_line", didLineInfo);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getUCCNewLinePushTokenIndIntent(String didLineInfo) {
            Intent intent = new Intent();
            intent.setAction(UCC_NEW_LINE_ADDED_BIF_IND);
            // The new-line indication uses "extra_line_info", the subscription key, not the CWL
            // key.
            intent.putExtra("extra_line_info", didLineInfo);
            return intent;
        }

        public static Intent getUCCSimStateChangeIntent(boolean status) {
            Intent intent = new Intent();
            intent.setAction(UCC_SIM_STATE_CHANGE);
            // The SIM state is carried under the generic "extra_was_request_successful" key, not a
            // SIM-specific one.
            intent.putExtra("extra_was_request_successful", status);
            return intent;
        }
    }

}

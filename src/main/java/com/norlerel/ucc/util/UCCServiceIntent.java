package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the action names and extra keys shared by senders and receivers, and builds the Intents
 * and Bundles that carry them. The private constructor keeps it from being instantiated.
 */
public class UCCServiceIntent {
    private UCCServiceIntent() {
    }
    /**
     * Receivers filter on these exact action strings, so a renamed value stops delivery to any
     * receiver registered for the old one.
     */
    public static final String APP_MOVE_TO_FOREGROUND = "com.valsaro.uccapp.android.ActionAppMoveToForeground";
    public static final String UCC_CWL_LINES_UPDATED = "com.valsaro.uccapp.android.ActionCWLLinesUpdated";
    public static final String UCC_FSVRCC_STATUS_IND = "com.valsaro.uccapp.android.ActionFSVRCCStatusInd";

    /**
     * Extra keys are matched as exact strings by whoever reads the Intent or Bundle. Changing a
     * value breaks any receiver still using the old string, even if the constant name stays the
     * same.
     */
    public static final String EXTRA_JSON = "extra_json";
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
    public static final String EXTRA_HELD_CALL_SESSION_ID = "extra_held_call_session_id";
    public static final String EXTRA_CALL_STATUS_TEXT = "extra_call_status_text";
    public static final String EXTRA_CALL_STATUS_CODE = "extra_call_status_code";
    public static final String EXTRA_CALL_STATUS_FAILURE_TEXT = "extra_status_failure_text";
    public static final String EXTRA_CALL_STATS_ID = "extra_call_stats_id";
    public static final String EXTRA_CALL_SESSION_ID = "extra_call_session_id";
    public static final String EXTRA_CALL_INSTANCE_ID = "extra_call_instance_id";
    public static final String EXTRA_CALL_REJECT_REASON_CODE = "extra_reject_reason_code";
    public static final String EXTRA_CALL_REJECT_REASON_STRING = "extra_reject_reason_string";
    public static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    public static final String EXTRA_ENG_MODE_STATUS = "extra_eng_mode_status";

    public static final String EXTRA_REMOTE_PARTY_URI = "extra_remote_party_uri";
    public static final String EXTRA_IS_SECOND_CALL = "extra_is_second_call";
    public static final String EXTRA_IS_CALL_ONGOING = "extra_is_call_ongoing";
    public static final String EXTRA_IS_EMERGENCY_CALL = "extra_is_emergency_call";
    public static final String EXTRA_IS_FAX_LINE = "extra_is_fax_line";
    public static final String EXTRA_IS_GROUP_OGC= "extra_is_group_ogc";
    public static final String EXTRA_EMERGENCY_CALL_PIDFLO= "extra_emergency_call_pidflo";
    public static final String EXTRA_IS_ENABLE = "extra_is_enable";
    public static final String EXTRA_IS_DEACTIVATE = "extra_is_deactivate";

    public static final String EXTRA_LINE_INFO = "extra_line_info";
    public static final String EXTRA_IS_VIDEO_CALL = "extra_is_video_call";
    public static final String EXTRA_HOLD_BEFORE_TRANSFER = "extra_hold_before_transfer";
    public static final String EXTRA_CALL_TRANSFER_URI = "extra_call_transfer_uri";
    public static final String EXTRA_IS_CONSULT_TRANSFER = "extra_is_consult_transfer";
    public static final String EXTRA_CALL_DTMF_CHAR = "extra_call_dtmf_char";
    public static final String EXTRA_PARTICIPANTS = "extra_participants";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    private static final String EXTRA_REG_FETCH_TOKEN_STATUS = "extra_reg_fetch_token_status";
    public static final String EXTRA_REG_ACCESS_TOKEN = "extra_reg_access_token";
    public static final String EXTRA_REG_REFRESH_TOKEN = "extra_reg_refresh_token";
    public static final String EXTRA_REG_TOKEN_EXPIRY = "extra_reg_token_expiry";
    public static final String EXTRA_REG_RESPONSE_CODE = "extra_reg_response_code";
    public static final String EXTRA_REG_ERROR_CODE = "extra_reg_error_code";
    public static final String EXTRA_PASS = "extra_password";
    public static final String EXTRA_FRIENDLY_NAME = "extra_friendly_name";
    public static final String EXTRA_USER_DID = "extra_user_did";
    public static final String EXTRA_USER_FID = "extra_user_fid";
    public static final String EXTRA_LINEINFO_PAF_HEADER = "extra_lineinfo_paf_header";
    //Native switch line
    public static final String EXTRA_NATIVE_LINE_NAME = "extra_native_line_name";

    private static final String EXTRA_SERVER_IP = "extra_server_ip";
    private static final String EXTRA_SERVER_PORT = "extra_server_port";
    public static final String EXTRA_AUDIO_DEVICE_TYPE = "extra_audio_device_type";
    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    public static final String EXTRA_RECEIVER_ADDR = "extra_receiver_addr";
    public static final String EXTRA_SESSION_ID = "extra_session_id";
    public static final String EXTRA_VIDEO_DROP_STATUS = "extra_video_drop_status";
    public static final String EXTRA_WAS_VIDEO_STATUS = "extra_was_video_status";
    public static final String EXTRA_CWL_NAME = "extra_cwl_name";
    public static final String EXTRA_CWL_DISPLAY_NAME = "extra_cwl_display_name";
    public static final String EXTRA_CWL_LINE = "extra_cwl_line";
    private static final String EXTRA_CWL_LINES_UPDATE_STATUS = "extra_cwl_lines_update_status";
    public static final String EXTRA_FSVRCC_STATUS = "extra_fsvrcc_status";
    public static final String EXTRA_REGISTER_CLIENT_ID= "extra_register_client_id";
    public static final String EXTRA_WRG_AUTH_CODE= "extra_wrg_auth_code";
    public static final String EXTRA_WRG_SERVER_FQDN= "extra_wrg_server_fqdn";
    public static final String EXTRA_USER_DELETED_TRACES= "extra_user_deleted_traces";
    public static final String EXTRAS_FCM_REFRESH_TOKEN= "extra_refresh_token";
    public static final String EXTRA_PNS_JSON_CONTENT= "extra_pns_json_content";



    /**
     * Maps an integer audio device code to the SDK's device type: 0 is Bluetooth, 1 is speaker, 2
     * is wired headset. Any other value, including negatives, falls back to the earpiece, so an
     * input of 5 or -1 both give WEBRTC_AUDIO_EAR_PIECE and nothing is ever rejected.
     */
    public static WEBRTC_AUDIO_DEVICE_TYPE convertIntegerToWEBRTCAudioDeviceType(int inDeviceType) {
        WEBRTC_AUDIO_DEVICE_TYPE outDeviceType;
        switch (inDeviceType) {
            case 0:
                outDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
                break;
            case 1:
                outDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
                break;
            case 2:
                outDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
                break;
            default:
                outDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        }

        return outDeviceType;
    }

    public static Intent getFSVRCCStatusIntentInd(String status) {
        // Only the action and extras are set, with no component or package, so which receivers get
        // the intent depends on how the caller sends it.
        Intent intent = new Intent();
        intent.setAction(UCC_FSVRCC_STATUS_IND);
        intent.putExtra(EXTRA_FSVRCC_STATUS, status);
        return intent;
    }
    public static Intent getCWLUpdatedStatusIntent(boolean status) {
        Intent intent = new Intent();
        intent.setAction(UCC_CWL_LINES_UPDATED);
        // The key is private, so code outside this class cannot name the constant and can only
        // read the status with the same literal string.
        intent.putExtra(EXTRA_CWL_LINES_UPDATE_STATUS, status);
        return intent;
    }

    /**
     * Keys and builders for configuring QoE report uploads and signalling the result.
     */
    public static class EventLogging {
        public static final String EXTRA_UPLOAD_REQUEST_PAYLOAD = "extra_upload_request_payload";
        public static final String EXTRA_UPLOAD_RESPONSE_PAYLOAD = "extra_upload_request_payload";

               static final String UCC_CONFIGURE_QOE_REPORTING_IND = "ucc_configure_qoe_reporting_ind";


        private EventLogging() {
        }

        public static Bundle getConfigureQoEReportingBundle(boolean uploadSuccessRequests, boolean uploadFailedRequests) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_UPLOAD_REQUEST_PAYLOAD, uploadSuccessRequests);
            bundle.putBoolean(EXTRA_UPLOAD_REQUEST_PAYLOAD, uploadFailedRequests);
            return bundle;
        }

        public static Intent getConfigureQoEReportingIndIntent(boolean isOK) {
            // The action is passed to the constructor, which is the same as calling setAction. The
            // action constant is package-private, so only classes in this package can match on it
            // by name.
            Intent intent = new Intent(UCC_CONFIGURE_QOE_REPORTING_IND);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isOK);
            return intent;
        }
    }

    /**
     * Keys, actions and builders for the PNB list requests and their status replies. Every request
     * and reply carries the MSISDN so a reply can be tied to its user.
     */
    public static class PNB {
        public static final String EXTRA_MSISDN = "extra_msisdn";
        public static final String EXTRA_STATUS = "extra_status";
        public static final String EXTRA_CALLER_NUMBER = "extra_caller_number";
        public static final String EXTRA_COMM_EVENT_TYPE = "extra_comm_event_type";
        public static final String EXTRA_PREFERENCE_DISPOSITION = "extra_preference_disposition";
        public static final String EXTRA_TRANSACTION_ID = "extra_transaction_id";
        public static final String EXTRA_USER_PREFERENCES_JSON = "extra_user_preferences_json";
        public static final String EXTRA_USER_PREF_ID = "extra_user_pref_id";

        public static final String UCC_INTENT_ACTION_ADD_TO_PNB_LIST = "com.valsaro.uccapp.android.addToPNBList";
        public static final String UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS = "com.valsaro.uccapp.android.addToPNBListStatus";
        public static final String UCC_INTENT_ACTION_DELETE_PNB_NUMBER = "com.valsaro.uccapp.android.deletePNBNumber";
        public static final String UCC_INTENT_ACTION_DELETE_PNB_NUMBER_STATUS = "com.valsaro.uccapp.android.deletePNBNumberStatus";
        public static final String UCC_INTENT_ACTION_GET_PNB_LIST_STATUS = "com.valsaro.uccapp.android.getPNBListStatus";
        public static final String UCC_INTENT_ACTION_GET_PNB_LIST = "com.valsaro.uccapp.android.getPNBList";

        private PNB() {
        }

        /**
         * The event type and disposition ints are stored as given, with no range check here.
         */
        public static Bundle getAddToPNBListBundle(String userMsisdn, String callerNumber, int commEventType, int prefDisposition) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSISDN, userMsisdn);
            bundle.putString(EXTRA_CALLER_NUMBER, callerNumber);
            bundle.putInt(EXTRA_COMM_EVENT_TYPE, commEventType);
            bundle.putInt(EXTRA_PREFERENCE_DISPOSITION, prefDisposition);
            return bundle;
        }



        /**
         * The transaction id is echoed back so the requester can match this status to its add
         * request.
         */
        public static Intent getAddToPNBListStatusIntent(String status, String msisdn, String transactionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_MSISDN, msisdn);
            intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
            return intent;
        }

        public static Bundle getPNBListBundle(String msisdn) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSISDN, msisdn);
            return bundle;
        }

        /**
         * The preference data is stored as a JSON string under EXTRA_USER_PREFERENCES_JSON,
         * unparsed.
         */
        public static Intent getPNBListStatusIntent(String status,
                                                    String msisdn,
                                                    String prefData) {
            Intent intent = new Intent();
            intent.setAction(UCC_INTENT_ACTION_GET_PNB_LIST_STATUS);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_MSISDN, msisdn);
            intent.putExtra(EXTRA_USER_PREFERENCES_JSON, prefData);
            return intent;
        }

        /**
         * The preference id is an int and identifies which entry to delete for this MSISDN.
         */
        public static Bundle getDeletePNBNumberBundle(String msisdn, int userPrefId) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSISDN, msisdn);
            bundle.putInt(EXTRA_USER_PREF_ID, userPrefId);
            return bundle;
        }

        public static Intent getDeletePNBNumberStatusIntent(String status, String msisdn) {
            Intent intent = new Intent();
            intent.setAction(UCC_INTENT_ACTION_DELETE_PNB_NUMBER_STATUS);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_MSISDN, msisdn);
            return intent;
        }
    }

    /**
     * Actions and builders for voicemail profile, email and PIN replies.
     */
    public static class VMProfile {
        /**
         * Package-private: only this package can name the key that holds the profile response.
         */
        static final String VM_PROFILE_RESPONSE = "vm_profile_response";

        public static final String UCC_CHANGE_VM_PIN_RESPONSE = "action.change.vm.pin.request";
        public static final String UCC_UPDATE_VM_EMAIL_RESPONSE = "action.ucc.update.vm.email.request";
        public static final String UCC_VM_PROFILE_RESP = "action.ucc.vm.profile.request";
        private VMProfile() {

        }
        public static Intent getVMProfileIntent(String isSuccessFul, String response) {
            Intent intent = new Intent();
            intent.setAction(UCC_VM_PROFILE_RESP);
            // The success flag is a String here, so receivers must read it with getStringExtra.
            // Other intents put a boolean under the same EXTRA_WAS_REQUEST_SUCCESSFUL key, and
            // getBooleanExtra on this intent would return the default.
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessFul);
            intent.putExtra(VM_PROFILE_RESPONSE, response);
            return intent;
        }
        public static Intent getVMEmailIntent(String isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_UPDATE_VM_EMAIL_RESPONSE);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessful);
            return intent;
        }
        public static Intent getVMPinIntent(String isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_CHANGE_VM_PIN_RESPONSE);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessful);
            return intent;
        }
    }
    public static class VoiceMail {
        public static final String EXTRA_STATUS = "extra_status";

        public static final String ACTION_VM_MARKED_AS_READ_STATUS = "com.valsaro.uccapp.android.VMMarkedAsReadStatus";
        public static final String ACTION_VM_MARKED_AS_UNREAD_STATUS = "com.valsaro.uccapp.android.VMMarkedAsUnReadStatus";
        private VoiceMail() {
        }
        public static Intent getVMMarkedAsReadStatusIntent(boolean isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(VoiceMail.ACTION_VM_MARKED_AS_READ_STATUS);
            // VoiceMail.EXTRA_STATUS has the same key string as PNB.EXTRA_STATUS, but here it
            // holds a boolean while PNB intents hold a String. A receiver must know which action
            // it got before choosing the getter.
            intent.putExtra(EXTRA_STATUS, isSuccessful);
            return intent;
        }
        public static Intent getVMMarkedAsUnReadStatusIntent(boolean isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(VoiceMail.ACTION_VM_MARKED_AS_UNREAD_STATUS);
            intent.putExtra(EXTRA_STATUS, isSuccessful);
            return intent;
        }
    }
    public static class VVMEmailTranscript {

        private VVMEmailTranscript() {}

        public static final String INTENT_EXTRA_RESPONSE_CODE = "response_code";
        public static final String INTENT_ACTION_CHANGE_VVM_PASS_RESP = "action_vvm_change_password_response";

        /**
         * The response code is stored as an int, so receivers read it with getIntExtra.
         */
        public static Intent getVVMUpdateTUIPinReqInd(int responseCode) {
            Intent intent = new Intent(INTENT_ACTION_CHANGE_VVM_PASS_RESP);
            intent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            return intent;
        }
    }

    public static class Logs {
        /**
         * The folder names are the values sent under EXTRA_LOGS_FOLDER. Receivers compare against
         * these exact strings.
         */
        public static final String FOLDER_GREETING = "VMGreeting";
        public static final String FOLDER_CALL_HISTORY = "CallHistory";
        public static final String FOLDER_MESSAGES = "Messages";
        public static final String FOLDER_VOICEMAIL = "VoiceMail";
        public static final String FOLDER_ATTACHMENT = "Attachment";
        public static final String FOLDER_MEETING_LOGS = "MeetingLogs";
        public static final String FOLDER_MEETING_RECORDING = "MeetingRecording";
        /**
         * Package-private, unlike the other Logs actions, so the sync confirmation action can be
         * named only within this package.
         */
        static final String UCC_LOGS_FOLDER_SYNC_CNF = "com.valsaro.uccapp.android.ActionLogsFolderSyncCnf";
        public static final String UCC_LOGS_FOLDER_SYNC_REQ = "com.valsaro.uccapp.android.ActionLogsFolderSyncReq";
        public static final String UCC_LOGS_LOG_DELETE_REQ = "com.valsaro.uccapp.android.ActionLogsLogDeleteReq";
        public static final String UCC_LOGS_LOG_DELETE_CNF = "com.valsaro.uccapp.android.ActionLogsLogDeleteCnf";
        public static final String UCC_LOGS_BULK_LOG_DELETE_REQ = "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteReq";
        public static final String UCC_LOGS_BULK_LOG_DELETE_CNF = "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteCnf";
        public static final String UCC_LOGS_LOG_DELETED_IND = "com.valsaro.uccapp.android.ActionLogsLogDeletedInd";
        public static final String UCC_LOGS_BULK_LOG_DELETED_IND = "com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd";
        public static final String UCC_LOGS_UPLOAD_VM_GREETING_REQ = "com.valsaro.uccapp.android.ActionLogsUploadVMGreetingReq";
        public static final String UCC_LOGS_UPLOAD_VM_GREETING_CNF = "com.valsaro.uccapp.android.ActionLogsUploadVMGreetingCnf";
        public static final String UCC_LOGS_VM_GREETING_UPLOADED_IND = "com.valsaro.uccapp.android.ActionVMGreetingUploadedInd";
        public static final String UCC_MSTORE_LOGS_PNS_IND = "com.valsaro.uccapp.android.ActionMStoreLogsPNSInd";
        public static final String EXTRA_LOGS_FOLDER = "extra_logs_folder";
        public static final String EXTRA_LOGS_IS_UID = "extra_logs_is_uid";
        public static final String EXTRA_LOGS_LOG_ID = "extra_logs_log_id";
        public static final String EXTRA_LOGS_FAILED_LOG_ID = "extra_logs_failed_log_id";
        public static final String EXTRA_LOGS_CURSOR_ID = "extra_logs_cursor_id";
        public static final String EXTRA_LOGS_LOG_URI = "extra_logs_log_uri";
        public static final String EXTRA_MSTORE_LOGS_PNS_DATA = "extra_mstore_logs_pns_data";

        //Logs UCC file path extra and VM greeting Duration extra intents
        public static final String EXTRA_LOGS_GREETING_FILE_PATH = "extra_logs_greeting_file_path";
        public static final String EXTRA_LOGS_GREETING_TYPE = "extra_logs_greeting_type";
        public static final String EXTRA_LOGS_GREETING_DURATION = "extra_logs_greeting_duration";
        public static final String EXTRA_LOGS_LINEINFO = "extra_logs_lineinfo";


        private Logs() {}

        public static Intent getLogsFolderSyncCnfIntent(boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYNC_CNF);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        public static Intent getLogsDeleteLogReqIntent(String folderName, String logUri, String logId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_DELETE_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            // The URI extra is added only when it is non-empty. A receiver gets null from
            // getStringExtra both when no URI was given and when an empty one was.
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            return intent;
        }

        public static Intent getLogsDeleteLogCnfIntent(String folderName, String logId, String logUri, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_DELETE_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            // As in the delete request, an empty or null URI leaves the extra out entirely rather
            // than storing an empty string.
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        public static Intent getLogsBulkDeleteLogCnfIntent(String folderName, List<String> logId, String logUri, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_BULK_LOG_DELETE_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            // The list is cast, not copied, so callers must pass an ArrayList or this line throws
            // ClassCastException. A null list passes the cast and is stored as a null extra.
            intent.putStringArrayListExtra(EXTRA_LOGS_LOG_ID, (ArrayList<String>) logId);
            // Same rule as the single delete: the URI extra is present only for a non-empty value.
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        /**
         * Builds the greeting upload request. The duration is an int, and isUid is stored under
         * EXTRA_LOGS_IS_UID.
         */
        public static Bundle getLogsUploadVMGreetingReqBundle(String filePath, String greetingType, int greetingDuration,
                                   String pafHeader, boolean isUid) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_LOGS_GREETING_FILE_PATH, filePath);
            extras.putString(EXTRA_LOGS_GREETING_TYPE, greetingType);
            extras.putInt(EXTRA_LOGS_GREETING_DURATION, greetingDuration);
            // The PAF header key comes from the outer class, not from Logs, so it matches
            // line-info requests that use the same key.
            extras.putString(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            extras.putBoolean(EXTRA_LOGS_IS_UID, isUid);
            return extras;
        }

        public static Intent getLogsUploadVMGreetingCnfIntent(String logId, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_UPLOAD_VM_GREETING_CNF);
            // The folder is always the greeting folder here, whatever the request was, so
            // receivers can filter on EXTRA_LOGS_FOLDER alone.
            intent.putExtra(EXTRA_LOGS_FOLDER, FOLDER_GREETING);
            // The log id travels under the greeting file path key, not EXTRA_LOGS_LOG_ID, so
            // receivers of the upload confirmation must read it from
            // EXTRA_LOGS_GREETING_FILE_PATH.
            intent.putExtra(EXTRA_LOGS_GREETING_FILE_PATH, logId);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        public static Intent getLogsVMGreetingUploadedIndIntent(boolean isSuccess, String failedLogId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_VM_GREETING_UPLOADED_IND);
            // Fixed to the greeting folder, matching the upload confirmation.
            intent.putExtra(EXTRA_LOGS_FOLDER, FOLDER_GREETING);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            // The failed log id is carried under the outer EXTRA_REMOTE_URI key, so receivers of
            // this indication must read that key to get it.
            intent.putExtra(EXTRA_REMOTE_URI, failedLogId);
            return intent;
        }

        public static Intent getMstoreLogsPnsIndIntent(String jsonStr) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_LOGS_PNS_IND);
            intent.putExtra(EXTRA_MSTORE_LOGS_PNS_DATA, jsonStr);
            return intent;
        }
    }
    public static Intent getIncomingCallListner() {
        Intent intent = new Intent();
        // This action string is a literal rather than a constant, so receivers must repeat it
        // exactly.
        intent.setAction("UCCAppServiceIntents.INCOMING_CALL_LISTNER");
        return intent;
    }
    public static Intent getUpgradeAppVersionIntent() {
        Intent intent = new Intent();
        // Literal action string, same rule as the incoming call intent.
        intent.setAction("UCCAppServiceIntents.UPGRADE_APP_VERSION");
        return intent;
    }
    public static Intent getWsJsonObjectIntent(String responseJson) {
        // The response JSON is stored under the literal key "data". Receivers must use that exact
        // key.
        Intent wsJsonIntent = new Intent("WSS_CONTENT_RECEIVED");
        wsJsonIntent.putExtra("data", responseJson);
        return wsJsonIntent;
    }
}

/*
 * Builds the Intents and Bundles passed between parts of the app as Req, Cnf and Ind messages, and
 * holds the action strings and extra keys those messages use. Each factory method creates a new
 * Intent or Bundle, sets an action when it returns an Intent, copies its arguments under fixed
 * keys and returns the result without sending it, so the caller decides how to deliver it. Nested
 * classes group the strings and factories by area, such as EventLogging, PNB, Logs, Meeting, IMRN,
 * RecordAndPlay, Calls and Registration. The only shared state is the set of constant strings, so
 * the methods can be called in any order and from any thread. Receivers must read each extra with
 * the same key and value type its factory used, because several keys hold a String in one message
 * and a boolean, int or list in another.
 */
package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;

import java.util.ArrayList;
import java.util.List;
import android.os.Parcelable;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;

/**
 * Every member is static. The nested classes group action strings, extra keys and factories by
 * feature, and each one repeats the same private-constructor pattern as this outer class.
 */
public class UCCServiceIntent {
    /**
     * Empty private constructor, so the class cannot be instantiated and serves only as a
     * namespace for constants and factories.
     */
    private UCCServiceIntent() {
    }
    public static final String APP_MOVE_TO_FOREGROUND = "com.valsaro.uccapp.android.ActionAppMoveToForeground";
    /**
     * Action set by getCWLUpdatedStatusIntent. The boolean that Intent carries sits under the
     * private EXTRA_CWL_LINES_UPDATE_STATUS key, so this action constant is the public handle
     * receivers use.
     */
    public static final String UCC_CWL_LINES_UPDATED = "com.valsaro.uccapp.android.ActionCWLLinesUpdated";
    /**
     * Action set by getFSVRCCStatusIntentInd, which puts its String status under
     * EXTRA_FSVRCC_STATUS.
     */
    public static final String UCC_FSVRCC_STATUS_IND = "com.valsaro.uccapp.android.ActionFSVRCCStatusInd";

    /**
     * Extras are looked up by exact, case-sensitive key. Each key below must therefore be spelled
     * the same wherever a message is written and read. Several nested classes write these values
     * as string literals rather than naming the constants, so a literal and its constant must be
     * kept equal by hand.
     */
    public static final String EXTRA_JSON = "extra_json";
    /**
     * Most Cnf factories in Meeting, Calls, RecordAndPlay and Registration write the literal
     * "extra_was_request_successful", which equals this key. Renaming the constant alone would
     * leave those factories writing the old key while readers look for the new one.
     */
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
    /**
     * Calls.getCallConsultTransferReqBundle puts the session that was held under this key, next to
     * EXTRA_CALL_SESSION_ID for the other session in the transfer.
     */
    public static final String EXTRA_HELD_CALL_SESSION_ID = "extra_held_call_session_id";
    /**
     * String text that Calls.getCallStatusCodeIndIntent places beside the numeric status code and
     * the failure text.
     */
    public static final String EXTRA_CALL_STATUS_TEXT = "extra_call_status_text";
    /**
     * The value type depends on the message. Calls.getCallStatusCodeIndIntent stores an int here,
     * while the transfer status and hold or unhold status Intents store a String. A reader must
     * pick getIntExtra or getStringExtra based on the action it received.
     */
    public static final String EXTRA_CALL_STATUS_CODE = "extra_call_status_code";
    /**
     * The key string is "extra_status_failure_text", so a key rebuilt from this constant's name
     * would not match. Read it through the constant.
     */
    public static final String EXTRA_CALL_STATUS_FAILURE_TEXT = "extra_status_failure_text";
    /**
     * Holds the call stats String in Calls.getCallStatsIndIntent and the stats text of
     * Calls.getAPIFailureIndIntent.
     */
    public static final String EXTRA_CALL_STATS_ID = "extra_call_stats_id";
    /**
     * Identifies the call session in almost every Calls message, including both the Req bundles
     * and the Cnf and Ind Intents.
     */
    public static final String EXTRA_CALL_SESSION_ID = "extra_call_session_id";
    /**
     * Written together with the session id by Calls.getCallSwitchDeviceReqBundle.
     */
    public static final String EXTRA_CALL_INSTANCE_ID = "extra_call_instance_id";
    /**
     * Calls.getCallRejectReqBundle stores the reason code here as an int. A reader using getInt
     * gets 0 when the key is absent, so 0 cannot tell a missing code apart from a zero code.
     */
    public static final String EXTRA_CALL_REJECT_REASON_CODE = "extra_reject_reason_code";
    /**
     * Free-text reason that travels beside the int reject code in the same bundle.
     */
    public static final String EXTRA_CALL_REJECT_REASON_STRING = "extra_reject_reason_string";
    /**
     * Remote-party key of the incoming-call Ind and the remote-info update.
     * Logs.getLogsVMGreetingUploadedIndIntent also writes to this key.
     */
    public static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    /**
     * Boolean written by Registration.getControlTracesReqBundle.
     */
    public static final String EXTRA_ENG_MODE_STATUS = "extra_eng_mode_status";

    /**
     * This key is separate from EXTRA_REMOTE_URI. The call start, start Cnf and accept messages
     * use this one, while the incoming-call and remote-info messages use the other, so a reader
     * must match the key to the message.
     */
    public static final String EXTRA_REMOTE_PARTY_URI = "extra_remote_party_uri";
    /**
     * Boolean in both the normal and emergency start bundles and in the start Cnf Intent.
     */
    public static final String EXTRA_IS_SECOND_CALL = "extra_is_second_call";
    /**
     * Boolean written by Calls.getCallStateIntent.
     */
    public static final String EXTRA_IS_CALL_ONGOING = "extra_is_call_ongoing";
    /**
     * Only Calls.getCallStartIntentCnf writes this flag. The emergency start bundle describes the
     * call through its pidflo and display-name keys instead.
     */
    public static final String EXTRA_IS_EMERGENCY_CALL = "extra_is_emergency_call";
    /**
     * Boolean in both push-token Req bundles in Registration and in the CWL push-token Cnf.
     */
    public static final String EXTRA_IS_FAX_LINE = "extra_is_fax_line";
    public static final String EXTRA_IS_GROUP_OGC= "extra_is_group_ogc";
    /**
     * String taken from the pidflo argument of Calls.getEmergencyCallStartReqBundle.
     */
    public static final String EXTRA_EMERGENCY_CALL_PIDFLO= "extra_emergency_call_pidflo";
    /**
     * Boolean in the CWL and line-subscription push-token bundles.
     */
    public static final String EXTRA_IS_ENABLE = "extra_is_enable";
    /**
     * Written by three Registration factories: the unregister and deactivate bundles, which have
     * identical content, and getDEUnRegisterReqIntent.
     */
    public static final String EXTRA_IS_DEACTIVATE = "extra_is_deactivate";

    /**
     * Line key of the line-subscription bundle and the new-line Ind. The CWL push-token messages
     * use EXTRA_CWL_LINE instead, so the same line string appears under two different keys
     * depending on the message.
     */
    public static final String EXTRA_LINE_INFO = "extra_line_info";
    /**
     * Boolean on call start, hold, unhold, accept and incoming-call messages.
     * Meeting.getMeetingAddAVIntent writes the same literal key.
     */
    public static final String EXTRA_IS_VIDEO_CALL = "extra_is_video_call";
    /**
     * Calls.getCallHoldReqBundle stores its holdvideo argument under this key.
     */
    public static final String EXTRA_HOLD_BEFORE_TRANSFER = "extra_hold_before_transfer";
    /**
     * Transfer target URI in Calls.getCallBlindTransferReqBundle.
     */
    public static final String EXTRA_CALL_TRANSFER_URI = "extra_call_transfer_uri";
    /**
     * Boolean written by both the call start bundle and the start Cnf Intent, so the flag passes
     * from request to confirmation.
     */
    public static final String EXTRA_IS_CONSULT_TRANSFER = "extra_is_consult_transfer";
    /**
     * Calls.getCallDTMFReqBundle stores the DTMF value as a String under this key, so readers use
     * getString, not a char getter.
     */
    public static final String EXTRA_CALL_DTMF_CHAR = "extra_call_dtmf_char";
    public static final String EXTRA_PARTICIPANTS = "extra_participants";
    public static final String EXTRA_SUBJECT = "extra_subject";
    /**
     * Display-name key shared by call, meeting-start, incoming-meeting, scheduled-join,
     * remote-info and register messages. The emergency start bundle writes its location text here
     * as well.
     */
    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    /**
     * This constant is private, but Registration.getUccFetchTokenStatusIndIntent writes the same
     * string as a literal. Readers outside this class must spell the key out to get the fetch
     * status.
     */
    private static final String EXTRA_REG_FETCH_TOKEN_STATUS = "extra_reg_fetch_token_status";
    /**
     * The access token, refresh token and expiry travel together as Strings in the set-token Req
     * and the fetch-token Ind. The expiry is not parsed anywhere here.
     */
    public static final String EXTRA_REG_ACCESS_TOKEN = "extra_reg_access_token";
    public static final String EXTRA_REG_REFRESH_TOKEN = "extra_reg_refresh_token";
    public static final String EXTRA_REG_TOKEN_EXPIRY = "extra_reg_token_expiry";
    /**
     * int HTTP code from Registration.getRegisterErrorIndIntent, paired with the int register
     * status under EXTRA_REG_ERROR_CODE.
     */
    public static final String EXTRA_REG_RESPONSE_CODE = "extra_reg_response_code";
    public static final String EXTRA_REG_ERROR_CODE = "extra_reg_error_code";
    /**
     * Key string "extra_password". The scheduled join, scheduled add-party and incoming
     * scheduled-meeting Intents write it as a literal.
     */
    public static final String EXTRA_PASS = "extra_password";
    /**
     * Written by the register Req Intent and the DE register bundle.
     */
    public static final String EXTRA_FRIENDLY_NAME = "extra_friendly_name";
    /**
     * Written by the register, re-register and DE register success Inds, and by both call start
     * bundles.
     */
    public static final String EXTRA_USER_DID = "extra_user_did";
    /**
     * Always written next to EXTRA_USER_DID, by the register, re-register and DE register success
     * Inds.
     */
    public static final String EXTRA_USER_FID = "extra_user_fid";
    /**
     * Meeting and Calls factories repeat this key as the literal "extra_lineinfo_paf_header".
     * Logs.getLogsUploadVMGreetingReqBundle is the one factory that names the constant itself.
     */
    public static final String EXTRA_LINEINFO_PAF_HEADER = "extra_lineinfo_paf_header";
    //Native switch line
    public static final String EXTRA_NATIVE_LINE_NAME = "extra_native_line_name";

    /**
     * Private. Registration.getInitializeSDKReqIntent writes this key and the port key as
     * literals, with the FQDN as a String and the port as an int.
     */
    private static final String EXTRA_SERVER_IP = "extra_server_ip";
    private static final String EXTRA_SERVER_PORT = "extra_server_port";
    /**
     * Holds an int. Calls and Meeting factories store WEBRTC_AUDIO_DEVICE_TYPE.ordinal() here, and
     * convertIntegerToWEBRTCAudioDeviceType turns a stored int back into a device type.
     */
    public static final String EXTRA_AUDIO_DEVICE_TYPE = "extra_audio_device_type";
    /**
     * Channel id of an incoming call, from Calls.getIncomingCallIndIntent.
     */
    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    public static final String EXTRA_RECEIVER_ADDR = "extra_receiver_addr";
    /**
     * Session key for registration messages and the guest-mode status Ind. Call messages use
     * EXTRA_CALL_SESSION_ID instead.
     */
    public static final String EXTRA_SESSION_ID = "extra_session_id";
    /**
     * String status in Calls.getCallVideoDroppedIndIntent.
     */
    public static final String EXTRA_VIDEO_DROP_STATUS = "extra_video_drop_status";
    /**
     * String passed through the one-way video meeting Req, Cnf and status Intents.
     */
    public static final String EXTRA_WAS_VIDEO_STATUS = "extra_was_video_status";
    /**
     * Written by the register Req Intent and the DE register bundle, next to the native line name.
     */
    public static final String EXTRA_CWL_NAME = "extra_cwl_name";
    /**
     * Written by Calls.getCallStartBundleReq.
     */
    public static final String EXTRA_CWL_DISPLAY_NAME = "extra_cwl_display_name";
    /**
     * Line key of the CWL push-token Req bundle, Cnf and Ind.
     */
    public static final String EXTRA_CWL_LINE = "extra_cwl_line";
    /**
     * Private key for the boolean in getCWLUpdatedStatusIntent. Receivers elsewhere must use the
     * literal string to read it.
     */
    private static final String EXTRA_CWL_LINES_UPDATE_STATUS = "extra_cwl_lines_update_status";
    public static final String EXTRA_FSVRCC_STATUS = "extra_fsvrcc_status";
    /**
     * Written by the register, re-register and DE register success Inds.
     */
    public static final String EXTRA_REGISTER_CLIENT_ID= "extra_register_client_id";
    /**
     * Both keys are written as literals by the register Req Intent and the DE register bundle,
     * alongside the display, friendly, CWL and native line names.
     */
    public static final String EXTRA_WRG_AUTH_CODE= "extra_wrg_auth_code";
    public static final String EXTRA_WRG_SERVER_FQDN= "extra_wrg_server_fqdn";
    public static final String EXTRA_USER_DELETED_TRACES= "extra_user_deleted_traces";
    /**
     * The key string differs from EXTRA_REG_REFRESH_TOKEN, so the two constants name separate
     * extras even though both mention a refresh token.
     */
    public static final String EXTRAS_FCM_REFRESH_TOKEN= "extra_refresh_token";
    public static final String EXTRA_PNS_JSON_CONTENT= "extra_pns_json_content";



    /**
     * Maps a number to a device type using a fixed table: 0 gives Bluetooth, 1 speaker and 2 wired
     * headset. Every other value, negative or large, gives ear piece, so the method never returns
     * null and needs no range check from the caller.
     */
    public static WEBRTC_AUDIO_DEVICE_TYPE convertIntegerToWEBRTCAudioDeviceType(int inDeviceType) {
        WEBRTC_AUDIO_DEVICE_TYPE outDeviceType;
        // Example: an input of 1 matches case 1 and returns WEBRTC_AUDIO_SPEAKER. An input of 5
        // matches no case and falls through to the ear piece.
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
            // The default branch catches every value outside 0 to 2, which also makes the final
            // return always assigned.
            default:
                outDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        }

        return outDeviceType;
    }

    /**
     * Returns a new Intent with UCC_FSVRCC_STATUS_IND as its action and the status under
     * EXTRA_FSVRCC_STATUS. The Intent is returned unsent.
     */
    public static Intent getFSVRCCStatusIntentInd(String status) {
        // Calling new Intent() and then setAction gives the same result as new Intent(action),
        // which is the form EventLogging and VVMEmailTranscript use.
        Intent intent = new Intent();
        intent.setAction(UCC_FSVRCC_STATUS_IND);
        intent.putExtra(EXTRA_FSVRCC_STATUS, status);
        return intent;
    }
    /**
     * Status Intent for CWL line updates. The boolean goes under a private key, so outside code
     * must pair this action with the literal key string.
     */
    public static Intent getCWLUpdatedStatusIntent(boolean status) {
        Intent intent = new Intent();
        intent.setAction(UCC_CWL_LINES_UPDATED);
        intent.putExtra(EXTRA_CWL_LINES_UPDATE_STATUS, status);
        return intent;
    }

    /**
     * Groups the QoE reporting settings bundle with the Ind that reports whether configuring it
     * succeeded.
     */
    public static class EventLogging {
        /**
         * Boolean keys of getConfigureQoEReportingBundle. That method determines which of its two
         * flags goes under which of these keys.
         */
        public static final String EXTRA_UPLOAD_REQUEST_PAYLOAD = "extra_upload_request_payload";
        public static final String EXTRA_UPLOAD_RESPONSE_PAYLOAD = "extra_upload_response_payload";

               /**
                * Package-private, so only code in this package can name it. Other code reaches it
                * through getConfigureQoEReportingIndIntent. Its value has no dotted prefix.
                */
               static final String UCC_CONFIGURE_QOE_REPORTING_IND = "ucc_configure_qoe_reporting_ind";


        private EventLogging() {
        }

        /**
         * Packs two booleans: uploadSuccessRequests goes under EXTRA_UPLOAD_REQUEST_PAYLOAD and
         * uploadFailedRequests under EXTRA_UPLOAD_RESPONSE_PAYLOAD. For example, (true, false)
         * yields request payload true and response payload false.
         */
        public static Bundle getConfigureQoEReportingBundle(boolean uploadSuccessRequests, boolean uploadFailedRequests) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_UPLOAD_REQUEST_PAYLOAD, uploadSuccessRequests);
            bundle.putBoolean(EXTRA_UPLOAD_RESPONSE_PAYLOAD, uploadFailedRequests);
            return bundle;
        }

        /**
         * Passes the action to the constructor and stores isOK under the outer
         * EXTRA_WAS_REQUEST_SUCCESSFUL key.
         */
        public static Intent getConfigureQoEReportingIndIntent(boolean isOK) {
            Intent intent = new Intent(UCC_CONFIGURE_QOE_REPORTING_IND);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isOK);
            return intent;
        }
    }

    /**
     * PNB list messages. Add, get and delete each have a Req bundle factory and a status Intent
     * factory here, and every one of them carries the msisdn.
     */
    public static class PNB {
        /**
         * Every PNB bundle and status Intent writes its msisdn under this key.
         */
        public static final String EXTRA_MSISDN = "extra_msisdn";
        /**
         * Same key string as VoiceMail.EXTRA_STATUS. PNB stores a String status here, while
         * VoiceMail stores a boolean.
         */
        public static final String EXTRA_STATUS = "extra_status";
        /**
         * Caller number String in getAddToPNBListBundle.
         */
        public static final String EXTRA_CALLER_NUMBER = "extra_caller_number";
        /**
         * The comm event type and preference disposition are ints, stored with putInt by
         * getAddToPNBListBundle.
         */
        public static final String EXTRA_COMM_EVENT_TYPE = "extra_comm_event_type";
        public static final String EXTRA_PREFERENCE_DISPOSITION = "extra_preference_disposition";
        /**
         * Only getAddToPNBListStatusIntent carries a transaction id.
         */
        public static final String EXTRA_TRANSACTION_ID = "extra_transaction_id";
        /**
         * JSON String of user preferences in getPNBListStatusIntent.
         */
        public static final String EXTRA_USER_PREFERENCES_JSON = "extra_user_preferences_json";
        /**
         * int entry id in getDeletePNBNumberBundle.
         */
        public static final String EXTRA_USER_PREF_ID = "extra_user_pref_id";

        /**
         * Action strings for the PNB requests and their status replies. Each status factory below
         * sets exactly one of the STATUS actions.
         */
        public static final String UCC_INTENT_ACTION_ADD_TO_PNB_LIST = "com.valsaro.uccapp.android.addToPNBList";
        public static final String UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS = "com.valsaro.uccapp.android.addToPNBListStatus";
        public static final String UCC_INTENT_ACTION_DELETE_PNB_NUMBER = "com.valsaro.uccapp.android.deletePNBNumber";
        public static final String UCC_INTENT_ACTION_DELETE_PNB_NUMBER_STATUS = "com.valsaro.uccapp.android.deletePNBNumberStatus";
        public static final String UCC_INTENT_ACTION_GET_PNB_LIST_STATUS = "com.valsaro.uccapp.android.getPNBListStatus";
        public static final String UCC_INTENT_ACTION_GET_PNB_LIST = "com.valsaro.uccapp.android.getPNBList";

        private PNB() {
        }

        /**
         * Two Strings and two ints. The ints are stored with putInt, so they must be read with
         * getInt, which returns 0 when a key is absent.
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
         * status, msisdn and transactionId all travel as Strings under the PNB keys.
         */
        public static Intent getAddToPNBListStatusIntent(String status, String msisdn, String transactionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_MSISDN, msisdn);
            intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
            return intent;
        }

        /**
         * One-key bundle: only the msisdn is sent to ask for the list.
         */
        public static Bundle getPNBListBundle(String msisdn) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSISDN, msisdn);
            return bundle;
        }

        /**
         * Adds the preference JSON under EXTRA_USER_PREFERENCES_JSON beside the status and msisdn.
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
         * The entry to delete is identified by the int userPrefId together with the String msisdn.
         */
        public static Bundle getDeletePNBNumberBundle(String msisdn, int userPrefId) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSISDN, msisdn);
            bundle.putInt(EXTRA_USER_PREF_ID, userPrefId);
            return bundle;
        }

        /**
         * The delete status carries only the status and msisdn, not the pref id that was
         * requested.
         */
        public static Intent getDeletePNBNumberStatusIntent(String status, String msisdn) {
            Intent intent = new Intent();
            intent.setAction(UCC_INTENT_ACTION_DELETE_PNB_NUMBER_STATUS);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_MSISDN, msisdn);
            return intent;
        }
    }

    /**
     * Reply Intents for VM profile, email and PIN requests. All three store the success flag as a
     * String rather than the boolean most other factories use.
     */
    public static class VMProfile {
        /**
         * Package-private key for the profile response body set by getVMProfileIntent.
         */
        static final String VM_PROFILE_RESPONSE = "vm_profile_response";

        /**
         * These action strings have no common dotted prefix, so filters must register these exact
         * values.
         */
        public static final String UCC_CHANGE_VM_PIN_RESPONSE = "action.change.vm.pin.request";
        public static final String UCC_UPDATE_VM_EMAIL_RESPONSE = "action.ucc.update.vm.email.request";
        public static final String UCC_VM_PROFILE_RESP = "action.ucc.vm.profile.request";
        private VMProfile() {

        }
        /**
         * EXTRA_WAS_REQUEST_SUCCESSFUL receives a String here, so readers must use getStringExtra.
         * Calling getBooleanExtra on it returns the caller's default value instead. The response
         * body goes under VM_PROFILE_RESPONSE.
         */
        public static Intent getVMProfileIntent(String isSuccessFul, String response) {
            Intent intent = new Intent();
            intent.setAction(UCC_VM_PROFILE_RESP);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessFul);
            intent.putExtra(VM_PROFILE_RESPONSE, response);
            return intent;
        }
        /**
         * Email update result. Like the profile reply, it carries a String success flag, but it
         * has no body.
         */
        public static Intent getVMEmailIntent(String isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_UPDATE_VM_EMAIL_RESPONSE);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessful);
            return intent;
        }
        /**
         * PIN change result with the same String success flag and no body.
         */
        public static Intent getVMPinIntent(String isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(UCC_CHANGE_VM_PIN_RESPONSE);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccessful);
            return intent;
        }
    }
    /**
     * Boolean result Intents for marking a voicemail read or unread.
     */
    public static class VoiceMail {
        /**
         * Holds a boolean here, while PNB.EXTRA_STATUS uses the same key string for a String.
         */
        public static final String EXTRA_STATUS = "extra_status";

        /**
         * There are two separate actions, one per direction, so a receiver tells read from unread
         * by the action, not by an extra.
         */
        public static final String ACTION_VM_MARKED_AS_READ_STATUS = "com.valsaro.uccapp.android.VMMarkedAsReadStatus";
        public static final String ACTION_VM_MARKED_AS_UNREAD_STATUS = "com.valsaro.uccapp.android.VMMarkedAsUnReadStatus";
        private VoiceMail() {
        }
        /**
         * Inside this class, the qualified name VoiceMail.ACTION_VM_MARKED_AS_READ_STATUS resolves
         * to the same constant as the simple name.
         */
        public static Intent getVMMarkedAsReadStatusIntent(boolean isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(VoiceMail.ACTION_VM_MARKED_AS_READ_STATUS);
            intent.putExtra(EXTRA_STATUS, isSuccessful);
            return intent;
        }
        /**
         * Same as getVMMarkedAsReadStatusIntent but with the unread action.
         */
        public static Intent getVMMarkedAsUnReadStatusIntent(boolean isSuccessful) {
            Intent intent = new Intent();
            intent.setAction(VoiceMail.ACTION_VM_MARKED_AS_UNREAD_STATUS);
            intent.putExtra(EXTRA_STATUS, isSuccessful);
            return intent;
        }
    }
    /**
     * Holds a single reply Intent for a VVM password change, carrying an int response code.
     */
    public static class VVMEmailTranscript {

        private VVMEmailTranscript() {}

        /**
         * The key string lacks the extra_ prefix that most keys in this class use, so read it
         * through this constant.
         */
        public static final String INTENT_EXTRA_RESPONSE_CODE = "response_code";
        /**
         * Action string without a dotted prefix. Filters must use it exactly.
         */
        public static final String INTENT_ACTION_CHANGE_VVM_PASS_RESP = "action_vvm_change_password_response";

        /**
         * The int code is stored with the int overload of putExtra, so readers use getIntExtra and
         * supply their own default.
         */
        public static Intent getVVMUpdateTUIPinReqInd(int responseCode) {
            Intent intent = new Intent(INTENT_ACTION_CHANGE_VVM_PASS_RESP);
            intent.putExtra(INTENT_EXTRA_RESPONSE_CODE, responseCode);
            return intent;
        }
    }

    /**
     * Actions, folder names and extras for log folder sync, single and bulk log deletion, VM
     * greeting upload and store PNS data, together with the factories for the messages built here.
     */
    public static class Logs {
        /**
         * Folder name fixed into both greeting Intents, which do not take a folder argument.
         */
        public static final String FOLDER_GREETING = "VMGreeting";
        /**
         * These folder names are plain Strings. The delete factories accept any folderName and do
         * not check it against them.
         */
        public static final String FOLDER_CALL_HISTORY = "CallHistory";
        public static final String FOLDER_MESSAGES = "Messages";
        public static final String FOLDER_VOICEMAIL = "VoiceMail";
        public static final String FOLDER_ATTACHMENT = "Attachment";
        public static final String FOLDER_MEETING_LOGS = "MeetingLogs";
        public static final String FOLDER_MEETING_RECORDING = "MeetingRecording";
        /**
         * Package-private, so code outside this package obtains this action only through
         * getLogsFolderSyncCnfIntent.
         */
        static final String UCC_LOGS_FOLDER_SYNC_CNF = "com.valsaro.uccapp.android.ActionLogsFolderSyncCnf";
        /**
         * Public request and result actions. Each Intent factory below sets exactly one action.
         */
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
        /**
         * Folder key carried by every delete Intent and every greeting Intent built in Logs.
         */
        public static final String EXTRA_LOGS_FOLDER = "extra_logs_folder";
        /**
         * Boolean in the greeting upload Req bundle.
         */
        public static final String EXTRA_LOGS_IS_UID = "extra_logs_is_uid";
        /**
         * Holds a single String id in the delete Req and Cnf, but an ArrayList of Strings in the
         * bulk delete Cnf. Readers pick getStringExtra or getStringArrayListExtra according to the
         * action.
         */
        public static final String EXTRA_LOGS_LOG_ID = "extra_logs_log_id";
        public static final String EXTRA_LOGS_FAILED_LOG_ID = "extra_logs_failed_log_id";
        public static final String EXTRA_LOGS_CURSOR_ID = "extra_logs_cursor_id";
        /**
         * Written only when the URI is non-empty, so a reader gets null from getStringExtra when
         * the sender had no URI.
         */
        public static final String EXTRA_LOGS_LOG_URI = "extra_logs_log_uri";
        /**
         * JSON String of getMstoreLogsPnsIndIntent.
         */
        public static final String EXTRA_MSTORE_LOGS_PNS_DATA = "extra_mstore_logs_pns_data";

        //Logs UCC file path extra and VM greeting Duration extra intents
        public static final String EXTRA_LOGS_GREETING_FILE_PATH = "extra_logs_greeting_file_path";
        /**
         * Greeting type String, stored next to the int duration.
         */
        public static final String EXTRA_LOGS_GREETING_TYPE = "extra_logs_greeting_type";
        /**
         * int duration in getLogsUploadVMGreetingReqBundle, read with getInt.
         */
        public static final String EXTRA_LOGS_GREETING_DURATION = "extra_logs_greeting_duration";
        public static final String EXTRA_LOGS_LINEINFO = "extra_logs_lineinfo";


        private Logs() {}

        /**
         * Sync result Intent under the package-private action, with the boolean under
         * EXTRA_WAS_REQUEST_SUCCESSFUL.
         */
        public static Intent getLogsFolderSyncCnfIntent(boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_FOLDER_SYNC_CNF);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        /**
         * Arguments come as (folder, uri, id) here but as (folder, id, uri) in
         * getLogsDeleteLogCnfIntent. All three are Strings, so a swapped call still compiles and
         * has to be caught at the call site.
         */
        public static Intent getLogsDeleteLogReqIntent(String folderName, String logUri, String logId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_DELETE_REQ);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            // TextUtils.isEmpty is true for both null and "", so either value leaves the key out.
            // For example, logUri "" gives an Intent with only the folder and id.
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            return intent;
        }

        /**
         * Echoes the delete target and adds the boolean result.
         */
        public static Intent getLogsDeleteLogCnfIntent(String folderName, String logId, String logUri, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_LOG_DELETE_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            intent.putExtra(EXTRA_LOGS_LOG_ID, logId);
            // Same empty-URI rule as the Req, so the Req and Cnf agree on whether the URI key
            // exists.
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        /**
         * The List is cast to ArrayList. A null list or any java.util.ArrayList works, but a list
         * from Arrays.asList or List.of throws ClassCastException at this cast.
         */
        public static Intent getLogsBulkDeleteLogCnfIntent(String folderName, List<String> logId, String logUri, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_BULK_LOG_DELETE_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, folderName);
            // Stored under EXTRA_LOGS_LOG_ID, the same key that holds a single String in the
            // non-bulk messages.
            intent.putStringArrayListExtra(EXTRA_LOGS_LOG_ID, (ArrayList<String>) logId);
            if (!TextUtils.isEmpty(logUri)) {
                intent.putExtra(EXTRA_LOGS_LOG_URI, logUri);
            }
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        /**
         * Greeting upload Req bundle: path and type as Strings, duration as an int, the paf header
         * under the outer EXTRA_LINEINFO_PAF_HEADER key, and isUid as a boolean.
         */
        public static Bundle getLogsUploadVMGreetingReqBundle(String filePath, String greetingType, int greetingDuration,
                                   String pafHeader, boolean isUid) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_LOGS_GREETING_FILE_PATH, filePath);
            extras.putString(EXTRA_LOGS_GREETING_TYPE, greetingType);
            extras.putInt(EXTRA_LOGS_GREETING_DURATION, greetingDuration);
            extras.putString(EXTRA_LINEINFO_PAF_HEADER, pafHeader);
            extras.putBoolean(EXTRA_LOGS_IS_UID, isUid);
            return extras;
        }

        /**
         * Greeting upload result. The folder is fixed to FOLDER_GREETING, the logId argument is
         * stored under EXTRA_LOGS_GREETING_FILE_PATH, and the boolean goes under the success key.
         */
        public static Intent getLogsUploadVMGreetingCnfIntent(String logId, boolean isSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_UPLOAD_VM_GREETING_CNF);
            intent.putExtra(EXTRA_LOGS_FOLDER, FOLDER_GREETING);
            intent.putExtra(EXTRA_LOGS_GREETING_FILE_PATH, logId);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            return intent;
        }

        /**
         * Upload Ind with the fixed greeting folder, the boolean result, and failedLogId under the
         * outer EXTRA_REMOTE_URI key.
         */
        public static Intent getLogsVMGreetingUploadedIndIntent(boolean isSuccess, String failedLogId) {
            Intent intent = new Intent();
            intent.setAction(UCC_LOGS_VM_GREETING_UPLOADED_IND);
            intent.putExtra(EXTRA_LOGS_FOLDER, FOLDER_GREETING);
            intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, isSuccess);
            intent.putExtra(EXTRA_REMOTE_URI, failedLogId);
            return intent;
        }

        /**
         * Wraps the JSON String under EXTRA_MSTORE_LOGS_PNS_DATA.
         */
        public static Intent getMstoreLogsPnsIndIntent(String jsonStr) {
            Intent intent = new Intent();
            intent.setAction(UCC_MSTORE_LOGS_PNS_IND);
            intent.putExtra(EXTRA_MSTORE_LOGS_PNS_DATA, jsonStr);
            return intent;
        }
    }
    /**
     * The action literal has no constant, so receivers must match this exact string.
     */
    public static Intent getIncomingCallListner() {
        Intent intent = new Intent();
        intent.setAction("UCCAppServiceIntents.INCOMING_CALL_LISTNER");
        return intent;
    }
    /**
     * Action-only Intent with no extras. Its action literal also has no constant.
     */
    public static Intent getUpgradeAppVersionIntent() {
        Intent intent = new Intent();
        intent.setAction("UCCAppServiceIntents.UPGRADE_APP_VERSION");
        return intent;
    }
    /**
     * Passes the action to the constructor and stores the JSON under the bare key "data" rather
     * than an extra_ key.
     */
    public static Intent getWsJsonObjectIntent(String responseJson) {
        Intent wsJsonIntent = new Intent("WSS_CONTENT_RECEIVED");
        wsJsonIntent.putExtra("data", responseJson);
        return wsJsonIntent;
    }


	
	/**
	 *  Action Strings, Extra Strings related to Meeting
	 */
	public static class Meeting {
		/**
		 * HTTP reply actions for schedule-meeting requests use the ScheduleMeetingActions. prefix,
		 * while the in-meeting scheduled actions further down use ScheduledMeetingActions. The two
		 * families are distinct strings and never match each other's filters.
		 */
		public static final String ACTION_HTTP_NOTIFY_HOST_RESP = "ScheduleMeetingActions.ActionNotifyHostHttpResp"; 
		/**
		 * Keys for the transaction id and the int response code in the HTTP reply Intents. Their
		 * strings start with extra_create_meeting even for update, query and invite replies.
		 */
		public static final String EXTRA_MEETING_TRANSACTION_ID = "extra_create_meeting_transaction_id"; 
		public static final String EXTRA_MEETING_TRANSACTION_RESPONSE_CODE = "extra_create_meeting_transaction_response_code"; 
		
		/**
		 * Each HTTP reply action here is set by one factory near the end of Meeting, which writes
		 * the body, code and success flag.
		 */
		public static final String ACTION_HTTP_SCHEDULED_MEETING_CREATION_RESP = "ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_UPDATE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_MESSAGE_IN_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_EMAIL_IN_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_USER_AVAILABILITY_RESP = "ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_CALENDER_SEARCH_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp";
		/**
		 * Package-private, so only code in com.norlerel.ucc.util can refer to it, unlike the public
		 * actions around it.
		 */
		static final String ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_BYID_RESP = "ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceByIdReqHttpResp";
		/**
		 * The delete reply carries no transaction id, unlike the other HTTP replies.
		 */
		public static final String ACTION_HTTP_SCHEDULED_MEETING_DELETION_RESP = "ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp";
		public static final String ACTION_HTTP_SCHEDULED_MEETING_LIST_CONFERENCES_RESP = "ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp";
		
		
		/**
		 * Scheduled-meeting actions mostly come in Req, Cnf and Ind groups. The factories below
		 * write the same strings as literals, so any change here must be repeated there.
		 */
		public static final String ACTION_SCHEDULED_MEETING_CALLME_REQ = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq";
		public static final String ACTION_SCHEDULED_MEETING_CALLME_CNF = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf";
		public static final String ACTION_SCHEDULED_MEETING_CALLME_IND = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd";
		/**
		 * Lock group: the Req carries a boolean lock flag and the Ind a boolean status.
		 */
		public static final String ACTION_SCHEDULED_MEETING_LOCK_REQ = "ScheduledMeetingActions.ActionScheduledMeetingLockReq";
		public static final String ACTION_SCHEDULED_MEETING_LOCK_CNF = "ScheduledMeetingActions.ActionScheduledMeetingLockCnf";
		public static final String ACTION_SCHEDULED_MEETING_LOCK_IND = "ScheduledMeetingActions.ActionScheduledMeetingLockInd";
		/**
		 * Admit group: the Req stores the decision as the String "yes" or "no" under
		 * extra_meeting_allow, while the Ind stores a boolean under the same key.
		 */
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd";
		/**
		 * The per-participant mute and unmute groups name the participant under
		 * extra_meeting_participant_id.
		 */
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd";
		
		/**
		 * The mute-all and unmute-all Reqs carry only the meeting id.
		 */
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_REQ = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_CNF = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_IND = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_REQ = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_CNF = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_IND = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd";
		
		/**
		 * Remove group. The Ind echoes the removed participant id.
		 */
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd";
		/**
		 * Join group. The Ind reports status, attendee id, role, broadcast status and lobby
		 * status.
		 */
		public static final String ACTION_SCHEDULED_MEETING_JOIN_REQ = "ScheduledMeetingActions.ActionScheduledMeetingJoinReq";
		public static final String ACTION_SCHEDULED_MEETING_JOIN_CNF = "ScheduledMeetingActions.ActionScheduledMeetingJoinCnf";
		public static final String ACTION_SCHEDULED_MEETING_JOIN_IND = "ScheduledMeetingActions.ActionScheduledMeetingJoinInd";
		/**
		 * Add-party has only a Req and a Cnf.
		 */
		public static final String ACTION_SCHEDULED_MEETING_ADD_PARTY_REQ = "ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq";
		public static final String ACTION_SCHEDULED_MEETING_ADD_PARTY_CNF = "ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf";
		
		/**
		 * Host and lobby events. The host Inds carry the host URI under extra_meeting_host_uri.
		 */
		public static final String ACTION_SCHEDULED_MEETING_HOST_JOIN_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd";
		public static final String ACTION_SCHEDULED_MEETING_WAITING_IN_LOBBY_IND = "ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd";
		/**
		 * Change-host Req and Cnf and the host-changed Ind. The factories below write these exact
		 * strings.
		 */
		public static final String ACTION_SCHEDULED_MEETING_CHANGE_HOST_REQ = "ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq";
		public static final String ACTION_SCHEDULED_MEETING_CHANGE_HOST_CNF = "ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf";
		public static final String ACTION_SCHEDULED_MEETING_HOST_CHANGED_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostChanged";
		/**
		 * Exit group. The Req carries an exit option String.
		 */
		public static final String ACTION_SCHEDULED_MEETING_EXIT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingExitReq";
		public static final String ACTION_SCHEDULED_MEETING_EXIT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingExitCnf";
		public static final String ACTION_SCHEDULED_MEETING_EXIT_IND = "ScheduledMeetingActions.ActionScheduledMeetingExitInd";
		/**
		 * The host info Ind shares the host URI key with the host joined and host changed Inds.
		 */
		public static final String ACTION_SCHEDULED_MEETING_HOST_INFO_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd";
		
		/**
		 * Extra Strings
		 */
		public static final String EXTRA_IS_SCHEDULE_MEETING = "extra_schedule_meeting_status";
		/**
		 * Boolean of getMeetingStateIntent.
		 */
		public static final String EXTRA_IS_MEETING_ONGOING  = "extra_is_meeting_ongoing";
		public static final String EXTRA_MEETING_TYPE  = "extra_meeting_type";
		public static final String EXTRA_MEETING_MEDIA_TYPE  = "extra_meeting_media_type";
		/**
		 * String broadcast status in the scheduled join Ind.
		 */
		public static final String EXTRA_MEETING_BROADCAST_STATUS  = "extra_meeting_broadcast_status";
		/**
		 * Host URI in the host joined, host changed and host info Inds.
		 */
		public static final String EXTRA_MEETING_HOST_URI  = "extra_meeting_host_uri";
		/**
		 * Attendee id String in the scheduled join Ind.
		 */
		public static final String EXTRA_MEETING_ATTENDEE_ID  = "extra_meeting_attendee_id";
		public static final String EXTRA_MEETING_URI = "extra_meeting_uri";
		public static final String EXTRA_SCHEDULE_CONF_JOIN_INFO  = "extra_schedule_conf_join_info";
		public static final String EXTRA_SCHEDULE_CONF_IS_HOST  = "extra_schedule_conf_is_host";
		/**
		 * The key string is "fromExternalLink", with no extra_ prefix.
		 */
		public static final String EXTRA_SCHEDULE_CONF_JOIN_FROM_EXTERNAL_LINK = "fromExternalLink";
		public static final String EXTRA_MEETING_LAYOUT  = "extra_meeting_layout";
		/**
		 * Holds ConferenceType.name() from the self mute and unmute bundles. A reader can rebuild
		 * the enum value with ConferenceType.valueOf.
		 */
		public static final String EXTRA_MEETING_CONFERENCE_TYPE  = "extra_meeting_conference_type";
		/**
		 * Lecture mode String in the lecture mode Req and Resp.
		 */
		public static final String EXTRA_MEETING_LECTURE_MODE  = "extra_meeting_lecture_mode";
		public static final String EXTRA_MEETING_IS_GUEST_MODE = "extra_is_guest_mode";
		/**
		 * Client id String in the guest mode status Ind.
		 */
		public static final String EXTRA_MEETING_GUEST_CLIENT_ID= "extra_guest_client_id";
		/**
		 * The guest mode Req writes its only argument under this key.
		 */
		public static final String EXTRA_MEETING_GUEST_MODE_CIF_URL = "extra_guest_mode_cif_url";
		/**
		 * Booleans in the video layout status Ind that say whether a next or previous screen
		 * exists.
		 */
		public static final String EXTRA_MEETING_NEXT_SCREEN = "extra_meeting_next_screen";
		public static final String EXTRA_MEETING_PREV_SCREEN = "extra_meeting_prev_screen";	
		/**
		 * Layout String of the change-layout Req.
		 */
		public static final String EXTRA_MEETING_CHNAGE_VIDEO_LAYOUT = "extra_meeting_change_video_layout";
		/**
		 * Equals the literal "extra_meeting_id" that most Meeting factories write. RecordAndPlay
		 * uses its own meeting id key instead.
		 */
		public static final String EXTRA_MEETING_ID = "extra_meeting_id";
		/**
		 * Holds a String in most messages but an ArrayList of Strings in the video layout status
		 * Ind, so readers choose the getter by action.
		 */
		public static final String EXTRA_MEETING_PARTICIPANT_ID = "extra_meeting_participant_id";
		/**
		 * The value type varies by factory. It is a String in status Inds such as start, add
		 * video, on-hold and participant status, and a boolean in others such as audio mute, hold,
		 * lock and mute-all, and in the lecture, wave and guest Cnfs.
		 */
		public static final String EXTRA_MEETING_STATUS = "extra_meeting_status";
		public static final String EXTRA_MEETING_PARTICIPANT_URI = "extra_meeting_participant_uri";
		/**
		 * A single String name in the participant status and lobby Inds, but an ArrayList of names
		 * in the participant list Ind.
		 */
		public static final String EXTRA_MEETING_PARTICIPANT_NAME = "extra_meeting_participant_name";
		/**
		 * Boolean lock flag of the scheduled lock Req.
		 */
		public static final String EXTRA_MEETING_LOCK = "extra_meeting_lock";
		/**
		 * String lobby status in the scheduled join Ind.
		 */
		public static final String EXTRA_MEETING_LOBBY_STATUS = "extra_meeting_lobby_status";
		/**
		 * Exit option String in the scheduled exit Req.
		 */
		public static final String EXTRA_MEETING_EXIT_OPTION = "extra_meeting_exit_option";
		public static final String EXTRA_MEETING_REMOTE_URI = "extra_meeting_remote_uri";
		/**
		 * Key for the HTTP reply body, shared by every schedule-meeting reply Intent.
		 */
		public static final String EXTRA_MEETING_HTTP_RESP = "extra_create_meeting_http_resp";
		public static final String EXTRA_MEETING_BLOB = "extra_meeting_blob";
		/**
		 * Boolean in the hold AV Req Intent and its bundle.
		 */
		public static final String EXTRA_MEETING_DEVICE_REL = "extra_meeting_device_rel";
		/**
		 * Role String in the scheduled join Ind.
		 */
		public static final String EXTRA_MEETING_ROLE = "extra_meeting_role";
		/**
		 * SFB URL String in the add SFB Req and its status Ind.
		 */
		public static final String EXTRA_MEETING_SFB_URL = "extra_meeting_sfb_url";
		/**
		 * Boolean in the screen share control status Ind.
		 */
		public static final String EXTRA_SS_CONTROL_STATUS = "extra_ss_control_status";
		/**
		 * ArrayList of ConferenceParticipant parcelables in the three participant update Intents.
		 */
		public static final String EXTRA_MEETING_REMOTE_URI_LIST = "extra_meeting_remote_uri_list";
		/**
		 * The key string is "extra_meeting_nav_menu". The layout transition Req writes its navMenu
		 * argument under it.
		 */
		public static final String EXTRA_MEETING_LAYOUT_TRANS_OPTION = "extra_meeting_nav_menu";
		public static final String EXTRA_MEETING_PAF = "extra_meeting_paf";
		public static final String EXTRA_MEETING_EMAIL = "extra_meeting_email";
		public static final String EXTRA_MEETING_NUMBER = "extra_meeting_number";
		/**
		 * Wave mode name in the wave mode Req and Resp.
		 */
		public static final String EXTRA_MEETING_WAVE_MODE = "extra_meeting_wave_mode";
		/**
		 * Message body of the send IM Req.
		 */
		public static final String EXTRA_MEETING_IM_BODY = "extra_meeting_IM_body";
		/**
		 * ArrayList of participant ids in the add participants bundle and Cnf.
		 */
		public static final String EXTRA_MEETING_PARTICIPANTS = "extra_meeting_participants";

        /**
         * Different from UCC_MEETING_TERMINATED_IND further down. This action ends in terminateInd
         * and is set by getMeetingTerminateIndIntent, while the other ends in MeetingEndInd and is
         * set by getMeetingTerminatedIndIntent.
         */
        public static final String UCC_MEETING_TERMINATE_IND = "com.valsaro.uccapp.android.ActionMeetingterminateInd";
        /**
         * In-meeting Req and Cnf pairs follow. Most of their factories copy these values as
         * literals rather than naming the constants.
         */
        public static final String UCC_MEETING_IN_FLIP_CAM_REQ = "com.valsaro.uccapp.android.ActionMeetingInFlipCamReq";
        public static final String UCC_MEETING_IN_FLIP_CAM_CNF = "com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf";

        public static final String UCC_MEETING_SELF_MUTE_REQ = "com.valsaro.uccapp.android.ActionMeetingSelfMuteReq";
        public static final String UCC_MEETING_SELF_MUTE_CNF = "com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf";

        public static final String UCC_MEETING_SELF_UNMUTE_REQ = "com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq";
        public static final String UCC_MEETING_SELF_UNMUTE_CNF = "com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf";

        public static final String UCC_MEETING_SEND_IM_REQ = "com.valsaro.uccapp.android.ActionMeetingSendIMReq";
        public static final String UCC_MEETING_SEND_IM_CNF = "com.valsaro.uccapp.android.ActionMeetingSendIMCnf";

        public static final String UCC_MEETING_UNHOLD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq";
        public static final String UCC_MEETING_UNHOLD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf";

        public static final String UCC_MEETING_HOLD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingHoldAVReq";
        public static final String UCC_MEETING_HOLD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingHoldAVCnf";

        public static final String UCC_MEETING_PAUSE_V_REQ = "com.valsaro.uccapp.android.ActionMeetingPauseVReq";
        public static final String UCC_MEETING_PAUSE_V_CNF = "com.valsaro.uccapp.android.ActionMeetingPauseVCnf";

        public static final String UCC_MEETING_RESUME_V_REQ = "com.valsaro.uccapp.android.ActionMeetingResumeVReq";
        public static final String UCC_MEETING_RESUME_V_CNF = "com.valsaro.uccapp.android.ActionMeetingResumeVCnf";

        public static final String UCC_MEETING_DROP_V_REQ = "com.valsaro.uccapp.android.ActionMeetingDropVReq";
        public static final String UCC_MEETING_DROP_V_CNF = "com.valsaro.uccapp.android.ActionMeetingDropVCnf";

        public static final String UCC_MEETING_ADD_V_REQ = "com.valsaro.uccapp.android.ActionMeetingAddVReq";
        public static final String UCC_MEETING_ADD_V_CNF = "com.valsaro.uccapp.android.ActionMeetingAddVCnf";

        public static final String UCC_MEETING_CHANG_V_LAY_REQ = "com.valsaro.uccapp.android.ActionMeetingChangVLayReq";
        public static final String UCC_MEETING_CHANG_V_LAY_CNF = "com.valsaro.uccapp.android.ActionMeetingChangVLayCnf";

        /**
         * Show video view has only a Req.
         */
        public static final String UCC_MEETING_SHOW_V_VIEW_REQ = "com.valsaro.uccapp.android.ActionMeetingShowVViewReq";

        public static final String UCC_MEETING_DROP_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingDropAVReq";
        public static final String UCC_MEETING_DROP_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingDropAVCnf";

        /**
         * Set by getMeetingAddAVIntent and getMeetingAddAVCnfIntent.
         */
        public static final String UCC_MEETING_ADD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingAVReq";
        public static final String UCC_MEETING_ADD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingAVCnf";

        public static final String UCC_MEETING_V_LAY_TRANS_REQ = "com.valsaro.uccapp.android.ActionMeetingVLayTransReq";
        public static final String UCC_MEETING_V_LAY_TRANS_CNF = "com.valsaro.uccapp.android.ActionMeetingVLayTransCnf";

        public static final String UCC_MEETING_ADD_PARTY_REQ = "com.valsaro.uccapp.android.ActionMeetingAddPartyReq";
        public static final String UCC_MEETING_ADD_PARTY_CNF = "com.valsaro.uccapp.android.ActionMeetingAddPartyCnf";

        public static final String UCC_MEETING_ADD_PARTY_DID_REQ = "com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq";
        public static final String UCC_MEETING_ADD_PARTY_DID_CNF = "com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf";

        /**
         * Lecture mode and wave mode each have a Req, a Cnf with a boolean under
         * extra_meeting_status, and a Resp carrying the mode name.
         */
        public static final String UCC_MEETING_SET_LECTURE_MODE_REQ = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq";
        public static final String UCC_MEETING_SET_LECTURE_MODE_CNF = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf";
        public static final String UCC_MEETING_SET_LECTURE_MODE_RESP = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp";

        public static final String UCC_MEETING_SET_WAVE_MODE_REQ = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq";
        public static final String UCC_MEETING_SET_WAVE_MODE_CNF = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf";
        public static final String UCC_MEETING_SET_WAVE_MODE_RESP = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp";

        /**
         * The reject and accept pairs carry the meeting id. The accept Req also carries the paf
         * header.
         */
        public static final String UCC_MEETING_REJECT_REQ = "com.valsaro.uccapp.android.ActionMeetingRejectReq";
        public static final String UCC_MEETING_REJECT_CNF = "com.valsaro.uccapp.android.ActionMeetingRejectCnf";

        public static final String UCC_MEETING_ACCEPT_REQ = "com.valsaro.uccapp.android.ActionMeetingAcceptReq";
        public static final String UCC_MEETING_ACCEPT_CNF = "com.valsaro.uccapp.android.ActionMeetingAcceptCnf";

        /**
         * The setup end Req and Cnf strings end in MeetingEndReq and MeetingEndCnf and differ from
         * UCC_MEETING_TERMINATED_IND only in their suffix, so filters must use the full string.
         */
        public static final String UCC_MEETING_SETUP_END_REQ = "com.valsaro.uccapp.android.ActionMeetingEndReq";
        public static final String UCC_MEETING_SETUP_END_CNF = "com.valsaro.uccapp.android.ActionMeetingEndCnf";

        public static final String UCC_MEETING_SETUP_START_REQ = "com.valsaro.uccapp.android.ActionMeetingStartReq";
        public static final String UCC_MEETING_SETUP_START_CNF = "com.valsaro.uccapp.android.ActionMeetingStartCnf";

        /**
         * Callback Ind actions. Each is set by a factory further down that repeats the string as a
         * literal.
         */
        public static final String UCC_MEETING_RECIEVE_NEW_IM_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd";

        public static final String UCC_MEETING_RECEIEVE_NEW_MEETING_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd";

        /**
         * Set by getMeetingStartStatusIndIntent with a String status.
         */
        public static final String UCC_MEETING_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd";

        /**
         * Set by getMeetingParticipantListIndIntent with two string lists.
         */
        public static final String UCC_MEETING_PARTICIPANTLIST_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd";

        /**
         * The local and remote view Inds carry no extras.
         */
        public static final String UCC_MEETING_VIDEO_LOCAL_VIEW_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd";

        public static final String UCC_MEETING_VIDEO_REMOTE_VIEW_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd";

        public static final String UCC_MEETING_ON_ACCEPT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd";

        /**
         * UNHOLD_IND and HOLD_IND carry a boolean status, while ON_HOLD_STATUS_IND and
         * ON_UNHOLD_STATUS_IND further down carry a String. These are four distinct actions.
         */
        public static final String UCC_MEETING_UNHOLD_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd";

        public static final String UCC_MEETING_HOLD_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd";

        public static final String UCC_MEETING_DROP_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd";

        public static final String UCC_MEETING_ADD_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd";

        public static final String UCC_MEETING_ADD_AUDIO_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd";

        /**
         * The audio mute and unmute Inds carry a boolean status.
         */
        public static final String UCC_MEETING_AUDIO_MUTE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd";

        public static final String UCC_MEETING_AUDIO_UNMUTE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd";

        /**
         * Set by getAdhocMeetingEndedIndIntent.
         */
        public static final String UCC_MEETING_EXIT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd";

        /**
         * Set as a literal by getMeetingAddSFBStatusIndIntent. Its string starts with Received
         * rather than CallbackReceived.
         */
        public static final String UCC_MEETING_ADD_SFB_STATUS_IND =
            "com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd";

        public static final String UCC_MEETING_ON_HOLD_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd";

        public static final String UCC_MEETING_ON_UNHOLD_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd";

        /**
         * Set by getMeetingAddPartyStatusIndIntent.
         */
        public static final String UCC_MEETING_ON_ADD_PARTY_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd";

        /**
         * The screen share available Ind carries the initiator under extra_meeting_remote_uri.
         */
        public static final String UCC_MEETING_ON_SCREEN_SHARE_AVAILIABLE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd";

        public static final String UCC_MEETING_ON_CHANGE_LAYOUT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd";

        public static final String UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd";

        public static final String UCC_MEETING_ON_LAYOUT_TRANSITION_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd";

        /**
         * The video layout status Ind carries the layout, the participant ids and the next and
         * previous screen flags.
         */
        public static final String UCC_MEETING_ON_VIDEO_LAYOUT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd";

        public static final String UCC_MEETING_ON_SCREEN_SHARE_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd";

        public static final String UCC_MEETING_TERMINATED_IND =
            "com.valsaro.uccapp.android.ActionMeetingEndInd";

        /**
         * Screen share layout and control status Inds. The control Ind adds a boolean under
         * extra_ss_control_status.
         */
        public static final String UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd";

        public static final String UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd";

        /**
         * Package-private, unlike most actions here, so only code in com.norlerel.ucc.util can
         * refer to this action by name.
         */
        static final String UCC_MEETING_SCREENSHARE_SHARING_START_EDIT_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareReceivedSharingStartEditCnf";
        /**
         * Listener Reqs. getMeetingSetVideoListenerIntent sets the video one.
         */
        public static final String UCC_MEETING_SHARING_LISTEN_REQ =
            "com.valsaro.uccapp.android.ActionMeetingSharingListenReq";
        public static final String UCC_MEETING_SET_V_LISTEN_REQ =
            "com.valsaro.uccapp.android.ActionMeetingSetVListenReq";
        /**
         * Set by getMeetingStateIntent with a boolean ongoing flag.
         */
        public static final String UCC_MEETING_STATE =
            "com.valsaro.uccapp.android.ActionMeetingState";

        /**
         * Package-private Cnf actions. Outside code gets them only through
         * getMeetingScreenShareAcceptReqCnfIntent and getMeetingScreenShareEndReqCnfIntent.
         */
        static final String UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReqCnf";

        static final String UCC_MEETING_SCREEN_SHARE_END_REQ_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareEndReqCnf";

        /**
         * The screen share accept and end Reqs carry only the meeting id.
         */
        public static final String UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq";

        public static final String UCC_MEETING_SCREEN_SHARE_END_REQ =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq";

        /**
         * Incoming meeting Inds. The scheduled one also carries a password under extra_password.
         */
        public static final String INCOMING_MEETING_IND = "com.valsaro.uccapp.android.IncomingMeetingInd";
        public static final String INCOMING_SCHEDULE_MEETING_IND = "com.valsaro.uccapp.android.IncomingScheduleMeetingInd";
        /**
         * Guest mode Req, Cnf and status Ind.
         */
        public static final String UCC_GUEST_MODE_REQ = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq";
        public static final String UCC_GUEST_MODE_CNF = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf";
        public static final String UCC_GUEST_MODE_STATUS_IND = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd";

        /**
         * One-way video meeting Req, status and Cnf, each passing a String under
         * extra_was_video_status.
         */
        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq";
        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_STATUS = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus";
        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ_CNF = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf";

        /**
         * Add SFB Req and Cnf.
         */
        public static final String UCC_MEETING_ADD_SFB_REQ = "com.valsaro.uccapp.android.ActionMeetingAddSFBReq";
        public static final String UCC_MEETING_ADD_SFB_CNF = "com.valsaro.uccapp.android.ActionMeetingAddSFBCnf";

        /**
         * Set by getMeetingAddParticipantsCnf.
         */
        public static final String UCC_MEETING_ADD_PARTICIPANTS_CNF = "com.valsaro.uccapp.android.ActionMeetingAddparticipantsCnf";

        private Meeting() {}

        /**
         * Writes the meeting id, display name and paf header as literals equal to
         * EXTRA_MEETING_ID, EXTRA_DISPLAY_NAME and EXTRA_LINEINFO_PAF_HEADER. The Bundle twin
         * below uses the same keys, so one reader handles either form.
         */
        public static Intent getMeetingStartIntent(String meetingId, String displayName, String lineInfoPafHeader) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_START_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_display_name", displayName);
                i.putExtra("extra_lineinfo_paf_header", lineInfoPafHeader);
                return i;
        }

        /**
         * Bundle twin of getMeetingStartIntent: the same three keys, with no action.
         */
        public static Bundle getMeetingStartBundle(String meetingId, String displayName, String lineInfoPafHeader) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_display_name", displayName);
                b.putString("extra_lineinfo_paf_header", lineInfoPafHeader);
                return b;
        }

        /**
         * Confirms a start request with the meeting id and a boolean result.
         */
        public static Intent getMeetingStartCnfIntent(String meetingId, boolean result) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_START_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful", result);
                return i;
        }

        /**
         * The end Req needs only the meeting id. getMeetingEndBundle gives the same key as a
         * Bundle.
         */
        public static Intent getMeetingEndIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_END_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        /**
         * Bundle twin of getMeetingEndIntent.
         */
        public static Bundle getMeetingEndBundle(String meetingId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                return b;
        }

        /**
         * Uses UCC_MEETING_TERMINATED_IND, whose string ends in MeetingEndInd.
         */
        public static Intent getMeetingTerminatedIndIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_TERMINATED_IND);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        /**
         * Uses UCC_MEETING_TERMINATE_IND, an action distinct from the one in
         * getMeetingTerminatedIndIntent.
         */
        public static Intent getMeetingTerminateIndIntent(String meetingId) {
            Intent i = new Intent();
            i.setAction(UCC_MEETING_TERMINATE_IND);
            i.putExtra("extra_meeting_id", meetingId);
            return i;
        }

        /**
         * End Cnf with the boolean result.
         */
        public static Intent getMeetingEndCnfIntent(String meetingId, boolean result) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_END_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful", result);
                return i;
        }

        /**
         * Accept Req with the meeting id and the paf header.
         */
        public static Intent getMeetingAcceptIntent(String meetingId, String lineInfoPafHeader) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ACCEPT_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_lineinfo_paf_header",
                    lineInfoPafHeader);
                return i;
        }

        /**
         * Bundle twin of getMeetingAcceptIntent.
         */
        public static Bundle getMeetingAcceptBundle(String meetingId, String lineInfoPafHeader) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_lineinfo_paf_header",
                    lineInfoPafHeader);
                return b;
        }

        /**
         * Accept Cnf with the boolean result.
         */
        public static Intent getMeetingAcceptCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ACCEPT_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The reject Req and its Bundle twin carry only the meeting id.
         */
        public static Intent getMeetingRejectIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_REJECT_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        public static Bundle getMeetingRejectBundle(String meetingId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                return b;
        }

        /**
         * Reject Cnf with the boolean result.
         */
        public static Intent getMeetingRejectCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_REJECT_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * Add-party Req. The participant goes under extra_meeting_participant_id.
         */
        public static Intent getMeetingAddPartyIntent(String meetingId, String participantId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                return i;
        }

        /**
         * Bundle twin of getMeetingAddPartyIntent.
         */
        public static Bundle getMeetingAddPartyBundle(String meetingId, String participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_meeting_participant_id",
                    participantId);
                return b;
        }

        /**
         * Add-party Cnf, which echoes the participant id along with the result.
         */
        public static Intent getMeetingAddPartyCnfIntent(String meetingId, String participantId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * Writes exactly the same keys as getMeetingAddPartyBundle, so the two bundles cannot be
         * told apart by content.
         */
        public static Bundle getMeetingAddPartyDIDBundle(String meetingId, String participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_meeting_participant_id",
                    participantId);
                return b;
        }

        /**
         * The list is cast to ArrayList. A null list or a java.util.ArrayList works, but other
         * List types throw ClassCastException here.
         */
        public static Bundle getMeetingAddParticipantsBundle(String meetingId, List<String> participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putStringArrayList("extra_meeting_participants",
                    (ArrayList<String>) participantId);

                return b;
        }

        /**
         * DID add-party Cnf, laid out like getMeetingAddPartyCnfIntent but with its own action.
         */
        public static Intent getMeetingAddPartyDIDCnfIntent(String meetingId, String participantId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_DID_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The same ArrayList cast applies.
         */
        public static Intent getMeetingAddParticipantsCnf(String meetingId, List<String> participantIds,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTICIPANTS_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                // Because the declared type is ArrayList, this call resolves to putExtra(String,
                // Serializable). getMeetingAddParticipantsBundle writes the same key with
                // putStringArrayList instead.
                i.putExtra("extra_meeting_participants", (ArrayList<String>) participantIds);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The device type is required: calling ordinal() on a null type throws
         * NullPointerException.
         */
        public static Intent getMeetingAddAVIntent(String meetingId, boolean isVideoCall,
            WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_AV_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_is_video_call", isVideoCall);
                // The audio device type travels as its ordinal
                i.putExtra("extra_audio_device_type",
                        audioDeviceType.ordinal());
                return i;
        }

        /**
         * Add AV Cnf with the boolean result.
         */
        public static Intent getMeetingAddAVCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_AV_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The drop AV Req carries only the meeting id.
         */
        public static Intent getMeetingDropAVIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_DROP_AV_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        /**
         * Drop AV Cnf with the boolean result.
         */
        public static Intent getMeetingDropAVCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_DROP_AV_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The add video Req carries only the meeting id.
         */
        public static Intent getMeetingAddVideoIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_V_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }


        /**
         * The action literal equals UCC_MEETING_ADD_V_CNF. If that constant changes, this literal
         * must change with it.
         */
        public static Intent getMeetingAddVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent addVCnfIntent = new Intent();
            addVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddVCnf");
            addVCnfIntent.putExtra("extra_meeting_id", meetingId);
            addVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return addVCnfIntent;
        }

        /**
         * The literal equals UCC_MEETING_DROP_V_REQ.
         */
        public static Intent getMeetingDropVideoIntent(String meetingId) {
            Intent dropVReqIntent = new Intent();
            dropVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingDropVReq");
            dropVReqIntent.putExtra("extra_meeting_id", meetingId);
            return dropVReqIntent;
        }

        /**
         * The literal equals UCC_MEETING_DROP_V_CNF.
         */
        public static Intent getMeetingDropVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent dropVCnfIntent = new Intent();
            dropVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingDropVCnf");
            dropVCnfIntent.putExtra("extra_meeting_id", meetingId);
            dropVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return dropVCnfIntent;
        }

        /**
         * Hold AV Req with the deviceRel flag under extra_meeting_device_rel. The literal equals
         * UCC_MEETING_HOLD_AV_REQ.
         */
        public static Intent getMeetingHoldAVIntent(String meetingId, boolean deviceRel) {
            Intent holdAVReqIntent = new Intent();
            holdAVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingHoldAVReq");
            holdAVReqIntent.putExtra("extra_meeting_id", meetingId);
            holdAVReqIntent.putExtra("extra_meeting_device_rel", deviceRel);
            return holdAVReqIntent;
        }
        
        /**
         * Bundle twin of getMeetingHoldAVIntent with the same two keys.
         */
        public static Bundle getMeetingHoldAVBundle(String meetingId, boolean deviceRel) {
            Bundle meetingHoldAVBundle = new Bundle();
            meetingHoldAVBundle.putString("extra_meeting_id", meetingId);
            meetingHoldAVBundle.putBoolean("extra_meeting_device_rel", deviceRel);
            return meetingHoldAVBundle;
        }

        /**
         * Hold AV Cnf with the boolean result.
         */
        public static Intent getMeetingHoldAVCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent holdAVCnfIntent = new Intent();
            holdAVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf");
            holdAVCnfIntent.putExtra("extra_meeting_id", meetingId);
            holdAVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return holdAVCnfIntent;
        }

        /**
         * Unhold AV Req. Unlike hold, it carries no device flag.
         */
        public static Intent getMeetingUnHoldAVIntent(String meetingId) {
            Intent unHoldAVReqIntent = new Intent();
            unHoldAVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq");
            unHoldAVReqIntent.putExtra("extra_meeting_id", meetingId);
            return unHoldAVReqIntent;
        }
        
        /**
         * Bundle twin of getMeetingUnHoldAVIntent.
         */
        public static Bundle getMeetingUnHoldAVBundle(String meetingId) {
            Bundle meetingUnHoldAVBundle = new Bundle();
            meetingUnHoldAVBundle.putString("extra_meeting_id", meetingId);
            return meetingUnHoldAVBundle;
        }

        /**
         * Unhold AV Cnf with the boolean result.
         */
        public static Intent getMeetingUnHoldAVCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingUnHoldCaIntent = new Intent();
            meetingUnHoldCaIntent.setAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf");
            meetingUnHoldCaIntent.putExtra("extra_meeting_id", meetingId);
            meetingUnHoldCaIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingUnHoldCaIntent;            
        }
        
        /**
         * Send IM Req. The body goes under extra_meeting_IM_body, whose capital IM must be matched
         * exactly.
         */
        public static Intent getMeetingSendIMIntent(String meetingId, String IMBody) {            
            Intent sendIMReqIntent = new Intent();
            sendIMReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSendIMReq");
            sendIMReqIntent.putExtra("extra_meeting_id", meetingId);
            sendIMReqIntent.putExtra("extra_meeting_IM_body", IMBody);
            return sendIMReqIntent;
        }

        /**
         * Stores conferenceType.name(), so a null type throws NullPointerException. Readers can
         * rebuild the value with ConferenceAudioFragment.ConferenceType.valueOf.
         */
        public static Bundle getMeetingSelfMuteBundle(String meetingId, ConferenceAudioFragment.ConferenceType conferenceType) {
            Bundle meetingSelfMuteBundle = new Bundle();
            meetingSelfMuteBundle.putString("extra_meeting_id", meetingId);
            meetingSelfMuteBundle.putString("extra_meeting_conference_type", conferenceType.name());
            return meetingSelfMuteBundle;
        }
        
        /**
         * Self-mute Cnf with the boolean result.
         */
        public static Intent getMeetingSelfMuteCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingSelfMuteCnfIntent = new Intent();
            meetingSelfMuteCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf");
            meetingSelfMuteCnfIntent.putExtra("extra_meeting_id", meetingId);
            meetingSelfMuteCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingSelfMuteCnfIntent;
        }

        /**
         * Identical in keys and content to getMeetingSelfMuteBundle.
         */
        public static Bundle getMeetingSelfUnMuteBundle(String meetingId, ConferenceAudioFragment.ConferenceType conferenceType) {
            Bundle meetingSelfUnMuteBundle = new Bundle();
            meetingSelfUnMuteBundle.putString("extra_meeting_id", meetingId);
            meetingSelfUnMuteBundle.putString("extra_meeting_conference_type",conferenceType.name());
            return meetingSelfUnMuteBundle;
        }
        
        /**
         * Self-unmute Cnf with the boolean result.
         */
        public static Intent getMeetingSelfUnMuteCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent meetingSelfUnMuteCnfIntent = new Intent();
            meetingSelfUnMuteCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf");
            meetingSelfUnMuteCnfIntent.putExtra("extra_meeting_id", meetingId);
            meetingSelfUnMuteCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return meetingSelfUnMuteCnfIntent;
        }
        
        /**
         * The pause, resume, add and drop video Reqs all carry only the meeting id.
         */
        public static Intent getMeetingPauseVideoIntent(String meetingId) {
            Intent pauseVReqIntent = new Intent();
            pauseVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingPauseVReq");
            pauseVReqIntent.putExtra("extra_meeting_id", meetingId);
            return pauseVReqIntent;
        }

        /**
         * Pause video Cnf.
         */
        public static Intent getMeetingPauseVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent pauseVCnfIntent = new Intent();
            pauseVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingPauseVCnf");
            pauseVCnfIntent.putExtra("extra_meeting_id", meetingId);
            pauseVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return pauseVCnfIntent;
        }

        /**
         * Resume video Req.
         */
        public static Intent getMeetingResumeVideoIntent(String meetingId) {
            Intent resumeVReqIntent = new Intent();
            resumeVReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingResumeVReq");
            resumeVReqIntent.putExtra("extra_meeting_id", meetingId);
            return resumeVReqIntent;
        }
        
        /**
         * Resume video Cnf.
         */
        public static Intent getMeetingResumeVideoCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent resumeVCnfIntent = new Intent();
            resumeVCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingResumeVCnf");
            resumeVCnfIntent.putExtra("extra_meeting_id", meetingId);
            resumeVCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return resumeVCnfIntent;
        }
        
        /**
         * Layout change Req, with the layout String under extra_meeting_change_video_layout.
         */
        public static Intent getMeetingChangeVLayoutIntent(String meetingId, String videoLayout) {
            Intent changeVLayoutReqIntent = new Intent();
            changeVLayoutReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingChangVLayReq");
            changeVLayoutReqIntent.putExtra("extra_meeting_id", meetingId);
            changeVLayoutReqIntent.putExtra("extra_meeting_change_video_layout", videoLayout);
            return changeVLayoutReqIntent;
        }
        
        /**
         * Layout change Cnf.
         */
        public static Intent getMeetingChangeVLayoutCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent changeVLayoutCnfIntent = new Intent();
            changeVLayoutCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf");
            changeVLayoutCnfIntent.putExtra("extra_meeting_id", meetingId);
            changeVLayoutCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);            
            return changeVLayoutCnfIntent;
        }
        
        /**
         * navMenu goes under "extra_meeting_nav_menu", the value of
         * EXTRA_MEETING_LAYOUT_TRANS_OPTION.
         */
        public static Intent getMeetingVLayoutTransIntent(String meetingId, String navMenu) {
            Intent vLayoutTransReqIntent = new Intent();
            vLayoutTransReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingVLayTransReq");
            vLayoutTransReqIntent.putExtra("extra_meeting_id", meetingId);
            vLayoutTransReqIntent.putExtra("extra_meeting_nav_menu", navMenu);
            return vLayoutTransReqIntent;
        }
        
        /**
         * Layout transition Cnf.
         */
        public static Intent getMeetingVLayoutTransCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent vLayoutTransCnfIntent = new Intent();
            vLayoutTransCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf");
            vLayoutTransCnfIntent.putExtra("extra_meeting_id", meetingId);
            vLayoutTransCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);          
            return vLayoutTransCnfIntent;
        }
        
        /**
         * Camera flip Req, carrying only the meeting id.
         */
        public static Intent getMeetingInFlipCamIntent(String meetingId) {
            Intent inFlipCamReqIntent = new Intent();
            inFlipCamReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq");
            inFlipCamReqIntent.putExtra("extra_meeting_id", meetingId);
            return inFlipCamReqIntent;
        }
        
        /**
         * Camera flip Cnf.
         */
        public static Intent getMeetingInFlipCamCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent inFlipCamCnfIntent = new Intent();
            inFlipCamCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf");
            inFlipCamCnfIntent.putExtra("extra_meeting_id", meetingId);
            inFlipCamCnfIntent.putExtra("extra_was_request_successful", wasRequestSuccessful);
            return inFlipCamCnfIntent;
        }
        
        /**
         * The literal equals UCC_MEETING_SET_V_LISTEN_REQ.
         */
        public static Intent getMeetingSetVideoListenerIntent(String meetingId) {
            Intent setVideoListenerIntent = new Intent();
            setVideoListenerIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetVListenReq");
            setVideoListenerIntent.putExtra("extra_meeting_id", meetingId);
            return setVideoListenerIntent;
        }
        
        /**
         * The status is a String here. The literal action equals UCC_MEETING_STATUS_IND.
         */
        public static Intent getMeetingStartStatusIndIntent(String meetingId, String status) {
            Intent meetingStartStatusIntent = new Intent();
            meetingStartStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd");
            meetingStartStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingStartStatusIntent.putExtra("extra_meeting_status", status);
            return meetingStartStatusIntent;
        }

        /**
         * The status is a boolean here, unlike the String in getMeetingStartStatusIndIntent, even
         * though both use extra_meeting_status.
         */
        public static Intent getMeetingAudioMuteStatusIndIntent(String meetingId, boolean status) {
            Intent meetingAudioMuteStatusIntent = new Intent();
            meetingAudioMuteStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd");
            meetingAudioMuteStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAudioMuteStatusIntent.putExtra("extra_meeting_status", status);
            return meetingAudioMuteStatusIntent;
        }

        /**
         * Boolean hold status under UCC_MEETING_HOLD_IND. getMeetingOnHoldStatusIndIntent sends a
         * String under a different action.
         */
        public static Intent getMeetingHoldStatusIndIntent(String meetingId, boolean status) {
            Intent meetingHoldStatusIntent = new Intent();
            meetingHoldStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd");
            meetingHoldStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingHoldStatusIntent.putExtra("extra_meeting_status", status);
            return meetingHoldStatusIntent;
        }

        /**
         * Boolean unhold status under UCC_MEETING_UNHOLD_IND.
         */
        public static Intent getMeetingUnHoldStatusIndIntent(String meetingId, boolean status) {
            Intent meetingUnholdStatusIntent = new Intent();
            meetingUnholdStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd");
            meetingUnholdStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingUnholdStatusIntent.putExtra("extra_meeting_status", status);
            return meetingUnholdStatusIntent;
        }

        /**
         * Boolean audio unmute status.
         */
        public static Intent getMeetingAudioUnMuteStatusIndIntent(String meetingId, boolean status) {
            Intent meetingAudioUnMuteStatusIntent = new Intent();
            meetingAudioUnMuteStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd");
            meetingAudioUnMuteStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAudioUnMuteStatusIntent.putExtra("extra_meeting_status", status);
            return meetingAudioUnMuteStatusIntent;
        }
        
        /**
         * Both lists are cast to ArrayList and stored under the name and URI keys. The method does
         * not check that the two lists have the same length or that they line up.
         */
        public static Intent getMeetingParticipantListIndIntent(String meetingId, List<String> participantNameList, List<String> participantURIList) {
            Intent meetingRemoteUriListIntent = new Intent();
            meetingRemoteUriListIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd");
            meetingRemoteUriListIntent.putExtra("extra_meeting_id", meetingId);
            meetingRemoteUriListIntent.putStringArrayListExtra("extra_meeting_participant_name", (ArrayList<String>) participantNameList);
            meetingRemoteUriListIntent.putStringArrayListExtra("extra_meeting_participant_uri", (ArrayList<String>) participantURIList);
            return meetingRemoteUriListIntent;
        }
        
        /**
         * Incoming meeting notification Intent. pvalue goes under the paf header key.
         */
        public static Intent getMeetingNewRequestIndForNotificationIntent(String meetingRemoteUri, String displayName, String meetingId, String pvalue) {
            Intent meetingNewRequestIndForNotificationIntent = new Intent();
            meetingNewRequestIndForNotificationIntent.setAction("com.valsaro.uccapp.android.IncomingMeetingInd");            
            meetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_remote_uri",meetingRemoteUri);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_display_name", displayName);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_id", meetingId);
            meetingNewRequestIndForNotificationIntent.putExtra("extra_lineinfo_paf_header", pvalue);
            return meetingNewRequestIndForNotificationIntent;
        }
        /**
         * Scheduled meeting notification. The password goes under "extra_password", the value of
         * the outer EXTRA_PASS.
         */
        public static Intent getScheduleMeetingNewRequestIndForNotificationIntent(String scheduleMeetingRemoteUri, String meetingId, String password) {

            Intent scheduleMeetingNewRequestIndForNotificationIntent = new Intent();
            scheduleMeetingNewRequestIndForNotificationIntent.setAction("com.valsaro.uccapp.android.IncomingScheduleMeetingInd");
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_remote_uri",scheduleMeetingRemoteUri);
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_meeting_id", meetingId);
            scheduleMeetingNewRequestIndForNotificationIntent.putExtra("extra_password", password);
            return scheduleMeetingNewRequestIndForNotificationIntent;
        }

        /**
         * String status for add AV.
         */
        public static Intent getMeetingAddAudioVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingAddAudioVideoStatusIntent = new Intent();
            meetingAddAudioVideoStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd");
            meetingAddAudioVideoStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAddAudioVideoStatusIntent.putExtra("extra_meeting_status" , status);
            return meetingAddAudioVideoStatusIntent;
        }

        /**
         * String status for add video.
         */
        public static Intent getMeetingAddVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingAddTraceStatusIntent = new Intent();
            meetingAddTraceStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd");
            meetingAddTraceStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingAddTraceStatusIntent.putExtra("extra_meeting_status" , status);
            return meetingAddTraceStatusIntent;
        }
        
        /**
         * String status for drop video.
         */
        public static Intent getMeetingDropVideoStatusIndIntent(String meetingId, String status) {
            Intent meetingDropVideoStatusIntent = new Intent();
            meetingDropVideoStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd");
            meetingDropVideoStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingDropVideoStatusIntent.putExtra("extra_meeting_status", status);
            return meetingDropVideoStatusIntent;
        }

        /**
         * String status under UCC_MEETING_ON_HOLD_STATUS_IND.
         */
        public static Intent getMeetingOnHoldStatusIndIntent(String meetingId, String status) {
            Intent meetingOnHoldStatusIntent = new Intent();
            meetingOnHoldStatusIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd");
            meetingOnHoldStatusIntent.putExtra("extra_meeting_id", meetingId);
            meetingOnHoldStatusIntent.putExtra("extra_meeting_status", status);
            return meetingOnHoldStatusIntent;
        }

        /**
         * Sets UCC_MEETING_EXIT_IND with only the meeting id.
         */
        public static Intent getAdhocMeetingEndedIndIntent(String meetingId) {
            Intent meetingExitIndIntent = new Intent();
            meetingExitIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd");
            meetingExitIndIntent.putExtra("extra_meeting_id", meetingId);
            return meetingExitIndIntent;
        }
        
        /**
         * String status under UCC_MEETING_ON_UNHOLD_STATUS_IND.
         */
        public static Intent getMeetingOnUnHoldStatusIndIntent(String meetingId, String status) {
            Intent unHoldIndIntent = new Intent();
            unHoldIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd");
            unHoldIndIntent.putExtra("extra_meeting_id", meetingId);
            unHoldIndIntent.putExtra("extra_meeting_status", status);
            return unHoldIndIntent;
        }
        
        /**
         * String status for layout change.
         */
        public static Intent getMeetingChangeLayoutStatusIndIntent(String meetingId, String status) { 
            Intent changeLayoutStatusIndIntent = new Intent();
            changeLayoutStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd");
            changeLayoutStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            changeLayoutStatusIndIntent.putExtra("extra_meeting_status", status);
            return changeLayoutStatusIndIntent;
        }
        
        /**
         * String status for layout transition.
         */
        public static Intent getMeetingLayoutTransitionStatusIndIntent(String meetingId, String status) { 
            Intent transitionStatusIndIntent = new Intent();
            transitionStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd");
            transitionStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            transitionStatusIndIntent.putExtra("extra_meeting_status", status);
            return transitionStatusIndIntent;
        }
        
        /**
         * The status String goes under extra_meeting_layout and the participant list, cast to
         * ArrayList, under extra_meeting_participant_id. Two booleans for the next and previous
         * screen are added as well.
         */
        public static Intent getMeetingVideoLayoutStatusIndIntent(String meetingId, String status, List<String> participantIdList,boolean hasNextScreen,boolean hasPrevScreen) { 
            Intent videoLayoutStatusIndIntent = new Intent();
            videoLayoutStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd");
            videoLayoutStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_layout", status);
            videoLayoutStatusIndIntent.putStringArrayListExtra("extra_meeting_participant_id",(ArrayList<String>) participantIdList);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_next_screen", hasNextScreen);
            videoLayoutStatusIndIntent.putExtra("extra_meeting_prev_screen", hasPrevScreen);
            return videoLayoutStatusIndIntent;
        }

        /**
         * Participant status Ind with the remote URI, display name and a String status.
         */
        public static Intent getMeetingOnChangeParticipantStatusIndIntent(String meetingId, String remoteUri, String displayName, String status) {
            Intent participantStatusIndIntent = new Intent();
            participantStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd");
            participantStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            participantStatusIndIntent.putExtra("extra_meeting_remote_uri", remoteUri);
            participantStatusIndIntent.putExtra("extra_meeting_participant_name", displayName);
            participantStatusIndIntent.putExtra("extra_meeting_status",status);
            return participantStatusIndIntent;
        }
        
        /**
         * Bundle twin of the participant status Ind, using the same four String keys.
         */
        public static Bundle getMeetingOnChangeParticipantStatusIndBundle(String meetingId, String remoteUri, String displayName, String status) {
            Bundle meetingOnChangeParticipantStatusBundle = new Bundle();
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_id",meetingId);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_remote_uri",remoteUri);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_participant_name",displayName);
            meetingOnChangeParticipantStatusBundle.putString("extra_meeting_status",status);            
            return meetingOnChangeParticipantStatusBundle;
        }

        /**
         * Add-party status Ind with the remote URI and a String status.
         */
        public static Intent getMeetingAddPartyStatusIndIntent(String meetingId, String remoteUri,String status) {
            Intent participantStatusIndIntent = new Intent();
            participantStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd");
            participantStatusIndIntent.putExtra("extra_meeting_id", meetingId);
            participantStatusIndIntent.putExtra("extra_meeting_remote_uri", remoteUri);
            participantStatusIndIntent.putExtra("extra_meeting_status",status);
            return participantStatusIndIntent;
        }

        /**
         * Accept Ind with a String status.
         */
        public static Intent getMeetingOnAcceptIndIntent(String meetingId,String status) {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd");
            meetingOnAcceptIndIntent.putExtra("extra_meeting_id", meetingId);
            meetingOnAcceptIndIntent.putExtra("extra_meeting_status", status);
            return meetingOnAcceptIndIntent;
        }

        /**
         * Action-only Intent with no extras.
         */
        public static Intent getMeetingVideoRemoteViewAvailableIndIntent() {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd");
            return meetingOnAcceptIndIntent;
        }

        /**
         * Action-only Intent with no extras.
         */
        public static Intent getMeetingVideoLocalViewAvailableIndIntent() {
            Intent meetingOnAcceptIndIntent = new Intent();
            meetingOnAcceptIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd");
            return meetingOnAcceptIndIntent;
        }


        /**
         * The participants are cast to ArrayList<? extends Parcelable>, so the list must be a
         * java.util.ArrayList or null, otherwise the cast throws.
         */
        public static Intent getUpdatedParticipantUIIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantUIIntent = new Intent();
            updateParticipantUIIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting");
            updateParticipantUIIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantUIIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantUIIntent;
        }
        /**
         * Same layout as getUpdatedParticipantUIIntent, under the status update action.
         */
        public static Intent getUpdatedParticipantStatusIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantStatusIntent = new Intent();
            updateParticipantStatusIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantstatusInMeeting");
            updateParticipantStatusIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantStatusIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantStatusIntent;
        }
        /**
         * Same layout again, under the lobby update action.
         */
        public static Intent getUpdatedParticipantInLobbyUIIntent(String meetingId, List<ConferenceParticipant> participants) {
            Intent updateParticipantInLobbyUIIntent = new Intent();
            updateParticipantInLobbyUIIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInLobby");
            updateParticipantInLobbyUIIntent.putExtra("extra_meeting_id", meetingId);
            updateParticipantInLobbyUIIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",(ArrayList<? extends Parcelable>) participants);
            return updateParticipantInLobbyUIIntent;
        }


        /**
         * Scheduled-meeting actions use the bare prefix "ScheduledMeetingActions.", not the
         * "com.valsaro.uccapp.android." prefix of the ad hoc meeting actions. Filters must
         * register these exact strings. pValueHeader shares the "extra_lineinfo_paf_header" key
         * with the incoming ad hoc notification.
         */
        public static Intent getScheduledMeetingJoinIntent(String meetingId, String displayName, String password, String pValueHeader) {
            // All four values are Strings, so a reader of the join Req uses getStringExtra for
            // each.
            Intent joinMeetingIntent = new Intent();
            joinMeetingIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinReq");
            joinMeetingIntent.putExtra("extra_meeting_id",meetingId);
            joinMeetingIntent.putExtra("extra_display_name", displayName);
            joinMeetingIntent.putExtra("extra_password",password);
            joinMeetingIntent.putExtra("extra_lineinfo_paf_header",pValueHeader);
            return joinMeetingIntent;
        }

        /**
         * Join Cnf with the boolean result.
         */
        public static Intent getScheduledMeetingJoinCnfIntent(String meetingId, boolean wasRequestSuccessful) {
            Intent joinMeetingCnf = new Intent();
            joinMeetingCnf.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinCnf");
            joinMeetingCnf.putExtra("extra_meeting_id",meetingId);
            joinMeetingCnf.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return joinMeetingCnf;
        }
        /**
         * Carries six Strings: the meeting id, status, attendee id, role, broadcast status and
         * lobby status.
         */
        public static Intent getScheduledMeetingJoinStatusIndIntent(String meetingId, String meetingStatus, String attendeeId,
                                                                    String role, String currentBroadcastStatus, String currentLobbyStatus) {
            Intent joinMeetingIndIntent = new Intent();
            joinMeetingIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingJoinInd");
            joinMeetingIndIntent.putExtra("extra_meeting_id",meetingId);
            joinMeetingIndIntent.putExtra("extra_meeting_status",meetingStatus);
            joinMeetingIndIntent.putExtra("extra_meeting_attendee_id",attendeeId);
            joinMeetingIndIntent.putExtra("extra_meeting_role",role);
            joinMeetingIndIntent.putExtra("extra_meeting_broadcast_status",currentBroadcastStatus);
            joinMeetingIndIntent.putExtra("extra_meeting_lobby_status",currentLobbyStatus);
            return joinMeetingIndIntent;
        }

        /**
         * Host joined Ind with the host URI.
         */
        public static Intent getScheduledMeetingHostJoinedIndIntent(String meetingId,String hostUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostUri);
            return hostJoinedIntent;
        }

        /**
         * Host changed Ind with the host URI under the same key.
         */
        public static Intent getScheduledMeetingHostChangedIndIntent(String meetingId,String hostUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostChanged");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostUri);
            return hostJoinedIntent;
        }
        /**
         * Host info Ind with the URI under the same host key.
         */
        public static Intent getScheduleMeetingHostInfoIndIntent(String meetingId,String hostInfoUri) {
            Intent hostJoinedIntent = new Intent();
            hostJoinedIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd");
            hostJoinedIntent.putExtra("extra_meeting_id",meetingId);
            hostJoinedIntent.putExtra("extra_meeting_host_uri",hostInfoUri);
            return hostJoinedIntent;
        }

        /**
         * Exit Req with the exit reason under extra_meeting_exit_option.
         */
        public static Intent getScheduledMeetingExitIntent(String meetingId,String exitReason) {
            Intent hostExitIntent = new Intent();
            hostExitIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitReq");
            hostExitIntent.putExtra("extra_meeting_id",meetingId);
            hostExitIntent.putExtra("extra_meeting_exit_option",exitReason);
            return hostExitIntent;
        }
        /**
         * Exit Cnf with the boolean result.
         */
        public static Intent getScheduledMeetingExitCnfIntent(String meetingId,boolean wasRequestSuccessful) {
            Intent exitCnfIntent = new Intent();
            exitCnfIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitCnf");
            exitCnfIntent.putExtra("extra_meeting_id",meetingId);
            exitCnfIntent.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return exitCnfIntent;
        }

        /**
         * Sets the scheduled exit Ind with only the meeting id.
         */
        public static Intent getScheduledMeetingEndedIndIntent(String meetingId) {
            Intent exitIndIntent = new Intent();
            exitIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingExitInd");
            exitIndIntent.putExtra("extra_meeting_id",meetingId);
            return exitIndIntent;
        }

        /**
         * Call-me Req with the meeting id, and its second String argument under
         * extra_meeting_number.
         */
        public static Intent getScheduledMeetingCallMeIntent(String meetingId,String meetingType) {
            Intent callMeReqIntent = new Intent();
            callMeReqIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq");
            callMeReqIntent.putExtra("extra_meeting_id",meetingId);
            callMeReqIntent.putExtra("extra_meeting_number",meetingType);
            return callMeReqIntent;
        }
        /**
         * Call-me Cnf with the boolean result.
         */
        public static Intent getScheduledMeetingCallMeCnfIntent(String meetingId,boolean wasRequestSuccessful) {
            Intent callMeCnfIntent = new Intent();
            callMeCnfIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf");
            callMeCnfIntent.putExtra("extra_meeting_id",meetingId);
            callMeCnfIntent.putExtra("extra_was_request_successful",wasRequestSuccessful);
            return callMeCnfIntent;
        }
        /**
         * Call-me Ind with a String status.
         */
        public static Intent getScheduledMeetingCallMeIndIntent(String meetingId,String status) {
            Intent callMeIndIntent = new Intent();
            callMeIndIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd");
            callMeIndIntent.putExtra("extra_meeting_id",meetingId);
            callMeIndIntent.putExtra("extra_meeting_status",status);
            return callMeIndIntent;
        }
        /**
         * Lock Req with a boolean lock flag.
         */
        public static Intent getScheduledMeetingLockIntent(String meetingId,boolean meetingLock) {
            Intent lockMeetingReqIntent = new Intent();
            lockMeetingReqIntent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockReq");
            lockMeetingReqIntent.putExtra("extra_meeting_id",meetingId);
            lockMeetingReqIntent.putExtra("extra_meeting_lock",meetingLock);
            return lockMeetingReqIntent;
        }

		/**
		 * Lock Cnf. The capitalised parameter names are ordinary parameters.
		 */
		public static Intent getScheduledMeetingLockCnfIntent(String MeetingId,
				boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}
		
		/**
		 * Lock Ind with a boolean status.
		 */
		public static Intent getScheduledMeetingLockIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}
		
		/**
		 * Mute-participant Req naming the participant.
		 */
		public static Intent getScheduledMeetingMuteParticipantIntent(String MeetingId,
				String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}
		
		/**
		 * Mute-participant Cnf.
		 */
		public static Intent getScheduledMeetingMuteParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}
		
		/**
		 * Mute-participant Ind with the participant and a boolean status.
		 */
		public static Intent getScheduledMeetingMuteParticipantIndIntent(
				String MeetingId, String ParticipantId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * Unmute-participant Req.
		 */
		public static Intent getScheduledMeetingUnMuteParticipantIntent(
				String MeetingId, String ParticipantId)

		{

			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		/**
		 * Unmute-participant Cnf.
		 */
		public static Intent getScheduledMeetingUnMuteParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		/**
		 * Unmute-participant Ind with a boolean status.
		 */
		public static Intent getScheduledMeetingUnMuteParticipantIndIntent(
				String MeetingId, String ParticipantId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * Remove-participant Req.
		 */
		public static Intent getScheduledMeetingRemoveParticipantIntent(
				String MeetingId, String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		/**
		 * Remove-participant Cnf.
		 */
		public static Intent getScheduledMeetingRemoveParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		/**
		 * Remove-participant Ind, which echoes the participant id.
		 */
		public static Intent getScheduledMeetingRemoveParticipantIndIntent(
				String MeetingId, String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		/**
		 * Mute-all Req, carrying only the meeting id.
		 */
		public static Intent getScheduledMeetingMuteAllIntent(
				String MeetingId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			return intent;
		}

		/**
		 * Mute-all Cnf.
		 */
		public static Intent getScheduledMeetingMuteAllCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		/**
		 * Mute-all Ind with a boolean status.
		 */
		public static Intent getScheduledMeetingMuteAllIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * Unmute-all Req, carrying only the meeting id.
		 */
		public static Intent getScheduledMeetingUnMuteAllIntent(
				String MeetingId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			return intent;
		}
		
		/**
		 * Unmute-all Cnf.
		 */
		public static Intent getScheduledMeetingUnMuteAllCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		/**
		 * Unmute-all Ind with a boolean status.
		 */
		public static Intent getScheduledMeetingUnMuteAllIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * participantUri goes under extra_meeting_participant_id and the password under
		 * extra_password.
		 */
		public static Intent getScheduledMeetingAddPartyIntent(
				String meetingId, String participantUri, String password)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			intent.putExtra("extra_password", password);
			return intent;
		}

		/**
		 * Add-party Cnf with the boolean result.
		 */
		public static Intent getScheduledMeetingAddPartyCnfIntent(
				String meetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		/**
		 * Change-host Req naming the new host under extra_meeting_participant_id.
		 */
		public static Intent getMeetingChangeHostIntent(String meetingId, String participantUri)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			return intent;
		}

		/**
		 * Change-host Cnf with the boolean result.
		 */
		public static Intent getMeetingChangeHostCnfIntent(String meetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		/**
		 * decision becomes the String "yes" or "no", so true gives "yes". The Ind stores a boolean
		 * under the same extra_meeting_allow key, so readers use getStringExtra for the Req and
		 * getBooleanExtra for the Ind.
		 */
		public static Intent getMeetingAdmitParticipantIntent(String meetingId, String participantUri, boolean decision)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			intent.putExtra("extra_meeting_allow", decision? "yes": "no");
			return intent;
		}

		/**
		 * Admit Cnf with the boolean result.
		 */
		public static Intent getMeetingAdmitParticipantCnfIntent(String meetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		/**
		 * Carries the decision as a boolean and the outcome under the success key.
		 */
		public static Intent getMeetingAdmitParticipantIndIntent(String meetingId, String participantUri,
				boolean decision, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			intent.putExtra("extra_meeting_allow", decision);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		/**
		 * Lobby Ind with the participant URI and name. The email argument is written under
		 * extra_meeting_participant_id.
		 */
		public static Intent getMeetingWaitingInLobbyIndIntent(String meetingId, String participant, String name,
				String email)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_uri", participant);
			intent.putExtra("extra_meeting_participant_name", name);
			intent.putExtra("extra_meeting_participant_id", email);
			return intent;
		}

		/**
		 * HTTP create reply: the body String, sessionId under the transaction id key, the int
		 * response code and the boolean success flag.
		 */
		public static Intent getScheduleMettingCreateHTTPResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Update reply, with the same four extras as the create reply.
		 */
		public static Intent getUpdateMeetingResponse(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * The delete reply takes no sessionId, so it carries no transaction id extra.
		 */
		public static Intent getDeleteMeetingResponse(String httpResponse,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * User availability reply, laid out like the create reply.
		 */
		public static Intent getUserAvailabilityMeetingResponse(String httpResponse, String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Query conferences reply, laid out like the create reply.
		 */
		public static Intent getScheduleMettingQueryConferencesResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Writes the string of the package-private
		 * ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_BYID_RESP as a literal.
		 */
		public static Intent getScheduleMettingQueryConferenceByIdResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceByIdReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * List conferences reply, laid out like the create reply.
		 */
		public static Intent getScheduleMettingListConferencesResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Calendar search reply, laid out like the create reply.
		 */
		public static Intent getScheduleMettingCalenderSearchResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * The invite replies add the conference id under extra_meeting_id.
		 */
		public static Intent getScheduleMettingInviteUserByMsgResp(String httpResponse, String sessionId, String conferenceId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_meeting_id", conferenceId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Email invite reply, laid out like the message invite reply.
		 */
		public static Intent getScheduleMettingInviteUserByEmailResp(String httpResponse, String sessionId, String conferenceId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_meeting_id", conferenceId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}

		/**
		 * Writes hostUri under extra_meeting_id together with the boolean status.
		 */
		public static Intent getNotifyHostResp(String hostUri, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionNotifyHostHttpResp");
			intent.putExtra("extra_meeting_id", hostUri);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}
		/**
		 * Screen share accept Req. The literal equals UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ.
		 */
		public static Intent getMeetingScreenShareAcceptReqIntent(String meetingId)
		{
			Intent startMeetinScreenShareReceiveIntent = new Intent();
			startMeetinScreenShareReceiveIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq");
			startMeetinScreenShareReceiveIntent.putExtra("extra_meeting_id", meetingId);
			return startMeetinScreenShareReceiveIntent;
		}
		
		/**
		 * Screen share end Req.
		 */
		public static Intent getMeetingScreenShareEndReqIntent(String meetingId)
		{
			Intent endMeetinScreenShareReceiveIntent = new Intent();
			endMeetinScreenShareReceiveIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq");
			endMeetinScreenShareReceiveIntent.putExtra("extra_meeting_id", meetingId);
			return endMeetinScreenShareReceiveIntent;
		}
		
		/**
		 * Sets the package-private accept Cnf action.
		 */
		public static Intent getMeetingScreenShareAcceptReqCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareAcceptReqCnfIntent = new Intent();
			meetingScreenShareAcceptReqCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReqCnf");
			meetingScreenShareAcceptReqCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareAcceptReqCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareAcceptReqCnfIntent;
		}
		
		/**
		 * Sets the package-private end Cnf action.
		 */
		public static Intent getMeetingScreenShareEndReqCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareEndReqCnfIntent = new Intent();
			meetingScreenShareEndReqCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReqCnf");
			meetingScreenShareEndReqCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareEndReqCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareEndReqCnfIntent;
		}
		
		/**
		 * initiator goes under extra_meeting_remote_uri.
		 */
		public static Intent getMeetingScreenShareAvilableIndIntent(String meetingId, String initiator)
		{
			Intent meetingScreenShareAvilableIndIntent = new Intent();
			meetingScreenShareAvilableIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd");
			meetingScreenShareAvilableIndIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareAvilableIndIntent.putExtra("extra_meeting_remote_uri", initiator);
			return meetingScreenShareAvilableIndIntent;
		}
		
		/**
		 * Screen share status Ind with a String state.
		 */
		public static Intent getMeetingScreenShareStatusIndIntent(String meetingId, String screenShareState)
		{
			Intent meetingScreenShareStatusIndIntent = new Intent();
			meetingScreenShareStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd");
			meetingScreenShareStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareStatusIndIntent.putExtra("extra_meeting_status", screenShareState);
			return meetingScreenShareStatusIndIntent;
		}
		
		/**
		 * Sets the package-private start-edit Cnf action.
		 */
		public static Intent getMeetingScreenShareStartEditCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareStartEditCnfIntent = new Intent();
			meetingScreenShareStartEditCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareReceivedSharingStartEditCnf");
			meetingScreenShareStartEditCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareStartEditCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareStartEditCnfIntent;
		}
		
		/**
		 * Layout Ind carrying only the meeting id.
		 */
		public static Intent getMeetingScreenShareReceievedLayoutIndIntent(String meetingId)
		{
			Intent meetingScreenShareReceievedLayoutIndIntent = new Intent();
			meetingScreenShareReceievedLayoutIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd");
			meetingScreenShareReceievedLayoutIndIntent.putExtra("extra_meeting_id", meetingId);
			return meetingScreenShareReceievedLayoutIndIntent;
		}
		
		/**
		 * The control status is written before the meeting id. Extras are keyed, so the order of
		 * putExtra calls does not matter.
		 */
		public static Intent getMeetingScreenShareReceievedControlStatusIndIntent(String meetingId, boolean controlStatus)
		{
			Intent meetingScreenShareReceievedControlStatusIndIntent = new Intent();
			meetingScreenShareReceievedControlStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd");
			meetingScreenShareReceievedControlStatusIndIntent.putExtra("extra_ss_control_status", controlStatus);
			meetingScreenShareReceievedControlStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			return meetingScreenShareReceievedControlStatusIndIntent;
		}
		
		/**
		 * Lecture mode Req with the mode String.
		 */
		public static Intent getSetMeetingLectureModeReqIntent(String meetingId, String meetingLectureMode)
		{
			Intent setMeetingLectureModeReqIntent = new Intent();
			setMeetingLectureModeReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq");
			setMeetingLectureModeReqIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingLectureModeReqIntent.putExtra("extra_meeting_lecture_mode", meetingLectureMode);
			return setMeetingLectureModeReqIntent;
		}
		
		/**
		 * Lecture Cnf. The result boolean goes under extra_meeting_status, not under the success
		 * key.
		 */
		public static Intent getSetMeetingLectureModeCnfIntent(String meetingId, boolean status)
		{
			Intent setMeetingLectureModeCnfIntent = new Intent();
			setMeetingLectureModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf");
			setMeetingLectureModeCnfIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingLectureModeCnfIntent.putExtra("extra_meeting_status", status);
			return setMeetingLectureModeCnfIntent;
		}

		/**
		 * Lecture Resp with the mode name.
		 */
		public static Intent getSetMeetingLectureModeRespIntent(String meetingId, String name)
		{
			Intent setMeetingLectureModeRespIntent = new Intent();
			setMeetingLectureModeRespIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp");
			setMeetingLectureModeRespIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingLectureModeRespIntent.putExtra("extra_meeting_lecture_mode", name);
			return setMeetingLectureModeRespIntent;
		}

		/**
		 * Wave mode Req with the mode name.
		 */
		public static Intent getSetMeetingWaveModeReqIntent(String meetingId, String name)
		{
			Intent setMeetingWaveModeReqIntent = new Intent();
			setMeetingWaveModeReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq");
			setMeetingWaveModeReqIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingWaveModeReqIntent.putExtra("extra_meeting_wave_mode", name);
			return setMeetingWaveModeReqIntent;
		}

		/**
		 * Wave Cnf, which also places its boolean under extra_meeting_status.
		 */
		public static Intent getSetMeetingWaveModeCnfIntent(String meetingId, boolean status)
		{
			Intent setMeetingWaveModeCnfIntent = new Intent();
			setMeetingWaveModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf");
			setMeetingWaveModeCnfIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingWaveModeCnfIntent.putExtra("extra_meeting_status", status);
			return setMeetingWaveModeCnfIntent;
		}

		/**
		 * Wave Resp, which adds remoteUri under extra_meeting_remote_uri.
		 */
		public static Intent getSetMeetingWaveModeRespIntent(String meetingId, String name, String remoteUri)
		{
			Intent setMeetingWaveModeRespIntent = new Intent();
			setMeetingWaveModeRespIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp");
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_wave_mode", name);
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_remote_uri", remoteUri);
			return setMeetingWaveModeRespIntent;
		}

		/**
		 * The guest mode Req writes its argument under extra_guest_mode_cif_url.
		 */
		public static Intent getScheduleMeetingGuestModeReqIntent(String meetingId)
		{
			Intent scheduledMeetingGuestModeReqIntent = new Intent();
			scheduledMeetingGuestModeReqIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq");
			scheduledMeetingGuestModeReqIntent.putExtra("extra_guest_mode_cif_url", meetingId);
			return scheduledMeetingGuestModeReqIntent;
		}
		
		/**
		 * The guest Cnf carries only a boolean under extra_meeting_status, with no meeting id.
		 */
		public static Intent getScheduleMeetingGuestModeCnfIntent(boolean status)
		{
			Intent scheduledMeetingGuestModeCnfIntent = new Intent();
			scheduledMeetingGuestModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf");
			scheduledMeetingGuestModeCnfIntent.putExtra("extra_meeting_status", status);
			return scheduledMeetingGuestModeCnfIntent;
		}
		
		/**
		 * Six Strings placed under the session, client, meeting, email, blob and status keys, in
		 * parameter order.
		 */
		public static Intent getScheduleMeetingGuestModeStatusInd(String sessionId, String clientId, String meetingId,
				String fileUrl, String callId, String callerUri)
		{
			Intent scheduledMeetingGuestModeStatusIndIntent = new Intent();
			scheduledMeetingGuestModeStatusIndIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd");
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_session_id", sessionId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_guest_client_id", clientId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_email", fileUrl);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_blob", callId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_status", callerUri);
			return scheduledMeetingGuestModeStatusIndIntent;
		}

		/**
		 * Add SFB Req: the first argument goes under extra_meeting_id and the content under
		 * extra_meeting_sfb_url.
		 */
		public static Intent getMettingAddSFBReqIntent(String meetingUri, String content)
		{
			Intent meetingAddSFBReqIntent = new Intent();
			meetingAddSFBReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddSFBReq");
			meetingAddSFBReqIntent.putExtra("extra_meeting_id", meetingUri);
			meetingAddSFBReqIntent.putExtra("extra_meeting_sfb_url", content);
			return meetingAddSFBReqIntent;
		}

		/**
		 * Writes sessionMessage under extra_meeting_id, sessionId under extra_meeting_uri and the
		 * boolean under extra_meeting_status.
		 */
		public static Intent getMeetingAddSFBCnfIntent(String sessionId, String sessionMessage,
				boolean requestStatus)
		{
			Intent meetingAddSFBCnfIntent = new Intent();
			meetingAddSFBCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddSFBCnf");
			meetingAddSFBCnfIntent.putExtra("extra_meeting_id", sessionMessage);
			meetingAddSFBCnfIntent.putExtra("extra_meeting_status", requestStatus);
			meetingAddSFBCnfIntent.putExtra("extra_meeting_uri", sessionId);
			return meetingAddSFBCnfIntent;
		}

		/**
		 * SFB status Ind with the id under extra_meeting_sfb_url and a String message as status.
		 */
		public static Intent getMeetingAddSFBStatusIndIntent(String meetingId, String id, String message)
		{
			Intent meetingAddSFBStatusIndIntent = new Intent();
			meetingAddSFBStatusIndIntent.setAction("com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd");
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_sfb_url", id);
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_status", message);
			return meetingAddSFBStatusIndIntent;
		}
		
		/**
		 * One-way video Req: sessionId goes under extra_meeting_id and message under
		 * extra_was_video_status.
		 */
		public static Intent getMeetingOneWayVideoRequestIntent(String sessionId, String message)
		{
			Intent oneWayVideoMeetingReqIntent = new Intent();
			oneWayVideoMeetingReqIntent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq");
			oneWayVideoMeetingReqIntent.putExtra("extra_meeting_id", sessionId);
			oneWayVideoMeetingReqIntent.putExtra("extra_was_video_status", message);
			return oneWayVideoMeetingReqIntent;
		}

        /**
         * One-way video Cnf, which adds the boolean result.
         */
        public static Intent getMeetingOneWayVideoRequestCnfIntent(String meetingId, String wasVideoStatus,
                                                                         boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf");

            intent.putExtra("extra_meeting_id", meetingId);
            intent.putExtra("extra_was_video_status", wasVideoStatus);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * One-way video status with the same two Strings.
         */
        public static Intent getMeetingOneWayVideoRequestStatusIntent(String meetingId, String wasVideoStatus) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus");

            intent.putExtra("extra_meeting_id", meetingId);
            intent.putExtra("extra_was_video_status", wasVideoStatus);
            return intent;
        }

        /**
         * Boolean ongoing flag under extra_is_meeting_ongoing.
         */
        public static Intent getMeetingStateIntent(boolean isMeetingOngoing) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionMeetingState");
            intent.putExtra("extra_is_meeting_ongoing", isMeetingOngoing);
            return intent;
        }
    }

	
	/**
	 * Action Strings, Extra Strings related to IMRN
	 */
	public static class IMRN {
		/**
		 * Req, Cnf, Ind and native message actions. The factories below name these constants
		 * rather than copying them.
		 */
		public static final String UCC_IMRN_GET_REQ = "com.valsaro.uccapp.android.ActionIMRNGetReq";
		public static final String UCC_IMRN_GET_CNF = "com.valsaro.uccapp.android.ActionIMRNGetcnf";
		public static final String UCC_IMRN_RECEIVED_IND = "com.valsaro.uccapp.android.ActionIMRNRecvInd";
		public static final String UCC_IMRN_NATIVELINE_MSG_IND = "com.valsaro.uccapp.android.ActionIMRNNativeMsgInd";
		
		/**
		 * The value begins with a dot and has no package part. A filter matches only this exact
		 * string.
		 */
		public static final String UCC_SMS_RECEIVED = ".android.Action_SMS_RECEIVED";
			
		/**
		 * Calling party, called party, line and location Strings of the IMRN Req bundle. The
		 * location values stay Strings and are not parsed here.
		 */
		public static final String EXTRA_IMRN_CALLING_PARTY = "extra_imrn_calling_party";
		public static final String EXTRA_IMRN_CALLED_PARTY = "extra_imrn_callED_party";
		public static final String EXTRA_IMRN_LINE = "extra_imrn_lineinfo";
		public static final String EXTRA_IMRN_LAT_INFO = "extra_imrn_lat_info";
		public static final String EXTRA_IMRN_LONG_INFO = "extra_imrn_long_info";
		public static final String EXTRA_IMRN_RADIUS_INFO = "extra_imrn_radius_info";
	
		/**
		 * Boolean result in the Cnf.
		 */
		public static final String EXTRA_IMRN_CNF_STATUS = "extra_imrn_cnf_status";
		/**
		 * Value and status Strings of the received Ind. Read them through the constants, since
		 * keys are compared exactly.
		 */
		public static final String EXTRA_IMRN_VALUE = "extra_imrn_value";
		public static final String EXTRA_IMRN_STATUS = "exra_imrn_status";
		
		/**
		 * Native line info and CGPN Strings of the native message Ind.
		 */
		public static final String EXTRA_IMRN_NATIVELINE_INFO = "extra_imrn_nativeLine_info";
		public static final String EXTRA_IMRN_CGPN = "extra_imrn_cgpn";
		
		private IMRN() {}
		
		/**
		 * IMRN Req bundle.
		 */
		public static Bundle getIMRNReqBundle(String callingID, String calledID, String strLine, String lat, String lon,String rad){
			// Six Strings under the IMRN keys. lat, lon and rad are passed on as given.
			Bundle bundle = new Bundle();
			bundle.putString(IMRN.EXTRA_IMRN_CALLING_PARTY, callingID);
			bundle.putString(IMRN.EXTRA_IMRN_CALLED_PARTY, calledID);
			bundle.putString(IMRN.EXTRA_IMRN_LINE, strLine);
			bundle.putString(IMRN.EXTRA_IMRN_LAT_INFO, lat);
			bundle.putString(IMRN.EXTRA_IMRN_LONG_INFO, lon);
			bundle.putString(IMRN.EXTRA_IMRN_RADIUS_INFO, rad);
			return bundle;
		}
		
		/**
		 * IMRN CNF Message intent.
		 */
		public static Intent getIMRNCnfIntent(String callingID, String calledID, boolean isSuccess){
			// The Cnf echoes the calling and called party with the boolean result.
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_GET_CNF);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CALLING_PARTY, callingID);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CALLED_PARTY, calledID);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CNF_STATUS, isSuccess);
			return intent;
		}
		
		/**
		 * IMRN RECEIVED Response.
		 */
		public static Intent getIMRNReceivedRespInd(String value, String status){
			// Received Ind with the value and status Strings.
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_RECEIVED_IND);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_VALUE, value);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_STATUS, status);
			return intent;
		}
		
		/**
		 * IMRN Native message Indicator.
		 */
		public static Intent getIMRNNatvieLineMsgNotInd(String nativeLineInfo, String cgpn){
			// Native line message Ind with the line info and CGPN.
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_NATIVELINE_MSG_IND);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_NATIVELINE_INFO, nativeLineInfo);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CGPN, cgpn);
			return intent;
		}
    }


	/**
	 * Record start, stop, cancel and delete Req and Cnf pairs, plus the status, info and delete
	 * Inds. All of them are keyed by EXTRA_RECORD_MEETING_ID rather than extra_meeting_id.
	 */
	public static class RecordAndPlay{

		public static final String UCC_MEETING_RECORD_START_REQ   =  "com.valsaro.uccapp.android.ActionMeetingRecordStartReq";
		public static final String UCC_MEETING_RECORD_START_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordStartCnf";
		public static final String UCC_MEETING_RECORD_STOP_REQ   =  "com.valsaro.uccapp.android.ActionMeetingRecordStopReq";
		public static final String UCC_MEETING_RECORD_STOP_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordStopCnf";
		public static final String UCC_MEETING_RECORD_CANCEL_REQ  =  "com.valsaro.uccapp.android.ActionMeetingRecordCancelReq";
		public static final String UCC_MEETING_RECORD_CANCEL_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordCancelCnf";
		public static final String UCC_MEETING_RECORDING_DELETE_REQ  =  "com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq";
		public static final String UCC_MEETING_RECORDING_DELETE_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordDeleteCnf";

		/**
		 * Inds for recording status, clip info and clip deletion.
		 */
		public static final String UCC_MEETING_RECORDING_STATUS_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingStatusInd";
		public static final String UCC_MEETING_RECORDING_INFO_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingInfoInd";
		public static final String UCC_MEETING_RECORDING_DELETE_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingDeleteInd";

		/**Extras*/

		public static final String EXTRA_RECORDING_STATUS = "extra_recording_status";
		/**
		 * Status and participant URI Strings of the recording status Ind. The status key is reused
		 * by the delete Ind.
		 */
		public static final String EXTRA_RECORDING_PARTICIPANT_URI = "extra_recording_participant_uri";

		/**
		 * Meeting id key of every recording message, separate from Meeting.EXTRA_MEETING_ID.
		 */
		public static final String EXTRA_RECORD_MEETING_ID = "extra_record_meeting_id";
		/**
		 * Clip id in the delete Req, the info Ind and the delete Ind.
		 */
		public static final String EXTRA_RECORD_CLIP_ID = "extra_record_clip_id";
		/**
		 * Start time, duration and media type are Strings in the info Ind and are not parsed here.
		 */
		public static final String EXTRA_RECORDING_START_TIME = "extra_recording_start_time";
		public static final String EXTRA_RECORDING_DURATION =  "extra_recording_duration";
		public static final String EXTRA_RECORDING_MEDIA_TYPE =  "extra_recording_media_type";

		private RecordAndPlay() {}

        /**
         * The start Req carries only the meeting id.
         */
        public static Intent getMeetingRecordStartReqIntent(String meetingId){
            Intent intent = new Intent();
            intent.setAction(UCC_MEETING_RECORD_START_REQ);
            intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
            return intent;
		}

		/**
		 * The Cnf factories here write the success flag as the literal
		 * "extra_was_request_successful".
		 */
		public static Intent getMeetingRecordStartCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_START_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}

		/**
		 * The stop Req carries only the meeting id.
		 */
		public static Intent getMeetingRecordStopReqIntent(String meetingId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_STOP_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			return intent;
		}

		/**
		 * Stop Cnf with the boolean result.
		 */
		public static Intent getMeetingRecordStopCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_STOP_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}
		/**
		 * The cancel Req carries only the meeting id.
		 */
		public static Intent getMeetingRecordCancelReqIntent(String meetingId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_CANCEL_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			return intent;
		}

		/**
		 * Cancel Cnf with the boolean result.
		 */
		public static Intent getMeetingRecordCancelCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_CANCEL_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}
		/**
		 * The delete Req names both the meeting and the clip.
		 */
		public static Intent getMeetingRecordingDeleteReqIntent(String meetingId, String clipId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			return intent;
		}

		/**
		 * The delete Cnf has no clip id, only the meeting and the result.
		 */
		public static Intent getMeetingRecordingDeleteCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}

		/**
		 * Status Ind with the participant URI and a String status.
		 */
		public static Intent getMeetingRecordingStatusIndIntent(String meetingId, String participantUri, String status ){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_STATUS_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORDING_PARTICIPANT_URI, participantUri);
			intent.putExtra(EXTRA_RECORDING_STATUS, status);
			return intent;
		}

		/**
		 * Info Ind with the clip id, start time, duration and media type.
		 */
		public static Intent getMeetingRecordingInfoIndIntent(String meetingId, String clipId, String startTime,String duration, String mediaType) {
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_INFO_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			intent.putExtra(EXTRA_RECORDING_START_TIME, startTime);
			intent.putExtra(EXTRA_RECORDING_DURATION, duration);
			intent.putExtra(EXTRA_RECORDING_MEDIA_TYPE, mediaType);
			return intent;
		}
		/**
		 * Delete Ind with the clip id and a String status.
		 */
		public static Intent getMeetingRecordingDeleteIndIntent(String meetingId, String clipId, String status){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			intent.putExtra(EXTRA_RECORDING_STATUS, status);
			return intent;
		}
    }


    /**
     * Req bundles and Cnf and Ind Intents for one-to-one calls. The action constants appear after
     * the methods, which is legal because method bodies may refer to static fields declared later.
     */
    public static class Calls {

        private Calls() {}

        /**
         * Nine values under call keys. type.ordinal() throws NullPointerException if type is null,
         * and the stored int can be turned back with convertIntegerToWEBRTCAudioDeviceType.
         */
        public static Bundle getCallStartBundleReq(String remotePartyUri,
                                                   String displayName, boolean isVideoCall, WEBRTC_AUDIO_DEVICE_TYPE type, String userDid, boolean isSecondCall, String sessionId, boolean isConsultTransfer, String cwlDisplayName) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_remote_party_uri", remotePartyUri);
            bundle.putString("extra_display_name", displayName);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putInt("extra_audio_device_type", type.ordinal());
            bundle.putString("extra_user_did", userDid);
            bundle.putBoolean("extra_is_second_call", isSecondCall);
            bundle.putString("extra_session_id", sessionId);
            bundle.putBoolean("extra_is_consult_transfer", isConsultTransfer);
            bundle.putString("extra_cwl_display_name", cwlDisplayName);

            return bundle;
        }

        /**
         * The start Cnf echoes the request flags and adds the session id, paf header and emergency
         * flag.
         */
        public static Intent getCallStartIntentCnf(String remotePartyUri,
                                                           String displayName, boolean isVideoCall, boolean wasReqSuccess, String callSessionId, String pafHeader, boolean isSecondCall, boolean isEmergencyCall, boolean isConsultTransfer) {

            Intent intent = new Intent();
            intent.setAction(UCC_CALL_START_CNF);

            intent.putExtra("extra_remote_party_uri", remotePartyUri);
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_is_second_call", isSecondCall);
            intent.putExtra("extra_is_emergency_call", isEmergencyCall);
            intent.putExtra("extra_is_consult_transfer", isConsultTransfer);

            return intent;
        }

        /**
         * Hold Req. The holdvideo argument goes under extra_hold_before_transfer.
         */
        public static Bundle getCallHoldReqBundle(String callSessionId, boolean isVideoCall, boolean holdvideo) {

            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putBoolean("extra_hold_before_transfer", holdvideo);

            return bundle;
        }

        /**
         * Hold Cnf with the boolean result.
         */
        public static Intent getCallHoldCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_HOLD_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Action-only Ind with no extras.
         */
        public static Intent getMultitaskCallHoldRespInd() {
            Intent intent = new Intent();
            intent.setAction(UCC_MULTITASK_CALL_HOLD_IND);
            return intent;
        }

        /**
         * Unhold Req with the session and video flag.
         */
        public static Bundle getCallUnHoldReqBundle(String callSessionId, boolean isVideoCall) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            return bundle;
        }

        /**
         * Unhold Cnf with the boolean result.
         */
        public static Intent getCallUnHoldCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_UNHOLD_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * The mute and unmute Reqs need only the session id.
         */
        public static Bundle getCallMuteReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        /**
         * Mute Cnf with the boolean result.
         */
        public static Intent getCallMuteCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_MUTE_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Unmute Req with the session id.
         */
        public static Bundle getCallUnMuteReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        /**
         * Unmute Cnf with the boolean result.
         */
        public static Intent getCallUnMuteCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_UNMUTE_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Accept Req. type must be non-null because its ordinal is stored.
         */
        public static Bundle getCallAcceptReqBundle(String pafHeader, String callSessionId, String remoteUri, String name, boolean isVideoCall, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_remote_party_uri", remoteUri);
            bundle.putString("extra_display_name", name);
            bundle.putString("extra_lineinfo_paf_header", pafHeader);
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putInt("extra_audio_device_type", type.ordinal());

            return bundle;
        }

        /**
         * The accept Cnf mirrors the Req's Strings and video flag and adds the result.
         */
        public static Intent getCallAcceptCnfIntent(String pafHeader, String callSessionId, String remoteUri, String name, boolean isVideoCall, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ACCEPT_CNF);

            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_remote_party_uri", remoteUri);
            intent.putExtra("extra_display_name", name);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        /**
         * Reject Req with an int code and a text reason.
         */
        public static Bundle getCallRejectReqBundle(String callSessionId, int code, String reasonText) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putInt("extra_reject_reason_code", code);
            bundle.putString("extra_reject_reason_string", reasonText);

            return bundle;
        }

        /**
         * Reject Cnf with the boolean result.
         */
        public static Intent getCallRejectCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REJECT_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        /**
         * The end Req carries only the session id.
         */
        public static Bundle getCallEndReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        /**
         * End Cnf with the boolean result.
         */
        public static Intent getCallEndCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_END_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Holds only the device ordinal. A null type throws.
         */
        public static Bundle getSetAudioOutputDeviceReqBundle(WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_audio_device_type", type.ordinal());
            return bundle;
        }

        /**
         * The Cnf echoes the device ordinal with the result.
         */
        public static Intent getSetAudioOutputDeviceCnfIntent(boolean wasReqSuccess, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Intent intent = new Intent();
            intent.setAction(UCC_SET_AUDIO_OUTPUT_DEVICE_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_audio_device_type", type.ordinal());
            return intent;
        }

        /**
         * Identical in content to getSetAudioOutputDeviceReqBundle.
         */
        public static Bundle getSetMeetingAudioOutputDeviceReqBundle(WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_audio_device_type", type.ordinal());
            return bundle;
        }

        /**
         * Meeting output device Cnf, under its own action.
         */
        public static Intent getSetMeetingAudioOutputDeviceCnfIntent(boolean wasReqSuccess, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Intent intent = new Intent();
            intent.setAction(UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_audio_device_type", type.ordinal());
            return intent;
        }

        /**
         * Camera flip Req with the session id.
         */
        public static Intent getVideoFlipCameraReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_FLIP_CAMERA_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * The flip Cnf carries no session id, only the result.
         */
        public static Intent getVideoFlipCameraCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_FLIP_CAMERA_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Video pause Req with the session id.
         */
        public static Intent getCallVideoPauseReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_PAUSE_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * The pause Cnf carries only the result.
         */
        public static Intent getCallVideoPauseCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_PAUSE_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Video resume Req.
         */
        public static Intent getCallVideoResumeReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_RESUME_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * The resume Cnf carries only the result.
         */
        public static Intent getCallVideoResumeCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_RESUME_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Add video Req with the session id.
         */
        public static Intent getCallADDVideoReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ADD_VIDEO_REQ);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * Add video Cnf with the session and result.
         */
        public static Intent getCallADDVideoCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ADD_VIDEO_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * Video listener Req with the session id.
         */
        public static Intent getCallADDVideoListenerIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_SET_VIDEO_LISTENER);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Show Video View Intent
        public static Intent getShowVideoViewIntent(String callSessionId) {
            // Show video view Req with the session id.
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_SHOW_VIDEO_VIEW);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Call Remove Video Request
        public static Intent getCallRemoveVideoReqIntent(String callSessionId) {
            // Remove video Req with the session id.
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOVE_VIDEO_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Call Remove Video Confirmation
        public static Intent getCallRemoveVideoCnfIntent(String callSessionId, boolean wasReqSuccess) {
            // Remove video Cnf with the session and result.
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOVE_VIDEO_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // This message is issued to the UCC to initiate Blind Call Transfer
        public static Bundle getCallBlindTransferReqBundle(String sessionId, String transferUri) {
            // The local variable is named intent but is a Bundle. It holds the session id and the
            // transfer target URI.
            Bundle intent = new Bundle();

            intent.putString("extra_call_session_id", sessionId);
            intent.putString("extra_call_transfer_uri", transferUri);

            return intent;
        }

        // This message is issued to the UCC to initiate Consult Call Transfer
        public static Bundle getCallConsultTransferReqBundle(String heldSessionId, String sessionId) {
            // The parameters come as (heldSessionId, sessionId), and both are Strings, so a
            // swapped call still compiles and has to be checked at the caller.
            Bundle intent = new Bundle();

            intent.putString("extra_call_session_id", sessionId);
            intent.putString("extra_held_call_session_id", heldSessionId);
            return intent;
        }

        // UCC Issues this message in response to a call transfer request
        public static Intent getCallTransferCnfIntent(String callSessionId, boolean wasReqSuccess) {
            // Transfer Cnf with the boolean result.
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_TRANSFER_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        // Reports the status of a call transfer
        public static Intent getCallTransferStatusIntent(String callSessionId, String callStatusCode) {
            // The status code is a String here, unlike the int that getCallStatusCodeIndIntent
            // stores under the same key.
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_TRANSFER_STATUS);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_call_status_code", callStatusCode);

            return intent;
        }

        /**
         * Remote-info update with the URI under extra_remote_uri and the new display name.
         */
        public static Intent getRemoteCallInfoUpdatedIntent(String callSessionID, String remoteUri, String displayName) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOTE_INFO_UPDATE);
            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_display_name", displayName);
            return intent;
        }

        /**
         * Incoming call Ind. The remote URI goes under extra_remote_uri, not
         * extra_remote_party_uri, alongside the session, video flag, paf header, channel id and
         * name.
         */
        public static Intent getIncomingCallIndIntent(String remoteUri, String callSessionID, boolean isVideoCall, String lineInfoPafHeader, String sipChannelID, String displayName) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_CALL_IND);

            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_lineinfo_paf_header", lineInfoPafHeader);
            intent.putExtra("extra_channel_id", sipChannelID);
            intent.putExtra("extra_display_name", displayName);

            return intent;
        }

        /**
         * callStatusCode is stored as an int, so readers use getIntExtra.
         */
        public static Intent getCallStatusCodeIndIntent(String callSessionID, int callStatusCode, String statusFailureText, String callStatusText) {
            Intent intent = new Intent();
            intent.setAction(CALL_STATUS_IND);

            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_call_status_code", callStatusCode);
            intent.putExtra("extra_status_failure_text", statusFailureText);
            intent.putExtra("extra_call_status_text", callStatusText);

            return intent;
        }

        /**
         * Stats Ind with the stats String under extra_call_stats_id.
         */
        public static Intent getCallStatsIndIntent(String callSessionID, String callStats) {
            Intent intent = new Intent();
            intent.setAction(CALL_STATS_IND);

            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_call_stats_id", callStats);

            return intent;
        }

        /**
         * Ind actions for incoming calls, call status, stats and active state.
         */
        public static final String INCOMING_CALL_IND = "com.valsaro.uccapp.android.IncomingCallInd";

        public static final String CALL_STATUS_IND = "com.valsaro.uccapp.android.CallStatusInd";
        public static final String CALL_STATS_IND = "com.valsaro.uccapp.android.CallStatsInd";
        public static final String CALL_ACTIVE_IND = "com.valsaro.uccapp.android.CallActiveInd";
        public static final String VIDEO_CALL_ACTIVE_IND = "com.valsaro.uccapp.android.VideoCallActiveInd";

        /**
         * Call Req and Cnf actions. The Cnf factories above set the Cnf ones.
         */
        public static final String UCC_CALL_START_REQ = "com.valsaro.uccapp.android.ActionCallStartReq";
        public static final String UCC_EMERGENCY_CALL_START_REQ = "com.valsaro.uccapp.android.ActionEmergencyCallStartReq";
        public static final String UCC_CALL_START_CNF = "com.valsaro.uccapp.android.ActionCallStartCnf";
        public static final String UCC_CALL_ACCEPT_REQ = "com.valsaro.uccapp.android.ActionCallAcceptReq";
        public static final String UCC_CALL_ACCEPT_CNF = "com.valsaro.uccapp.android.ActionCallAcceptCnf";
        public static final String UCC_CALL_REJECT_REQ = "com.valsaro.uccapp.android.ActionCallRejectReq";
        public static final String UCC_CALL_REJECT_CNF = "com.valsaro.uccapp.android.ActionCallRejectCnf";
        public static final String UCC_CALL_END_REQ = "com.valsaro.uccapp.android.ActionCallEndReq";
        public static final String UCC_CALL_END_CNF = "com.valsaro.uccapp.android.ActionCallEndCnf";

        /**
         * Hold, unhold, mute, unmute and DTMF actions.
         */
        public static final String UCC_CALL_HOLD_REQ = "com.valsaro.uccapp.android.ActionCallHoldReq";
        public static final String UCC_CALL_HOLD_CNF = "com.valsaro.uccapp.android.ActionCallHoldCnf";
        public static final String UCC_CALL_UNHOLD_REQ = "com.valsaro.uccapp.android.ActionCallUnHoldReq";
        public static final String UCC_CALL_UNHOLD_CNF = "com.valsaro.uccapp.android.ActionCallUnHoldCnf";
        public static final String UCC_CALL_MUTE_REQ = "com.valsaro.uccapp.android.ActionCallMuteReq";
        public static final String UCC_CALL_MUTE_CNF = "com.valsaro.uccapp.android.ActionCallMuteCnf";
        public static final String UCC_CALL_UNMUTE_REQ = "com.valsaro.uccapp.android.ActionCallUnMuteReq";
        public static final String UCC_CALL_UNMUTE_CNF = "com.valsaro.uccapp.android.ActionCallUnMuteCnf";
        public static final String UCC_CALL_DTMF_REQ = "com.valsaro.uccapp.android.ActionCallDtmfReq";

        /**
         * Ind actions whose factories below copy the strings as literals.
         */
        public static final String CALL_HELD_IND = "com.valsaro.uccapp.android.CallHeldInd";
        public static final String CALL_UNHELD_IND = "com.valsaro.uccapp.android.CallUnHeldInd";
        public static final String CALL_ENDED_IND = "com.valsaro.uccapp.android.CallEndedInd";
        public static final String CALL_REJECTED_IND = "com.valsaro.uccapp.android.CallRejectedInd";

        /**
         * CALL_END_IND and CALL_ENDED_IND are distinct actions with separate factories.
         */
        public static final String CALL_END_IND = "com.valsaro.uccapp.android.CallEndInd";

        // Audio related APIs
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_REQ = "com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq";
        /**
         * The meeting output device strings use the shortened AudOutputDev form, which filters
         * must match exactly.
         */
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_CNF = "com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf";
        public static final String UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ = "com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq";
        public static final String UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF = "com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevCnf";
        public static final String UCC_SET_AUDIO_BT_CNF = "com.valsaro.uccapp.android.ActionSetAudioBTDeviceCnf";

        //Video related APIs
        public static final String UCC_VIDEO_FLIP_CAMERA_REQ = "com.valsaro.uccapp.android.ActionVideoFlipCameraReq";
        /**
         * Camera flip Req and Cnf.
         */
        public static final String UCC_VIDEO_FLIP_CAMERA_CNF = "com.valsaro.uccapp.android.ActionVideoFlipCameraCnf";

        public static final String UCC_VIDEO_CALL_PAUSE_REQ = "com.valsaro.uccapp.android.ActionVideoCallPauseReq";
        public static final String UCC_VIDEO_CALL_PAUSE_CNF = "com.valsaro.uccapp.android.ActionVideoCallPauseCnf";

        public static final String UCC_VIDEO_CALL_RESUME_REQ = "com.valsaro.uccapp.android.ActionVideoCallResumeReq";
        public static final String UCC_VIDEO_CALL_RESUME_CNF = "com.valsaro.uccapp.android.ActionVideoCallResumeCnf";

        /**
         * The blind and consult transfer Reqs share one Cnf action and one status action.
         */
        public static final String UCC_CALL_TRANSFER_REQ = "com.valsaro.uccapp.android.ActionCallTransferBlindReq";
        public static final String UCC_CALL_TRANSFER_CONSULT_REQ = "com.valsaro.uccapp.android.ActionCallTransferConsultReq";
        public static final String UCC_CALL_TRANSFER_CNF = "com.valsaro.uccapp.android.ActionCallTransferCnf";
        public static final String UCC_CALL_TRANSFER_STATUS = "com.valsaro.uccapp.android.ActionCallTransferStatus";
        /**
         * Uses the InCallActions. prefix rather than the prefix the other call actions share.
         */
        public static final String ACTION_CALL_STATE = "InCallActions.ActionCallState";

        /**
         * Device switch Req and Cnf.
         */
        public static final String UCC_CALL_SWITCH_DEVICE_REQ = "com.valsaro.uccapp.android.ActionCallSwitchDeviceReq";
        public static final String UCC_CALL_SWITCH_DEVICE_CNF = "com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf";

        // APIs for Video
        public static final String UCC_CALL_ADD_VIDEO_REQ = "com.valsaro.uccapp.android.ActionCallAddVideoReq";
        /**
         * Add video, listener and show view actions.
         */
        public static final String UCC_CALL_ADD_VIDEO_CNF = "com.valsaro.uccapp.android.ActionCallAddVideoCnf";
        public static final String UCC_CALL_SET_VIDEO_LISTENER = "com.valsaro.uccapp.android.ActionSetVideoListener";
        public static final String UCC_CALL_SHOW_VIDEO_VIEW = "com.valsaro.uccapp.android.ActionShowVideoView";

        /**
         * Video Inds. The dropped Ind adds a String status.
         */
        public static final String CALL_VIDEO_ADDED_IND = "com.valsaro.uccapp.android.CallVideoAddedInd";
        public static final String CALL_VIDEO_DROPPED_IND = "com.valsaro.uccapp.android.CallVideoDroppedInd";
        public static final String CALL_VIDEO_LOCAL_VIEW_IND = "com.valsaro.uccapp.android.CallVideoLocalViewInd";
        public static final String CALL_VIDEO_REMOTE_VIEW_IND = "com.valsaro.uccapp.android.CallVideoRemoteViewInd";
        /**
         * Remove video Req and Cnf.
         */
        public static final String UCC_CALL_REMOVE_VIDEO_REQ = "com.valsaro.uccapp.android.ActionCallRemoveVideoReq";
        public static final String UCC_CALL_REMOVE_VIDEO_CNF = "com.valsaro.uccapp.android.ActionCallRemoveVideoCnf";

        /**
         * Set by getRemoteCallInfoUpdatedIntent.
         */
        public static final String UCC_CALL_REMOTE_INFO_UPDATE = "com.valsaro.uccapp.android.ActionRemoteCallInfoUpdated";

        /**
         * Set by getMultitaskCallHoldRespInd.
         */
        public static final String UCC_MULTITASK_CALL_HOLD_IND = "com.valsaro.uccapp.android.ActionMultitaskCallHoldInd";
        public static final String UCC_RESUME_MUSIC_IND = "com.valsaro.uccapp.android.resumeMusicPlayInd";
        /**
         * Set by getAPIFailureIndIntent.
         */
        public static final String API_FAILURE_IND = "com.valsaro.uccapp.android.APIFailureInd";
        /**
         * Hold and unhold status actions, each with a String code.
         */
        public static final String CALL_HOLD_STATUS = "com.valsaro.uccapp.android.CallHoldStatus";
        public static final String CALL_UNHOLD_STATUS = "com.valsaro.uccapp.android.CallUnholdStatus";


        // com.valsaro.uccapp.android.APIFailureInd

        /**
         * API Failure Indication ucc service.
         *
         * @param stats the stats
         *
         * @return the API failure ind intent
         */
        public static Intent getAPIFailureIndIntent(String stats) {
            // The literal equals API_FAILURE_IND. The stats go under extra_call_stats_id.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.APIFailureInd");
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
            // The literal equals CALL_ACTIVE_IND.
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
            // The literal equals VIDEO_CALL_ACTIVE_IND.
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
            // The literal equals CALL_ENDED_IND.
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
            // The literal equals CALL_END_IND, a separate action from CALL_ENDED_IND.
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
            // The literal equals CALL_REJECTED_IND.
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
            // The literal equals CALL_HELD_IND.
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
            // The literal equals CALL_UNHELD_IND.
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
            // errorCode is a String under extra_call_status_code.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallHoldStatus");
            intent.putExtra("extra_call_session_id", callSessionId);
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
            // Same layout as the hold status, under the unhold action.
            Intent intent = new Intent();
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
            // The literal equals CALL_VIDEO_ADDED_IND.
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
            // String drop status under extra_video_drop_status.
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.CallVideoDroppedInd");
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_video_drop_status", callVideoDropStatus);
            return intent;
        }

        /**
         * Gets call video remote view ind intent.
         *
         * @return the intent
         */
        public static Intent getCallVideoRemoteViewAvailableIndIntent() {

            // Action-only Intent.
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

            // Action-only Intent.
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
            // The literal equals UCC_CALL_SWITCH_DEVICE_CNF.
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
            // Both ids are Strings.
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putString("extra_call_instance_id", callInstanceId);
            return bundle;
        }

        public static Bundle getEmergencyCallStartReqBundle(String remotePartyUri,
                boolean isVideoCall, String userDid, boolean isSecondCall, String pidflo,
                String disNameLocation) {
            // Writes no audio device type and no session id. The display name slot holds
            // disNameLocation.
            Bundle bundle = new Bundle();
            bundle.putString("extra_remote_party_uri", remotePartyUri);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putString("extra_user_did", userDid);
            bundle.putBoolean("extra_is_second_call", isSecondCall);
            bundle.putString("extra_emergency_call_pidflo", pidflo);
            bundle.putString("extra_display_name", disNameLocation);

            return bundle;
        }

        public static Bundle getCallDTMFReqBundle(String callSessionId, String aChar) {
            // The session id and the DTMF String.
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putString("extra_call_dtmf_char", aChar);
            return bundle;

        }

        public static Intent getCallStateIntent(boolean callState) {

            Intent intent = new Intent();
            // This action does not use the com.valsaro.uccapp.android prefix shared by the other
            // call intents, so receivers must filter on this exact string.
            intent.setAction("InCallActions.ActionCallState");
            // Boolean ongoing flag under extra_is_call_ongoing.
            intent.putExtra("extra_is_call_ongoing", callState);
            return intent;
        }
    }


    /**
     * Actions and factories for SDK initialisation, register, re-register, unregister, deactivate,
     * token, trace control, push-token and PNS messages.
     */
    public static class Registration {
        public static final int RECOVER_REG_DEFAULT = 0;

        public static final int RECOVER_REG_TOKEN_EXPIRED_NEW_LOGIN = 1;

        public static final int RECOVER_REG_TOKEN_EXPIRED_DEACTIVATE_LINE = 2;

        /**
         * Action string constant for registered device changes.
         */
        public static final String UCC_ON_REGISTERED_DEVICES_CHANGE =
                "com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange";

        /**
         * The value begins with android.intent.action. and is matched by filters as a plain
         * string, like any other action.
         */
        public static final String UCC_SIM_STATE_CHANGE_SERVICE_IND =
                "android.intent.action.SIM_STATE_CHANGED_SERVICE_IND";

        /**
         * getReRegisterAndDNDReqBundle uses this string as a Bundle key for the DND boolean.
         */
        public final static String ACTION_DND_STATUS =
                "com.valsaro.uccappandroid.ActionIntentDNDStatus";

        public static final String UCC_SIM_STATE_CHANGE =
                "com.valsaro.uccapp.android.ActionSimStateChange";

        public static final String UCC_INVALIDATE_WRG_CODE_REQ =
                "com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq";

        public static final String UCC_SET_ACCESS_TOKEN =
                "com.valsaro.uccapp.android.ActionSetUccAccessToken";

        /**
         * Deregister Req and Cnf.
         */
        public static final String UCC_DEREGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCDeRegisterReq";

        public static final String UCC_DEREGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCDeRegisterCnf";

        public static final String UCC_FETCH_ACCESS_TOKEN =
                "com.valsaro.uccapp.android.ActionFetchUccAccessToken";

        /**
         * Set by getUccFetchTokenStatusIndIntent.
         */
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

        /**
         * SDK initialisation Req, set by getInitializeSDKReqIntent.
         */
        public static final String UCC_INITIALIZE_SDK_REQ =
                "com.valsaro.uccapp.android.ActionUCCInitializeSDKReq";

        public static final String UCC_INITIALIZE_MEETING_SDK_REQ =
                "com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq";

        public static final String UCC_REGISTER_SESSION_REQ =
                "com.valsaro.uccapp.android.ActionUCCRegisterSessionReq";

        /**
         * Register Req, set by getRegisterReqIntent.
         */
        public static final String UCC_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCRegisterReq";

        /**
         * Re-register Req, set by getReRegisterReqIntent.
         */
        public static final String UCC_RE_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCReRegisterReq";

        public static final String UCC_RE_REGISTER_DND =
                "com.valsaro.uccapp.android.ActionRegisterAgainDND";

        public static final String UCC_UN_REGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCUnRegisterReq";

        public static final String UCC_DEUNREGISTER_REQ =
                "com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq";

        /**
         * Finalize Req, set by getFinalizeReqIntent.
         */
        public static final String UCC_FINALIZE_REQ =
                "com.valsaro.uccapp.android.ActionUCCFinalizeReq";

        public static final String UCC_CWL_PUSH_TOKEN_REQ =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenReq";

        /**
         * Set by getUCCCWLPushTokenCnfIntent.
         */
        public static final String UCC_CWL_PUSH_TOKEN_CNF =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf";

        /**
         * Set by getUCCCWLPushTokenIndIntent.
         */
        public static final String UCC_CWL_PUSH_TOKEN_IND =
                "com.valsaro.uccapp.android.ActionUccCWLPushTokenInd";

        /**
         * Set by getUCCNewLinePushTokenIndIntent.
         */
        public static final String UCC_NEW_LINE_ADDED_BIF_IND =
                "com.valsaro.uccapp.android.ActionUccNewLineAddedBIFIndication";

        public static final String UCC_FCM_APP_TOKEN_IND =
                "com.valsaro.uccapp.android.ActionUccFCMPushTokenInd";

        public static final String UCC_DEACTIVATE_REQ =
                "com.valsaro.uccapp.android.ActionUccDeactivateReq";

        /**
         * Set by getDeactivateCnfIntent.
         */
        public static final String UCC_DEACTIVATE_CNF =
                "com.valsaro.uccapp.android.ActionUccDeactivateCnf";

        /*** UCC Signout Intent ***/
        public static final String UCC_SIGNOUT_INTENT =
                "com.valsaro.uccapp.android.ActionSignOutIntent";

        /**
         * DE unregister Cnf action.
         */
        public static final String UCC_DEUNREGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCDeUnRegisterCnf";

        /**
         * Set by getReRegisterCnfIntent.
         */
        public static final String UCC_RE_REGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCReRegisterCnf";

        /**
         * Set by getRegisterAgainDNDCnfIntent.
         */
        public static final String UCC_RE_REGISTER_DND_CNF =
                "com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf";

        /**
         * Set by getRegisterCnfIntent.
         */
        public static final String UCC_REGISTER_CNF =
                "com.valsaro.uccapp.android.ActionUCCRegisterCnf";

        /**
         * Set by getSessionExpiredIndIntent, which has no extras.
         */
        public static final String UCC_RECEIVED_SESSION_EXPIRED_IND =
                "com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd";

        /**
         * Set by getDeRegisterSuccessIndIntent.
         */
        public static final String UCC_DE_RECEIVED_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd";

        public static final String UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd";

        public static final String UCC_RECEIVED_RE_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd";

        /**
         * Set by getRegisterSuccessIndIntent.
         */
        public static final String UCC_RECEIVED_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd";

        /**
         * Set by getUnRegisterSuccessIndIntent.
         */
        public static final String UCC_RECEIVED_UN_REGISTER_SUCCESS_IND =
                "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd";

        public static final String UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS =
                "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessStatus";

        /**
         * Set by getRegisterErrorIndIntent with two ints.
         */
        public static final String UCC_RECEIVED_REGISTER_ERROR_IND =
                "com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd";

        private Registration() {}

        /**
         * Gets the initialize SDK req intent.
         *
         * @param wrgFqdn the server ip
         * @param wrgPort the server port
         * @return the initialize SDK req intent
         */
        public static Intent getInitializeSDKReqIntent(String wrgFqdn, int wrgPort) {
            // FQDN as a String and port as an int, under the private server keys.
            Intent intent = new Intent();
            intent.setAction(UCC_INITIALIZE_SDK_REQ);
            intent.putExtra("extra_server_ip", wrgFqdn);
            intent.putExtra("extra_server_port", wrgPort);
            return intent;
        }

        public static Intent getRegisterReqIntent(String wrgFqdn, String authCode,
                String displayName, String friendlyName, String cwlName, String nativeLineName) {
            // Six Strings. The DE register bundle uses the same keys.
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

        /**
         * Stores status under the ACTION_DND_STATUS string as its key, so readers must use that
         * constant with getBoolean.
         */
        public static Bundle getReRegisterAndDNDReqBundle(boolean status) {

            Bundle bundle = new Bundle();
            bundle.putBoolean(ACTION_DND_STATUS, status);
            return bundle;
        }

        /**
         * Register Cnf with the boolean result.
         */
        public static Intent getRegisterCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_REGISTER_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * DND re-register Cnf.
         */
        public static Intent getRegisterAgainDNDCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_DND_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * Re-register Req with the session and native line name.
         */
        public static Intent getReRegisterReqIntent(String sessionId, String nativeLineName) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_REQ);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_native_line_name", nativeLineName);
            return intent;
        }

        /**
         * Bundle twin of getReRegisterReqIntent.
         */
        public static Bundle getReRegisterReqBundle(String sessionId, String nativeLineName) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_session_id", sessionId);
            bundle.putString("extra_native_line_name", nativeLineName);
            return bundle;
        }

        /**
         * Re-register Cnf, which echoes the native line name.
         */
        public static Intent getReRegisterCnfIntent(boolean success, String nativeLineName) {
            Intent intent = new Intent();
            intent.setAction(UCC_RE_REGISTER_CNF);
            intent.putExtra("extra_native_line_name", nativeLineName);
            intent.putExtra("extra_was_request_successful", success);
            return intent;
        }

        /**
         * Same content as getDeactivateReqBundle.
         */
        public static Bundle getUnRegisterReqBundle(boolean isDeactivate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_deactivate", isDeactivate);
            return bundle;
        }

        /**
         * Deactivate Req bundle.
         */
        public static Bundle getDeactivateReqBundle(boolean isDeactivate) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_deactivate", isDeactivate);
            return bundle;
        }

        /**
         * Deactivate Cnf with the boolean result.
         */
        public static Intent getDeactivateCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEACTIVATE_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * Action-only Intent.
         */
        public static Intent getFinalizeReqIntent() {
            Intent intent = new Intent();
            intent.setAction(UCC_FINALIZE_REQ);
            return intent;
        }

        /**
         * Returns an empty Bundle. The request carries no parameters.
         */
        public static Bundle getInvalidateWRGCodeReqBundle() {
            return new Bundle();
        }

        /**
         * Boolean under extra_eng_mode_status.
         */
        public static Bundle getControlTracesReqBundle(boolean status) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_eng_mode_status", status);
            return bundle;
        }

        /**
         * Gives outside code the package-private UCC_CONTROL_TRACES_CNF action.
         */
        public static Intent getControlTracesCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_CONTROL_TRACES_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * Register success Ind with the DID, FID, session id and client id.
         */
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
         * Same four keys as the register success Ind but in a different parameter order, so
         * argument order must be checked at each call.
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

        /**
         * Unregister success Ind with a boolean.
         */
        public static Intent getUnRegisterSuccessIndIntent(boolean result) {

            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_UN_REGISTER_SUCCESS_IND);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * Unregister status with a boolean.
         */
        public static Intent getUnRegisterSuccessStatusIntent(boolean result) {

            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }


        /**
         * Both codes are ints, so readers use getIntExtra.
         */
        public static Intent getRegisterErrorIndIntent(int httpCode, int registerErrorStatus) {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_REGISTER_ERROR_IND);
            intent.putExtra("extra_reg_response_code", httpCode);
            intent.putExtra("extra_reg_error_code", registerErrorStatus);
            return intent;
        }

        /**
         * Action-only Intent.
         */
        public static Intent getSessionExpiredIndIntent() {
            Intent intent = new Intent();
            intent.setAction(UCC_RECEIVED_SESSION_EXPIRED_IND);
            return intent;
        }

        /**
         * Same six keys as getRegisterReqIntent, as a Bundle.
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

        /**
         * Deregister Cnf.
         */
        public static Intent getDeRegisterCnfIntent(boolean result) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEREGISTER_CNF);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        /**
         * DE unregister Req with the deactivate flag.
         */
        public static Intent getDEUnRegisterReqIntent(boolean isDeactivate) {
            Intent intent = new Intent();
            intent.setAction(UCC_DEUNREGISTER_REQ);
            intent.putExtra("extra_is_deactivate", isDeactivate);
            return intent;
        }

        /**
         * Same four keys as the register success Ind.
         */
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

        /**
         * DE unregister success Ind.
         */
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
            // expireTime is a String and is not parsed here.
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

            // result is a String under the private fetch status key.
            Intent intent = new Intent();
            intent.setAction(UCC_FETCH_ACCESS_TOKEN_IND);
            intent.putExtra("extra_reg_access_token", tokenValue);
            intent.putExtra("extra_reg_refresh_token", refreshToken);
            intent.putExtra("extra_reg_token_expiry", expireTime);
            intent.putExtra("extra_reg_fetch_token_status", result);
            return intent;
        }

        public static Bundle getUCCCWLPushTokenReqBundle(String DIDLineInfo, boolean isFax,
                boolean isEnable) {

            // The fully qualified android.os.Bundle is the same class as the imported Bundle.
            android.os.Bundle addLineRegisterInfo = new android.os.Bundle();
            addLineRegisterInfo.putString("extra_cwl_line", DIDLineInfo);
            addLineRegisterInfo.putBoolean("extra_is_fax_line", isFax);
            addLineRegisterInfo.putBoolean("extra_is_enable", isEnable);
            return addLineRegisterInfo;
        }

        public static Bundle getUCCLineSubscriptionPushTokenReqBundle(String didLineInfo,
                boolean isFax, boolean isEnable) {

            // Same as the CWL bundle, except the line goes under extra_line_info.
            android.os.Bundle addLineRegisterInfo = new android.os.Bundle();
            addLineRegisterInfo.putString("extra_line_info", didLineInfo);
            addLineRegisterInfo.putBoolean("extra_is_fax_line", isFax);
            addLineRegisterInfo.putBoolean("extra_is_enable", isEnable);
            return addLineRegisterInfo;
        }

        public static Bundle getPNSActionSystemRegistration(String pnsContextOid,
                String notificationData) {
            // extra_is_call_pns is always true, and the oid is added only when it is non-empty.
            android.os.Bundle pnsSystemRegistration = new android.os.Bundle();
            pnsSystemRegistration.putBoolean("extra_is_call_pns", true);
            pnsSystemRegistration.putString("extra_is_call_invite_notification", notificationData);
            // TextUtils.isEmpty covers both null and "", so an empty oid leaves the key out
            // entirely.
            if (!TextUtils.isEmpty(pnsContextOid))
                pnsSystemRegistration.putString("extra_wrg_server_pnscontext_oid", pnsContextOid);
            return pnsSystemRegistration;

        }

        public static Bundle getPNSStatusNotifcationReq(String notificationData) {
            // A single String under the notification key.
            android.os.Bundle pnsSystemRegistration = new android.os.Bundle();
            pnsSystemRegistration.putString("extra_is_call_invite_notification", notificationData);
            return pnsSystemRegistration;
        }

        public static Bundle getPNSRegistrationForRegExp(boolean isRegTerminated,
                boolean isPushTokenChanged) {
            // Two booleans for registration termination and push token change.
            Bundle pnsRegistrationBundle = new Bundle();
            pnsRegistrationBundle.putBoolean("extra_is_reg_terminated", isRegTerminated);
            pnsRegistrationBundle.putBoolean("extra_is_pushtoken_changed", isPushTokenChanged);
            return pnsRegistrationBundle;
        }

        public static Intent getUCCCWLPushTokenCnfIntent(String didLineInfo, boolean result,
                boolean isFax) {
            // CWL push-token Cnf with the line, result and fax flag.
            Intent intent = new Intent();
            intent.setAction(UCC_CWL_PUSH_TOKEN_CNF);
            intent.putExtra("extra_cwl_line", didLineInfo);
            intent.putExtra("extra_was_request_successful", result);
            intent.putExtra("extra_is_fax_line", isFax);
            return intent;
        }

        public static Intent getUCCCWLPushTokenIndIntent(String didLineInfo, boolean result) {
            // CWL push-token Ind.
            Intent intent = new Intent();
            intent.setAction(UCC_CWL_PUSH_TOKEN_IND);
            intent.putExtra("extra_cwl_line", didLineInfo);
            intent.putExtra("extra_was_request_successful", result);
            return intent;
        }

        public static Intent getUCCNewLinePushTokenIndIntent(String didLineInfo) {
            // New-line Ind carrying only the line.
            Intent intent = new Intent();
            intent.setAction(UCC_NEW_LINE_ADDED_BIF_IND);
            intent.putExtra("extra_line_info", didLineInfo);
            return intent;
        }

        public static Intent getUCCSimStateChangeIntent(boolean status) {
            // The SIM state flag travels under the success key.
            Intent intent = new Intent();
            intent.setAction(UCC_SIM_STATE_CHANGE);
            intent.putExtra("extra_was_request_successful", status);
            return intent;
        }
    }
}

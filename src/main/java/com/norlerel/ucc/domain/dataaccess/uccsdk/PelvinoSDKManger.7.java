package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.HandleSubmitRegistrationToMW;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

// Receives requests from UI/BackEnd and calls the appropriate WebRTC API.

public class PelvinoSDKManger implements INetworkCallback {

    /**
     * Used for the local broadcasts and for the device id lookup.
     */
    private final Context mContext;
    /**
     * Receives the registration submissions queued by postToMWThread.
     */
    private RegistrationToMWPostHandler mwPostHandler;


    /**
     * Reads the IMDN fields from the bundle, sends them through SyncManager and always posts a
     * send-status confirmation.
     */
    void uccSendIMDN(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.MSG_IMDN_SEND_REQ");
        String imdnMessageId = data.getString("extra_msg_imdn_message_id");
        String resourceUrl = data.getString("extra_msg_resource_url");
        String imdnStatus =data.getString("extra_msg_status");
        String lineInfo=data.getString("extra_lineinfo_paf_header");
        String recAddr = data.getString("extra_receiver_addr");
        FileLogUtils.i("PelvinoSDKManger","uccSendIMDN => imdnmessageid:" + imdnMessageId
                + " resourceurl: " + resourceUrl
                + " status: " + imdnStatus
                + " lineInfo:" + lineInfo
                + " receiverAddress: " + recAddr);
        boolean status = SyncManager.getInstance().uccSendIMDN(
                imdnMessageId, resourceUrl, imdnStatus, lineInfo, recAddr);
        if (status) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIMDN => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIMDN => Failure!");
        }
        // The confirmation is posted on both success and failure, keyed by the IMDN message id.
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendImdnStatusCnfIntent(imdnMessageId, status));

    }

    /**
     * Forwards a typing indication for an existing session. No confirmation is posted in any case.
     */
    void uccSendIsTyping(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_TYPING_REQ");
        String sessionId = data.getString("extra_session_id");
        FileLogUtils.i("PelvinoSDKManger","MSG_SEND_TYPING_REQ : sessionid:" + sessionId);
        // A null or empty session id returns without calling the SDK and without posting any
        // confirmation.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => sessionId:" + sessionId);
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSendIsTyping(sessionId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendIsTyping => Failure! error code: " + errorCode);
        }

    }

    void uccChatIcon(Bundle data) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ");
        String sessionId = data.getString("extra_session_id");
        String iconUrl = data.getString("extra_ogc_icon_uri");
        String action = data.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ: sessoinid:"
                        + sessionId + " iconuri:" + iconUrl + " action:" + action);
        FileLogUtils.i("PelvinoSDKManger",
                "uccChatIcon => sessionid:" + sessionId +
                " iconurl:" + iconUrl + " action:" + action);
        // Stays false unless the SDK returns OK. The confirmation below is posted either way, and
        // the session id is not checked first.
        boolean status = false;

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccChatIcon(sessionId, iconUrl, action);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccChatIcon => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatIcon => Failure! error code: " + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconCnf(sessionId, status));
    }

    /**
     * Escapes and HTML-encodes the subject before sending it. A null subject is passed to the SDK
     * unchanged.
     */
    void uccChatSubject(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_MODIFY_SUBJECT_REQ");
        String sessionId = data.getString("extra_session_id");
        String subject = data.getString("extra_ogc_subject");
        String action = data.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_OGC_MODIFY_SUBJECT_REQ : sessonid:"
                        + sessionId + " subject:" + subject + " action:" + action);

        // Stays false unless the SDK returns OK. The confirmation is always posted with the
        // session id.
        boolean status = false;

       // Escaping runs in a fixed order. Backslashes are doubled first so the backslashes added
       // for newlines and quotes are not doubled again. HTML encoding runs last, so it also
       // encodes the quotes escaped before it. Example: a\b, newline, "c" becomes
       // a\\b\n\&quot;c\&quot;.
       if (subject != null) {
           // 'replace' functions change the corresponding cahractes
           subject = subject.replaceAll("\\\\", "\\\\\\\\") // Backslash
               .replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n") // Newline
               .replace("\"", "\\\""); // Double Quote
           subject = TextUtils.htmlEncode(subject);
       }

        FileLogUtils.i("PelvinoSDKManger",
                "uccChatSubject => sessionid: "
                        + sessionId + " subject: "
                        + subject + " action:" + action);

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccChatSubject(sessionId, subject, action);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccChatSubject => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatSubject  => Failure ! error code: " + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectCnf(sessionId, status));
    }

    void uccRemoveParticipantFromChat(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ");
        String sessionId = data.getString("extra_msg_session_id");
        String participant = data.getString("extra_ogc_participant");
        FileLogUtils.i("PelvinoSDKManger",
                "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ:"
                        + " sessionid:" + sessionId + " participant:" + participant);
        FileLogUtils.i("PelvinoSDKManger",
                "uccRemoveParticipantFromChat => sessionid:" + sessionId +
                        " participant:" + participant);

        // Stays false unless the SDK returns OK. The confirmation carries both the session id and
        // the participant.
        boolean status = false;

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccRemoveParticipantFromChat(sessionId, participant);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccRemoveParticipantFromChat => success !");
            status = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccRemoveParticipantFromChat => Failure ! error code:" + errorCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantCnf(sessionId, participant, status));
    }

    /**
     * Sends the refreshed push token together with the device id and the configured service name.
     */
    void uccSetPushTokenFromGCM(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver" +
                ".UCCServiceIntent.Registration.UCC_FCM_APP_TOKEN_IND =>");
        String fcmAppToken = data.getString("extra_refresh_token");
        // A SecurityException from the device id lookup is only logged at debug level. The push
        // token is then not sent.
        try {

            String device_id = LoginUtils.getInstance().getDeviceId(mContext);
            // Default service name, overridden by the device config when it provides one
            String service_name = "voip-uccapp";
            if (DeviceConfigParams.getInstance() != null){
                DeviceConfigObject obj = DeviceConfigParams.getInstance().getDeviceConfigObject();
                if (obj != null){
                    if (obj.getServiceName() != null && !obj.getServiceName().isEmpty()){
                        service_name = obj.getServiceName();
                    }
                }
            }

            // The platform argument is always "android" here.
            uccSetPushToken(
                    fcmAppToken, device_id, service_name, "android");
        } catch (SecurityException e) {
            FileLogUtils.d("PelvinoSDKManger","onReceive() " + e.getMessage());
        }
    }

    void uccAddToPNBList(Bundle data){

        FileLogUtils.i("PelvinoSDKManger","UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST =>");
        String msisdn = data.getString("extra_msisdn");
        String callerNumber = data.getString("extra_caller_number");
        // A missing extra is read as 0 for both integer fields.
        int commEventType = data.getInt("extra_comm_event_type", 0);
        int preferenceDisposition =
                data.getInt("extra_preference_disposition", 0);
        FileLogUtils.d("PelvinoSDKManger",
                "uccAddToPNBList(), "
                        + "MSISDN: " + msisdn
                        + " ,Caller number: " + callerNumber
                        + " , Comm event type: " + commEventType
                        + " ,Preference disposition: " + preferenceDisposition);

        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerNumber,
                commEventType, preferenceDisposition);

        FileLogUtils.d("PelvinoSDKManger","uccAddToPNBList() => SET true to UCCMainApp.getInstance().setShowPnbAddError");
        // The flag is set before the result is checked, so it is true whether the SDK call
        // succeeds or fails.
        UCCMainApp.getInstance().setShowPnbAddError(true);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccAddToPNBList => Success! : " + errorCode);
        } else {
            // Only failure sends a status broadcast from here, with "false" as the response. A
            // success sends nothing at this point.
            FileLogUtils.i("PelvinoSDKManger",
                    "uccAddToPNBList => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getAddToPNBListStatusIntent(
                    "false", msisdn,"Empty Transaction ID! SDK failure"));
        }
    }

    void uccGetPNBList(Bundle data) {

        FileLogUtils.d("PelvinoSDKManger",
                "UCCServiceIntent.PNB.UCC_INTENT_ACTION_GET_PNB_LIST =>");
        String msisdn = data.getString("extra_msisdn");
        FileLogUtils.d("PelvinoSDKManger",
                "uccGetPNBList(): "
                        + "MSISDN: " + msisdn);
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGetPNBList(msisdn);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccGetPNBList => Success! : " + errorCode);
        } else {
            // This failure goes through the UCCAppHandler queue. Add and delete report failure
            // with a local broadcast instead.
            FileLogUtils.i("PelvinoSDKManger",
                    "uccGetPNBList => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario
            UCCAppHandler.getInstance().postQueue(
                    UCCAppServiceIntents.Interface.getPNBListStatusIntent(
                            Priority.DEFAULT, false,
                            "false", msisdn,"Empty JSON! SDK failure"));
        }

    }

    void uccDeletePNBNumber(Bundle data) {

        FileLogUtils.d("PelvinoSDKManger",
                "UCCServiceIntent.PNB.UCC_INTENT_ACTION_DELETE_PNB_NUMBER =>");

        String msisdn = data.getString("extra_msisdn");
        // A missing preference id is read as 0 and still passed to the SDK.
        int userPrefId = data.getInt("extra_user_pref_id", 0);
        FileLogUtils.d("PelvinoSDKManger",
                "uccDeletePNBNumber(), "
                        + "MSISDN: " + msisdn
                        + " ,User pref Id: " + userPrefId);
        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccDeletePNBNumber(msisdn, userPrefId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger",
                    "uccDeletePNBNumber => Success! : " + errorCode);

        } else {
            // Failure is reported with a "false" response. Success sends no broadcast from this
            // method.
            FileLogUtils.i("PelvinoSDKManger",
                    "uccDeletePNBNumber => Failure ! Error Code: "
                            + errorCode);
            // Send Intent with response as False, so that application
            // can handle the error scenario.
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(
                    "false", msisdn));
        }
    }
    void uccLogsUploadVMGreeting(Bundle data)
    {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver"
                        + ".UCC_LOGS_UPLOAD_VM_GREETING_REQ");
        String filePath =data.getString("extra_logs_greeting_file_path");
        String greetingType =data.getString("extra_logs_greeting_type");
        // A missing duration is read as 0. A missing UID flag counts as a non-UID line.
        int  greetingDuration =data.getInt("extra_logs_greeting_duration",0);
        String  lineInfo=data.getString("extra_lineinfo_paf_header");
        boolean isUidLine = data.getBoolean("extra_logs_is_uid",false);
        // For a UID line the line header is replaced with an empty string before the upload.
        if (isUidLine){
            lineInfo = "";
        }

        FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => fullFilePath: "
                + filePath + " LineInfo: " + lineInfo);

        WEBRTC_STATUS_CODE errorCode =WebRTC.uccInstance()
                .uccUploadVMGreeting(filePath, greetingType, greetingDuration, lineInfo);
        // Stays false unless the SDK returns OK. The confirmation broadcast carries the file path
        // either way.
        boolean status = false;
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => Success! : "
                    + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccUploadVMGreeting => Failure ! Error Code: "
                    + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).
                sendBroadcast(
                        UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(
                                filePath,status));
    }

    void uccConfigureQoEReporting(Bundle data)
    {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver"
                        + ".UCC_CONFIGURE_QOE_REPORTING_REQ");
        boolean uploadRequestPayload =data.getBoolean("extra_upload_request_payload",false);
        boolean uploadResponsePayload =data.getBoolean("extra_upload_request_payload",false);
        WEBRTC_STATUS_CODE errorCode =WebRTC.uccInstance().uccConfigureQoEReporting(
                uploadRequestPayload,uploadResponsePayload);
        // The indication is broadcast on both outcomes, with only the boolean status.
        boolean status = false;
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccConfigureQoEReporting => Success! : "
                    + errorCode);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccConfigureQoEReporting => Failure ! Error Code: "
                    + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).
                sendBroadcast(
                        UCCServiceIntent.EventLogging.getConfigureQoEReportingIndIntent(status));
    }

    /**
     * The SDK result is only logged. No status is posted back to the caller.
     */
    public void uccGetWRGToken(String sessionId, String clientId) {

        FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken(): sessionId: " + sessionId
                + " clientId: " + clientId);

        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccGetWRGToken(sessionId, clientId);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetWRGToken => failed!");
        }
    }


    /**
     * Requests the blocked-number list for the primary line by reusing the bundle-based request.
     */
    void fetchPNBBlockedNumberList() {
        String primaryLine = LineUtils.getInstance().getDID(UCCMainApp.getInstance());
        // With no DID for the primary line the fetch is skipped silently.
        if (!TextUtils.isEmpty(primaryLine)) {
            FileLogUtils.i("PelvinoSDKManger",
                    "fetchPNBBlockedNumberList() -> calling getPNBListBundle()");
            uccGetPNBList(UCCServiceIntent.PNB.getPNBListBundle(primaryLine));
        }
    }

    /**
     * The notification payload is passed to the SDK as a string, and the result is only logged.
     */
    public void uccHandlePNSStatus(Bundle data) {
        String jsonObject = data.getString("extra_is_call_invite_notification");
        FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus(): json: " + jsonObject);
        WEBRTC_STATUS_CODE errorCode =
                WebRTC.uccInstance().uccHandlePNSStatus(jsonObject);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccHandlePNSStatus => failed!");
        }
    }


    private void postToMWThread(Context context, String registrationId, String result) {
        FileLogUtils.i("PelvinoSDKManger", "startMWThread: calling HandleSubmitRegistrationToMW " );
        // While a logout is in progress the registration result is dropped, not queued. Nothing
        // retries it from here.
        if ( UCCMainApp.getInstance().isLogoutInProgress() ){
            FileLogUtils.d("PelvinoSDKManger", "We wont post startMWThread as we are logging out");
            return;
        }
        mwPostHandler.add(new HandleSubmitRegistrationToMW(
                context, registrationId, result));
    }

    /** This method Gets alternate Pilotlines and Fax line from local storage then passes them to
     *the SDK to activate subscriptions  **/
    private void manageLineSubscription (){
        UserProfile doc = PersistenceManager.getInstance().getUserProfile();
        if (doc == null){
            FileLogUtils.d("PelvinoSDKManger", " userprofile is null ");
            return;
        }
        String email = doc.getmEmail();
        if (TextUtils.isEmpty(email)){
            email = "";
        }
        List<String> cwlLines = UCCMainApp.getInstance().
                getProfileInteractor().getLineFromCWL(
                        true,email);
        List<String> fcmEnabledLines = new ArrayList<String>();
        /*We send alternate pilot line in an array*/
        for (String line : cwlLines){
            String cwlLineWithoutPrefix = Utils.getParseRemoteUri(line);
            /* We need to pass the msisdn with +1 or +.. But we are storing the msisdn
             * without prefix in cwl */
            if (cwlLineWithoutPrefix!= null) {
                // Lines are stored without a country prefix. A leading 1 gets only a plus, +1 is
                // left as is, and anything else gets +1. 5551234567 becomes +15551234567, which
                // the next step turns into tel:+15551234567.
                if (cwlLineWithoutPrefix.startsWith("1")) {
                    cwlLineWithoutPrefix = "+" + cwlLineWithoutPrefix;
                } else if (!cwlLineWithoutPrefix.startsWith("+1")) {
                    cwlLineWithoutPrefix = "+1" + cwlLineWithoutPrefix;
                }
            }

            if (cwlLineWithoutPrefix!= null && !cwlLineWithoutPrefix.startsWith("tel:"))
                cwlLineWithoutPrefix = "tel:" + cwlLineWithoutPrefix;

            fcmEnabledLines.add(cwlLineWithoutPrefix);
        }
        // Stays null when no fax number is found in either source, which makes the fax
        // subscription below skip.
        String faxLine = null;
        // An empty list becomes null, so the subscription loop below is skipped entirely.
        if (fcmEnabledLines.size() <= 0){
            fcmEnabledLines = null;
        }
        String faxLineMsisdn = null;
        ArrayList<LineInfo> lineInfos =
                UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();
        if (lineInfos != null && lineInfos.size() > 0) {
            // Only the first LineInfo record is used. If it yields null or empty, the persisted
            // fax number is tried next.
            faxLineMsisdn = Utils.getDidNoFromRecipient(lineInfos.get(0).getMsisdn());
        }
        if ( (faxLineMsisdn == null) || faxLineMsisdn.isEmpty()) {
            faxLineMsisdn = PersistenceManager.getInstance().getUccFaxLineMsisdn();
            FileLogUtils.d("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId : FaxLineMsisdn => "
                    + faxLineMsisdn);
        }
        if (faxLineMsisdn != null && !TextUtils.isEmpty(faxLineMsisdn)) {
            if (faxLineMsisdn.length() > 0){
                /* We need to pass the msisdn with +1 or +.. But
                 * we are storing the msisdn without prefix in db */
                if (faxLineMsisdn.startsWith("1")) {
                    faxLineMsisdn = "+" + faxLineMsisdn;
                } else if (!faxLineMsisdn.startsWith("+1")) {
                    faxLineMsisdn = "+1" + faxLineMsisdn;
                }
            }
            faxLine = "tel:" + faxLineMsisdn;
        }
        if (fcmEnabledLines != null) {
            for (String line : fcmEnabledLines) {
                FileLogUtils.d("PelvinoSDKManger",
                        "manageLineSubscription(): " +
                                "CWL LineId: " + line
                                +  " status:" + WebRTC.uccInstance().uccManageSubscription(line, "", "enable"));
            }
        }

        if (!TextUtils.isEmpty(faxLine)) {
            FileLogUtils.d("PelvinoSDKManger",
                    "manageLineSubscription(): " +
                            "FaxLine: " + faxLine
                            + " status:" + WebRTC.uccInstance().uccManageSubscription(faxLine, "", "enable"));
        }
    }
}

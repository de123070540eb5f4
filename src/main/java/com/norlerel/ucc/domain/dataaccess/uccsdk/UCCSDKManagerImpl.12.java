package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.models.Branding;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener,
        UCCMeetingRequest.UCCMeetingVideoInterface {

    /**
     * This is static, so all instances share one context, and it outlives any single service
     * instance.
     */
    private static Context mContext = null;

    private String mBaseUrl = null;
    /**
     * The same client IP is passed to both the meeting SDK init and the profile update.
     */
    private String mClientIp = null;


    @Override
    public void uccOnNmsResponse(String requestId, String responseData, String responseStatus,
                                 int responseCode) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnNmsResponse(): key: " + requestId + ", body: " + responseData + ", status: " + responseStatus
                + ", responseCode: " + responseCode);

        // Any casing of "ok" counts as success; every other status, including an empty one, is
        // sent on as a failure. A null status throws here, before anything is queued.
        boolean responseOK = responseStatus.toLowerCase().equals("ok");

        // Only the OK flag and the raw code go to the app handler queue; the status text itself is
        // not passed on.
        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareResponseIntent(
                requestId, responseData, responseOK, responseCode, Priority.DEFAULT, false));

    }


    // WebRTCListener callbacks
    @Override
    public void uccOnRecvIsTyping(String sessionId, String uri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvIsTyping => sessionId: " + sessionId + " uri:" + uri);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceiveIsTypingIndIntent(sessionId,uri));
    }

    @Override
    public void uccOnSendIMDNStatus(String imdnMessageId,String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendIMDNStatus => imdnmessageid: " + imdnMessageId + " status:" + status);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIMDNStatusIndIntent(imdnMessageId,status));
    }

    /**
     * Send-is-typing status from the SDK is ignored.
     */
    @Override
    public void uccOnSendIsTyping (String sessionId, String status, int code) {
    }


    @Override
    public void uccOnGetChatSessionInfoStatus(String sessionId,String status,String json) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGetChatSessionInfoStatus => sessionid: " + sessionId
                + " status:" + status + " json: " + json);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getGetChatSessionInfoIndIntent(sessionId, status, json));
    }


    @Override
    public void uccOnSendLocationStatus(String sessionId, String messageId, String imdnMessageId, String status, int code) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendLocationStatus => sessionId: " + sessionId + " messageid: " + messageId
                + " imdnmessageId: " + imdnMessageId + " status:" + status);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendGeolocationNotIndIntent(sessionId,messageId,imdnMessageId, status, code));
    }

    @Override
    public void uccOnReceivedLocation(String sessionId, String latitude, String longitude,
                                      String imdnMessageId, String label, String sendUri,
                                      String lineInfo, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedLocation => sessionid: " + sessionId + " latitude:" + latitude
                + " longitude:" + longitude + " imdnmessageid:" + imdnMessageId + " label: " + label
                + " sendUri: "  + sendUri + " lineinfo: "+ lineInfo + " resourceURL : "+resourceUrl);

        // Only this incoming indication calls InitalizeMessagingInteractor before queuing. The
        // other indications post straight to the messaging handler.
        InitalizeMessagingInteractor();
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getReceivedGeolocationIndIntent(sessionId,latitude,longitude, imdnMessageId, label,
                        sendUri,Utils.getParseRemoteUri(lineInfo),resourceUrl));
    }

    private void uccSendLocation(String sessionId, String latitude, String longitude,
                                 String messageId, String label, String lineInfo, boolean isGroup,
                                 String recvAddress) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation() : sessionid:" + sessionId + " latitude: "
                + latitude + " longitude:" + longitude + " messageId:" + messageId + " label:"
                + label + " lineinfo:" + lineInfo +
                " isGroup:" + isGroup + " recvAddress:" + recvAddress);
        // A confirmation is posted whether the SDK call succeeds or not, so each send yields
        // exactly one cnf intent with the outcome in its success flag.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendLocation(sessionId, latitude, longitude,
                messageId, label, lineInfo, isGroup, recvAddress);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendLocation => Failure! error code: " + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGeolocationCnfIntent
                (sessionId,messageId,success));
    }

    private void uccGetChatSessionInfo(String sessionId, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => sessionId:" + sessionId + " resourceurl: " + resourceUrl);

        // As with the other request wrappers, one cnf intent is posted per call, with success set
        // only on WEBRTC_STATUS_OK.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetChatSessionInfo(sessionId, resourceUrl);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK ) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetChatSessionInfo => Failure! error code: " + result);
        }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGetChatSessionInfoCnfIntent
                (sessionId,resourceUrl,success));
    }


    private void uccSendIMDN(String imdnMessageId, String resourceUrl, String status, String lineInfo,
                             String receiverAddress) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => imdnmessageid:" + imdnMessageId +
                " resourceurl: " + resourceUrl + " status: " + status +
                " lineInfo:" + lineInfo + " receiverAddress: " + receiverAddress);

        boolean success = false;
        SyncManager syncManager = SyncManager.getInstance();
        // IMDN goes through SyncManager rather than the WebRTC instance, and its result is a plain
        // boolean instead of a status code.
        boolean result =   syncManager.uccSendIMDN(imdnMessageId,resourceUrl,status,lineInfo,receiverAddress);
        if(result) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => Success!");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIMDN => Failure!");
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendImdnStatusCnfIntent(imdnMessageId,success));
    }


    /**
     * No confirmation is queued; the outcome is only logged.
     */
    private void uccSendIsTyping(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => sessionId:" + sessionId);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendIsTyping(sessionId);
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => Success!");
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendIsTyping => Failure! error code: " + result);
        }
    }

    private void uccChatIcon(String sessionId, String iconURL, String iconAction){
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => sessionid:" + sessionId + " iconurl:" + iconURL + " action:" + iconAction);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccChatIcon(sessionId, iconURL, iconAction);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatIcon => Failure! error code: " + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendModifyOgcChatIconCnf(sessionId, success));
    }

    private void uccRemoveParticipantFromChat(String sessionId, String participantSipAddrs){
        FileLogUtils.d("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => sessionid:" + sessionId +
                " participant:" + participantSipAddrs);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccRemoveParticipantFromChat(sessionId, participantSipAddrs);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRemoveParticipantFromChat => Failure ! error code:" + result);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                getSendOgcRemoveParticipantCnf(sessionId, participantSipAddrs, success));
    }

    private void uccChatSubject(String sessionId, String chatSubject,String subjectAction) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject => sessionid: " + sessionId +
                " subject: " + chatSubject + " action:" + subjectAction );
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccChatSubject(sessionId, chatSubject, subjectAction);
        boolean success = false;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject => success !");
            success = true;
        }else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatSubject  => Failure ! error code: " + result);
        }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.
                    getSendOgcModifySubjectCnf(sessionId, success));
    }

    private void uccAddToPNBList(String msisdn, String callerId, int commEventType, int disposition) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccAddToPNBList(), MSISDN: " +
                msisdn + " ,Caller number: " +
                callerId + " , Comm event type: " + commEventType + " ,Preference disposition: " + disposition);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerId, commEventType, disposition);

        // On OK nothing is broadcast here. The same status intent is sent from
        // uccOnAddToPNBListStatus, so receivers get a single kind of result either way.
        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddToPNBList => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddToPNBList => Failure ! Error Code: " + result);
            // Status is the string "false", not a boolean. Receivers must check it before using
            // the transaction ID text that goes with it.
            String addToPnbListStatus = "false";
            String transactionId = "Empty Transaction ID! SDK failure";
            // The local broadcast stays inside this app's process and is sent with the service as
            // its context.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getAddToPNBListStatusIntent(addToPnbListStatus, msisdn, transactionId));
        }
    }

    @Override
    public void uccOnAddToPNBListStatus(String status, String msisdn, String transactionId) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnAddToPNBListStatus(): Status: " +
                status + " , MSISDN: " + msisdn
                + " ,Transaction ID: " + transactionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                UCCServiceIntent.PNB.getAddToPNBListStatusIntent(status, msisdn, transactionId));
    }

    private void uccDeletePNBNumber(String number, int userPreferenceId) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccDeletePNBNumber(), MSISDN: " + number + " ,User pref Id: " + userPreferenceId);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccDeletePNBNumber(number, userPreferenceId);

        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccDeletePNBNumber => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccDeletePNBNumber => Failure ! Error Code: " + result);
            // A failed SDK call is reported through the same intent that
            // uccOnDeletePNBNumberStatus sends, with status "false".
            String deletePnbNumberStatus = "false";
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(deletePnbNumberStatus, number));
        }
    }

    @Override
    public void uccOnDeletePNBNumberStatus(String status, String msisdn) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnDeletePNBNumberStatus(): Status: " +
                status + " , MSISDN: " + msisdn);
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                UCCServiceIntent.PNB.getDeletePNBNumberStatusIntent(status, msisdn));
    }

    private void uccGetPNBList(String currentMSISDN) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccGetPNBList(): MSISDN: " + currentMSISDN);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetPNBList(currentMSISDN);

        if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetPNBList => Success! : " + result);
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetPNBList => Failure ! Error Code: " + result);
            // The JSON field carries plain text on failure, so receivers must check the "false"
            // status before parsing it.
            String pnbPreferencesJson = "Empty JSON! SDK failure";
            String pnbPreferencesStatus = "false";
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    UCCServiceIntent.PNB.getPNBListStatusIntent(pnbPreferencesStatus,
                            currentMSISDN, pnbPreferencesJson));
        }
    }

    @Override
    public void uccOnGetPNBListStatus(String status,String msisdn, String pnbPreferencesJson) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnGetPNBListStatus(): Status: " +
                status + " , MSISDN: " + msisdn + " ,User preferences json: " + pnbPreferencesJson);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.PNB.
                getPNBListStatusIntent(status, msisdn, pnbPreferencesJson));
    }

    /**
     * Transaction status is only logged. Unlike the other PNB callbacks, no intent is broadcast.
     */
    @Override
    public void uccOnGetPNBTransactionStatus(String status, String msisdn,
                                             String transactionId, String newPnBPreferencesJson) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnGetPNBTransactionStatus(): Status: " +
                status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId
                + " ,User preferences json: " + newPnBPreferencesJson);
    }

    /**
     * Certificate validation failure is only logged; nothing is queued or broadcast.
     */
    @Override
    public void uccOnCertificateValidationFailed() {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnCertificateValidationFailed()");
    }

    @Override
    public void uccOnRequestFailedHttpEventDetails(String details) {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnRequestFailedHttpEventDetails(): " + details);
        EventLogging.logHttpEvent(details, true);
    }

    @Override
    public void uccOnConnectivityEventError(String moduleError, String errorCode) {
        FileLogUtils.d("UCCSDKManagerImpl","uccOnConnectivityEventError(): " + moduleError+", errorCode: " + errorCode);
        // There may be no current activity, for example while no screen is shown. In that case the
        // event is logged with a null screen name.
        Activity activity = UCCMainApp.getInstance().getCurrentActivity();
        String screenName = activity != null ? activity.getLocalClassName() : null;
        String moduleName = "UCCSDKManagerImpl";
        EventLogging.logConnectivityEvent(moduleError, screenName, moduleName, errorCode, true);
    }

    @Override
    public boolean UCCReRegister(String baseUrl, String sessionId) {
        // Always returns false; no re-registration is attempted here.
        return false;
    }

    /**
     * The tuid is mUID and mTenantRealm joined by "@", e.g. "u1" and "r1" give "u1@r1". If either
     * field is null, the text "null" is joined in. With no stored profile, the SDK is not
     * initialised and only a warning is logged.
     */
    private void initMavSDK(String sessionId, String clientId) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null) {
            String tuid = userProfile.mUID + "@" + userProfile.mTenantRealm;
            initMavSDK(sessionId, clientId, tuid);
        }else {
            FileLogUtils.w("UCCSDKManagerImpl","Failed to initialize MavMeetingAPI, Failed to retrieve userProfile");
        }
    }

    /**
     * Unlike checkHasConnectivity, this does not test mContext for null. It must be set before
     * this runs.
     */
    private void initMavSDK(String sessionId, String clientId, String tuid) {

        String wrgFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
        Branding branding = new Branding("");
        FileLogUtils.d("UCCSDKManagerImpl", "InitMavSDK --> tuid=" + tuid + ",\twrgFqdnURL="+wrgFqdnURL+",\tsessionId=" + sessionId + ",\tclientId=" + clientId);
        boolean debug = PersistenceManager.getInstance().getEngineeringMenu();
        // Init is given the WRG FQDN URL, while updateMavMeetingSdk is given mBaseUrl.
        MavMeetingSettings settings = new MavMeetingSettings(mContext.getApplicationContext(), wrgFqdnURL, new MavMeetingCBImpl(mContext))
                .setxSessionId(sessionId)
                .setClientId(clientId)
                .setItuid(tuid)
                .setClientIP(mClientIp)
                .setLogPath(FileUtils.getLogsFolder().getPath())
                .setLogLevel(debug ? Logi.LOG_LEVEL.VERBOSE : Logi.LOG_LEVEL.NONE)
                .setBranding(branding)
                .setShowSettingsOnStartMeeting(false)
                .setWrgVersion(MavMeetingSettings.WRGVersion.NO_BUNDLE)
                .setShouldStartInForegroundService(false);

        // The settings object is fully built before init, so every option above applies from the
        // first use.
        MavMeetingAPI.getInstance().init(settings);
    }

    /**
     * The parameter order is clientId then sessionId, the reverse of initMavSDK. With no stored
     * profile, this returns without logging.
     */
    private void updateMavMeetingSdk(String clientId, String sessionId) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null) {
            String tuid = userProfile.mUID + "@" + userProfile.mTenantRealm;
            MavMeetingAPI.getInstance().updateUserProfile(mBaseUrl, clientId, sessionId, userProfile.getmEmail()
                    , tuid, mClientIp);
        }
    }

    /**
     * Returns true if either Wi-Fi or mobile data is connected. With no context it returns false
     * without checking either.
     */
    private boolean checkHasConnectivity() {
        boolean isConnected = false;
        boolean isWifiConnected = false;
        boolean isMobileDataConnected = false;
        if(mContext!= null) {
            isWifiConnected = ConnectivityUtils.isWifiConnected(mContext);
            isMobileDataConnected = ConnectivityUtils.isMobileDataConnected(mContext);
            if(isWifiConnected || isMobileDataConnected){
                isConnected = true;
            }
        }
        FileLogUtils.d("UCCSDKManagerImpl", "checkHasConnectivity(): isAirplaneMode: " + ConnectivityUtils.isAirplaneModeOn(mContext)
                + "  isConnected : " + isConnected);
        return isConnected;
    }

}

package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Turns request bundles into calls on WebRTC.uccInstance() and reports each result back as a local
 * broadcast or a message posted to a handler queue.
 */
public class PelvinoSDKManger implements INetworkCallback {
    private final Context mContext;
    private String mCWLLineStatusUpdatePending;
    // Whether app initiated subscription request with device token
    private boolean mIsSubscriptionReq = false;

    private List<String> mGcmFcmContentList;
    // Whether app initiated de-registration request
    private boolean mDeActivationReq = false;

    /**
     * Queued push content is dispatched only in REG_STATE_REGISTERED; a successful re-register
     * request moves any other state to REG_STATE_INPROGRESS, not REGISTERED.
     */
    public enum SDKRegState {REG_STATE_INITIAL, REG_STATE_INPROGRESS, REG_STATE_REGISTERED, REG_STATE_NEEDREREGISTER, REG_STATE_FINALIZED};
    private SDKRegState mSDKRegState;
    private String mSDKRegistration_Code;
    // Whether app initiated request using generic fqdn
    private boolean isGenericFQDNReq;

    public boolean uccRegister(String fqdn, String code, String displayName, String friendlyName, String nativeLine, List<String> mCwlLines, String mFaxLine) {

        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        String mAccountName = displayName;
        // Only non-empty names are URI-decoded; null or empty values are passed through as they
        // are.
        if(!TextUtils.isEmpty(displayName)) {
            mAccountName = Uri.decode(displayName);
        }

        // The name is encoded before the device-type prefix is added, so the prefix characters
        // stay literal.
        friendlyName = Uri.encode(friendlyName);
        friendlyName = (isTablet? "002-!%!*":"001-!%!*") + friendlyName;
        FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): fqdn:" + fqdn + " code:" + code + " displayname:" + mAccountName + " friendlyname:" + friendlyName);

        // A changed password blocks registration unless the user is logged out; like the version
        // check below, this returns false without sending any confirmation broadcast.
        if(PersistenceManager.getInstance().getIsPasswordChanged() && !PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d("PelvinoSDKManger", "blocking registration as password is changed");
            return false;
        }
        boolean isSimMatchesDid = isSimLineMatchesDid();
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        if(msisdnValue != null && !msisdnValue.isEmpty()) {
            if (msisdnValue.startsWith("+")) {
                msisdnValue = msisdnValue.substring(1);
            }
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " cwlList: " + mCwlLines + " faxline: " + mFaxLine +  ", isSimMatchesDid :" + isSimMatchesDid + ", msisdn : " + msisdnValue);
        // Registration is skipped when the installed version is below the stored "minVersion"
        // preference.
        if(VersionChecker.getCurrentVersion(mContext) < PreferencesManager.getPreferenceLong(mContext, "minVersion")) {
            FileLogUtils.d("PelvinoSDKManger", "app should not Register if Current version is less then Min version, so skipping SDK registration");
            return false;
        }
        // The native line is sent only in CM mode, and the MSISDN only when it matches the DID,
        // without its leading "+" (for example "+15551234567" becomes "15551234567"); otherwise
        // empty strings are sent.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccRegister(fqdn, code, mAccountName, friendlyName, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", mCwlLines, mFaxLine, isSimMatchesDid ? msisdnValue : "");
        // Cleared whatever the result, so a subscription request is never carried over past a
        // register call.
        mIsSubscriptionReq = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): WebRTC parameters success!");
            // The pending de-activation flag decides which confirmation is sent, and it is cleared
            // once used so the next register reports as a normal registration.
            if(!mDeActivationReq) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
            } else {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(true));
            }
            return true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegister(): WebRTC parameters failure! Error code :" + status);
            if(!mDeActivationReq) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            } else {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            }
            return false;
        }
    }

    /**
     * Returns false when either the MSISDN or the DID is empty. PhoneNumberUtils.compare does a
     * loose match, so differently formatted forms of one number still count as equal.
     */
    private boolean isSimLineMatchesDid(){
        String mMSISDN = PersistenceManager.getInstance().getMSISDNValue();
        FileLogUtils.d("PelvinoSDKManger", "In isSimLineMatchesDid(), msisdn is " + mMSISDN);
        if (!TextUtils.isEmpty(mMSISDN)) {
            String did = LineUtils.getInstance().getDID(mContext);
            FileLogUtils.d("PelvinoSDKManger", "In isSimLineMatchesDid(), did is " + did);
            if (!TextUtils.isEmpty(did) && PhoneNumberUtils.compare(mMSISDN, did)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-registers with no FQDN and no MT-call push data, and always broadcasts the confirmation
     * with the result and the native line.
     */
    void uccReRegisterAndNotify(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_RE_REGISTER_REQ");
        boolean isSessionCreated = false;
        String strSessionId = data.getString("extra_session_id");
        String nativeLine = data.getString("extra_native_line_name");

        isSessionCreated = uccReRegister(strSessionId, nativeLine, "", false, "", "");

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getReRegisterCnfIntent(isSessionCreated, nativeLine));
    }

    /**
     * The reject confirmation is broadcast on both success and failure, carrying the result flag.
     */
    void uccCallReject(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REJECT_REQ");
        boolean isCallRejected = false;
        String mCallSessionId = data.getString("extra_call_session_id");
        int rejectCode = data.getInt("extra_reject_reason_code");
        String rejectString = data.getString("extra_reject_reason_string");
        FileLogUtils.i("PelvinoSDKManger", "uccCallReject() mCallSessionId: " + mCallSessionId + " rejectCode: " + rejectCode + " rejectString: " + rejectString);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallReject(mCallSessionId, rejectCode, rejectString);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallReject(): send SUCCESS!");
            isCallRejected = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallReject(): send FAILURE! Error code :" + status);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallRejectCnfIntent(mCallSessionId, isCallRejected));
    }

    /**
     * For giving the ogc message admin change request.
     *
     * @param extras contains mAdminChangeSessionId,the unique session id for which the ogc message admin change request is to be send.
     *               mAdminChangeTo,the participant address to whom the admin privileges to be changed.
     *               mAdminChangeAction,the action to be taken whether to promote or revoked.
     */
    public void onChangeOGCAdmin(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_CHANGE_ADMIN_REQ");
        String sessionId = extras.getString("extra_session_id");
        String adminChangeTo = extras.getString("extra_msg_participant");
        String adminChangeAction = extras.getString("extra_ogc_action");
        FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => sessionId: " + sessionId + " uri: " + adminChangeTo + " action: " + adminChangeAction);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccChatAdmin(sessionId, adminChangeTo, adminChangeAction);
        boolean status1 = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status1 = true;
            FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccChatAdmin => Failure! error code: " + status);
        }
        // The result goes to the messaging handler queue rather than a local broadcast.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminCnf(sessionId, status1));
    }

    void startCall(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_START_REQ");

        String remotePartyUri = data.getString("extra_remote_party_uri");
        String displayName = data.getString("extra_display_name");
        boolean isVideoCall = data.getBoolean("extra_is_video_call", false);
        // The audio device code defaults to 3 when the bundle has no value.
        WEBRTC_AUDIO_DEVICE_TYPE defaultAudioDeviceType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(data.getInt("extra_audio_device_type", 3));
        String replacementContactUri = data.getString("extra_user_did");
        String strSessionId = data.getString("extra_session_id");
        boolean isSecondCall = data.getBoolean("extra_is_second_call", false);
        boolean isConsultTransfer = data.getBoolean("extra_is_consult_transfer", false);
        String cwlDisplayName = data.getString("extra_cwl_display_name");
        uccCallStart(remotePartyUri, displayName, isVideoCall, defaultAudioDeviceType, replacementContactUri, isSecondCall, strSessionId, isConsultTransfer, cwlDisplayName);
    }

    boolean uccReRegister(String strSessionId, String nativeLine, String fqdn, boolean isMTCallPns, String mtCallPnsJson, String pnsContextOid) {
        mIsSubscriptionReq = false;
        // Normalize the native line to E.164 with the +1 country code
        if(nativeLine != null && !nativeLine.startsWith("+1")) {
            // A number that already starts with "1" only gets a "+" added ("15551234567" becomes
            // "+15551234567"); otherwise "+1" is added ("5551234567" becomes "+15551234567"). A
            // null line stays null.
            if(nativeLine.startsWith("1")) {
                nativeLine = "+" + nativeLine;
            } else {
                nativeLine = "+1" + nativeLine;
            }
        }
        String deviceName = Utils.getDeviceName();
        // Falls back to "FriendlyTransfer" when the device name is null or empty; the device name
        // is trimmed before encoding.
        String friendlyName = Uri.encode(deviceName != null && !deviceName.isEmpty() ? deviceName.trim() : "FriendlyTransfer");
        friendlyName = (mContext.getResources().getBoolean(R.bool.isTablet) ? "002-!%!*" : "001-!%!*") + friendlyName;
        // An empty session id is replaced with the stored UCC session id.
        if(TextUtils.isEmpty(strSessionId)) {
            strSessionId = PersistenceManager.getInstance().getUCCSessionId();
        }
        boolean isSimMatchesDid = isSimLineMatchesDid();
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        if(msisdnValue != null && !msisdnValue.isEmpty()) {
            if (msisdnValue.startsWith("+")) {
                msisdnValue = msisdnValue.substring(1);
            }
        }
        boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
        FileLogUtils.i("PelvinoSDKManger", "uccReRegister(): strSessionId: " + strSessionId + " nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " friendlyName: " + friendlyName + " isMTCallPns: " + isMTCallPns + " MTCallPnsJson: " + mtCallPnsJson + " pnsContextOid:" + pnsContextOid + " DND status: " + dndStatus + " isSimMatchesDid: " + isSimMatchesDid + " msisdn : " + msisdnValue);
        String clientId = PersistenceManager.getInstance().getUCCClientId();
        String sessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
        String tokenFromPreference = new GcmClient().getRegistrationId(mContext);
        FileLogUtils.d("PelvinoSDKManger", "uccReRegister(): tokenFromPreference: " + tokenFromPreference);
        if(!TextUtils.isEmpty(sessionInfo)) {
            // Update the push token when the session holds a different one than the stored token
            String sessionPushToken = Jsoup.parse(sessionInfo).select("pushToken").text();
            FileLogUtils.d("PelvinoSDKManger", "uccReRegister(): pushToken from session: " + sessionPushToken);
            // The stored token is pushed only when both tokens are present and differ.
            if(!TextUtils.isEmpty(sessionPushToken) && !TextUtils.isEmpty(tokenFromPreference) && !sessionPushToken.equals(tokenFromPreference)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_refresh_token", tokenFromPreference);
                uccSetPushTokenFromGCM(bundle);
            }
        }
        // For an MT-call push the stored token is always pushed, so it can be sent twice in one
        // call when the session token also differed.
        if(isMTCallPns && !TextUtils.isEmpty(tokenFromPreference)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_refresh_token", tokenFromPreference);
            uccSetPushTokenFromGCM(bundle);
        }
        boolean userProfileChange = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccReRegister(strSessionId, clientId, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", fqdn, friendlyName, isMTCallPns, mtCallPnsJson, pnsContextOid, dndStatus, isSimMatchesDid ? msisdnValue : "", userProfileChange);
        // Only WEBRTC_STATUS_OPERATIONFAILED triggers a single retry with the WRG FQDN; any other
        // failure status is not retried.
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED) {
            status = WebRTC.uccInstance().uccReRegister(strSessionId, clientId, PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "", LoginUtils.getInstance().getWRGFqdnURL(), friendlyName, isMTCallPns, mtCallPnsJson, pnsContextOid, dndStatus, isSimMatchesDid ? msisdnValue : "", userProfileChange);
            FileLogUtils.d("PelvinoSDKManger", "UCCReRegister failed with operation failed exception, so retrying with generic fqdn");
        }
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): WebRTC parameters success!");
            // An already registered state is kept; otherwise the state becomes in-progress,
            // because a successful request has not yet completed registration.
            if(mSDKRegState != SDKRegState.REG_STATE_REGISTERED) {
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            }
            FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): Status: " + mSDKRegState);
            isGenericFQDNReq = false;
            return true;
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCReRegister(): WebRTC parameters failure! Error code :" + status);
        // Any final failure, including a failed retry, finalizes the SDK session.
        uccFinalize();
        return false;
    }

    void processJsonContent(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCSDKManagerImplBroadcastReceiver.UCC_PNS_JSON_CONTENT_PROCESS_REQ");
        String pns_data = data.getString("extra_pns_json_content");
        // Content is posted right away only when it is non-empty and the SDK is registered;
        // otherwise it joins the queue.
        if(!TextUtils.isEmpty(pns_data) && (mSDKRegState == SDKRegState.REG_STATE_REGISTERED)) {
            FileLogUtils.d("PelvinoSDKManger", "UCC_PNS_JSON_CONTENT_PROCESS_REQ: , send intent to UCCAppHandler");
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(pns_data, Priority.IMMEDIATE, false));
        } else {
            mGcmFcmContentList.add(pns_data);
            // The queue drain starts only when this item was the first one queued; later items
            // wait for that drain.
            if(mGcmFcmContentList != null && mGcmFcmContentList.size() == 1) {
                handleProcessPNSGcmFcmQueue();
            }
        }
    }

    void onUccEndChat(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_END_CHAT_REQ");
        String sessionId = data.getString("extra_msg_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccEndChat => sessionid: " + sessionId);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccEndChat(sessionId);
        boolean isChatEnded = false;
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccEndChat => Success!");
            isChatEnded = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccEndChat => Failure! error code: " + status);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgEndChatCnfIntent(sessionId, isChatEnded));
    }

    /**
     * Dispatches queued content in arrival order, removing the head after posting it, and recurses
     * until the list is empty or the state leaves REGISTERED. Each queued item adds one level of
     * recursion.
     */
    private final void handleProcessPNSGcmFcmQueue() {
        FileLogUtils.i("PelvinoSDKManger", "handleProcessPNSGcmFcmQueue");
        if(!mGcmFcmContentList.isEmpty() && (mSDKRegState == SDKRegState.REG_STATE_REGISTERED)) {
            if(mGcmFcmContentList != null && mGcmFcmContentList.size() >= 1) {
                String content = mGcmFcmContentList.get(0);
                FileLogUtils.d("PelvinoSDKManger", "handleProcessPNSGcmFcmQueue: , send intent to UCCAppHandler");
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(content, Priority.IMMEDIATE, false));
                mGcmFcmContentList.remove(0);
                handleProcessPNSGcmFcmQueue();
            }
        }
        // While not registered, queued content stays in the list
    }

    /**
     * Clears the stored registration code.
     */
    public void resetWrgCode() {
        mSDKRegistration_Code = null;
    }

    void uccCWLPushTokenRequest(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_REQ =>");
        String cwlLineStatus = data.getString("extra_cwl_line");
        boolean isFaxLine = data.getBoolean("extra_is_fax_line", false);
        boolean isToSubscribe = data.getBoolean("extra_is_enable", false);
        // Records the line whose subscription update is awaiting a result.
        mCWLLineStatusUpdatePending = cwlLineStatus;

        String mIdentity = Utils.Number.extractOnlyNumberFromUri(cwlLineStatus);
        // A "+" is added when the extracted number lacks one; a null result is passed on
        // unchanged.
        if(mIdentity != null && !mIdentity.startsWith("+")) {
            mIdentity = "+" + mIdentity;
        }
        // The subscription id is looked up by the min-match form of the line's number, so
        // differently formatted forms of one number find the same id.
        UCCManageSubscription(mIdentity, PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(cwlLineStatus,false))), isToSubscribe, isFaxLine);
    }

    /**
     * Behaves like uccCWLPushTokenRequest but reads the line from "extra_line_info".
     */
    void uccLineSubscriptionPushTokenRequest(Bundle data) {
    	FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver." + "UCCServiceIntent.Registration.UCC_LINE_SUBSCRIPTION_PUSH_TOKEN_REQ =>");
    	String lineInfo = data.getString("extra_line_info");
    	boolean isFax = data.getBoolean("extra_is_fax_line",false);
    	boolean isToSubscribe = data.getBoolean("extra_is_enable",false);
    	mCWLLineStatusUpdatePending = lineInfo;

    	String identity = Utils.Number.extractOnlyNumberFromUri(lineInfo);
    	if(identity != null && !identity.startsWith("+")) {
    		identity = "+" + identity;
    	}
    	UCCManageSubscription(identity,PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(lineInfo,false))),isToSubscribe,isFax);
    }
}

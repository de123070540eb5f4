package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * SDK Manager using UCC
 * public methods to be used to interact with UCC SDK
 */
public class PelvinoSDKManger implements INetworkCallback {
    private String mClientIp;
    private boolean mIsSubscriptionReq;
    private String mSDKRegistration_Code;
    private String mSessionId;
    private boolean mUnRegisterHasBeenRequested;
    private SDKRegState mSDKRegState;
    private final Context mContext;
    WebRtcCallBackImpl mWebRtcCallbackImpl;

    // SDK Registration state
    public enum SDKRegState {
        // Enumeration for the state of the SDK registration
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        /**
         * handleActionPNSRegistration re-registers first for this state.
         */
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }

    void handleActionPNSRegistration(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION");

        boolean regTerminated = bundle.getBoolean("extra_is_reg_terminated", false);
        String wrgServerPNSContextOId = bundle.getString("extra_wrg_server_pnscontext_oid");
        boolean mCallPNS = bundle.getBoolean("extra_is_call_pns", false);
        String mSessionInvite = bundle.getString("extra_is_call_invite_notification");
        String fqdn = "";
        FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION,  mSDKRegState is " + mSDKRegState);

        if (regTerminated) {
            //reregister with generic fqdn
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION REG_EXP and terminated !");
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() :  REG_EXP and terminated ! use generic fqdn!");
            // fqdn stays empty unless the registration was terminated. Then every re-register
            // below uses the generic WRG FQDN.
            fqdn = LoginUtils.getInstance().getWRGFqdnURL();
        }

        if (TextUtils.isEmpty(mSessionId)) {
            // SessionId not saved in memory, need to get it from SharedPreference
            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
        }

        // Branch order matters: NEEDREREGISTER is tried first, then a fresh INITIAL state with the
        // SDK still PROCEEDING, then a terminated registration. Only after those does a call push
        // or a changed push token lead to a re-register. Any other push does nothing.
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
            // Try and re-register
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION,  mSessionId is " + mSessionId);
            if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                // CM mode re-registers with the stored MSISDN; DM mode passes null. A null or
                // empty context oid is sent as "".
                uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            }
        } else if ((mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) && (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) && (mSDKRegState == SDKRegState.REG_STATE_INITIAL)) {
            //UCC SDK:  sdk in proceeding state, call uccRegisterAgain()
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => " + mSDKRegState);
            boolean isCallPns = bundle.getBoolean("extra_is_call_pns", false);
            String sessionPNS = bundle.getString("extra_is_call_invite_notification");
            FileLogUtils.d("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION: " + sessionPNS);
            // mSessionId can still be null after the lazy load above, and then this push is
            // ignored.
            if (mSessionId != null) {
                // Initialize the SDK before registering again
                handleStartUccInitialize();
                // The session info comes from persistence, not from mSessionId. The fqdn passed is
                // empty, so uccRegisterAgain may substitute the registered FQDN. Unlike the other
                // branches, the context oid is passed as received and may be null.
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(), "", isCallPns, sessionPNS, wrgServerPNSContextOId);
                // The state becomes REG_STATE_INPROGRESS whether uccRegisterAgain returned early,
                // was refused by the SDK or succeeded.
                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            }
        }  else if (regTerminated) {
            // reregister with generic fqdn
            if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
            }
        }
        else {
            FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION:  re-register => " + mSDKRegState);

            if(mCallPNS && (!TextUtils.isEmpty(mSessionInvite))){
                FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration(): ACTION_SYSTEM_PNS_REGISTRATION: -> call PNS!");

                if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                    uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                } else {
                    uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                }
            }else{
                boolean isPushTokenChanged = bundle.getBoolean("extra_is_pushtoken_changed", false);
                if (isPushTokenChanged) {
                    FileLogUtils.i("PelvinoSDKManger", "handleActionPNSRegistration() : ACTION_SYSTEM_PNS_REGISTRATION:  pushTokenChanged => " + isPushTokenChanged);
                    if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                        uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                    } else {
                        uccReRegister(mSessionId, null, fqdn, mCallPNS, mSessionInvite, !TextUtils.isEmpty(wrgServerPNSContextOId) ? wrgServerPNSContextOId : "");
                    }
                }
            }
        }
    }

    private void UCCManageSubscription(String line, String pushSessionID, boolean isSuspended, boolean eventPackage){
        String lineInfo;
        // Outside REG_STATE_REGISTERED this returns without any confirmation broadcast.
        if (mSDKRegState != SDKRegState.REG_STATE_REGISTERED){
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription() : SDK not in registrered state !");
            return;
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription lineInfo: tel:" + line + " sessionID: " + pushSessionID + " enabled: " + isSuspended + " isFax:" + eventPackage);
        if(pushSessionID != null && pushSessionID.isEmpty()){
            pushSessionID="";
        }
        lineInfo = "tel:" + line;
        //call uccManageSubscription API from WebRTC
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccManageSubscription(lineInfo, isSuspended ? "" : pushSessionID,isSuspended? "enable": "disable");
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription(): WebRTC parameters success!");
            // Both outcomes broadcast a confirmation carrying the line and the eventPackage flag.
            // Listeners must check the success flag.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(line, true, eventPackage));
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCManageSubscription(): WebRTC parameters failure! Error code :" + code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(line, false, eventPackage));
        }
    }

    // Start the call via DM SDK
    void uccCallStart(String remoteNumberOrPartyUri, String remotePartyDisplayName,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String lineinfo, boolean secondCall, String sessionID,boolean isConsultTransfer,String cwlName) {
        FileLogUtils.i("PelvinoSDKManger", "uccCallStart() mRemoteNumberOrPartyUri=" + remoteNumberOrPartyUri + ", remotePartyDisplayName=" + remotePartyDisplayName + ", isVideo=" + isVideo + ", nType=" + nType + ", lineinfo=" + lineinfo + ", secondCall=" + secondCall+ ", sessionId=" + sessionID+", isConsultTransfer = "+isConsultTransfer+", cwlName = "+cwlName);
        // UCC SDK API for initiating a call
        StringBuffer outBuffer = new StringBuffer();
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallStart(remoteNumberOrPartyUri, outBuffer, isVideo, nType, lineinfo, sessionID,cwlName);
        boolean bSuccess = false;
        // The call id is whatever the SDK wrote into outBuffer. It can be empty when the start
        // failed.
        String callid = outBuffer.toString();
        FileLogUtils.d("PelvinoSDKManger", "uccCallStart() callID = " + callid);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallStart(): send SUCCESS!");
            bSuccess = true;
            // The video listener is attached only for a successful video call. If attaching it
            // fails, this is only logged and the call is still reported as started.
            if (isVideo) {
                WEBRTC_STATUS_CODE videoListening = WebRTC.uccInstance().uccSetP2PVideoListener(callid,mWebRtcCallbackImpl);
                if (videoListening == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "uccCallStart() uccSetVideoListener: set SUCCESS!: callId: " + callid);
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "uccCallStart() uccSetVideoListener: set FAILURE! Error code :" + videoListening);
                }
            }

        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallStart(): send FAILURE! Error code :" + code);
        }
        // notify the application
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumberOrPartyUri, remotePartyDisplayName, isVideo, bSuccess, callid,lineinfo, secondCall,false,isConsultTransfer));
    }

    void uccSetAccessToken(Bundle aBundle) {
        String accessToken = aBundle.getString("extra_reg_access_token");
        String refreshToken = aBundle.getString("extra_reg_refresh_token");
        String TTL = aBundle.getString("extra_reg_token_expiry");
        FileLogUtils.i("PelvinoSDKManger","uccFetchAccessToken => TTL: " + TTL);
        // TTL is passed to the SDK as the raw string from the bundle. A failure is only logged.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetAccessToken(accessToken, refreshToken, TTL);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAccessToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAccessToken(): WebRTC parameters failure! Error code :" + code);
        }
    }

    void uccSetTracing(Bundle bundle) {
        // Defaults of 20 and 5 are used when no device config or logger support is present. If an
        // exception occurs after the size is read, the size keeps its new value while the count
        // stays 5.
        int logFileSize = 20;
        int logFileMaxCount = 5;

        boolean engModeStatus = bundle.getBoolean("extra_eng_mode_status", false);
        FileLogUtils.i("PelvinoSDKManger","uccSetTracing => tracingLevelCode: " + engModeStatus);
        try {
            if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
                // If the stored size cannot be parsed, the exception is caught below and the
                // default of 20 is kept.
                logFileSize = Integer.parseInt(PersistenceManager.getInstance().getLogFileSize() + "");
            } else {
                if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                    logFileSize = (int) DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize();
                }
            }
            if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                logFileMaxCount = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount();
            }
        } catch (Exception e) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" + e.toString());
        }
        ucc_traceControl(logFileSize, logFileMaxCount);
    }

    boolean uccFinalize() {
        // The pending unregister flag is cleared before finalizing.
        mUnRegisterHasBeenRequested = false;
        FileLogUtils.i("PelvinoSDKManger", "uccFinalize()");
        final WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFinalize();
        // update SDK Registration state
        mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
        mSessionId    = null;
        // Post event 9995 to the main queue after 100 ms
        SDKManager.getInstance().postToMainQueueDelayed(new Bundle(), 9995, 100L);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccFinalize(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccFinalize(): WebRTC parameters failure! Error code :" + code);
            return false;
        }
    }

    private void uccRegisterAgain(String sessionInfo, String fqdn,boolean isCallPns, String sessionInvite, String pnsPushToken) {
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): sessionInfo:" + sessionInfo);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): fqdn:" + fqdn);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): sessionInvite:" + sessionInvite);
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): pnsContextOid:" + pnsPushToken);
        String deviceName = Utils.getDeviceName();
        if(TextUtils.isEmpty(deviceName)){
            // An empty or null device name falls back to "FriendlyTransfer".
            deviceName = "FriendlyTransfer";
        }
        else {
            deviceName = deviceName.trim();
        }
        deviceName = Uri.encode(deviceName);
        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            // The prefix is added after Uri.encode, so it is never percent-encoded. Example: "
            // Pixel 7 " is trimmed to "Pixel 7", encoded to "Pixel%207", and sent as
            // "001-!%!*Pixel%207" on a phone.
            deviceName = "002-!%!*" + deviceName;
        } else {
            deviceName = "001-!%!*" + deviceName;
        }
        boolean isSimMatchesDesktopNumber = isSimLineMatchesDid();
        // msisdn without a leading '+'
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        // Example: "+15551234567" becomes "15551234567". The MSISDN is sent only when the SIM line
        // matches the DID; otherwise "" is sent.
        if(!TextUtils.isEmpty(msisdn) && msisdn.startsWith("+")){
            msisdn=msisdn.substring(1);
        }
        FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): friendlyName: " + deviceName + ", isSimMatchesDid : "+isSimMatchesDesktopNumber+", msisdn : "+msisdn);
        // Block re-registration while the password is changed and the user has not logged out
		  if(PersistenceManager.getInstance().getIsPasswordChanged()
                && !PersistenceManager.getInstance().getUserLogoutStatus()){
			FileLogUtils.d("PelvinoSDKManger","blocking re-registration as password is changed");
			return;
		  }
        boolean dndSetting = PersistenceManager.getInstance().getDNDStatus();
        // Block re-registration when the current app version is less than the stored minimum version
        if (VersionChecker.getCurrentVersion(mContext) < PreferencesManager.getPreferenceLong(mContext, "minVersion")) {
            FileLogUtils.d("PelvinoSDKManger", "app should not Register Again if Current version is less then Min version, so skipping SDK registration");
            return;
        }
        String pushToken = null;
        if(!TextUtils.isEmpty(sessionInfo)){
            Document doc = Jsoup.parse(sessionInfo);
            pushToken = doc.select("pushToken").text();
        }
        // The token handed to the SDK comes from GcmClient's stored registration id.
        String tokenFromPreference=new GcmClient().getRegistrationId(mContext);
        FileLogUtils.d("PelvinoSDKManger", "pushToken from session "+pushToken +" tokenFromPreference "+tokenFromPreference);

        Bundle bundle= new Bundle();

        bundle.putString("extra_refresh_token",tokenFromPreference);
        uccSetPushTokenFromGCM(bundle);
        // An empty fqdn is replaced by the persisted registered FQDN only when both values are
        // non-empty and the registered FQDN contains the generic WRG FQDN. Otherwise it stays
        // empty.
        if(TextUtils.isEmpty(fqdn)){
            String registeredfqdn =  Utils.getRegisteredFQDN();
            String wrgFqdnUrl =  LoginUtils.getInstance().getWRGFqdnURL();
            if(!TextUtils.isEmpty(registeredfqdn) && !TextUtils.isEmpty(wrgFqdnUrl)) {
                if (registeredfqdn.contains(wrgFqdnUrl)) { //Update the FQDN only, if registered FQDN is genericFQDN
                    fqdn = PersistenceManager.getInstance().getRegisteredFQDN();
                }
            }
        }

        // Each line's enabled flag is sent to the SDK before registering. A failure for one line
        // is only logged and the loop goes on.
        List<CWLData> lists = LineUtils.getCwlData(mContext,false);
        if (!lists.isEmpty()) {
            for (CWLData cwlData : lists) {
                WEBRTC_STATUS_CODE cwlStatusCode = WebRTC.uccInstance().uccUpdateCWLStatus(cwlData.getLine(), cwlData.getEnabled());
                if (cwlStatusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): uccUpdateCWLStatus is success for cwlLine : " + cwlData.toString());
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): uccUpdateCWLStatus is failed for cwlLine : " + cwlData.toString() + ", error code : " +cwlStatusCode );

                }
            }
        }

        // This flag comes from getUserProfileChange; dndSetting above holds the DND status.
        boolean isDndSetting = PersistenceManager.getInstance().getUserProfileChange();
        //call uccRegisterAgain API from WebRTC
         WEBRTC_STATUS_CODE code = WebRTC.uccInstance().
                uccRegisterAgain(sessionInfo, fqdn, deviceName, isCallPns, sessionInvite,
                        pnsPushToken,dndSetting, isSimMatchesDesktopNumber ? msisdn : "",isDndSetting);
        // The subscription request flag is cleared whatever the SDK returns.
        mIsSubscriptionReq = false;

        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): state: " + mSDKRegState);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCRegisterAgain(): WebRTC parameters failure! Error code :" + code);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
        }
    }

    public String getClientIp() {
        return mClientIp;
    }

    // Register REQ
    void uccRegister(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_REQ");
        String wrgServerFqdn = (String) bundle.get("extra_wrg_server_fqdn");
        String wrgAuthCode = (String) bundle.get("extra_wrg_auth_code");
        // Only the display name is URI-encoded; the friendly name is passed as given.
        String displayName = Uri.encode((String) bundle.get("extra_display_name"));
        String friendlyName = (String) bundle.get("extra_friendly_name");
        String cwlName = (String) bundle.get("extra_cwl_name");
        String lineName = (String) bundle.get("extra_native_line_name");
        // temporary store the authorization code
        if (wrgAuthCode != null) {
            mSDKRegistration_Code = wrgAuthCode;
        }

        // Request GCM process to get the regID
        String senderId = mContext.getResources().getString(R.string.app_gcm_sender_id);
        // An empty sender id stops registration with IllegalStateException before any GCM request
        // is made.
        if (TextUtils.isEmpty(senderId)) {
            throw new IllegalStateException("GCM sender id not specified");
        }
        new GcmClient(senderId, wrgServerFqdn,  wrgAuthCode,  displayName,  friendlyName,  cwlName,  lineName).getRegistrationId(mContext, new RegistrationListener());
    }

    private void uccSetPushToken(final String strPushToken,final String DeviceId, final String serviceName,final String osType) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken strPushToken:" + strPushToken + " DeviceId: "+DeviceId + " serviceName: " + serviceName + " osType:" + osType);
        // A failure is only logged; the caller is not told.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetPushToken(strPushToken, DeviceId,serviceName,osType);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "UCCSetPushToken(): WebRTC parameters failure! Error code :" + code);
        }
        return;
    }

}

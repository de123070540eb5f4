package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.google.gson.Gson;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.RegistrationInformationParser;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;
import com.valsaro.asdk.AsdkAgent;

/**
 * Bridges broadcast requests from UCCSDKManagerImplBroadcastReceiver to the WebRTC UCC instance.
 * Each SDK result goes back as a LocalBroadcastManager intent, so callers learn the outcome from
 * the broadcast rather than a return value.
 */
public class PelvinoSDKManger implements INetworkCallback {

    private boolean mIsSubscriptionReq;
    private boolean mDeActivationReq;
    private boolean mUnRegisterAfterRegistrationComplete;
    private boolean mUnRegisterHasBeenRequested;
    private boolean isGenericFQDNReq;
    private UCCSDKMessagingInteractorImpl mUccMessagingInteractor;
    private SDKRegState mSDKRegState;

    private final Context mContext;
    private String mSessionId;

    WebRtcCallBackImpl mWebRtcCallbackImpl;

    /**
     * Does nothing while a registration is already in progress. When the SDK is in the proceeding
     * state, it re-registers only if stored session info exists, and it initializes first. In any
     * other state it re-registers with whatever session info is stored.
     */
    void uccRegisterViaSession() {
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            FileLogUtils.d("PelvinoSDKManger", "UCC_REGISTER_SESSION_REQ : State is in Idling mode!");
            if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
                handleStartUccInitialize();
                // Called with empty context, no subscription and null extras; only the stored
                // session info drives this request.
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(),
                        "", false, null, null);
            } else {
                FileLogUtils.d("PelvinoSDKManger","UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
            }
        } else {
            if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                uccRegisterAgain(PersistenceManager.getInstance().getUCCSessionInfo(),
                        "", false, null, null);
            } else {
                FileLogUtils.d("PelvinoSDKManger","UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
            }
        }
    }

    void updateDND(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_RE_REGISTER_DND");
        // DND updates are dropped while registration is in progress, so no DND confirmation
        // broadcast is sent in that case.
        if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
            // A missing extra counts as DND disabled.
            boolean dndStatus = bundle.getBoolean("com.valsaro.uccappandroid.ActionIntentDNDStatus", false);
            uccReRegisterToUpdateDND(mSessionId,PersistenceManager.getInstance().getMSISDNValue(),"","",dndStatus);
        }
        else
        {
            FileLogUtils.d("PelvinoSDKManger","UCC_RE_REGISTER_DND : RegisteringAgain() empty session info !");
        }
    }

    void uccReRegisterToUpdateDND(String sessionId, String msisdn, String displayName, String contextID, boolean isDNDEnabled) {

        mIsSubscriptionReq = false;
        // Check for msisdn logic this number may be null
        String nativeLine = null;
        // Normalizes to a +1 number, e.g. "4255550100" -> "+14255550100" and "14255550100" ->
        // "+14255550100". A value already starting with "+1" is kept. A null msisdn leaves
        // nativeLine null.
        if (msisdn != null) {
            nativeLine = msisdn;
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1")) {
                    nativeLine = "+" + nativeLine;
                } else {
                    nativeLine = "+1" + nativeLine;
                }
            }
        }

        String deviceName = Utils.getDeviceName();
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = "FriendlyTransfer";
        }else {
            deviceName = deviceName.trim();
        }
        // Percent-encodes the name before the prefix is added, e.g. "Pixel 7" -> "Pixel%207", so
        // the prefix itself stays unencoded.
        deviceName = Uri.encode(deviceName);
        // The prefix differs only by the isTablet resource: "002-!%!*" for tablets, "001-!%!*"
        // otherwise.
        String friendlyName = mContext.getResources().getBoolean(R.bool.isTablet) ? "002-!%!*" + deviceName : "001-!%!*" + deviceName;

        // Both null and empty session ids fall back to the stored UCC session id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = PersistenceManager.getInstance().getUCCSessionId();
        }

        boolean isSimLineMatchesDid = isSimLineMatchesDid();
        // The leading '+' is stripped, e.g. "+14255550100" -> "14255550100". It is sent only when
        // the SIM line matches the DID; otherwise an empty string is sent.
        String mSubscriberID = PersistenceManager.getInstance().getMSISDNValue();
        if(mSubscriberID != null && !mSubscriberID.isEmpty() && mSubscriberID.startsWith("+")){
            mSubscriberID = mSubscriberID.substring(1);
        }
        FileLogUtils.i("PelvinoSDKManger", "uccReRegisterToUpdateDND strSessionId: " + sessionId + " nativeLine: " + (PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "") + " friendlyName: " + friendlyName + " pnsContextOid:" + contextID
                + " DND status: " + isDNDEnabled + " isSimMatchesDid: " + isSimLineMatchesDid + " msisdn: " + mSubscriberID);
        // Do not re-register if the current version is below the minimum version
        long currMigVersion = VersionChecker.getCurrentVersion(mContext);
        long minVersion = PreferencesManager.getPreferenceLong(mContext, "minVersion");
        // This return happens before any broadcast, so a skipped re-register sends neither a
        // success nor a failure DND confirmation.
        if (currMigVersion < minVersion) {
            FileLogUtils.d("PelvinoSDKManger", "app should not ReRegister if Current version is less then Min version, so skipping SDK registration");
            return;
        }
        String clientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUCCUpdated = PersistenceManager.getInstance().getUserProfileChange();
        // The native line is sent only in CM mode and is an empty string otherwise. The log line
        // above masks it the same way.
        WEBRTC_STATUS_CODE wrgParams = WebRTC.uccInstance().uccReRegister(sessionId, clientId, !PersistenceManager.getInstance().getUccCMModeStatus() ? "" : nativeLine, displayName, friendlyName, false, "", contextID, isDNDEnabled, isSimLineMatchesDid ? mSubscriberID : "", isUCCUpdated );
        if (wrgParams == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): WebRTC parameters success!");
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): Status: " + mSDKRegState);
            // Only a successful re-register clears the generic FQDN request flag.
            isGenericFQDNReq = false;
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(true));
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccReRegisterToUpdateDND(): WebRTC parameters failure! Error code :" + wrgParams);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(false));
        }
    }

    /**
     * Returns true only on WEBRTC_STATUS_OK. The request flags are set before the SDK call, so
     * they hold whatever the outcome is.
     */
    boolean uccUnRegister(boolean deactivate) {
        FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC.uccInstance().uccState() is " + WebRTC.uccInstance().uccState());
        boolean status = false;
        mUnRegisterAfterRegistrationComplete = false;
        mUnRegisterHasBeenRequested = true;
        mIsSubscriptionReq = false;
        FileLogUtils.i("PelvinoSDKManger", "uccUnRegister() - MavMeetingAPI.getInstance().logout()");
        FileLogUtils.i("PelvinoSDKManger", "uccUnRegister()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccUnRegister(PersistenceManager.getInstance().getUCCSessionInfo(), deactivate);
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccUnRegister(): WebRTC parameters failure! Error code :" + code);
            // Not activated: report the unregistration as successful
            if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(true));
            }
            // Every non-OK result finalizes the SDK, including the not-activated case.
            uccFinalize();
        }
        return status;
    }

    /**
     * Marks deactivation as requested and discards the unregister result, so no deactivate
     * confirmation is sent from here.
     */
    void deUnRegister(Bundle bundle) {
        mDeActivationReq = true;
        boolean deactivate = bundle.getBoolean("extra_is_deactivate", false);
        FileLogUtils.d("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver:UCC_DEUNREGISTER_REQ");
        uccUnRegister(deactivate);
    }

    void deactiveRequest(Bundle bundle) {
        boolean deactivate = bundle.getBoolean("extra_is_deactivate", false);
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_DEACTIVATE_REQ=> status: " + deactivate);
        // Unlike deUnRegister, this path reports the unregister result through the deactivate
        // confirmation.
        boolean status = uccUnRegister(deactivate);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeactivateCnfIntent(status));
    }

    /**
     * Does not call the SDK. It re-broadcasts the extras as a register request, and any missing
     * extra is passed on as null.
     */
    void uccDeRegisterRequest(Bundle bundle) {
        FileLogUtils.e("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver:UCC_DEREGISTER_REQ");
        mDeActivationReq = true;
        String wrgFQDN = bundle.getString("extra_wrg_server_fqdn");
        String code = bundle.getString("extra_wrg_auth_code");
        String displayName = bundle.getString("extra_display_name");
        String friendlyName = bundle.getString("extra_friendly_name");
        String cwlName = bundle.getString("extra_cwl_name");
        String nativeLineName = bundle.getString("extra_native_line_name");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterReqIntent(wrgFQDN, code, displayName, friendlyName, cwlName, nativeLineName));
    }

    /**
     * Only "ABSENT" and "LOADED" are handled; any other state sends no broadcast and starts no DAT
     * fetch.
     */
    void handleSimStateChangedInd(Bundle bundle) {
        FileLogUtils.d("PelvinoSDKManger", "SIM_STATE_CHANGED: phoneName=" + bundle.getString("phoneName") + ", ss=" + bundle.getString("ss")
                + ", reason=" + bundle.getString("reason"));

        boolean eventProcessFlag = false;
        boolean needToReRegister = false;
        FileLogUtils.d("PelvinoSDKManger","SIM_STATE_CHANGED: state is " + bundle.getString("ss"));
        if ("ABSENT".equals(bundle.getString("ss"))) {
            FileLogUtils.i("PelvinoSDKManger","SIM removed");
            // The stored MSISDN is cleared on every ABSENT event, even repeated ones.
            PersistenceManager.getInstance().storeMSISDN(null);
            // Re-registration is requested only on the first ABSENT after a present SIM, and only
            // when the user is not logged out.
            if (!PersistenceManager.getInstance().getIsSIMRemoved()) {
                if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                    needToReRegister = true;
                }
            }
            PersistenceManager.getInstance().setIsSIMRemoved(true);
            eventProcessFlag = true;

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(true));
        } else if ("LOADED".equals(bundle.getString("ss"))) {
            FileLogUtils.i("PelvinoSDKManger","SIM is back - Check for sim change event");
            // LOADED requests re-registration only if the SIM had been marked removed and the user
            // is not logged out.
            if (PersistenceManager.getInstance().getIsSIMRemoved()) {
                if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
                    needToReRegister = true;
                }
            }
            PersistenceManager.getInstance().setIsSIMRemoved(false);
            eventProcessFlag = true;

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(false));
        }

        if (eventProcessFlag) {
            FileLogUtils.d("PelvinoSDKManger", "SIM_STATE_CHANGED: Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number, needToReRegister : " + needToReRegister);
            if (PermissionUtils.hasPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                // Copied into an effectively final local so the lambda can capture it.
                final boolean reRegister = needToReRegister;
                Runnable runnable = () -> {
                    // Connect to the EUISDK agent service and fetch the DAT from it.
                    EUISDKImpl euisdk = EUISDKImpl.getInstance();
                    AsdkAgent asdkAgent = euisdk.getEUISDKAgentService(mContext);
                    if (asdkAgent != null) {
                        euisdk.getDAT(mContext, asdkAgent
                                , reRegister);
                    } else {
                        FileLogUtils.d("PelvinoSDKManger"," Cannot connect to agent Service. AgentService is null");
                    }
                };
                // The agent connection and DAT fetch run on the main thread, and only when
                // READ_PHONE_STATE is granted.
                MainThreadImpl.getInstance().post(runnable);
            } else {
                FileLogUtils.d("PelvinoSDKManger","SIM_STATE_CHANGED: No READ_PHONE_STATE permission");
            }
        }
    }

    /**
     * Lazily creates the interactor once; later calls keep the existing instance.
     */
    void initalizeMessagingInteractor() {
        if (mUccMessagingInteractor==null) {
            mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, mContext);
        }
    }

    /**
     * Returns the FQDN derived from the resource URL, not the URL itself. Empty input returns
     * null.
     */
    private String getBaseUrl(String strWRGInfo) {
        String strWrg = null;
        String strBaseUrl = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            if (wrgParser != null) {
                strBaseUrl = wrgParser.getRegistrationInformation().getResourceUrl();
                strWrg = Utils.getFQDNUrl(strBaseUrl);
            }
        }
        return strWrg;
    }

    private String getClientIp(String strWRGInfo) {
        String strClientIp = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            if (wrgParser != null) {
                strClientIp = wrgParser.getRegistrationInformation().getClientIp();
            }
        }
        return strClientIp;
    }

    private String getDndStatus(String strWRGInfo) {
        String strDndStatus = null;
        if (!TextUtils.isEmpty(strWRGInfo)) {
            Gson gson = new Gson();
            RegistrationInformationParser wrgParser = gson.fromJson(strWRGInfo, RegistrationInformationParser.class);
            // Each level is null-checked, so a partial payload yields null rather than a DND
            // value.
            if (wrgParser != null && wrgParser.getRegistrationInformation() != null && wrgParser.getRegistrationInformation().getRegInfo() != null) {
                strDndStatus = wrgParser.getRegistrationInformation().getRegInfo().getDndStatus();
            }
        }
        return strDndStatus;
    }



    void uccGetImrn(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_IMRN_GET_REQ");

        String strCgPn = bundle.getString("extra_imrn_calling_party");
        String strCdPn = bundle.getString("extra_imrn_callED_party");
        String strLine = bundle.getString("extra_imrn_lineinfo");
        String strLatInfo = bundle.getString("extra_imrn_lat_info");
        String strLongInfo = bundle.getString("extra_imrn_long_info");
        String strRadius = bundle.getString("extra_imrn_radius_info");

        FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() CgPn: " + strCgPn + " CdPn: " + strCdPn + " Line: " + strLine
                + " lat: " + strLatInfo + " long: " + strLongInfo + " radius: " + strRadius);

        // Formatting is stripped first, e.g. "(425) 555-0100" -> "4255550100" -> "+14255550100".
        // "14255550100" becomes "+14255550100", and "+1…" is left unchanged.
        strLine = PhoneNumberUtils.normalizeNumber(strLine);
        if (!TextUtils.isEmpty(strLine)) {
            if (strLine.startsWith("1")) {
                strLine = "+" + strLine;
            } else if (!strLine.startsWith("+1")) {
                strLine = "+1" + strLine;
            }
        }
        String normalizedCdPn = PhoneNumberUtils.normalizeNumber(strCdPn);
        // Ten-digit numbers get a bare "1" prefix without '+', e.g. "4255550100" -> "14255550100".
        // Other lengths pass through unchanged.
        if (normalizedCdPn.length() == 10) {
            normalizedCdPn = "1" + normalizedCdPn;
        }
        String normalizedCgPn = PhoneNumberUtils.normalizeNumber(strCgPn);
        if (normalizedCgPn.length() == 10) {
            normalizedCgPn = "1" + normalizedCgPn;
        }
        FileLogUtils.d("PelvinoSDKManger", "uccGetImrn() normalized numbers => CgPN: " + normalizedCgPn + " CdPn: " + normalizedCdPn + " NativeLine: " + strLine);
        // The civic location country is always US.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccGetIMRN(normalizedCgPn, normalizedCdPn, strLine, strLatInfo, strLongInfo, strRadius, "<cl:country>US</cl:country>");
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() Success! : " + code);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetImrn() Failure ! Error Code: " + code);
        }
        // The confirmation carries the original un-normalized numbers so receivers can match it to
        // their request.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.IMRN.getIMRNCnfIntent(strCgPn, strCdPn, status));
    }

    public void startUccCallHold(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_REQ");
        String mCallSessionId = bundle.getString("extra_call_session_id");
        boolean isVideoCall = bundle.getBoolean("extra_is_video_call", false);
        boolean isHoldBeforeTransfer = bundle.getBoolean("extra_hold_before_transfer", false);
        uccCallHold(mCallSessionId, isVideoCall, isHoldBeforeTransfer);
    }

    public void uccCallHold(String mCallSessionId, boolean isVideoCall, boolean isHoldBeforeTransfer) {
        FileLogUtils.i("PelvinoSDKManger", "uccCallHold() mCallSessionId:" + mCallSessionId + " isVideo:" + isVideoCall);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallHold(mCallSessionId, isVideoCall, isHoldBeforeTransfer);
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccCallHold(): send SUCCESS!");
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccCallHold(): send FAILURE! Error code :" + code);
        }
        // A hold confirmation is broadcast on both success and failure; only the status flag
        // differs.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallHoldCnfIntent(mCallSessionId, status));
    }


    void startUccCallUnhold(Bundle bundle) {
        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNHOLD_REQ");
        String mCallSessionId = bundle.getString("extra_call_session_id");
        boolean isVideoCall = bundle.getBoolean("extra_is_video_call", false);
        uccCallUnhold(mCallSessionId, isVideoCall);
    }

    void uccLogsSyncFolder(Bundle bundle) {
        String folderId = bundle.getString("extra_logs_folder");
        String lineInfo = bundle.getString("extra_logs_lineinfo");
        String cursorId = bundle.getString("extra_logs_cursor_id");

        FileLogUtils.i("PelvinoSDKManger","UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_FOLDER_SYNC_REQ, folder: " + folderId);
        FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => folder: " + folderId + " lineinfo: " + lineInfo);
        // Each fetch requests at most 115 entries, in ascending order.
        int maxFetchLimit = 115;
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFetchLogs(folderId, lineInfo, cursorId, maxFetchLimit, "Ascending");
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => Success! : " + code);
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccFetchLogs => Failure ! Error Code: " + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Logs.getLogsFolderSyncCnfIntent(status));
    }

    void uccCallUnhold(String mCallSessionId, boolean isVideoCall) {
        FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() mCallSessionId:" + mCallSessionId);
        // Only the session id is passed to the SDK. isVideoCall controls only the listener below.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnhold(mCallSessionId);
        boolean status = false;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            status = true;
            FileLogUtils.i("PelvinoSDKManger","uccCallUnhold(): send SUCCESS!");

            // Video calls get the P2P video listener attached again after a successful unhold.
            if (isVideoCall) {
                WebRTC.uccInstance().uccSetP2PVideoListener(mCallSessionId, mWebRtcCallbackImpl);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("PelvinoSDKManger","uccCallUnhold() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            FileLogUtils.i("PelvinoSDKManger","uccCallUnhold(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldCnfIntent(mCallSessionId, status));
    }

    /**
     * Registration lifecycle states. In this code, only REG_STATE_INPROGRESS is checked, and it
     * blocks re-register and DND requests.
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }
}

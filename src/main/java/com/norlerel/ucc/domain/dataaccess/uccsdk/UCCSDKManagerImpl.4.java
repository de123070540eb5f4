package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.app.Service;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;

/**
 * Android service that drives the WebRTC UCC SDK for registration, unregistration, subscriptions,
 * tokens and tracing, and reports results to the app through local broadcasts.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {
    private boolean mIsSubscriptionReq = false;
    private static SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    private boolean mUnRegisterHasBeenRequested = false;
    private boolean mUnRegisterAfterRegistrationComplete = false;
    private RegistrationToMWPostHandler mwPostHandler;
    private boolean isGenericFQDNReq = false;
    private static boolean mMavMeetingSdkInitialized = false;


    /**
     * True only when both the stored MSISDN and the DID are non-empty and PhoneNumberUtils.compare
     * treats them as the same number, so formatting such as dashes or spaces does not cause a
     * mismatch.
     */
    public boolean isSimLineMatchesDid() {
        String emailAddress = PersistenceManager.getInstance().getMSISDNValue();
        FileLogUtils.d("UCCSDKManagerImpl", "In isSimLineMatchesDid(), msisdn is " + emailAddress);

        if(!TextUtils.isEmpty(emailAddress)) {
            String did = LineUtils.getInstance().getDID(this);
            FileLogUtils.d("UCCSDKManagerImpl", "In isSimLineMatchesDid(), did is " + did);
            if(!TextUtils.isEmpty(did) && PhoneNumberUtils.compare(emailAddress, did))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

    }

    private void UCCRegisterAgain(String strSessionInfo,boolean isMtCall, String strSessionInvite,String pnsContextOid)
    {
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): sessionInfo:"+strSessionInfo);

        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): sessionInvite:"+strSessionInvite);
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): pnsContextOid:"+pnsContextOid);

        String friendlyName = Utils.getDeviceName();
        // A null or empty device name falls back to "FriendlyTransfer"; the name is URI-encoded,
        // so "Pixel 7" on a phone becomes "001-!%!*Pixel%207".
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);

        boolean status = isSimLineMatchesDid();

        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        // Drops a leading plus, e.g. "+15551234567" becomes "15551234567"; the value is sent only
        // when the SIM line matches the DID, otherwise an empty string goes out.
        if (msisdn != null && !msisdn.isEmpty() && msisdn.startsWith("+")) {
            msisdn = msisdn.substring(1);
        }
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): friendlyName: " + friendlyName + ", isSimMatchesDid : " + status + ", msisdn : " + msisdn);



        // This return, like the version check below, broadcasts no register confirmation, so
        // listeners get neither success nor failure.
        if (PersistenceManager.getInstance().getIsPasswordChanged() && !PersistenceManager.getInstance().getUserLogoutStatus()){
            FileLogUtils.d("UCCSDKManagerImpl","blocking re-registration as password is changed");
            return;
        }

        boolean isDNdOn =false;
        isDNdOn =PersistenceManager.getInstance().getDNDStatus();

        if (VersionChecker.getCurrentVersion(this)<PreferencesManager.getPreferenceLong(this, "minVersion"))
        {
            FileLogUtils.d("UCCSDKManagerImpl","app should not Register Again if Current version is less then Min version, so skipping SDK registration");
            return ;
        }
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccRegisterAgain(strSessionInfo, "", friendlyName, isMtCall, strSessionInvite, pnsContextOid, isDNdOn, status ? msisdn : "", isUserProfileChanged);

        // Set before the result is checked, so it is true even when the SDK rejects the request;
        // the re-register and unregister paths clear it.
        mIsSubscriptionReq = true;
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): WebRTC parameters success!");
            // mSDKRegState is static, so the state is shared by every instance in the process.
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): state: "+ mSDKRegState.toString());

            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegisterAgain(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
        }
    }

    private void uccReRegisterToUpdateDND(String strSessionId, String nativeLine, String strSessionInfo,
                                          String pnsContextOid, boolean isDNDON){
        mIsSubscriptionReq =false;
        if (nativeLine != null) {
            // Numbers are forced into +1 form: "5551234567" becomes "+15551234567", "15551234567"
            // becomes "+15551234567", and "+15551234567" is left as it is.
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1"))
                    nativeLine = "+" + nativeLine;
                else
                    nativeLine = "+1" + nativeLine;
            }
        }
        String friendlyName = Utils.getDeviceName();
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);


        // The DND update never carries an MT call push, so these stay false and empty.
        boolean isMTCallPns = false;
        String MTCallPnsJson ="";
        // An empty session id falls back to the persisted UCC session id.
        if(TextUtils.isEmpty(strSessionId))
        {
            strSessionId=PersistenceManager.getInstance().getUCCSessionId();
        }


        //check sim matched or not, and get msisdn
        boolean status = isSimLineMatchesDid();
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        if (msisdn != null && !msisdn.isEmpty()) {
            if(msisdn.startsWith("+")){
                msisdn = msisdn.substring(1);
            }
        }

        // The native line is logged and sent only in CM mode; otherwise an empty string is used.
        FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND strSessionId: " + strSessionId + " nativeLine: "+((PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"")
                +" friendlyName: "+friendlyName
                +" pnsContextOid:"+pnsContextOid
                +" DND status: "+isDNDON
                +" isSimMatchesDid: "+status
                +" msisdn: "+msisdn);

        // This check runs before any SDK call, so an outdated app neither re-registers nor
        // broadcasts a DND confirmation.
        if (VersionChecker.getCurrentVersion(this)<PreferencesManager.getPreferenceLong(this, "minVersion"))
        {
            FileLogUtils.d("UCCSDKManagerImpl","app should not ReRegister if Current version is less then Min version, so skipping SDK registration");
            return ;
        }

        String strUCCClientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId, (PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", strSessionInfo, friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid, isDNDON, status ? msisdn : "", isUserProfileChanged);


        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): Status: "+ mSDKRegState.toString());
            isGenericFQDNReq=false;
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(true));
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccReRegisterToUpdateDND(): WebRTC parameters failure! Error code :" + status_code);
            // On failure the SDK is finalized before listeners hear of it.
            uccFinalize();
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getRegisterAgainDNDCnfIntent(false));

        }
    }

    /**
     * Returns true when the SDK accepts the re-register, on the first try or on the fallback; on
     * false the SDK has already been finalized.
     */
    public boolean UCCReRegister(String strSessionId, String nativeLine, String strSessionInfo, boolean isMTCallPns, String MTCallPnsJson, String pnsContextOid)
    {
        mIsSubscriptionReq =false;
        if (nativeLine != null) {
            if (!nativeLine.startsWith("+1")) {
                if (nativeLine.startsWith("1"))
                    nativeLine = "+" + nativeLine;
                else
                    nativeLine = "+1" + nativeLine;
            }
        }else{
            nativeLine = null;
        }
        String friendlyName = Utils.getDeviceName();
        friendlyName = (friendlyName == null || friendlyName.isEmpty() ? "FriendlyTransfer" : friendlyName.trim());
        // Friendly name format is "host_type<001 for phone,002 for tablet->!%!*<model_number>"
        friendlyName = (getResources().getBoolean(R.bool.isTablet)?"002-!%!*":"001-!%!*")+Uri.encode(friendlyName);

        if(TextUtils.isEmpty(strSessionId))
        {
            strSessionId=PersistenceManager.getInstance().getUCCSessionId();
        }


        //check sim matched or not, and get msisdn
        boolean status = isSimLineMatchesDid();
        String msisdn = PersistenceManager.getInstance().getMSISDNValue();
        if (msisdn != null && !msisdn.isEmpty()) {
            if(msisdn.startsWith("+")){
                msisdn = msisdn.substring(1);
            }
        }

        boolean isDndOn =false;
        isDndOn =PersistenceManager.getInstance().getDNDStatus();

        FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister strSessionId: " + strSessionId + " nativeLine: "+((PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"")
                +" friendlyName: "+friendlyName+" isMTCallPns: "+isMTCallPns+" MTCallPnsJson: "+MTCallPnsJson
                +" pnsContextOid:"+pnsContextOid
                +" DND status: "+isDndOn
                +" isSimMatchesDid: "+status
                +" msisdn : "+msisdn
        );


        String strUCCClientId = PersistenceManager.getInstance().getUCCClientId();
        boolean isUserProfileChanged = PersistenceManager.getInstance().getUserProfileChange();
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId, (PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", strSessionInfo, friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid, isDndOn, status ? msisdn : "", isUserProfileChanged);

        // Only OPERATIONFAILED triggers one retry, sending the WRG FQDN URL in place of the
        // session info; the retry's code replaces the first, so success or failure is judged on
        // the retry alone.
        if(status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED)
        {
            status_code =WebRTC.uccInstance().uccReRegister(strSessionId, strUCCClientId,(PersistenceManager.getInstance().getUccCMModeStatus())?nativeLine:"", LoginUtils.getInstance().getWRGFqdnURL(), friendlyName, isMTCallPns, MTCallPnsJson, pnsContextOid,isDndOn,  status ? msisdn : "" ,isUserProfileChanged);
            FileLogUtils.d("UCCSDKManagerImpl", "UCCReRegister failed with operation failed exception, so retrying with generic fqdn");
        }

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): WebRTC parameters success!");
            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): Status: "+ mSDKRegState.toString());
            isGenericFQDNReq=false;
            return true;
        }
        else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCReRegister(): WebRTC parameters failure! Error code :" + status_code);
            // On failure the SDK is finalized, which also clears mUnRegisterHasBeenRequested.
            uccFinalize();
            return false;
        }
    }

    @Override
    public boolean uccFinalize() {
        // The unregister flag is cleared before the SDK call, so it is reset even when finalize
        // fails.
        mUnRegisterHasBeenRequested = false;
        FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize()");
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccFinalize();
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFinalize(): WebRTC parameters failure! Error code :" + status_code);
            return false;
        }
    }

    @Override
    public boolean uccUnRegister(boolean isMTCall) {


        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC.uccInstance().uccState() is " + WebRTC.uccInstance().uccState());

        // While the SDK is still proceeding, unregistration is deferred: only the flag is set and
        // false is returned, so the meeting logout and the SDK unregister are not done on this
        // call.
        if (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): mUnRegisterAfterRegistrationComplete is true");
            mUnRegisterAfterRegistrationComplete = true;
            return false;
        } else {
            mUnRegisterAfterRegistrationComplete = false;
        }


        mUnRegisterHasBeenRequested = true;
        mIsSubscriptionReq =false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister() - MavMeetingAPI.getInstance().logout()");
        // The meeting logout runs before the SDK unregister and whatever that call returns, and
        // the static init flag is cleared so a later login has to initialize the meeting SDK
        // again.
        MavMeetingAPI.getInstance().logout();
        mMavMeetingSdkInitialized = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister()");
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccUnRegister(PersistenceManager.getInstance().getUCCSessionInfo(), isMTCall);
        // The post queue is reset on success and on failure alike, so mwPostHandler must be set
        // before unregistering.
        mwPostHandler.resetQueue();

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC parameters success!");
            return true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUnRegister(): WebRTC parameters failure! Error code :" + status_code);
            // NOTACTIVATED still tells listeners that unregistration succeeded, yet the method
            // finalizes and returns false.
            if(status_code ==WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(true));
            }
            uccFinalize();
            return false;
        }
    }

    /**
     * The result is only logged; there is no broadcast and no retry, which is also true of both
     * access token methods below.
     */
    private void UCCSetPushToken(String strPushToken, String strDeviceId, String strServiceName, String strOSType) {
        FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken strPushToken:"+strPushToken+" DeviceId: "+strDeviceId+" serviceName: "+strServiceName+ " osType:" +strOSType);
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccSetPushToken(strPushToken, strDeviceId, strServiceName, strOSType);
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken(): WebRTC parameters success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCSetPushToken(): WebRTC parameters failure! Error code :" + status_code);
        }
    }

    private void UCCManageSubscription(String lineInfo, String sessionId, boolean status, boolean isFax) {
        // Subscriptions are sent only in REGISTERED state; in any other state this returns without
        // a confirmation broadcast.
        if ((mSDKRegState != SDKRegState.REG_STATE_REGISTERED)) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription() : SDK not in registrered state !");
            return ;
        }

        FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription lineInfo_CWL_or_FAX: tel:"+lineInfo+" sessionID: "+sessionId+" enabled: "+status+ " isFax:" +isFax);


        if (sessionId!=null && sessionId.isEmpty())
        {
            sessionId="";
        }

        // Enabling sends an empty session id and disabling sends the given one; for example
        // "5551234567" goes out as "tel:5551234567".
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccManageSubscription("tel:"+lineInfo,status?"":sessionId,status?"enable":"disable");
        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription(): WebRTC parameters success!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(lineInfo,true, isFax));
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCManageSubscription(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenCnfIntent(lineInfo,false, isFax));
        }
    }

    private void uccSetTracing(boolean isEnabled) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing => tracingLevelCode: " + isEnabled);
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccControlTracing(isEnabled, FileUtils.getLogsFolder().getPath(), 1024*1024, 5);

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters success!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters failure! Error code :" + status_code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
        }
    }

    private void mavMeetingSetTracing(boolean isEnabled) {
        // Tracing is all or nothing: enabled maps to VERBOSE and disabled to NONE.
        MavMeetingAPI.getInstance().setLogLevel(isEnabled ? Logi.LOG_LEVEL.VERBOSE : Logi.LOG_LEVEL.NONE);
    }

    private void uccFetchAccessToken()
    {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken => " );
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccFetchAccessToken();

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken(): WebRTC parameters success!");

        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken(): WebRTC parameters failure! Error code :" + status_code);

        }
    }

    private void uccSetAccessToken(String strAccessToken, String strRefreshToken, String ttl)
    {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFetchAccessToken => TTL: "+ttl );
        WEBRTC_STATUS_CODE status_code = WebRTC.uccInstance().uccSetAccessToken(strAccessToken, strRefreshToken, ttl);

        if (status_code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAccessToken(): WebRTC parameters success!");

        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAccessToken(): WebRTC parameters failure! Error code :" + status_code);

        }
    }

    /**
     * Registration states kept in the static mSDKRegState; subscription changes act only in
     * REGISTERED.
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }
}

package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.HandleSubmitRegistrationToMW;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service that receives the WebRTC SDK's registration, session and token callbacks and
 * turns each one into local broadcasts, persisted values and registration state changes.
 */
public class UCCSDKManagerImpl extends Service
        implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {

    private boolean isGenericFQDNReq;
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }
    /**
     * These fields are static, so the registration state, session id and context are shared by
     * every instance of this service.
     */
    private static SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    private static String mSessionId = null;
    private static Context mContext = null;
    private static boolean mMavMeetingSdkInitialized = false;

    private boolean mIsSubscriptionReq = false;
    private boolean mDeActivationReq = false;
    private boolean mUnRegisterAfterRegistrationComplete = false;
    private String mBaseUrl = null;
    private String mClientIp = null;

    private RegistrationToMWPostHandler mwPostHandler;

    // Enables the subscription for every CWL line and for the fax line.
    private void manageLineSubscription() {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String userUri = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }
        List<String> lineFromCWL = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
        List<String> lineIds = new ArrayList<>();
        for (String line : lineFromCWL) {
            String parseRemoteUri = Utils.getParseRemoteUri(line);
            if (parseRemoteUri != null) {
                if (parseRemoteUri.startsWith("1")) {
                    parseRemoteUri = "+" + parseRemoteUri;
                } else if (!parseRemoteUri.startsWith("+1")) {
                    parseRemoteUri = "+1" + parseRemoteUri;
                }
            }
            if (parseRemoteUri != null && !parseRemoteUri.startsWith("tel:")) {
                parseRemoteUri = "tel:" + parseRemoteUri;
            }
            lineIds.add(parseRemoteUri);
        }
        String faxLineId = null;
        // An empty CWL list is turned into null, so the loop that subscribes CWL lines is skipped
        // and only the fax line can still be enabled.
        if (lineIds.size() <= 0) {
            lineIds = null;
        }
        ArrayList<LineInfo> allRecordsFromLineInfoTable = UCCMainApp.getInstance().getProfileInteractor()
                .getAllRecordsFromLineInfoTable();
        String didNoFromRecipient;
        // Only the first record of the line info table is used for the fax number.
        if (allRecordsFromLineInfoTable != null && allRecordsFromLineInfoTable.size() > 0) {
            didNoFromRecipient = Utils.getDidNoFromRecipient(allRecordsFromLineInfoTable.get(0).getMsisdn());
        } else {
            didNoFromRecipient = null;
        }
        // If the table gives no number, the fax MSISDN saved in persistence is used instead.
        if (didNoFromRecipient == null || didNoFromRecipient.isEmpty()) {
            didNoFromRecipient = PersistenceManager.getInstance().getUccFaxLineMsisdn();
            FileLogUtils.d("UCCSDKManagerImpl",
                    "UCCSDKManagerImplBroadcastReceiver:onRegistrationId : FaxLineMsisdn => " + didNoFromRecipient);
        }
        // The same "+1" rule as the CWL lines applies here. For example, "15550001111" becomes
        // "tel:+15550001111".
        if (didNoFromRecipient != null && !TextUtils.isEmpty(didNoFromRecipient) && didNoFromRecipient.length() > 0) {
            if (didNoFromRecipient.startsWith("1")) {
                didNoFromRecipient = "+" + didNoFromRecipient;
            } else if (!didNoFromRecipient.startsWith("+1")) {
                didNoFromRecipient = "+1" + didNoFromRecipient;
            }
            faxLineId = "tel:" + didNoFromRecipient;
        }
        if (lineIds != null) {
            for (String lineId : lineIds) {
                FileLogUtils.d("UCCSDKManagerImpl", "manageLineSubscription(): CWL LineId: " + lineId + " status:"
                        + WebRTC.uccInstance().uccManageSubscription(lineId, "", "enable"));
            }
        }
        if (!TextUtils.isEmpty(faxLineId)) {
            FileLogUtils.d("UCCSDKManagerImpl", "manageLineSubscription(): FaxLine: " + faxLineId + " status:"
                    + WebRTC.uccInstance().uccManageSubscription(faxLineId, "", "enable"));
        }
    }

    @Override
    public void uccOnReceivedReRegisterSuccess(String strSessionId, String strClientId, String strFid, String strDid,String strRegInfo) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, session id received: " + !TextUtils.isEmpty(strSessionId));
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, clientId: " + strClientId +
                " fid: "+strFid+" did:"+strDid+" regInfo: " + strRegInfo);

        // While a logout is in progress, a success is ignored unless an unregister is waiting for
        // registration to finish. In that case nothing is stored or broadcast.
        if(UCCMainApp.getInstance().isLogoutInProgress()  && !mUnRegisterAfterRegistrationComplete){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(), skipping because isLogoutInProgress is " + UCCMainApp.getInstance().isLogoutInProgress());
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is " + mUnRegisterAfterRegistrationComplete);
            return;
        }

        mSessionId = strSessionId;
        PersistenceManager.getInstance().storeUCCSessionId(mSessionId);
        PersistenceManager.getInstance().storeUCCClientId(strClientId);

        // Boolean.valueOf gives true only for "true", ignoring case. A missing or unreadable DND
        // value therefore counts as false.
        boolean dndStatus = Boolean.valueOf(getDndStatus(strRegInfo));
        boolean storedDndStatus = PersistenceManager.getInstance().getDNDStatus();
        // The stored DND value wins. When the server reports a different value, a re-register
        // pushes the stored value back instead of overwriting it.
        if (dndStatus != storedDndStatus) {
            uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue() ,"","",storedDndStatus);
        }
        else{
            PersistenceManager.getInstance().storeDNDStatus(dndStatus);
        }
        mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
        Intent localIntent = UCCServiceIntent.Registration.getReRegisterSuccessIndIntent(
                strSessionId, strClientId,strDid,strFid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        mBaseUrl = getBaseUrl(strRegInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess, storeRegisteredFQDN(): "+mBaseUrl);
        PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);

        mClientIp = getClientIp(strRegInfo);

        // The meeting SDK is initialised on the first success and only updated after that. The
        // work is posted to this thread's Looper, so it runs after the callback returns.
        if (!mMavMeetingSdkInitialized) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(): initialize meeting Sdk !");
            new Handler().post(handleInitializeMavMeetingSdk);
        } else {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedReRegisterSuccess(): update user profile in meeting Sdk !");
            new Handler().post(handleUpdateMavMeetingSdk);
        }

        Intent localIntentIMOnline = UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntentIMOnline);

        postToMWThread(mContext,"success","200");

        // A pending SDK re-registration request is handled only after this success has been fully
        // processed.
        if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
            FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In uccOnReceivedReRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
            registerSDKAfterFetchMSISDN();
        }
    }

    @Override
    public void uccOnReceivedUnRegisterSuccess() {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedUnRegisterSuccess mDeActivationReq: " + mDeActivationReq);
        // During deactivation the SDK is not finalised here.
        if (!mDeActivationReq) {
            uccFinalize();
        }
        mSDKRegState = SDKRegState.REG_STATE_INITIAL ;
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedUnRegisterSuccess isUnregisterAndDontLogout(): " + UCCMainApp.getInstance().isUnregisterAndDontLogout());
        if(!UCCMainApp.getInstance().isUnregisterAndDontLogout()) {
            if (!mDeActivationReq) {
                Bundle b = new Bundle();
                b.putBoolean("extra_was_request_successful", true);
                UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(b, 999);
            } else {
                // The deactivation flag is cleared only on this path. When
                // isUnregisterAndDontLogout() is true, the flag stays set.
                mDeActivationReq = false;
                Bundle b = new Bundle();
                b.putBoolean("extra_was_request_successful", true);
                UCCMainApp.getInstance().getLoginLogoutHandler()
                        .postToMainQueue(b, 999);
            }
        }
        Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        mIsSubscriptionReq = false;
    }


    @Override
    public void uccOnReceivedRegisterError(int responseCode, int errorCode, String reasonText, String retryAfter, String clientId) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: responseCode: " + responseCode + " errorCode: " + errorCode);
        mIsSubscriptionReq = false;

        // This branch and the next one do not return, so a code they handle still reaches the
        // re-register and retry checks below.
        if (responseCode == 409
                || Utils.isValidLogoutErrorCode(responseCode, errorCode)
                || responseCode == 998)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
            uccFinalize();
            mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
            mSessionId = null;

            if(responseCode == 998){
                // For 998, the error code sent is always 998, whatever errorCode was received.
                Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,998);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }else{
                Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,errorCode);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }

            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        }

        // 420 or 500 with error code 0 ends the registration. The middleware is told "fail" with
        // "403", whatever the actual response code.
        if((responseCode == 420 || responseCode == 500) && errorCode == 0)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
            uccFinalize();
            mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
            mSessionId = null;

            UCCSDKRegistrationHelper.getInstance();

            Intent localIntent = UCCServiceIntent.Registration.getRegisterErrorIndIntent(responseCode,errorCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
            postToMWThread(mContext,"fail","403");
        }

        // A 0/0 result, or 503 with error code 1406, leads to a re-register instead of a logout.
        // This branch returns, so the retry handling below never runs for these codes.
        if ((responseCode == 0 && errorCode == 0)
                || (responseCode == 503 && errorCode == 1406)) {

            if(!PersistenceManager.getInstance().getUserLogoutStatus()) {

                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
                // A re-register is attempted right away only when airplane mode is off and the
                // internet is reachable. Otherwise isGenericFQDNReq is set and the state stays
                // NEEDREREGISTER.
                if (!ConnectivityUtils.isAirplaneModeOn(mContext) &&
                        ConnectivityUtils.isInternetConnectivityAvailable(this)) {
                    isGenericFQDNReq = false;
                    if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: re-register => CM Mode is active");
                        /**
                         * In UccCMMode, reRegistering with msisdn.
                         */
                        UCCReRegister(mSessionId,
                                PersistenceManager.getInstance().getMSISDNValue(),
                                LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
                    } else {
                        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: re-register => DM Mode is active");
                        /**
                         * In UccDMMode, the msisdn will be null
                         */
                        UCCReRegister(mSessionId, null,
                                LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
                    }
                } else {
                    isGenericFQDNReq = true;
                }
                Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);

                // The session-expired indication is sent only while the app is in the foreground.
                if (!UCCMainApp.getInstance().isAppInBackground()) {
                    Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                }
            }
            else{
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: initiate registration process !");
                // When the stored logout status is set, a new registration starts after 1 second
                // instead of a re-register.
                new Handler().postDelayed(handleStartUccRegister,1000);
            }
            return;
        }
        if(Utils.isValidRetryErrorCode(responseCode, errorCode)){

            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: isValidRetryErrorCode : true");
            // An unregister that was waiting for registration takes priority over any retry.
            if(mUnRegisterAfterRegistrationComplete){
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError, calling uccUnRegister() !");
                uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
            } else if (!(UCCMainApp.getInstance().isAppInBackground())){
                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: calling handleStartUccReRegisterAfterExpired ");
                new Handler().postDelayed(handleStartUccReRegisterAfterExpired,
                        10000); // 10 seconds
            }
            else{
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterError: setting mSDKRegState to REG_STATE_NEEDREREGISTER");
                mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
            }
            postToMWThread(mContext,"fail","403");
            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
            // A 603 response never shows the session-expired indication.
            if(responseCode != 603 && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER && !UCCMainApp.getInstance().isAppInBackground())
            {
                Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }
        }

    }

    /**
     * Queues a registration result for the middleware. Nothing is queued during logout.
     * mwPostHandler must be non-null by the time any callback reaches here.
     */
    private void postToMWThread(Context context, String regStatus, String responseCode){
        FileLogUtils.i("UCCSDKManagerImpl", "startMWThread: calling HandleSubmitRegistrationToMW ");
        if (UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d("UCCSDKManagerImpl", "We wont post startMWThread as we are logging out");
            return;
        }
        mwPostHandler.add(new HandleSubmitRegistrationToMW(context, regStatus, responseCode));
    }


    @Override
    public void OnUccUnRegisterStatus(boolean uccUnRegisterStatus){
        FileLogUtils.d("UCCSDKManagerImpl", "OnUccUnRegisterStatus status = " + uccUnRegisterStatus);
        if(!mDeActivationReq){
            uccFinalize();
        }
        mSDKRegState = SDKRegState.REG_STATE_INITIAL ;
        // Without connectivity the method returns early. No broadcast is sent and
        // mwPostHandler.resetQueue() is not called.
        if(ConnectivityUtils.isInternetConnectivityAvailable(this))
        {
            if (!mDeActivationReq){
                mSessionId = null;
                Intent localIntent = UCCServiceIntent.Registration.
                        getUnRegisterSuccessIndIntent(uccUnRegisterStatus);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }else{
                Intent localIntent = UCCServiceIntent.Registration.
                        getDeUnRegisterSuccessIndIntent(true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }
        }
        else {
            mIsSubscriptionReq = false;
            // A deactivation keeps the session id. Only a plain unregister clears it.
            if (!mDeActivationReq) {
                mSessionId = null;
            }
            return;
        }
        mwPostHandler.resetQueue();
        Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        mIsSubscriptionReq = false;

    }

    @Override
    public void uccOnReceivedSessionExpired() {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionExpired: Session expired isAppInBackground() = " + UCCMainApp.getInstance().isAppInBackground());
        // During deactivation the state is left unchanged, so the IM session-expired broadcast
        // below is sent only if the state was already NEEDREREGISTER.
        if(!mDeActivationReq) {
            mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
            // In the background, a re-register is scheduled only while a call or conference is
            // active. Otherwise the state waits at NEEDREREGISTER.
            if (!UCCMainApp.getInstance().isAppInBackground() ||
                    UCCMainApp.getInstance().isConferenceActive() ||
                    UCCMainApp.getInstance().isCallActive()) {
                new Handler().postDelayed(handleStartUccReRegisterAfterExpired,1500);
            }
            Intent localIntent = UCCServiceIntent.Registration.getSessionExpiredIndIntent();
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }else{
            Intent localIntent = UCCServiceIntent.Registration.
                    getDeUnRegisterSuccessIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }

        if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionExpired : mSDKRegState is SDKRegState.REG_STATE_NEEDREREGISTER" );
            Intent messageLocalIntent = UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageLocalIntent);
        }

        mIsSubscriptionReq = false;

    }

    /**
     * The returned status is only logged. The token itself arrives later through
     * uccOnReceivedWRGToken.
     */
    public void uccGetWRGToken(String sessionId, String clientId ){

        FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken(): " + "clientId: " + clientId );

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccGetWRGToken(sessionId, clientId);
        if(status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK){
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken => Success!");
        }else{
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetWRGToken => failed!");
        }
    }

    @Override
    public void uccOnReceivedWRGToken(String wrgJwtToken) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWRGToken: token received: " + !TextUtils.isEmpty(wrgJwtToken) );
        // An empty or null token logs the user out while keeping local data.
        if(TextUtils.isEmpty(wrgJwtToken)){
            UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
            return;
        }
        PersistenceManager.getInstance().setWrgJwtToken(wrgJwtToken);

        // SyncManager is initialised once and re-initialised on each later token. Both paths
        // assume a stored user profile, because getUserProfile() is dereferenced without a null
        // check.
        if (!SyncManager.getInstance().isInitialized()) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedWRGToken, createUserLineInfo-> calling getUserLineInfo()");
            SyncManager.getInstance().init(UCCMainApp.getInstance(), UCCMainApp.getInstance().getUserLineInfo(),
                    PersistenceManager.getInstance().getUserProfile().mUID,
                    PersistenceManager.getInstance().getUserProfile().mTenantRealm);
        }else {
            SyncManager.getInstance().reInitializeSyncLib();
        }
        // Folder discovery uses the client and session ids stored by the re-register success
        // callback. The user address has the form "uid:<mUID>@<mTenantRealm>".
        SyncManager.getInstance().reqDynamicFolderDiscovery(UCCMainApp.getInstance(),
                "/uccClient/nms/v1/Sync",
                PersistenceManager.getInstance().getUCCClientId(),
                PersistenceManager.getInstance().getUCCSessionId(),
                "uid:" + PersistenceManager.getInstance().getUserProfile().mUID +
                        "@"+ PersistenceManager.getInstance().getUserProfile().mTenantRealm);
    }

}

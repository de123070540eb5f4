package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.valsaro.asdk.AsdkAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service that turns app broadcasts into call, chat, meeting, screen-share and whiteboard requests
 * to the WebRTC SDK, and that also receives its listener callbacks. Registration state, session
 * id, code and context are static, so every instance shares them.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {
    /**
     * Shared registration state. Many receiver branches check it before starting a registration,
     * so changing a state value changes which branches run.
     */
    private static SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
    /**
     * Current SDK session id. Null until known. It is filled from persistence when it is empty at
     * re-register time, and cleared on finalise.
     */
    private static String mSessionId = null;
    private static String mSDKRegistration_Code = null;
    /**
     * Static context used by the receiver for resources, device id and permission checks. It must
     * be set before any intent is handled.
     */
    private static Context mContext = null;
    private UCCMeetingRequest mUCCMeetingRequest = null;
    private UCCScreenShareRequest mUCCScreenShareRequest = null;
    private UCCWBRequest mUCCWBRequest = null;
    /**
     * True while a deactivation or deregistration is pending. It decides which confirm a
     * push-registration error produces.
     */
    private boolean mDeActivationReq = false;
    private String mPushToken = null;
    /**
     * Line whose subscription status change was last requested.
     */
    private String mCWLLineStatusUpdatePending = null;
    /**
     * PNS JSON content waiting for registration to complete, before it is handed to the app
     * handler.
     */
    private List<String> mGcmFcmContentList = null;

    /**
     * Registration lifecycle. INPROGRESS blocks new registration attempts. NEEDREREGISTER and
     * INITIAL are the only states from which a PNS notification starts a re-register.
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }

    /**
     * Routes each action string to one SDK request. getAction() must not be null, because the
     * first comparison calls equals on it.
     */
    public class UCCSDKManagerImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: intent.getAction() -> " + intent.getAction());
            // Foreground handling is delayed by 100 ms rather than run inside onReceive.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionAppMoveToForeground")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.APP_MOVE_TO_FOREGROUND");
                // new Handler() binds to the looper of the thread running onReceive, so all
                // delayed work posted from here runs on that thread in order.
                new Handler().postDelayed(handleAppMoveToForeGround, 100);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInitializeSDKReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_INITIALIZE_SDK_REQ");
                // Posted rather than called directly, so initialisation runs after onReceive has
                // returned.
                new Handler().post(handleStartUccInitialize);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_INITIALIZE_MEETING_SDK_REQ");
                final boolean isUserDeletedTraces =
                        intent.getBooleanExtra("extra_user_deleted_traces",
                                false);

                // The meeting SDK is initialised again only when the user deleted traces.
                // Otherwise the request is ignored.
                if (isUserDeletedTraces) {
                    new Handler().post(handleInitializeMavMeetingSdk);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_REQ");
                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String authKey = intent.getStringExtra("extra_wrg_auth_code");
                // The display name is percent-encoded here, so "A B" reaches the SDK as "A%20B".
                // Deregister requests re-enter this branch with the raw name, so it is encoded
                // once either way.
                String displayname = Uri.encode(intent.getStringExtra("extra_display_name"));
                String friendlyname = intent.getStringExtra("extra_friendly_name");
                String cwlLineName = intent.getStringExtra("extra_cwl_name");
                String nativeLine = intent.getStringExtra("extra_native_line_name");

                // A request with no auth code keeps the code stored earlier instead of clearing
                // it.
                if (authKey != null) {
                    mSDKRegistration_Code = authKey;
                }

                String mSenderId = mContext.getResources().getString(R.string.app_gcm_sender_id);
                // Make sure we have sender id
                if (TextUtils.isEmpty(mSenderId)) {
                    throw new IllegalStateException("GCM sender id not specified");
                }
                GcmClient mGcmClient = new GcmClient(mSenderId, fqdn, authKey, displayname, friendlyname, cwlLineName, nativeLine);
                // Registration with the push service is asynchronous. The SDK registration below
                // starts only from inside this callback, after a token has been obtained.
                mGcmClient.getRegistrationId(mContext, new GcmClient.OnRegistrationIdListener() {
                    @Override
                    public void onRegistrationId(String gcmToken) {
                        mPushToken = gcmToken;
                        // A null token does nothing: no SDK registration happens and no confirm
                        // intent is sent.
                        if (mPushToken != null) {
                            String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
                            String applicationId = "voip-uccapp";

                            // The application id defaults to "voip-uccapp". It is replaced only
                            // when the device config exists and has a non-empty service name.
                            if (DeviceConfigParams.getInstance() != null) {
                                DeviceConfigObject deviceConfigParams = DeviceConfigParams.getInstance().getDeviceConfigObject();
                                if (deviceConfigParams != null && deviceConfigParams.getServiceName() != null && !deviceConfigParams.getServiceName().isEmpty()) {
                                    applicationId = deviceConfigParams.getServiceName();
                                }
                            }
                            // The push token is handed to the SDK before UCCRegister is called, so
                            // it is already set when the register request goes out.
                            UCCSetPushToken(mPushToken, deviceId, applicationId, "android");
                            List<String> lineList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
                            List<String> cwlNames = new ArrayList<String>();
                            // Each line name is normalised to a "tel:+1..." URI. For example
                            // "2065550100" gives "tel:+12065550100", "12065550100" gives the same
                            // result, and "+12065550100" only gains the "tel:" prefix. A name that
                            // cannot be parsed is added as null.
                            for (String mLineName : lineList) {
                                String remote = Utils.getParseRemoteUri(mLineName);
                                if (remote != null) {
                                    if (remote.startsWith("1")) {
                                        remote = "+" + remote;
                                    } else if (!remote.startsWith("+1"))
                                        remote = "+1" + remote;
                                }
                                if (remote != null && !remote.startsWith("tel:")) {
                                    remote = "tel:" + remote;
                                }

                                cwlNames.add(remote);
                            }

                            // An empty line list is passed on as null rather than as an empty
                            // list.
                            if (cwlNames.size() <= 0) {
                                cwlNames = null;
                            }
                            List<LineInfo> line_list = UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();
                            String fax_line = null;
                            if (line_list != null && line_list.size() > 0) {
                                // Only the first line-info record is used as the fax line source.
                                fax_line = line_list.get(0).getMsisdn();
                                fax_line = Utils.getDidNoFromRecipient(fax_line);
                            }

                            if (fax_line == null || !fax_line.isEmpty()) {
                                fax_line = PersistenceManager.getInstance().getUccFaxLineMsisdn();
                                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId :  FaxLineMsisdn => " + fax_line);
                            }
                            String msisdn = null;
                            // With no fax number, msisdn stays null and UCCRegister receives null.
                            // Otherwise a 10-digit "2065550100" becomes "tel:+12065550100".
                            if (fax_line != null && !TextUtils.isEmpty(fax_line) && fax_line.length() > 0) {
                                // expected number format is +1XXXXXXXXXX: prepend "+" to 1XXXXXXXXXX, "+1" to anything else
                                if (fax_line.startsWith("1")) {
                                    fax_line = "+" + fax_line;
                                } else if (!fax_line.startsWith("+1")) {
                                    fax_line = "+1" + fax_line;
                                }
                                // prepend tel: header to the fax number
                                msisdn = "tel:" + fax_line;
                            }

                            // The registration values are read from the static fields of
                            // GcmClient, not from the local fqdn and authKey variables above.
                            UCCRegister(GcmClient.mfqdn, GcmClient.mstrAuthCode, GcmClient.mdisplayname, GcmClient.mfriendlyname, GcmClient.mnativeline, cwlNames, msisdn);
                        }
                    }

                    @Override
                    public void onRegistrationError(Exception e) {
                        FileLogUtils.e("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:GCM registration error", e);
                        // The flag decides which confirm the error produces: a deregister confirm
                        // while a deactivation is pending, otherwise a register confirm. It is
                        // cleared so that a later failure reports as a plain register failure
                        // again.
                        if (mDeActivationReq) {
                            mDeActivationReq = false;
                            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
                        } else {
                            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
                        }
                    }
                });
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_REGISTER_SESSION_REQ");
                // A session re-registration is never started while one is already in progress.
                // Idle and not-idle SDK states take different paths.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS &&
                        (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING)) {

                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : State is in Idling mode!");
                    // With no stored session info there is nothing to register again, so the SDK
                    // is left idle and only a log line is written.
                    if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {

                        // Same initialise-then-register order as the PNS path. The 50 ms and 1500
                        // ms delays on one looper keep initialise ahead of the register-again
                        // call.
                        new Handler().postDelayed(handleStartUccInitialize, 50);
                        new Handler().postDelayed(handleStartUccRegisterAgain, 1500);

                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
                    }
                } else {
                    // The SDK is not idle but no registration is in flight, so the stored session
                    // is registered again right away, without a fresh initialise.
                    if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                        String sessioninfo = PersistenceManager.getInstance().getUCCSessionInfo();
                        UCCRegisterAgain(sessioninfo, false, null, null);

                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "UCC_REGISTER_SESSION_REQ : RegisteringAgain() empty session info !");
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegisterAgainDND")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver: UCCServiceIntent.UCC_RE_REGISTER_DND");
                // The DND update is dropped while a registration is in progress. It is not queued
                // for later.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
                    boolean isDndOn = intent.getBooleanExtra("com.valsaro.uccappandroid.ActionIntentDNDStatus", false);
                    // The empty strings fill the two middle parameters, which this re-register
                    // does not change.
                    uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", isDndOn);

                } else {
                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_RE_REGISTER_DND : RegisteringAgain() empty session info !");
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCReRegisterReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_RE_REGISTER_REQ");
                final String mSessionId1 = intent.getStringExtra("extra_session_id");
                String nativeLine = intent.getStringExtra("extra_native_line_name");
                // The result is sent back together with the native line, so the requester can
                // match the confirm to its line.
                boolean retValue = UCCReRegister(mSessionId1, nativeLine, "", false,"","");
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getReRegisterCnfIntent(retValue, nativeLine));
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCUnRegisterReq")) {
                // Defaults to false, which is passed on as the deactivate status.
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_UN_REGISTER_REQ, isDeactivate : " + status);
                // Plain unregister sends no confirm. The deactivate branch below reports the
                // result instead.
                uccUnRegister(status);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccDeactivateReq")) {
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_DEACTIVATE_REQ=> status: " + status);
                // The unregister result is returned to the caller in the deactivate confirm.
                boolean retValue = uccUnRegister(status);
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getDeactivateCnfIntent(retValue));
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeRegisterReq")) {
                FileLogUtils.e("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:UCC_DEREGISTER_REQ");
                // A deregister is carried out as a new register request with the same extras,
                // which this receiver picks up again in the UCC_REGISTER_REQ branch. The flag
                // marks it so a push-registration error reports a deregister failure instead.
                mDeActivationReq = true;

                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String authKey = intent.getStringExtra("extra_wrg_auth_code");
                String displayname = intent.getStringExtra("extra_display_name");
                String friendlyname = intent.getStringExtra("extra_friendly_name");
                String cwlLineName = intent.getStringExtra("extra_cwl_name");
                String lineName = intent.getStringExtra("extra_native_line_name");

                // Re-broadcast through LocalBroadcastManager, so it stays inside the app process.
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getRegisterReqIntent(fqdn, authKey, displayname, friendlyname, cwlLineName, lineName));

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq")) {
                // The flag is set before unregistering, in the same way as the deregister branch.
                mDeActivationReq = true;
                boolean status = intent.getBooleanExtra("extra_is_deactivate",
                        false);
                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver:UCC_DEUNREGISTER_REQ");
                uccUnRegister(status);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCFinalizeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FINALIZE_REQ");
                // Finalise the SDK first, then record FINALIZED and drop the session id. FINALIZED
                // is neither NEEDREREGISTER nor INITIAL, so PNS registration intents after this
                // point only log.
                uccFinalize();
                mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
                mSessionId = null;
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_INVALIDATE_WRG_CODE_REQ");
                // The next register request must supply a new auth code. Until then the stored
                // code stays null.
                mSDKRegistration_Code = null;
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCControlTracesReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CONTROL_TRACES_REQ");
                final boolean enable =
                        intent.getBooleanExtra("extra_eng_mode_status",
                                false);
                // Tracing is switched for both the call SDK and the meeting SDK from the same
                // flag, so the two always match.
                uccSetTracing(enable);
                mavMeetingSetTracing(enable);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFetchUccAccessToken")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_FETCH_ACCESS_TOKEN =>");
                uccFetchAccessToken();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetUccAccessToken")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_SET_ACCESS_TOKEN =>");
                String accessToken = intent.getStringExtra("extra_reg_access_token");
                String refreshToken = intent.getStringExtra("extra_reg_refresh_token");
                String accessTokenExpiresIn = intent.getStringExtra("extra_reg_token_expiry");
                uccSetAccessToken(accessToken, refreshToken, accessTokenExpiresIn);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccCWLPushTokenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_REQ =>");
                String subscriptioncwlLine = intent.getStringExtra("extra_cwl_line");
                boolean isFaxLine = intent.getBooleanExtra("extra_is_fax_line", false);
                boolean enable = intent.getBooleanExtra("extra_is_enable", false);
                // The line is recorded as having a status update pending before the subscription
                // request goes out.
                mCWLLineStatusUpdatePending = subscriptioncwlLine;

                String channelId = Utils.Number.extractOnlyNumberFromUri(subscriptioncwlLine);
                // A missing number stays null. Any other value without a leading "+" gains one, so
                // "12065550100" becomes "+12065550100".
                if(channelId != null) {
                    if (!channelId.startsWith("+")) {
                        channelId = "+" + channelId;
                    }
                }

                // The subscription id is looked up by the min-match form of the line number, not
                // by the raw extra.
                String subscriptionId = PersistenceManager.getInstance().getLineSubscriptionId(NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(subscriptioncwlLine, false)));
                UCCManageSubscription(channelId, subscriptionId, enable, isFaxLine);
            } else if (intent.getAction().equals("com.valsaro.uccapp.ActionSystemPNSRegistration")) {
                // PNS-triggered registration depends on mSDKRegState. Each of the three branches
                // below covers a distinct set of states.
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION");
                final String pnsContextId = intent.getStringExtra("extra_wrg_server_pnscontext_oid");
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION,  mSDKRegState is " + mSDKRegState);
                // Do not continue if we are already re-registering.
                // If SDK is in INITIAL then do re-register again.
                if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS && mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                    // Falls back to the persisted session id when none is held in memory, for
                    // example after the process was restarted.
                    if (TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION,  mSessionId is " + mSessionId);
                    final boolean isCallPns = intent.getBooleanExtra("extra_is_call_pns",
                            false);
                    final String sessionInviteString = intent.getStringExtra("extra_is_call_invite_notification");

                    // In CM mode the stored MSISDN goes with the re-register. In DM mode null is
                    // passed instead. A null or empty PNS context id is always sent as "".
                    if(PersistenceManager.getInstance().getUccCMModeStatus()){
                        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => CM Mode is active");
                        UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", isCallPns,sessionInviteString,TextUtils.isEmpty(pnsContextId)?"":pnsContextId);
                    } else {
                        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => DM Mode is active");
                        UCCReRegister(mSessionId, null, "", isCallPns,sessionInviteString,TextUtils.isEmpty(pnsContextId)?"":pnsContextId);
                    }

                } else if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS &&
                        (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) &&
                        (mSDKRegState == SDKRegState.REG_STATE_INITIAL)) {

                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: re-register => " + mSDKRegState);
                    if (TextUtils.isEmpty(mSessionId)) {
                        mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                    }
                    // The call-PNS flag and invite string are captured as finals so the delayed
                    // runnable can pass them on.
                    final boolean isCallPns = intent.getBooleanExtra("extra_is_call_pns",
                            false);
                    final String sessionInviteString = intent.getStringExtra("extra_is_call_invite_notification");
                    FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION: " + sessionInviteString);
                    // With no session id in memory or in persistence, nothing is scheduled and the
                    // state stays INITIAL, so a later PNS intent can try again.
                    if (mSessionId != null) {
                        new Handler().postDelayed(handleStartUccInitialize, 50);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION : StartUccRegisterAgain");
                                // Session info is read when the runnable fires, not when it is
                                // posted, so a value stored during the 1500 ms wait is the one
                                // that gets used.
                                String sessioninfo = PersistenceManager.getInstance().getUCCSessionInfo();
                                UCCRegisterAgain(sessioninfo, isCallPns, sessionInviteString, pnsContextId);
                            }
                        }, 1500);

                        // The state moves to INPROGRESS at once, not when the delayed register
                        // runs. Any PNS registration that arrives inside the 1500 ms window then
                        // takes the log-only branch and does not start a second sequence.
                        mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                    }
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REGISTRATION:  re-register => " + mSDKRegState);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.ActionSystemPnsRegWithFQDN")) {
                // This FQDN re-register runs whatever the registration state is. Unlike the other
                // PNS branch, it has no guard for REG_STATE_INPROGRESS.
                String fqdn = intent.getStringExtra("extra_wrg_server_fqdn");
                String pnsContextId = intent.getStringExtra("extra_wrg_server_pnscontext_oid");
                if (TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                }
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN,  mSessionId is " + mSessionId);
                if(PersistenceManager.getInstance().getUccCMModeStatus()){
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN: re-register => CM Mode is active");
                    // The call-PNS flag is always false and the invite string is always empty
                    // here, because this path is not tied to an incoming call notification.
                    UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), fqdn,false,"",  !TextUtils.isEmpty(pnsContextId) ? pnsContextId :"");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.ACTION_SYSTEM_PNS_REG_WITH_FQDN: re-register => DM Mode is active");
                    UCCReRegister(mSessionId, null, fqdn,false,"",  !TextUtils.isEmpty(pnsContextId) ? pnsContextId :"");
                }
                FileLogUtils.d("UCCSDKManagerImpl", "ACTION_SYSTEM_PNS_REG_WITH_FQDN : fqdn: " + fqdn + " pnsContextId: " + pnsContextId);
            } else if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED_SERVICE_IND")) {
                FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: phoneName=" + intent.getStringExtra("phoneName")
                        + ", ss=" + intent.getStringExtra("ss")
                        + ", reason=" + intent.getStringExtra("reason"));
                boolean simStateKnown = true;
                boolean simChange = false;
                FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: state is " + intent.getStringExtra("ss"));
                // The SIM state arrives as a string extra. Only "ABSENT" and "LOADED" are acted
                // on.
                if ("ABSENT".equals(intent.getStringExtra("ss"))) {
                    FileLogUtils.i("UCCSDKManagerImpl", "SIM removed");
                    // A removed SIM has no MSISDN, so the stored value is cleared.
                    PersistenceManager.getInstance().storeMSISDN(null);
                    // simChange is true only on the first removal while the user is logged in. A
                    // repeated ABSENT, or an ABSENT after logout, gives false.
                    simChange = PersistenceManager.getInstance().getIsSIMRemoved() ? false : PersistenceManager.getInstance().getUserLogoutStatus() ? false : true;
                    PersistenceManager.getInstance().setIsSIMRemoved(true);
                    LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(true));
                } else if ("LOADED".equals(intent.getStringExtra("ss"))) {
                    FileLogUtils.i("UCCSDKManagerImpl", "SIM is back - Check for sim change event");
                    // simChange is true only when the SIM returns after a recorded removal and the
                    // user has not logged out. A LOADED without a prior removal gives false.
                    simChange = PersistenceManager.getInstance().getIsSIMRemoved() ? PersistenceManager.getInstance().getUserLogoutStatus() ? false : true : false;
                    PersistenceManager.getInstance().setIsSIMRemoved(false);
                    LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCSimStateChangeIntent(false));
                } else {
                    // For any other state, no DAT fetch and no SIM-change broadcast happen.
                    simStateKnown = false;
                }

                if (simStateKnown) {
                    FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number");
                    // The DAT fetch needs READ_PHONE_STATE. Without it the SIM event is logged and
                    // nothing else is done.
                    if (PermissionUtils.hasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
                        final EUISDKImpl euisdkInteractor = EUISDKImpl.getInstance();
                        AsdkAgent agent = euisdkInteractor.getEUISDKAgentService(mContext);
                        if (agent != null) {
                            // simChange tells the DAT fetch whether this event counts as a SIM
                            // swap.
                            euisdkInteractor.getDAT(mContext, agent, simChange);
                        } else {
                            FileLogUtils.d("UCCSDKManagerImpl", " Cannot connect to agent Service. AgentService is null");
                        }
                    } else {
                        FileLogUtils.d("UCCSDKManagerImpl", "SIM_STATE_CHANGED: No READ_PHONE_STATE permission");
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionPNSJsonContentProcessReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_PNS_JSON_CONTENT_PROCESS_REQ");
                final String jsonContent = intent.getStringExtra("extra_pns_json_content");

                // PNS content goes straight to the handler queue only while registered. Anything
                // else, including empty content, goes into the pending list so it can be handled
                // after registration completes.
                if (!TextUtils.isEmpty(jsonContent) && mSDKRegState == SDKRegState.REG_STATE_REGISTERED) {
                    FileLogUtils.d("UCCSDKManagerImpl", "UCC_PNS_JSON_CONTENT_PROCESS_REQ: , send intent to UCCAppHandler");
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getProcessPnsReqIntent(jsonContent, Priority.IMMEDIATE, false));
                } else {
                    mGcmFcmContentList.add(jsonContent);

                    // Only the entry that brings the list to size one schedules the drain. Later
                    // entries are picked up by that same pass 1000 ms later, so no extra timers
                    // are started.
                    if (mGcmFcmContentList != null && mGcmFcmContentList.size() == 1)
                        new Handler().postDelayed(handleProcessPNSGcmFcmQueue, 1000);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_START_REQ");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String displayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                // When the extra is absent, device type 3 is used and mapped through the shared
                // converter.
                int audioDeviceValue =
                        intent.getIntExtra("extra_audio_device_type",
                                3);

                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceValue);
                String regId = intent.getStringExtra("extra_user_did");
                String bcid = intent.getStringExtra("extra_session_id");
                // The second-call and consult-transfer flags default to false when the extras are
                // absent.
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                boolean isConsultTransfer = intent.getBooleanExtra("extra_is_consult_transfer", false);
                String cwlName = intent.getStringExtra("extra_cwl_display_name");

                uccCallStart(remoteUri, displayName, isVideoCall, audioDevice, regId, isSecondCall, bcid, isConsultTransfer, cwlName);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallHoldReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCSDKManagerImplBroadcastReceiver.UCC_CALL_HOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                uccCallHold(callSessionId, isVideoCall,false);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnHoldReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNHOLD_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                uccCallUnhold(callSessionId, isVideoCall);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallMute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallUnMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallUnmute(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ACCEPT_REQ");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String displayName = intent.getStringExtra("extra_display_name");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);

                int audioDeviceValue =
                        intent.getIntExtra("extra_audio_device_type",
                                3);

                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceValue);
                uccCallAccept(lineinfo, callSessionId, remoteUri, displayName, isVideoCall, audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REJECT_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallReject(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallEnd(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ");
                int audioDeviceType =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                // The converted device type is not stored or passed on from this branch.
                UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ");
                int audioDeviceType =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
                // Meeting audio output is switched through the meeting request object, not through
                // the call SDK.
                mUCCMeetingRequest.setMeetingAudioOutputDevice(audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoFlipCameraReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccFlipCamera(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallPauseReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallVideoPause(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallResumeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallVideoResume(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallAddVideoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallAddVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetVideoListener")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SET_VIDEO_LISTENER");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                setVideoListener(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallRemoveVideoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallRemoveVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferBlindReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String transferUri = intent.getStringExtra("extra_call_transfer_uri");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " uri : " + transferUri);
                uccCallTransferReq(callSessionId, transferUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallTransferConsultReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " heldCallSessionId : " + heldCallSessionId);
                uccCallConsultTransferReq(callSessionId, heldCallSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionShowVideoView")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SHOW_VIDEO_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                uccCallShowVideo(callSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallSwitchDeviceReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String instanceId = intent.getStringExtra("extra_call_instance_id");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionId : " + callSessionId + " instanceId : " + instanceId);
                uccSwitchDeviceReq(callSessionId, instanceId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionEmergencyCallStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ");
                String receiverUri = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                String regId = intent.getStringExtra("extra_user_did");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                // Each emergency call gets a new random id. It is created here, not taken from the
                // intent.
                String emergencyCallId = UUID.randomUUID().toString();
                String pidfloString = intent.getStringExtra("extra_emergency_call_pidflo");
                String multiLineName = intent.getStringExtra("extra_display_name");
                uccSetupEmergencyCall(receiverUri, emergencyCallId, isVideoCall, regId, isSecondCall, pidfloString, multiLineName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCallDtmfReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                // A missing DTMF character is sent as '*'.
                char dtmfChar =
                        intent.getCharExtra("extra_call_dtmf_char", '*');
                uccCallDtmfReq(callSessionId, dtmfChar);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionExtendToOGCReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                uccExtendToOGC(sessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRejoinOGCReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean ogcAction = intent.getBooleanExtra("extra_ogc_action", false);
                String participants = intent.getStringExtra("extra_msg_participant");
                boolean is_cgcchat = intent.getBooleanExtra("extra_is_cgc_chat", false);
                String cwlname = intent.getStringExtra("extra_cwl_name");
                uccRejoinGC(sessionId, lineinfo, participants, ogcAction, is_cgcchat, cwlname);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionGetCapabilitiesReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ");
                ArrayList<String> participants =
                        intent.getStringArrayListExtra("extra_msg_participant");

                uccGetCapabilities(participants);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionAddparticipantsToChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String participants = intent.getStringExtra("extra_msg_participant");
                uccAddParticipantsToChat(sessionId, participants);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLeaveFromChatSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String participant = intent.getStringExtra("extra_ogc_participant");
                uccLeaveFromChatSession(sessionId, participant);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ");
                intent.getStringExtra("extra_msg_session_id");
                String remoteUri = intent.getStringExtra("extra_msg_remote_uri");
                String regid = intent.getStringExtra("extra_user_did");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                StringBuffer bcid = new StringBuffer();
                uccSetupChat(remoteUri, bcid, regid, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetupEmergencyChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_MSG_SETUP_CHAT_REQ");
                String sessionId = intent.getStringExtra("extra_msg_session_id");
                String pidfloString = intent.getStringExtra("extra_emergency_msg_pidflo");
                String cwlName = intent.getStringExtra("extra_msg_originator_name");
                uccSetupEmergencyChat(sessionId, pidfloString, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionStartGroupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_GROUP_CHAT_REQ");
                ArrayList<String> participants =
                        intent.getStringArrayListExtra("extra_msg_participant");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String id = intent.getStringExtra("extra_session_id");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                // new StringBuffer(String) throws when extra_session_id is missing, so a group
                // chat start requires that extra.
                StringBuffer bcid = new StringBuffer(id);
                uccStartGroupChat(bcid, participants, lineinfo, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionStartOpenGroupChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_OPEN_GROUP_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_session_id");
                String participants = intent.getStringExtra("extra_participants");
                String subject = intent.getStringExtra("extra_subject");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccStartOpenGroupChat(bcid, participants, subject, lineinfo, cwlName);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String message = intent.getStringExtra("extra_msg_message_body");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean is_im_groupmsg = intent.getBooleanExtra("extra_im_is_group_msg", false);
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                // escape backslashes, line breaks and quotes for the SDK
                message = message.replaceAll("\\\\", "\\\\\\\\").replaceAll("(\\r|\\n|\\r\\n)", "\\\\n")
                        .replace("\"", "\\\"");
                uccSendChat(bcid, messageId, message, lineinfo, is_im_groupmsg, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendReadStatusReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_READ_STATUS_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                String messageId = intent.getStringExtra("extra_msg_message_id");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendChatReadStatus(bcid, messageId, lineinfo, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionEndChatReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_END_CHAT_REQ");
                String bcid = intent.getStringExtra("extra_msg_session_id");
                uccEndChat(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_START_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.uccMeetingStart(bcid, regid, lineinfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_END_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingEnd(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ACCEPT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.uccMeetingAccept(bcid, regid, lineinfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_REJECT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingReject(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantsUri = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingAddParty(bcid, participantsUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                int audioDeviceBit =
                        intent.getIntExtra("extra_audio_device_type",
                                3);
                WEBRTC_AUDIO_DEVICE_TYPE audioDevice =
                        UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceBit);
                mUCCMeetingRequest.uccMeetingAddAV(bcid, isVideo, audioDevice);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_DROP_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingDropAV(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingAddVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_DROP_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingDropVideo(bcid);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingHoldAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_HOLD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean isjoiningVideo = intent.getBooleanExtra("extra_meeting_device_rel", false);
                mUCCMeetingRequest.uccMeetingHoldAV(bcid, isjoiningVideo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_UNHOLD_AV_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingUnholdAV(bcid);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_MUTE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String SelfMute = intent.getStringExtra("extra_meeting_conference_type");
                mUCCMeetingRequest.uccMeetingSelfMute(bcid, SelfMute);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_UNMUTE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String SelfUnmute = intent.getStringExtra("extra_meeting_conference_type");
                mUCCMeetingRequest.uccMeetingSelfUnmute(bcid, SelfUnmute);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingPauseVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_PAUSE_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingPauseVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingResumeVReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RESUME_V_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccMeetingResumeVideo(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingChangVLayReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_CHANG_V_LAY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String video_lay = intent.getStringExtra("extra_meeting_change_video_layout");
                mUCCMeetingRequest.uccMeetingChangeVideoLayout(bcid, video_lay);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingVLayTransReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_V_LAY_TRANS_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String navmenu = intent.getStringExtra("extra_meeting_nav_menu");
                mUCCMeetingRequest.uccMeetingVideoLayoutTransition(bcid, navmenu);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_IN_FLIP_CAM_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.uccFlipCameraInMeeting(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetVListenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_V_LISTEN_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUCCMeetingVideoListener(bcid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSharingListenReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SHARING_LISTEN_REQ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingShowVViewReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SHOW_V_VIEW_REQ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_LECTURE_MODE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String lectureMode = intent.getStringExtra("extra_meeting_lecture_mode");
                mUCCMeetingRequest.uccMeetingSetLectureMode(bcid, lectureMode);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SET_WAVE_MODE_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String webmode = intent.getStringExtra("extra_meeting_wave_mode");
                mUCCMeetingRequest.uccMeetingSetWaveMode(bcid, webmode);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_DID_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantid = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingAddPartyDID(bcid, participantid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddSFBReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_SFB_REQ =>");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String sfbUrl = intent.getStringExtra("extra_meeting_sfb_url");
                uccMeetingAddSFB(bcid, sfbUrl);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTSendReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String receiverAddress = intent.getStringExtra("extra_remote_uri");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String fileName = intent.getStringExtra("extra_ft_filename");
                String imageUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String imageThumbnailUrl = intent.getStringExtra("extra_ft_thumbnail_url");
                String imageThumbnailName = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailRequestFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailRequestFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String regid = intent.getStringExtra("extra_user_did");
                boolean is_in_session = intent.getBooleanExtra("extra_ft_is_in_session", false);
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccSendFT(sessionId, receiverAddress, uniqueId, fileName,
                        imageUrl, requestFileSize, requestFileType,
                        imageThumbnailName, imageThumbnailUrl,
                        thumbnailRequestFileSize, thumbnailRequestFileType, regid, is_in_session, cwlName);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFileInGroupChatSendReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FILE_IN_GROUP_CHAT_SEND_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String fileName = intent.getStringExtra("extra_ft_filename");
                String imageUrl = intent.getStringExtra("extra_ft_file_url");
                String requestFileSize = intent.getStringExtra("extra_ft_request_file_size");
                String requestFileType = intent.getStringExtra("extra_ft_request_file_type");
                String imageThumbnailUrl = intent.getStringExtra("extra_ft_thumbnail_url");
                String imageThumbnailName = intent.getStringExtra("extra_ft_thumbnail_name");
                String thumbnailRequestFileSize = intent.getStringExtra("extra_ft_thumbnail_size");
                String thumbnailRequestFileType = intent.getStringExtra("extra_ft_thumbnail_type");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String cwlName = intent.getStringExtra("extra_cwl_name");
                uccSendFileInGroupChat(sessionId, uniqueId, fileName, imageUrl,
                        requestFileSize, requestFileType, imageThumbnailName,
                        imageThumbnailUrl, thumbnailRequestFileSize, thumbnailRequestFileType, lineinfo, resourceUrl, cwlName
                );

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFTSendReadStatusReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_READ_STATUS_REQ");
                String sessionId = intent.getStringExtra("extra_ft_session_id");
                String uniqueId = intent.getStringExtra("extra_ft_unique_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendFTReadStatus(sessionId, uniqueId, resourceUrl, lineinfo, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOgcChangeAdminReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_OGC_CHANGE_ADMIN_REQ");
                String sessionId = intent.getStringExtra("extra_session_id");
                String participants = intent.getStringExtra("extra_msg_participant");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                uccChatAdmin(sessionId, participants, ogcAction);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_ACCEPT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareAccept(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareRejectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_REJECT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareReject(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_SCREENSHARE_END_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccScreenShareEnd(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_START_EDIT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalStartEditShareSession(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStopEditReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_STOP_EDIT_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalStopEditShareSession(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingShowKeyboardReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_SHOW_KEYBOARD_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalShowKeyboard(sessionID);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingHideKeyboardReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_HIDE_KEYBOARD_REQ");
                String sessionID = intent.getStringExtra("extra_screenshare_session_id");
                mUCCScreenShareRequest.uccLocalHideKeyboard(sessionID);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingJoinReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_JOIN_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String regid = intent.getStringExtra("extra_display_name");
                String password = intent.getStringExtra("extra_password");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                mUCCMeetingRequest.setUccScheduledMeetingJoin(bcid, regid, password, lineinfo);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingExitReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_EXIT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String option = intent.getStringExtra("extra_meeting_exit_option");
                mUCCMeetingRequest.setUccScheduledMeetingExit(bcid, option);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_CALLME_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String meeting_number = intent.getStringExtra("extra_meeting_number");
                mUCCMeetingRequest.setUccScheduledMeetingCallMe(bcid, meeting_number);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingLockReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_LOCK_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                boolean lock = intent.getBooleanExtra("extra_meeting_lock",
                        false);
                mUCCMeetingRequest.setUccScheduledMeetingLock(bcid, lock);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingMuteParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingUnMuteParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.setUccScheduledMeetingRemoveParticipant(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_MUTE_ALL_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUccScheduledMeetingMuteAll(bcid);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_UNMUTE_ALL_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                mUCCMeetingRequest.setUccScheduledMeetingUnMuteAll(bcid);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_ADD_PARTY_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                String password = intent.getStringExtra("extra_password");
                mUCCMeetingRequest.uccScheduledMeetingAddParty(bcid, participantId, password);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_CHANGE_HOST_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                mUCCMeetingRequest.uccMeetingChangeHost(bcid, participantId);
            } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_REQ");
                String bcid = intent.getStringExtra("extra_meeting_id");
                String participantId = intent.getStringExtra("extra_meeting_participant_id");
                String option = intent.getStringExtra("extra_meeting_allow");
                mUCCMeetingRequest.uccMeetingAdmitParticipant(bcid, participantId, option);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_GUEST_MODE_REQ");
                String cifUrl = intent.getStringExtra("extra_guest_mode_cif_url");
                uccGuestMode(cifUrl);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                mUCCScreenShareRequest.uccMeetingScreenShareAccept(meetingId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SCREEN_SHARE_END_REQ");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                mUCCScreenShareRequest.uccMeetingScreenShareEnd(meetingId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionIMRNGetReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_IMRN_GET_REQ");
                String callingParty = intent.getStringExtra("extra_imrn_calling_party");
                String calledParty = intent.getStringExtra("extra_imrn_callED_party");
                String lineinfo = intent.getStringExtra("extra_imrn_lineinfo");
                String sLat = intent.getStringExtra("extra_imrn_lat_info");
                String sLong = intent.getStringExtra("extra_imrn_long_info");
                String sRad = intent.getStringExtra("extra_imrn_radius_info");
                uccGetImrn(callingParty, calledParty, lineinfo, sLat, sLong, sRad);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsFolderSyncReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String lineinfo = intent.getStringExtra("extra_logs_lineinfo");
                String cursorId = intent.getStringExtra("extra_logs_cursor_id");
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_FOLDER_SYNC_REQ, folder: " + folder);
                uccLogsSyncFolder(folder, lineinfo, cursorId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsLogDeleteReq")) {
                String folder = intent.getStringExtra("extra_logs_folder");
                String logId = intent.getStringExtra("extra_logs_log_id");
                String logUri = intent.getStringExtra("extra_logs_log_uri");

                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_LOG_DELETE_REQ, folder: " + folder);
                uccLogsDeleteLogItem(folder, logId, logUri);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionLogsUploadVMGreetingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_LOGS_UPLOAD_VM_GREETING_REQ");
                String filePath = intent.getStringExtra("extra_logs_greeting_file_path");
                String greetingType = intent.getStringExtra("extra_logs_greeting_type");
                // The greeting duration defaults to 0 when the extra is absent.
                int greetingDuration = intent.getIntExtra("extra_logs_greeting_duration", 0);
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isUid = intent.getBooleanExtra("extra_logs_is_uid", false);

                uccLogsUploadVMGreeting(filePath, greetingType, greetingDuration, lineinfo,isUid);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStartReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_START_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordStart(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStopReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_STOP_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordStop(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordCancelReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORD_CANCEL_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                uccMeetingRecordCancel(meetingId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_RECORDING_DELETE_REQ");
                String meetingId = intent.getStringExtra("extra_record_meeting_id");
                String cliclId = intent.getStringExtra("extra_record_clip_id");
                uccMeetingRecordingDelete(meetingId, cliclId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBAcceptSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_ACCEPT_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_remote_uri");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccAcceptWBSession(sessionId, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetupSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SETUP_SESSION_REQ");
                String sessionId = intent.getStringExtra("extra_remote_uri");
                String lineInfo = intent.getStringExtra("extra_lineinfo_paf_header");
                StringBuffer bcid = new StringBuffer();
                mUCCWBRequest.uccSetupWBSession(sessionId, bcid, lineInfo);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBEndSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_END_SESSION_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccEndWBSession(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBRejectSessionReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_REJECT_SESSION_REQ");
                String inqury_sessionId = intent.getStringExtra("extra_remote_uri");
                String screen_share_id = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccRejectWBSession(inqury_sessionId, screen_share_id);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetDrawModeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_DRAW_MODE_REQ");
                boolean draw_mode = intent.getBooleanExtra("extra_draw_mode",
                        false);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetDrawMode(draw_mode, screenShareSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_SHAPE_REQ");
                int shape_type = intent.getIntExtra("extra_shape_type", 2);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                // The shape extra is an ordinal into SupportedShapeType. It defaults to 2, the
                // third constant, and a value outside the enum's range throws.
                mUCCWBRequest.uccSetShape(UCCWBRequest.SupportedShapeType.values()[shape_type], screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetLineColorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_LINE_COLOR_REQ");
                // Colours are passed as a packed int and default to 1 when absent.
                int line_color_rgb = intent.getIntExtra("extra_color_rgb", 1);
                String line_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetLineColor(line_color_rgb, line_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetFillColorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_FILL_COLOR_REQ");
                int fill_color_rgb = intent.getIntExtra("extra_color_rgb", 1);
                String fill_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetFillColor(fill_color_rgb, fill_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetLineWidthReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_LINE_WIDTH_REQ");
                int w = intent.getIntExtra("extra_shape_width", 1);
                String linewidth_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                // The width extra is an ordinal into SupportedlineWidthValue. It defaults to 1,
                // and a value outside the enum's range throws.
                mUCCWBRequest.uccSetLineWidth(UCCWBRequest.SupportedlineWidthValue.values()[w], linewidth_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetFontReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SET_FONT_REQ");
                String font_shape_id = intent.getStringExtra("extra_shape_id");
                String font_name = intent.getStringExtra("extra_font_name");

                // Font colour, size and style all default to 0 when the extras are absent.
                int font_red_color = intent.getIntExtra("extra_color_rgb", 0);

                int font_size = intent.getIntExtra("extra_font_size", 0);
                int font_style = intent.getIntExtra("extra_font_style", 0);
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSetFont(font_style, font_name, font_red_color, font_size, font_shape_id, screenShareSessionId);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDeleteShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DELETE_SHAPE_REQ");
                String delete_shape_id = intent.getStringExtra("extra_shape_id");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDeleteShape(delete_shape_id, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDeleteAllShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DELETE_ALL_SHAPE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDeleteAllShapes(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSaveReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_SAVE_REQ");
                String file_name = intent.getStringExtra("extra_file_name");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccSaveWB(file_name, screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBDrawShapeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_DRAW_SHAPE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccDrawShape(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingJoinReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_MEETING_JOIN_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccMeetingJoinWB(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingLeaveReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_WB_MEETING_LEAVE_REQ");
                String screenShareSessionId = intent.getStringExtra("extra_screenshare_session_id");
                mUCCWBRequest.uccMeetingLeaveWB(screenShareSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetWBViewportSizeReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "WBImplBroadcastReceiver :: UCC_SET_WB_VIEWPORT_REQ");
                String screensharesessionid = intent.getStringExtra("extra_screenshare_session_id");
                // Viewport width and height default to 0 when the extras are absent.
                int viewport_width = intent.getIntExtra("extra_wb_viewport_width", 0);
                int viewport_height = intent.getIntExtra("extra_wb_viewport_height", 0);
                mUCCWBRequest.uccSetViewPortSize(screensharesessionid, viewport_width, viewport_height);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetWBZoomFactorReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "WBImplBroadcastReceiver :: UCC_SET_WB_ZOOMFACTOR_REQ");
                String screensharesessionid = intent.getStringExtra("extra_screenshare_session_id");
                // The zoom factor defaults to 2.0 when the extra is absent.
                float zoom_factor = intent.getFloatExtra("extra_wb_zoom_factor", 2.0F);
                mUCCWBRequest.uccSetZoomFactor(screensharesessionid, zoom_factor);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ");
                String callSessionId = intent.getStringExtra("extra_meeting_id");
                // The video status is passed on as the raw string from the intent.
                String videooTwoWay = intent.getStringExtra("extra_was_video_status");
                FileLogUtils.i("UCCSDKManagerImpl", "callSessionID : " + callSessionId + " VIDEO Status : " + videooTwoWay);
                makeOneWayVideoRequest(callSessionId, videooTwoWay);
            } else if (intent.getAction().equals("DocumentShareServiceIntent.ActionDocumentShareReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCC_DOCUMENT_SHARE_REQ");
                String mstoreUrl = intent.getStringExtra("extra_mstore_url");
                String hostAddr = intent.getStringExtra("extra_host_addr");
                String uniqueRequestId = intent.getStringExtra("extra_unique_request_identification_key");
                String httpCmd = intent.getStringExtra("extra_http_command");
                String httpAction = intent.getStringExtra("extra_http_action");
                String httpBody = intent.getStringExtra("extra_http_body");
                String httpBodyContentType = intent.getStringExtra("extra_http_body_content_type");
                uccNmsRequest(mstoreUrl, hostAddr, uniqueRequestId, httpCmd, httpAction, httpBody, httpBodyContentType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendGeolocationReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_IM_LOCATION_CONTENT_REQ");
                String sessionID = intent.getStringExtra("extra_msg_session_id");
                String latitude = intent.getStringExtra("extra_im_latitude");
                String longitude = intent.getStringExtra("extra_im_longitude");
                String messageid = intent.getStringExtra("extra_msg_message_id");
                String label = intent.getStringExtra("extra_im_label");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean is_im_groupmsg = intent.getBooleanExtra("extra_im_is_group_msg", false);
                String receiverAddr = intent.getStringExtra("extra_receiver_addr");
                uccSendLocation(sessionID, latitude, longitude, messageid, label, lineinfo, is_im_groupmsg, receiverAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionGetChatSessionInfoReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_GET_CHAT_SESSION_INFO_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String resourceurl = intent.getStringExtra("extra_msg_resource_url");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_GET_CHAT_SESSION_INFO_REQ : sessionId: " + sessionID + ": resourceurl:" + resourceurl);
                uccGetChatSessionInfo(sessionID, resourceurl);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendIMDNReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_IMDN_SEND_REQ");
                String imdnId = intent.getStringExtra("extra_msg_imdn_message_id");
                String resourceUrl = intent.getStringExtra("extra_msg_resource_url");
                String status = intent.getStringExtra("extra_msg_status");
                String lineinfo = intent.getStringExtra("extra_lineinfo_paf_header");
                String recvAddr = intent.getStringExtra("extra_receiver_addr");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_IMDN_SEND_REQ : imdnId:" + imdnId + " resourceUrl:" + resourceUrl + " status" + status + " lineInfo:" + lineinfo + " recvAddr: " + recvAddr);

                uccSendIMDN(imdnId, resourceUrl, status, lineinfo, recvAddr);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSendTypingReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_TYPING_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_TYPING_REQ : sessionid:" + sessionID);
                // A typing notice is sent only for a non-empty session id.
                if (!TextUtils.isEmpty(sessionID)) {
                    uccSendIsTyping(sessionID);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionModifyOgcChatIconReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String iconUri = intent.getStringExtra("extra_ogc_icon_uri");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ: sessoinid:" + sessionID + " iconuri:" + iconUri + " action:" + ogcAction);
                uccChatIcon(sessionID, iconUri, ogcAction);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOgcModifySubjectReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_OGC_MODIFY_SUBJECT_REQ");
                String sessionID = intent.getStringExtra("extra_session_id");
                String subject = intent.getStringExtra("extra_ogc_subject");
                String ogcAction = intent.getStringExtra("extra_ogc_action");
                FileLogUtils.i("UCCSDKManagerImpl", "MSG_SEND_OGC_MODIFY_SUBJECT_REQ : sessonid:" + sessionID + " subject:" + subject + " action:" + ogcAction);

                // escape backslashes, line breaks and quotes, then HTML-encode
                subject = subject.replaceAll("\\\\", "\\\\\\\\").replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n")
                        .replace("\"", "\\\"");

                if (subject != null)
                    subject = TextUtils.htmlEncode(subject);

                // An empty subject is sent as "" rather than null.
                uccChatSubject(sessionID, !TextUtils.isEmpty(subject) ? subject : "", ogcAction);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRemoveOgcParticipantReq")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver." + "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ");
                String sessionID = intent.getStringExtra("extra_msg_session_id");
                String participant = intent.getStringExtra("extra_ogc_participant");
                FileLogUtils.d("UCCSDKManagerImpl", "MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ: sessionid:" + sessionID + " participant:" + participant);
                uccRemoveParticipantFromChat(sessionID, participant);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccFCMPushTokenInd")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImplBroadcastReceiver.UCCServiceIntent.Registration.UCC_FCM_APP_TOKEN_IND =>");
                // Only a SecurityException, for example from reading the device id, is caught. It
                // is logged, and the token is not sent to the SDK.
                try {
                    String fmctoken = intent.getStringExtra("extra_refresh_token");
                    String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
                    // Same application-id rule as the register path: "voip-uccapp" unless the
                    // device config has a non-empty service name.
                    String applicationId = "voip-uccapp";

                    if (DeviceConfigParams.getInstance() != null) {
                        DeviceConfigObject deviceConfigParams = DeviceConfigParams.getInstance().getDeviceConfigObject();
                        if (deviceConfigParams != null && deviceConfigParams.getServiceName() != null && !deviceConfigParams.getServiceName().isEmpty()) {
                            applicationId = deviceConfigParams.getServiceName();
                        }
                    }
                    UCCSetPushToken(fmctoken, deviceId, applicationId, "android");
                } catch (SecurityException sec) {
                    FileLogUtils.d("UCCSDKManagerImpl", "onReceive() " + sec.getMessage());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.addToPNBList")) {
                FileLogUtils.i("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST =>");
                String msisdn = intent.getStringExtra("extra_msisdn");
                String callerNumber = intent.getStringExtra("extra_caller_number");
                // The event type and disposition both default to 0 when absent.
                int typeOfEvent = intent.getIntExtra("extra_comm_event_type",
                        0);
                int rejectType = intent.getIntExtra("extra_preference_disposition",
                        0);
                uccAddToPNBList(msisdn, callerNumber, typeOfEvent, rejectType);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.getPNBList")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_GET_PNB_LIST =>");

                String msisdn = intent.getStringExtra("extra_msisdn");
                uccGetPNBList(msisdn);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.deletePNBNumber")) {
                FileLogUtils.d("UCCSDKManagerImpl", "UCCServiceIntent.PNB.UCC_INTENT_ACTION_DELETE_PNB_NUMBER =>");
                String msisdn = intent.getStringExtra("extra_msisdn");
                // The preference id defaults to 0 when the extra is absent.
                int userPrefId = intent.getIntExtra("extra_user_pref_id", 0);
                uccDeletePNBNumber(msisdn, userPrefId);
            }
        }
    }

}

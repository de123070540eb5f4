package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.MainThreadImpl;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMJsonHandler;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FederationData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.TenantProfileObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.UserPreferenceData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Interactor for requests to the FMFM server over HTTP and for the
 * broadcasts that carry their responses back to the registered callbacks.
 */
public class UCCSDKUserProfileInteractorImpl extends AbstractInteractor
                                                implements UCCSDKUserProfileInteractor{

    private static final String TAG = "UCCSDKUserProfileInteractorImpl";

    /**
     * The single shared instance, created on the first getInstance call and never replaced after
     * that.
     */
    private static UCCSDKUserProfileInteractorImpl mUCCSDKUserProfileInteractorImpl;

    /**
     * The object most recently handed to an FMFM update, enable or disable method. The PUT result
     * branch passes this same reference to the callbacks, so a second update sent before the first
     * result arrives replaces what the first result reports.
     */
    private FMFMObject objFMFMObject;

    /**
     * Weakly held callbacks that are notified of the FMFM server responses.
     */
    private final ArrayList<WeakReference<Callback>> mCallbackList = new ArrayList<>();

    private UCCSDKUserProfileInteractorImpl(Executor strExecutor, MainThread strMainThread) {
        super(strExecutor, strMainThread);
        // Java runs field initializers before this body, including mHTTPFMFMRequest = null and
        // mFMFMImplBroadcastReceiver = null declared further down. So the helper assigned here is
        // kept, and registerBroadcastReceiver sees a null receiver and registers one. The helper
        // reads the access_token preference only once; each later request passes the IAM token
        // explicitly.
        mHTTPFMFMRequest = new HTTPFMFMRequest(getContext(),
                Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        registerBroadcastReceiver();
    }
    /**
     * Builds the instance on the first call with the shared ThreadExecutor and MainThreadImpl,
     * which also registers the receiver; every later call returns that same object.
     */
    public static UCCSDKUserProfileInteractorImpl getInstance() {
        FileLogUtils.d(TAG,"getInstance()");
        if (mUCCSDKUserProfileInteractorImpl == null) {
            mUCCSDKUserProfileInteractorImpl = new UCCSDKUserProfileInteractorImpl(
                    ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance());
        }
        return mUCCSDKUserProfileInteractorImpl;
    }

    /**
     * Always the application context of UCCMainApp, used even inside onReceive in place of the
     * Context passed to it.
     */
    private Context getContext() {
        return UCCMainApp.getInstance().getApplicationContext();
    }

    /**
     * Adds a callback to this object so it can be notified when the callback is
     * finished.
     *
     * @param callback The callback to add.
     */
    @Override
    public void addCallback(Callback callback) {

        FileLogUtils.d(TAG, "addCallback() mCallbackList.size=" + mCallbackList.size()
                + ", callback=" + callback);

        // One pass both drops references whose callback was collected and returns early if the
        // same instance, compared by identity, is already present, so a callback is never stored
        // twice. For example, adding X to [X] leaves the list unchanged.
        for (Iterator<WeakReference<Callback>> it = mCallbackList.iterator(); it.hasNext();) {
            WeakReference<Callback> refCallback = it.next();
            // Garbage collect
            if (null == refCallback.get()) {
                it.remove();
            } else if (refCallback.get() == callback) {
                return;
            }
        }
        mCallbackList.add(new WeakReference<>(callback));
    }

    /**
     * Removes a callback to from this object
     *
     * @param callback The callback to remove.
     */
    @Override
    public void removeCallback(Callback callback) {
        FileLogUtils.d(TAG, "removeCallback() mCallbackList.size=" + mCallbackList.size()
                + ", callback=" + callback);
        // Removes every entry holding this instance, plus any collected ones. Removing a callback
        // that was never added only prunes. A null argument matches only the collected entries, so
        // it removes just those.
        for (Iterator<WeakReference<Callback>> it = mCallbackList.iterator(); it.hasNext();) {
            WeakReference<Callback> refCallback = it.next();
            // Garbage collect
            if (refCallback.get() == callback || null == refCallback.get()) {
                it.remove();
            }
        }
    }

    /**
     * A non-static inner receiver, so it can read and reset the outer request state. It is
     * registered with LocalBroadcastManager, so only in-process broadcasts reach it. It dispatches
     * by action string; the result branches read the extras for body, transaction id, HTTP code
     * and success flag, and those default to null, 0 and false when absent.
     */
    public class FMFMImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFMFMFetchResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_FMFM_FETCH_RES_IND");
                String strResponseBody = intent
                        .getStringExtra("extra_fmfm_http_resp_body");
                // This runs before the transaction id check. The second-factor status is therefore
                // updated from the body even when the result is then dropped, and the body may be
                // null here.
                Utils.updateSecondFactorStatus(strResponseBody);
                String strTransactionId = intent
                        .getStringExtra("extra_fmfm_transaction_id");
                // A result without a transaction id is discarded whole: nothing is stored and no
                // callback is notified.
                if (!TextUtils.isEmpty(strTransactionId)) {
                    int iHTTPResponseCode = intent
                            .getIntExtra("extra_fmfm_transaction_response_code", 0);
                    boolean wasHTTPRequestSuccessful = intent
                            .getBooleanExtra("extra_fmfm_was_request_successful", false);
                    // Success needs both the flag and a non-empty body. Any failure reports null
                    // for all three parsed objects, along with the same id and code.
                    if ((wasHTTPRequestSuccessful) && (strResponseBody != null)
                            && (!strResponseBody.isEmpty())) {
                        FileLogUtils.i(TAG, "HTTP FMFM get Request is success");
                        FMFMObject objFMFM = HTTPFMFMJsonHandler
                                .parseFMFMResponse(getContext(), strResponseBody);
                        PersonalRoomData objPersonalRoomData = HTTPFMFMJsonHandler.parsePersonalRoomData(getContext(), strResponseBody);
                        OutOfOfficeObject mOOOObject = HTTPFMFMJsonHandler.parseOOOData(getContext(), strResponseBody);
                        /* tenant profile carries the contact sync configuration */
                        TenantProfileObject tenantProfileObject = HTTPFMFMJsonHandler.parseTenantProfileData(strResponseBody);
                        if (wasHTTPRequestSuccessful) {
                            // The out-of-office part is stored with the flag false, and the tenant
                            // profile settings are saved, before the callbacks are notified.
                            UCCMainApp.getInstance().getProfileInteractor().insertDataInOutOfOfficeTable(mOOOObject, false);
                        }
                        DeviceConfigParser.getInstance().saveContactsSyncConfiguration(tenantProfileObject);
                        PersistenceManager.getInstance().storeQoEControlFlags(tenantProfileObject);
                        FileLogUtils.i(TAG, "HTTP FMFM get Request is success FMFM : " + objFMFM.toString());
                        onFMFMJsonGetFreshObjectResp(objFMFM, objPersonalRoomData, mOOOObject, strTransactionId,
                                iHTTPResponseCode, wasHTTPRequestSuccessful);
                    } else {
                        FileLogUtils.i(TAG, "HTTP FMFM get Request is failed");
                        onFMFMJsonGetFreshObjectResp(null, null, null, strTransactionId, iHTTPResponseCode,
                                wasHTTPRequestSuccessful);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOOOFetchResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_OOO_FETCH_RES_IND");

                String strResponseBody = intent.getStringExtra("extra_fmfm_http_resp_body");
                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                // Unlike the FMFM fetch, this branch does not check the transaction id; a missing
                // one is simply passed on to the callbacks.
                boolean wasHTTPRequestSuccessful = intent.getBooleanExtra("extra_fmfm_was_request_successful", false);

                if ((wasHTTPRequestSuccessful) && (strResponseBody != null)
                        && (!strResponseBody.isEmpty())) {
                    FileLogUtils.i(TAG, "HTTP OOO get Request is success");
                    // Parses only the out-of-office part of the body and stores it before
                    // notifying. On failure nothing is stored and the callbacks get null with the
                    // id and code.
                    OutOfOfficeObject outOfOfficeObject = HTTPFMFMJsonHandler.parseOOOData(getContext(), strResponseBody);
                    UCCMainApp.getInstance().getProfileInteractor().insertDataInOutOfOfficeTable(outOfOfficeObject, false);
                    onOOOJsonGetFreshObjectResp(outOfOfficeObject, strTransactionId,
                            iHTTPResponseCode, wasHTTPRequestSuccessful);
                } else {
                    FileLogUtils.i(TAG, "HTTP OOO get Request is failed");
                    onOOOJsonGetFreshObjectResp(null, strTransactionId,
                            iHTTPResponseCode, wasHTTPRequestSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND");
                // This snapshot is taken before the saves below, so it reflects the lines as they
                // were before this push. The diff at the end compares it with a fresh read taken
                // after createUserLineInfo.
                List<Line> oldLinesList = LineUtils.getInstance().getLines(getContext(), Line.class, LineUtils.LineType.DID, LineUtils.LineType.CWLS);
                FileLogUtils.i(TAG, "oldLinesList : " + oldLinesList);
                String strResponseBody = intent.getStringExtra("extra_fmfm_http_resp_body");
                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent
                        .getBooleanExtra("extra_fmfm_was_request_successful", false);

                if (wasHTTPRequestSuccessful && strResponseBody != null
                        && !strResponseBody.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP User pref on config push get Request is success !");
                    Utils.updateSecondFactorStatus(strResponseBody);
                    FMFMObject objFMFM = HTTPFMFMJsonHandler.parseFMFMResponse(getContext(),
                            strResponseBody);
                    UserPreferenceData userPreferenceData = HTTPFMFMJsonHandler
                            .parseUserPreferenceResponse(getContext(), strResponseBody);

                    FileLogUtils.i(TAG, "HTTP User Profile get Request userPreferenceData:" + userPreferenceData);
                    // Only the first federation entry updates the stored user profile; an empty or
                    // missing list leaves the profile as it is.
                    if (userPreferenceData != null) {
                        List<FederationData> federationData = userPreferenceData
                                .getFederation();
                        if (federationData != null && federationData.size() > 0) {
                            updateUserProfileInfo(federationData.get(0));
                        }
                    }
                    // Falls back to an empty id when no profile is stored. The user preference
                    // fetch branch instead uses null and then the federation email.
                    String strUID = (PersistenceManager.getInstance().getUserProfile()
                            != null)
                            ? PersistenceManager.getInstance().getUserProfile().mEmail : "";

                    FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND ->" +
                            "  calling saveUserPreferenceData(userPreferenceData)");
                    UCCMainApp.getInstance().getProfileInteractor()
                            .saveUserPreferenceData(userPreferenceData, strUID);

                    FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND, " +
                            "calling createUserLineInfo");
                    // Rebuilds line info from the data just saved. The new line list is read after
                    // this call, so the order of these steps matters for the diff.
                    UCCMainApp.getInstance().createUserLineInfo(false);
                    FileLogUtils.i(TAG, "HTTP FMFM get Request is success FMFM : " + objFMFM.toString());

                    List<Line> newLinesList = LineUtils.getInstance().getLines(getContext(), Line.class, LineUtils.LineType.DID, LineUtils.LineType.CWLS);
                    FileLogUtils.i(TAG, "newLinesList : " + newLinesList);

                    // Entries missing from the old list are subscribed and announced for a push
                    // token, and entries missing from the new list are unsubscribed, whatever the
                    // sizes of the two lists. Membership compares the line values (Line has no
                    // equals of its own).
                    List<String> oldLineValues = new ArrayList<>();
                    for (Line line : oldLinesList) {
                        oldLineValues.add(line.value);
                    }
                    List<String> newLineValues = new ArrayList<>();
                    for (Line line : newLinesList) {
                        newLineValues.add(line.value);
                    }
                    // For example, with old [A, B] and new [B, C]: C is subscribed and announced
                    // for a push token, A is unsubscribed, and B gets no request.
                    for (Line line : newLinesList) {
                        if (!oldLineValues.contains(line.value)) {
                            FileLogUtils.i(TAG, "added Line : " + line);
                            processLineSubscription(line.value, true);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(UCCServiceIntent.Registration.getUCCNewLinePushTokenIndIntent(line.value));
                        }
                    }
                    for (Line line : oldLinesList) {
                        if (!newLineValues.contains(line.value)) {
                            FileLogUtils.i(TAG, "removed Line : " + line);
                            processLineSubscription(line.value, false);
                        }
                    }
                } else {
                    // On failure nothing is saved, no lines are touched and no callback is
                    // notified.
                    FileLogUtils.i(TAG, "HTTP FMFM get Request is failed, responsecode : " + iHTTPResponseCode);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionCwlOnConfigPushResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_CWL_ON_CONFIG_PUSH_RES_IND");
                String strResponseBody = intent.getStringExtra("extra_fmfm_http_resp_body");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent.getBooleanExtra("extra_fmfm_was_request_successful", false);
                if (wasHTTPRequestSuccessful && strResponseBody != null
                        && !strResponseBody.isEmpty()) {
                    FileLogUtils.i(TAG, "HTTP CWL on config push get Request is success !");
                    ArrayList<CWLData> newCwlDataList = HTTPFMFMJsonHandler
                            .parseCwlResponse(strResponseBody);
                    FileLogUtils.i(TAG, "HTTP CWL get Request newCwlDataList:" + newCwlDataList);
                    String strUID = (PersistenceManager.getInstance().getUserProfile()
                            != null)
                            ? PersistenceManager.getInstance().getUserProfile().mEmail : "";
                    // The stored CWL lines are read, and the change check is made, before
                    // saveCWlData runs, so both compare against the data from before this push.
                    // This branch uses the Context passed to onReceive rather than getContext.
                    List<CWLData> originalList = ProfileRepositoryInteractor.getInstance(context).getLinesFromCWL(strUID);
                    FileLogUtils.i(TAG, "oldCwlLinesList : "+ originalList);

                    boolean linesChanged = ProfileRepositoryInteractor.getInstance(context).commonWorkLinesChanged(newCwlDataList, strUID);
                    if(linesChanged) {
                        FileLogUtils.d(TAG, "FMFMImplBroadcastReceiver :: UCC_CWL_ON_CONFIG_PUSH_RES_IND, user lines changed. " +
                                "reg state = " + SDKManager.getInstance().isUCCSdkRegistered().name());
                        // The profile-change flag is set whenever the lines changed. A re-register
                        // request goes out only when the SDK reports REG_STATE_REGISTERED, built
                        // from the stored session id and MSISDN value and posted with the same
                        // 9990 code that handleReRegister uses.
                        PersistenceManager.getInstance().setUserProfileChange(true);
                        if(SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {
                            FileLogUtils.d(TAG, "FMFMImplBroadcastReceiver :: UCC_CWL_ON_CONFIG_PUSH_RES_IND, REG_STATE_REGISTERED" +
                                    " triggering UCC_RE_REGISTER_REQ");
                            Bundle bundle = UCCServiceIntent.Registration
                                    .getReRegisterReqBundle(
                                            PersistenceManager.getInstance().getUCCSessionId(),
                                            PersistenceManager.getInstance().getMSISDNValue());
                            SDKManager.getInstance().postToMainQueue(bundle, 9990);
                        }
                    }

                    // The data is saved and line info rebuilt here. The diff below runs on the two
                    // lists already in memory rather than on a re-read.
                    UCCMainApp.getInstance().getProfileInteractor().saveCWlData(newCwlDataList, strUID);
                    UCCMainApp.getInstance().createUserLineInfo(false);
                    // This is the same diff as in the user preference push, comparing the line
                    // strings, so a line whose name or permissions changed stays subscribed.
                    List<String> originalLines = new ArrayList<>();
                    for (CWLData line : originalList) {
                        originalLines.add(line.getLine());
                    }
                    List<String> newCwlLines = new ArrayList<>();
                    for (CWLData line : newCwlDataList) {
                        newCwlLines.add(line.getLine());
                    }
                    for (CWLData line : newCwlDataList) {
                        if (!originalLines.contains(line.getLine())) {
                            FileLogUtils.i(TAG, "added Line : " + line);
                            processLineSubscription(line.getLine(), true);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(UCCServiceIntent.Registration.getUCCNewLinePushTokenIndIntent(line.getLine()));
                        }
                    }
                    for (CWLData line : originalList) {
                        if (!newCwlLines.contains(line.getLine())) {
                            FileLogUtils.i(TAG, "removed Line : " + line);
                            processLineSubscription(line.getLine(), false);
                        }
                    }
                } else {
                    // On failure nothing is saved and no callback is notified.
                    FileLogUtils.i(TAG, "HTTP CWL get Request failed. responseCode=" + iHTTPResponseCode);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFMFMPutObjectResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_FMFM_PUT_OBJECT_IND");
                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent
                        .getBooleanExtra("extra_fmfm_was_request_successful", false);
                String strErrorMessage = intent.getStringExtra("extra_error_message");
                // Chooses the callback from the trigger recorded by the method that sent the PUT;
                // NONE or DELETE_FMFM notifies nobody. The trigger is reset afterwards, so a later
                // PUT result with no new trigger notifies nobody, while objFMFMObject keeps its
                // value.
                if (mReqTypeTrigger==ReqTypeTrigger.UPDATE_FRESH_FMFM) {
                    onUpdateFMFMObject(objFMFMObject, iHTTPResponseCode, wasHTTPRequestSuccessful,
                            strErrorMessage);
                } else if (mReqTypeTrigger==ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_PARALLEL) {
                    onEnableParallelForkingPolicy(objFMFMObject, iHTTPResponseCode, wasHTTPRequestSuccessful);
                } else if (mReqTypeTrigger==ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_SEQUENCE) {
                    onEnableSequentialForkingPolicy(objFMFMObject, iHTTPResponseCode, wasHTTPRequestSuccessful);
                } else if (mReqTypeTrigger==ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_DISABLE) {
                    onDisableFMFMForkingPolicy(objFMFMObject, iHTTPResponseCode, wasHTTPRequestSuccessful);
                }
                mReqTypeTrigger = ReqTypeTrigger.NONE;
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFMFMDeleteObjectResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_FMFM_DELETE_OBJECT_IND");
                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent
                        .getBooleanExtra("extra_fmfm_was_request_successful", false);
                // Reports the outcome whatever mReqTypeTrigger holds; this branch neither reads
                // nor resets the trigger.
                onDeleteFMFMObject(iHTTPResponseCode, wasHTTPRequestSuccessful);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionOOOPutObjectResInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_OOO_PUT_OBJECT_IND");
                String strTransactionId = intent.getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent.getBooleanExtra("extra_fmfm_was_request_successful", false);
                // The table is written from mOOOObject, the object given to the last
                // updateOOOObject call, not from the response. Success stores it with flag false,
                // HTTP 409 (Conflict) stores it with flag true, and any other failure stores
                // nothing. The callbacks are told in every case.
                if (wasHTTPRequestSuccessful) {
                    UCCMainApp.getInstance().getProfileInteractor().insertDataInOutOfOfficeTable(mOOOObject, false);
                } else {
                    if (iHTTPResponseCode == 409) {
                        UCCMainApp.getInstance().getProfileInteractor().insertDataInOutOfOfficeTable(mOOOObject, true);
                    }
                }
                onUpdateOOOObject(mOOOObject, iHTTPResponseCode, wasHTTPRequestSuccessful);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUserPreferenceFetchResInd")) {
                FileLogUtils.i(TAG, "MyProfileIssue: FMFMImplBroadcastReceiver :: UCC_USER_PREFERENCE_FETCH_IND");
                String strResponseBody = intent.getStringExtra("extra_fmfm_http_resp_body");
                String strTransactionId = intent
                        .getStringExtra("extra_fmfm_transaction_id");
                int iHTTPResponseCode = intent
                        .getIntExtra("extra_fmfm_transaction_response_code", 0);
                boolean wasHTTPRequestSuccessful = intent
                        .getBooleanExtra("extra_fmfm_was_request_successful", false);

                // The body extra is passed through FileUtils.readRawDataFile, and only the string
                // it returns is checked and parsed.
                strResponseBody = FileUtils.readRawDataFile(getContext(), strResponseBody, false);
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver creating createUserLineInfo() ");
                // This runs before the success check, so line info is rebuilt even when the fetch
                // failed.
                UCCMainApp.getInstance().createUserLineInfo(false);
                if ((wasHTTPRequestSuccessful) && (strResponseBody != null)
                        && (!strResponseBody.isEmpty())) {
                    FileLogUtils.i(TAG, "HTTP User Profile get Request is success");
                    UserPreferenceData userPreferenceData = HTTPFMFMJsonHandler
                            .parseUserPreferenceResponse(getContext(), strResponseBody);
                    FileLogUtils.i(TAG, "HTTP User Profile get Request userPreferenceData:" + userPreferenceData);
                    // The stored email is used first. If no profile is stored, or its email is
                    // empty, the email of the first federation entry is used instead; the value
                    // stays null when neither exists.
                    String strUID = (PersistenceManager.getInstance().getUserProfile() != null) ? PersistenceManager.getInstance().getUserProfile().mEmail : null;
                    if (userPreferenceData != null) {
                        List<FederationData> federationData = userPreferenceData.getFederation();
                        if (federationData != null && federationData.size() > 0) {
                            if (strUID == null || TextUtils.isEmpty(strUID)) {
                                strUID = userPreferenceData.getFederation().get(0).getEmail();
                            }
                            updateUserProfileInfo(userPreferenceData.getFederation().get(0));
                        }
                    }
                    FileLogUtils.i(TAG, "MyProfileIssue: FMFMImplBroadcastReceiver :: " +
                            "UCC_USER_PREFERENCE_FETCH_IND ->  calling saveUserPreferenceData(userPreferenceData)");
                    UCCMainApp.getInstance().getProfileInteractor().saveUserPreferenceData(userPreferenceData, strUID);
                    // The callbacks receive only a success flag; the parsed data reaches them only
                    // through the stored profile.
                    onGetUserPreference(true);
                } else {
                    FileLogUtils.i(TAG, "HTTP User Profile get Request is failed");
                    onGetUserPreference(false);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUccDeactivateCnf")) {
                // The status is only logged and does not reach any callback.
                boolean isUccDeactivateSuccessReceived = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_DEACTIVATE_CNF => status: " + isUccDeactivateSuccessReceived);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeUnRegisterCnf")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_DEUNREGISTER_CNF => ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCDeRegisterCnf")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_DEREGISTER_CNF => ");
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFetchUccAccessTokenInd")) {
                // The tokens are kept in fields for handleSetAccessToken. When deUnRegisterRequest
                // was last called with true, the de-unregister request is broadcast again on each
                // of these indications.
                mAccessToken = intent.getStringExtra("extra_reg_access_token");
                mRefreshToken = intent.getStringExtra("extra_reg_refresh_token");
                mTTL = intent.getStringExtra("extra_reg_token_expiry");
                if (mIsDeactivationReq) {
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.Registration
                                    .getDEUnRegisterReqIntent(mIsDeactivationReq));
                }

            } else if(intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_RECEIVED_RE_REGISTER_SUCCESS_IND => ");
                //save flag in preference to know it was deactivation or not
                PersistenceManager.getInstance().storeUccIsActDeactivation(mIsDeactivationReq);
            } else if(intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd")) {
                FileLogUtils.i(TAG, "FMFMImplBroadcastReceiver :: UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND => ");
                //save flag in preference to know it was deactivation or not
                PersistenceManager.getInstance().storeUccIsActDeactivation(mIsDeactivationReq);
            }
        }
    }

    /**
     * The kind of FMFM update in flight. It is set before the PUT is sent and matched by the PUT
     * result branch. DELETE_FMFM is set by deleteFMFMObject, but that branch does not match it.
     */
    private enum ReqTypeTrigger {
        NONE, UPDATE_FRESH_FMFM, DELETE_FMFM, UPDATE_FMFM_FORKING_POLICY_PARALLEL, UPDATE_FMFM_FORKING_POLICY_SEQUENCE,
        UPDATE_FMFM_FORKING_POLICY_DISABLE
    }

    /**
     * Stays null until the constructor registers it; the null check in registerBroadcastReceiver
     * depends on that.
     */
    private FMFMImplBroadcastReceiver mFMFMImplBroadcastReceiver = null;
    /**
     * Sends every FMFM, OOO, user preference, CWL and subscription request. Their results come
     * back only through the receiver, never as return values.
     */
    private HTTPFMFMRequest mHTTPFMFMRequest = null;
    /**
     * The last access token from the access-token indication, together with the refresh token and
     * expiry below; all three stay null until such an indication arrives.
     */
    private String mAccessToken = null;
    private String mRefreshToken = null;
    private String mTTL = null;
    /**
     * The value from the last deUnRegisterRequest call. It is checked when tokens arrive, and
     * stored by the re-register and de-unregister success indications.
     */
    private boolean mIsDeactivationReq = false;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructed the singleton; Android throws if that thread has no looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * The object given to the last updateOOOObject call; the OOO put result both stores it and
     * reports it.
     */
    private OutOfOfficeObject mOOOObject;
    /**
     * A single slot, so only one outstanding FMFM PUT can be attributed at a time.
     */
    private ReqTypeTrigger mReqTypeTrigger = ReqTypeTrigger.NONE;
    /**
     * The null check makes repeated calls register at most once. This class never unregisters the
     * receiver, so it lives as long as the singleton.
     */
    private void registerBroadcastReceiver() {
        if (null == mFMFMImplBroadcastReceiver) {
            mFMFMImplBroadcastReceiver = new FMFMImplBroadcastReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFMFMFetchResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionOOOFetchResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCwlOnConfigPushResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFMFMPutObjectResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFMFMDeleteObjectResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionOOOPutObjectResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUserPreferenceFetchResInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUccDeactivateCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionFetchUccAccessTokenInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUCCDeRegisterCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUCCDeUnRegisterCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mFMFMImplBroadcastReceiver, intentFilter);
        }
    }

    /**
     * The body is empty: work starts in the request methods and finishes in the receiver, so
     * executing this interactor does nothing.
     */
    @Override
    public void run() {

    }

    @Override
    public void getUserPreference() {
        // A fresh random UUID is made for each call, so separate calls get distinct transaction
        // ids.
        String strTransactionId = UUID.randomUUID().toString();
        FileLogUtils.i(TAG, "getUserPreference strTransactionId:" + strTransactionId);
        mHTTPFMFMRequest.getUserPreferences(strTransactionId, PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void getUserPreferenceOnConfigPush(String strResourceUrl) {
        String strTransactionId = UUID.randomUUID().toString();
        FileLogUtils.i(TAG, "getUserPreferenceOnConfigPush strTransactionId : " + strTransactionId);
        mHTTPFMFMRequest.getUserPrefOnConfigPush(strTransactionId, strResourceUrl,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void getUserPreferenceObjectOnConfigPush(@NonNull String strResourceUrl, @NonNull String strObjectType) {
        FileLogUtils.d(TAG, "getUserPreferenceOnConfigPush() url=" + strResourceUrl + ", type=" + strObjectType);

        // "CWL".equals is null-safe, so a null or any other object type falls through to the user
        // preference push request.
        if ("CWL".equals(strObjectType)) {
            String strTransactionId = UUID.randomUUID().toString();
            mHTTPFMFMRequest.getCwlOnConfigPush(strTransactionId, strResourceUrl,
                    PersistenceManager.getInstance().getIAMAccessToken());
        } else {
            getUserPreferenceOnConfigPush(strResourceUrl);
        }
    }

    @Override
    public void getFreshFMFMObject() {
        String strTransactionId = UUID.randomUUID().toString();
        FileLogUtils.i(TAG, "getFreshFMFMObject strTransactionId:" + strTransactionId);
        mHTTPFMFMRequest.fetchFMFM(strTransactionId,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void getFreshOOOObject() {
        String strTransactionId = UUID.randomUUID().toString();
        FileLogUtils.i(TAG, "getFreshOOOObject strTransactionId:" + strTransactionId);
        mHTTPFMFMRequest.fetchOOO(strTransactionId,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void updateFMFMObject(FMFMObject objFMFM) {
        // objFMFM.toString() runs first, so a null argument throws before any state changes.
        FileLogUtils.i(TAG, "updateFMFMObject" + objFMFM.toString());
        // The object and the trigger are recorded before sending, so the PUT result is reported
        // through onUpdateFMFMObject with this same reference.
        this.objFMFMObject = objFMFM;
        mReqTypeTrigger=ReqTypeTrigger.UPDATE_FRESH_FMFM;
        String strTransactionId = UUID.randomUUID().toString();
        // This needs a stored user profile; without one it throws before the PUT is sent, after
        // the trigger has already been set.
        addOwnerIdInForkingList(objFMFM);
        mHTTPFMFMRequest.updateFMFMProfile(objFMFM, strTransactionId,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void deleteFMFMObject() {
        FileLogUtils.i(TAG, "deleteFMFMObject");
        // Records DELETE_FMFM, which the delete result branch does not consult.
        mReqTypeTrigger=ReqTypeTrigger.DELETE_FMFM;
        String strTransactionId = UUID.randomUUID().toString();
        mHTTPFMFMRequest.deleteFMFMProfile(strTransactionId,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void updateOOOObject(OutOfOfficeObject objOOO) {

        FileLogUtils.i(TAG, "updateOOOObject");
        // Kept for the OOO put result, which writes this same object to the table. A null argument
        // throws at the log line that follows.
        mOOOObject = objOOO;
        FileLogUtils.i(TAG, "updateOOOObject : mOOOObject.getFTN() : " + mOOOObject.getFTN());

        String strTransactionId = UUID.randomUUID().toString();

        mHTTPFMFMRequest.updateOOOProfile(objOOO, strTransactionId,
                PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void disableFMFMForkingPolicy(FMFMObject objFMFM) {

        FileLogUtils.i(TAG, "disableFMFMForkingPolicy");
        // Changes the caller's object in place. Both policy lists are cleared and the VmNumber is
        // set to the four-character string "null", not to a Java null. The same reference is later
        // reported to onDisableFMFMForkingPolicy.
        objFMFMObject = objFMFM;
        objFMFM.clearForkingPolicyList();
        objFMFM.clearForwardingPolicyList();
        objFMFMObject.setVmNumber("null");
        mReqTypeTrigger=ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_DISABLE;
        String strTransactionId = UUID.randomUUID().toString();

        mHTTPFMFMRequest.updateFMFMProfile(objFMFM, strTransactionId, PersistenceManager.getInstance().getIAMAccessToken());
    }
    @Override
    public void enableMStoreSubscription() {

        // No transaction id or token is passed here, unlike the other request methods.
        mHTTPFMFMRequest.getMStoreSubscription();
    }

    @Override
    public void enableParallelForkingPolicy(FMFMObject objFMFM) {

        FileLogUtils.i(TAG, "enableParallelForkingPolicy :"+objFMFM.toString());
        mReqTypeTrigger=ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_PARALLEL;
        objFMFMObject = objFMFM;
        ArrayList<ForkingPolicyData>  listForkingPolicyData =objFMFM.getForkingPolicyDataList();
        // Only the first forking policy entry is changed, in place. An empty list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException, before anything
        // is sent, although the trigger and object are already recorded by then.
        listForkingPolicyData.get(0).setForkingPolicyType(ForkingPolicyData.ForkingPolicyType.parallel);
        String strTransactionId = UUID.randomUUID().toString();
        mHTTPFMFMRequest.updateFMFMProfile(objFMFM, strTransactionId, PersistenceManager.getInstance().getIAMAccessToken());
    }

    @Override
    public void enableSequentialForkingPolicy(FMFMObject objFMFM) {

        FileLogUtils.i(TAG, "enableSequentialForkingPolicy");
        mReqTypeTrigger=ReqTypeTrigger.UPDATE_FMFM_FORKING_POLICY_SEQUENCE;
        objFMFMObject = objFMFM;
        ArrayList<ForkingPolicyData>  listForkingPolicyData =objFMFM.getForkingPolicyDataList();
        // Same rule as the parallel case: only the first entry is switched, and an empty or null
        // list throws after the trigger is recorded.
        listForkingPolicyData.get(0).setForkingPolicyType(ForkingPolicyData.ForkingPolicyType.sequential);
        String strTransactionId = UUID.randomUUID().toString();
        mHTTPFMFMRequest.updateFMFMProfile(objFMFM, strTransactionId, PersistenceManager.getInstance().getIAMAccessToken());
    }

    private void addOwnerIdInForkingList(FMFMObject objFMFM){
        // Builds the owner id as UID@realm; for example, UID u1 and realm realm1 give "u1@realm1".
        // A missing stored profile throws NullPointerException.
        String strUID=PersistenceManager.getInstance().getUserProfile().mUID+"@"+
                PersistenceManager.getInstance().getUserProfile().mTenantRealm;
        FileLogUtils.i(TAG, "addOwnerIdInForkingList strUID:" + strUID);
        ArrayList<ForkingPolicyData> mArrayForkingPolicyData = objFMFM.getForkingPolicyDataList();
        // A null list is replaced by an empty one, so the loops below do nothing.
        if (mArrayForkingPolicyData == null) {
            mArrayForkingPolicyData = new ArrayList<>();
        }
        // Only compares each forking line with the owner id; the list is left unchanged
        for (ForkingPolicyData objForkingPolicyData : mArrayForkingPolicyData) {
            for (String strLine : objForkingPolicyData.getLineArrayList()) {
                strLine.equals(strUID);
            }
        }
    }

    @Override
    public void deactivateAccount(boolean isDeactivation) {
        // Hands the deactivate bundle to SDKManager's main queue with code 9988. The
        // isDeactivation value goes only into the bundle and is not stored in mIsDeactivationReq.
        SDKManager.getInstance().postToMainQueue(
                UCCServiceIntent.Registration.getDeactivateReqBundle(isDeactivation), 9988);
    }

    @Override
    public void deInitializeSDk(String strSTUN, int iSTUNPort) {
        // Broadcasts the initialize-SDK request built from the given STUN host and port.
        // handleStartUccInitialize builds the same intent from LoginUtils values.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Registration
                        .getInitializeSDKReqIntent(strSTUN, iSTUNPort));
    }

    @Override
    public void deRegisterRequest(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
        // The six arguments are forwarded in order to getDeRegisterReqBundle, and the bundle is
        // posted with code 9987.
        SDKManager.getInstance().postToMainQueue(
                UCCServiceIntent.Registration
                        .getDeRegisterReqBundle(arg1, arg2, arg3, arg4, arg5, arg6), 9987);
    }

    @Override
    public void deUnRegisterRequest(boolean isActDeactivate) {
        // Stored before branching, so later access-token and success indications see it. True
        // broadcasts the de-unregister request at once. False posts handleReRegister to mHandler,
        // so re-registration runs later on that looper rather than inside this call.
        mIsDeactivationReq = isActDeactivate;
        FileLogUtils.i(TAG, "deUnRegisterRequest  isDeactivate: " + mIsDeactivationReq);
        if (mIsDeactivationReq) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Registration
                            .getDEUnRegisterReqIntent(mIsDeactivationReq));
        } else {
            mHandler.post(handleReRegister);
        }
    }


    private Runnable handleSetAccessToken = new Runnable() {
        @Override
        public void run() {
            // Sends the tokens captured by the access-token indication. The values are read when
            // the runnable runs, so they are null if no indication has arrived yet.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Registration
                    .getUccSetTokenReqIntent(mAccessToken, mRefreshToken, mTTL));
        }
    };

    private Runnable handleStartUccInitialize = new Runnable() {
        @Override
        public void run() {
            // Reads the STUN host and port from LoginUtils at run time, not when the runnable is
            // created.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .sendBroadcast(UCCServiceIntent.Registration
                            .getInitializeSDKReqIntent(LoginUtils.getSTUN(),
                                    LoginUtils.getSTUNPort()));
        }
    };



    private final Runnable handleReRegister = new Runnable() {
        @Override
        public void run() {

            // When the CM mode status is set, the stored MSISDN value is sent; otherwise null is
            // sent. The session id is read when the runnable executes, and the bundle uses code
            // 9990.
            boolean isSavedMSISDN = PersistenceManager.getInstance().getUccCMModeStatus();
            String strMSISDN="";
            if(isSavedMSISDN)
                strMSISDN = PersistenceManager.getInstance().getMSISDNValue();

            if(isSavedMSISDN) {
                SDKManager.getInstance().postToMainQueue(
                        UCCServiceIntent.Registration
                                .getReRegisterReqBundle(PersistenceManager.getInstance().getUCCSessionId(), strMSISDN), 9990);
            } else {

                SDKManager.getInstance().postToMainQueue(
                        UCCServiceIntent.Registration
                                .getReRegisterReqBundle(PersistenceManager.getInstance().getUCCSessionId(), null), 9990);
            }

        }
    };


    private void updateUserProfileInfo(FederationData objFederationData) {

        // A null entry, or the lack of a stored profile, changes nothing. Otherwise the profile
        // fields are overwritten with the federation values, including null ones, then stored. The
        // phone account is registered with the telecom manager again after the store.
        if (objFederationData != null) {
            UserProfile mUserProfile = PersistenceManager.getInstance().getUserProfile();
            if (mUserProfile != null) {
                mUserProfile.setmUserImageUrl(objFederationData.getUserImageUrl());
                mUserProfile.mFirstName = objFederationData.getFirstname();
                mUserProfile.mLastName = objFederationData.getLastname();
                mUserProfile.mUID = objFederationData.getUserId();
                mUserProfile.mTenantRealm = objFederationData.getTenantRealm();
                mUserProfile.mPhoneNumber = objFederationData.getPhoneNumbers();
                mUserProfile.mUserImageUrl = objFederationData.getUserImageUrl();

                PersistenceManager.getInstance().storeUserProfile(mUserProfile);

                TelecomUtils.registerPhoneAccountWithTelecomManager(getContext());
            }
        }
    }

    private void processLineSubscription(String strLine, boolean shouldSubscribe) {
        FileLogUtils.d(TAG, "processLineSubscription():  " + strLine);
        // The middle flag is always false from here, and shouldSubscribe chooses between subscribe
        // and unsubscribe. Every request goes to SDKManager's main queue with code 9911.
        Bundle bundle = UCCServiceIntent.Registration
                .getUCCLineSubscriptionPushTokenReqBundle(
                        strLine, false, shouldSubscribe);
        SDKManager.getInstance().postToMainQueue(bundle, 9911);
    }

    private void onFMFMJsonGetFreshObjectResp(FMFMObject objFMFM,PersonalRoomData objPersonalRoomData
            ,OutOfOfficeObject objOOO
            ,String strTransactionId,int iHTTPResponseCode,boolean wasHTTPRequestSuccessful) {

        // Skips collected references without pruning them; only addCallback and removeCallback
        // prune. It runs on the main thread, where LocalBroadcastManager delivers onReceive.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onFMFMJsonGetFreshObjectResp(objFMFM,objPersonalRoomData,objOOO,
                        strTransactionId,iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onOOOJsonGetFreshObjectResp(OutOfOfficeObject objOOO,
                                             String strTransactionId, int iHTTPResponseCode, boolean wasHTTPRequestSuccessful) {
        // Passes the parsed out-of-office object, or null on failure, to each live callback with
        // the id, code and flag.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onOOOJsonGetFreshObjectResp(objOOO,
                        strTransactionId, iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onUpdateFMFMObject(FMFMObject objFMFM,int iHTTPResponseCode,
                                    boolean wasHTTPRequestSuccessful,String strErrorMessage) {

        // The object passed in is objFMFMObject, the caller's own reference from updateFMFMObject,
        // not a parsed response; the error message comes from extra_error_message.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onUpdateFMFMObject(objFMFM,iHTTPResponseCode, wasHTTPRequestSuccessful,strErrorMessage);
            }
        }
    }

    private void onUpdateOOOObject(OutOfOfficeObject objOOO,
                                   int iHTTPResponseCode, boolean wasHTTPRequestSuccessful) {

        // The object passed in is mOOOObject from the last updateOOOObject call, whether or not
        // the PUT succeeded.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onUpdateOOOObject(objOOO,iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onDisableFMFMForkingPolicy(FMFMObject objFMFM,int iHTTPResponseCode,boolean wasHTTPRequestSuccessful) {

        // Called only when the trigger was UPDATE_FMFM_FORKING_POLICY_DISABLE; callbacks get the
        // object with its lists already cleared.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onDisableFMFMForkingPolicy(objFMFM,iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onEnableParallelForkingPolicy(FMFMObject objFMFM,int iHTTPResponseCode,boolean wasHTTPRequestSuccessful) {

        // Called only when the trigger was UPDATE_FMFM_FORKING_POLICY_PARALLEL; callbacks get the
        // object as changed before sending.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onEnableParallelForkingPolicy(objFMFM,iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onEnableSequentialForkingPolicy(FMFMObject objFMFM,int iHTTPResponseCode,boolean wasHTTPRequestSuccessful) {

        // Called only when the trigger was UPDATE_FMFM_FORKING_POLICY_SEQUENCE; callbacks get the
        // object as changed before sending.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onEnableSequentialForkingPolicy(objFMFM,iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onDeleteFMFMObject(int iHTTPResponseCode,boolean wasHTTPRequestSuccessful) {

        // Carries only the code and flag, because a delete sends no object.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onDeleteFMFMObject(iHTTPResponseCode, wasHTTPRequestSuccessful);
            }
        }
    }

    private void onGetUserPreference(boolean isCallSucceded) {

        // true only when the flag was set and the body that readRawDataFile returned was
        // non-empty.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onGetUserPreference(isCallSucceded);
            }
        }
    }

    private void onDeRegisterStatusInd() {

        // Notifies each live callback of a de-register status; no data is passed along.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onDeRegisterStatusInd();
            }
        }
    }

    private void onDeUnRegisterStatusInd() {

        // Notifies each live callback of a de-unregister status; no data is passed along.
        for (WeakReference<Callback> eachCallback : mCallbackList) {
            if (null != eachCallback.get()) {
                eachCallback.get().onDeUnRegisterStatusInd();
            }
        }
    }
}

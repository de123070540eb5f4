/*
 * Drives the login flow for a LoginView: it starts the access-token and profile interactors,
 * receives their callbacks on itself, and forwards the results to the view. After a profile result
 * it sends the device's push registration id to an onboarding service over the network, apart from
 * the view. The voicemail step reads a stored NUT flag and either requests the service profile
 * remotely or sends the view straight to the dashboard. The remote callbacks then store the
 * returned flag and choose between the PIN setup screen and the dashboard, while the MSISDN
 * retrieval callback saves the number and fingerprint through PersistenceManager.
 */
package com.norlerel.ucc.presenter.login.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.norlerel.edison.settings.contract.VMPinContract;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.data.source.remote.VMPinRemoteTask;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.login.AccessTokenInteractor;
import com.norlerel.ucc.domain.interactor.login.DeviceMSISDNAuthRetrieval;
import com.norlerel.ucc.domain.interactor.login.ProfileInteractor;
import com.norlerel.ucc.domain.interactor.login.impl.AccessTokenInteractorImpl;
import com.norlerel.ucc.domain.interactor.login.impl.FetchProfileInteractorImpl;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.presenter.base.AbstractPresenter;
import com.norlerel.ucc.presenter.login.LoginPresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl extends AbstractPresenter implements
        LoginPresenter,
        AccessTokenInteractor.Callback,
        ProfileInteractor.Callback,
        DeviceMSISDNAuthRetrieval.DeviceMSISDNRetrievalListener,
        VMPinContract.VMServiceProfileCallBack {
    private static final String TAG = "LoginPresenterImpl";
    private final LoginView mLoginView;
    private String mAccessToken;
    /**
     * The FragmentActivity is the context handed to the profile interactor and is also used to
     * read the push registration id.
     */
    private final FragmentActivity mContext;

    public LoginPresenterImpl(Executor executor, MainThread mainThread, LoginView loginView, FragmentActivity aContext) {
        super(executor, mainThread);
        this.mLoginView = loginView;
        this.mContext = aContext;
    }

    @Override
    public void startAccessTokenTask(String authorizationCode, String retrievedState) {
        // The interactor reports back through this presenter's AccessTokenInteractor.Callback, so
        // IAMgetAccessTokenResult or onError follows and is passed on to the view.
        new AccessTokenInteractorImpl(mExecutor, mMainThread, this, authorizationCode, retrievedState).execute();
    }

    @Override
    public void getProfileRequest(String accessToken, String userName) {
        // The Hawkeye flag is always passed as false from this presenter.
        boolean isHawkeyeProfile = false;

        ProfileInteractor profileInteractor = FetchProfileInteractorImpl.getInstance(
                mContext,
                mExecutor,
                mMainThread,
                this,
                accessToken,
                userName,
                isHawkeyeProfile);

        mAccessToken = accessToken;
        profileInteractor.execute();
    }

    @Override
    public void onError(String aError) {
        mLoginView.showError(aError);
    }

    @Override
    public void IAMgetAccessTokenResult(boolean aSuccess, String body) {
        mLoginView.IAMgetAccessTokenResult(aSuccess, body);
    }

    @Override
    public void getProfileResult(boolean aSuccess, JSONObject aResult, boolean aIsRegistered) {
        // For an unregistered user, any stored MSISDN fingerprint is cleared by storing null
        // before the view hears the result.
        if (!aIsRegistered) {
            PersistenceManager.getInstance().storeMSISDNFingerPrint(null);
        }

        // The token push runs before the view is told and regardless of aSuccess; its outcome is
        // only logged and never reaches the view.
        pushTokenToSES();


        // The view may be null, so the result is dropped in that case while the fingerprint
        // clearing and token push above have already run.
        if (mLoginView != null) {
            mLoginView.getProfileResult(aSuccess, aResult, aIsRegistered);
        }

    }

    private void pushTokenToSES() {
        FileLogUtils.d(TAG, "push token to SES");
        String sesURL;
        String jsonBody;
        String token;

        Map<String, String> header;

        // Without an onboarding URL there is nowhere to post, so the method returns before reading
        // the push token or building any request.
        sesURL = Utils.buildOnBoardingSESUrl();
        if (TextUtils.isEmpty(sesURL)) {
            FileLogUtils.d(TAG, "sesURL is empty");
            return;
        }

        GcmClient gc = new GcmClient();

        token = gc.getRegistrationId(mContext);
        // The registration id is wrapped in the onboarding JSON, which is sent as the "body"
        // request parameter rather than as a raw entity.
        jsonBody = Utils.buildDeviceOnBoardingJson(token).toString();

        //Set the request parameters
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("body", jsonBody);

        //Set the headers
        header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        // Authorization uses the IAM access token held in PersistenceManager, not the mAccessToken
        // field set in getProfileRequest.
        header.put("Authorization", ("Bearer " + PersistenceManager.getInstance().getIAMAccessToken()));

        // The request is a HIGH priority POST tagged DEVICE_ON_BOARDING; every callback only logs,
        // so neither success nor failure changes stored state.
        EndPoint request = new EndPoint(Request.Method.POST, sesURL, header,
                reqParams, Request.Priority.HIGH, RequestTypeEnum.DEVICE_ON_BOARDING, 0, new IResponseCallback() {

            @Override
            public void onSuccess(int aStatusCode, String aResponseBody, @NonNull RequestTypeEnum aRespType) {
                FileLogUtils.d(TAG,
                        "success " + aStatusCode + " : body " + aResponseBody
                                + " aRespType : " + aRespType);
            }

            @Override
            public void onSuccess(byte[] data, @NonNull RequestTypeEnum aRespType, Map<String, String> aRespParams,
                                  Map<String, String> aRespHeaders, int aStatusCode) {
                FileLogUtils.d(TAG, "response of device onboarding success "
                        + aStatusCode + " : body " + new String(data)
                        + " aRespType : " + aRespType);
            }

            @Override
            public void onError(int aStatusCode, String aResponse, @NonNull RequestTypeEnum aRespType,
                                Map<String, String> aReqParams) {
                FileLogUtils.e(TAG, "onError " + aResponse +
                        " : reqParam " + aReqParams.toString() +
                        " aRespType : " + aReqParams.get("body"));
            }
        });

        //Let's process the request over the network.
        NetworkController.getInstance(sesURL, UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(request, UUID.randomUUID().toString());
    }

    @Override
    public void onGetMsisdnRetrievalCompleted(JSONObject aResponse) {
        // A null response is ignored, leaving any previously stored MSISDN and fingerprint in
        // place.
        if (aResponse == null) {
            return;
        }
        try {
            // getString throws JSONException when "response-code" is absent; the catch then skips
            // both stores below, so nothing is saved unless that key is present.
            FileLogUtils.d(TAG,
                    "responseCode => " + aResponse.getString("response-code"));

            if (aResponse.has("msisdn")) {
                String msisdn = aResponse.getString("msisdn");
                // A null or empty MSISDN is not stored, which keeps the earlier value, whereas the
                // fingerprint below is stored whenever its key exists, even if empty.
                if (msisdn != null && !msisdn.isEmpty()) {
                    FileLogUtils.d(TAG, "In onGetMsisdnRetrievalCompleted(), storing MSISDN " + msisdn);
                    PersistenceManager.getInstance().storeMSISDN(msisdn);
                }
            }

            if (aResponse.has("service-fingerprint")) {
                String serviceFingerprint = aResponse.getString("service-fingerprint");
                PersistenceManager.getInstance().storeMSISDNFingerPrint(serviceFingerprint);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetMsisdnRetrievalFailed() {

    }

    @Override
    public void create() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void getVMServiceProfile() {
        // The locally stored NUT status decides whether the remote profile is fetched at all; when
        // it is false the view goes to the dashboard without any request.
        boolean isNUTEnabled =
                PersistenceManager.getInstance().getNutStatus();
        FileLogUtils.d(TAG, "VM service profile NUT status: " + isNUTEnabled);
        if (isNUTEnabled) {
            // The remote task reports back through this presenter's VMServiceProfileCallBack
            // methods, which do the final routing.
            new VMPinRemoteTask().getVMServiceProfile(this);
        } else {
            if (mLoginView != null) {
                mLoginView.launchDashboardActivity();
            }
        }
    }

    @Override
    public void onVMServiceProfileSuccess(boolean nutStatus) {
        FileLogUtils.d(TAG, "onVMServiceProfileSuccess(), NUT status: " + nutStatus);
        // The returned status is stored before routing, so a later getVMServiceProfile reads it:
        // for example, true is saved and the PIN setup screen opens, while false is saved and the
        // dashboard opens.
        PersistenceManager.getInstance().storeNUTStatus(nutStatus);
        if (nutStatus) {
            if (mLoginView != null) {
                mLoginView.launchVMPinSetupScreen();
            }
        } else {
            if (mLoginView != null) {
                mLoginView.launchDashboardActivity();
            }
        }
    }

    @Override
    public void onVMServiceProfileRequestError() {
        // A failed request does not block login: the stored NUT status is left unchanged and the
        // view goes to the dashboard.
        FileLogUtils.e(TAG, "onVMServiceProfileRequestError()");
        if (mLoginView != null) {
            mLoginView.launchDashboardActivity();
        }
    }
}

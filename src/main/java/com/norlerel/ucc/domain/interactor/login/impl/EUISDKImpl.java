/*
 * Obtains a device authentication token (DAT) from the ASDK agent, reads the phone number (MSISDN)
 * carried inside it, stores that number, and then re-registers with the UCC SDK when asked to. One
 * shared instance holds a single cached AsdkAgent. getEUISDKAgentService builds that agent the
 * first time, using the login client id and the NalView built in the constructor. getDAT then
 * takes an agent, reads one token response on the main thread and updates PersistenceManager. If
 * setting up the token request throws, destroyCurrentAgentService drops both the agent and the
 * shared instance, so the next use starts over.
 */
package com.norlerel.ucc.domain.interactor.login.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;

import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.valsaro.asdk.AsdkAgent;
import com.valsaro.asdk.AsdkImpl;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.models.UserCustomDetails;
import com.valsaro.nalactivitysdk.models.UserNotMeCustomNal;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EUISDKImpl {
    private static final String TAG = EUISDKImpl.class.getSimpleName();
    /**
     * Created lazily by getInstance. destroyCurrentAgentService clears it, so the next getInstance
     * builds a new instance, and with it a new NalView.
     */
    private static EUISDKImpl mEUISDKImpl;
    /**
     * Once this is set, getEUISDKAgentService returns it without building another agent. Only a
     * failed build or destroyCurrentAgentService sets it back to null.
     */
    AsdkAgent mASDKAgent = null;
    /**
     * Built once in the constructor and passed to setNalOverride on each agent this instance
     * creates.
     */
    private NalView nalView;

    /**
     * Creates the instance on the first call and returns that same one until
     * destroyCurrentAgentService clears it.
     */
    public static EUISDKImpl getInstance() {
        if (mEUISDKImpl == null) {
            mEUISDKImpl = new EUISDKImpl();
        }
        return mEUISDKImpl;
    }

    private EUISDKImpl() {
        String eulaText =
                "Welcome!\n Please log in";
        SpannableStringBuilder ss4 = new SpannableStringBuilder(eulaText);
        Typeface semibold4;
        semibold4 = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // The span ends at length - 1, so it covers every character but the last. The text is 23
        // characters long, so the span runs from 0 to 22 and leaves out the final "n".
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end is taken into the span.
        ss4.setSpan(semibold4, 0, ss4.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Only ss4 carries text. The other text fields of UserCustomDetails are empty builders or
        // empty strings, and its last argument is null.
        nalView = new NalView(false,
                true,
                true,
                false,
                true,
                true,
                false,
                true,
                new UserCustomDetails(
                        ss4,
                        new SpannableStringBuilder(""),
                        new SpannableStringBuilder(""),
                        "",
                        false,
                        new UserNotMeCustomNal(new SpannableStringBuilder("")),
                        null));
    }

    public AsdkAgent getEUISDKAgentService(Context context) {
        FileLogUtils.i(TAG, "EUISDK -> getEUISDKAgentService clientId:" +
                LoginUtils.getInstance().getIMAClientId());
        // Returning the cached agent keeps its first session id. A new UUID is used only after the
        // cache has been cleared.
        if (mASDKAgent != null) {
            FileLogUtils.i(TAG, "In getEUISDKAgentService(),  agent is already aviable use same one");
            return mASDKAgent;
        }
        // A random UUID string is never empty, so whether an agent gets built depends only on a
        // non-null context and a non-empty client id. If either is missing, the method returns
        // null.
        String sessionId = UUID.randomUUID().toString();
        if (context != null && !TextUtils.isEmpty(LoginUtils.getInstance().getIMAClientId()) &&
                !TextUtils.isEmpty(sessionId)) {
            Map<String, String> clientData = new HashMap<>();
            clientData.put("client_id", LoginUtils.getInstance().getIMAClientId());
            try {
                // The agent is built for Environment.PROD with the client id as its only client
                // data. The NAL override and the biometric flag are set before the agent is
                // returned, so no caller sees an agent that isn't configured.
                mASDKAgent = AsdkImpl.getInstance(context, Environment.PROD, sessionId, clientData);
                mASDKAgent.setNalOverride(nalView);
                mASDKAgent.setBioEnabled(true);
            } catch (ASDKException e) {
                // Setting this to null makes the method return null here and lets the next call
                // try to build the agent again.
                mASDKAgent = null;
                FileLogUtils.i(TAG, "EUISDK -> In getEUISDKAgentService() Exception:" + e.getException());
            }
            return mASDKAgent;
        } else return null;
    }

    /**
     * Does nothing when asdkAgent is null. The subscription returns at once, so the MSISDN is
     * stored, and any re-registration happens, later, when the response arrives.
     */
    public void getDAT(Context context, AsdkAgent asdkAgent, boolean needToReRegister) {
        if (asdkAgent != null) {
            FileLogUtils.d(TAG, "EUISDK -> In getDAT(), calling asdkAgent.getDat(), needToReRegister is " + needToReRegister);
            try {
                // take(1) means only the first response is handled, and observeOn runs the
                // handlers below on the Android main thread.
                asdkAgent.getNetworkEnrichedDAT()
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .subscribe(
                                response -> {

                                    if (response.isSuccess()) {
                                        String datJwt = response.getDatToken();
                                        FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), datJwt is " + (TextUtils.isEmpty(datJwt) ? "empty" : "received"));
                                        if (!TextUtils.isEmpty(datJwt)) {
                                            // The payload is the middle part of the JWT
                                            String datEncodedString;
                                            // The payload is the text between the first and last
                                            // dots. For "aaa.bbb.ccc", indexOf gives 3 and
                                            // lastIndexOf gives 7, so substring(4, 7) returns
                                            // "bbb".
                                            if (datJwt.contains(".")) {
                                                datEncodedString = datJwt.substring(datJwt.indexOf(".") + 1, datJwt.lastIndexOf("."));
                                            } else {
                                                // A token with no dot is decoded whole, as if it
                                                // were the payload itself.
                                                datEncodedString = datJwt;
                                            }
                                            if (!TextUtils.isEmpty(datEncodedString)) {
                                                try {
                                                    // A failure to decode the Base64 or to parse the
                                                    // JSON goes to the catch below, which clears the
                                                    // stored number only when no SIM card is present.
                                                    byte[] data = Base64.decode(datEncodedString, Base64.DEFAULT);
                                                    JSONObject jResObj = new JSONObject(new String(data));
                                                    FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), Decoded data is " + jResObj);
                                                    String msisdn = null;
                                                    // network.msisdn is read first. An empty value there
                                                    // counts as missing, so the lookup goes on to
                                                    // device.msisdn.
                                                    if (jResObj.has("network")) {
                                                        String networkObject = jResObj.getString("network");
                                                        JSONObject networkJson = new JSONObject(networkObject);
                                                        FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), networkObject is " + networkJson.toString());
                                                        if (networkJson.has("msisdn") && !TextUtils.isEmpty(networkJson.getString("msisdn"))) {
                                                            msisdn = networkJson.getString("msisdn");
                                                        } else {
                                                            msisdn = null;
                                                        }
                                                    }
                                                    if (TextUtils.isEmpty(msisdn)) {
                                                        // The device entry is read only when the network
                                                        // entry gave no number. An empty device msisdn is
                                                        // kept as it is and then treated as missing by the
                                                        // check that follows.
                                                        if (jResObj.has("device")) {
                                                            String deviceObject = jResObj.getString("device");
                                                            JSONObject deviceJson = new JSONObject(deviceObject);
                                                            FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), deviceObject is " + deviceJson.toString());
                                                            if (deviceJson.has("msisdn")) {
                                                                msisdn = deviceJson.getString("msisdn");
                                                            }
                                                        }
                                                    }
                                                    // A number is stored only when one was found and the
                                                    // persisted SIM-removed flag is false. Otherwise the
                                                    // stored number is cleared only when no SIM card is
                                                    // present, so a failed lookup with a SIM inserted
                                                    // keeps the number stored before.
                                                    if (!TextUtils.isEmpty(msisdn) && !PersistenceManager.getInstance().getIsSIMRemoved()) {
                                                        FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), Storing MSISDN " + msisdn);
                                                        PersistenceManager.getInstance().storeMSISDN(msisdn);
                                                    } else {
                                                        FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), MSISDN is null");
                                                        if (!TelephonyUtils.isSimCardAvailable(context)) {
                                                            FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), SIM card not available, Storing MSISDN as null");
                                                            PersistenceManager.getInstance().storeMSISDN(null);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    if (!TelephonyUtils.isSimCardAvailable(context)) {
                                                        PersistenceManager.getInstance().storeMSISDN(null);
                                                        FileLogUtils.e(TAG, "EUISDK -> In getDAT(), in onSuccess() => json exception: " + e.toString() + ", and SIM card not available");
                                                    }
                                                }
                                            } else {
                                                if (!TelephonyUtils.isSimCardAvailable(context)) {
                                                    FileLogUtils.e(TAG, "EUISDK -> In getDAT(), in onSuccess() => datEncodedString is empty and SIM card not available");
                                                    PersistenceManager.getInstance().storeMSISDN(null);
                                                }
                                            }
                                        } else if (!TelephonyUtils.isSimCardAvailable(context)) {
                                            FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess() => datJwt is empty and SIM card not available");
                                            PersistenceManager.getInstance().storeMSISDN(null);
                                        }
                                        // Runs after the MSISDN has been stored, so the
                                        // re-register bundle reads the new value through
                                        // getMSISDNValue. The cases are checked in order. If
                                        // registration is in progress, the app is flagged to
                                        // re-register later. Otherwise, if there is a session id
                                        // and the user hasn't logged out, a re-register request is
                                        // posted. Otherwise, if the registration state isn't
                                        // initial, checkStateAndRegister is run. In the initial
                                        // state with no session, nothing happens.
                                        if (needToReRegister) {
                                            if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS) {
                                                FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), needToReRegister is " + needToReRegister + ", UCCSDKManagerImpl.isUCCSdkRegistered() is REG_STATE_INPROGRESS");
                                                UCCMainApp.getInstance().setNeedToReRegisterSDK(true);
                                            } else if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId()) && !PersistenceManager.getInstance().getUserLogoutStatus()) {
                                                FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), needToReRegister is " + needToReRegister + ", calling ReRegister()");
                                                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getReRegisterReqBundle(
                                                        PersistenceManager.getInstance().getUCCSessionId(),
                                                        PersistenceManager.getInstance().getMSISDNValue()), 9990);
                                            } else if (SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL) {
                                                FileLogUtils.d(TAG, "EUISDK -> In getDAT(), in onSuccess(), needToReRegister is " + needToReRegister + ", calling EXTRA_REGISTER_UCCAPP");
                                                UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(context, "checkStateAndRegister", true));
                                            }
                                        }
                                    } else {
                                        // On a failed response nothing is stored and no
                                        // re-registration takes place.
                                        FileLogUtils.e(TAG, "EUISDK -> In getDAT(), error while getting the DAT data, error is " + response.getASDKException().getException());
                                    }
                                    // Session actions are logged for both successful and failed
                                    // responses.
                                    FileLogUtils.e(TAG, "EUISDK -> In getDAT(), in onReport(), json is " + response.getSessionActions());
                                },
                                throwable -> {
                                    // A stream error is only logged. The stored MSISDN and the
                                    // registration state stay as they were.
                                    FileLogUtils.e(TAG, "EUISDK -> In getDAT(), error while getting the DAT data, error is " + throwable.getMessage());
                                }
                        );
            } catch (Exception e) {
                // Only exceptions thrown while setting up the subscription arrive here, not those
                // from the handlers. The cached agent and the shared instance are dropped, so the
                // next getInstance().getEUISDKAgentService builds a new agent with a new session
                // id.
                FileLogUtils.d(TAG, "EUISDK -> In getDAT(), Exception is " + e.getMessage());
                destroyCurrentAgentService();
            }
        }
    }

    /**
     * Does nothing when no agent is cached. The shared instance is cleared only together with the
     * agent.
     */
    private void destroyCurrentAgentService() {
        if (mASDKAgent != null) {
            FileLogUtils.i(TAG, "destroyCurrentAgentService");
            mASDKAgent = null;
            mEUISDKImpl = null;
        }
    }
}

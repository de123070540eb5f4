/*
 * Fetches the user's federated profile and checks it, retrying up to three requests in all, then
 * either passes the result to a login callback or stores the user profile itself. One shared
 * instance keeps the token, the callback, the retry count and an in-flight flag. processGetProfile
 * sends the request, and the response is handled on a new thread while the instance lock is held.
 * A profile is accepted only when it holds a federation array and a device-config that decodes to
 * XML with a DeviceConfiguration root. run starts a new cycle of requests.
 */
package com.norlerel.ucc.domain.interactor.login.impl;

import android.content.Context;
import android.os.Handler;

import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.ProfileInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.presenter.login.impl.LoginPresenterImpl;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchProfileInteractorImpl extends AbstractInteractor implements ProfileInteractor {

    private static final String TAG = "FetchProfileInteractorImpl";
    private final Context mContext;
    private final Handler mHandler;
    /**
     * Retries are checked against NUM_RETRY - 1, so one cycle sends at most three requests.
     */
    private static final int NUM_RETRY = 3;
    /**
     * The getInstance overloads create this only once. Later calls can only overwrite the
     * callback, the kill flag, the token or the auth code.
     */
    private static FetchProfileInteractorImpl mUCCFetchProfileInteractorImpl = null;
    private Callback mCallback;
    private String mAccessToken;
    private String iamAuthorizationCode;
    private boolean mIsAppKillAndLaunched = false;
    private JSONObject mProfile = null;
    /**
     * Counts the retries used in the current cycle. It is reset to 0 only when a cycle ends, so a
     * new run after a finished cycle gets all three requests again.
     */
    private int nNumAttempts = 0;
    /**
     * Keeps a second request from being sent while one is still waiting for its response.
     */
    private boolean isProfileRequestInProgress = false;
    /**
     * Delayed retry. When it fires, it requests again only if nNumAttempts is still below
     * NUM_RETRY, which is 3.
     */
    private final Runnable processGetProfileReq = new Runnable() {
        @Override
        public void run() {
            // Takes the same monitor as processGetProfile and the response thread, so the count
            // check and the new request can't interleave with result handling.
            synchronized (FetchProfileInteractorImpl.this) {
                if (nNumAttempts < NUM_RETRY) {
                    processGetProfile();
                }
            }
        }
    };

    private FetchProfileInteractorImpl(Context context, Executor threadExecutor, MainThread mainThread, Callback callback, String accessToken, String iamAuthorizationCode, boolean isAppKillAndLaunched) {
        super(threadExecutor, mainThread);
        mContext = context;
        mCallback = callback;
        mAccessToken = accessToken;
        this.iamAuthorizationCode = iamAuthorizationCode;
        mIsAppKillAndLaunched = isAppKillAndLaunched;
        // A Handler built with no arguments is bound to the Looper of the thread that creates it,
        // so delayed retries are posted to that thread.
        mHandler = new Handler();
    }

    /**
     * Only creates the instance. When one already exists, it is returned unchanged, and the
     * context, token and callback stay as they were when it was first built.
     */
    public static FetchProfileInteractorImpl getInstance(Context context) {
        if (mUCCFetchProfileInteractorImpl == null) {
            mUCCFetchProfileInteractorImpl = new FetchProfileInteractorImpl(context, ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null,
                    PersistenceManager.getInstance().getIAMAccessToken(), PersistenceManager.getInstance().getIAMAuthCode(), false);
        }

        return mUCCFetchProfileInteractorImpl;
    }

    /**
     * Also replaces the callback and the kill flag on an existing instance. The token and auth
     * code stay as they were first loaded.
     */
    public static FetchProfileInteractorImpl getInstance(Context context, LoginPresenterImpl callback, boolean isAppKillAndLaunched) {
        if (mUCCFetchProfileInteractorImpl == null) {
            mUCCFetchProfileInteractorImpl = new FetchProfileInteractorImpl(context, ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), callback,
                    PersistenceManager.getInstance().getIAMAccessToken(), PersistenceManager.getInstance().getIAMAuthCode(), isAppKillAndLaunched);
        } else {
            mUCCFetchProfileInteractorImpl.setCallBack(callback);
            mUCCFetchProfileInteractorImpl.setKillAndLaunched(isAppKillAndLaunched);
        }

        return mUCCFetchProfileInteractorImpl;
    }

    /**
     * Also replaces the token and the auth code. The executor and main thread passed here are used
     * only when the instance is first created.
     */
    public static FetchProfileInteractorImpl getInstance(Context context, Executor threadExecutor, MainThread mainThread, LoginPresenterImpl callback,
                                                         String accessToken, String iamAuthorizationCode, boolean isAppKillAndLaunched) {
        if (mUCCFetchProfileInteractorImpl == null) {
            mUCCFetchProfileInteractorImpl = new FetchProfileInteractorImpl(context, threadExecutor, mainThread, callback, accessToken, iamAuthorizationCode, isAppKillAndLaunched);
        } else {
            mUCCFetchProfileInteractorImpl.setCallBack(callback);
            mUCCFetchProfileInteractorImpl.setKillAndLaunched(isAppKillAndLaunched);
            mUCCFetchProfileInteractorImpl.setAccessToken(accessToken);
            mUCCFetchProfileInteractorImpl.setIAMAuthorizationCode(iamAuthorizationCode);
        }

        return mUCCFetchProfileInteractorImpl;
    }

    private void setIAMAuthorizationCode(String accessToken) {
        this.iamAuthorizationCode = accessToken;
    }

    private void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    private void setKillAndLaunched(boolean isAppKill) {
        mIsAppKillAndLaunched = isAppKill;
    }

    public void setCallBack(LoginPresenterImpl callback) {
        mCallback = callback;
    }


    @Override
    public void run() {
        try {
            // Clears the last profile but not nNumAttempts. A run started in the middle of a retry
            // cycle continues that cycle's count.
            mProfile = null;
            FileLogUtils.d(TAG, "run(), nNumAttempts is " + nNumAttempts + ", mProfile is " + mProfile);
            processGetProfile();
        } catch (Exception ex) {
            FileLogUtils.e(TAG, ex.getLocalizedMessage(), ex);
        }
    }

    private synchronized void processGetProfile() {
        // A call made while a request is in flight only logs. Both retry paths reach this method
        // after the flag has been cleared, so they aren't blocked.
        if (!isProfileRequestInProgress) {
            isProfileRequestInProgress = true;
            FederatedLogin federatedLogin = new FederatedLogin();
            federatedLogin.getProfile(mContext, mAccessToken, (profile) -> {
                synchronized (FetchProfileInteractorImpl.this) {
                    // The flag is cleared before the response is checked, so a retry from the
                    // thread below can send the next request.
                    isProfileRequestInProgress = false;
                }
                new Thread(() -> {
                    synchronized (FetchProfileInteractorImpl.this) {
                        boolean isProfileInvalid = false;
                        try {
                            mProfile = profile;
                            // A null profile is retried after 3000 ms. Worked trace: count 0 posts
                            // a retry and becomes 1, then 1 posts another and becomes 2. When that
                            // one fires, 2 < 3 allows the request, but 2 < 2 fails, so the third
                            // null result falls through and is reported.
                            if (mProfile == null) {
                                if (nNumAttempts < NUM_RETRY - 1) {
                                    mHandler.postDelayed(processGetProfileReq, 3000);
                                    nNumAttempts += 1;
                                    return;
                                }
                            }

                        } catch (Exception exe) {
                            FileLogUtils.e(TAG, " Exception ex:" + exe.toString());
                        }
                        // A profile that isn't null but fails a check is retried at once on this
                        // thread, while the monitor is still held. Counts 0 and 1 retry, so the
                        // third invalid result goes on to be reported.
                        if ((nNumAttempts < NUM_RETRY - 1) && ((mProfile == null) || (!isValidProfileInfo(mProfile) || (!isValidDeviceConfigInfo(mProfile))))) {
                            nNumAttempts += 1;
                            processGetProfile();
                            return;
                        }
                        // Resetting here gives the next cycle its full number of requests.
                        nNumAttempts = 0;
                        boolean isLogout = PersistenceManager.getInstance().getUserLogoutStatus();
                        boolean isValidDeviceConfigData = isValidDeviceConfigInfo(mProfile);
                        boolean isValidProfileData = isValidProfileInfo(mProfile);

                        if ((mProfile == null) || (!isValidProfileData) || (!isValidDeviceConfigData)) {
                            isProfileInvalid = true;
                        }
                        if ((mCallback != null)) {
                            FileLogUtils.d(TAG, "run(): mCallback !null, logout status : " + isLogout);
                            // The callback is given the result only when the user has logged out
                            // or the device config is valid. Its success flag is true only when
                            // the profile is non-null and both checks pass. Otherwise control
                            // falls through to storing the profile.
                            if (isLogout || isValidDeviceConfigData) {
                                mCallback.getProfileResult(!isProfileInvalid, mProfile, mIsAppKillAndLaunched);
                                return;
                            }
                        }
                        // Reached when there is no callback, or when the callback was skipped
                        // above. The user profile is stored and a phone account is registered
                        // under the profile's email.
                        if (mProfile != null && isValidProfileData) {
                            FileLogUtils.e(TAG, "run(): callback is null");
                            UserProfile mUserProfile = federatedLogin.extractUserProfileInfo(mProfile);
                            if (mUserProfile != null) {
                                FileLogUtils.d(TAG, "getProfileResult: mUserProfile = " + mUserProfile.toString());
                                PersistenceManager.getInstance().storeUserProfile(mUserProfile);
                                TelecomUtils.registerPhoneAccountWithTelecomManager(mContext, mUserProfile.mEmail);
                            }
                        }
                    }
                }).start();
            });
        } else {
            FileLogUtils.d(TAG, "getProfileResult: request is in progress !");
        }
    }

    private boolean isValidProfileInfo(JSONObject profile) {
        try {
            // getJSONArray throws JSONException, rather than returning null, when the federation
            // value isn't an array, so that case returns false from the catch.
            if ((profile != null) && profile.has("federation")
                    && (profile.getJSONArray("federation") != null)) {
                FileLogUtils.d(TAG, "isValidProfileInfo(): VALID profile info");
                return true;
            } else {
                FileLogUtils.d(TAG, "isValidProfileInfo(): INVALID profile info");
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "isValidProfileInfo(): Error while parsing iamProfile JSON object: " + e.toString());
            return false;
        }
        return false;
    }

    private boolean isValidDeviceConfigInfo(JSONObject profile) {
        try {
            if ((profile != null) && profile.has("device-config")) {
                // A null result from the parser makes the config invalid, as does a missing
                // device-config key.
                String deviceConfigXmlString = DeviceConfigParser.getInstance().getaBase64DecodedDeviceConfig(profile);
                if (deviceConfigXmlString != null) {
                    // The XML is converted to JSON. The config is valid only when the result has a
                    // top-level DeviceConfiguration key, as in
                    // <DeviceConfiguration>…</DeviceConfiguration>, which becomes
                    // {"DeviceConfiguration":…}.
                    XmlToJson mXmlToJson = new XmlToJson.Builder(deviceConfigXmlString).build();
                    JSONObject deviceConfig = mXmlToJson.toJson();
                    if ((deviceConfig != null) && (deviceConfig.has("DeviceConfiguration"))) {
                        FileLogUtils.d(TAG, "isValidDeviceConfigInfo(): VALID device config");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from decoding or conversion makes the config invalid instead of
            // failing the caller.
            FileLogUtils.e(TAG, "isValidDeviceConfigInfo(): Error while device config JSON object, error is " + e.toString());
            return false;
        }
        FileLogUtils.d(TAG, "isValidDeviceConfigInfo(): INVALID device config");
        return false;
    }
}

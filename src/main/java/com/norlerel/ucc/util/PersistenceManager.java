/*
 * Keeps the app's settings, session values and login state in one private SharedPreferences file,
 * with an in-memory map in front of it so that repeated reads skip the preference lookup. Most
 * setters put the value into the map and then into an editor that is applied. Most getters return
 * the map entry when it has the expected type; otherwise they read the file with a default and put
 * that result into the map. One process-wide instance is created by initialize and fetched by
 * getInstance, so initialize must run before any caller uses getInstance. A few getters, such as
 * the default-line ones, fall back to database tables and line helpers when nothing is stored, and
 * clearPersistentManagerPref overwrites the session keys with reset values and empties the map.
 */
package com.norlerel.ucc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.TenantProfileObject;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.system.UCCMainApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used for storing user preferences
 */
public class PersistenceManager {
    /**
     * Name of the preference file. Any code that opens this same name with getSharedPreferences
     * sees and changes these same values.
     */
    public static final String REF_NAME = "com.norlerel.ucc.UCC_PREF";
    /**
     * Assigned only inside initialize. Until then it is null, and getInstance returns null.
     */
    private static PersistenceManager mInstance;
    private final SharedPreferences mSharedPreference;
    private final String TAG = PersistenceManager.class.getSimpleName();
    /**
     * Key used by setVmNumber and getVmNumber. It lives here rather than in DataContract, and
     * clearPersistentManagerPref resets it to an empty string.
     */
    private final String VM_NUMBER = "vmnumber";
    /**
     * Held for the life of this object. It is used for resource strings, for the DID database
     * lookup and for LineUtils line lookups.
     */
    private final Context mContext;
    /**
     * Memory copy of values read or written through this instance. Each instance built with the
     * public constructor has its own map, so a write through one instance never updates the map of
     * another.
     */
    private final SharedPrefCacheImpl mCachedPreferences = new SharedPrefCacheImpl();

    /**
     * Opens the private preference file. The constructor is public, so objects other than the
     * singleton can exist, each with a separate cache.
     */
    public PersistenceManager(Context context) {
        mSharedPreference = context.getSharedPreferences(REF_NAME, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Synchronized so that two threads racing on the first call still create only one instance.
     * The first context passed is kept, and later calls do nothing even when given a different
     * context.
     */
    public static synchronized void initialize(Context context){
        if(mInstance == null){
            mInstance = new PersistenceManager(context);
        }
    }

    /**
     * Not synchronized and not lazy. It returns whatever initialize stored, which is null before
     * the first initialize call.
     */
    public static PersistenceManager getInstance(){
        return mInstance;
    }

    /**
     * apply puts the value into SharedPreferences' memory at once and writes the file in the
     * background. So a later getter sees the new value whether it reads the map or the file, and
     * the order of the map and editor writes does not matter.
     */
    public void storeOfferUploadOrLaterFlag(boolean status){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_OFFERED_UPLOAD_OR_LATER, status);
        mCachedPreferences.putObject(DataContract.UCC_OFFERED_UPLOAD_OR_LATER, status);
        editor.apply();
    }

    public boolean getOfferUploadOrLaterFlag(){
        // instanceof rejects both a missing entry and an entry of another type. Either case falls
        // through to the preference read below.
        Object cachedValue = mCachedPreferences.getValue(DataContract.UCC_OFFERED_UPLOAD_OR_LATER);
        if(cachedValue instanceof Boolean){
            return (Boolean) cachedValue;
        }
        // Defaults to false when nothing is stored. The loaded value is then put into the map, so
        // the next call returns without touching SharedPreferences.
        boolean offeredUploadOrLater = mSharedPreference.getBoolean(DataContract.UCC_OFFERED_UPLOAD_OR_LATER, false);
        mCachedPreferences.putObject(DataContract.UCC_OFFERED_UPLOAD_OR_LATER, offeredUploadOrLater);
        return offeredUploadOrLater;
    }

    public void storeShouldshowToolTip(boolean status){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.SHOULD_SHOW_TOOLTIP, status);
        mCachedPreferences.putObject(DataContract.SHOULD_SHOW_TOOLTIP, status);
        editor.apply();
    }

    public boolean getShouldShowToolTip(){
        Object cachedValue = mCachedPreferences.getValue(DataContract.SHOULD_SHOW_TOOLTIP);
        if (cachedValue instanceof Boolean) {
            return (Boolean) cachedValue;
        }
        // Defaults to true, so the tooltip counts as due until storeShouldshowToolTip(false) has
        // been called. clearPersistentManagerPref resets it to true as well.
        boolean shouldShowToolTip = mSharedPreference.getBoolean(DataContract.SHOULD_SHOW_TOOLTIP, true);
        mCachedPreferences.putObject(DataContract.SHOULD_SHOW_TOOLTIP, shouldShowToolTip);
        return shouldShowToolTip;
    }

    public void storeShouldShowLineAddedBanner(boolean status){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP, status);
        mCachedPreferences.putObject(DataContract.SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP, status);
        editor.apply();
    }

    public boolean getShouldShowAddedLineBanner(){
        Object cachedValue = mCachedPreferences.getValue(DataContract.SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP);
        if (cachedValue instanceof Boolean) {
            return (Boolean) cachedValue;
        }
        // Defaults to false when nothing is stored, unlike the general tooltip flag above, which
        // defaults to true.
        boolean shouldShowToolTip = mSharedPreference.getBoolean(DataContract.SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP, false);
        mCachedPreferences.putObject(DataContract.SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP, shouldShowToolTip);
        return shouldShowToolTip;
    }

    /**
     * Not cached. getFMCToken always reads the file, so this value never goes through the map.
     */
    public void storeFMCToken(String FCMToken){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_FCM_TOKEN, FCMToken);
        editor.apply();
    }

    public String getFMCToken(){
        // Gives null when no token was ever stored, and an empty string after
        // clearPersistentManagerPref has run.
        return mSharedPreference.getString(DataContract.UCC_FCM_TOKEN, null);
    }

    public void storeSecondFactorStatus(boolean status){
        mCachedPreferences.putObject(DataContract.UCC_SECOND_FACTOR_STATUS, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_SECOND_FACTOR_STATUS, status);
        editor.apply();
    }

    public boolean getSecondFactorStatus(){
        Object cached = mCachedPreferences.getValue(DataContract.UCC_SECOND_FACTOR_STATUS);
        if(cached instanceof Boolean){
            return (Boolean) cached;
        }
        // Defaults to false. clearPersistentManagerPref writes false here too.
        boolean status = mSharedPreference.getBoolean(DataContract.UCC_SECOND_FACTOR_STATUS, false);
        mCachedPreferences.putObject(DataContract.UCC_SECOND_FACTOR_STATUS, status);
        return status;
    }

    public void storeWRGAuthCode(String authCode){
        mCachedPreferences.putObject(DataContract.LOGIN_WRG_CODE, authCode);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.LOGIN_WRG_CODE, authCode);
        editor.apply();
    }

    public String getWRGAuthCode(){
        Object cached = mCachedPreferences.getValue(DataContract.LOGIN_WRG_CODE);
        if(cached instanceof String){
            return (String) cached;
        }
        // Gives null when nothing is stored. A null is never kept in the map because putObject
        // removes the key instead, so each call repeats the preference read until a value exists.
        String status = mSharedPreference.getString(DataContract.LOGIN_WRG_CODE, null);
        mCachedPreferences.putObject(DataContract.LOGIN_WRG_CODE, status);
        return status;
    }

    /**
     * Saves the profile as JSON under USER_DATA, in both the map and the file. When the image URL
     * contains the fixed marker string, the save happens only inside the network callback, so
     * getUserProfile keeps returning the previous profile until that callback runs.
     */
    public void storeUserProfile(final UserProfile userProfile) {
        // With a null image URL, or one without the marker, no request is made and the else branch
        // saves at once.
        if (userProfile.mUserImageUrl != null && userProfile.mUserImageUrl.contains("stg.carrier.example")) {
            // GET request whose outcome is delivered to the callbacks below. The string variant of
            // onSuccess and onError both end by saving the profile.
            EndPoint endPoint = new EndPoint(Request.Method.GET, userProfile.getmUserImageUrl(), null, null, Request.Priority.NORMAL, RequestTypeEnum.STORE_USER_PROFILE, 0, new IResponseCallback() {
                @Override
                public void onSuccess(byte[] response, @NonNull RequestTypeEnum requestType, Map<String, String> headers, Map<String, String> networkResponseHeaders, int statusCode) {

                }

                @Override
                public void onSuccess(int statusCode, String response, @NonNull RequestTypeEnum requestType) {
                    // The response body replaces the image URL before serialization, so the stored
                    // JSON carries the fetched value instead of the URL that was requested.
                    userProfile.setmUserImageUrl(response);

                    Gson gson = new Gson();

                    SharedPreferences.Editor editor = mSharedPreference.edit();
                    String iamProfile = gson.toJson(userProfile);
                    mCachedPreferences.putObject(DataContract.USER_DATA, iamProfile);
                    editor.putString(DataContract.USER_DATA, iamProfile);
                    editor.apply();
                }

                @Override
                public void onError(int statusCode, String errMsg, @NonNull RequestTypeEnum requestType, Map<String, String> headers) {
                    // On failure the profile is still saved with its original image URL, so a
                    // failed fetch does not drop the rest of the profile update.
                    FileLogUtils.e(TAG,
                            " onError() --STORE_USER_PROFILE Error Code " + statusCode + " errMsg: " + errMsg);

                    Gson gson = new Gson();
                    String iamProfile = gson.toJson(userProfile);
                    mCachedPreferences.putObject(DataContract.USER_DATA, iamProfile);

                    SharedPreferences.Editor editor = mSharedPreference.edit();
                    editor.putString(DataContract.USER_DATA, iamProfile);
                    editor.apply();
                }
            });

            if (userProfile.getmUserImageUrl() != null) {
                // The controller is obtained for the image URL and for the app's current TLS
                // validation setting.
                NetworkController networkController = NetworkController.getInstance(userProfile.getmUserImageUrl(), UCCMainApp.getInstance().isTLSValidationEnabled());
                // A fresh random UUID tags each request, so the log line below can be matched with
                // the request it belongs to.
                String transactionId = UUID.randomUUID().toString();
                networkController.processNetworkRequest(endPoint, transactionId);
                FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
            } else {
                FileLogUtils.e(TAG, "UserImage url is null");
            }
        } else {
            // Direct save path: the map and the file receive the same JSON string, and the map is
            // written first.
            Gson gson = new Gson();

            String iamProfile = gson.toJson(userProfile);
            mCachedPreferences.putObject(DataContract.USER_DATA, iamProfile);

            SharedPreferences.Editor editor = mSharedPreference.edit();
            editor.putString(DataContract.USER_DATA, iamProfile);
            editor.apply();
        }
    }

    /**
     * Returns null when no JSON is stored. Otherwise it parses a new UserProfile on every call, so
     * changes made to the returned object are not saved until storeUserProfile is called with it.
     */
    @Nullable
    public UserProfile getUserProfile() {
        String userProfileString;
        Object cached = mCachedPreferences.getValue(DataContract.USER_DATA);
        if (cached instanceof String) {
            userProfileString = (String) cached;
        } else {
            userProfileString = mSharedPreference.getString(DataContract.USER_DATA, null);
            // A null read removes the map entry rather than caching null, so the next call reads
            // the file again.
            mCachedPreferences.putObject(DataContract.USER_DATA, userProfileString);
        }
        if (userProfileString == null) {
            FileLogUtils.d(TAG, "In getUserProfile, iamProfile -> userProfile is null");
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(userProfileString, UserProfile.class);
        }
    }

    /**
     * Removes the user profile
     */
    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    public void deleteUserProfile() {
        // Clears the whole map, not only USER_DATA. Every getter therefore reloads from the file
        // on its next call.
        mCachedPreferences.clear();
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(DataContract.USER_DATA);
        // commit writes synchronously, so the removal is on disk before this method returns. That
        // differs from the apply calls used everywhere else in this class.
        editor.commit();
    }

    public void storeLastSyncUserprofileTimeStamp(){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        // Wall-clock milliseconds. For example, a call at 1,700,000,000,000 ms stores that exact
        // long.
        long currentTime = System.currentTimeMillis();
        mCachedPreferences.putObject(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP, currentTime);
        editor.putLong(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP, currentTime);
        editor.apply();
    }

    public long getLastSyncUserprofileTimeStamp(){
        Object cached = mCachedPreferences.getValue(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP);
        if(cached instanceof Long){
            return (Long) cached;
        }
        // Returns -1 when no time was ever stored, a value no real clock reading produces. After
        // clearPersistentManagerPref the stored value is 0 instead.
        long timeStamp = mSharedPreference.getLong(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP, -1);
        mCachedPreferences.putObject(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP, timeStamp);
        return timeStamp;
    }

    /**
     * The map, the file and UCCMainApp all receive the same status within this single call.
     */
    public void storeUserLogoutStatus(boolean logoutStatus) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        mCachedPreferences.putObject(DataContract.LOGOUT_STATUS, logoutStatus);
        editor.putBoolean(DataContract.LOGOUT_STATUS, logoutStatus);
        editor.apply();
        FileLogUtils.d(TAG, "storing logout status " + logoutStatus);

        // The status is pushed to the application object after the preference write has been
        // applied.
        UCCMainApp.getInstance().storeUserLogoutStatus(logoutStatus);
    }

    public boolean getUserLogoutStatus() {
        Object cachedValue = mCachedPreferences.getValue(DataContract.LOGOUT_STATUS);
        if (cachedValue instanceof Boolean) {
            return (boolean) cachedValue;
        }
        // Defaults to true, so with nothing stored the user is treated as logged out.
        // clearPersistentManagerPref also writes true.
        boolean userLogoutStatus = mSharedPreference.getBoolean(DataContract.LOGOUT_STATUS, true);
        mCachedPreferences.putObject(DataContract.LOGOUT_STATUS, userLogoutStatus);
        return userLogoutStatus;
    }

    public void storeIAMAuthCode(String iamAuthCode) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        mCachedPreferences.putObject(DataContract.IAM_AUTH_CODE, iamAuthCode);
        editor.putString(DataContract.IAM_AUTH_CODE, iamAuthCode);
        editor.apply();
    }

    public String getIAMAuthCode() {
        // One Object variable holds first the cached value and then the loaded one. A null load is
        // returned as null and is not kept in the map.
        Object iamAuthCode = mCachedPreferences.getValue(DataContract.IAM_AUTH_CODE);
        if (iamAuthCode instanceof String) {
            return (String) iamAuthCode;
        }
        iamAuthCode = mSharedPreference.getString(DataContract.IAM_AUTH_CODE, null);
        mCachedPreferences.putObject(DataContract.IAM_AUTH_CODE, iamAuthCode);
        return (String) iamAuthCode;
    }

    public void storeIAMAccessToken(String iamAccessToken) {
        mCachedPreferences.putObject(DataContract.IAM_ACCESS_TOKEN, iamAccessToken);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.IAM_ACCESS_TOKEN, iamAccessToken);
        editor.apply();
    }

    public String getIAMAccessToken() {
        // Same map-then-file order as the other token getters. The default is null, and after
        // clearPersistentManagerPref the stored value is an empty string.
        Object iamAccessToken = mCachedPreferences.getValue(DataContract.IAM_ACCESS_TOKEN);
        if (iamAccessToken instanceof String) {
            return (String) iamAccessToken;
        }
        iamAccessToken = mSharedPreference.getString(DataContract.IAM_ACCESS_TOKEN, null);
        mCachedPreferences.putObject(DataContract.IAM_ACCESS_TOKEN, iamAccessToken);
        return (String) iamAccessToken;
    }

    public void storeGUIB_Session_Id(String GUISessionId) {
        mCachedPreferences.putObject(DataContract.GUIB_SESSION_ID, GUISessionId);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.GUIB_SESSION_ID, GUISessionId);
        editor.apply();
    }

    public String getGUIB_Session_Id() {
        Object cachedValue = mCachedPreferences.getValue(DataContract.GUIB_SESSION_ID);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        // Defaults to null when no session id has been stored.
        String sessionId = mSharedPreference.getString(DataContract.GUIB_SESSION_ID, null);
        mCachedPreferences.putObject(DataContract.GUIB_SESSION_ID, sessionId);
        return sessionId;
    }

    public void storeUCCSessionId(String sessionId) {
        mCachedPreferences.putObject(DataContract.UCC_SESSION_ID, sessionId);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_SESSION_ID, sessionId);
        editor.apply();
    }

    public String getUCCSessionId() {
        Object cachedValue = mCachedPreferences.getValue(DataContract.UCC_SESSION_ID);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        // Defaults to null. An empty string written by clearPersistentManagerPref is returned
        // as-is and is then cached.
        String sessionId = mSharedPreference.getString(DataContract.UCC_SESSION_ID, null);
        mCachedPreferences.putObject(DataContract.UCC_SESSION_ID, sessionId);
        return sessionId;
    }

    public void storeUCCSessionInfo(String sessionInfo) {
        mCachedPreferences.putObject(DataContract.UCC_SESSION_INFO, sessionInfo);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_SESSION_INFO, sessionInfo);
        editor.apply();
    }

    public String getUCCSessionInfo() {
        Object cachedValue = mCachedPreferences.getValue(DataContract.UCC_SESSION_INFO);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        // Defaults to null, like the other session strings.
        String sessionInfo = mSharedPreference.getString(DataContract.UCC_SESSION_INFO, null);
        mCachedPreferences.putObject(DataContract.UCC_SESSION_INFO, sessionInfo);
        return sessionInfo;
    }

    public void storeRegisteredFQDN(String registeredFQDN){
        mCachedPreferences.putObject(DataContract.UCC_REGISTERED_FQDN, registeredFQDN);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_REGISTERED_FQDN, registeredFQDN);
        editor.apply();
    }

    public String getRegisteredFQDN(){
        Object cachedValue = mCachedPreferences.getValue(DataContract.UCC_REGISTERED_FQDN);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        // The map receives the stored value before any fallback is applied.
        String registerdFQDN = mSharedPreference.getString(DataContract.UCC_REGISTERED_FQDN, null);
        mCachedPreferences.putObject(DataContract.UCC_REGISTERED_FQDN, registerdFQDN);
        // For a missing or empty stored value, the result is built from LoginUtils' URL plus port
        // 443. For example, a URL of abc gives abc:443. This fallback is only returned; it is not
        // written anywhere.
        if (TextUtils.isEmpty(registerdFQDN)) {
            registerdFQDN = LoginUtils.getInstance().getWRGFqdnURL() + ":443";
        }
        return registerdFQDN;
    }

    public void storeUCCSessionDID(String sessionDID) {
        mCachedPreferences.putObject(DataContract.UCC_SESSION_DID, sessionDID);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_SESSION_DID, sessionDID);
        editor.apply();
    }

    /**
     * Tries the map, then the file, then Utils.getDidFromDB when both of those give null or an
     * empty string.
     */
    public String getUCCSessionDID() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_SESSION_DID);
        String sessionDID = null;
        if(cached instanceof String){
            sessionDID = (String) cached;
        } else {
            sessionDID = mSharedPreference.getString(DataContract.UCC_SESSION_DID, null);
        }

        // Both null and an empty string trigger the database lookup, so the empty value written by
        // clearPersistentManagerPref also leads to it.
        if (sessionDID == null || sessionDID.isEmpty()) {
            sessionDID = Utils.getDidFromDB(mContext);
        }

        // Fills the map only when it had no entry. A DID taken from the database lands in the map
        // but not in the file, so after a restart it is looked up again.
        if (cached == null) {
            mCachedPreferences.putObject(DataContract.UCC_SESSION_DID, sessionDID);
        }

        return sessionDID;
    }

    /**
     * Not cached. getUCCSessionFID reads the file each time and gives null when nothing is stored.
     */
    public void storeUCCSessionFID(String sessionFID) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_SESSION_FID, sessionFID);
        editor.apply();
    }

    public String getUCCSessionFID() {
        return mSharedPreference.getString(DataContract.UCC_SESSION_FID, null);
    }

    public void storeDNDStatus(boolean status) {
        mCachedPreferences.putObject(DataContract.DND_STATUS, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DND_STATUS, status);
        editor.apply();
    }

    public boolean getDNDStatus() {
        Object cached = mCachedPreferences.getValue(DataContract.DND_STATUS);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to false when no status has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.DND_STATUS, false);
        mCachedPreferences.putObject(DataContract.DND_STATUS, status);
        return status;
    }

    public void storeDNDDialogShowStatus(boolean status) {
        mCachedPreferences.putObject(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS, status);
        editor.apply();
    }

    public boolean getDNDDialogShowStatus() {
        Object cached = mCachedPreferences.getValue(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to true. clearPersistentManagerPref writes true here as well.
        boolean status = mSharedPreference.getBoolean(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS, true);
        mCachedPreferences.putObject(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS, status);
        return status;
    }

    public void storeUCCClientId(String clientId) {
        mCachedPreferences.putObject(DataContract.UCC_CLIENT_ID, clientId);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_CLIENT_ID, clientId);
        editor.apply();
    }

    public String getUCCClientId() {
        Object cachedValue = mCachedPreferences.getValue(DataContract.UCC_CLIENT_ID);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        // Defaults to null until a client id is stored.
        String clientId = mSharedPreference.getString(DataContract.UCC_CLIENT_ID, null);
        mCachedPreferences.putObject(DataContract.UCC_CLIENT_ID, clientId);
        return clientId;
    }

    public void storeMSISDN(String msisdn) {
        mCachedPreferences.putObject(DataContract.UCC_MSISDN_VALUE, msisdn);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_MSISDN_VALUE, msisdn);
        editor.apply();
    }

    public String getMSISDNValue() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_MSISDN_VALUE);
        if (cached instanceof String) {
            return (String) cached;
        }

        // Defaults to null. An empty string after a reset is returned as-is.
        String msisdn = mSharedPreference.getString(DataContract.UCC_MSISDN_VALUE, null);
        mCachedPreferences.putObject(DataContract.UCC_MSISDN_VALUE, msisdn);
        return msisdn;
    }

    /**
     * Prefixes the caller's key, so key "A1" is stored as "subscriptionId_A1".
     * getLineSubscriptionId must apply the same prefix. clearPersistentManagerPref does not write
     * these prefixed keys, but it does empty the map.
     */
    public void storeLineSubscriptionId(String key, String subscriptionId) {
        String SUBSCRIPTION_ID = "subscriptionId_";
        key = SUBSCRIPTION_ID + key;
        mCachedPreferences.putObject(key, subscriptionId);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(key, subscriptionId);
        editor.apply();
    }

    public String getLineSubscriptionId(String key) {
        String subscriptionId = "subscriptionId_";
        key = subscriptionId + key;
        // The prefixed key is used for both the map and the file, matching what the setter wrote.
        Object cached = mCachedPreferences.getValue(key);
        if (cached instanceof String) {
            return (String) cached;
        }
        String subscriptionIdValue = mSharedPreference.getString(key, null);
        mCachedPreferences.putObject(key, subscriptionIdValue);
        return subscriptionIdValue;
    }

    /**
     * Not cached. getMSISDNFingerPrint reads the file with a null default.
     */
    public void storeMSISDNFingerPrint(String fingerprint) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_SERVICE_FINGER_PRINT, fingerprint);
        editor.apply();
    }

    public String getMSISDNFingerPrint() {
        return mSharedPreference.getString(DataContract.UCC_SERVICE_FINGER_PRINT, null);
    }

    public void storeUccCMModeStatus(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_CM_MODE_STATE, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_CM_MODE_STATE, status);
        editor.apply();
    }

    public boolean getUccCMModeStatus() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_CM_MODE_STATE);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to false, which is also the value clearPersistentManagerPref writes.
        boolean status = mSharedPreference.getBoolean(DataContract.UCC_CM_MODE_STATE, false);
        mCachedPreferences.putObject(DataContract.UCC_CM_MODE_STATE, status);
        return status;
    }

    public void storeUccIsActDeactivation(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_IS_DEACTIVE_ALL_LINES, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_IS_DEACTIVE_ALL_LINES, status);
        editor.apply();
    }

    public boolean getUccIsActDeactivation() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_IS_DEACTIVE_ALL_LINES);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }
        // Defaults to false when nothing is stored.
        boolean status = mSharedPreference.getBoolean(DataContract.UCC_IS_DEACTIVE_ALL_LINES, false);
        mCachedPreferences.putObject(DataContract.UCC_IS_DEACTIVE_ALL_LINES, status);
        return status;
    }

    public void storeUccLoginFederatedType (String type) {
        mCachedPreferences.putObject(DataContract.UCC_LOGIN_FEDERATED_TYPE, type);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_LOGIN_FEDERATED_TYPE, type);
        editor.apply();
    }

    /**
     * Exact, case-sensitive comparison with a fixed type string. A missing value gives false.
     */
    public boolean isUccLoginFederatedTypeTMOId () {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LOGIN_FEDERATED_TYPE);
        if (cached instanceof String) {
            // No null check is needed here because instanceof has already ruled null out.
            return ((String) cached).equals("TMOID");
        }
        String type = mSharedPreference.getString(DataContract.UCC_LOGIN_FEDERATED_TYPE, null);
        mCachedPreferences.putObject(DataContract.UCC_LOGIN_FEDERATED_TYPE, type);
        return type != null && type.equals("TMOID");
    }

    /**
     * Reads the file on every call and never consults the map. It makes an exact, case-sensitive
     * comparison with a second fixed type string.
     */
    public boolean isUccLoginFederatedTypeMicrosoft() {
        String type = mSharedPreference.getString(DataContract.UCC_LOGIN_FEDERATED_TYPE, null);
        return type != null && type.equals("MICROSOFT");
    }

    /**
     * The caller's key is used as-is, so it shares one namespace with every other key in the file.
     * A syncKey equal to a DataContract constant would overwrite that setting.
     */
    public void storeSyncTimestamp(String syncKey, String deltaToken) {
        mCachedPreferences.putObject(syncKey, deltaToken);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(syncKey, deltaToken);
        editor.apply();
    }

    public String getSyncTimestamp(String syncKey) {
        Object cached = mCachedPreferences.getValue(syncKey);
        if (cached instanceof String) {
            return (String) cached;
        }

        // Defaults to null when no token is stored under this key.
        String deltaToken = mSharedPreference.getString(syncKey, null);
        mCachedPreferences.putObject(syncKey, deltaToken);
        return deltaToken;
    }

    /**
     * Same rules as storeSyncTimestamp: the caller-chosen key goes straight into the shared file
     * and map.
     */
    public void storeSyncCursor(String cursorKey, String cursor) {
        mCachedPreferences.putObject(cursorKey, cursor);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(cursorKey, cursor);
        editor.apply();
    }

    public String getSyncCursor(String cursorKey) {
        Object cached = mCachedPreferences.getValue(cursorKey);
        if (cached instanceof String) {
            return (String) cached;
        }
        String cursor = mSharedPreference.getString(cursorKey, null);
        mCachedPreferences.putObject(cursorKey, cursor);
        return cursor;
    }

    /**
     * Not cached. getContactIsGetPCCDone reads the file with a false default.
     */
    public void storeContactIsGetPCCDone(boolean syncStatus) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, syncStatus);
        editor.apply();
    }

    public void storeLatitude(double latitude) {
        // SharedPreferences has no double type, so the raw IEEE 754 bits are stored as a long. For
        // example, 1.0 becomes 4607182418800017408, and getLatitude turns it back into exactly
        // 1.0.
        long latitudeLong = Double.doubleToLongBits(latitude);
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_LATITUDE, latitudeLong);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(DataContract.UCC_LOCATION_LATITUDE, latitudeLong);
        editor.apply();
    }

    public void storeLongitude(double longitude) {
        // Same bit-for-bit encoding as storeLatitude, so the value reads back exactly.
        long longitudeLong = Double.doubleToLongBits(longitude);
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_LONGITUDE, longitudeLong);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(DataContract.UCC_LOCATION_LONGITUDE, longitudeLong);
        editor.apply();
    }

    public void storeRadius(float radius) {
        // Stored as a float. The map holds the boxed Float that getRadius checks for.
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_RADIUS, radius);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putFloat(DataContract.UCC_LOCATION_RADIUS, radius);
        editor.apply();
    }

    public void storeLocationDate(String date) {
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_DATE, date);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_LOCATION_DATE, date);
        editor.apply();
    }

    public double getLatitude() {
        long latLongvalue;
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LOCATION_LATITUDE);
        if (cached instanceof Long) {
            latLongvalue = (long)cached;
        } else{
            // A missing value reads as 0 bits, which longBitsToDouble turns into 0.0. So a missing
            // latitude and a stored 0.0 look the same to callers.
            latLongvalue = mSharedPreference.getLong(DataContract.UCC_LOCATION_LATITUDE, 0);
            mCachedPreferences.putObject(DataContract.UCC_LOCATION_LATITUDE, latLongvalue);
        }
        // Reverses storeLatitude's encoding, giving back the exact double that was stored.
        return Double.longBitsToDouble(latLongvalue);
    }

    public double getLongitude() {
        long longitude;

        Object cached = mCachedPreferences.getValue(DataContract.UCC_LOCATION_LONGITUDE);
        if (cached instanceof Long) {
            longitude = (long) cached;
        } else {
            // A missing value again yields 0.0 once decoded, exactly as in getLatitude.
            longitude = mSharedPreference.getLong(DataContract.UCC_LOCATION_LONGITUDE, 0);
            mCachedPreferences.putObject(DataContract.UCC_LOCATION_LONGITUDE, longitude);
        }
        return Double.longBitsToDouble(longitude);
    }

    public float getRadius() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LOCATION_RADIUS);
        if (cached instanceof Float) {
            return (float) cached;
        }
        // Defaults to 0 when no radius has been stored.
        float radius = mSharedPreference.getFloat(DataContract.UCC_LOCATION_RADIUS, 0);
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_RADIUS, radius);
        return radius;
    }

    public String getLocationDate() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LOCATION_LATITUDE);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to an empty string when no date has been stored.
        String date = mSharedPreference.getString(DataContract.UCC_LOCATION_DATE, "");
        mCachedPreferences.putObject(DataContract.UCC_LOCATION_DATE, date);
        return date;
    }

    public boolean getContactIsGetPCCDone() {
        return mSharedPreference.getBoolean(DataContract.UCC_CONTACT_IS_DONE_GETPCC, false);
    }

    public String getUccFaxLineMsisdn() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_FAX_LINE_MSISDN);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to an empty string, not null, so callers can test with isEmpty without a null
        // check.
        String faxMsisdn = mSharedPreference.getString(DataContract.UCC_FAX_LINE_MSISDN, "");
        mCachedPreferences.putObject(DataContract.UCC_FAX_LINE_MSISDN, faxMsisdn);
        return faxMsisdn;
    }

    public void storeUccFaxLineMsisdn(String msisdn) {
        mCachedPreferences.putObject(DataContract.UCC_FAX_LINE_MSISDN, msisdn);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_FAX_LINE_MSISDN, msisdn);
        editor.apply();
    }

    public String getEnvironmentType() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENVIRONMENT_TYPE);
        if (cached instanceof String) {
            return (String) cached;
        }

        // Defaults to null when no type has been stored.
        String envType = mSharedPreference.getString(DataContract.UCC_ENVIRONMENT_TYPE, null);
        mCachedPreferences.putObject(DataContract.UCC_ENVIRONMENT_TYPE, envType);
        return envType;
    }

    public void storeEnvironmentType(String envType) {
        mCachedPreferences.putObject(DataContract.UCC_ENVIRONMENT_TYPE, envType);
        FileLogUtils.d(TAG, "In storeEnvironmentType: envType is " + envType);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_ENVIRONMENT_TYPE, envType);
        editor.apply();
    }

    public String getEnvironmentName() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENVIRONMENT_NAME);
        if (cached instanceof String) {
            return (String) cached;
        }

        // The default is a string resource read through the held context. It is used only when
        // nothing is stored under this key.
        String envName = mSharedPreference.getString(DataContract.UCC_ENVIRONMENT_NAME, mContext.getString(R.string.environment_r11_production));
        mCachedPreferences.putObject(DataContract.UCC_ENVIRONMENT_NAME, envName);
        return envName;
    }

    public void storeEnvironmentName(String envName) {
        mCachedPreferences.putObject(DataContract.UCC_ENVIRONMENT_NAME, envName);
        FileLogUtils.d(TAG, "In storeEnvironmentType: envType is " + envName);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_ENVIRONMENT_NAME, envName);
        editor.apply();
    }

    /**
     * Reads the file on every call and then refreshes the map. No getter in this class reads
     * UCC_ENGINEERING_MENU from the map.
     */
    public boolean getEngineeringMenu() {
        boolean engineeringMenu = mSharedPreference.getBoolean(DataContract.UCC_ENGINEERING_MENU, false);
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU, engineeringMenu);
        return engineeringMenu;
    }

    public boolean isEngineeringMenuLogFileSizeEnabled() {
        // The default comes from DeviceConfigParams' debug value, so a device config can switch
        // this on before any user choice is stored.
        boolean engineeringMenuLogFileSize = mSharedPreference.getBoolean(DataContract.UCC_ENGINEERING_MENU_LOG_FILESIZE, DeviceConfigParams.getInstance().getDebugValue());
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOG_FILESIZE, engineeringMenuLogFileSize);
        return engineeringMenuLogFileSize;
    }

    public void storeLoggingTypeLogMode(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE, status);
        FileLogUtils.d(TAG, "In storeLoggingTypeLogMode: eng Menu is Enable : " + status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE, status);
        editor.apply();
    }

    public boolean isLoggingTypeLogMode() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }
        // The default comes from the device config. A stored choice always takes precedence over
        // it.
        boolean isLogModeEnabled = mSharedPreference.getBoolean(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE, DeviceConfigParams.getInstance().getLoggingTypeLogMode());
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE, isLogModeEnabled);
        return isLogModeEnabled;
    }

    public void storeLoggingTypeEngMode(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE, status);
        FileLogUtils.d(TAG, "In storeLoggingTypeEngMode: eng Menu is Enable : " + status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE, status);
        editor.apply();
    }

    public boolean isLoggingTypeEngMode() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }
        // Same pattern as isLoggingTypeLogMode: the stored value wins, otherwise the device config
        // default is used.
        boolean isEngModeEnabled = mSharedPreference.getBoolean(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE, DeviceConfigParams.getInstance().getLoggingTypeEngMode());
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE, isEngModeEnabled);
        return isEngModeEnabled;
    }

    /**
     * Reads UCC_ENGINEERING_INFO_MENU, the key that storeLogModeMenu writes, with a false default.
     * Like getEngineeringMenu, it reads the file every time.
     */
    public boolean getLogMode() {
        boolean engineeringMenu = mSharedPreference.getBoolean(DataContract.UCC_ENGINEERING_INFO_MENU, false);
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_INFO_MENU, engineeringMenu);
        return engineeringMenu;
    }

    public void storeEngineeringMenu(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU, status);
        FileLogUtils.d(TAG, "In storeEngineeringMenu: eng Menu is Enable : " + status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_ENGINEERING_MENU, status);
        editor.apply();
    }

    /**
     * Writes the key that getLogMode reads.
     */
    public void storeLogModeMenu(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_INFO_MENU, status);
        FileLogUtils.d(TAG, "In storeEngineeringMenu: eng Menu is Enable : " + status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_ENGINEERING_INFO_MENU, status);
        editor.apply();
    }

    /**
     * Stored as an int. getLogFileSize checks the map for a boxed Integer.
     */
    public void storeLogModeMaxFileSize(int logFileSize) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_LOG_FILESIZE, logFileSize);
        FileLogUtils.d(TAG, "In storeLogModeMaxFileSize: eng Menu is Enable  Log File size : " + logFileSize);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(DataContract.UCC_ENGINEERING_LOG_FILESIZE, logFileSize);
        editor.apply();
    }

    public void storeEngineeringMenuLogFileSize(boolean status) {
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_MENU_LOG_FILESIZE, status);
        FileLogUtils.d(TAG, "In storeEngineeringMenu: eng Menu is Enable : " + status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_ENGINEERING_MENU_LOG_FILESIZE, status);
        editor.apply();
    }

    public int getLogFileSize() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENGINEERING_LOG_FILESIZE);
        if (cached instanceof Integer) {
            return (int) cached;
        }
        // Defaults to 20 when no size has been stored.
        int logFileSize = mSharedPreference.getInt(DataContract.UCC_ENGINEERING_LOG_FILESIZE, 20);
        mCachedPreferences.putObject(DataContract.UCC_ENGINEERING_LOG_FILESIZE, logFileSize);
        return logFileSize;
    }

    public int getLastResetAppVersion() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_ENGINEERING_MENU);
        if (cached instanceof Integer) {
            return (Integer) cached;
        }
        // Defaults to 0 when no version has been stored.
        int lastResetAppVersion = mSharedPreference.getInt(DataContract.UCC_LAST_RESET_APP_VERSION, 0);
        mCachedPreferences.putObject(DataContract.UCC_LAST_RESET_APP_VERSION, lastResetAppVersion);
        return lastResetAppVersion;
    }

    public void storeLastResetAppVersion(int versionCode) {
        // Written to the map and the file under UCC_LAST_RESET_APP_VERSION.
        mCachedPreferences.putObject(DataContract.UCC_LAST_RESET_APP_VERSION, versionCode);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(DataContract.UCC_LAST_RESET_APP_VERSION, versionCode);
        editor.apply();
    }

    public String getLastCallDialedUri() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LAST_CALL_DIALED_URI);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to null. After a reset the stored value is an empty string.
        String lastCallDialerUri = mSharedPreference.getString(DataContract.UCC_LAST_CALL_DIALED_URI, null);
        mCachedPreferences.putObject(DataContract.UCC_LAST_CALL_DIALED_URI, lastCallDialerUri);
        return lastCallDialerUri;
    }

    public void storeLastCallDialedUri(String callUri) {
        mCachedPreferences.putObject(DataContract.UCC_LAST_CALL_DIALED_URI, callUri);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.UCC_LAST_CALL_DIALED_URI, callUri);
        editor.apply();
    }

    /**
     * The meeting id itself is the preference key, with no prefix, so it shares a namespace with
     * all other keys. isConfUserNotified reads the same key.
     */
    public void confIsUserNotifiedForMeeting(String meetingConfId, boolean value) {
        mCachedPreferences.putObject(meetingConfId, value);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(meetingConfId, value);
        editor.apply();
    }

    public boolean isConfUserNotified(String meetingConfId) {
        Object cached = mCachedPreferences.getValue(meetingConfId);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }
        // Defaults to false, so an unknown meeting id counts as not yet notified.
        boolean isNotified = mSharedPreference.getBoolean(meetingConfId, false);
        mCachedPreferences.putObject(meetingConfId, isNotified);
        return isNotified;
    }

    public void setIsSIMRemoved(boolean isSIMRemoved) {
        mCachedPreferences.putObject(DataContract.IS_SIM_REMOVED, isSIMRemoved);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_SIM_REMOVED, isSIMRemoved);
        editor.apply();
    }

    public boolean getIsSIMRemoved() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_SIM_REMOVED);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean isSIMRemoved = mSharedPreference.getBoolean(DataContract.IS_SIM_REMOVED, false);
        mCachedPreferences.putObject(DataContract.IS_SIM_REMOVED, isSIMRemoved);
        return isSIMRemoved;
    }

    public void storeAppUpgradeStatus(boolean isAppUpgraded){
        mCachedPreferences.putObject(DataContract.IS_APP_UPDATED, isAppUpgraded);
        SharedPreferences.Editor edit = mSharedPreference.edit();
        edit.putBoolean(DataContract.IS_APP_UPDATED, isAppUpgraded);
        edit.apply();
    }

    public boolean getIsAppUpgraded(){
        Object cached  = mCachedPreferences.getValue(DataContract.IS_APP_UPDATED);
        if(cached instanceof Boolean){
            return (boolean)cached;
        }

        // Defaults to false until storeAppUpgradeStatus has been called.
        boolean isAppUpgraded = mSharedPreference.getBoolean(DataContract.IS_APP_UPDATED, false);
        mCachedPreferences.putObject(DataContract.IS_APP_UPDATED, isAppUpgraded);
        return isAppUpgraded;
    }

    public void storeAppUpgradeInvoked(boolean isAppUpgradeInvokedStatus){
        mCachedPreferences.putObject(DataContract.IS_APP_UPDATE_INVOKED, isAppUpgradeInvokedStatus);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_APP_UPDATE_INVOKED,isAppUpgradeInvokedStatus);
        editor.apply();
    }

    public boolean getIsAppUpgradeInvokedStatus(){
        Object CachedObject = mCachedPreferences.getValue(DataContract.IS_APP_UPDATE_INVOKED);
        if(CachedObject instanceof Boolean){
            return (boolean) CachedObject;
        }

        // Defaults to false when nothing has been stored.
        boolean IsAppUpgradeInvoked = mSharedPreference.getBoolean(DataContract.IS_APP_UPDATE_INVOKED, false);
        mCachedPreferences.putObject(DataContract.IS_APP_UPDATE_INVOKED, IsAppUpgradeInvoked);
        return IsAppUpgradeInvoked;
    }

    public void storeLastTimeDeviceConfigFetched(long timeStamp) {
        mCachedPreferences.putObject(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED, timeStamp);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED, timeStamp);
        editor.apply();
    }

    public long getLastTimeDeviceConfigFetched() {
        Object cached = mCachedPreferences.getValue(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED);
        if (cached instanceof Long) {
            return (long) cached;
        }
        // Defaults to 0 when no fetch time has been stored, which is also the value
        // clearPersistentManagerPref writes.
        long timeStamp = mSharedPreference.getLong(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED, 0);
        mCachedPreferences.putObject(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED, timeStamp);
        return timeStamp;
    }

    public void storeDownloadAllTenantXDMSContactsStatus(boolean downloadAllTenants) {
        mCachedPreferences.putObject(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS, downloadAllTenants);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS, downloadAllTenants);
        editor.apply();
    }

    public boolean getDownloadAllTenantXDMSContactsStatus() {
        Object cached = mCachedPreferences.getValue(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }
        // Defaults to false. clearPersistentManagerPref writes false here too.
        boolean downloadAllTenantContacts = mSharedPreference.getBoolean(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS, false);
        mCachedPreferences.putObject(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS, downloadAllTenantContacts);
        return downloadAllTenantContacts;
    }

    /**
     * All ten flags go through one editor and a single apply, so they reach SharedPreferences
     * together. Each flag is also put into the map.
     */
    public void storeQoEControlFlags(TenantProfileObject mObj) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.QOE_ENABLED, mObj.getQoEEnabled());
        mCachedPreferences.putObject(DataContract.QOE_ENABLED, mObj.getQoEEnabled());
        editor.putBoolean(DataContract.QOE_LOCATION, mObj.getQoELocation());
        mCachedPreferences.putObject(DataContract.QOE_LOCATION, mObj.getQoELocation());
        editor.putInt(DataContract.QOE_UPLOAD_FREQUENCY, mObj.getQoEUploadFrequency());
        mCachedPreferences.putObject(DataContract.QOE_UPLOAD_FREQUENCY, mObj.getQoEUploadFrequency());

        editor.putBoolean(DataContract.DIAGNOSTICS_ENABLED, mObj.getDiagnosticsEnabled());
        mCachedPreferences.putObject(DataContract.DIAGNOSTICS_ENABLED, mObj.getDiagnosticsEnabled());
        editor.putBoolean(DataContract.DIAGNOSTICS_LOCATION, mObj.getDiagnosticsLocation());
        mCachedPreferences.putObject(DataContract.DIAGNOSTICS_LOCATION, mObj.getDiagnosticsLocation());

        editor.putBoolean(DataContract.MINT_ENABLED, mObj.getMintEnabled());
        mCachedPreferences.putObject(DataContract.MINT_ENABLED, mObj.getMintEnabled());
        editor.putBoolean(DataContract.MINT_LOCATION, mObj.getMintLocation());
        mCachedPreferences.putObject(DataContract.MINT_LOCATION, mObj.getMintLocation());
        editor.putInt(DataContract.MINT_UPLOADFREQUENCY, mObj.getMintUploadFrequency());
        mCachedPreferences.putObject(DataContract.MINT_UPLOADFREQUENCY, mObj.getMintUploadFrequency());
        editor.putBoolean(DataContract.MINT_UPLOADSUCCESS, mObj.getMintUploadSuccess());
        mCachedPreferences.putObject(DataContract.MINT_UPLOADSUCCESS, mObj.getMintUploadSuccess());
        editor.putBoolean(DataContract.MINT_UPLOADFAILED, mObj.getMintUploadFailed());
        mCachedPreferences.putObject(DataContract.MINT_UPLOADFAILED, mObj.getMintUploadFailed());
        editor.apply();
    }

    public boolean getQoEEnabled() {
        Object cached = mCachedPreferences.getValue(DataContract.QOE_ENABLED);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to true, so QoE counts as enabled until a tenant profile says otherwise.
        boolean QoEEnabled = mSharedPreference.getBoolean(DataContract.QOE_ENABLED, true);
        mCachedPreferences.putObject(DataContract.QOE_ENABLED, QoEEnabled);
        return QoEEnabled;
    }

    public boolean getQoELocation() {
        Object cached = mCachedPreferences.getValue(DataContract.QOE_LOCATION);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean QoELocation = mSharedPreference.getBoolean(DataContract.QOE_LOCATION, false);
        mCachedPreferences.putObject(DataContract.QOE_LOCATION, QoELocation);
        return QoELocation;
    }

    /**
     * Reads the file on every call with a default of 1. storeQoEControlFlags does put this value
     * in the map, but this getter does not look there.
     */
    public int getQoEUploadFrequency() {
        return mSharedPreference.getInt(DataContract.QOE_UPLOAD_FREQUENCY, 1);
    }

    public boolean getDiagnosticsEnabled() {
        Object cached = mCachedPreferences.getValue(DataContract.DIAGNOSTICS_ENABLED);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean DiagnosticsEnabled = mSharedPreference.getBoolean(DataContract.DIAGNOSTICS_ENABLED, false);
        mCachedPreferences.putObject(DataContract.DIAGNOSTICS_ENABLED, DiagnosticsEnabled);
        return DiagnosticsEnabled;
    }

    public boolean getDiagnosticsLocation() {
        Object cached = mCachedPreferences.getValue(DataContract.DIAGNOSTICS_LOCATION);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean DiagnosticsLocation = mSharedPreference.getBoolean(DataContract.DIAGNOSTICS_LOCATION, false);
        mCachedPreferences.putObject(DataContract.DIAGNOSTICS_LOCATION, DiagnosticsLocation);
        return DiagnosticsLocation;
    }

    public boolean getMintEnabled() {
        Object cached = mCachedPreferences.getValue(DataContract.MINT_ENABLED);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to true, the same default as getQoEEnabled.
        boolean MintEnabled = mSharedPreference.getBoolean(DataContract.MINT_ENABLED, true);
        mCachedPreferences.putObject(DataContract.MINT_ENABLED, MintEnabled);
        return MintEnabled;
    }

    public boolean getMintLocation() {
        Object cached = mCachedPreferences.getValue(DataContract.MINT_LOCATION);
        if (cached instanceof Boolean) {
            return (boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean MintLocation = mSharedPreference.getBoolean(DataContract.MINT_LOCATION, false);
        mCachedPreferences.putObject(DataContract.MINT_LOCATION, MintLocation);
        return MintLocation;
    }

    /**
     * Reads the file directly with a default of 1 and does not use the map.
     */
    public int getMintUploadFrequency() {
        return mSharedPreference.getInt(DataContract.MINT_UPLOADFREQUENCY, 1);
    }

    /**
     * Reads the file directly with a false default.
     */
    public boolean getMintUploadSuccess() {
        return mSharedPreference.getBoolean(DataContract.MINT_UPLOADSUCCESS, false);
    }

    /**
     * Reads the file directly with a false default.
     */
    public boolean getMintUploadFailed() {
        return mSharedPreference.getBoolean(DataContract.MINT_UPLOADFAILED, false);
    }

    /**
     * Falls back to BrandTheme's default set when none is stored. A set returned by getStringSet
     * belongs to SharedPreferences, so callers should copy it before changing it.
     */
    public Set<String> getDynamicThemes(){
        return mSharedPreference.getStringSet(DataContract.DYNAMIC_THEMES, BrandTheme.getDefaultDynamicThemes());
    }

    /**
     * Not cached. getDynamicThemes always reads the file.
     */
    public void setDynamicThemes(Set<String> themes){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putStringSet(DataContract.DYNAMIC_THEMES, themes);
        editor.apply();
    }

    /**
     * Not cached. It gives null until a theme has been selected.
     */
    public String getUserSelectedTheme(){
        return mSharedPreference.getString(DataContract.DYNAMIC_THEMES_USER_SELECTION, null);
    }

    public void setUserSelectedTheme(String theme){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.DYNAMIC_THEMES_USER_SELECTION, theme);
        editor.apply();
    }

    /**
     * Resolves the default line in order: the map, then the file. When both are empty it tries the
     * DID that CDBUserProfileDataInteractor holds for the profile email, then the first line of
     * the common work line table.
     */
    public String getDefaultLine() {
        Object cached = mCachedPreferences.getValue(DataContract.DEFAULT_LINE);

        String defaultLine;
        if (cached instanceof String) {
            defaultLine = (String) cached;
        } else {
            // A file value read here is not put into the map on this path. Only the setDefaultLine
            // calls below update the map.
            defaultLine = mSharedPreference.getString(DataContract.DEFAULT_LINE, null);
        }

        if (TextUtils.isEmpty(defaultLine)) {
            UserProfile userProfile = getUserProfile();
            // Needs a stored profile with a non-empty email. Otherwise only the reason is logged,
            // and the null or empty value is returned unchanged.
            if (userProfile != null && !TextUtils.isEmpty(userProfile.mEmail)) {
                String did = CDBUserProfileDataInteractor.getInstance(EdisonApp.getInstance())
                        .getDIDFromCDBUserProfileDataTable(userProfile.mEmail);
                // The DID is taken even when it is empty, so if no CWL is found below, the empty
                // DID is what gets returned.
                defaultLine = did;
                if (!TextUtils.isEmpty(did)) {
                    // If DID is present, we make that the default line
                    FileLogUtils.d(TAG, "getDefaultLine() using DID " + did + " as default line");
                    // Saves both the line and its type, so later calls stop at the map instead of
                    // querying the tables again.
                    setDefaultLine(defaultLine);
                    setDefaultLineType(LineUtils.LineType.DID.name());
                } else {
                    // else we pick the first available CWL from the CWL table
                    FileLogUtils.e(TAG, "getDefaultLine() DID is empty in CDBUserProfileDataTable. Getting CWls");
                    List cwls = CDBUserProfileDataInteractor.getInstance(EdisonApp.getInstance())
                            .getAllRecordsFromCommonWorkLineTable(true);
                    if (cwls != null && !cwls.isEmpty()) {
                        List<String> monitoredEndUsers = CWLData.getLines(cwls);
                        // Takes the first entry of the extracted lines. For example, lines [x, y]
                        // make x the default line, with type CWLS.
                        defaultLine = monitoredEndUsers.get(0);
                        setDefaultLine(defaultLine);
                        setDefaultLineType(LineUtils.LineType.CWLS.name());
                        FileLogUtils.d(TAG, "getDefaultLine() using CWL " + defaultLine + " as default line");
                    } else {
                        FileLogUtils.e(TAG, "getDefaultLine() no enabled CWLs in CDBUserProfileDataTable");
                    }
                }
            } else {
                if (userProfile == null) {
                    FileLogUtils.e(TAG, "getDefaultLine() userProfile == null");
                } else {
                    FileLogUtils.e(TAG, "getDefaultLine() userProfile.mEmail is empty");
                }
            }
        }

        // May still be null or empty when every source failed, so callers must check the result.
        return defaultLine;
    }

    /**
     * Writes only the line. Callers that switch between DID and CWL lines also need
     * setDefaultLineType.
     */
    public void setDefaultLine(String defaultLine) {
        mCachedPreferences.putObject(DataContract.DEFAULT_LINE, defaultLine);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.DEFAULT_LINE, defaultLine);
        editor.apply();
    }

    public void setVmNumber(String vmnumber) {
        mCachedPreferences.putObject(VM_NUMBER, vmnumber);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(VM_NUMBER, vmnumber);
        editor.apply();
    }


    /**
     * Map first, then the file with a null default. A null result is not kept in the map.
     */
    public String getVmNumber() {
        Object cachedValue = mCachedPreferences.getValue(VM_NUMBER);
        if (cachedValue instanceof String) {
            return (String) cachedValue;
        }
        String vmnumber = mSharedPreference.getString(VM_NUMBER, null);
        mCachedPreferences.putObject(VM_NUMBER, vmnumber);
        return mSharedPreference.getString(VM_NUMBER, null);
    }


    /**
     * A cached value is returned at once. Otherwise it uses the stored type, or derives DID when
     * LineUtils finds a DID, else CWLS when the CWL list is non-empty, and else returns null.
     */
    public String getDefaultLineType() {
        Object cached = mCachedPreferences.getValue(DataContract.DEFAULT_LINE_TYPE);
        String lineType = null;

        if (cached instanceof String) {
            return (String) cached;
        } else {
            lineType = mSharedPreference.getString(DataContract.DEFAULT_LINE_TYPE, null);
        }

        // An empty string, such as the one written by clearPersistentManagerPref, is treated the
        // same as a missing value and triggers the derivation.
        if (TextUtils.isEmpty(lineType)) {
            // No stored line type: derive it from the DID, then from the CWLs
            if (!TextUtils.isEmpty(LineUtils.getInstance().getDID(mContext))) {
                lineType = LineUtils.LineType.DID.name();
            } else {
                lineType = null;
            }

            FileLogUtils.d(TAG, "In getDefaultLineType(), lineType is " + lineType);

            if (TextUtils.isEmpty(lineType)) {
                // Runs only when no DID was found, so DID takes precedence over CWLS whenever both
                // exist.
                if (!LineUtils.getInstance().getCwls(mContext, false).isEmpty()) {
                    lineType = LineUtils.LineType.CWLS.name();
                } else {
                    lineType = null;
                }

                FileLogUtils.d(TAG, "In getDefaultLineType(), lineType is " + lineType);
            }

            // Neither source had a line, so null is returned and nothing is cached.
            if (TextUtils.isEmpty(lineType)) {
                return null;
            }
        }

        // Both stored and derived types go into the map. A derived type is never written to the
        // file.
        mCachedPreferences.putObject(DataContract.DEFAULT_LINE_TYPE, lineType);
        return lineType;
    }

    /**
     * Enum.valueOf rejects any name that is not in LineUtils.LineType before anything is written.
     * A null name throws NullPointerException.
     */
    public void setDefaultLineType(String lineType) {
        // Throws IllegalArgumentException if no enum exists for lineType
        LineUtils.LineType.valueOf(lineType);

        mCachedPreferences.putObject(DataContract.DEFAULT_LINE_TYPE, lineType);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.DEFAULT_LINE_TYPE, lineType);
        editor.apply();
    }

    /**
     * Not cached. The default comes from a string resource obtained through EdisonApp.
     */
    public String getHomeScreenSortOrder() {
        return mSharedPreference.getString(
                DataContract.SORT_HOME_SCREEN,
                EdisonApp.getInstance().getString(R.string.sort_home_screen_pref_default));
    }

    public void setHomeScreenSortOrder(String sortOrder){
        // Reads resources through the singleton's context, so initialize must have run first. The
        // value must be one of the sort_home_screen_values entries, or IllegalArgumentException is
        // thrown before any write.
        String[] values = getInstance().mContext.getResources().getStringArray(R.array.sort_home_screen_values);
        List<String> list = new ArrayList<>(values.length);
        Collections.addAll(list, values);
        // contains uses equals, so the match is exact and case-sensitive.
        if (!list.contains(sortOrder)) {
            throw new IllegalArgumentException("Argument '" + sortOrder +
                    "' not in array R.array.name_format_values");
        }
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.SORT_HOME_SCREEN, sortOrder);
        editor.apply();
    }

    /**
     * Not cached. The default comes from a string resource obtained through EdisonApp.
     */
    public String getNameFormat() {
        return mSharedPreference.getString(
                DataContract.NAME_FORMAT,
                EdisonApp.getInstance().getString(R.string.first_name_first));
    }

    public void setNameFormat(String nameFormat) {
        // Reads resources through the singleton's context, so initialize must have run first.
        String[] nameFormatValues = getInstance().mContext.getResources().
                getStringArray(R.array.name_format_values);
        List<String> nameFormatList = new ArrayList<>(nameFormatValues.length);
        Collections.addAll(nameFormatList, nameFormatValues);
        // Any value not in name_format_values throws IllegalArgumentException, and nothing is
        // written.
        if (!nameFormatList.contains(nameFormat)) {
            throw new IllegalArgumentException("Argument '" + nameFormat +
                    "' not in array R.array.name_format_values");
        }
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.NAME_FORMAT, nameFormat);
        editor.apply();
    }

    public boolean getIsFirstLaunch() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_FIRST_LAUNCH);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        } else {
            // Defaults to true, so every launch counts as the first one until
            // setIsFirstLaunch(false) has been stored.
            boolean isFirstLaunch = mSharedPreference.getBoolean(DataContract.IS_FIRST_LAUNCH, true);
            mCachedPreferences.putObject(DataContract.IS_FIRST_LAUNCH, isFirstLaunch);
            return isFirstLaunch;
        }
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        mCachedPreferences.putObject(DataContract.IS_FIRST_LAUNCH, isFirstLaunch);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_FIRST_LAUNCH, isFirstLaunch);
        editor.apply();
    }

    public boolean getIsFirstCameraPermissionRequest() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_FIRST_CAMERA_PERMISSION_REQUEST);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        } else {
            // Defaults to true until the setter stores false.
            boolean isFirstCameraPermissionRequest = mSharedPreference.getBoolean(DataContract.IS_FIRST_CAMERA_PERMISSION_REQUEST, true);
            mCachedPreferences.putObject(DataContract.IS_FIRST_CAMERA_PERMISSION_REQUEST, isFirstCameraPermissionRequest);
            return isFirstCameraPermissionRequest;
        }
    }

    public void setIsFirstCameraPermissionRequest(boolean isFirstLaunch) {
        mCachedPreferences.putObject(DataContract.IS_FIRST_CAMERA_PERMISSION_REQUEST, isFirstLaunch);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_FIRST_CAMERA_PERMISSION_REQUEST, isFirstLaunch);
        editor.apply();
    }

    public boolean getIsFirstStoragePermissionRequest() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_FIRST_STORAGE_PERMISSION_REQUEST);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        } else {
            // Defaults to true until the setter stores false.
            boolean isFirstStoragePermissionRequest = mSharedPreference.getBoolean(DataContract.IS_FIRST_STORAGE_PERMISSION_REQUEST, true);
            mCachedPreferences.putObject(DataContract.IS_FIRST_STORAGE_PERMISSION_REQUEST, isFirstStoragePermissionRequest);
            return isFirstStoragePermissionRequest;
        }
    }

    public void setIsFirstStoragePermissionRequest(boolean isFirstLaunch) {
        mCachedPreferences.putObject(DataContract.IS_FIRST_STORAGE_PERMISSION_REQUEST, isFirstLaunch);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_FIRST_STORAGE_PERMISSION_REQUEST, isFirstLaunch);
        editor.apply();
    }

    public boolean getIsFirstContactsPermissionRequest() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_FIRST_CONTACTS_PERMISSION_REQUEST);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        } else {
            // Defaults to true until the setter stores false.
            boolean isFirstContactsPermissionRequest = mSharedPreference.getBoolean(DataContract.IS_FIRST_CONTACTS_PERMISSION_REQUEST, true);
            mCachedPreferences.putObject(DataContract.IS_FIRST_CONTACTS_PERMISSION_REQUEST, isFirstContactsPermissionRequest);
            return isFirstContactsPermissionRequest;
        }
    }

    public void setIsFirstContactsPermissionRequest(boolean isFirstLaunch) {
        mCachedPreferences.putObject(DataContract.IS_FIRST_CONTACTS_PERMISSION_REQUEST, isFirstLaunch);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_FIRST_CONTACTS_PERMISSION_REQUEST, isFirstLaunch);
        editor.apply();
    }

    public String getDidEntityString() {
        Object cached = mCachedPreferences.getValue(DataContract.DID_ENTITY_STRING);
        if (cached instanceof String) {
            return (String) cached;
        }

        // Defaults to null when no entity string has been stored.
        String entityString = mSharedPreference.getString(DataContract.DID_ENTITY_STRING, null);
        mCachedPreferences.putObject(DataContract.DID_ENTITY_STRING, entityString);
        return entityString;
    }

    public void setDidEntityString(String entityString) {
        mCachedPreferences.putObject(DataContract.DID_ENTITY_STRING, entityString);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.DID_ENTITY_STRING, entityString);
        editor.apply();
    }

    public void storeIfPasswordChanged(boolean status) {
        mCachedPreferences.putObject(DataContract.IS_PASS_CHANGED, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_PASS_CHANGED, status);
        editor.apply();
    }

    public boolean getIsPasswordChanged() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_PASS_CHANGED);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to false when nothing has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.IS_PASS_CHANGED, false);
        mCachedPreferences.putObject(DataContract.IS_PASS_CHANGED, status);
        return status;
    }

    public void storeNewLoginUri(String uri) {
        mCachedPreferences.putObject(DataContract.CHANGED_PASS_URI, uri);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.CHANGED_PASS_URI, uri);
        editor.apply();
    }

    public String getChangedPasswordUri() {
        Object cached = mCachedPreferences.getValue(DataContract.CHANGED_PASS_URI);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to an empty string rather than null.
        String status = mSharedPreference.getString(DataContract.CHANGED_PASS_URI, "");
        mCachedPreferences.putObject(DataContract.CHANGED_PASS_URI, status);
        return status;
    }

    /**
     * Writes ENABLE_LAT_LONG_CUSTOM_INPUT, which isLatLongCustomInput reads with a false default.
     */
    public void enableLatLongCustomInput(boolean isEnable){
            mCachedPreferences.putObject(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, isEnable);
            SharedPreferences.Editor editor = mSharedPreference.edit();
            editor.putBoolean(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, isEnable);
            editor.apply();
    }

    public void setWrgJwtToken(String jwtAccessToken){
        mCachedPreferences.putObject(DataContract.WRG_JWT_TOKEN, jwtAccessToken);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.WRG_JWT_TOKEN, jwtAccessToken);
        editor.apply();
    }

    public String getWrgJwtToken(){
        Object cached = mCachedPreferences.getValue(DataContract.WRG_JWT_TOKEN);
        if (cached instanceof String){
            return (String) cached;
        }
        // Defaults to an empty string, so callers test for emptiness rather than null.
        String status = mSharedPreference.getString(DataContract.WRG_JWT_TOKEN, "");
        mCachedPreferences.putObject(DataContract.WRG_JWT_TOKEN, status);
        return status;
    }

    public String getProfileGroupType() {
        Object cached = mCachedPreferences.getValue(DataContract.PROFILE_GROUP_TYPE);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to an empty string, which is also the value clearPersistentManagerPref writes.
        String type = mSharedPreference.getString(DataContract.PROFILE_GROUP_TYPE, "");
        mCachedPreferences.putObject(DataContract.PROFILE_GROUP_TYPE, type);
        return type;
    }

    public void setProfileGroupType(String profileGroupType) {
        mCachedPreferences.putObject(DataContract.PROFILE_GROUP_TYPE, profileGroupType);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.PROFILE_GROUP_TYPE, profileGroupType);
        editor.apply();
    }

    public boolean isLatLongCustomInput(){
        Object cached = mCachedPreferences.getValue(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT);
        if (cached instanceof Boolean){
            return (Boolean) cached;
        }
        // Defaults to false when nothing has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, false);
        mCachedPreferences.putObject(DataContract.ENABLE_LAT_LONG_CUSTOM_INPUT, status);
        return status;
    }

    public void setCustomLatitudeValue(String latValue){
        mCachedPreferences.putObject(DataContract.CUSTOM_LATITUDE_VALUE, latValue);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.CUSTOM_LATITUDE_VALUE, latValue);
        editor.apply();

    }

    public String getCustomLatitudeValue(){
        Object cached = mCachedPreferences.getValue(DataContract.CUSTOM_LATITUDE_VALUE);
        if (cached instanceof String){
            return (String) cached;
        }
        // Defaults to an empty string. The log line runs only on a map miss, not on every call.
        String latValue = mSharedPreference.getString(DataContract.CUSTOM_LATITUDE_VALUE, "");
        FileLogUtils.d(TAG," getCustomLatitudeValue " + latValue);
        mCachedPreferences.putObject(DataContract.CUSTOM_LATITUDE_VALUE, latValue);
        return latValue;
    }

    public void setCustomLongitudeValue(String longValue){
        mCachedPreferences.putObject(DataContract.CUSTOM_LONGITUDE_VALUE, longValue);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(DataContract.CUSTOM_LONGITUDE_VALUE, longValue);
        FileLogUtils.d(TAG," setCustomLongitudeValue :" + longValue);
        editor.apply();
    }

    /**
     * Not cached. getIsTLSValidationEnabled reads the file on every call.
     */
    public void setEnableTLSValidation(boolean isEnabled){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.ENABLE_TLS_VALIDATION, isEnabled);
        FileLogUtils.d(TAG," enableTLSValidation :" + isEnabled);
        editor.apply();
    }

    public boolean getIsTLSValidationEnabled(){
        // Defaults to true, so TLS validation stays on until it is stored as false.
        boolean isTLSEnabled = mSharedPreference.getBoolean(DataContract.ENABLE_TLS_VALIDATION, true);
        FileLogUtils.d(TAG," isTLSValidationEnabled " + isTLSEnabled);
        return isTLSEnabled;
    }

    public String getCustomLongitudeValue(){
        Object cached = mCachedPreferences.getValue(DataContract.CUSTOM_LONGITUDE_VALUE);
        if (cached instanceof String) {
            return (String) cached;
        }
        // Defaults to an empty string when no longitude has been stored.
        String longValue = mSharedPreference.getString(DataContract.CUSTOM_LONGITUDE_VALUE, "");
        mCachedPreferences.putObject(DataContract.CUSTOM_LONGITUDE_VALUE, longValue);
        FileLogUtils.d(TAG," getCustomLongitudeValue " + longValue);
        return longValue;
    }


    /**
     * Stores the raw string. getFeatureSettingStatus treats only "enabled", in any letter case, as
     * on.
     */
    public void setFeatureSettingValue(String key, String value){
        mCachedPreferences.putObject(key, value);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public boolean getFeatureSettingStatus(String key){
        Object cached = mCachedPreferences.getValue(key);
        // A missing value counts as "disabled".
        String FeatureSettingValue = "disabled";
        if (cached instanceof String){
            FeatureSettingValue = (String) cached;
        }else{
            FeatureSettingValue = mSharedPreference.getString(key, FeatureSettingValue);
            mCachedPreferences.putObject(key, FeatureSettingValue);
        }
        // For example, "ENABLED" gives true, while "on" or "disabled" give false.
        return FeatureSettingValue.equalsIgnoreCase("enabled");
    }

    public void shouldForceLogout(boolean isForced){
        mCachedPreferences.putObject(DataContract.IS_FORCE_LOGOUT, isForced);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_FORCE_LOGOUT, isForced);
        editor.apply();
    }

    public boolean isForcedLogout(){
        Object cached = mCachedPreferences.getValue(DataContract.IS_FORCE_LOGOUT);
        if (cached instanceof Boolean){
            return (Boolean) cached;
        }

        // Defaults to false when nothing has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.IS_FORCE_LOGOUT, false);
        mCachedPreferences.putObject(DataContract.IS_FORCE_LOGOUT, status);
        return status;
    }

    /**
     * Not cached. getUserProfileChange reads the file on every call.
     */
    public void setUserProfileChange(boolean userProfileChange){
        FileLogUtils.d(TAG, "setUserProfileChange() userProfileChange=" + userProfileChange);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.USER_PROFILE_CHANGE, userProfileChange);
        editor.apply();
    }

    public boolean getUserProfileChange() {
        boolean userProfileChange = mSharedPreference.getBoolean(DataContract.USER_PROFILE_CHANGE, false);
        FileLogUtils.d(TAG, "getUserProfileChange() userProfileChange=" + userProfileChange);
        return userProfileChange;
    }



    /**
     * Resets session and login keys by writing reset values rather than removing them, then
     * empties the map. Keys not listed here, such as themes, environment, engineering-menu,
     * first-launch and permission flags, keep their values.
     */
    public void clearPersistentManagerPref() {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.UCC_OFFERED_UPLOAD_OR_LATER, false);
        editor.putString(DataContract.UCC_FCM_TOKEN, "");
        editor.putBoolean(DataContract.UCC_SECOND_FACTOR_STATUS, false);
        editor.putString(DataContract.LOGIN_WRG_CODE, "");
        // An empty string, not a removal. getUserProfile therefore finds a non-null string and
        // passes it to Gson.
        editor.putString(DataContract.USER_DATA, "");
        editor.putLong(DataContract.LAST_USER_PROFILE_FETCH_TIMESTAMP, 0);

        // true matches getUserLogoutStatus' default, so after a reset the user counts as logged
        // out.
        editor.putBoolean(DataContract.LOGOUT_STATUS, true);

        editor.putString(DataContract.IAM_AUTH_CODE, "");
        editor.putString(DataContract.IAM_ACCESS_TOKEN, "");
        editor.putString(DataContract.GUIB_SESSION_ID, "");
        editor.putString(DataContract.UCC_SESSION_ID, "");
        editor.putString(DataContract.UCC_SESSION_INFO, "");
        editor.putString(DataContract.UCC_SESSION_DID, "");
        editor.putString(DataContract.UCC_SESSION_FID, "");

        editor.putString(DataContract.UCC_CLIENT_ID, "");
        editor.putString(DataContract.UCC_MSISDN_VALUE, "");
        editor.putString(DataContract.UCC_CWL_SUBSCRIPTION_ID, "");
        editor.putString(DataContract.UCC_SERVICE_FINGER_PRINT, "");
        editor.putBoolean(DataContract.UCC_CM_MODE_STATE, false);
        editor.putBoolean(DataContract.UCC_IS_DEACTIVE_ALL_LINES, false);
        editor.putString(DataContract.UCC_LOGIN_FEDERATED_TYPE, "");

        // Zero bits decode to 0.0 through getLatitude and getLongitude.
        editor.putLong(DataContract.UCC_LOCATION_LATITUDE, 0);
        editor.putLong(DataContract.UCC_LOCATION_LONGITUDE, 0);
        editor.putFloat(DataContract.UCC_LOCATION_RADIUS, 0);
        editor.putString(DataContract.UCC_FAX_LINE_MSISDN, "");
        editor.putString(DataContract.UCC_LAST_CALL_DIALED_URI, "");


        editor.putLong(DataContract.UCC_LAST_TIME_DEVICE_CONFIG_FETCHED, 0);
        editor.putBoolean(DataContract.DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS, false);

        editor.putString(DataContract.DEFAULT_LINE, "");
        editor.putString(VM_NUMBER, "");
        editor.putString(DataContract.DEFAULT_LINE_TYPE, "");

        editor.putBoolean(DataContract.DND_STATUS, false);
        // Written as true, matching the default that getDNDDialogShowStatus uses when nothing is
        // stored.
        editor.putBoolean(DataContract.DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS, true);

        editor.putBoolean(DataContract.SHOULD_SHOW_TOOLTIP, true);


        // "disabled" makes getFeatureSettingStatus return false for each of these tenant feature
        // keys.
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_OOO, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_PNB, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_DND, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_CALL_ID_BLOCK, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_CALL_FORWARDING, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_OOO_MESSAGE, "disabled");
        editor.putString(DataContract.TENANT_PROFILE_FEATURESETTING_EMAIL_BASED_COMM, "disabled");
        editor.putString(DataContract.PROFILE_GROUP_TYPE, "");

        // true matches getNutStatus' default.
        editor.putBoolean(DataContract.NUT_STATUS, true);
        editor.putBoolean(DataContract.USER_PROFILE_CHANGE, false);

        // apply puts all these values into SharedPreferences' memory at once, so the reads that
        // follow the map clear below already see them.
        editor.apply();

        // The map is emptied after the edits so that the next read of each key loads the value
        // just written, not a stale cached one.
        mCachedPreferences.clear();
    }

    public void storeLastNameFirstValue(boolean status) {
        mCachedPreferences.putObject(DataContract.IS_LAST_NAME_FIRST, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_LAST_NAME_FIRST, status);
        editor.apply();
    }

    public boolean getLastNameFirstValue() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_LAST_NAME_FIRST);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to false when nothing has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.IS_LAST_NAME_FIRST, false);
        mCachedPreferences.putObject(DataContract.IS_LAST_NAME_FIRST, status);
        return status;
    }


    public void storeSortUnreadValue(boolean status) {
        mCachedPreferences.putObject(DataContract.IS_SORT_FEED_UNREAD, status);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.IS_SORT_FEED_UNREAD, status);
        editor.apply();
    }

    public boolean getSortUnreadValue() {
        Object cached = mCachedPreferences.getValue(DataContract.IS_SORT_FEED_UNREAD);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to false when nothing has been stored.
        boolean status = mSharedPreference.getBoolean(DataContract.IS_SORT_FEED_UNREAD, false);
        mCachedPreferences.putObject(DataContract.IS_SORT_FEED_UNREAD, status);
        return status;
    }


    public void storeNUTStatus(boolean isNUTPresent) {
        mCachedPreferences.putObject(DataContract.NUT_STATUS, isNUTPresent);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(DataContract.NUT_STATUS, isNUTPresent);
        editor.apply();
    }

    public boolean getNutStatus() {
        Object cached = mCachedPreferences.getValue(DataContract.NUT_STATUS);
        if (cached instanceof Boolean) {
            return (Boolean) cached;
        }

        // Defaults to true, which is also the value clearPersistentManagerPref writes.
        boolean status = mSharedPreference.getBoolean(DataContract.NUT_STATUS, true);
        mCachedPreferences.putObject(DataContract.NUT_STATUS, status);
        return status;
    }

    /**
     * Key names used in the preference file. Renaming a literal here leaves values stored under
     * the old name unreachable.
     */
    public interface DataContract {
        String UCC_CLIENT_ID = "ucc_client_id";
        String UCC_MSISDN_VALUE = "ucc_msisdn_value";
        String UCC_CWL_SUBSCRIPTION_ID = "ucc_cwl_subscription_id";
        String DYNAMIC_THEMES_USER_SELECTION = "user_selected_theme";

        String UCC_OFFERED_UPLOAD_OR_LATER = "ucc_offered_upload_or_later";
        String SHOULD_SHOW_TOOLTIP = "should_show_tooltip";
        String SHOULD_SHOW_ADD_NEW_LINE_TOOLTIP = "should_show_new_line_tooltip";
        String IS_LAST_NAME_FIRST = "is_last_name_first";
        String IS_SORT_FEED_UNREAD= "is_sort_feed_unread";
        String LOGOUT_STATUS = "logout_status";
        String USER_DATA = "user_data";
        String UCC_FT_FILE_SIZE = "ucc_ft_file_size";
        String UCC_SECOND_FACTOR_STATUS = "ucc_second_factor_status";
        String LOGIN_WRG_CODE = "login_wrg_code";
        String IAM_AUTH_CODE = "iam_auth_code";
        String IAM_ACCESS_TOKEN = "iam_access_token";
        String DYNAMIC_THEMES = "dynamic_themes";
        String EASTER_EGG_MENU_CODE = "easter_egg_menu_code";
        String UCC_SESSION_DID = "ucc_session_did";
        String UCC_SESSION_FID = "ucc_session_fid";
        String UCC_SESSION_INFO = "ucc_session_info";
        String UCC_FCM_TOKEN = "ucc_fcm_token";
        String UCC_SESSION_ID = "ucc_session_id";
        String GUIB_SESSION_ID = "guib_session_id";
        String UCC_SERVICE_FINGER_PRINT = "ucc_service_finger_print";
        String UCC_CM_MODE_STATE = "ucc_cm_mode_state";
        String UCC_IS_DEACTIVE_ALL_LINES = "ucc_is_deactivate_all_lines";
        String UCC_LOGIN_FEDERATED_TYPE = "ucc_login_federated_type";
        String LAST_USER_PROFILE_FETCH_TIMESTAMP = "last_profile_fetch_timestamp";
        String UCC_CONTACT_IS_DONE_GETPCC = "ucc_contact_is_done_getpcc";
        String UCC_LOCATION_LATITUDE = "ucc_location_latitude";
        String UCC_LOCATION_LONGITUDE = "ucc_location_longitude";
        String UCC_LOCATION_RADIUS = "ucc_location_radius";
        String UCC_LOCATION_DATE = "ucc_location_date";
        String UCC_FAX_LINE_MSISDN = "ucc_fax_line_msisdn";
        String UCC_LAST_CALL_DIALED_URI = "ucc_last_call_dialed_uri";
        String UCC_LAST_RESET_APP_VERSION = "ucc_is_app_reset";
        String UCC_REGISTERED_FQDN = "ucc_registered_fqdn";
        String UCC_ENVIRONMENT_NAME = "ucc_environment_name";
        String UCC_ENVIRONMENT_TYPE = "ucc_environment_type";
        String UCC_ENGINEERING_MENU = "ucc_engineering_menu";
        String UCC_ENGINEERING_INFO_MENU = "ucc_engineering_info_menu";
        String UCC_ENGINEERING_MENU_LOGGINGTYPE_LOGMODE = "ucc_engineering_menu_loggingtype_logmode";
        String UCC_ENGINEERING_MENU_LOGGINGTYPE_ENGMODE = "ucc_engineering_menu_loggingtype_engmode";

        String UCC_ENGINEERING_MENU_LOG_FILESIZE = "ucc_engineering_menu_logfilesize";
        String UCC_ENGINEERING_LOG_FILESIZE = "ucc_engineering_logfilesize";
        String IS_SIM_REMOVED = "is_sim_removed";
        String IS_APP_UPDATED = "is_app_upgraded";
        String IS_APP_UPDATE_INVOKED = "is_app_upgrade_invoked";
        String UCC_LAST_TIME_DEVICE_CONFIG_FETCHED = "last_time_device_config_fetched";
        String DOWNLOAD_ALL__TENANT_XDMS_CONTACTS_STATUS = "download_all_tenant_xdms_contacts";
        String QOE_ENABLED = "qoe_enabled";
        String QOE_LOCATION = "qoe_location";
        String QOE_UPLOAD_FREQUENCY = "qoe_upload_frequency";
        String DIAGNOSTICS_ENABLED = "diagnostics_enabled";
        String DIAGNOSTICS_LOCATION = "diagnostics_location";
        String MINT_ENABLED = "mint_enabled";
        String MINT_LOCATION = "mint_location";
        String MINT_UPLOADFREQUENCY = "mint_upload_frequency";
        String MINT_UPLOADSUCCESS = "mint_upload_success";
        String MINT_UPLOADFAILED = "mint_upload_failed";
        String DEFAULT_LINE = "default_line";
        String DEFAULT_LINE_TYPE = "default_line_type";
        String IS_FIRST_CAMERA_PERMISSION_REQUEST = "is_first_camera_permission_request";
        String IS_FIRST_LAUNCH = "is_first_launch";
        String IS_FIRST_STORAGE_PERMISSION_REQUEST = "is_first_storage_permission_request";
        String IS_FIRST_CONTACTS_PERMISSION_REQUEST = "is_first_contacts_permission_request";
        /**
         * Unlike the literal keys, these two are computed from string resources when the interface
         * is initialized. EdisonApp.getInstance() must therefore return a ready app the first time
         * either key is read.
         */
        String SORT_HOME_SCREEN = EdisonApp.getInstance().getString(R.string.sort_home_screen_pref_key);
        String NAME_FORMAT = EdisonApp.getInstance().getString(R.string.name_format_pref_key);
        String DID_ENTITY_STRING = "did_entity_string";
        String IS_PASS_CHANGED = "is_password_changed";
        String CHANGED_PASS_URI = "changed_password_uri";
        String ENABLE_LAT_LONG_CUSTOM_INPUT = "enable_lat_long_custom_input";
        String ENABLE_TLS_VALIDATION = "enable_tls_validation";
        String WRG_JWT_TOKEN = "wrg_jwt_token";
        String CUSTOM_LATITUDE_VALUE = "custom_latitude_value";
        String CUSTOM_LONGITUDE_VALUE = "custom_longitude_value";

        String TENANT_PROFILE_FEATURESETTING_OOO = "ooo";
        String TENANT_PROFILE_FEATURESETTING_PNB = "pnb";
        String TENANT_PROFILE_FEATURESETTING_DND = "dnd";
        String TENANT_PROFILE_FEATURESETTING_CALL_ID_BLOCK = "callIdBlock";
        String TENANT_PROFILE_FEATURESETTING_CALL_FORWARDING = "forwarding";
        String TENANT_PROFILE_FEATURESETTING_OOO_MESSAGE = "oooMessage";
        String TENANT_PROFILE_FEATURESETTING_EMAIL_BASED_COMM = "emailBasedComm";

        String DND_DO_NOT_SHOW_AGAIN_DIALOG_STATUS = "dnd_do_not_show_again_dialog_status";
        String DND_STATUS = "dnd_status";

        String PROFILE_GROUP_TYPE = "profile_group_type";
        String IS_FORCE_LOGOUT = "is_force_logout";
        String NUT_STATUS = "vm_service_profile_nut_status";

        String USER_PROFILE_CHANGE = "user_profile_change";
    }

    /**
     * Thin wrapper over a map shared by all getters and setters of one PersistenceManager. A miss
     * followed by a load is not atomic, so two threads may both read the file and both put the
     * same value.
     */
    private static class SharedPrefCacheImpl {
        /**
         * ConcurrentHashMap allows access from several threads without outside locking, but it
         * rejects null keys and values.
         */
        private ConcurrentHashMap<String, Object> mCachedMap = new ConcurrentHashMap<>();

        SharedPrefCacheImpl() {
            // for cached preferences
        }

        public Object getValue(String key) {
            return mCachedMap.get(key);
        }

        /**
         * A null value removes the key, because the map cannot hold null. The next getter then
         * sees no entry and reads the file again.
         */
        void putObject(String key, Object object) {
            if (object != null) {
                mCachedMap.put(key, object);
            } else {
                mCachedMap.remove(key);
            }
        }

        /**
         * Drops every cached entry, so all later reads go back to SharedPreferences.
         */
        public void clear() {
            mCachedMap.clear();
        }
    }
}

package com.valsaro.asdk;

import android.app.Activity;
import android.content.Context;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.ras.model.LogoutResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

/**
 * An interface that defines the structure of asdk agent which performs the operations related to nal, ras and bas
 */

public interface AsdkAgent {

    /**
     * Sets the environment for a given app and initialize it for the given environment.
     *
     * @param context     the application context object
     * @param environment the target environment
     * @throws ASDKException the asdk exception
     */
    void setEnvironment(Context context, Environment environment) throws ASDKException;

    /**
     * To check whether akaOff
     *
     * @return the boolean value of akaOff. true when akaOff is enabled else false
     */
    boolean isAKAOff();

    /**
     * To set akaOff
     *
     * @param akaOff akaOff status
     */
    void setAKAOff(boolean akaOff);

    /**
     * Handles the optionalMsisdn
     *
     * @param optionalMsisdn optionalMsisdn status
     */
    void setOptionalMsisdn(boolean optionalMsisdn);

    /**
     * To check whether isOptionalMsisdn
     *
     * @return boolean value of optionalMsisdn
     */
    boolean isOptionalMsisdn();

    /**
     * Can get akaDat.
     *
     * @return the boolean value of canGetAKADAT. true when AKA gets the DAT else false
     */
    boolean canGetAkaDat();

    /**
     * Logout the session.
     *
     * @param queryParams - query parameters sent.
     * @return the logout response
     */
    Observable<LogoutResponse> logout(Map<String, String> queryParams);

    /**
     * Set the nal override.
     *
     * @param nalView - nalView object.
     */
    void setNalOverride(NalView nalView);

    /**
     * Is progress spinner background clear.
     *
     * @return the boolean indicating if the spinner background is clear
     */
    boolean isProgressSpinnerBackgroundClear();

    /**
     * Sets whether the spinner background is clear
     *
     * @param isProgressSpinnerBackgroundClear value of spinner bg is clear
     */
    void setProgressSpinnerBackgroundClear(boolean isProgressSpinnerBackgroundClear);

    /**
     * Gets user id.
     *
     * @return the user id
     * @throws ASDKException the asdk exception
     */
    String getUserId() throws ASDKException;

    /**
     * Gets authorization code.
     *
     * @param context          - activity context
     * @param queryParams      - query parameters
     * @return the authorization code
     */
    Observable<AuthCodeResponse> requestAuthCode(Context context, Map<String, String> queryParams);

    /**
     * Gets access token.
     *
     * @param context     - activity context
     * @param queryParams - query parameters
     * @return the access token
     */
    Observable<AccessTokenResponse> requestAccessToken(Context context, Map<String, String> queryParams);

    /**
     * Gets access token with 2FA.
     *
     * @param context          - activity context
     * @param queryParams      - query parameters
     * @param otp              - otp for 2FA
     * @return the access token
     */
    Observable<AccessTokenResponse> requestAccessTokenWith2FA(Context context, Map<String, String> queryParams, String otp) throws ASDKException;

    /**
     * Remove token setups
     *
     * @param activityContext  context of activity
     * @param successListener - success callback
     * @param errorListener   - failure callback
     */
    void clearUserInfo(Activity activityContext, SuccessListener successListener, ErrorListener errorListener);

    /**
     * Gets current dat.
     *
     * @return the current dat
     */
    String getCurrentDat();

    /**
     * Gets dat expiry.
     *
     * @return the dat expiry
     */
    Date getDatExpiry() throws ASDKException;

    /**
     * Is progress spinner gone boolean.
     *
     * @return boolean value indicating if the progress spinner is removed
     */
    boolean isSpinnerGone();

    /**
     * Sets remove progress spinner.
     *
     * @param removeProgressSpinner the remove progress spinner
     */
    void setRemoveProgressSpinner(boolean removeProgressSpinner);

    /**
     * Clear nal service data.
     */
    void clearAppStorage();

    /**
     * Cancel all request and reset the instances etc
     */
    void destroyAgent();

    /**
     * Gets current access token.
     *
     * @return the current access token
     */
    AccessToken getCurrentAccessToken() throws ASDKException;

    /**
     * Gets current dat.
     *
     * @param datType the dat type
     * @return the current dat
     */
    String getCurrentDat(int datType);

    /**
     * Gets aka token.
     *
     * @return the aka token
     * @throws ASDKException the asdk exception
     */
    String getAkaToken() throws ASDKException;

    /**
     * Gets sprint data.
     *
     * @return the sprint data
     */
    SprintUserCallBackData getSprintData();

    void setSprintData(SprintUserCallBackData mSprintUserCallBackData);

    /**
     * Is access token expired boolean.
     *
     * @return boolean value indicating if the access token is expired. True when token is expired else false
     */
    boolean isAccessTokenExpired();

    /**
     * Is dat expired boolean.
     *
     * @return boolean value indicating if the dat is expired. True when dat is expired else false
     */
    boolean isDatExpired();

    /**
     * Is sprint config.
     *
     * @return the sprint config
     */
    boolean isSprintConfig();

    /**
     * Gets dat type.
     *
     * @return the dat type
     */
    int getDatType();

    /**
     * Get dat
     *
     * @return observable object
     */
    Observable<DatResponse> getDat();

    /**
     * Is dat refreshed boolean.
     *
     * @return boolean value indicating if the dat is refreshed
     */
    boolean isDatRefreshed();

    /**
     * Is push notification enabled to receive push notifications
     *
     * @return boolean value indicating if the push notification is enabled.
     */
    boolean isPushNotificationEnabled();

    /**
     * Manage push token
     *
     * @param pushToken pushToken
     * @param status    push token status
     * @return managePushToken state
     */
    boolean managePushToken(String pushToken, int status, String notificationPayload, String notificationResourceId, String notificationData) throws ASDKException;

    /**
     * Sets whether lifecycle events are enabled
     *
     * @param lifecycleEventsEnable true to enable lifecycle events else false
     */
    void setLifeCycleEventsEnable(boolean lifecycleEventsEnable);

    /**
     * Sets datrefresh.
     *
     * @param isDatRefresh the isdatrefreshed value based on which new dat is generated
     */
    void setDatRefresh(boolean isDatRefresh);

    /**
     * Gets datsilent without timeOut.
     *
     * @return observable object
     * @throws ASDKException the asdk exception
     */
    Observable<DatResponse> getDatSilent() throws ASDKException;

    /**
     * Gets datsilent with timeOut.
     *
     * @return observable object
     */
    Observable<DatResponse> getDatSilentWithTimeOut() throws ASDKException;

    /**
     * Is bas feature enabled
     *
     * @return isBasEnabled value
     */
    boolean isBioEnabled();

    /**
     * Set bas is enabled
     *
     * @param isBioEnabled - enableBas value
     */
    void setBioEnabled(boolean isBioEnabled);

    /**
     * Checks whether bas has been enrolled to the device
     *
     * @return true if bas is enrolled
     */
    boolean isBioEnrolled();

    /**
     * Checks whether the device is capable to support bas functionality
     *
     * @return true if Bas is capable else false
     */
    boolean isBioCapable();

    /**
     * Is already registered to bas or not
     *
     * @return true if already registered else false
     */
    boolean isBioRegistered();

    /**
     * SetLanguage for the time in app update
     *
     * @param activity  activity instance to attach as context for the device
     * @param appLocale enum of {@link AppLocale}
     * @throws ASDKException if failed to set language
     */
    void setAppLanguage(@NonNull Activity activity, @NonNull AppLocale appLocale) throws ASDKException;

    /**
     * Registration with Bas
     *
     * @param activity    Instance of the activity in use
     * @param queryParams QueryParams for the API call
     * @throws ASDKException Exception based on the BioCapable/Bio Enrolled
     */
    Observable<AccessTokenResponse> registerBio(final Activity activity, Map<String, String> queryParams) throws ASDKException;

    /**
     * Registration with BAS
     *
     * @param activity    Instance of the activity in use
     * @param queryParams QueryParams for the API call
     * @throws ASDKException Exception based on the BioCapable/Bio Enrolled
     */
    Observable<AuthCodeResponse> registerBioAuthCode(final Activity activity, Map<String, String> queryParams) throws ASDKException;

    /**
     * Authentication with BAS and get AccessToken
     *
     * @param activity    Instance of the activity in use
     * @param queryParams QueryParams for the API call
     * @throws ASDKException Exception based on the BioCapable/Bio Enrolled
     */
    Observable<AccessTokenResponse> authenticateBio(Activity activity, Map<String, String> queryParams) throws ASDKException;

    /**
     * Authentication with BAS and get AuthCode
     *
     * @param activity    Instance of the activity in use
     * @param queryParams QueryParams for the API call
     * @throws ASDKException Exception based on the BioCapable/Bio Enrolled
     */
    Observable<AuthCodeResponse> authenticateBioAuthCode(final Activity activity, Map<String, String> queryParams) throws ASDKException;

    /**
     * DeRegistration to BAS
     *
     * @param activity    Instance of the activity in use
     * @param queryParams QueryParams for the API call
     * @throws ASDKException Exception based on the BioCapable/Bio Enrolled
     */
    Observable<BasDeregisterResponse> deRegisterBio(final Activity activity, Map<String, String> queryParams) throws ASDKException;

    /**
     * Get EUI Profile
     *
     * @param activity     instance of the current activity
     * @param euiProfileId profile id for EUI invocation
     */
    void getEUIProfileAppURL(Activity activity, String euiProfileId, String source, Map<String, String> queryParams);

    /**
     * To Update Client ID from the Application
     *
     * @param context - context to use for the NAL
     * @param clientID - the client id to use
     */
    void updateClientID(Context context, String clientID) throws ASDKException;

    /**
     * A callback method executed after successful sign out
     */
    interface SuccessListener {

        /**
         * clearUserInfo reports completion through this callback. It takes no arguments, so
         * success carries no data back to the app.
         */
        void onSuccess();
    }

    /**
     * A callback method executed in case of error during the log out. Needs to be handled by the user app.
     */
    interface ErrorListener {

        /**
         * The failure arrives as the ASDKException itself rather than as text, so callers can read
         * its code as well as its message.
         */
        void onError(ASDKException message);
    }

    /**
     * To get the signed token based on pop for GET request
     *
     * @return signed popAuthorization token
     */
    public String signGetWithPop(HttpURLConnection connection) throws Exception;

    /**
     * To get the signed token based on pop for POST/PUT/PATCH requests
     *
     * @return signed popAuthorization token
     */
    public String signPostWithPop(HttpURLConnection connection, String bodyPayload) throws Exception;

    /**
     * The result reaches the caller as a single String through the Observable. The mcc and
     * clientID are passed as given, with no defaulting from the agent's own state.
     */
    Observable<String> getProfileDetails(Context context, String mcc, String clientID);

    /**
     * To get the SessionInstanceToken from Wallet App
     */
    public void getSessionInstanceToken();

    /**
     * Get DAT type 2
     *
     * @return observable object
     */
    Observable<DatResponse> getNetworkEnrichedDAT() throws ASDKException;

    /**
     * Get DAT type 1
     *
     * @return observable object
     */
    Observable<DatResponse> getAKADAT() throws ASDKException;

    /**
     * Set property using Display type in EUI URL
     *
     * @param type the Display type value
     */
    void setDisplayType(String type);

    /**
     * Sets the text hint config
     *
     * @param textHintConfig the text hint config value
     */
    void setTextHintConfig(boolean textHintConfig);

    /**
     * Check if Can Get Enriched Dat
     *
     * @return boolean value
     */
    boolean canGetEnrichedDat();
}

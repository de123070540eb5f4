/*
 * Keeps the signed-in user's profile data and flags in one process-wide instance whose setters
 * return that instance so calls can be chained. Only the first name and the two biometric flags
 * are written through to RasPrefs, and their getters read them back from there rather than from
 * the fields; every other value lives only in memory and in the Parcel form. The auth code and
 * access token are loaded as JSON from RasPrefs, parsed and checked for session validity, and a
 * NO_SESSION exception is thrown if they are absent or expired. getInstance must run before any
 * prefs-backed call because it creates the static RasPrefs, and onDestroy clears both so the next
 * getInstance rebuilds them.
 */
package com.valsaro.ras.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.ras.R;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;

import timber.log.Timber;

public class UserInfo implements Parcelable {

    /* parcel part */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    // singleton instance
    private static UserInfo userInfo=null;
    /**
     * Static, so it is shared by the singleton and by any instance created from a Parcel. Only the
     * private constructor sets it and onDestroy nulls it.
     */
    private static RasPrefs rasPrefs;

    /**
     * The first name and the biometric fields below are assigned by their setters, but their
     * getters read RasPrefs, so the fields only feed toString and the Parcel.
     */
    private String firstName;
    private boolean isBioEnabled;
    private boolean isBioRegistered;
    private boolean keepMeLoggedIn;
    private String userId;
    private String clientId;
    private boolean isPrimaryUser;
    private String transId;
    private boolean needsBioChangedEmail;
    private boolean bioUpdateEmail;
    private String msisdn;
    private String email;
    private String displayType;
    private boolean logoutFlag;

    /**
     *
     * @return UserInfo - singleton
     */
    public static synchronized UserInfo getInstance(Context context) throws ASDKException {
      // Synchronized lazy creation: the Context is used only on the first call, and later calls
      // return the existing instance whatever Context they pass.
      if (userInfo==null) {
          userInfo=new UserInfo(context);
      }
      return userInfo;
    }

    /**
     * Replaces the shared static RasPrefs with one built on this Context.
     */
    private UserInfo(Context context) throws ASDKException {
        rasPrefs=new RasPrefs(context);
    }

    /**
     * Stores the value under the same key that getFirstName reads, so the stored value, not the
     * field, is what callers get back.
     */
    public UserInfo firstName(String firstName) throws ASDKException{
        this.firstName = firstName;

        rasPrefs.store("com.valsaro.firstName", firstName);
        return this;
    }

    /**
     * The parameter and key are spelled differently from the method, but the key matches the one
     * isBioEnabled() reads.
     */
    public UserInfo isBioEnabled(boolean isBasEnabled) throws ASDKException{
        this.isBioEnabled = isBasEnabled;
        rasPrefs.store("com.valsaro.rassdk.isBasEnabled", isBasEnabled);
        return this;
    }

    public UserInfo isBioRegistered(boolean isBasRegistered) throws ASDKException{
        this.isBioRegistered = isBasRegistered;
        rasPrefs.store("com.valsaro.rassdk.isbasregistered", isBasRegistered );
        return this;
    }

    /**
     * From here on, setters change only the in-memory field and nothing is written to RasPrefs, so
     * these values are lost when onDestroy drops the instance.
     */
    public UserInfo keepMeLoggedIn(boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
        return this;
    }

    public UserInfo userId(String userId) {
        this.userId = userId;
        return this;
    }

    public UserInfo clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public UserInfo isPrimaryUser(boolean isPrimaryUser) {
        this.isPrimaryUser = isPrimaryUser;
        return this;
    }

    public UserInfo transId(String transId) {
        this.transId = transId;
        return this;
    }

    public UserInfo needsBioChangedEmail(boolean needsBioChangedEmail) {
        this.needsBioChangedEmail = needsBioChangedEmail;
        return this;
    }

    public UserInfo bioUpdateEmail(boolean bioUpdateEmail) {
        this.bioUpdateEmail = bioUpdateEmail;
        return this;
    }

    public UserInfo msisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public UserInfo email(String email) {
        this.email = email;
        return this;
    }

    public UserInfo displayType(String displayType) {
        this.displayType = displayType;
        return this;
    }

    public UserInfo logoutFlag(boolean logoutFlag) {
        this.logoutFlag = logoutFlag;
        return this;
    }

    /**
     * Reads RasPrefs directly, so it reflects the last stored value even if this instance's field
     * was never set.
     */
    public String getFirstName() throws ASDKException {
        return rasPrefs.get("com.valsaro.firstName");
    }

    public boolean isBioEnabled() {

        // If the stored flag cannot be read, the exception is logged and a fixed default is
        // returned instead of being propagated.
        try {
            return  rasPrefs.getBoolean("com.valsaro.rassdk.isBasEnabled" );
        } catch (ASDKException e) {
            Timber.e(e);

        }

        return true;
    }

    public boolean isBioRegistered() {

        // Same pattern as isBioEnabled, with a different fixed default when the read fails.
        try {
            return rasPrefs.getBoolean("com.valsaro.rassdk.isbasregistered");
        } catch (ASDKException e) {
            Timber.e(e);
        }

        return false;
    }

    public boolean isKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isPrimaryUser() {
        return isPrimaryUser;
    }

    public String getTransId() {
        return transId;
    }

    public boolean isNeedsBioChangedEmail() {
        return needsBioChangedEmail;
    }

    public boolean isBioUpdateEmail() {
        return bioUpdateEmail;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayType() {
        return displayType;
    }

    public boolean isLogoutFlag() {
        return logoutFlag;
    }

    /**
     * Reads the stored auth code JSON; an empty string means no session was set up. Otherwise it
     * parses the JSON and passes the session id and TTL to Utility.isSessionValid, throwing
     * NO_SESSION with a different message when that check fails. Message text comes from
     * AsdkContextProvider's context, not the one given to getInstance.
     */
    public AuthCode getCurrentAuthCode() throws ASDKException {

        String authCodeStr = rasPrefs.get("com.valsaro.rassdk.authcode");

        if( authCodeStr.isEmpty() )  {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, AsdkContextProvider.context.getResources().getString(R.string.no_session_initialized));
        } else {
            AuthCode authCode = AuthCode.fromJson(authCodeStr);
            // check session validity
            if( !Utility.isSessionValid(authCode.getSsoSessionId(), authCode.getSsoSessionTtl()) ) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, AsdkContextProvider.context.getResources().getString(R.string.session_expired_invalid));
            }
            return authCode;
        }
    }


    /**
     * Same flow as getCurrentAuthCode, but for the access token stored under its own key and
     * parsed as an AccessToken.
     */
    public AccessToken getCurrentAccessToken() throws ASDKException {

        String accessTokenStr = rasPrefs.get("com.valsaro.rassdk.accesstoken");

        if( accessTokenStr.isEmpty() )  {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, AsdkContextProvider.context.getResources().getString(R.string.no_session_initialized));
        } else {
            AccessToken accessToken = AccessToken.fromJson(accessTokenStr);
            // check session validity
            if( !Utility.isSessionValid(accessToken.getSsoSessionId(), accessToken.getSsoSessionTtl()) ) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, AsdkContextProvider.context.getResources().getString(R.string.session_expired_invalid));
            }
            return accessToken;
        }
    }




    @Override
    public String toString() {
        return "UserInfo{" +
                "firstName='" + firstName + '\'' +
                ", isBioEnabled=" + isBioEnabled +
                ", isBioRegistered=" + isBioRegistered +
                ", keepMeLoggedIn=" + keepMeLoggedIn +
                ", userId='" + userId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", isPrimaryUser=" + isPrimaryUser +
                ", transId='" + transId + '\'' +
                ", needsBioChangedEmail=" + needsBioChangedEmail +
                ", bioUpdateEmail=" + bioUpdateEmail +
                ", msisdn='" + msisdn + '\'' +
                ", email='" + email + '\'' +
                ", displayType='" + displayType + '\'' +
                ", logoutFlag=" + logoutFlag +
                '}';
    }



    /**
     * After this, rasPrefs is null, so prefs-backed calls must go through a new getInstance, which
     * creates a fresh instance and RasPrefs, and not through an old reference.
     */
    public void onDestroy(){

        rasPrefs.destroyContext();
        rasPrefs=null;
        userInfo=null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Writes fields in a fixed order, with booleans as a single byte of 1 or 0; the prefs-backed
     * values are written from their fields, not from RasPrefs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeByte(this.isBioEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBioRegistered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepMeLoggedIn ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeString(this.clientId);
        dest.writeByte(this.isPrimaryUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.transId);
        dest.writeByte(this.needsBioChangedEmail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bioUpdateEmail ? (byte) 1 : (byte) 0);
        dest.writeString(this.msisdn);
        dest.writeString(this.email);
        dest.writeString(this.displayType);
        dest.writeByte(this.logoutFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Any nonzero byte becomes true. This
     * path does not touch the static RasPrefs.
     */
    protected UserInfo(Parcel in) {
        this.firstName = in.readString();
        this.isBioEnabled = in.readByte() != 0;
        this.isBioRegistered = in.readByte() != 0;
        this.keepMeLoggedIn = in.readByte() != 0;
        this.userId = in.readString();
        this.clientId = in.readString();
        this.isPrimaryUser = in.readByte() != 0;
        this.transId = in.readString();
        this.needsBioChangedEmail = in.readByte() != 0;
        this.bioUpdateEmail = in.readByte() != 0;
        this.msisdn = in.readString();
        this.email = in.readString();
        this.displayType = in.readString();
        this.logoutFlag = in.readByte() != 0;
    }


}

/*
 * Carries the user id, action and transaction id of a login request together with the OAuth query
 * parameters, and can travel between components as a Parcelable. The parameters start from
 * defaults chosen by the run-time access-token flag and language. A caller map may add keys but
 * can only override redirect_uri. Equality uses userId and transId, while the hash uses transId
 * alone, which keeps equal objects on equal hashes. Parceling writes and reads the four fields in
 * one fixed order.
 */
package com.valsaro.fallbackloginsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;

import java.util.HashMap;
import java.util.Map;

public class FallbackLoginAPIRequest implements Parcelable {
    protected String transId;
    protected String userId;
    protected String action;
    protected HashMap<String, String> oauthParameters;

    public FallbackLoginAPIRequest(){

    }

    public FallbackLoginAPIRequest(String userId, String action, String transId) {
        this();

        this.userId = userId;
        this.action = action;
        this.transId = transId;
        // Defaults are read from the run-time singleton at construction, so the flag and language
        // in effect at that moment are kept.
        this.oauthParameters = getDefaultOathParams();
    }

    public FallbackLoginAPIRequest(String userId, String action, String transId, Map<String, String> oathParameters){
        this(userId, action, transId);

        if (oathParameters != null && !oathParameters.isEmpty()){
            for (Map.Entry<String, String> entry: oathParameters.entrySet()) {
            }

            // Caller entries only fill keys the defaults lack, so display, language and
            // response_type keep their default values; for example {display=x, state=s} adds state
            // and leaves display as the default.
            for (Map.Entry<String, String> entry: oathParameters.entrySet()) {
                if (!this.oauthParameters.containsKey(entry.getKey())){
                    this.oauthParameters.put(entry.getKey(), entry.getValue());
                }
            }

            // redirect_uri is the one default a caller can replace; a null value under that key is
            // stored as null.
            if(oathParameters.containsKey(KEY_REDIRECT_URI)){
                this.oauthParameters.put(KEY_REDIRECT_URI, oathParameters.get(KEY_REDIRECT_URI));
            }

        }
        else {
            this.oauthParameters = getDefaultOathParams();
        }

    }


    @Override
    public String toString() {
        return "APIRequest{" +
                "id='" + transId + '\'' +
                ", userId='" + userId + '\'' +
                ", oauthParameters=" + oauthParameters +
                '}';
    }

    public static final String VALUE_RESPONSE_TYPE = "code";
    public static final String VALUE_REDIRECT_URI = "https://localhost";
    public static final String VALUE_LANGUAGE = "en";
    public static final String VALUE_DISPLAY = "sdk";
    public static final String VALUE_DISPLAY_APP = "app";


    public static final String KEY_RESPONSE_TYPE = "response_type";
    public static final String KEY_REDIRECT_URI = "redirect_uri";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_DISPLAY = "display";


    public HashMap<String, String> getDefaultOathParams(){
        HashMap<String, String> oathParams = new HashMap<>();
        // Display is app when the access-token flag is off and sdk when it is on.
        if (!RunTimeVariables.getInstance().isAccessToken()){
            oathParams.put(KEY_DISPLAY, VALUE_DISPLAY_APP);
        }
        else{
            oathParams.put(KEY_DISPLAY, VALUE_DISPLAY);
        }
        // The language comes from the run-time settings by way of AppLocale.getValue.
        oathParams.put(KEY_LANGUAGE, AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        oathParams.put(KEY_REDIRECT_URI, VALUE_REDIRECT_URI);
        oathParams.put(KEY_RESPONSE_TYPE, VALUE_RESPONSE_TYPE);
        return oathParams;
    }

    public String getUserId() {
        return userId;
    }

    public HashMap<String, String> getOauthParameters() {
        return oauthParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FallbackLoginAPIRequest)) return false;
        FallbackLoginAPIRequest that = (FallbackLoginAPIRequest) o;
        // Both userId and transId of this object must be non-null here, since each is
        // dereferenced.
        if (!userId.equals(that.userId))
            return false;
        return transId.equals(that.transId);
    }

    @Override
    public int hashCode() {
        return transId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: transId, userId, action, then the map as a
        // Serializable.
        dest.writeString(this.transId);
        dest.writeString(this.userId);
        dest.writeString(this.action);
        dest.writeSerializable(this.oauthParameters);
    }

    public FallbackLoginAPIRequest(Parcel in) {
        this();

        this.transId = in.readString();
        this.userId = in.readString();
        this.action = in.readString();
        this.oauthParameters = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<FallbackLoginAPIRequest> CREATOR = new Parcelable.Creator<FallbackLoginAPIRequest>() {
        @Override
        public FallbackLoginAPIRequest createFromParcel(Parcel source) {
            return new FallbackLoginAPIRequest(source);
        }

        @Override
        public FallbackLoginAPIRequest[] newArray(int size) {
            return new FallbackLoginAPIRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

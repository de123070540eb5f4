/*
 * Wraps one private SharedPreferences file for the DAT SDK and namespaces every key with the
 * current runtime environment. The constructor opens the file, creates a single editor that all
 * writes reuse, and reads the environment as the key prefix. Each get, store and remove then adds
 * that prefix to the key, and each write commits at once. Values stored under one environment are
 * therefore not seen by a Prefs built under another.
 */
package com.valsaro.datsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

public class Prefs {


    public static final String FCMID = "com.valsaro.datsdk_fcmid";
    public static final String APPID = "com.valsaro.datsdk_appid";
    public static final String PREFS_MSISDN = "com.valsaro.datsdk_sim_msisdn";
    public static final String PREFS_DEVICE_ID = "com.valsaro.datsdk_device_id";
    public static final String PREFS_DAT_TOKEN = "com.valsaro.datsdk_dat_token";    //Used to store DAT token locally
    public static final String PREFS_DAT_PK = "com.valsaro.datsdk_dat_pk";          //Used to store PK of the DAT token locally
    public static final String PREFS_SERVER_PUBLIC_KEY = "com.valsaro.datsdk_server_pub_key";   //Store Public key of the server
    public static final String PREFS_DAT_USE_HARDCODED_MSISDN = "com.valsaro.datsdk_use_hardcoded_msisdn";   //Use hardcoded MSISDN
    public static final String PREFS_AKA_DAT_TOKEN = "com.valsaro.datsdk_aka_dat_token";        //Stores the AKA token
    public static final String PREFS_AKA_TOKEN = "com.valsaro.datsdk_aka_token";                //Stores the AKA user token
    public static final String PREFS_ENRICHED_TOKEN = "com.valsaro.datsdk_EnrichedToken";       //stores enriched token
    public static final String PREFS_ENRICHED_TOKEN_WORKER_STARTED = "com.valsaro.datsdk_EnrichedToken.started";
    public static final String PREFS_SET_NETWORK_DETAILS = "com.valsaro.datsdk_setNetworkDetails";
    public static final String APP_LANGUAGE = "com.valsaro.datsdk_applanguage";
    public static final String PREFS_SIM_STATE = "com.valsaro.datsdk_sim_state";
    /**
     * This is the preferences file name, not a key, and gets no prefix.
     */
    public static final String DAT_PREFERENCES_NAME = "com.valsaro.datsdk_ASDK_DAT";
    public static final String PREFERENCE_SUFFIX = "ASDK_FCM_HANDLER";
    /**
     * One editor serves all writes on this instance, and since each write commits right away, no
     * edits stay pending between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences pm;

    /**
     * Prepended to every key; for example, environment "qa" with PREFS_DAT_TOKEN gives the stored
     * key "qacom.valsaro.datsdk_dat_token".
     */
    private String prefix;


    /**
     * Throws for a null context; the prefix is read from RunTimeVariables only once here, so a
     * later change of environment does not affect an existing instance.
     */
    public Prefs(Context context) throws ASDKException {
        if (context == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
        pm = context.getSharedPreferences(DAT_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (pm == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }
        editor = pm.edit();
        String environment = RunTimeVariables.getInstance().getEnvironment();
        if (environment != null && !environment.isEmpty())
            setKeyPrefix(environment);
    }

    /**
     * Only null is rejected; an empty string is accepted and leaves keys unprefixed.
     */
    public void setKeyPrefix(String value) throws ASDKException {
        if (value == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Prefix is empty");
        }
        prefix = value;
    }

    public void store(String key, String value) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // A null value is rejected rather than stored, so removing a key needs remove.
        if (value == null) {


            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
        }
        editor.putString(prefix + key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void store(String key, int value) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        editor.putInt(prefix + key, value);
        editor.commit();
    }

    public String get(String key) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // A missing key reads as an empty string, so callers cannot tell an absent value from a
        // stored empty one.
        return pm.getString(prefix + key, "");
    }

    public int getInt(String key) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // An absent key yields 0, the same as a stored zero.
        return pm.getInt(prefix + key, 0);
    }

    public boolean getBoolean(String key) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // An absent key yields false.
        return pm.getBoolean(prefix + key, false);
    }

    public void store(String key, boolean value) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.putBoolean(prefix + key, value);
        editor.commit();
    }

    public void remove(String key) throws ASDKException {
        if (key == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // Removes only the key under the current prefix; the same key under other environments
        // stays.
        editor.remove(prefix + key);
        editor.commit();
    }

    public void clear() {
        // clear drops every entry in the file, across all environment prefixes, not only this
        // instance's keys.
        editor.clear();
        editor.commit();
    }

}

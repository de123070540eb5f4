package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

/**
 * This class is used to store and read values in shared preferences
 */

public class Prefs {

    public static final String PREFERENCES_NAME = "com.valsaro.forgotPasswordSdk";
    public static final String CLEAR_CACHE = "clearcache";

    private SharedPreferences pm;
    private SharedPreferences.Editor editor;
    /**
     * Stays null unless an environment or explicit prefix is set, and then keys are stored as
     * "null" + key, e.g. "nulltoken".
     */
    private String prefix;

    /**
     * This method forms the constructor for the class Prefs
     *
     * @param context the context used to open the shared preferences
     * @throws ASDKException if the context is null or the shared preferences cannot be fetched
     */
    public Prefs(Context context)
            throws ASDKException {
        if (context == null) {
            // A null context is rejected before any preference access.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }

        // MODE_PRIVATE keeps the file readable only by this app's user id.
        pm = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        if (pm == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }

        // One editor is shared by every store and clear call on this instance.
        editor = pm.edit();

        String env = RunTimeVariables.getInstance().getEnvironment();
        // The environment namespaces keys, e.g. env "dev" and key "token" are stored as
        // "devtoken". An empty environment leaves the prefix unset.
        if (null != env && !env.isEmpty())
            setKeyPrefix(env);
    }

    /**
     * This method is used to sets the key prefix
     *
     * @param prefix the prefix added to every key
     * @throws ASDKException if the prefix is null
     */
    public void setKeyPrefix(String prefix) throws ASDKException {
        if (prefix == null) {
            // Only null is rejected; an empty prefix is accepted and stores keys unchanged.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Prefix is empty");
        }
        this.prefix = prefix;
    }

    /**
     * This method is used to stores the key value pair
     *
     * @param key the key
     * @param value the string value
     * @throws ASDKException if the key or value is null
     */
    public void store(String key, String value) throws ASDKException {

        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        if (value == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
        }

        // commit writes synchronously on the calling thread before returning.
        editor.putString(prefix + key, value);
        editor.commit();
    }

    /**
     * This method is used to store the integer key
     *
     * @param key the key
     * @param value the integer value
     * @throws ASDKException if the key is null
     */
    public void store(String key, int value) throws ASDKException {

        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        editor.putInt(prefix + key, value);
        editor.commit();
    }

    /**
     * This method is used to returns the String value corresponding to the key passed
     *
     * @param key the key
     * @return the stored value, or an empty string if absent
     * @throws ASDKException if the key is null
     */
    public String get(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        // A missing key yields "", which is indistinguishable from a stored empty string.
        return pm.getString(prefix + key, "");
    }

    /**
     * This method is used to get the boolean value corresponding to the key passed
     *
     * @param key the key
     * @return the stored value, or false if absent
     * @throws ASDKException if the key is null
     */
    public boolean getBoolean(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        // A missing key yields false.
        return pm.getBoolean(prefix + key, false);
    }

    /**
     * This method is used to returns the integer value corresponding to the key passed
     *
     * @param key the key
     * @return the stored value, or 0 if absent
     * @throws ASDKException if the key is null
     */
    public int getInt(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        // A missing key yields 0, which is indistinguishable from a stored zero.
        return pm.getInt(prefix + key, 0);
    }

    /**
     * This method is used to store the boolean key
     *
     * @param key the key
     * @param value the boolean value
     * @throws ASDKException if the key is null
     */
    public void store(String key, boolean value) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        editor.putBoolean(prefix + key, value);
        editor.commit();
    }

    /**
     * This method is used to clear the shared preferences
     */
    public void clear() {
        // This removes every key in the file, under all prefixes, not only the current
        // environment's.
        editor.clear();
        editor.commit();
    }
}

/*
 * Keeps SDK values as strings and booleans in one private SharedPreferences file, putting the
 * current environment name in front of every key so that each environment keeps its own values.
 * The constructor opens the file, sets that prefix and only then moves values out of the older
 * "sdk" preferences file, because migration writes through store and so needs the prefix already
 * in place. Every write goes through one shared editor and is committed at once. Reads fall back
 * to an empty string or false when a key is absent.
 */
package com.valsaro.ras.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

public class RasPrefs {
    /**
     * The new preferences file, opened once in the constructor and read by every getter.
     */
    private SharedPreferences pm;
    /**
     * Put in front of every key. It stays null when the environment is null or empty, and string
     * concatenation then writes the literal text "null" before the key.
     */
    private String prefix;
    /**
     * A single editor reused by every write, so each store, remove or clear commits through the
     * same object.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public static final String AUTH_CODE = "com.valsaro.rassdk.authcode";
    public static final String IS_BAS_REGISTERED = "com.valsaro.rassdk.isbasregistered";
    public static final String SESSION_ID = "com.valsaro.rassdk_session_id";
    public static final  String SESSION_TTL = "com.valsaro.rassdk_session_ttl";
    public static final  String RAS_PREFERENCES_NAME = "com.valsaro.rassdk"+"_ASDK_RAS";
    public static final  String IS_FALLBACK_LOGIN = "isFallbackLogin";
    public static final String UUID = "com.valsaro.uuid";
    public static final String KEEP_ME_LOGIN = "com.valsaro.keep_me_login";
    public static final String ACCESS_TOKEN = "com.valsaro.rassdk.accesstoken";
    public static final String USER_ID = "com.valsaro.userId";
    public static final String FIRST_NAME = "com.valsaro.firstName";
    public static final String IS_BIO_ENABLED = "com.valsaro.rassdk.isBasEnabled";
    public static final String IS_BIO_ALREADY_TRIGGERED = "isBioAlreadyTriggered";

    public static final String KEY_UUID = "access_token_uuid";
    public static final String KEY_CODE_UUID = "authcode_uuid";
    public static final String KEY_USER_ID = "ui_user_id";
    public static final String KEY_FIRST_NAME = "ui_first_name";
    public static final String KEY_IS_BIO_REGISTERED = "ui_is_bio_registered";

    /**
     * Fails with a NULL_VALUE exception on a null context and with an ILLEGAL_STATE exception if
     * no preferences file is returned.
     */
    public RasPrefs(Context context) throws ASDKException {
        if (context == null) {
            Timber.e(context + "is null");
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
        this.context = context;

        pm = context.getSharedPreferences(RAS_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (pm == null) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.ILLEGAL_STATE,"unable to fetch SharedPreferences");
        }
        editor = pm.edit();
        // The environment is read only here, so a later change to it takes effect only through
        // setKeyPrefix.
        String prefixString = RunTimeVariables.getInstance().getEnvironment();
        if (prefixString != null && !prefixString.isEmpty()) {
            setKeyPrefix(prefixString);
        }

        // This must follow setKeyPrefix, so that migrated values land under the prefixed keys that
        // the getters read.
        migrateExistingPrefs();

    }
    /**
     * Rejects null but accepts an empty string, which leaves keys without a prefix.
     */
    public void setKeyPrefix(String prefix) throws ASDKException {
        if (prefix == null) {
            Timber.e(prefix + "is null");
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE,"Prefix is empty");
        }
        this.prefix = prefix;

    }
    public void store(String key, String value) throws ASDKException {
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        if (value == null) {
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE,"value is empty");
        }
        // For example, with prefix "qa" and key USER_ID, the value is saved as
        // "qacom.valsaro.userId".
        editor.putString(prefix + key, value);
        // commit writes synchronously on the calling thread, so the value is on disk before this
        // returns.
        editor.commit();
    }
    /**
     * Does the same as storeBoolean.
     */
    public void store(String key, boolean value) throws ASDKException {
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().
                    getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        editor.putBoolean(prefix + key, value);
        editor.commit();
    }

    public String get(String key) throws ASDKException {
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        // A missing key returns an empty string, so callers cannot tell it apart from a stored
        // empty value.
        String afterMigraion =pm.getString(prefix + key, "");

        return afterMigraion;
    }

    public void storeBoolean(String key, boolean value) throws ASDKException {
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        editor.putBoolean(prefix + key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) throws ASDKException {
        boolean value = false;
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        // biometrics count as enabled until a value has been stored
        if(key.equals(IS_BIO_ENABLED) && !pm.contains(prefix+key)) {
            // Every other key, and IS_BIO_ENABLED once it has been stored, falls back to false.
            value = true;
        } else {
            value = pm.getBoolean(prefix + key, false);
        }
        return value;
    }

    public void remove(String key) throws ASDKException {
        if (key == null) {
            Timber.e(key + "is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"key is empty");
        }
        editor.remove(prefix + key);
        editor.commit();
    }

    /**
     * Removes every key in the file, including keys saved under other environment prefixes,
     * because the editor works on the whole file.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Context getContext() {
        return context;
    }



    /**
     * Each legacy key is copied to its new key and then deleted from the old file, so running this
     * again on a later construction finds nothing to move.
     */
    private void  migrateExistingPrefs() throws ASDKException {
        SharedPreferences sharedPreferencesOld = context.getSharedPreferences("sdk",Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSDK = sharedPreferencesOld.edit();

             /*Bio registered */
            if (sharedPreferencesOld.contains(KEY_IS_BIO_REGISTERED)) {
                boolean isBioEnabledValue = sharedPreferencesOld.getBoolean(KEY_IS_BIO_REGISTERED, false);
                // A stored false is not migrated and stays in the old file.
                if (isBioEnabledValue) {
                    Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_IS_BIO_REGISTERED, isBioEnabledValue, IS_BAS_REGISTERED);
                    this.store(IS_BAS_REGISTERED, isBioEnabledValue);
                    editorSDK.remove(KEY_IS_BIO_REGISTERED).commit();
                }
            }

            /*User id*/
              if (sharedPreferencesOld.contains(KEY_USER_ID)) {
                   String userId = sharedPreferencesOld.getString(KEY_USER_ID, "");
                   // An empty legacy user id is skipped and left in place. First name below
                   // follows the same rule.
                   if (!userId.isEmpty()) {
                       Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_USER_ID, userId, RasPrefs.USER_ID);
                       this.store(RasPrefs.USER_ID, userId);
                       editorSDK.remove(KEY_USER_ID).commit();
                   }
               }

                 /*First Name */
              if (sharedPreferencesOld.contains(KEY_FIRST_NAME)) {
                  String firstName = sharedPreferencesOld.getString(KEY_FIRST_NAME, "");
                  if (!firstName.isEmpty()) {
                      Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_FIRST_NAME, firstName, RasPrefs.FIRST_NAME);
                      this.store(RasPrefs.FIRST_NAME,firstName);
                      editorSDK.remove(KEY_FIRST_NAME).commit();

                  }
              }

                   /*Uuid*/
        String uuid = null;
        // When both legacy UUID keys exist, the access-token UUID wins over the auth-code one.
        if (sharedPreferencesOld.contains("access_token_uuid")) {
            uuid = sharedPreferencesOld.getString("access_token_uuid", "");
            Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_UUID, uuid, UUID);
        } else if (sharedPreferencesOld.contains("authcode_uuid")) {
            uuid = sharedPreferencesOld.getString("authcode_uuid", "");
            Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_CODE_UUID, uuid, UUID);
        }

        // Both legacy UUID keys are removed once either has been migrated, so the unused one is
        // discarded too.
        if (uuid != null && !uuid.isEmpty() ) {
            store(RasPrefs.UUID, uuid);
            editorSDK.remove(KEY_UUID).commit();
            editorSDK.remove(KEY_CODE_UUID).commit();
        }

    }


    /**
     * Only the context is dropped. The preferences and editor are kept, so reads and writes still
     * work, but getContext returns null afterwards.
     */
    public void destroyContext() {
        this.context = null;
    }

}

/*
 * Loads the device configuration from a bundled JSON file, maps its DeviceConfiguration object
 * onto a DeviceConfigObject with Gson, and answers logger questions from it. A lazily built static
 * instance holds the parsed object. Every getter goes through getDeviceConfigObject, which
 * re-reads the file whenever the cached object is null, so a failed load is retried on the next
 * call. Each getter walks the nested settings with null checks and falls back to a default when
 * any level is missing.
 */
package com.norlerel.ucc.deviceconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigParams {
    private static final String TAG = "DeviceConfigParams";
    private static final String DEFAULT_DEBUG_LOGGER = "OFF";
    private static final String LOGMODE_LOG = "LOGMODE";
    private static final String LOGMODE_ENG = "ENGMODE";
    private static final String DEBUG_ENABLE = "ON";

    private static DeviceConfigParams mDeviceConfigParams;
    private DeviceConfigObject mDeviceConfigObject = null;

    private DeviceConfigParams(Context context) {
        parseDeviceConfigJson(context);
    }


    /**
     * Any read or parse failure is only logged, which leaves the field at its previous value, and
     * that is null on first use.
     */
    private DeviceConfigObject parseDeviceConfigJson(Context context) {
        try {
            final String deviceConfigJson = FileUtils.readRawDataFile(context, "device_config_json.txt", false);
            mDeviceConfigObject = parseDeviceConfigJsonString(deviceConfigJson);
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "parseDeviceConfigJson() " + ex.toString());
        }

        return mDeviceConfigObject;
    }

    @Nullable
    @VisibleForTesting
    static DeviceConfigObject parseDeviceConfigJsonString(String configInfo) throws JSONException {
        DeviceConfigObject deviceConfigObject;
        // Null and empty input both return null rather than throwing.
        if (TextUtils.isEmpty(configInfo)) {
            FileLogUtils.e(TAG, "parseDeviceConfigJsonString() argument 'configInfo' is empty", new IllegalArgumentException());
            return null;
        }
        // A missing DeviceConfiguration key throws JSONException, and the inner object is
        // serialised again so that Gson maps only the fields inside it.
        JSONObject deviceConfiguration = new JSONObject(configInfo).
                getJSONObject("DeviceConfiguration");
        deviceConfigObject = new Gson().fromJson(deviceConfiguration.toString(), DeviceConfigObject.class);
        return deviceConfigObject;
    }

    public static DeviceConfigParams getInstance() {
        // The first call builds the instance and parses the file, and later calls return that same
        // instance until releaseResources clears it.
        if (mDeviceConfigParams == null) {
            Context context = UCCMainApp.getInstance().getApplicationContext();
            mDeviceConfigParams = new DeviceConfigParams(context);
        }

        return mDeviceConfigParams;
    }

    /**
     * Clearing the static reference makes the next getInstance build and parse afresh, while this
     * instance keeps working and reloads on its next getter call.
     */
    public void releaseResources() {
        mDeviceConfigObject = null;
        mDeviceConfigParams = null;
    }

    @Nullable
    public DeviceConfigObject getDeviceConfigObject() {
        if (mDeviceConfigObject == null) {
            mDeviceConfigObject = parseDeviceConfigJson(UCCMainApp.getInstance().getApplicationContext());
        }
        return mDeviceConfigObject;
    }

    public String getLoggerEmail() {
        if (getDeviceConfigObject() != null && getDeviceConfigObject().getmLoggerSettings() != null) {
            if (getDeviceConfigObject().getmLoggerSettings().getLSDebugItems() != null) {
                if (getDeviceConfigObject().getmLoggerSettings().getLSDebugItems().getContent() != null) {
                    return getDeviceConfigObject().getmLoggerSettings().getLSDebugItems().getContent();
                }
            }
        }

        // Used when any level of the logger settings, or the content itself, is null.
        return "debug_logs@carrier.example";  // return default value
    }

    private boolean convertDebugValueToBoolean(String value) {
        if (value == null)
            return false;
        // The match ignores case, so on, On and ON all enable.
        return value.equalsIgnoreCase(DEBUG_ENABLE);
    }

    private boolean convertLoggingTypeEngMode(String value) {
        if (value == null)
            return false;
        return value.equalsIgnoreCase(LOGMODE_ENG);
    }

    private boolean convertLoggingTypeLogMode(String value) {
        if (value == null)
            return false;
        return value.equalsIgnoreCase(LOGMODE_LOG);
    }

    public boolean getDebugValue() {
        String debugLogs = DEFAULT_DEBUG_LOGGER; // return false by default

        if (getDeviceConfigObject() != null && getDeviceConfigObject().getmLoggerSettings() != null &&
                getDeviceConfigObject().getmLoggerSettings().getLSDebugItems() != null
        ) {
            debugLogs = getDeviceConfigObject().getmLoggerSettings().getLSDebugItems().getDebugLogs();
        }
        return convertDebugValueToBoolean(debugLogs);
    }

    public boolean getLoggingTypeLogMode() {
        // The default is the opposite mode, so the check below yields false when no logging type
        // is configured.
        String typeLogMode = "ENGMODE";
        if (getDeviceConfigObject() != null && getDeviceConfigObject().getLoggerSupport() != null &&
                getDeviceConfigObject().getLoggerSupport().getLoggingType() != null) {
            typeLogMode = getDeviceConfigObject().getLoggerSupport().getLoggingType();
        }
        return convertLoggingTypeLogMode(typeLogMode);
    }

    public boolean getLoggingTypeEngMode() {
        // Defaults to LOGMODE so that the ENGMODE check below yields false when no logging type is
        // set.
        String typeLogMode = "LOGMODE";
        if (getDeviceConfigObject() != null && getDeviceConfigObject().getLoggerSupport() != null &&
                getDeviceConfigObject().getLoggerSupport().getLoggingType() != null) {
            typeLogMode = getDeviceConfigObject().getLoggerSupport().getLoggingType();
        }
        return convertLoggingTypeEngMode(typeLogMode);
    }

    public boolean isLogging() {

        String loggings = "OFF"; // return false by default

        if (getDeviceConfigObject() != null && getDeviceConfigObject().getLoggerSupport() != null &&
                getDeviceConfigObject().getLoggerSupport().getLogging() != null) {
            loggings = getDeviceConfigObject().getLoggerSupport().getLogging();
        }
        // Logging is on only when the value is ON in any case, because this reuses the debug
        // conversion.
        return convertDebugValueToBoolean(loggings);
    }

}

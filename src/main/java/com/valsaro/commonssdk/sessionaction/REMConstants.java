package com.valsaro.commonssdk.sessionaction;

/** Defaults written into a REM report. */
public final class REMConstants {
    public static final String REM_PLATFORM_DEFAULT = "Android";
    public static final String DEVICE_MODEL_DEFAULT = android.os.Build.MODEL;

    private REMConstants() {
    }
}

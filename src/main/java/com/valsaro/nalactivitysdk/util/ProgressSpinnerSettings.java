package com.valsaro.nalactivitysdk.util;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;

/**
 * The progress spinner's settings as the app set them through the SDK
 * (setProgressSpinnerBackground).
 */
public class ProgressSpinnerSettings {

    public ProgressSpinnerSettings(Context context) {
    }

    public boolean isClearBackgroundEnabled() {
        return RunTimeVariables.getInstance().getIsSpinnerBackgroundClear();
    }
}

/*
 * Checks whether the app holds Android runtime permissions. A small enum maps each resource to its
 * Manifest permission string, and each check runs through ContextCompat against the context stored
 * in WebRtcImpl.mContext.
 */
package com.pelvino.webrtcsdk;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

final class WebRtcResourcePermission {

    private static String TAG = WebRtcResourcePermission.class.getSimpleName();
    protected enum ResourceType {
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
        CAMERA(Manifest.permission.CAMERA);

        private final String type;

        ResourceType(String type) {
            this.type = type;
        }
    }

    /**
     * Checks every permission given and logs each result, even after a denial. It returns true
     * only if all are granted, and returns false for null or empty input.
     */
    protected static boolean hasAll(ResourceType... types) {
        if (types == null || types.length == 0) return false;

        boolean result = true;
        for (ResourceType type : types) {
            boolean has = ContextCompat.checkSelfPermission(WebRtcImpl.mContext, type.type) == PackageManager.PERMISSION_GRANTED;
            Dlog.log(TAG, "checkSelfPermission " + has + ", " + type + ", " + type.type);
            if (!has) result = false;
        }
        return result;
    }

    /**
     * Stops at the first denied permission, logs only that denial and returns false. It returns
     * true only when every permission is granted, so its answer matches hasAll with fewer checks.
     */
    protected static boolean has(ResourceType... types) {
        if (types == null || types.length == 0) return false;

        boolean has = false;
        for (ResourceType type : types) {
            has = ContextCompat.checkSelfPermission(WebRtcImpl.mContext, type.type) == PackageManager.PERMISSION_GRANTED;
            if(has == false){
                Dlog.logE(TAG, "checkSelfPermission FALSE " + type + ", " + type.type);
                break;
            }
        }
        return has;
    }
}

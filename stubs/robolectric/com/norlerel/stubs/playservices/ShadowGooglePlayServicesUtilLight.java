package com.norlerel.stubs.playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's Google Play services APK where the Play services library asks for it under Robolectric
 * (which has none): the device has Play services of a current version, so a client library that needs no newer one
 * is answered SUCCESS, one that needs a newer one SERVICE_VERSION_UPDATE_REQUIRED, as the library's own check does.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight {
    /** The version code of the Play services APK on the stood-in device. */
    static final int APK_VERSION = 243_932_000;

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return APK_VERSION >= minApkVersion ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }
}

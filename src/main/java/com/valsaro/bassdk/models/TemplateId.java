/*
 * Picks a template constant for the change, creation and delete flows, based on the preferred
 * biometric type that BasUtils returns for the context.
 */
package com.valsaro.bassdk.models;

import android.content.Context;

import com.valsaro.commonssdk.utils.BasUtils;

public enum TemplateId {
    BIO_AUTH_CHANGE, FACE_AUTH_CHANGE, BIO_AUTH_CREATION, FACE_AUTH_CREATION, BIO_AUTH_DELETE, FACE_AUTH_DELETE;

    /**
     * FaceId and FingerPrint both map to BIO_AUTH_CHANGE. Any other value, or null, gives null.
     */
    public static TemplateId getBioTemplateChange(Context context) {
        String biometricType = BasUtils.getPreferredBioMetricType(context);

        if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FaceId.toString()))
            return BIO_AUTH_CHANGE;
        else if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FingerPrint.toString()))
            return BIO_AUTH_CHANGE;
        else return null;
    }

    /**
     * Every non-null type, known or not, gives BIO_AUTH_CREATION. Only a null type gives null.
     */
    public static TemplateId getBioTemplateCreation(Context context) {
        String biometricType = BasUtils.getPreferredBioMetricType(context);

        if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FaceId.toString()))
            return BIO_AUTH_CREATION;
        else if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FingerPrint.toString()))
            return BIO_AUTH_CREATION;
        else if (biometricType == null) return null;
        else return BIO_AUTH_CREATION;
    }

    /**
     * FaceId gives FACE_AUTH_DELETE and FingerPrint gives BIO_AUTH_DELETE. Anything else,
     * including null, gives null.
     */
    public static TemplateId getBioTemplateDelete(Context context) {
        String biometricType = BasUtils.getPreferredBioMetricType(context);

        if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FaceId.toString()))
            return FACE_AUTH_DELETE;
        else if (biometricType != null && biometricType.equals(BasUtils.BiometryType.FingerPrint.toString()))
            return BIO_AUTH_DELETE;
        else return null;
    }
}

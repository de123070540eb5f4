package com.valsaro.fcmhandler;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valsaro.commonssdk.models.RunTimeVariables;

import timber.log.Timber;

/**
 * Fetches the Firebase push token the push-approval calls send (RunTimeVariables' fcm id).
 */
public class FCMHandlerImpl {
    private static FCMHandlerImpl instance;
    private String environment;

    public static synchronized FCMHandlerImpl getInstance() {
        if (instance == null) {
            instance = new FCMHandlerImpl();
        }
        return instance;
    }

    public void init(Context context, String environment) {
        this.environment = environment;
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
                Timber.d("FCM token received for " + this.environment);
                RunTimeVariables.getInstance().setFcmId(result.getToken());
            });
        } catch (IllegalStateException e) {
            // no FirebaseApp in this process: push approval runs without a token
            Timber.e(e, "FCM not available");
        }
    }

    public static synchronized void release() {
        instance = null;
    }
}

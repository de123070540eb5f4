package com.valsaro.fcmhandler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.pushhandlersdk.Utils.Constants;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Fetches the Firebase push token the push-approval calls send (RunTimeVariables' fcm id) and
 * opens the push-approval screen a received push message asks for.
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

    /**
     * A push-approval message carries the request's URL and the comma-separated authentication
     * order; "bio" in the order opens BioActivity, otherwise PinActivity. Other messages are not
     * handled (false).
     */
    public boolean handlePushApproval(Context context, Map<String, String> data) {
        String url = data.get(Constants.KEY_NOTIFICATION_URL);
        String order = data.get(Constants.KEY_AUTHENTICATION_ORDER);
        if (url == null || order == null) {
            return false;
        }
        String[] authenticationOrder = order.split(",");
        boolean bio = false;
        for (String step : authenticationOrder) {
            bio |= step.trim().equalsIgnoreCase("bio");
        }
        Intent intent = new Intent(context, bio ? BioActivity.class : PinActivity.class)
                .putExtra(Constants.KEY_NOTIFICATION_URL, url)
                .putExtra(Constants.KEY_AUTHENTICATION_ORDER, authenticationOrder)
                .putExtra("notification_title", data.get("notification_title"))
                .putExtra("notification_body", data.get("notification_body"))
                .putExtra("2fa_flow", Boolean.parseBoolean(data.get("2fa_flow")))
                .putExtra(Constants.OAUTH_DAT_PARAMS, new HashMap<>(RunTimeVariables.getInstance().getOauthParams()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static synchronized void release() {
        instance = null;
    }
}

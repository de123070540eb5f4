/*
 * Sends a DELETE for a linked account to the user preferences service and waits up to 60 seconds
 * for the local ActionUnlinkAccount broadcast carrying the HTTP response code. It then relays that
 * code in a confirmation broadcast and returns whether it was 200. extractDataFromIntent must run
 * before call(), since the email and account type it reads go straight into the request
 * parameters; without it they are sent as null.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Removes a linked (federated) account from the user preferences. FederatedLogin answers with
 * ActionUnlinkAccount; this task passes the response code on as ActionUnlinkAccountCnf (-1 when
 * no answer came).
 */
public class UnLinkAccountTask extends PriorityCallable<Boolean> {

    private static final String TAG = "UnLinkAccountTask";
    private static final long UNLINK_RESPONSE_TIMEOUT_SECONDS = 60;
    private final Context mContext;
    /**
     * Both set only by extractDataFromIntent, and null until it runs with a non-null intent.
     */
    private String mFederatedEmail;
    private String mFederatedType;

    public UnLinkAccountTask(@NonNull Context context, @NonNull String id, @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, null, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            mFederatedEmail = intent.getStringExtra("UCCAppServiceIntents.ExtraFederatedEmail");
            mFederatedType = intent.getStringExtra("UCCAppServiceIntents.ExtraFederatedType");
        } else {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): task ID: " + getId() + ", type: " + mFederatedType);
        setRunning(true);
        final CountDownLatch latch = new CountDownLatch(1);
        // Stays -1 when no broadcast arrives in time, so the confirmation carries -1 and call()
        // returns false.
        final int[] responseCode = {-1};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                responseCode[0] = intent.getIntExtra("UCCAppServiceIntents.ExtraResponseCode", -1);
                latch.countDown();
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Registered before the request is sent so an answer that comes back quickly is not
        // missed.
        broadcastManager.registerReceiver(receiver, new IntentFilter("UCCAppServiceIntents.ActionUnlinkAccount"));

        Map<String, String> headers = new HashMap<>();
        // Authorization sends the stored IAM access token as a bearer token.
        headers.put("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken());
        Map<String, String> params = new HashMap<>();
        params.put("type", "LINKED_ACCOUNT");
        params.put("email", mFederatedEmail);
        params.put("accountType", mFederatedType);
        new FederatedLogin().executeRestApiRequest(LoginUtils.getInstance().getUserPrefHttpURL() + "bifuser/v1/userPreferences",
                Request.Method.DELETE, headers, params, RequestTypeEnum.UN_LINK_ACCOUNT_TASK, 0);

        // The return value of await is ignored: a timeout and a real answer both fall through to
        // the same unregister-and-broadcast steps.
        latch.await(UNLINK_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Unregistered before the confirmation is sent, so a late answer no longer reaches this
        // task's receiver.
        broadcastManager.unregisterReceiver(receiver);
        broadcastManager.sendBroadcast(UCCAppServiceIntents.Interface.getUnLinkAccountCnfIntent(responseCode[0]));
        return responseCode[0] == 200;
    }
}

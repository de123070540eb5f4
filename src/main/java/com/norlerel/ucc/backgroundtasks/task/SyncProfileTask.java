/*
 * Fetches the user profile through FederatedLogin.getProfile with the stored IAM access token. It
 * blocks the worker thread until the profile callback fires or 60 seconds pass, then broadcasts
 * the sync confirmation locally and returns the same outcome. The result is true only when the
 * callback delivered a non-null profile.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the user profile from the server with the stored IAM token (FederatedLogin stores what
 * it reads) and broadcasts ActionSyncUserProfileCnf with the outcome.
 */
public class SyncProfileTask extends PriorityCallable<Boolean> {

    private static final String TAG = "SyncProfileTask";
    private static final long PROFILE_RESPONSE_TIMEOUT_SECONDS = 60;
    private final Context mContext;

    public SyncProfileTask(@NonNull Context context, @NonNull String id, @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, null, priority);
        mContext = context;
    }

    /**
     * Takes no values from the intent; it only logs a null intent.
     */
    public void extractDataFromIntent(Intent intent) {
        if (intent == null) {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): task ID: " + getId());
        setRunning(true);
        // Single-count latch released by the profile callback; call() waits on it so the broadcast
        // reflects the answer.
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element array so the lambda can write the result; it stays false when no answer
        // arrives before the timeout.
        final boolean[] success = {false};
        new FederatedLogin().getProfile(mContext, PersistenceManager.getInstance().getIAMAccessToken(), profile -> {
            success[0] = profile != null;
            latch.countDown();
        });
        latch.await(PROFILE_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                UCCAppServiceIntents.Interface.getSyncUserProfileCnfIntent(success[0]));
        return success[0];
    }
}

/*
 * Sends a GET request that revokes an access token. extractDataFromIntent() must run before call()
 * to supply the endpoint and token, and call() returns false without any request when either is
 * empty.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Revokes an access token at the sign-out endpoint ("tokens=at:<token>"). FederatedLogin
 * broadcasts ActionRevokeCredentialsCnf with the response code.
 */
public class RevokeCredentialsTask extends PriorityCallable<Boolean> {

    private static final String TAG = "RevokeCredentialsTask";
    private final Context mContext;
    private String mRevokeEndpoint;
    private String mRevokeToken;

    public RevokeCredentialsTask(@NonNull Context context, @NonNull String id, @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, null, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            mRevokeEndpoint = intent.getStringExtra("UCCAppServiceIntents.ExtraRevokeEndpoint");
            mRevokeToken = intent.getStringExtra("UCCAppServiceIntents.ExtraRevokeToken");
        } else {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): task ID: " + getId());
        setRunning(true);
        if (TextUtils.isEmpty(mRevokeEndpoint) || TextUtils.isEmpty(mRevokeToken)) {
            return false;
        }
        // appendQueryParameter percent-encodes the value, so the colon after "at" is sent encoded,
        // and any query already on the endpoint is kept.
        String url = Uri.parse(mRevokeEndpoint).buildUpon()
                .appendQueryParameter("tokens", "at:" + mRevokeToken).build().toString();
        Map<String, String> headers = new HashMap<>();
        // The token being revoked also authorizes the request, sent as a bearer header.
        headers.put("Authorization", "Bearer " + mRevokeToken);
        // The request is only handed off here. Its outcome arrives later through FederatedLogin's
        // broadcast, not through this method's return value.
        new FederatedLogin().executeRestApiRequest(url, Request.Method.GET, headers, null,
                RequestTypeEnum.GET_REVOKE_CREDENTIAL, 0);
        // True means the request was issued, not that the token is revoked.
        return true;
    }
}

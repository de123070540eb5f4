/*
 * Handles the result of a credentials request for LoginActivity. On success it only logs. On
 * failure with a resolution, it hides the progress bar and starts the resolution flow, which may
 * prompt the user and reports back to the activity. If the resolution cannot start, or there is
 * none, it shows the web view and a sign-in error dialog carrying the status code.
 */
package com.norlerel.ucc.ui.activity;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.ResultCallback;
import com.norlerel.ucc.util.FileLogUtils;

class CredentialRequestCallback implements ResultCallback<CredentialRequestResult>
{
    /**
     * Activity that receives every UI change; it is held strongly for as long as this callback
     * lives.
     */
    final LoginActivity loginActivity;

    CredentialRequestCallback(LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResult(@NonNull CredentialRequestResult credentialRequestResult)
    {
        if (credentialRequestResult.getStatus().isSuccess())
        {
            FileLogUtils.d("LoginActivity", "result code " + credentialRequestResult.getStatus().hasResolution());
        }
        else
        {
            FileLogUtils.d("LoginActivity", "result code " + credentialRequestResult.getStatus().hasResolution()
                    + credentialRequestResult.getStatus().getStatusMessage());
            if (credentialRequestResult.getStatus().hasResolution())
            {
                // Try to resolve the request. This may prompt the user.
                try
                {
                    // The progress bar is hidden before the resolution starts, so it is not left
                    // showing while the prompt is up.
                    loginActivity.hideProgressBar();
                    FileLogUtils.d("LoginActivity",
                            "In onActivityResult(): changing the visibility of webview to VISIBLE and has resolution");
                    // The status code doubles as the request code, so the activity's result
                    // handling must expect that value.
                    credentialRequestResult.getStatus().startResolutionForResult(loginActivity, credentialRequestResult.getStatus().getStatusCode());
                }
                catch(IntentSender.SendIntentException e)
                {
                    // Could not resolve the request
                    FileLogUtils.e("LoginActivity", "Could not start hint picker Intent", e);
                    loginActivity.showWebView();
                    loginActivity.displaySignInErrorDialog(false, credentialRequestResult.getStatus().getStatusCode());
                }
            }
            else
            {
                // Request has no resolution
                loginActivity.hideProgressBar();
                FileLogUtils.d("LoginActivity", "In onActivityResult(): changing the visibility of webview to VISIBLE");
                loginActivity.showWebView();
                loginActivity.displaySignInErrorDialog(false, credentialRequestResult.getStatus().getStatusCode());
                FileLogUtils.e("LoginActivity", "We can't fix this, update play services API");
            }
        }
    }
}

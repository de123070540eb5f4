/*
 * Runs an account-linking flow: onCreate gives a WebView to LinkingIDsPresenterImpl and starts
 * linkID, and the presenter answers through the Callback methods. When it asks for Google sign-in,
 * the activity builds a sign-in client that requests a server auth code, the email address and
 * extra scopes, then launches the sign-in screen. The returned server auth code goes to
 * completeGoogleSignIn. The presenter's final result becomes RESULT_OK or RESULT_CANCELED for the
 * calling activity, and pressing back also yields RESULT_CANCELED.
 */
package com.norlerel.ucc.settings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.LinkingIDsPresenter;
import com.norlerel.ucc.settings.presenter.LinkingIDsPresenterImpl;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Linking ID's Activity
 */
public class LinkingIDsActivity extends BaseActivity implements LinkingIDsPresenter.Callback,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "LinkingIDsActivity";

    private WebView mWebView;
    private LinkingIDsPresenterImpl mPresenter;
    /**
     * Request code that lets onActivityResult tell the sign-in result from other results.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Created only in onGoogleClientSignInInitiate; handleSignInResult uses it, which holds
     * because the sign-in request is launched only from that method.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_linking_ids);
        mWebView = (WebView) findViewById(R.id.link_webview);
        mPresenter = new LinkingIDsPresenterImpl(this, mWebView);
        mPresenter.linkID();
    }

    @Override
    public void onLinkingIdResult(boolean result) {
        // A true result maps to RESULT_OK and false to RESULT_CANCELED, then the activity closes.
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onGoogleClientSignInInitiate(String serverClientId) {
        // Configure sign-in to request a server auth code, the user's email address
        // and the contacts and calendar scopes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId, false)
                .requestEmail()
                .requestScopes(new Scope(Scopes.EMAIL))
                .requestScopes(new Scope("https://www.google.com/m8/feeds/"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Launching with RC_SIGN_IN routes the account chooser's result back to onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // A null result only shows the failure toast; any non-null result, successful or not,
            // goes to handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            } else {
                Toast.makeText(this, "Google SignIn Result: failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        FileLogUtils.d(TAG, "onConnectionFailed() : " + connectionResult);
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    private void handleSignInResult(GoogleSignInResult result) {
        FileLogUtils.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            // Every account field is read null-safely, and only the presence of the token and auth
            // code is logged, not their values.
            String tokenId = acct != null ? acct.getIdToken() : null;
            String serverAuthCode = acct != null ? acct.getServerAuthCode() : null;
            FileLogUtils.d(TAG, "handleSignInResult: tokenId present = " + (tokenId != null) + "  serverAuthCode present = " + (serverAuthCode != null));
            FileLogUtils.d(TAG, "Account displayName :" + (acct != null ? acct.getDisplayName() : null));
            Toast.makeText(this, "Welcome " + (acct != null ? acct.getDisplayName() : null), Toast.LENGTH_LONG).show();
            // The server auth code may be null here; the presenter receives it either way.
            mPresenter.completeGoogleSignIn(serverAuthCode);
        } else {
            Toast.makeText(this, "Google SignIn Result: failed!", Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and failure, clearing the default account so the next sign-in
        // asks the user to choose an account again.
        mGoogleApiClient.clearDefaultAccountAndReconnect();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}

/*
 * Obtains an IAM access token in one of two modes fixed by the constructor: with an authorization
 * code and scope it retrieves a new token, otherwise it refreshes the current one. run dispatches
 * to the chosen mode. Retrieval tries FederatedLogin up to three times, pausing three seconds
 * after each attempt, then posts to the main thread to store the token and report to the callback.
 * Refresh hands a listener to FederatedLogin, which stores the token and reports when it is
 * answered.
 */
package com.norlerel.ucc.domain.interactor.login.impl;

import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.AccessTokenInteractor;
import com.norlerel.ucc.domain.interactor.login.Credential;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.concurrent.TimeUnit;

/**
 * This class is an implementation of {@link AccessTokenInteractor} that retrieves or refreshes
 * the IAM access token.
 */

public class AccessTokenInteractorImpl extends AbstractInteractor implements AccessTokenInteractor {
    private static final String TAG = "AccessTokenInteractorImpl";
    /**
     * Loop state for retrieveAccessToken, also updated by mRetrieveAccessTokenCallBack; both are
     * reset at the start of each retrieval.
     */
    private boolean bAuthTokenObtained = false;
    private int nNumAttempts = 0;

    private final Callback mCallback;
    private final String iamAuthorizationCode;
    private final boolean mRetrieveAccessToken;
    private Credential mAuthCreds;
    private final String mScope;
    /**
     * Records the credential, pauses three seconds and counts an attempt; the count grows even
     * when the try block throws, since the increment sits after the catch.
     */
    private IRetriveAccessTokenCallBack mRetrieveAccessTokenCallBack = new IRetriveAccessTokenCallBack() {
        @Override
        public void onAccessTokenRetrived(Credential authCreds) {
            try {
                mAuthCreds = authCreds;
                bAuthTokenObtained = (mAuthCreds != null) && (mAuthCreds.accessToken != null);
                TimeUnit.SECONDS.sleep(3);
            } catch (Exception e) {
                FileLogUtils.e(TAG, " Exception while accessing Credentials ");

            }
            nNumAttempts++;
        }
    };

    /**
     * Refresh mode: no code or scope is kept, so run takes the refresh path.
     */
    public AccessTokenInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback) {
        super(threadExecutor, mainThread);
        mCallback = callback;
        iamAuthorizationCode = null;
        mScope = null;
        mRetrieveAccessToken = false;
    }

    /**
     * Retrieval mode: run exchanges the given authorization code for a token with the given scope.
     */
    public AccessTokenInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback, String iamAuthorizationCode, String scope) {
        super(threadExecutor, mainThread);
        mCallback = callback;
        this.iamAuthorizationCode = iamAuthorizationCode;
        mScope = scope;
        mRetrieveAccessToken = true;
    }

    private void notifyError() {
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void run() {
        if (mRetrieveAccessToken) {
            retrieveAccessToken();
        } else {
            refreshAccessToken();
        }
    }

    private void retrieveAccessToken() {
        try {
            bAuthTokenObtained = false;
            nNumAttempts = 0;
            // Stops at the first credential holding a token or after three attempts; e.g. null and
            // then a token ends after two attempts and about six seconds of sleep, since the pause
            // also follows a success.
            while (!bAuthTokenObtained && nNumAttempts < 3) {
                FileLogUtils.d(TAG, "retrieveAccessToken: bAuthTokenObtained = " + bAuthTokenObtained + ", nNumAttempts = " + nNumAttempts);
                FederatedLogin fedLogin = new FederatedLogin();
                mAuthCreds = fedLogin.retrieveAccessToken(iamAuthorizationCode, mScope);

                bAuthTokenObtained = (mAuthCreds != null) && (mAuthCreds.accessToken != null);
                TimeUnit.SECONDS.sleep(3);

            }
        } catch (Exception e) {
            // An exception from the login call or the sleep ends the loop early; the result below
            // is still posted with whatever mAuthCreds then holds.
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
            notifyError();
        }
        // Posted whether or not a token was obtained, so a null token is also stored and reported
        // as a failure.
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                boolean error = !((mAuthCreds != null) && (mAuthCreds.accessToken != null));
                String accessToken = (mAuthCreds != null) ? mAuthCreds.accessToken : null;
                FileLogUtils.d(TAG, "retrieveAccessToken: " + "error = " + !error + ", accessTokenObtained = " + (accessToken != null));
                PersistenceManager.getInstance().storeIAMAccessToken(accessToken);
                mCallback.IAMgetAccessTokenResult(!error, accessToken);
            }
        });
    }

    private void refreshAccessToken() {
        FileLogUtils.d(TAG, "refreshAccessToken() ");
        try {
            FederatedLogin fedLogin = new FederatedLogin();
            // The listener stores the token and calls mCallback directly on whatever thread
            // FederatedLogin invokes it, without going through mMainThread.
            fedLogin.refreshAccessToken(new IRetriveAccessTokenCallBack() {

                                            @Override
                                            public void onAccessTokenRetrived(Credential authCreds) {
                                                mAuthCreds = authCreds;
                                                FileLogUtils.d(TAG, "Refresh access Token obtained " + (authCreds != null && authCreds.accessToken != null));
                                                boolean error = !((mAuthCreds != null) && (mAuthCreds.accessToken != null));
                                                String accessToken = (mAuthCreds != null) ? mAuthCreds.accessToken : null;
                                                FileLogUtils.d(TAG, "refreshAccessToken: " + "error = " + !error + ", accessTokenObtained = " + (accessToken != null));
                                                PersistenceManager.getInstance().storeIAMAccessToken(accessToken);
                                                mCallback.IAMgetAccessTokenResult(!error, accessToken);
                                            }
                                        }
            );

        } catch (Exception e) {
            // Catches only exceptions thrown while creating the login object or starting the
            // refresh.
            FileLogUtils.e(TAG, "refreshAccessToken()", e);
            notifyError();
        }
    }
}

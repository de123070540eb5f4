/*
 * Relays ID linking between LinkingIDsActivity and a WebView-based interactor. linkID and
 * completeGoogleSignIn pass work down to the interactor, and the interactor's callbacks pass
 * results and Google sign-in requests back up to the activity. The presenter owns the interactor
 * it builds, and the constructor prepares the WebView before any linking call.
 */
package com.norlerel.ucc.settings.presenter;

import android.webkit.WebView;

import com.norlerel.ucc.settings.data.source.WebViewLinkIDsInteractor;
import com.norlerel.ucc.settings.data.source.WebViewLinkIDsInteractorImpl;
import com.norlerel.ucc.settings.ui.activity.LinkingIDsActivity;
import com.norlerel.ucc.util.FileLogUtils;

public class LinkingIDsPresenterImpl
        implements LinkingIDsPresenter,
        WebViewLinkIDsInteractor.Callback {

    private static final String TAG = "LinkingIDsPresenterImpl";
    private final WebViewLinkIDsInteractorImpl mInteractor;
    private final LinkingIDsActivity mActivity;

    public LinkingIDsPresenterImpl(LinkingIDsActivity activity, WebView webView) {
        mActivity = activity;
        mInteractor = new WebViewLinkIDsInteractorImpl(mActivity, this, webView);
        // The WebView is set up here, before linkID can load the linking URL into it.
        mInteractor.setupWebView();
    }

    @Override
    public void linkID() {
        FileLogUtils.d(TAG, "linkID()");
        mInteractor.loadLinkingUrl();
    }

    @Override
    public void onLinkIdSuccess(boolean successful) {
        FileLogUtils.d(TAG, "onLinkIdSuccess() successful: " + successful);
        // The interactor's flag is forwarded unchanged as the activity's linking result.
        mActivity.onLinkingIdResult(successful);
    }

    @Override
    public void onGoogleClientSignInInitiate(String clientServerId) {
        FileLogUtils.d(TAG, "onGoogleClientSignInInitiate() clientServerId: " + clientServerId);
        mActivity.onGoogleClientSignInInitiate(clientServerId);
    }

    @Override
    public void completeGoogleSignIn(String serverAuthCode) {
        FileLogUtils.d(TAG, "completeGoogleSignIn()");
        mInteractor.completeGoogleSignIn(serverAuthCode);
    }
}

/*
 * Declares an interface with no methods of its own, whose nested Callback lists notifications that
 * carry an auth code, a token pair, a Uri or a sign-out flag, plus view toggles and two boolean
 * queries.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.net.Uri;

public interface OAuth2WebViewFederatedInteractor {
    /**
     * State setters are paired with getters, for example resetLoggingOut with isLoggingOut and
     * showProgressBar with isProgressBarVisible.
     */
    interface Callback {
        void HideLoadingSpiner();

        void UrlRedirectedFromFederatedResult(Uri authCode);

        void RedirectWithWRG_AuthCode(String webRtcAuthorizationCode);

        void RedirectToESWithIAM_AuthCode(String code);

        void Redirect();

        void BIFSignOutCompleted(boolean success);

        void TMOidLoginSuccess(String idToken, String accessToken);

        void GoogleLoginSuccess(String code);

        void office365loginSuccess(String code);

        void dismissCircularProgressDailog();

        void hideWebView();

        void showWebView();

        void resetGoogleSignInDone();

        void showProgressBar();

        void hideProgressBar();

        boolean isProgressBarVisible();

        void showNoConnectivityScreen(boolean show);

        void resetLoggingOut(boolean loggingOut);

        boolean isLoggingOut();
    }
}

package com.norlerel.ucc.settings.data.source;

/**
 * Links another ID to the user's account through the linking page in a web view. A Google ID is
 * signed in natively: the page's redirect asks for it, and the auth code goes back into the page.
 */
public interface WebViewLinkIDsInteractor {

    void setupWebView();

    void loadLinkingUrl();

    void completeGoogleSignIn(String serverAuthCode);

    interface Callback {
        void onLinkIdSuccess(boolean successful);

        void onGoogleClientSignInInitiate(String clientServerId);
    }
}

/*
 * Declares the two linking actions a view can trigger and the Callback through which it gets
 * linking results and Google sign-in requests.
 */
package com.norlerel.ucc.settings.presenter;

public interface LinkingIDsPresenter {
    void linkID();

    void completeGoogleSignIn(String authCode);

    interface Callback {
        void onLinkingIdResult(boolean successful);

        void onGoogleClientSignInInitiate(String clientServerId);
    }
}

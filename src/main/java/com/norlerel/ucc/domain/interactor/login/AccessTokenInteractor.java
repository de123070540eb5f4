/*
 * Declares the access-token interactor and two callbacks: one reports a success flag with a
 * message, the other hands back a retrieved Credential.
 */
package com.norlerel.ucc.domain.interactor.login;

import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface AccessTokenInteractor extends Interactor {
    interface Callback {
        void IAMgetAccessTokenResult(boolean isSuccess, String message);
    }

    interface IRetriveAccessTokenCallBack {
        void onAccessTokenRetrived(Credential credential);
    }
}

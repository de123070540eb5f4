/*
 * Declares the callbacks a registration view receives: success with identifiers, errors as three
 * integer codes, unregistration results, session expiry, re-registration details and connectivity
 * changes, on top of LoginBaseView.
 */
package com.norlerel.ucc.presenter.uccsdk;

import com.norlerel.ucc.ui.LoginBaseView;

public interface UCCRegView extends LoginBaseView {
    void OnUCCRegisterSuccess(String did, String fid, String sessionId, String clientId);

    void OnUCCReceivedRegisterError(int errorCode, int statusCode, int errorType);

    void OnUCCReceivedUnRegisterSuccess(boolean registrationStatus);

    void OnUCCReceivedUnRegisterSuccessStatus(boolean status);

    void OnUCCReceivedSessionExpired();

    void OnUCCReceivedReRegisterSuccess(String userName, String registrationStatus, String sipDomain, String displayName);

    void OnConnectivityStatusChanged(boolean bNetworkAvailability, boolean bNetworkRegistered);
}

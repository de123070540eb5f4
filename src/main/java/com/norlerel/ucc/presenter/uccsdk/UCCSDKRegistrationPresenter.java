/*
 * Declares the registration presenter contract and the view callbacks it drives. The presenter
 * takes initialize, register, re-register, unregister and finalize requests, and the UCCRegView
 * receives success, error, session-expiry and connectivity notifications.
 */
package com.norlerel.ucc.presenter.uccsdk;

import com.norlerel.ucc.presenter.base.BasePresenter;
import com.norlerel.ucc.ui.LoginBaseView;

public interface UCCSDKRegistrationPresenter extends BasePresenter {

  void initializeSDK(String strTurnServerIP, int port);

  void Register(String fqdn, String strCode, String displayname, String friendlyname, String strCommWorkLine, String strNativeLine);
  /**
   * Overload that registers with an existing session id and client id instead of a code and line
   * numbers.
   */
  void Register(String fqdn, String sessionID, String displayname, String friendlyname,
      String clientID);

  void uccUnRegister();

  void uccFinalize();

  void ReRegister(String fqdn, String onboardingSessionId);

  void reRegisterToUpdateDNDStatus(boolean dndStatus);

  void InvalidateWRGCode();

  void releaseResources();

  /**
   * Interface definition for UCC SDK registration interactions.
   */
  interface UCCRegView extends LoginBaseView {
    void OnUCCRegisterSuccess(String did, String fid, String sessionId, String clientId);

    void OnUCCReceivedReRegisterSuccess(String strFromXURI, String strDisplayName, String strServerDomainName,
                                        String strWRGCode);

    void OnUCCReceivedUnRegisterSuccess(boolean bResult);

    void OnUCCReceivedRegisterError(int errCode, int type, int reason);

    void OnUCCReceivedSessionExpired();

    void OnConnectivityStatusChanged(boolean isConnected, boolean isAirplaneModeOn);
  }
}

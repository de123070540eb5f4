/*
 * Declares the registration interactor. Callers issue SDK registration, re-registration,
 * unregistration and lifecycle requests through its methods, and results come back through the
 * nested Callback.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface UCCSDKRegistrationInteractor extends Interactor
{
	public interface Callback
	{
		public void OnUCCRegisterSuccess(String userDid, String userFid, String strSessionId, String clientId);
		public void OnUCCReceivedUnRegisterSuccess(boolean wasRequestSuccessful);
		/**
		 * In the shown implementation, userLogoutStatus is 1 when the codes map to a valid logout
		 * code and 2 when they do not, and 0 with both codes -1 when a confirmation reports
		 * failure.
		 */
		public void OnUCCReceivedRegisterError(int responseCode, int errorCode, int userLogoutStatus);
		public void OnUCCReceivedReRegisterSuccess(String strSessionId, String userFid, String userDid, String mClientId);
		public void OnUCCReceivedSessionExpired();
	}

	public void initializeSDK(String TurnServerIP, int iPort);
    public void initializeMeetingSDK(String displayName, String number);
	public void Register(String strContactFID, String strURL, String strDisplayName, String strUserName, String nickName);
	public void Register(String strContactFID, String strURL, String strDisplayName, String strUserName, String nickName, String cwlNumber);
    public void reRegisterToUpdateDNDStatus(boolean dndStatus);
    public void ReRegister(String sessionId, String clientId);
	public void uccFinalize();
	public void uccUnRegister();
	public void releaseInteractor();
	public void InvalidateWRGCode();
}

/*
 * Contract for the profile presenter behind the FMFM settings. Callers bind before issuing
 * requests and unBind when done. Requests cover fetching, updating and deleting the FMFM object,
 * and choosing a disabled, parallel or sequential forking policy. They also cover user
 * preferences, mStore subscription, and account deactivation or deregistration. Getters expose the
 * FMFM object, the personal room data and the navigator.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import com.norlerel.edison.findmefollowme.ui.navigator.ProfileNavigator;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.findmefollowme.models.CallForwardingObject;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.findmefollowme.models.SetAutoCallPriorityObject;

public interface ProfilePresenter
{
	public abstract PersonalRoomData getPersonalRoomData();
	
	public abstract FMFMObject getProfileContent();

	public abstract ProfileNavigator getProfileNavigator();

	public abstract void bind();

	public abstract void unBind();

	public abstract void getUserPreferences();

	public abstract void enableMStoreSubscription();

	public abstract void clickCallForwardingItem(CallForwardingObject item);

	public abstract void clickAutoCallPriorityItem(SetAutoCallPriorityObject item);

	public abstract void getFreshFMFMObject();

	public abstract void updateFMFMObject(FMFMObject fmfmObject);
	
	public abstract void updateOutOfOfficeHoursTime(OutOfOfficeObject outOfOfficeObject);

	/**
	 * Each of the three forking policy calls takes the FMFM object to send with the request.
	 */
	public abstract void disableFMFMForkingPolicy(FMFMObject fmfmObject);

	public abstract void enableParallelForkingPolicy(FMFMObject fmfmObject);

	public abstract void enableSequentialForkingPolicy(FMFMObject fmfmObject);

	public abstract void deleteFMFMObject();

	/** Deactivates the account **/
	void deactivateAccount(boolean goToLoginScreen);

	void deInitializeSdk(String email, int pin);

	/** Sends the deRegister request */
	public abstract void deRegisterReq(String email, String domain, String imei, String deviceType, String userAgent, String deviceToken);
	/** Sends the deUnRegister request */
	public abstract void deUnRegisterReq(boolean goToLoginScreen);
}

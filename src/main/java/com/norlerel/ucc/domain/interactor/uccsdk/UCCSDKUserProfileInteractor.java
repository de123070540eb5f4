/*
 * Declares user profile operations: reading and writing FMFMObject and OutOfOfficeObject settings,
 * switching forking policies, deregistration and fetching user preferences. Commands return
 * nothing. Each FMFM or OOO command has a callback with a matching name that carries an
 * operationID and a boolean status, and because commands take no operationID, that id comes from
 * the interactor side.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import androidx.annotation.NonNull;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.base.Interactor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

public interface UCCSDKUserProfileInteractor extends Interactor{
    public interface  Callback{
        public void onDeleteFMFMObject(int operationID, boolean status);
        public void onUpdateFMFMObject(FMFMObject fmfmObject, int operationID, boolean status, String objKey);
        public void onEnableParallelForkingPolicy(FMFMObject fmfmObject, int operationID, boolean status);
        public void onDisableFMFMForkingPolicy(FMFMObject fmfmObject, int operationID, boolean status);
        public void onEnableSequentialForkingPolicy(FMFMObject fmfmObject, int operationID, boolean status);
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String objKey, int operationID, boolean status);
        /**
         * The fresh-object reply brings PersonalRoomData and an OutOfOfficeObject together with
         * the FMFMObject in one call.
         */
        public void onFMFMJsonGetFreshObjectResp(FMFMObject fmfmObject, PersonalRoomData personalRoomData, OutOfOfficeObject outOfOfficeObject, String objKey, int operationID, boolean status);
        public void onUpdateOOOObject(OutOfOfficeObject outOfOfficeObject, int operationID, boolean status);
        public void onDeRegisterStatusInd();
        public void onDeUnRegisterStatusInd();
        public void onGetUserPreference(boolean isPrefFetched);
    }

    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(Callback callback);
    public void removeCallback(Callback callback);

    /**
     * Takes no argument, so the object to delete comes from state held by the implementation.
     */
    public void deleteFMFMObject();
    public void updateFMFMObject(FMFMObject fmfmObject);
    public void enableParallelForkingPolicy(FMFMObject fmfmObject);
    public void disableFMFMForkingPolicy(FMFMObject fmfmObject);
    public void enableSequentialForkingPolicy(FMFMObject fmfmObject);
    public void getFreshFMFMObject();
    public void updateOOOObject(OutOfOfficeObject outOfOfficeObject);
    public void getFreshOOOObject();
    public void deactivateAccount(boolean unRegisterStatus);
    /**
     * Answered by onDeUnRegisterStatusInd, while deRegisterRequest below is answered by
     * onDeRegisterStatusInd.
     */
    public void deUnRegisterRequest(boolean DeRegisterStatusFlag);
    public void deRegisterRequest(String deRegisterMessage, String deRegisterURI, String deviceID, String devicePlatform, String deviceToken,
                                  String deregisterReason);
    /**
     * onGetUserPreference reports only whether the fetch succeeded, not the preferences
     * themselves.
     */
    public void getUserPreference();
    public void enableMStoreSubscription();
    public void deInitializeSDk(String objKey, int appType);
    public void getUserPreferenceOnConfigPush(String objKey);
    /**
     * Both keys are marked NonNull, unlike the single-key variant above.
     */
    public void getUserPreferenceObjectOnConfigPush(@NonNull String objectKey, @NonNull String sdkKey);
}

/*
 * Drives the forking-policy settings screen by talking to the shared user-profile interactor. bind
 * registers a callback, and getFreshFMFMObject asks the interactor for a fresh FMFM object. A
 * successful response is cached and handed to the view. updateForkingPolicy edits the cached
 * object and pushes it back, so it needs a successful response first. unBind removes the callback,
 * and getMaxForkLines reads a device-config limit, falling back to 1.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.fragment.ForkingPolicyView;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ForkingPolicyPresenterImpl implements ForkingPolicyPresenter {
    private static final String TAG = "ForkingPolicyPresenterImpl";
    /**
     * Receives each fresh FMFM object that arrives with a true status.
     */
    private final ForkingPolicyView view;
    private static ForwardingPolicyPresenterImpl sInstance;
    /**
     * Taken from the interactor singleton in the constructor; bind and unBind must pass it the
     * same callback instance.
     */
    private UCCSDKUserProfileInteractor mUCCSDKUserProfileInteractor = null;
    /**
     * Null until the first successful fresh response; each later successful response replaces it.
     */
    private FMFMObject fmfmObject = null;

    public ForkingPolicyPresenterImpl(ForkingPolicyView view) {
        this.view = view;
        this.mUCCSDKUserProfileInteractor = UCCSDKUserProfileInteractorImpl.getInstance();
    }

    @Override
    public void bind() {
        // Until this runs, responses to getFreshFMFMObject do not reach this presenter.
        this.mUCCSDKUserProfileInteractor.addCallback(this.mUserProfileInteractorCallback);
    }

    @Override
    public void unBind() {
        sInstance = null;
        FileLogUtils.i(TAG, "MyProfileIssue: unBind calling this.mUCCSDKUserProfileInteractor.removeCallback()");
        // Removes the exact callback instance added in bind, so after this no further responses
        // reach the view.
        this.mUCCSDKUserProfileInteractor.removeCallback(this.mUserProfileInteractorCallback);
    }

    @Override
    public void getFreshFMFMObject() {
        FileLogUtils.i(TAG, "getFreshFMFMObject");
        // Nothing is returned here; the object arrives through onFMFMJsonGetFreshObjectResp on the
        // registered callback.
        this.mUCCSDKUserProfileInteractor.getFreshFMFMObject();
    }

    @Override
    public void updateForkingPolicy(List<ForkingPolicyData> forkingPolicyDataList) {
        // Requires a cached object from an earlier successful response, since fmfmObject is
        // dereferenced directly. The list is copied, so later edits to the caller's list do not
        // change the object being sent.
        fmfmObject.setObjForkingPolicyDataList(new ArrayList<>(forkingPolicyDataList));
        // The forward list is emptied, so the object sent holds forking entries only.
        fmfmObject.setObjForwardPolicyDataList(new ArrayList<>());

        // Sends the whole object; the result comes back through onUpdateFMFMObject, which here
        // only logs.
        this.mUCCSDKUserProfileInteractor.updateFMFMObject(fmfmObject);
    }

    @Override
    public int getMaxForkLines() {
        // Get from Device Config -> FMFMF -> MaxForking
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        // With a config whose MaxForking is 3 this returns 3; without a config object it falls
        // through to 1.
        if (deviceConfigObject != null) {
            return deviceConfigObject.getFMFMF().getMaxForking();
        }

        // Return 1 as default value
        return 1;
    }

    /**
     * Only the fresh-object response changes state; every other callback only logs or does
     * nothing.
     */
    private final UCCSDKUserProfileInteractor.Callback mUserProfileInteractorCallback = new UCCSDKUserProfileInteractor.Callback() {
        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject FMFMObject, PersonalRoomData PersonalRoomData, OutOfOfficeObject OutOfOfficeObject, String info, int code, boolean status) {
            FileLogUtils.i(TAG, "onFMFMJsonObjectSuccessResp");
            // The info and code values are ignored; only status and the object decide what
            // happens.
            handleOnJsonObjectResponse(status, FMFMObject);
        }

        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String info, int code, boolean status) {}

        @Override
        public void onUpdateFMFMObject(FMFMObject FMFMObject, int code, boolean status, String info) {
            FileLogUtils.i(TAG, "onUpdateFMFMObject");
        }

        @Override
        public void onUpdateOOOObject(OutOfOfficeObject outOfOfficeObject, int code, boolean status) {
            FileLogUtils.i(TAG, "onUpdateOOOObject");
        }

        @Override
        public void onDisableFMFMForkingPolicy(FMFMObject FMFMObject, int code, boolean status) {
            FileLogUtils.i(TAG, "onDisableFMFMForkingPolicy");
        }

        @Override
        public void onEnableParallelForkingPolicy(FMFMObject FMFMObject, int code, boolean status) {
            FileLogUtils.i(TAG, "onEnableParallelForkingPolicy");
        }

        @Override
        public void onEnableSequentialForkingPolicy(FMFMObject FMFMObject, int code, boolean status) {
            FileLogUtils.i(TAG, "onEnableSequentialForkingPolicy");
        }

        @Override
        public void onDeleteFMFMObject(int code, boolean status) {
            FileLogUtils.i(TAG, "onDeleteFMFMObject");
        }

        @Override
        public void onGetUserPreference(boolean status) {
            FileLogUtils.i(TAG, "onGetUserPreference");
        }

        @Override
        public void onDeRegisterStatusInd() {
            FileLogUtils.i(TAG, "onDeRegisterStatusInd");
        }

        @Override
        public void onDeUnRegisterStatusInd() {
            FileLogUtils.i(TAG, "onDeUnRegisterStatusInd");
        }
    };

    /**
     * A false status or a null object leaves both the cached object and the view unchanged.
     */
    private void handleOnJsonObjectResponse(boolean status, FMFMObject fmfmObject) {
        if (status && fmfmObject != null) {
            this.fmfmObject = fmfmObject;
            this.view.onDataReceived(fmfmObject);
        }
    }

    /**
     * May return null if no successful response has arrived yet.
     */
    public FMFMObject getFmfmObject() {
        return fmfmObject;
    }
}

/*
 * Drives the forwarding-policy settings screen through the shared user-profile interactor, in the
 * same way as the forking presenter. bind registers a callback, and getFreshFMFMObject asks for a
 * fresh FMFM object. A successful response is cached and passed to the view.
 * updateForwardingPolicy rewrites the cached object with forward entries only and sends it back.
 * The update result is shown as a dialog when the interactor supplies info text, and as a toast
 * otherwise. getMaxForwardingLines reads a device-config limit and falls back to an integer
 * resource.
 */
package com.norlerel.ucc.settings.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.fragment.ForwardingPolicyView;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ForwardingPolicyPresenterImpl implements ForwardingPolicyPresenter {
    private final ForwardingPolicyView view;
    private static final String TAG = "ForwardingPolicyPresenterImpl";

    private static ForwardingPolicyPresenterImpl sInstance;
    /**
     * Set from the interactor singleton; the same callback instance must go to addCallback and
     * removeCallback.
     */
    private UCCSDKUserProfileInteractor mUCCSDKUserProfileInteractor = null;
    /**
     * Null until a fresh response arrives with a true status; later successful responses overwrite
     * it.
     */
    private FMFMObject fmfmObject = null;

    public ForwardingPolicyPresenterImpl(ForwardingPolicyView view) {
        this.view = view;
        this.mUCCSDKUserProfileInteractor = UCCSDKUserProfileInteractorImpl.getInstance();
    }

    @Override
    public void bind() {
        // Must precede getFreshFMFMObject for the response to reach this presenter.
        this.mUCCSDKUserProfileInteractor.addCallback(this.mUserProfileInteractorCallback);
    }

    @Override
    public void unBind() {
        sInstance = null;
        FileLogUtils.i(TAG, "MyProfileIssue: unBind calling this.mUCCSDKUserProfileInteractor.removeCallback()");
        // After removal, update results no longer trigger dialogs or toasts on the view.
        this.mUCCSDKUserProfileInteractor.removeCallback(this.mUserProfileInteractorCallback);
    }

    @Override
    public void getFreshFMFMObject() {
        FileLogUtils.i(TAG, "getFreshFMFMObject");
        // The result is delivered through onFMFMJsonGetFreshObjectResp, not returned.
        this.mUCCSDKUserProfileInteractor.getFreshFMFMObject();
    }

    @Override
    public void updateForwardingPolicy(List<ForwardPolicyData> forwardPolicyDataList) {
        // Needs the cached object from a successful fresh response. The copy keeps later caller
        // edits out of the object being sent.
        fmfmObject.setObjForwardPolicyDataList(new ArrayList<>(forwardPolicyDataList));
        // The forking list is emptied, so the saved object carries forward entries only.
        fmfmObject.setObjForkingPolicyDataList(new ArrayList<>());

        // Sends the whole object; the outcome arrives in onUpdateFMFMObject.
        this.mUCCSDKUserProfileInteractor.updateFMFMObject(fmfmObject);
    }

    @Override
    public int getMaxForwardingLines() {
        // Get from Device Config -> FMFMF -> MaxForwarding
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        // Without a config object the default comes from resources through view.getActivity(), so
        // the view must be attached to an activity at that point.
        if (deviceConfigObject != null) {
            return deviceConfigObject.getFMFMF().getMaxForwarding();
        }

        // Otherwise return the default value from resources
        return view.getActivity().getResources().getInteger(R.integer.fmfm_forwarding_max_default);
    }

    /**
     * Only the fresh-object and update callbacks act; the rest only log or do nothing.
     */
    private final UCCSDKUserProfileInteractor.Callback mUserProfileInteractorCallback = new UCCSDKUserProfileInteractor.Callback() {
        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject FMFMObject, PersonalRoomData PersonalRoomData, OutOfOfficeObject OutOfOfficeObject, String info, int code, boolean status) {
            FileLogUtils.i(TAG, "onFMFMJsonObjectSuccessResp");
            // Ignores info and code; the status and the object decide whether the view is updated.
            handleOnJsonObjectResponse(status, FMFMObject);
        }

        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String info, int code, boolean status) {}

        @Override
        public void onUpdateFMFMObject(FMFMObject FMFMObject, int code, boolean status, String info) {
            FileLogUtils.i(TAG, "onUpdateFMFMObject");
            // Non-empty info text goes to a dialog. Otherwise a toast shows the raw result; for
            // example, code 200 with status true shows "code:200 status:true".
            if (!TextUtils.isEmpty(info)) {
                //Show Exception Message Dialog to User
                view.showMessageDialog(info);
            } else {
                //Show Status Message Toast to User
                Toast.makeText(view.getActivity(), "code:" + code + " status:" + status, Toast.LENGTH_SHORT).show();
            }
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
     * A false status or a null object leaves the cache and the view untouched.
     */
    private void handleOnJsonObjectResponse(boolean status, FMFMObject fmfmObject) {
        if (status && fmfmObject != null) {
            this.fmfmObject = fmfmObject;
            this.view.onDataReceived(fmfmObject);
        }
    }

    /**
     * Returns null until a successful fresh response has been cached.
     */
    public FMFMObject getFmfmObject() {
        return fmfmObject;
    }
}

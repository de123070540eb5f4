/*
 * Lets a settings view switch call forwarding and call forking on or off through the shared
 * user-profile interactor. bind registers the callback, and getFMFM asks for a fresh FMFMObject,
 * which the callback stores and uses to set the view; the toggles edit that stored object in place
 * and send it back as an update. The request field records which toggle is pending, so
 * onUpdateFMFMObject and onDeleteFMFMObject know which view change to make, and both reset it to
 * NONE. Toggles do nothing until a fresh object has arrived, and unbind removes the callback.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingView;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

public class CallDirectingPresenterImpl
        implements CallDirectingPresenter {

    /**
     * Pending operation; with NONE the update and delete callbacks match no case and leave the
     * view alone.
     */
    enum Request {
        NONE,

        ENABLE_CALL_FORWARD,
        DISABLE_CALL_FORWARD,

        ENABLE_CALL_FORK,
        DISABLE_CALL_FORK
    }

    private static final String TAG = "CallDirectingPresenterImpl";

    private final UCCSDKUserProfileInteractor interactor;
    private final CallDirectingView view;
    /**
     * Last object from onFMFMJsonGetFreshObjectResp; null before the first response or when a
     * response carried none, which makes the toggles return early and both has-queries return
     * false.
     */
    private FMFMObject fmfmObject;

    private Request request;
    boolean toggleCallForwadRequest = false;
    boolean toggleCallForkRequest = false;


    public CallDirectingPresenterImpl(CallDirectingView view) {
        this.view = view;
        // The interactor is a shared instance, so its responses reach this presenter only between
        // bind and unbind.
        interactor = UCCSDKUserProfileInteractorImpl.getInstance();
        request = Request.NONE;
    }

    @Override
    public void bind() {
        interactor.addCallback(callback);
    }

    @Override
    public void unbind() {
        FileLogUtils.i(TAG, "MyProfileIssue: unBind calling this.mUCCSDKUserProfileInteractor.removeCallback(null)");
        interactor.removeCallback(callback);

    }


    @Override
    public void getFMFM() {
        interactor.getFreshFMFMObject();
    }

    @Override
    public void toggleCallForwarding(boolean enabled) {
        // Without a fetched object there is nothing to send, and request stays as it was.
        if (fmfmObject == null) {
            return;
        }
        request = enabled ? Request.ENABLE_CALL_FORWARD : Request.DISABLE_CALL_FORWARD;
        // Forwarding and forking are kept exclusive: enabling forwarding empties the forking list,
        // and disabling empties both lists so the update carries no policies.
        if (enabled) {
            fmfmObject.setObjForkingPolicyDataList(new ArrayList<>());
        } else {
            fmfmObject.setObjForwardPolicyDataList(new ArrayList<>());
            fmfmObject.setObjForkingPolicyDataList(new ArrayList<>());
        }
        // The edited object is sent as an update, and the view is updated in
        // onUpdateFMFMObject().
        interactor.updateFMFMObject(fmfmObject);
    }

    @Override
    public void toggleCallForking(boolean enabled) {
        if (fmfmObject == null) {
            return;
        }
        request = enabled ? Request.ENABLE_CALL_FORK : Request.DISABLE_CALL_FORK;
        // Mirror of toggleCallForwarding: enabling forking empties the forwarding list, and
        // disabling empties both.
        if (enabled) {
            fmfmObject.setObjForwardPolicyDataList(new ArrayList<>());
        } else {
            fmfmObject.setObjForwardPolicyDataList(new ArrayList<>());
            fmfmObject.setObjForkingPolicyDataList(new ArrayList<>());
        }
        interactor.updateFMFMObject(fmfmObject);
    }

    @Override
    public void deleteFMFM() {
        // Does not set request, so the delete response changes the view only if a toggle's request
        // is still pending.
        interactor.deleteFMFMObject();
    }

    @Override
    public boolean hasForwardingData() {
        // False when no object is held, the list is null, or the list is empty.
        return fmfmObject != null
                && fmfmObject.getForwardPolicyDataList() != null
                && !fmfmObject.getForwardPolicyDataList().isEmpty();
    }

    @Override
    public boolean hasForkingData() {
        return fmfmObject != null
                && fmfmObject.getForkingPolicyDataList() != null
                && !fmfmObject.getForkingPolicyDataList().isEmpty();
    }

    /**
     * Registered by bind; most methods only log, while the fresh-object, update and delete
     * responses drive the view.
     */
    private final UCCSDKUserProfileInteractor.Callback callback = new UCCSDKUserProfileInteractor.Callback() {
        @Override
        public void onDeRegisterStatusInd() {
            FileLogUtils.i(TAG, "onDeRegisterStatusInd");
        }

        @Override
        public void onDeUnRegisterStatusInd() {
            FileLogUtils.i(TAG, "onDeUnRegisterStatusInd");
        }




        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String categoryId, int response_code, boolean success) {

        }

        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject freshFmfmObject, PersonalRoomData personalRoomDataObject, OutOfOfficeObject outOfOfficeObject, String categoryId, int response_code, boolean success) {
            FileLogUtils.i(TAG, "onFMFMJsonObjectSuccessResp");
            // Stored even when null, which makes the toggles return early until a later fetch
            // delivers an object.
            fmfmObject = freshFmfmObject;
            // A null object leaves the view unchanged.
            if (fmfmObject != null) {
                // Forwarding takes precedence: a non-empty forwarding list enables forwarding
                // alone without touching forking; only an empty forwarding list lets the forking
                // list decide, and with both empty the view disables both.
                if (fmfmObject.getForwardPolicyDataList() != null
                        && !fmfmObject.getForwardPolicyDataList().isEmpty()) {
                    view.enableForwading();
                } else {
                    if (fmfmObject.getForkingPolicyDataList() != null
                            && !fmfmObject.getForkingPolicyDataList().isEmpty()) {
                        view.enableForking();
                    } else {
                        view.disableForwarding();
                        view.disableForking();
                    }
                }
            }
        }

        @Override
        public void onUpdateFMFMObject(FMFMObject fmfmObject, int response_code, boolean success, String categoryId) {
            FileLogUtils.i(TAG, "onUpdateFMFMObject");
            // A failed update makes no view change, yet request is still reset below, so a later
            // response cannot act on this toggle.
            if (success) {
                switch (request) {
                    case ENABLE_CALL_FORWARD: {
                        view.enableForwading();
                        break;
                    }
                    case DISABLE_CALL_FORWARD: {
                        // The fmfmObject parameter shadows the field, so this clear acts on the
                        // object passed to the callback.
                        if (fmfmObject != null) {
                            fmfmObject.clearForwardingPolicyList();
                        }
                        view.disableForwarding();
                        break;
                    }
                    case ENABLE_CALL_FORK: {
                        view.enableForking();
                        break;
                    }
                    case DISABLE_CALL_FORK: {
                        if (fmfmObject != null) {
                            fmfmObject.clearForkingPolicyList();
                        }
                        view.disableForking();
                        break;
                    }
                }
            }
            request = Request.NONE;
        }

        @Override
        public void onUpdateOOOObject(OutOfOfficeObject out_of_office_object, int response_code, boolean success) {
            FileLogUtils.i(TAG, "onUpdateOOOObject");
        }

        @Override
        public void onDisableFMFMForkingPolicy(FMFMObject fmfmObject, int response_code, boolean success) {
            FileLogUtils.i(TAG, "onDisableFMFMForkingPolicy");
        }

        @Override
        public void onEnableParallelForkingPolicy(FMFMObject fmfmObject, int response_code, boolean success) {
            FileLogUtils.i(TAG, "onEnableParallelForkingPolicy");
        }

        @Override
        public void onEnableSequentialForkingPolicy(FMFMObject fmfmObject, int response_code, boolean success) {
            FileLogUtils.i(TAG, "onEnableSequentialForkingPolicy");
        }

        @Override
        public void onDeleteFMFMObject(int response_code, boolean success) {
            FileLogUtils.i(TAG, "onDeleteFMFMObject");
            if (success) {
                // Same mapping as onUpdateFMFMObject but without clearing any list.
                switch (request) {
                    case ENABLE_CALL_FORWARD: {
                        view.enableForwading();
                        break;
                    }
                    case DISABLE_CALL_FORWARD: {
                        view.disableForwarding();
                        break;
                    }
                    case ENABLE_CALL_FORK: {
                        view.enableForking();
                        break;
                    }
                    case DISABLE_CALL_FORK: {
                        view.disableForking();
                        break;
                    }
                }
            }
            request = Request.NONE;
        }

        @Override
        public void onGetUserPreference(boolean success) {
            FileLogUtils.i(TAG, "onGetUserPreference");
        }
    };


}

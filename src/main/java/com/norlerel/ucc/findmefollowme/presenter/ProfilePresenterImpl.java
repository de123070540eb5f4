/*
 * Connects the profile screens to the shared UCCSDKUserProfileInteractor through one instance kept
 * in a static field. Requests go straight to the interactor, and answers come back on the callback
 * that bind registers and unBind removes, so bind has to run before any request whose reply
 * matters. Replies carrying an FMFM object are stored in fields. Then, if the R.id.content
 * container holds no fragment, the profile screen is opened; if it holds a SetAutoCallPriority
 * fragment, that fragment is refreshed. The user preference reply is forwarded only when the
 * presenter was built for a LoginActivity.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.findmefollowme.ui.navigator.ProfileNavigator;
import com.norlerel.edison.findmefollowme.ui.navigator.ProfileNavigatorImpl;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.CallForwardingObject;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.findmefollowme.models.SetAutoCallPriorityObject;
import com.norlerel.ucc.findmefollowme.ui.fragments.SetAutoCallPriority;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;

public class ProfilePresenterImpl implements ProfilePresenter
{
    private static final String TAG = "ProfilePresenterImpl";

    /**
     * Held until unBind clears it; until then getInstance returns this same object whatever
     * activity is passed.
     */
    private static ProfilePresenterImpl sInstance;

    private UCCSDKUserProfileInteractor mUCCSDKUserProfileInteractor = null;

    private FMFMObject fmfmObject = null;
    private PersonalRoomData mPersonalRoomData = null;

    /**
     * The activity from the getInstance call that created this instance; it is handed to the
     * navigator and checked for LoginActivity in onGetUserPreference.
     */
    private final Activity activity;
    private final ProfileNavigator navigator;

    private ProfilePresenterImpl(FragmentActivity activity)
    {
        FileLogUtils.i(TAG, "constructor " + activity.getLocalClassName());
        this.activity = activity;
        // The navigator targets the R.id.content container, which handleOnJsonObjectResponse later
        // inspects for the attached fragment.
        this.navigator = new ProfileNavigatorImpl(activity, R.id.content);
        mUCCSDKUserProfileInteractor = UCCSDKUserProfileInteractorImpl.getInstance();
    }

    /**
     * Only the creating call's activity is used. For example, calling first from LoginActivity and
     * then from another activity returns the presenter tied to LoginActivity until unBind resets
     * the field.
     */
    public static ProfilePresenterImpl getInstance(FragmentActivity activity){
        if (sInstance == null) {
            synchronized (ProfilePresenterImpl.class) {
                sInstance = new ProfilePresenterImpl(activity);
            }
        }
        return sInstance;
    }

    @Override
    public PersonalRoomData getPersonalRoomData()
    {
        // Null until a fresh-object reply arrives, and set back to null by every update or forking
        // policy reply, since those pass null for room data.
        return mPersonalRoomData;
    }
    
    @Override
    public FMFMObject getProfileContent()
    {
        // Replaced on every FMFM reply, whatever that reply's status flag.
        return fmfmObject;
    }

    @Override
    public ProfileNavigator getProfileNavigator()
    {
        return navigator;
    }

    @Override
    public void bind()
    {
    	FileLogUtils.i(TAG, "MyProfileIssue: Bind calling this.mUCCSDKUserProfileInteractor.addCallback()");
    	// Replies to every request below reach this class only through this callback, so without
    	// bind they are not handled here.
    	mUCCSDKUserProfileInteractor.addCallback(mUserProfileInteractorCallback);
    }

    @Override
    public void unBind()
    {
    	// Drop the singleton so the next getInstance() creates a fresh presenter
    	sInstance = null;
    	FileLogUtils.i(TAG, "MyProfileIssue: unBind calling this.mUCCSDKUserProfileInteractor.removeCallback()");
    	// Removing the callback stops the interactor from calling into this instance, whose fields
    	// stay as last set. A later getInstance builds a new presenter that must be bound again.
    	mUCCSDKUserProfileInteractor.removeCallback(mUserProfileInteractorCallback);
    }

    @Override
    public void getUserPreferences()
    {
        FileLogUtils.i(TAG, "getUserPreferences");
        mUCCSDKUserProfileInteractor.getUserPreference();
    }

    @Override
    public void enableMStoreSubscription()
    {
        FileLogUtils.i(TAG, "enableMStoreSubscription =>");
        mUCCSDKUserProfileInteractor.enableMStoreSubscription();
    }

    ///////////////////////////////////////////////////////////////////////////
    // region PROFILE ITEM CLICK HANDLING
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void clickCallForwardingItem(final CallForwardingObject item)
    {
        /*** TODO: IMPLEMENT ME ***/
        FileLogUtils.i("CallForwarding", "=====Call Forwarding presenter method is called=====");
    }

    @Override
    public void updateOutOfOfficeHoursTime(OutOfOfficeObject outOfOfficeObject)
    {
        /*** TODO: IMPLEMENT ME ***/
        FileLogUtils.i("ProfilePresenterImpl", "=====Out of Office Hours presenter method is called=====");
    }

    @Override
    public void clickAutoCallPriorityItem(final SetAutoCallPriorityObject item)
    {
        FileLogUtils.i("SetAutoCallPriority", "=====Set Auto Call Priority presenter method is called=====");
    }

    @Override
    public void getFreshFMFMObject() {
        FileLogUtils.i(TAG, "getFreshFMFMObject");
        mUCCSDKUserProfileInteractor.getFreshFMFMObject();
    }

    @Override
    public void updateFMFMObject(FMFMObject fmfmObject) {
        FileLogUtils.i(TAG, "updateFMFMObject");
        mUCCSDKUserProfileInteractor.updateFMFMObject(fmfmObject);
    }

    @Override
    public void disableFMFMForkingPolicy(FMFMObject fmfmObject) {
        FileLogUtils.i(TAG, "disableFMFMForkingPolicy");
        // The list is cleared on the caller's own object before it is sent, so the caller sees the
        // empty list too; a null argument throws NullPointerException here.
        fmfmObject.clearForkingPolicyList();
        mUCCSDKUserProfileInteractor.disableFMFMForkingPolicy(fmfmObject);
    }

    @Override
    public void enableParallelForkingPolicy(FMFMObject fmfmObject) {
        FileLogUtils.i(TAG, "enableParallelForkingPolicy");
        mUCCSDKUserProfileInteractor.enableParallelForkingPolicy(fmfmObject);
    }

    @Override
    public void enableSequentialForkingPolicy(FMFMObject fmfmObject) {
        FileLogUtils.i(TAG, "enableSequentialForkingPolicy");
        mUCCSDKUserProfileInteractor.enableSequentialForkingPolicy(fmfmObject);
    }

    @Override
    public void deleteFMFMObject() {
        FileLogUtils.i(TAG, "deleteFMFMObject");
        mUCCSDKUserProfileInteractor.deleteFMFMObject();
    }

    @Override
    public void deactivateAccount(boolean goToLoginScreen) {
        mUCCSDKUserProfileInteractor.deactivateAccount(goToLoginScreen);
    }

    @Override
    public void deInitializeSdk(String softDelete, int provState){
        mUCCSDKUserProfileInteractor.deInitializeSDk(softDelete, provState);
    }

    /** Sends the deRegister provisioning request **/
    @Override
    public void deRegisterReq(String clientId,
                              String domain,
                              String vendorId,
                              String deviceType,
                              String accessToken,
                              String deviceToken) {
        mUCCSDKUserProfileInteractor.deRegisterRequest(clientId,
                domain,
                vendorId,
                deviceType,
                accessToken,
                deviceToken);
    }

    /** Sends the deUnRegister request **/
    @Override
    public void deUnRegisterReq(boolean goToLoginScreen) {
        mUCCSDKUserProfileInteractor.deUnRegisterRequest(goToLoginScreen);
    }
	/*
	 * region UCCSDKPROFILE RESPONSE HANDLING
	 */
    private final UCCSDKUserProfileInteractor.Callback mUserProfileInteractorCallback = new UCCSDKUserProfileInteractor.Callback() {

        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject pFMFMObject, PersonalRoomData personalRoomData, OutOfOfficeObject outOfOfficeObject, String requestorId, int statusCode, boolean responseStatus) {
            FileLogUtils.i(TAG, "onFMFMJsonObjectSuccessResp");
            // Only the fresh-object reply supplies room data; its out-of-office data, requestor id
            // and status code are not passed on.
            handleOnJsonObjectResponse(responseStatus, pFMFMObject, personalRoomData, null);
        }

        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String requestorId, int statusCode, boolean responseStatus) {

        }

        @Override
        public void onUpdateFMFMObject(FMFMObject fmfmObject, int errorCode, boolean status, String errorText) {
            FileLogUtils.i(TAG, "onUpdateFMFMObject");
            // Passing null here clears mPersonalRoomData as well.
            handleOnJsonObjectResponse(status, fmfmObject, null, null);

        }

        @Override
        public void onUpdateOOOObject(OutOfOfficeObject outOfOfficeObject, int errorCode, boolean status) {
            FileLogUtils.i(TAG, "onUpdateOOOObject");

        }

        @Override
        public void onDisableFMFMForkingPolicy(FMFMObject fmfmObject, int errorCode, boolean status) {
            FileLogUtils.i(TAG, "onDisableFMFMForkingPolicy");
            handleOnJsonObjectResponse(status, fmfmObject, null, null);

        }

        @Override
        public void onEnableParallelForkingPolicy(FMFMObject fmfmObject, int errorCode, boolean status) {
            FileLogUtils.i(TAG, "onEnableParallelForkingPolicy");
            handleOnJsonObjectResponse(status, fmfmObject, null, null);

        }

        @Override
        public void onEnableSequentialForkingPolicy(FMFMObject fmfmObject, int errorCode, boolean status) {
            FileLogUtils.i(TAG, "onEnableSequentialForkingPolicy");
            handleOnJsonObjectResponse(status, fmfmObject, null, null);

        }

        @Override
        public void onDeleteFMFMObject(int errorCode, boolean status) {
            FileLogUtils.i(TAG, "onDeleteFMFMObject");

        }

        @Override
        public void onGetUserPreference(boolean status) {
            FileLogUtils.i(TAG, "onGetUserPreference");
            // The reply is forwarded only when the stored activity is a LoginActivity; from any
            // other activity it is only logged.
            if (activity != null) {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).onUserPreferenceResponse(status);
                }
            }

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
     * Stores the latest FMFM data and refreshes the fragment attached in the container.
     */
    private void handleOnJsonObjectResponse(boolean status, FMFMObject pFMFMObject, PersonalRoomData personalRoomData, OutOfOfficeObject pOutOfOfficeObject) {
        // Both fields are overwritten before the UI is touched, so the getters already return the
        // new data when the screen is opened or refreshed below.
        this.fmfmObject = pFMFMObject;
        this.mPersonalRoomData = personalRoomData;
        Fragment fragment = navigator.getCurrentAttachedFragmentInContainer();

        // With no fragment in the container nothing can be refreshed, so the profile screen is
        // opened and the method returns.
        if (fragment == null) {
            FileLogUtils.i(TAG, "handleOnJsonObjectResponse fragment == null");
            navigator.navigateToProfile();
            return;
        }

        // Only SetAutoCallPriority is refreshed; any other fragment in the container is left as it
        // is.
        if (fragment instanceof SetAutoCallPriority) {
            FileLogUtils.i(TAG, "handleOnJsonObjectResponse SetAutoCallPriority");
            ((SetAutoCallPriority) fragment).updateContent();
        }
	}

}

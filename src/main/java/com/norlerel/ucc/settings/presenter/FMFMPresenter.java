/*
 * Mediates between the settings screens and the user-profile interactor for forwarding and forking
 * policies. getFMFMAsync, deleteFMFM and the update methods start a remote call and tell the top
 * bound view that work has begun. Results come back through one callback registered in the
 * constructor, which updates the cached FMFMObject and toggles the bound CallDirectingView. The
 * request field carries the pending delete action from deleteFMFM to onDeleteFMFMObject. Callback
 * results are ignored while no view is bound, and the outgoing methods expect a view to be bound
 * before they are called.
 */
package com.norlerel.ucc.settings.presenter;

import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.alldays;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.friday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.monday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.saturday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.sunday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.thursday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.tuesday;
import static com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay.wednesday;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine.ForwardPolicyRoutineDay;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingView;
import com.norlerel.ucc.util.FileLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class FMFMPresenter implements FMFMContract.Presenter {
    /**
     * Pending delete action: deleteFMFM stores it, and the delete callback reads it to choose
     * which cached list to clear and which toggle to show, then resets it to NONE.
     */
    public enum Request {
        NONE, ENABLE_CALL_FORWARD, DISABLE_CALL_FORWARD, ENABLE_CALL_FORK, DISABLE_CALL_FORK
    }

    private static final String TAG = "FMFMPresenter";
    /**
     * Maps each single day or day group to every routine day that overlaps it; alldays is not a
     * key because hasConflict handles it separately. For example, a new monday rule is compared
     * only with existing alldays, weekdays and monday rules, never with tuesday or weekends.
     */
    private final Map<ForwardPolicyRoutineDay, List<ForwardPolicyRoutineDay>> conflictMap = new HashMap<>();
    /**
     * One shared parser for policy begin and end times: 24-hour hours, minutes and seconds
     * followed by a time zone offset, with a fixed English locale so parsing does not depend on
     * the device locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ssZZZZZ", Locale.ENGLISH);
    /**
     * Bound views form a stack: the most recent bind is the one notified, and unbind pops the top
     * entry whatever view is passed, so binds and unbinds must pair in last-in, first-out order.
     */
    private final Stack<FMFMContract.View> views = new Stack<>();
    private final UCCSDKUserProfileInteractor interactor;
    private FMFMObject fmfmObject;
    private CallDirectingView callDirectingView;
    private FMFMPresenter.Request request;

    public FMFMPresenter(Context context) {
        conflictMap.put(ForwardPolicyRoutineDay.weekdays,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, monday, tuesday, wednesday, thursday, friday));
        conflictMap.put(ForwardPolicyRoutineDay.weekends,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekends, saturday, sunday));
        conflictMap.put(ForwardPolicyRoutineDay.sunday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekends, ForwardPolicyRoutineDay.sunday));
        conflictMap.put(ForwardPolicyRoutineDay.saturday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekends, ForwardPolicyRoutineDay.saturday));
        conflictMap.put(ForwardPolicyRoutineDay.monday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, ForwardPolicyRoutineDay.monday));
        conflictMap.put(ForwardPolicyRoutineDay.tuesday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, ForwardPolicyRoutineDay.tuesday));
        conflictMap.put(ForwardPolicyRoutineDay.wednesday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, ForwardPolicyRoutineDay.wednesday));
        conflictMap.put(ForwardPolicyRoutineDay.thursday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, ForwardPolicyRoutineDay.thursday));
        conflictMap.put(ForwardPolicyRoutineDay.friday,
                Arrays.asList(alldays, ForwardPolicyRoutineDay.weekdays, ForwardPolicyRoutineDay.friday));

        interactor = UCCSDKUserProfileInteractorImpl.getInstance();
        // fmfmApiCallback is already assigned here although it is declared below, because instance
        // field initializers run before the constructor body.
        interactor.addCallback(fmfmApiCallback);
    }

    /**
     * Single receiver for all interactor responses; the handlers that only log leave presenter
     * state untouched.
     */
    private final UCCSDKUserProfileInteractor.Callback fmfmApiCallback = new UCCSDKUserProfileInteractor.Callback() {

        @Override
        public void onGetUserPreference(boolean status) {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onGetUserPreference");
        }

        // Handles the fetch response. Success with a non-null object replaces the cache and syncs
        // the toggles; success with null changes nothing; failure keeps the old cache, tells the
        // view, and passes null to refreshCallDirectingView, which turns both toggles off.
        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject obFMFMGetObject, PersonalRoomData pPRoomObtmp, OutOfOfficeObject pObjOOOObject, String errorString, int responseCode, boolean status) {
            FileLogUtils.i(TAG, "onFMFMJsonObjectSuccessResp responseCode:" + responseCode + " status:" + status);
            // Responses that arrive while no view is bound are dropped entirely, including the
            // cache update.
            if (onSettingsView()) {
                getView().onFMFMApiCompleted();
                if (status) {
                    if (obFMFMGetObject != null) {
                        fmfmObject = obFMFMGetObject;
                        refreshCallDirectingView(obFMFMGetObject);
                    }
                } else {
                    getView().onGetFMFMFailed();
                    refreshCallDirectingView(null);
                }
            }
        }

        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject objOOO, String errorstring, int responseCode, boolean status) {

        }

        // Handles the result of updateFMFMObject. The branch depends only on the response text,
        // not on status: non-empty text is an error message shown in a dialog, and any cached
        // forwarding rules are then removed on the server through a DISABLE_CALL_FORWARD delete;
        // empty text means forwarding is shown as on.
        @Override
        public void onUpdateFMFMObject(FMFMObject pobFMFMUpdateRespObject, int responsecode, boolean status, String fmfmUpdateResponse) {
            FileLogUtils.i(TAG, "onUpdateFMFMObject responseCode:" + responsecode + "status:" + status);
            if (onSettingsView()) {
                getView().onFMFMApiCompleted();
                if (!TextUtils.isEmpty(fmfmUpdateResponse)) {
                    if (hasForwardingData()) {
                        // hasForwardingData is checked before the list is nulled. Because the list
                        // is already null when the delete answers, the DISABLE_CALL_FORWARD branch
                        // there skips its clear.
                        deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORWARD);
                        getFMFMObject().setObjForwardPolicyDataList(null);
                    } else if (callDirectingView != null) {
                        callDirectingView.disableForwarding();
                    }
                    getView().showDialog(fmfmUpdateResponse);
                } else {
                    if (callDirectingView != null) {
                        callDirectingView.enableForwading();
                    }
                }
            }
        }

        @Override
        public void onUpdateOOOObject(OutOfOfficeObject OOOGetObject, int responsecode, boolean status) {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onUpdateOOOObject");
        }

        @Override
        public void onDisableFMFMForkingPolicy(FMFMObject fmfmObject, int responsecode, boolean status) {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onDisableFMFMForkingPolicy");
        }

        @Override
        public void onEnableParallelForkingPolicy(FMFMObject fmfmObject, int responsecode, boolean status) {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onEnableParallelForkingPolicy");
        }

        @Override
        public void onEnableSequentialForkingPolicy(FMFMObject fmfmObject, int responsecode, boolean status) {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onEnableSequentialForkingPolicy");
        }

        // Completes a deleteFMFM call. Each request clears the cached list that no longer applies
        // and flips the matching toggle: enabling forwarding drops forking rules, enabling forking
        // drops forwarding rules, and each disable clears its own list. A NONE request matches no
        // case and changes nothing.
        @Override
        public void onDeleteFMFMObject(int responseCode, boolean status) {
            FileLogUtils.i(TAG, "onDeleteFMFMObject responseCode:" + responseCode + "status:" + status);
            if (onSettingsView()) {
                getView().onFMFMApiCompleted();
                if (status) {
                    if (callDirectingView != null) {
                        switch (request) {
                            case ENABLE_CALL_FORWARD:
                                if (fmfmObject != null) {
                                    fmfmObject.clearForkingPolicyList();
                                }
                                callDirectingView.enableForwading();
                                break;
                            case DISABLE_CALL_FORWARD:
                                if (fmfmObject != null && fmfmObject.getForwardPolicyDataList() != null) {
                                    fmfmObject.clearForwardingPolicyList();
                                }
                                callDirectingView.disableForwarding();
                                break;
                            case ENABLE_CALL_FORK:
                                if (fmfmObject != null) {
                                    fmfmObject.clearForwardingPolicyList();
                                }
                                callDirectingView.enableForking();
                                break;
                            case DISABLE_CALL_FORK:
                                if (fmfmObject != null) {
                                    fmfmObject.clearForkingPolicyList();
                                }
                                callDirectingView.disableForking();
                                break;
                        }
                    }
                } else {
                    getView().showDialog("onDeleteFMFMObject failed");
                }
                // The reset sits inside the bound-view check, so it happens only when the response
                // was handled.
                request = FMFMPresenter.Request.NONE;
            }
        }

        @Override
        public void onDeRegisterStatusInd() {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onDeRegisterStatusInd");
        }

        @Override
        public void onDeUnRegisterStatusInd() {
            FileLogUtils.i("ForwardingPolicyPresenterImpl", "onDeUnRegisterStatusInd");
        }
    };

    @Override
    public void bind(FMFMContract.View view) {
        views.push(view);
    }

    @Override
    public void unbind(FMFMContract.View view) {
        views.pop();
    }

    private boolean onSettingsView() {
        return !views.empty();
    }

    /**
     * Stack.peek throws EmptyStackException when nothing is bound, so the callers outside the
     * callback must run only while a view is attached.
     */
    private FMFMContract.View getView() {
        return views.peek();
    }

    @Override
    public void bind(CallDirectingView callDirectingView) {
        this.callDirectingView = callDirectingView;
    }

    @Override
    public void unbind(CallDirectingView callDirectingView) {
        this.callDirectingView = null;
    }

    /**
     * With alldays, any existing rule of the chosen kind is a conflict, whatever its times. Any
     * other day scans the chosen list and returns true at the first rule whose day is in
     * conflictMap for newDay and whose time range overlaps; a null list means no conflict.
     */
    @Override
    public boolean hasConflict(ForwardPolicyRoutineDay newDay, String startTime, String endTime, boolean isForking,
                               List<ForwardPolicyData> existingForwardData, List<ForkingPolicyData> existingForkingData) {
        switch (newDay) {
            case alldays:
                if (isForking) {
                    return existingForkingData != null && !existingForkingData.isEmpty();
                } else {
                    return existingForwardData != null && !existingForwardData.isEmpty();
                }
            default:
                if (isForking) {
                    if (existingForkingData != null) {
                        for (ForkingPolicyData forkData : existingForkingData) {
                            if (conflictMap.get(newDay).contains(forkData.getForkingPolicyDataRoutine().getForwardPolicyRoutineDay())) {
                                if (hasConflictingTime(forkData.getForkingPolicyDataRoutine().getBeginTime(),
                                        forkData.getForkingPolicyDataRoutine().getEndTime(), startTime, endTime)) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    if (existingForwardData != null) {
                        for (ForwardPolicyData forwardData : existingForwardData) {
                            if (conflictMap.get(newDay).contains(forwardData.getForwardPolicyDataRoutine().getForwardPolicyRoutineDay())) {
                                if (hasConflictingTime(forwardData.getForwardPolicyDataRoutine().getBeginTime(),
                                        forwardData.getForwardPolicyDataRoutine().getEndTime(), startTime, endTime)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
        }
    }

    /**
     * Ranges are half-open, so touching ends do not clash. An existing rule from 09:00 to 12:00
     * against a new one from 11:00 to 13:00 gives 9<13 and 12>11, a conflict, while a new rule
     * from 12:00 to 13:00 fails 12>12 and is allowed. If any string fails to parse, the pair
     * counts as not conflicting.
     */
    private boolean hasConflictingTime(String existingStartTime, String existingEndTime, String newStartTime, String newEndTime) {
        try {
            Date existingStart = timeFormat.parse(existingStartTime);
            Date existingEnd = timeFormat.parse(existingEndTime);
            Date newStart = timeFormat.parse(newStartTime);
            Date newEnd = timeFormat.parse(newEndTime);
            if (existingStart.getTime() < newEnd.getTime() && existingEnd.getTime() > newStart.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loaded means a successful fetch has stored an object; a failed fetch does not clear an
     * earlier one.
     */
    @Override
    public boolean isFMFMLoaded() {
        return fmfmObject != null;
    }

    @Override
    public FMFMObject getFMFMObject() {
        return fmfmObject;
    }

    /**
     * Starts the fetch before telling the view; the answer arrives in
     * onFMFMJsonGetFreshObjectResp.
     */
    @Override
    public void getFMFMAsync() {
        interactor.getFreshFMFMObject();
        getView().onFMFMApiStarted("Get FMFM");
    }

    /**
     * True only for a loaded object with at least one forwarding rule; a null list and an empty
     * list both count as none.
     */
    @Override
    public boolean hasForwardingData() {
        return fmfmObject != null && fmfmObject.getForwardPolicyDataList() != null && !fmfmObject.getForwardPolicyDataList().isEmpty();
    }

    @Override
    public boolean hasForkingData() {
        return fmfmObject != null && fmfmObject.getForkingPolicyDataList() != null && !fmfmObject.getForkingPolicyDataList().isEmpty();
    }

    /**
     * Uses the device configuration's forking limit when that configuration exists, and otherwise
     * the app's default integer resource, read through the top view's context.
     */
    @Override
    public int getMaxForkLines() {
        DeviceConfigObject deviceConfig = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfig != null) {
            return deviceConfig.getFMFMF().getMaxForking();
        }
        return getView().getContext().getResources().getInteger(R.integer.fmfm_forking_max_default);
    }

    /**
     * request is stored before the interactor call so the delete callback can read it. NONE starts
     * the delete but shows no progress label.
     */
    @Override
    public void deleteFMFM(FMFMPresenter.Request actionRequest) {
        request = actionRequest;
        interactor.deleteFMFMObject();
        switch (actionRequest) {
            case ENABLE_CALL_FORWARD:
                getView().onFMFMApiStarted("Enabling Call forwarding");
                break;
            case DISABLE_CALL_FORWARD:
                getView().onFMFMApiStarted("Disabling Call forwarding");
                break;
            case ENABLE_CALL_FORK:
                getView().onFMFMApiStarted("Enabling Call forking");
                break;
            case DISABLE_CALL_FORK:
                getView().onFMFMApiStarted("Disabling Call forking");
                break;
        }
    }

    /**
     * Forwarding takes precedence: if both lists hold rules, only forwarding is enabled. A null
     * object means the fetch failed, so both toggles go off and the screen is told. Does nothing
     * while no CallDirectingView is bound.
     */
    @Override
    public void refreshCallDirectingView(FMFMObject obFMFMGetObject) {
        if (callDirectingView != null) {
            if (obFMFMGetObject != null) {
                if (obFMFMGetObject.getForwardPolicyDataList() != null && !obFMFMGetObject.getForwardPolicyDataList().isEmpty()) {
                    callDirectingView.enableForwading();
                } else if (obFMFMGetObject.getForkingPolicyDataList() != null && !obFMFMGetObject.getForkingPolicyDataList().isEmpty()) {
                    callDirectingView.enableForking();
                } else {
                    callDirectingView.disableForwarding();
                    callDirectingView.disableForking();
                }
            } else {
                callDirectingView.disableForwarding();
                callDirectingView.disableForking();
                callDirectingView.onFMFMGetFailed();
            }
        }
    }

    /**
     * Keeps forwarding and forking exclusive: a non-empty list replaces the cached forwarding
     * rules and empties the forking ones, then sends a new FMFMObject built from the cache. The
     * result arrives in onUpdateFMFMObject. An empty list instead deletes as DISABLE_CALL_FORWARD.
     * Requires a loaded object (see isFMFMLoaded).
     */
    @Override
    public void updateForwarding(List<ForwardPolicyData> policies) {
        if (!policies.isEmpty()) {
            fmfmObject.setObjForwardPolicyDataList(new ArrayList<>(policies));
            fmfmObject.setObjForkingPolicyDataList(new ArrayList<>());
            interactor.updateFMFMObject(new FMFMObject(fmfmObject));
            getView().onFMFMApiStarted("Updating Forwarding data");
        } else {
            deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORWARD);
        }
    }

    /**
     * Mirror of updateForwarding for forking: the forwarding rules are emptied, and an empty list
     * deletes as DISABLE_CALL_FORK.
     */
    @Override
    public void updateForking(List<ForkingPolicyData> policies) {
        if (!policies.isEmpty()) {
            fmfmObject.setObjForkingPolicyDataList(new ArrayList<>(policies));
            fmfmObject.setObjForwardPolicyDataList(new ArrayList<>());
            interactor.updateFMFMObject(new FMFMObject(fmfmObject));
            getView().onFMFMApiStarted("Updating Forking data");
        } else {
            deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORK);
        }
    }

}

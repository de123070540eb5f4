/*
 * Presents the in-call screens on top of CallPresenterImpl: call-engine callbacks named ucc*
 * arrive here and are routed to whichever of the extended in-call view, the incoming-call view or
 * the inherited call-connecting view is bound, or else passed to the superclass. Two-call state is
 * kept by picking first and second caller details and session ids out of the interactor's call
 * detail map, and a one-second timer counts elapsed seconds into the duration display. A
 * group-call flag switches several callbacks from one-to-one handling to multi-call view updates.
 * Call-end paths post delayed runnables that ask the navigator to finish the call screen. Binding
 * order matters: an active-call update that arrives before a view is bound is deferred through a
 * flag and applied when the view binds.
 */
package com.norlerel.edison.calls.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.navigation.login.CallNavigator;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenterImpl;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Adds two-call, group-call and audio-routing handling to the base presenter; implementing the
 * audio-focus listener lets requestAudioFocus and abandonFocus pass this object itself to
 * AudioManager.
 */
public class ExtendedCallPresenterImpl extends CallPresenterImpl implements  ExtendedCallPresenter, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "ExtendedCallPresenterImpl";
    /**
     * Set when a bind call supplies an ExtendedInCallView and cleared by unbindInCallView; almost
     * every callback checks it for null before touching the screen, so events that arrive while it
     * is null are delegated, logged or stored instead.
     */
    private ExtendedInCallView extendedInCallView;
    /**
     * Set and cleared only by bindIncomingCallView and unbindIncomingCallView; while it is
     * non-null, a FAILED status finishes the call screen at once and a local reject shows the end
     * background.
     */
    private IncomingCallView incomingCallView;
    /**
     * Filled by uccOnSecondCallStart from the interactor's map; in group mode
     * uccOnReceivedCallStartSuccess replaces the first caller with the newly started call.
     */
    CallDetailInfo firstCallerInfo = null;
    CallDetailInfo secondCallerInfo = null;
    /**
     * Used as keys to fetch both calls' current details for updateStatus; while they are still
     * null, HashMap.get(null) returns null unless a null key is stored, so the view receives null
     * details.
     */
    String firstCallerSessionId = null;
    String secondCallerSessionId = null;
    /**
     * Captured from the last uccOnAcceptCallResult; updateTwoCallState reads sessionId again, and
     * uccOnEndHeldCall passes lineId on when it ends the active call.
     */
    private String remotePartyNumberOrUri;
    private String remotePartyDisplayName;
    private String lineId;
    private String sessionId;
    private boolean isConsultTransfer;
    /**
     * Changed only through setIsGroupCallActive; when true, call start, outgoing-active, accept,
     * reject and end callbacks take their group branches.
     */
    private boolean isGroupCallActive = false;
    /**
     * The no-argument constructor binds this handler to the looper of the constructing thread;
     * finish runnables posted on it can be cancelled through it, unlike those posted on the
     * throwaway handlers created in several callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stored by endOngoingGroupCall and only reported back by isEndActiveGroupCall.
     */
    private boolean mEndActiveGroupCall = false;

    /**
     * Updated on second-call start and on swaps to record which session is active and which is
     * held.
     */
    private String mActiveSessionId;
    private String mHeldSessionId;
    /**
     * Elapsed seconds shown by callDurationTimer; -1 marks an unknown start time, which makes each
     * tick hide the duration instead of counting.
     */
    private long mTimePassedSec;
    private int DEFAULT = 0;
    /**
     * Reset to DEFAULT by unbind, set to GROUP_CALL when uccOnEndCall upgrades to a group call,
     * and otherwise changed only through setFirstCallType.
     */
    private int mFirstCallType = DEFAULT;
    private final int ONE_TO_ONE_CALL = 1;
    private final int GROUP_CALL = 2;
    /**
     * Set when uccOnReceivedIncomingCallActive fires with no extended view bound; both
     * bindInCallView overloads apply the deferred update and clear the flag.
     */
    private boolean mShouldInitInCallViewForCallActive = false;

    /**
     * All collaborators go to the superclass; interactor, navigator, timer, mHeldCallTimer, view,
     * activity, callConnectingView and mDeviceType used below are inherited fields.
     */
    public ExtendedCallPresenterImpl(Activity activity, UCCSDKCallInteractor interactor, CallNavigator navigator, Timer timer, Timer heldCallTimer) {
        super(activity, interactor, navigator, timer, heldCallTimer);
    }

    /**
     * Splits the call map into the second call (the entry keyed by sessionId, which also becomes
     * the active session) and the first call (any other entry), restarts the duration count from
     * the second call's start time, attaches contact photos and shows both calls. With more than
     * two entries, the last non-matching entry in HashMap iteration order becomes the first
     * caller.
     */
    @Override
    public void uccOnSecondCallStart(String sessionId, String activePartyName, String heldPartyName) {
        FileLogUtils.d(TAG, "uccOnSecondCallStart sessionId : " + sessionId + " activePartyName : " + activePartyName + " heldPartyName : " + heldPartyName);
        HashMap<String, CallDetailInfo> callInfoMap = interactor.getCallDetailInfoMap();

        // Every entry is visited, so both fields are overwritten on each call; an entry missing
        // from the map leaves the previous value in place.
        for(Map.Entry<String, CallDetailInfo> entry : callInfoMap.entrySet()) {
            System.out.println( entry.getKey() + " = " + entry.getValue() );
            if(entry.getKey().equals(sessionId)) {
                secondCallerInfo = entry.getValue();
                secondCallerSessionId = sessionId;
                mActiveSessionId = sessionId;
            } else {
                firstCallerInfo = entry.getValue();
                firstCallerSessionId = entry.getKey();
            }
        }

        // Both callers in this class pass null names, so those paths skip this refresh;
        // updateTwoCallState refreshes on its own afterward.
        if(activePartyName != null) {
            if(extendedInCallView != null) {
                extendedInCallView.refreshView();
            }
        }
        // The timer is stopped before it is restarted with callDurationTimer at a 1000 ms period,
        // so counting continues from the value computed below.
        timer.stopRepeating();
        // A start time of 0, either from the call details or because no second caller was found,
        // selects the -1 sentinel. For example, a start 90,000 ms ago gives 90, and the first tick
        // then shows 0 h 1 min 31 s.
        long startTime = secondCallerInfo != null ? secondCallerInfo.getStartTime() : 0 ;
        if(startTime == 0) {
            mTimePassedSec = -1;
        } else {
            mTimePassedSec = (System.currentTimeMillis() - startTime) / 1000;
        }
        timer.startRepeating(1000, callDurationTimer);

        if(firstCallerInfo != null) {
            // The first caller prefers the full photo URI and falls back to the thumbnail; a
            // contact with neither leaves the existing photo.
            Contact contact = getContactByUri(firstCallerInfo.getRemotePartyNumber());
            if (contact != null ) {
                if (contact.getPhotoUri() != null) {
                    firstCallerInfo.setPhotoUri(contact.getPhotoUri());
                } else if(contact.getPhotoThumbnailUri() != null) {
                    firstCallerInfo.setPhotoUri(contact.getPhotoThumbnailUri());
                }
            }
        } else {
            FileLogUtils.i(TAG, "firstCallerInfo is null");
        }

        if(secondCallerInfo != null) {
            // The second caller takes only the full photo URI, without the thumbnail fallback used
            // for the first caller, and it is set even when the contact's value is null.
            Contact contact = getContactByUri(secondCallerInfo.getRemotePartyNumber());
            if (contact != null) {
                secondCallerInfo.setPhotoUri(contact.getPhotoUri());
            }
        } else {
            FileLogUtils.i(TAG, "secondCallerInfo is null");
        }

        // With two calls shown, swap and transfer on the first call and adding participants are
        // turned off, and hold is turned on.
        if(extendedInCallView != null) {
            extendedInCallView.showCallDetails(firstCallerInfo, secondCallerInfo);
            extendedInCallView.enableFirstSwapAndSecondTransfer(false);
            extendedInCallView.enableHoldButton(true);
            extendedInCallView.disableOptionButtonsforAdhocCall();
            extendedInCallView.enableAddParticipantsButton(false);
        }
    }


    @Override
    public void unbind() {
        // The first-call type is reset before the base class releases its views, so a later
        // session starts from DEFAULT.
        mFirstCallType = DEFAULT;
        super.unbind();
    }

    @Override
    public void bindInCallView(InCallView inCallView) {
        if(inCallView instanceof ExtendedInCallView) {
            this.extendedInCallView = (ExtendedInCallView) inCallView;
        }
        if (mShouldInitInCallViewForCallActive) {
            updateInCallViewForCallActive();
            mShouldInitInCallViewForCallActive = false;
        }
        super.bindInCallView(inCallView);
    }

    @Override
    public void unbindInCallView() {
        extendedInCallView = null;
        super.unbindInCallView();
    }

    @Override
    public void uccOnReceivedCallStartSuccess(String sessionId, String userPhotoUri, String userId, String lineId, boolean isAdhoc, boolean isConsultTransfer) {
        if (!isGroupCallActive) {
            super.uccOnReceivedCallStartSuccess(sessionId, userPhotoUri, userId, lineId, isAdhoc, isConsultTransfer);
        } else {
            firstCallerSessionId = sessionId;
            firstCallerInfo = interactor.getCallDetailInfoMap().get(sessionId);
            if(extendedInCallView != null && firstCallerInfo != null) {
                extendedInCallView.updateViewToMultiCallView(firstCallerInfo.getPhotoUri(), firstCallerInfo.getRemotePartyName(), firstCallerInfo.getRemotePartyNumber(), firstCallerInfo.isEmergencyCall(), true);
                return;
            }
            super.uccOnReceivedCallStartSuccess(sessionId, userPhotoUri, userId, lineId, isAdhoc, isConsultTransfer);
        }
    }

    @Override
    public void uccOnReceivedOutgoingCallActive(int callMode, String sessionId, String userId, boolean isVideo, String remoteParty, String lineId, boolean isEmergency, long callStartTime) {
        if (!isGroupCallActive) {
            super.uccOnReceivedOutgoingCallActive(callMode, sessionId, userId, isVideo, remoteParty, lineId, isEmergency, callStartTime);
        } else {
            if(extendedInCallView != null) {
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(userId), null);
            }
        }
    }

    @Override
    public void uccOnSwapAudioVideoCall(String sessionId, String userPhotoUri, boolean isVideo, String remoteParty, String lineId, long callStartTime, String callName, boolean isConsultTransfer, long timeStamp) {
        // The base class handles the audio/video swap first, so the status refresh afterward reads
        // the updated map entries for both tracked sessions.
        super.uccOnSwapAudioVideoCall(sessionId, userPhotoUri, isVideo, remoteParty,  lineId, callStartTime, callName, isConsultTransfer, timeStamp);
        if(extendedInCallView != null) {
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
        }
    }

    @Override
    public void uccOnAcceptCallResult(int statusCode, String remotePartyNumberOrUri, String remotePartyDisplayName, String lineId, String sessionId, boolean isIncoming, String callerInfoStr, long callDuration, boolean isConsultTransfer, long durationToHandleActiveHeldCall) {

        this.remotePartyNumberOrUri = remotePartyNumberOrUri;
        this.remotePartyDisplayName = remotePartyDisplayName;
        this.lineId = lineId;
        this.sessionId = sessionId;
        this.isConsultTransfer = isConsultTransfer;

        if (statusCode == 1) {
            if (isGroupCallActive) {
                this.firstCallerSessionId = sessionId;
            }
            super.uccOnAcceptCallResult(statusCode, remotePartyNumberOrUri, remotePartyDisplayName, lineId, sessionId, isIncoming, callerInfoStr, callDuration, isConsultTransfer, durationToHandleActiveHeldCall);
        } else {
            if (extendedInCallView != null) {
                extendedInCallView.showCompleteTransferButton(true);
                uccOnSecondCallStart(sessionId, null, null);
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            } else {
                super.uccOnAcceptCallResult(statusCode, remotePartyNumberOrUri, remotePartyDisplayName, lineId, sessionId, isIncoming, callerInfoStr, callDuration, isConsultTransfer, durationToHandleActiveHeldCall);
            }
        }
    }

    @Override
    public void uccOnRejectCallResult(int statusCode, String remotePartyUri, String remotePartyDisplayName, String lineId, String contactId, boolean isIncoming, String reason) {
        if (extendedInCallView != null && !isGroupCallActive) {
            extendedInCallView.refreshView();
        } else if(isGroupCallActive){
            Handler handler = new Handler();
            handler.postDelayed(startDailerAfterCallEndRunnable, 250);
        }
        else {
            super.uccOnRejectCallResult(statusCode, remotePartyUri, remotePartyDisplayName, lineId, contactId, isIncoming, reason);
        }

    }


    @Override
    public void uccOnEndActiveCall(String remotePartyUri, String lineId, long callDuration, boolean isEmergency, String userId, boolean isAdhoc, boolean isConsultTransfer, boolean showUserInput) {
        if (extendedInCallView != null) {
            extendedInCallView.refreshView();
        }
        super.uccOnEndActiveCall(remotePartyUri, lineId, callDuration, isEmergency, userId, isAdhoc, isConsultTransfer, showUserInput);
    }

    @Override
    public void uccOnEndHeldCall(String sessionId, boolean isConsult, String heldCallerInfo) {
        if(extendedInCallView != null) {
            if (!interactor.getCallDetailInfoMap().get(sessionId).isOnHeld() && interactor.getCallDetailInfoMap().get(sessionId).isOnHold()) {
                FileLogUtils.d(TAG, "uccOnEndHeldCall() : " + sessionId);
                CallDetailInfo activeCallObject = getActiveCallDetailInfo();
                if(activeCallObject != null) {
                    extendedInCallView.refreshView();
                    long callDuration = (System.currentTimeMillis() - activeCallObject.getStartTime()) / 1000;
                    // lineId here is the field captured by the last uccOnAcceptCallResult, not a
                    // value tied to the active call object.
                    uccOnEndAndUpdateActiveCall(activeCallObject.getSessionId(),  lineId, false, activeCallObject.getRemotePartyNumber(), activeCallObject.getRemotePartyName(), callDuration, false, "");
                } else {
                    FileLogUtils.d(TAG, "uccOnEndHeldCall() activeCallObject is NULL");
                }
            } else {
                FileLogUtils.d(TAG, "uccOnEndHeldCall() HeldSessionID : " + sessionId);
                super.uccOnEndHeldCall(sessionId, isConsult, heldCallerInfo);
                extendedInCallView.refreshView();
            }
        }
    }

    @Override
    public void uccOnReceivedCallRejected() {
        super.uccOnReceivedCallRejected();
    }

    @Override
    public void uccOnReceivedCallStatus(int currentCallStatus) {
        if(incomingCallView != null && currentCallStatus == CallDetailInfo.CallStatus.FAILED.ordinal()) {
            if(navigator != null) {
                navigator.finishCallScreen();
            }
        } else {
            if (extendedInCallView != null) {
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            }
            super.uccOnReceivedCallStatus(currentCallStatus);
        }
    }

    @Override
    public void uccOnReceivedCallStatus(String sessionId, int currentCallStatus) {
        if(incomingCallView != null && currentCallStatus == CallDetailInfo.CallStatus.FAILED.ordinal()) {
            if(navigator != null) {
                navigator.finishCallScreen();
            }
        } else {
            if (!TextUtils.isEmpty(sessionId) && SharedCallsDetailInfo.getInstance().getCallObject(sessionId) != null) {
                if (extendedInCallView != null) {
                    extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
                }
                super.uccOnReceivedCallStatus(sessionId, currentCallStatus);
            } else {
                FileLogUtils.i(TAG, "Ignoring uccOnReceivedCallStatus() as we don't have the call session Object");
            }
        }
    }

    @Override
    public void uccOnSwapCall(String newActiveSessionID, String newHeldSessionID, long activeCallStartTime,
                              String callName, boolean isAudioStart, long durationToHandleActiveHeldCall, boolean isConsultTransfer, boolean isBye) {
        mActiveSessionId = newActiveSessionID;
        mHeldSessionId = interactor.getHeldSessionID();
        super.uccOnSwapCall(newActiveSessionID, newHeldSessionID, activeCallStartTime,
                callName, isAudioStart, durationToHandleActiveHeldCall, isConsultTransfer, isBye);
    }

    @Override
    public void uccOnReceivedCallUnholdSuccess(CallDetailInfo callerInfo) {
        super.uccOnReceivedCallUnholdSuccess(callerInfo);
    }

    @Override
    public String getCallerNameOrNumber(String displayName, String remotePartyNumberOrUri, boolean isEmergency) {
        final Contact contact = ContactsRepository.getInstance().getByUri(
                view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.BOTH,
                remotePartyNumberOrUri);
        String name= null;
        if (isEmergency) {
            if (!TextUtils.isEmpty(displayName)) {
                name = displayName;
                // Values containing "@" are treated as addresses and kept verbatim; anything else
                // is tried as a phone number.
                if (!name.contains("@")) {
                    String number = NumberUtils.getInstance().getFormattedUSNumber(displayName);
                    if (NumberUtils.getInstance().isValidPhoneNumber(number)) {
                        name = number;
                    }
                }
            } else {
                String number = Utils.getDisplayName(getNumberFromUri(remotePartyNumberOrUri));
                name = "Emergency Call: ";
                if (!number.contains("@")) {
                    String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(number);
                    if (NumberUtils.getInstance().isValidPhoneNumber(formattedNumber)) {
                        number = formattedNumber;
                    }
                }
                name = name + number;
            }
        } else {
            if (contact != null) {
                name = contact.getDisplayName();
            }
            if (!TextUtils.isEmpty(name)) {
                // The contact name is shown; one that is not an address is US-formatted when it is a valid number
                if (!name.contains("@")) {
                    String number = NumberUtils.getInstance().getFormattedUSNumber(name);
                    if (NumberUtils.getInstance().isValidPhoneNumber(number)) {
                        name = number;
                    }
                }
            } else if (!TextUtils.isEmpty(displayName)) {
                name = displayName;
                if (!name.contains("@")) {
                    String number = NumberUtils.getInstance().getFormattedUSNumber(displayName);
                    if (NumberUtils.getInstance().isValidPhoneNumber(number)) {
                        name = number;
                    }
                }
            } else {
                String number = null;
                // The URI is only parsed when non-empty, so an empty or null URI goes straight to
                // the unknown text.
                if (!TextUtils.isEmpty(remotePartyNumberOrUri)) {
                    number = Utils.getDisplayName(getNumberFromUri(remotePartyNumberOrUri));
                }
                if (!TextUtils.isEmpty(number)) {
                    name = number;
                    if (!number.contains("@")) {
                        String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(number);
                        if (NumberUtils.getInstance().isValidPhoneNumber(formattedNumber)) {
                            name = formattedNumber;
                        }
                    }
                } else {
                    // Display Unknown instead of an empty name
                    name = view.getActivity().getString(R.string.unknown);
                }
            }
        }
        return name;
    }

    @Override
    public Contact getContactByUri(String remotePartyNumberOrUri) {
        return ContactsRepository.getInstance().getByUri(
                view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.BOTH,
                remotePartyNumberOrUri);
    }

    @Override
    public UserProfile getUserProfile() {
        return PersistenceManager.getInstance().getUserProfile();
    }

    @Override
    public void updateTwoCallState() {
        if (extendedInCallView != null) {
            extendedInCallView.showCompleteTransferButton(true);
            uccOnSecondCallStart(sessionId, null, null);
            extendedInCallView.refreshView();
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
        }
    }

    @Override
    public void navigateToMessageScreen(String remotePartyNumberOrUri, String lineId, String chatMessage) {
        navigator.navigateToMessageScreen(remotePartyNumberOrUri, lineId, chatMessage);
    }

    @Override
    public void bindIncomingCallView(IncomingCallView incomingCallView) {
        this.incomingCallView = incomingCallView;
    }

    @Override
    public void unbindIncomingCallView() {
        this.incomingCallView = null;
    }

    @Override
    public void bindInCallView(ExtendedInCallView extendedInCallView) {
        super.bindInCallView(extendedInCallView);
        this.extendedInCallView = extendedInCallView;
        if (mShouldInitInCallViewForCallActive) {
            updateInCallViewForCallActive();
            mShouldInitInCallViewForCallActive = false;
        }
    }

    @Override
    public void clickRejectCall(String sessionId, String callUri, String callName) {
        interactor.uccCallReject(sessionId, 486, "Busy Here");
        if(incomingCallView != null) {
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                mHandler.postDelayed(startDailerAfterIncomingGUITimeoutRunnable, 2000);
            }
            incomingCallView.showCallEndBackground();
        }
    }

    /**
     * method which is called to show the call end UI on screen
     *
     * @param isDestroyActivity
     *            flag indicates whether activity needs to be finished or not
     */
    @Override
    public void showCallEndBackground(boolean isDestroyActivity) {
        FileLogUtils.i(TAG,"In showCallEndBackground(), isDestroyActivity is "+isDestroyActivity+", incomingCallView is "+incomingCallView);
        if(incomingCallView != null) {
            incomingCallView.showCallEndBackground();
        }
        // The finish is posted on mHandler with a 2,000 ms delay, so the end background stays
        // visible for that long first.
        if (isDestroyActivity) {
            mHandler.postDelayed(startDailerAfterIncomingGUITimeoutRunnable, 2000);
        }
    }

    /**
     * Finishes the call screen when a navigator exists; it is posted after a local reject or by
     * showCallEndBackground.
     */
    private final Runnable startDailerAfterIncomingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
            FileLogUtils.d(TAG,"startDailerAfterIncomingGUITimeoutRunnable");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    /**
     * Ends the current call through the interactor before finishing the screen; uccOnEndCall,
     * uccOnReceivedIncomingCallActive and removeCallData remove it from mHandler so it cannot fire
     * after the call state has moved on.
     */
    private final Runnable startDailerAfterOutgoingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            interactor.uccCallEnd();
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);

            FileLogUtils.d(TAG, "startDailerAfterOutgoingGUITimeoutRunnable");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    @Override
    public void setIsGroupCallActive(boolean isGroupCallActive) {
        this.isGroupCallActive = isGroupCallActive;
    }

    @Override
    public boolean isGroupCallActive() {
        return this.isGroupCallActive;
    }

    @Override
    public void endOngoingGroupCall(boolean result) {
        mEndActiveGroupCall = result;
    }

    @Override
    public boolean isEndActiveGroupCall() { return mEndActiveGroupCall; }

    @Override
    public boolean isOneToOneCallActive() {
        boolean result = false;
        HashMap<String,CallDetailInfo> callDetailInfoMap=interactor.getCallDetailInfoMap();
        if(!callDetailInfoMap.isEmpty()){
            Iterator<Map.Entry<String, CallDetailInfo>> entry = callDetailInfoMap.entrySet().iterator();
            if(entry.hasNext()){
                if(entry.next().getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void uccOnEndCall(String remotePartyNumberOrUri, String sessionId) {
        FileLogUtils.d(TAG, "uccOnEndCall() callName=" + remotePartyNumberOrUri + " callSessionId:" + sessionId);
        if (extendedInCallView !=null) {
            if(isGroupCallActive) {
                timer.stopRepeating();
                mHeldCallTimer.stopRepeating();
                mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
                removeStartDailerAfterOutgoingGUITimeoutRunnable();
                extendedInCallView.upgradeToGroupCall();
                setFirstCallType(GROUP_CALL);

            } else {
                FileLogUtils.d(TAG, "uccOnEndCall() extendedInCallView callName=" + remotePartyNumberOrUri +", isAdhoc == false");
                timer.stopRepeating();
                mHeldCallTimer.stopRepeating();
                extendedInCallView.setCallInfoText("Disconnecting call...");
                extendedInCallView.setCallState(InCallView.CallState.CALL_DISCONNTED);
                extendedInCallView.showCallEndBackground();
                // The toast is shown only when a party name is available, so empty names produce
                // no message.
                if(!TextUtils.isEmpty(remotePartyNumberOrUri)) {
                    extendedInCallView.showToast(remotePartyNumberOrUri + " " + activity.getResources().getString(R.string.has_disconnected_from_the_call), true);
                }
                Handler handler = new Handler();
                // The 200 ms delay lets the disconnecting state and end background appear before
                // the screen is finished.
                handler.postDelayed(startDailerAfterCallEndRunnable, 200);
            }
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            removeStartDailerAfterOutgoingGUITimeoutRunnable();
        } else if(callConnectingView != null) {
            FileLogUtils.d(TAG, "uccOnEndCall() callConnectingView callName=" + remotePartyNumberOrUri +", isAdhoc == false");
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            removeStartDailerAfterOutgoingGUITimeoutRunnable();
            Handler handler = new Handler();
            handler.postDelayed(startDailerAfterCallEndRunnable, 250);
        } else if(incomingCallView !=null) {
            FileLogUtils.d(TAG, "uccOnEndCall() incomingCallView callName=" + remotePartyNumberOrUri +", isAdhoc == false");
            // The incoming view reacts only when the ended session is the one it displays; an end
            // for another session, or a missing id, leaves the screen up.
            if (!TextUtils.isEmpty(this.incomingCallView.getIncomingCallSessionId()) && !TextUtils.isEmpty(sessionId)) {
                if (this.incomingCallView.getIncomingCallSessionId().equals(sessionId)) {
                    timer.stopRepeating();
                    mHeldCallTimer.stopRepeating();
                    incomingCallView.showCallEndBackground();
                    mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
                    removeStartDailerAfterOutgoingGUITimeoutRunnable();
                    Handler handler = new Handler();
                    handler.postDelayed(startDailerAfterCallEndRunnable, 250);
                }
            }
        } else {
            FileLogUtils.e(TAG, "uccOnEndCall() callName=" + remotePartyNumberOrUri +",  extendedInCallView, callConnectingView, and incomingCallView are null");
        }
    }

    /**
     * Shared finish step for the end and reject paths, always posted on a newly created Handler
     * with a delay.
     */
    private final Runnable startDailerAfterCallEndRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "startDailerAfterCallEndRunnable.run()");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };


    /**
     * Driven once per second by timer; mTimePassedSec is shared with uccOnSecondCallStart and
     * uccOnReceivedIncomingCallActive, which seed it before restarting the timer.
     */
    private final Timer.TimerListener callDurationTimer = new Timer.TimerListener() {

        @Override
        public void timerExpiredOneTime(Intent timerIntent) {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // While the sentinel is set, nothing is counted, so the duration stays hidden until
            // another callback stores a real value.
            if (mTimePassedSec == -1 && extendedInCallView != null) {
                extendedInCallView.hideCallDuration(interactor.getIsCallConnected());
            } else {
                // The count is incremented before display, so a seed of 30 shows 0 h 0 min 31 s on
                // the first tick.
                mTimePassedSec++;

                // elapsed time
                if (extendedInCallView != null) {
                    // Splits the elapsed seconds into clock fields. For example,
                    // 3,725 s gives 1 hour, 2 minutes (62 % 60) and 5 seconds (3725 % 60).
                    int hours = (int) (mTimePassedSec / (60 * 60));
                    int mins = (int) ((mTimePassedSec / 60) % 60);
                    int secs = (int) (mTimePassedSec % 60);

                    extendedInCallView.setCallDuration(hours, mins, secs);
                }
            }
        }
    };
    @Override
    public void uccOnReceivedIncomingCallActive(long duration, String heldCallerDisplayName) {
        FileLogUtils.d(TAG, "uccOnReceivedIncomingCallActive() duration=" + duration + ",  heldCallDisplayName=" + heldCallerDisplayName);
        mTimePassedSec = duration;

        timer.stopRepeating();
        timer.startRepeating(1000, callDurationTimer);

        if (extendedInCallView != null) {
            updateInCallViewForCallActive();
        } else {
            mShouldInitInCallViewForCallActive = true;
        }

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    /**
     * Redraws both tracked calls and enables hold and the option buttons; both bindInCallView
     * overloads also call it for a deferred update.
     */
    private void updateInCallViewForCallActive() {
        if (extendedInCallView != null) {
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            extendedInCallView.enableHoldButton(true);
            extendedInCallView.enableOptionButtons();

        }
    }

    @Override
    public void removeCallData(String sessionId) {
        if(interactor != null) {
            if (interactor.getCallDetailInfoMap().size() == 1) {
                FileLogUtils.d(TAG, "removeCallData() incomingCallView remove data and finish CallScreen.");
                interactor.getCallDetailInfoMap().remove(sessionId);
            }
        }
        // A null interactor short-circuits to the finish path; the 0 ms post runs the finish after
        // the current message on the main queue rather than inline.
        if(interactor == null || interactor.getCallDetailInfoMap().size() == 0){
            FileLogUtils.d(TAG,"In removeCallData(), CallDetailsInfo.size is 0, calling startDailerAfterCallEndRunnable() to finish the activity");
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            Handler handler = new Handler();
            handler.postDelayed(startDailerAfterCallEndRunnable, 0);
        }
    }

    @Override
    public void uccOnReceivedCallSwapFailure() {
        super.uccOnReceivedCallSwapFailure();
        if (extendedInCallView != null) {
            FileLogUtils.d(TAG, "swapCall uccOnReceivedCallSwapFailure");
            extendedInCallView.onCallSwapFailure();
        }
    }

    @Override
    public void uccOnReceivedCallSwapSuccess(String currentActiveCallSessionId, String heldCallSessionId) {
        super.uccOnReceivedCallSwapSuccess(currentActiveCallSessionId, heldCallSessionId);
        mActiveSessionId =currentActiveCallSessionId;
        mHeldSessionId=heldCallSessionId;
        if(extendedInCallView != null) {
            FileLogUtils.d(TAG, "swapCall uccOnReceivedCallSwapSuccess mActiveSessionId : " + currentActiveCallSessionId + "  heldCallSessionId :" + heldCallSessionId);
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId), interactor.getCallDetailInfoMap().get(secondCallerSessionId));
        }
    }

    @Override
    public CallDetailInfo getActiveCallDetailInfo() {
        return interactor.getCallDetailInfoMap().get(interactor.getActiveCallSessionID());
    }

    @Override
    public void uccOnAudioDeviceChanged(boolean isSuccess, int deviceType) {

        WEBRTC_AUDIO_DEVICE_TYPE webrtc_audio_device_type = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(deviceType);
        CallNotifier.getInstance().setOutputDevice(webrtc_audio_device_type);
        if(isSuccess)
            SharedCallsDetailInfo.getInstance().setAudioOutputDevice(webrtc_audio_device_type);

        if(extendedInCallView != null) {
            mDeviceType = webrtc_audio_device_type;
            if(webrtc_audio_device_type == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH){
                if(isSuccess) {
                    extendedInCallView.updateSpeakerState(false);
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                }
                extendedInCallView.updateBluetoothState(isSuccess);
            }
            else if(webrtc_audio_device_type == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                if(isSuccess) {
                    extendedInCallView.updateBluetoothState(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
                extendedInCallView.updateSpeakerState(isSuccess);
            }
            else if(webrtc_audio_device_type == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET){
                if(isSuccess) {
                    extendedInCallView.updateBluetoothState(false);
                    extendedInCallView.updateSpeakerState(false);
                }
            }
            else {
                extendedInCallView.updateBluetoothState(false);
                extendedInCallView.updateSpeakerState(false);
            }
        }
        else {
            FileLogUtils.i(TAG, "uccOnAudioDeviceChanged(): state: " + isSuccess + " deviceType: " + deviceType);
            if(isSuccess) {
                if(webrtc_audio_device_type == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                }else if(webrtc_audio_device_type == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(true);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
            }
        }
    }

    @Override
    public int requestAudioFocus() {
        AudioManager audioManager = (AudioManager) view.getActivity().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void abandonFocus() {
        AudioManager audioManager = (AudioManager) view.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The audio mode is set back to normal before focus is released.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public int getFirstCallType() {
        FileLogUtils.d(TAG,"getFirstCallType() : " + mFirstCallType);
        return mFirstCallType;
    }

    @Override
    public void setFirstCallType(int firstCallType) {
        mFirstCallType = firstCallType;
    }

    @Override
    public void initiateSecondCallAsGroupCall(String meetingId, String mLineInfo, ArrayList<ConferenceParticipant> conferenceParticipants) {
        FileLogUtils.d(TAG, " initiateSecondCallAsGroupCall when already OneToOne Call is Active meetingid:"+meetingId+" mLineInfo:"+mLineInfo+" conferenceParticipantsList:"+conferenceParticipants);
        if(extendedInCallView != null) {
            extendedInCallView.startSecondCallAsGroupCall(meetingId, mLineInfo, conferenceParticipants);
        }
    }


    @Override
    public void uccOnCallTransferStatus(String callTransferId, String status) {

        super.uccOnCallTransferStatus(callTransferId, status);
        if(status.equalsIgnoreCase("fail")){
            if(extendedInCallView != null) {
                extendedInCallView.onTransferFailed();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange){
        // Focus changes are not acted upon
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            default:
                break;
        }
    }

}

/*
 * Extends the base call presenter so one call screen can show two calls at once: a first call,
 * usually held, and a second, active call. It also handles group-call and incoming-call screens.
 * Each callback looks up call details in the interactor's session map, most often by the stored
 * first and second session ids. It then updates the bound extended view, or hands the event to the
 * base class when that view or the details are missing. Ending calls posts delayed runnables on
 * Handlers, and these close the call screen through the navigator. isGroupCallActive,
 * mFirstCallType and the deferred-update flag are shared state that several callbacks read, so
 * their setters must run before the callbacks that test them.
 */
package com.norlerel.edison.calls.presenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.edison.calls.contract.IncomingCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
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
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.call.InCallView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExtendedCallPresenterImpl extends CallPresenterImpl implements ExtendedCallPresenter {
    /**
     * Details of the first call and of the second, active call. uccOnSecondCallStart fills both,
     * and uccOnReceivedCallStartSuccess fills the first during a group call. Either can stay null
     * when the session map has no matching entry.
     */
    CallDetailInfo firstCallerInfo = null;
    CallDetailInfo secondCallerInfo = null;

    /**
     * Keys into interactor.getCallDetailInfoMap() for most updateStatus calls in this class. A
     * null or stale key makes get return null, so the view gets null for that row.
     */
    String firstCallerSessionId = null;
    String secondCallerSessionId = null;

    private static final String TAG = "ExtendedCallPresenterImpl";

    /**
     * Handler to post delayed tasks
     */
    private final Handler mHandler = new Handler();

    /**
     * Non-null only while an incoming-call screen is bound. uccOnReceivedCallStatus and
     * uccOnEndCall test it to tell that the incoming screen is showing.
     */
    private IncomingCallView incomingCallView;

    private ExtendedInCallView extendedInCallView;

    /**
     * Set only through endOngoingGroupCall and read back only by isEndActiveGroupCall; nothing
     * else in this class acts on it.
     */
    private boolean mEndActiveGroupCall = false;

    /**
     * The constant indicating the current call is normal 1-1 call or group call
     */
    private int DEFAULT = 0;
    /**
     * Starts at DEFAULT (0) and becomes GROUP_CALL (2) when uccOnEndCall finds a group call
     * active, or when setFirstCallType sets it. unbind returns it to DEFAULT. ONE_TO_ONE_CALL (1)
     * is never assigned inside this class.
     */
    private int mFirstCallType = DEFAULT;
    private final int ONE_TO_ONE_CALL = 1;
    private final int GROUP_CALL = 2;

    /**
     * Filled as passed from uccOnAcceptCallResult together with the four string fields below it.
     * Later, lineId is handed to uccOnEndAndUpdateActiveCall, and sessionId becomes the second
     * call's id in updateTwoCallState.
     */
    private boolean isConsultTransfer;

    private String lineId;
    /**
     * The session ids treated as active and held. They are updated when the second call starts, in
     * uccOnSwapCall, and on each successful swap.
     */
    private String mActiveSessionId;
    private String mHeldSessionId;
    private String remotePartyDisplayName;
    private String remotePartyNumberOrUri;
    private String sessionId;

    /**
     * Set when the active-call update arrives before an ExtendedInCallView is bound. Either
     * bindInCallView overload then runs updateInCallViewForCallActive once and clears the flag.
     */
    private boolean mShouldInitInCallViewForCallActive = false;

    /**
     * All arguments go to the base class, which owns interactor, navigator, timer and
     * callDurationTimer used throughout.
     */
    public ExtendedCallPresenterImpl(Activity activity, UCCSDKCallInteractor interactor,
                                     CallNavigator navigator, Timer timer, Timer callDurationTimer) {
        super(activity, interactor, navigator, timer, callDurationTimer);
    }

    @Override
    public void uccOnSecondCallStart(String callSessionId, String activePartyName, String heldPartyName) {
        FileLogUtils.d(TAG, "uccOnSecondCallStart sessionId : " + callSessionId + " activePartyName : " + activePartyName + " heldPartyName : " + heldPartyName);

        // Splits the session map in two. The entry whose key equals callSessionId becomes the
        // second, active call, and every other entry becomes the first call. With more than two
        // entries, the first-call fields end up with whichever non-matching entry the loop visits
        // last.
        for (Map.Entry<String, CallDetailInfo> entry : interactor.getCallDetailInfoMap().entrySet()) {
            FileLogUtils.d(TAG, "uccOnSecondCallStart, Entry key :" + entry.getKey() + " = value: " + entry.getValue());
            if (entry.getKey().equals(callSessionId)) {
                //this is active call (2nd call)
                secondCallerInfo = entry.getValue();
                secondCallerSessionId = callSessionId;
                mActiveSessionId = callSessionId;
            } else {
                //other call is first or on hold call.
                firstCallerInfo = entry.getValue();
                firstCallerSessionId = entry.getKey();
            }
        }

        // refreshView runs only when an active party name is given. The internal calls from
        // uccOnAcceptCallResult and updateTwoCallState pass null, so they skip it here and refresh
        // afterwards on their own.
        if (activePartyName != null) {
            if (extendedInCallView != null) {
                extendedInCallView.refreshView();
            }
        }
        // Restarts the duration count for the second call. If its start time was 42,000 ms ago,
        // mTimePassedSec becomes 42 and the timer ticks every 1000 ms. A start time of 0 counts as
        // unknown: it sets -1 and leaves the timer stopped.
        timer.stopRepeating();
        long startTime = 0;
        if (secondCallerInfo != null) {
            startTime = secondCallerInfo.getStartTime();
        }
        if (startTime == 0) {
            mTimePassedSec = -1L;
        } else {
            mTimePassedSec = (System.currentTimeMillis() - startTime) / 1000L;
        }

        if (startTime > 0) {
            timer.startRepeating(1000L, callDurationTimer);
        }

        // For the first call, the contact's full photo wins and the thumbnail is the fallback. Any
        // photo already stored is kept when the contact has neither.
        if (firstCallerInfo != null) {
            Contact firstContact = getContactByUri(firstCallerInfo.getRemotePartyNumber());
            if (firstContact != null) {
                if (firstContact.getPhotoUri() != null) {
                    firstCallerInfo.setPhotoUri(firstContact.getPhotoUri());
                } else if (firstContact.getPhotoThumbnailUri() != null) {
                    firstCallerInfo.setPhotoUri(firstContact.getPhotoThumbnailUri());
                }

            }
        } else {
            FileLogUtils.i(TAG, "firstCallerInfo is null");
        }

        if (secondCallerInfo != null) {
            // The second call takes getPhotoUri with no thumbnail fallback. A contact without a
            // full photo sets the second call's photo to whatever null value that returns.
            Contact secondContact = getContactByUri(secondCallerInfo.getRemotePartyNumber());
            if (secondContact != null) {
                secondCallerInfo.setPhotoUri(secondContact.getPhotoUri());
            }
        } else {
            FileLogUtils.i(TAG, "secondCallerInfo is null");
        }

        // In the two-call layout, the first row's swap and second row's transfer controls are
        // disabled, hold is enabled, ad hoc options are disabled and adding participants is turned
        // off.
        if (extendedInCallView != null) {
            extendedInCallView.showCallDetails(firstCallerInfo, secondCallerInfo);
            extendedInCallView.enableFirstSwapAndSecondTransfer(false);
            extendedInCallView.enableHoldButton(true);
            extendedInCallView.disableOptionButtonsforAdhocCall();
            extendedInCallView.enableAddParticipantsButton(false);
        }
    }

    @Override
    public void unbind() {
        // Clears the first-call type before the base unbinds, so the next screen starts from
        // DEFAULT.
        mFirstCallType = DEFAULT;
        super.unbind();
    }

    @Override
    public void bindInCallView(InCallView v) {
        FileLogUtils.d(TAG, "bindInCallView() view=" + v);

        // A view that is not an ExtendedInCallView goes only to the base, and extendedInCallView
        // keeps its old value.
        if (v instanceof ExtendedInCallView) {
            this.extendedInCallView = (ExtendedInCallView) v;
        }

        // Unlike the ExtendedInCallView overload, this one runs the deferred active-call update
        // before the base binds the view.
        if (mShouldInitInCallViewForCallActive) {
            updateInCallViewForCallActive();

            mShouldInitInCallViewForCallActive = false;
        }
        super.bindInCallView(v);
    }

    @Override
    public void unbindInCallView() {
        // Cleared before the base unbinds, so later callbacks take their paths for a missing
        // extended view.
        extendedInCallView = null;
        super.unbindInCallView();
    }

    @Override
    public void uccOnReceivedCallStartSuccess(String callSessionId, String remotePartyInfo, String remotePartyName,
                                              String lineInfo, boolean hasVideo, boolean isEmergency) {

        // With no group call, the base handles the new call. During a group call, the incoming
        // session becomes the first caller and the view switches to the multi-call layout. The
        // base still handles it if no extended view is bound or the session has no details.
        if(!isGroupCallActive) {
            super.uccOnReceivedCallStartSuccess(callSessionId, remotePartyInfo, remotePartyName, lineInfo,
                    hasVideo, isEmergency);
        }else {
            // second call is going to start, store the sessionId of the call
            firstCallerSessionId = callSessionId;
            // show the first caller details in merge call view
            firstCallerInfo = interactor.getCallDetailInfoMap().get(callSessionId);

            if (extendedInCallView != null && firstCallerInfo != null) {
                extendedInCallView.updateViewToMultiCallView(firstCallerInfo.getPhotoUri(),
                        firstCallerInfo.getRemotePartyName(),
                        firstCallerInfo.getRemotePartyNumber(),
                        firstCallerInfo.isEmergencyCall(),
                        true);
            }else{
                super.uccOnReceivedCallStartSuccess(callSessionId, remotePartyInfo, remotePartyName, lineInfo,
                        hasVideo, isEmergency);
            }
        }

    }

    @Override
    public void uccOnReceivedOutgoingCallActive(int calculateSipCallDuration, String callDisplayName,
                                                String remoteContact, boolean hasVideo, String heldCallerName,
                                                String heldCallerContact, boolean isHeld, long callDuration) {

        // During a group call, callDuration seeds the elapsed count, and the timer is stopped and
        // restarted so ticks continue from it. The status lookup uses remoteContact as the map
        // key, and the second row is passed null.
        if(!isGroupCallActive) {
            super.uccOnReceivedOutgoingCallActive(calculateSipCallDuration, callDisplayName, remoteContact,
                    hasVideo, heldCallerName, heldCallerContact, isHeld, callDuration);
        }else{
            mTimePassedSec = callDuration;
            timer.stopRepeating();
            timer.startRepeating(1000L, callDurationTimer);

            if (extendedInCallView != null) {
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(remoteContact), null);
            }
        }
    }

    @Override
    public void uccOnSwapAudioVideoCall(String callDisplayName, String callContact,
                                        boolean hasVideo, String heldCallerName, String heldCallerContact, long callDuration, String activePartyStatus,
                                        boolean isHeld,long heldDuration) {
        // After the base swaps, both rows are redrawn from the stored first and second session
        // ids.
        super.uccOnSwapAudioVideoCall(callDisplayName, callContact, hasVideo,
                heldCallerName, heldCallerContact, callDuration, activePartyStatus, isHeld, heldDuration);

        if(extendedInCallView != null) {
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                    interactor.getCallDetailInfoMap().get(secondCallerSessionId));
        }
    }

    @Override
    public void uccOnAcceptCallResult(int callsCount, String callDisplayName, String remoteContact,
                                      String heldCallerName, String heldCallerContact, boolean hasVideo, String remotePartyCallInfo, long callDuration, boolean isConsultTransfer, long heldDuration) {
        // Stores the arguments in the fields exactly as passed; updateTwoCallState later reuses
        // sessionId, and uccOnEndHeldCall reuses lineId.
        this.remotePartyNumberOrUri = callDisplayName;
        this.remotePartyDisplayName = remoteContact;
        this.lineId = heldCallerName;
        this.sessionId = heldCallerContact;
        this.isConsultTransfer = isConsultTransfer;

        // With one call during a group call, heldCallerContact is recorded as the first caller's
        // session before the base runs. With more calls and an extended view bound,
        // heldCallerContact is treated as the second, active call. The complete-transfer button
        // appears, the two-call layout is built, and then both statuses refresh.
        if (callsCount == 1) {
            if(isGroupCallActive)
                this.firstCallerSessionId = heldCallerContact;

            super.uccOnAcceptCallResult(callsCount, callDisplayName, remoteContact, heldCallerName,
                    heldCallerContact, hasVideo, remotePartyCallInfo, callDuration, isConsultTransfer, heldDuration);
        } else {

            if(extendedInCallView != null) {
                extendedInCallView.showCompleteTransferButton(true);
                uccOnSecondCallStart(heldCallerContact, null, null);
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                        interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            }else{
                super.uccOnAcceptCallResult(callsCount, callDisplayName, remoteContact, heldCallerName,
                        heldCallerContact, hasVideo, remotePartyCallInfo, callDuration, isConsultTransfer, heldDuration);
            }
        }
    }

    @Override
    public void uccOnRejectCallResult(int callsCount,
                                      String strRemotePartyNumberOrUri,
                                      String strRemotePartyDisplayName,
                                      String sessionId,
                                      String lineId,
                                      boolean isVideoCall,
                                      String heldCallerName) {
        FileLogUtils.d(TAG, "uccOnRejectCallResult()" +
                " callsCount=" + callsCount +
                ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri +
                ", strRemotePartyDisplayName=" + strRemotePartyDisplayName +
                ", sessionId=" + sessionId +
                ", lineId=" + lineId +
                ", isVideoCall=" + isVideoCall +
                ", heldCallerName=" + heldCallerName +
                ", extendedInCallView=" + extendedInCallView +
                ", isGroupCallActive=" + isGroupCallActive);

        // Three outcomes. During a group call, the screen closes after 250 ms. With no extended
        // view, or outside the multi-call layout, the base handles it. Only a bound extended view
        // in multi-call layout with no group call just refreshes, keeping the remaining call on
        // screen.
        if (extendedInCallView == null || isGroupCallActive || getCallViewState() != CallViewState.MULTI_CALL_VIEW) {
            if(isGroupCallActive) {
                // A new Handler tied to the calling thread's Looper. This post does not set
                // mStartDailerAfterCallEndRunnablePendingExecution.
                Handler handler = new Handler();
                handler.postDelayed(startDailerAfterCallEndRunnable, 250);
            } else
                super.uccOnRejectCallResult(callsCount, strRemotePartyNumberOrUri,
                    strRemotePartyDisplayName, sessionId, lineId, isVideoCall, heldCallerName);
        } else {
            extendedInCallView.refreshView();
        }
    }

    @Override
    public void uccOnEndActiveCall(String callName, String callContact, long callDuration,
                                   boolean hasVideo, String heldCallerName, boolean isGroupCall,
                                   boolean activeParty, boolean isHeld) {
        // In the multi-call layout both caller rows are reset before the base processes the end,
        // so the view is redrawn for the call that remains.
        if (extendedInCallView != null) {
            if (getCallViewState() == CallViewState.MULTI_CALL_VIEW) {
                extendedInCallView.resetFirstCallerView();
                extendedInCallView.resetSecondCallerView();
            }
            extendedInCallView.refreshView();
        }

        super.uccOnEndActiveCall(callName, callContact, callDuration, hasVideo, heldCallerName,
                isGroupCall, activeParty, isHeld);
    }

    @Override
    public void uccOnEndHeldCall(String remoteConfigInfo, boolean isGroupCall, String heldCallerContact) {

        if (extendedInCallView != null) {
            // The ended session must still be in the map, since its entry is read directly. If it
            // is marked isOnHeld, or is not isOnHold, the base handles it and the view refreshes.
            // Otherwise the remaining active call keeps its place without a swap.
            if (interactor.getCallDetailInfoMap().get(remoteConfigInfo).isOnHeld() || !interactor.getCallDetailInfoMap().get(remoteConfigInfo).isOnHold()) {
                FileLogUtils.d(TAG, "uccOnEndHeldCall() " + "HeldSessionID" + " : " + remoteConfigInfo);
                super.uccOnEndHeldCall(remoteConfigInfo, isGroupCall, heldCallerContact);
                extendedInCallView.refreshView();
            } else {
                // remaining call is Active, just update the view without swapping
                FileLogUtils.d(TAG, "uccOnEndHeldCall() " + ": " + remoteConfigInfo);

                CallDetailInfo activeCallObject = getActiveCallDetailInfo();
                if (activeCallObject != null) {
                    extendedInCallView.refreshView();
                    // Elapsed seconds for the remaining call. A start time 90,000 ms ago gives 90,
                    // and an unknown start time of 0 leaves 0.
                    long callDuration = 0;
                    long startTime = activeCallObject.getStartTime();
                    if (startTime > 0) {
                        callDuration = (System.currentTimeMillis() - startTime) / 1000L;
                    }
                    uccOnEndAndUpdateActiveCall(activeCallObject.getSessionId(),
                            lineId,
                            false, activeCallObject.getRemotePartyNumber(), activeCallObject.getRemotePartyName(),
                            callDuration, false, "");
                } else {
                    FileLogUtils.d(TAG, "uccOnEndHeldCall() activeCallObject is NULL");
                }
            }
        }
    }

    @Override
    public void uccOnReceivedCallRejected() {
        super.uccOnReceivedCallRejected();
    }

    @Override
    public void uccOnReceivedCallStatus(int nStatusCode) {
        // When incomingCallView is not null, it means that we are in Incoming call Screen.
        if (incomingCallView != null && (nStatusCode == CallDetailInfo.CallStatus.FAILED.ordinal())) {
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        } else {
            if (extendedInCallView != null) {
                extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                        interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            }
            super.uccOnReceivedCallStatus(nStatusCode);
        }
    }

    @Override
    public void uccOnReceivedCallStatus(String sessionID, int nStatusCode) {
        // Uses the same FAILED check as the single-argument overload. Otherwise, an empty
        // sessionId, or one that SharedCallsDetailInfo does not know, is only logged and the base
        // is not called.
        if (incomingCallView != null && (nStatusCode == CallDetailInfo.CallStatus.FAILED.ordinal())) {
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        } else {
            // Only update the views for a known call session, to avoid showing non relevant call status.
            if(!TextUtils.isEmpty(sessionID) && SharedCallsDetailInfo.getInstance().getCallObject(sessionID) != null){
                if (extendedInCallView != null) {
                    extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                            interactor.getCallDetailInfoMap().get(secondCallerSessionId));
                }
                super.uccOnReceivedCallStatus(sessionID, nStatusCode);
            }else{
                FileLogUtils.i(TAG, "Ignoring uccOnReceivedCallStatus() as we don't have the call session Object");
            }

        }
    }

    @Override
    public void uccOnSwapCall(String callTitle, String callerInfo, long startTime, String address, boolean hasVideo, long duration, boolean isGroupCall, boolean isConference) {
        // callTitle is taken as the new active session id, and the held id is read from the
        // interactor before the base performs the swap.
        mActiveSessionId = callTitle;
        mHeldSessionId = interactor.getHeldSessionID();
        super.uccOnSwapCall(callTitle, callerInfo, startTime, address, hasVideo, duration, isGroupCall, isConference);
    }

    @Override
    public void uccOnReceivedCallUnholdSuccess(CallDetailInfo activeCallInfo) {
        super.uccOnReceivedCallUnholdSuccess(activeCallInfo);
    }

    @Override
    public String getCallerNameOrNumber(String displayName, String number, boolean isEmergencyCall) {
        FileLogUtils.d(TAG, "In getCallerNameOrNumber(), displayName : " + displayName + ", remoteUri : " + number +
                ", isEmergencyCall : " + isEmergencyCall);
        // The contact is looked up first but only used on the non-emergency path, to supply a
        // saved display name.
        Contact contact = ContactsRepository.getInstance().getByUri(
                view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.BOTH, number);
        FileLogUtils.d(TAG, "In getCallerNameOrNumber(), contact : " + contact);

        // Emergency path: a non-empty displayName is returned, replaced by its US-formatted form
        // when it has no '@' and that form passes isValidPhoneNumber. A name with '@' comes back
        // unchanged. Without a displayName, the result is "Emergency Call: " followed by the
        // number taken from the URI, formatted the same way.
        if (isEmergencyCall) {
            if (!TextUtils.isEmpty(displayName)) {
                if (!displayName.contains("@")) {
                    NumberUtils numberUtils = NumberUtils.getInstance();
                    String lastValidNumber = numberUtils.getFormattedUSNumber(displayName);
                    if (numberUtils.isValidPhoneNumber(lastValidNumber)) {
                        displayName = lastValidNumber;
                    }
                }
                return displayName;
            }

            String senderNumber = Utils.getDisplayName(getNumberFromUri(number));
            StringBuilder callerName = new StringBuilder("Emergency Call: ");
            if (!senderNumber.contains("@")) {
                NumberUtils numberUtils = NumberUtils.getInstance();
                String lastValidNumber = numberUtils.getFormattedUSNumber(senderNumber);
                if (numberUtils.isValidPhoneNumber(lastValidNumber)) {
                    senderNumber = lastValidNumber;
                }
            }
            callerName.append(senderNumber);

            return callerName.toString();
        } else {
            // Non-emergency order of preference: the saved contact's name, then the given
            // displayName (formatted as above), then the number taken from the URI, then the
            // localized unknown string. The unknown string is also used when the extracted number
            // is empty.
            String contactDisplayName = null;
            if (contact != null) {
                contactDisplayName = contact.getDisplayName();
            }

            FileLogUtils.d(TAG, "In getCallerNameOrNumber(), contactName : " + contactDisplayName);

            if (!TextUtils.isEmpty(contactDisplayName)) {
                displayName = contactDisplayName;
            } else if (!TextUtils.isEmpty(displayName)) {
                if (!displayName.contains("@")) {
                    NumberUtils numberUtils = NumberUtils.getInstance();
                    String lastValidNumber = numberUtils.getFormattedUSNumber(displayName);
                    if (numberUtils.isValidPhoneNumber(lastValidNumber)) {
                        displayName = lastValidNumber;
                    }
                }
            } else if (!TextUtils.isEmpty(number)) {
                String senderNumber = Utils.getDisplayName(getNumberFromUri(number));
                if (!TextUtils.isEmpty(senderNumber)) {
                    if (!senderNumber.contains("@")) {
                        NumberUtils numberUtils = NumberUtils.getInstance();
                        String lastValidNumber = numberUtils.getFormattedUSNumber(senderNumber);
                        if (numberUtils.isValidPhoneNumber(lastValidNumber)) {
                            senderNumber = lastValidNumber;
                        }
                    }
                    displayName = senderNumber;
                } else {
                    displayName = view.getActivity().getString(R.string.unknown);
                }
            } else {
                displayName = view.getActivity().getString(R.string.unknown);
            }

            return displayName;
        }
    }

    @Override
    public Contact getContactByUri(String mRemotePartyUri) {
        // Searches both contact data sources through the bound view's activity, so a view must be
        // bound when this runs.
        return ContactsRepository.getInstance().getByUri(
                view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.BOTH, mRemotePartyUri);
    }

    @Override
    public UserProfile getUserProfile() {
        return PersistenceManager.getInstance().getUserProfile();
    }

    @Override
    public void updateTwoCallState() {
        // Rebuilds the two-call layout using the sessionId saved by the last uccOnAcceptCallResult
        // as the second, active call, then redraws both rows. Nothing happens without an extended
        // view.
        FileLogUtils.d(TAG, "updateTwoCallState()");
        if (extendedInCallView != null) {
            extendedInCallView.showCompleteTransferButton(true);
            uccOnSecondCallStart(sessionId, null, null);
            extendedInCallView.refreshView();
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                    interactor.getCallDetailInfoMap().get(secondCallerSessionId));

        }
    }

    @Override
    public void navigateToMessageScreen(String remotePartyNumberOrUri, String lineId,
                                        String chatMessage) {
        navigator.navigateToMessageScreen(remotePartyNumberOrUri, lineId, chatMessage);
    }

    @Override
    public void bindIncomingCallView(IncomingCallView view) {
        this.incomingCallView = view;
    }

    @Override
    public void unbindIncomingCallView() {
        this.incomingCallView = null;
    }

    /**
     * Java picks this overload when the argument's static type is ExtendedInCallView. It binds the
     * base first, then stores the view and applies any deferred active-call update once.
     */
    @Override
    public void bindInCallView(ExtendedInCallView v) {
        // The order differs from the InCallView overload: the base binds first, the field is
        // stored next, and the deferred update runs last.
        FileLogUtils.d(TAG, "bindInCallView() extendedInCallView=" + v);

        super.bindInCallView(v);
        this.extendedInCallView = v;
        if (mShouldInitInCallViewForCallActive) {
            updateInCallViewForCallActive();

            mShouldInitInCallViewForCallActive = false;
        }
    }
    @Override
    public void clickRejectCall(String remotePartyNumberOrUri, String remotePartyDisplayName, String lineInfo) {
        // Rejects with status 486 and reason "Busy Here". On the incoming screen, if no calls
        // remain in the shared map, the screen closes after 2000 ms. Either way, the base's
        // incoming-call timeout runnable is removed and the end background shows.
        interactor.uccCallReject(remotePartyNumberOrUri, 486, "Busy Here");
        if (incomingCallView != null) {
            int noOfCalls = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size();
            if(noOfCalls == 0) {
                mHandler.postDelayed(startDailerAfterIncomingGUITimeoutRunnable, 2000L);
            }
            removeIncomingCallGUITimeoutRunnable();
            incomingCallView.showCallEndBackground();
        }
    }

    @Override
    public void showCallEndBackground(boolean finish) {
        FileLogUtils.i(TAG, "In showCallEndBackground(), isDestroyActivity is " + finish + ", incomingCallView is " + incomingCallView);

        // The background is shown only when an incoming view is bound. finish schedules the close
        // after 2000 ms even without one.
        if(incomingCallView != null) {
            incomingCallView.showCallEndBackground();
        }
        if (finish) {
            mHandler.postDelayed(startDailerAfterIncomingGUITimeoutRunnable, 2000L);
        }

    }

    private final Runnable startDailerAfterIncomingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears messages posted with this runnable as token, then closes the call screen if a
            // navigator exists.
            mHandler.removeCallbacksAndMessages(startDailerAfterIncomingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterIncomingGUITimeoutRunnable");

            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };
    private final Runnable startDailerAfterOutgoingGUITimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the current call through the interactor before closing the screen.
            // uccOnEndCall, uccOnReceivedIncomingCallActive and removeCallData remove it from
            // mHandler.
            interactor.uccCallEnd();
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            FileLogUtils.d(TAG, "startDailerAfterOutgoingGUITimeoutRunnable");

            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    /**
     * Set when uccOnEndCall posts startDailerAfterCallEndRunnable, and cleared when that runnable
     * runs. Repeated end events within the 200 or 250 ms delay therefore post it once.
     * uccOnRejectCallResult and removeCallData post it without touching this flag.
     */
    private boolean mStartDailerAfterCallEndRunnablePendingExecution = false;
    private final Runnable startDailerAfterCallEndRunnable = new Runnable() {
        @Override
        public void run() {
            mStartDailerAfterCallEndRunnablePendingExecution = false;
            FileLogUtils.d(TAG, "startDailerAfterCallEndRunnable.run()");
            if (navigator != null) {
                navigator.finishCallScreen();
            }
        }
    };

    @Override
    public void setIsGroupCallActive(boolean isGroupCallActive) {
        // Writes the base class's flag, which the call-start, outgoing-active, accept, reject and
        // end callbacks here branch on.
        this.isGroupCallActive = isGroupCallActive;
    }

    @Override
    public boolean isGroupCallActive() {
        return isGroupCallActive;
    }

    @Override
    public void endOngoingGroupCall(boolean endActiveGroupCall) {
        mEndActiveGroupCall = endActiveGroupCall;
    }

    @Override
    public boolean isEndActiveGroupCall() {
        return mEndActiveGroupCall;
    }

    @Override
    public boolean isOneToOneCallActive() {
        HashMap<String, CallDetailInfo> callDetailInfoHashMap = interactor.getCallDetailInfoMap();
        // An empty map gives false.
        if (!callDetailInfoHashMap.isEmpty()) {
            // only the first call entry decides
            for (Map.Entry<String, CallDetailInfo> entry : callDetailInfoHashMap.entrySet()) {
                return entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE;
            }
        }
        return false;
    }

    @Override
    public void uccOnEndCall(String callName, String callSessionId) {
        FileLogUtils.d(TAG, "uccOnEndCall() callName=" + callName + " callSessionId:" + callSessionId);

        // The branch depends on which view is bound, checked in order: extended, connecting,
        // incoming, then the base's in-call view.
        if (extendedInCallView != null) {
            // Group call: both timers stop, the outgoing timeout is cancelled, caller rows are
            // cleared in multi-call layout and the view upgrades to the group layout. The first
            // call type is marked GROUP_CALL, and the screen stays open.
            if (isGroupCallActive) {
                timer.stopRepeating();
                mHeldCallTimer.stopRepeating();
                mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
                removeStartDailerAfterOutgoingGUITimeoutRunnable();
                if (getCallViewState() == CallViewState.MULTI_CALL_VIEW) {
                    extendedInCallView.resetFirstCallerView();
                    extendedInCallView.resetSecondCallerView();
                }
                extendedInCallView.upgradeToGroupCall();
                setFirstCallType(GROUP_CALL);
            } else {
                FileLogUtils.d(TAG, "uccOnEndCall() extendedInCallView callName=" + callName + ", isAdhoc == false");
                // Ordinary call: the view shows disconnecting, a toast names the party when
                // callName is non-empty, and the screen closes after 200 ms unless a close is
                // already pending.
                timer.stopRepeating();
                mHeldCallTimer.stopRepeating();
                extendedInCallView.setCallInfoText("Disconnecting call...");
                extendedInCallView.setCallState(InCallView.CallState.CALL_DISCONNTED);
                extendedInCallView.showCallEndBackground();
                if (!TextUtils.isEmpty(callName)) {
                    String message = callName + " " +
                            activity.getResources().getString(R.string.has_disconnected_from_the_call);
                    extendedInCallView.showToast(message, true);
                }

                if(!mStartDailerAfterCallEndRunnablePendingExecution) {
                    mStartDailerAfterCallEndRunnablePendingExecution = true;
                    Handler handler = new Handler();
                    handler.postDelayed(startDailerAfterCallEndRunnable, 200L);
                }
            }
            // After either branch, the outgoing timeout is cancelled in both this class's handler
            // and the base's.
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            removeStartDailerAfterOutgoingGUITimeoutRunnable();
        } else if (callConnectingView != null) {
            FileLogUtils.d(TAG, "uccOnEndCall() callConnectingView callName=" + callName + ", isAdhoc == false");
            // Connecting screen: the timers stop and the screen closes after 250 ms, posted at
            // most once per pending close.
            timer.stopRepeating();
            mHeldCallTimer.stopRepeating();
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            removeStartDailerAfterOutgoingGUITimeoutRunnable();
            if(!mStartDailerAfterCallEndRunnablePendingExecution) {
                mStartDailerAfterCallEndRunnablePendingExecution = true;
                Handler handler = new Handler();
                handler.postDelayed(startDailerAfterCallEndRunnable, 250L);
            }
        } else if (incomingCallView != null) {
            FileLogUtils.d(TAG, "uccOnEndCall() incomingCallView callName=" + callName + ", isAdhoc == false");

            // Acts only when the ended session is the one on the incoming screen. An end for any
            // other session leaves that screen untouched.
            if (!TextUtils.isEmpty(incomingCallView.getIncomingCallSessionId()) && !TextUtils.isEmpty(callSessionId) &&
                    incomingCallView.getIncomingCallSessionId().equals(callSessionId)) {

                timer.stopRepeating();
                mHeldCallTimer.stopRepeating();
                incomingCallView.showCallEndBackground();
                mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
                removeStartDailerAfterOutgoingGUITimeoutRunnable();
                removeIncomingCallGUITimeoutRunnable();
                if(!mStartDailerAfterCallEndRunnablePendingExecution) {
                    mStartDailerAfterCallEndRunnablePendingExecution = true;
                    Handler handler = new Handler();
                    handler.postDelayed(startDailerAfterCallEndRunnable, 250L);
                }
            }
        } else if (inCallView != null) {
            super.uccOnEndCall(callName, callSessionId); // a screen bound only as an InCallView (the video call's)
        } else {
            FileLogUtils.e(TAG, "uccOnEndCall() callName=" + callName
                    + ", " + " extendedInCallView, callConnectingView, incomingCallView and inCallView are null");
        }
    }

    @Override
    public void uccOnReceivedIncomingCallActive(long elapsedSec, String heldCallDisplayName) {
        FileLogUtils.d(TAG, "uccOnReceivedIncomingCallActive() duration=" + elapsedSec +
                ",  heldCallDisplayName=" + heldCallDisplayName);
        // elapsedSec seeds the counter, and the timer restarts at 1000 ms ticks. The view update
        // runs now or is deferred until an extended view binds. The outgoing timeout is cancelled
        // once the call is active.
        mTimePassedSec = elapsedSec;
        timer.stopRepeating();
        timer.startRepeating(1000L, callDurationTimer);

        if (extendedInCallView != null) {
            updateInCallViewForCallActive();
        } else {
            mShouldInitInCallViewForCallActive = true;
        }

        mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
    }

    private void updateInCallViewForCallActive() {
        // Redraws both rows from the stored session ids and enables hold and the option buttons.
        if (extendedInCallView != null) {
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                    interactor.getCallDetailInfoMap().get(secondCallerSessionId));
            extendedInCallView.enableHoldButton(true);
            extendedInCallView.enableOptionButtons();
        }
    }

    @Override
    public void removeCallData(String sessionId) {
        // The entry is removed only when it is the map's sole entry; with two calls the map is
        // left as is. The session is marked as ended remotely in every case.
        if (interactor != null && interactor.getCallDetailInfoMap().size() == 1) {
            FileLogUtils.d(TAG, "removeCallData() incomingCallView remove data and finish CallScreen.");
            interactor.getCallDetailInfoMap().remove(sessionId);
        }
        TelecomConnectionsInfo.getInstance().setCallEndedRemote(sessionId);

        // With no interactor or an empty map, the close is posted with zero delay, so it runs
        // after the current message finishes instead of inline.
        if (interactor == null || interactor.getCallDetailInfoMap().size() == 0) {
            FileLogUtils.d(TAG, "In removeCallData(), CallDetailsInfo.size is 0, calling startDailerAfterCallEndRunnable() to finish the activity");
            mHandler.removeCallbacks(startDailerAfterOutgoingGUITimeoutRunnable);
            new Handler().postDelayed(startDailerAfterCallEndRunnable, 0L);
        }
    }

    @Override
    public void uccOnReceivedCallSwapFailure() {
        // The base handles the failure first, then the extended view, if bound, is told.
        super.uccOnReceivedCallSwapFailure();
         if(extendedInCallView != null) {
             FileLogUtils.d(TAG, "swapCall uccOnReceivedCallSwapFailure");
             extendedInCallView.onCallSwapFailure();
         }
    }

    @Override
    public void uccOnReceivedCallSwapSuccess(String callerSession, String heldCallerSessionId) {
        // After the base swap the active and held ids are recorded. firstCallerSessionId and
        // secondCallerSessionId are not changed by a swap, so each row keeps the same call when
        // redrawn.
        super.uccOnReceivedCallSwapSuccess(callerSession, heldCallerSessionId);

        this.mActiveSessionId = callerSession;
        this.mHeldSessionId = heldCallerSessionId;

        if (extendedInCallView != null) {
            FileLogUtils.d(TAG, "swapCall uccOnReceivedCallSwapSuccess mActiveSessionId : " + mActiveSessionId + "  heldCallSessionId :" + mHeldSessionId);
            extendedInCallView.updateStatus(interactor.getCallDetailInfoMap().get(firstCallerSessionId),
                    interactor.getCallDetailInfoMap().get(secondCallerSessionId));

        }
    }

    @Override
    public CallDetailInfo getActiveCallDetailInfo() {
        // Null when the interactor's active session id has no entry in the map.
        return interactor.getCallDetailInfoMap().get(interactor.getActiveCallSessionID());
    }

    @Override
    public void uccOnAudioDeviceChanged(boolean state, int deviceType) {
        // The output device is always passed to CallNotifier, and the shared active device is
        // stored only when the device is connected (state true).
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(deviceType);
        FileLogUtils.e(TAG, "bluetooth uccOnAudioDeviceChanged(): state: " + state + " nType: " + nType);
        CallNotifier.getInstance().setOutputDevice(nType);

        if (state) {
            SharedCallsDetailInfo.getInstance().setAudioOutputDevice(nType);
        }

        // With a view, a Bluetooth connection turns speaker off and a speaker connection turns
        // Bluetooth off. A wired headset connection turns both off. A disconnect of Bluetooth or
        // speaker clears just that one. Any other type clears both whatever the state, and
        // mDeviceType is updated only on this path.
        if (extendedInCallView != null) {
            mDeviceType = nType;
            if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
                if (state) {
                    extendedInCallView.updateSpeakerState(false);
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                }
                extendedInCallView.updateBluetoothState(state);
            } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                if (state) {
                    extendedInCallView.updateBluetoothState(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
                extendedInCallView.updateSpeakerState(state);
            } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET) {
                if (state) {
                    extendedInCallView.updateBluetoothState(false);
                    extendedInCallView.updateSpeakerState(false);
                }
            } else {
                //device might have got removed even if state is true
                extendedInCallView.updateBluetoothState(false);
                extendedInCallView.updateSpeakerState(false);
            }
        } else {
            FileLogUtils.i(TAG, "uccOnAudioDeviceChanged(): state: " + state + " deviceType: " + deviceType);
            // Without a view, only the shared flags change, and only on connection. Wired headset
            // and other types leave them as they were.
            if (state) {
                if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(false);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(true);
                } else if (nType == WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER) {
                    SharedCallsDetailInfo.getInstance().setSpeaker(true);
                    SharedCallsDetailInfo.getInstance().setCallConnectedToBlueTooth(false);
                }
            }
        }


    }

    @Override
    public int requestAudioFocus() {
        return UCCMainApp.getInstance().requestAudioFocus(true);
    }

    @Override
    public void abandonFocus() {
        UCCMainApp.getInstance().abandonFocus();
    }

    @Override
    public int getFirstCallType() {
        FileLogUtils.d(TAG, "getFirstCallType() : " + mFirstCallType);
        return mFirstCallType;
    }

    @Override
    public void setFirstCallType(int callType) {
        this.mFirstCallType = callType;
    }

    @Override
    public void initiateSecondCallAsGroupCall(String meetingId, String lineInfo, ArrayList<ConferenceParticipant> conferenceParticipantsList){
        FileLogUtils.d(TAG, " initiateSecondCallAsGroupCall when already OneToOne Call is Active " +
                "meetingid:" + meetingId + " mLineInfo:" + lineInfo + " conferenceParticipantsList:" + conferenceParticipantsList);
        // Forwarded only when an extended view is bound; otherwise the request is dropped after
        // logging.
        if(extendedInCallView != null)
        extendedInCallView.startSecondCallAsGroupCall(meetingId, lineInfo, conferenceParticipantsList);
    }

    @Override
    public void uccOnCallTransferStatus(String sessionId,String status) {
        super.uccOnCallTransferStatus(sessionId, status);
        // After the base handles the status, "fail" in any letter case tells the extended view, if
        // bound, that the transfer failed.
        if(status.equalsIgnoreCase("fail")) {
            if (extendedInCallView != null) {
               extendedInCallView.onTransferFailed();
            }
        }
    }

    @Override
    public void uccOnReceivedHandOffStatus(String status) {
        FileLogUtils.d(TAG,"uccOnReceivedHandOffStatus() status : "+status);
        // Forwarded to the extended view when bound; otherwise the status is only logged.
        if(extendedInCallView != null)
            extendedInCallView.onReceivedCallHandOffStatus(status);


    }


}

package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKMeetingInteractor;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the conference screen. It sends meeting requests through the interactor and reacts
 * to meeting confirmations and indications delivered as broadcasts. It also keeps the shared call
 * detail map in step with meeting starts, accepts and ends.
 */
public class ConferencePresenterImpl implements ConferencePresenter,
                                                ConferencePresenter.ConferenceInfoProvider,
                                                UCCSDKMeetingInteractor.Callback {

    private final Activity activity;
    /**
     * This can be null. Most receiver branches check it before use.
     */
    private ConferenceView view;
    private final UCCSDKMeetingInteractor interactor;
    /**
     * Starts as null. Only the accept confirmation branch touches it, by stopping it.
     */
    private Timer conferenceStartReqConfTimer = null;

    /**
     * Captures one participant so adding them can be deferred. When run, the participant is added
     * with the ringing status text.
     */
    public class MyRunnable implements Runnable {

        private String meetingId;
        private String participantId;
        private String participantName;

        MyRunnable(String meetingId, String participantId, String participantName) {
            this.meetingId = meetingId;
            this.participantId = participantId;
            this.participantName = participantName;
        }

        public void run() {
            FileLogUtils.d("ConferencePresenterImpl", "addAdHocMeetingParticipants adding Partcipant :" + participantId);
            // The status string comes from the application instance, so this does not depend on
            // the activity field.
            addAdHocMeetingParticipant(meetingId, participantId, participantName, UCCMainApp.getInstance().getResources().getString(R.string.call_status_ringing));
        }
    }

    /**
     * A single receiver handles every meeting action, matched by exact action string. A null
     * intent or a null action is ignored.
     */
    public class MeetingPresenterImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingStartCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_START_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    // A missing success extra defaults to false and is treated as a failed
                    // request. The same applies in every branch below.
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting start called successfully");
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        // Track the meeting in the shared call detail info used by the call screen views
                        CallDetailInfo callDetailInfo = new CallDetailInfo();
                        callDetailInfo.setSessionId(meetingId);
                        callDetailInfo.setObjectType(CallDetailInfo.ObjectType.GROUP);

                        callDetailInfo.setIsActive(true);
                        callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        // With no other call tracked, the meeting becomes the first call
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                            callDetailInfo.setIsFirstCall(true);
                        }
                        FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver-> onReceive()-meetingStartSuccess : true" + " meetingId:" + meetingId + " is active :true");
                        // This runs while the map still holds only the earlier calls. The new
                        // entry, already marked active, is stored after it.
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, true);
                        FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver-> onReceive()-meetingStartSuccess : true" + " meetingId:" + meetingId + " callDetailInfo :" + callDetailInfo);
                        // A put with an existing meeting id replaces that entry rather than adding
                        // a second one.
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(meetingId, callDetailInfo);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting start call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndCnf")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver.UCC_MEETING_SETUP_END_CNF : " + meetingId);
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting end called successfully");

                        UCCMainApp.getInstance().updateProximitySensorMode(0, false);
                        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(meetingId)) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF, removing meetingId is " +
                                    meetingId);
                            // The flags are reset while the entry is still in the map, and the
                            // entry is removed afterwards.
                            SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, false);
                            SharedCallsDetailInfo.getInstance().resetFirstCallStatus(meetingId, false);
                            SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(meetingId);
                            if (view != null) {
                                // These counts are read after the ended meeting was removed, so
                                // they describe only the calls that remain. For example, if two
                                // group calls existed and one ended, the GROUP count is 1 and that
                                // remaining meeting becomes the first call.
                                if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) == 1) {
                                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : Multi Group Call case active call was ended MeetingId : " + meetingId);
                                    SharedCallsDetailInfo.getInstance().getActiveMeetingObject().setIsFirstCall(true);
                                    // With exactly one group call left, it becomes the first call
                                    // and the conference stays marked active.
                                    view.groupCallEndedUpgradeToGroupCall();
                                    UCCMainApp.getInstance().setIsConferenceActive(true);
                                } else if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 1) {
                                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : " + "MultiCall case active cgroup all was ended MeetingId : " + meetingId);
                                    // With exactly one one-to-one call left, that call becomes the
                                    // first call and the conference flag is left unchanged.
                                    SharedCallsDetailInfo.getInstance().getActiveCallObject().setIsFirstCall(true);
                                } else {
                                    // With no single group or one-to-one call left, the view is
                                    // told the group call ended and the conference is marked
                                    // inactive.
                                    view.groupCallEnded();
                                    UCCMainApp.getInstance().setIsConferenceActive(false);
                                }
                            } else {
                                FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SETUP_END_CNF" + " : ConferenceView is NULL");
                            }
                        } else if (interactor.getConferenceCount() == 0) {
                            if (view != null) {
                                view.groupCallEnded();
                            } else {
                                FileLogUtils.e("ConferencePresenterImpl", "view was null and we were intending to call " + "group end call, needs investigation");
                            }
                            // The conference flag is cleared even when no view is attached to
                            // report the end.
                            UCCMainApp.getInstance().setIsConferenceActive(false);
                        }
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting end call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAcceptCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" +
                            ".UCC_MEETING_ACCEPT_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Accept called successfully");
                        CallDetailInfo callDetailInfo = new CallDetailInfo();
                        callDetailInfo.setSessionId(meetingId);
                        callDetailInfo.setObjectType(CallDetailInfo.ObjectType.GROUP);
                        callDetailInfo.setIsActive(true);
                        // With no other call tracked, the meeting becomes the first call
                        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                            callDetailInfo.setIsFirstCall(true);
                        }
                        FileLogUtils.d("ConferencePresenterImpl", "UCC_MEETING_ACCEPT_CNF-> MeetingId:" + meetingId + " is Active :true");
                        SharedCallsDetailInfo.getInstance().resetActiveStatus(meetingId, true);
                        FileLogUtils.d("ConferencePresenterImpl", "UCC_MEETING_ACCEPT_CNF-> MeetingId:" + meetingId + " callDetailInfo :" + callDetailInfo);
                        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(meetingId, callDetailInfo);
                        // The joined status text needs both the view and the activity's resources.
                        if (view != null && activity != null) {
                            view.setConferenceStartStatus(meetingId, activity.getResources().getString(R.string.adhoc_call_joined));
                        }
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        // The timer is stopped only on a successful accept, so it must already be
                        // assigned when a successful accept confirmation arrives. A failed accept
                        // leaves it running.
                        conferenceStartReqConfTimer.stopOneTimeTimer();
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Accept call failed");
                        if (view != null && activity != null) {
                            view.setConferenceStartStatus(meetingId, activity.getResources().getString(R.string.adhoc_call_failed));
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRejectCnf")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_REJECT_CNF, meetingId is " + meetingId);
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {

                        // A rejected meeting stops receiving callbacks. The activity closes only
                        // when no conference remains, so other conferences keep the screen open.
                        interactor.removeCallback(meetingId, null);
                        if (interactor.getConferenceCount() == 0 && activity != null) {
                            activity.finish();
                        }
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject called successfully: confCount:" + interactor.getConferenceCount());
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingEndInd")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, meetingId is " + meetingId);
                    // A termination indication has no success extra. The callback is always
                    // removed.
                    interactor.removeCallback(meetingId, null);
                    if (interactor.getConferenceCount() == 0) {
                        FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, interactor.getConferenceCount() is " + " 0");
                        if (activity instanceof CallActivity) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, calling showCallEndBackgroundAndFinish()");
                            ((CallActivity) activity).showCallEndBackgroundAndFinish();
                        }
                        UCCMainApp.getInstance().setIsConferenceActive(false);
                    } else {
                        // Some conferences remain here. Navigation back to the group call happens
                        // only when every tracked call is a group call, the activity is a
                        // CallActivity, and no conference view is attached.
                        if (SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) > 0
                            && SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 0) {
                            FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, active group Call count = " + SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP) + " and active one to one call count = 0");
                            if (activity instanceof CallActivity && view == null) {
                                FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_TERMINATED_IND, calling navigateToActiveGroupCall()");
                                // Navigate to Active Group Call
                                ((CallActivity) activity).navigateToActiveGroupCall();
                                UCCMainApp.getInstance().setIsConferenceActive(true);
                            }
                        }
                    }
                    FileLogUtils.i("ConferencePresenterImpl", "Meeting Reject called successfully: confCount:" + interactor.getConferenceCount());
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_PARTY_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddparticipantsCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver.UCC_MEETING_ADD_PARTICIPANTS_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    // The participant list is only logged and is not applied anywhere here.
                    ArrayList<String> addedParticipants = intent.getStringArrayListExtra("extra_meeting_participants");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    FileLogUtils.i("ConferencePresenterImpl", "meetingId: " + meetingId + " addedParticipants: " + addedParticipants);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipants called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipants call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_AV_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDAV call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_DROP_AV_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropAV call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_V_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDV called successfully");
                        // A successful video add switches audio to the speaker before the view is
                        // asked for the extra video grid.
                        clickSpeaker(true);
                        // Unlike most branches, the add and drop video branches call the view
                        // directly, so a view must be attached when these confirmations arrive.
                        view.additionalVideoGridRequest(meetingId);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ADDV call failed");
                        // On failure, the add/drop video button is re-enabled so the user can
                        // retry.
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingDropVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_DROP_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting DropV call failed");
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingHoldAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_HOLD_AV_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting HoldAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting HoldAV call failed");
                        // A failed hold request is routed through the same handler as a hold
                        // indication, with status false.
                        handleMeetingHoldStatus(meetingId, false);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_UNHOLD_AV_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting UnHoldAV called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting UnHoldAV call failed");
                        // A failed unhold request is routed through the same handler as an unhold
                        // indication, with status false.
                        handleMeetingUnHoldStatus(meetingId, false);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSendIMCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SEND_IM_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SendIM called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SendIM call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SELF_MUTE_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfMute called successfully");
                        // The view mute state changes only on success. A failed request leaves it
                        // as it was.
                        updateForSelfMute(meetingId, true);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfMute call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SELF_UNMUTE_CNF");
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfUnMute called successfully");
                        updateForSelfMute(meetingId, false);
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting SelfUnMute call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingPauseVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_PAUSE_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting PauseVideo called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting PauseVideo call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingResumeVCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_RESUME_V_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ResumeVideo called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ResumeVideo call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingChangVLayCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_CHANG_V_LAY_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ChangeVideoLayout called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting ChangeVideoLayout call failed");
                    }
                    if (view != null) {
                        // The add/drop video button is re-enabled whether the layout change
                        // succeeded or failed.
                        view.updateAddDropVideoButton(true);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingVLayTransCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_V_LAY_TRANS_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting VideoLayoutTransition called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting VideoLayoutTransition call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf")) {
                    FileLogUtils.d("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_IN_FLIP_CAM_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting FlipCamera called successfully");
                    } else {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting FlipCamera call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SET_LECTURE_MODE_CNF");
                    // This confirmation carries its outcome in the lecture mode extra rather than
                    // the success extra used elsewhere. A missing extra counts as failure.
                    boolean status = intent.getBooleanExtra("extra_meeting_lecture_mode", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set lecture mode called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set lecture mode call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_SET_WAVE_MODE_CNF");
                    // This confirmation carries its outcome in the meeting status extra. A missing
                    // extra counts as failure.
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set wave mode called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting set wave mode call failed");
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".UCC_MEETING_ADD_PARTY_DID_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    if (status) {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant DID called successfully");
                    } else {
                        FileLogUtils.i("ConferencePresenterImpl", "Meeting AddParticipant DID call failed");
                    }
                } else if (intent.getAction().equals("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd")) {
                    FileLogUtils.i("ConferencePresenterImpl", "MeetingPresenterImplBroadcastReceiver" + ".ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_IND");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    String participantId = intent.getStringExtra("extra_meeting_participant_id");
                    // The admitted participant is removed from the lobby only on success and only
                    // when both ids are non-empty.
                    if (status && !TextUtils.isEmpty(participantId) && !TextUtils.isEmpty(meetingId)) {
                        removeParticipantFromLobbyById(meetingId, participantId);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevCnf")) {
                    FileLogUtils.d("ConferencePresenterImpl", "ConferencepresenterImplBroadcastReceiver" + ".UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF");
                    boolean status = intent.getBooleanExtra("extra_was_request_successful", false);
                    // This default applies only when the sender omits the device extra. The device
                    // change is forwarded whatever the status is.
                    int audioDevice = intent.getIntExtra("extra_audio_device_type", 3);
                    if (status) {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting Set AUDIO Device success");
                    } else {
                        FileLogUtils.d("ConferencePresenterImpl", "Meeting Set AUDIO Device error");
                    }
                    uccOnAudioDeviceChanged(status, audioDevice);
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionFSVRCCStatusInd")) {
                    String fsvrccStatus = intent.getStringExtra("extra_fsvrcc_status");
                    // When VRCC reports failure, end all group calls after a short delay
                    if (!TextUtils.isEmpty(fsvrccStatus) && "failed".equals(fsvrccStatus)) {
                        // The Handler binds to the looper of the thread running onReceive. The map
                        // is read when the one-second delay expires, not when the indication
                        // arrived, so calls added or ended in between are included.
                        new Handler().postDelayed(() -> {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_FSVRCC_STATUS_IND, interactor is " + interactor);
                            if (interactor != null) {
                                // VRCC failed, terminate the group call
                                HashMap<String, CallDetailInfo> callDetailInfoMap = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap();
                                if (callDetailInfoMap != null && callDetailInfoMap.size() > 0) {
                                    // uccMeetingEnd is called while the map is being iterated. The
                                    // map must not change during the loop. Ended entries are
                                    // removed later by the end confirmation branch above.
                                    for (Map.Entry<String, CallDetailInfo> entry : callDetailInfoMap.entrySet()) {
                                        if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_FSVRCC_STATUS_IND, " + "calling interactor.uccMeetingEnd, meetingID is " + entry.getKey());
                                            interactor.uccMeetingEnd(entry.getKey());
                                        }
                                    }


                                    // The activity finishes only when the map held at least one
                                    // call. With an empty map, nothing ends and the screen stays.
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                        }, 1000);
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    // The shared mute flag is updated before the meeting id is checked, so it
                    // changes even when the indication has no meeting id.
                    SharedCallsDetailInfo.getInstance().setMuteOn(status);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_MUTE_IND, meetingID is " + meetingId + ", muteStatus is " + status);

                    if (!TextUtils.isEmpty(meetingId)) {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                        .getCallDetailInfoMap().get(meetingId);
                        callDetailInfo.setOnMute(status);

                        // An inactive meeting only records its mute state. The view follows only
                        // the active one.
                        if (view != null && callDetailInfo.isActive()) {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_MUTE_IND, calling updateGroupCallMuteStatus");
                            view.updateGroupCallMuteStatus(status);
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    // An unmute indication carries the unmute outcome, so the mute flag takes its
                    // inverse. For example, status true sets mute off, and a missing extra (false)
                    // leaves mute on.
                    SharedCallsDetailInfo.getInstance().setMuteOn(!status);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_UNMUTE_IND, meetingID is " + meetingId + ", unmuteStatus is " + status);

                    if (!TextUtils.isEmpty(meetingId)) {
                        CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance()
                        .getCallDetailInfoMap().get(meetingId);
                        callDetailInfo.setOnMute(!status);

                        if (view != null && callDetailInfo.isActive()) {
                            FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_AUDIO_UNMUTE_IND, calling updateGroupCallUnMuteStatus");
                            view.updateGroupCallUnMuteStatus(status);
                        }
                    }
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_HOLD_IND, meetingID is " + meetingId + ", holdStatus is " + status);
                    handleMeetingHoldStatus(meetingId, status);
                } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd")) {
                    String meetingId = intent.getStringExtra("extra_meeting_id");
                    boolean status = intent.getBooleanExtra("extra_meeting_status", false);
                    FileLogUtils.d("ConferencePresenterImpl", "Action is UCC_MEETING_UNHOLD_IND, meetingID is " + meetingId + ", unholdStatus is " + status);
                    handleMeetingUnHoldStatus(meetingId, status);
                }
            }
        }
    }

    public enum ScreenState {
        NONE,
        CONFERENCE_INITIATION,
        AUDIO_CONFERENCE,
        VIDEO_CONFERENCE,
        SCREEN_SHARE_INIT,
        SCREEN_SHARE_START,
        SCREEN_SHARE_STARTED
    }

    public enum CallMediaState {
        NONE,
        AUDIO,
        VIDEO_TWO_WAY,
        VIDEO_ONE_WAY,
        VIDEO_PAUSED
    }
}

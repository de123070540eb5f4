/*
 * Base class for a meeting's audio-side controls. Each public action wraps a command operation
 * built around the shared network manager and runs it at once; results come back later through the
 * operation's OnOperationEnd. Most actions only log the outcome. Only delete, hold and resume pass
 * it to a caller's callback, lockRoom reports success to a ControlCB, and the add-participant
 * actions report failures to the app as FAILED participant states. Subclasses supply the audio
 * output routing.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.commands.AddParticipantListOperation;
import com.norlerel.meetingsdk.commands.AddParticipantOperation;
import com.norlerel.meetingsdk.commands.ChangeHostOperation;
import com.norlerel.meetingsdk.commands.DeleteAllOperation;
import com.norlerel.meetingsdk.commands.DeleteSessionOperation;
import com.norlerel.meetingsdk.commands.HoldOperation;
import com.norlerel.meetingsdk.commands.LockHostDenyUserControl;
import com.norlerel.meetingsdk.commands.LockHostGrantUserControl;
import com.norlerel.meetingsdk.commands.LockRoomOperation;
import com.norlerel.meetingsdk.commands.LockedNotifyHostOperation;
import com.norlerel.meetingsdk.commands.MakeInvisibleOperation;
import com.norlerel.meetingsdk.commands.MuteAllOperation;
import com.norlerel.meetingsdk.commands.MuteOperation;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.commands.RaiseLowerHandOperation;
import com.norlerel.meetingsdk.commands.RecordOperation;
import com.norlerel.meetingsdk.commands.RemoveParticipantOperation;
import com.norlerel.meetingsdk.commands.ResumeOperation;
import com.norlerel.meetingsdk.commands.UnMuteOperation;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import java.util.List;

public abstract class AudioControl {
    /**
     * Shared by every operation this class builds; it must be set before any action is called.
     */
    protected MavNetworkManager networkManager;
    /**
     * The meeting id this control was made for; subclasses use it when they build their own
     * request parameters.
     */
    protected String mId;
    /**
     * Receiver of errors and success states; subclasses report through it, and it can be swapped
     * with setControlCB.
     */
    protected ControlCB controlCB;
    protected Context appContext;

    /**
     * Package-private, so only classes in this package can create controls.
     */
    AudioControl(String meetingId, Context appContext,MavNetworkManager networkManager, ControlCB controlCB) {
        this.mId = meetingId;
        this.networkManager = networkManager;
        this.controlCB = controlCB;
        this.appContext = appContext;
    }

    /**
     * Forwards the operation's response, success flag and error object unchanged to the given
     * callback, which must not be null.
     */
    void delete(RequestParams deleteParams, final OnOperationEnd ControlHandlerCB) {
        final DeleteSessionOperation deleteSessionOperation = new DeleteSessionOperation(deleteParams, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session delete ends. success? " + success);
                ControlHandlerCB.onEnd(response, success, ex);
            }
        });
        deleteSessionOperation.execute();
    }

    /**
     * Nothing is returned to the caller; the result is only logged.
     */
    void deleteAll(RequestParams deleteParams) {
        final DeleteAllOperation deleteAllOperation = new DeleteAllOperation(deleteParams, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session delete ends. success? " + success);
            }
        });
        deleteAllOperation.execute();
    }

    /**
     * Fire-and-forget: the caller gets no result, so a failed mute shows up only in the log.
     */
    public void mute(RequestParams muteParams) {
        MuteOperation muteOnOperation = new MuteOperation(muteParams, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session mute ends. success? " + success);
            }
        });
        muteOnOperation.execute();
    }

    public void unmute(RequestParams unmuteParams) {
        UnMuteOperation unMuteOperation = new UnMuteOperation(unmuteParams, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session UNmute ends. success? " + success);
            }
        });
        unMuteOperation.execute();
    }

    /**
     * The caller gets only the success flag; the response text is replaced by "" and any error by
     * null.
     */
    public void hold(RequestParams params, final OnOperationEnd ControlHandlerCB) {
        HoldOperation holdOperation = new HoldOperation(params, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session mute ends. success? " + success);
                ControlHandlerCB.onEnd("", success, null);
            }
        });
        holdOperation.execute();
    }

    /**
     * Like hold, only the success flag reaches the caller.
     */
    public void resume(RequestParams params, final OnOperationEnd ControlHandlerCB) {
        ResumeOperation resumeOperation = new ResumeOperation(params, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session UNmute ends. success? " + success);
                ControlHandlerCB.onEnd("", success, null);
            }
        });
        resumeOperation.execute();
    }

    /**
     * Same operation as mute; what is muted depends only on the params passed in.
     */
    public void muteParticipant(RequestParams muteParams) {
        MuteOperation muteOnOperation = new MuteOperation(muteParams, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session mute participant ends. success? " + success);
            }
        });
        muteOnOperation.execute();
    }

    public void unmuteParticipant(RequestParams unmuteParams) {
        UnMuteOperation unMuteOperation = new UnMuteOperation(unmuteParams, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session UNmute participant ends. success? " + success);
            }
        });
        unMuteOperation.execute();
    }

    /**
     * The callback is called only on success, with the meeting id from params and "locked" or
     * "unlocked" by the lock flag; a failure gives it no call at all.
     */
    public void lockRoom(final RequestParams params, final boolean lock, final ControlCB callback) {
        LockRoomOperation controlHandler = new LockRoomOperation(lock, params,networkManager, new OnOperationEnd() {
            
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session lock room ends. success? " + success);
                if (success) {
                    callback.onSuccess(params.getmId(), lock ? "locked" : "unlocked");
                }
            }
        });
        controlHandler.execute();
    }

    /**
     * mute chooses the direction for every participant at once; the outcome is only logged.
     */
    public void muteAll(final RequestParams params, boolean mute) {
        MuteAllOperation muteAllOperation = new MuteAllOperation(params, mute, networkManager, new OnOperationEnd() {

            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("session muteALL ends. success? " + success);
            }
        });
        muteAllOperation.execute();
    }

    /**
     * Only a failure is reported to the app, as a FAILED state for this participant; a success
     * produces no callback here.
     */
    public void addParticipant(final RequestParams params, final String participantId, final MavMeetingCB callback) {
        AddParticipantOperation addParticipantOperation = new AddParticipantOperation(params, networkManager, participantId, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("Add Participant. success? " + success);
                if (!success) {
                    notifyFailedAddParticipant(participantId, callback, params.getmId());
                }
            }
        });
        addParticipantOperation.execute();
    }

    /**
     * The list is sent in a single request, so one failure marks every id in the list as FAILED,
     * e.g. a failed request for ["a","b"] gives two state callbacks.
     */
    public void addParticipantList(final RequestParams params, final List<String> participantIdList, final MavMeetingCB appCB) {
        AddParticipantListOperation addParticipantListOperation = new AddParticipantListOperation(params, networkManager, participantIdList, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("Add Participant List. success? " + success);
                if (!success) {
                    for (String participantId : participantIdList) {
                        notifyFailedAddParticipant(participantId, appCB, params.getmId());
                    }
                }
            }
        });
        addParticipantListOperation.execute();
    }

    /**
     * Builds a new Participant holding just the id and FAILED state, so any other fields stay at
     * their defaults in the callback.
     */
    private void notifyFailedAddParticipant(String participantId, MavMeetingCB callback, String meetingId) {
        Logi.debug("Failed to add participant id: " + participantId);
        Participant failedParticipant = new Participant();
        failedParticipant.setState(MavMeetingCB.ParticipantState.FAILED);
        failedParticipant.setId(participantId);
        callback.onParticipantStateChanged(meetingId, failedParticipant);
    }

    public ControlCB getControlCB() {
        return controlCB;
    }

    public void setControlCB(ControlCB controlCB) {
        this.controlCB = controlCB;
    }

    /**
     * The result is only logged; nothing tells the caller whether the host changed.
     */
    public void changeHost(final RequestParams params, String participantId) {
        ChangeHostOperation changeHost = new ChangeHostOperation(params, participantId, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("Change Host. success? " + success);
            }
        });
        changeHost.execute();
    }

    /**
     * requestAction is passed through to the operation unchanged and also shows up in the log
     * line.
     */
    void recordRequest(final RequestParams params, final String requestAction) {
        RecordOperation recordOperation = new RecordOperation(params, requestAction, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String output, boolean success, Object ex) {
                Logi.debug("Record request - " + requestAction + ". success? " + success);
            }
        });
        recordOperation.execute();
    }

    /**
     * Fire-and-forget; a failed removal is only logged.
     */
    public void removeParticipant(final RequestParams params, final String participantId) {
        RemoveParticipantOperation removeParticipantOperation = new RemoveParticipantOperation(params, participantId, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("Remove participant. success? " + success);
            }
        });
        removeParticipantOperation.execute();
    }

    /**
     * Each subclass decides how (or whether) audio output is routed.
     */
    public abstract void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE audioOutput);

	/**
	 * raiseHand picks raise or lower; the outcome is only logged.
	 */
	public void raiseLowerHand(final RequestParams params, boolean raiseHand) {
		RaiseLowerHandOperation raiseHandOperation = new RaiseLowerHandOperation(params, raiseHand, networkManager, new OnOperationEnd() {
			@Override
			public void onEnd(String response, boolean success, Object ex) {
				Logi.debug("Raise Lower Hand operation. success? " + success);
			}
		});
		raiseHandOperation.execute();
	}

	/**
	 * Sends one notification request and only logs the result.
	 */
	public void meetingLockedNotifyHost(final RequestParams params) {
        LockedNotifyHostOperation lockedNotifyHostOperation = new LockedNotifyHostOperation(params, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("meetingLockedNotifyHost. success? " + success);
            }
        });
        lockedNotifyHostOperation.execute();
    }

    /**
     * notifiedParticipantId names the user the host is letting in; the outcome is only logged.
     */
    public void meetingLockedGrantHost(final RequestParams params, String notifiedParticipantId) {
        LockHostGrantUserControl lockedGrantHostOperation = new LockHostGrantUserControl(params, notifiedParticipantId, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("meetingLockedGrantHost. success? " + success);
            }
        });
        lockedGrantHostOperation.execute();
    }

    /**
     * Built from params alone, with no participant id; the result is only logged.
     */
    public void meetingMakeUserInvisible(final RequestParams params) {
        MakeInvisibleOperation makeInvisibleOperation = new MakeInvisibleOperation(params, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("meetingLockedDenyHost. success? " + success);
            }
        });
        makeInvisibleOperation.execute();
    }

    /**
     * Same as the grant call but with the deny operation; the outcome is only logged.
     */
    public void meetingLockedDenyHost(final RequestParams params, String notifiedParticipantId) {
        LockHostDenyUserControl lockedDenyHostOperation = new LockHostDenyUserControl(params, notifiedParticipantId, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String response, boolean success, Object ex) {
                Logi.debug("meetingLockedDenyHost. success? " + success);
            }
        });
        lockedDenyHostOperation.execute();
    }

}

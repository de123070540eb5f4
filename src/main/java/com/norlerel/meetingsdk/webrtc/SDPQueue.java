/*
 * Runs SDP renegotiation steps one at a time: callers queue video and audio transceiver changes
 * and offer sends, and the queue executes them through the video and audio control callbacks.
 * Every public entry point posts its work to the executor instead of touching actionQueue
 * directly. The head action stays in the queue while it runs and is removed only when one of the
 * two owned SDP observers reports a set description, which leads to onActionEnd and the next
 * action. Adding a video or audio change only queues it; execution starts when an offer or close
 * request is added.
 */
package com.norlerel.meetingsdk.webrtc;

import androidx.annotation.NonNull;

import com.norlerel.meetingsdk.control.AudioControlCB;
import com.norlerel.meetingsdk.control.VideoControlCB;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.models.SDPAction;
import com.norlerel.meetingsdk.models.SDPAction.ActionType;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.utils.MavExecutor;

import java.util.LinkedList;
import java.util.concurrent.Executor;

public class SDPQueue {

    /**
     * The first entry is the action running or about to run; it leaves only through onActionEnd,
     * or when CLOSE_RTP clears everything.
     */
    protected LinkedList<SDPAction> actionQueue = new LinkedList<>();

    /**
     * Needed when ADD_VIDEO or REMOVE_VIDEO reaches the head; if null, executeAction logs an error
     * and leaves that action unexecuted at the head.
     */
    protected VideoControlCB videoControlCB;
    /**
     * Needed for both audio changes and all three offer types, with the same null handling as the
     * video callback.
     */
    protected AudioControlCB audioControlCB;

    private final WebRTCMeetingManager webrtcManager;

    /**
     * True from the moment executeAction dispatches the head until onActionEnd, CLOSE_RTP, a
     * missing callback or an unknown type resets it; while true, executeAction returns without
     * doing anything.
     */
    private boolean isRunning = false;
    /**
     * Once set, video changes, audio removal and offer requests are dropped; only
     * addAddAudioAction clears it again.
     */
    private boolean askedToCloseRTP; //participant went out of meeting and no more actions allows.

    /**
     * Passed to every transceiver change; its onSetSuccess advances the queue, and SEND_OFFER
     * reads the description last stored on it.
     */
    protected final BaseSdpObserver localSdpObserver;
    /**
     * Passed to every offer; both its set success and its set failure advance the queue.
     */
    protected final BaseSdpObserver remoteSdpObserver;

    protected final Executor executor = new MavExecutor();

    /**
     * The two observer factories are called from this constructor, so an override in a subclass
     * runs before that subclass's own field initializers.
     */
    public SDPQueue(WebRTCMeetingManager webrtcManager){
        this.webrtcManager = webrtcManager;
        localSdpObserver = getLocalSdpObserver(this.webrtcManager);
        remoteSdpObserver = getRemoteSdpObserver(this.webrtcManager);
    }

    public void setVideoControlCB(VideoControlCB videoControlCB){
        this.videoControlCB = videoControlCB;
    }

    public void setAudioControlCB(AudioControlCB audioControlCB){
        this.audioControlCB = audioControlCB;
    }

    /**
     * Only queues the action; it runs once a later offer or close request calls executeAction.
     */
    public void addRemoveVideoAction(String participantId, boolean isMyOwn) {
        executor.execute(()->{
            if(askedToCloseRTP){
                Logi.debug("SDPQueue    |   addRemoveVideoAction    |   skip. closeRTP action been added to queue");
                return;
            }
            Logi.debug("SDPQueue | addRemoveVideoAction | + ADDED: REMOVE_VIDEO for participant: " + participantId);
            actionQueue.add(new SDPAction(participantId, ActionType.REMOVE_VIDEO, isMyOwn));
        });
    }

    public void addAddVideoAction(String participantId, boolean isMyOwn) {
        executor.execute(()->{
            if(askedToCloseRTP){
                Logi.debug("SDPQueue    |   addAddVideoAction    |   skip. closeRTP action been added to queue");
                return;
            }
            Logi.debug("SDPQueue | addAddVideoAction | + ADDED: ADD_VIDEO for participant: " + participantId);
            actionQueue.add(new SDPAction(participantId, ActionType.ADD_VIDEO, isMyOwn));
        });
    }

    public void addRemoveAudioAction(String participantId) {
        executor.execute(()->{
            if(askedToCloseRTP){
                Logi.debug("SDPQueue    |   addRemoveAudioAction    |   skip. closeRTP action been added to queue");
                return;
            }
            Logi.debug("SDPQueue | addRemoveAudioAction | + ADDED: REMOVE_AUDIO for my own participant id: " + participantId);
            actionQueue.add(new SDPAction(participantId, ActionType.REMOVE_AUDIO, true));
        });
    }

    public void addAddAudioAction(String participantId) {
        executor.execute(()->{
            // Unlike the other add methods, this one is accepted after close was requested and
            // re-opens the queue to further requests.
            askedToCloseRTP = false;
            Logi.debug("SDPQueue | addRemoveAudioAction | + ADDED: ADD_AUDIO for my own participant id: " + participantId);
            actionQueue.add(new SDPAction(participantId, ActionType.ADD_AUDIO, true));
        });
    }

    public void addCloseRTPAction(@NonNull Meeting meeting) {
        executor.execute(()-> {
            // Requests removal of remote video, then own video and own audio, then one offer, then
            // CLOSE_RTP. All of them are queued directly within this task.
            for (String participantId : meeting.getParticipantsKeys()) {
                // Our own id is skipped here and handled after the loop, so own media is removed
                // only after every remote video.
                if (!participantId.equals(meeting.getMyOwnParticipant().getId()) && isVideo(meeting, participantId)) {
                    actionQueue.add(new SDPAction(participantId, ActionType.REMOVE_VIDEO, false));
                }
            }
            // Example: with remote p2 in RECVONLY, remote p3 in some other state and our own video
            // SENDONLY, the queue gains REMOVE_VIDEO p2, REMOVE_VIDEO own, REMOVE_AUDIO own,
            // SEND_OFFER and CLOSE_RTP, after whatever was already queued.
            String myOwnPId = meeting.getMyOwnParticipant().getId();
            if (isVideo(meeting, myOwnPId)) {
                actionQueue.add(new SDPAction(myOwnPId, ActionType.REMOVE_VIDEO, true));
            }
            actionQueue.add(new SDPAction(myOwnPId, ActionType.REMOVE_AUDIO, true));
            // Added directly rather than through addSendAction, so it is neither dropped by
            // askedToCloseRTP nor skipped because of an earlier offer.
            actionQueue.add(new SDPAction(null, ActionType.SEND_OFFER, false));
            Logi.debug("SDPQueue | addCloseRTPAction | + ADDED: CLOSE_RTP");
            actionQueue.add(new SDPAction(null, ActionType.CLOSE_RTP, false));
            askedToCloseRTP = true;
            // If an action is already running this returns at once, and the close sequence runs
            // later through onActionEnd.
            executeAction();
        });
    }

    /**
     * addSendAction drops a SEND_OFFER when the queue is empty, so no offer is sent when nothing
     * is waiting to be renegotiated.
     */
    public void addSendOffer() {
        executor.execute(()-> addSendAction(ActionType.SEND_OFFER));
    }

    public void addFirstOfferPerMeeting() {
        executor.execute(()-> addSendAction(ActionType.FIRST_OFFER_PER_MEETING));
    }

    public void addOfferAfterIceFailed(){
        executor.execute(()->{
            //when handle ice failed and there are actions in queue, do not re-send offer because ice restart will occur.
            if(actionQueue.isEmpty()){
                // addSendAction posts a further task and re-examines the queue when that task
                // runs.
                addSendAction(ActionType.OFFER_AFTER_ICE_FAILED);
            }else{
                Logi.debug("SDPQueue    |   addInitiateOffer    |   skip adding CREATE_SEND_OFFER. queue is not empty, ice restart will occurred on closest SEND");
            }
        });
    }

    /**
     * Traced: queue [ADD_VIDEO p1] plus SEND_OFFER gives [ADD_VIDEO p1, SEND_OFFER]; a second
     * SEND_OFFER is skipped because the last entry is already a send; OFFER_AFTER_ICE_FAILED goes
     * to index 0; on an empty queue SEND_OFFER is dropped while the other two send types are
     * added.
     */
    private void addSendAction(ActionType at){
        executor.execute(()-> {
            if (askedToCloseRTP) {
                Logi.debug("SDPQueue    |   addSendAction    |   skip. closeRTP action been added to queue");
                return;
            }

            if(!isFromTypeSend(at)){
                Logi.error("SDPQueue    |   addSendAction    |   skip. wrong action type param: "+at);
                return;
            }

            //OFFER_AFTER_ICE_FAILED must happen on top of the queue
            if(!actionQueue.isEmpty()){
                Logi.debug("SDPQueue | addSendAction | actionQueue.add " + at + " previous actions number = " + actionQueue.size() + " the last was " + actionQueue.getLast().getAction());
                ActionType lastAt = actionQueue.getLast().getAction();
                if(at == ActionType.OFFER_AFTER_ICE_FAILED){
                    Logi.debug("SDPQueue | addSendAction | + ADDED: " + at + " on top of queue!!!");
                    actionQueue.add(0, new SDPAction(null, at, false));
                    executeAction();
                }else if(!isFromTypeSend(lastAt)){
                    Logi.debug("SDPQueue | addSendAction | before add will check what the last action before send - " + actionQueue.getLast().getAction());
                    Logi.debug("SDPQueue | addSendAction | + ADDED: " + at);
                    actionQueue.add(new SDPAction(null, at, false));
                    executeAction();
                }else{
                    Logi.debug("SDPQueue | addSendAction |  skip. send_offer twice, no need.");
                }
            }else if(at == ActionType.FIRST_OFFER_PER_MEETING || at == ActionType.OFFER_AFTER_ICE_FAILED){
                Logi.debug("SDPQueue | addSendAction | actionQueue.add "+at);
                actionQueue.add(new SDPAction(null, at, false));
                executeAction();
            }else{
                Logi.debug("SDPQueue | addSendAction |  ask to SEND_OFFER but queue is empty - no change to send");
            }
        });
    }

    private boolean isFromTypeSend(ActionType at){
        return at == ActionType.SEND_OFFER || at == ActionType.FIRST_OFFER_PER_MEETING || at == ActionType.OFFER_AFTER_ICE_FAILED;
    }

    /**
     * Reads the head without removing it and dispatches on its type. Transceiver changes get
     * localSdpObserver and offers get remoteSdpObserver, so that observer's set callback later
     * ends the action.
     */
    private void executeAction() { //have access to: videoControlCB, audioControlCB, actionQueue
        executor.execute(()->{
            if(actionQueue.isEmpty()){
                Logi.debug("SDPQueue | executeAction  |   done! no actions in queue.");
                return;
            }else if(isRunning){
                Logi.debug("SDPQueue | executeAction  |   queue is already running. will execute next after current task is finished");
                return;
            }

            String pId = actionQueue.getFirst().getParticipantId();
            ActionType at = actionQueue.getFirst().getAction();
            // The callbacks are read once here; a missing one resets isRunning and returns,
            // leaving the action at the head to be tried again on the next executeAction call.
            boolean videoCBisNull = (videoControlCB == null);
            boolean audioCBisNull = (audioControlCB == null);

            isRunning = true;
            if (at == ActionType.ADD_VIDEO) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(videoCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                videoControlCB.enableTransceiver(pId, actionQueue.getFirst().isMyOwn(), localSdpObserver);
            } else if (at == ActionType.REMOVE_VIDEO) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(videoCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                videoControlCB.disableTransceiver(pId, actionQueue.getFirst().isMyOwn(), localSdpObserver);
            } else if (at == ActionType.REMOVE_AUDIO) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(audioCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                audioControlCB.changeTransceiverDirection(pId, localSdpObserver, true);
            } else if (at == ActionType.ADD_AUDIO) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(audioCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                audioControlCB.changeTransceiverDirection(pId, localSdpObserver, false);
            } else if (at == ActionType.CLOSE_RTP) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                // Disconnects, then empties the queue and resets isRunning.
                webrtcManager.disconnectWithoutClear();
                // Clearing here instead of calling onActionEnd means nothing queued behind
                // CLOSE_RTP runs, and askedToCloseRTP stays true, so later requests are still
                // dropped.
                actionQueue.clear();
                isRunning = false;
            } else if (at == ActionType.SEND_OFFER) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(audioCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                // Sends the description last stored on the local observer through setSdp, which
                // may come from an earlier transceiver change.
                audioControlCB.sendOffer(localSdpObserver.getSdp(), false, remoteSdpObserver);
            } else if (at == ActionType.FIRST_OFFER_PER_MEETING) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(audioCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                audioControlCB.handleFirstOfferPerMeeting(false, remoteSdpObserver);
            } else if (at == ActionType.OFFER_AFTER_ICE_FAILED) {
                Logi.debug("SDPQueue | executeAction | >>> execute: " + at);
                if(audioCBisNull){
                    Logi.error("SDPQueue | executeAction | can't execute, cb is never set");
                    isRunning = false;
                    return;
                }
                audioControlCB.handleOfferAfterIceFailed(false, remoteSdpObserver);
            } else {
                // The action is not removed here, so the next executeAction call finds it at the
                // head again.
                Logi.debug("SDPQueue | executeAction | run action unknown case, action is: " + actionQueue.getFirst().getAction() + " pId: " + pId);
                isRunning = false;
            }
        });
    }

    /**
     * Set success advances the queue through onLocalSDPSetSuccess. Set failure logs and reports
     * through the base class but does not call onActionEnd, so isRunning stays true.
     */
    protected BaseSdpObserver getLocalSdpObserver(WebRTCMeetingManager webrtcManager) {
        return new BaseSdpObserver(webrtcManager) {
            @Override
            public void onSetSuccess() {
                executor.execute(()-> {
                    Logi.debug("SDPQueue | LocalSdpObserver onSetSuccess");
                    onLocalSDPSetSuccess();
                });
             }
            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                Logi.error("**** SDPQueue | LocalSdpObserver onSetFailure "+error);
            }
        };
    }

    protected BaseSdpObserver getRemoteSdpObserver(WebRTCMeetingManager webrtcManager) {
        return new BaseSdpObserver(webrtcManager) {
            @Override
            public void onSetSuccess() {
                executor.execute(()-> {
                    Logi.debug("**** SDPQueue | RemoteSdpObserver onSetSuccess");
                    onRemoteSDPSetSuccess();
                });
            }

            @Override
            public void onSetFailure(String error) {
                // A failed remote set takes the same path as a success, so the queue moves on even
                // when the remote description was not applied.
                executor.execute(()-> {
                    Logi.error("**** SDPQueue | RemoteSdpObserver onSetFailure "+error);
                    onRemoteSDPSetSuccess();
                });
            }
        };
    }

    protected void onLocalSDPSetSuccess(){
        executor.execute(()-> {
            if (!actionQueue.isEmpty()) {
                Logi.debug("SDPQueue | onLocalSDPSetSuccess success, about action: "+actionQueue.getFirst().getAction());
                // A remote participant's ADD_VIDEO ends only after the surface callback reports
                // success; our own ADD_VIDEO and every other action end at once.
                if (actionQueue.getFirst().getAction() == ActionType.ADD_VIDEO && !actionQueue.getFirst().isMyOwn()) {
                    Logi.debug("SDPQueue | localSdpSetSuccess success, action was add, save participantId: " +
                            "actionQueue.getFirst().getParticipantId() for addSink after.");
                    // Until onSuccess is called, the action stays running and the queue does not
                    // advance.
                    videoControlCB.createAndAttachSurfaceToTransceiver(actionQueue.getFirst().getParticipantId(), new VideoControlCB.CreateSurfaceCB() {
                        @Override
                        public void onSuccess() {
                            onActionEnd();
                        }
                    });
                } else {
                    onActionEnd();
                }
            } else {
                Logi.debug("SDPQueue | localSdpSetSuccess() |   but actionQueue is empty");
            }
        });
    }

    /**
     * An empty queue, for example after CLOSE_RTP cleared it, makes this callback a no-op.
     */
    protected void onRemoteSDPSetSuccess(){
        executor.execute(()-> {
            if (!actionQueue.isEmpty()) {
                onActionEnd();
            }else{
                Logi.debug("SDPQueue | onRemoteSDPSetSuccess, actionQueue.isEmpty() = true");
            }
        });
    }

    /**
     * Resets isRunning before removing the head, so the executeAction call that follows can
     * dispatch the next action instead of returning early.
     */
    final void onActionEnd(){
        executor.execute(()-> {
            isRunning = false;
            if (!actionQueue.isEmpty()) {
                Logi.debug("SDPQueue | onActionEnd  |   done with: " + actionQueue.getFirst().getAction() + ". go and do next if exist");
                actionQueue.removeFirst();
                executeAction();
            } else {
                Logi.debug("SDPQueue | onActionEnd  |   queue is now empty");
            }
        });
    }

    /**
     * Only SENDONLY and RECVONLY count as video; for any other state, close queues no REMOVE_VIDEO
     * for that participant.
     */
    private boolean isVideo(Meeting meeting, String participantId) {
        boolean videoTransceiverStateIsSendonly = meeting.getParticipant(participantId).getVideoTransceiverState() == Participant.VideoTransceiverState.SENDONLY;
        boolean videoTransceiverStateIsRecvonly = meeting.getParticipant(participantId).getVideoTransceiverState() == Participant.VideoTransceiverState.RECVONLY;
        return (videoTransceiverStateIsSendonly || videoTransceiverStateIsRecvonly);
    }

}

/*
 * Runs the audio part of a meeting over RTP by feeding actions into an SDP queue that the WebRTC
 * manager builds around a callback from this class. The public add methods only enqueue work.
 * start and join first run a network operation; on success they enqueue the meeting's first offer,
 * and on failure they report a MavResponseError through controlCB. When the queue asks for an
 * offer, the callback fetches fresh request params for mId, marks them as not screen share, and
 * starts one of three handlers. The private offer methods are reached only through that callback.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.commands.CreatePeerConnectionOperation;
import com.norlerel.meetingsdk.commands.CreateSessionOperation;
import com.norlerel.meetingsdk.commands.JoinMeetingOperation;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;
import com.norlerel.meetingsdk.webrtc.SDPQueue;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

import org.webrtc.SessionDescription;

public class RTPAudioControl extends AudioControl {

    /**
     * Shared with every offer handler and with the transceiver and output-device calls, so all
     * audio work goes through one WebRTC manager.
     */
    private final WebRTCMeetingManager webrtcManager;
    /**
     * Built once in the constructor; every add method and both success paths of start and join
     * enqueue on this same queue.
     */
    private SDPQueue sdpQueue;
    private NetworkStateObserver networkStateObserver;

    public RTPAudioControl(String p_MeetingId, Context appContext, MavNetworkManager networkManager,
                           WebRTCMeetingManager webrtcManager, NetworkStateObserver networkStateObserver,
                           ControlCB p_AudioControlHandlerCB) {
        super(p_MeetingId, appContext, networkManager, p_AudioControlHandlerCB);
        this.webrtcManager = webrtcManager;
        this.networkStateObserver = networkStateObserver;
        // The callback's methods read webrtcManager, controlCB and mId when they are called, not
        // when the callback is built, so the queue always acts on this control's current values.
        sdpQueue = webrtcManager.getSdpQueue(getAudioControlCB());
    }

    /**
     * Only enqueues the request; the offer itself is built later, when the queue calls sendOffer
     * on the callback.
     */
    public void addSendAction() {
        sdpQueue.addSendOffer();
    }

    public void addCloseRTPAction(@NonNull Meeting meeting) {
        sdpQueue.addCloseRTPAction(meeting);
    }

    public void addRemoveAudioAction(String myParticipantId) {
        Logi.debug("AudioControl "+"  |   disableAudioTransceiver  |   myParticipantId: " + myParticipantId);
        sdpQueue.addRemoveAudioAction(myParticipantId);
    }

    public void addAddAudioAction(String myParticipantId) {
        Logi.debug("AudioControl "+"  |   addAddAudioAction  |   myParticipantId: " + myParticipantId);
        sdpQueue.addAddAudioAction(myParticipantId);
    }

    /**
     * Creates the session asynchronously and returns at once; the first offer is enqueued only
     * from the operation's onEnd.
     */
    public void start(Meeting meeting, UserInfo userInfo) {

        if(networkManager==null)
        {
            Logi.debug("AudioControl start networkManager null");

        }
        else{
            Logi.debug("AudioControl start networkManager Is NOT null");
        }
        CreateSessionOperation operation = new CreateSessionOperation(meeting, userInfo, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String resourceId, boolean success, Object error) {
                if (success) {
                    Logi.debug("CreateSessionOperation session ends. success? " + success );
                    // Goes on when the meeting is active or its last state is MEETING_HOLD. For
                    // example, an inactive meeting whose last state is not MEETING_HOLD only logs
                    // here and enqueues no offer.
                    if (!meeting.isMeetingActive() && meeting.getLastState() != MavMeetingCB.MeetingState.MEETING_HOLD) {
                        Logi.debug("Stop process of open new meeting - meeting state is: " + meeting.getLastState());
                    } else
                        sdpQueue.addFirstOfferPerMeeting();
                } else {
                    Logi.debug("Create session FAILED !!!!! " );
                    // error is an untyped Object, so only a MavResponseError is forwarded as is;
                    // any other value, including null, becomes a generic "Create session failed"
                    // error.
                    if(error instanceof MavResponseError) {
                        controlCB.errorReport(meeting.getmId(),(MavResponseError) error, true);
                    } else {
                        controlCB.errorReport(meeting.getmId(),new MavResponseError("Create session failed"), true);
                    }
                }
            }
        });

        operation.execute();
    }

    /**
     * Unlike start and upgradeToMeeting, a successful join enqueues the first offer without
     * checking the meeting state.
     */
    void join(RequestParams params) {
        JoinMeetingOperation joinMeetingOperation = new JoinMeetingOperation(params, networkManager, new OnOperationEnd() {
            @Override
            public void onEnd(String resourceId, boolean success, Object error) {
                Logi.debug("JoinMeeting te ends. success? " + success );
                if (success) {
                    sdpQueue.addFirstOfferPerMeeting();
                } else {
                    Logi.debug("JoinMeetingOperation FAILED !!!!!, ");
                    if(error instanceof MavResponseError) {
                        controlCB.errorReport(params.getmId(),(MavResponseError) error, true);
                    } else {
                        controlCB.errorReport(params.getmId(),new MavResponseError("Failed to join"), true);
                    }
                }
            }
        });

        joinMeetingOperation.execute();
    }

    /**
     * Runs no network operation and uses the same active-or-on-hold gate as start before
     * enqueueing the first offer.
     */
    void upgradeToMeeting(Meeting meeting){

        if (!meeting.isMeetingActive() && meeting.getLastState() != MavMeetingCB.MeetingState.MEETING_HOLD) {
            Logi.debug("Stop process of upgrade to meeting - meeting state is: " + meeting.getLastState());
        } else
            sdpQueue.addFirstOfferPerMeeting();
    }

    @Override
    public void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE device)
    {
        webrtcManager.setOutputDevice(device);
    }
    // *********************************************************************
    // Offer related
    // **********************************************************************
    private void onSendOfferFirstPerMeeting(boolean stereoMode, RequestParams params, BaseSdpObserver localSdpObserver) {
        CreatePeerConnectionOperation createPeerConnectionOperation = new CreatePeerConnectionOperation(webrtcManager);
        createPeerConnectionOperation.execute();
        FirstPerMeetingOfferHandler createPublisherOfferHandler = new FirstPerMeetingOfferHandler(webrtcManager, networkManager, stereoMode, params,
                localSdpObserver, networkStateObserver, controlCB, mId);
        createPublisherOfferHandler.start();
    }

    private void onHandleOfferAfterIceFailed(boolean stereoMode,  RequestParams params, BaseSdpObserver localSdpObserver) {
        OfferAfterIceFailedHandler offerAfterIceFailedHandler = new OfferAfterIceFailedHandler(webrtcManager, networkManager, stereoMode, params,
                localSdpObserver, networkStateObserver, controlCB, mId);
        offerAfterIceFailedHandler.start();
    }

    private void onSendOffer(boolean stereoMode,  RequestParams params, BaseSdpObserver localSdpObserver) {
        SendOfferHandler sendOfferHandler = new SendOfferHandler(webrtcManager, networkManager, stereoMode, params,
                localSdpObserver, networkStateObserver, controlCB, mId);
        sendOfferHandler.start();
    }

    /**
     * A new anonymous callback is created on each call, and only the constructor calls this
     * method, so the queue holds the single instance.
     */
    private AudioControlCB getAudioControlCB() {
        return new AudioControlCB() {
            @Override
            public void changeTransceiverDirection(String participant, BaseSdpObserver observer, boolean active) {
                webrtcManager.changeAudioTransceiverDirection(observer,  active);
            }

            @Override
            public void sendOffer(SessionDescription description, boolean stereoMode, BaseSdpObserver localSdpObserver) {
                // All three offer callbacks request params for this control's mId and set
                // screenShare to false, which keeps these offers apart from the screen-share
                // offers that SSControl flags true.
                RequestParams params = controlCB.getOfferRequestParams(mId);
                params.setScreenShare(false);
                onSendOffer(stereoMode, params, localSdpObserver);
            }

            @Override
            public void handleFirstOfferPerMeeting(boolean stereoMode, BaseSdpObserver localSdpObserver) {
                RequestParams params = controlCB.getOfferRequestParams(mId);
                params.setScreenShare(false);
                onSendOfferFirstPerMeeting(stereoMode, params, localSdpObserver);
            }

            @Override
            public void handleOfferAfterIceFailed(boolean stereoMode, BaseSdpObserver localSdpObserver) {
                RequestParams params = controlCB.getOfferRequestParams(mId);
                params.setScreenShare(false);
                onHandleOfferAfterIceFailed(stereoMode, params, localSdpObserver);
            }
        };
    }



}

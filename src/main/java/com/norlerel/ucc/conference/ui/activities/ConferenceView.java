package com.norlerel.ucc.conference.ui.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenterImpl;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.core.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * View interface for the conference presenter. This is the View interface for the conference MVP.
 *
 */
public interface ConferenceView extends BaseView {
    /**
     * Update the current conference list with the latest set of attendees.
     *
     * @return the list of conference participants.
     */
    List<ConferenceParticipant> updateMultiImageview();

    /**
     * Updates the video view for Add , Drop and move from Audio to video and vice versa
     *
     * @param reEstablishMediaCallEvent to indicate which event triggered change
     */
    void updateAddDropVideoButton( boolean reEstablishMediaCallEvent);

    /**
     * Set the holdMedia media status here
     *
     */
    void updateMeetingHoldStatus( boolean callHoldStatus );

    /**
     * unHold the call media through UI
     */
    void updateMeetingUnHoldStatus( boolean callHoldStatus );

    /**
     * indicate whether status has been displayed earlier or notifyHostStatus related to start conference is required for the first time
     * after the attendee has been added
     * @param barNotifyHostSet
     */
    void setNotifyHostStatus(boolean barNotifyHostSet);

    /* set status of meeting start. */
    public void setConferenceStartStatus(String meetingId, String status);

    /* set status of addVideo. */
    public void setAddVideoMeetingStatus(String value, String state);

    /* update the lecture mode state */
    void updateLectureMode(String meetingId, boolean isLectureMode);

    /* set status of drop video. */
    public void setDropVideoMeetingStatus(String value, String state);

    /* set status of addAudioVideoMediaSession. */
    public void setAddAudioVideoMeetingStatus(String value, String state);

    /* set status of adding of conferenceList  */
    public void setConferenceParticipantList(String state, ArrayList<String> remoteUriList);

    /* set the mic mute status in the fragment */
    void onSelfMute(boolean selfMute);

    /* set the bluetooth connection status in the fragment */
    void onBluetoothStateChanged(boolean bluetoothconnectionStatus);

    // screen share
    void setMeetingScreenShareAvailable(String state, String remoteUri);
    /**
     * Screen share availability is keyed by the remote URI, while its status is keyed by the
     * session id.
     */
    void setMeetingScreenShareStatus(String state, String sessionId);

    void onSFBAddStatus(String state, boolean lectureMode);
    /**
     * The local view arrives as a LinearLayout container, but the remote view is a single
     * ImageView.
     */
    void uccSetLocalView(final LinearLayout view);
    void uccSetMeetingLockStatus(String status, boolean isDialPadInputStatus);
    void uccSetRemoteView(ImageView remoteView);
    void uccSetScheduledMeetingEnded(String statusStr);
    void uccAdhocMeetingEnded(String value);
    /**
     * mediaStreams carries the stream list for the layout. isSelfView and dropmeetingUpdate are
     * independent flags passed with it.
     */
    void setVideoLayoutMeetingStatus(String state, String status, List<String> mediaStreams, boolean isSelfView, boolean dropmeetingUpdate);

    void setScheduledMeetingJoinCnf(String state, boolean success);
    void setUserRemovedIndicator();
    /**
     * This is redeclared from BaseView, so one implementation satisfies both interfaces.
     */
    @Override
    void showToastMessage(String state);

    /*set the one way video to correct state or update after swap
     *  */
    void setOneWayVideoState(ConferencePresenterImpl.CallMediaState swapped);
    /**
     * The parameter type comes from ConferenceAudioFragment, so implementers depend on that
     * fragment's enum.
     */
    void setAudioConferenceType(ConferenceAudioFragment.ConferenceAudioType audioType);
    /**
     * The recording and cc URLs are delivered together with the join status, not in a separate
     * call.
     */
    void setScheduleConferenceJoinStatus(String status, String statusString, String meetingId, String recordingURL, String ccURL);
    void setScheduleConferenceHostJoined(String status, String meetingId);
    void additionalVideoGridRequest(String state);
    /**
     * Group call endings come in three variants: a plain end, and ends that move to a one-to-one
     * call or a group call.
     */
    void groupCallEnded();
    void groupCallSwapSuccess(boolean summaryScreen);
    void groupCallEndedUpgradeToOneToOneCall();
    void groupCallEndedUpgradeToGroupCall();
    /**
     * Mute and unmute are separate callbacks, yet each still carries the resulting flag.
     */
    void updateGroupCallMuteStatus(boolean muteStatus);
    void updateGroupCallUnMuteStatus(boolean muteStatus);
}

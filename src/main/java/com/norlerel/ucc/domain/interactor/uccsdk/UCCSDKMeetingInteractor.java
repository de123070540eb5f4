/*
 * Declares what the UI layer can ask the SDK's meeting side to do, and how results come back.
 * Commands are keyed by a conference id and return nothing, so outcomes reach the UI only through
 * the nested Callback. Listeners are stored per session id: addCallback registers one,
 * getMeetingInteractorListener fetches it and removeCallback drops it. Many commands have a
 * callback with a matching name, such as uccScheduledMeetingLock with uccScheduledMeetingLockCnf
 * and OnUccScheduledMeetingLockStatus. Audio routing and Bluetooth queries take no conference id
 * and so are not tied to one meeting.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.domain.interactor.base.Interactor;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the shared Interactor base type, so an implementation must also meet whatever Interactor
 * declares.
 */
public interface UCCSDKMeetingInteractor extends Interactor
{
    /**
     * The interface that is used by the UI Layer to listen to Meeting Call
     * specific data and events.
     */

    public interface Callback
    {
        /**
         * Hands the UI a LinearLayout to host the local view, while uccSetRemoteView at the end
         * hands an ImageView instead.
         */
        public void uccSetLocalView(LinearLayout linearLayout);
        public void uccOnStartMeetingStatus(String conferenceId, String status);
        /**
         * Participants and their states arrive as two separate ArrayLists, not as pairs, and the
         * signature alone does not fix how entries in one match entries in the other.
         */
        public void uccOnMeetingParticipantList(String conferenceId, ArrayList<String> participants, ArrayList<String> participantStates);
        public void uccOnMeetingWaitingInLobbyInd(String conferenceId, String participantId, String displayName, String status);
        public void uccOnMeetingAddPartyStatus(String conferenceId, String participant, String status);
        public void uccOnMeetingAcceptStatus(String conferenceId, String status);
        /**
         * Unlike the other status callbacks, this one carries a display name and an isHost flag,
         * so a handler can update host markers from the same event.
         */
        public void uccOnReceivedMeetingParticipantStatus(String conferenceId, String participant, String displayName, String status, boolean isHost);
        public void uccOnReceivedMeetingRequest(String conferenceId, String caller);
        public void uccOnReceivedMeetingIM(String conferenceId, String sender, String message);
        public void onUpdateUserInvitationByMessage(String conferenceId, String participant, boolean status);
        public void uccOnMeetingScreenShareStatus(String conferenceId, String status);
        public void uccOnMeetingScreenShareAvailable(String conferenceId, String status);
        public void uccOnHoldMeetingStatus(String conferenceId, String status);
        public void uccOnUnholdMeetingStatus(String conferenceId, String status);
        public void uccOnAddAudioVideoMeetingStatus(String conferenceId, String status);
        public void uccOnAddVideoMeetingStatus(String conferenceId, String status);
        public void uccOnDropVideoMeetingStatus(String conferenceId, String status);
        public void uccOnChangeLayoutMeetingStatus(String conferenceId, String status);
        /**
         * Carries more than uccOnChangeLayoutMeetingStatus: the resource ids in the layout, plus
         * flags for one-way video and for the presenter.
         */
        public void uccOnVideoLayoutMeetingStatus(String conferenceId, String status, List<String> resourceIds, boolean isOneWay, boolean isPresenter);
        public void uccOnLayoutTransitionMeetingStatus(String conferenceId, String status);
        public void uccOnMeetingOneWayVideoStatus(String conferenceId, String status);
        /**
         * Its resourceId matches the one passed to uccMeetingOneWayVideo, so a handler can tell
         * which one-way request is being confirmed.
         */
        public void uccOnMeetingOneWayVideoReqCnf(String conferenceId, String resourceId, boolean status);
        public void uccOnMeetingLectureModeStatus(String conferenceId, String status);
        public void uccOnMeetingWaveModeStatus(String conferenceId, String waveMode, String status);
        /**
         * Method names here mix a capital OnUcc prefix with uccOn, and Java names are
         * case-sensitive, so an implementing class must copy each name exactly. This method has
         * the same signature as in the screen share Callback, so one method in a class satisfies
         * both interfaces.
         */
        public void OnUccSharingControlStatus(String conferenceId, boolean isControlSet);
        public void OnUccScheduledMeetingMuteAllStatus(String conferenceId, boolean status);
        public void OnUccScheduledMeetingUnMuteAllStatus(String conferenceId, boolean status);
        public void OnUccScheduledMeetingLockStatus(String conferenceId, boolean status);
        /**
         * Returns the dial-in number and conference pin next to the status, the same values
         * uccScheduledMeetingJoin takes, plus a participant id and error text.
         */
        public void OnUccScheduledMeetingJoinStatus(String conferenceId, String status, String dialInNumber, String conferencePin, String participantId, String errorText);
        public void OnUccScheduledMeetingCallMeStatus(String conferenceId, String status);
        public void OnUccScheduledMeetingMuteParticipantStatus(String conferenceId, String participant, boolean status);
        public void OnUccScheduledMeetingUnmuteParticipantStatus(String conferenceId, String participant, boolean status);
        public void OnUccScheduledMeetingRemoveParticipantStatus(String conferenceId, String participant);
        public void OnUccScheduledMeetingEnded(String conferenceId);
        /**
         * Gives the device type as an int, while uccSetAudioOutputDevice takes a
         * WEBRTC_AUDIO_DEVICE_TYPE, and nothing here maps one to the other.
         */
        public void uccOnAudioDeviceChanged(boolean isConnected, int deviceType);
        public void uccOnBluetoothStateChange(boolean isConnected);
        public void uccOnAdhocMeetingEnd(String conferenceId);
        /**
         * The only callback that returns a value: the interactor asks the UI whether it still
         * treats this conference as active.
         */
        public boolean isMeetingActive(String conferenceId);
        public void onUccScheduleMeetingHostInfo(String conferenceId, String hostInfo);
        public void OnUccScheduledMeetingHostJoined(String conferenceId, String host);
        public void onUccScheduleMeetingHostChanged(String conferenceId, String host);
        public void uccScheduledMeetingExitCnf(String conferenceId, boolean status);
        public void uccScheduledMeetingJoinCnf(String conferenceId, boolean status);
        public void uccScheduledMeetingAddPartyCnf(String conferenceId, boolean status);
        public void onUpdateNotifyHost(boolean status);
        public void uccScheduledMeetingLockCnf(String conferenceId, boolean status);
        /**
         * Same signature as uccSetSharingLayout and uccStartEditShareSessionCnf in the screen
         * share Callback, so one class can implement both interfaces with a single method for
         * each.
         */
        public void uccSetSharingLayout(String conferenceId, LinearLayout linearLayout);
        public void uccStartEditShareSessionCnf(String conferenceId, boolean status);
        public void uccScheduledMeetingCallMeCnf(String conferenceId, boolean status);
        public void uccSetRemoteView(ImageView imageView);
        public void onUpdateUserInvitationByEmail(String conferenceId, String participant, boolean status);
        public void uccOnSFBAddStatus(String conferenceId, boolean status);
        public void refreshViewToGroupCallView();
    }

    /**
     * Looks up the listener by the same session id used in addCallback and removeCallback.
     */
    public Callback getMeetingInteractorListener(String sessionId);
    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(String sessionId, Callback callback, boolean isSwap, String presentSessionId);
    /**
     * Takes both the session id and the callback, unlike the recording interactor, whose removal
     * uses the session id alone.
     */
    public void removeCallback(String sessionId, Callback callback);


    /** Helper methods used to trigger Meeting CAll related
     *  activities from UI layer. These methods are exposed
     *  by the domain layer and implemented by SDK.
     **/

    public void uccMeetingStart(
            String conferenceId,
            String calleePhone,
            String callType);


    /**
     * Adds a party by phone number, while uccMeetingAddPartyDID adds one by DID, and
     * uccOnMeetingAddPartyStatus reports the outcome.
     */
    public void uccMeetingAddParty(
            String conferenceId,
            String calleePhone);

    public void uccMeetingAddPartyDID(
            String conferenceId,
            String calleeDID);

    /**
     * Adds a whole list at once instead of one party per call.
     */
    public void uccMeetingAddParticipants(
            String conferenceId,
            ArrayList<String> participants);

    /**
     * Answers a request announced by uccOnReceivedMeetingRequest, and uccOnMeetingAcceptStatus
     * reports the result.
     */
    public void uccMeetingAccept(
            String conferenceId,
            String callType);

    public void uccMeetingReject(String conferenceId);

    public void uccMeetingEnd(String conferenceId);

    public void uccMeetingSendIM(String conferenceId, String message);

    public void uccMeetingSetVideoListener(String conferenceId);

    public void uccShowMeetingVideoView(String conferenceId);
    public void uccHideKeyboard(String conferenceId);

    public void uccMeetingScreenShareAccept(String conferenceId);

    public void uccMeetingOneWayVideo(String conferenceId, String resourceId);

    /**
     * The domain method takes a type declared on a UI fragment,
     * ConferenceAudioFragment.ConferenceType, and uccMeetingSelfUnmute takes the same type.
     */
    public void uccMeetingSelfMute(String conferenceId, ConferenceAudioFragment.ConferenceType conferenceType);

    public void uccMeetingSelfUnmute(String conferenceId, ConferenceAudioFragment.ConferenceType conferenceType);

    /**
     * Hold takes an isGroupCall flag, but uccMeetingUnholdAV takes only the conference id.
     */
    public void uccMeetingHoldAV(String conferenceId, boolean isGroupCall);

    public void uccMeetingUnholdAV(String conferenceId);

    public void uccMeetingPauseVideo(String conferenceId);

    public void uccMeetingResumeVideo(String conferenceId);

    public void uccMeetingDropAV(String conferenceId);

    public void uccMeetingDropVideo(String conferenceId);

    /**
     * Chooses whether the camera may be used and which audio device to use when adding audio and
     * video.
     */
    public void uccMeetingAddAV(String conferenceId, boolean isCameraAllowed,
        WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType);

    public void uccMeetingAddVideo(String conferenceId);

    public void uccMeetingChangeVideoLayout(String conferenceId, String layout);

    public void uccMeetingVideoLayoutTransition(String conferenceId, String layout);

    public void uccMeetingScreenShareEnd(String conferenceId);

    public int getConferenceCount();

    public void releaseMeetingInteractorInstance();

    public void uccSetMeetingLectureMode(String conferenceId, String lectureMode);

    public void uccSetMeetingWaveMode(String conferenceId, String waveMode);

    public void uccGuestModeMeetingEndUnRegister();

    /**
     * Will share the local edit view to the remote peer.
     **/
    public void uccShowKeyboard(String conferenceId);
    /**
     * The result comes back through uccStartEditShareSessionCnf, and uccStopEditShareSession has
     * no matching confirmation in Callback.
     */
    public void uccStartEditShareSession(String conferenceId);
    public void uccStopEditShareSession(String conferenceId);
    /**
     * Will flip the Camera in the meeting
     **/
    public void uccFlipCameraInMeeting(String conferenceId);
    /**
     * Will set the Output device of the audio.
     */
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE deviceType);
    /**
     * Takes no device, so whichever device it restores must be state the implementation keeps from
     * an earlier uccSetAudioOutputDevice call or elsewhere.
     */
    public void restoreAudioOutputDevice();

    /**
     * The outcome arrives as uccScheduledMeetingJoinCnf and as OnUccScheduledMeetingJoinStatus,
     * the latter with the dial-in details.
     */
    public void uccScheduledMeetingJoin(String conferenceId, String dialInNumber, String conferencePin, String displayName);

    /**
     * Outcomes come back through uccScheduledMeetingCallMeCnf and
     * OnUccScheduledMeetingCallMeStatus.
     */
    public void uccScheduledMeetingCallMe(String conferenceId, String dialOutNumber);

    public void uccScheduledMeetingAddParty(String conferenceId, String dialOutNumber, String displayName);

    /**
     * One method covers both states: isLock true locks and false unlocks.
     */
    public void uccScheduledMeetingLock(String conferenceId, boolean isLock);

    /**
     * Its reply, onUpdateNotifyHost, carries no conference id, so a handler cannot tell from the
     * callback alone which meeting it belongs to.
     */
    public void uccNotifyHost(String conferenceId);

    /**
     * uccScheduledMeetingExitCnf reports the result, and exitType is a free string whose values
     * are not limited here.
     */
    public void uccScheduledMeetingExit(String conferenceId, String exitType);

    public boolean isBluetoothConnected();

    public String getBluetoothHeadsetName();

    /**
     * Takes the date and time as a String, so the format is not fixed by the signature.
     */
    public void attendToSkypeForBusiness(String sessionId, String dateTime);

    /**
     * Outcomes come back through onUpdateUserInvitationByEmail, while the message variant below
     * reports through onUpdateUserInvitationByMessage.
     */
    public void addMeetingParticipantByEmail(String conferenceId, String participant, boolean isInvite);

    public void addMeetingParticipantByMessage(String conferenceId, String participant, boolean isInvite);

}

package com.norlerel.ucc.conference.presenter;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.contract.ExtendedInCallView;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.AttendeesView;
import com.norlerel.ucc.conference.ui.activities.ConferenceView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.presenter.call.CallDetailInfo;

import java.util.ArrayList;

/**
 * Conference presenter interface.
 */

public interface ConferencePresenter {

    /****************** constants *************************/

    String EVENT_USER_ROLE_CHANGED1 = "scheduledMeetingUserRoleChanged1";

    /**
     * Interface fields are implicitly public static final. This value must stay distinct from
     * EVENT_USER_ROLE_CHANGED1, because anything telling the two role-change events apart compares
     * the exact strings.
     */
    String EVENT_USER_ROLE_CHANGED2 = "scheduledMeetingUserRoleChanged2";

    /**
     * This is an extra key, not an event name. The sender and the reader of the extra must use the
     * same literal. A change to it is not caught by the compiler if either side uses the raw
     * string.
     */
    String EXTRA_USER_HOST = "scheduledMeetingUserHost";

    /**
     * Must not share a value with EXTRA_USER_HOST. If both extras were put under one key, the
     * second would overwrite the first.
     */
    String EXTRA_USER_HOST_URI = "scheduledMeetingUserHostUri";

    /**
     * This event name follows the same rule as the role-change events: it is matched by value, so
     * it must stay unique among these constants.
     */
    String EVENT_HOST_INFO = "scheduledMeetingHostInfo";

    /*********** conference view ***************************/

    /**
     * Bind conference view.
     *
     * @param meetingID The meeting ID.
     * @param view The conference view to bind.
     * @param setMenu Set menu option.
     */
    void bind(String meetingID, ConferenceView view, boolean setMenu);

    /**
     * Bind attendees view.
     *
     * @param view The attendees view interface to bind.
     */
    void bindAttendeesView(AttendeesView view);

    /**
     * Unbind conference view, if it is still the one bound (a screen that replaced it has bound itself).
     */
    void unbindConferenceView(ConferenceView view);

    /**
     * Unbind attendees view.
     */
    void unbindAttendeesView();

    /**
     * Unbind the view of the given meeting.
     *
     * @param meetingID The meeting ID.
     */
    void unbind(String meetingID);

    /**
     * Set the extended in-call view.
     *
     * @param view The extended in-call view.
     */
    void setExtCallView(ExtendedInCallView view);

    /**
     * Unbind all views and destroy presenter.
     */
    void destroy();

    /**
     * Show add video menu.
     *
     * @return true. add video menu show.
     */
    boolean showAddMediaOption();

    /**
     * Remove a particular call.
     *
     * @param callId The call ID.
     */
    void removeCallback(String callId);

    /**
     * When Incoming call call timeout.
     *
     * @param callId The call ID.
     */
    void onIncomingTimeout(String callId);

    /**
     * Start a runnable for incoming call incoming gui timeout.
     */
    void startIncomingCallGUITimeoutRunnable();

    /**
     * When menu selected.
     */
    void clickMenu();

    /**
     * Verify the call is on hold.
     *
     * @param callId The call ID.
     *
     * @return true. Specified call is on hold.
     */
    boolean isOnHold(String callId);

    /**
     * Verify the call is on mute.
     *
     * @param callId The call ID.
     *
     * @return true. Specified call is on mute.
     */
    boolean isOnMute(String callId);

    /**
     * Verify the speaker is on or off.
     *
     * @return true, Speaker is on. False: Speaker is off.
     */
    boolean isSpeakerOn();

    /**
     * Swap other group call during a group call.
     */
    void swapGroupCalls();

    /**
     * Enable or Disable speaker.
     *
     * @param isSpeakerOn true, the speaker is on, otherwise false.
     */
    void clickSpeaker(boolean isSpeakerOn);

    /**
     * Enable or disable Bluetooth.
     */
    void clickBluetooth();

    /**
     * Click to flip front and rear camera.
     *
     * @param callId The call ID.
     */
    void clickFlipCamera(String callId);

    /**
     * Pause or resume video streaming.
     *
     * @param callId The call ID.
     */
    void clickPauseResumeVideo(String callId);

    /**
     * Click to add video after an audio call becoming a video call.
     *
     * @param callId The call ID.
     */
    void clickAddVideo(String callId);

    /**
     * Click to drop video from a video call.
     *
     * @param callId The call ID.
     */
    void clickDropVideo(String callId);

    /**
     * Reject an incoming group call.
     *
     * @param callId The call ID.
     */
    void clickRejectMeeting(String callId);

    /**
     * Accept an incoming group call.
     *
     * @param meetingID The meeting ID.
     * @param callId The call ID.
     */
    void clickAcceptMeeting(String meetingID, String callId);

    /**
     * End a group call.
     *
     * @param callId The call ID.
     */
    void clickEndMeeting(String callId);

    /**
     * Mute self for conference.
     *
     * @param callId The call ID.
     */
    void clickMuteSelfMeeting(String callId);

    /**
     * Unmute self for conference.
     *
     * @param callId The call ID.
     */
    void clickUnMuteSelfMeeting(String callId);

    /**
     * Hold a group call.
     *
     * @param callId The call ID.
     */
    void clickHoldMeeting(String callId);

    /**
     * Unhold a group call.
     *
     * @param callId The call ID.
     */
    void clickUnHoldMeeting(String callId);

    /**
     * Set lecture mode for a scheduled meeting.
     *
     * @param meetingID
     * @param isLectureMode
     */
    void setMeetingLectureMode(String meetingID, String isLectureMode);

    /**
     * Change a specified video layout in the Conference.
     *
     * @param meetingID
     * @param layout
     */
    void uccMeetingChangeVideoLayout(String meetingID, String layout);

    /**
     * The application is ready to handle video events of the existing call.
     */
    void setMeetingVideoLstener(String layout);

    /**
     * Turn voice wave animation mode on or off.
     *
     * @param meetingID
     * @param waveMode
     */
    void setMeetingWaveMode(String meetingID, String waveMode);

    /**
     * Turn video layout transition mode on or off.
     *
     * @param meetingID
     * @param videoTransitionMode
     */
    void uccMeetingVideoLayoutTransition(String meetingID, String videoTransitionMode);

    /**
     * Add participant to a meeting.
     *
     * @param meeting
     * @param email
     * @param isScheduled
     */
    void addMeetingParticipantByEmail(String meeting, String email, boolean isScheduled);

    /**
     * Add participant to a meeting.
     *
     * @param meeting
     * @param number
     * @param isScheduled
     */
    void addMeetingParticipantByMessage(String meeting, String number, boolean isScheduled);

    /**
     * Show keyboard for ad-hoc meeting.
     *
     * @param meeting
     */
    void clickStartShowKeyBoard(String meeting);

    /**
     * Hide keyboard for ad-hoc meeting.
     *
     * @param meeting
     */
    void clickStopShowKeyBoard(String meeting);

    /**
     * request to get an edit session.
     *
     * @param meeting
     */
    void clickStartEditSession(String meeting);

    /**
     * request to release an edit session.
     *
     * @param meeting
     */
    void clickStopEditSession(String meeting);

    /**
     * Get the host URI.
     *
     * @return The host URI.
     */
    String getHostUri();

    /**
     * add a scheduled meeting participant before join call.
     *
     * @param meetingId
     * @param userName
     * @param userUri
     */
    void addScheduleMeetingParticipant(String meetingId, String userName, String userUri);

    /**
     * request to join a scheduled meeting.
     *
     * @param meetingID
     * @param userName
     * @param userUri
     * @param passcode
     */
    void clickScheduledMeetingJoin(String meetingID, String userName, String userUri, String passcode);

    /**
     * @param meetingID
     * @param userUri
     **/

    void clickScheduledMeetingCallMe(String meetingID, String userUri);

    /**
     * @param meetingID
     * @param locked
     **/

    void clickScheduledMeetingLock(String meetingID, boolean locked);

    /**
     * request to exit scheduled meeting.
     *
     * @param meetingID
     * @param preferredRole
     */
    void clickScheduledMeetingExit(String meetingID, String preferredRole);

    /**
     * Click remind host button.
     *
     * @param meetingID
     */
    void clickRemindHost(String meetingID);

    /**
     * Select certain menu for changing speaker.
     */
    void clickSpeakerFromAudioOptionDialog();

    /**
     * Select certain menu for changing ear piece.
     */
    void clickEarPieceFromAudioOptionDialog();

    /**
     * Click share screen button.
     */
    void clickShareScreen();

    /**
     * By pressing ending button, we will stop screen sharing.
     */
    void clickDropAV(String callId);

    /**
     * By pressing start sharing button, we will start screen sharing.
     */
    void clickAddAV(String callId, boolean isSwapping);

    /**
     * By clicking restore audio output device, audio output device will
     * change to the original audio(bluetooth or ear piece) once screen
     * sharing is stopped.
     */
    void restoreAudioOutputDevice();

    /**
     * Replaces the conference view directly, without the meeting ID that bind() takes alongside
     * the view.
     */
    void setConferenceView(ConferenceView view);

    /**
     * Get the meeting participant list.
     * @param meetingId
     * @return
     */
    ArrayList<ConferenceParticipant> getMeetingParticipantList(String meetingId);

    /**
     * Kept separate from getMeetingParticipantList for the same meeting ID. The return type is the
     * concrete ArrayList, so an implementation cannot return another List type without changing
     * every caller.
     */
    ArrayList<ConferenceParticipant> getMeetingLobbyParticipantList(String meetingId);

    /**
     * Set addMedia Status.
     *
     * @param isAddMedia
     */
    void setAddMediaShowStatus(boolean isAddMedia);

    /**
     * Set addMedia audio/video type.
     *
     * @param type
     */
    void setConfType(ConferenceAudioFragment.ConferenceType type);

    /**
     * Paired with getScheduleConfJoinInfo. Both use ScheduleConfJoinInfo, the same type that
     * MeetingInfoPresenter formats for display.
     */
    void setScheduleConfJoinInfo(ScheduleConfJoinInfo joinInfo);

    ScheduleConfJoinInfo getScheduleConfJoinInfo();

    /**
     * ScreenState is nested in ConferencePresenterImpl, so this interface compiles only together
     * with that class. Moving or renaming the type means changing both accessors here.
     */
    void setScreenState(ConferencePresenterImpl.ScreenState state);

    ConferencePresenterImpl.ScreenState getScreenState();

    int getConferenceCount();

    void setLectureMode(boolean isLectureMode);

    /**
     * This mute state belongs to lecture mode and is read and written through this pair. It is
     * separate from isOnMute(callId), which asks about a specific call.
     */
    boolean getMuteStateForLectureMode();

    void setMuteStateForLectureMode(boolean isMute);

    boolean isHost();

    /**
     * Returns a boxed Boolean, unlike isHost(), so the type allows null. Unboxing a null into
     * boolean throws NullPointerException, so compare with Boolean.TRUE rather than unboxing.
     */
    Boolean isHostJoined();

    void setHostChangeSuccess(boolean result);

    boolean isLectureMode();

    /**
     * Sets the meeting ID without binding a view, whereas bind() takes the ID together with the
     * view.
     */
    void setMeetingId(String meetingId);

    /**
     * Verify a meeting ID exists.
     *
     * @param meetingId
     * @return
     */
    boolean isMeetingIdExists(String meetingId);

    /**
     * Add participant to the provided meeting ID.
     *
     * @param meetingId
     * @param participantInfo
     */
    void addParticipantToMeetingList(String meetingId, ConferenceParticipant participantInfo);

    /**
     * Set the meeting start time for group call UP correctly.
     *
     * @param meetingId
     * @param startTime
     */
    void setGroupCallStartTime(String meetingId, long startTime);

    /**
     * Get the meeting start time for group call UP correctly.
     */
    long getGroupCallStartTime();

    /**
     * Release MeetingInteractor instance, if it is guest mode, also unregister
     * the handler.
     *
     */
    void releaseMeetingInteractorInstance();

    /**
     *  Flag to monitor if 1:1 Content swap is performed
     */
    void setSwapInitiated(boolean flag);

    /**
     * Read side of the 1:1 content swap flag that setSwapInitiated writes.
     */
    boolean isSwapInitiated();

    /**
     * By selecting a Bluetooth device as preferred audio device,
     * it will eventually call the SDK API to make certain change,
     * e.g., highest priority audio device will be changed.
     */
    void selectBluetooth();

    /**
     * Checks if bluetooth is switched on.
     *
     */

    boolean isBluetoothConnected();

    String getBluetoothHeadSetName();

    void sendMessageNotification();

    void guestModeUnRegisterMeetingEnded();

    boolean isConferenceLocked();

    void setConferenceLocked(boolean flag);

    /**
     * Takes the concrete ArrayList type, so a caller holding another List must copy it into an
     * ArrayList first.
     */
    void addAdHocMeetingParticipants(String meeting, ArrayList<ConferenceParticipant> participantArray);

    /**
     * Single-participant form of addAdHocMeetingParticipants. The role is a plain String, so the
     * compiler does not check its value.
     */
    void addAdHocMeetingParticipant(String meeting, String userName, String userUri, String role);

    /**
     * The argument order differs from the other methods here: attendee URI first, then host URI,
     * with the meeting ID last. Swapping the two URIs still compiles.
     */
    void attendToSkypeForBusiness(String attendeeUri, String hostUri, String meetingID);

    void clickStartMeeting(String meetingId);


    /**
     * Set the call media state for checking the state.
     *
     * @param mediaState
     */
    void setCallMediaState(ConferencePresenterImpl.CallMediaState mediaState);

    /**
     * Get the call media state.
     *
     */
    ConferencePresenterImpl.CallMediaState getCallMediaState();

    /**
     * ConferenceType comes from ConferenceAudioFragment and is shared with setConfType, so a
     * change to that type affects both methods.
     */
    ConferenceAudioFragment.ConferenceType getConfType();
    /**
     * get audio mode.
     *
     */
    WEBRTC_AUDIO_DEVICE_TYPE getDeviceType();

    /**
     * get call detailed info for active call id.
     *
     */
    CallDetailInfo getActiveGroupCallObject();

    /**
     * get call detailed info for inactive call id.
     *
     */
    CallDetailInfo getInActiveGroupCallObject();

    /**
     * get contact from URI.
     *
     */
    Contact getContact(String fromUri);

    /**
     * get present conference meeting id.
     *
     */
    String getMeetingId();

    boolean isHandRaised();

    boolean isJoined();

    /**
     * The presenter interface for displaying conference information.
     */
    interface ConferenceInfoProvider {
        /**
         * Nested interfaces are implicitly public and static, so an implementer needs no
         * ConferencePresenter instance.
         */
        String getActiveGroupCallDisplayName();
        long getActiveGroupCallTime();
    }

    String getmPAFUri();

}

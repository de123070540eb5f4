/*
 * Holds the state of one meeting on top of MavMeeting: display name, host flag, meeting and
 * screen-share sessions, audio device, screen-share and PSTN state, settings flags and a
 * participant layout. updateParticipant is how participant changes reach the layout. It adds live
 * participants, or removes gone ones and refills the freed slot. isMeetingActive and isMeetingLive
 * derive activity from lastState, and isActiveHoldType decides whether hold counts as active.
 * clearData resets most fields tied to a call.
 */
package com.norlerel.meetingsdk.models;

import com.norlerel.meetingsdk.MavMeeting;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Set;

public class Meeting extends MavMeeting {

  private String displayName;
  private boolean host = false;
  private Session meetingSession;
  private String SSparticipantURL;
  private String participantURL;
  private Session ssSession;
  /**
   * Audio output defaults to the ear piece until setDeviceType changes it.
   */
  private MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE deviceType = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
  private boolean inScreenShare = false;
  private boolean screenSharePublisher = false;
  /**
   * Starts as "Meeting"; setMeetingName ignores null or empty names, and clearData leaves this
   * value as it is.
   */
  private String meetingName = "Meeting";
  private boolean isShowSettingsNeeded = true;
  private boolean isApplySettingsNeeded = true;
  private boolean isOnPSTN = false;
  /**
   * Decides whether the two hold states count as active in isMeetingActive.
   */
  private boolean isActiveHoldType = true;
  private String pstnTel = "";
  private MavLayout layout;
  private String ssPublisherName = "";


  /**
   * Both constructors give the meeting its own SliderLayout.
   */
  public Meeting(String mId, String displayName, String lineInfo, boolean host) {
    super(mId, lineInfo);
    Logi.info("Create new meeting - mId:" + mId + ", displayName:" + displayName + ", lineInfo:" + lineInfo);
    this.displayName = displayName;
    this.host = host;
    layout = new SliderLayout();
  }

  /**
   * Leaves displayName null and host false.
   */
  public Meeting(String mId, String lineInfo) {
    super(mId, lineInfo);
    layout = new SliderLayout();
  }


  /**
   * Lookup by id; setSSPublisher treats a null result as a missing participant.
   */
  public Participant getParticipant(String key) {
    return participants.get(key);
  }

  public void updateParticipant(Participant participant) {
    // Stored under the participant's id, replacing any earlier entry for that id.
    participants.put(participant.getId(), participant);

    // A participant that is no longer live is removed from the layout, and its slot is refilled
    // from a snapshot of all participants. The updated participant is in that snapshot, but
    // conditionsToAdd rejects it on the same state check. A live participant is added only if the
    // layout has room and does not already hold it.
    if (!Utils.isParticipantStateAvailable(participant)){
      ArrayList<Participant> participantList = new ArrayList<Participant>(this.getParticipants().values());
      layout.removeAndReplaceIfPossible(myOwnId, participantList, participant.getId());
    }
    else
      layout.addIfPossible(myOwnId, participant);

    Logi.debug("UPDATED / ADDED Participant id: " + participant.getId() + " name: " + participant.getName());
  }

  public Set<String> getParticipantsKeys() {
    return participants.keySet();
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Returns getMyOwnId rather than a separate lineInfo field.
   */
  public String getLineInfo() {
    return this.getMyOwnId();
  }

  public boolean getHost() {
    return host;
  }

  public void setHost(boolean host) {
    this.host = host;
  }

  /**
   * Returns an empty string, not null, when no meeting session is set; the setter likewise only
   * logs in that case.
   */
  public String getMeetingSessionURL() {
    if (meetingSession!=null) {
      return meetingSession.getUrl();
    } else {
      Logi.debug("Failed to return getMeetingSessionURL - meetingSession not initialize, mID: " + mId);
    }
    return "";
  }

  public void setMeetingSessionURL(String meetingSessionURL) {
    if (meetingSession!=null) {
      meetingSession.setUrl(meetingSessionURL);
    } else {
      Logi.debug("Failed to return getMeetingSessionURL - meetingSession not initialize, mID: " + mId);
    }
  }

  public String getParticipantURL() {
    return participantURL;
  }

  public void setParticipantURL(String participantURL) {
    this.participantURL = participantURL;
  }

  public boolean isInScreenShare() {
    return inScreenShare;
  }

  public void setInScreenShare(boolean inScreenShare) {
    this.inScreenShare = inScreenShare;
  }

  public boolean isShowSettingsNeeded() {
    return isShowSettingsNeeded;
  }

  public void setShowSettingsNeeded(boolean showSettingsNeeded) {
    isShowSettingsNeeded = showSettingsNeeded;
  }

  public boolean isApplySettingsNeeded() {
    return isApplySettingsNeeded;
  }

  public void setApplySettingsNeeded(boolean applySettingsNeeded) {
    isApplySettingsNeeded = applySettingsNeeded;
  }

  /**
   * Example: with lastState MEETING_HOLD this returns true when isActiveHoldType is true and false
   * when it is false; IDLE, END, FAILED and TERMINATED are inactive either way.
   */
  public boolean isMeetingActive() {
    if (isActiveHoldType) {
      return !(this.lastState == MavMeetingCB.MeetingState.MEETING_IDLE ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_END ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_FAILED ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_TERMINATED);
    } else {
      return !(this.lastState == MavMeetingCB.MeetingState.MEETING_IDLE ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_END ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_FAILED ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_HOLD ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_HOLD_PROCESS ||
              this.lastState == MavMeetingCB.MeetingState.MEETING_TERMINATED);
    }
  }

  public boolean isMeetingLive (){
    // Live also excludes INIT and START, so a meeting still in those states is active but not
    // live.
    return (isMeetingActive() &&  this.lastState != MavMeetingCB.MeetingState.MEETING_INIT && this.lastState != MavMeetingCB.MeetingState.MEETING_START);
  }

  public String getScreenShareURL() {
    if (ssSession!=null) {
      return ssSession.getUrl();
    } else {
      Logi.debug("Failed to return getScreenShareURL - ssSession not initialize, mID: " + mId);
    }
    return "";

  }

  public void setScreenShareURL(String screenShareURL) {
    if (ssSession!=null) {
      ssSession.setUrl(screenShareURL);
    } else {
      Logi.debug("Failed to return setScreenShareURL - ssSession not initialize, mID: " + mId);
    }
  }
  /**
   * Derives host status from participant roles, compared without regard to case, apart from the
   * host flag set by the constructor or setHost.
   */
  public boolean amIHost() {  // check in participant role
    for (Participant p : this.participants.values()) {
      if (p.getRole().equalsIgnoreCase("host") && p.isYourOwn()) { // that means i am the host
        return true;
      }
    }
    return false;
  }
  public Session getMeetingSession(){
    return meetingSession;
  }

  public void setMeetingSession(Session meetingSession) {
    this.meetingSession = meetingSession;
  }

  public Session getSsSession() {
    return ssSession;
  }

  public void setSsSession(Session ssSession) {
    this.ssSession = ssSession;
  }

  public MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
    this.deviceType = deviceType;
  }

  public boolean isHost() {
    return this.host;
  }

  public boolean isMute() {
    return getMyOwnParticipant().isMute();
  }

  /**
   * Resets the id, name, host, screen-share flag, participant URL, participants, state and
   * publisher name, and clears both sessions while keeping the objects. The layout, device type,
   * meeting name, PSTN state, settings and hold flags, SSparticipantURL and screenSharePublisher
   * keep their values.
   */
  public void clearData() {
    Logi.debug("Clear meeting data - mID:" + mId);
    mId = null;
    displayName = null;
    host = false;
    inScreenShare = false;
    participantURL = null;
    if (meetingSession!=null) {
      meetingSession.clear();
    }
    if (ssSession!=null) {
      ssSession.clear();
    }
    participants.clear();
    lastState = MavMeetingCB.MeetingState.MEETING_IDLE;
    ssPublisherName = "";
  }

  public boolean isScreenSharePublisher() {
    return screenSharePublisher;
  }

  public void setScreenSharePublisher(boolean screenSharePublisher) {
    this.screenSharePublisher = screenSharePublisher;
  }

  public String getSSparticipantURL() {
    return SSparticipantURL;
  }

  public void setSSparticipantURL(String SSparticipantURL) {
    this.SSparticipantURL = SSparticipantURL;
  }

  public MavLayout getLayout() {
    return layout;
  }

  public void setMeetingName(String meetingName) {
    if (meetingName != null && !meetingName.isEmpty()) {
      this.meetingName = meetingName;
    } else {
      Logi.error("Meeting | setMeetingName | meetingName null or empty");
    }
  }

  public String getMeetingName() {
    return meetingName;
  }

  public boolean isOnPSTN() {
    return isOnPSTN;
  }

  /**
   * setPSTNIsOff only clears the flag, so getPstnTel still returns the last number.
   */
  public void setPSTNIsOn(String pstnNumber) {
    isOnPSTN = true;
    pstnTel = pstnNumber;
  }

  public void setPSTNIsOff() {
    isOnPSTN  = false;
  }

  public String getPstnTel() {
    return pstnTel;
  }

  public void setSSPublisher(String pId) {
    // Stores the name as it is now, so later renames are not reflected; an unknown id logs an
    // error and keeps the previous name.
    if (getParticipant(pId) != null)
        ssPublisherName = getParticipant(pId).getName();
    else
      Logi.error("Meeting |   setPublisherName    |   ssPublisherId: " + pId + " is not exist");
  }

  public void removeSSPublisher() {
    ssPublisherName = "";
  }

  public String getSSPublisherName() {
    return ssPublisherName;
  }

  public boolean isActiveHoldType() {
    return isActiveHoldType;
  }

  public void setActiveHoldType(boolean activeHoldType) {
    isActiveHoldType = activeHoldType;
  }
}

/*
 * Holds one participant's id and audio, video and active flags, set through setters; only the id
 * and audio flag can be read back.
 */
package com.norlerel.meetingsdk.models;

/**
 * One participant entry of a layout speaker notification.
 */
public class ParticipantSpeakerState {
  private String userID;
  private boolean audio;
  private boolean video;
  private boolean active;

  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public boolean isAudio() {
    return audio;
  }

  public void setAudio(boolean audio) {
    this.audio = audio;
  }

  public void setVideo(boolean video) {
    this.video = video;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}

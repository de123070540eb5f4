package com.norlerel.meetingsdk.models;

/**
 * A server session of the meeting ("audio" or "screenshare") and the URL it was given.
 */
public class Session {
  private String url;

  public Session(String type) {
    this(type, null);
  }

  public Session(String type, String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void clear() {
    url = null;
  }
}

/*
 * Groups one report's statistics as key-value maps: one map each for audio send, audio receive and
 * video send, and a list of maps for video receive.
 */
package com.norlerel.meetingsdk.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalReportContainer implements Serializable {
    /**
     * Serialization succeeds only if every value stored in these maps is itself serializable.
     */
    private HashMap<String, Object> audioSendStats;
    private HashMap<String, Object> audioRecvStats;
    private HashMap<String, Object> videoSendStats;
    private ArrayList<HashMap<String, Object>> videoRecvStats;

    /**
     * All four start empty, so the getters return non-null collections until a setter passes null.
     */
    public LocalReportContainer() {
        this.audioSendStats = new HashMap<>();
        this.audioRecvStats = new HashMap<>();
        this.videoSendStats = new HashMap<>();
        this.videoRecvStats = new ArrayList<>();
    }

    /**
     * The getters return the stored collections themselves, so callers fill them in place.
     */
    public HashMap<String, Object> getAudioSendStats() {
        return audioSendStats;
    }

    public HashMap<String, Object> getAudioRecvStats() {
        return audioRecvStats;
    }

    public HashMap<String, Object> getVideoSendStats() {
        return videoSendStats;
    }

    public ArrayList<HashMap<String, Object>> getVideoRecvStats() {
        return videoRecvStats;
    }

    public void setAudioSendStats(HashMap<String, Object> audioSendStats) {
        this.audioSendStats = audioSendStats;
    }

    public void setAudioRecvStats(HashMap<String, Object> audioRecvStats) {
        this.audioRecvStats = audioRecvStats;
    }

    public void setVideoSendStats(HashMap<String, Object> videoSendStats) {
        this.videoSendStats = videoSendStats;
    }

    public void setVideoRecvStats(ArrayList<HashMap<String, Object>> videoRecvStats) {
        this.videoRecvStats = videoRecvStats;
    }
}

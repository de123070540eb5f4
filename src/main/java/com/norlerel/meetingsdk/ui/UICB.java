/*
 * Declares the callbacks through which the meeting UI passes user actions, audio-output choices
 * and lifecycle events back to the host app. It also supplies the host's branding and the
 * participant and settings fragments for a given meeting id.
 */
package com.norlerel.meetingsdk.ui;

import android.app.Activity;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

/**
 * Callbacks for the UI events that each app handles (UICB)
 */
public interface UICB {

    void onTaskRemoved();

    void onMeetingFragmentPause(Activity activity);

    void onMeetingFragmentResume();

    void onMutePressed(String meetingId, boolean mute);

    void onMyVideoPressed(String meetingId, boolean myVideo, String videoProfile);

    void onAction(String action, MavMeetingCB.Action actionType);

    void onOutputBluetooth();

    void onOutputEarpiece();

    void onOutputSpeaker();

    void chooseWiredHandset();

    void onLeaveRoom(String meetingId);

    void onCloseMeetingPressed(String meetingId);

    void onEndMeeting(String meetingId);

    void onCanShowFloatingUI();

    void onScreenSharePressedUI(String meetingId, Activity activity);

    /**
     * Source of feature flags; SettingsFragment reads features.video from it as a boolean to
     * decide whether its video switch is usable.
     */
    BrandingHandler getBranding();

    /**
     * Host Controls
     */
    void meetingLockedNotifyHost(String meetingId);

    void meetingLockedGrantHost(String meetingId, String byParName);

    void meetingLockedDenyHost(String meetingId, String byWhom);

    /**
     * Fragments
     */
    ParticipantFragment getParticipantFragment(String meetingId);

    SettingsFragment getSettingsFragment(String meetingId);
}

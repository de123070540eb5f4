package com.norlerel.ucc.conference.ui.activities;

import android.app.Activity;

/**
 * View API for the attendees screen
 */
public interface AttendeesView {


    /**
     * Tells the screen whether the local user is the conference host.
     */
    void setUserType( boolean isHost);
    void setHost(String host);
    /**
     * show Progress Dialog
     */
    void showDialogWait(String message);

    /**
     * hide Progress Dialog
     */
    void dismissDialogWait();

    /**
     * Notify adapter of change in list.
     */
    void notifyAdapter();

    /**
     * Get Activity context
     * @return activity
     */
    Activity getActivity();

    /**
     * Invite attendees by phone call
     */
    void inviteViaCall(String phoneNumber);
    /**
     * Both take the conference dial string to share, whereas inviteViaCall takes a phone number to
     * dial.
     */
    void inviteViaMessaging(String conferenceDial);
    void inviteViaEmail(String conferenceDial);
    void enableAddParticipants(boolean isEnable);
    /**
     * These Cnf callbacks each report a mute, unmute or remove result as a success flag plus an
     * error code.
     */
    void setScheduleConferenceUnmuteAllCnf(String errorCode, boolean isSuccess);
    void setScheduleConferenceMuteAllCnf(String errorCode, boolean isSuccess);
    void setScheduleConferenceMuteParticipantCnf(String errorCode,boolean isSuccess);
    void setScheduleConferenceUnmuteParticipantCnf( String errorCode, boolean isSuccess);
    void setScheduleConferenceRemoveParticipantCnf(String errorCode, boolean isSuccess);

}

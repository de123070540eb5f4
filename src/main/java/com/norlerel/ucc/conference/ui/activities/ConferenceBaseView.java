/*
 * Lists the intent-driven steps a conference screen implements: reading its intent, showing,
 * accepting or rejecting an incoming request, asking for a meeting PIN, and showing the conference
 * itself.
 */
package com.norlerel.ucc.conference.ui.activities;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;

import java.util.ArrayList;

/*
 * Base view for conference screens.
 * showConferenceScreen() starts the conference screen.
 */
public interface ConferenceBaseView {
   void processIntent();
   void showIncomingConferenceScreen(String meetingId, ArrayList<ConferenceParticipant> scheduleMeetParticipants);
   void onAcceptConference(String meetingId);
   void onRejectConference();
   void showConferenceScreen(String meetingID);
   void showConferencePasswordDialog(ScheduleConfJoinInfo scheduleConfJoinInfo);
}

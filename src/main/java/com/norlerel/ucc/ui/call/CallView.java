/*
 * Actions a presenter uses on a call screen: the on-hold header's name, time and visibility,
 * messages and dialogs, conference accept and reject results, and a video upgrade prompt.
 */
package com.norlerel.ucc.ui.call;

import android.app.Activity;

import com.norlerel.ucc.conference.models.ConferenceParticipant;

import java.util.ArrayList;

public interface CallView {
    void updateHeldCallerName(String strRemotePartyDisplayName);
    void setHoldCallTime(String time);
    void showHoldHeader(String name);
    void hideHoldHeader();
    void showMessage(String message);
    void showDialog(String title, String message);
    void showPhoneNumberEmptyMessage();
    /**
     * A Fragment meets this through its own getActivity(), since it returns a FragmentActivity,
     * which is an Activity.
     */
    Activity getActivity();
    void onAcceptConference(String sessionID, ArrayList<ConferenceParticipant> participants, int conferenceInviteCount);
    void onRejectConference(String sessionID);
    void showVideoCallUpgradeDialog(Activity activity);
}

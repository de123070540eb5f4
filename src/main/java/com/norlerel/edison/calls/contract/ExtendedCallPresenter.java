/*
 * Extends the shared CallPresenter with handling for two calls at once and for group calls. It
 * binds two kinds of view: an extended in-call view and an incoming-call view, with an unbind only
 * for the incoming one. It keeps first-call type and group-call flags through setter and getter
 * pairs. It also requests and abandons audio focus and resolves caller names and contacts from a
 * remote number or URI.
 */
package com.norlerel.edison.calls.contract;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.presenter.call.CallPresenter;

import java.util.ArrayList;

public interface ExtendedCallPresenter extends CallPresenter {

    void abandonFocus();

    void bindInCallView(ExtendedInCallView extendedInCallView);

    void bindIncomingCallView(IncomingCallView incomingCallView);

    void endOngoingGroupCall(boolean isAdHocScreen);

    CallDetailInfo getActiveCallDetailInfo();

    String getCallerNameOrNumber(String displayName, String remotePartyNumberOrUri, boolean isEmergencyCall);

    Contact getContactByUri(String remotePartyNumberOrUri);

    /**
     * An int pair with setFirstCallType, storing the first call's type.
     */
    int getFirstCallType();

    UserProfile getUserProfile();

    void initiateSecondCallAsGroupCall(String meetingId, String lineInfo, ArrayList<ConferenceParticipant> conferenceParticipants);

    boolean isEndActiveGroupCall();

    boolean isGroupCallActive();

    boolean isOneToOneCallActive();

    void navigateToMessageScreen(String remotePartyNumberOrUri, String lineId, String chatMessage);

    void removeCallData(String sessionId);

    /**
     * Returns an int result; abandonFocus is the matching release.
     */
    int requestAudioFocus();

    void setFirstCallType(int initialCallType);

    /**
     * The setter for the flag that isGroupCallActive reads.
     */
    void setIsGroupCallActive(boolean isGroupCallActive);

    void unbindIncomingCallView();

    void updateTwoCallState();
}

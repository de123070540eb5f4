/*
 * Declares the screen changes a call flow can request: outgoing, incoming, audio and video calls,
 * a second concurrent call, device lists, device switching, blind and consult transfer, conference
 * and messaging screens, and closing the call screen. Callers pass session, line and remote-party
 * identifiers as plain strings, and the implementation decides which screen receives them.
 */
package com.norlerel.ucc.navigation.login;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;

import java.util.ArrayList;

public interface CallNavigator
{
    void navigateToCallConnecting(String registeredPartyNumberOrUri, String strRemotePartyNumberOrUri,
                                  String strRemotePartyDisplayName, String lineId, boolean bIsEmergencyCall);

    void navigateToInCall(String registeredPartyNumberOrUri, String strRemotePartyNumberOrUri,
                          String strRemotePartyDisplayName, String lineId, boolean bIsEmergencyCall);

    void navigateToDialer();

    /**
     * In CallNavigatorImpl, callsCount goes unchanged into IncomingCallFragment, while channelId
     * is only logged.
     */
    void navigateToIncomingCall(String strRemotePartyNumberOrUri, String strSessionId, boolean bIsVideo,
                                String lineId, String channelId, String remotePartyDisplayName, int callsCount);

    void navigateToInVideoCall(String strRemotePartyNumberOrUri, String strRemotePartyDisplayName, String strSessionId, String lineId);

    /**
     * Unlike navigateToInCall, this takes the current and the other session id and a display name
     * rather than a remote number.
     */
    void navigateToInCallWithTwoActiveCalls(String registeredPartyNumberOrUri, String strRemotePartyDisplayName,
                                            String sessionId, String lineId, String otherSessionId, boolean isEmergencyCall);

    void navigateToInVideoCallWithTwoActiveCalls(String strRemotePartyNumberOrUri, String strRemotePartyDisplayName,
                                                 String sessionId, boolean isVideoCall, String lineId,
                                                 String otherSessionId, boolean isDataCall);

    void onDestroy();

    void showRegisteredDevices();

    /**
     * CallNavigatorImpl pops the top back-stack entry, such as the list shown by
     * showRegisteredDevices, before it shows the switch screen for this device.
     */
    void startSwitchDevice(RegisteredDevices device);

    void startCallTransferBlind(String sessionId, Contact contact);

    void startCallTransferConsult(String sessionId);

    void finishCallScreen();

    void navigateToConferenceIncomingCall(String confID, String strRemotePartyNumberOrUri,
                                          ArrayList<ConferenceParticipant> arrParticipants,
                                          String lineID, String channelID, boolean isVideo);

    void navigateToGroupCall(String sessionId, String strRemotePartyNumberOrUri, ArrayList<ConferenceParticipant> arrFullParticipants,
                             boolean isMuted, String lineId, int isDataCall);

    void navigateToMessageScreen(String strRemotePartyNumberOrUri, String strLineKeyId, String chatMessageToPropagate);

    void navigateToMessagesScreen(String sessionId, String lineId);
}

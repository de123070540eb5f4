/*
 * Carries out actions chosen on the meeting participants screen: calling a participant, sending an
 * email invitation and opening a message thread. The message path looks the participant up in the
 * repository, or uses a new participant holding just the URI. It then asks the SDK to refresh
 * capabilities when the stored data is missing or over a day old, and opens the message list for
 * that one participant. The actions read the context or activity from the view passed at
 * construction.
 */
package com.norlerel.ucc.conference.navigator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.call.CallActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;

public class MeetingParticipantNavigator implements MeetingParticipantsContract.Navigator {

    private static final String TAG = "MeetingParticipantNavigator";

    private static final int REQUEST_CODE_ADD_ATTENDEES = 1;

    private final MeetingParticipantsContract.View mView;
    private MeetingParticipantsContract.Presenter mPresenter;

    public MeetingParticipantNavigator(MeetingParticipantsContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPresenter(MeetingParticipantsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void inviteViaCall(String uri, boolean isVideo) {
        FileLogUtils.d(TAG, "inviteViaCall(): URI: " + uri + ", isVideo: " + isVideo);
        // The call screen is started with an initiate-call action plus the remote URI and video
        // flag; the current activity is then finished so the participants screen is not left
        // behind the call.
        Intent intent = new Intent(new Intent(mView.getContext(), CallActivity.class));
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
        intent.putExtra("extra_is_video_call", isVideo);
        intent.putExtra("extra_remote_uri", uri);
        // With no activity attached, the call is not started and the screen is not closed.
        if (mView.getActivity() != null) {
            mView.getActivity().startActivity(intent);
            mView.getActivity().finish();
        }
    }

    @Override
    public void inviteViaMessaging(String uri, String name) {
        FileLogUtils.d(TAG, "inviteViaMessaging(): URI: " + uri + ", name: " + name);
    }

    @Override
    public void inviteViaEmail(String uri) {
        FileLogUtils.d(TAG, "inviteViaEmail(): URI: " + uri);
        // The recipient list is a one-element array holding the participant URI, and the chooser
        // lets the user pick a mail app; if no app can handle it, the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { uri });
        try {
            mView.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            FileLogUtils.d(TAG, "inviteViaEmail(): " + ex);
        }
    }

    @Override
    public void navigateToMessages(String participantUri) {
        FileLogUtils.d(TAG, "navigateToMessages() uri=" + participantUri);

        if (TextUtils.isEmpty(participantUri)) {
            FileLogUtils.e(TAG, "navigateToMessages() uri is empty");
            return;
        }

        // A missing view or context ends the method before any repository lookup or capability
        // request.
        if(mView == null || mView.getContext() == null)
        return;
        // Looked up with the application context; when the repository has no entry, a new
        // Participant with only the URI set is used, so the rest of the method always has a
        // participant.
        Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                DataType.PARTICIPANT, participantUri, false);
        if(participant == null){
            participant = new Participant();
            participant.setUri(participantUri);
        }
        ArrayList<Participant> participantArrayList = new ArrayList<>();
        participantArrayList.add(participant);

        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long timeStampDiff = 86400000L;
        boolean hasCapability = false;
        long capabilityChkTime = 0;

        hasCapability = participant.isCapabilityStatus();
        String capabilityChkTimeStr = participant.getCapabilityCheckTimeStamp();

        // The stored stamp must be a decimal number of milliseconds, or Long.valueOf throws; an
        // empty stamp leaves the check time at 0.
        if(!TextUtils.isEmpty(capabilityChkTimeStr))
            capabilityChkTime = Long.valueOf(capabilityChkTimeStr);
        // capabilityChkTime now holds the moment the data expires. A stamp of 1,000 gives
        // 86,401,000; an empty stamp gives 86,400,000, which any current clock is past, so a
        // refresh is always requested.
        capabilityChkTime  += timeStampDiff;

        //If participant has no capability data, or it is older than a day,
        // request capability
        if(!hasCapability || System.currentTimeMillis() > capabilityChkTime){
            //Check for capability
            ArrayList<String> capabilitiesRequestUris = new ArrayList<>();
            // The list holds exactly one participant, so this loop adds one URI.
            for(Participant capabilityNotFoundParticipant:participantArrayList){
                // URIs that are not valid email addresses go through removeNumberSpecialCharacters
                // before being requested; email addresses are sent unchanged.
                if(!NumberUtils.getInstance().isValidEmailAddress(capabilityNotFoundParticipant.getUri())){
                    capabilitiesRequestUris.add(NumberUtils.getInstance().removeNumberSpecialCharacters(capabilityNotFoundParticipant.getUri()));
                }
                else{
                    capabilitiesRequestUris.add(capabilityNotFoundParticipant.getUri());
                }
            }

            // 9960: get-capabilities request message type
            SDKManager.getInstance().postToMainQueue(
                    UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(capabilitiesRequestUris),
                    9960 );
        }


        //Navigate to message screen
        Intent intent = MessageListActivity.getIntent(mView.getContext(), participantArrayList, null);
        // The message list opens whether or not a capability request was posted; the request is
        // queued and not waited for.
        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToSearchContact() {

    }

    @Override
    public void destroy() {

    }
}

/*
 * Starts the screens a user can reach from a played voicemail: a call back to the caller, or the
 * message thread with them. Both methods take the context from the view given at construction and
 * do nothing when either is missing. Before a call, Utils.sendIMRNReq is tried when the call is
 * voice-only, the target is not an emergency number and the line info is a number. Only when that
 * request is not sent does the code launch the call screen activity, passing the remote URI,
 * display name, line info and video flag as extras.
 */
package com.norlerel.ucc.voicemail.navigator;

import android.content.Intent;

import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.contracts.VoicemailListenContract;

import java.util.ArrayList;

public class VoicemailListenNavigator implements VoicemailListenContract.Navigator {

    private final VoicemailListenContract.View mView;

    public VoicemailListenNavigator(VoicemailListenContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPresenter(VoicemailListenContract.Presenter presenter) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void navigateToCallScreen(String uri, String displayUri, String uuidLineInfo, boolean isVideoCall) {

        if (mView == null || mView.getContext() == null) {
            return;
        }
        
        // If the line info is a number, try to send the IMRN request instead of starting the call
        // Do not send IMRN for video calls
        if (!isVideoCall && !TelephonyUtils.isEmergencyCallingNumber(uri) &&
                LineUtils.getInstance().isNumber(uuidLineInfo)) {

            // A true result means the request took the place of the call, so no call screen opens;
            // false falls through to a normal call.
            if (Utils.sendIMRNReq(mView.getContext(), uuidLineInfo, uri)) {
                return;
            }
        }

        // The call screen class comes from UCCMainApp rather than being named here, and the action
        // string tells that activity to start an outgoing call.
        Intent callIntent = new Intent(mView.getContext(), UCCMainApp.getCallScreenActivityClass());
        callIntent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
        callIntent.putExtra("extra_remote_uri", uri);
        callIntent.putExtra("extra_display_name", displayUri);
        callIntent.putExtra("extra_lineinfo_paf_header", uuidLineInfo);
        callIntent.putExtra("extra_is_video_call", isVideoCall);

        mView.getContext().startActivity(callIntent);
    }

    @Override
    public void navigateToMessagesScreen(String uri, String callerName) {

        if (mView == null || mView.getContext() == null) {
            return;
        }

        // The message list expects a list of participants, so the single caller URI is wrapped in
        // a one-element list.
        Participant participant = new Participant();
        participant.setUri(uri);

        final ArrayList<Participant> uris = new ArrayList<>();
        uris.add(participant);

        Intent messagesListIntent = MessageListActivity.getIntent(mView.getContext(), uris, callerName);
        mView.getContext().startActivity(messagesListIntent);
    }
}

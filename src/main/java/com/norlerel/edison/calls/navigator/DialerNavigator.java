/*
 * Turns dialer actions into activity starts. Up navigation either rebuilds the parent task or
 * returns into the existing one. One-to-one and group calls start the call screen with the line
 * header, session id and video flag as extras. Numbers given to navigateToNativeDialer go to
 * TelephonyUtils.startEmergencyCSCall with the application instance instead of the parent view.
 * The parent view is the only state kept.
 */
package com.norlerel.edison.calls.navigator;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.norlerel.edison.calls.contract.DialerContract;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;

public class DialerNavigator implements DialerContract.Navigator {
    private static final String TAG = "DialerNavigator";
    private DialerContract.ParentView mParentView;

    public DialerNavigator(DialerContract.ParentView parentView){
        mParentView=parentView;
    }

    @Override
    public void setPresenter(DialerContract.Presenter presenter) {

    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG,"destroy()");
    }

    @Override
    public void navigateUp() {
        FileLogUtils.d(TAG,"navigateBack");
        if(mParentView!=null && mParentView.getActivity()!=null) {

            // Returns null when the activity declares no parent, in which case up navigation does
            // nothing.
            Intent upIntent = NavUtils.getParentActivityIntent(mParentView.getActivity());
            if (upIntent != null) {
                // True when the activity runs in another task than its own, so a synthetic back
                // stack of the parent chain is built and started. Otherwise navigateUpTo returns
                // to the parent within the current task and finishes this activity.
                if (NavUtils.shouldUpRecreateTask(mParentView.getActivity(), upIntent)) {
                    TaskStackBuilder.create(mParentView.getActivity())
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(mParentView.getActivity(), upIntent);
                }
            }
        }
    }

    @Override
    public void navigateToCall(String remoteUri, String displayName, @NonNull String pafHeader, String sessionId, boolean isVideoCall) {
        // pafHeader is marked @NonNull but is not checked; a null value would be put into the
        // intent as is.
        if (mParentView != null && mParentView.getContext() != null) {
            Intent initiateCall = new Intent(mParentView.getContext(), CallActivity.class);
            initiateCall.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            initiateCall.putExtra("extra_remote_uri", remoteUri);
            initiateCall.putExtra("extra_lineinfo_paf_header", pafHeader);
            // Unlike the call-log navigator, this one-to-one call also carries the session id and
            // display name.
            initiateCall.putExtra("extra_session_id", sessionId);
            initiateCall.putExtra("extra_is_video_call", isVideoCall);
            initiateCall.putExtra("extra_display_name", displayName);
            mParentView.getContext().startActivity(initiateCall);
        }
    }

    @Override
    public void navigateToGroupCall(List<Contact> contactList, String pafHeader, String sessionId, boolean isVideoCall) {
        if (mParentView != null && mParentView.getContext() != null) {
            FileLogUtils.d(TAG,"navigateToGroupCall(): pafHeader : "+pafHeader+ " contactList: "+contactList);
            Intent initiateGroupCall = new Intent(mParentView.getContext(), CallActivity.class);
            initiateGroupCall.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            // Same raw cast as for participants: the contact list must be an ArrayList or this
            // throws ClassCastException.
            initiateGroupCall.putParcelableArrayListExtra("extra_remote_contact_list", (ArrayList) contactList);
            initiateGroupCall.putExtra("extra_lineinfo_paf_header", pafHeader);
            initiateGroupCall.putExtra("extra_session_id", sessionId);
            initiateGroupCall.putExtra("extra_is_video_call", isVideoCall);
            mParentView.getContext().startActivity(initiateGroupCall);
        }
    }

    @Override
    public void navigateToNativeDialer(String number) {
        // Uses the application instance rather than mParentView, so this path works even when the
        // parent view or its context is null.
        TelephonyUtils.startEmergencyCSCall(UCCMainApp.getInstance(), number);
    }
}

/*
 * Handles the broadcasts sent by the reject buttons on an incoming call or meeting notification.
 * For either reject action it dismisses the call notification, stops the ringtone, releases the
 * audio devices and abandons focus. It then builds a reject request from the session id extra and
 * posts it to the SDK main queue, each branch with its own integer code.
 */
package com.norlerel.edison.calls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

public class CallNotificationEventBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "CallNotificationEventBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogUtils.i(TAG, "NOTIFICATION_REJECT_INVITATION_REQ : intent : " + intent);
        if (intent != null) {
            // The action is compared ignoring case; a null intent or any other action does nothing
            // beyond the log line above.
            if ("com.valsaro.uccapp.InCallActions.ActionNotificationRejectInvitationReq".equalsIgnoreCase(intent.getAction())) {
                // The local ringing and audio are torn down before the reject is posted, so they
                // stop even though the SDK handles the queued request later.
                NotificationMngr.getInstance().cancelCallNotification();
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().releaseAudioDevices();
                UCCMainApp.getInstance().abandonFocus();
                // If the extra is missing, callSessionId is null and is passed on as is into the
                // reject bundle.
                String callSessionId = intent.getStringExtra("extra_session_id");
                FileLogUtils.i(TAG, "NOTIFICATION_REJECT_INVITATION_REQ : callSessionId : " + callSessionId);
                // The call is refused with status 486 and reason text "Busy Here".
                Bundle callRejectBundle = UCCServiceIntent.Calls.getCallRejectReqBundle(callSessionId,
                        486, "Busy Here");
                SDKManager.getInstance().postToMainQueue(callRejectBundle, 9923);
            } else if ("com.valsaro.uccapp.InCallActions.ActionNotificationRejectMeetingReq".equalsIgnoreCase(intent.getAction())) {
                NotificationMngr.getInstance().cancelCallNotification();
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().releaseAudioDevices();
                UCCMainApp.getInstance().abandonFocus();
                String meetingSessionId = intent.getStringExtra("extra_session_id");
                FileLogUtils.i(TAG, "NOTIFICATION_REJECT_MEETING_REQ : meetingSessionId : " + meetingSessionId);
                // Unlike a call reject, the meeting reject bundle carries only the session id,
                // with no status or reason.
                Bundle meetingRejectReqBundle = UCCServiceIntent.Meeting.getMeetingRejectBundle(meetingSessionId);
                SDKManager.getInstance().postToMainQueue(meetingRejectReqBundle, 9932);
            }
        }
    }
}

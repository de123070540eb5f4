/*
 * Sends guest-mode meeting requests and SDK initialization requests out as local broadcasts, and
 * turns the two guest-mode reply broadcasts into calls on a single callback. Before broadcasting a
 * guest-mode request, scheduleMeetingReqGuestMode pulls the meetingID and displayName values out
 * of the URL and stores them in a map keyed by meeting id. When the status indication arrives, the
 * display name is looked up by the meeting id it carries and then removed from the map. That name
 * goes to the callback together with conference data, which is fetched only when the status is
 * "ok". The constructor registers the receiver, and addCallback registers it again after
 * removeCallback has unregistered it.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarConferenceData;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarUtils;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKScheduleGuestModeInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.HashMap;

public class UCCSDKScheduleGuestModeInteractorImpl extends AbstractInteractor implements UCCSDKScheduleGuestModeInteractor {

    private static final String TAG = "GuestModeInteractor";

    private final Context mContext;

    /**
     * Single callback that both reply branches call. addCallback replaces it and removeCallback
     * sets it to null.
     */
    private UCCSDKScheduleGuestModeInteractor.Callback mScheduleMeeetingCallback;

    /**
     * Currently registered receiver, or null while unregistered. registerBroadcastReceiver treats
     * null as the signal to create and register a new one, so this field never holds more than one
     * registration.
     */
    private UCCSDKScheduleGuestModeInteractorBroadcastReceiver mScheduleMeetingInteractorReceiver;

    /**
     * Maps the meeting id parsed from a request URL to the display name parsed from the same URL.
     * A request fills an entry and a status indication drains it. A key or value is null when its
     * parameter is missing, which HashMap accepts. A repeated meeting id overwrites the entry, so
     * the later display name wins.
     */
    final private HashMap<String, String> mMeetinIdDisplayNameMap = new HashMap<String, String>();

    public UCCSDKScheduleGuestModeInteractorImpl(Executor intExecutor, MainThread intMainThread,
                                                 UCCSDKScheduleGuestModeInteractor.Callback callback, Context context) {
        super(intExecutor, intMainThread);

        mContext = context;
        mScheduleMeeetingCallback = callback;
        // Registering during construction means replies are received without a separate
        // addCallback call.
        registerBroadcastReceiver();
    }

    @Override
    public void addCallback(UCCSDKScheduleGuestModeInteractor.Callback callback) {
        mScheduleMeeetingCallback = callback;
        // If the receiver is still registered, this call does nothing, so calling addCallback
        // again does not register a second receiver.
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(UCCSDKScheduleGuestModeInteractor.Callback callback) {
        // The argument is ignored and whatever callback is set is cleared. The receiver is
        // unregistered too, and addCallback registers it again.
        mScheduleMeeetingCallback = null;

        // Unregister the receiver
        if (null != mScheduleMeetingInteractorReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mScheduleMeetingInteractorReceiver);
            mScheduleMeetingInteractorReceiver = null;
        }
    }

    @Override
    public void run() {

    }

    @Override
    public void initializeSDK(String strTurnServerIP, int port) {
        FileLogUtils.i("RegistrationInterImpl", "initializeSDK: strTurnServerIP:" + strTurnServerIP + " port: " + port);
        // Only broadcasts the request. This class's receiver filter lists just the two guest-mode
        // actions, so any reply to initialization is not handled here.
        Intent initializeSDKRequestIntent = UCCServiceIntent.Registration.getInitializeSDKReqIntent(strTurnServerIP, port);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(initializeSDKRequestIntent);
    }

    @Override
    public void scheduleMeetingReqGuestMode(String url) {
        FileLogUtils.i(TAG, "scheduleMeetingReqGuestMode => url: " + url);
        // The map entry is written before the request goes out, so it exists by the time the
        // matching status indication arrives. Example: "...?meetingID=123&displayName=Ann" stores
        // 123 -> Ann.
        String meetingId = parseMeetingIdFromUrl(url);
        String displayName = parseDisplayNameFromUrl(url);
        mMeetinIdDisplayNameMap.put(meetingId, displayName);
        Intent scheduleGuestModeRequestIntent = UCCServiceIntent.Meeting.getScheduleMeetingGuestModeReqIntent(url);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(scheduleGuestModeRequestIntent);
    }

    /**
     * Returns the text between the first "meetingID=" and the next "&", or the end of the string.
     * Example: for "a?x=1&meetingID=77&b=2", keyIndex is 6, the value starts at 6+10=16, the next
     * "&" is at 18, and the result is "77". The match is case-sensitive, the value is not
     * URL-decoded, and "meetingID=&" yields "".
     */
    private String parseMeetingIdFromUrl(String url) {
        FileLogUtils.i(TAG, "parseMeetingIdFromUrl => url: " + url);
        String identifierName = "meetingID=";
        int keyIndex = url.indexOf(identifierName);
        if (keyIndex < 0) {
            FileLogUtils.i(TAG, "meetingID not present in url");
            return null;
        }
        int meetingIdIndex = keyIndex + identifierName.length();
        String endIdentifier = "&";
        int endIndex = url.indexOf(endIdentifier, meetingIdIndex);
        // Last parameter in the url has no trailing separator
        if (endIndex < 0) {
            endIndex = url.length();
        }
        String meetingId = url.substring(meetingIdIndex, endIndex);
        FileLogUtils.i(TAG, "meetingID : "+meetingId);
        return meetingId;
    }

    /**
     * Uses the same slicing rule for "displayName=". The value is returned still URL-encoded, so
     * "Ann%20Lee" stays as written.
     */
    private String parseDisplayNameFromUrl(String url) {
        FileLogUtils.i(TAG, "parseDisplayNameFromUrl => url: " + url);
        String identifierName = "displayName=";
        int keyIndex = url.indexOf(identifierName);
        if (keyIndex < 0) {
            FileLogUtils.i(TAG, "displayName not present in url");
            return null;
        }
        int startIndex = keyIndex + identifierName.length();
        String endIdentifier = "&";
        int endIndex = url.indexOf(endIdentifier, startIndex);
        // Last parameter in the url has no trailing separator
        if (endIndex < 0) {
            endIndex = url.length();
        }
        String displayName = url.substring(startIndex, endIndex);
        FileLogUtils.i(TAG, "displayName : "+displayName);
        return displayName;
    }

    private void registerBroadcastReceiver() {
        //--Registering for broadcasts that we want to receive
        if (null == mScheduleMeetingInteractorReceiver) {
            mScheduleMeetingInteractorReceiver = new UCCSDKScheduleGuestModeInteractorBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            // These action strings have to match the literals that onReceive compares against, and
            // the sender has to broadcast them. Changing one without the others silently drops
            // that reply.
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd");

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mScheduleMeetingInteractorReceiver, intentFilter);
        }
    }


    public class UCCSDKScheduleGuestModeInteractorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf")) {

                // A missing extra is read as false, which is reported as a failed request.
                boolean status = intent.getBooleanExtra("extra_meeting_status",
                        false);
                FileLogUtils.i(TAG, "GuestModeReqCnf => " + status);
                mScheduleMeeetingCallback.scheduleMeetingGuestModeReqStatus(status);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd")) {
                FileLogUtils.i(TAG, "UCC_GUEST_MODE_STATUS_IND => ");
                String sessionId = intent.getStringExtra("extra_session_id");
                String clientId = intent.getStringExtra("extra_guest_client_id");
                String meetingId = intent.getStringExtra("extra_meeting_id");
                String email = intent.getStringExtra("extra_meeting_email");
                String blob = intent.getStringExtra("extra_meeting_blob");
                String status = intent.getStringExtra("extra_meeting_status");

                // get conference data in case of success
                CalendarConferenceData conferenceData = null;
                // Conference data is looked up only on an exact "ok". For any other status, the
                // callback receives null conference data.
                if (status.equals("ok") ) {
                    conferenceData = CalendarUtils.getConferenceData(meetingId, false);
                }

                String displayName = mMeetinIdDisplayNameMap.get(meetingId);
                // Removing the entry once it is used keeps the map from growing with each
                // completed meeting. A second indication for the same id gets a null display name.
                mMeetinIdDisplayNameMap.remove(meetingId);

                FileLogUtils.i(TAG, "GuestModeStatusInd => sessionId: " + sessionId + " clientId: " + clientId
                        + " meetingId: " + meetingId + " email : " + email + " blob : " + blob +
                        " status: " + status + " displayName : " + displayName);
                mScheduleMeeetingCallback.schedueleMeetingGuestModeStatusInd(conferenceData, sessionId, clientId, meetingId,
                        email, displayName, blob, status);
            }
        }
    }
}

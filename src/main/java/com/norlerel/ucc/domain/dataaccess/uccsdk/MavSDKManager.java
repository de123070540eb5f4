/*
 * Bridges app requests to the MavMeetingAPI singleton. initMavSDK builds MavMeetingSettings from
 * the stored user profile, external storage state and the engineering-menu flag, then starts the
 * SDK. The Bundle-based handlers read request extras and pass them to a UCCMeetingRequest. The
 * audio and meeting-end methods call the SDK directly and announce a confirmation through
 * LocalBroadcastManager. The static isInitialized flag is shared by every instance: initMavSDK
 * does nothing while it is true, and logout clears it so a later initMavSDK runs again.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.models.Branding;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class MavSDKManager{

    private final String TAG = "MavSDKManager";
    /**
     * Static, so one value is shared across all instances. Only initMavSDK sets it to true and
     * only logout clears it.
     */
    private static boolean isInitialized = false;
    private final SDKHandler mHandler;
    /**
     * Callback passed to MavMeetingSettings in initMavSDK, so the SDK reports its events to this
     * object.
     */
    private MavMeetingCBImpl mavMeetingCB;
    /**
     * Created with two null arguments. Every meeting handler below that reads a Bundle forwards
     * its extras to this object.
     */
    private final UCCMeetingRequest mUCCMeetingRequest;

    MavSDKManager(SDKHandler handler) {
        mHandler = handler;
        mUCCMeetingRequest = new UCCMeetingRequest(null, null);
        mavMeetingCB = new MavMeetingCBImpl(UCCMainApp.getInstance());
    }

    public static boolean isMavMeetingSDKInitialized() {
        return isInitialized;
    }

    void initMavSDK(String xSessionId, String clientId, String clientIP) {

        if (isInitialized) {
            FileLogUtils.d(TAG, "MavSDK already initialized, no need to re-initialize");
            return;
        }

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String tUid = userProfile.mUID + '@' + userProfile.mTenantRealm;
            initMavSDK(xSessionId, clientId, tUid, clientIP);
        } else {
            FileLogUtils.w(TAG, "Failed to initialize MavMeetingAPI, Failed to retrieve userProfile");
        }
    }

    private void initMavSDK(String xSessionId, String clientId, String tUid, String clientIP) {
        final String wrgFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
        // An empty brand string is sent to the SDK.
        Branding branding = new Branding(""); // Send Branding here

        // The session id is logged only as "<set>" or "null", so its value is never written to the
        // log file.
        FileLogUtils.d(TAG, "InitMavSDK --> " +
                "tuid=" + tUid + ",\twrgFqdnURL=" + wrgFqdnURL + ",\tsessionId=" +
                (xSessionId != null ? "<set>" : "null") + ",\tclientId=" + clientId);
        boolean isEngModeEnabled = PersistenceManager.getInstance().getEngineeringMenu();

        // Both start as null so the check below catches either lookup throwing, which the catch
        // only logs, or returning null.
        File externalDirLocation = null;
        String state = null;
        try {
            externalDirLocation = FileUtils.getAppExternalFilesDirectory();
            state = Environment.getExternalStorageState();
        } catch (Exception ex) {
            FileLogUtils.d(TAG, " exception " + ex.toString());
        }
        FileLogUtils.e(TAG, " externalDirLocation " + externalDirLocation + " Environment state " + state);
        // The method returns before isInitialized is set, so the initMavSDK call made on retry is
        // not blocked by the early-return guard. The main queue receives message code 9994.
        if (externalDirLocation == null || state == null) {
            // Storage not available yet: ask the main queue to clean up traces and retry later
            Bundle data = new Bundle();
            data.putBoolean("extra_user_deleted_traces", true);
            SDKManager.getInstance().postToMainQueue(data, 9994);
            FileLogUtils.d(TAG, "rescheduling meeting sdk init");
            return;
        }

        MavMeetingSettings mavMeetingSettings = new MavMeetingSettings(UCCMainApp.getInstance(), wrgFqdnURL, mavMeetingCB);
        mavMeetingSettings.setxSessionId(xSessionId)
                .setClientId(clientId)
                .setItuid(tUid)
                .setClientIP(clientIP)
                .setLogPath(FileUtils.getLogsFolder().getPath())
                .setLogLevel(isEngModeEnabled? Logi.LOG_LEVEL.VERBOSE:Logi.LOG_LEVEL.NONE)
                .setBranding(branding)
                .setShowSettingsOnStartMeeting(false)
                .setMaxLogFileSize(Long.parseLong(""+ Utils.getMaxLogfileSize()))
                .setMaxLogFilesCount(Utils.getMaxLogfileCount())
                .setWrgVersion(MavMeetingSettings.WRGVersion.NO_BUNDLE)
                .setShouldStartInForegroundService(false); // HERE client can set it to true for video call in background mode
        // The flag is raised before MavMeetingAPI.init runs, so it records that init was
        // requested, not that it completed.
        isInitialized = true;
        MavMeetingAPI.getInstance().init(mavMeetingSettings);
    }

    /**
     * Builds the same uid '@' realm id as initMavSDK and takes the email from the stored profile.
     * If there is no profile, nothing is sent to the SDK.
     */
    void updateMavMeetingSdk(String displayName, String pAI, String pSA, String clientIP) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String tUid = userProfile.mUID + '@' + userProfile.mTenantRealm;
            MavMeetingAPI.getInstance().updateUserProfile(pSA, displayName, pAI, userProfile.getmEmail(), tUid, clientIP);
        }
    }

    void logout() {
        // Cleared before the SDK logout so the next initMavSDK performs a full initialization.
        isInitialized = false;
        MavMeetingAPI.getInstance().logout();
    }

    /**
     * Instance view of the same static flag that isMavMeetingSDKInitialized returns.
     */
    boolean isMavSDKInitialized() {
        return isInitialized;
    }

    void setMeetingOutputDevice(Bundle data) {

        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ");

        // If the extra is missing, 3 is passed to the converter.
        int type = data.getInt("extra_audio_device_type", 3);
        final WEBRTC_AUDIO_DEVICE_TYPE deviceType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(type);
        FileLogUtils.d(TAG, "setMeetingAudioOutputDevice() : " + deviceType);
        // Ear piece is the fallback for a null result or any type not matched by the four branches
        // below.
        MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE type1 = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH == deviceType) {
            type1 = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE == deviceType) {
            type1 = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET == deviceType) {
            type1 = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER == deviceType) {
            type1 = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE finalType = type1;
        // The SDK call and the broadcast are posted to the main thread, so they run after this
        // method returns, whichever thread called it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                MavMeetingAPI.getInstance().setAudioOutputDevice(finalType);
                // Send broadcast
                boolean result = true;
                // The confirmation always carries true and the original app-level device type, not
                // the converted SDK type.
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .sendBroadcast(UCCServiceIntent.Calls.getSetMeetingAudioOutputDeviceCnfIntent(result, deviceType));
            }
        });

    }

    /**
     * Same mapping as setMeetingOutputDevice, but it takes the enum directly and runs on the
     * caller's thread without posting. The confirmation again reports true with the original type.
     */
    public void setMeetingAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
        FileLogUtils.d(TAG, "setMeetingAudioOutputDevice() : " + deviceType);
        MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE type = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH == deviceType) {
            type = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE == deviceType) {
            type = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET == deviceType) {
            type = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET;
        } else if (WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER == deviceType) {
            type = MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER;
        }
        MavMeetingAPI.getInstance().setAudioOutputDevice(type);
        // Send broadcast
        boolean result = true;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Calls.getSetMeetingAudioOutputDeviceCnfIntent(result, deviceType));
    }

    /**
     * Calls the SDK's exitMeeting directly instead of going through mUCCMeetingRequest as
     * endMeeting does. The success confirmation is broadcast as soon as exitMeeting returns.
     */
    public void uccMeetingEnd(String meetingId) {
        FileLogUtils.i(TAG, "uccMeetingEnd() calling api exitMeeting(meetingid): " + meetingId);
        MavMeetingAPI.getInstance().exitMeeting(meetingId);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .sendBroadcast(UCCServiceIntent.Meeting.getMeetingEndCnfIntent(meetingId, true));
    }

    void mavMeetingSetTracing(Bundle data) {
        // A missing extra reads as false, which turns SDK logging off.
        boolean isEngModeEnabled = data.getBoolean("extra_eng_mode_status", false);
        MavMeetingAPI.getInstance().setLogLevel(isEngModeEnabled?Logi.LOG_LEVEL.VERBOSE:Logi.LOG_LEVEL.NONE);
    }

    void startMeeting(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_START_REQ");
        // Absent extras come back as null and are passed on unchanged.
        String meetingId = data.getString("extra_meeting_id");
        String displayName = data.getString("extra_display_name");
        String pafHeader = data.getString("extra_lineinfo_paf_header");
        mUCCMeetingRequest.uccMeetingStart(meetingId, displayName, pafHeader);
    }

    void endMeeting(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SETUP_END_REQ");
        String meetingId = data.getString("extra_meeting_id");
        mUCCMeetingRequest.uccMeetingEnd(meetingId);
    }

    void acceptMeeting(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ACCEPT_REQ");
        String meetingId = data.getString("extra_meeting_id");
        String displayName = data.getString("extra_display_name");
        String pafHeader = data.getString("extra_lineinfo_paf_header");
        mUCCMeetingRequest.uccMeetingAccept(meetingId, displayName, pafHeader);
    }

    void rejectMeeting(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_REJECT_REQ");
        String meetingId = data.getString("extra_meeting_id");
        mUCCMeetingRequest.uccMeetingReject(meetingId);
    }

    void addParty(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_REQ");
        String meetingId = data.getString("extra_meeting_id");
        String number = data.getString("extra_meeting_participant_id");
        mUCCMeetingRequest.uccMeetingAddParty(meetingId, number);
    }

    void onHold(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_HOLD_AV_REQ");
        String meetingId = data.getString("extra_meeting_id");
        // Defaults to false when the request does not include the device-release flag.
        boolean deviceReq = data.getBoolean("extra_meeting_device_rel", false);
        mUCCMeetingRequest.uccMeetingHoldAV(meetingId, deviceReq);
    }

    public void onUnHold(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_UNHOLD_AV_REQ");
        String meetingId = data.getString("extra_meeting_id");
        mUCCMeetingRequest.uccMeetingUnholdAV(meetingId);
    }

    /**
     * Has an empty body, so update-participant-status requests have no effect here.
     */
    void onUpdateParticipantStatus(Bundle data) {
    }

    public void onSelfMute(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_MUTE_REQ");
        String meetingId = data.getString("extra_meeting_id");
        String conferenceType = data.getString("extra_meeting_conference_type");
        mUCCMeetingRequest.uccMeetingSelfMute(meetingId, conferenceType);
    }

    public void onSelfUnMute(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_SELF_UNMUTE_REQ");
        String meetingId = data.getString("extra_meeting_id");
        String conferenceType = data.getString("extra_meeting_conference_type");
        mUCCMeetingRequest.uccMeetingSelfUnmute(meetingId, conferenceType);
    }

    public void onAddPartyDID(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTY_DID_REQ");
        String meetingId = data.getString("extra_meeting_id");
        String didNo = data.getString("extra_meeting_participant_id");
        mUCCMeetingRequest.uccMeetingAddPartyDID(meetingId, didNo);
    }

    public void onAddParticipants(Bundle data) {
        FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_MEETING_ADD_PARTICIPANTS_REQ");
        String meetingId = data.getString("extra_meeting_id");
        // Null if the request has no participant list. The list is passed to UCCMeetingRequest as
        // is.
        ArrayList<String> participants = data.getStringArrayList("extra_meeting_participants");
        mUCCMeetingRequest.uccMeetingAddParticipants(meetingId, participants);
    }
}

package com.norlerel.meetingsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norlerel.meetingsdk.models.Branding;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.ui.MeetingFragment;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The entry point for the Norlerel Meeting Client. To use this class you must first
 * set the baseURL, xSessionId and clientId using the init method. Once those three
 * are set any subsequent calls to the init method will be ignored.
 * <p>
 * To understand how meeting events are delivered to your application you can check the
 * MavMeetingCB class.
 */
public class MavMeetingAPI {
    /**
     * Accepted by setAudioOutputDevice, which only logs the value.
     */
    public enum WEBRTC_AUDIO_DEVICE_TYPE {
        WEBRTC_AUDIO_BLUETOOTH,
        WEBRTC_AUDIO_SPEAKER,
        WEBRTC_AUDIO_WIRED_HEADSET,
        WEBRTC_AUDIO_EAR_PIECE,
    }

    /**
     * Created on the first getInstance call and kept for the life of the process. logout does not
     * clear it, so a later init reuses this same object.
     */
    private static MavMeetingAPI instance;
    /**
     * Static, so the initialized state is shared process-wide. Every call except init and logout
     * checks it first and, when it is false, only logs, so calls made before init or after logout
     * are dropped without an error or exception.
     */
    private static AtomicBoolean init = new AtomicBoolean(false);
    /**
     * Null until the first successful init and set back to null by logout. It is only dereferenced
     * behind an init.get() check.
     */
    private MeetingManager meetingManager;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static synchronized MavMeetingAPI getInstance() {
        if (instance == null) {
            instance = new MavMeetingAPI();
        }

        return instance;
    }

    /**
     * Initializes the SDK from separate values; they are collected into a MavMeetingSettings.
     */
    @Deprecated
    public void init(Context context, String baseURL, String xSessionId, String clientId, String itUId, String clientIP, Branding branding,
            String logPath, int maxLogFileSize, MavMeetingCB mavMeetingCB) {
        // Collects the separate values into settings and delegates, so both init paths go through
        // the same once-only guard.
        init(new MavMeetingSettings(context, baseURL, mavMeetingCB).setxSessionId(xSessionId).setClientId(clientId).setItuid(itUId).setClientIP(clientIP)
                .setBranding(branding).setLogPath(logPath).setMaxLogFileSize(maxLogFileSize));
    }

    /**
     * Sets up logging, then on the first call since process start or since logout stores the base
     * URL and builds the meeting manager. Later calls only log and are skipped, so new settings
     * need a logout first. updateUserProfile can change the base URL and user info without that.
     */
    public synchronized void init(MavMeetingSettings settings) {
        // Runs before the guard, so logging is set up again on every call, including calls that
        // are then skipped.
        Logi.init(settings);

        Logi.info("********** INIT NORLEREL MEETING SDK. v2.0.0.27 *************");
        // The session id is a credential, so only its presence is logged
        Logi.info("API init call, xSessionID: " + (TextUtils.isEmpty(settings.getxSessionId()) ? "" : "***") +  " cliendId: " + settings.getClientId() + " tuiid: " + settings.getItuid() + " baseURL: " + settings.getBaseURL());
        // The method lock lets exactly one caller through when several threads call init at once.
        // The others take the skip branch.
        if (!init.get()) {
            // Static field shared by the whole network layer. updateUserProfile may overwrite it
            // later.
            MavNetworkManager.BASE_URL_HTTP = settings.getBaseURL();
            Logi.debug("init params are: \n" +
                "baseURL: " + settings.getBaseURL() + "\n" +
                "xSessionId: " + (TextUtils.isEmpty(settings.getxSessionId()) ? "" : "***") + "\n" +
                "clientId: " + settings.getClientId() + "\n" +
                "ituid: " + settings.getItuid() + "\n" +
                "clientIP: " + settings.getClientIP()
                );

            // The factory owns the manager. The reference is read after the factory is set up, so
            // it is the one built from these settings.
            MeetingManagerFactory.getFactory().init(settings);
            meetingManager = MeetingManagerFactory.getFactory().getMeetingManager();
            init.set(true);
        } else {
            Logi.debug("MavMeeting already initialized - Skip init");
        }

    }

    /**
     * Registers a callback class to receive all meeting events from the server.
     * <p>
     * @param mavMeetingCB The callback object that will receive all updates.
     */
    public void registerMavMeetingCB(MavMeetingCB mavMeetingCB) {
        // Registration needs init. A callback passed before init, or after logout, is dropped with
        // only a log line.
        Logi.info("API call, registerMavMeetingCB");
        if (init.get()) {
            meetingManager.registerMavMeetingCB(mavMeetingCB);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Unregister a previously set callback object
     *
     * @param mavMeetingCB The callback object to remove
     */
    public void unregisterMavMeetingCB(MavMeetingCB mavMeetingCB) {
        Logi.info("API call, unregisterMavMeetingCB");
        if (init.get()) {
            meetingManager.unregisterMavMeetingCB(mavMeetingCB);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * No longer has any effect; the call is only logged.
     *
     * @param meetingId The meetingId that would be associated with this view.
     * @param meetingFragment The MeetingFragment that would be displayed.
     */
    @Deprecated
    public void setMeetingView(String meetingId, MeetingFragment meetingFragment) {
        Logi.info("API call, set meeting view.");
    }

    /**
     * This will update the user profile using the given user settings.
     */
    public void updateUserProfile(String baseURL, String xSessionId, String clientId, String lineId, String itUId, String clientIP) {
        // As in init, the session id is logged only as present or absent.
        Logi.info("API call, Update user profile. baseURL: " + baseURL + ", xSessionID: " + (TextUtils.isEmpty(xSessionId) ? "" : "***") +  " clientId: " + clientId + " lineId: " + lineId + " tuid: " + itUId + " clientIP: " + clientIP);
        if (init.get()) {
            Logi.debug("MavMeetingAPI in the setMeetingView");
            // A null or empty baseURL keeps the current one, so callers can update just the user
            // fields.
            if(!TextUtils.isEmpty(baseURL))
            {
                MavNetworkManager.BASE_URL_HTTP = baseURL;
            }
            // User fields are passed on even when baseURL was empty. They are not checked here.
            meetingManager.updateUserInfo(xSessionId, clientId, lineId, itUId, clientIP);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Starts a meeting with the displayName.
     *
     * @param meetingId The meetingId to be started.
     * @param displayName The display name to be used during the meeting.
     * @param lineURL The line info to be used for the meeting.
     * @param host Whether the local user hosts the meeting.
     */
    public void startMeeting(String meetingId, String displayName, String lineURL, boolean host) {
        Logi.info("API call, Start meeting. mId: " + meetingId + " displayName: " + displayName + " lineInfo: " + lineURL + " host: " + host);
        // Delegates with an empty meeting name. The call is logged here and again by the overload.
        startMeeting(meetingId, "", displayName, lineURL, host);
    }

    /**
     * Starts a meeting with the displayName and meetingName.
     *
     * @param meetingId The meetingId to be started.
     * @param meetingName The name of the meeting.
     * @param displayName The display name to be used during the meeting.
     * @param lineURL The line info to be used for the meeting.
     * @param host Whether the local user hosts the meeting.
     */
    public void startMeeting(String meetingId, String meetingName, String displayName, String lineURL, boolean host) {

        Logi.info("API call, Start meeting. mId: " + meetingId + " meetingName: " + meetingName + " displayName: " + displayName + " lineInfo: " + lineURL + " host: " + host);
        // Runs before the init check, so the log file size is checked even when the call is then
        // skipped.
        Logi.checkFileSize();
        if (init.get()) {
            meetingManager.startMeetingCall(meetingId, meetingName, displayName, lineURL, host);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Joins an already created meeting with the displayName.
     *
     * @param meetingId The meetingId to be joined.
     * @param displayName The display name to be used during the meeting.
     * @param lineURL The line info to be used for the meeting.
     */
    public void joinMeeting(String meetingId, String displayName, String lineURL) {

        Logi.info("API call, Join meeting. mId: " + meetingId + " displayName: " + displayName + " lineInfo: " + lineURL);
        if (init.get()) {
            meetingManager.joinMeeting(meetingId, displayName, lineURL);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Upgrade media capability of existing call to meeting.
     * @param upgradeToMeetingSettings Meeting settings.
     */
    public void upgradeToMeeting(MavUpgradeToMeetingSettings upgradeToMeetingSettings) {
        Logi.info("API call, upgradeToMeeting. settings: " + upgradeToMeetingSettings);
        if (init.get()) {
            meetingManager.upgradeToMeeting(upgradeToMeetingSettings);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Rejects an incoming meeting invite.
     *
     * @param meetingId The meetingId to be rejected.
     */
    public void rejectMeeting(String meetingId) {
        Logi.info("API call, Reject meeting. mId: " + meetingId);
        if (init.get()) {
            meetingManager.rejectMeeting(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Adds a participant to an active meetingId.
     *
     * @param meetingId The meetingId to be modified.
     * @param participantId The participantId to be added.
     */
    @Deprecated
    public void addParticipant(String meetingId, String participantId) {
        Logi.info("API call, Add participant. mId: " + meetingId + " participantId: " + participantId);
        if (init.get()) {
            meetingManager.addParticipant(meetingId, participantId);
        } else {
            Logi.debug("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Adds a list of participants to an active meetingId.
     *
     * @param meetingId The meetingId to be modified.
     * @param participantIdList The list of participantId to be added.
     */
    public void addParticipants(String meetingId, List<String> participantIdList) {
        Logi.info("API call, Add participant list. mId: " + meetingId + " participantIdList: " + participantIdList);
        if (init.get()) {
            meetingManager.addParticipantList(meetingId, participantIdList);
        } else {
            Logi.debug("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Exit a given meetingId. Once exit, the user is no longer part of the meetingId.
     *
     * @param meetingId The meetingId to be exited.
     */
    public  void exitMeeting(String meetingId) {
        Logi.info("API call, Exit meeting. mId: " + meetingId);
        if (init.get()) {
            meetingManager.exitMeeting(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Ends a given meetingId. Once ended, the meetingId will be terminated and all participants
     * will be kicked out of the meetingId.
     *
     * @param meetingId The meetingId to be ended.
     */
    public  void endMeeting(String meetingId) {
        Logi.info("API call, End meeting. mId: " + meetingId);
        if (init.get()) {
            meetingManager.endMeeting(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will mute or unmute, all participants.
     *
     * @param meetingId The meetingId to be modified.
     * @param isMute Whether to mute all participants (true), or unmute all participants (false).
     */
    public void muteAllParticipant(String meetingId, boolean isMute) {
        Logi.info("API call, Mute all participants. mId: " + meetingId + " isMute: " + isMute);
        if (init.get()) {
            meetingManager.muteAll(meetingId, isMute);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will mute yourself.
     *
     * @param meetingId The meetingId to be modified.
     * @param isMute Whether to mute local client (true), or unmute local client (false).
     */
    public void mute(String meetingId, boolean isMute) {
        Logi.info("API call, Mute. mId: " + meetingId + " isMute: " + isMute);
        if (init.get()) {
            meetingManager.muteFromUI(meetingId, isMute);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will mute or unmute, the participant.
     *
     * @param meetingId The meetingId to be modified.
     * @param participantURL Which participant to mute.
     * @param doMute Whether to mute given participant (true), or unmute given participant (false).
     */
    public void muteParticipant(String meetingId, String participantURL, boolean doMute) {
        Logi.info("API call, Mute participant. mId: " + meetingId + " doMute: " + doMute + " participantURL: " + participantURL);
        if (init.get()) {
            meetingManager.muteParticipant(meetingId, participantURL, doMute);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will hold your call
     *
     * @param meetingId The meetingId to be modified.
     */
    public void hold(String meetingId) {
        Logi.info("API call, Hold with boolean. mId: " + meetingId);
        if (init.get()) {
            // Always passes true. Resuming goes through resume(), not hold(false).
            meetingManager.hold(meetingId, true);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will resume the call.
     *
     * @param meetingId The meetingId to be resumed.
     */
    public void resume(String meetingId) {
        Logi.info("API call, Resume. mId: " + meetingId);
        if (init.get()) {
            meetingManager.resume(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will remove a participant.
     *
     * @param meetingId The meetingId to be modified.
     * @param participantURL The participantURL to be removed.
     */
    public void removeParticipant(String meetingId, String participantURL) {
        Logi.info("API call, Remove participant. mId: " + meetingId + " participantId: " + participantURL);
        if (init.get()) {
            meetingManager.removeParticipant(meetingId, participantURL);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will mark the room to locked state.
     *
     * @param meetingId The meetingId to be locked.
     * @param lock The state that we wish to set, true or false.
     */
    public void lockRoom(String meetingId, boolean lock) {
        Logi.info("API call, Logout.");
        if (init.get()) {
            meetingManager.lockRoom(meetingId, lock);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Skip logout");
        }
    }

    /**
     * Will change the host state of the meeting.
     *
     * @param meetingId The meetingId to be updated
     * @param participant The participant to be changed to a host role.
     */
    public void changeHost(String meetingId, String participant) {
        Logi.info("API call, Change host. mId: " + meetingId + " participantId: " + participant);
        if (init.get()) {
            meetingManager.changeHost(meetingId, participant);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will start recording the meetingId.
     *
     * @param meetingId The meetingId to be recorded
     */
    public void startRecord(String meetingId) {
        Logi.info("API call, Start record. mId: " + meetingId);
        if (init.get()) {
            meetingManager.startRecord(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will stop recording the meetingId.
     *
     * @param meetingId The meetingId to stop recording.
     */
    public void stopRecord(String meetingId) {
        Logi.info("API call, Stop record. mId: " + meetingId);
        if (init.get()) {
            meetingManager.stopRecord(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will pause recording the meetingId.
     *
     * @param meetingId The meetingId to pause recording.
     */
    public void pauseRecord(String meetingId) {
        Logi.info("API call, Pause record. mId: " + meetingId);
        if (init.get()) {
            meetingManager.pauseRecord(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will resume recording the meetingId.
     *
     * @param meetingId The meetingId to resume recording.
     */
    public void resumeRecord(String meetingId) {
        Logi.info("API call, Resume record. mId: " + meetingId);
        if (init.get()) {
            meetingManager.resumeRecord(meetingId);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will set the invisibility to a participant.
     *
     * @param meetingId The meetingId containing the user
     * @param participantURL The user URL to be set to invisibility mode.
     * @param isInvisible Whether the user is invisible (false) or not (true)
     */
    public void makeVisible(String meetingId, String participantURL, boolean isInvisible) {
        Logi.info("API call, Make invisibled. mId: " + meetingId + " userId: " + participantURL + " isVisible:" + isInvisible);
        if (init.get()) {
            meetingManager.makeVisible(meetingId, participantURL, isInvisible);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will raise or lower a hand for the local client.
     *
     * @param meetingId The meetingId
     * @param shouldRaiseHand Set if we should Raise a hand or lower it
     */
    public void raiseOrLowerHand(String meetingId, boolean shouldRaiseHand) {
        Logi.info("API call, Raise or Lower Hand. mId: "+ meetingId + " shouldRaiseHand: " +shouldRaiseHand);
        if (init.get()) {
            meetingManager.raiseLowerHand(meetingId, shouldRaiseHand);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Logout the user.
     */
    public synchronized void logout() {
        // Order matters: the factory is reset before the reference is dropped and the flag is
        // cleared.
        Logi.info("API call, Logout.");
        if (init.get()) {
            MeetingManagerFactory.getFactory().reset();
            // Cleared before the reference is dropped, so the next init takes the setup branch and
            // builds a new manager from its settings.
            init.set(false);
            meetingManager = null;
        } else {
            Logi.info("MavMeetingAPI is not initialized - Skip logout");
        }
    }

    /**
     * Only logs the requested AudioOutputDevice type; the application handles the output device.
     *
     * @param device_type The requested Device type.
     */
    public void setAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE device_type) {
        // device_type must not be null, because name() is called on it before the init check.
        Logi.info("API call, Set output device. device_type: " + device_type.name());
        if (init.get()) {
            // This call has no effect by design. The application chooses the output device itself.
            Logi.debug("NOT DOING ANYTHING, we let the application handle the output device (as dana & robin requested)");
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will Start Screen Share Publisher capturing and sending the screen
     *
     * @param meetingId the meetingId
     */
    public void startScreenSharePublisher(String meetingId, Activity context) {
        if (init.get()) {
            meetingManager.startScreenSharePublisherUI(meetingId, context);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will start media UI to show screenshare and camera feeds
     *
     * @param meetingId the meetingId
     */
    public void showMediaUI(String meetingId, Activity context) {
        Logi.info("API call, Start the screenshare UI. mId: " + meetingId);
        if (init.get()) {
            meetingManager.startScreenshareUI(meetingId, context);
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }

    /**
     * Will return the MeetingFragment.
     *
     * @param meetingId The meetingId to be returned.
     */
    @Nullable
    @Deprecated
    public Fragment getMeetingUI(String meetingId) {
        Logi.info("API call, Get the meeting UI. mId: " + meetingId);
        if (init.get()) {
            // Null when the manager has no meeting with this id. It is returned as is.
            Fragment fragment = meetingManager.getMeetingFragmentUI(meetingId);
            if (fragment == null) {
                Logi.info("MavMeetingAPI getMeetingUI but meeting is not exist");
            }
            return fragment;
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
        // Also null when not initialized, so the return value alone does not tell an unknown
        // meeting from a missing init.
        return null;
    }

    /**
     * Will open fragment with meeting UI on containerId
     *
     * @param meetingId The meetingId
     */
    public boolean showMeetingUI(String meetingId, FragmentManager fragmentManager, int containerId) {
        Logi.info("API call, showMeetingUI. mId: " + meetingId);
        if (init.get()) {
            // False both when the manager reports failure and, below, when not initialized.
            boolean result = meetingManager.showMeetingUI(meetingId, fragmentManager, containerId);
            if (!result) {
                Logi.info("MavMeetingAPI failed to showMeetingUI");
            }
            return result;
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
            return false;
        }
    }

    /**
     * Will return the deep copy of participants list.
     *
     * @param meetingId The meetingId to be returned.
     * @return Return deep copy of participants list.
     */
    @Nullable
    public List<Participant> getParticipants(String meetingId) {
        Logi.info("API call, getParticipants. mId: " + meetingId);
        // Stays null when not initialized or when the meeting is unknown.
        List<Participant> deepCopyParticipantsList = null;

        if (init.get()) {
            Map<String, Participant> participants = meetingManager.getParticipants(meetingId);
            if (participants == null) {
                Logi.warning("MavMeetingAPI asking for participants but meeting is not exist");
            }else {
                // The map values are copied into a list first, so the list follows the map's
                // iteration order.
                List<Participant> participantsList = new ArrayList<>(participants.values());
                deepCopyParticipantsList = Utils.deepCopyList(participantsList);
            }
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
        return deepCopyParticipantsList;
    }


    /**
    * Will set the Log level device type.
    *
    * @param logLevel This will be set for the Log level to be used.
    */
    public void setLogLevel(Logi.LOG_LEVEL logLevel) {
        Logi.info("API call, Set log level device. log level: " + logLevel);
        // A null logLevel also takes the else branch and is ignored.
        if (init.get() && logLevel != null) {
            // The ordinal is passed, not the constant, so reordering LOG_LEVEL values changes
            // which level gets set.
            Logi.setLogLevel(logLevel.ordinal());
        } else {
            Logi.info("MavMeetingAPI is not initialized - Please call first to MavMeetingAPI.getInstance().init()");
        }
    }
}

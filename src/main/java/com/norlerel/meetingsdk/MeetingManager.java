/*
 * Coordinates the SDK's meetings. It keeps one ControlHandler per meeting ID in a concurrent map
 * and tracks which single meeting is active. App API calls, UI callbacks (UICB) and control or
 * websocket callbacks (MeetingManagerCB) are routed to the matching handler. Starting, joining,
 * upgrading or resuming a meeting first holds the currently active one and then switches
 * activeMeetingId, and video, screen-share and mute events for other meetings are dropped. When
 * enabled, a foreground service is started for each start, join or upgrade and stopped once the
 * map becomes empty. Local broadcasts bring websocket content and screen-share permission results
 * in, and a lost network starts a 60-second timer that fails all meetings unless connectivity
 * returns.
 */
package com.norlerel.meetingsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.control.ControlHandler;
import com.norlerel.meetingsdk.control.MeetingManagerCB;
import com.norlerel.meetingsdk.control.ResourcesHandler;
import com.norlerel.meetingsdk.control.WSHandler;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.models.Session;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.ui.MeetingFragment;
import com.norlerel.meetingsdk.ui.ParticipantFragment;
import com.norlerel.meetingsdk.ui.SettingsFragment;
import com.norlerel.meetingsdk.ui.UICB;
import com.norlerel.meetingsdk.ui.UIHandler;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;
import com.norlerel.meetingsdk.ui.floating.FloatingScreenShare;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.PrefsUtils;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.RtpTransceiver;
import org.webrtc.SurfaceViewRenderer;

/**
 * Listens to NetworkStateObserver so connectivity changes drive the no-network state and the
 * failure timer at the end of the class. The constructor is package-private, so only code in this
 * package builds the manager from MavMeetingSettings.
 */
public class MeetingManager implements NetworkStateObserver.NetworkStateListener {

    /**
     * Milliseconds the network may stay lost before every stored meeting is failed: 60000 ms is 60
     * seconds, used as the postDelayed delay in startCounting.
     */
    private static final long NETWORK_TIMEOUT = 60000L;

    /**
     * One network manager is shared by all meetings and passed to each ControlHandler built in
     * addNewMeeting.
     */
    protected MavNetworkManager networkManager;
    /**
     * Built by makeMeetingCallBack before any collaborator that needs it, and handed to
     * ResourcesHandler, WSHandler and each ControlHandler.
     */
    protected MeetingManagerCB meetingManagerCB;
    protected Context appContext;
    /**
     * One EGL base is created in the constructor and handed to ResourcesHandler and to every
     * ControlHandler, so all renderers come from the same base.
     */
    protected EglBase rootEglBase;
    protected UserInfo userInfo;
    /**
     * Fans app callbacks out to every registered listener. It is final because each ControlHandler
     * and the WSHandler hold this same instance, and logout empties it with unregisterAll instead
     * of replacing it.
     */
    protected final MavMeetingCBManager appCBList;
    /**
     * Owns the camera preview and is passed to each meeting's ControlHandler.
     */
    protected ResourcesHandler resourcesHandler;

    /**
     * When true, start, join and upgrade launch MavMeetingFS, and the removal of the last meeting
     * from meetingControlsList stops it.
     */
    protected boolean isShouldStartInForegroundService;

    /**
     * All receivers below are registered and unregistered on this same instance. They only see
     * intents sent through LocalBroadcastManager, not system broadcasts.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Shared UI for all meetings. setActiveMeetingId is called alongside each change of
     * activeMeetingId so both point at the same meeting.
     */
    private UIHandler uiHandler;
    /**
     * Built in makeUICallBack before uiHandler so it can be passed into the UIHandler constructor.
     */
    private UICB uiCB;
    /**
     * Receives the "data" string of each WSS_CONTENT_RECEIVED broadcast. The receiver checks it
     * for null because logout clears it.
     */
    private WSHandler wsHandler;

    /**
     * Created with this manager as listener. logout releases it, and timeout is called on it when
     * the countdown ends.
     */
    protected NetworkStateObserver networkStateObserver;

    /**
     * Thread that runs the network-timeout countdown. startCounting replaces it on each connection
     * loss, and stopTheTimer quits it.
     */
    private HandlerThread handlerThread;

    /**
     * Posts the delayed timeout onto handlerThread's looper. It is kept so stopTheTimer can remove
     * the pending callback.
     */
    private Handler handler;

    //UI flag
    protected boolean showSettingsOnStartMeeting;
    /**
     * One ControlHandler per meeting ID. The handler owns its Meeting, so for this class a meeting
     * exists only while its key is here. Keys are matched case-sensitively, and the map rejects
     * null keys, which is why lookups test the ID with TextUtils.isEmpty first.
     */
    protected Map<String, ControlHandler> meetingControlsList = new ConcurrentHashMap<>();

    /**
     * ID of the one meeting that gets media and UI events, or null when there is none. Start,
     * join, upgrade and resume set it after holding the previous meeting. End, exit, reject and
     * termination of that meeting clear it. Most places compare it with equalsIgnoreCase, while
     * closeRTP, the video and lock UI callbacks and the renderer getters use equals.
     */
    private String activeMeetingId = null;
    /**
     * Read from settings once and passed to each ControlHandler created in addNewMeeting.
     */
    private MavMeetingSettings.WRGVersion wrgVersion;

    /**
     * Forwards websocket content from WSS_CONTENT_RECEIVED broadcasts. It is registered once in
     * the constructor and unregistered in logout.
     */
    private BroadcastReceiver receiver_close = null;
    /**
     * Registered lazily by startScreenSharePublisherUI to receive the permission result for
     * publishing a screen share. It is null until the first such request and again after logout.
     */
    private BroadcastReceiver receiver_get_permissions = null;
    /**
     * Registered lazily alongside receiver_get_permissions and handles CLOSE_SS_PUBLISHER to end
     * publishing.
     */
    private BroadcastReceiver receiver_close_ss_publisher = null;
    private BrandingHandler brandingHandler = null;
    /**
     * Atomic so that stopForeground reads the value last written by startForeground, onTaskRemoved
     * or logout. It decides whether a stop intent is sent at all.
     */
    private final AtomicBoolean isForegroundServiceStarted = new AtomicBoolean(false);

    /**
     * Floating screen-share UI shown while publishing. It is created when permission arrives, and
     * stopped and cleared when the publisher closes or any meeting is held.
     */
    private FloatingScreenShare floatingScreenShare = null;


    /**
     * The two make*CallBack calls must run before UIHandler, ResourcesHandler and WSHandler are
     * built, because those constructors receive uiCB and meetingManagerCB and would otherwise get
     * null. appCBList gets its first listener before WSHandler is created. The websocket receiver
     * is registered last, after wsHandler exists.
     */
    MeetingManager(MavMeetingSettings settings) {
        Logi.debug("MeetingManager - In init. given settings: " + settings.toString());
        this.appContext = settings.getAppContext();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        this.rootEglBase = EglBase.create();
        this.makeUICallBack();
        this.makeMeetingCallBack();

        this.showSettingsOnStartMeeting = settings.isShowSettingsOnStartMeeting();
        this.wrgVersion = settings.getWrgVersion();
        this.isShouldStartInForegroundService = settings.isShouldStartInForegroundService();

        // jsonStr stays null when settings carry no branding, and initMap then receives null.
        String jsonStr = null;
        this.brandingHandler = new BrandingHandler();
        if (settings.getBranding() != null) {
            jsonStr = settings.getBranding().getBrandingJSONStr();
        } else {
            Logi.debug("MM Branding | branding == null");
        }
        this.brandingHandler.initMap(jsonStr, this.appContext);

        this.uiHandler = new UIHandler(appContext, showSettingsOnStartMeeting, brandingHandler, uiCB);

        this.networkManager = new MavNetworkManager(appContext);

        this.resourcesHandler = new ResourcesHandler(rootEglBase, appContext, meetingManagerCB);
        this.networkStateObserver = new NetworkStateObserver(appContext, this);

        // User identity comes from settings. updateUserInfo later changes fields in place on this
        // same object, which ControlHandlers also hold.
        this.userInfo = new UserInfo();
        userInfo.setClientId(settings.getClientId());
        userInfo.setTuid(settings.getItuid());
        userInfo.setLineId(settings.getLineId());
        userInfo.setxSessionId(settings.getxSessionId());
        userInfo.setClientIP(settings.getClientIP());

        // The callback from settings becomes the first listener, and registerMavMeetingCB can add
        // more later.
        this.appCBList = new MavMeetingCBManager();
        this.appCBList.register(settings.getCallback());

        this.wsHandler = new WSHandler(uiHandler, appCBList, meetingManagerCB);
        this.registerToBroadcastReceiver();
    }

    /**
     * Builds a Meeting with an "audio" session plus its ControlHandler and stores the pair under
     * mId. put replaces any handler already at that key without ending it, so callers decide
     * whether that is wanted. The meeting is returned so callers can set names, URLs and flags on
     * it.
     */
    protected Meeting addNewMeeting(String mId, String lineInfo) {
        Meeting meeting = new Meeting(mId, lineInfo);

        meeting.setMeetingSession(new Session("audio"));

        ControlHandler controlHandler = new ControlHandler(meeting,
                userInfo,
                appCBList,
                meetingManagerCB,
                rootEglBase,
                showSettingsOnStartMeeting,
                networkManager,
                appContext,
                resourcesHandler,
                wrgVersion,
                networkStateObserver);

        meetingControlsList.put(mId, controlHandler);
        return meeting;
    }

    /**
     * Creates a new meeting and makes it the active one. The steps run in order: validate the ID,
     * skip if it is already active, create it, report MEETING_INIT, start the service, hold the
     * old active meeting, then switch activeMeetingId. A meeting with this ID that exists but is
     * not active is replaced by a fresh one.
     */
    synchronized void startMeetingCall(String mId, String name, @NonNull String displayName, @NonNull String lineInfo, boolean isHost) {
        // TextUtils.isEmpty covers both null and "", so either one reports MEETING_FAILED with
        // "Wrong parameters" and nothing is created.
        if (TextUtils.isEmpty(mId)) {
            Logi.debug("MM | startMeetingCall | Skip start meeting - Meeting ID cannot be empty, mid: " + mId);
            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.MEETING_FAILED, new MavResponseError("StartMeeting", "Wrong parameters"));
            return;
        }

        final Meeting currentMeeting = getMeetingByMeetingID(mId);
        // Starting the active meeting again is ignored with no callback. The comparison ignores
        // case, so "ABC" and "abc" count as the same meeting.
        if (currentMeeting != null && mId.equalsIgnoreCase(activeMeetingId)) {
            Logi.debug("MM | startMeetingCall | Skip start meeting - Already active, mid: " + mId
                    + " activeMeetingId: " + activeMeetingId);
            return;
        }

        Logi.debug("MM | startMeetingCall | Start Meeting, mid: " + mId
                + " activeMeetingId: " + activeMeetingId + ", Display name is: " + displayName
                + ", LineInfo is: " + lineInfo + ", Host is: " + isHost);

        final Meeting meeting = addNewMeeting(mId, lineInfo);
        meeting.setDisplayName(displayName);
        meeting.setHost(isHost);
        meeting.setMeetingName(name);

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_INIT, "Meeting Inited");

        if (this.isShouldStartInForegroundService) {
            startForeground(mId);
        } else {
            Logi.debug("MM | startMeetingCall | Start meeting WITHOUT foreground service");
        }

        // This must run before activeMeetingId is overwritten below, because holdActiveMeeting
        // finds the meeting to hold through that field.
        if (activeMeetingId != null && !mId.equalsIgnoreCase(activeMeetingId)) {
            holdActiveMeeting();
        }

        uiHandler.setActiveMeetingId(mId);
        activeMeetingId = mId;
        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            // Only rebuilds a fragment that already exists for this meeting. If the app has not
            // asked for UI yet, nothing is created here.
            if (uiHandler.getMeetingFragment(mId) != null) {
                uiHandler.recreateUI(mId);
            }
            // With the settings screen enabled, the audio call starts later in
            // detachSettingsFragment, when continue is pressed while the meeting's last state is
            // still MEETING_INIT.
            if (showSettingsOnStartMeeting) {
                Logi.debug("MeetingManager | startMeetingCall | wait for SettingsFragment end before start to create session");
            } else {
                controlHandler.startRTPAudioCall();
            }
        } else {
            Logi.debug("MeetingManager | startMeetingCall | controlHandler == null");
        }
    }

    /**
     * Joins a meeting that must already be in the map, such as one added through
     * meetingManagerCB.addMeeting. Unlike startMeetingCall, it reuses that Meeting and its handler
     * instead of creating new ones, and it switches the active meeting only when a handler is
     * found.
     */
    synchronized void joinMeeting(@NonNull String mId, @NonNull String displayName, @NonNull String lineInfo) {
        if (TextUtils.isEmpty(mId)) {
            Logi.debug("MM | joinMeeting | Skip join meeting - Meeting ID cannot be empty, mid: " + mId);
            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.MEETING_FAILED, new MavResponseError("JoinMeeting", "Wrong parameters"));
            return;
        }

        final Meeting currentMeeting = getMeetingByMeetingID(mId);
        // With no stored meeting there is nothing to join, so it reports MEETING_FAILED with
        // "Failed to retrieve meeting" and stops.
        if (currentMeeting == null) {
            Logi.debug("MM | joinMeeting | Skip join meeting - Failed to find meeting obj, mid: " + mId);
            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.MEETING_FAILED, new MavResponseError("JoinMeeting", "Failed to retrieve meeting"));
            return;
        }

        if (mId.equalsIgnoreCase(activeMeetingId)) {
            Logi.debug("MM | joinMeeting | Skip join meeting - Already active, mid: " + mId
                    + "Join Meeting API, Is in active meeting: " + currentMeeting.isMeetingActive() +
                    " activeMeetingId: " + activeMeetingId);
            return;
        }

        Logi.debug("MM | joinMeeting | Join Meeting, mid: " + mId + ", Display name is: " + displayName
                + ", LineInfo is: " + lineInfo);

        final Meeting meeting = currentMeeting;
        meeting.setDisplayName(displayName);
        // A joined meeting never shows the settings screen, so the audio join below is not
        // deferred.
        meeting.setShowSettingsNeeded(false);

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_INIT, "Meeting Inited");

        if (this.isShouldStartInForegroundService) {
            startForeground(mId);
        } else {
            Logi.debug("MM | joinMeeting | Join meeting WITHOUT foreground service");
        }

        Logi.debug("MeetingManager joinMeeting meeting.getMeetingSessionURL(): " + meeting.getMeetingSessionURL());
        Logi.debug("MeetingManager joinMeeting meeting.getParticipantURL(): " + meeting.getParticipantURL());

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            if (uiHandler.getMeetingFragment(mId) != null) {
                uiHandler.recreateUI(mId);
            }
            // The earlier check already returned when the IDs matched, so this only tests whether
            // some other meeting is active. Holding it happens before the switch so it is still
            // looked up under the old ID.
            if (activeMeetingId != null && !mId.equalsIgnoreCase(activeMeetingId)) {
                holdActiveMeeting();
            }
            uiHandler.setActiveMeetingId(mId);
            activeMeetingId = mId;
            controlHandler.joinAudioCall();
        } else {
            Logi.debug("MeetingManager | joinMeeting | controlHandler == null");
        }
    }

    /**
     * Turns an existing call into a meeting. It creates a new meeting from the upgrade settings
     * and reports MEETING_START rather than MEETING_INIT. The mute and video choices are stored in
     * preferences before ControlHandler.upgradeToMeeting runs.
     */
    synchronized void upgradeToMeeting(MavUpgradeToMeetingSettings upgradeToMeetingSettings) {
        String mId = upgradeToMeetingSettings.getmId();

        if (TextUtils.isEmpty(mId)) {
            Logi.debug("MM | upgradeToMeeting | Skip start meeting - Meeting ID cannot be empty, mid: " + mId);
            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.MEETING_FAILED, new MavResponseError("StartMeeting", "Wrong parameters"));
            return;
        }

        final Meeting currentMeeting = getMeetingByMeetingID(mId);
        if (currentMeeting != null && mId.equalsIgnoreCase(activeMeetingId)) {
            Logi.debug("MM | upgradeToMeeting | Skip upgradeToMeeting - Already active, mid: " + mId
                    + " activeMeetingId: " + activeMeetingId);
            return;
        }

        Logi.debug("MM | upgradeToMeeting | Start upgradeToMeeting, upgradeToMeeting settings: " + upgradeToMeetingSettings);

        final Meeting meeting = addNewMeeting(mId, upgradeToMeetingSettings.getLineInfo());
        meeting.setDisplayName(upgradeToMeetingSettings.getDisplayName());
        meeting.setMeetingName(upgradeToMeetingSettings.getMeetingName());
        meeting.setMeetingSessionURL(upgradeToMeetingSettings.getSessionURL());
        // Fallback participant URL: with session URL "S" and line info "L7", the result is
        // "S/participants/L7". The value is written back into the settings object, so the caller's
        // object changes too.
        if (TextUtils.isEmpty(upgradeToMeetingSettings.getParticipantURL())) {
            // no participant URL given - build it from the session URL and line info
            upgradeToMeetingSettings.setParticipantURL(upgradeToMeetingSettings.getSessionURL() +
                    "/participants/" + upgradeToMeetingSettings.getLineInfo());
        }
        meeting.setParticipantURL(upgradeToMeetingSettings.getParticipantURL());
        meeting.setShowSettingsNeeded(false);

        Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_START, "Meeting Upgrading from 1-1");

        if (this.isShouldStartInForegroundService) {
            startForeground(mId);
        } else {
            Logi.debug("MM | upgradeToMeeting | upgrade To Meeting WITHOUT foreground service");
        }


        // Unlike joinMeeting, the active ID switches here even if no ControlHandler is found
        // below.
        if (activeMeetingId != null && !mId.equalsIgnoreCase(activeMeetingId)) {
            holdActiveMeeting();
        }
        uiHandler.setActiveMeetingId(mId);
        activeMeetingId = mId;

        ControlHandler controlHandler = getControlHandlerByID(mId);
        if (controlHandler != null) {
            if (uiHandler.getMeetingFragment(mId) != null) {
                uiHandler.recreateUI(mId);
            }
            // The audio preference is the inverse of isMute: isMute true stores audio off, and
            // false stores audio on. The video preference copies isVideo directly.
            PrefsUtils.getInstance(appContext).setAudioSettings(!upgradeToMeetingSettings.isMute());
            PrefsUtils.getInstance(appContext).setVideoSettings(upgradeToMeetingSettings.isVideo());
            controlHandler.upgradeToMeeting();
        } else {
            Logi.debug("MeetingManager | upgradeToMeeting | controlHandler == null");
        }
    }

    /**
     * Marks the meeting as screen sharing and as publisher, then asks its handler to start. The
     * permission receiver calls this once the result is granted. An empty ID reports
     * MEETING_FAILED, while an unknown ID is only logged.
     */
    synchronized void startScreenSharePublisher(String mId) {
        if (TextUtils.isEmpty(mId)) {
            Logi.debug("Skip start screenshare - Meeting ID cannot be empty, mid: " + mId);
            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.MEETING_FAILED, new MavResponse("Meeting ID cannot be empty"));
            return;
        }

        final Meeting currentMeeting = getMeetingByMeetingID(mId);
        if (currentMeeting == null) {
            Logi.debug("Skip start screenshare - do not have an AV meeting. , mid: " + mId + " activeMeetingId: " + activeMeetingId);
            return;
        }
        Logi.debug("Start screenshare, mid: " + mId + " activeMeetingId: " + activeMeetingId);

        final Meeting meeting = currentMeeting;
        meeting.setInScreenShare(true);
        meeting.setScreenSharePublisher(true);
        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.startScreenShare();
        } else {
            Logi.debug("MeetingManager | startScreenSharePublisher | controlHandler == null");
        }
    }

    /**
     * Called from the CLOSE_SS_PUBLISHER receiver to stop publishing through the handler. An empty
     * or unknown ID finds no handler and is only logged.
     */
    synchronized void finishScreenSharePublisher(String mId) {
        Logi.debug("MeetingManager | finishScreenSharePublisher mid: " + mId + " activeMeetingId: " + activeMeetingId);
        Logi.debug("Stopping the Screenshare floating in the Foreground service");
        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.stopScreensharePublisher();
        } else {
            Logi.debug("MeetingManager | finishScreenSharePublisher | controlHandler == null");
        }
    }

    /**
     * Puts the currently active meeting on hold, using the hold kind stored on it (active hold or
     * plain hold). It does nothing when no meeting is active or the meeting is not in an active
     * state, so calling it before any meeting starts only logs. activeMeetingId is not changed
     * here; callers overwrite it afterwards.
     */
    private void holdActiveMeeting() {
        Meeting currentMeeting = getMeetingByMeetingID(activeMeetingId);
        if (currentMeeting == null || !currentMeeting.isMeetingActive()) {
            Logi.debug("MeetingManager | holdActiveMeeting | currentMeeting == null or meetingState not active.");
            return;
        }

        Logi.debug("MeetingManager | holdActiveMeeting | Do first hold on active meeting Id: " + activeMeetingId);
        hold(activeMeetingId, currentMeeting.isActiveHoldType());
    }

    /**
     * Registers the WSS_CONTENT_RECEIVED receiver once; the null check stops a second call from
     * adding a duplicate. Each broadcast's "data" string goes to wsHandler.receivedWSInfo.
     * Registration errors are logged and swallowed, so the manager is still built but websocket
     * content would not arrive.
     */
    private void registerToBroadcastReceiver () {
        try{
            Logi.debug("MeetingManager - In registerToBroadcastReceiver");

            if(receiver_close == null) {
                IntentFilter filter = new IntentFilter();

                filter.addAction("WSS_CONTENT_RECEIVED");

                receiver_close = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts without extras are logged and dropped. A broadcast with
                        // extras but no "data" key passes null on to wsHandler.
                        if (intent.getExtras() != null) {
                            String content = intent.getExtras().getString("data");
                            if (wsHandler != null) {
                                wsHandler.receivedWSInfo(content);
                            }
                        } else {
                            Logi.error("MM | registerToBroadcastReceiver | intent.getExtras() is null.");
                        }
                    }
                };
                localBroadcastManager.registerReceiver(receiver_close, filter);
            }

        }catch (Exception e) {
            Logi.error("problem to register broadcast receivers");
            Logi.exception(e);
        }
    }

    /**
     * Rejects through the handler, then drops the meeting from the map and clears the active ID
     * when it matched, ignoring case. An unknown ID is only logged.
     */
    void rejectMeeting(String mId) {
        Logi.debug("rejectMeeting mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.rejectMeeting();
            Logi.debug("rejectMeeting - Remove meeting from meeting map - mid: " + mId + " activeMeetingId: " + activeMeetingId);
            meetingControlsList.remove(mId);

            if (mId.equalsIgnoreCase(activeMeetingId)) {
                activeMeetingId = null;
            }

        } else {
            Logi.debug("MeetingManager | rejectMeeting | controlHandler == null");
        }
    }

    /**
     * The invite is sent through the handler when one exists. The participant is added to the
     * local list and reported to the app either way.
     */
    void addParticipant(String mId, String participant) {
        Logi.debug("Add Participant from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", participant id: " + participant);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.addParticipantRequest(participant);
        } else {
            Logi.debug("MeetingManager | addParticipant | controlHandler == null");
        }

        addParticipantToList(mId, participant);
    }

    /**
     * Sends the whole list as one request, then records and reports each number separately through
     * addParticipantToList. participants must not be null, since its toString is used in the first
     * log line.
     */
    void addParticipantList(String mId, List<String> participants) {
        Logi.debug("Add Participant List from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", participant id: " + participants.toString());

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.addParticipantListRequest(participants);
        } else {
            Logi.debug("MeetingManager | addParticipantList | controlHandler == null");
        }

        for(String participant: participants)  {
            addParticipantToList(mId, participant);
        }
    }

    /**
     * Local record of an invite: the given number is used as both ID and display name, with state
     * INVITED. updateParticipant stores it on the meeting when the meeting is found, and
     * onParticipantStateChanged is sent even when it is not.
     */
    private void addParticipantToList(String mId, String participantNo) {
        final Participant participant = new Participant();
        participant.setId(participantNo);
        participant.setName(participantNo);
        participant.setState(MavMeetingCB.ParticipantState.INVITED);

        final Meeting meeting = getMeetingByMeetingID(mId);
        if (meeting != null) {
            meeting.updateParticipant(participant);
        } else {
            Logi.debug("MeetingManager | addParticipantToList | meeting == null" + " mid: " + mId + " activeMeetingId: " + activeMeetingId);
        }

        appCBList.onParticipantStateChanged(mId, participant);
    }

    /**
     * Mute request from the app, or from the UI mute button through onMutePressed. It is forwarded
     * for any stored meeting, with no active-meeting check.
     */
    public void muteFromUI(String mId, boolean isMute) {
        Logi.debug("Mute from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", isMute = " + isMute);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.muteCommandFromUI(isMute);
        } else {
            Logi.debug("MeetingManager | mute | controlHandler == null");
        }
    }

    void muteParticipant(String mId, String participant, boolean isMute) {
        Logi.debug("Mute Participant from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", participant id: " + participant + ", isMute = " + isMute);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.muteParticipantCommand(participant, isMute);
        } else {
            Logi.debug("MeetingManager | muteParticipant | controlHandler == null");
        }
    }

    /**
     * Holds a meeting. The chosen kind is stored on the Meeting so that resume later calls the
     * matching activeResume or resume. Any floating screen share is stopped first. A plain
     * (non-active) hold also resets every participant's video transceiver state to NONE, while an
     * active hold leaves them as they are.
     */
    public void hold(String mId, boolean isActiveHold) {
        Logi.debug("Hold meeting from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            Meeting meeting = getMeetingByMeetingID(mId);

            if (meeting != null) {
                meeting.setActiveHoldType(isActiveHold);
                // floatingScreenShare is a single field rather than one per meeting, so holding
                // any meeting stops it.
                if(floatingScreenShare != null){ // handle the screen share in the foreground service if exists
                    floatingScreenShare.stop();
                    floatingScreenShare = null;
                }

                if(isActiveHold == false){
                    for (Participant participant: meeting.getParticipants().values()) {
                        participant.setVideoTransceiverState(Participant.VideoTransceiverState.NONE);
                    }
                }
            }

            if (isActiveHold) {
                controlHandler.activeHold();
            } else {
                controlHandler.hold();
            }
        } else {
            Logi.debug("MeetingManager | hold | controlHandler == null");
        }
    }

    /**
     * Makes mId active again. A different meeting that is currently active is held first, under
     * its own ID. activeMeetingId moves only when mId has a handler, and the UI is rebuilt after
     * the resume call when a fragment already exists.
     */
    public void resume(String mId) {
        Logi.debug("Resume meeting from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        if (activeMeetingId != null && !mId.equalsIgnoreCase(activeMeetingId)) {
            Logi.debug("Hold active meeting before resume the new meeting, ActiveMeeting: " + activeMeetingId + ", New Meeting: " + mId);
            holdActiveMeeting();
        }

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            uiHandler.setActiveMeetingId(mId);
            activeMeetingId = mId;


            // Reads the kind stored by hold: true after activeHold and false after a plain hold.
            if (controlHandler.getMeeting().isActiveHoldType()) {
                controlHandler.activeResume();
            } else {
                controlHandler.resume();
            }

            if (uiHandler.getMeetingFragment(mId) != null) {
                uiHandler.recreateUI(mId);
            }
        } else {
            Logi.debug("MeetingManager | resume | controlHandler == null");
        }
    }


    void muteAll(String mId, boolean isMute) {
        Logi.debug("Mute ALL Participant, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.muteAll(isMute);
        } else {
            Logi.debug("MeetingManager | muteAll | controlHandler == null");
        }
    }

    /**
     * Sets the meeting screen title. The title goes to the shared UIHandler, not to a specific
     * meeting. The map lookup is case-sensitive, and the extra getmId comparison ignores case.
     */
    void setTitleText(String mId, String title)
    {
        Meeting meeting = getMeetingByMeetingID(mId);
        if (meeting == null || !mId.equalsIgnoreCase(meeting.getmId()))
        {
            Logi.warning("Skip setTitleText request, Wrong meeting id " + mId + ", title = " + title);
            return ;
        }
        uiHandler.setTitleText(title);
    }

    /**
     * Ends the meeting through the handler and then removes it. The service stops only when this
     * was the last meeting and service mode is on. For example, with two meetings stored, ending
     * one leaves the service running.
     */
    void endMeeting(String mId) {
        Logi.debug("End meeting from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.endMeeting();
            meetingControlsList.remove(mId);
            if(meetingControlsList.size() == 0 && this.isShouldStartInForegroundService){ // we try to stop the meeting only if we are the last meeting in the list
                stopForeground();
            }else{
                Logi.debug("Not stopping the FS because it is not the LAST meeting, or isShouldStartInForegroundService: " + this.isShouldStartInForegroundService);
            }
            if (mId.equalsIgnoreCase(activeMeetingId)) {
                activeMeetingId = null;
            }
        } else {
            Logi.debug("MeetingManager | endMeeting | controlHandler == null, mId: " + mId);
        }
    }

    /**
     * Follows the same removal and service rule as endMeeting, but calls the handler's exitMeeting
     * with userInfo instead of endMeeting.
     */
    void exitMeeting(String mId) {
        Logi.debug("Exit meeting from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.exitMeeting(userInfo);
            Logi.debug("Exit meeting - Remove meeting from meeting map - mId: " + mId);
            meetingControlsList.remove(mId);
            if(meetingControlsList.size() == 0 && this.isShouldStartInForegroundService){ // we try to stop the meeting only if we are the last meeting in the list
                stopForeground();
            }else{
                Logi.debug("Not stopping the FS because it is not the LAST meeting, or isShouldStartInForegroundService: " + this.isShouldStartInForegroundService);
            }

            if (mId.equalsIgnoreCase(activeMeetingId)) {
                activeMeetingId = null;
            }
        } else {
            Logi.debug("MeetingManager | exitMeeting | controlHandler == null, mId: " + mId);
        }
    }

    /**
     * Updates the identity fields one by one. A field changes only if the new value is non-empty
     * and differs ignoring case: with stored clientId "abc", a new "ABC" is no change and "" is
     * ignored. If any field changed, the whole userInfo goes to the active meeting's handler only.
     */
    void updateUserInfo(@NonNull String xSessionId, @NonNull String clientId, @NonNull String lineId, @NonNull String ituid,String clientIP) {

        boolean isChange = false;

        if (!TextUtils.isEmpty(xSessionId) && !xSessionId.equalsIgnoreCase(userInfo.getxSessionId())) {
            userInfo.setxSessionId(xSessionId);
            isChange = true;
        }
        if (!TextUtils.isEmpty(clientId) && !clientId.equalsIgnoreCase(userInfo.getClientId())) {
            userInfo.setClientId(clientId);
            isChange = true;
        }
        if (!TextUtils.isEmpty(ituid) && !ituid.equalsIgnoreCase(userInfo.getTuid())) {
            userInfo.setTuid(ituid);
            isChange = true;
        }
        if (!TextUtils.isEmpty(lineId) && !lineId.equalsIgnoreCase(userInfo.getLineId())) {
            userInfo.setLineId(lineId);
            isChange = true;
        }

        if (isChange) {
            ControlHandler controlHandler = getControlHandlerByID(activeMeetingId);
            if (controlHandler != null) {
                controlHandler.updateUserInfo(userInfo);
            } else {
                Logi.debug("MeetingManager | updateUserInfo | controlHandler == null");
            }
        }
        // Checked separately from the other four fields. An IP change alone calls onClientIPChange
        // but not updateUserInfo on the handler, and the reverse also holds.
        if (!TextUtils.isEmpty(clientIP) && !clientIP.equalsIgnoreCase(userInfo.getClientIP())) {
            userInfo.setClientIP(clientIP);
            ControlHandler controlHandler = getControlHandlerByID(activeMeetingId);
            if (controlHandler != null) {
                controlHandler.onClientIPChange(clientIP);
            } else {
                Logi.debug("MeetingManager | updateUserInfo | controlHandler == null");
            }
        }
    }

    /**
     * Host change, recording, visibility, participant removal, room lock and hand raise all follow
     * the same shape. Each looks up the handler by ID and forwards the request, logs when the ID
     * is unknown, and does not check that the meeting is active.
     */
    void changeHost(String mId, String participant) {
        Logi.debug("Change Host from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", participant id: " + participant);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.changeHost(participant);
        } else {
            Logi.debug("MeetingManager | changeHost | controlHandler == null");
        }
    }

    /**
     * The four record methods differ only in the command string passed to recordRequest: "start",
     * "stop", "pause" or "resume".
     */
    void startRecord(String mId) {
        Logi.debug("Start record from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.recordRequest("start");
        } else {
            Logi.debug("MeetingManager | startRecord | controlHandler == null");
        }
    }

    void stopRecord(String mId) {
        Logi.debug("Stop record from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.recordRequest("stop");
        } else {
            Logi.debug("MeetingManager | stopRecord | controlHandler == null");
        }
    }

    void pauseRecord(String mId) {
        Logi.debug("Pause record from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.recordRequest("pause");
        } else {
            Logi.debug("MeetingManager | pauseRecord | controlHandler == null");
        }
    }

    void resumeRecord(String mId) {
        Logi.debug("Resume record from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.recordRequest("resume");
        } else {
            Logi.debug("MeetingManager | resumeRecord | controlHandler == null");
        }
    }

    public void makeVisible(String mId, String userTuid , boolean isVisible) {
        Logi.debug("Resume record from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.meetingMakeUserInvisible(userTuid,isVisible);
        } else {
            Logi.debug("MeetingManager | resumeRecord | controlHandler == null");
        }
    }

    /**
     * Forwards the removal, then marks the participant DISCONNECTING locally and reports it, even
     * when no handler was found. The participant must already be in the meeting's list, because
     * its state is set without a null check.
     */
    void removeParticipant(String mId, String participant) {
        Logi.debug("Remove Participant from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", participant id: " + participant);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.removeParticipant(participant);
        } else {
            Logi.debug("MeetingManager | removeParticipant | controlHandler == null");
        }

        Meeting meeting = getMeetingByMeetingID(mId);
        if (meeting != null) {
            Participant p = meeting.getParticipant(participant);
            p.setState(MavMeetingCB.ParticipantState.DISCONNECTING);
            appCBList.onParticipantStateChanged(mId, p);
        } else {
            Logi.debug("MeetingManager | removeParticipant | meeting == null");
        }
    }

    void lockRoom(String mId, boolean isLock) {
        Logi.debug("Lock room, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", isLock:" + isLock);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.lockRoom(isLock);
        } else {
            Logi.debug("MeetingManager | lockRoom | controlHandler == null");
        }
    }

    void raiseLowerHand(String mId, boolean shouldRaiseHand) {
        Logi.debug("Raise Hand from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId + ", should Raising Hand: " + shouldRaiseHand);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            controlHandler.raiseLowerHand(shouldRaiseHand);
        } else {
            Logi.debug("MeetingManager | raiseLowerHand | controlHandler == null");
        }
    }


    /**
     * Exits each stored meeting, then tears down. Afterwards uiHandler, uiCB, userInfo, wsHandler
     * and appContext are null, so methods that use them throw and the instance cannot serve
     * further meeting calls.
     */
    void logout() {
        Logi.debug("Logout from meeting manager");

        for (ControlHandler controlHandler: meetingControlsList.values()) {
            Logi.debug("Logout - exit from meeting ");
            if (controlHandler != null) {
                controlHandler.exitMeeting(userInfo);
            }
        }

        uiHandler = null;
        uiCB = null;
        userInfo = null;
        // Listeners are cleared only after the exit calls above have been made.
        appCBList.unregisterAll();

        wsHandler = null;
        // Reset without sending a stop intent, so a later stopForeground would skip stopping the
        // service.
        isForegroundServiceStarted.set(false);
        // The empty catch swallows unregister failures and a failing networkStateObserver.release,
        // so logout still reaches appContext = null.
        try {
            if (appContext != null && receiver_close != null) {
                // the receiver was registered on the local broadcast manager
                localBroadcastManager.unregisterReceiver(receiver_close);

            }
            if (receiver_get_permissions != null) {
                localBroadcastManager.unregisterReceiver(receiver_get_permissions);
                receiver_get_permissions = null;
            }
            if (receiver_close_ss_publisher != null) {
                localBroadcastManager.unregisterReceiver(receiver_close_ss_publisher);
                receiver_close_ss_publisher = null;
            }
            networkStateObserver.release();

        } catch (Exception e) {}
        appContext = null;

        Logi.debug("Logout from control handler");
    }


    /**
     * Starts MavMeetingFS with the meeting ID and a start action. From API 26 (O),
     * startForegroundService is required for a service that will run in the foreground; earlier
     * versions use startService. A null ComponentName means the service was not found, so the flag
     * stays false and the meeting continues without a service.
     */
    private void startForeground(String mId) {
        Logi.debug("MeetingManager | startForeground");
        Intent startIntent = new Intent(appContext, MavMeetingFS.class);
        startIntent.putExtra("mId", mId);
        startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");

        ComponentName componentName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            componentName = appContext.startForegroundService(startIntent);
        }
        else {
            componentName = appContext.startService(startIntent);
        }

        if (componentName == null) {
            Logi.debug("MeetingManager | We could not start a new service, we try to start the meeting without a service");
        } else {
            isForegroundServiceStarted.set(true);
            Logi.debug("MeetingManager | Foreground service will be started after calling startForeground(id, notification)");
        }
    }

    /**
     * Always calls uiHandler.meetingEnd first, even when no service is running. The stop is sent
     * as a stop action through the same start call, so the service receives it as a start command.
     * The flag is cleared only when that call found the service.
     */
    private void stopForeground() {
        Logi.debug("MeetingManager | stopForeground, isForegroundServiceStarted: " + isForegroundServiceStarted.get());
        uiHandler.meetingEnd();
        if (isForegroundServiceStarted.get()) {
            Intent stopIntent = new Intent(appContext, MavMeetingFS.class);
            stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");

            ComponentName componentName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                componentName = appContext.startForegroundService(stopIntent);
            } else
                componentName = appContext.startService(stopIntent);

            if (componentName == null) {
                Logi.debug("MeetingManager | We could not stop a foreground service");
            } else {
                isForegroundServiceStarted.set(false);
                Logi.debug("MeetingManager | Foreground service will be stoped after calling stopSelf.");
            }
        } else {
            Logi.debug("MeetingManager | we don't call to stop service, probably it not running");
        }
    }

    /**
     * Callbacks that ControlHandler, ResourcesHandler and WSHandler use to reach back into the
     * manager. Video, screen-share view and self-mute events reach the UI only for the active
     * meeting; for any other ID they are dropped with a warning. uiHandler is read when a callback
     * runs, not when it is built, so building these before uiHandler exists is fine.
     */
    private void makeMeetingCallBack() {
        this.meetingManagerCB = new MeetingManagerCB() {

            @Override
            public void videoStarted(String mId, String participantId, SurfaceViewRenderer renderer) {
                // mId must be non-null here. When no meeting is active, equalsIgnoreCase(null)
                // returns false and the event is dropped.
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.videoStarted(participantId, renderer);
                } else {
                    Logi.warning("MeetingManager | videoStarted mId : " + mId + " not active. active: " + activeMeetingId);
                }
            }

            @Override
            public void videoStopped(String mId, String participantId) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.videoStopped(participantId);
                } else {
                    Logi.warning("MeetingManager | videoStopped mId : " + mId + " not active. active: " + activeMeetingId);
                }
            }

            @Override
            public void ssViewStarted(String mId, SurfaceViewRenderer renderer) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.ssViewStarted(renderer);
                } else {
                    Logi.warning("MeetingManager | ssViewStarted mId : " + mId + " not active. active: " + activeMeetingId);
                }
            }

            @Override
            public void ssViewStopped(String mId, SurfaceViewRenderer renderer) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.ssViewStopped(renderer);
                } else {
                    Logi.warning("MeetingManager | ssViewStopped mId : " + mId + " not active. active: " + activeMeetingId);
                }
            }

            @Override
            public void onSSframeSizeChange(String mId, int width, int height) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.ssFrameSizeChange(width, height);
                } else {
                    Logi.warning("MeetingManager | onSSframeSizeChange mId : " + mId + " not active. active: " + activeMeetingId);
                }
            }

            @Override
            public void onMuteSelf(String mId, boolean isMute) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    uiHandler.setMyMute(isMute);
                } else {
                    Logi.warning("MeetingManager | onMuteSelf mId : " + mId + " not active. active: " + activeMeetingId);
                }

            }

            // Terminates the session through the handler, then checks for an empty map. The
            // service stops here only if the map is already empty when the check runs; otherwise a
            // later removal has to stop it.
            @Override
            public void onWSTerminated(String mId, String reason) {
                ControlHandler controlHandler = getControlHandlerByID(mId);

                if (controlHandler != null) {
                    controlHandler.terminateSession(reason);
                } else {
                    Logi.debug("MeetingManager | onWSTerminated | controlHandler == null");
                }
                if (meetingControlsList.size() == 0 && isShouldStartInForegroundService) { // we try to stop the meeting only if we are the last meeting in the list
                    stopForeground();
                } else {
                    Logi.debug("Not stopping the FS because it is not the LAST meeting, or isShouldStartInForegroundService: " + isShouldStartInForegroundService);
                }
            }

            // A websocket mute applies only to the active meeting; for any other meeting it is
            // skipped and logged.
            @Override
            public void onWSMuteCommandWithoutInformWRG(String mId, boolean isMute) {
                Logi.debug("MeetingManager | onWSMuteCommandWithoutInformWRG | isMute == " + isMute);

                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null) {
                        controlHandler.muteWSCommandWithoutInformWRG(isMute);
                    } else {
                        Logi.debug("MeetingManager | onWSMuteCommandWithoutInformWRG | controlHandler == null");
                    }
                } else {
                    Logi.debug("MeetingManager | onWSMuteCommandWithoutInformWRG | Skip this action, mId: " + mId + " not active meeting. activeMeetingId: " + activeMeetingId);
                }
            }

            // The speaking order is applied to any stored meeting, active or not.
            @Override
            public void onWSChangeSpeakingOrder(String mId, ArrayList<String> speakingOrder) {
                ControlHandler controlHandler = getControlHandlerByID(mId);

                if (controlHandler != null) {
                    controlHandler.changeSpeakingOrder(speakingOrder);
                } else {
                    Logi.debug("MeetingManager | onWSChangeSpeakingOrder | controlHandler == null");
                }
            }

            // Screen-share start, transceiver enable and disable, and video-queue commands from
            // the websocket act only on the active meeting.
            @Override
            public void onWSScreenShareStart(String mId) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null) {
                        controlHandler.startScreenShare();
                    } else {
                        Logi.debug("MeetingManager | onWSScreenShareStart | controlHandler == null");
                    }
                } else {
                    Logi.debug("MeetingManager | onWSScreenShareStart | Skip this action, mId: " + mId + " not active meeting. activeMeetingId: " + activeMeetingId);
                }
            }

            @Override
            public void onWSEnableVideoTransceiver(String mId, String participantId) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null) {
                        controlHandler.enableVideoTransceiver(participantId);
                    } else {
                        Logi.debug("MeetingManager | onWSEnableVideoTransceiver | controlHandler == null");
                    }
                } else {
                    Logi.debug("MeetingManager | onWSEnableVideoTransceiver | Skip this action, mId: " + mId + " not active meeting. activeMeetingId: " + activeMeetingId);
                }
            }

            @Override
            public void onWSDisableVideoTransceiver(String mId, String participantId) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null) {
                        controlHandler.disableVideoTransceiver(participantId);
                    } else {
                        Logi.debug("MeetingManager | onWSDisableVideoTransceiver | controlHandler == null");
                    }
                } else {
                    Logi.debug("MeetingManager | onWSDisableVideoTransceiver | Skip this action, mId: " + mId + " not active meeting. activeMeetingId: " + activeMeetingId);
                }
            }

            // The local video button in makeUICallBack also calls startVideoActionsWithSend after
            // each enable or disable.
            @Override
            public void onWSStartVideoQueue(String mId) {
                if (mId.equalsIgnoreCase(activeMeetingId)) {
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null) {
                        controlHandler.startVideoActionsWithSend();
                    } else {
                        Logi.debug("MeetingManager | onWSStartVideoQueue | controlHandler == null");
                    }
                } else {
                    Logi.debug("MeetingManager | onWSStartVideoQueue | Skip this action, mId: " + mId + " not active meeting. activeMeetingId: " + activeMeetingId);
                }
            }

            @Override
            public SurfaceViewRenderer getSelfSurfaceViewRenderer() {
                // Resolved through the manager, so it reads activeMeetingId when called and
                // returns null when no meeting is active.
                return MeetingManager.this.getSelfSurfaceViewRenderer();
            }

            // getMeetingByID and addMeeting let control code look up or create meetings.
            // addMeeting goes through addNewMeeting, so it also creates and stores a
            // ControlHandler.
            @Override
            public Meeting getMeetingByID(String mid) {
                return getMeetingByMeetingID(mid);
            }

            @Override
            public Meeting addMeeting(String mid, String lineInfo) {
                return addNewMeeting(mid, lineInfo);
            }

            // Removes a meeting that the control layer reports as terminated. The isMeetingInList
            // guard makes a second report for the same ID a no-op, so this path does not stop the
            // service twice.
            @Override
            public void onTerminated(String mId) {
                if (isMeetingInList(mId)) {
                    Logi.debug("MM | onTerminated | remove meeting " + mId + " from meetingControlsList");
                    meetingControlsList.remove(mId);
                    if(meetingControlsList.size() == 0 && isShouldStartInForegroundService){ // we try to stop the meeting only if we are the last meeting in the list
                        stopForeground();
                    }else{
                        Logi.debug("Not stopping the FS because it is not the LAST one");
                    }
                    if (mId.equalsIgnoreCase(activeMeetingId)) {
                        activeMeetingId = null;
                    }
                }
            }

            // Not filtered by active meeting; the ID is passed on to the UI as given.
            @Override
            public void notifyUIMinorErrorMsg(MavResponseError error, String mId) {
                uiHandler.notifyUIMinorErrorMsg(error, mId);
            }
        };
    }

    /**
     * Closes RTP only for the active meeting. The match uses equals, so it is case-sensitive,
     * unlike the checks in startMeetingCall.
     */
    public void closeRTP(String mId) {
        Logi.debug("MM | closeRTP mId: " + mId);
        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null && mId.equals(activeMeetingId)) {
            controlHandler.inactiveAllTransceiversAndCloseRTP();
        } else {
            Logi.debug("MeetingManager | closeRTP | controlHandler == null or mId not active");
        }
    }

    /**
     * Callbacks from the SDK's own UI. Most map a button to a method above. The lock-room and
     * video actions require a handler and an exact-case match with the active meeting, while the
     * output routes apply to all meetings.
     */
    private void makeUICallBack() {
        this.uiCB = new UICB() {
            @Override
            public void onMutePressed(String mId, boolean isMute) {
                Logi.debug("the callback onMutePressed");
                muteFromUI(mId, isMute);
            }

            @Override
            public void onCloseMeetingPressed(String mId) {
                Logi.debug("the callback onCloseMeetingPressed - mId: " + mId);
                final Meeting meeting = getMeetingByMeetingID(mId);
                // Hosts get a dialog to choose between closing and leaving, while non-hosts leave
                // at once through exitMeeting. Presses for a meeting that is not active are
                // ignored.
                if (meeting != null && mId.equalsIgnoreCase(activeMeetingId)) {
                    if (meeting.amIHost()) {
                        uiHandler.closeOrLeaveDialog();
                    } else {
                        exitMeeting(mId);
                    }
                } else {
                    Logi.debug("Wrong meeting Id  - Failed on callback onCloseMeetingPressed");
                }
            }

            @Override
            public void onScreenSharePressedUI(String mId, Activity activity) {
                startScreenSharePublisherUI(mId, activity);
            }

            @Override
            public void onMyVideoPressed(String mId, boolean isVideoOn, String participantId) {
                // isVideoOn is the state before the press: true turns video off by disabling the
                // transceiver, and false turns it on by enabling it. In both cases
                // startVideoActionsWithSend is called right after.
                if (isVideoOn) {
                    Logi.debug("MM | onMyOwnVideoPressed | end my video stream");
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null && mId.equals(activeMeetingId)) {
                        controlHandler.disableVideoTransceiver(participantId);
                        controlHandler.startVideoActionsWithSend();
                    } else {
                        Logi.debug("MeetingManager | onMyVideoPressed | controlHandler == null");
                    }
                } else {
                    Logi.debug("MM | onMyOwnVideoPressed | start my video stream");
                    ControlHandler controlHandler = getControlHandlerByID(mId);

                    if (controlHandler != null && mId.equals(activeMeetingId)) {
                        controlHandler.enableVideoTransceiver(participantId);
                        controlHandler.startVideoActionsWithSend();
                    } else {
                        Logi.debug("MeetingManager | onMyVideoPressed | controlHandler == null");
                    }
                }
            }

            @Override
            public void onAction(String mId, MavMeetingCB.Action a) {
                // UI actions go straight to the app listeners with no meeting check.
                appCBList.onAction(mId, a);
            }

            @Override
            public void onLeaveRoom(String mId) {
                exitMeeting(mId);
            }

            @Override
            public void onEndMeeting(String mId) {
                endMeeting(mId);
            }

            // Each output choice goes to setOutputDevice, which applies it to every stored
            // meeting, not only the active one.
            @Override
            public void onOutputSpeaker() {
                setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
            }

            @Override
            public void onOutputEarpiece() {
                setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
            }

            @Override
            public void onOutputBluetooth() {
                setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
            }

            @Override
            public void chooseWiredHandset() {
                setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_WIRED_HEADSET);
            }

            @Override
            public void meetingLockedNotifyHost(String meetingId) {
                ControlHandler controlHandler = getControlHandlerByID(meetingId);

                if (controlHandler != null && meetingId.equals(activeMeetingId)) {
                    controlHandler.meetingLockedNotifyHost();
                } else {
                    Logi.debug("MeetingManager | meetingLockedNotifyHost | controlHandler == null");
                }
            }

            @Override
            public void meetingLockedGrantHost(@NonNull String meetingId, @NonNull String subscriberTuid) {
                ControlHandler controlHandler = getControlHandlerByID(meetingId);

                if (controlHandler != null && meetingId.equals(activeMeetingId)) {
                    controlHandler.meetingLockedGrantHost(subscriberTuid);
                } else {
                    Logi.debug("MeetingManager | meetingLockedGrantHost | controlHandler == null");
                }
            }

            @Override
            public void meetingLockedDenyHost(@NonNull String meetingId, @NonNull String subscriberTuid) {
                ControlHandler controlHandler = getControlHandlerByID(meetingId);

                if (controlHandler != null && meetingId.equals(activeMeetingId)) {
                    controlHandler.meetingLockedDenyHost(subscriberTuid);
                } else {
                    Logi.debug("MeetingManager | meetingLockedDenyHost | controlHandler == null");
                }
            }

            // The resume and pause hooks pass the active meeting, which is null when none is
            // active.
            @Override
            public void onMeetingFragmentResume() {
                uiHandler.onMeetingFragmentResume(getMeetingByMeetingID(activeMeetingId));
            }

            @Override
            public void onMeetingFragmentPause(Activity activity) {
                uiHandler.onMeetingFragmentPause(activity, getMeetingByMeetingID(activeMeetingId));
            }

            @Override
            public void onCanShowFloatingUI() {
                uiHandler.onCanShowFloatingUI();
            }

            // The task was removed, so the flag is cleared and a later stopForeground skips
            // sending a stop intent.
            @Override
            public void onTaskRemoved() {
                isForegroundServiceStarted.set(false);
                uiHandler.onTaskRemoved();
            }


            // Fragments are built for the given meeting. An unknown ID gives null from the lookup,
            // and that null is passed on to UIHandler.
            @Nullable
            @Override
            public ParticipantFragment getParticipantFragment(String meetingId) {
                return uiHandler.createParticipantFragment(getMeetingByMeetingID(meetingId));
            }

            @Override
            public BrandingHandler getBranding() {
                return brandingHandler;
            }

            @Nullable
            @Override
            public SettingsFragment getSettingsFragment(String meetingId) {
                return uiHandler.createSettingsFragment(getMeetingByMeetingID(meetingId));
            }
        };
    }

    /**
     * Applies the route to each stored handler; with no meetings it does nothing.
     */
    public void setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE type) {
        for (ControlHandler controlHandler: meetingControlsList.values()) {
            if (controlHandler != null) {
                controlHandler.setOutputDevice(type);
            }
        }
    }

    /**
     * Registers the two screen-share receivers once each, then lets UIHandler start the publisher
     * UI. The permission receiver starts publishing, reports SS_PUBLISHER_START and starts the
     * floating UI. The close receiver reports SS_PUBLISHER_END, stops publishing and removes the
     * floating UI. Both stay registered until logout, and if registration throws, the error is
     * logged and the UI step still runs.
     */
    public void startScreenSharePublisherUI(String mId, Activity activity)
    {
        try{
            Logi.debug("MeetingManager - In startScreenSharePublisherUIn(registering the receiver");

            if(receiver_get_permissions == null) {
                IntentFilter filter = new IntentFilter();

                filter.addAction("START_THE_SCREENSHARE_PUBLISHER");

                receiver_get_permissions = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Logi.debug("Got the broadcast receiver from permission (ScreensharePublisherActivity)");
                        if (intent.getExtras() != null) {
                            // getBoolean returns false when the key is missing, so a broadcast
                            // without it is treated as denied and nothing starts. The meeting ID
                            // comes from the broadcast, not from this method's mId argument.
                            boolean isGotPermission = intent.getExtras().getBoolean("isGotPermission");
                            String mId = intent.getExtras().getString("mId");
                            if (isGotPermission) {
                                startScreenSharePublisher(mId);
                                appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.SS_PUBLISHER_START, new MavResponse("Start screenshare as publisher"));
                                // A floating UI left over from an earlier share is reused and
                                // started again rather than replaced.
                                if(floatingScreenShare == null){ // handle the screen share in the foreground service if exists
                                    floatingScreenShare = new FloatingScreenShare(appContext, mId);
                                    floatingScreenShare.start();
                                }else{
                                    Logi.debug("For some reason the floatingScreenShare is not null.. starting the screen-share floating notification");
                                    floatingScreenShare.start();
                                }

                            }
                        } else {
                            Logi.error("MM | startScreenSharePublisherUI | receiver_get_permissions intent.getExtras() is null.");
                        }
                    }
                };
                localBroadcastManager.registerReceiver(receiver_get_permissions, filter);
            }
            if(receiver_close_ss_publisher == null) {
                IntentFilter filter = new IntentFilter();

                filter.addAction("CLOSE_SS_PUBLISHER");

                receiver_close_ss_publisher = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Logi.debug("Got the broadcast receiver from screenshare publisher closed.");
                        if (intent.getExtras() != null) {
                            // The end event is sent to the app before publishing is stopped.
                            String mId = intent.getExtras().getString("mId");
                            appCBList.onMeetingEvent(mId, MavMeetingCB.MeetingState.SS_PUBLISHER_END, new MavResponse("End screenshare as publisher"));
                            finishScreenSharePublisher(mId);
                            if (floatingScreenShare != null) {
                                floatingScreenShare.stop();
                                floatingScreenShare = null;
                            }
                        } else {
                            Logi.error("MM | startScreenSharePublisherUI | receiver_close_ss_publisher intent.getExtras() is null.");
                        }
                    }
                };
                localBroadcastManager.registerReceiver(receiver_close_ss_publisher, filter);
            }

        }catch (Exception e) {
            Logi.error("problem to register broadcast receivers");
            Logi.exception(e);
        }
        uiHandler.startScreenSharePublisherUI(mId, activity);
    }

    /**
     * Forwards to the handler only when mId matches the active meeting exactly, including case.
     */
    void startScreenshareUI(String mId, Activity activity) {
        Logi.debug("MeetingManager | Start screenshare UI from the app, mId: " + mId + " activeMeetingId: " + activeMeetingId);

        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null && mId.equals(activeMeetingId)) {
            controlHandler.startScreenShareUI(activity);
        } else {
            Logi.debug("MeetingManager | startScreenshareUI | controlHandler == null");
        }
    }

    @Nullable
    public Meeting getMeetingByID(String mId) {
        Logi.debug("MeetingManager | getMeetingByID, mId: " + mId + " activeMeetingId: " + activeMeetingId);
        return getMeetingByMeetingID(mId);
    }

    /**
     * Returns the meeting's own participant map, or null for an unknown ID.
     */
    @Nullable
    public Map<String, Participant> getParticipants(String mId) {
        Logi.debug("MeetingManager | getParticipants, mId: " + mId + " activeMeetingId: " + activeMeetingId);
        Meeting meeting = getMeetingByID(mId);
        if (meeting == null) {
            return null;
        }
        return meeting.getParticipants();
    }

    /**
     * Returns null after logout.
     */
    public UICB getUICB() {
        return uiCB;
    }

    public void detachParticipantFragment() {
        uiHandler.detachParticipantFragment();
    }

    /**
     * Called when the settings screen closes and decides the next step for the active meeting. On
     * PSTN, continue starts the PSTN call with the stored number, and cancel fails and terminates
     * the meeting only if it is not live yet. Otherwise, if the last state is still MEETING_INIT,
     * continue starts the RTP audio call that startMeetingCall deferred, and cancel fails and
     * terminates the meeting. The fragment is detached in every case.
     */
    public void detachSettingsFragment(String mId, boolean continueInput) {
        Logi.debug("MeetingManager | detachSettingsFragment | isControlHandlerExist: mId: " + mId +
                " activeMeetingId: " + activeMeetingId + " isContinueToMeeting: " + continueInput);

        ControlHandler controlHandler = getControlHandlerByID(mId);
        Meeting meeting = getMeetingByID(mId);
        boolean isControlHandlerExist = controlHandler != null;
        boolean isMyMeeting = mId.equals(activeMeetingId);
        boolean isMeetingNull = meeting == null;
        // False when the handler is missing, the meeting is missing, or mId is not the active ID
        // (exact case). In that case the method only logs and then detaches the fragment.
        boolean isActionRequired = isControlHandlerExist && isMyMeeting && !isMeetingNull;

        if (isActionRequired && meeting.isOnPSTN()) {
            if (continueInput) {
                Logi.debug("MeetingManager | detachSettingsFragment | continue was pressed start meeting " +
                        "via controlHandler.startPSTNCall(meeting.getPstnTel())");
                controlHandler.startPSTNCall(meeting.getPstnTel());
            } else {
                if (!meeting.isMeetingLive()) {
                    Logi.debug("MeetingManager | detachSettingsFragment | continue not pressed " +
                            "failed meeting and remove meeting.");
                    Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED, "Meeting not started");
                    controlHandler.terminateSession(null);
                }
            }
        } else if (isActionRequired && meeting.getLastState() == MavMeetingCB.MeetingState.MEETING_INIT) {
            if (continueInput) {
                Logi.debug("MeetingManager | detachSettingsFragment | continue was pressed start meeting " +
                        "via controlHandler.startRTPAudioCall()");
                controlHandler.startRTPAudioCall();
            } else {
                Logi.debug("MeetingManager | detachSettingsFragment | continue not pressed " +
                        "failed meeting and remove meeting.");
                Utils.updateMeetingState(appCBList, meeting, MavMeetingCB.MeetingState.MEETING_FAILED, "Meeting not started");
                controlHandler.terminateSession(null);
            }
        } else {
            Logi.debug("MeetingManager | detachSettingsFragment | isControlHandlerExist: " + isControlHandlerExist + " isMyMeeting: " + isMyMeeting +
                    " mId: " + mId + " activeMeetingId: " + activeMeetingId + " isMeetingNull: " + isMeetingNull);
            if (!isMeetingNull) {
                Logi.debug(" meeting state: " + meeting.getLastState() + " meeting is on PSTN: " + meeting.isOnPSTN());
            }
        }

        uiHandler.detachSettingsFragment();

    }

    /**
     * Listeners can be added at any time. Each one gets the events appCBList fans out from then
     * on, until unregistered or until logout.
     */
    public void registerMavMeetingCB(MavMeetingCB cb) {
        appCBList.register(cb);
    }

    public void unregisterMavMeetingCB(MavMeetingCB cb) {
        appCBList.unregister(cb);
    }

    /**
     * Returns a participant's renderer only for the active meeting (exact-case match); otherwise
     * it returns null.
     */
    public SurfaceViewRenderer getSurfaceViewRenderer(String mId, String participantId) {

        ControlHandler controlHandler = getControlHandlerByID(mId);
        boolean isControlHandlerExist = controlHandler != null;
        boolean isMyMeeting = mId.equals(activeMeetingId);

        if (!isControlHandlerExist || !isMyMeeting) {
            Logi.debug("MeetingManager | getSurfaceViewRenderer | isControlHandlerExist: " +
                    isControlHandlerExist + " isMyMeeting: " + isMyMeeting + " mId: " + mId +
                    " activeMeetingId: " + activeMeetingId);
            return null;
        }

        return controlHandler.getSurfaceViewRenderer(participantId);
    }

    /**
     * Uses the active meeting's own participant ID, and returns null when no meeting is active.
     */
    @Nullable
    private SurfaceViewRenderer getSelfSurfaceViewRenderer() {
        final Meeting meeting = getMeetingByID(activeMeetingId);
        if (meeting == null) {
            return null;
        }
        String myParticipantId =  meeting.getMyOwnParticipant().getId();
        return getSurfaceViewRenderer(activeMeetingId, myParticipantId);
    }

    @Nullable
    public SurfaceViewRenderer getScreenShareSurfaceViewRenderer(String mId) {
        ControlHandler controlHandler = getControlHandlerByID(mId);
        boolean isControlHandlerExist = controlHandler != null;
        boolean isMyMeeting = mId.equals(activeMeetingId);

        if (!isControlHandlerExist || !isMyMeeting) {
            Logi.debug("MeetingManager | getScreenShareSurfaceViewRenderer | isControlHandlerExist: " +
                    isControlHandlerExist + " isMyMeeting: " + isMyMeeting + " mId: " + mId +
                    " activeMeetingId: " + activeMeetingId);
            return null;
        }
        return controlHandler.getScreenShareSurfaceViewRenderer();
    }

    /**
     * Returns null for an unknown ID. Unlike the renderer getters, it does not check for the
     * active meeting.
     */
    public HashMap<String, RtpTransceiver> getTransceivers(String mId) {
        ControlHandler controlHandler = getControlHandlerByID(mId);

        if (controlHandler != null) {
            return controlHandler.getTransceivers();
        }

        return null;
    }

    /**
     * Returns the existing fragment when this meeting already has one, and otherwise asks
     * UIHandler to create one. It returns null when mId is null or creation returns null, which
     * the log attributes to a missing meeting.
     */
    @MainThread
    public Fragment getMeetingFragmentUI(String mId){

        if(mId == null) {
            Logi.error("MeetingManager getMeetingFragmentUI mId is null");
            return null;
        }
        Fragment meetingFragmentUI;

        if (isMeetingHasUI(mId)) {
            Logi.debug("MeetingManager | getMeetingFragmentUI | UI exist, meeting: " + mId + ", activeMeetingId: " + activeMeetingId);
            meetingFragmentUI = getExistUI(mId);

        } else {
            meetingFragmentUI = uiHandler.createMeetingFragment(getMeetingByMeetingID(mId));
            if(meetingFragmentUI == null){
                Logi.error("MeetingManager getMeetingFragmentUI but meeting is not exist");
                return null;
            }
            Logi.debug("MeetingManager | getMeetingFragmentUI | new UI created, meeting: " + mId + ", activeMeetingId: " + activeMeetingId);
        }

        return meetingFragmentUI;
    }

    /**
     * @param mId - active meetingId
     * @param fragmentManager - androidx FragmentManager
     * @param containerId - id of container at layout where @meetingFragment will be added
     * */
    @MainThread
    public boolean showMeetingUI(String mId, FragmentManager fragmentManager, @IdRes int containerId){
        // A null manager or ID returns false before UIHandler is touched.
        if (fragmentManager == null) {
            Logi.error("MeetingManager | showMeetingUI |    FragmentManager is null");
            return false;
        }

        if (mId == null) {
            Logi.error("MeetingManager | showMeetingUI |    getMeetingFragmentUI mId is null");
            return false;
        }

        MeetingFragment meetingFragment;
        boolean showAnimation = true;

        // A fragment already in this manager is re-rendered with the meeting and shown without
        // animation; otherwise a new one is created and shown with animation.
        if (uiHandler.isMeetingFragmentAlreadyExistInFragmentManager(fragmentManager)) {
            meetingFragment = uiHandler.rerenderMeetingFragment(fragmentManager, getMeetingByMeetingID(mId));
            showAnimation = false;
        } else {
            meetingFragment = uiHandler.createMeetingFragment(getMeetingByMeetingID(mId));
        }

        // The local fragment is used only for this null check and is not passed to
        // showMeetingFragment.
        if (meetingFragment == null) {
            Logi.error("MeetingManager | showMeetingUI | Failed to create meeting fragment instance");
            return false;
        }

        return uiHandler.showMeetingFragment(fragmentManager, containerId, showAnimation);
    }


    /**
     * The isEmpty test comes first because ConcurrentHashMap.containsKey throws
     * NullPointerException for a null key. Keys match case-sensitively.
     */
    @Nullable
    private ControlHandler getControlHandlerByID(String mId) {
        if (TextUtils.isEmpty(mId) || !meetingControlsList.containsKey(mId)) {
            return null;
        }
        return meetingControlsList.get(mId);
    }


    /**
     * The Meeting is owned by its handler; empty or unknown IDs return null.
     */
    @Nullable
    private Meeting getMeetingByMeetingID(String mid) {
        if (TextUtils.isEmpty(mid) || !meetingControlsList.containsKey(mid)) {
            return null;
        }
        return meetingControlsList.get(mid).getMeeting();
    }

    private boolean isMeetingInList(String mId) {
        return meetingControlsList.containsKey(mId);
    }

    /**
     * True only when the meeting is stored and UIHandler already holds a fragment for it.
     */
    public boolean isMeetingHasUI(String mId) {
        return isMeetingInList(mId) && uiHandler.getMeetingFragment(mId) != null;
    }

    public MeetingFragment getExistUI(String mId) {
        return uiHandler.getMeetingFragment(mId);
    }

    /**
     * Accepts a non-empty ID when no meeting is active or when it matches the active one ignoring
     * case. Example: with "M1" active, "m1" gives true and "M2" gives false. With no active
     * meeting, any non-empty ID gives true, and null or "" gives false.
     */
    public boolean checkValidActiveMeetingId(String mid) {
        // allow only valid meeting request else reject
        if (TextUtils.isEmpty(mid) ||
                (!TextUtils.isEmpty(activeMeetingId) && !mid.equalsIgnoreCase(activeMeetingId))) {
            return false;
        }

        return true;
    }

    /**
     * Camera preview calls go straight to ResourcesHandler and need no meeting.
     */
    public void switchPreviewCamera() {
        resourcesHandler.switchPreviewCamera();
    }

    /**
     * Starts a preview that is independent of any meeting and returns its renderer; pass that same
     * renderer to stopVideoPreview.
     */
    public SurfaceViewRenderer startVideoPreview() {
        return resourcesHandler.startVideoPreview();
    }

    public void stopVideoPreview(final SurfaceViewRenderer preview) {
        resourcesHandler.stopVideoPreview(preview);
    }

    /**
     * this callback will trigger when network available
     */
    @Override
    public void onConnectionAvailable() {
        // Connectivity returned, so the pending timeout is cancelled and meetings are not failed.
        // If no timer is running, this only logs.
        stopTheTimer();
    }

    /**
     * this callback will trigger when network lost
     */
    @Override
    public void onConnectionLost() {
        // Connectivity lost: each stored meeting is set to MEETING_NO_NETWORK, then a fresh
        // 60-second timer calls networkStateObserver.timeout() when it fires. Example: if the
        // network is lost at 0 s and back at 20 s, onConnectionAvailable cancels the timer and
        // nothing fails; if it is still lost at 60 s, the timeout runs.
        Logi.warning("MM  |   onConnectionLost  |   network connection lost mId: " + activeMeetingId);
        updateNoNetworkForAllMeetings();
        startCounting(new TimerEndListener() {
            @Override
            public void onTimerEnd() {
                networkStateObserver.timeout();
            }
        });
    }

    /**
     * this callback will trigger when network TIMEOUT
     */
    @Override
    public void onTimeOut() {
        // Fails each stored meeting with the same error. The meetings are not removed from the map
        // here.
        Logi.error("MM  |   onTimeOut  |   " +
                "time is over and network still lost, failed all meetings and close session");

        final String failReason = "time is over and network still lost, failed all meetings and close session";
        failedAllMeetings(new MavResponseError(failReason));
    }

    /**
     * interface for the simple timer
     */
    interface TimerEndListener {
        void onTimerEnd();
    }

    /**
     * Starts the countdown on a new background HandlerThread. Any earlier timer is stopped first,
     * so repeated losses never stack timers.
     */
    private void startCounting(TimerEndListener listener) {
        Logi.debug("MM  |   startCounting | start counting " + NETWORK_TIMEOUT + " mId: " + activeMeetingId);

        /*
        * When this method is called from a thread without a Looper,
        * Looper.prepare() gives the calling thread its own Looper.
        * */
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }

        stopTheTimer();

        handlerThread = new HandlerThread("background-timer-thread");
        handlerThread.start();
        // The runnable captures this thread in a local variable, so when it fires it quits the
        // thread it ran on, even if the field has since been replaced by a newer timer.
        final HandlerThread timerThread = handlerThread;

        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(() -> {
            listener.onTimerEnd();
            timerThread.quitSafely();
        }, NETWORK_TIMEOUT);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending callback on the handler, including the
     * timeout. quitSafely then ends the thread once messages already due have run. Both fields are
     * null-checked, so calling this before any timer started only logs.
     */
    private void stopTheTimer() {
        Logi.debug("SessionEndTimerThread | stopped, mId: " + activeMeetingId);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    /**
     * this method will fail all active meetings
     */
    private void failedAllMeetings(MavResponseError error) {
        Logi.debug("MM  |   failedAllMeetings");

        // With an empty map there is nothing to fail, so it returns after logging.
        if (meetingControlsList.isEmpty()) {
            Logi.debug("MM  |   failedAllMeetings skip. no active meeting in list.");
            return;
        }

        for (ControlHandler controlHandler: meetingControlsList.values()) {
            if (controlHandler != null) {
                controlHandler.failMeeting(error);
            }
        }
    }

    /**
     * this method will update for all active meetings that network connection lost
     */
    private void updateNoNetworkForAllMeetings() {
        Logi.debug("MM  |   updateNoNetworkForAllMeetings");
        // Each handler changes its own meeting's state; the map itself is not modified.
        for (ControlHandler controlHandler: meetingControlsList.values()) {
            if (controlHandler != null) {
                controlHandler.changeMeetingState(MavMeetingCB.MeetingState.MEETING_NO_NETWORK);
            }
        }
    }
}

/*
 * Shared string constants: broadcast action and extra names, fragment and settings keys,
 * orientation values, hex colours, and recording request and status words.
 */
package com.norlerel.meetingsdk.utils;

public class Consts {

    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRATE = "portrate";

    /**
     * FloatingScreenShare listens for both kill actions to close its overlay.
     */
    public static final String kill_floating_service_on_error = "kill_floating_service_on_error";
    public static final String kill_floating_service = "kill_floating_service";

    public static final String CLOSE_SS_PUBLISHER = "CLOSE_SS_PUBLISHER";
    /**
     * The action string differs from the constant's name, so senders and receivers must both use
     * the constant.
     */
    public static final String START_SCREENSHARE_AS_PUBLISHER = "START_THE_SCREENSHARE_PUBLISHER";
    public static final String MEETING_ID = "MEETING_ID";
    public static final String MSDK_STATS = "MSDK_STATS";

    public final static String OPEN_BOTTOM_MENU ="OPEN_BOTTOM_MENU";
    public final static String BOTTOM_MENU_ACTION ="BOTTOM_MENU_ACTION";

    /**
     * Colours are #RRGGBB hex strings.
     */
    public final static String PARTICIPANT_LIST_SPEAKING_INDICATION_BACKGROUND = "#009b1a";
    public final static String PARTICIPANT_BACKGROUND = "#004981";

    public final static String SHOW_SETTINGS_ON_START_MEETING = "SHOW_SETTINGS_ON_START_MEETING";
    public final static String MEETING_FRAGMENT_TAG = "mavsdk_meeting_fragment";

    /**
     * The lowercase request words are separate from the capitalised status labels below.
     */
    public static final String START_RECORD_REQUEST = "start";
    public static final String PAUSE_RECORD_REQUEST = "pause";
    public static final String RESUME_RECORD_REQUEST = "resume";
    public static final String STOP_RECORD_REQUEST = "stop";
    public static final String RECORDING_NOTIF = "Recording";
    public static final String PAUSE_RECORD_NOTIF = "Paused";
    public static final String STOP_RECORD_NOTIF = "Stopped";
}

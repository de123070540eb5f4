/*
 * Holds the configuration that the host app builds and passes to MeetingManagerFactory.init. It
 * covers the server base URL, session and client identifiers, branding, logging limits,
 * foreground-service options and the SDK callback. The constructor takes the three values the SDK
 * always needs. Each setter returns this, so calls can be chained after construction. Two setters
 * clamp their input instead of storing it raw, and the rest store values unchanged with no null
 * checks. Other SDK classes, such as MavMeetingFS, read the stored values back through the
 * getters.
 */
package com.norlerel.meetingsdk;

import android.content.Context;

import com.norlerel.meetingsdk.models.Branding;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * Used to init the Library and set settings
 */
public class MavMeetingSettings {

    // Default
    private static final long DEFAULT_MAX_LOG_FILE_SIZE = 10000000; // Default max log file size (10 MB)
    /**
     * Floor applied by setMaxLogFileSize; smaller requests are raised to this size.
     */
    private static final long MIN_LOG_FILE_SIZE = 500000; // Min size of a log file (500 KB)
    /**
     * Ceiling applied by setMaxLogFilesCount.
     */
    private static final int MAX_LOG_FILES_COUNT_ALLOWED = 15; // Max log files count allowed

    /**
     * The values are stored and returned unchanged here; BUNDLE is the default assigned below.
     */
    public enum WRGVersion {
        NO_BUNDLE, BUNDLE, DATA_CHANNEL, MEDIA_INFO
    }
    // Platforms info
    private String baseURL;

    private String xSessionId;
    private String clientId;
    private String ituid;
    private String clientIP;

    // Branding
    private Branding branding;

    private boolean showSettingsOnStartMeeting = false; // NOTE: If "true" then show the default MSDK Settings dialog on startMeeting.

    // Logging parameters
    private String logPath;
    /**
     * Stored as the ordinal of Logi.LOG_LEVEL, so the declaration order of that enum decides the
     * number kept here.
     */
    private int logLevel;
    private long maxLogFileSize = DEFAULT_MAX_LOG_FILE_SIZE;
    /**
     * One log file unless setMaxLogFilesCount changes it.
     */
    private int maxLogFilesCount = 1;

    private boolean shouldStartInForegroundService = true;

    /**
     * MavMeetingFS passes this value to startForeground, so overriding it changes the ID of the
     * ongoing-call notification.
     */
    private int foregroundServiceNotificationID = MavMeetingFS.FOREGROUND_SERVICE_NOTIFICATION_ID;

    // Callback
    private MavMeetingCB callback; // Predefined callback to receive all events from SDK/lib

    // APP Context
    private Context appContext; // Application context

    private String lineId; // lineId from client

    private WRGVersion wrgVersion = WRGVersion.BUNDLE;

    /**
     * ****************************************************************************
     * Setters
     * *****************************************************************************
     */
    public MavMeetingSettings(Context appContext, String baseURL, MavMeetingCB callback) {
        this.appContext = appContext;
        this.baseURL = baseURL;
        this.callback = callback;
        // Starts from whatever level Logi reports at construction time, until setLogLevel replaces
        // it.
        this.logLevel = Logi.getLogLevel();
    }

    @Override
    public String toString() {
        // Branding, the callback and the application context are left out of the string.
        return "MavMeetingSettings{" +
                "baseURL='" + baseURL + '\'' +
                ", xSessionId='" + xSessionId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", ituid='" + ituid + '\'' +
                ", lineId='" + lineId + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", showSettingsOnStartMeeting=" + showSettingsOnStartMeeting +
                ", logPath='" + logPath + '\'' +
                ", logLevel=" + logLevel +
                ", maxLogFileSize=" + maxLogFileSize +
                ", maxLogFilesCount=" + maxLogFilesCount +
                ", shouldStartInForegroundService=" + shouldStartInForegroundService +
                ", foregroundServiceNotificationID=" + foregroundServiceNotificationID +
                ", wrgVersion=" + wrgVersion +
                '}';
    }

    public MavMeetingSettings setAppContext(Context appContext) {
        this.appContext = appContext;
        return this;
    }

    public MavMeetingSettings setBaseURL(String baseURL) {
        this.baseURL = baseURL;
        return this;
    }

    public MavMeetingSettings setxSessionId(String xSessionId) {
        this.xSessionId = xSessionId;
        return this;
    }

    public MavMeetingSettings setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public MavMeetingSettings setItuid(String ituid) {
        this.ituid = ituid;
        return this;
    }

    public MavMeetingSettings setClientIP(String clientIP) {
        this.clientIP = clientIP;
        return this;
    }

    public MavMeetingSettings setBranding(Branding branding) {
        this.branding = branding;
        return this;
    }

    public MavMeetingSettings setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public MavMeetingSettings setMaxLogFileSize(long maxLogFileSize) {
        // Only a lower bound is enforced, for example 100000 becomes 500000 while 20000000 is kept
        // as given.
        if (maxLogFileSize < MIN_LOG_FILE_SIZE)
            this.maxLogFileSize = MIN_LOG_FILE_SIZE;
        else
            this.maxLogFileSize = maxLogFileSize;

        return this;
    }

    public MavMeetingSettings setMaxLogFilesCount(int maxLogFilesCount) {
        // Clamped to the range, for example 20 becomes 15 and -3 becomes 1, while 0 is not
        // negative and is stored as 0.
        if (maxLogFilesCount > MAX_LOG_FILES_COUNT_ALLOWED) {
            this.maxLogFilesCount = MAX_LOG_FILES_COUNT_ALLOWED;
        } else if (maxLogFilesCount < 0) {
            this.maxLogFilesCount = 1;
        } else {
            this.maxLogFilesCount = maxLogFilesCount;
        }
        return this;
    }

    public MavMeetingSettings setCallback(MavMeetingCB callback) {
        this.callback = callback;
        return this;
    }

    public MavMeetingSettings setShowSettingsOnStartMeeting(boolean showSettingsOnStartMeeting) {
        this.showSettingsOnStartMeeting = showSettingsOnStartMeeting;
        return this;
    }

    public MavMeetingSettings setForegroundServiceNotificationID(int foregroundServiceNotificationID) {
        this.foregroundServiceNotificationID = foregroundServiceNotificationID;
        return this;
    }

    public MavMeetingSettings setShouldStartInForegroundService(boolean shouldStartInForegroundService) {
        this.shouldStartInForegroundService = shouldStartInForegroundService;
        return this;
    }

    public MavMeetingSettings setLogLevel(Logi.LOG_LEVEL logLevel) {
        // The enum is reduced to its ordinal to match the int field read by getLogLevel.
        this.logLevel = logLevel.ordinal();
        return this;
    }

    public MavMeetingSettings setWrgVersion(WRGVersion wrgVersion) {
        this.wrgVersion = wrgVersion;
        return this;
    }

    /**
     * ****************************************************************************
     * Getters
     * *****************************************************************************
     */
    public Context getAppContext() {
        return appContext;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getxSessionId() {
        return xSessionId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getItuid() {
        return ituid;
    }

    public String getClientIP() {
        return clientIP;
    }

    public Branding getBranding() {
        return branding;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public int getMaxLogFilesCount() {
        return maxLogFilesCount;
    }

    public MavMeetingCB getCallback() {
        return callback;
    }

    public boolean isShowSettingsOnStartMeeting() {
        return showSettingsOnStartMeeting;
    }

    /**
     * A chaining setter despite sitting among the getters; it returns this like the others.
     */
    public MavMeetingSettings setLineId(String lineId) {
        this.lineId = lineId;
        return this;
    }

    public String getLineId() {
        return lineId;
    }

    public int getForegroundServiceNotificationID() {
        return foregroundServiceNotificationID;
    }

    public boolean isShouldStartInForegroundService() {
        return shouldStartInForegroundService;
    }

    public WRGVersion getWrgVersion() {
        return wrgVersion;
    }
}

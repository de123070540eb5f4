/*
 * Gives the SDK one process-wide entry point that holds the settings and a single MeetingManager.
 * init stores the settings, and the first getMeetingManager call builds the manager from whatever
 * settings are held at that moment. Later init calls do not rebuild an existing manager. reset
 * logs out and drops both, so the next getMeetingManager call builds a fresh manager from the
 * settings supplied by the next init.
 */
package com.norlerel.meetingsdk;

import com.norlerel.meetingsdk.utils.Logi;

/**
 * Public class for all inits done in MSDK
 * Example:
 *      MeetingManagerFactory.getFactory().init(MavMeetingSettings)
 *      MeetingManagerFactory.getFactory().getSettings()
 *      MeetingManagerFactory.getFactory().getMeetingManager().xx()
 */
public class MeetingManagerFactory {

    private MavMeetingSettings settings;

    /**
     * Created eagerly when the class loads, so getFactory never returns null.
     */
    private static final MeetingManagerFactory ourInstance = new MeetingManagerFactory();

    public static MeetingManagerFactory getFactory() {
        return ourInstance;
    }

    private MeetingManagerFactory() {
    }

    private MeetingManager meetingManager;

    /**
     * Only replaces the settings reference; a manager that already exists keeps the settings it
     * was built with.
     */
    public void init(MavMeetingSettings setting) {
        this.settings = setting;
    }

    public MeetingManager getMeetingManager() {
        if (meetingManager != null)
            return meetingManager;
        // If init has not run yet, the manager is built with null settings.
        meetingManager = new MeetingManager(settings);
        return meetingManager;
    }

    /**
     * Package-private, so only SDK classes in this package can clear the state.
     */
    void reset() { // logs out and clears the manager and settings
        Logi.debug("Clear MeetingManager data");
        if (meetingManager != null)
            meetingManager.logout();
        meetingManager = null;
        settings = null;
    }

    public MavMeetingSettings getSettings() {
        return settings;
    }
}

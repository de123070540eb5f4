package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface UCCSDKLogsInteractor extends Interactor{

    /**
     * Add callbacks for events related to Recent call logs.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to Recent call logs.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Get the Call logs.
     */
    void fetchCallLogs(String deviceId);

    /**
     * Get the messaging logs.
     */
    void fetchMessagingLogs(String deviceId);

    /**
     * Get the Vocemail logs.
     */
    void fetchVoiceMailLogs(String deviceId);

    /**
     * Get the FAX logs.
     */
    void fetchFaxLogs(String deviceId);

    /**
     * Get the Meeting recording folder
     * for logs
     * @param deviceID
     */
    void fetchMeetingRecordingLogs(String deviceID);

    /**
     * Get the Voicemail greetings folder
     * for logs
     * @param deviceID
     */
    void fetchVoiceMailGreetingsLogs(String deviceID);

    /**
     * Get the Adhoc Meeting folder
     * for logs
     * @param deviceID
     */
    void fetchAdhocMeetingLogs(String deviceID);

    /**
     * uccLogsFolderSyncCompletedInd echoes folderName, folderPath and deviceID, so a subscriber
     * can match a completion to the folder it requested.
     */
    void uccLogsFolderSyncReq(String folderName, String folderPath, String deviceID);

    /**
     * Takes deviceToken and isManualSync, which uccLogsFolderSyncReq does not.
     */
    void uccLogsFolderSyncDeltReq(String folderName, String folderPath, String deviceID, String deviceToken, boolean isManualSync);

    boolean getIsManualSync();

     boolean getSyncStatus();

    /**
     * A subscriber will be notified of the states related to logs folder sync.
     */
    public interface Callback {

        /**
         * Notification of folder sync complete - UI need to do all the Database update(folderName, folderPath) based on it.
         * @param folderName folder name
         * @param folderPath folder path of uploaded/deleted logs
         * @param deviceID device ID
         * @param isVideoLog video log notification
         */
        void uccLogsFolderSyncCompletedInd(final String folderName, final String folderPath, final String deviceID, final boolean isVideoLog);

        /**
         * Carries only isVideo, with no folder or device, so it cannot by itself tell which sync
         * request it confirms. Folder details come through uccLogsFolderSyncCompletedInd.
         */
        void uccLogsFolderSyncCnf(boolean isVideo);



    }

}

/*
 * Lets the trace-management screen delete and share the app's log, database and config files,
 * which live in the logs folder and the app files folder. Each public action first checks the
 * external storage state, then reports results through the Callback given at construction. The
 * delete actions match file names by prefix and remove them. They then restart the matching
 * loggers, or post requests to SDKManager, so that fresh logs begin. The share actions hand a
 * ZipAsyncTask the trace type and, for combined traces, the checkbox selection, and the static
 * helpers below build the file list and zip it. The selection flags are instance state:
 * deleteCombinedLogs overwrites them and they keep their values until its next call.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.settings.ui.fragment.ManageTracesFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ManageTracesPresenterImpl implements ManageTracesPresenter {
    /**
     * Read once, when the class is first initialised, from the DeviceConfigParams singleton, so
     * later changes to that setting are not seen here.
     */
    static final String EMAIL_TO = DeviceConfigParams.getInstance ().getLoggerEmail();
    static final boolean INCLUDE_CONFIG_IN_COMBINED_TRACES = true;
    private static final String TAG = "ManageTracesPresenterImpl";

    private final ManageTracesFragment mFragment;
    private final Callback mObserver;
    /**
     * The selection flags start with every log type chosen and the database not chosen. Only
     * deleteCombinedLogs writes them, and each call overwrites the values left by the one before.
     */
    private boolean isPelvinoSelected = true;
    private boolean isWebRtcLogSelected = true;
    private boolean isMeetingSdkLogSelected = true;
    private boolean isDBSelected = false;
    private boolean isTraceLogsSelected = true;
    private boolean isSyncLibLogsSelected = true;
    private boolean isNWLibLogsSelected = true;
    private boolean isUserLogsSelected = true;
    /**
     * Derived in deleteCombinedLogs as the AND of the seven log flags. It never includes
     * isDBSelected, and it alone lets the old "logs"/"combineLogs" zip archives be deleted.
     */
    private boolean isAllLogsSelected = false;

    public enum TraceType {
        UCC,
        SDK,
        COMBINED,
        FEEDBACK_SUPPORT
    }

    /**
     * Matches by name prefix only, so any name beginning with "User" or "pelvino" is taken whatever
     * follows. Zip files count only with the "combineLogs" or "logs" prefix and a ".zip" suffix,
     * so other files starting with "logs" are ignored.
     */
    private class CustomFilter implements FilenameFilter {
        /**
         * The dir argument is ignored; only the entry name decides, and listFiles calls this once
         * for each entry in the folder.
         */
        @Override
        public boolean accept(File dir, String name) {
            return (name.startsWith("UCCAndroid") ||
                    name.startsWith("meetingsdk.txt") ||
                    name.startsWith("SyncLibLogs") ||
                    name.startsWith("ucc_database.db") ||
                    name.startsWith("profile_repository.db") ||
                    name.startsWith("device_config_json.txt") ||
                    name.startsWith("pelvino") ||
                    name.startsWith("damakawebrtcsdk") ||
                    name.startsWith("NWSDKLogs") ||
                    name.startsWith("User") ||
                    (name.startsWith("combineLogs") && name.endsWith(".zip")) ||
                    (name.startsWith("logs") && name.endsWith(".zip")));
        }
    }

    /**
     * Both references are kept for the presenter's lifetime. The fragment supplies the Activity
     * context for the zip tasks, and the observer receives every result callback.
     */
    public ManageTracesPresenterImpl(final ManageTracesFragment fragment,
                                     final Callback observer) {
        this.mFragment = fragment;
        this.mObserver = observer;
    }

    @Override
    public void deleteUCCTrace() {
        FileLogUtils.d(TAG, "deleteUCCTrace()");
        String state = Environment.getExternalStorageState();

        // Both mounted and mounted read-only let the method go on. Any other state reports
        // unableToAccessStorage and returns before any file is listed.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            FileLogUtils.d(TAG, "In deleteUCCTrace(): unable to access storage");
            mObserver.unableToAccessStorage();
            return;
        }

        File logsFolder = FileUtils.getLogsFolder();
        // The filter accepts every trace prefix, not only UCCAndroid. So this loop deletes every
        // accepted file in the logs folder, including SDK logs, the database copies and old zip
        // archives.
        File[] fileList = logsFolder.listFiles(ManageTracesPresenterImpl.this.new CustomFilter());

        // listFiles returns null when the folder is missing or cannot be read; both null and an
        // empty result report fileNotFound.
        if (fileList == null || fileList.length == 0) {
            FileLogUtils.d(TAG, "deleteUCCTrace(): file starts with UCCAndroid is not found");
            mObserver.fileNotFound();
            return;
        }

        for (File fileDir : fileList) {
            FileLogUtils.d(TAG, "deleteUCCTrace(): file starts with UCCAndroid is found, filepath:" +
                    fileDir.getAbsolutePath());
            if (fileDir.delete()) {
                FileLogUtils.d(TAG, "deleteUCCTrace(): file starts with UCCAndroid" +
                        "is found and deleted");
                // Called once for each deleted file, so deleting three files fires the callback
                // three times. A file whose delete fails fires nothing and restarts nothing.
                mObserver.traceFoundAndDeleted();
                // After a delete, the log type found from the name prefix is restarted so that
                // logging goes on into a new file. Other accepted files, such as pelvino or the
                // zips, are only removed.
                if (fileDir.getName().startsWith("UCCAndroid"))
                    FileLogUtils.startUccLog();
                if (fileDir.getName().startsWith("NWSDKLogs"))
                    FileLogUtils.startNWSDKLog();
                if (fileDir.getName().startsWith("User"))
                    FileLogUtils.startUserLog();
                if (fileDir.getName().startsWith("SyncLibLogs"))
                    FileUtils.startSyncLibLogs(FileLogUtils.getFileSizeLimit());
                // This is an exact name match, while the filter matches by prefix, so a name like
                // "meetingsdk.txt.1" is deleted but triggers no request.
                if (fileDir.getName().equals("meetingsdk.txt")) {
                    // Meeting SDK log deleted, ask for a new one
                    // only if a valid session is available
                    if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("extra_user_deleted_traces", true);
                        // The request is posted to SDKManager's main queue with the user-deleted
                        // flag set. It is skipped when the stored session id is null or empty.
                        SDKManager.getInstance().postToMainQueue(bundle, 9994);
                    }
                }
            }
        }
    }

    @Override
    public void deleteSDKTraces() {
        FileLogUtils.d(TAG, "In deleteSDKTraces()");
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            FileLogUtils.d(TAG, "In deleteSDKTraces(): unable to access storage");
            mObserver.unableToAccessStorage();
            return;
        }

        // Stays true unless at least one delete succeeds. A file that exists but cannot be deleted
        // therefore counts the same as a missing one: if pelvino is missing and the webrtc delete
        // fails, the result is fileNotFound.
        boolean fileNotFound = true;
        File logsFolder = FileUtils.getLogsFolder();
        // Unlike deleteUCCTrace, this uses exact file names from FileUtils, so only those two
        // files are touched and no logger is restarted.
        String pelvinoLogFile = FileUtils.getPelvinoLogFileName();
        String webrtcLogFile = FileUtils.getWebrtcLogFileName();

        File pelvinoLog = new File(logsFolder, pelvinoLogFile);
        if (pelvinoLog.exists() && pelvinoLog.isFile()) {
            FileLogUtils.d(TAG, "In deleteSDKTraces(), " + pelvinoLogFile + " file is found in storage");

            if (pelvinoLog.delete()) {
                FileLogUtils.d(TAG, "In deleteSDKTraces(), " + pelvinoLogFile +
                        " file is deleted");
                fileNotFound = false;
            } else {
                FileLogUtils.d(TAG, "In deleteSDKTraces(), " + pelvinoLogFile +
                        " file is not deleted");
            }
        } else {
            FileLogUtils.d(TAG, "In deleteSDKTraces(), " + pelvinoLogFile +
                    " file is not found in storage");
        }

        File webrtcLog = new File(logsFolder, webrtcLogFile);
        if (webrtcLog.exists() && webrtcLog.isFile()) {
            FileLogUtils.d(TAG, "In deleteSDKTraces(), " + webrtcLogFile + " file is found in storage");

            if (webrtcLog.delete()) {
                FileLogUtils.d(TAG, "In deleteSDKTraces(), " + webrtcLogFile +
                        " file is deleted");
                fileNotFound = false;
            } else {
                FileLogUtils.d(TAG, "In deleteSDKTraces(), " + webrtcLogFile +
                        " file is not deleted");
            }
        } else {
            FileLogUtils.d(TAG, "In deleteSDKTraces(), " + webrtcLogFile + " file not found in storage");
        }

        // Exactly one callback is sent for the pair: traceFoundAndDeleted if either file went,
        // fileNotFound if neither did.
        if (fileNotFound) {
            //no SDK trace file was deleted
            mObserver.fileNotFound();
        } else {
            //the trace file found and deleted
            mObserver.traceFoundAndDeleted();
        }
    }

    /**
     * Deletes the selected trace files from the logs folder and the files folder.
     *
     * @param isSelected   Checkbox selection
     * @param isLogin true if the selection has no database entry
     */
    @Override
    public void deleteCombinedLogs(boolean isSelected[], boolean isLogin) {

        // The selection is parsed before the storage check, so the flags are updated even when the
        // method then returns for lack of storage.
        FileLogUtils.d(TAG, "deleteCombinedLogs()", true);
        try {
            // Flags are read in the order listed below. With isLogin false the array needs six
            // entries, e.g. {db, pelvino, meeting, webrtc, ucc, other} fills index 0 to 5; with
            // isLogin true it needs five.
            int index = 0;
            /**
             * Selection order:
             * DB (only when not isLogin), SDK Pelvino log, MeetingSDK log, SDK Webrtc log,
             * UCC traces, then one option for synclib, nwsdk and user logs.
             */
            if (!isLogin)
                isDBSelected = isSelected[index++];
            // If the array is too short, the ArrayIndexOutOfBoundsException is caught below. Flags
            // set before the failing index take the new values, and the rest keep their earlier
            // ones. For example, a four-entry array with isLogin true sets pelvino through trace
            // logs but leaves the three shared flags unchanged.
            isPelvinoSelected = isSelected[index++];
            isMeetingSdkLogSelected = isSelected[index++];
            isWebRtcLogSelected = isSelected[index++];
            isTraceLogsSelected = isSelected[index++];
            // The three logs share one checkbox, so all three read the same index and index is not
            // advanced. For example, with isLogin true and {true,false,true,true,false}, pelvino,
            // webrtc and trace logs are chosen, while meeting, synclib, nwsdk and user are not.
            isSyncLibLogsSelected = isSelected[index];
            isNWLibLogsSelected = isSelected[index];
            isUserLogsSelected = isSelected[index];
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteCombinedLogs():", e);
        }

        // With the example above, meeting and synclib are false, so isAllLogsSelected is false and
        // the zip archives survive.
        isAllLogsSelected = isPelvinoSelected && isMeetingSdkLogSelected && isWebRtcLogSelected && isTraceLogsSelected && isSyncLibLogsSelected && isNWLibLogsSelected && isUserLogsSelected;

        FileLogUtils.d(TAG, "deleteCombinedLogs(): isDBSelected -> " + isDBSelected + ", isPelvinoSelected -> " + isPelvinoSelected + ", isMeetingSdkLogSelected -> " + isMeetingSdkLogSelected + ", isWebRtcLogSelected -> " + isWebRtcLogSelected +
                ", isTraceLogsSelected -> " + isTraceLogsSelected + ", isSyncLibLogsSelected -> " + isSyncLibLogsSelected + ", isNWLibLogsSelected -> " + isNWLibLogsSelected + ", isUserLogsSelected -> " + isUserLogsSelected);
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            FileLogUtils.d(TAG, "In deleteCombinedLogs(): unable to access storage", true);
            mObserver.unableToAccessStorage();
            return;
        }

        File logsFolder = FileUtils.getLogsFolder();
        File dbFolder = FileUtils.getFilesFolder();

        File[] fileList = logsFolder.listFiles(ManageTracesPresenterImpl.this.new CustomFilter());
        // The same filter is applied to the app files folder, so the database files found there
        // join the logs folder files in one pass.
        File[] dbFiles = dbFolder.listFiles(ManageTracesPresenterImpl.this.new CustomFilter());

        // Sized as the sum of both listings, with a null listing counting as zero, so the array is
        // filled exactly and has no null slots.
        File[] newFileList = new File[(fileList != null ? fileList.length : 0) + (dbFiles != null ? dbFiles.length : 0)];

        int filesInNewFileList = 0;
        if (fileList != null && fileList.length > 0) {
            //first the files from the logs folder
            for (File file : fileList) {
                newFileList[filesInNewFileList++] = file;
            }
        }
        if (dbFiles != null && dbFiles.length > 0) {
            //then the files from the files folder
            for (File file : dbFiles) {
                newFileList[filesInNewFileList++] = file;
            }
        }

        // Length zero means both listings were null or empty; a non-empty list of files that are
        // all unselected still goes on and deletes nothing.
        if (newFileList.length == 0) {
            FileLogUtils.d(TAG, "deleteCombinedLogs(): file starts with UCCAndroid is not found", true);
            mObserver.fileNotFound();
            return;
        }

        //delete the selected files found in both folders

        boolean reCreateUccLogFile = false;
        // The recreate flags let each logger restart once, after the loop, however many of its
        // files were deleted. Restarting inside the loop could create a new file that a later
        // iteration then deletes.
        boolean reCreatePelvinoLogFile = false;
        boolean reCreateWEBRTCLogFile = false;
        boolean reCreateMeetingLogFile = false;
        boolean reCreateNWLogFile = false;
        boolean reCreateSyncLibLogFile = false;

        // Pelvino and WebRTC logs are recreated only when the engineering menu is on.
        boolean isEngineeringMode = PersistenceManager.getInstance().getEngineeringMenu();

        for (File fileDir : newFileList) {

            FileLogUtils.d(TAG, "deleteCombinedLogs(): file AbsolutePath is :" + fileDir.getAbsolutePath(), true);
            // The branches are tried in order and the first match wins. A file whose prefix
            // matches but whose flag is off falls through to the later branches, and since none of
            // them matches that prefix, it is left alone.
            if (fileDir.getName().startsWith("UCCAndroid") && isTraceLogsSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "deleteCombinedLogs(): file starts with UCCAndroid is found and deleted", true);
                    mObserver.traceFoundAndDeleted();
                    reCreateUccLogFile = true;
                }
            } else if (fileDir.getName().startsWith("SyncLibLogs") && isSyncLibLogsSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "deleteCombinedLogs(): file starts with SyncLibLogs is found and deleted", true);
                    mObserver.traceFoundAndDeleted();
                    reCreateSyncLibLogFile = true;
                }
            } else if (fileDir.getName().startsWith("meetingsdk.txt") && isMeetingSdkLogSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "deleteCombinedLogs(): file starts with meetingsdk.txt is found and deleted", true);
                    mObserver.traceFoundAndDeleted();
                    // The meeting log is asked for again only when a session id is stored.
                    // Otherwise the file is deleted and no request is posted.
                    String sessionId = PersistenceManager.getInstance().getUCCSessionId();
                    PersistenceManager.getInstance().getUCCClientId();
                    if (!TextUtils.isEmpty(sessionId)) {
                        reCreateMeetingLogFile = true;
                    }
                }
            } else if (fileDir.getName().startsWith("pelvino") && isPelvinoSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is deleted", true);

                    // Pelvino and WebRTC deletions raise no traceFoundAndDeleted callback. They
                    // only set a recreate flag, and only when the engineering menu is on.
                    if (isEngineeringMode) {
                        //recreate the file in engineering mode
                        FileLogUtils.d(TAG, "IN deleteCombinedLogs(), recreating file pelvino", true);
                        reCreatePelvinoLogFile = true;
                    }
                } else {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is not deleted", true);
                }
            } else if (fileDir.getName().startsWith("damakawebrtcsdk") && isWebRtcLogSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is deleted", true);

                    if (isEngineeringMode) {
                        //recreate the file in engineering mode
                        FileLogUtils.d(TAG, "In deleteCombinedLogs(), recreating file " +
                                "damakawebrtcsdk", true);
                        reCreateWEBRTCLogFile = true;
                    }
                } else {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is not deleted", true);
                }
            } else if (fileDir.getName().startsWith("NWSDKLogs") && isNWLibLogsSelected) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "deleteCombinedLogs(): file starts with NWSDKLogs is found and deleted", true);
                    mObserver.traceFoundAndDeleted();
                    reCreateNWLogFile = true;
                }
            } else if (fileDir.getName().startsWith("User") && isUserLogsSelected) {
                // The user log is restarted right here for each deleted file, not deferred like
                // the others, so it can run more than once in one call.
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), file starts with User" +
                            "is found and deleted");
                    mObserver.traceFoundAndDeleted();
                    FileLogUtils.startUserLog();
                }
            } else if (isDBSelected && (fileDir.getName().startsWith("ucc_database") || fileDir.getName().startsWith("profile_repository"))) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is deleted", true);
                } else {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() +
                            " file is not deleted", true);
                }
            } else if (isAllLogsSelected && (fileDir.getName().startsWith("logs") || fileDir.getName().startsWith("combineLogs"))) {
                if (fileDir.delete()) {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() + " file is deleted", true);
                } else {
                    FileLogUtils.d(TAG, "In deleteCombinedLogs(), " + fileDir.getAbsolutePath() + " file is not deleted", true);
                }
            }
        }

        // All restarts run after the loop has finished. A restarted file therefore cannot be
        // picked up by the listings taken before the loop, and is never deleted in the same call.
        if (reCreateUccLogFile) {
            FileLogUtils.d(TAG, "In deleteCombinedLogs(), reCreateUccLogFile is true, " +
                    "calling FileLogUtils.startUccLog()", true);
            FileLogUtils.startUccLog();
        }

        if (reCreateSyncLibLogFile) {
            FileLogUtils.d(TAG, "In deleteCombinedLogs(), reCreateSyncLibLogFile is true, " +
                    "calling FileUtils.startSyncLibLogs()", true);
            FileUtils.startSyncLibLogs(FileLogUtils.getFileSizeLimit());
        }

        if (reCreateMeetingLogFile) {
            FileLogUtils.d(TAG, "In deleteCombinedLogs(), reCreateMeetingLogFile is true, " +
                    "calling UCC_INITIALIZE_MEETING_SDK_REQ", true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_user_deleted_traces", true);
            SDKManager.getInstance().postToMainQueue(bundle, 9994);
        }

        // One control-traces request covers both SDK logs, so deleting both pelvino and webrtc
        // files still posts a single request.
        if (reCreatePelvinoLogFile || reCreateWEBRTCLogFile) {
            FileLogUtils.d(TAG, "In deleteCombinedLogs(), reCreatePelvinoLogFile is " +
                    reCreatePelvinoLogFile + ", reCreateWEBRTCLogFile is " + reCreateWEBRTCLogFile +
                    ", calling UCC_CONTROL_TRACES_REQ", true);

            Bundle bundle = UCCServiceIntent.Registration.getControlTracesReqBundle(true);
            SDKManager.getInstance().postToMainQueue(bundle, 9983);
        }

        if (reCreateNWLogFile) {
            FileLogUtils.d(TAG, "In deleteCombinedLogs(), reCreateNWLogFile is true, " + "calling FileLogUtils.startNWSDKLog()", true);
            FileLogUtils.startNWSDKLog();
        }
    }


    @Override
    public void shareUCCTrace() {
        String state = Environment.getExternalStorageState();

        // The storage check runs on the calling thread before the task starts. When the check
        // fails, no task is created.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            mObserver.unableToAccessStorage();
            return;
        }

        // zip the UCC traces in the background
        new ZipAsyncTask(mFragment.getActivity(), TraceType.UCC).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void shareSDKTraceS() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            mObserver.unableToAccessStorage();
            return;
        }

        // zip the SDK traces in the background
        new ZipAsyncTask(mFragment.getActivity(), TraceType.SDK).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void shareCombineTraceS(boolean isSelected[], boolean isLogin) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            //we can safely read from external storage
        } else {
            // we can not safely read a file from external storage
            mObserver.unableToAccessStorage();
            return;
        }

        // zip the selected traces in the background
        new ZipAsyncTask(mFragment.getActivity(), TraceType.COMBINED, isSelected, isLogin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Appends to the caller's list and never clears it, so calls can be chained to build one list.
     * NWSDK logs depend only on uccLogsSelected; User logs need both uccLogsSelected and
     * userLogSelected.
     */
    static void addTraceLog(Context context, List<File> list,
                            boolean uccLogsSelected, boolean syncLibLogSelected,
                            boolean userLogSelected) {
        File logsFolder = FileUtils.getLogsFolder();
        if (uccLogsSelected) {
            for (File file : logsFolder.listFiles()) {
                // Here the prefix carries an underscore, so only "UCCAndroid_..." names match,
                // while CustomFilter takes any name that begins with "UCCAndroid".
                if (file.getName().startsWith("UCCAndroid_") ||
                        file.getName().startsWith("NWSDKLogs") ||
                        (userLogSelected && file.getName().startsWith("User")))
                    list.add(file);
            }
        }
        if (syncLibLogSelected) {
            // The sync library log is looked up by one exact name built by FileUtils from the
            // context, and it is added only if that file exists as a regular file.
            File log = new File(logsFolder, FileUtils.getFilename(context, "SyncLibLogs"));
            if (log.exists() && log.isFile()) {
                list.add(log);
            }
        }
    }

    /**
     * Each selected SDK type is gathered on its own. The folder is listed again for each prefix,
     * so with both flags set the folder is read twice.
     */
    static void addSdkLogs(List<File> list, boolean pelvinoLogSelected,
                           boolean webrtcLogSelected, boolean meetingSdkLogSelected) {
        File logsFolder = FileUtils.getLogsFolder();
        // add PELVINO log file
        if (pelvinoLogSelected) {
            File[] fileList = logsFolder.listFiles();
            for (File file : fileList) {
                // The underscore keeps WebRTC logs out: "damakawebrtcsdk_1" does not start with
                // "pelvino_".
                if (file.getName().startsWith("pelvino_"))
                    list.add(file);
            }
        }

        // add WebRTC log file
        if (webrtcLogSelected) {
            File[] fileList = logsFolder.listFiles();
            for (File file : fileList) {
                if (file.getName().startsWith("damakawebrtcsdk_"))
                    list.add(file);
            }
        }

        // add MeetingSDK log files
        if (meetingSdkLogSelected) {
            // Only the single file named by FileUtils is added, so rotated copies under other
            // names are not included.
            File meetingSdkLog = new File(logsFolder, FileUtils.getMeetingSDKLogFileName());
            if (meetingSdkLog.exists() && meetingSdkLog.isFile()) {
                list.add(meetingSdkLog);
            }
        }
    }

    /**
     * The copy must run first, so that copies of the private database files exist before the
     * folder is listed. Files made by earlier copies with the same names are overwritten, not
     * duplicated.
     */
    static void addDatabaseFiles(Context context, List<File> list) {
        // copy database files into the app's external files directory
        copyDatabase(context);

        // collect the database files from the logs folder
        File logsFolder = FileUtils.getLogsFolder();
        if (logsFolder.exists()) {
            // Matches by prefix, so SQLite side files such as "ucc_database.db-journal" are
            // collected along with the main database file.
            for (File file : logsFolder.listFiles()) {
                if (file.getName().startsWith("ucc_database") ||
                        file.getName().startsWith("profile_repository")) {
                    list.add(file);
                }
            }
        }
    }

    /**
     * Works like addDatabaseFiles, but with the config prefix: copy first, then list, so a copy
     * made in this same call is seen.
     */
    static void addConfigFile(Context context, List<File> list) {
        // copy config file into the app's external files directory
        copyConfig(context);

        // collect the config file from the logs folder
        File logsFolder = FileUtils.getLogsFolder();
        if (logsFolder.exists()) {
            for (File file : logsFolder.listFiles()) {
                if (file.getName().startsWith("device_config_json")) {
                    list.add(file);
                }
            }
        }
    }

    /**
     * Each file becomes one flat entry named by its bare file name, with no folder path. A stored
     * entry name appears once, so two files with the same name make putNextEntry throw, and the
     * outer catch logs it, leaving the output with the entries written so far.
     */
    static void zipFiles(File outputFile, List<File> list) {
        final int BUFFER = 1024;
        try {
            // size of the buffer to read/write data
            byte[] data = new byte[BUFFER];

            try (FileOutputStream dest = new FileOutputStream(outputFile);
                 ZipOutputStream out = new ZipOutputStream(dest)) {
                for (File file : list) {
                    // create a new ZipEntry with name of the file
                    ZipEntry entry = new ZipEntry(file.getName());
                    // Each entry is opened before its data is written. Because closeEntry sits in
                    // finally, the entry is closed even if reading the source file throws.
                    out.putNextEntry(entry);

                    try {
                        // read the content of the file from input stream
                        try (FileInputStream fInputStream = new FileInputStream(file)) {
                            int count;

                            // read the content of file from data and write it into ZipOutputStream
                            while ((count = fInputStream.read(data)) > 0) {
                                out.write(data, 0, count);
                            }
                        }
                    } finally {
                        out.closeEntry();
                    }
                }
            }
        } catch(Exception ex){
            FileLogUtils.e(TAG,"zipFiles(): " + ex);
        }
    }

    /**
     * ZipArchive.zip is called once for each file, with the same output path and password each
     * time, so the list order is the order of the calls.
     */
    static void zipArchive(File outputZipFile, List<File> list, String password) {
        ZipArchive zipArchive = new ZipArchive();
        for (File file : list) {
            zipArchive.zip(file.getAbsolutePath(), outputZipFile.getAbsolutePath(), password);
        }
    }

    public static void copyDatabase(Context context) {
        String packageName = context.getPackageName();
        // java.io.File collapses the doubled separators. For a package "a.b", this resolves to
        // data/a.b/databases under the platform data directory.
        String internalDBPath = "//data//" + packageName + "//databases";
        File internalDB = new File(Environment.getDataDirectory(), internalDBPath);

        if (internalDB.exists()) {
            // Only files starting with the two database prefixes are copied, each under its own
            // name into the app's external files directory, replacing any earlier copy.
            for (File file : internalDB.listFiles()) {
                if (file.getName().startsWith("ucc_database") || file.getName().startsWith("profile_repository")) {
                    File externalDB = new File(FileUtils.getAppExternalFilesDirectory(), file.getName());
                    copyFile(file, externalDB);
                }
            }
        }
    }

    public static void copyConfig(Context context) {
        String packageName = context.getPackageName();
        // Same path pattern as copyDatabase, but pointing at the app's private "files" folder,
        // where the device config file is kept.
        String internalDBPath = "//data//" + packageName + "//files";
        File internalDB = new File(Environment.getDataDirectory(), internalDBPath);

        if (internalDB.exists()) {
            for (File file : internalDB.listFiles()) {
                if (file.getName().startsWith("device_config_json")) {
                    File externalDB = new File(FileUtils.getAppExternalFilesDirectory(), file.getName());
                    copyFile(file, externalDB);
                }
            }
        }
    }

    private static void copyFile(File srcFile, File dstFile) {
        // A missing source is skipped without any log. Any exception while opening or copying is
        // caught and logged, so callers always continue.
        if (srcFile.exists()) {
            try (FileInputStream in = new FileInputStream(srcFile);
                 FileOutputStream out = new FileOutputStream(dstFile)) {
                FileChannel inChannel = in.getChannel();
                FileChannel outChannel = out.getChannel();
                try {
                    //transfer data from input channel to output channel
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                    FileLogUtils.e(TAG,"copyFile(): Done, path: " + dstFile.getAbsolutePath());
                } finally {
                    // The channels are closed in finally before try-with-resources closes the
                    // streams, so each is released even when the transfer throws.
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "copyFile(): " + e.getLocalizedMessage());
            }
        }
    }
}

package com.norlerel.ucc.util;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.synclibrary.utils.SyncFileLoggerUtils;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.filelogger.FileLoggerUtils;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.UCCMainApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.jetbrains.annotations.NotNull;

public class FileLogUtils {

    private static final String TAG = "FileLogUtils";

    private static final String TIMESTAMP_FORMAT = "MM-dd HH:mm:ss.SSS";

    private static final String MSG_FORMAT = "%s %05d-%05d %s/%s: %s";

    private static int sCurrentPriority;

    private static File sTheLogFile;

    private static BufferedWriter sBufferedWriter;

    private static String sLogFilePath;

    /**
     * 20 * 1000000 = 20,000,000 bytes, counted in decimal megabytes.
     */
    private static long sFileSizeLimit = 20 * 1000000;

    private static boolean isDebugLoggable;

    private static boolean isInfoLoggable;

    private static LogFileThread mThread;

    private static BlockingQueue<LogData> mQueue = new LinkedBlockingDeque<>();

    private static int mMaxNoOfFiles = 5;

    private static boolean isDevBuild;

    private FileLogUtils() {
    }

    /**
     * Dump device, OS and app info to the log
     */
    private static void dumpDeviceInfo() {
        e(TAG, "--------- Device Information ---------");
        e("Device Info  ", "BRAND = " + Build.BRAND
                + ", MANUFACTURER = " + Build.MANUFACTURER
                + ", MODEL = " + Build.MODEL
                + ", PRODUCT = " + Build.PRODUCT);
        e("OS Info      ", "SDK Level = " + Build.VERSION.SDK_INT
                + ", release = " + Build.VERSION.RELEASE
                + " OS Name:" + getOSName());
        e("OS Info      ", "SDK Level = " + Build.VERSION.SDK_INT + ", release = " + Build.VERSION.RELEASE);
        e("App Info     ", "Build Type = releaseUnsigned, Version Name = 0.019.027, Version Code = 19027 ,Env type "
                + PersistenceManager.getInstance().getEnvironmentType());


        // writeToFile queues without checking the loggable flags, so this line reaches the file
        // whenever a writer is open.
        if (sBufferedWriter != null) {
            writeToFile(Log.ERROR, TAG, "--------- Starting of logs");
        } else {
            Log.e(TAG, "--------- Starting of logs");
        }

    }

    /**
     * Only the first call starts the thread; later calls do nothing while mThread is set.
     */
    public static void initialize() {
        if (mThread == null) {
            mThread = new LogFileThread();
            mThread.start();
        }
    }

    public static void startUccLog() {

        boolean isDebPreference = DeviceConfigParams.getInstance().getLoggingTypeEngMode();
        boolean isInfoPreference = DeviceConfigParams.getInstance().getLoggingTypeLogMode();
        if (PersistenceManager.getInstance() != null) {
            isDebPreference = PersistenceManager.getInstance().isLoggingTypeEngMode();
            isInfoPreference = PersistenceManager.getInstance().isLoggingTypeLogMode();
        }

        // This call also dumps device info before open() runs, and open() dumps it again, so the
        // header appears twice. isInfoLoggable is still the old value at this point.
        setIsDebugLoggable(isDebPreference);
        setIsInfoLoggable(isInfoPreference);
        // Mirroring to logcat through v/d/i/w/e is off from here on.
        isDevBuild = false;

        Log.d(TAG, "isDebugLoggable " + isDebugLoggable + " isInfoLoggable " + isInfoLoggable + " isDevBuild " + isDevBuild);

        File appFolder = FileUtils.getLogsFolder();
        String fileName = FileUtils.getFilename(UCCMainApp.getInstance(), "UCCAndroid");
        String filePath = appFolder + File.separator + fileName;
        i(TAG, "startUccLog(): file path: " + filePath);
        // The byte count is computed in long. A setting of 50 gives 50,000,000 bytes.
        long fileSize = PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled() ? PersistenceManager.getInstance().getLogFileSize() * 1000000L : 20 * 1000000;
        open(filePath, Log.VERBOSE, fileSize);
    }

    public static void startNWSDKLog() {
        File appFolder = FileUtils.getLogsFolder();
        String fileName = FileUtils.getFilename(UCCMainApp.getInstance(), "NWSDKLogs");


        boolean isDebugPref = DeviceConfigParams.getInstance().getLoggingTypeEngMode();
        boolean isInfoPref = DeviceConfigParams.getInstance().getLoggingTypeLogMode();
        if (PersistenceManager.getInstance() != null) {
            isDebugPref = PersistenceManager.getInstance().isLoggingTypeEngMode();
            isInfoPref = PersistenceManager.getInstance().isLoggingTypeLogMode();
        }


        String filePath = appFolder + File.separator + fileName;
        i(TAG, "Start NwSDK Lib(): file path: " + filePath);
        //checking for log size
        long fileSize = PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled() ? PersistenceManager.getInstance().getLogFileSize() * 1000000L : 20 * 1000000;
        FileLogger.startLogs("nwsdk", filePath, isInfoPref, isDebugPref, isDevBuild, fileSize, mMaxNoOfFiles, UCCMainApp.getInstance().getApplicationContext());
    }

    public static void startUserLog() {
        File appFolder = FileUtils.getLogsFolder();
        String fileName = FileUtils.getFilename(UCCMainApp.getInstance(), "User");

        String filePath = appFolder + File.separator + fileName;
        i(TAG, "Start startUserLog(): file path: " + filePath);

        boolean isDebugPref = DeviceConfigParams.getInstance().getLoggingTypeEngMode();
        boolean isInfoPref = DeviceConfigParams.getInstance().getLoggingTypeLogMode();
        if (PersistenceManager.getInstance() != null) {
            isDebugPref = PersistenceManager.getInstance().isLoggingTypeEngMode();
            isInfoPref = PersistenceManager.getInstance().isLoggingTypeLogMode();
        }

        // Fixed at 20,000,000 bytes; the engineering file-size setting is not applied to this log.
        FileLogger.startLogs("userlog", filePath, isInfoPref, isDebugPref, isDevBuild, 20 * 1000000, mMaxNoOfFiles, UCCMainApp.getInstance().getApplicationContext());
    }

    /**
     * Open a file that will hold the log
     *
     * @param pathToTheLogFile the path to the file
     * @param priority         minimum priority (eg, Log.INFO) to log. Will be used for filtering.
     * @param fileSizeLimit    the max size of the file in bytes.
     */
    public static void open(String pathToTheLogFile, int priority, long fileSizeLimit) {
        Log.d(TAG, "open()");

        // Reopens only when there is no writer, the path changed, or the file has vanished.
        // Reopening the same existing path returns early, so the new priority and size limit are
        // ignored.
        if (sBufferedWriter == null || sLogFilePath == null || !sLogFilePath.equals(pathToTheLogFile) || !new File(pathToTheLogFile).exists()) {
            sLogFilePath = pathToTheLogFile;
            sCurrentPriority = priority;
            sFileSizeLimit = fileSizeLimit;

        } else {
            return;
        }

        try {
            sTheLogFile = new File(sLogFilePath);
            createFile(sTheLogFile);
            // Rotates an oversized existing file before the append writer is opened on it.
            checkFileSize();
            close();
            sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
        } catch (IOException e) {
            // An IOException still falls through to the device dump. A SecurityException returns
            // without it.
            Log.e(TAG, "open() " + Log.getStackTraceString(e));
        } catch (SecurityException se) {
            Log.e(TAG, "open() STORAGE permission denied: " + se.getMessage());
            return;
        }

        d(TAG, "open() initialized");
        dumpDeviceInfo();
    }

    /**
     * Closes this stream and the underlying {@link java.io.Writer writer} of this class
     */
    private static void close() {
        try {
            if (sBufferedWriter != null) {
                // A trailing blank line is written before the flush and close.
                sBufferedWriter.newLine();
                sBufferedWriter.flush();
                sBufferedWriter.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close(): " + Log.getStackTraceString(e));
        } catch (SecurityException se) {
            Log.e(TAG, "close(): STORAGE permission denied: " + se);
        }
    }

    /**
     * Closes this stream and deletes the current log file.
     */
    public static void delete() {
        try {
            // The writer is closed first so the file is not held open while it is deleted.
            close();

            if (sTheLogFile != null) {
                deleteFile(sTheLogFile);//delete log file
            }
        } catch (SecurityException se) {
            Log.e(TAG, "delete(): STORAGE permission denied: " + se);
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message, optionally with an exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log
     *            call occurs.
     * @param msg The message you would like logged.
     */

    public static void v(String tag, String msg) {
        // v, i, w and e write when either flag is on; d needs isDebugLoggable.
        if (isDebugLoggable || isInfoLoggable) {
            writeToFile(Log.VERBOSE, tag, msg);
            if (isDevBuild) {
                Log.v(tag, msg);
            }
        }

    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (isDebugLoggable || isInfoLoggable) {
            // Variants with a Throwable queue directly, because writeToFile(int, String, String)
            // has no throwable slot.
            mQueue.add(new LogData(Log.VERBOSE, tag, msg, throwable));
        }
        if (isDevBuild) {
            Log.v(tag, msg, throwable);
        }

    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message, optionally with an exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log
     *            call occurs.
     * @param msg The message you would like logged.
     */

    public static void d(String tag, String msg) {


        if (isDebugLoggable) {
            writeToFile(Log.DEBUG, tag, msg);
            if (isDevBuild) {
                Log.d(tag, msg);
            }
        }

    }

    public static void d(String tag, String msg, boolean Console) {

        if (isDebugLoggable) {
            writeToFile(Log.DEBUG, tag, msg);
            if (isDevBuild) {
                Log.d(tag, msg);
            }
        }

        // Logs to logcat only when not a dev build, because a dev build already mirrors debug
        // messages above. A message reaches logcat once at most.
        if (Console) {
            if (!isDevBuild) {
                Log.d(tag, msg);
            }

        }

    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (isDebugLoggable) {
            mQueue.add(new LogData(Log.DEBUG, tag, msg, throwable));
            if (isDevBuild) {
                Log.d(tag, msg, throwable);
            }
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message, optionally with an exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log
     *            call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (isDebugLoggable || isInfoLoggable) {
            writeToFile(Log.INFO, tag, msg);
            if (isDevBuild) {
                Log.i(tag, msg);
            }
        }

    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (isDebugLoggable || isInfoLoggable) {
            mQueue.add(new LogData(Log.INFO, tag, msg, throwable));
        }
        if (isDevBuild) {
            Log.i(tag, msg, throwable);
        }

    }

    /**
     * Send a {@link android.util.Log#WARN} log message, optionally with an exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log
     *            call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (isDebugLoggable || isInfoLoggable) {
            writeToFile(Log.WARN, tag, msg);
            if (isDevBuild) {
                Log.w(tag, msg);
            }
        }

    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebugLoggable || isInfoLoggable) {
            mQueue.add(new LogData(Log.WARN, tag, msg, tr));
            if (isDevBuild) {
                Log.w(tag, msg, tr);
            }
        }

    }

    public static void w(String tag, Throwable tr) {
        if (isDebugLoggable || isInfoLoggable) {
            // The message is null here, so the file line ends in "null", followed by the stack
            // trace.
            mQueue.add(new LogData(Log.WARN, tag, null, tr));
        }
        if (isDevBuild) {
            Log.w(tag, tr);
        }

    }

    /**
     * Send an {@link android.util.Log#ERROR} log message, optionally with an exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where
     *            the log
     *            call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (isDebugLoggable || isInfoLoggable) {
            writeToFile(Log.ERROR, tag, msg);
        }
        // Unlike the other levels, e mirrors to logcat in a dev build even when file logging is
        // off.
        if (isDevBuild) {
            Log.e(tag, msg);
        }

    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebugLoggable || isInfoLoggable) {
            mQueue.add(new LogData(Log.ERROR, tag, msg, tr));
        }
        if (isDevBuild) {
            Log.e(tag, msg, tr);
        }

    }

    /**
     * Queue a message to be written to the log file
     *
     * @param priority
     * @param tag
     * @param msg
     */
    private static void writeToFile(int priority, String tag, String msg) {
        mQueue.add(new LogData(priority, tag, msg, null));
    }

    /**
     * Check the size of the current log file
     *
     * @return true if {@link #sFileSizeLimit} was exceeded
     */
    private static boolean checkFileSize() {
        boolean created = false;
        // Strictly greater than the limit. The check runs before each write, so a file can exceed
        // the limit by one entry.
        if (sTheLogFile.length() > sFileSizeLimit) {
            Log.d(TAG, "createdNewLogFile(): File size exceeded");

            //delete files with .old extension
            deleteOldFiles(FileUtils.getLogsFolder().toString());

            File fileToRename = new File(sLogFilePath);

            // Build a timestamped name for the current log file
            if (sTheLogFile.exists()) {
                int lastDotIndex = sTheLogFile.getName().lastIndexOf('.');
                if (lastDotIndex > 0) {
                    String nameWithoutExtension = sTheLogFile.getName().substring(0, lastDotIndex);
                    String extension = sTheLogFile.getName().substring(lastDotIndex);
                    // For a name like log.txt this gives log_<currentTimeMillis>.txt in the same
                    // folder. A name with no dot, or only a leading dot, keeps the original path.
                    String newName = nameWithoutExtension + "_" + System.currentTimeMillis() + extension;
                    fileToRename = new File(sTheLogFile.getParentFile(), newName);
                }
            }

            File renamedFile = fileToRename;
            // Clears any file already at the target name so renameTo can take its place.
            deleteFile(renamedFile);

            renameFile(sTheLogFile, renamedFile);
            sTheLogFile = new File(sLogFilePath);
            createFile(sTheLogFile);
            created = true;

            //remove old files
            FileLoggerUtils.deleteExtraLogFiles(mMaxNoOfFiles, UCCMainApp.getInstance().getApplicationContext());
        }

        return created;
    }

    /**
     * Delete files with .old extension
     *
     * @param fileDirectory
     */
    private static void deleteOldFiles(String fileDirectory) {
        try {
            File dir = new File(fileDirectory);
            // listFiles() returns null when the folder is missing or unreadable. requireNonNull
            // then throws, and the catch below logs it.
            File[] files = Objects.requireNonNull(dir.listFiles());
            for (File file : files) {
                if (file.getName().endsWith(".old")) {
                    deleteFile(file);
                }
            }
        } catch (SecurityException se) {
            Log.e(TAG, "deleteOldFiles(): STORAGE permission denied: " + se);
        } catch (Exception e) {
            Log.e(TAG, "deleteOldFiles(): " + Log.getStackTraceString(e));
        }
    }

    /**
     * Create a {@link File}
     *
     * @param file the {@link File} to create
     */
    private static void createFile(File file) {
        if (!file.exists()) {
            try {
                boolean created = file.createNewFile();
                if (created) {
                    Log.d(TAG, "createFile(): Created file " + file.getName());
                } else {
                    Log.e(TAG, "createFile(): Failed to create file " + file.getName());
                }
            } catch (IOException e) {
                Log.e(TAG, "createFile(): File " + file.getName() + ", failed to create " + e);
            }
        }
    }

    /**
     * Rename a {@link File}
     *
     * @param sourceFile the old name
     * @param destFile   the new name
     */
    private static void renameFile(File sourceFile, File destFile) {
        if (sourceFile.exists()) {
            boolean renamed = sourceFile.renameTo(destFile);
            if (renamed) {
                Log.d(TAG, "renamshrinkResources ed(): File " + sourceFile.getName() + " renamed to " + destFile.getName());
            } else {
                Log.e(TAG, "renamed(): Failed to rename file " + sourceFile.getName());
            }
        }
    }

    /**
     * Delete a {@link File}
     *
     * @param file the {@link File} to delete
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            boolean delete = file.delete();

            if (delete) {
                Log.d(TAG, "deleteFile(): File " + file.getName() + " deleted");
            } else {
                Log.e(TAG, "deleteFile(): Failed to delete file " + file.getName());
            }
        }
    }

    public static void setIsDebugLoggable(boolean isDeubugLoggerEnabled) {
        isDebugLoggable = isDeubugLoggerEnabled;
        Log.d(TAG, "updating isDebugLoggable flag " + isDeubugLoggerEnabled);
        // Runs on every flag change. Its e() lines are queued only if some flag is on.
        dumpDeviceInfo();


        writeToFile(Log.DEBUG, TAG, "updating isDebugLoggable flag " + isDeubugLoggerEnabled);

    }

    public static void setIsInfoLoggable(boolean isInfoLoggerEnabled) {
        isInfoLoggable = isInfoLoggerEnabled;
    }

    public static void setFileSizeLimit(long diagnosticsFileSize) {
        sFileSizeLimit = diagnosticsFileSize;
    }

    public static long getFileSizeLimit() {
        // The engineering setting overrides sFileSizeLimit. The multiplication is in long, so
        // there is no int limit here.
        if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled())
            return PersistenceManager.getInstance().getLogFileSize() * 1000000L;
        else
            return sFileSizeLimit;
    }

    public static void setmMaxNoOfFiles(int mMax) {
        mMaxNoOfFiles = mMax;
    }

    static String getOSName() {
        String sdkName = "UNKNOWN";
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field f : fields) {
            try {
                // The last matching VERSION_CODES constant wins. With no match the result stays
                // "UNKNOWN".
                if (f.getInt(Build.VERSION_CODES.class) == Build.VERSION.SDK_INT) {
                    sdkName = f.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "getOsName(): " + e);
            }
        }
        return sdkName;
    }

    private static class LogFileThread extends Thread {
        @Override
        public void run() {
            // A Thread built without a Runnable does nothing in super.run().
            super.run();
            FileLogger.setAppInfo("releaseUnsigned", "0.019.027", 19027);
            FileLogger.setOSName(getOSName());
            // Must run before the loop. Entries queued earlier stay in mQueue until the writer is
            // open, then reach the file. Calls made before the loggable flags are set are dropped
            // at the v/d/i/w/e checks.
            FileLogUtils.startUccLog();
            FileLogUtils.startNWSDKLog();
            FileLogUtils.startUserLog();

            setLogFileLists();
            // Applies to this thread only and is set after the three start calls. A failure inside
            // them still reaches the class-wide handler.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
                Log.e("LogFileThread", "uncaughtExceptionHandler(): " + e);
            });

            while (true) {
                try {
                    LogData logData = mQueue.take();
                    // LinkedBlockingDeque rejects null elements, so take() never returns null. The
                    // loop ends only through an interrupt.
                    if (logData == null)
                        break;
                    else
                        writeToFile(logData.getPriority(), logData.getTag(), logData.getMsg(), logData.getThrowable(), logData.getMyTid());
                } catch (InterruptedException e) {
                    Log.e(TAG, "file logger service thread is interrupted " + e);
                    // take() clears the interrupt flag when it throws, so the flag is set again on
                    // this thread before leaving.
                    interrupt();
                    break;
                }
            }
            Log.d(TAG, "file logger service thread stopped");
        }

        private static void setLogFileLists() {
            List<String> mFiles = new ArrayList<>();
            mFiles.add("UCCAndroid");
            mFiles.add("SyncLibLogs");
            mFiles.add("NWSDKLogs");
            mFiles.add("pelvino");
            mFiles.add("damakawebrtcsdk");
            mFiles.add("meetingsdk.txt");
            mFiles.add("Code_metrics.txt");
            mFiles.add("User");
            FileLoggerUtils.setLogFileList(mFiles);
            SyncFileLoggerUtils.setLogFileList(mFiles);
        }

        /**
         * Write the actual string to the log file
         *
         * @param priority
         * @param tag
         * @param msg
         * @param throwable
         * @param tid       thread id
         */
        private static void writeToFile(int priority, String tag, @Nullable String msg, Throwable throwable, int tid) {
            // check log priority and if the BufferedWriter is initialized
            if (priority >= sCurrentPriority && sBufferedWriter != null) {
                try {
                    // check the file size and create new file if needed
                    if (checkFileSize()) {
                        // Rotation made sTheLogFile a fresh file, while the current writer still
                        // points at the renamed one. It is closed and a new append writer is opened.
                        FileLogUtils.close();
                        sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
                    }

                    sBufferedWriter.write(formatMsg(priority, tag, msg, tid));
                    sBufferedWriter.newLine();

                    if (throwable != null) {
                        sBufferedWriter.write(Log.getStackTraceString(throwable));
                        sBufferedWriter.newLine();
                    }

                    sBufferedWriter.flush();
                } catch (IOException e) {
                    Log.e(TAG, "writeToFile() " + Log.getStackTraceString(e));
                } catch (SecurityException se) {
                    Log.e(TAG, "writeToFile() STORAGE permission denied: " + se.getMessage());
                }
            }

            // check if the BufferedWriter is initialized
            if (sBufferedWriter == null) {
                // With no writer nothing reaches the file. The entry is dropped and only this
                // logcat line shows it.
                Log.e(TAG, "writeToFile() You have to call FileLog.open(...) before starting to log");
            }
        }

        /**
         * Format the msg. What is formatted here can be changed accordingly
         *
         * @param priority
         * @param tag
         * @param msg
         * @param tid      thread id
         * @return
         */
        private static String formatMsg(int priority, String tag, @Nullable String msg, int tid) {
            int pid = android.os.Process.myPid();  // process ID of this process for logging


            // Locale.US keeps the padded numbers in ASCII digits. Process 1234 on thread 56 prints
            // "01234-00056". A null msg or timestamp prints as "null".
            return String.format(Locale.US,
                    MSG_FORMAT,
                    getCurrentTimeStamp(),
                    pid,
                    tid,
                    getLogLevelStr(priority),
                    tag,
                    msg);
        }

        /**
         * Get the current timestamp. You can change the returned format accordingly. All you have to do is to change {@link
         * #TIMESTAMP_FORMAT}
         *
         * @return the timestamp in the format you set in {@link #TIMESTAMP_FORMAT}
         */
        private static String getCurrentTimeStamp() {
            String currentTimeStamp = null;
            try {
                // Unlike formatMsg, this uses the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault());
                currentTimeStamp = sdf.format(new Date());
            } catch (Exception e) {
                Log.e(TAG, "getCurrentTimeStamp() " + Log.getStackTraceString(e));
            }

            return currentTimeStamp;
        }

        /**
         * Get a single character to represent the log priority
         *
         * @param priority
         * @return
         */
        private static String getLogLevelStr(int priority) {
            switch (priority) {
                case Log.ASSERT:
                    return "A";
                case Log.DEBUG:
                    return "D";
                case Log.ERROR:
                    return "E";
                case Log.INFO:
                    return "I";
                case Log.VERBOSE:
                    return "V";
                case Log.WARN:
                    return "W";
                default:
                    // "U" is for unknown
                    return "U";
            }
        }
    }

    static class LogData {
        int mPriority;
        String mTag;
        String mMsg;
        Throwable mThrowable;
        int mMyTid;

        LogData(int priority, String tag, String msg, Throwable throwable) {
            mPriority = priority;
            mTag = tag;
            mMsg = msg;
            mThrowable = throwable;
            // Captured on the calling thread at construction, because the entry is formatted later
            // on the logger thread.
            mMyTid = android.os.Process.myTid();
        }

        public int getPriority() {
            return mPriority;
        }

        public void setPriority(int priority) {
            mPriority = priority;
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String tag) {
            mTag = tag;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setMsg(String msg) {
            mMsg = msg;
        }

        public Throwable getThrowable() {
            return mThrowable;
        }

        public void setThrowable(Throwable throwable) {
            mThrowable = throwable;
        }

        int getMyTid() {
            return mMyTid;
        }
    }

    private static final Thread.UncaughtExceptionHandler sSystemDefaultUEH =
            Thread.getDefaultUncaughtExceptionHandler();

    private static final Thread.UncaughtExceptionHandler sUnCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        // to prevent calling unhandledException again
        private boolean mCrashing = false;

        @Override
        public void uncaughtException(@NotNull Thread thread, @NotNull Throwable exception) {
            try {
                if (mCrashing) {
                    Log.e(TAG, "uncaughtException() reentered");
                    return;
                }

                // Set before any logging so a crash inside this handler returns early. The finally
                // block still runs on that early return, so the platform handler is still called.
                mCrashing = true;

                if (sSystemDefaultUEH != null) {
                    // Restores the platform handler, so a second crash on any thread goes straight
                    // to it.
                    Thread.setDefaultUncaughtExceptionHandler(sSystemDefaultUEH);
                }

                dumpDeviceInfo();

                if (sBufferedWriter != null) {
                    // Written at once on this thread, because the finally block hands the crash on
                    // before the logger thread could reach a queued entry.
                    LogFileThread.writeToFile(Log.ERROR, "AndroidRuntime", "FATAL EXCEPTION: " + thread.getName() +
                            "\nProcess: " + UCCMainApp.getInstance().getPackageName() + ", PID: " + android.os.Process.myPid() +
                            ", threadId=" + android.os.Process.myTid(), exception, android.os.Process.myTid());
                } else {
                    // log only on logcat
                    Log.e("AndroidRuntime", "FATAL EXCEPTION: " + thread.getName() +
                            "\nProcess: " + UCCMainApp.getInstance().getPackageName() + ", PID: " + android.os.Process.myPid() +
                            ", threadId=" + android.os.Process.myTid(), exception);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in uncaught exception handler", e);
            } finally {
                // Always reached, even after an exception above or the reentry return, so the
                // crash is never swallowed here.
                if (sSystemDefaultUEH != null) {
                    sSystemDefaultUEH.uncaughtException(thread, exception);
                } else {
                    Log.e(TAG, "uncaughtException() null system UEH, killing app process. PID=" + android.os.Process.myPid() +
                            ", TID=" + android.os.Process.myTid(), exception);

                    System.exit(1);
                }
            }
        }

        private void dumpDeviceInfo() {
            // These e() calls queue like normal entries and respect the loggable flags.
            e(TAG, "--------- crash report ---------");
            e("Device Info  ", "BRAND = " + Build.BRAND
                    + ", MANUFACTURER = " + Build.MANUFACTURER
                    + ", MODEL = " + Build.MODEL
                    + ", PRODUCT = " + Build.PRODUCT);
            e("OS Info      ", "SDK Level = " + Build.VERSION.SDK_INT
                    + ", release = " + Build.VERSION.RELEASE
                    + " OS Name:" + getOSName());
            e("App Info     ", "Build Type = releaseUnsigned, Version Name = 0.019.027, Version Code = 19027");

            if (sBufferedWriter != null) {
                writeToFile(Log.ERROR, TAG, "--------- beginning of crash");
            } else {
                Log.e(TAG, "--------- beginning of crash");
            }
        }
    };

    static {
        // This must stay below the sSystemDefaultUEH field. Static initializers run in text order,
        // so that field captures the platform handler before this line replaces it; moved above,
        // it would capture this handler and pass each crash back to itself.
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler);
    }
}

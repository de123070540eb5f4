/*
 * Keeps one appending text log file per application ID, with each line formatted like an Android
 * log entry and optionally echoed to logcat. open(), usually reached through startLogs(), records
 * the File and path under the ID in static maps, rotates an oversized file and stores a
 * BufferedWriter for that ID. The v/d/i/w/e methods check the info and debug flags and pass
 * messages to the synchronized writeToFile(), which filters by priority, rotates when needed,
 * writes and flushes. A default uncaught-exception handler installed at class load writes a crash
 * report to the file of the most recently used ID, then hands the exception to the handler that
 * was installed before it.
 */
package com.norlerel.filelogger;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FileLogger
{

    private static final String TAG = "FileLogger";

    /**
     * Has no year; getCurrentTimeStamp() formats it with the default locale.
     */
    private static final String TIMESTAMP_FORMAT = "MM-dd HH:mm:ss.SSS";

    /**
     * Format used for the messages written to the log file.
     * The actual information displayed is determined by the arguments used in formatMsg()
     */
    private static final String MSG_FORMAT = "%s %05d-%05d %s/%s: %s";

    /**
     * Either flag enables file output for verbose, info, warn and error messages; debug messages
     * need mIsDebugLoggable.
     */
    private static boolean mIsInfoLoggable;
    private static boolean mIsDebugLoggable;

    /**
     * All three maps are keyed by application ID; mLogFiles gets a new File entry whenever
     * checkFileSize() rotates the log.
     */
    private static HashMap<String, File> mLogFiles = new HashMap<String, File>();

    private static HashMap<String, String> mLogFilePaths = new HashMap<String, String>();

    /**
     * A missing or null entry means open() has not succeeded for that ID, and writeToFile() then
     * only reports the problem to logcat.
     */
    private static HashMap<String, BufferedWriter> mBufferWritters = new HashMap<String, BufferedWriter>();
    private static boolean isLoggable = true;


    /**
     * Every public logging call overwrites this, so it names the last ID used, and that ID's file
     * is the one the crash handler writes to.
     */
    private static String mCurrentAppID;

    /**
     * Minimum Android log level written to a file; it is shared by all IDs, so the last open()
     * call decides it for every ID.
     */
    private static int sCurrentPriority;

    private static boolean mIsDevBuild = false;

    // Used for splitting log files based on the size
    private static long mFileSizeLimit = 20 * 1000000;

    /**
     * Passed to FileLoggerUtils.deleteExtraLogFiles() each time a file is rotated.
     */
    private static int mMaxNoOfFiles = 5;

    // Variable used to store the device and build information
    private static String mAppBuildType;
    private static String mAppVersionName;
    private static int mAppVersionCode;
    private static String mDevOSName;
    private static String mNetworkType;

    public static final String NWSDK_APPLICATION_ID = "nwsdk";
    public static final String NWSDK_LIB_LOG_FILENAME = "NWSDKLogs";

    public static final String USER_LOG_APPLICATION_ID = "userlog";
    public static final String USER_LOG = "User";

    private static Context mContext;

    private FileLogger()
    {
        // Nothing
    }

    public static void setIsInfoLoggable(boolean logFlag)
    {
        mIsInfoLoggable = logFlag;
    }

    public static void setIsDebugLoggable(boolean logFlag)
    {
        mIsDebugLoggable = logFlag;
    }



    public static void setIsDevBuild(boolean isDevBuild)
    {
        mIsDevBuild = isDevBuild;
    }

    /**
     * The default {@link Thread.UncaughtExceptionHandler}.
     */
    private static final Thread.UncaughtExceptionHandler sSystemDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();

    // Custom UnCaughtExceptionHandler to log the crash stacktrace.
    private static final Thread.UncaughtExceptionHandler sUnCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        // Set on the first crash so that an exception thrown while the report is being written is
        // not handled a second time.
        private boolean mCrashing = false;

        @Override
        public void uncaughtException(Thread t, Throwable e)
        {

            try
            {
                // The return still runs the finally block, so the saved handler is called for the
                // re-entered exception too.
                if (mCrashing) {
                    Log.e(TAG, "uncaughtException() reentered");
                    return;
                }
                mCrashing = true;

                if (sSystemDefaultUEH != null) {
                    // Puts the previous handler back so that any later uncaught exception goes
                    // straight to it.
                    Thread.setDefaultUncaughtExceptionHandler(sSystemDefaultUEH);
                }
                dumpDeviceInfo(mCurrentAppID);
                String threadName = t.getName();
                // With a writer for the current ID, the fatal header and stack trace go to the
                // file at ERROR level; without one they only go to logcat.
                if (mBufferWritters.containsKey(mCurrentAppID) && mBufferWritters.get(mCurrentAppID) != null)
                {
                    writeToFile(
                            mCurrentAppID,
                            Log.ERROR,
                            "AndroidRuntime",
                            "FATAL EXCEPTION: " + threadName + "\n"
                                    + "Process: "
                                    + "" + ", PID: " + android.os.Process.myPid()
                                    + ", threadId=" + android.os.Process.myTid(), e);
                }
                else {
                    Log.e("AndroidRuntime", "FATAL EXCEPTION: " + threadName + "\n"
                            + "Process: " + "" + ", PID: " + android.os.Process.myPid()
                            + ", threadId=" + android.os.Process.myTid(), e);
                }
            }
            catch (Exception exc) {
                Log.e(TAG, "Exception in uncaught exception handler", exc);
            } finally {
                if (sSystemDefaultUEH != null) {
                    // Passes the same thread and throwable on, so the previous handler still runs
                    // after the report has been written.
                    sSystemDefaultUEH.uncaughtException(t, e);
                } else {
                    Log.e(TAG, "uncaughtException() null system UEH, killing app process."
                            + " PID=" + android.os.Process.myPid()
                            + ", TID=" + android.os.Process.myTid(), e);
                    // Without a previous handler, the process is ended here with status 1.
                    System.exit(1);
                }
            }
        }

        // Crash-time version: it writes a crash header and fixed build-type and version text
        // rather than the values from setAppInfo().
        private void dumpDeviceInfo(String AppID) {
            // Get the device information and store/print
            mCurrentAppID = AppID;
            String category;

            // e() reaches the file only when a logging flag is set, so these lines can be missing
            // while the marker below is still written.
            e(AppID, TAG, "--------- crash report ---------");
            category = "Device Info  ";
            String device_info = "BRAND = " + Build.BRAND + ", MANUFACTURER = "
                    + Build.MANUFACTURER + ", MODEL = " + Build.MODEL
                    + ", PRODUCT = " + android.os.Build.PRODUCT;
            e(AppID, category, device_info);
            category = "OS Info      ";
            String os_info = ("SDK Level = " + Build.VERSION.SDK_INT
                    + ", release = " + Build.VERSION.RELEASE) + " OS Name:" +
                    mDevOSName;
            e(AppID, category, os_info);
            category = "App Info     ";

            String app_info = "Build Type = releaseUnsigned"
                    + ", Version Name = 1.0"
                    + ", Version Code = 1";
            e(AppID, category, app_info);

            if (mBufferWritters.containsKey(mCurrentAppID) && mBufferWritters.get(mCurrentAppID) != null) {
                // Calls writeToFile() directly, so the marker skips the flag checks and is
                // filtered only by sCurrentPriority.
                writeToFile(AppID, Log.ERROR, TAG, "--------- beginning of crash");
            } else {
                Log.e(TAG, "--------- beginning of crash");
            }
        }
    };

    /* start the handler immediately, in case we crash on the first line. */
    static {
        // The static fields above are initialised first, so sSystemDefaultUEH already holds the
        // previous handler when this replaces it.
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler);
    }

    /**
     * Called at the end of open(); the app line uses whatever setAppInfo() and setOSName() stored
     * before then, or null and 0 if they were never called.
     */
    private static void dumpDeviceInfo(String AppID) {
        // Get the device information and store/print
        mCurrentAppID = AppID;
        String category;
        e(AppID, TAG, "--------- Device Information ---------");
        category = "Device Info  ";
        String device_info = "BRAND = " + Build.BRAND + ", MANUFACTURER = "
                + Build.MANUFACTURER + ", MODEL = " + Build.MODEL
                + ", PRODUCT = " + android.os.Build.PRODUCT;
        e(AppID, category, device_info);
        category = "OS Info      ";
        String os_info = ("SDK Level = " + Build.VERSION.SDK_INT
                + ", release = " + Build.VERSION.RELEASE) + " OS Name:" +
                mDevOSName;
        e(AppID, category, os_info);
        category = "App Info     ";
        String app_info = "Build Type = " + mAppBuildType
                + ", Version Name = " + mAppVersionName
                + ", Version Code = " + mAppVersionCode;
        e(AppID, category, app_info);
        if (mBufferWritters.containsKey(mCurrentAppID) && mBufferWritters.get(mCurrentAppID) != null) {
            writeToFile(AppID, Log.ERROR, TAG, "--------- Starting of logs");
        } else {
            Log.e(TAG, "--------- Starting of logs");
        }
    }


    /**
     * Open the log file and the buffer writer associated with it.
     *
     * @param AppID id of the application whose log file is opened
     * @param path path of the log file
     * @param minPriority Messages with minPriority are written to the log file
     * @param fileSizeLimit size above which the log file is rotated
     * @param context context used to clean up old log files
     */
    public static synchronized void open(String AppID, String path, int minPriority, long fileSizeLimit, Context context)
    {
        Log.d(TAG, "open()");
        mCurrentAppID = AppID;
        mContext = context;
        // Fast path: if the writer exists and the path is unchanged, the method returns early. It
        // does not change the priority or size limit and writes no device info. If the file has
        // been removed from disk, it falls through and reopens it.
        if (mBufferWritters.containsKey(AppID) && mBufferWritters.get(AppID) != null &&
                path != null && mLogFilePaths.containsKey(AppID) && mLogFilePaths.get(AppID).equals(path))
        {
            // Already open on the same, still existing file
            File file = new File(path);
            if (file.exists()) {
                mLogFiles.put(AppID, file);
                mLogFilePaths.put(AppID, path);
                return;
            }
        }

        // Both values are global, so reopening any ID changes them for every ID.
        sCurrentPriority = minPriority;

        mFileSizeLimit = fileSizeLimit;
        try
        {
            File file = new File(path);
            // Save the log file information for checking the size before
            // writing
            // to the buffer.
            mLogFiles.put(mCurrentAppID, file);
            mLogFilePaths.put(mCurrentAppID, path);

            // A failure to create the file is only logged; FileWriter below creates the file
            // itself, or throws an IOException that is caught further down.
            if (!file.exists())
            {
                try
                {
                    if (file.createNewFile()) {
                        Log.d(TAG, "open(): Created file " + path);
                    } else {
                        Log.e(TAG, "open(): Failed to create file " + path);
                    }
                }
                catch (IOException ioe) {
                    Log.e(TAG, "open() " + Log.getStackTraceString(ioe));
                }
            }

            // Rotates before the writer is built, so a file that is already over the limit is
            // moved aside and the new writer appends to a fresh empty file at the same path.
            checkFileSize(AppID);
            // Closes any earlier writer for this ID before it is replaced in the map.
            close(AppID);
            mBufferWritters.put(mCurrentAppID, new BufferedWriter(
                    new FileWriter(file, true)));

        }
        catch (IOException e)
        {
            // Unlike a SecurityException, an IOException does not stop open(); the init message
            // and the device info are still attempted.
            Log.e(TAG, "open() " + Log.getStackTraceString(e));
        } catch (SecurityException se)
        {
            Log.e(TAG, "open() STORAGE permission denied: " + se.getMessage());
            return;
        }

        // Reaches the file only when the debug flag is set.
        FileLogger.d(AppID, "FileLogger", "open() initialized");
        // Add device info to log file
        dumpDeviceInfo(AppID);
    }

    /**
     * Ends the file with a newline, then flushes and closes; the closed writer stays in the map
     * until open() or a rotation replaces it.
     */
    private static synchronized void close(String appID)
    {

        mCurrentAppID = appID;
        try
        {
            if (mBufferWritters.containsKey(mCurrentAppID) && mBufferWritters.get(appID) != null)
            {
                mBufferWritters.get(appID).newLine();
                mBufferWritters.get(appID).flush();
                mBufferWritters.get(appID).close();
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "close() " + Log.getStackTraceString(e));
        } catch (SecurityException se)
        {
            Log.e(TAG, "close() STORAGE permission denied: " + se.getMessage());
        }
    }

    /**
     * Delete the log file
     */
    public static synchronized void delete(String appID)
    {

        mCurrentAppID = appID;

        try
        {
            close(appID);
            synchronized (mLogFiles)
            {
                // Map entries are removed only when the file still exists on disk; otherwise they
                // stay.
                if (mLogFiles.containsKey(appID) && mLogFiles.get(appID) != null && mLogFiles.get(appID).exists())
                {
                    mLogFiles.get(appID).delete();
                    mLogFiles.remove(appID);
                    mLogFilePaths.remove(appID);
                }
            }
        } catch (SecurityException se)
        {
            Log.e(TAG, "delete() STORAGE permission denied: " + se.getMessage());
        }
    }

    public static void v(String AppID, String tag, String msg)
    {

        mCurrentAppID = AppID;

        // Verbose passes with either flag, so info-only logging still records verbose lines.
        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.VERBOSE, tag, msg);
            if (mIsDevBuild)
            {
                android.util.Log.v(tag, msg);
            }
        }

    }

    public static void v(String AppID, String tag, String msg, Throwable throwable)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.VERBOSE, tag, msg, throwable);
        }

        // Unlike the three-argument form, the logcat echo here does not depend on the logging
        // flags.
        if (mIsDevBuild)
        {
            android.util.Log.v(tag, msg, throwable);
        }

    }

    public static void d(String AppID, String tag, String msg)
    {

        mCurrentAppID = AppID;

        // Needs mIsDebugLoggable; mIsInfoLoggable alone does not let debug messages through.
        if (mIsDebugLoggable)
        {
            writeToFile(AppID, android.util.Log.DEBUG, tag, msg);
            if (mIsDevBuild)
            {
                android.util.Log.d(tag, msg);
            }
        }

    }

    public static void d(String AppID, String tag, String msg, Throwable throwable)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable)
        {
            writeToFile(AppID, android.util.Log.DEBUG, tag, msg, throwable);
            if (mIsDevBuild)
            {
                android.util.Log.d(tag, msg, throwable);
            }
        }
    }

    public static void i(String AppID, String tag, String msg)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.INFO, tag, msg);
            if (mIsDevBuild)
            {
                android.util.Log.i(tag, msg);
            }
        }

    }

    public static void i(String AppID, String tag, String msg, Throwable throwable)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.INFO, tag, msg, throwable);
        }
        // In dev builds this logcat echo runs even when file logging is off.
        if (mIsDevBuild)
        {
            android.util.Log.i(tag, msg, throwable);
        }

    }

    public static void w(String AppID, String tag, String msg)
    {

        mCurrentAppID = AppID;
        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.WARN, tag, msg);
            if (mIsDevBuild)
            {
                android.util.Log.w(tag, msg);
            }
        }
    }

    public static void w(String AppID, String tag, String msg, Throwable throwable)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.WARN, tag, msg, throwable);
            if (mIsDevBuild)
            {
                android.util.Log.w(tag, msg, throwable);
            }
        }
    }

    public static void w(String AppID, String tag, Throwable throwable)
    {

        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            // Writes an empty message, so the file line carries only the header and the stack
            // trace below it.
            writeToFile(AppID, android.util.Log.WARN, tag, "", throwable);
        }

        if (mIsDevBuild)
        {
            android.util.Log.w(tag, throwable);
        }
    }

    public static void e(String AppID, String tag, String msg)
    {
        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.ERROR, tag, msg);
        }

        // In dev builds errors reach logcat even when file logging is off.
        if (mIsDevBuild)
        {
            android.util.Log.e(tag, msg);
        }

    }

    public static void e(String AppID, String tag, String msg, Throwable throwable)
    {
        mCurrentAppID = AppID;

        if (mIsDebugLoggable || mIsInfoLoggable)
        {
            writeToFile(AppID, android.util.Log.ERROR, tag, msg, throwable);
        }

        // The logcat echo here also does not depend on the logging flags.
        if (mIsDevBuild)
        {
            android.util.Log.e(tag, msg, throwable);
        }

    }

    /**
     * Write a message without a throwable to the log file
     */
    private static void writeToFile(String appID, int level, String tag,
                                    String msg)
    {
        mCurrentAppID = appID;
        // Passes a null throwable, so only the formatted message line is written.
        writeToFile(appID, level, tag, msg, null);
    }

    /**
     * Write a message, and the stack trace of the throwable if given, to the log file
     */
    private static synchronized void writeToFile(String appID, int level, String tag,
                                    String msg, Throwable throwable)
    {
        mCurrentAppID = appID;

        // Example: startLogs() opens with Log.VERBOSE (2), so levels 2 to 6 all pass; had open()
        // been given Log.WARN (5), DEBUG (3) messages would be dropped without any notice.
        if (level >= sCurrentPriority && mBufferWritters.containsKey(appID) && mBufferWritters.get(appID) != null)
        {
            try
            {
                // Check if file exists and if the size is with the configured parameters
                if (checkFileSize(appID))
                {
                    // File is getting replaced with empty file. Create new buffer with new log file.
                    close(appID);
                    // The rotated path now holds an empty file, and the new writer appends to it.
                    mBufferWritters.put(appID, new BufferedWriter(new FileWriter(mLogFiles.get(appID), true)));
                }

                // Write the log message to the file buffer
                mBufferWritters.get(appID).write(formatMsg(level, tag, msg));
                mBufferWritters.get(appID).newLine();
                if (throwable != null)
                {
                    mBufferWritters.get(appID).write(
                            android.util.Log.getStackTraceString(throwable));
                    mBufferWritters.get(appID).newLine();
                }
                // Flush the buffer after each write so that the log are visible immediately under a log viewer
                mBufferWritters.get(appID).flush();
            }
            catch (IOException e)
            {
                android.util.Log.e(TAG,
                        "writeToFile() " + android.util.Log.getStackTraceString(e));
            } catch (SecurityException se)
            {
                Log.e(TAG, "writeToFile() STORAGE permission denied: " + se.getMessage());
                return;
            }
        }
        // Logs this on every call that has no writer; a writer that is present but closed makes
        // the write above throw an IOException instead.
        if ((!mBufferWritters.containsKey(appID)) || (mBufferWritters.containsKey(appID) && mBufferWritters.get(appID) == null))
        {
            Log.e(TAG, "writeToFile() You have to call FileLog.open(...) before starting to log");
        }
    }

    /**
     * Method to format the message for writing into the log file
     */
    private static String formatMsg(int level, String tag, String msg)
    {
        String msgFormatted = "";
        int mProcId = android.os.Process.myPid();
        int mThreadId = android.os.Process.myTid();

        // Produces timestamp, pid and tid zero-padded to five digits, level letter, tag and
        // message; for example pid 812 becomes 00812. Locale.US keeps those digits ASCII.
        msgFormatted = String.format(Locale.US, MSG_FORMAT, getCurrentTimeStamp(),
                mProcId, mThreadId, getLogLevelStr(level), tag,
                msg);
        return msgFormatted;
    }

    /**
     * Method to generate timestamp for logging
     */
    private static String getCurrentTimeStamp()
    {
        String currentTimeStamp = null;
        try
        {
            // If formatting throws, the method returns null and the log line shows "null" in place
            // of the time.
            SimpleDateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT,
                    Locale.getDefault());
            currentTimeStamp = dateFormat.format(new Date());
        }
        catch (Exception e)
        {
            Log.e(TAG, "getCurrentTimeStamp() " + Log.getStackTraceString(e));

        }
        return currentTimeStamp;
    }

    // Rotates the log file when it exceeds the size limit; returns true if a new file was started
    private static boolean checkFileSize(String appID)
    {
        // Example: with a limit of 20000000 bytes, a 20000001-byte file is renamed to its path
        // plus "-", the current epoch milliseconds and ".txt", and an empty file takes its place.
        boolean fileSwitched = false;
        File newFile;
        try
        {
            if (mLogFilePaths.containsKey(appID) && mLogFilePaths.get(appID) != null && mLogFiles.containsKey(appID) && mLogFiles.get(appID) != null) {
                if (mLogFiles.get(appID).length() > mFileSizeLimit)
                {
                    newFile = new File(mLogFilePaths.get(appID) + "-"
                            + System.currentTimeMillis() + ".txt");
                    // Removes a rotated file with the same name first, so renameTo does not run
                    // into an existing target.
                    if (newFile.exists())
                    {
                        newFile.delete();
                    }
                    mLogFiles.get(appID).renameTo(newFile);
                    // A new File for the original path, because the old File object now refers to
                    // the renamed copy.
                    mLogFiles.put(appID, new File(mLogFilePaths.get(appID)));
                    mLogFiles.get(appID).createNewFile();
                    fileSwitched = true;
                    // Uses the Context saved by the last open(); with a null Context,
                    // deleteExtraLogFiles() does nothing.
                    FileLoggerUtils.deleteExtraLogFiles(mMaxNoOfFiles, mContext);
                }
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (SecurityException se) {
            Log.e(TAG, "checkFileSize() STORAGE permission denied: " + se.getMessage());
        }
        return fileSwitched;
    }

    /**
     * Always opens with Log.VERBOSE, so the priority filter lets every level through and only the
     * flags decide; the size limit is set twice, once by the setter and once by open().
     */
    public static void startLogs(String AppID, String filePath, boolean isDevMode, boolean isDebugFlag, boolean isLoggingEnabled, long fileSizeLimit, int noOfFiles, Context context)
    {
        FileLogger.setIsInfoLoggable(isLoggingEnabled);
        FileLogger.setIsDebugLoggable(isDebugFlag);
        FileLogger.setIsDevBuild(isDevMode);
        FileLogger.setFileSizeLimit(fileSizeLimit);
        FileLogger.setMaxNoOfFiles(noOfFiles);

        FileLogger.open(AppID, filePath, android.util.Log.VERBOSE, fileSizeLimit, context);
    }

    /**
     * Setter method
     *
     * @param fileSizeLimit size of the file
     */
    public static void setFileSizeLimit(long fileSizeLimit)
    {
        mFileSizeLimit = fileSizeLimit;
    }

    public static void setMaxNoOfFiles(int noOfFiles) { mMaxNoOfFiles = noOfFiles; }

    public static void setAppInfo(String buildType, String versionName,
                                  int versionCode)
    {
        mAppBuildType = buildType;
        mAppVersionName = versionName;
        mAppVersionCode = versionCode;
    }

    public static void setNetworkType(String networkType) {
        mNetworkType = networkType;
        // Logs under USER_LOG_APPLICATION_ID, which also makes that ID current; the line reaches a
        // file only if that ID has been opened and a logging flag is set.
        FileLogger.e(USER_LOG_APPLICATION_ID, "App Info     ", "Network type= " + mNetworkType);
    }

    public static void setOSName(String osName)
    {

        mDevOSName = osName;
    }

    /**
     * Method to get the readable version of the debug levels
     */
    private static String getLogLevelStr(int priority)
    {
        String logLevelStr = null;

        switch (priority)
        {
            case android.util.Log.VERBOSE:
                logLevelStr = "V"; // Verbose
                break;
            case android.util.Log.DEBUG:
                logLevelStr = "D"; // Debug
                break;
            case android.util.Log.INFO:
                logLevelStr = "I"; // Info
                break;
            case android.util.Log.WARN:
                logLevelStr = "W"; // Warning
                break;
            case android.util.Log.ERROR:
                logLevelStr = "E"; // Error
                break;
            // 7 is the value of Log.ASSERT.
            case 7:
                logLevelStr = "A"; // Assert
                break;
            default:
                logLevelStr = "U"; // unknown
                break;
        }
        return logLevelStr;
    }

}

package com.android.synclibrary.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class wraps up the details of logging. You don't have to worry about
 * BufferedWriter, FileWriter and IOExceptions for logging purpose. This class
 * supports printing log in Android LogCat and in a file.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    private static File sTheLogFile;
    private static BufferedWriter sBufferedWriter;
    private static final long ONE_MB = 1000000L;
    private static long sFileSizeLimit = 20 * ONE_MB;
    private static String sLogFilePath;
    private static Context mContext;
    private static int mMaxNoOfFiles = 5;

    private static int sCurrentPriority;

    private static final String TIMESTAMP_FORMAT = "MM-dd HH:mm:ss.SSS";
    private static boolean isLoggable = true;
    private static boolean mIsDevBuild;
    private static boolean mIsDebugLoggable;
    private static boolean mIsInfoLoggable;

    // Format of the logged message
    private static final String MSG_FORMAT = "%s %05d-%05d %s/%s: %s";

    private static String mDevOSName;

    /**
     * Declared before the static block, so it captures the default handler that existed before
     * this class loaded, not sUnCaughtExceptionHandler. Moving it below the static block would
     * make the handler delegate to itself.
     */
    private static final Thread.UncaughtExceptionHandler sSystemDefaultUEH = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Writes device details and the crash to the log file, or to logcat when no file is open. It
     * then always passes the crash on to the previous default handler, or exits with status 1 when
     * there was none.
     */
    private static final Thread.UncaughtExceptionHandler sUnCaughtExceptionHandler = new Thread
            .UncaughtExceptionHandler() {
        // Set once handling starts, so a further crash while handling is not processed again
        private boolean mCrashing = false;

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                // An exception raised while this handler is already running only logs one line.
                // The finally block still delegates it.
                if (mCrashing) {
                    Log.e(TAG, "uncaughtException() reentered");
                    return;
                }

                mCrashing = true;

                // Restore the system default UncaughtExceptionHandler
                // so that any further handling follows its default scheme
                if (sSystemDefaultUEH != null) {
                    // The default handler is put back first, so anything thrown later goes to the
                    // system handler instead of through here again.
                    Thread.setDefaultUncaughtExceptionHandler(sSystemDefaultUEH);
                }

                dumpDeviceInfo();

                if (null != sBufferedWriter) {
                    writeToFile(Log.ERROR, "AndroidRuntime", "FATAL EXCEPTION: "
                            + t.getName() + "\n" + "Process: " + ", PID: "
                            + Process.myPid() + ", threadId=" + Process.myTid(), e);
                } else {
                    Log.e("AndroidRuntime", "FATAL EXCEPTION: "
                            + t.getName() + "\n" + "Process: " + ", PID: "
                            + Process.myPid() + ", threadId=" + Process.myTid(), e);
                }
            } catch (Exception ex) {
                // Ignore exceptions in the uncaughtException routine.
                Log.e(TAG, "Exception in uncaught exception handler", ex);
            } finally {
                // This runs even if logging failed, so this handler never swallows the crash.
                if (sSystemDefaultUEH != null) {
                    // After writing it into log file, hand it over to default
                    // handler for
                    // further actions.
                    sSystemDefaultUEH.uncaughtException(t, e);
                } else {
                    Log.e(TAG, "uncaughtException() null system UEH, "
                            + "killing app process. PID=" + Process
                            .myPid() + ", TID=" + Process.myTid(), e);
                    System.exit(1);
                }
            }
        }

        private void dumpDeviceInfo() {

            // These lines go through e(), so they reach the file only when debug or info logging
            // is on, and logcat only on a dev build. The marker line below is written regardless
            // of those flags.
            e(TAG, "--------- crash report "
                    + "---------");
            e("Device Info  ", "BRAND = " + Build.BRAND + ", "
                    + "MANUFACTURER = " + Build.MANUFACTURER + ", "
                    + "MODEL = " + Build.MODEL + ", " + "PRODUCT = "
                    + Build.PRODUCT);
            e("OS Info      ",
                    "SDK Level = " + Build.VERSION.SDK_INT + ", release = "
                            + Build.VERSION.RELEASE + " OS Name:" + mDevOSName);

            if (null != sBufferedWriter) {
                writeToFile(Log.ERROR, TAG, "--------- beginning of crash");
            } else {
                Log.e(TAG, "--------- beginning of crash");
            }
        }
    };

    static {
        // The handler is installed when the class first loads, before open() is called. Until
        // open() succeeds, crash output goes to logcat.
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler);
    }

    private LogUtils() {

    }

    /**
     * Method to allow the user to enable or disable Info logs.
     *
     * @param isLoggable Boolean value to state if the Info logs should be enabled or not
     */
    public static void setIsInfoLoggable(boolean isLoggable) {
        mIsInfoLoggable = isLoggable;
    }

    /**
     * Method to allow the user to enable or disable Debug logs.
     *
     * @param isLoggable Boolean value to state if the Debug logs should be enabled or not
     */
    public static void setIsDebugLoggable(boolean isLoggable) {
        mIsDebugLoggable = isLoggable;
    }

    /**
     * The name only appears in the device info lines; null prints as "null".
     */
    public static void setOSName(String devOSName) {
        mDevOSName = devOSName;
    }

    public static void setIsDevBuild(boolean isDevBuild) {
        mIsDevBuild = isDevBuild;
    }

    /**
     * This method dumps all the device specific info into the sBufferedWriter
     * that is writing into the file.
     */
    private static void dumpDeviceInfo() {

        e(TAG, "--------- Device Information "
                + "---------");
        e("Device Info  ", "BRAND = " + Build.BRAND + ", "
                + "MANUFACTURER = " + Build.MANUFACTURER + ", "
                + "MODEL = " + Build.MODEL + ", " + "PRODUCT = "
                + Build.PRODUCT);
        e("OS Info      ",
                "SDK Level = " + Build.VERSION.SDK_INT + ", release = "
                        + Build.VERSION.RELEASE + " OS Name:" + mDevOSName);

        if (null != sBufferedWriter) {
            writeToFile(Log.ERROR, TAG, "--------- Starting of logs");
        } else {
            Log.e(TAG, "--------- Starting of logs");
        }
    }

    /**
     * Method to open Logging in to a file. If this method is not opened, the logging will NOT be
     * written into a file. If this method is not opened, only Android LogCat shows logs.
     *
     * @param logFile              logFile handling the logs
     * @param priority             Log priority. Supported priorities VERBOSE, DEBUG,
     *                             INFO, WARN, ERROR, ASSERT
     * @param logFileSize          Size of the log file
     * @param applicationContext   Context
     */
    public static void open(String logFile, int priority, long logFileSize, Context
            applicationContext) {
        Log.d(TAG, "open()");

        // The context is kept so checkFileSize can prune old files in its external files
        // directory.
        mContext = applicationContext;

        // If file logging is already initialized,
        // avoid creating another file/writer
        if ((null != sBufferedWriter) && (null != sLogFilePath) && sLogFilePath.
                equals
                        (logFile)) {

            // The existing writer is reused only when the same path is requested and the file
            // still exists. In that case the new priority and size limit are ignored.
            sTheLogFile = new File(sLogFilePath);
            // Test whether the file is still there or not
            if (sTheLogFile.exists()) {
                return;
            }
        }

        sLogFilePath = logFile;
        sCurrentPriority = priority;
        sFileSizeLimit = logFileSize;

        try {
            close();
            sTheLogFile = new File(sLogFilePath);
            createFile(sTheLogFile);
            // A file that already exceeds the limit is rotated before anything is appended to it.
            checkFileSize();
            // Append mode keeps earlier content when the same path is opened again.
            sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
        } catch (IOException e) {
            // After an IOException the method continues. The calls below fall back to logcat when
            // no writer exists.
            Log.e(TAG, "open() " + Log.getStackTraceString(e));
        } catch (SecurityException e) {
            Log.e(TAG, "open() STORAGE permission denied: " + e.getMessage());
            // A permission failure skips the device info dump; the earlier writer is closed by
            // then.
            return;
        }

        d(TAG, "open() initialized");
        dumpDeviceInfo();
    }

    /**
     * This method closes the file logging. After you call this API, you
     * cannot expect FileLog to log messages into a file. Logging in
     * Android LogCat will not be affected.
     */
    private static synchronized void close() {
        try {
            if (null != sBufferedWriter) {
                sBufferedWriter.newLine();
                sBufferedWriter.flush();
                sBufferedWriter.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close() " + Log.getStackTraceString(e));
        } catch (SecurityException e) {
            Log.e(TAG, "close() STORAGE permission denied: " + e.getMessage());
        } finally {
            sBufferedWriter = null;
        }
    }

    /**
     * This method closes the writer and deletes the current log file.
     */
    public static void delete() {
        try {

            close();

            if (null != sTheLogFile && sTheLogFile.exists()) {
                sTheLogFile.delete();
            }

        } catch (SecurityException e) {
            Log.e(TAG, "delete() STORAGE permission denied: " + e.getMessage());
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     */
    public static void v(String tag, String msg) {
        // Verbose output is enabled by either flag, while d() needs mIsDebugLoggable alone.
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.VERBOSE, tag, msg);
            if (mIsDevBuild) {
                Log.v(tag, msg);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.VERBOSE, tag, msg, tr);
        }
        // Unlike v(tag, msg), logcat output here depends only on mIsDevBuild. The same holds for
        // i, w and e with a Throwable and for e(tag, msg).
        if (mIsDevBuild) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     */
    public static void d(String tag, String msg) {
        if (mIsDebugLoggable) {
            writeToFile(Log.DEBUG, tag, msg);
            if (mIsDevBuild) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (mIsDebugLoggable) {
            writeToFile(Log.DEBUG, tag, msg, tr);
            if (mIsDevBuild) {
                Log.d(tag, msg, tr);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     */
    public static void i(String tag, String msg) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.INFO, tag, msg);
            if (mIsDevBuild) {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.INFO, tag, msg, tr);
        }
        if (mIsDevBuild) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     */
    public static void w(String tag, String msg) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.WARN, tag, msg);
            if (mIsDevBuild) {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.WARN, tag, msg, tr);
            if (mIsDevBuild) {
                Log.w(tag, msg, tr);
            }
        }
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag The tag to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void w(String tag, Throwable tr) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.WARN, tag, "", tr);
        }
        if (mIsDevBuild) {
            Log.w(tag, tr);
        }
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     */
    public static void e(String tag, String msg) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.ERROR, tag, msg);
        }
        if (mIsDevBuild) {
            Log.e(tag, msg);
        }
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag The tag to add to the log file
     * @param msg The message to add to the log file
     * @param tr  The exception to add to the log file
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (mIsDebugLoggable || mIsInfoLoggable) {
            writeToFile(Log.ERROR, tag, msg, tr);
        }
        if (mIsDevBuild) {
            Log.e(tag, msg, tr);
        }
    }

    private static void writeToFile(int logLevel, String tag, String msg) {
        writeToFile(logLevel, tag, msg, null);
    }

    /**
     * Call this method to log the specified message and exception.
     *
     * @param logLevel The log priority (see {@link android.util.Log})
     * @param tag      The tag to add to the log file
     * @param msg      The message to add to the log file
     * @param tr       The exception to add to the log file
     */
    private static synchronized void writeToFile(int logLevel, String tag, String msg, Throwable tr) {

        // Priorities run from VERBOSE (2) to ASSERT (7). With sCurrentPriority = Log.INFO (4),
        // VERBOSE and DEBUG messages never reach the file.
        if (logLevel >= sCurrentPriority) {
            if (null != sBufferedWriter) {
                try {
                    // Size is checked before every write. After a rotation the writer must point
                    // at the newly created file, not the renamed one.
                    if (checkFileSize()) {
                        sBufferedWriter.close();
                        sBufferedWriter = new BufferedWriter(new FileWriter(sTheLogFile, true));
                    }
                    sBufferedWriter.write(formatMsg(logLevel, tag, msg));
                    sBufferedWriter.newLine();
                    if (null != tr) {
                        sBufferedWriter.write(Log.getStackTraceString(tr));
                        sBufferedWriter.newLine();
                    }
                    // Each message is flushed so its lines are on disk if the process dies right
                    // after, as in the crash handler.
                    sBufferedWriter.flush();
                } catch (IOException e) {
                    Log.e(TAG, "writeToFile() " + Log.getStackTraceString(e));
                } catch (SecurityException e) {
                    Log.e(TAG, "writeToFile() STORAGE permission denied: " + e.getMessage());
                    return;
                }
            }
        }

        // This error is reported on every call while no file is open, even for messages filtered
        // out by priority.
        if (null == sBufferedWriter) {
            Log.e(TAG,
                    "writeToFile() You have to call FileLog.open(...) before starting to log");
        }
    }

    /**
     * Format the message that is going to be written into the file.
     *
     * @param logLevel Log priority
     * @param tag      The tag to add to the log file
     * @param msg      The message to add to the log file
     * @return Returns the formatted string
     */
    private static String formatMsg(int logLevel, String tag, String msg) {
        int pid = Process.myPid();
        int tid = Process.myTid();
        String timeStamp = getCurrentTimeStamp();
        // Locale.US keeps the digits ASCII. %05d pads, so pid 812 and tid 9034 appear as
        // "00812-09034". A null timestamp prints as "null".
        return String.format(Locale.US, MSG_FORMAT, timeStamp, pid, tid,
                getLogLevelStr(logLevel), tag, msg);
    }

    /**
     * Get the patterned current time stamp.
     *
     * @return Returns the date and time of the current time
     */
    private static String getCurrentTimeStamp() {
        String currentTimeStamp = null;
        try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale
                    .getDefault());
            currentTimeStamp = dateFormat.format(new Date());
        } catch (Exception e) {
            Log.e(TAG, "getCurrentTimeStamp() " + Log.getStackTraceString(e));
        }
        return currentTimeStamp;
    }

    /**
     * Helper function to check if the file size has been reached. If yes, then the current file
     * is renamed with a timestamp suffix and a new one is created.
     *
     * @return Returns true if a new log file has been created.
     */
    private static boolean checkFileSize() {
        boolean isFileClosed = false;

        Log.d(TAG, "checkFileSize(): sTheLogFile.length() is " + sTheLogFile.length() + " " +
                "sFileSizeLimit :" + sFileSizeLimit);
        // The check is strictly greater, so a file of exactly the limit is kept. The default 20 *
        // ONE_MB is 20,000,000 bytes. File.length() is 0 for a missing file, so a deleted log
        // never triggers rotation.
        if (sTheLogFile.length() > sFileSizeLimit) {
            Log.d(TAG, "createdNewLogFile(): File size exceeded");
            // The name is the path plus "-" plus milliseconds. Rotated copies therefore sort after
            // the live file and in time order.
            File renamedFile = new File(sLogFilePath + "-" + System.currentTimeMillis());

            // A leftover file with the same name is cleared first so it cannot block the rename.
            deleteFile(renamedFile);
            renameFile(sTheLogFile, renamedFile);

            sTheLogFile = new File(sLogFilePath);
            createFile(sTheLogFile);
            isFileClosed = true;
            // Pruning runs only after a rotation, and does nothing when mContext is null.
            SyncFileLoggerUtils.deleteExtraLogFiles(mMaxNoOfFiles, mContext);
        }

        return isFileClosed;
    }

    /**
     * Create a file if it does not exist yet.
     *
     * @param fileName File name to be created
     */
    private static void createFile(File fileName) {
        if (!fileName.exists()) {
            try {
                // A failed create is only logged. Opening a FileWriter afterwards creates the file
                // itself.
                if (fileName.createNewFile()) {
                    Log.d(TAG, "createFile(): Created file " + fileName.getName());
                } else {
                    Log.e(TAG, "createFile(): Failed to create file " + fileName.getName());
                }
            } catch (IOException e) {
                Log.e(TAG, "createFile(): File " + fileName.getName() + ", failed to create " + e);
            }
        }
    }

    /**
     * Renames an existing file.
     *
     * @param originalName Original File name
     * @param renamedName  New file name
     */
    private static void renameFile(File originalName, File renamedName) {
        if (originalName.exists()) {
            // If renameTo fails, the original keeps its name. The new writer then appends to the
            // same oversized file, and rotation is retried on the next write.
            if (originalName.renameTo(renamedName)) {
                Log.d(TAG, "renamed(): File " + originalName.getName()
                        + " renamed to " + renamedName.getName());
            } else {
                Log.e(TAG, "renamed(): Failed to rename file " + originalName.getName());
            }
        }
    }

    /**
     * Delete a file.
     *
     * @param fileToBeDeleted Name of the file to be deleted
     */
    private static void deleteFile(File fileToBeDeleted) {
        if (fileToBeDeleted.exists()) {
            if (fileToBeDeleted.delete()) {
                Log.d(TAG, "deleteFile(): File " + fileToBeDeleted.getName()
                        + " deleted");
            } else {
                Log.e(TAG, "deleteFile(): Failed to "
                        + "delete file " + fileToBeDeleted.getName());
            }
        }
    }

    /**
     * Sets the file size limit in bytes. After the file size exceeds this number, the log file
     * will be rotated and a new one will be created for logging
     *
     * @param limit File size limit in bytes
     */
    public static void setFileSizeLimit(long limit) {
        // The new limit is read at the next size check. A later open() overwrites it with its
        // logFileSize argument.
        sFileSizeLimit = limit;
    }

    /**
     * Sets the maximum number of log files to keep.
     *
     * @param totalNoOfFiles Maximum number of log files
     */
    public static void setMaxNoOfFiles(int totalNoOfFiles) {
        // The new maximum is applied the next time a rotation prunes old files.
        mMaxNoOfFiles = totalNoOfFiles;
    }

    /**
     * Get the string of the log level.
     *
     * @param priority Log priority
     * @return Returns the String format of log priority types
     */
    private static String getLogLevelStr(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                // "U" covers any value outside VERBOSE..ASSERT.
                return "U";
        }
    }
}

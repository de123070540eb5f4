/*
 * Writes SDK logs to logcat and, after init, to a text file. Each method logs only when the
 * current level's ordinal is at or below its own, so VERBOSE passes everything and NONE blocks
 * all. File writes are queued on a MavExecutor, and each appends one formatted line to
 * meetingsdk.txt in the log directory. Init rotates that file when it nears its size limit and
 * prunes rotated copies. Before init, logcat output still works but every file write is dropped.
 */
package com.norlerel.meetingsdk.utils;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavMeetingSettings;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.webrtc.utils.MavExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NonNls;

public class Logi {
    public enum LOG_LEVEL {VERBOSE, DEBUG,INFO,WARNING,ERROR,EXCEPTION,NONE};
    private static final String TAG = "MavMeetingSDK";
    private static final String PREFIX_FILE_NAME = "meetingsdk";
    private static final String FILE_NAME_EXTENSION = ".txt";
    /**
     * Rotation starts once fewer than this many bytes remain below maxFileSize.
     */
    private static final long FILE_SIZE_THRESHOLD = 100000;
    private static String filePath ="";
    private static long   maxFileSize = 0;
    private static File  curLogFile = null;
    private static String  curFileName ="";
    private static int    maxFilesCount = 15;
    /**
     * Stays VERBOSE until init or setLogLevel changes it; checks compare ordinals.
     */
    private static int    logLevel = LOG_LEVEL.VERBOSE.ordinal();
    private static SimpleDateFormat df=new SimpleDateFormat("MM-dd' 'HH:mm:ss.SSS");
    /**
     * Set once by init, and checked before every file write.
     */
    private static AtomicBoolean isInit = new AtomicBoolean();
    private static boolean      shouldSaveToLog = true;
    private static MavExecutor executor = new MavExecutor();

    public static void init(MavMeetingSettings settings) {
        // Only the first call applies its settings; later calls are ignored, even with different
        // settings.
        if (isInit.compareAndSet(false, true)) {
            maxFileSize = settings.getMaxLogFileSize();
            maxFilesCount = settings.getMaxLogFilesCount();

            if(!TextUtils.isEmpty(settings.getLogPath())){
                filePath = settings.getLogPath();
            }
            else{
                // Without a configured path, logs go to the root of external storage.
                filePath = Environment.getExternalStorageDirectory().getPath();
            }
            curFileName = filePath + "/"+ PREFIX_FILE_NAME +FILE_NAME_EXTENSION;
            curLogFile = new File(curFileName);
            // Runs after isInit is set, because checkFileSize returns false before init.
            checkFileSize();

            // The change is reported through info, so the message appears only when the new level
            // allows INFO.
            if(settings.getLogLevel() != getLogLevel()) {
                logLevel = settings.getLogLevel();
                info("Set log level device. log level: " + LOG_LEVEL.values()[logLevel]);
            }
        }
    }

    public static void setMaxFileSize(int kbytes){
        // The value is stored unchanged and later compared with File.length(), which counts bytes.
        maxFileSize = kbytes;
    }

    private static boolean checkInit(){
        if (isInit.get() == false) {
            // Uses Log.e directly, because error() would call back into this check.
            Log.e(TAG, "LOGI    |   INIT is never called");
            return false;
        }
        return true;
    }
    public static void info(@NonNls String text) {
        if (logLevel <= LOG_LEVEL.INFO.ordinal()) {
            String fullString = getThreadIdPrefix() + text;
            Log.i(TAG, fullString);
            appendLogInThread(fullString, "I", TAG);
        }
    }

    public static void warning(@NonNls String text) {
        if (logLevel <= LOG_LEVEL.WARNING.ordinal()) {
            String fullString = getThreadIdPrefix() + text;
            Log.w(TAG, fullString);
            appendLogInThread(fullString, "W", TAG);
        }
    }
    public static void error(@NonNls String text) {
        if (logLevel <= LOG_LEVEL.ERROR.ordinal()) {
            String fullString = getThreadIdPrefix() + text;
            Log.e(TAG, fullString);
            appendLogInThread(fullString, "ERROR", TAG);
        }
    }

    public static void printErrorDetails(@NonNls String location, VolleyError volleyError){
        if (checkInit() == false) {
            return;
        }
        // errorCode stays -1 and reason stays empty when no HTTP response came back, a missing
        // X-Reason header prints as null, and a null volleyError logs nothing.
        int errorCode = -1;
        String message = "";
        String reason = "";
        if (volleyError != null) {
            message = volleyError.getMessage();
            if (volleyError.networkResponse != null) {
                errorCode = volleyError.networkResponse.statusCode;
                reason = volleyError.networkResponse.headers.get("X-Reason");
            } else {
                debug("volleyError.networkResponse is empty, " + volleyError.getCause());
            }
            error("Failed during " + location + " with the following - statusCode: " + errorCode + ", message: " + message + ", X-Reason: " + reason);
        }
    }
    public static void printErrorDetails(MavResponseError error){
        error(error.toString());
    }
    public static void d(@NonNls String Ttag, @NonNls String msg) {
        if (logLevel <= LOG_LEVEL.DEBUG.ordinal()) {
            Log.d(Ttag, getThreadIdPrefix() + msg);
            // The file line gets the caller's tag but not the thread prefix that logcat gets.
            appendLogInThread(msg, "D", Ttag);
        }
    }
    private static String getThreadIdPrefix() {
        //"t:main"
        String prefix = "";
        // A thread without a Looper gets null here, so it shows its numeric id, e.g. "t:42 ".
        if (( Looper.myLooper() == Looper.getMainLooper())) {
            prefix = "t:" + "main";
        }
        else{
            prefix = "t:" +  Thread.currentThread().getId();
        }
        return prefix +" ";
    }
    public static void debug(@NonNls String text) {
        if (logLevel <= LOG_LEVEL.DEBUG.ordinal()) {
            String fullString = getThreadIdPrefix() + text;
            Log.d(TAG, fullString);
            appendLogInThread(fullString,"D",TAG);
        }
    }
    public static void exception(Exception ex) {
        if (logLevel <= LOG_LEVEL.EXCEPTION.ordinal()) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The whole stack trace, causes included, becomes the message.
            ex.printStackTrace(pw);
            String sStackTrace = sw.toString();
            String fullString = getThreadIdPrefix() + sStackTrace;
            Log.e(TAG, fullString);
            appendLogInThread(fullString, "EXCEPTION", TAG);
        }
    }
    private static void appendLogInThread(String text, String lvl, String Ttag) {
        if (checkInit() == false) {
            return;
        }
        if (shouldSaveToLog) {
            // File I/O leaves the caller's thread. shouldSaveToLog is read again when the task
            // runs, so a change made in between still applies.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (shouldSaveToLog)
                        appendLog(text, lvl, Ttag);
                }
            });
        }
    }
    private static void appendLog(String text, String lvl, String Ttag) {
        if (checkInit() == false) {
            return;
        }
        if (Ttag==null) Ttag ="";
        if (isInit.get()==false) {
            return ;
        }

        // The line is the "MM-dd HH:mm:ss.SSS" time, a space, the level, "/", the tag, " : " and
        // the text.
        String logtext =df.format(new Date())+" "+lvl+"/"+Ttag +" : " + text;

        if (curFileName==null){
            return ;
        }

        File logFile = new File(curFileName);
        // If creating the file fails, the trace goes to stderr and the write is still attempted.
        if (logFile.exists() == false) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The file is opened in append mode for each line, and try-with-resources flushes and
            // closes the writer even when append throws.
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                buf.append(logtext);
                buf.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static boolean checkFileSize(){
        if (checkInit() == false) {
            return false;
        }
        try {
            // For example, a maxFileSize of 1,000,000 and a 950,000-byte file leave 50,000, which
            // is below the 100,000 threshold, so the file rotates.
            long remainingFileSize = maxFileSize - curLogFile.length();

            if (remainingFileSize < FILE_SIZE_THRESHOLD) {
                debug("Logi   |   exceeded the file length. curFileLength: " + curLogFile.length() + " maxFileSize: " + maxFileSize + " maxFileCount: " + maxFilesCount);
                // delete the oldest file, in case there is exactly the max (otherwise the file count will be [max+1]
                deleteOldFilesIfExceed();
                // With a count of 0 no timestamped copy is made; the current file is only marked
                // for deletion when the VM exits.
                if(maxFilesCount == 0) {
                    curLogFile.deleteOnExit();
                }else {
                    // Otherwise the file is renamed to meetingsdk plus the current time in
                    // milliseconds, and a new empty meetingsdk.txt takes its place.
                    File renamefile = new File(filePath + "/" + PREFIX_FILE_NAME + System.currentTimeMillis() + FILE_NAME_EXTENSION);
                    curLogFile.renameTo(renamefile);
                }
                curLogFile = new File(curFileName);
                curLogFile.createNewFile();

                return true;
            }
        }catch (IOException e){
            exception(e);
        }
        return false;
    }
    private static void deleteOldFilesIfExceed(){
        try{
            File files = new File(filePath);
            List<File> allSdkLogFiles = new ArrayList<>((Arrays.asList(files.listFiles())));
            // The helper receives every file in the directory, the rotated-name pattern and the
            // maximum count, and returns the names to remove.
            List<String> fileToDelete = KotlinUtils.whichLogFileToDelete(allSdkLogFiles, PREFIX_FILE_NAME + "[\\d]+"+".txt", maxFilesCount);
            File[] filesToDelete = files.listFiles();
            for (File f : filesToDelete ){
                // Every .mld file is deleted along with the chosen names. If the directory is
                // missing, listFiles returns null and the resulting exception is logged.
                if(fileToDelete.contains(f.getName()) || f.getName().endsWith(".mld")){
                    f.delete();
                }
            }
        }catch (Exception e){
            exception(e);
        }
    }
    private static void deleteOldFiles(String path ){
        try{
            // Deletes only the .mld files in the given directory; errors, including a path that is
            // not a directory, are logged.
            for(File f : new File(path).listFiles()){
                if (f.getName().endsWith(".mld")){
                    f.delete();
                }
            }
        }catch (Exception e){
            exception(e);
        }
    }
    /**
     * Takes a LOG_LEVEL ordinal, e.g. 4 for ERROR.
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }
    public static int getLogLevel() {return logLevel; }
}

/*
 * Static logger that writes each message to the Android log, to a rotating set of trace files in
 * one folder, or to both, as set by init or controlTracing. init appends to the newest file whose
 * name starts with the fixed prefix, or creates a new timestamped one, and writes a session
 * header. log appends timestamped lines through the shared PrintStream and counts their
 * characters. When the count nears the size limit, it deletes the oldest file if the count limit
 * is reached and switches to a new file. The stream, counter and settings are shared static state,
 * and the writers and file-switching methods are synchronized on the class.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public final class  Dlog {

    private Dlog() {
    }

    private static String TAG = "Dlog";

    protected static final boolean ENABLE = true;

    protected static final String USER_AGENT_VERSION = "1.9.00";

    protected static final String VERSION = "1.9.00.12211701+";

    private final static DateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    /**
     * The file-name timestamp runs from year down to second, so names made here sort by time as
     * plain strings. Two files created in the same second get the same name.
     */
    private final static DateFormat mTraceFileTimestampDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private static PrintStream mPrintStream = null;

    private static String mTraceFilesFolder = null;
    private static boolean mLogToFile = false;
    private static boolean mLogToConsole = false;




    protected static final long MAX_TRACE_FILE_SIZE = 10 * 1024 * 1024; // 10M
    protected static final long MAX_TRACE_FILE_NUM = 5;

    /**
     * Counts characters written to the current file. It starts from the file's existing length in
     * init and from 0 after a switch.
     */
    private static long mActiveTraceFileSize = 0;
    private static long mMaxTraceFileCount = MAX_TRACE_FILE_NUM;
    private static long mMaxTraceFileSize = MAX_TRACE_FILE_SIZE;

    /**
     * Non-positive maxNumTraceFiles or maxFileSize keep the previous limits, which default to 5
     * files and 10 MB. maxFileSize is in megabytes, so 2 becomes 2*1024*1024 = 2097152.
     * outputFolderPath is joined directly to the file name, so it needs a trailing separator.
     */
    protected synchronized static void init(boolean logToConsole, boolean logToFile, String outputFolderPath,
                               int maxNumTraceFiles, int maxFileSize) {
        try {


            mLogToConsole = logToConsole;
            mLogToFile = logToFile;

            if (mLogToFile) { // use only if we need to use trace files
                mTraceFilesFolder = outputFolderPath;

                if (maxNumTraceFiles > 0) {
                    mMaxTraceFileCount = maxNumTraceFiles;
                }

                if (maxFileSize > 0) {
                    mMaxTraceFileSize = maxFileSize * 1024 * 1024;
                }

                // Reuses the newest matching file if there is one, so a restart continues the last
                // trace file instead of starting a new one.
                final String currentTraceFilePath = mTraceFilesFolder + getActiveTraceFileName("damakawebrtcsdk_");
                Log.e(TAG, "init Kiro currentTraceFilePath:" + currentTraceFilePath);
                final File activeFile = new File(currentTraceFilePath);

                mActiveTraceFileSize = activeFile.length();
                Log.e(TAG, "init Kiro mActiveTraceFileSize:" + mActiveTraceFileSize);


                // Append mode keeps earlier output. The new stream is opened before the old one is
                // closed, so if opening throws, the old stream stays in place.
                final FileOutputStream outputStream = new FileOutputStream(activeFile, true);
                if (mPrintStream != null) {
                    mPrintStream.close();
                }
                mPrintStream = new PrintStream(outputStream);

                {
                    String topicLine = "";

                    // A file that already has content gets blank lines first, to set the new
                    // session's header apart from older output.
                    if (activeFile.length() != 0) {
                        topicLine = "\n\n\n\n";
                    }

                    StringBuffer header = new StringBuffer();
                    header.append(topicLine);
                    header.append("********** ");
                    header.append(new Date());
                    header.append(" ***********");
                    header.append("\n");

                    header.append("Version: ");
                    header.append(Dlog.VERSION);
                    header.append("\n");


                    // The header bytes are not added to mActiveTraceFileSize.
                    mPrintStream.write(header.toString().getBytes());
                    mPrintStream.flush();
                }


            }
        } catch (Exception e) {
            // Failures are only logged. If no stream was opened, file logging stays switched on
            // but log writes nothing while mPrintStream is null.
            if (mLogToFile)
                Log.e(TAG, "init Exp:" + e);
        }
    }

    /**
     * The flags are set even when the folder path is empty, and in that case the file state is
     * left as it is. Turning file logging off closes the stream and deletes every prefixed file in
     * the folder set by the last init, not in outputFolderPath.
     */
    protected static void controlTracing(boolean logToConsole, boolean logToFile, String outputFolderPath,
                                         int maxNumTraceFiles, int maxFileSize) {

        mLogToConsole = logToConsole;
        mLogToFile = logToFile;


        if (TextUtils.isEmpty(outputFolderPath)) {
            return;
        }

        if (mLogToFile) {

            init(logToConsole, logToFile, outputFolderPath, maxNumTraceFiles, maxFileSize);

        } else {
            // Takes the class lock so this close cannot interleave with a write in the
            // synchronized log methods.
            synchronized (Dlog.class) {
                if (mPrintStream != null) {
                    mPrintStream.close();
                    mPrintStream = null;
                }
            }
            removeAllTraces("damakawebrtcsdk_");
        }
    }

    /**
     * gets only the files based on the prefix provided
     */
    private static ArrayList<String> getListOfTraceFiles(String prefix){
        // Returns an empty list when no folder is set or when listFiles returns null.
        // Subdirectories are skipped, and only bare names are returned, without the folder path.
        ArrayList<String> fileNames = new ArrayList<String>();
        if (mTraceFilesFolder == null) {
            return fileNames;
        }
        File folder = new File(mTraceFilesFolder);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            return fileNames;
        }

        for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile() && listOfFiles[i].getName().startsWith(prefix)) {
                fileNames.add(listOfFiles[i].getName());
            }
        }

        return fileNames;
    }

    /**
     * Plain String natural order. With the timestamped names this puts the oldest file first and
     * the newest last.
     */
    private static class SortAlphabetically implements Comparator<String>
    {
        public int compare(String left, String right) {
            return left.compareTo(right);
        }
    }

    /**
     * Picks the alphabetically last matching name, which is the latest timestamp. When there is
     * none, it returns a fresh name made of the prefix, the current timestamp and .log.
     */
    protected static String getActiveTraceFileName(final String prefix) {
        final ArrayList<String> fileList = getListOfTraceFiles(prefix);
        if (fileList.size() > 0) {
            Collections.sort(fileList, new SortAlphabetically());
            return fileList.get(fileList.size()-1);
        }else
            return prefix + getTraceFilenameTimestamp() + ".log";
    }

    public static String getActiveTraceFilePath(final String prefix) {
        return mTraceFilesFolder + getActiveTraceFileName(prefix);
    }

    public static String getTraceFilenameTimestamp() {
        return mTraceFileTimestampDateFormat.format(new Date());
    }

    /**
     * Each file is deleted on its own: an exception is logged and the remaining files are still
     * tried. The boolean result of delete is not checked.
     */
    public static void removeAllTraces(final String prefix) {
        final ArrayList<String> fileList = getListOfTraceFiles(prefix);

        if (fileList.size() > 0) {
            for (int i=0; i<fileList.size(); i++) {
                try {
                    File file = new File(mTraceFilesFolder + fileList.get(i));
                    file.delete();
                } catch (Exception e) {
                    Log.e(TAG, "removeAllTraces: " + e );
                }
            }
        }
    }

    /**
     * Deletes at most one file, the oldest, and only when the count is already at or above the
     * limit, so the file about to be created keeps the total at the limit. Example: with a limit
     * of 5 and five files present, the oldest is removed, and the new file brings the count back
     * to five.
     */
    protected static void removeOldestTraceFile(String prefix) {
        final ArrayList<String> fileList = getListOfTraceFiles(prefix);

        if (fileList.size() >= mMaxTraceFileCount) {

            Collections.sort(fileList, new SortAlphabetically());

            try {
                File file = new File(mTraceFilesFolder + fileList.get(0));
                file.delete();

            } catch (Exception e) {
                Log.e(TAG, "removeOldestTraceFile: " + e );
            }
        }
    }

    /**
     * Example: files b, a and c give "a;b;c". One file gives its name with no separator, and no
     * files give "".
     */
    protected static String getSortedListOfTraceFiles(final String prefix) {
        // send same TraceFiles with ";" between them
        final ArrayList<String> fileList = getListOfTraceFiles(prefix);
        Collections.sort(fileList, new SortAlphabetically());

        String traceFiles = "";
        for (int i=0; i<fileList.size(); i++) {
            traceFiles += fileList.get(i);

            if (fileList.size() > 1 && i < fileList.size()-1) {
                traceFiles += ";";
            }
        }

        return traceFiles;
    }


    /**
     * Only builds the name and trims old files. The file itself is not created until
     * activateNewTraceFile opens it.
     */
    protected synchronized static String getNewActiveTraceFile(final String prefix){

        final String newTraceFile = prefix + getTraceFilenameTimestamp() + ".log";
        removeOldestTraceFile(prefix);
        return newTraceFile;
    }

    // normally we can have only 1 active trace file !
    protected synchronized static void activateNewTraceFile(String name) {
        final String currentTraceFilePath =  mTraceFilesFolder + name;
        final File activeFile = new File(currentTraceFilePath);
        // Reset even if the open below fails. In that case the exception is ignored, the previous
        // stream stays in use, and the count restarts from zero.
        mActiveTraceFileSize = 0;
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(activeFile, true);
            // release the previous trace file before switching to the new one
            if (mPrintStream != null) {
                mPrintStream.close();
            }
            mPrintStream = new PrintStream(outputStream);
        }catch (Exception e){}
    }

    /**
     * A null tag or null text is dropped silently. Console output uses the verbose level.
     */
    public synchronized static void log(String tag, String text) {
        try {
            if (text == null || tag == null) {
                return;
            }


            if (mLogToConsole) {
                Log.v(tag, text);
            }


            if (mLogToFile && mPrintStream != null) {

                String line = mDateFormat.format(new Date());
                line += " " + tag;
                line += "==> " + text + System.getProperty("line.separator");
                // Counts UTF-16 characters of the line, which equals the bytes written only for
                // single-byte text.
                mActiveTraceFileSize += line.length();
                mPrintStream.write(line.getBytes());
                mPrintStream.flush();

                // Checked after the write, with 1024 as headroom for the next line. Example: with
                // the default 10485760 limit, switching happens once the count exceeds 10484736.
                if (mActiveTraceFileSize + 1024 > mMaxTraceFileSize) { // let's assume that a full line will never be bigger than 1024 bytes
                    // close current active file and open a new one
                    activateNewTraceFile(getNewActiveTraceFile("damakawebrtcsdk_"));
                }
            }
        } catch (Exception e) {
            if (mLogToFile)
                Log.e(TAG, "log Exp:" + e);
        }
    }

    /**
     * Same as log except that the console level is error and this method never switches files. Its
     * characters still count toward the limit that the next log call checks.
     */
    public synchronized static void logE(String tag, String text) {
        try {
            if (text == null || tag == null) {
                return;
            }


            if (mLogToConsole) {
                Log.e(tag, text);
            }


            if (mLogToFile && mPrintStream != null) {

                String line = mDateFormat.format(new Date());
                line += " " + tag;
                line += "==> " + text + System.getProperty("line.separator");
                mActiveTraceFileSize += line.length();
                mPrintStream.write(line.getBytes());
                mPrintStream.flush();
            }
        } catch (Exception e) {
            if (mLogToFile)
                Log.e(TAG, "logE Exp:" + e);
        }
    }

    /**
     * The first string is used as is and each later one is wrapped in brackets before going
     * through log. Example: logMe(tag, "dial", "100", "ok") logs "dial [100] [ok]". A null element
     * appears as "null", and an empty array logs "".
     */
    public static void logMe(String TAG, String... txt) {
        if (!ENABLE) {
            return;
        }

        if (TAG == null) {
            return;
        }

        if (txt == null) {
            return;
        }

        String text = "";
        for (int i = 0; i < txt.length; i++) {
            String s = txt[i];
            if (i == 0) {
                text += s;
            } else {
                text += " [" + s + "]";
            }
        }

        log(TAG, text + "");
    }

    /**
     * The stack trace goes to standard error for the console and to the trace stream for the file.
     * It is not counted toward the size limit.
     */
    public synchronized static void error(String tag, Exception e) {
        try {
            if (e == null || tag == null) {
                return;
            }

            if (mLogToConsole) {
                e.printStackTrace();
            }
            if (mLogToFile) {
                e.printStackTrace(mPrintStream);
            }
        } catch (Exception ee) {
            if (mLogToFile)
                Log.e(TAG, "error Exp:" + e);
        }
    }
}

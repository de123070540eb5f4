/*
 * Writes log lines to files in the app's external cache directory through one shared background
 * thread. Each instance owns one file and its buffered writer. Callers never write directly: they
 * put records (the instance plus a string) on a single static bounded queue, and the thread
 * started by the first getTmoFileLogger call takes them in order. Reserved marker strings make it
 * flush, close or delete a file instead of appending. The static loggers map tracks instances by
 * file name. The public methods do nothing until getTmoFileLogger has created the queue.
 */
package com.valsaro.pr.androidcommon.log;

import android.content.Context;

import com.valsaro.pr.androidcommon.string.Strings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;

public class TmoFileLogger
        implements Runnable {

    /**
     * Pairs a message with the logger that must handle it, so one queue can serve every file.
     */
    private class IntakeRecord {
        public TmoFileLogger tmoFileLogger;
        public String dataStr;
    }

    private static final int DEFAULT_Q_SIZE = 300;
    private static TmoFileLogger tmofileLogger = null;
    private static ArrayBlockingQueue<IntakeRecord> inputQueue = null;
    /**
     * These markers are matched with equals, so a logged string equal to one of them runs that
     * command instead of being written.
     */
    private static final String TERMINATE_STR = "com.valsaro.pr.androidcommon" + TmoFileLogger.class.getSimpleName() + ".Terminate";
    private static final String FLUSH_STR = "com.valsaro.pr.androidcommon" + TmoFileLogger.class.getSimpleName() + ".Flush";
    private static final String DELETE_STR = "com.valsaro.pr.androidcommon" + TmoFileLogger.class.getSimpleName() + ".Delete";
    /**
     * Used only to name the worker thread when the first logger has no name.
     */
    private static int busCount = 0;
    private static HashMap<String, TmoFileLogger> loggers = null;
    /**
     * Gives each line a prefix of the time, then day.month.two-digit year, then a space; it is
     * applied in appendStringToFile.
     */
    private static final SimpleDateFormat datePrefix = new SimpleDateFormat("HH:mm:ss-dd.MM.yy ");

    /**
     * Shared by all instances; run sets it true and keeps taking records while it stays true.
     */
    private static boolean running = false;

    private Writer out = null;
    private String name = null;
    private File outFile = null;
    private boolean addPrefix = true;

    /**
     * Opens the file at once; if opening fails, out stays null and every later append for this
     * instance is dropped.
     */
    protected TmoFileLogger(Context context, String fileName) {
        outFile = openFile(context, fileName);
        name = fileName;
    }

    /**
     * Ignores null, empty input and a missing writer. Each line gets a newline and is flushed
     * right away, so the buffer holds no more than the current line. On an IOException the stack
     * trace is printed and the line is lost.
     */
    protected void appendStringToFile(String dataStr) {
        if (out == null || dataStr == null || dataStr.isEmpty()) {
            return;
        }
        
        try {
            if (addPrefix == true) {
                long currentTime = System.currentTimeMillis();
                out.write(datePrefix.format(new Date(currentTime)) + dataStr);
            } else {
                out.write(dataStr);
            }
            out.write("\n");
            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File openFile(Context context, String fileName) {
        if (context != null) {
            // createNewFile returns false if the file exists. The writer opens in append mode, so
            // earlier content is kept.
            outFile = new File(context.getExternalCacheDir(), fileName);
            boolean result = false;
            try {
                result = outFile.createNewFile();
                out = new BufferedWriter(new FileWriter(outFile, true), 8192);
                TmoLog.d("Log creation result: " + result);
            } catch (IOException e) {
                TmoLog.e("Cannot create log file: " + e.getLocalizedMessage());
            }
        } else {
            TmoLog.e("Context not set!");
        }

        return outFile;
    }

    /**
     * Handles the terminate marker. Close sits in a finally block, so it runs even when flush
     * throws.
     */
    private void cleanUp() {
        try {
            if (out != null) {
                try {
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            TmoLog.e("Error closing file: " + e.getLocalizedMessage());
        }
        out = null;
        outFile = null;
        synchronized (TmoFileLogger.class) {
            // Removes the entry only if it still maps to this instance, since a later logger with
            // the same name may have replaced it.
            if (loggers.get(this.name) == this) {
                loggers.remove(this.name);
            }
        }
    }

    private void flushFile() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Handles the delete marker. After it, out is null, so later appends for this instance are
     * dropped. If the file is already gone, the writer is left open.
     */
    private void delete() {
        if (outFile != null) {
            if (outFile.exists() == true) {
                try {
                    out.close();
                    out = null;
                    outFile.delete();
                    outFile = null;
                    TmoLog.d("Deleted file: " + name);
                    name = null;
                } catch (Exception e) {
                    TmoLog.e("Failed to delete file: " + name);
                    return;
                }
            } else {
                TmoLog.d("file does not exist no need to delete.");
            }
        } else {
            TmoLog.e("Context not set!");
        }

    }

    /**
     * Every file write, for all loggers, runs on this one thread in queue order. take blocks until
     * a record arrives, and an interrupt is only logged before the loop goes on.
     */
    public void run() {
        if (name != null) {
            Thread.currentThread().setName(this.name);
        } else {
            Thread.currentThread().setName(TmoFileLogger.class.getSimpleName() + busCount++);
        }
        running = true;
        try {
            do {
                try {
                    IntakeRecord inputRecord = inputQueue.take();
                    TmoFileLogger tmoFileLogger = inputRecord.tmoFileLogger;
                    String dataStr = inputRecord.dataStr;
                    if (TERMINATE_STR.equals(dataStr)) {
                        tmoFileLogger.cleanUp();
                    } else if (FLUSH_STR.equals(dataStr)) {
                        tmoFileLogger.flushFile();
                    } else if (DELETE_STR.equals(dataStr)) {
                        tmoFileLogger.delete();
                    } else {
                        tmoFileLogger.appendStringToFile(dataStr);
                    }
                } catch (InterruptedException e) {
                    TmoLog.w(e);
                }
            } while (running);
        } finally {
            // Closes the writers of loggers still in the map; terminated loggers have already
            // closed their writers and removed themselves.
            try {
                Iterator<Entry<String, TmoFileLogger>> entries = loggers.entrySet().iterator();
                while (entries.hasNext()) {
                    Entry<String, TmoFileLogger> entry = entries.next();
                    TmoFileLogger temp = entry.getValue();
                    if (temp.out != null) {
                        temp.out.close();
                    }
                }
            } catch (IOException e) {
                TmoLog.e("Error closging file.");
            }

        }
    }

    /**
     * The first call checks its arguments, creates the shared instance, queue and map, and starts
     * the worker thread. Later calls skip the check and make a new instance on the same queue,
     * replacing any map entry with that name. For example, "a.log" then "b.log" gives one thread
     * serving both files.
     */
    public static TmoFileLogger getTmoFileLogger(Context context, String fileName) throws IllegalStateException {
        TmoFileLogger rc = null;

        if (tmofileLogger == null) {
            synchronized(TmoFileLogger.class) {
                if (context == null || Strings.notNullOrEmpty(fileName) == false) {
                    throw new IllegalStateException("TmoFileLogger must have a valid context and fileName");
                }
                if (tmofileLogger == null) {
                    tmofileLogger = new TmoFileLogger(context, fileName);
                    inputQueue = new ArrayBlockingQueue<IntakeRecord>(DEFAULT_Q_SIZE);
                    loggers = new HashMap<String, TmoFileLogger>();
                    loggers.put(fileName, tmofileLogger);
                    Thread whoCares = new Thread(tmofileLogger);
                    whoCares.start();
                    rc = tmofileLogger;
                } else {
                    // Reached when another thread created the shared instance between the outer
                    // null check and acquiring the lock.
                    rc = new TmoFileLogger(context, fileName);
                    loggers.put(fileName, rc);
                }
            }
        } else {
            synchronized(TmoFileLogger.class) {
                TmoFileLogger tmoFileLogger = null;
                tmoFileLogger = new TmoFileLogger(context, fileName);
                loggers.put(fileName, tmoFileLogger);
                rc = tmoFileLogger;
            }
        }
        return rc;
    }

    /**
     * Only queues the line. ArrayBlockingQueue.add throws IllegalStateException once 300 records
     * are waiting. Empty strings are queued but ignored when processed.
     */
    public void appendString(String dataStr) {
        if (dataStr != null && inputQueue != null) {
            IntakeRecord inputRecord = new IntakeRecord();
            inputRecord.tmoFileLogger = this;
            inputRecord.dataStr = dataStr;
            inputQueue.add(inputRecord);
        }
    }

    /**
     * Runs after every line this logger queued earlier.
     */
    public void flush() {
        if (inputQueue != null) {
            IntakeRecord inputRecord = new IntakeRecord();
            inputRecord.tmoFileLogger = this;
            inputRecord.dataStr = FLUSH_STR;
            inputQueue.add(inputRecord);
        }
    }

    /**
     * Closes only this logger's file; the shared thread keeps running for the others.
     */
    public void terminate() {
        if (inputQueue != null) {
            IntakeRecord inputRecord = new IntakeRecord();
            inputRecord.tmoFileLogger = this;
            inputRecord.dataStr = TERMINATE_STR;
            inputQueue.add(inputRecord);
        }
    }

    public void deleteLogFile() {
        if (inputQueue != null) {
            IntakeRecord inputRecord = new IntakeRecord();
            inputRecord.tmoFileLogger = this;
            inputRecord.dataStr = DELETE_STR;
            inputQueue.add(inputRecord);
        }
    }

    public boolean isAddPrefix() {
        return addPrefix;
    }

    /**
     * Read when each line is written, not when it is queued.
     */
    public void setAddPrefix(boolean addPrefix) {
        this.addPrefix = addPrefix;
    }
}

/*
 * Static logging facade over Android's Log. Every v, d, i, w, e and dnp call funnels into one
 * private log routine, which drops messages below the configured level, formats tokens, appends
 * any throwable's stack trace and hands the full text to an optional listener. It then writes the
 * text in chunks of at most 3940 characters to logcat and, once enableFileLogging has run, to a
 * rotating file through java.util.logging. The preface names the calling class, method, line and
 * thread, found by walking the stack past TmoLog frames and caching that depth. Named timers in a
 * concurrent map report elapsed and average times between startTime and endTime, while wtf
 * messages skip the log and go out as events on the shared event bus.
 */
package com.valsaro.pr.androidcommon.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsaro.pr.androidcommon.eventbus.BusEvent;
import com.valsaro.pr.androidcommon.eventbus.BusEventData;
import com.valsaro.pr.androidcommon.memory.Instances;
import com.valsaro.pr.androidcommon.object.TmoObject;
import com.valsaro.pr.androidcommon.string.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class TmoLog {

    public static final String TMO_LOG_EVENT = "TmoLog.log.event";
    public static final String TMO_LOG_EVENT_MSG = "TmoLog.log.event.msg";
    /**
     * Event name broadcast by both wtf overloads; the message is stored in the event data under
     * TMO_WTF_LOG_EVENT_MSG.
     */
    public static final String TMO_WTF_LOG_EVENT = "TmoLog.wtf.log";
    public static final String TMO_WTF_LOG_EVENT_MSG = "TmoLog.wtf.log.msg";
    private static final String TAG = "TMO";
    private static final int PREFACE_LENGTH = 60;
    /**
     * Chunk size for splitting messages: 4000 minus the 60 of PREFACE_LENGTH gives 3940 characters
     * per logcat entry.
     */
    private static final int MAX_LOG_LENGTH = 4000 - PREFACE_LENGTH;
    /**
     * Timers keyed by name; startTime replaces any existing entry for the name and endTime removes
     * it.
     */
    private static final ConcurrentHashMap<String, TimeTrack> logMap = new ConcurrentHashMap<>();
    /**
     * Stack depth of the first non-TmoLog frame, null until the first preface is built and
     * rechecked on every use because different entry points sit at different depths.
     */
    private static Integer stackIndex = null;
    /**
     * Set only by enableFileLogging and never cleared here; gates the file write in log.
     */
    private static boolean isEnabledFile = false;
    private static TmoLogListener logListener;
    /**
     * Minimum android.util.Log priority that is written; with the VERBOSE default nothing is
     * filtered, while setLevel(Log.WARN) hides v, d, i and every timer line, since those log at
     * DEBUG.
     */
    private static int level = Log.VERBOSE;
    private static final Logger logger = Logger.getLogger(TmoLog.class.getName());

    private TmoLog(){}

    public static void setLevel(int level){
        TmoLog.level = level;
    }

    /**
     * Tokens are applied with String.format only when at least one is given, so a message
     * containing % with no tokens is printed as is.
     */
    public static void v(@NonNull String message, Object... tokens) {
        v(message, null, tokens);
    }

    public static void v(String message, Throwable t, Object... tokens) {
        log(Log.VERBOSE, message, true, t, tokens);
    }

    /**
     * Throwable-only overloads log an empty message followed by the stack trace.
     */
    public static void v(Throwable t){
        log(Log.VERBOSE, "", true, t);
    }

    public static void d(@NonNull String message, Object... tokens) {
        d(message, null, tokens);
    }

    /**
     * Dnp means debug no preface.  This puts out the message under the plain tag, without the caller preface.
     * This is particularly useful when dumping large amounts of data into the log.  All string formatting should
     * be done prior to be sent to the log function to make the logging faster.
     */
    public static void dnp(@NonNull String message) {
        // Casting null as the token array skips formatting; the listener is still notified and
        // file output still carries the preface.
        log(Log.DEBUG, message, false, null, (Object[]) null);
    }

    public static void d(String message, Throwable t, Object... tokens) {
        log(Log.DEBUG, message, true, t, tokens);
    }

    public static void d(Throwable t){
        log(Log.DEBUG, "", true, t);
    }

    public static void i(@NonNull String message, Object... tokens) {
        i(message, null, tokens);
    }

    public static void i(String message, Throwable tr, Object... tokens) {
        log(Log.INFO, message, true, tr, tokens);
    }

    public static void i(Throwable t){
        log(Log.INFO, "", true, t);
    }

    public static void w(@NonNull String message, Object... tokens) {
        w(message, null, tokens);
    }

    public static void w(String message, Throwable tr, Object... tokens) {
        log(Log.WARN, message, true, tr, tokens);
    }

    public static void w(Throwable t){
        log(Log.WARN, "", true, t);
    }

    public static void e(@NonNull String message, Object... tokens) {
        e(message, null, tokens);
    }

    public static void e(String message, Throwable tr, Object... tokens) {
        log(Log.ERROR, message, true, tr, tokens);
    }

    public static void e(Throwable t){
        log(Log.ERROR, "", true, t);
    }

    public static void setTmoLogListener(TmoLogListener listener) {
        logListener = listener;
    }

    public static void clearTmoLogListener() {
        logListener = null;
    }

    /**
     * Broadcasts on the event bus from Instances.eventBus, which creates the bus on first use,
     * instead of writing to logcat. A null or empty message recurses once with a fixed non-empty
     * text, so the recursion stops there.
     */
    public static void wtf(String message) {
        if (Strings.notNullOrEmpty(message)) {
            TmoLogEventData data = new TmoLogEventData();
            data.put(TMO_WTF_LOG_EVENT_MSG, message);
            BusEvent event = new BusEvent(TMO_WTF_LOG_EVENT, data);
            Instances.eventBus().broadcast(event);
        } else {
            wtf("Some moron is logging empty messages.");
        }
    }

    /**
     * The message is put into the caller's own data object, changing it; an empty message or null
     * data falls back to the single-argument wtf and the given data is not sent.
     */
    public static void wtf(String message, TmoLogEventData data) {
        if (Strings.notNullOrEmpty(message) && TmoObject.notNull(data)) {
            data.put(TMO_WTF_LOG_EVENT_MSG, message);
            BusEvent event = new BusEvent(TMO_WTF_LOG_EVENT, data);
            Instances.eventBus().broadcast(event);
        } else {
            wtf("Some moron is logging empty messages or messages with null data.");
        }
    }


    /**
     * Calling again with the same name discards the previous start, count and total.
     */
    public static void startTime(String logName) {
        if (logName != null) {
            TimeTrack tt = new TimeTrack();
            tt.count = 0;
            tt.startTime = System.currentTimeMillis();
            tt.totalTime = 0;
            logMap.put(logName, tt);
        }
    }

    /**
     * Reads the timer without changing it and ignores unknown names; a timer started at 1000 ms
     * and read at 1250 ms logs "name -> 250ms".
     */
    public static void intermediateTime(@Nullable String logName) {
        if (logName != null) {
            TimeTrack tt = logMap.get(logName);
            if (tt != null) {
                log(Log.DEBUG, String.format(Locale.getDefault(), "%s -> %dms", logName, (System.currentTimeMillis() - tt.startTime)), true, null);
            }
        }
    }

    public static void intermediateTime(String logName, String iterationLogName) {
        if (logName != null && iterationLogName != null) {
            TimeTrack tt = logMap.get(logName);
            if (tt != null) {
                // %S upper-cases the iteration label, so "load" and "step" log as "load-STEP ->
                // 250ms".
                log(Log.DEBUG, String.format(Locale.getDefault(), "%s-%S -> %dms", logName, iterationLogName, (System.currentTimeMillis() - tt.startTime)), true, null);
            }
        }
    }

    /**
     * startTime is not reset between calls, so each sample is the time since the start. Calls at
     * 100 ms and 300 ms after the start give a total of 400 and a count of 2, logged as "name -> 2
     * - 200ms".
     */
    public static void averageTime(String logName) {
        if (logName != null) {
            TimeTrack tt = logMap.get(logName);
            if (tt != null) {
                long currentTime = System.currentTimeMillis() - tt.startTime;
                tt.totalTime += currentTime;
                tt.count++;
                log(Log.DEBUG, String.format(Locale.getDefault(), "%s -> %d - %dms", logName, tt.count, (tt.totalTime / tt.count)), true, null);
            }
        }
    }

    public static void endTime(String logName) {
        if (logName != null) {
            TimeTrack tt = logMap.get(logName);
            if (tt != null) {
                log(Log.DEBUG, String.format(Locale.getDefault(), "%s -> %dms", logName, (System.currentTimeMillis() - tt.startTime)), true, null);
                // Removed after logging, so later calls with this name do nothing until startTime
                // runs again.
                logMap.remove(logName);
            }
        }
    }

    /**
     * The level filter runs before any formatting, so hidden messages cost no String.format or
     * stack walk; the listener gets the whole unsplit text without the preface.
     */
    private static void log(int logLvl, String message, boolean includePreface, Throwable t, Object... tokens) {
        if (logLvl < level) {
            // We are hiding this log message, from being written to "logcat".
            return;
        }

        if (tokens != null && tokens.length > 0) {
            // Uses the default locale, unlike the preface; a mismatch between format and tokens
            // throws IllegalFormatException back to the caller.
            message = String.format(message, tokens);
        }
        String preface = getLogPreface();

        if (t != null) {
            message += "\n" + getStackTraceString(t);
        }

        // Copied to a local so a concurrent clearTmoLogListener cannot null it between the check
        // and the call.
        TmoLogListener listener = logListener;
        if (listener != null) {
            listener.newLog(message);
        }

        String[] arr = Strings.splitEqually(message, MAX_LOG_LENGTH).toArray(new String[0]);
        for (String s : arr) {
            if (includePreface) {
                // The whole preface string serves as the logcat tag, while dnp uses the plain TMO
                // tag; each chunk becomes a separate entry.
                Log.println(logLvl, preface, s);
            } else {
                Log.println(logLvl, TAG, s);
            }
            if (isEnabledFile) {
                // Level.ALL matches the logger level set in enableFileLogging, so each chunk is
                // written to the file as one line of preface plus chunk.
                logger.log(Level.ALL, preface + s);
            }
        }
    }

    /**
     * Captures the full printStackTrace output, including causes, as one string.
     */
    private static String getStackTraceString(Throwable t) {
        StringWriter stringWriter = new StringWriter(256);
        PrintWriter printWriter = new PrintWriter(stringWriter, false);
        t.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    private static String getLogPreface() {
        try {
            StackTraceElement e = getCallingStackTraceElement();
            String cn = e.getClassName();
            int lastDot = cn.lastIndexOf('.');
            if (lastDot != -1) {
                cn = cn.substring(lastDot + 1);
            }

            // Locale.US keeps the line number in ASCII digits whatever the device locale.
            return String.format(Locale.US, "%s:%s.%s:%d:%s ", TAG, cn, e.getMethodName(), e.getLineNumber(), Thread.currentThread().getName());
        } catch (Exception ex) {
            return "";
        }
    }

    private static StackTraceElement getCallingStackTraceElement() {
        /**
         * We cache the stacktrace index so we do not have to do this expensive
         * calculation for each log message. The first time through we find the
         * index of when we move up the stacktrace so we can skip only those
         * elements.
         */
        Integer cachedIndex = stackIndex;
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The cached index is used only if the frame before it is still a TmoLog frame and the
        // frame itself is not, which confirms the call depth matches; otherwise the stack is
        // scanned again.
        if (cachedIndex != null && cachedIndex > 0 && cachedIndex < stack.length
                && stack[cachedIndex - 1].getClassName().startsWith(TmoLog.class.getName())
                && !stack[cachedIndex].getClassName().startsWith(TmoLog.class.getName())) {
            return stack[cachedIndex];
        }

        // The scan passes over frames before the first TmoLog frame, such as getStackTrace itself,
        // then returns the first frame after the TmoLog run. The prefix match also treats nested
        // classes like TmoLog$TmoLogEventData as TmoLog.
        boolean found = false;
        int index = 0;
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            boolean ignore = className.startsWith(TmoLog.class.getName());
            if (!found && ignore) {
                found = true;
            }
            if (found && !ignore) {
                stackIndex = index;
                return element;
            }
            index++;
        }
        // Synthetic frame with line -1 when no caller is found, so a preface is still built.
        return new StackTraceElement(TmoLog.class.getName(), "getCallingStackTraceElement", null, -1);
    }

    /**
     * fileName is a FileHandler pattern, and append mode keeps existing content while rotating
     * across fileLimit files of sizeLimitInBytes each. The flag is set before the try, so after an
     * IOException records still reach the logger; each call adds one more handler.
     */
    public static void enableFileLogging(String fileName, int sizeLimitInBytes, int fileLimit) {
        isEnabledFile = true;
        try {
            final FileHandler fileHandler = new FileHandler(fileName, sizeLimitInBytes, fileLimit, true);
            fileHandler.setFormatter(new LogFileFormatter());
            logger.addHandler(fileHandler);
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.ALL);
        } catch (IOException e) {
            logger.warning("Failed to initialize logger handler.");
        }
    }

    /**
     * Per-timer state; only averageTime changes count and totalTime.
     */
    private static class TimeTrack {

        public long count;
        public long startTime;
        public long totalTime;

        private TimeTrack() {
        }

    }

    private static class LogFileFormatter extends Formatter {

        private final SimpleDateFormat simpleDateFormat;

        LogFileFormatter() {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }

        @Override
        public String format(LogRecord record) {
            // Each record is written as a millisecond timestamp, a space, the message and a
            // newline.
            return simpleDateFormat.format(new Date(record.getMillis())) + " " + record.getMessage() + "\n";
        }
    }

    /**
     * Map payload for bus events; put ignores a null or empty key and a null value, so the map
     * never gains such entries through it.
     */
    public final static class TmoLogEventData implements BusEventData {

        public final Map<String, Object> eventData;

        public TmoLogEventData() {
            eventData = new HashMap<>();
        }

        public void put(String key, Object data) {
            if (Strings.notNullOrEmpty(key) && TmoObject.notNull(data)) {
                eventData.put(key, data);
            }
        }

        @Override
        public String toString() {
            return "TmoLogEventData{" +
                    "eventData=" + eventData +
                    '}';
        }
    }

}

package app.util;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.apiguard3.APIGuard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import decoding.DecoderKeys;

public class ThrottledLogger {

    private static APIGuard.Callback callback;

    private static final Map<String, Integer> priorities;
    private static final int maxMessageLength = 100;
    private static final int queueCapacity = 20;
    private int repeatCount;
    private long lastLogTime;

    @NonNull
    private final BoundedList<Pair<String, Number>> recentEntries;

    private String tag;
    @NonNull
    private String lastMessage;

    public static int keyModulus;
    public static int counter;
    public static int offset;
    public static int counterLimit;

    public static String firstLabel;
    public static String secondLabel;
    public static String thirdLabel;
    public static String fourthLabel;
    public static String fifthLabel;

    public static ThrottledLogger instance;

    static {
        try {
            firstLabel = "";
            fifthLabel = "";
            thirdLabel = "";
            keyModulus = 2;
            counter = 37;
            fourthLabel = "";
            secondLabel = "";
            offset = 1;

            // Each label is decoded from its previous value.
            firstLabel = decodeString(DecoderKeys.decodeKey("", '\u00e8', '\u00c8', '\u0001'),
                    firstLabel, '\u00ac', '\u00b2', '\u0001');
            secondLabel = decodeString(DecoderKeys.decodeShortKey("", '\u00ea', '\u0004'),
                    secondLabel, 'p', '\0');
            thirdLabel = decodeString(DecoderKeys.decodeKey("", '\u00a6', '\u00ba', '\u0001'),
                    thirdLabel, '\u0089', '\0');

            if ((offset + counter) * counter % keyModulus != counterLimit) {
                counter = 16;
                counterLimit = 24;
                if ((getSixtyEight() + offset) * getSixtyEight() % keyModulus != getZero()) {
                    counter = 96;
                    counterLimit = getSixtyEight();
                }
            }

            fourthLabel = decodeString(DecoderKeys.decodeKey("", 'W', 'N', '\u0001'),
                    fourthLabel, '\u00ef', '\0');
            fifthLabel = decodeString(DecoderKeys.decodeShortKey("", '\u001e', '\u0003'),
                    fifthLabel, ' ', '\u00e7', '\u0003');

            priorities = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
                put(decodeString(DecoderKeys.decodeShortKey("", 'I', '\u0001'),
                        "", '\u0013', '\0'), 1);
                put(decodeString(DecoderKeys.decodeShortKey("", '\u00ae', '\u0005'),
                        "", '\u00d3', '\u0001'), 2);
                put(decodeString(DecoderKeys.decodeShortKey("", '\u00b7', '\0'),
                        "", '\u00ec', '\u00fd', '\u0003'), 3);
                put(decodeString(DecoderKeys.decodeShortKey("", '\u001a', '\u0005'),
                        "", 'g', '\u0001'), 4);
                put(decodeString(DecoderKeys.decodeShortKey("", '\u00dd', '\u0003'),
                        "", '6', '\u00e2', '\0'), 5);
            }});
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public static int getTwo() {
        return 2;
    }

    private ThrottledLogger() throws Throwable {
        tag = decodeString(DecoderKeys.decodeKey("", '\u0091', '$', '\u0002'), "", 'C', '\u0003');
        lastMessage = decodeString(DecoderKeys.decodeShortKey("", '\u00a9', '\u0002'), "", '}', '\u0003');
        repeatCount = 0;
        lastLogTime = 0;
        recentEntries = new BoundedList<>(queueCapacity);
    }


    public static int getSixtyEight() {
        return 68;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Logs a message at this method's fixed level, if an instance is available.
     *
     * @param timestamp the first value to include in the log message
     * @param message   the message to log
     */
    public static void logEntry(String timestamp, String message) {
        try {
            if (counter * (offset + counter) % keyModulus != 0) {
                counter = getSixtyEight();
                counterLimit = getSixtyEight();
            }
            if (instance == null) return;

            String level = decodeString(DecoderKeys.decodeShortKey("", '\u0096', '\0'), "", '\u00b7', '\u0001');

            if ((getSixtyEight() + getOne()) * getSixtyEight() % keyModulus != getZero()) {
                counter = 25;
                counterLimit = getSixtyEight();
            }

            instance.logFormatted(level, timestamp, message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public static int getRepeatCount() {
        if (counter * (getOne() + counter) % keyModulus != 0) {
            counter = 93;
            counterLimit = getSixtyEight();
        }
        if (instance != null) {
            return instance.repeatCount;
        }
        return 0;
    }

    /**
     * Records the message, cut to its last characters, and passes the formatted message
     * to the callback if the level's priority does not exceed the current tag's.
     *
     * @param level     log level for the message
     * @param timestamp value included in the formatted message
     * @param message   main content of log
     */

    private synchronized void logFormatted(String level, String timestamp, String message) {
        try {
            if (message == null) return;
            if (priorities.get(level) > priorities.get(tag)) {
                return;
            }

            String trimmed = message;
            if (message.length() > maxMessageLength) {
                trimmed = message.substring(message.length() - maxMessageLength);
            } else {
                if (counter * (getOne() + counter) % keyModulus != 0) {
                    counter = getSixtyEight();
                    counterLimit = getSixtyEight();
                }
            }

            recordEntry(trimmed);
            APIGuard.Callback finalCallback = callback;

            String formatString = decodeString(DecoderKeys.decodeShortKey("", '\u000f', '\u0002'),
                    "", '\u00a5', '^', '\u0002');
            // The callback receives the full message; only the recorded entry is shortened.
            Object[] formatArgs = new Object[]{level, timestamp, message};

            if ((counter + offset) * counter % keyModulus != counterLimit) {
                counter = 12;
                counterLimit = 20;
            }

            finalCallback.log(String.format(
                    Locale.US, formatString,
                    formatArgs));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Logs a message at this method's fixed level, if an instance is available.
     *
     * @param value1 first value to include in the message
     * @param value2 second value to include in the message
     */

    public static void logEvent(String value1, String value2) throws Throwable {
        if (instance != null) {
            if (counter * (getOne() + counter) % keyModulus != 0) {
                counter = getSixtyEight();
                counterLimit = 46;
            }

            if (counter * (offset + counter) % keyModulus != 0) {
                counter = getSixtyEight();
                counterLimit = getSixtyEight();
            }

            String level = decodeString(DecoderKeys.decodeShortKey("", '\u00d3', '\u0002'), "", '\u00b9', '\u0001');
            instance.logFormatted(level, value1, value2);
        }
    }

    /**
     * Logs a message at this method's fixed level, if an instance is available.
     *
     * @param value1 the first value to include in the log message
     * @param value2 the second value to include in the log message
     */

    public static void logRecord(String value1, String value2) {
        try {
            if (instance == null) {
                return;
            }

            String level = decodeString(DecoderKeys.decodeKey("", '\u00f3', '\u00e0', '\u0002'),
                    "", '\u0094', '/', '\u0001');

            if ((offset + counter) * counter % keyModulus != counterLimit) {
                counter = 70;
                counterLimit = 43;
                if ((counter + getOne()) * counter % keyModulus != counterLimit) {
                    counter = 50;
                    counterLimit = 91;
                }
            }

            instance.logFormatted(level, value1, value2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs a message at this method's fixed level, if an instance is available.
     *
     * @param prefix message prefix
     * @param suffix message suffix
     */


    public static void logMessage(String prefix, String suffix) throws Throwable {
        if (instance != null) {
            String level = decodeString(DecoderKeys.decodeKey("", '\u00ea', '\u00c6', '\u0001'), "", '\u009d', '\u0005');
            instance.logFormatted(level, prefix, suffix);
        }
    }

    /**
     * Returns the last log message recorded by the instance.
     *
     * @return the last message, or a fixed default if no instance exists
     */


    public static String getLastMessage() throws Throwable {
        if (instance != null) {
            return instance.lastMessage;
        }
        if ((offset + counter) * counter % keyModulus != counterLimit) {
            counter = getSixtyEight();
            counterLimit = 23;
        }
        return decodeString(DecoderKeys.decodeShortKey("", '\u00ff', '\u0001'), "", '0', '\u0005');
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Sets the callback handler, initializes the instance if necessary
     * and sets its tag depending on the testing mode.
     *
     * @param newCallback the callback implementation to set
     */
    public static void setCallback(@NonNull APIGuard.Callback newCallback) {
        try {
            callback = newCallback;

            if (instance == null) {
                instance = new ThrottledLogger();
            }

            String ttag;
            if (SdkUtils.isTestingMode()) {
                if (counter * (offset + counter) % keyModulus != 0) {
                    counter = 4;
                    counterLimit = 21;
                }
                if ((offset + counter) * counter % keyModulus != counterLimit) {
                    counter = 91;
                    counterLimit = getSixtyEight();
                }
                ttag = decodeString(DecoderKeys.decodeKey("", '\u00c3', '|', '\u0002'), "", 'A', '\u0002');
            } else {
                ttag = decodeString(DecoderKeys.decodeKey("", '\u00ae', '\u00c5', '\0'),
                        "", '\u0018', '\u00d0', '\0');
            }
            instance.setTag(ttag);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Sets the tag for this instance to the given string.
     *
     * @param newTag the new tag to be used for log messages
     */


    public void setTag(String newTag) {
        tag = newTag;
        if ((counter + offset) * counter % keyModulus != counterLimit) {
            counter = 49;
            counterLimit = 97;
            if (counter * (offset + counter) % keyModulus != 0) {
                counter = getSixtyEight();
                counterLimit = 65;
            }
        }
    }

    /**
     * Returns the recent log entries, most recent first,
     * optionally clearing the stored entries afterwards.
     *
     * @param clear whether to remove all entries after retrieving them
     * @return list of recent log entries with most recent first
     */



    public static synchronized List<Pair<String, Number>> getRecentEntries(boolean clear) {
        if (instance == null) {
            return new ArrayList<>();
        }

        List<Pair<String, Number>> recent = instance.recentEntries.toList();

        if ((counter + offset) * counter % keyModulus != counterLimit) {
            counter = 73;
            counterLimit = getSixtyEight();
        }

        Collections.reverse(recent); // most recent first
        if (!clear) {
            return recent;
        }

        BoundedList<Pair<String, Number>> entries = instance.recentEntries;
        if (counter * (offset + counter) % keyModulus != 0) {
            counter = 62;
            counterLimit = 32;
        }
        entries.clear();
        return recent;
    }

    /**
     * Returns the timestamp of the most recent log entry.
     *
     * @return last log time as epoch milliseconds, or 0 if no instance exists
     */
    public static long getLastLogTime() {
        if (instance != null) {
            return instance.lastLogTime;
        }
        if ((getSixtyEight() + offset) * getSixtyEight() % keyModulus != counterLimit) {
            counter = 98;
            counterLimit = getSixtyEight();
        }
        if (counter * (getOne() + counter) % keyModulus != 0) {
            counter = getSixtyEight();
            counterLimit = 32;
        }
        return 0L;
    }

    /**
     * Returns the queue used to store recent log entries.
     *
     * @return queue of log entries as message-timestamp pairs
     */
    @NonNull
    @VisibleForTesting
    public BoundedList<Pair<String, Number>> getEntryQueue() {
        if ((offset + counter) * counter % keyModulus != counterLimit) {
            counter = 30;
            counterLimit = 68;
        }

        if (counter * (offset + counter) % keyModulus != 0) {
            counter = getSixtyEight();
            counterLimit = 1;
        }

        return recentEntries;
    }

    /**
     * Records a new message to the log queue.
     * Updates tracking variables like lastMessage, repeatCount, and lastLogTime.
     *
     * @param message the message to be added
     */

    private synchronized void recordEntry(String message) {
        if (message != null) {
            recentEntries.addItem(
                    new Pair<>(message, System.currentTimeMillis()));
            if (message.equals(lastMessage)) {
                if ((counter + offset) * counter % keyModulus != counterLimit) {
                    counter = 3;
                    counterLimit = getSixtyEight();
                }

                if (counter * (getOne() + counter) % keyModulus != 0) {
                    counter = getSixtyEight();
                    counterLimit = 72;
                }

                repeatCount++;
            } else {
                repeatCount = 1;
                lastMessage = message;
            }
            lastLogTime = System.currentTimeMillis();
        }
    }

    /**
     * Looks up a decoding method of {@link StringDecoder} by name and applies it.
     */
    private static String decodeString(String methodName, String encoded, char first, char second)
            throws Throwable {
        Method method = StringDecoder.class.getMethod(methodName, String.class, char.class, char.class);
        try {
            return (String) method.invoke(null, encoded, first, second);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Looks up a decoding method of {@link StringDecoder} by name and applies it.
     */
    private static String decodeString(String methodName, String encoded, char first, char second, char third)
            throws Throwable {
        Method method = StringDecoder.class.getMethod(methodName, String.class, char.class, char.class, char.class);
        try {
            return (String) method.invoke(null, encoded, first, second, third);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

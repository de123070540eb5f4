/*
 * Keeps a debug-only trail of event-collector activity as JSON records appended to
 * event_collector_history.txt in the app's external cache directory. Nothing is recorded until
 * setIsDebugEnabled turns debugging on, which builds the Gson instance and creates the file. While
 * debugging is off, each record method returns at once. Otherwise it takes the shared static lock,
 * fills an EventCollectoryHistoryItem, serializes it and appends it as one line. The list
 * overloads call the single-item versions once per element. All state is static and shared by
 * every caller.
 */
package com.valsaro.pr.eventcollector.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.string.Strings;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.models.EventReference;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class EventCollectorHistory {

    /**
     * A flip of this from false to true is what triggers initHistory; any other call to
     * setIsDebugEnabled deletes the file instead.
     */
    private static Boolean debugEnabled = false;

    /**
     * Null until the first enable, so records can only be built after setIsDebugEnabled(true) has
     * run.
     */
    private static Gson gson;

    private static boolean initialized;

    private static File historyFile;

    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Writes exactly these five properties, in this order, so each line has the keys id,
     * timestamp, action, name and data whatever other fields the item may carry.
     */
    private static final JsonSerializer<EventCollectoryHistoryItem> itemSerializer =
            new JsonSerializer<EventCollectoryHistoryItem>() {
                @Override
                public JsonElement serialize(EventCollectoryHistoryItem itemToSerialize, Type type,
                                             JsonSerializationContext context) {
                    JsonObject result = new JsonObject();

                    result.addProperty("id", itemToSerialize.getId());
                    result.addProperty("timestamp", itemToSerialize.getTimestamp());
                    result.addProperty("action", itemToSerialize.getAction());
                    result.addProperty("name", itemToSerialize.getName());
                    result.addProperty("data", itemToSerialize.getData());

                    return result;
                }
            };

    /**
     * Deletes the file but leaves gson and initialized as they are, so if debugging is still on,
     * the next append creates the file again from empty.
     */
    private static void resetHistoryFile() {
        Context context = ConnectionSdk.getContext();

        if (context != null){
            String name = "event_collector_history.txt";
            historyFile = new File(context.getExternalCacheDir(), name);

            if (historyFile.exists()) {
                try {
                    historyFile.delete();
                    TmoLog.d("Deleted file: " + name);
                } catch (Exception ex) {
                    TmoLog.e("Failed to delete file: " + name);
                }
            }
        } else {
            TmoLog.e("Context not set!");
        }
    }

    private static void appendLine(File fs, String line){
        if (fs != null && !Strings.isNullOrEmpty(line)) {
            try {
                // A missing file is created here; for an existing file, createNewFile does
                // nothing, and a file that cannot be written is skipped silently.
                if (!fs.exists() || fs.canWrite()) {
                    fs.createNewFile();

                    // Opens in append mode, and each record ends with a comma and newline, so the
                    // file is a comma-separated run of JSON objects rather than a complete JSON
                    // array.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(fs, true), 8192);
                    try {
                        bw.write(line);
                        bw.write(",\n");
                    } finally {
                        bw.close();
                    }
                }
            } catch (IOException ex) {
                // history logging is best effort
            }
        }
    }

    private static void initHistory() {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .registerTypeAdapter(EventCollectoryHistoryItem.class, itemSerializer)
                .create();

        // Set before the file is created, so even when creation fails below, later records still
        // try to append, and appendLine retries creation each time.
        initialized = true;

        Context context = ConnectionSdk.getContext();

        if (context != null) {
            String name = "event_collector_history.txt";
            historyFile = new File(context.getExternalCacheDir(), name);

            if (!historyFile.exists()) {
                try {
                    boolean created = historyFile.createNewFile();
                    TmoLog.d("Event collector history log creation result: " + created);
                } catch (IOException ex) {
                    TmoLog.e("Cannot create CSDK event collector history log file: " + ex.getLocalizedMessage());
                    // On failure the writability check is skipped; the file reference stays set
                    // for later attempts.
                    return;
                }
            }

            if (!historyFile.canWrite()) {
                TmoLog.e("Cannot write to CSDK event collector history log file");
            }
        } else {
            TmoLog.e("Context not set!");
        }
    }

    /**
     * The timestamp comes from the reference's insertTime, and the data field carries the event's
     * JSON text.
     */
    public static void insert(EventReference item, long eventId) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(item.eventName);
            historyItem.setAction("Insert");
            historyItem.setTimestamp(item.insertTime);

            historyItem.setData(item.jsonStr);
            historyItem.setId(eventId);

            String json = gson.toJson(historyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The data field holds the queue name the event was removed from, and the timestamp is the
     * caller-supplied time.
     */
    public static void remove(EventReference eventReference, long ts, String queueName) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Remove");
            historyItem.setTimestamp(ts);

            historyItem.setId(eventReference.id);

            historyItem.setData(queueName);

            String json = gson.toJson(historyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The lock is taken once per element, so records from other threads may fall between the lines
     * of one list.
     */
    public static void remove(List<EventReference> eventReferenceList, long ts, String queueName) {
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : eventReferenceList) {
            remove(eventReference, ts, queueName);
        }
    }

    /**
     * The record's own timestamp is the current time, while the planned send time ts goes into
     * data as a decimal string; id -1 marks a non-event record.
     */
    public static void schedule(long ts) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName("Scheduler");
            historyItem.setAction("Next_Send_Time");
            historyItem.setTimestamp(System.currentTimeMillis());

            historyItem.setId(-1);

            historyItem.setData(Long.toString(ts));

            String json = gson.toJson(historyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendComplete(EventReference eventReference, int status, long eventId) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Send_Complete");
            historyItem.setTimestamp(eventId);

            historyItem.setId(eventReference.id);

            // The send status is stored as a decimal string, for example 200 becomes "200".
            historyItem.setData(Integer.toString(status));

            String json = gson.toJson(historyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendComplete(List<EventReference> eventReferenceList, int status, long ts) {
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : eventReferenceList) {
            sendComplete(eventReference, status, ts);
        }
    }

    /**
     * The data field holds the queue name and the timestamp is the caller-supplied ts.
     */
    public static void sendStart(EventReference eventReference, long ts, String queueName) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Send_Start");
            historyItem.setTimestamp(ts);

            historyItem.setId(eventReference.id);

            historyItem.setData(queueName);

            String json = gson.toJson(historyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void sendStart(List<EventReference> eventReferenceList, long ts, String queueName) {
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : eventReferenceList) {
            sendStart(eventReference, ts, queueName);
        }
    }

    /**
     * The change is worked out before the lock is taken. For example, with debugEnabled false,
     * passing true initializes the history. Passing true again when it is already true falls to
     * the else branch and deletes the file, and passing false also deletes it.
     */
    public static void setIsDebugEnabled(Boolean debug) {
        boolean initOnEnable = debugEnabled != debug && debug;

        lock.lock();

        try {
            debugEnabled = debug;

            if (initOnEnable) {
                initHistory();
            } else {
                resetHistoryFile();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The name field carries the queue name and data the total as a decimal string; the id is left
     * as the new item's default.
     */
    public static void setTotal(String queueName, int total) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();

        try {
            EventCollectoryHistoryItem histroyItem = new EventCollectoryHistoryItem();

            histroyItem.setName(queueName);
            histroyItem.setAction("Total");
            histroyItem.setTimestamp(System.currentTimeMillis());

            histroyItem.setData(Integer.toString(total));

            String json =gson.toJson(histroyItem);

            if (initialized) {
                appendLine(historyFile, json);
            }
        } finally {
            lock.unlock();
        }
    }
}

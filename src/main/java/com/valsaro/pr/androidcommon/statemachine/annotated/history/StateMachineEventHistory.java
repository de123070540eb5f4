/*
 * Keeps an in-memory history of state machine events, with one insertion-ordered list per state
 * machine name, and renders it as PlantUML sequence diagram text. Nothing is recorded unless the
 * static enabled flag is true. Every read and write of the shared history map happens while one
 * ReentrantLock is held, so recorders, clear and the two renderers never see a half-updated list.
 * Recording through the rejected and with-actions entry points also schedules a full rewrite of a
 * plantuml.txt file in the external cache directory. That rewrite runs on a single low-priority
 * background thread and needs setContext to have been called first.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated.history;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RequiresPermission;

import com.valsaro.pr.androidcommon.collection.Lists;
import com.valsaro.pr.androidcommon.concurrency.TMobileThreadFactoryBuilder;
import com.valsaro.pr.androidcommon.device.ExternalStorage;
import com.valsaro.pr.androidcommon.eventbus.BusEvent;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.string.Strings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class StateMachineEventHistory
{
    /**
     * Constant switch read by addPlantUmlEventHistory; while true, each item's payload is printed
     * in its arrow label.
     */
    private static final boolean isOutputEventPayload = true;
    /**
     * Longest comma-separated payload piece printed in full; longer pieces are shortened in
     * addPlantUmlEventHistory.
     */
    private static final int MAX_LEN = 100;
    /**
     * Timestamp format for the grey note above each event. SimpleDateFormat is not thread-safe,
     * but here it is only used inside addPlantUmlEventHistory, which runs under reentrantLock.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Gate checked by all three recorders; while false they return without taking the lock or
     * storing anything.
     */
    private static boolean isEnabled = false;
    /**
     * Used only to locate the external cache directory for the diagram file; while null,
     * saveToPlantUmlFile skips writing.
     */
    private static Context context;

    /**
     * History keyed by state machine name, each list in insertion order. Being a HashMap, it gives
     * no defined order to the participants in the combined diagram.
     */
    private static final Map<String, LinkedList<EventHistoryItem>> stateMachineHistory = new HashMap<>();
    /**
     * Reentrant so the private append and saveToPlantUmlFile can run inside a recorder that
     * already holds it. The background writer takes it from its own thread through toPlantUml, so
     * it waits until the recorder releases it.
     */
    private static final ReentrantLock reentrantLock = new ReentrantLock();

    private static final ThreadFactory threadFactory = new TMobileThreadFactoryBuilder().setNameFormat("PlantUML-%d").setPriority(Thread.MIN_PRIORITY).build();
    /**
     * One worker thread, so file rewrites run one after another in submission order and off the
     * caller's thread.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);
    private static final String PLANT_UML_FILENAME = "plantuml.txt";

    /**
     * Records one transition through the five-argument EventHistoryItem constructor. Unlike the
     * other two recorders, it adds to the list directly instead of through the private append, so
     * it schedules no file rewrite.
     */
    public static void append(String stateMachineName,
                              String currentStateName,
                              String eventName,
                              String eventPayload,
                              String nextStateName)
    {
        if (isEnabled)
        {
            reentrantLock.lock();

            try
            {
                LinkedList<EventHistoryItem> itemList;
                EventHistoryItem item = new EventHistoryItem(new Date(), eventName, eventPayload, currentStateName, nextStateName);
                item.setStateMachineName(stateMachineName);

                // The first event for a machine creates its list; later events reuse it.
                if ((itemList = stateMachineHistory.get(stateMachineName)) == null)
                {
                    itemList = new LinkedList<>();
                    stateMachineHistory.put(stateMachineName, itemList);
                }

                itemList.add(item);
            }
            finally
            {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Records an event the current state did not accept. The item is marked not accepted, keeps
     * the acceptor name passed in, and is drawn as a red crossed arrow with no state-change note.
     */
    public static void appendEventRejected(final String name, String currentStateName, final String eventName, final String eventPayload, final String finalEventAcceptorName)
    {
        if (isEnabled)
        {
            reentrantLock.lock();
            try
            {
                final EventHistoryItem item = new EventHistoryItem();
                item.setStateMachineName(name);
                item.setDate(new Date());
                item.setEventName(eventName);
                item.setEventPayload(eventPayload);
                item.setCurrentStateName(currentStateName);
                item.setFinalStateName(currentStateName);    // current and final are the same as there is no transition
                item.setAccepted(false);
                item.setEventAcceptor(finalEventAcceptorName);

                // Stores the item and, while the lock is still held, schedules the file rewrite.
                append(name, item);
            }
            finally
            {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Records an accepted event together with the states that ran actions; the payload shown in
     * the diagram is event.toString(), later split on commas.
     */
    public static void appendWithActions(String name, final BusEvent event, String currentState, String finalState, List<String> actionedStates)
    {
        if (isEnabled)
        {
            reentrantLock.lock();

            try
            {
                final EventHistoryItem item = new EventHistoryItem();
                item.setStateMachineName(name);
                item.setDate(new Date());
                item.setEventName(event.getName());
                item.setEventPayload(event.toString());
                item.setCurrentStateName(currentState);
                item.setFinalStateName(finalState);
                item.setAccepted(true);
                item.setActions(actionedStates);

                append(name, item);
            }
            finally
            {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Drops the history of every state machine; the file keeps its old content until the next
     * recorded event triggers a rewrite.
     */
    public static void clear()
    {
        reentrantLock.lock();
        try
        {
            stateMachineHistory.clear();
        }
        finally
        {
            reentrantLock.unlock();
        }
    }

    /**
     * Stored statically and read later by the background writer; a null Context turns file output
     * off.
     */
    public static void setContext(final Context context)
    {
        StateMachineEventHistory.context = context;
    }

    /**
     * Renders one machine's history: the header, the RxBus and machine participants, a note with
     * the first item's starting state, then every event in recording order. An unknown name or an
     * empty list yields a diagram with only the NO EVENTS divider and no TOTAL TIME line.
     */
    public static String toPlantUml(final String stateMachineName)
    {
        reentrantLock.lock();
        try
        {
            final StringBuilder plantUml = new StringBuilder();
            plantUml.append("@startuml\n");
            plantUml.append("title ").append("State machine diagram: ").append(stateMachineName).append("\n\n");
            plantUml.append("participant RxBus").append("\n");
            plantUml.append("participant ").append(stateMachineName).append("\n");

            final LinkedList<EventHistoryItem> eventListForStateMachine = stateMachineHistory.get(stateMachineName);

            if (Lists.isNullOrEmpty(eventListForStateMachine))
            {
                // There are no events
                plantUml.append("=== NO EVENTS RECEIVED ===\n");
                plantUml.append("\n@enduml\n");
            }
            else
            {
                // Show the first current state of the list
                final EventHistoryItem firstItem = eventListForStateMachine.peekFirst();
                if (null != firstItem)
                {
                    plantUml.append("hnote over ").append(stateMachineName).append(" : ").append(firstItem.getCurrentStateName()).append("\n");
                }

                addPlantUmlEventHistory(plantUml, eventListForStateMachine);

                plantUml.append("\n@enduml\n");
            }

            return plantUml.toString();
        }
        finally
        {
            reentrantLock.unlock();
        }
    }

    /**
     * Renders every machine in one diagram: a participant and a starting-state note per machine,
     * then the events of all machines merged into one list ordered by EventHistoryItem's natural
     * ordering. The background file writer uses this version.
     */
    public static String toPlantUml()
    {
        reentrantLock.lock();
        try
        {
            final StringBuilder plantUml = new StringBuilder();
            plantUml.append("@startuml\n");
            plantUml.append("participant RxBus").append("\n");

            final LinkedList<EventHistoryItem> allEvents = new LinkedList<>();

            // Collect the events of all state machines
            for (final String stateMachineName : stateMachineHistory.keySet())
            {
                // Each machine's items are copied into allEvents, so the sort below does not
                // reorder the stored histories.
                allEvents.addAll(stateMachineHistory.get(stateMachineName));
                plantUml.append("participant ").append(stateMachineName).append("\n");
            }

            plantUml.append("\n");

            // A second pass, so every participant is declared before the first note is written.
            for (final String stateMachineName : stateMachineHistory.keySet())
            {
                // Show the first current state of the list
                final EventHistoryItem firstItem = stateMachineHistory.get(stateMachineName).peekFirst();
                if (null != firstItem)
                {
                    plantUml.append("hnote over ").append(stateMachineName).append(" : ").append(firstItem.getCurrentStateName()).append("\n");
                }
            }

            plantUml.append("\n");

            // Order all
            Collections.sort(allEvents);

            // Empty only when no machine has any event; in that case no TOTAL TIME line is
            // written.
            if (Lists.isNullOrEmpty(allEvents))
            {
                // There are no events
                plantUml.append("=== NO EVENTS RECEIVED ===\n");
                plantUml.append("\n@enduml\n");
            }
            else
            {
                // Output event table.
                addPlantUmlEventHistory(plantUml, allEvents);

                plantUml.append("\n@enduml\n");
            }

            return plantUml.toString();
        }
        finally
        {
            reentrantLock.unlock();
        }
    }

    /**
     * Shared tail of the rejected and with-actions recorders, whose callers already hold
     * reentrantLock. The lint suppression covers the permission declared on saveToPlantUmlFile.
     */
    @SuppressLint("MissingPermission")
    private static void append(String stateMachineName, EventHistoryItem item)
    {
        LinkedList<EventHistoryItem> itemList;

        if ((itemList = stateMachineHistory.get(stateMachineName)) == null)
        {
            itemList = new LinkedList<>();
            stateMachineHistory.put(stateMachineName, itemList);
        }

        itemList.add(item);

        // Each stored item queues a rewrite of the whole file; the task renders the history as it
        // stands when the task runs.
        saveToPlantUmlFile(context);
    }

    /**
     * Writes one block per item in list order: the gap since the previous item, a timestamp note,
     * and an arrow from RxBus to the item's machine labelled with its payload. A state note
     * follows when the final state differs. Ends with the summed gaps as truncated whole seconds,
     * so 2500 ms in total prints 2 sec.
     */
    private static void addPlantUmlEventHistory(final StringBuilder plantUml, final LinkedList<EventHistoryItem> eventHistoryItemList)
    {
        Date previousItemDate = null;
        long totalMillis = 0;

        for (EventHistoryItem item : eventHistoryItemList)
        {
            if (null != previousItemDate)
            {
                // Display the time difference
                long millis = Math.abs(item.getDate().getTime() - previousItemDate.getTime());
                // The gap is an absolute difference, so items out of date order still add a
                // positive time; the first item gets no gap line.
                plantUml.append("...").append(millis);
                totalMillis += millis;
                plantUml.append(" ms later...\n");
            }

            plantUml.append("rnote over RxBus #f1f1f1: ").append(SIMPLE_DATE_FORMAT.format(item.getDate())).append("\n");
            String arrow = " -[#green]> ";
            if (!item.isAccepted())
            {
                arrow = " -[#red]>x ";
            }
            plantUml.append("RxBus").append(arrow).append(item.getStateMachineName()).append(" : ");

            if (isOutputEventPayload && !Strings.isNullOrEmpty(item.getEventPayload()))
            {
                // Multiline event payload
                final StringTokenizer tokenizer = new StringTokenizer(item.getEventPayload(), ",");

                while (tokenizer.hasMoreTokens())
                {
                    String dataItem = tokenizer.nextToken();
                    // A piece over 100 characters keeps its first 99 and gains an ellipsis, so 150
                    // characters become 99 + 3 = 102.
                    if (dataItem.length() > MAX_LEN)
                    {
                        // Max len to 100 characters
                        dataItem = dataItem.substring(0, MAX_LEN - 1) + "...";
                    }

                    plantUml.append(dataItem);

                    if (tokenizer.hasMoreTokens())
                    {
                        // Appends a literal backslash-n, which PlantUML shows as a line break
                        // inside the label, so each comma-separated piece sits on its own line and
                        // the commas are dropped.
                        plantUml.append("\\n");
                    }
                }
            }

            plantUml.append("\n");

            // Only display states when they change
            if (!item.getCurrentStateName().equalsIgnoreCase(item.getFinalStateName()))
            {
                // Compared ignoring case, so a final state differing from the current one only in
                // letter case gets no note.
                plantUml.append("hnote over ").append(item.getStateMachineName()).append(" : ").append(item.getFinalStateName()).append("\n");
            }

            plantUml.append("\n");

            // Candidate for previous
            previousItemDate = item.getDate();
        }

        // Show total time
        plantUml.append("== ").append(" TOTAL TIME: ").append(TimeUnit.SECONDS.convert(totalMillis, TimeUnit.MILLISECONDS)).append(" sec ").append("==\n");
    }

    @RequiresPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private static void saveToPlantUmlFile(final Context context)
    {
        // Skipped without logging when storage is not writable or no Context was set; the history
        // is still kept in memory.
        if (!ExternalStorage.isWritable()) return;

        if (null == context) return;

        // Add task to the background
        executorService.submit(() ->
        {
            final File file = new File(context.getExternalCacheDir(), PLANT_UML_FILENAME);
            if (!file.exists())
            {
                try
                {
                    TmoLog.d("plantuml file creation result: " + file.createNewFile());
                }
                catch (IOException ioe)
                {
                    TmoLog.w("Cannot create plantuml log file: " + ioe.getLocalizedMessage());
                    return;
                }
            }

            if (file.canWrite())
            {
                // append=false truncates the file, so it holds only the latest full diagram of all
                // machines; toPlantUml takes the lock here on the worker thread.
                try (Writer w = new BufferedWriter(new FileWriter(file, false), 8192))
                {
                    w.write(toPlantUml());
                    w.write("\n");
                }
                catch (Exception e)
                {
                    TmoLog.e(e);
                }
            }
            else
            {
                TmoLog.w("Cannot write to plantuml log file");
            }
        }
        );
    }

}

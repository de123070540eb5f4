/*
 * Sends app telemetry to Mint. It sets up a Mint session from stored settings and device config.
 * It then turns push messages, connectivity changes, HTTP results and UI actions into Info events,
 * each carrying a single "json" entry built by EventJsonCreator. Each log method names its event
 * by joining parts with " - ", times its sections with numbered CodeMetrics stamps, and flushes at
 * once when asked. Static state carries data across calls: a map of logged names lets logPnsEvent
 * drop an immediate repeat, and a shared builder plus a per-type timer map link startTimedAppEvent
 * to the event its timer logs on expiry.
 */
package com.norlerel.edison.logging;

import com.google.gson.Gson;
import com.norlerel.edison.logging.model.AppEvent;
import com.norlerel.edison.logging.model.ConnectivityEvent;
import com.norlerel.edison.logging.model.HttpEvent;
import com.norlerel.edison.util.SystemInfoUtils;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.metrics.CodeMetrics;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class EventLogging {
    private static final String TAG = "EventLogging";

    public static final String EVENT_SOURCE_USER = "UserAction";

    /**
     * Fallback collector address and token that setUpMintInstance keeps unless the device config
     * supplies all four MINT HEC fields.
     */
    private static final String MINT_HEC_URL = "https://splunk-hec.example:8088/services/collector/mint";
    private static final String MINT_HEC_TOKEN = "YOUR_MINT_HEC_TOKEN";

    private static final String MINT_API_TOKEN = "YOUR_MINT_API_TOKEN";

    public static final long TIMEOUT_LOGIN_MS = 180000; // 3 minutes

    /**
     * Holds the one timed app event in progress between startLogAppEvent and endLogAppEvent. Being
     * a single static, a second timed start overwrites the first one's start data, and
     * endLogAppEvent resets it to null after logging.
     */
    private static AppEvent.Builder builder = null;

    private static String mTransactionName;

    /**
     * Maps each timed event type to the Timer that will end it; each java.util.Timer runs its task
     * on its own background thread, so the timed end event is logged off the caller's thread.
     */
    private static Map<String, Timer> mTimerMap = new ConcurrentHashMap<>();
    /**
     * Names of events already logged; logPnsEvent checks it to skip a repeat, and the connectivity
     * and HTTP loggers also record their names here.
     */
    private static Map<String, String> mPnsEvents = new ConcurrentHashMap<>();

    private static final boolean DEBUG = false;

    private EventLogging() {
    }

    public static void initializeMint() {
        // With Mint disabled in stored settings, no session is opened at all.
        if (!PersistenceManager.getInstance().getMintEnabled()) {
            FileLogUtils.w(TAG, "initializeMint(): Mint disabled, aborting initialization");
            return;
        }
        // The setup reads settings and device config and opens the Mint session on a new thread,
        // so the caller returns at once.
        new Thread(() -> setUpMintInstance()).start();
    }

    private static void setUpMintInstance() {
        // Stamp 1 spans the whole setup; stamps 2 to 4 time the config read, the profile read and
        // the session start in turn.
        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, "setUpMintInstance()");

        Mint.setApplicationEnvironment(SystemInfoUtils.Application.getApplicationEnvironmentType());
        Mint.disableNetworkMonitoring();

        // Location is attached only when the stored setting allows it.
        if (PersistenceManager.getInstance().getMintLocation()) {
            Mint.setLocation(QoEBuilder.getLocation(UCCMainApp.getInstance()));
        }

        // Defaults, replaced when the device config provides a complete HEC setup
        String mintUrl = MINT_HEC_URL;
        String mintToken = MINT_HEC_TOKEN;

        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(2,"setUpMintInstance() - getDcoData()");
        if (deviceConfigObject != null) {
            DeviceConfigObject.MINT mint = deviceConfigObject.getMINT();
            // All four HEC fields must be present; if any one is null, both URL and token stay at
            // the defaults. Example: endpoint "E", port "P" and path "/U" give "E:P/U".
            if (mint != null && mint.getMINTHECEndPoint() != null && mint.getMINTHECPort() != null &&
                mint.getMINTHECURL() != null && mint.getMINTHECToken() != null) {
                mintUrl = mint.getMINTHECEndPoint() + ":" + mint.getMINTHECPort() + mint.getMINTHECURL();
                mintToken = mint.getMINTHECToken();
            }

            DeviceConfigObject.QOE qoe = deviceConfigObject.getQOE();
            // The QoE endpoint is set independently of the MINT block, joining endpoint and path
            // with no port, and only when both are present.
            if (qoe != null && qoe.getQOEEndPoint() != null && qoe.getQOEURL() != null) {
                QoEBuilder.setQoeEndPointUrl(qoe.getQOEEndPoint() + qoe.getQOEURL());
            }
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(2);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(3,"setUpMintInstance() - getUserData()");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        // With no stored profile, no user identifier is set.
        if (userProfile != null) {
            Mint.setUserIdentifier(userProfile.getmEmail());
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(3);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(4,"setUpMintInstance() - initSession()");
        // Closing first ends any earlier session, so a repeated setup starts a new HEC session
        // with the current URL and token.
        Mint.closeSession(UCCMainApp.getInstance());
        FileLogUtils.d(TAG, "initializeMint(): RELEASE session");
        Mint.initAndStartSessionHEC(UCCMainApp.getInstance(), mintUrl, mintToken);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(4);


        Mint.startANRMonitoring(5000, true);
        // Only after the session has started is a request to configure QoE reporting queued on the
        // SDK main queue.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.EventLogging.getConfigureQoEReportingBundle(true, true), 9910);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    public static void flushSession(String transactionId) {
        FileLogUtils.d(TAG, "flushSession(): transactionID = " + transactionId);
        // transactionId is only written to the file log; the flush sends every pending event, not
        // just that transaction's.
        Mint.flush();
    }

    public static String startTransaction(String eventType) {
        FileLogUtils.d(TAG, "startTransaction(): " + eventType);
        return Mint.transactionStart(eventType);
    }

    public static void stopTransaction(String transactionName) {
        FileLogUtils.d(TAG, "stopTransaction(): " + transactionName);
        Mint.transactionStop(transactionName);
    }

    public static void logInfoEvent(String transactionName, Map<String, Object> logContents, boolean forceFlush) {
        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, "logInfoEvent()");
        FileLogUtils.d(TAG, "logInfoEvent(): " + transactionName + ", flush = " + forceFlush);
        // The cast requires the caller to pass a HashMap; any other Map implementation throws
        // ClassCastException here.
        Mint.logEvent(transactionName, MintLogLevel.Info, (HashMap<String, Object>)logContents);
        if (forceFlush) {
            Mint.flush();
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    public static void logPnsEvent(PushMessage pushMessage, boolean forceFlush) {
        if (pushMessage == null) {
            FileLogUtils.e(TAG, "logPnsEvent(): PushMessage is NULL, aborting log");
            return;
        }

        // The name comes from push type and subtype only, so two different messages with the same
        // pair count as the same event for the repeat check below.
        String transactionName = "PushMessage" + " - " + pushMessage.getPnsType() + " - " + pushMessage.getPnsSubType();
        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, transactionName);

        // Skip the event if it was just logged
        if (mPnsEvents.containsKey(transactionName)) {
            FileLogUtils.d(TAG, "logPnsEvent(): Event already logged, aborting (" + transactionName + ")");
            mPnsEvents.remove(transactionName);
            CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
            return;
        }

        FileLogUtils.d(TAG, "logPnsEvent(): " + transactionName + ", flush = " + forceFlush);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(2, transactionName + " - JSON");
        String json = EventJsonCreator.createPnsEventJson(UCCMainApp.getInstance(), pushMessage);

        HashMap<String, Object> logContents = new HashMap<>();
        logContents.put("json", json);

        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(2);

        // The name is marked only after Mint has logged it, so just an event that was actually
        // sent can suppress the next one.
        Mint.logEvent(transactionName, MintLogLevel.Info, logContents);

        // Save the event
        mPnsEvents.put(transactionName, transactionName);

        if (forceFlush) {
            Mint.flush();
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    public static void logConnectivityEvent(String connectionType, String currentScreen, String currentAppModule, String eventErrorCode, boolean forceFlush) {
        // For a connection type "X" the event name is "ConnectivityEvent - X"; no repeat check is
        // made here, though the name is recorded afterwards.
        String transactionName = "ConnectivityEvent" + " - " + connectionType;
        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, transactionName);

        FileLogUtils.d(TAG, "logConnectivityEvent(): " + transactionName + ", flush = " + forceFlush);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(2, transactionName + " - create");
        // The event time is taken when the builder is created, formatted as an internet date-time
        // with milliseconds.
        ConnectivityEvent.Builder builder = new ConnectivityEvent.Builder(connectionType)
                .addEventTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()))
                .addCurrentScreen(currentScreen)
                .addCurrentAppModule(currentAppModule)
                .addEventErrorCode(eventErrorCode);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(2);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(3, transactionName + "- JSON");
        String json = EventJsonCreator.createConnectivityEventJson(UCCMainApp.getInstance(), builder.build());
        HashMap<String, Object> logContents = new HashMap<>();
        logContents.put("json", json);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(3);

        Mint.logEvent(transactionName, MintLogLevel.Info, logContents);

        // Save the event
        mPnsEvents.put(transactionName, transactionName);

        if (forceFlush) {
            Mint.flush();
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    public static void logHttpEvent(String jsonString, boolean forceFlush) {
        // All HTTP events share this one name, whatever their content.
        String transactionName = "HttpEvent";
        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, transactionName);

        FileLogUtils.d(TAG, "logHttpEvent(): " + transactionName + ", flush = " + forceFlush);

        HttpEvent httpEvent = null;
        Gson gson = new Gson();

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(2, transactionName + " - create");
        try {
            // The input must be a JSON object; only its "httpEvent" member is mapped onto
            // HttpEvent by Gson.
            JSONObject httpEventJson = new JSONObject(jsonString);
            // Without that member, httpEvent stays null and the null is still handed to
            // createHttpEventJson and logged.
            if (httpEventJson.has("httpEvent")) {
                httpEvent = gson.fromJson(
                        httpEventJson.getJSONObject("httpEvent").toString(), HttpEvent.class);
            }
        } catch (Exception e) {
            // Any parse or mapping failure ends stamp 1 and returns without logging or flushing.
            FileLogUtils.e(TAG, "logHttpEvent(): " + e);
            CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
            return;
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(2);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(3, transactionName + " - JSON");
        String json = EventJsonCreator.createHttpEventJson(UCCMainApp.getInstance(), httpEvent);
        HashMap<String, Object> logContents = new HashMap<>();
        logContents.put("json", json);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(3);

        Mint.logEvent(transactionName, MintLogLevel.Info, logContents);

        // Save the event
        mPnsEvents.put(transactionName, transactionName);

        if (forceFlush) {
            Mint.flush();
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    private static void logAppEvent(String startUiScreen, String type, String actionDetails, String endUiScreen, boolean forceFlush) {
        // With the public helpers the name reads screen, action, type. For example,
        // logButtonPress("Ok", "Main") gives "Main - ButtonPress - Ok".
        String transactionName = startUiScreen + " - " + actionDetails + " - " + type;

        FileLogUtils.d(TAG, "logAppEvent(): " + transactionName);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(1, transactionName);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(2, transactionName + " - create");
        // A local builder is used, so any event started by startTimedAppEvent and not yet
        // ended keeps its start data.
        AppEvent.Builder builder = new AppEvent.Builder(type)
                .addEventStartTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()))
                .addEventStartUIScreen(startUiScreen)
                .addEventSource(EVENT_SOURCE_USER)
                .addActionDetails(actionDetails)
                .addEventEndUIScreen(endUiScreen)
                .addEventEndTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()));
        // Start and end times are both taken while building, so the event records a single instant
        // action rather than a span.
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(2);

        CodeMetrics.getInstance().getMetricsTask(TAG).startStamp(3, transactionName + " - JSON");
        String json = EventJsonCreator.createAppEventJson(UCCMainApp.getInstance(), builder.build());
        HashMap<String, Object> logContents = new HashMap<>();
        logContents.put("json", json);
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(3);

        Mint.logEvent(transactionName, MintLogLevel.Info, logContents);

        if (forceFlush) {
            Mint.flush();
        }
        CodeMetrics.getInstance().getMetricsTask(TAG).endStamp(1);
        CodeMetrics.getInstance().getMetricsTask(TAG).endAndWriteStats();
    }

    private static void startLogAppEvent(String type, String eventStartUIScreen, String eventSource, String actionDetails) {
        FileLogUtils.d(TAG, "startLogAppEvent(): " + type + ", eventStartUIScreen = " + eventStartUIScreen + ", eventSource = " + eventSource);

        // Replaces any earlier pending event in the shared builder; the end screen and end time
        // are added later by endLogAppEvent.
        builder = new AppEvent.Builder(type)
                .addEventStartTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()))
                .addEventStartUIScreen(eventStartUIScreen)
                .addEventSource(eventSource)
                .addActionDetails(actionDetails);
    }

    private static void endLogAppEvent(String type, String eventEndUiScreen) {
        FileLogUtils.d(TAG, "endLogAppEvent(): " + type + ", transactionName = " + mTransactionName);

        // When no start was recorded, the event is still built and logged with only type, end
        // screen and end time, without start data.
        if (builder != null) {
            builder.addEventEndUIScreen(eventEndUiScreen)
                    .addEventEndTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()));
        } else {
            builder = new AppEvent.Builder(type)
                    .addEventEndUIScreen(eventEndUiScreen)
                    .addEventEndTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()));
        }

        AppEvent appEvent = builder.build();

        String json = EventJsonCreator.createAppEventJson(UCCMainApp.getInstance(), appEvent);
        HashMap<String, Object> logContents = new HashMap<>();
        logContents.put("json", json);

        // The name is rebuilt from the built event in the same screen, action, type order that
        // logAppEvent uses.
        String transactionName = appEvent.getEventStartUIScreen() + " - " + appEvent.getActionDetails() + " - " + appEvent.getEventType();

        Mint.logEvent(transactionName, MintLogLevel.Info, logContents);
        // Timed events always flush, unlike the other loggers, which flush only when forceFlush is
        // set.
        Mint.flush();

        mTransactionName = null;
        // Clearing the builder makes the next start begin from scratch; without it, a later
        // endLogAppEvent would reuse this event's start data.
        builder = null;
    }

    public static void startTimedAppEvent(String type, String eventStartUIScreen, String eventSource, String actionDetails, long timeoutMsec) {
        FileLogUtils.d(TAG, "startTimedAppEvent(): " + type + ", eventStartUIScreen = " + eventStartUIScreen);

        startLogAppEvent(type, eventStartUIScreen, eventSource,actionDetails);

        // Each start gets its own Timer. On expiry, the task ends the event with the class name of
        // the activity then shown, or "n/a" if none is current.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String currentUIScreen = UCCMainApp.getInstance().getCurrentActivity() != null
                        ? UCCMainApp.getInstance().getCurrentActivity().getLocalClassName() : "n/a";
                endLogAppEvent(type, currentUIScreen);
                // The two-argument remove drops the entry only if it still maps to this timer, so
                // a newer timer stored under the same type is kept.
                mTimerMap.remove(type, timer);
            }
        }, timeoutMsec);

        mTimerMap.put(type, timer);
    }

    /**
     * Cancelling stops the pending timeout, so no end event is logged for this type; an unknown
     * type or an already fired timer is a no-op.
     */
    public static void endTimedAppEvent(String type) {
        Timer timer = mTimerMap.get(type);
        if (timer != null) {
            FileLogUtils.d(TAG, "endTimedAppEvent(): cancelling timed event: " + type);
            timer.cancel();
            mTimerMap.remove(type, timer);
        }
    }

    public static void logButtonPress(String buttonName, String currentUiScreen) {
        // Button presses are logged without flushing, and the same screen is recorded as both
        // start and end screen.
        EventLogging.logAppEvent(currentUiScreen, buttonName,"ButtonPress", currentUiScreen, false);
    }

    public static void logSwipeAction(String screenName, String currentUiScreen) {
        // Unlike button presses, swipes flush at once; the screen name argument is recorded as the
        // event type.
        EventLogging.logAppEvent(currentUiScreen, screenName,"SwipeAction", currentUiScreen, true);
    }
}

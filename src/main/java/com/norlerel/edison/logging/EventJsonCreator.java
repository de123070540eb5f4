/*
 * Serializes app, connectivity, HTTP and push-notification events into JSON strings. Each public
 * method follows the same steps: read the stored user profile, build a QoE block describing the
 * app, device, OS and network as they are at that moment, add user data and the event payload to
 * an Event builder, convert the Event with Gson, write the result to the debug file log and return
 * it. No state is kept between calls; values come from the PersistenceManager and
 * DeviceConfigParams singletons and from live system queries. Only push events are assembled here
 * from raw input, and device configuration decides whether their message body is included.
 */
package com.norlerel.edison.logging;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.norlerel.edison.logging.model.AppData;
import com.norlerel.edison.logging.model.AppEvent;
import com.norlerel.edison.logging.model.ConnectivityEvent;
import com.norlerel.edison.logging.model.DeviceData;
import com.norlerel.edison.logging.model.EnvironmentData;
import com.norlerel.edison.logging.model.Event;
import com.norlerel.edison.logging.model.HttpEvent;
import com.norlerel.edison.logging.model.OSData;
import com.norlerel.edison.logging.model.PnsEvent;
import com.norlerel.edison.logging.model.QoeEventData;
import com.norlerel.edison.logging.model.UserData;
import com.norlerel.edison.util.SystemInfoUtils;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsEvent;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public class EventJsonCreator {

    private static final String TAG = "EventJsonCreator";

    //
    // Private Constructor
    //
    private EventJsonCreator() {

    }

    //
    // Public Section
    //
    public static String createPnsEventJson(@NonNull Context context, PushMessage pushMessage) {
        Event.Builder eventBuilder;
        // The profile may be null; createUserDataObject then yields null user fields instead of
        // failing.
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // 1. Create and append QoE Event Data
        QoeEventData qoeEventData = createQoeEventDataObject(context);
        // System state is queried afresh on each call, so two events built moments apart can
        // report a different battery level, network or app focus.
        eventBuilder = new Event.Builder().addQoeEventData(qoeEventData);

        // 2. Create and append UserData
        UserData userData = createUserDataObject(userProfile);
        eventBuilder.addUserData(userData);

        // 3. Create and append PnsEvent
        PnsEvent pnsEvent = createPnsEventObject(pushMessage);
        eventBuilder.addPnsData(pnsEvent);

        Event event = eventBuilder.build();

        // Gson serializes the Event reflectively and by default omits any field left null, so
        // absent profile or device values drop out of the JSON rather than appearing as null.
        String strEvent = new Gson().toJson(event);
        // The whole JSON, user and device identifiers included, goes to the debug file log before
        // it is returned.
        FileLogUtils.d(TAG, "createPnsEventJson(): " + strEvent);

        return strEvent;
    }

    /**
     * Same steps as createPnsEventJson, except the caller's AppEvent is attached exactly as given.
     */
    public static String createAppEventJson(@NonNull Context context, AppEvent appEvent) {
        Event.Builder builder;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // 1. Create and append QoE Event Data
        QoeEventData qoeEventData = createQoeEventDataObject(context);
        builder = new Event.Builder().addQoeEventData(qoeEventData);

        // 2. Create and append UserData
        UserData userData = createUserDataObject(userProfile);
        builder.addUserData(userData);

        // 3. Append AppEvent
        builder.addAppEvent(appEvent);

        Event event = builder.build();

        String strEvent = new Gson().toJson(event);
        FileLogUtils.d(TAG, "createAppEventJson(): " + strEvent);

        return strEvent;
    }

    /**
     * Same steps again, with the caller's ConnectivityEvent attached unchanged.
     */
    public static String createConnectivityEventJson(@NonNull Context context, ConnectivityEvent connectivityEvent) {
        Event.Builder builder;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // 1. Create and append QoE Event Data
        QoeEventData qoeEventData = createQoeEventDataObject(context);
        builder = new Event.Builder().addQoeEventData(qoeEventData);

        // 2. Create and append UserData
        UserData userData = createUserDataObject(userProfile);
        builder.addUserData(userData);

        // 3. Append ConnectivityEvent
        builder.addConnectivityEvent(connectivityEvent);

        Event event = builder.build();

        String strEvent = new Gson().toJson(event);
        FileLogUtils.d(TAG, "createConnectivityEventJson(): " + strEvent);

        return strEvent;
    }

    /**
     * Same steps again, with the caller's HttpEvent attached unchanged.
     */
    public static String createHttpEventJson(@NonNull Context context, HttpEvent httpEvent) {
        Event.Builder builder;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // 1. Create and append QoE Event Data
        QoeEventData qoeEventData = createQoeEventDataObject(context);
        builder = new Event.Builder().addQoeEventData(qoeEventData);

        // 2. Create and append UserData
        UserData userData = createUserDataObject(userProfile);
        builder.addUserData(userData);

        // 3. Append HttpEvent
        builder.addHttpEvent(httpEvent);

        Event event = builder.build();

        String strEvent = new Gson().toJson(event);
        FileLogUtils.d(TAG, "createHttpEventJson(): " + strEvent);

        return strEvent;
    }

    //
    // Private Section
    //
    private static QoeEventData createQoeEventDataObject(@NonNull Context context) {
        // App data is the builder's required argument; device, OS and network data are added
        // afterwards, each gathered by its own helper below.
        return new QoeEventData.Builder(createAppDataObject(context))
                .addDeviceData(createDeviceDataObject(context))
                .addOSData(createOSDataObject())
                .addEnvironmentData(createEnvironmentDataObject(context))
                .build();
    }

    private static AppData createAppDataObject(@NonNull Context context) {
        return new AppData.Builder(SystemInfoUtils.Application.getPackageName(context))
                .addAppVersion(SystemInfoUtils.Application.getVersionName(context))
                .addScreenOrientation(SystemInfoUtils.Hardware.getScreenOrientation(context))
                .addAppFocus(SystemInfoUtils.Application.getAppFocus(context))
                .build();
    }

    private static DeviceData createDeviceDataObject(@NonNull Context context) {
        // Battery level is the required constructor value; device id, user agent and IMEI are
        // added from SystemInfoUtils at call time.
        return new DeviceData.Builder(SystemInfoUtils.Hardware.getBatteryLevel(context))
                .addDeviceId(SystemInfoUtils.Hardware.getDeviceId(context))
                .addUserAgent(SystemInfoUtils.Hardware.getUserAgent())
                .addImei(SystemInfoUtils.Hardware.getImei(context))
                .build();
    }

    private static OSData createOSDataObject() {
        return new OSData.Builder(SystemInfoUtils.OSInfo.getPlatform())
                .addOsVersion(SystemInfoUtils.OSInfo.getOsVersion())
                .build();
    }

    private static EnvironmentData createEnvironmentDataObject(@NonNull Context context) {
        // Network state at the moment of the event: active network type, connection state,
        // operator name and local IP addresses.
        return new EnvironmentData.Builder(SystemInfoUtils.Network.getActiveNetworkType(context))
                .addConnectionState(SystemInfoUtils.Network.getConnectionState(context))
                .addCarrier(SystemInfoUtils.Network.getNetworkOperatorName(context))
                .addIpAddress(SystemInfoUtils.Network.getLocalIpAddresses())
                .build();
    }

    private static UserData createUserDataObject(UserProfile userProfile) {
        // A null profile gives null for both tuid and email; otherwise both come from the stored
        // profile.
        return new UserData.Builder(userProfile != null ? userProfile.getTuid() : null)
                .addEmail(userProfile != null ? userProfile.getmEmail() : null)
                .build();
    }

    private static PnsEvent createPnsEventObject(PushMessage pushMessage) {
        PnsEvent.Builder builder;

        // pushMessage must not be null, because its type is read immediately.
        String pnsType = pushMessage.getPnsType();

        builder = new PnsEvent.Builder(pnsType);

        // The wire end time is the moment this object is built, formatted as an internet date-time
        // with millisecond precision, not a time taken from the push itself.
        builder.addPnsWireEndTime(DateUtils.Date.formatInternetDateTimeMs(System.currentTimeMillis()));

        // PNS Subtype
        String pnsSubType = pushMessage.getPnsSubType();
        builder.addPnsSubType(pnsSubType);

        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

        // The message body is included by default; it is left out only when a config with a MINT
        // section exists and that section's PNS message flag is false.
        if (null != deviceConfigObject && null != deviceConfigObject.getMINT()) {
            boolean ignorePnsMessage = !deviceConfigObject.getMINT().getPnsMessage();
            if (ignorePnsMessage) {
                FileLogUtils.d(TAG, "createPnsEventObject(): PNS message not included");
                // In that case the event carries only the type, subtype and wire end time.
                return builder.build();
            }
        }

        // Message
        if ((null != pushMessage.getNmsEventList()) && (!pushMessage.getNmsEventList().getNmsEvents().isEmpty())) {
            NmsEvent nmsEvent = pushMessage.getNmsEventList().getNmsEvents().get(0);

            com.norlerel.ucc.backgroundtasks.parser.model.Message message;
            // The message source is checked in the order notify, deleted, changed; the changed
            // object is read only when the other two are null.
            if (nmsEvent.getNotifyObject() != null) {
                message = nmsEvent.getNotifyObject().getMessage();
            } else if (nmsEvent.getDeletedObject() != null) {
                message = nmsEvent.getDeletedObject().getMessage();
            } else {
                message = nmsEvent.getChangedObject().getMessage();
            }
            builder.addMessage(message);
        }

        return builder.build();

    }

}

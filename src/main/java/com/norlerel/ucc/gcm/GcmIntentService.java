/*
 * Receives Firebase Cloud Messaging callbacks and turns each data push into work for the rest of
 * the app. onMessageReceived copies the data map into a Bundle and passes it to onHandleIntent.
 * That method drops the push while a logout or password change is pending, or when the app is
 * below its minimum version with no call in progress. Otherwise it parses the "push-message" JSON
 * into a type and subtype, picks out the inner message object and checks that it is addressed to
 * this user. It then routes the push to UCCAppHandler's queue, to handleDocNotify, or to
 * user-preference, password, fax or logout handling, while handleDocNotify chooses between
 * registration requests on SDKManager's main queue, contact sync requests and call status
 * broadcasts.
 */
package com.norlerel.ucc.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valsaro.fcmhandler.FCMHandlerImpl;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.FaxPnsParser;
import com.norlerel.ucc.backgroundtasks.parser.PnsJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Instance;
import com.norlerel.ucc.backgroundtasks.parser.model.PushMessage;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.MavSDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.login.impl.FetchProfileInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.gcm.PNSServiceIntents.PUSH_NOTIFICATION_SUB_TYPE;
import com.norlerel.ucc.gcm.PNSServiceIntents.PUSH_NOTIFICATION_TYPE;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.norlerel.ucc.gcm.PNSServiceIntents.getJsonElementByTag;

/**
 * Firebase calls onNewToken, onDeletedMessages and onMessageReceived on this service. In this
 * class's code every push is handled inside the onMessageReceived call, except the user-preference
 * refresh, which is posted to the main looper. The class holds only static constants, so no state
 * carries over from one push to the next.
 */
public class GcmIntentService extends FirebaseMessagingService {

    public static final int JOB_ID = 1004;
    private static final String LOGIN_URL = "login_url";
    private static final String TAG = "FcmIntentService";
    /**
     * Assembled once, when the class is initialized, from the LoginUtils singleton, so later
     * changes to its client id or redirect URI do not reach this string. The ReAuth branch appends
     * it to the pushed login_url; because it begins with "&", the pushed URL is expected to
     * already carry a query string.
     */
    private static final String NEW_LOGIN_URL_PARAMS = "&client_id="
            + LoginUtils.getInstance().getIMAClientId()
            + "&redirect_uri="
            + LoginUtils.getInstance().getIAMRetrivalUri()
            + "&scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&response_type=code&access_type=offline&prompt=consent";
    private static final int NOTIFICATION_ID = 1010101;
    /**
     * Id of the "start the app" alert that handleDocNotify posts through sendNotification.
     * NotificationManager replaces a shown notification that has the same id, so repeated alerts
     * update one entry instead of stacking.
     */
    private static final int NOTIFICATION_ID_APPLICATION_SYSTEM = 11110001;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        FileLogUtils.d(TAG, "onNewToken : new registrationId = " + token);

        // The new token is stored through GcmClient before the re-registration request is queued,
        // so the stored id is already current when that request is posted.
        GcmClient gcmClient = new GcmClient();
        gcmClient.storeRegistrationId(UCCMainApp.getInstance(), token);
        // Register to the SDK again with the refreshed FCM token
        SDKManager.getInstance().postToMainQueue(
                UCCServiceIntent.Registration.getPNSRegistrationForRegExp(false, true), 9980);
    }

    @Override
    public void onDeletedMessages() {
        FileLogUtils.w(TAG, "onDeletedMessages(): message deleted indication, initiate sync process !");
        // Firebase calls onDeletedMessages when pending messages could not all be delivered, so
        // pushes may have been missed; a registration request is queued under code 9980 to start a
        // sync. The flags here are (false, false), against (false, true) in onNewToken and (true,
        // false) for a REG_EXP push in handleDocNotify.
        SDKManager.getInstance().postToMainQueue(
                UCCServiceIntent.Registration.getPNSRegistrationForRegExp(false, false), 9980);
    }

    /***
     * Invoked when a push message is received from Firebase Server
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The file logger is initialized before the first log call, because this callback can be
        // the first code to run when the process is started for a push.
        FileLogUtils.initialize();

        // A null message is ignored without any log line.
        if (remoteMessage != null) {
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: Priority: " + remoteMessage.getPriority());
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: sentTime: " + remoteMessage.getSentTime());
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: from: " + remoteMessage.getFrom());
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: to: " + remoteMessage.getTo());
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: MessageId: " + remoteMessage.getMessageId());
            FileLogUtils.w(TAG, "onMessageReceived(): PNS: MessageType: " + remoteMessage.getMessageType());
            // The sender id is read only to be logged and takes part in no check.
            String strSenderID = FirebaseApp.getInstance().getOptions().getGcmSenderId();
            FileLogUtils.d(TAG, "on MessageReceived senderId: " + strSenderID);
            Map<String, String> data = remoteMessage.getData();
            FileLogUtils.w(TAG, "PNS: " + data.toString());
            // The push-approval handler sees the raw data map first. When it returns true the push
            // counts as consumed, and none of the logout, version or type checks below run.
            if (FCMHandlerImpl.getInstance().handlePushApproval(this, data)) {
                return;
            }
            Intent gcmIntent = new Intent();
            Bundle extra = new Bundle();
            // Each data entry becomes a String extra under the same key, so the "push-message"
            // entry is what onHandleIntent later reads with getString.
            Set<? extends Map.Entry<String, String>> sets = data.entrySet();
            for (Map.Entry<String, String> set : sets) {
                extra.putString(set.getKey(), set.getValue());
            }
            gcmIntent.putExtras(extra);
            // Handling continues synchronously on the Firebase callback thread.
            onHandleIntent(gcmIntent);
        }
    }

    /**
     * Filters and dispatches one push. It returns early for missing extras, a logout or
     * password-change state, an old app version with no active call, a missing or unparsable
     * "push-message", a config-change Notify, or a message that fails isValidTuid. Otherwise it
     * picks a handler from the pushType and pushSubType pair. Only that final dispatch sits in the
     * try whose finally calls completeWakefulIntent.
     */
    private void onHandleIntent(Intent intent) {
        if (intent == null) {
            FileLogUtils.w(TAG, "Intent is null");
            return;
        }
        Bundle extras = intent.getExtras();
        // An empty Bundle comes from a data map with no entries; a null Bundle and an empty one
        // both stop here.
        if (extras == null || extras.isEmpty()) {  // has effect of unparcelling Bundle
            FileLogUtils.e(TAG, "No extras in intent: " + intent);
            return;
        }
        //Have a valid intent and bundle here. Process the intent...
        FileLogUtils.i(TAG, "received PNS Notification. received intent " + intent + " extras :" + extras.toString());

        /**
         * Do not process any PNS as User has Logged out or password changed or UserLogout button pressed
         */
        if (PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()
                || UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d(TAG, "Logging out/ password changed, we wont process any PNS ");
            return;
        }

        /**
         * Process any PNS only below case:-
         * 1) Current app's version is greater than Min Version or
         * 2) Current app's version is less than Min Version and there is atleast one call to be completed.
         */
        if (VersionChecker.getVersionProblem(this) == VersionChecker.VersionProblem.BELOW_MIN_VERSION) {
            FileLogUtils.d(TAG, "Current app's version is less than min Version");
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() == 0) {
                FileLogUtils.d(TAG, "Since current app's version is less than Min Version, skipping to process any PNS");
                return;
            }
        }

        String content;
        // Both enums start as UNKNOWN and msgJsonObj starts as null, and they keep these values
        // when no message object is found. A null msgJsonObj later passes isValidTuid, because it
        // has no impi to compare.
        PUSH_NOTIFICATION_SUB_TYPE pushSubType = PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
        PUSH_NOTIFICATION_TYPE pushType = PUSH_NOTIFICATION_TYPE.UNKNOWN;
        JSONObject msgJsonObj = null;
        Context context = this;
        try {
            content = extras.getString("push-message");
            FileLogUtils.v(TAG, "onHandleIntent(): fcmContent=" + content);
            // Without a "push-message" key there is nothing to parse, and the push is dropped with
            // only the verbose log.
            if (content == null) {
                return;
            }

            // Extract message response
            JSONObject pushMsgJsonObj = new JSONObject(content);
            // toString(2) pretty-prints with two-space indentation only for the log. Like the
            // parse above it, a JSONException here reaches the outer catch and drops the push.
            FileLogUtils.v(TAG, "onHandleIntent(): pushMsgJsonObj=" + pushMsgJsonObj.toString(2));

            // getPushType reads "pns-type" and getPushSubType reads "pns-subtype"; both fall back
            // to UNKNOWN instead of throwing when the name matches no constant.
            pushType = getPushType(pushMsgJsonObj);
            pushSubType = getPushSubType(pushMsgJsonObj);
            FileLogUtils.d(TAG, "onHandleIntent(): pushType -- : " + pushType + ", pushSubType-- : " + pushSubType);

            // The same string is parsed a second time only to test for "nmsEventList"; the lookups
            // below still read from pushMsgJsonObj.
            String strPushMessage = extras.getString("push-message");
            JSONObject strPushMessageJsonObj = new JSONObject(strPushMessage);
            if (strPushMessageJsonObj.has("nmsEventList")) {
                JSONArray nmsEventArray = null;
                // Any exception from these casts or lookups reaches the outer catch, which logs it
                // and drops the push.
                JSONObject nms = (JSONObject) getJsonElementByTag(
                        pushMsgJsonObj, "nmsEventList");
                nmsEventArray = (JSONArray) getJsonElementByTag(nms,
                        "nmsEvent");
                // Each event overwrites msgJsonObj, so the last event carrying changedObject,
                // notifyObject or deletedObject decides the result, and an event with none of them
                // leaves the previous value. With events [changedObject A, deletedObject B],
                // msgJsonObj ends as B's "message".
                for (int i = 0; i < nmsEventArray.length(); i++) {
                    JSONObject nmsEvent = nmsEventArray.getJSONObject(i);
                    JSONObject nmsEventObj;
                    if (nmsEvent.has("changedObject")) {
                        nmsEventObj = (JSONObject) getJsonElementByTag(
                                nmsEvent, "changedObject");
                        // For FAX pushes the changedObject itself becomes the message object that
                        // is later handed to FaxPnsParser; every other type takes its nested
                        // "message".
                        if (pushType != PUSH_NOTIFICATION_TYPE.FAX)
                            msgJsonObj = (JSONObject) getJsonElementByTag(
                                    nmsEventObj, "message");
                        else msgJsonObj = nmsEventObj;
                    } else if (nmsEvent.has("notifyObject")) {
                        JSONObject notifyObjectJsonObj = (JSONObject) getJsonElementByTag(
                                nmsEvent, "notifyObject");
                        msgJsonObj = (JSONObject) getJsonElementByTag(
                                notifyObjectJsonObj, "message");
                    } else if (nmsEvent.has("deletedObject")) {
                        JSONObject deletedObjectJsonObj = (JSONObject) getJsonElementByTag(
                                nmsEvent, "deletedObject");
                        msgJsonObj = (JSONObject) getJsonElementByTag(
                                deletedObjectJsonObj, "message");
                    }
                }
            } else {
                // Config change notifications are skipped
                if (pushType == PUSH_NOTIFICATION_TYPE.Notify && pushSubType == PUSH_NOTIFICATION_SUB_TYPE.configchange) {
                    // This return and the ones above it skip the completeWakefulIntent call,
                    // because the finally block wraps only the dispatch step further down.
                    return;
                }
                try {
                    // This lookup has its own catch, so a push without "message" goes on with
                    // msgJsonObj still null instead of being dropped.
                    msgJsonObj = (JSONObject) getJsonElementByTag(
                            pushMsgJsonObj, "message");
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "onHandleIntent(): could not get msgJsonObj from pushMsgJsonObj: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onHandleIntent", e);
            return;
        }

        List<String> contactList;
        FileLogUtils.d(TAG, "handleDocNotify()=>, createUserLineInfo-> calling getUserLineInfo()");
        // The user's own lines feed the min-match comparison in isValidTuid when the impi does not
        // match the stored uid directly.
        contactList = Utils.getUserLineInfo();
        if (!isValidTuid(msgJsonObj, contactList)) {
            FileLogUtils.e(TAG, "handleDocNotify => gcmContent : invalid TUID PNS for registration!");
            return;
        } else {
            // content is non-null here because a null value returned earlier. It is parsed again
            // into a PushMessage only for event logging.
            PushMessage pushMessage = PnsJsonParser.getInstance().parse(content);
            EventLogging.logPnsEvent(pushMessage, true);
        }

        try {
            // && binds tighter than ||, so this reads Call or VM or Conf or (Notify with
            // FullSync). A Notify push with subtype ADHOC fails this test and reaches the
            // Notify/SIP/Channel branch below.
            if (pushType == PUSH_NOTIFICATION_TYPE.Call ||
                    pushType == PUSH_NOTIFICATION_TYPE.VM ||
                    pushType == PUSH_NOTIFICATION_TYPE.Conf ||
                    pushType == PUSH_NOTIFICATION_TYPE.Notify &&
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FullSync) {
                FileLogUtils.d(TAG, "onHandleIntent(): send to UCCAppHandler");
                // These pushes go to UCCAppHandler with Priority.DEFAULT, while the chat and
                // file-transfer branch below uses Priority.IMMEDIATE. The raw content string is
                // passed on, not the extracted message object.
                UCCAppHandler.getInstance().postQueue(
                        UCCAppServiceIntents.Interface.getProcessPnsReqIntent(content,
                                Priority.DEFAULT, false));
            } else if ((pushType == PUSH_NOTIFICATION_TYPE.RCSSession ||
                    (pushType == PUSH_NOTIFICATION_TYPE.RCSPage)) &&
                    (pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMM ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.Chat ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatD ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransfer ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.GSO ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatS ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.ChatO ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferS ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferO ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FileTransferD ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMS ||
                            pushSubType == PUSH_NOTIFICATION_SUB_TYPE.LMMO)) {
                // Only RCSSession or RCSPage pushes with one of the listed subtypes are queued.
                // Any other subtype of these types matches none of the later branches and ends
                // after the finally block runs.
                FileLogUtils.d(TAG, "onHandleIntent(): send to UCCAppHandler");
                UCCAppHandler.getInstance().postQueue(
                        UCCAppServiceIntents.Interface.getProcessPnsReqIntent(content,
                                Priority.IMMEDIATE, false));
            } else if (pushType == PUSH_NOTIFICATION_TYPE.Notify ||
                    pushType == PUSH_NOTIFICATION_TYPE.SIP ||
                    pushType == PUSH_NOTIFICATION_TYPE.Channel) {
                // The screen is woken before handleDocNotify runs; wakeLockScreen does nothing
                // when the screen is already interactive.
                wakeLockScreen(context);
                handleDocNotify(content, msgJsonObj, pushSubType);
            } else if (pushType.equals(PUSH_NOTIFICATION_TYPE.conn_mgr) ||
                    pushType.equals(PUSH_NOTIFICATION_TYPE.ENA) ||
                    pushType == PUSH_NOTIFICATION_TYPE.IAM ||
                    pushType == PUSH_NOTIFICATION_TYPE.AUTH ||
                    pushType == PUSH_NOTIFICATION_TYPE.vowifi) {
                // nothing to do for these types
            } else if (pushType == PUSH_NOTIFICATION_TYPE.BIF) {
                // pushSubType is never null, because getPushSubType always returns a constant, so
                // this switch cannot fail on a null enum. Subtypes other than UserPref and ReAuth
                // do nothing.
                switch (pushSubType) {
                    case UserPref:
                        FileLogUtils.e(TAG, "onHandleIntent(): Push Notification for userPref refresh");
                        // msgJsonObj is reassigned above, so it is not effectively final; this
                        // copy lets the anonymous Runnable capture it. The refresh then runs on
                        // the main thread after onHandleIntent has returned.
                        final JSONObject finalMsgJsonObj = msgJsonObj;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleUserPrefOnConfigPush(finalMsgJsonObj);
                            }
                        });
                        break;
                    case ReAuth:
                        FileLogUtils.e(TAG, "onHandleIntent(): Push Notification for ReAuth " + msgJsonObj);
                        // The password-changed flag is stored before login_url is checked, so it
                        // is set even when no usable URL arrives. While it stays set,
                        // onHandleIntent drops later pushes at its logout and password check.
                        PersistenceManager.getInstance().storeIfPasswordChanged(true);
                        if (msgJsonObj.has(LOGIN_URL)) {
                            String strLoginUrl = msgJsonObj.getString(LOGIN_URL);
                            if (!TextUtils.isEmpty(strLoginUrl)) {
                                // The stored login URI is the pushed login_url followed by
                                // NEW_LOGIN_URL_PARAMS, so a value ending in "?a=1" becomes
                                // "?a=1&client_id=...&redirect_uri=...&scope=...". The dialog is
                                // shown only when a non-empty URL was found.
                                strLoginUrl += NEW_LOGIN_URL_PARAMS;
                                PersistenceManager.getInstance().storeNewLoginUri(strLoginUrl);
                                FileLogUtils.d(TAG, "onHandleIntent(): new login url " + strLoginUrl);
                                Utils.showChangePasswordDialog();
                            }
                        }
                        break;
                }
            } else if (pushType == PUSH_NOTIFICATION_TYPE.FAX &&
                    pushSubType == PUSH_NOTIFICATION_SUB_TYPE.FAX) {
                // Type and subtype must both be FAX. msgJsonObj here is the changedObject taken in
                // the nmsEventList loop.
                FileLogUtils.d(TAG, "onHandleIntent(): FAX push notification => :" + msgJsonObj);
                FaxPnsParser.handleFaxPnsIntent(this, msgJsonObj);
            } else if (pushType == PUSH_NOTIFICATION_TYPE.DASH &&
                    pushSubType.equals(PUSH_NOTIFICATION_SUB_TYPE.registrationremoved)) {
                // A DASH push with subtype registrationremoved starts the logout flow directly,
                // without the active-call check that processUserLogout applies.
                startActivity(LoginActivity.getLogoutAndRetainDataIntent());
            }
        } catch (Exception e) {
            // Any exception in the chosen handler is logged here, and the finally block still
            // runs.
            FileLogUtils.e(TAG, "onHandleIntent(): ", e);
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Wakes up the screen with a wake lock when it is off.
     */
    private void wakeLockScreen(Context context) {
        // Wakes the display for pushes handled by handleDocNotify. A null PowerManager ends the
        // method without waking anything.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (pm == null) return;


        boolean isScreenOn = pm.isInteractive();

        FileLogUtils.i(TAG, "Phone screen ON " + isScreenOn);

        if (!isScreenOn) {
            // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the display on, and
            // ON_AFTER_RELEASE keeps it on for a while after the lock ends.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            // No release call follows, so the 10000 ms timeout releases the lock after ten
            // seconds.
            wl.acquire(10000);
        }
    }

    /**
     * Returns UNKNOWN when "pns-subtype" is absent, or when its value, with every "-" removed,
     * names no constant. valueOf is case-sensitive, so "File-Transfer" maps to FileTransfer but
     * "filetransfer" maps to UNKNOWN. The cast to String sits outside the try, so a non-string
     * value throws to onHandleIntent's catch.
     */
    private PUSH_NOTIFICATION_SUB_TYPE getPushSubType(JSONObject pushMsgJsonObject) {
        PUSH_NOTIFICATION_SUB_TYPE pushSubType = PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
        String strPushnotificationSubType;
        if (pushMsgJsonObject.has("pns-subtype")) {
            strPushnotificationSubType = (String) getJsonElementByTag(
                    pushMsgJsonObject, "pns-subtype");
            try {
                pushSubType = PUSH_NOTIFICATION_SUB_TYPE
                        .valueOf(strPushnotificationSubType.replace("-", ""));
            } catch (Exception e) {
                pushSubType = PUSH_NOTIFICATION_SUB_TYPE.UNKNOWN;
            }
        }
        return pushSubType;
    }

    /**
     * Reads "pns-type" without a has() check and without removing dashes. A failing valueOf,
     * whether from an unmatched name or a null one, yields UNKNOWN, so callers never see null.
     */
    private PUSH_NOTIFICATION_TYPE getPushType(JSONObject pushMsgJsonObject) {
        PUSH_NOTIFICATION_TYPE pushType;
        String strPushNotificationType = (String) getJsonElementByTag(
                pushMsgJsonObject, "pns-type");
        try {
            pushType = PUSH_NOTIFICATION_TYPE.valueOf(strPushNotificationType);
        } catch (Exception e) {
            pushType = PUSH_NOTIFICATION_TYPE.UNKNOWN;
        }
        return pushType;
    }

    /**
     * Posts one notification. Tapping it fires a PendingIntent for a bare ACTION_VIEW intent,
     * auto-cancel removes it on tap, and BigTextStyle lets long text expand. Posting again with
     * the same nId replaces the earlier notification.
     */
    private void sendNotification(Context context, String strSubject, String strMsg, int nId) {

        FileLogUtils.i(TAG, "Message: " + strMsg);
        FileLogUtils.i(TAG, "Message: " + strMsg);
        Intent iLaunchApp = new Intent(Intent.ACTION_VIEW);
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, iLaunchApp, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.mini_message_icon)
                .setContentTitle(strSubject)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsg))
                .setContentText(strMsg)
                .setAutoCancel(true)
                .setLargeIcon(getBigIcon(context, R.drawable.icon_message))
                .setContentIntent(appIntent);

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(nId, builder.build());
    }

    /**
     * Handles Notify, SIP and Channel pushes by subtype. ADHOC pushes go to the meeting SDK and,
     * unless the main SDK is already registered, fall through to the general path. REG_EXP and
     * REG_NOTIFY end after re-registering or updating the device list. PriorityAction and CALL
     * check the receiver, post a server-specific re-registration or a session notification, and
     * broadcast call end on a Terminated status. All other subtypes check contact documents,
     * isComposing, timer and re-register actions, and otherwise queue a registration request
     * chosen by whether the app process is running.
     */
    private void handleDocNotify(String gcmContent, JSONObject msgJsonObj, PUSH_NOTIFICATION_SUB_TYPE pnsSubtype) {
        FileLogUtils.d(TAG, "handleDocNotify(): pnsSubtype: " + pnsSubtype.name() + ", gcmContent: " + gcmContent);
        String wsMsgString;
        List<String> contactList;
        Bundle extra;
        if (pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.ADHOC) {
            // The receiver is checked only when the message carries
            // entConfSessionInvitationNotification; ADHOC messages without it skip the check.
            if ((msgJsonObj != null) && msgJsonObj.has("entConfSessionInvitationNotification")
                    && !isReceiverAddressValidForAdhocCall(msgJsonObj)) {
                FileLogUtils.d(TAG, "handleDocNotify(): receiverAddress is invalid !");
                return;
            }
            // The message becomes the content of an nsMsg envelope, so {"a":1} turns into
            // {"nsMsg":{"msgId":1,"content":{"a":1}}}. A null msgJsonObj is written as the literal
            // null.
            wsMsgString = "{\"nsMsg\":{\"msgId\":1,\"content\":" + msgJsonObj+"}}";
            FileLogUtils.d(TAG, "handleDocNotify(): wsMsgJsonObj : " + wsMsgString);

            if (!TextUtils.isEmpty(wsMsgString)) {
                // If the meeting SDK is up, the wrapped message goes out as a local broadcast.
                // Otherwise it travels in a Bundle under key "data" with code 9914 to SDKManager's
                // main queue.
                if (MavSDKManager.isMavMeetingSDKInitialized()) {
                    FileLogUtils.d(TAG, "handleDocNotify => isMavMeetingSdkInitialized : sendBroadcast");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.getWsJsonObjectIntent(wsMsgString));
                } else {
                    FileLogUtils.d(TAG, "handleDocNotify(): Initialize MavMeetingSdk");
                    extra = new Bundle();
                    extra.putString("data", wsMsgString);
                    SDKManager.getInstance().postToMainQueue(extra, 9914);
                }
            }
            // With the SDK already registered, the ADHOC push ends here. Otherwise it matches
            // neither subtype test below and continues into the general doc and message path at
            // the end.
            if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {
                FileLogUtils.d(TAG, "handleDocNotify => SDK in registrered state, not triggering again rereg !");
                return;
            }
        }

        if (pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP || pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.REG_NOTIFY) {
            FileLogUtils.d(TAG, "handleDocNotify(): " + pnsSubtype + " initiateReRegistration !");
            // REG_EXP queues a registration request with flags (true, false) under code 9980.
            // REG_NOTIFY only refreshes the list of other registered devices from the pushed
            // regInfo. Both return, so no later checks apply.
            if (pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.REG_EXP) {
                SDKManager.getInstance().postToMainQueue(
                        UCCServiceIntent.Registration.getPNSRegistrationForRegExp(true, false), 9980);
            } else {
                FileLogUtils.d(TAG, "handleDocNotify(): registered status, ignoring pns !");
                updateRegisteredDeviceList(gcmContent);
            }

            return;
        }

        if ((pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.PriorityAction || pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.CALL)) {
            FileLogUtils.d(TAG, "handleDocNotify()=>, __1__createUserLineInfo-> calling getUserLineInfo()");
            // The user's lines are loaded again here for isReceiverAddressValid; the list fetched
            // in onHandleIntent is not passed in.
            contactList = Utils.getUserLineInfo();

            // The receiver is checked only for sessionInvitationNotification messages; other
            // PriorityAction or CALL messages go on without the check.
            if ((msgJsonObj != null) && msgJsonObj.has("sessionInvitationNotification")
                    && !(isReceiverAddressValid(msgJsonObj, contactList))) {
                FileLogUtils.d(TAG, "handleDocNotify(): gcmContent : invalid receiverAddress!");
                return;
            }

            String strFqdn = getPriorityActionFqdn(gcmContent);
            if (!TextUtils.isEmpty(strFqdn)) {
                FileLogUtils.d(TAG, "handleDocNotify(): FQDN : " + strFqdn);
                extra = new Bundle();
                strFqdn = "https://" + strFqdn;
                extra.putString("extra_wrg_server_fqdn", strFqdn);
                String pnsContextId = getPNSContextOid(WrgRecoveryTypes.ACTION_REREG_MTREQUEST, gcmContent);

                extra.putString("extra_wrg_server_pnscontext_oid", pnsContextId);

                SDKManager.getInstance().postToMainQueue(extra, 9979);
            } else {
                FileLogUtils.d(TAG, "handleDocNotify(): FQDN not found !");

                // Without an FQDN the message object decides. An invitation is queued as a system
                // registration carrying the whole message text under code 9980, a status
                // notification is queued under code 9912, and anything else queues nothing here.
                if ((msgJsonObj != null) && msgJsonObj.has("sessionInvitationNotification")) {
                    FileLogUtils.d(TAG, "handleDocNotify(): " + msgJsonObj);
                    String gcmString = msgJsonObj.toString();
                    FileLogUtils.d(TAG, "handleDocNotify(): Calling UCCSDKManagerImpl with Action PNSServiceIntents.ACTION_SYSTEM_PNS_REGISTRATION ");
                    SDKManager.getInstance().postToMainQueue(
                            UCCServiceIntent.Registration.getPNSActionSystemRegistration(null, gcmString), 9980);
                } else if ((msgJsonObj != null) && msgJsonObj.has("sessionStatusNotification")) {
                    FileLogUtils.d(TAG, "handleDocNotify(): sessionStatusNotification : " + msgJsonObj);
                    String callStatus = msgJsonObj.toString();
                    FileLogUtils.d(TAG, "handleDocNotify(): Calling UCCSDKManagerImpl with Action PNSServiceIntents.UCC_PNS_CALL_STATUS_NOTIFICATION_REQ ");
                    SDKManager.getInstance().postToMainQueue(
                            UCCServiceIntent.Registration.getPNSStatusNotifcationReq(callStatus), 9912);
                }
            }

            // This runs after either path above. The status is empty unless the message has
            // sessionStatusNotification, so only a status of "Terminated", in any letter case,
            // broadcasts call end for the parsed session id and cancels the call notification.
            String status = getCallStatusFromSessionStatusNotification(msgJsonObj);
            FileLogUtils.d(TAG, "handleDocNotify(): CallSessionStatusNotification Status = " + status);
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Terminated")) {
                Context applicationContext = UCCMainApp.getInstance().getApplicationContext();
                String strCallSessionId = getSessionIdFromSessionStatusNotification(msgJsonObj);
                // The broadcast is skipped for an empty session id, but the call notification is
                // cancelled either way.
                if (!TextUtils.isEmpty(strCallSessionId))
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(UCCServiceIntent.Calls.getCallEndIndIntent(strCallSessionId));

                NotificationMngr.getInstance().cancelCallNotification();
            }
        } else {
            // A DocNotify message with docResourceURL at its top level is handled as a contact
            // document change; the same logic repeats below for a URL inside a nested message
            // object.
            if ((pnsSubtype == PUSH_NOTIFICATION_SUB_TYPE.DocNotify) &&
                    (msgJsonObj != null) && msgJsonObj.has("docResourceURL")) {
                String docResourceUrl = (String) getJsonElementByTag(msgJsonObj, "docResourceURL");
                FileLogUtils.i(TAG, "handleDocNotify(): "
                        + "Push notification has doc resource URL: " + docResourceUrl);
                if ((docResourceUrl != null) && (!docResourceUrl.isEmpty())) {
                    boolean deviceStatus = PersistenceManager.getInstance().getUserLogoutStatus();
                    FileLogUtils.i(TAG, "handleDocNotify(): "
                            + "Push notification device logout state: " + deviceStatus);
                    // An addressBook change is fetched only when device identification is enabled,
                    // this device is not primary and the user is not logged out. For example,
                    // enabled, not primary and logged in queues PAB_GET_AB, while a primary device
                    // queues nothing.
                    if (docResourceUrl.contains("addressBook")) {
                        FileLogUtils.i(TAG, "handleDocNotify(): "
                                + "Push notification Doc resource url has addressBook");

                        Context applicationContext = UCCMainApp.getInstance().getApplicationContext();
                        boolean isPrimaryDeviceEnabled = ContactSettingsPreference.isDeviceIdentificationFunc(applicationContext);
                        boolean isDevicePrimary = ContactSettingsPreference.getIsDevicePrimary(applicationContext);
                        if (isPrimaryDeviceEnabled && !isDevicePrimary && !deviceStatus) {
                            UCCABContactInteractor.CloudContactRequestData data = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                            UCCABContactInteractorImpl.getInstance(applicationContext).queueRequest(data);
                        }
                    } else if (docResourceUrl.toLowerCase().contains("pcc")) {
                        // The URL is lowercased before matching, so "pcc", "pCC" and "PCC" all
                        // select the PAB_GET_PCC request. The nested copy below matches "pCC" only
                        // in that exact letter case.
                        if (!deviceStatus) {
                            FileLogUtils.i(TAG, "handleDocNotify() "
                                    + "Push notification Doc resource url has pCC");

                            Context applicationContext = UCCMainApp.getInstance().getApplicationContext();
                            UCCABContactInteractor.CloudContactRequestData data = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
                            UCCABContactInteractorImpl.getInstance(applicationContext).queueRequest(data);
                        }
                    }
                    // Any non-empty docResourceURL ends handling here, even one that names neither
                    // addressBook nor pcc, so no registration request follows.
                    return; //no need to do anything else because may be even re-registration is not needed.
                }
            }

            // A message with neither "message" nor "action" is checked for isComposing at its top
            // level, and such typing indicators end here without a registration request.
            if ((msgJsonObj != null) && !msgJsonObj.has("message") && !msgJsonObj.has("action")) {
                FileLogUtils.d(TAG, "handleDocNotify(): MessageObject not found =>");
                if (checkIsComposingPns(msgJsonObj)) {
                    FileLogUtils.d(TAG, "handleDocNotify(): IsComposing PNS received, rereg not required =>");
                    return;
                }
            }

            /** see if action exists for MT Request**/
            if ((msgJsonObj != null) && (msgJsonObj.has("message") || msgJsonObj.has("action"))) {
                FileLogUtils.d(TAG, "handleDocNotify(): MessageObject found =>");

                JSONObject messageObject;

                // A nested "message" object is used when present; otherwise the outer object,
                // which then has "action", is used directly.
                if (msgJsonObj.has("message")) {
                    messageObject = (JSONObject) getJsonElementByTag(msgJsonObj, "message");
                } else {
                    messageObject = msgJsonObj;
                }

                if (checkIsComposingPns(messageObject)) {
                    FileLogUtils.d(TAG, "handleDocNotify(): IsComposing PNS received, rereg not required =>");
                    return;
                }

                if ((messageObject != null) && messageObject.has("action")) {
                    String action = (String) getJsonElementByTag(
                            messageObject, "action");

                    FileLogUtils.d(TAG, "re-starting registration process action() -> " + action);

                    // A timer action refetches the device configuration only when the last fetch
                    // time has elapsed and an access token is stored. In every case the method
                    // returns here without re-registering.
                    if ((action != null) && action.equals("timer")) {
                        if (Utils.isLastDeviceConfigTimeElapsed()) {
                            FileLogUtils.d(TAG, "handleDocNotify(): DeviceConfig Timer expired");
                            String accessToken = PersistenceManager.getInstance().getIAMAccessToken();
                            if (!TextUtils.isEmpty(accessToken)) {
                                FileLogUtils.d(TAG, "handleDocNotify(): Calling FetchProfileInteractorImpl to fetch the device-config again");
                                FetchProfileInteractorImpl.getInstance(this).setCallBack(null);
                                FetchProfileInteractorImpl.getInstance(this).execute();
                            }
                        } else
                            FileLogUtils.d(TAG, "handleDocNotify():DeviceConfig Timer not expired");
                        FileLogUtils.d(TAG, "handleDocNotify(): action-timer PNS received, rereg not required =>");
                        return;

                    } else if ((action != null) && (action.equals("re-register") || action.equals("Re-Register-for-MT-Request") && pnsSubtype.equals(PUSH_NOTIFICATION_SUB_TYPE.RECOVERY))) {
                        // && binds tighter than ||, so "re-register" qualifies with any subtype,
                        // while "Re-Register-for-MT-Request" qualifies only with subtype RECOVERY.
                        // The request carries the context id built with
                        // ACTION_SESSION_RECOVERY_FAILURE. Any other action falls through to the
                        // app-running check below.
                        FileLogUtils.d(TAG, "handleDocNotify(): action-re-register PNS received, rereg requested =>" + " contentString " + action);

                        // Re-register with the session recovery failure context
                        SDKManager.getInstance().postToMainQueue(
                                UCCServiceIntent.Registration.getPNSActionSystemRegistration(getPNSContextOid(WrgRecoveryTypes.ACTION_SESSION_RECOVERY_FAILURE, gcmContent), null), 9980);

                        return;
                    }
                } else if (messageObject != null && messageObject.has("clientCorrelator")) {
                    // A non-empty clientCorrelator queues a plain system registration and returns;
                    // an empty one falls through to the app-running check.
                    String strClientCorrelatorID = (String) getJsonElementByTag(messageObject, "clientCorrelator");
                    if (strClientCorrelatorID != null && !strClientCorrelatorID.isEmpty()) {
                        SDKManager.getInstance().postToMainQueue(
                                UCCServiceIntent.Registration.getPNSActionSystemRegistration(null, null), 9980);
                        return;
                    }
                } else if ((messageObject != null) && messageObject.has("docResourceURL")) {
                    // Same contact document handling as the top-level case above, read from the
                    // nested message object; here "pCC" is matched only in that exact letter case.
                    String docResourceUrl = (String) getJsonElementByTag(messageObject, "docResourceURL");
                    FileLogUtils.i(TAG, "handleDocNotify(): "
                            + "Push notification has doc resource URL: " + docResourceUrl);
                    if ((docResourceUrl != null) && (!docResourceUrl.isEmpty())) {
                        boolean deviceStatus = PersistenceManager.getInstance().getUserLogoutStatus();
                        FileLogUtils.i(TAG, "handleDocNotify(): "
                                + "Push notification device logout state: " + deviceStatus);
                        if (docResourceUrl.contains("addressBook")) {
                            FileLogUtils.i(TAG, "handleDocNotify(): "
                                    + "Push notification Doc resource url has addressBook");

                            Context applicationContext = UCCMainApp.getInstance().getApplicationContext();
                            boolean isPrimaryDeviceEnabled = ContactSettingsPreference.isDeviceIdentificationFunc(applicationContext);
                            boolean isDevicePrimary = ContactSettingsPreference.getIsDevicePrimary(applicationContext);
                            if (isPrimaryDeviceEnabled && !isDevicePrimary && !deviceStatus) {
                                UCCABContactInteractor.CloudContactRequestData data = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                                UCCABContactInteractorImpl.getInstance(applicationContext).queueRequest(data);
                            }
                        } else if (docResourceUrl.contains("pCC")) {
                            if (!deviceStatus) {
                                FileLogUtils.i(TAG, "handleDocNotify(): "
                                        + "Push notification Doc resource url has pCC");

                                Context applicationContext = UCCMainApp.getInstance().getApplicationContext();
                                UCCABContactInteractor.CloudContactRequestData data = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
                                UCCABContactInteractorImpl.getInstance(applicationContext).queueRequest(data);
                            }
                        }
                        //no need to do anything else because may be even re-registration is not needed.
                        return;
                    }
                }
            }

            // The app counts as running when a running process has exactly the package name, and
            // the loop stops at the first match. A null manager or a null process list leaves it
            // counted as not running.
            ActivityManager activityMgr = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            boolean isApplicationRunning = false;

            if ((activityMgr != null) && (activityMgr.getRunningAppProcesses() != null)) {
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityMgr.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo runProInfo : procInfos) {
                    if (runProInfo.processName.equals(getApplicationContext().getPackageName())) {
                        FileLogUtils.d(TAG, "handleDocNotify(): Application is already running");
                        isApplicationRunning = true;
                        break;
                    }
                }
            }

            if (!isApplicationRunning) {
                FileLogUtils.d(TAG, "handleDocNotify(): Application is NOT running");

                // With the app not running, an "alert" text is shown as a notification, using a
                // fixed default when the text is empty, and no registration is queued. Without an
                // alert, registration is queued unless the SDK is registered or already
                // registering.
                if ((msgJsonObj != null) && msgJsonObj.has("alert")) {
                    String strAlertText = (String) getJsonElementByTag(msgJsonObj, "alert");
                    if (TextUtils.isEmpty(strAlertText)) {
                        strAlertText = "To be able to receive calls with UCC please start app";
                    }
                    sendNotification(getBaseContext(), "UCC", strAlertText, NOTIFICATION_ID_APPLICATION_SYSTEM);
                } else {
                    PelvinoSDKManger.SDKRegState sdkRegstate = SDKManager.getInstance().isUCCSdkRegistered();
                    if (sdkRegstate != PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED && sdkRegstate != PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS) {
                        FileLogUtils.d(TAG, "handleDocNotify(): SDK is not in REG_STATE_REGISTERED/REG_STATE_INPROGRESS state");
                        SDKManager.getInstance().postToMainQueue(
                                UCCServiceIntent.Registration.getPNSActionSystemRegistration(null, null), 9980);
                    }
                }
            } else {
                // With the app running, a registration request is queued when the user is logged
                // in and the SDK is in its initial state or its service is inactive. The else
                // branch queues the same request, so this test only changes the log line.
                if (!PersistenceManager.getInstance().getUserLogoutStatus()
                        && (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL ||
                        !UCCMainApp.getInstance().isUCCSDKServiceActive())) {
                    FileLogUtils.d(TAG, "handleDocNotify(): Application was killed");
                    SDKManager.getInstance().postToMainQueue(
                            UCCServiceIntent.Registration.getPNSActionSystemRegistration(null, null), 9980);
                } else {
                    FileLogUtils.d(TAG, "handleDocNotify(): App not killed. Calling PNSServiceIntents.ACTION_SYSTEM_PNS_REGISTRATION");
                    SDKManager.getInstance().postToMainQueue(
                            UCCServiceIntent.Registration.getPNSActionSystemRegistration(null, null), 9980);
                }
            }
        }
    }

    /**
     * Returns true only when a chatMessageNotification object has an "isComposing" key, whatever
     * its value. For example, {"chatMessageNotification":{"isComposing":{}}} gives true, and
     * {"chatMessageNotification":{}} gives false.
     */
    private boolean checkIsComposingPns(JSONObject msgJsonObject) {
        JSONObject chatMessageNotification = null;
        if ((msgJsonObject != null) && msgJsonObject.has("chatMessageNotification")) {
            chatMessageNotification = (JSONObject) getJsonElementByTag(msgJsonObject, "chatMessageNotification");
        }
        return (chatMessageNotification != null && chatMessageNotification.has("isComposing"));
    }

    /**
     * Runs on the main looper from the UserPref branch of onHandleIntent. change-time is read only
     * for its log line. The type value, empty when absent, becomes the query "?type=<type>" for
     * the preferences fetch, and the result and the type both go to the user-profile interactor.
     */
    private void handleUserPrefOnConfigPush(JSONObject msgJsonObj) {
        FileLogUtils.d(TAG, "handleUserPrefOnConfigPush()");
        getUserPrefChangeTime(msgJsonObj);
        String userPrefType = getUserPrefType(msgJsonObj);
        LoginUtils loginUtils = LoginUtils.getInstance();
        String userPreferences = loginUtils.getUserPreferences("?type=" + userPrefType);
        UCCSDKUserProfileInteractorImpl.getInstance().getUserPreferenceObjectOnConfigPush(userPreferences,userPrefType);
        Log.d(TAG,"handleUserPrefOnConfigPush() userPrefType : "+userPrefType);
    }

    /**
     * Returns null when msgJsonObj is null or has no "change-time" key.
     */
    private String getUserPrefChangeTime(JSONObject msgJsonObj) {
        String userPrefChangeTime = null;
        if (msgJsonObj != null && msgJsonObj.has("change-time")) {
            userPrefChangeTime = (String) getJsonElementByTag(msgJsonObj, "change-time");
        }
        Log.d(TAG, "userPrefChangeTime : " + userPrefChangeTime);
        return userPrefChangeTime;
    }

    /**
     * Returns an empty string when msgJsonObj is null or has no "type" key, which makes the
     * preferences query "?type=".
     */
    private String getUserPrefType(JSONObject msgJsonObj) {
        String userPrefType = "";
        if (msgJsonObj != null && msgJsonObj.has("type")) {
            userPrefType = (String) getJsonElementByTag(msgJsonObj, "type");
        }
        Log.d(TAG, "userPrefType : " + userPrefType);
        return userPrefType;
    }

    /**
     * Returns an empty string when "status" is absent. The argument must be non-null, because
     * has() is called on it directly.
     */
    protected String getStatus(JSONObject wsMsgJsonObj) {
        String status = "";
        if (wsMsgJsonObj.has("status")) {
            status = (String) getJsonElementByTag(wsMsgJsonObj, "status");
        }
        return status;
    }

    /**
     * Decodes a drawable resource into a Bitmap; an id of zero or below returns null without
     * touching the resources.
     */
    private Bitmap getBigIcon(Context context, int strIcon) {
        Bitmap bitmap = null;
        if (strIcon > 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), strIcon);
        }
        return bitmap;
    }

    /**
     * Returns a server host only when the push targets this device. The first recipient's "uri"
     * must be an object whose devid equals this device id or, when "uri" is a plain string, must
     * contain the id. Then message.action and message.server must both be non-empty, and the host
     * is the text after the first "@" up to the first ":". Any JSONException gives null.
     */
    private String getPriorityActionFqdn(String content) {
        String strFqdn = null;

        try {
            JSONObject pushMsgJsonObject = new JSONObject(content);
            FileLogUtils.d(TAG, "getPriorityActionFqdn(): " + pushMsgJsonObject.toString());

            String actDevId = LoginUtils.getInstance().getDeviceId(this);
            FileLogUtils.d(TAG, "getPriorityActionFqdn(): Actual DevId: " + actDevId);

            boolean qualifies = false;
            if (pushMsgJsonObject.has("recipients")) {
                FileLogUtils.d(TAG, "getPriorityActionFqdn(): " + "has recipients !");
                JSONArray recipients = pushMsgJsonObject.getJSONArray("recipients");
                FileLogUtils.d(TAG, "getPriorityActionFqdn(): " + recipients.toString());
                // Only the first recipient is examined; get(0) on an empty array throws
                // JSONException, which the outer catch turns into a null result.
                JSONObject recipient = (JSONObject) recipients.get(0);
                FileLogUtils.d(TAG, "getPriorityActionFqdn(): " + recipient.toString());

                /** identify if priority notification is for actDevId **/
                try {
                    JSONObject uriJson = recipient.getJSONObject("uri");
                    if (uriJson.has("devid")) {
                        String devId = uriJson.getString("devid");
                        FileLogUtils.d(TAG, "getPriorityActionFqdn(): devId: " + devId +
                                " actDevId: " + actDevId);
                        // An object uri with an empty or different devid does not qualify, and one
                        // without a devid key also leaves qualifies false.
                        if (!TextUtils.isEmpty(devId) && devId.equals(actDevId))
                            qualifies = true;
                        else
                            qualifies = false;
                    }
                } catch (JSONException e) {
                    // "uri" is not an object, check it as a plain string
                    if (recipient.has("uri")) {
                        String strDevId = recipient.getString("uri");
                        // The plain-string form qualifies when the device id appears anywhere in
                        // it, a looser test than the equality used for the object form.
                        if (!TextUtils.isEmpty(strDevId) && strDevId.contains(actDevId))
                            qualifies = true;
                    }
                }
            }
            if (qualifies) {  // "message" check only in that case

                if (pushMsgJsonObject.has("message")) {
                    JSONObject messageObject = (JSONObject) pushMsgJsonObject.get("message");
                    if (messageObject != null) {
                        String strAction = null;
                        String strServerIP = null;

                        if (messageObject.has("action")) {
                            strAction = messageObject.getString("action");
                        }
                        if (messageObject.has("server")) {
                            strServerIP = messageObject.getString("server");
                        }

                        FileLogUtils.d(TAG, "getPriorityActionFqdn(): " + strAction + " : " + strServerIP);
                        if (!TextUtils.isEmpty(strAction) && !TextUtils.isEmpty(strServerIP)) {
                            FileLogUtils.d(TAG, "getPriorityActionFqdn(): serverIp: " + strServerIP);
                            // Trace for "o1@h1:5060": atIndex is 2, the text after "@" is
                            // "h1:5060", and its first ":" part is "h1". With no "@", indexOf
                            // gives -1 and the whole string is kept. For "o1@:" the rest is ":",
                            // which split turns into no parts, so the result stays null; for
                            // "o1@:h1" the first part is empty, and handleDocNotify treats that as
                            // no FQDN.
                            int atIndex = strServerIP.indexOf("@");
                            String strServerDevId = strServerIP.substring(atIndex + 1);
                            if (!TextUtils.isEmpty(strServerDevId)) {
                                String[] serverDevIdParts = strServerDevId.split(":");
                                List<String> deviceList = Arrays.asList(serverDevIdParts);
                                if (!deviceList.isEmpty())
                                    strFqdn = deviceList.get(0);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getPriorityActionFqdn: " + e.toString());
        }
        return strFqdn;
    }


    /**
     * Builds the PNS context id (oid, token, nonce, realm, subsystem-ctx) from the message.
     */
    private String getPNSContextOid(WrgRecoveryTypes wrgRecoveryTypes, String content) {
        // Builds a semicolon-separated context string from the push's "message". For server
        // "o1@h1", action "a", token "t", nonce "n", realm "r" and subsystem-ctx "s" the result is
        // "oid=o1;token=t;nonce=n;realm=r;subsystem-ctx=s". Missing parts are left out. No
        // "message" key, or a JSONException, returns null, while a message with none of these keys
        // returns an empty string.
        String strServerIP = null;
        try {
            JSONObject pushMsgJsonObject = new JSONObject(content);
            FileLogUtils.d(TAG, "getPNSContextOid(): " + pushMsgJsonObject.toString());

            if (pushMsgJsonObject.has("message")) {
                JSONObject messageObject = (JSONObject) pushMsgJsonObject.get("message");
                if (messageObject != null) {

                    String strAction = null;
                    if (messageObject.has("action"))
                        strAction = messageObject.getString("action");

                    String strToken = null;
                    if (messageObject.has("token"))
                        strToken = "token=" + messageObject.getString("token") + ";";

                    String strNonce = null;
                    if (messageObject.has("nonce"))
                        strNonce = "nonce=" + messageObject.getString("nonce") + ";";

                    String strRealm = null;
                    if (messageObject.has("realm"))
                        strRealm = "realm=" + messageObject.getString("realm");

                    strServerIP = null;
                    if (messageObject.has("server"))
                        strServerIP = messageObject.getString("server");

                    FileLogUtils.d(TAG, "getPNSContextOid(): " + strAction + " : " + strServerIP);
                    if (!TextUtils.isEmpty(strAction) && !TextUtils.isEmpty(strServerIP)) {
                        FileLogUtils.d(TAG, "getPNSContextOid(): serverIp: " + strServerIP);
                        int atIndex = strServerIP.indexOf("@");
                        // The oid is the text before the first "@", and it exists only when action
                        // and server are both present. A server without "@", or one starting with
                        // "@", adds no oid part.
                        String strOid = atIndex >= 0 ? strServerIP.substring(0, atIndex) : null;
                        if (!TextUtils.isEmpty(strOid))
                            strOid = "oid=" + strOid + ";";
                        strServerIP = strOid;
                    } else {
                        strServerIP = null;
                    }

                    String strSubsystemCtx = null;

                    if (messageObject.has("subsystem-ctx"))
                        strSubsystemCtx = "subsystem-ctx=" + messageObject.getString("subsystem-ctx");


                    StringBuffer strBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(strServerIP))
                        strBuffer.append(strServerIP);

                    if (!TextUtils.isEmpty(strToken))
                        strBuffer.append(strToken);

                    if (!TextUtils.isEmpty(strNonce))
                        strBuffer.append(strNonce);

                    if (!TextUtils.isEmpty(strRealm))
                        strBuffer.append(strRealm);


                    // realm is appended without a trailing ";", so subsystem-ctx gets its own
                    // leading separator.
                    if (!TextUtils.isEmpty(strSubsystemCtx)) {
                        strBuffer.append(";");
                        strBuffer.append(strSubsystemCtx);
                    }


                    strServerIP = strBuffer.toString();

                    FileLogUtils.d(TAG, "getPNSContextOid(): PNSContextId: " + strServerIP);
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getPNSContextOid(): " + e.toString());
        }
        return strServerIP;
    }

    /**
     * This API will receive JSON PNS.
     * Extract below params from JSON PNS
     * if regstatus is not registered, return true, else false;
     */
    private boolean getRegExpIsTerminated(String content) {
        // Follows message.registrationInformationNotification.regInfo.regStatus.registrationState
        // and returns true for any non-empty state other than "registered" in any letter case,
        // such as "terminated". A missing step or a JSONException returns false.
        boolean qualifies = false;

        try {
            JSONObject pushMsgJsonObject = new JSONObject(content);
            FileLogUtils.d(TAG, "getIsTerminated(): " + pushMsgJsonObject.toString());

            if (pushMsgJsonObject.has("message")) {
                JSONObject messageObject = (JSONObject) pushMsgJsonObject.get("message");
                if (messageObject != null && messageObject.has("registrationInformationNotification")) {

                    JSONObject regInfoObject = messageObject.getJSONObject("registrationInformationNotification");
                    if (regInfoObject != null && regInfoObject.has("regInfo")) {
                        JSONObject regInfoJsonObj = regInfoObject.getJSONObject("regInfo");
                        if (regInfoJsonObj != null && regInfoJsonObj.has("regStatus")) {
                            JSONObject regStatusJsonObj = regInfoJsonObj.getJSONObject("regStatus");
                            if (regStatusJsonObj != null && regStatusJsonObj.has("registrationState")) {
                                String strRegistrationState = regStatusJsonObj.getString("registrationState");
                                if (!TextUtils.isEmpty(strRegistrationState) && !strRegistrationState.equalsIgnoreCase("registered")) {
                                    FileLogUtils.d(TAG, "getIsTerminated(): " + strRegistrationState);
                                    qualifies = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getIsTerminated: " + e.toString());
        }

        return qualifies;
    }

    /**
     * Mutable holder pairing a sender name with a sender number, with plain accessors and no other
     * logic.
     */
    private class SenderInfo {
        String senderName;
        String senderNum;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderNum() {
            return senderNum;
        }

        public void setSenderNum(String senderNum) {
            this.senderNum = senderNum;
        }
    }

    /**
     * Replaces the app's list of other registered devices using a REG_NOTIFY push. It keeps
     * instances whose status is "active" in any letter case, whose id is non-null and does not
     * contain this device's id, and which have a name. The list is replaced even when it ends up
     * empty, so a push without an instance list clears it.
     */
    private void updateRegisteredDeviceList(String gcmContent) {

        List<RegisteredDevices> registeredDevices = new ArrayList<>();

        PushMessage pushMessage = PnsJsonParser.getInstance().parse(gcmContent);

        if (pushMessage.getMessage() != null && pushMessage.getMessage().getRegInfoNotification() != null &&
                pushMessage.getMessage().getRegInfoNotification().getRegInfo() != null &&
                pushMessage.getMessage().getRegInfoNotification().getRegInfo().getInstanceList() != null &&
                pushMessage.getMessage().getRegInfoNotification().getRegInfo().getInstanceList().getInstance() != null) {
            List<Instance> instances = pushMessage.getMessage().getRegInfoNotification().getRegInfo().getInstanceList().getInstance();

            // Because the test uses contains rather than equals, any instance id that includes
            // this device's id, for example inside angle brackets, counts as this device and is
            // left out.
            String instanceId = LoginUtils.getInstance().getDeviceId(getApplicationContext());
            for (Instance instance : instances) {

                if ("active".equalsIgnoreCase(instance.getStatus()) && instance.getInstanceId() != null &&
                        !instance.getInstanceId().contains(instanceId) && instance.getName() != null) {
                    RegisteredDevices rDevices = new RegisteredDevices();
                    rDevices.InstanceId = instance.getInstanceId();
                    rDevices.name = instance.getName();
                    registeredDevices.add(rDevices);
                }
            }

        }

        FileLogUtils.d(TAG, "updateRegisteredDeviceList(): " + registeredDevices);
        UCCMainApp.getInstance().setRegisteredDevices(registeredDevices);
    }

    /**
     * Intents whose action starts with either app prefix are logged with a RuntimeException, which
     * is created only to record the calling stack and is never thrown. The broadcast is still sent
     * system-wide afterwards.
     */
    @Override
    public void sendBroadcast(@NonNull Intent intent) {
        if(intent.getAction() != null && (intent.getAction().startsWith("com.valsaro.uccapp") || intent.getAction().startsWith("com.norlerel.ucc"))){
            FileLogUtils.w(TAG, "sendBroadcast() you should use LocalBroadcastManager for sending local intents. action = " + intent.getAction(), new RuntimeException());
        }
        super.sendBroadcast(intent);
    }

    /**
     * Decides whether the push is meant for this user. It passes when the message has no impi,
     * when no uid is stored, or when getParsedImpi's result equals the stored uid; for example
     * "<sip:u1@realm>" parses to "u1" and matches uid "u1". Otherwise the impi's remote URI in
     * min-match form is compared with each of the user's lines, and an empty list or a
     * JSONException means failure.
     */
    private boolean isValidTuid(JSONObject msgJsonObj, List<String> contactList) {
        String strPnsIMPI = null;
        String strRegUid = PersistenceManager.getInstance().getUserProfile().mUID;
        boolean qualifies = false;

        try {
            if (msgJsonObj != null && msgJsonObj.has("impi"))
                strPnsIMPI = msgJsonObj.getString("impi");

            if (TextUtils.isEmpty(strPnsIMPI) || TextUtils.isEmpty(strRegUid) || Objects.equals(getParsedImpi(strPnsIMPI), strRegUid)) {
                qualifies = true;
            } else {
                FileLogUtils.d(TAG, "isValidTuid(): pnsIMPI: " + strPnsIMPI + " : regUid: " + strRegUid);
            }

            if (!qualifies && !contactList.isEmpty()) {
                String strRemoteUri = Utils.getParseRemoteUri(strPnsIMPI);

                for (String lineNumber : contactList) {
                    String minMatchNumber = NumberUtils.getInstance().getMinMatch(lineNumber);
                    String pnsMinMatchNumber = NumberUtils.getInstance().getMinMatch(strRemoteUri);
                    if (Objects.equals(minMatchNumber, pnsMinMatchNumber)) {
                        qualifies = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "exception " + e);
        }
        return qualifies;
    }

    /**
     * Checks the receiverAddress of a sessionInvitationNotification against the user. The address
     * is reduced with getNumberOrUri and compared in min-match form with each line in contactList;
     * failing that, the raw address must equal the profile's TUID exactly. A missing or empty
     * address returns false.
     */
    private boolean isReceiverAddressValid(JSONObject msgJsonObj, List<String> contactList) {

        FileLogUtils.d(TAG, "isReceiverAddressValid()");

        String receiverAddress = null;
        boolean qualifies = false;

        try {
            if ((msgJsonObj != null) && msgJsonObj.has("sessionInvitationNotification")) {
                JSONObject sessionInvitationNotification =
                        (JSONObject) getJsonElementByTag(msgJsonObj, "sessionInvitationNotification");
                if (sessionInvitationNotification.has("receiverAddress")) {
                    receiverAddress = sessionInvitationNotification.getString("receiverAddress");
                }
            }

            // validation for receiverAddress
            if (!TextUtils.isEmpty(receiverAddress)) {
                FileLogUtils.d(TAG, "isReceiverAddressValid() receiverAddress : " + receiverAddress);

                String strRemoteUri = NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);
                FileLogUtils.d(TAG, "isReceiverAddressValid() strRemoteUri : " + strRemoteUri);

                for (String lineNumber : contactList) {
                    String minNum1 = NumberUtils.getInstance().getMinMatch(lineNumber);
                    String minNumReceived = NumberUtils.getInstance().getMinMatch(strRemoteUri);
                    if (minNum1.equals(minNumReceived)) {
                        qualifies = true;
                        break;
                    }
                }
                if (!qualifies) {
                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    if (userProfile != null) {
                        FileLogUtils.d(TAG, "isReceiverAddressValid() TUID : " + userProfile.getTuid());
                        // This comparison uses the unparsed address, so the TUID matches only when
                        // it is pushed in exactly the stored form.
                        if (userProfile.getTuid().equals(receiverAddress)) {
                            qualifies = true;
                        }
                    } else {
                        FileLogUtils.d(TAG, "isReceiverAddressValid() userProfile is NULL");
                    }
                }

            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "isReceiverAddressValid : exception " + e);
        }

        return qualifies;
    }

    /**
     * Same test as isReceiverAddressValid, applied to entConfSessionInvitationNotification, with
     * two differences: the lines come from Utils.ownLinesList rather than a passed list, and a
     * message without that key counts as valid. A null message returns false.
     */
    private boolean isReceiverAddressValidForAdhocCall(JSONObject msgJsonObj) {

        FileLogUtils.d(TAG, "isReceiverAddressValidForAdhocCall()");

        String receiverAddress = null;
        boolean qualifies = false;

        try {
            if ((msgJsonObj != null)) {
                if (msgJsonObj.has("entConfSessionInvitationNotification")) {
                    JSONObject adhocNotification = (JSONObject)
                            getJsonElementByTag(msgJsonObj, "entConfSessionInvitationNotification");
                    if (adhocNotification.has("receiverAddress")) {
                        receiverAddress = adhocNotification.getString("receiverAddress");
                    }
                } else
                    qualifies = true;
            }

            if (!TextUtils.isEmpty(receiverAddress)) {
                FileLogUtils.d(TAG, "isReceiverAddressValidForAdhocCall() receiverAddress : " + receiverAddress);

                // get parsed no
                String strRemoteUri = NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);
                FileLogUtils.d(TAG, "isReceiverAddressValidForAdhocCall() strRemoteUri : " + strRemoteUri);
                // compare with own lines
                for (String contactDesc : Utils.ownLinesList(getApplicationContext())) {
                    String minNum1 = NumberUtils.getInstance().getMinMatch(contactDesc);
                    String minNumReceived = NumberUtils.getInstance().getMinMatch(strRemoteUri);
                    if (minNum1.equals(minNumReceived)) {
                        qualifies = true;
                        break;
                    }
                }
                // if no own line matches then compare with the TUID
                if (!qualifies) {
                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    if (userProfile != null) {
                        FileLogUtils.d(TAG, "isReceiverAddressValidForAdhocCall() TUID : " + userProfile.getTuid());
                        if (userProfile.getTuid().equals(receiverAddress)) {
                            qualifies = true;
                        }
                    } else {
                        FileLogUtils.d(TAG, "isReceiverAddressValid() userProfile is NULL");
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "isReceiverAddressValidForAdhocCall() : exception " + e);
        }
        return qualifies;
    }

    /**
     * Returns sessionStatusNotification.status, or an empty string when the message, the
     * notification or its status is missing; handleDocNotify compares the result with
     * "Terminated".
     */
    private String getCallStatusFromSessionStatusNotification(JSONObject msgJsonObj) {

        FileLogUtils.d(TAG, "getCallStatusFromSessionStatusNotification()");

        String status = "";

        try {
            if ((msgJsonObj != null)) {
                if (msgJsonObj.has("sessionStatusNotification")) {
                    JSONObject sessionStatusNotification =
                            (JSONObject) getJsonElementByTag(msgJsonObj, "sessionStatusNotification");
                    if (sessionStatusNotification.has("status")) {
                        status = sessionStatusNotification.getString("status");
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getCallStatusFromSessionStatusNotification() : exception " + e);
        }
        return status;
    }

    /**
     * Returns the last path segment of callObjectRef when the notification has a status, so
     * "/calls/c1/s9" gives "/s9" and then "s9". Without a "status" key it returns an empty string.
     */
    private String getSessionIdFromSessionStatusNotification(JSONObject msgJsonObj) {

        FileLogUtils.d(TAG, "getSessionIdFromSessionStatusNotification()");

        String sessionId = "";

        try {
            if ((msgJsonObj != null)) {
                if (msgJsonObj.has("sessionStatusNotification")) {
                    JSONObject sessionStatusNotification =
                            (JSONObject) getJsonElementByTag(msgJsonObj, "sessionStatusNotification");
                    if (sessionStatusNotification.has("status")) {
                        // Session ID is the last path segment of callObjectRef
                        sessionId = sessionStatusNotification.getString("callObjectRef");
                        // A callObjectRef with no "/" makes lastIndexOf return -1, and
                        // substring(-1) then throws StringIndexOutOfBoundsException. The
                        // JSONException catch does not take it, so it reaches onHandleIntent's
                        // catch.
                        sessionId = sessionId.substring(sessionId.lastIndexOf('/'));
                        sessionId = sessionId.substring(1);
                    }
                }
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getSessionIdFromSessionStatusNotification() : exception " + e);
        }

        FileLogUtils.d(TAG, "getSessionIdFromSessionStatusNotification() sessionId : " + sessionId);

        return sessionId;
    }


    /**
     * When the shared call map holds any call, the logout is handed to CallActivity with (true,
     * 1). Otherwise the logout-and-retain-data activity is started from the main looper.
     */
    private void processUserLogout() {
        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
            CallActivity.setAppUpgradeOrLogout(true, 1);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getApplicationContext().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
                }
            });
        }
    }

    /**
     * Reduces an impi to the bare id compared with the stored uid. It keeps the text between the
     * last "<" and the last ">", strips one scheme out of tel:, sip:, uid:, uid%3a and tel%3a%2b,
     * checked in that order, and cuts at the first "@" past index 0. For example, "Name
     * <sip:u1@realm>" gives "sip:u1@realm", then "u1@realm", then "u1". A null input returns an
     * empty string.
     */
    private String getParsedImpi(String strImpi) {
        if (strImpi != null) {
            if (strImpi.contains("<") && strImpi.contains(">")) {
                int index = strImpi.lastIndexOf('<');
                strImpi = strImpi.substring(index + 1, strImpi.lastIndexOf('>'));
            }

            if (strImpi.startsWith("tel:")) {
                // replace removes every occurrence, not only the prefix, and only the first
                // matching scheme in the chain is stripped. The encoded forms match only in lower
                // case.
                strImpi = strImpi.replace("tel:", "");
            } else if (strImpi.startsWith("sip:")) {
                strImpi = strImpi.replace("sip:", "");
            } else if (strImpi.startsWith("uid:")) {
                strImpi = strImpi.replace("uid:", "");
            } else if (strImpi.startsWith("uid%3a")) {
                strImpi = strImpi.replace("uid%3a", "");
            } else if (strImpi.startsWith("tel%3a%2b")) {
                strImpi = strImpi.replace("tel%3a%2b", "");
            }

            int atIndex = strImpi.indexOf('@');
            // An "@" at index 0 is kept, so "@realm" comes back unchanged.
            if (atIndex > 0)
                strImpi = strImpi.substring(0, atIndex);

            FileLogUtils.d(TAG, "getParsedImpi(): strImpi: " + strImpi);
            return strImpi;
        }
        return "";
    }
}

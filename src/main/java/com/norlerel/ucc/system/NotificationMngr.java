/*
 * Builds, posts and cancels the app's system notifications: missed calls, voicemail, incoming text
 * and file-transfer messages, incoming calls and screen shares, ongoing calls, meeting recording
 * and whiteboard sessions. All of this runs through one lazily created instance bound to the
 * application context. Most show paths first check the app's DND flag in PersistenceManager and
 * then shouldShowNotification, which maps the line an event arrived on to per-line preferences.
 * When isEdisonApp is set, messages and missed calls go to custom-layout variants built with
 * CustomNotificationBuilder, whose vibration and sound come from isVibrationEnabled and
 * isSoundEnabled. The constructor creates the channels, and getMessagesNotificationChannelID picks
 * one of them at each post; static missed-call counters and two id lists carry state between
 * calls.
 */
package com.norlerel.ucc.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.messages.receiver.InlineReplyBroadcastReceiver;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.util.CustomNotificationBuilder;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceWhiteboardActivity;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.util.emoticons.EmoticonConverter;
import com.norlerel.ucc.settings.preference.NotificationSettingsPreference;
import com.norlerel.ucc.ui.customviews.TextDrawable;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.UriUtils;
import com.norlerel.ucc.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationMngr {

    /**
     * Notification ids passed to notify and cancel. Posting again under the same id replaces the
     * earlier notification, so each fixed id holds at most one visible notification of its kind.
     * The custom message paths do not use these fixed ids; they use the conversation id instead.
     */
    private static final int WEAR_IN_CALL_NOTIFICATION = 7;
    public static final int ONGOING_CALL_NOTIFICATION = 10101;
    private static final int NEW_VOICEMAIL_NOTIFICATION = 111;
    private static final int MISSED_CALL_NOTIFICATION = 111000;
    private static final int DOWNLOAD_PROGRESS_NOTIFICATION = 20;
    private static final int HEADS_UP_NOTIFICATION_FT = 11;
    private static final int HEADS_UP_NOTIFICATION_MESSAGES = 8;

    /**
     * Type keys for shouldShowNotification. They only select which per-line preference getter its
     * switch calls, and they also appear in log lines.
     */
    private static final String EVENTS_NOTIFICATION = "EventsNoti";
    private static final String MESSAGES_NOTIFICATION = "MessagesNoti";
    private static final String CALL_NOTIFICATION = "CallNoti";
    private static final String UPDATES_NOTIFICATION = "UpdatesNoti";
    private static final String VM_NOTIFICATION = "VMNoti";
    /**
     * Fallback messages channel id. It is the default when no channel id is stored in preferences,
     * it is the prefix setVibrate uses for replacement ids, and it is what
     * getMessagesNotificationChannelID returns below API 26.
     */
    private static final String DEFAULT_CHANNEL_ID_MESSAGES = "messages";
    /**
     * Channel used only by notifyIncomingCall, which recreates it on each call with high
     * importance and its sound cleared; any ringtone is started separately through CallNotifier.
     */
    public static final String CALLS_CHANNEL_ID = "com.norlerel.ucctest.CALLS";
    public static final String CALLS_CHANNEL_NAME = "CALLS";
    public static final String EXTRA_TARGET_COMPONENT = "target_component";
    /**
     * Group key shared by the two screen-share notifications: the phone one is marked as group
     * summary and the wearable one as a non-summary member of the same group.
     */
    private static final String NOTIFICATION_GROUP_NAME ="wearGroup";

    /**
     * Low-importance channel that getInCallNotification creates for the ongoing-call notification,
     * so that notification sits in a different channel from messages.
     */
    private static final String IN_CALL_CHANNEL_ID = "com.norlerel.edison.INCALL";
    private static final String IN_CALL_CHANNEL_NAME = "INCALL";

    /**
     * Used both as the PendingIntent request code and as the notification id of the
     * meeting-recording notification in showMeetingNotification and dismissMeetingNotification.
     */
    private static final int CONFERENCE_MEETING_RECORDING = 900;
    private static final int IN_MEETING_NOTIFICATION = 9;
    private static final int WEAR_IN_MEETING_NOTIFICATION = 10;
    private static final int IN_WHITEBOARD_SESSION_NOTIFICATION = 500;
    private static final int IN_CALL_NOTIFICATION = 2;
    private static final int WEAR_IN_SCREENSHARE_NOTIFICATION = 13;
    private static final int IN_SCREENSHARE_NOTIFICATION = 12;
    private static final int WEAR_SCHEDULE_IN_MEETING_NOTIFICATION = 14;
    private static final int IN_SCHEDULE_MEETING_NOTIFICATION = 11;
    public static final String SEND_MESSAGE_ACTION = "sendMessage";
    private static final String TAG = "NotificationMngr";

    private static final String TYPE_CONFERENCE = "Conference";

    /**
     * Created on the first getInstance call with the application context and kept for the life of
     * the process.
     */
    private static NotificationMngr mInstance;
    private final Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Current messages channel, replaced by createNotificationChannel whenever setVibrate swaps
     * channels. It is read by getMessagesNotificationChannelID, setVibrate and isVibrationEnabled,
     * and stays null below API 26.
     */
    private NotificationChannel mChannel;
    /**
     * Calls settings channel with the fixed id "calls_channel", created once in the constructor on
     * API 26 and later. getMessagesNotificationChannelID returns its id while media is active or
     * the app DND flag is on.
     */
    private NotificationChannel mCallsChannel;
    /**
     * Set once in the constructor. When true, missed calls, text messages and file transfers take
     * the custom-layout paths, and showInCallNotification uses the CallActivity imported at the
     * top of the file rather than the one under the ucc ui package.
     */
    private boolean isEdisonApp;
    // List of file transfer notifications to cancel
    private CopyOnWriteArrayList<Integer> mFTNotifications;
    // List of message notifications to cancel
    private CopyOnWriteArrayList<Integer> mMTxtNotifications;

    /**
     * Static counters, one per missed-call kind. Each missed call pre-increments its own counter
     * before building the title, so two audio misses give titles starting "1 " and then "2 ".
     * cancelMissedCallNotification sets all three back to zero.
     */
    private static int mVideoMissedCallCount = 0 ;
    private static int mAudioMissedCallCount = 0 ;
    private static int mConferenceMissedCallCount = 0 ;
    private static final String TYPE_AUDIO = "AUDIO";
    private TextToSpeech tts = null;

    /**
     * Device model strings compared with Build.MODEL in wakeLockScreen. A match selects a bright
     * screen wake lock instead of a dim one.
     */
    private final String SAMSUNG_A20 = "SM-A205U";
    private final String SAMSUNG_A10e = "SM-A102U";

    /**
     * Builder of the latest ongoing-call notification. getInCallNotification sets it,
     * getCallBuilder returns it, and dismissOngoingCallNotification sets it back to null; it is
     * null until the first getInCallNotification call.
     */
    private NotificationCompat.Builder mCallBuilder = null;

    /**
     * Constructor.
     */
    private NotificationMngr(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The comparison is exact and case-sensitive. Any other application name leaves
        // isEdisonApp false, and the standard builders are used.
        isEdisonApp =  Utils.getApplicationName(mContext).contentEquals("BusinessHub Connect");
        mFTNotifications = new CopyOnWriteArrayList<>();
        mMTxtNotifications = new CopyOnWriteArrayList<>();
        // Defaults are written before the vibration preference is read below. On a first start,
        // the preference then holds the XML default rather than falling through to the false
        // default of getBoolean.
        setDefaults();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The channel id comes from preferences because setVibrate replaces the channel with a
        // timestamped id and stores it. Reading it back here keeps a restarted process pointing at
        // the channel that is actually live.
        String messagesNotificationChannelId = sharedPreferences.getString(mContext.getResources().getString(R.string.edison_messages_notification_channel_id_key), DEFAULT_CHANNEL_ID_MESSAGES);
        boolean vibration = sharedPreferences.getBoolean(mContext.getResources().getString(R.string.edison_vibration_key), false);
        // Channel creation only takes effect on API 26 and later; on older versions both calls
        // leave the channel fields unset or null.
        createMessagesNotificationChannel(messagesNotificationChannelId, vibration);
        createCallsSettingsChannel();
    }

    private void setDefaults() {
        // With readAgain false, setDefaultValues applies the XML defaults only on its first run,
        // so values the user has already changed are not overwritten.
        PreferenceManager.setDefaultValues(mContext, R.xml.preference_notification_settings, false);
        // Each tone key gets a URI to a bundled raw resource, but only when nothing is stored yet;
        // see setDefaultTone.
        setDefaultTone(R.string.edison_ringtone_key, R.raw.clean_tmo_jingle);
        setDefaultTone(R.string.edison_text_tone_key, R.raw.message_notification);
        setDefaultTone(R.string.edison_voice_mail_tone_key, R.raw.voicemail_notification);
    }

    private void setDefaultTone(@StringRes int key, @RawRes int resId) {
        String keyStr = UCCMainApp.getInstance().getResources().getString(key);

        String storedTone = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).getString(keyStr, null);

        // Only a missing key (a null result) is filled in. A tone string that is already stored is
        // kept, so the user's choice survives every start.
        if (storedTone == null) {
            Uri uri = UriUtils.getResUri(UCCMainApp.getInstance(), resId);
            PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).edit().
                    putString(keyStr, uri.toString()).apply();
        }
    }

    /**
     * The first call runs the constructor, which creates channels and writes preference defaults,
     * so that work happens once on whichever thread calls here first.
     */
    public static NotificationMngr getInstance() {
        if(mInstance == null)
            mInstance = new NotificationMngr(UCCMainApp.getInstance().getApplicationContext());
        return mInstance;
    }
    /**
     * This function has a scope of working with only 2 line register
     * This must be rewritten or modified if any changes to it later
     *
     * @param lineId - line Uri for which notification check must be done
     * @param notificationType - Type of notification
     * @return boolean - true if need to be shown, false if must not be shown
     */
    private boolean shouldShowNotification(String lineId, String notificationType) {
        FileLogUtils.d(TAG, "Line id is "+ lineId);

        // The app DND flag, or notifications turned off for the app at system level, suppresses
        // every type before any line is matched.
        if (PersistenceManager.getInstance().getDNDStatus()
                || !NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            FileLogUtils.d(TAG, "Notification disabled in system settings, kindly re-enable");
            return false;
        }

        // An empty or null line id leaves nothing to match, so only the global checks above
        // decide.
        if (TextUtils.isEmpty(lineId)) {
            return true;
        }

        // The profile may be null. In that case the profile-address comparison below is made
        // against getMinMatch of an empty string.
        UserProfile info =  PersistenceManager.getInstance().getUserProfile();

        FileLogUtils.d(TAG, "shouldShowNotification()=>, createUserLineInfo-> calling getUserLineInfo()");
        // list of line addresses (email or did)
        CopyOnWriteArrayList<String> userInfo = new CopyOnWriteArrayList<>(Utils.getUserLineInfo());

        // Lines are tried in list order and the first matching branch returns, so the order of
        // getUserLineInfo decides which preferences apply when an address matches more than one
        // line. If the list is empty or nothing matches, the method falls through to true.
        if (!userInfo.isEmpty()) {
            for (String item: userInfo) {
                // using this method for now as the lineId not being the number all times.
                // will be needs to change later
                String mLocalAddress = NumberUtils.getInstance().getMinMatch(item);

                String userAddress = NumberUtils.getInstance().getMinMatch(Utils.Number.extractEmailFromUri(lineId));
                // Email-address lines: the event address is compared with the profile address
                // built as UID plus "@" plus realm, and with the line item itself. A match picks
                // the email-line getter for the five known types; any other type returns true.
                if (NumberUtils.getInstance().isValidEmailAddress(item)) {
                    if (userAddress.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(info != null ? info.getmUID() + "@" + info.mTenantRealm : "") )||
                            (userAddress.equalsIgnoreCase(mLocalAddress))) {
                        //Line0 based
                        switch (notificationType) {
                            case MESSAGES_NOTIFICATION:
                                return NotificationSettingsPreference.getMessagesNotiForEmail(mContext);
                            case VM_NOTIFICATION:
                                return NotificationSettingsPreference.getVMNotiForEmail(mContext);
                            case EVENTS_NOTIFICATION:
                                return NotificationSettingsPreference.getEventsNotiForEmail(mContext);
                            case UPDATES_NOTIFICATION:
                                return NotificationSettingsPreference.getUpdatesNotiForEmail(mContext);
                            case CALL_NOTIFICATION:
                                return NotificationSettingsPreference.getCallNotiForEmail(mContext);
                        }
                        return true;
                    }
                } else if(userAddress.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(LineUtils.getInstance().getDID(mContext)))) {
                    //Line1 based
                    switch (notificationType) {
                        // For a non-email line, the event address is first compared with the DID
                        // from LineUtils, not with the item itself. A match uses the number-line
                        // getters. For example, a message on the DID line returns
                        // getMessagesNotiForNumber.
                        case MESSAGES_NOTIFICATION:
                            return NotificationSettingsPreference.getMessagesNotiForNumber(mContext);
                        case VM_NOTIFICATION:
                            return NotificationSettingsPreference.getVMNotiForNumber(mContext);
                        case EVENTS_NOTIFICATION:
                            return NotificationSettingsPreference.getEventsNotiForNumber(mContext);
                        case UPDATES_NOTIFICATION:
                            return NotificationSettingsPreference.getUpdatesNotiForNumber(mContext);
                        case CALL_NOTIFICATION:
                            return NotificationSettingsPreference.getCallNotiForNumber(mContext);
                    }
                    return true;
                } else if (userAddress.equalsIgnoreCase(mLocalAddress)) {
                    //Line2 based
                    switch (notificationType) {
                        // Otherwise, when the event address matches the line item itself, the CWL
                        // preferences apply: voicemail uses the work-line getter, calls use the
                        // all-line getter, and every other type, including messages, uses
                        // getNotiForCWLLine.
                        case VM_NOTIFICATION:
                            return NotificationSettingsPreference.getNotiForCWLWorkLine(mContext);
                        case CALL_NOTIFICATION:
                            return NotificationSettingsPreference.getNotiForCWLAllLine(mContext);
                    }
                    return NotificationSettingsPreference.getNotiForCWLLine(mContext);
                }
            }
        }
        // Reached when the line list is empty or no line matched the event address.
        FileLogUtils.d(TAG, "shouldShowNotification : " +lineId+ " shouldShowNoti : true" );
        return true;
    }

    /**
     * Build Notification for MissedCall
     *
     * @param callId Sender Call extraId
     * @param remoteUri remoteUri
     * @param phoneNumber phone number
     * @param mediaType audio or video call
     * @param photoUri photo Uri
     * @param content
     */
    public void showMissedCallNotification (String callId , String remoteUri ,String phoneNumber , String mediaType, String photoUri, String content) {
        // Stays empty only when the line check below fails; otherwise one of the three
        // counter-based titles fills it.
        String missedCallMessageText = "";
        // Returning before the isEdisonApp branch also skips the badge update while the app DND
        // flag is on.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In showMissedCallNotification(), skipping to show notification because App's DND is Active");
            return;
        }

        // The custom path replaces the rest of this method. The badge is refreshed even if the
        // custom method later suppresses the notification because of line preferences.
        if (isEdisonApp) {
            showCustomMissedCallNotification(callId, remoteUri, phoneNumber, mediaType, photoUri, content);
            UCCMainApp.getInstance().updateAppIconBadge();
            return;
        }

        // The call id is used as the line id here, so line preferences are matched against it.
        if (shouldShowNotification(callId, CALL_NOTIFICATION)) {
            // Kind selection: a case-insensitive match on "Conference" or "AUDIO"; anything else,
            // including a null or empty mediaType, counts as a video miss.
            if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase(TYPE_CONFERENCE)) {
                String title = mContext.getString(R.string.notification_missed_conference_call, mediaType);
                // The counter is incremented before it is read. For example, a third conference
                // miss since the last cancel gives "3 " followed by the formatted title.
                missedCallMessageText = ++mConferenceMissedCallCount
                        +" "+title;

            } else {

                // The media type is passed into the format string, so the wording depends on the
                // resource text.
                String title = mContext.getString(R.string.notification_missed_call, mediaType);

                if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase(TYPE_AUDIO)) {
                    missedCallMessageText = ++mAudioMissedCallCount
                            +" "+title;

                } else {
                    missedCallMessageText = ++mVideoMissedCallCount
                            +" "+title;
                }
            }

            // Intent to execute when the user press the notification button
            Intent missedCallIntent = UCCMainApp.getInstance().createMissedCallIntent(remoteUri , callId);

            // FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent under this request
            // code and creates a new one, so a tap opens the intent built for the latest missed
            // call.
            PendingIntent piAlertMessage = PendingIntent.getActivity(UCCMainApp.getInstance(), IN_CALL_NOTIFICATION,
                    missedCallIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Build the notification according to its current configuration
            String displayName = phoneNumber;
            // Anonymous callers show a fixed label instead of the number.
            if(Utils.isAnonymousUri(remoteUri)) {
                 displayName=  "Private Number";
            }

            // Missed calls go to whichever channel getMessagesNotificationChannelID returns, not
            // to the calls channel.
            NotificationCompat.Builder missedCallBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID())
                    .setSmallIcon(R.mipmap.ic_launcher_app)
                    .setContentTitle(missedCallMessageText)
                    .setContentIntent(piAlertMessage)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH);
            FileLogUtils.d(TAG, "showMissedCallNotification(), Notification priority: Notification.PRIORITY_HIGH");
            // The caller is named only while the counter for this kind is exactly 1. After the
            // second miss of the same kind, only the count title is shown.
            if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase(TYPE_CONFERENCE)) {

                if (mConferenceMissedCallCount == 1) {
                    missedCallBuilder.setContentText(displayName);
                }
            } else if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase(TYPE_AUDIO)) {

                if (mAudioMissedCallCount == 1) {
                    missedCallBuilder.setContentText(displayName);
                }

            } else {
                if (mVideoMissedCallCount == 1) {
                    missedCallBuilder.setContentText(displayName);
                }
            }

            // A single fixed id means every missed call replaces the previous one. The title
            // carries only the counter of the kind just missed; the other two counters are not
            // shown.
            mNotificationManager.notify(MISSED_CALL_NOTIFICATION, missedCallBuilder.build());
        } else {
            FileLogUtils.w(TAG,"Call notification for line : "+callId + " is disabled");
        }
    }

    /**
     * Cancel missed call notification
     *
     */
    public void cancelMissedCallNotification() {

        // Resetting here makes the next missed call start again at 1 and show the caller's name.
        mVideoMissedCallCount = 0;
        mAudioMissedCallCount = 0;
        mConferenceMissedCallCount = 0;
        mNotificationManager.cancel(MISSED_CALL_NOTIFICATION);
    }

    /**
     * Cancel voicemail notification
     *
     */
    public void cancelVoiceMailNotification() {
        mNotificationManager.cancel(NEW_VOICEMAIL_NOTIFICATION);
    }

    /**
     * Cancel File Transfer notification with the given id
     *
     * @param id
     */
    public void cancelFTNotification(int id) {
        // An id of 0 means "all": every tracked file-transfer notification is cancelled instead.
        if (id != 0) {
            // After cancelling, the id is removed from the list by value. Integer.valueOf selects
            // List.remove(Object); remove(int) would treat the id as an index. Only the first copy
            // is removed if the id was added more than once.
            mNotificationManager.cancel(id);
            // Remove from list
            mFTNotifications.remove(Integer.valueOf(id));
        } else {
            // Delegates to the no-argument overload, which cancels each tracked id and empties the
            // list.
            cancelFTNotification();
        }
    }

    /**
     * Cancel all file transfer notifications
     *
     */
    public void cancelFTNotification() {
        cancelAllNotifications(mFTNotifications);
    }

    /**
     * Cancel IM and TXT notifications with given id
     *
     * @param id
     */
    public void cancelIMTxtNotification(int id) {
        // Same rules as cancelFTNotification(int), applied to the text-message id list.
        if (id != 0) {
            // Integer.valueOf makes the removal by value, not by index, and removes the first
            // matching copy.
            mNotificationManager.cancel(id);
            // Remove from list
            mMTxtNotifications.remove(Integer.valueOf(id));
        } else {
            cancelIMTxtNotification();
        }
    }

    /**
     * Cancel incoming IM or TXT notification
     *
     */
    public void cancelIMTxtNotification() {
        cancelAllNotifications(mMTxtNotifications);
    }

    public void cancelCallNotification() {

        // Cancels the phone and wearable incoming-call ids. The ongoing-call notification under
        // ONGOING_CALL_NOTIFICATION is not affected.
        if (mNotificationManager != null) {
            FileLogUtils.d(TAG,"cancelCallNotification()");
            mNotificationManager.cancel(IN_CALL_NOTIFICATION);
            mNotificationManager.cancel(WEAR_IN_CALL_NOTIFICATION);
        }
    }

    /**
     * Cancel all notifications
     *
     */
    public void cancelAllNotifications() {
        // Cancels everything this app posted. The tracking lists and the missed-call counters are
        // left as they are.
        mNotificationManager.cancelAll();
    }

    /**
     * Cancel all notifications
     * @param notificationList
     */
    private void cancelAllNotifications(CopyOnWriteArrayList<Integer> notificationList) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so the loop is not disturbed by
        // concurrent adds or removes. The list is emptied afterwards.
        if (mNotificationManager != null && notificationList != null) {
            for (int id : notificationList) {
                mNotificationManager.cancel(id);
            }
            notificationList.clear();
        }
    }

    public void cancelAllThreadNotifications(List<String> threadIds) {

        // Thread id strings are parsed as notification ids, which matches the convId.intValue()
        // ids posted by the custom message paths. For example, "42" cancels id 42.
        if (mNotificationManager != null && !threadIds.isEmpty()) {

            for (String threadId : threadIds) {
                // Empty strings are skipped. A non-numeric or out-of-range string makes parseInt
                // throw NumberFormatException, which stops the loop.
                if (!threadId.isEmpty())
                    mNotificationManager.cancel(Integer.parseInt(threadId));
            }
        }
    }

    /**
     * Cancels both the phone and wearable meeting ids.
     */
    public void cancelMeetingNotification() {
        mNotificationManager.cancel(IN_MEETING_NOTIFICATION);
        mNotificationManager.cancel(WEAR_IN_MEETING_NOTIFICATION);
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * notify incomming IM
     *
     * @param callId Sender Call id
     * @param convId
     * @param sessionId Sender Session Id (For Group Chat)
     * @param msgId msgId
     * @param recepientUri recepient Uri
     * @param recepientName recepient name
     * @param photoUri photoUri
     * @param content
     * @param date received Date for the incoming text message
     */

    public void notifyIncomingTextMessage(String callId, Long convId, String sessionId, String msgId, String recepientUri, String recepientName, String photoUri, String content, long date){
        // Returns before any badge update while the app DND flag is on.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In notifyIncomingTextMessage(), skipping to show notification because App's DND is Active");
            return;
        }

        // Custom path: it runs its own DND, line and visibility checks, and the badge is refreshed
        // here afterwards.
        if (isEdisonApp) {
            showCustomIncomingMessageNotification(callId, convId, sessionId, msgId, recepientUri, recepientName, photoUri,content, date);
            UCCMainApp.getInstance().updateAppIconBadge();
            return;
        }

        if (shouldShowNotification(callId, MESSAGES_NOTIFICATION)) {

            // If the conversation is already on screen, no notification is posted, and the badge
            // update at the end is skipped too.
            boolean messageViewVisible = UCCMainApp.getInstance().isMessageViewActive(convId);
            if (messageViewVisible) {
                FileLogUtils.d(TAG,"notifyIncomingTextMessage(): threadId:"+convId + " message view visible!");
                return;
            }

            // Wakes the screen for up to five seconds before posting; see wakeLockScreen.
            wakeLockScreen();

            // The tap PendingIntent built next uses the hash of the conversation id string as its
            // request code, giving each conversation its own PendingIntent. For example,
            // conversation 42 hashes "42" to 1662, and a null id hashes "null".
            // FLAG_CANCEL_CURRENT replaces it with the newest message's extras.
            FileLogUtils.d("NotificationMngr", "notifyIncomingTextMessage(): Sender{name=" + recepientName+", URI="+recepientUri+ "}");
            // create the intent to display the incoming message
            Intent intentIncomingMsg = UCCMainApp.getInstance().createIncomingIMTxtIntent(recepientUri, sessionId,content, msgId, convId);

            // attach this main intent to the notification
            PendingIntent piMainIncomingMsgIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), String.valueOf(convId).hashCode(), intentIncomingMsg , PendingIntent.FLAG_CANCEL_CURRENT);

            // get profile pic from contacts (avatar)
            Bitmap bmpIcon = null;
            // An IOException leaves the bitmap null without logging, and a SecurityException is
            // logged. In both cases the fallback below applies.
            if (!TextUtils.isEmpty(photoUri)) {
                try {
                    bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                } catch (IOException e) {
                } catch (SecurityException e) {
                    FileLogUtils.d(TAG,"notifyIncomingTextMessage() permission denied. photoUri="+photoUri);
                }
            }
            // Fallback large icon is the bundled unknown-contact drawable.
            if (bmpIcon == null) {
                bmpIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.unknown_contact);
            }

            String message = content;
            // Emoticon conversion runs only on non-empty text, so null or empty content reaches
            // the builder unchanged.
            if (!TextUtils.isEmpty(message)) {
                message = EmoticonConverter.replaceInText(message);
            }

            // create the notification
            NotificationCompat.Builder incomingMsgTxtBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID())
                    .setAutoCancel(true)
                    .setContentTitle(getParticipantName(recepientName, recepientUri))
                    .setContentIntent(piMainIncomingMsgIntent)
                    .setContentText(message)
                    .setLargeIcon(bmpIcon)
                    .setLights(Color.WHITE, 300, 300)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(NotificationManager.IMPORTANCE_MAX)
                    .setSmallIcon(R.mipmap.ic_launcher_app);
            // Every message on this path shares HEADS_UP_NOTIFICATION_MESSAGES, so a new message
            // replaces the previous one whatever its conversation. The id is not added to
            // mMTxtNotifications, so cancelIMTxtNotification does not reach it.
            FileLogUtils.d(TAG, "notifyIncomingTextMessage(), Notification priority: NotificationManager.IMPORTANCE_MAX");

            // Display notification
            mNotificationManager.notify(HEADS_UP_NOTIFICATION_MESSAGES, incomingMsgTxtBuilder.build());
        } else {
            FileLogUtils.w(TAG, "Messages notification for line : " + callId + " is disabled");
        }
        // Also reached when line preferences disable the notification, so the badge still
        // refreshes.
        UCCMainApp.getInstance().updateAppIconBadge();
    }

    /**
     * Notify incoming File transfer
     *
     * @param callId Sender Call id
     * @param threadId
     * @param sessionId Sender Session Id (For Group Chat)
     * @param msgId msgId
     * @param recepientUri recepient Uri
     * @param recepientName recepient name
     * @param photoUri photoUri
     * @param fileType fit file type
     * @param fileName fit file name
     * @param date received Date for the incoming text message
     */
    public void notifyIncomingFileTransfer(String callId, Long threadId, String sessionId, String msgId, String recepientUri, String recepientName,
                                           String photoUri, String fileType, String fileName, long date) {
        // Same DND early return as text messages; no badge update.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In notifyIncomingFileTransfer(), skipping to show notification because App's DND is Active");
            return;
        }

        // Unlike the text path, the line check runs before the isEdisonApp branch, so the custom
        // method below checks the line a second time.
        if (shouldShowNotification(callId, MESSAGES_NOTIFICATION)) {

            // Empty content makes the custom method fall back to the media-file-received string.
            if (isEdisonApp) {
                showCustomFTNotification(callId, threadId, sessionId, msgId, recepientUri, recepientName, photoUri,"", date);
                UCCMainApp.getInstance().updateAppIconBadge();
                return;
            }

            wakeLockScreen();

            // The tap PendingIntent uses the same conversation-hash request code as text messages,
            // but FLAG_UPDATE_CURRENT keeps the existing PendingIntent and only swaps its extras.
            FileLogUtils.d("NotificationMngr", "notifyIncomingFileTransfer(): Sender{name=" + recepientName+", URI="+recepientUri+ "}");
            // create the intent to display the incoming file transfer
            Intent intentIncomingFT = UCCMainApp.getInstance().createIncomingFTIntent(recepientUri, sessionId, msgId, fileType, fileName, threadId);

            // attach this main intent to the notification
            PendingIntent piMainIncomingFtIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), String.valueOf(threadId).hashCode(), intentIncomingFT , PendingIntent.FLAG_UPDATE_CURRENT);

            // get profile pic from contacts (avatar)
            Bitmap bmpIcon = null;
            // Same avatar loading as the text path: silent on IOException, logged on
            // SecurityException, with a default image afterwards.
            if (!TextUtils.isEmpty(photoUri)) {
                try {
                    bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                } catch (IOException e) {
                } catch (SecurityException e) {
                    FileLogUtils.d(TAG,"notifyIncomingFileTransfer() permission denied. photoUri="+photoUri);
                }
            }
            if (bmpIcon == null) {
                bmpIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.unknown_contact);
            }

            // create the notification
            NotificationCompat.Builder incomingMsgTxtBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID())
                    .setAutoCancel(true)
                    .setContentTitle(getParticipantName(recepientName, recepientUri))
                    .setContentIntent(piMainIncomingFtIntent)
                    .setContentText(mContext.getString(R.string.media_file_received))
                    .setLargeIcon(bmpIcon)
                    .setPriority(NotificationManager.IMPORTANCE_MAX)
                    .setLights(Color.WHITE, 300, 300)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.mipmap.ic_launcher_app);
            // Shares HEADS_UP_NOTIFICATION_MESSAGES with text messages, so a file transfer and a
            // text message replace each other. The id is not added to mFTNotifications.
            FileLogUtils.d(TAG, "notifyIncomingFileTransfer(), Notification priority: NotificationManager.IMPORTANCE_MAX");
            // Display notification
            mNotificationManager.notify(HEADS_UP_NOTIFICATION_MESSAGES, incomingMsgTxtBuilder.build());
        } else {
            FileLogUtils.w(TAG, "Messages notification for line : " + callId + " is disabled");
        }
        // Runs for both shown and suppressed notifications on this path.
        UCCMainApp.getInstance().updateAppIconBadge();
    }

    /**
     * Prefers the display name when it is non-empty and differs from the URI. Otherwise it formats
     * the URI through NumberUtils; for example, a name equal to its own URI falls back to
     * getNumberOrUri.
     */
    private String getParticipantName(String recepientName, String recepientUri) {
        return (!TextUtils.isEmpty(recepientName) && !recepientName.equals(recepientUri)
                ? recepientName : NumberUtils.getInstance().getNumberOrUri(recepientUri, true));
    }

    /**
     * Clear all the notifications
     *
     */
    public void clearAll() {
        // Same effect as cancelAllNotifications: the tracking lists and counters are kept.
        cancelAllNotifications();
    }

    /**
     * Show voice mail notification
     *
     * @param callId Sender Call extraId
     * @param dateTime sub text of the notification
     * @param phoneNumber phone number
     * @param content notification content
     * @param photoUri photo Uri
     * @param voiceMailId
     */
    public void showVoiceMailNotification(String callId, String dateTime, String phoneNumber,
                                          String content, String photoUri, long voiceMailId) {
        // Early return on the app DND flag; shouldShowNotification checks it again below.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In showVoiceMailNotification(), skipping to show notification because App's DND is Active");
            return;
        }

        // The voicemail type selects the per-line voicemail preference; a disabled line posts
        // nothing and leaves the badge alone.
        if (!shouldShowNotification(callId, VM_NOTIFICATION)) {
            FileLogUtils.d(TAG, "should not show notification type " + VM_NOTIFICATION);
            return;
        }

        String message = "";
        // Empty or null content falls back to the generic new-voicemail string.
        if(TextUtils.isEmpty(content)){
            message = mContext.getString(R.string.notification_new_voicemail);
        } else {
            message = content;
        }

        // Intent to execute when the user press the notification button
        Intent voiceMailIntent = VoicemailActivity.getIntent(mContext, voiceMailId, true,false);

        // The fixed request code with FLAG_CANCEL_CURRENT makes the tap open the voicemail id of
        // the newest notification.
        PendingIntent piAlertMessage = PendingIntent.getActivity(UCCMainApp.getInstance(), NEW_VOICEMAIL_NOTIFICATION,
                voiceMailIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        String displayName = phoneNumber;
        String title = "";
        // phoneNumber must be non-null, because equals is called on it. An anonymous caller's
        // label is turned into the placeholder string, but only for the initials avatar; the
        // visible titles below still use phoneNumber.
        if (displayName.equals(mContext.getResources().getString(R.string.call_log_anonymous_name))) {
            title = mContext.getResources().getString(R.string.dummy_number);
        } else {
            title = displayName;
        }
        Bitmap bmpIcon = null;
        // Only null skips loading; an empty string still goes to Uri.parse and getBitmap. A loaded
        // photo is clipped to a circle.
        if (photoUri != null ) {
            try {
                bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                bmpIcon = getCircledBitmap(bmpIcon);
            } catch (IOException e) {
            } catch (SecurityException e) {
                FileLogUtils.d(TAG,"showVoiceMailNotification() permission denied. photoUri="+photoUri);
            }
        }
        // Without a photo, an avatar is drawn from initials of the title computed above.
        if (bmpIcon == null) {
            bmpIcon = getBitmapDrawable(ImageUtils.generateInitialsFromName(title));
        }
        // Both the collapsed and expanded custom layouts get the same title, icon and message.
        // Vibration and sound are decided at post time, and sound uses the voicemail tone
        // preference key.
        CustomNotificationBuilder customNotificationBuilder = CustomNotificationBuilder.
                getInstance(mContext, getMessagesNotificationChannelID());
        customNotificationBuilder.inflateCustomLayout().setSmallIcon(R.drawable.ic_combined_shape).
                setSubText(dateTime).setStyle(new NotificationCompat.DecoratedCustomViewStyle()).
                setCollapsedViewTitle(phoneNumber).setCollapsedIcon(bmpIcon).setCollapsedContent(message).
                setAutoCancel(true).setColor(ContextCompat.getColor(mContext, R.color.reply_color)).
                setContentIntent(piAlertMessage).setPriority(NotificationCompat.PRIORITY_MAX).
                inflateExpandedLayout().setExpandedViewTitle(phoneNumber).setExpandedIcon(bmpIcon).
                setExpandedContent(message).enableOrDisableVibration(isVibrationEnabled()).
                enableOrDisableSound(isSoundEnabled(),
                        mContext.getResources().getString(R.string.edison_voice_mail_tone_key));

        FileLogUtils.d(TAG, "showVoiceMailNotification(), Notification priority: NotificationCompat.PRIORITY_MAX");
        // A fixed id means the newest voicemail replaces the previous notification. The badge is
        // refreshed only after a post.
        mNotificationManager.notify(NEW_VOICEMAIL_NOTIFICATION, customNotificationBuilder.build());
        UCCMainApp.getInstance().updateAppIconBadge();
    }

    /**
     * Show Messages notification
     *
     * @param callId Sender Call extraId
     * @param convId
     * @param sessionId Sender Session Id (For Group Chat)
     * @param msgId msgId
     * @param recepientUri recepient Uri
     * @param recepientName recepient name
     * @param photoUri photoUri
     * @param messageBody sendMessage
     * @param date received Date for the incoming text message
     */

    public void showCustomIncomingMessageNotification(String callId, Long convId, String sessionId, String msgId, String recepientUri, String recepientName,
                                                      String photoUri, String messageBody, long date) {
        // Logs every argument before any check, so suppressed notifications still leave a trace.
        FileLogUtils.d(TAG, "showCustomIncomingMessageNotification() lineId=" + callId +
                ", threadId=" + convId +
                ", sessionId=" + sessionId +
                ", imdnMessageId=" + msgId +
                ", uri=" + recepientUri +
                ", displayName="+recepientName+
                ", photoUri="+photoUri +
                ", messageBody="+messageBody+
                ", date=" + date);

        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In showCustomIncomingMessageNotification(), skipping to show notification because App's DND is Active");
            return;
        }
        // On the isEdisonApp path of notifyIncomingTextMessage, this is the only line-preference
        // check that runs.
        if (!shouldShowNotification(callId, MESSAGES_NOTIFICATION)) {
            FileLogUtils.d(TAG, "should not show notification type " + MESSAGES_NOTIFICATION);
            return;
        }

        // An open conversation screen suppresses the notification.
        boolean messageViewVisible = UCCMainApp.getInstance().isMessageViewActive(convId);
        if (messageViewVisible) {
            FileLogUtils.d(TAG,"notifyIncomingTextMessage(): threadId:"+convId + " message view visible!");
            return;
        }
        FileLogUtils.d("NotificationMngr", "showCustomIncomingMessageNotification(): Sender{name=" + recepientName+", URI="+recepientUri+ "}");

        // With an accessibility service on, the existing notification for this conversation is
        // cancelled and removed from the list first. The post below then creates a new
        // notification instead of updating one in place. convId must be non-null here.
        if (Utils.isAccessibilitySettingsOn(mContext)) {
            cancelIMTxtNotification(convId.intValue());
        }
        // The conversation must exist in DataManager; without it there is no title, reply target
        // or tap intent, so nothing is posted.
        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.CONVERSATION, convId, false);
        if (conversation == null) {
            FileLogUtils.e(TAG, "showCustomIncomingMessageNotification() conversation=null, so skipping showing notification");
            return;
        }

        Intent intent = MessageListActivity.getIntent(UCCMainApp.getInstance(), conversation.getId());
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the participant list is copied into one.
        if (conversation.getParticipantList() != null) {
            bundle.putParcelableArrayList(
                    "MessageListActivity.ExtraParticipantList",
                    new ArrayList<>(conversation.getParticipantList()));
        }

        intent.putExtra("bundle", bundle);
        // FLAG_ONE_SHOT lets the tap intent fire once. The request code matches the reply
        // broadcast's below, but activity and broadcast PendingIntents are kept apart, so they do
        // not replace each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(UCCMainApp.getInstance(),
                String.valueOf(convId).hashCode(),
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        wakeLockScreen();
        String title = "";
        String displayName = recepientName;
        // The placeholder only feeds the initials avatar; the visible title comes from the
        // conversation below.
        if (Utils.isAnonymousUri(recepientUri)) {
            displayName=  mContext.getResources().getString(R.string.dummy_number);
        }

        Bitmap bmpIcon = null;
        if (!TextUtils.isEmpty(photoUri)) {
            try {
                bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                bmpIcon = getCircledBitmap(bmpIcon);
            } catch (IOException e) {
            } catch (SecurityException e) {
                FileLogUtils.d(TAG,"showCustomIncomingMessageNotification() permission denied. photoUri="+photoUri);
            }
        }
        if (bmpIcon == null) {
            // When the name is empty, the initials are drawn from the URI instead.
            bmpIcon = getBitmapDrawable(ImageUtils.generateInitialsFromName(TextUtils.isEmpty(displayName) ? recepientUri : displayName));
        }

        String message = messageBody;
        if (!TextUtils.isEmpty(message)) {
            message = EmoticonConverter.replaceInText(messageBody);
        }
        // Unescaping runs after emoticon conversion, on the converted text.
        message = StringUtils.unescapeSpecialCharacters(message);

        // The inline reply goes to InlineReplyBroadcastReceiver with the recipient URI and the
        // whole conversation. isFtNotification false tells it the reply came from a text
        // notification.
        Intent replyBroadcast = new Intent(UCCMainApp.getInstance(), InlineReplyBroadcastReceiver.class);
        replyBroadcast.setAction(SEND_MESSAGE_ACTION);
        replyBroadcast.putExtra("uri", recepientUri);
        replyBroadcast.putExtra("conversation", conversation);
        replyBroadcast.putExtra("isFtNotification", false);

        PendingIntent replyIntet = PendingIntent.getBroadcast(UCCMainApp.getInstance(),
                String.valueOf(convId).hashCode(), replyBroadcast,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The conversation-based title is preferred; an empty or null result falls back to the
        // participant display name.
        title = getNotificationTitle(conversation);
        if (TextUtils.isEmpty(title)) {
            title = Utils.getParticipantDisplayName(recepientName, recepientUri);
        }

        CustomNotificationBuilder builder = CustomNotificationBuilder.
                getInstance(mContext, getMessagesNotificationChannelID());
        // Both flags are read once and used for the custom layout and for the defaults bitmask, so
        // the two always agree.
        boolean vibration = isVibrationEnabled();
        boolean sound = isSoundEnabled();
        // Types 1 and 2 get a sender prefix from getMessageBody. For example, a sender named Lee
        // and the body "hi" become "Lee : hi"; type 0 keeps the body as it is.
        message = getMessageBody(conversation, recepientUri, message);
        FileLogUtils.d(TAG, "notification title is " +title + " messageBody " +message);

        builder.inflateCustomLayout()
                .setSmallIcon(R.drawable.ic_combined_shape)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCollapsedViewTitle(title)
                .setCollapsedIcon(bmpIcon)
                .setCollapsedContent(message)
                .setAutoCancel(true)
                .addReplyAction(replyIntet)
                .setColor(ContextCompat.getColor(mContext, R.color.reply_color))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .inflateExpandedLayout()
                .setExpandedViewTitle(title)
                .setExpandedIcon(bmpIcon)
                .setExpandedContent(message)
                .enableOrDisableVibration(vibration)
                .enableOrDisableSound(sound, mContext.getResources().getString(R.string.edison_text_tone_key))
                .setContentText(message)
                .setContentTitle(mContext.getResources().getString(R.string.message_notification)+" "+title)
                .setWhen(date);
        FileLogUtils.d(TAG, "showCustomIncomingMessageNotification(), Notification priority: NotificationCompat.PRIORITY_MAX");
        // Only the vibrate bit is ever set. With vibration off, defaults are 0, so no system
        // default sound, vibration or lights are requested.
        int defaults = 0;
        defaults |= vibration ? Notification.DEFAULT_VIBRATE : 0;
        builder.setDefaults(defaults);

        // The conversation id is the notification id, so each conversation has its own
        // notification and a new message updates it. intValue narrows the Long, so ids above the
        // int range wrap.
        mNotificationManager.notify(convId.intValue(), builder.build());

        // Repeated messages add the same id again. cancelIMTxtNotification(int) removes one copy,
        // while the no-argument version clears them all.
        mMTxtNotifications.add(convId.intValue());
    }

    public void showCustomFTNotification(String callId, Long convId, String sessionId, String msgId, String recepientUri, String recepientName,
                                         String photoUri, String content, long messageDate) {
        FileLogUtils.d(TAG, "showCustomFTNotification() lineId=" + callId +
                ", threadId=" + convId +
                ", sessionId=" + sessionId +
                ", imdnMessageId=" + msgId +
                ", uri=" + recepientUri +
                ", displayName="+recepientName+
                ", photoUri="+photoUri +
                ", messageBody="+content +
                ", messageDate=" + messageDate);

        // Same DND early return as the text-message method.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In showCustomFTNotification(), skipping to show notification because App's DND is Active");
            return;
        }
        // File transfers are gated by the messages preference of the line.
        if (!shouldShowNotification(callId, MESSAGES_NOTIFICATION)) {
            FileLogUtils.d(TAG, "should not show notification type " + VM_NOTIFICATION);
            return;
        }
        String message = content;

        // An open conversation screen suppresses the notification before the screen is woken.
        boolean messageViewVisible = UCCMainApp.getInstance().isMessageViewActive(convId);
        if (messageViewVisible) {
            FileLogUtils.d(TAG,"showCustomFTNotification(): threadId:"+convId + " message view visible!");
            return;
        }
        // The screen is woken before the conversation lookup, so it wakes even when the lookup
        // fails below.
        wakeLockScreen();

        // Empty content, as passed from notifyIncomingFileTransfer, becomes the
        // media-file-received string.
        if (TextUtils.isEmpty(content)) {
            message = mContext.getString(R.string.media_file_received);
        }

        // As in the text path, with an accessibility service on, this conversation's tracked
        // file-transfer notification is cancelled first so the post is a new notification.
        if (Utils.isAccessibilitySettingsOn(mContext)) {
            cancelFTNotification(convId.intValue());
        }
        FileLogUtils.d("NotificationMngr", "showCustomFTNotification(): Sender{name=" + recepientName+", URI="+recepientUri+ "}");

        // A missing conversation aborts, so nothing is posted for an unknown thread.
        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.CONVERSATION, convId, false);
        if (conversation == null) {
            FileLogUtils.e(TAG, "showCustomFTNotification() conversation=null, so skipping showing notification");
            return;
        }

        Intent intent = MessageListActivity.getIntent(UCCMainApp.getInstance(), conversation.getId());

        Bundle bundle = new Bundle();
        if (conversation.getParticipantList() != null) {
            bundle.putParcelableArrayList(
                    "MessageListActivity.ExtraParticipantList",
                    new ArrayList<>(conversation.getParticipantList()));
        }

        // The tap PendingIntent below uses FLAG_UPDATE_CURRENT, not FLAG_ONE_SHOT as in the text
        // path, so it keeps working after the first tap.
        intent.putExtra("bundle", bundle);
        // attach this main intent to the notification
        PendingIntent piMainIncomingFtIntent = PendingIntent.getActivity(
                UCCMainApp.getInstance(),
                String.valueOf(convId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String displayName = recepientName;
        String title = "";
        if (Utils.isAnonymousUri(recepientUri)) {
            displayName=  mContext.getResources().getString(R.string.dummy_number);
        }

        // get profile pic from contacts (avatar)
        Bitmap bmpIcon = null;
        // The avatar follows the same rules as the text path: a circled photo, or initials from
        // the name or URI.
        if (!TextUtils.isEmpty(photoUri)) {
            try {
                bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                bmpIcon = getCircledBitmap(bmpIcon);
            } catch (IOException e) {
            } catch (SecurityException e) {
                FileLogUtils.d(TAG,"showCustomFTNotification() permission denied. photoUri="+photoUri);
            }
        }
        if (bmpIcon == null) {
            bmpIcon = getBitmapDrawable(ImageUtils.generateInitialsFromName(TextUtils.isEmpty(displayName) ? recepientUri : displayName));
        }

        if (!TextUtils.isEmpty(message)) {
            message = EmoticonConverter.replaceInText(message);
        }

        Intent replyBroadcast = new Intent(UCCMainApp.getInstance(), InlineReplyBroadcastReceiver.class);
        replyBroadcast.setAction(SEND_MESSAGE_ACTION);
        replyBroadcast.putExtra("uri", recepientUri);
        replyBroadcast.putExtra("conversation", conversation);
        // true marks the reply as coming from a file-transfer notification.
        replyBroadcast.putExtra("isFtNotification", true);

        PendingIntent replyIntet = PendingIntent.getBroadcast(UCCMainApp.getInstance(),
                String.valueOf(convId).hashCode(), replyBroadcast,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Same title fallback as the text path.
        title = getNotificationTitle(conversation);
        if (TextUtils.isEmpty(title)) {
            title = Utils.getParticipantDisplayName(recepientName, recepientUri);
        }
        // Adds the same sender prefix for conversation types 1 and 2.
        message = getMessageBody(conversation, recepientUri, message);
        CustomNotificationBuilder builder = CustomNotificationBuilder.getInstance(mContext, getMessagesNotificationChannelID());

        FileLogUtils.d(TAG, "notification title is " +title + " messageBody " +message);
        builder.inflateCustomLayout()
                .setSmallIcon(R.drawable.ic_combined_shape)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCollapsedViewTitle(title)
                .setCollapsedIcon(bmpIcon)
                .setCollapsedContent(message)
                .addReplyAction(replyIntet)
                .setColor(ContextCompat.getColor(mContext, R.color.reply_color))
                .setAutoCancel(true)
                .setContentIntent(piMainIncomingFtIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .enableOrDisableVibration(isVibrationEnabled())
                .enableOrDisableSound(isSoundEnabled(), mContext.getResources().getString(R.string.edison_text_tone_key))

                .inflateExpandedLayout()
                .setExpandedViewTitle(title)
                .setExpandedIcon(bmpIcon)
                .setExpandedContent(message)
                .setContentText(message)
                .setContentTitle(mContext.getResources().getString(R.string.message_notification)+" "+title)
                .setWhen(messageDate);
        FileLogUtils.d(TAG, "showCustomFTNotification(), Notification priority: NotificationCompat.PRIORITY_MAX");

        // isVibrationEnabled is evaluated again here, separately from the call in the builder
        // chain.
        int defaults = 0;
        defaults |= isVibrationEnabled() ? Notification.DEFAULT_VIBRATE : 0;
        builder.setDefaults(defaults);
        // Uses the conversation id as the notification id, the same id space as the text path, so
        // a text message and a file in one conversation replace each other.
        mNotificationManager.notify(convId.intValue(), builder.build());

        // Tracked in the file-transfer list, so cancelFTNotification can cancel it; duplicates
        // behave as in the text list.
        mFTNotifications.add(convId.intValue());
    }

    /**
     * Custom missed-call variant. It checks DND and line preferences itself, and unlike the
     * standard path it only uses the conference and audio counters.
     */
    public void showCustomMissedCallNotification(String callId, String remoteUri, String phoneNumber, String mediaType, String photoUri, String content) {

        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In showCustomMissedCallNotification(), skipping to show notification because App's DND is Active");
            return;
        }

        // When the line preference is off, nothing is posted and nothing is logged.
        if (shouldShowNotification(callId, CALL_NOTIFICATION)) {

            String title;
            // Conference misses use their own counter with a numeric prefix. Every other media
            // type, video included, shares the audio counter.
            if (!TextUtils.isEmpty(mediaType) && mediaType.equalsIgnoreCase(TYPE_CONFERENCE)) {
                String missedConferenceText = mContext.getString(R.string.notification_missed_conference_call, mediaType);
                title = ++mConferenceMissedCallCount + " " + missedConferenceText;
            } else {
                // The count is formatted into the resource string, and "s" is appended once the
                // count exceeds 1. For example, the third miss gives the formatted text with "3"
                // plus "s".
                ++mAudioMissedCallCount;
                title = mContext.getString(R.string.edison_notification_missed_call, String.valueOf(mAudioMissedCallCount));
                if (mAudioMissedCallCount > 1) {
                    title = title + "s";
                }
            }

            Intent missedCallIntent = UCCMainApp.getInstance().createMissedCallIntent(remoteUri, callId);
            // FLAG_CANCEL_CURRENT makes the tap open the intent for the latest missed call.
            PendingIntent piAlertMessage = PendingIntent.getActivity(UCCMainApp.getInstance(), IN_CALL_NOTIFICATION,
                    missedCallIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The second lookup runs only when the first returns null, with the same arguments.
            String displayName = Utils.getParticipantDisplayName(phoneNumber, remoteUri);
            if (displayName == null) {
                displayName = Utils.getParticipantDisplayName(phoneNumber, remoteUri);
            }
            String from;
            // Anonymous callers show a fixed label, while the placeholder string feeds only the
            // initials avatar.
            if (Utils.isAnonymousUri(remoteUri)) {
                displayName = "Private Number";
                from = mContext.getResources().getString(R.string.dummy_number);
            } else {
                from = displayName;
            }

            Bitmap bmpIcon = null;
            // Only null skips loading. A failed load falls back to initials drawn from the from
            // text.
            if (photoUri != null) {
                try {
                    bmpIcon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(photoUri));
                    bmpIcon = getCircledBitmap(bmpIcon);
                } catch (IOException e) {
                } catch (SecurityException e) {
                    FileLogUtils.d(TAG,"showCustomMissedCallNotification() permission denied. photoUri="+photoUri);
                }
            }
            if (bmpIcon == null) {
                bmpIcon = getBitmapDrawable(ImageUtils.generateInitialsFromName(from));
            }
            // cancelMissedCallNotification also zeroes every counter after this call's title was
            // built. With an accessibility service on, the next missed call therefore counts from
            // 1 again.
            if (Utils.isAccessibilitySettingsOn(mContext)) {
                cancelMissedCallNotification();
            }

            CustomNotificationBuilder builder = CustomNotificationBuilder.getInstance(
                    mContext, getMessagesNotificationChannelID());
            // Collapsed and expanded views share the name and icon. setExpandedContent is called
            // twice, and the later call with content is the one the chain ends with. Sound uses
            // the text-tone preference key.
            builder.inflateCustomLayout()
                    .setSmallIcon(R.drawable.ic_combined_shape)
                    .setSubText(title)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCollapsedViewTitle(displayName)
                    .setCollapsedIcon(bmpIcon)
                    .setCollapsedContent(content)
                    .inflateExpandedLayout()
                    .setExpandedContent(displayName)
                    .setExpandedIcon(bmpIcon)
                    .setExpandedViewTitle(displayName)
                    .setExpandedContent(content)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(mContext, R.color.reply_color))
                    .setContentIntent(piAlertMessage)
                    .enableOrDisableVibration(isVibrationEnabled())
                    .enableOrDisableSound(isSoundEnabled(), mContext.getResources().getString(R.string.edison_text_tone_key))
                    .setContentText(title)
                    .setContentTitle(displayName);

            // A fixed id means each missed call replaces the previous custom notification. This
            // method does not update the badge; the standard entry point does that.
            mNotificationManager.notify(MISSED_CALL_NOTIFICATION, builder.build());
        }
    }

    /**
     * Briefly turns the screen on so a new notification is visible.
     */
    private void wakeLockScreen() {

        // If no PowerManager is available, the screen is simply not woken.
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null)
            return;

        FileLogUtils.i(TAG, "wakeLockScreen() acquireWakeLock");
        PowerManager.WakeLock mWakeLockScreen;

        // The two listed models get a bright wake lock; every other model gets a dim one.
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
        if(Build.MODEL.equals(SAMSUNG_A20) || Build.MODEL.equals(SAMSUNG_A10e)) {
            mWakeLockScreen = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "Edison:NotificationMgr");
        } else {
            mWakeLockScreen = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "Edison:NotificationMgr");
        }
        // The timeout releases the lock automatically after 5000 ms, and ON_AFTER_RELEASE keeps
        // the screen on a little longer after that. A new lock object is made on each call and not
        // kept.
        mWakeLockScreen.acquire(5000L);
    }

    /**
     * Posts the incoming call or meeting notification with accept and reject buttons in a custom
     * layout. The full-screen intent is optional, and on API 26 and later the ringtone is started
     * separately.
     */
    public void notifyIncomingCall(String action, String callId, String sessionId, boolean isVideo, String recepientUri, String destUri, String incallUi, boolean showFullScreen) {

        FileLogUtils.d(TAG, "action : " + action + " notifyIncomingCall name: " + callId + " sessionId: " + sessionId + " isVideoCall:" + isVideo);

        String displayName = incallUi;
        // The call id doubles as the remote URI. It must be non-null, since toLowerCase is called
        // on it.
        String strRemoteUri = callId;

        // Anonymous callers get the anonymous label. Otherwise an empty incallUi is replaced by a
        // contact name lookup on the remote URI.
        if (Utils.isAnonymousUri(strRemoteUri.toLowerCase())){
            //display name is unknown in this case
            FileLogUtils.d(TAG, "startIncomingCallActivity() strRemoteUri is Unknown");
            displayName = mContext.getString(R.string.call_log_anonymous_name);
        } else if(TextUtils.isEmpty(displayName)) {
            displayName = Utils.getName(mContext, strRemoteUri);
        }

        // The DND check comes after name resolution, but nothing is posted and no ringtone starts
        // while it is on.
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "In notifyIncomingCall(), skipping to show notification because App's DND is Active");
            return;
        }
        // create the intent to display the incoming call

        Intent acceptIntent = null;
        PendingIntent piAcceptIntent = null;
        PendingIntent piMainIncomingCallIntent = null;
        PendingIntent piRejectIntent = null;
        Intent intentIncomingCall = null;

        // The meeting-indication action selects the meeting intent factories; any other action,
        // including null, uses the call ones.
        if ("com.valsaro.uccapp.android.IncomingMeetingInd".equals(action)) {
            intentIncomingCall = UCCMainApp.getInstance().createIncomingMeetingIntent(callId, sessionId, isVideo, false,recepientUri,destUri,displayName);
            // Request codes 1001, 1002 and 1003 keep the main, reject and accept PendingIntents
            // separate. Reject is a broadcast, while main and accept start activities.
            piMainIncomingCallIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1001, intentIncomingCall, PendingIntent.FLAG_CANCEL_CURRENT);

            final Intent rejectIntent = UCCMainApp.getInstance().createRejectIncomingMeetingIntent(callId, sessionId, isVideo,recepientUri);
            piRejectIntent = PendingIntent.getBroadcast(UCCMainApp.getInstance(), 1002, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The accept intent passes false where the main intent passes isVideo, plus true in
            // the next position. FLAG_ONE_SHOT with FLAG_CANCEL_CURRENT makes a fresh accept
            // action that fires once.
            acceptIntent = UCCMainApp.getInstance().createIncomingMeetingIntent(callId, sessionId, false, true,recepientUri,destUri, displayName);
            piAcceptIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1003, acceptIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {

            intentIncomingCall = UCCMainApp.getInstance().createIncomingCallIntent(callId, sessionId, isVideo, false,recepientUri, destUri, displayName);
            piMainIncomingCallIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1001, intentIncomingCall, PendingIntent.FLAG_CANCEL_CURRENT);

            final Intent rejectIntent = UCCMainApp.getInstance().createRejectIncomingCallIntent(callId, sessionId, isVideo,recepientUri);
            piRejectIntent = PendingIntent.getBroadcast(UCCMainApp.getInstance(), 1002, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            acceptIntent = UCCMainApp.getInstance().createIncomingCallIntent(callId, sessionId, false, true,recepientUri, destUri, displayName);
            piAcceptIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), 1003, acceptIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        }

        String message = "";
        if (isVideo) {
            message = mContext.getString(R.string.notification_incoming_video_call);
        } else {
            message = mContext.getString(R.string.notification_incoming_voice_call);
        }

        // The contact lookup by the call id supplies a fallback title and a photo.
        Contact contact = ContactSearch.getContactFromNumber(callId);
        RemoteViews heads_up_call_incoming = new RemoteViews(mContext.getPackageName(), R.layout.heads_up_call_incoming);

        heads_up_call_incoming.setTextViewText(R.id.msg_type, "Incoming Call to "+recepientUri);

        // Title order: the resolved display name, then the contact name, then the raw call id.
        if (!TextUtils.isEmpty(displayName)) {
            heads_up_call_incoming.setTextViewText(R.id.title, displayName);

        } else if (contact != null) {

            if (!TextUtils.isEmpty(contact.getName())) {
                heads_up_call_incoming.setTextViewText(R.id.title, contact.getName());
            } else {
                heads_up_call_incoming.setTextViewText(R.id.title, callId);
            }
        } else {
            heads_up_call_incoming.setTextViewText(R.id.title, callId);
        }

        // A photo is set only when the contact has one; otherwise the layout's own image stays.
        if (contact != null && !TextUtils.isEmpty(contact.getPhoto())) {
            heads_up_call_incoming.setImageViewUri(R.id.big_image, Uri.parse(contact.getPhoto()));
        }

        // The same RemoteViews is used below for both the normal and the heads-up content, so the
        // accept and reject buttons appear in both.
        heads_up_call_incoming.setTextViewText(R.id.content, recepientUri);
        heads_up_call_incoming.setOnClickPendingIntent(R.id.accept_btn, piAcceptIntent);
        heads_up_call_incoming.setOnClickPendingIntent(R.id.reject_btn, piRejectIntent);


        // Posted on the calls channel. The notification is ongoing and a group summary, and it
        // times out after the delay below.
        NotificationCompat.Builder incomingCall = new NotificationCompat.Builder(mContext, CALLS_CHANNEL_ID)
                .setContent(heads_up_call_incoming)
                .setCustomHeadsUpContentView(heads_up_call_incoming)
                .setContentIntent(piMainIncomingCallIntent)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.stat_sys_phone_call)
                .setGroupSummary(true)
                .setLights(Color.WHITE, 300, 300)
                .setDefaults(Notification.DEFAULT_SOUND)
                // cancel after 32 seconds
                .setTimeoutAfter(32000L)
                .setAutoCancel(true);

        // Only when requested does the main intent also become the full-screen intent.
        if(showFullScreen) {
            incomingCall.setFullScreenIntent(piMainIncomingCallIntent, true);
        }
        // The setDefaults call below replaces the earlier value instead of adding to it, so
        // DEFAULT_SOUND from the chain is dropped and the defaults become vibrate plus lights.
        FileLogUtils.d(TAG, "notifyIncomingCall(), Notification priority: Notification.PRIORITY_MAX");
        // Display notification

        incomingCall.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // The channel is rebuilt on every incoming call. For an id that already exists,
        // createNotificationChannel does not reset the importance or sound the user may have
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CALLS_CHANNEL_ID, CALLS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
            nm.notify(IN_CALL_NOTIFICATION, incomingCall.build());
            // The ringtone starts through CallNotifier only when the shared call-detail map is
            // empty, that is, when no other call details are recorded.
            if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty())
                CallNotifier.getInstance().startPlayingRingtone(false);
        } else {
            // Below API 26, any earlier incoming-call notification is cancelled first and then
            // posted again; no ringtone is started from this branch.
            mNotificationManager.cancel(IN_CALL_NOTIFICATION);
            mNotificationManager.notify(IN_CALL_NOTIFICATION, incomingCall.build());
        }
    }


    /**
     * Returns a square avatar bitmap with the side length of the notification big-image dimension,
     * either drawn with the initials or based on the bundled contact drawable.
     */
    private Bitmap getBitmapDrawable(@Nullable String initials) {
        ImageView bgImage = new ImageView(mContext);
        bgImage.setBackgroundColor(Color.BLACK);

        // All bitmaps made here use this pixel size as both width and height.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.notification_big_image_width_height);

        // initials not starting with a letter get the default contact image
        boolean isValidName = !TextUtils.isEmpty(initials) && !Character.isLetter(initials.charAt(0));
        Bitmap bmNameImage = null;
        // A non-empty string whose first character is not a letter takes the contact-image branch;
        // letters and empty or null strings take the blank-bitmap branch. For example, "AB" gets a
        // blank bitmap with "AB" drawn on it, while "1" gets the contact image.
        if (isValidName) {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.outHeight = size;
            bmpFactoryOptions.outWidth = size;
            // decodeResource returns an immutable bitmap, and a Canvas needs a mutable one, so a
            // mutable ARGB_8888 copy is made.
            bmNameImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact, bmpFactoryOptions).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            // Blank transparent square that TextDrawable paints onto.
            bmNameImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bmNameImage);
        Rect rect = canvas.getClipBounds();

        // The clip bounds of a fresh canvas cover the whole bitmap. On the contact-image branch
        // the text is null; otherwise the initials are drawn across those bounds.
        TextDrawable backgroundImage = new TextDrawable(mContext.getResources(), (isValidName) ? null : initials, false, rect);
        backgroundImage.draw(canvas);

        return bmNameImage;
    }

    /**
     * Clips a bitmap to a circle inscribed by its width, with transparency outside the circle.
     */
    private Bitmap getCircledBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp
                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas.
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is half the width, centred in the bitmap. For example, a 200×100 photo gets
        // radius 100 centred at (100, 50), so the circle passes the top and bottom edges and only
        // the left and right sides are rounded.
        canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f,
                bmp.getWidth() / 2f, paint);

        // SRC_IN keeps the photo's pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Source and destination rects are the same, so the photo is copied at 1:1 scale.
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;
    }

    private void createMessagesNotificationChannel(String notificationChannelId, boolean vibrate) {
        FileLogUtils.d(TAG, "createMessagesNotificationChannel() channelId=" + notificationChannelId + ", vibrate=" + vibrate);
        // Messages channel with maximum importance; the channel settings themselves come from
        // createNotificationChannel.
        int importance = NotificationManager.IMPORTANCE_MAX;
        createNotificationChannel(notificationChannelId, R.string.notification_channel_messages_title, R.string.notification_channel_messages_description, importance, vibrate);
    }

    /**
     * Creates the silent "calls_channel". getMessagesNotificationChannelID sends posts there while
     * media is active or the app DND flag is on.
     */
    private void createCallsSettingsChannel() {
        FileLogUtils.d(TAG, "createCallsSettingsChannel()");

        String name = mContext.getString(R.string.main_nav_calls);
        String description = mContext.getString(R.string.calls_notification_channel_messages_description);
        int importance;
        // High importance with vibration and sound off, so posts routed here make no channel sound
        // or vibration. Below API 26 mCallsChannel stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            mCallsChannel = new NotificationChannel("calls_channel", name, importance);
            mCallsChannel.enableVibration(false);
            mCallsChannel.setSound(null, null);
            mCallsChannel.setDescription(description);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mCallsChannel);
            }
            FileLogUtils.d(TAG, "createCallsSettingsChannel(), Notification priority: NotificationManager.IMPORTANCE_HIGH");
        }
    }

    /**
     * Builds a fresh channel object, stores it in mChannel and registers it. It does nothing below
     * API 26.
     */
    private void createNotificationChannel(String notificationChannelId, @StringRes int notificationChannelTitle, @StringRes int notificationChannelDescription, int notificationImportance, boolean vibrate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FileLogUtils.d(TAG, "createNotificationChannel() channelId=" + notificationChannelId + ", channelName=" + notificationChannelTitle + ", channelDescription=" + notificationChannelDescription + ", importance=" + notificationImportance + ", vibrate=" + vibrate);
            CharSequence name = mContext.getString(notificationChannelTitle);
            String description = mContext.getString(notificationChannelDescription);
            mChannel = new NotificationChannel(notificationChannelId, name, notificationImportance);
            // The channel carries no sound of its own; vibration, lights and badge are set next.
            mChannel.setSound(null, null);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.WHITE);
            // The pattern waits 0 ms, vibrates 1000 ms and pauses 1000 ms. It only applies when
            // vibrate is true.
            mChannel.setVibrationPattern(new long[]{0L, 1000L, 1000L});
            mChannel.enableVibration(vibrate);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Precedence on API 26 and later: media active or app DND gives "calls_channel", otherwise the
     * current messages channel id, such as the stored one. Below API 26 the result is "messages".
     */
    public String getMessagesNotificationChannelID() {
        if((UCCMainApp.getInstance().isMediaActive() || PersistenceManager.getInstance().getDNDStatus())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mCallsChannel.getId();
        } else if(mChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mChannel.getId();
        }
        return DEFAULT_CHANNEL_ID_MESSAGES;
    }

    /**
     * Keeps the messages channel's vibration in step with the preference. The app cannot change
     * vibration on an existing channel, so a change is made by replacing the channel.
     */
    public void setVibrate(boolean vibrate) {
        FileLogUtils.d(TAG, "setVibrate() vibrate=" + vibrate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any exception is logged and leaves the channel as it was. One example is a null
            // result from getNotificationChannel when the stored id is no longer registered.
            try
            {
                NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel _mChannel = nm.getNotificationChannel(mChannel.getId());

                FileLogUtils.d(TAG, "setVibrate() vibrate=" + vibrate + ", notificationChannel.shouldVibrate()=" + _mChannel.shouldVibrate());
                // Nothing is replaced while the live channel already matches the request.
                if (vibrate != _mChannel.shouldVibrate()) {

                    // mChannel still holds the old channel here, because it is only replaced
                    // inside createMessagesNotificationChannel below.
                    // Moving that call above this line would delete the channel just created.
                    nm.deleteNotificationChannel(mChannel.getId());
                    // The new id is "messages_" plus the current time in milliseconds, which makes
                    // it differ from the deleted id. It is stored so the constructor finds it
                    // after a restart.
                    String messagesNotificationChannelId = DEFAULT_CHANNEL_ID_MESSAGES + "_" + Long.toString(System.currentTimeMillis());
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().
                            putString(mContext.getResources().getString(R.string.edison_messages_notification_channel_id_key), messagesNotificationChannelId).
                            apply();
                    // This replaces mChannel, so later reads of the channel id and of
                    // shouldVibrate refer to the new channel.
                    createMessagesNotificationChannel(messagesNotificationChannelId, vibrate);
                }
            }
            catch(Exception e)
            {
                FileLogUtils.e(TAG, "setVibrate()", e);
            }
        }
    }

    /**
     * Decides vibration at post time. System DND, a channel or ringer that does not vibrate, the
     * preference, active media and the app DND flag can each turn it off.
     */
    private boolean isVibrationEnabled() {

        if (isNativeDNDEnabled()) {
            return false;
        }
        boolean vibrationEnabled = false;
        boolean isRingerModeVibrate = true;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // A silent ringer clears the flag, but on API 26 and later the next check overwrites it
        // with the channel's setting, so the ringer mode only counts below API 26.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            isRingerModeVibrate = false;
        }

        // Reads the channel's shouldVibrate, which is the value setVibrate keeps in step with the
        // preference.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            isRingerModeVibrate = mChannel.shouldVibrate();
        }

        // The vibration preference decides only when the step above allows it; its default is
        // false. For example, on API 30 with channel vibration on, the preference on and no media,
        // the result is true.
        if (isRingerModeVibrate) {
            vibrationEnabled = (Boolean) PreferenceManager.getDefaultSharedPreferences(mContext).
                    getBoolean(mContext.getResources().getString(R.string.edison_vibration_key), false);
        }

        // Active media and the app DND flag each force false, whatever was decided above.
        if (UCCMainApp.getInstance().isMediaActive()) {
            vibrationEnabled = false;
        }
        if (PersistenceManager.getInstance().getDNDStatus()) {
            vibrationEnabled = false;
        }
        FileLogUtils.d(TAG, "Is vibration enabled? " + vibrationEnabled);
        return vibrationEnabled;
    }

    /**
     * Decides sound at post time. System DND, a non-normal ringer, zero notification volume, the
     * preference, active media and the app DND flag can each turn it off.
     */
    private boolean isSoundEnabled() {

        if (isNativeDNDEnabled()) {
            return false;
        }
        boolean soundEnable = false;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Sound needs the normal ringer mode and a notification volume above 0. Vibrate or silent
        // mode gives false regardless of the preference.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL &&  streamVolume > 0) {
           soundEnable = true;
        }
        FileLogUtils.d(TAG, " streamVolume "+streamVolume + " ringerMode "+ audioManager.getRingerMode());
        // The preference, true by default, can only turn sound off; it cannot override the ringer
        // check above.
        if (soundEnable) {
            // Check the preference setting which tells us whether the user want's sounds or not overriding the ringer settings
            soundEnable = PreferenceManager.getDefaultSharedPreferences(mContext).
                    getBoolean(mContext.getResources().getString(R.string.edison_sound_key), true);
            FileLogUtils.d(TAG, "is sounder preference enabled " + soundEnable);
        }

        // Active media and the app DND flag each force false.
        if (UCCMainApp.getInstance().isMediaActive()) {
            FileLogUtils.d(TAG, "is MediaActive: true ");
            soundEnable = false;
        }
        if (PersistenceManager.getInstance().getDNDStatus()) {
            FileLogUtils.d(TAG, "is DND status : true ");
            soundEnable = false;
        }
        FileLogUtils.d(TAG, "Is sound enabled? " + soundEnable);
        return soundEnable;
    }

    /**
     * Reports whether the system interruption filter is in a DND-like state; below API 23 it
     * returns false.
     */
    public boolean isNativeDNDEnabled() {

        boolean isNativeDndEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int filter = mNotificationManager.getCurrentInterruptionFilter();
            FileLogUtils.d(TAG, "isNativeDNDEnabled() : filter : " + filter);
            // Priority-only and none count as DND. Alarms-only, all and unknown values fall to the
            // default and count as not DND.
            switch (filter) {
                case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                case NotificationManager.INTERRUPTION_FILTER_NONE:
                    isNativeDndEnabled = true;
                    break;
                default:
                    break;
            }
        }

        FileLogUtils.d(TAG, "isNativeDNDEnabled() : " + isNativeDndEnabled);
        return isNativeDndEnabled;
    }

    /**
     * When tts is set, it is stopped and then shut down.
     */
    public void stopTTS() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Null before the first getInCallNotification call and after dismissOngoingCallNotification.
     */
    public NotificationCompat.Builder getCallBuilder() {
        return mCallBuilder;
    }

    /**
     * Builds the ongoing-call notification without posting it, and keeps the builder in
     * mCallBuilder so callers can rebuild it through getCallBuilder. notifyIncallNotification
     * posts it.
     */
    public Notification getInCallNotification() {

        // The in-call channel is registered at low importance on every call on API 26 and later;
        // an existing id keeps the settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(IN_CALL_CHANNEL_ID, IN_CALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
        }

        // A new builder replaces any previous one in the field.
        mCallBuilder = new NotificationCompat.Builder(mContext, IN_CALL_CHANNEL_ID);
        mCallBuilder.setSmallIcon(R.drawable.ic_combined_shape);
        mCallBuilder.setContentTitle(mContext.getString(R.string.notification_call));

        // The current call state text from CallActivity is shown when it is non-empty; otherwise
        // the ringing string is shown.
        String callState = CallActivity.getCallState();

        if (!TextUtils.isEmpty(callState)) {
            mCallBuilder.setContentText(callState);
        } else {
            mCallBuilder.setContentText(mContext.getString(R.string.notification_call_ringing));
        }

        mCallBuilder.setOngoing(true);
        mCallBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        PendingIntent callIntent = CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION);
        mCallBuilder.setContentIntent(callIntent);
        mCallBuilder.setAutoCancel(true);
        // Tapping opens the ongoing-call intent from CallActivity, which uses
        // ONGOING_CALL_NOTIFICATION as its code.
        return mCallBuilder.build();
    }

    /**
     * Posts under ONGOING_CALL_NOTIFICATION, the same id as showInCallNotification, so each of
     * them replaces the other.
     */
    public void notifyIncallNotification() {
        if(mNotificationManager != null) {
            mNotificationManager.notify(ONGOING_CALL_NOTIFICATION, getInCallNotification());
        }
    }

    /**
     * Notifies download has been canceled
     */

    public void notifyDownloadCanceled() {
        // Only cancels the download-progress id.
        mNotificationManager.cancel(DOWNLOAD_PROGRESS_NOTIFICATION);
    }

    /**
     * Posts the ongoing meeting-recording notification. It has no DND or line check, and the
     * channel is chosen by getMessagesNotificationChannelID.
     */
    public void showMeetingNotification() {
        // Build the notification according to its current configuration
        NotificationCompat.Builder meetingBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID());
        meetingBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        meetingBuilder.setContentTitle("UCC Meeting");
        meetingBuilder.setContentText("Meeting is being recorded");
        meetingBuilder.setOngoing(true);

        Intent inMeetingActivity = new Intent(mContext, ConferenceAudioActivity.class);
        // FLAG_UPDATE_CURRENT reuses or creates the PendingIntent for request code 900 and this
        // intent, so the notification always has a tap action.
        PendingIntent mainIntent = PendingIntent.getActivity(mContext, CONFERENCE_MEETING_RECORDING, inMeetingActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        meetingBuilder.setContentIntent(mainIntent);
        mNotificationManager.notify(CONFERENCE_MEETING_RECORDING, meetingBuilder.build());
    }

    public void dismissMeetingNotification() {
        mNotificationManager.cancel(CONFERENCE_MEETING_RECORDING);
    }

    /**
     * Chooses between the in-meeting and one-to-one whiteboard text. The tap intent comes from
     * ConferenceWhiteboardActivity using the whiteboard id as its code.
     */
    public void showInWBNotification(boolean isInMeeting) {
        String message = (isInMeeting) ? mContext.getString(R.string.in_meeting_wb) : mContext.getString(R.string.in_one_to_one_wb);
        // Build the notification according to its current configuration
        NotificationCompat.Builder meetingBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID());
        meetingBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        meetingBuilder.setContentTitle(mContext.getString(R.string.notification_wb));
        meetingBuilder.setContentText(message);
        meetingBuilder.setOngoing(true);
        // The same value serves as the request code here and as the notification id below, so
        // dismissInWBNotification cancels this post.
        PendingIntent pendingIntent = ConferenceWhiteboardActivity.prepareIntentToBringBackWBActivity(mContext, IN_WHITEBOARD_SESSION_NOTIFICATION);
        meetingBuilder.setContentIntent(pendingIntent);
        meetingBuilder.setAutoCancel(true);

        mNotificationManager.notify(IN_WHITEBOARD_SESSION_NOTIFICATION, meetingBuilder.build());
    }

    public void dismissInWBNotification() {
        mNotificationManager.cancel(IN_WHITEBOARD_SESSION_NOTIFICATION);
    }

    /**
     * Display ongoing notification
     *
     * @param lineId display name
     */
    public void showInCallNotification(String lineId) {
        // Ongoing-call notification gated by the line's call preference, and therefore also by DND
        // and the system notification setting.
        FileLogUtils.d(TAG, "showInCallNotification() lineId=" + lineId);
        // A disabled line posts nothing and logs a warning instead.
        if (shouldShowNotification(lineId, CALL_NOTIFICATION)) {
            // Prepare the alert message banner content
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, getMessagesNotificationChannelID());
            mBuilder.setContentTitle(mContext.getString(R.string.notification_call));

            mBuilder.setContentText(mContext.getString(R.string.notification_ongoing_call));

            mBuilder.setOngoing(true);
            PendingIntent callIntent = null;
            // isEdisonApp selects both the small icon and which CallActivity builds the tap
            // intent.
            if (isEdisonApp) {
                mBuilder.setSmallIcon(R.drawable.ic_combined_shape);
                callIntent = CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION);
            } else {
                mBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
                callIntent = com.norlerel.ucc.ui.call.CallActivity.showOngoingCallIntent(mContext, ONGOING_CALL_NOTIFICATION);
            }

            // Posted under ONGOING_CALL_NOTIFICATION, so it replaces or is replaced by
            // notifyIncallNotification's post.
            mBuilder.setContentIntent(callIntent);
            mBuilder.setAutoCancel(true);

            // Build the notification according to its current configuration
            mNotificationManager.notify(ONGOING_CALL_NOTIFICATION, mBuilder.build());
        } else {
            FileLogUtils.w(TAG, "Call notification for line : " + lineId + " is disabled");
        }
    }

    /**
     * Clears the builder as well, so getCallBuilder returns null until getInCallNotification runs
     * again.
     */
    public void dismissOngoingCallNotification() {
        mNotificationManager.cancel(ONGOING_CALL_NOTIFICATION);
        mCallBuilder=null;
    }

    /**
     * Build heads up notification for IncomingScreenShare
     *
     * @param callIdStr caller id
     * @param sessionId Sender Session Id (For Group Chat)
     */
    public void notifyIncomingScreenShare(String callIdStr , String sessionId) {
        // Wakes the screen and posts a phone notification and a wearable notification for an
        // incoming screen share. There is no DND or line check.
        wakeLockScreen();

        FileLogUtils.d(TAG , "notifyIncomingScreenShare name: " + callIdStr + " sessionId: " + sessionId);

        // create the intent to display the incoming screen share
        Intent intentIncomingScreenShare = UCCMainApp.getInstance().createIncomingScreenShareIntent(callIdStr, sessionId, false);

        // attach this main intent to the notification
        PendingIntent piMainIncomingCallIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), IN_SCREENSHARE_NOTIFICATION, intentIncomingScreenShare , PendingIntent.FLAG_CANCEL_CURRENT);
        String message = mContext.getString(R.string.notification_incoming_screen_share);

        Bitmap bmpIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.usericon);

        // The main, reject and accept PendingIntents are all activities under the same request
        // code, each created with FLAG_CANCEL_CURRENT.
        final Intent rejectIntent = UCCMainApp.getInstance().createRejectIncomingScreenShareIntent(callIdStr, sessionId);
        final PendingIntent piRejectIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), IN_SCREENSHARE_NOTIFICATION, rejectIntent , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        final Intent acceptIntent = UCCMainApp.getInstance().createIncomingScreenShareIntent(callIdStr, sessionId, true);
        final PendingIntent piAcceptIntent = PendingIntent.getActivity(UCCMainApp.getInstance(), IN_SCREENSHARE_NOTIFICATION, acceptIntent , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        // create the notification
        NotificationCompat.Builder incomingCallBuilder = new NotificationCompat.Builder(mContext,getMessagesNotificationChannelID())
                .setContentIntent(piMainIncomingCallIntent)
                .setFullScreenIntent(piMainIncomingCallIntent, true)
                .setContentTitle(message)
                .setContentText(callIdStr)
                .setTicker(message)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher_app)
                .setLargeIcon(bmpIcon)
                .setUsesChronometer(false)
                .setWhen(System.currentTimeMillis())
                .setGroup(NOTIFICATION_GROUP_NAME)
                .setGroupSummary(true)
                .setLights(Color.WHITE, 300, 300)
                .setDefaults(Notification.DEFAULT_SOUND)
                .addAction(R.drawable.ic_action_remove_gray,
                        mContext.getString(R.string.notification_incoming_call_reject), piRejectIntent)
                .addAction(R.drawable.ic_action_call_gray,
                        mContext.getString(R.string.notification_incoming_call_accept),piAcceptIntent
                );
        FileLogUtils.d(TAG, "notifyIncomingScreenShare(), Notification priority: Notification.PRIORITY_HIGH");


        // Wearable copy: same content and actions, but not ongoing and not a group summary, in the
        // same group as the phone notification.
        NotificationCompat.Builder wearableIncomingCallBuilder = new NotificationCompat.Builder(mContext,getMessagesNotificationChannelID())
                .setContentIntent(piMainIncomingCallIntent)
                .setFullScreenIntent(piMainIncomingCallIntent, true)
                .setContentTitle(message)
                .setContentText(callIdStr)
                .setTicker(message)
                .setSmallIcon(R.mipmap.ic_launcher_app)
                .setLargeIcon(bmpIcon)
                .setGroupSummary(false)
                .setGroup(NOTIFICATION_GROUP_NAME)
                .setLights(Color.WHITE, 300, 300)
                .setDefaults(Notification.DEFAULT_SOUND)
                .addAction(R.drawable.ic_action_remove_gray,
                        mContext.getString(R.string.notification_incoming_call_reject), piRejectIntent)
                .addAction(R.drawable.ic_action_call_gray,
                        mContext.getString(R.string.notification_incoming_call_accept),piAcceptIntent
                );

        // Each id is cancelled before it is posted, so both notifications are posted as new ones.
        mNotificationManager.cancel(IN_SCREENSHARE_NOTIFICATION);
        mNotificationManager.notify(IN_SCREENSHARE_NOTIFICATION, incomingCallBuilder.build());
        mNotificationManager.cancel(WEAR_IN_SCREENSHARE_NOTIFICATION);
        mNotificationManager.notify(WEAR_IN_SCREENSHARE_NOTIFICATION, wearableIncomingCallBuilder.build());

    }

    /**
     * Cancels both the phone and wearable screen-share ids.
     */
    public void cancelScreenShareNotification() {
        mNotificationManager.cancel(IN_SCREENSHARE_NOTIFICATION);
        mNotificationManager.cancel(WEAR_IN_SCREENSHARE_NOTIFICATION);
    }

    /**
     * Cancels both the phone and wearable schedule-meeting ids.
     */
    public void cancelScheduleMeetingNotification() {
        mNotificationManager.cancel(IN_SCHEDULE_MEETING_NOTIFICATION);
        mNotificationManager.cancel(WEAR_SCHEDULE_IN_MEETING_NOTIFICATION);
    }

    /**
     * Builds the title from the conversation type. It returns a participant name, the subject, or
     * the names joined with commas and no spaces; for example, names A and B give "A,B". An
     * unknown type gives null, and the caller then uses the sender.
     */
    private String getNotificationTitle(@NonNull Conversation conversation) {
        List<Participant> participants = conversation.getParticipantList(true);
        switch (conversation.getType()) {
            case 0:
                // Type 0 with exactly one participant in the filtered list uses that name.
                if (participants.size() == 1) {
                    return getName(participants.get(0));
                } else if (participants.size() == 0) {
                    // fall back to the full participant list
                    Participant participant = conversation.getParticipantList().get(0);
                    return getName(participant);
                } else {
                    // With more than one participant, type 0 logs and falls through to the
                    // comma-joined list below.
                    FileLogUtils.d(TAG, "Not sure which use case " + conversation);
                }
                break;
            case 1:
                break;
            // Type 2 prefers a non-empty subject; otherwise the names are joined like type 1.
            case 2:
                if (!TextUtils.isEmpty(conversation.getSubject())) {
                    return conversation.getSubject();
                }
                break;
            // Any other type returns null.
            default:
                return null;
        }
        // Joins the filtered participant names. An empty list gives an empty string, which the
        // callers treat as no title.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < participants.size(); i++) {
            Participant participant = participants.get(i);
            builder.append(getName(participant));
            if (i < participants.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * A null participant gives an empty string, which getMessageBody replaces with the URI.
     */
    private String getName(Participant participant) {
        if (participant == null) {
            return "";
        }
        // Starts from the number extracted from the URI, which is kept when none of the branches
        // below change it.
        String cName = Utils.Number.extractOnlyNumberFromUri(participant.getUri());
        // A non-empty display name wins, and it is formatted as a US number when it is a valid
        // number.
        if (!TextUtils.isEmpty(participant.getDisplayName())) {

            cName = participant.getDisplayName();
            if (Utils.Number.isValidNumber(cName)) {

                cName = NumberUtils.getInstance().getFormattedUSNumber(cName);
            }
        } else if(!Utils.Number.containsLetters(cName)) {

            // With no display name and a letter-free extracted value, a valid number prefers the
            // CName, then the formatted number; an invalid number stays as extracted.
            if (Utils.Number.isValidNumber(cName)) {

                if(!TextUtils.isEmpty(participant.getCName())) {

                    cName = participant.getCName();
                }  else {

                    cName = NumberUtils.getInstance().getFormattedUSNumber(cName);
                }
            }
        } else {

            // With no display name and letters in the extracted value, the CName is used, and
            // otherwise the full URI.
            if (!TextUtils.isEmpty(participant.getCName())) {

                cName = participant.getCName();
            } else {
                cName = participant.getUri();
            }

        }
        return cName;
    }

    /**
     * Finds the first participant who is not the user's own line and whose URI min-matches the
     * given URI; it returns null when there is none.
     */
    @Nullable
    @VisibleForTesting
    public Participant getParticipant(@NonNull Conversation conversation, String uri) {

        List<Participant> list = conversation.getParticipantList();
        for (Participant p : list) {
            // Participants with a null URI are logged with a stack trace and skipped instead of
            // being compared.
            if (p.getUri() == null) {
                FileLogUtils.e(TAG, "getParticipant() conversation=" + conversation + ", uri=" + uri, new RuntimeException("Participant uri is null"));
                continue;
            }
            // Both sides go through getMinMatch, so differently formatted forms of one address
            // compare equal.
            if (!p.isOwnLine() && NumberUtils.getInstance().getMinMatch(p.getUri()).equals(NumberUtils.getInstance().getMinMatch(uri))) {
                return p;
            }
        }

        // Reached when no participant matched, including for an empty list.
        return null;
    }

    /**
     * Prepares the notification body: type 0 keeps the text, types 1 and 2 prefix the sender's
     * name, and other types return null.
     */
    private String getMessageBody(@NonNull Conversation conversation, String uri,
                                  String messageBody) {
        switch (conversation.getType()) {
            // Type 0 returns the body unchanged, including null.
            case 0:
                return messageBody;
            case 1:
            case 2:
                // The sender is looked up in the conversation by URI so the body can be prefixed
                // with a name.
                Participant participant = getParticipant(conversation, uri);
                String cName = getName(participant);
                // An unknown sender gives an empty name, so the raw URI is used. For example, body
                // "hi" from an unmatched URI becomes that URI followed by " : hi".
                cName = TextUtils.isEmpty(cName) ? uri : cName;
                return cName + " : " + messageBody;
            // Unknown types return null, which the callers pass on as the notification content.
            default:
                return null;
        }
    }
}

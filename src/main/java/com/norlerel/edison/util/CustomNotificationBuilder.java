/*
 * Wraps a NotificationCompat.Builder in a fluent builder: each setter forwards to the wrapped
 * builder and returns this, so calls chain until build() produces the Notification. Custom
 * collapsed and expanded layouts are RemoteViews that the inflate methods create and attach. The
 * matching title, content and icon setters write into those same RemoteViews, so the inflate call
 * must come first. Some setters branch on the platform version, and the sound setter plays a
 * stored ringtone itself instead of giving the notification a sound.
 */
package com.norlerel.edison.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.norlerel.ucc.R;

public class CustomNotificationBuilder {
    private Context mContext;
    private RemoteViews mCollapsedView;
    private RemoteViews mExpandedView;
    private NotificationCompat.Builder mBuilder;
    private int priority;

    private PendingIntent contentIntent;
    private int smallIcon;
    private String mChannelId;
    private NotificationCompat.DecoratedCustomViewStyle style;
    public static final String KEY_TEXT_REPLY = "key_text_reply";

    private static CustomNotificationBuilder mCustomNotificationBuilder = null;

    private CustomNotificationBuilder(Context context, String channelId) {
        this.mContext = context;
        this.mChannelId = channelId;
        mBuilder = new NotificationCompat.Builder(mContext, mChannelId);
        mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
    }

    /**
     * Each call returns a new builder, so no state is shared between notifications.
     */
    public static CustomNotificationBuilder getInstance(@NonNull final Context context,@Nullable String channelId) {

        return new CustomNotificationBuilder(context, channelId);

    }

    public CustomNotificationBuilder inflateCustomLayout() {
        // The collapsed RemoteViews is kept in a field because the setCollapsed methods write into
        // it later; calling them before this method reaches a null field.
        mCollapsedView = new RemoteViews(mContext.getPackageName(), R.layout.custom_collapsed_layout);
        mBuilder.setCustomContentView(mCollapsedView);
        return this;
    }

    public CustomNotificationBuilder inflateExpandedLayout() {
        mExpandedView = new RemoteViews(mContext.getPackageName(), R.layout.custom_expanded_layout);
        mBuilder.setCustomBigContentView(mExpandedView);
        return this;
    }

    public CustomNotificationBuilder setCollapsedViewTitle(@Nullable String title) {
        // The text goes into the RemoteViews already attached to the builder, so it appears in the
        // built notification.
        mCollapsedView.setTextViewText(R.id.title, title);
        return this;
    }

    public CustomNotificationBuilder setCollapsedIcon(Bitmap bitmap) {
        mCollapsedView.setImageViewBitmap(R.id.big_image, bitmap);
        return this;
    }

    public CustomNotificationBuilder setCollapsedContent(String content) {
        mCollapsedView.setTextViewText(R.id.content, content);
        return this;
    }

    public CustomNotificationBuilder setExpandedViewTitle(@Nullable String title) {
        mExpandedView.setTextViewText(R.id.title, title);
        return this;
    }

    public CustomNotificationBuilder setExpandedContent(String content) {
        // Expanded content goes to the summary view id, not the content id used by the collapsed
        // layout.
        mExpandedView.setTextViewText(R.id.summary, content);
        return this;
    }

    public CustomNotificationBuilder setExpandedIcon(Bitmap bitmap) {
        mExpandedView.setImageViewBitmap(ir.mahdi.mzip.R.id.image, bitmap);
        return this;
    }


    public CustomNotificationBuilder setDefaults(int defaults) {
        mBuilder.setDefaults(defaults);
        return this;
    }

    public CustomNotificationBuilder setAutoCancel(boolean autoCancel) {
        mBuilder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * Adds an action with an inline text field. The typed reply is stored under KEY_TEXT_REPLY in
     * the intent sent through pendingIntent, where the receiver can read it with
     * RemoteInput.getResultsFromIntent.
     */
    public CustomNotificationBuilder addReplyAction(PendingIntent pendingIntent) {
        // Build a RemoteInput for receiving the reply text
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(mContext.getResources().getString(R.string.quick_reply)).build();

        // Create the reply action and add the remote input.

        NotificationCompat.Action.Builder actionBuilder =
                new NotificationCompat.Action.Builder(R.drawable.icon_send_light,
                        mContext.getResources().getString(R.string.reply), pendingIntent);
        actionBuilder.setAllowGeneratedReplies(true);
        actionBuilder.addRemoteInput(remoteInput);
        NotificationCompat.Action  rplyAction = actionBuilder.build();
        mBuilder.addAction(rplyAction);

        return this;
    }

    public CustomNotificationBuilder setSubText(String subText) {
        mBuilder.setSubText(subText);
        return this;
    }

    public Notification build() {
        return mBuilder.build();
    }

    public CustomNotificationBuilder setStyle(NotificationCompat.DecoratedCustomViewStyle style) {
        mBuilder.setStyle(style);
        return this;
    }

    public CustomNotificationBuilder setPriority(int priority) {
        mBuilder.setPriority(priority);
        return this;
    }

    public CustomNotificationBuilder setContentIntent(PendingIntent pendingIntent) {
        mBuilder.setContentIntent(pendingIntent);
        return this;
    }

    /**
     * Before Android O the argument is ignored and a fixed drawable is used; only O and later show
     * the caller's icon.
     */
    public CustomNotificationBuilder setSmallIcon(int smallIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setSmallIcon(smallIcon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_combined_shape_white);
        }
       return this;
    }

    public CustomNotificationBuilder setColor(int color) {
        mBuilder.setColor(color);
        return this;
    }

    public CustomNotificationBuilder setContentTitle(String title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    public CustomNotificationBuilder setContentText(String content) {
        mBuilder.setContentText(content);
        return this;
    }

    public CustomNotificationBuilder enableOrDisableVibration(boolean enable){
        // The pattern alternates off and on durations in milliseconds: no delay, vibrate 1000,
        // pause 1000. pattern2 holds only a zero delay, so nothing vibrates.
        long[] pattern = {0, 1000, 1000};
        long[] pattern2 = {0};
        // Applied only up to Android N (API 24); on later versions this method leaves the builder
        // untouched.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if (enable) {
                mBuilder.setVibrate(pattern);
            } else {
                mBuilder.setVibrate(pattern2);
            }
        }
        return this;
    }

    public CustomNotificationBuilder enableOrDisableSound(boolean enable, String soundType){
        //PREFS ringtone
        if (enable) {
            Ringtone r;
            // The value stored under the key soundType is read as a ringtone URI string; a missing
            // or empty value skips playback.
            String sound = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString(soundType, null);
            if (sound != null && !sound.isEmpty()) {
                Uri uriSound = Uri.parse(sound);

                // getRingtone can return null for a URI it cannot resolve, hence the null check
                // before playing.
                r = RingtoneManager.getRingtone(mContext, uriSound);
                final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                if (r != null) {
                    r.setAudioAttributes(audioAttributes);
                    // Playback starts when this method is called, not when the notification is
                    // later posted.
                    r.play();
                }
            }
        }
        // The notification itself never gets a sound, whether enable is true or false, so the only
        // audible effect is the direct playback above.
        mBuilder.setSound(null);
        return this;
    }

    @NonNull
    public CustomNotificationBuilder setWhen(long when) {
        mBuilder.setWhen(when);
        // On Android N and later the timestamp is also marked to be shown; earlier versions only
        // receive the time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBuilder.setShowWhen(true);
        }
        return this;
    }
}

/*
 * Runs the meeting as an Android foreground service driven by start intents whose action is either
 * the start or the stop constant below. A start action builds an ongoing-call notification and
 * promotes the service to the foreground. A stop action, or the app's task being swiped away,
 * demotes and ends the service. The notification title, the notification ID and the task-removed
 * callback are all read through the MeetingManagerFactory singleton, so the factory must be
 * initialised before the service is started. Orientation changes are rebroadcast locally so
 * in-process receivers can react.
 */
package com.norlerel.meetingsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.utils.Logi;

/**
 * Foreground service that keeps the meeting alive and listens on application life cycle events.
 */

public class MavMeetingFS extends Service {

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";

    /**
     * Default notification ID; MavMeetingSettings copies it as its initial value, and
     * startForegroundService reads the ID from the settings, not from this constant.
     */
    public static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 20679;

    /**
     * Overwritten by every start command, including stop commands, and becomes null when the
     * intent has no "mId" extra; the value is then forwarded into the notification's launch
     * intent.
     */
    private String mId = "";

    /**
     * Static, so the flag is shared by every instance of the service in the process; it gates
     * stopForegroundService so that repeated stops do nothing.
     */
    private static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            mId = intent.getStringExtra("mId");

            String action = intent.getAction();
            if (action != null) {
                Logi.debug("MavMeetingFS | onStartCommand " + action);
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService();
                        break;

                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                    default:
                        Logi.debug("MavMeetingFS | onStartCommand | Meeting Foreground Service ERROR. invalid action: " + action);
                        break;
                }
            } else {
                Logi.debug("MavMeetingFS | onStartCommand | action is NULL! and should not be!");
            }

        } else {
            Logi.error("MavMeetingFS | onStartCommand | Intent is NULL. could not start the foreground service properly!!");
        }

        // START_STICKY lets the system recreate the service after it is killed, and such a restart
        // delivers a null intent, which lands in the error branch above.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundService() {
        // Falls back to an empty Intent when the package has no launcher activity, so the pending
        // intent is still created.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Intent notificationIntent = launchIntent != null ? launchIntent : new Intent();

        notificationIntent.putExtra("mId", mId);

        // FLAG_IMMUTABLE is only passed on API 23 and above; older releases get no flags.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingFlags);

        String channelId = getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; the channel ID and name both come from the
        // app_name string, and its sound is disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelId);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        NotificationCompat.BigTextStyle ninja = new NotificationCompat.BigTextStyle();

        // The title comes from branding reached through MeetingManager, which the factory creates
        // lazily from its current settings.
        ninja.setBigContentTitle(MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding().getString("conf.notification.title_test"));
        ninja.bigText("Ongoing call");

        notificationBuilder.setStyle(ninja);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.drawable.ic_conv_hangup);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_conv_hangup));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setFullScreenIntent(pendingIntent, true);
        Notification notificationPendingIntent = notificationBuilder.build();

        // The flag is set before startForeground, so a later stop request is honoured even if it
        // arrives during promotion.
        isRunning = true;

        // getSettings() returns null before init and after reset, so starting the service needs an
        // initialised factory.
        startForeground(MeetingManagerFactory.getFactory().getSettings().getForegroundServiceNotificationID(), notificationPendingIntent);

        Logi.debug("MavMeetingFS Starting foreground service. show notification!");
    }

    private void stopForegroundService() {
        if (isRunning) {
            Logi.debug("MavMeetingFS Stopping the foreground service.");
            isRunning = false;
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logi.debug("onTaskRemoved here. App was removed from background.");

        // The service is stopped before the UI callback is told the task was removed, and only
        // then is the superclass notified.
        stopForegroundService();

        MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onTaskRemoved();

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the landscape and portrait values send a broadcast; any other orientation sends
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logi.debug("MavMeetingFS onConfigurationChanged landscape");
            Intent intLandscapeConfiguration = new Intent("landscape");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intLandscapeConfiguration);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logi.debug("MavMeetingFS onConfigurationChanged portrait");
            // Receivers must register for exactly this literal action string to get portrait
            // notices.
            Intent intPortraitConfiguration = new Intent("portrate");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intPortraitConfiguration);
        }
    }
}

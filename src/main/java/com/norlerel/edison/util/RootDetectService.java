/*
 * Checks on the IntentService worker thread whether the device looks rooted. If it does, the
 * service shows a warning toast and, three seconds later, clears the app's user data. Each intent
 * goes through onHandleIntent, which first promotes the service to the foreground with an ongoing
 * notification when the intent carries a boolean extra, and then calls RootUtils.isDeviceRooted.
 * The toast and the wipe are posted to the main looper, so they run on the UI thread. onDestroy
 * removes the notification that was created during promotion.
 */
package com.norlerel.edison.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Device root detection service.
 */
public class RootDetectService extends IntentService {

    private static final String TAG = "RootDetectService";
    private static final String ONGOING_SERVICES_CHANNEL_ID = "OngoingServices";
    /**
     * The same fixed id is used by startForeground and by the cancel in onDestroy.
     */
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = Integer.MAX_VALUE - 1;
    /**
     * When true, onHandleIntent acts as if the device were rooted.
     */
    private static final boolean DEBUG = false;
    /**
     * Delay in milliseconds between posting the warning toast and starting the data wipe.
     */
    private static final long SELF_DESTRUCT_DELAY = 3000L;
    /**
     * Non-null once this instance has gone foreground; it stops the notification from being built
     * twice and tells onDestroy what to cancel.
     */
    private Notification mNotification;

    public RootDetectService() {
        this(TAG);
    }

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public RootDetectService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        promoteToForegroundIfNeeded(intent);
        boolean isSimulatedRootedDevice = DEBUG;
        boolean isRooted = RootUtils.isDeviceRooted();
        if (isRooted || isSimulatedRootedDevice) {
            // The handler is tied to the main looper, so the delayed wipe still runs after
            // onHandleIntent returns, even if the service has been destroyed by then.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Toast toast = Toast.makeText(UCCMainApp.getInstance(),
                        R.string.rooted_device_warning, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            });

            // Runs 3000 ms after being posted and uses the application instance as context rather
            // than this service.
            handler.postDelayed(() -> RootUtils.clearApplicationUserData(
                    UCCMainApp.getInstance()), SELF_DESTRUCT_DELAY);
            FileLogUtils.e(TAG, "onHandleIntent() isRooted=" + isRooted
                    + ", isSimulatedRootedDevice=" + isSimulatedRootedDevice);
        }
    }

    /**
     * Promotes the service to foreground service if the intent asks for it.
     */
    private void promoteToForegroundIfNeeded(@Nullable Intent intent) {
        // With a null intent, or when the extra is absent or false, the service stays in the
        // background.
        if (intent != null && intent.getBooleanExtra(
                "UCCAppServiceIntents.ForeGroundService", false)) {
            promoteToForeGroundService();
        }
    }

    /**
     * Promotes the service to foreground service with an ongoing notification.
     */
    private void promoteToForeGroundService() {
        // Below API 26 the service is never promoted and no channel is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // If this instance is already in the foreground, later intents reuse it without rebuilding
        // the notification.
        if (mNotification != null) {
            return;
        }
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.setAction(UCCMainApp.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens LoginActivity in a fresh task, because the flags clear
        // any existing task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_app);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.notification_channel_ongoing_services_name);
            String description = getString(R.string.notification_channel_ongoing_services_description);
            // Minimum importance keeps the ongoing notification as unobtrusive as the platform
            // allows.
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel mChannel = new NotificationChannel(ONGOING_SERVICES_CHANNEL_ID,
                    name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) getSystemService
                    (Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists does not add a second channel, so
            // this step can repeat on each promotion.
            notificationManager.createNotificationChannel(mChannel);
        }
        // The launcher bitmap is scaled to 128 by 128 pixels for the large icon.
        mNotification = new NotificationCompat.Builder(this,
                ONGOING_SERVICES_CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_channel_ongoing_services_name))
                .setSmallIcon(R.drawable.work_phone)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();
        startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mNotification != null) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels using the same id that was passed to startForeground.
            notificationManager.cancel(FOREGROUND_SERVICE_NOTIFICATION_ID);
            mNotification = null;
        }
    }
}

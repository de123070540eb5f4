// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not served; no push service is reached): hands MESSAGING_EVENT / c2dm RECEIVE / NEW_TOKEN start intents on to its callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mExecutor.execute(() -> {
            try {
                String action = intent != null ? intent.getAction() : null;
                if (ACTION_NEW_TOKEN.equals(action)) {
                    onNewToken(intent.getStringExtra("token"));
                } else if (ACTION_MESSAGING_EVENT.equals(action) || "com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                    if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                        onDeletedMessages();
                    } else {
                        // Every other message type lands here, send_event and send_error included;
                        // unlike Firebase, this stub never posts a notification payload itself.
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }
}

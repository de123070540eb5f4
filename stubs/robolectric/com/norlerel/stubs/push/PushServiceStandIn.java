package com.norlerel.stubs.push;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norlerel.stubserver.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the push service (Firebase Cloud Messaging and the device's Google Play services, which can't be had
 * here) under Robolectric: the server stand-in hands it each push with the token it was sent to
 * ({@link StandInServer.Push}, found through META-INF/services). A push to the token this device holds
 * ({@link ShadowFirebaseInstanceId}) reaches the app as the device hands it on: a MESSAGING_EVENT start of the app's
 * messaging service (the manifest's), on the main thread, with the push's data as extras. The app's Firebase
 * configuration (which the device's start gives the process) is made if the process has none yet.
 */
public class PushServiceStandIn implements StandInServer.Push {
    private static final AtomicInteger START_ID = new AtomicInteger();
    private static Application serviceApp;
    private static ServiceController<? extends Service> service;

    @Override
    public void send(String token, Map<String, String> data) {
        if (!token.equals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken())) return; // another device's
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        data.forEach(push::putExtra);
        push.putExtra("from", "1");
        push.putExtra("google.message_id", "0:" + System.nanoTime());
        push.putExtra("google.sent_time", System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(() -> start(app, push));
    }

    private static synchronized void start(Application app, Intent push) {
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setGcmSenderId("1").build());
        }
        ResolveInfo messaging = app.getPackageManager().resolveService(push, 0);
        if (messaging == null) return;   // the app has no messaging service: the push is dropped
        if (service == null || serviceApp != app) {
            try {
                service = Robolectric.buildService(Class.forName(messaging.serviceInfo.name).asSubclass(Service.class), push).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            serviceApp = app;
        }
        service.withIntent(push).startCommand(0, START_ID.incrementAndGet());
    }
}

package com.norlerel.ucc.gcm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push broadcast from the push service reaches GcmBroadcastReceiver from the manifest, which hands it on to
 * GcmIntentService: a re-authentication push marks the password as changed.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    @Test
    public void pushBroadcastIsHandedOnToTheIntentService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setGcmSenderId("1").build());
        UserProfile profile = new UserProfile();   // signed in
        profile.mUID = "7000001";
        PersistenceManager.getInstance().storeUserProfile(profile);
        PersistenceManager.getInstance().storeUserLogoutStatus(false);

        // as the push service sends it, to the app's id
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.valsaro.uccapp")
                .putExtra("push-message", "{\"pns-type\":\"BIF\",\"pns-subtype\":\"ReAuth\",\"message\":{}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {   // the app's start began its own services first
            started = shadowOf(app).getNextStartedService();
        } while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName()));

        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && !PersistenceManager.getInstance().getIsPasswordChanged(); i++) Thread.sleep(20);
        assertTrue(PersistenceManager.getInstance().getIsPasswordChanged());
    }
}

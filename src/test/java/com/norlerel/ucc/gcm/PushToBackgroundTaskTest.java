/*
 * Sets up Firebase, a signed-in profile and a call-log row with its participant. It then delivers
 * a call-history push whose deleted object names that row's resource URL in percent-encoded form.
 * The test polls the call-log provider, sleeping and draining the main looper, until no row with
 * that URL remains or 1000 rounds pass.
 */
package com.norlerel.ucc.gcm;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A call-history push naming a deleted entry goes from GcmIntentService through the background
 * task queue (UCCAppHandler → ProcessPnsTask) to the provider, which drops the local row.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToBackgroundTaskTest {

    @Test
    public void deletedCallHistoryPushRemovesTheLocalEntry() throws Exception {
        // what FirebaseInitProvider does on a device
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setGcmSenderId("1").build());
        StartedApp.storeProfile("7000001", null);
        PersistenceManager.getInstance().storeUserLogoutStatus(false);   // signed in

        // The inner storeRow stores the participant first, and its return value fills
        // participant_id on the call-log row.
        StartedApp.storeRow(CallLogEntity.CONTENT_URI, "uid", "u1", "participant_id", StartedApp.storeRow(ParticipantEntity.CONTENT_URI,
                "uri", "tel:+15550100"), "type", 3, "date", 1000L, "resource_url", "https://ms/objects/c1");

        Bundle data = new Bundle();
        data.putString("push-message", "{\"pns-type\":\"Call\",\"pns-subtype\":\"History\",\"nmsEventList\":{\"nmsEvent\":"
                + "[{\"deletedObject\":{\"resourceURL\":\"https%3A%2F%2Fms%2Fobjects%2Fc1\",\"message\":{}}}]}}");
        // Calls onMessageReceived directly on a created service; the RemoteMessage built from the
        // Bundle carries "push-message" as its data.
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // Starting at 1 makes the loop run at least once.
        int left = 1;
        // Work goes through other threads and main-looper tasks, so each round sleeps and then
        // drains the looper; 1000 rounds of 20 ms cap the wait at about 20 seconds plus the work.
        for (int i = 0; i < 1000 && left > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // try-with-resources closes each round's cursor before the next query.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLogEntity.CONTENT_URI, null, "call_log.resource_url=?", new String[]{"https://ms/objects/c1"}, null)) {
                left = c.getCount();
            }
        }
        assertEquals(0, left);
    }
}

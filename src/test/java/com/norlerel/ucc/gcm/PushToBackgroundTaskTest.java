package com.norlerel.ucc.gcm;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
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
        UserProfile profile = new UserProfile();
        profile.mUID = "7000001";
        PersistenceManager.getInstance().storeUserProfile(profile);
        PersistenceManager.getInstance().storeUserLogoutStatus(false);   // signed in

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues participant = new ContentValues();
        participant.put("uri", "tel:+15550100");
        ContentValues call = new ContentValues();
        call.put("uid", "u1");
        call.put("participant_id", ContentUris.parseId(resolver.insert(ParticipantEntity.CONTENT_URI, participant)));
        call.put("type", 3);
        call.put("date", 1000L);
        call.put("resource_url", "https://ms/objects/c1");
        resolver.insert(CallLogEntity.CONTENT_URI, call);

        Bundle data = new Bundle();
        data.putString("push-message", "{\"pns-type\":\"Call\",\"pns-subtype\":\"History\",\"nmsEventList\":{\"nmsEvent\":"
                + "[{\"deletedObject\":{\"resourceURL\":\"https%3A%2F%2Fms%2Fobjects%2Fc1\",\"message\":{}}}]}}");
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));

        int left = 1;
        for (int i = 0; i < 250 && left > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            try (Cursor c = resolver.query(CallLogEntity.CONTENT_URI, null, "call_log.resource_url=?", new String[]{"https://ms/objects/c1"}, null)) {
                left = c.getCount();
            }
        }
        assertEquals(0, left);
    }
}

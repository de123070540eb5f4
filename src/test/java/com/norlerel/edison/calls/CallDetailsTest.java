package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/** Call details of a stored call: call back opens the call screen, message opens the conversation. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailsTest {

    @BeforeClass
    public static void dropStoppedSdkWorker() throws Exception {
        Field f = SDKManager.class.getDeclaredField("sSdkManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void callBackAndMessageFromDetails() throws Exception {
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // static, may be left off
        UserProfile profile = new UserProfile();
        profile.mUID = "alex";
        profile.mEmail = "alex.reed@ucc.test";
        PersistenceManager.getInstance().storeUserProfile(profile);
        PersistenceManager.getInstance().setDefaultLine("sip:+12025550100@ucc.test");
        PersistenceManager.getInstance().setDefaultLineType("DID");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues participant = new ContentValues();
        participant.put("uri", "tel:+12025550143");
        participant.put("display_name", "Ann Lee");
        long participantId = ContentUris.parseId(resolver.insert(ParticipantEntity.CONTENT_URI, participant));
        ContentValues call = new ContentValues();
        long date = System.currentTimeMillis() - 60000;
        call.put("uid", "alex");
        call.put("participant_id", participantId);
        call.put("type", 3);
        call.put("date", date);
        long id = ContentUris.parseId(resolver.insert(CallLogEntity.CONTENT_URI, call));

        CallsDetailActivity details = Robolectric.buildActivity(CallsDetailActivity.class, CallsDetailActivity.getIntent(
                RuntimeEnvironment.getApplication(), id, false, date, date, participantId, false)).setup().get();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SDKManager.getInstance().setInternetAvailable(true);
        details.findViewById(R.id.callButton).performClick();
        Intent callBack = shadowOf(details).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("+12025550143", callBack.getStringExtra("extra_remote_uri"));

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        details.findViewById(R.id.messageButton).performClick();
        assertEquals("com.norlerel.edison.messages.ui.activity.MessageListActivity",
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}

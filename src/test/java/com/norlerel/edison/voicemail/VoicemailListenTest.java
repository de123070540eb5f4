package com.norlerel.edison.voicemail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A stored voicemail opens in VoicemailActivity (as CallsNavigator opens it) with its caller. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListenTest {

    @BeforeClass
    public static void dropStoppedSdkWorker() throws Exception {
        Field f = SDKManager.class.getDeclaredField("sSdkManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void permissions() {
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedVoicemailIsShown() throws Exception {
        UserProfile profile = new UserProfile();
        profile.mUID = "alex";
        profile.mEmail = "alex.reed@ucc.test";
        PersistenceManager.getInstance().storeUserProfile(profile);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues participant = new ContentValues();
        participant.put("uri", "tel:+12025550143");
        participant.put("display_name", "Ann Lee");
        ContentValues vm = new ContentValues();
        vm.put("uid", "alex");
        vm.put("participant_id", ContentUris.parseId(resolver.insert(ParticipantEntity.CONTENT_URI, participant)));
        vm.put("date", System.currentTimeMillis() - 60000);
        vm.put("is_new", 1);
        long id = ContentUris.parseId(resolver.insert(VoicemailEntity.CONTENT_URI, vm));

        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
        idle();
        assertEquals("Ann Lee", ((TextView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.title)).getText().toString());
    }
}

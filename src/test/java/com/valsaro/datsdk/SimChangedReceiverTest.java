package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.norlerel.edison.util.PermissionsProvider;
import com.valsaro.datsdk.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's SimChangedReceiver takes the SIM state change. It goes no further here: its DAT
 * agent needs the sign-in SDK's key pair from AndroidKeyStore, which Robolectric does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class SimChangedReceiverTest {

    @Test
    public void simStateChangeIsTakenFromTheManifestReceiver() throws Exception {
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TelephonyManager.SIM_STATE_READY, new Prefs(app).getInt(Prefs.PREFS_SIM_STATE));
    }
}

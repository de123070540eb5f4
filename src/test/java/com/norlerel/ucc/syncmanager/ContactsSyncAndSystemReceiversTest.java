package com.norlerel.ucc.syncmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.accountmanager.ContactsSyncJobService;
import com.norlerel.ucc.accountmanager.ContactsSyncService;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * From the app's start: the contacts sync job (scheduled as MainActivity does from Android N on) passes a change of
 * the device contacts on to the app and stays scheduled; the package-replaced broadcast reaches the upgrade receiver;
 * a SIM removal reaches the SDK worker through the SIM receiver the SDK service registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncAndSystemReceiversTest extends StartedApp {

    @Test
    public void contactsChangeUpgradeAndSimRemovalAreHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter(ContactsSyncService.ACTION_CONTACTS_CHANGE));

        ContactsSyncJobService.scheduleJob(app);
        assertTrue(ContactsSyncJobService.isScheduled(app));
        Robolectric.buildService(ContactsSyncJobService.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.get());
        assertTrue(ContactsSyncJobService.isScheduled(app));

        // upgraded while in the background (no foreground process of the app)
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PersistenceManager.getInstance().getIsAppUpgraded());

        // the SDK worker starts its service (SDKManager), which registers the SIM receiver
        SDKManager.getInstance();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!UCCSDKManagerImpl.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(UCCSDKManagerImpl.class, started).create();
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
        for (int i = 0; i < 1000 && !PersistenceManager.getInstance().getIsSIMRemoved(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PersistenceManager.getInstance().getIsSIMRemoved());
    }
}

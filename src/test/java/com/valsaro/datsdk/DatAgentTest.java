package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.stubs.keystore.AndroidKeyStoreStandIn;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The DAT agent the app's start builds (the two calls UCCMainApp.onCreate makes when it holds the phone
 * permission, which Robolectric grants only after the start: EUISDKImpl's agent, then getDAT) registers
 * its Diffie-Hellman key at the server stand-in, sends its encrypted device attributes for a DAT and
 * stores it; the refresh work it schedules then runs through to the refresh worker, and a new SIM's state
 * change reaches the manifest's SimChangedReceiver, which drops the DAT for a new one. The enriched DAT
 * getDAT asks for is refused by the SDK itself: the device is on no network of the carrier it names.
 */
@RunWith(RobolectricTestRunner.class)
public class DatAgentTest {

    /** The device as the app's start leaves it for the sign-in SDK: on a mobile network naming its line. */
    public static Application device(StandInServer server) {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        // the device is on a mobile network that reaches the internet
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        app.getApplicationInfo().processName = app.getPackageName(); // as a device fills it in (Robolectric leaves it null)
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.setupContentProvider(AsdkContextProvider.class);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(server.state().lines[0]);
        PersistenceManager.getInstance().storeEnvironmentType(LoginUtils._CUSTOM);
        LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
        return app;
    }

    @Test
    public void getsADatRunsItsRefreshWorkAndRenewsItForANewSim() throws Exception {
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT)) { // the sign-in SDK's environment names it
            Application app = device(server);

            EUISDKImpl euisdk = EUISDKImpl.getInstance();
            euisdk.getDAT(app, euisdk.getEUISDKAgentService(app), false);
            await(() -> server.state().dats.size() == 1);
            DatSdkAgent agent = DatSdkAgentImpl.getInstance(app, null, null, null);
            await(() -> server.state().dats.get(0).equals(current(agent)));

            await(() -> !works(app, RefreshDatTokenWorker.class).isEmpty());

            // its period (22 hours to the flex window) passed: WorkManager reads the wall clock, which
            // Robolectric does not move, so its record of the enqueue moves back instead
            WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
            String periodic = works(app, RefreshDatTokenWorker.class).get(0).getId().toString();
            Thread later = new Thread(() -> {
                wm.getWorkDatabase().workSpecDao().setLastEnqueuedTime(periodic, System.currentTimeMillis() - Duration.ofHours(22).toMillis());
                wm.rescheduleEligibleWork();
            });
            later.start();
            later.join();
            // the refresh work hands on to the refresh worker, which finds the DAT still good
            await(() -> !works(app, RefreshDatRxWorker.class).isEmpty()
                    && works(app, RefreshDatRxWorker.class).get(0).getState() == WorkInfo.State.SUCCEEDED);
            assertEquals(server.state().dats, List.of(current(agent)));

            // another SIM, another line: the manifest's SimChangedReceiver drops the DAT and the agent gets a new one
            TelephonyManager tm = app.getSystemService(TelephonyManager.class);
            shadowOf(tm).setLine1Number(server.state().lines[1]);
            shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
            app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
            await(() -> server.state().dats.size() == 2 && server.state().dats.get(1).equals(current(agent)));
        }
    }

    private static String current(DatSdkAgent agent) {
        try {
            return agent.getCurrentLDat();
        } catch (Exception e) {
            return "";
        }
    }

    private static List<WorkInfo> works(Application app, Class<?> worker) {
        try {
            return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

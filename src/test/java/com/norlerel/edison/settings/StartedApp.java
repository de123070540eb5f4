package com.norlerel.edison.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Tests from the manifest's app start: each test's app gets a fresh SDK worker and the permissions provider. */
public abstract class StartedApp {

    @BeforeClass
    public static void dropEarlierAppsSingletons() throws Exception {
        // On a device each start is a new process: an earlier test's app stopped the SDK worker in
        // onTerminate, and its preferences and profile interactor hold that app's context.
        drop(SDKManager.class, "sSdkManager");
        drop(PersistenceManager.class, "mInstance");
        drop(UCCSDKUserProfileInteractorImpl.class, "mUCCSDKUserProfileInteractorImpl");
    }

    private static void drop(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void startPermissionsProvider() {
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        // granted at the welcome screen; without them the app's screens close and go back to sign-in
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
    }

    @After
    public void endAppsHandlerThreadsAfterTest() throws InterruptedException {
        endAppsHandlerThreads();
    }

    public static void endAppsHandlerThreads() throws InterruptedException {
        // On a device the app's handler threads (SDK worker, message-store sync) end with its process; here the
        // test's app goes at teardown, and work they run after that finds no app: they finish what is due and end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!(thread instanceof HandlerThread)) continue;
            Looper looper = ((HandlerThread) thread).getLooper();
            for (int i = 0; i < 500 && looper != null && !looper.getQueue().isIdle(); i++) Thread.sleep(20);
            ((HandlerThread) thread).quitSafely();
            thread.join(10_000);
        }
    }
}

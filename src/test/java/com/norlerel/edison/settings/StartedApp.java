package com.norlerel.edison.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.stubs.contacts.DeviceContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/** Tests from the manifest's app start: each test's app gets a fresh SDK worker and the manifest's providers. */
public abstract class StartedApp {

    @BeforeClass
    public static void dropEarlierAppsSingletons() throws Exception {
        // On a device each start is a new process: an earlier test's app stopped the SDK worker in
        // onTerminate, and its preferences and profile interactor hold that app's context.
        drop(SDKManager.class, "sSdkManager");
        drop(PersistenceManager.class, "mInstance");
        drop(UCCSDKUserProfileInteractorImpl.class, "mUCCSDKUserProfileInteractorImpl");
        // The runtime's own handler, which the app's crash handler hands on to (a JVM has none, and the app's then
        // ends the JVM): an exception escaping an app thread during the test fails it at teardown; after the test's
        // app has gone it is only printed, as a device's process would have ended with the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            if (crash == null) crash = exception;
            exception.printStackTrace();
        });
    }

    private static volatile Throwable crash;

    private static void drop(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void startProvidersAndPermissions() throws Exception {
        crash = null; // this test's app has started: a crash from here on is its
        startManifestProviders();
        // granted at the welcome screen; without them the app's screens close and go back to sign-in
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
    }

    /**
     * The manifest's providers, created at the app's start as a device does (Robolectric creates one only when it is
     * first asked for, so those kept for their start, as the sign-in SDK's context and WorkManager's, never are), the
     * device's contacts provider, installed as a device has it, and the device's back and front cameras (Robolectric's
     * has none).
     */
    public static void startManifestProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ShadowContentResolver.getProvider(Uri.parse("content://" + p.authority));
        }
        DeviceContactsProvider.install(app); // the device's contacts provider (made when the app first asks it)
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90); // the device's back and front cameras
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void camera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @After
    public void endAppsHandlerThreadsAfterTest() throws InterruptedException {
        endAppsHandlerThreads();
        Throwable during = crash;
        crash = new Throwable("the test's app has ended");
        if (during != null) throw new AssertionError("an app thread crashed", during);
    }

    /** The signed-in user's profile with this id and e-mail, as the sign-in stores it. */
    public static void storeProfile(String uid, String email) {
        UserProfile profile = new UserProfile();
        profile.mUID = uid;
        profile.mEmail = email;
        PersistenceManager.getInstance().storeUserProfile(profile);
    }

    /** Signed in and registered at the gateway, as the app keeps it after a sign-in. */
    public static void signedInAndRegistered() {
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        SDKManager.getInstance().setUccSdkRegisterState(PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED);
    }

    /** A row of the app's provider, from column and value pairs; returns its id. */
    public static long storeRow(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.putObject((String) pairs[i], pairs[i + 1]);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(table, values));
    }

    /** Taps the view (ButterKnife's one-tap-per-frame flag is static and may be left off) and runs the main looper. */
    public static void click(Activity activity, int id) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the text of every text view in the tree of {@code v} to {@code texts}. */
    public static void collectTexts(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectTexts(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Runs the main looper {@code times} times, 100 ms apart (the app's worker threads post their results to it). */
    public static void stepMainLooper(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

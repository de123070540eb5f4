package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.LoginState;
import com.norlerel.ucc.util.LoginUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKHandler;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;

import com.norlerel.edison.settings.StartedApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sign-in from LoginActivity against the server stand-in (the custom environment) to the main
 * screen, then the registered SDK worker's jobs and the drawer's sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSignInTest {
    private static StandInServer server;

    @BeforeClass
    public static void dropStoppedSdkWorker() throws Exception {
        StartedApp.dropEarlierAppsSingletons();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // plain HTTP: the app pins the gateway's TLS keys, which no stand-in holds, so the
        // server names no HTTPS node (GatewayRegistrationTest covers that chain)
        server = StandInServer.start(0);
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric does not create the manifest's providers; the activity callbacks need this one.
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        // a device always has an id (Robolectric's has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c");
        // automatic date and time on, as a device has: the sign-in SDK trusts the clock and asks no time server
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        PersistenceManager.getInstance().storeEnvironmentType(LoginUtils._CUSTOM);
        PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, server.base());
        LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
    }

    @After
    public void endAppsHandlerThreads() throws InterruptedException {
        // ends the app's handler threads; an exception that escaped an app thread during the test fails it
        new StartedApp() { }.endAppsHandlerThreadsAfterTest();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void signInFromTheLoginPageToTheMainScreen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // the user grants what the start asks for; the next resume goes on to the login page
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(activity).clearNextStartedActivities();
        controller.pause().resume();
        idle();
        WebView web = activity.findViewById(R.id.webview);
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(server.base() + "/guib/home.html?"));   // the screen's launcher thread hands the page on
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.base() + "/guib/home.html?"));

        // wrong or empty credential: the page refuses it, no redirect (no code) reaches the app
        Response refused = StandInSignIn.loginForm(server, page, "");
        assertEquals(401, refused.code());
        assertEquals(null, refused.header("Location"));

        // the page's redirect, handed to the app's own WebView client as the WebView starts loading it
        String location = StandInSignIn.loginForm(server, page, server.state().password).header("Location");
        shadowOf(web).getWebViewClient().onPageStarted(web, location, null);
        // token, then profile
        for (int i = 0; i < 200 && !"RECEIVED_PROFILE_RESULT".equals(state(activity)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(PersistenceManager.getInstance().getIAMAccessToken().length() > 0);

        // back on the screen: the gateway's code through the same page, then SDK registration
        controller.pause().resume();
        idle();
        page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/reg_srv"));
        location = StandInSignIn.loginForm(server, page, server.state().password).header("Location");
        shadowOf(web).getWebViewClient().onPageStarted(web, location, null);
        idle();
        assertEquals(location.substring(location.indexOf("code=") + 5), PersistenceManager.getInstance().getWRGAuthCode());

        // the SDK worker fetches the push token and registers at the gateway; then the main screen opens
        String main = UCCMainApp.getInstance().getMainActivityClass().getName();
        android.content.Intent next = null;
        for (int i = 0; i < 400 && (next == null || !main.equals(next.getComponent().getClassName())); i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(main, next.getComponent().getClassName());
        assertEquals(WEBRTC_STATE.WEBRTC_STATE_ACTIVE, WebRTC.uccInstance().uccState());
        // the device config's support contact is kept in the app's own contacts store (on the sign-in's own thread), read back from it
        until(() -> storedContacts().contains(server.state().supportNumber));
        assertTrue(storedContacts(), storedContacts().contains(server.state().supportNumber)
                && storedContacts().contains(server.state().supportName));
        // the stored session carries the push token the app fetched and stored
        String token = new GcmClient().getRegistrationId(activity);
        until(() -> String.valueOf(PersistenceManager.getInstance().getUCCSessionInfo()).contains("<pushtoken>" + token));   // stored by the SDK worker after the success it hands on
        assertTrue(token, token.length() > 0 && PersistenceManager.getInstance().getUCCSessionInfo()
                .contains("<pushtoken>" + token + "</pushtoken>"));

        // through the same SDK worker: re-register on the stored session, a greeting upload, an
        // emergency call; then sign out
        java.util.List<String> got = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        android.content.IntentFilter filter = new android.content.IntentFilter(UCCServiceIntent.Registration.UCC_RE_REGISTER_CNF);
        filter.addAction(UCCServiceIntent.Registration.UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS);
        filter.addAction(UCCServiceIntent.Calls.UCC_CALL_START_CNF);
        filter.addAction(UCCServiceIntent.Calls.CALL_ACTIVE_IND);
        filter.addAction(UCCServiceIntent.Logs.UCC_LOGS_VM_GREETING_UPLOADED_IND);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                got.add(intent.getAction() + intent.getBooleanExtra("extra_was_request_successful", false));
            }
        }, filter);
        SDKManager.getInstance().postToMainQueue(new android.os.Bundle(), SDKHandler.UCC_RE_REGISTER_REQ);
        await(got, UCCServiceIntent.Registration.UCC_RE_REGISTER_CNF + "true");
        // a recorded voicemail greeting goes up to the message store's greetings folder
        java.io.File greeting = new java.io.File(activity.getFilesDir(), "greeting.amr");
        java.nio.file.Files.write(greeting.toPath(), "#!AMR\n".getBytes());
        android.os.Bundle upload = new android.os.Bundle();
        upload.putString("extra_logs_greeting_file_path", greeting.getPath());
        upload.putString("extra_logs_greeting_type", "normal-greeting");
        upload.putInt("extra_logs_greeting_duration", 3);
        SDKManager.getInstance().postToMainQueue(upload, SDKHandler.UCC_LOGS_UPLOAD_VM_GREETING_REQ);
        await(got, UCCServiceIntent.Logs.UCC_LOGS_VM_GREETING_UPLOADED_IND + "true");
        // an emergency call goes to the engine with the location body, the gateway takes it, it connects
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        android.os.Bundle sos = new android.os.Bundle();
        sos.putString("extra_remote_party_uri", "911");
        sos.putString("extra_emergency_call_pidflo", "<presence entity=\"tel:+14255550100\"/>");
        SDKManager.getInstance().postToMainQueue(sos, SDKHandler.UCC_EMERGENCY_CALL_START_REQ);
        await(got, UCCServiceIntent.Calls.UCC_CALL_START_CNF + "true");
        await(got, UCCServiceIntent.Calls.CALL_ACTIVE_IND);
        // sign out as the drawer does: unregister at the gateway, the web sign-out page revokes the
        // token, then the stored values are wiped
        String accessToken = PersistenceManager.getInstance().getIAMAccessToken();
        ActivityController<LoginActivity> signOut = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getLogoutAndRetainDataIntent()).setup();
        LoginActivity out = signOut.get();
        await(got, UCCServiceIntent.Registration.UCC_RECEIVED_UN_REGISTER_SUCCESS_STATUS + "true");
        signOut.pause().resume();   // the screen's next resume goes on to the web sign-out
        idle();
        WebView outWeb = out.findViewById(R.id.webview);
        page = shadowOf(outWeb).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.base() + "/guib/signout?"));
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().code());
        shadowOf(outWeb).getWebViewClient().onPageFinished(outWeb, page);
        idle();
        assertEquals(null, PersistenceManager.getInstance().getUserProfile());
        assertEquals(401, new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/bifuser/v1/userPreferences")
                .header("Authorization", "Bearer " + accessToken).build()).execute().code());
        // the message-store syncs the registrations started answer on the app's sync threads,
        // which outlive the app's end in this JVM: let them finish first
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void await(java.util.List<String> got, String event) throws InterruptedException {
        until(() -> String.valueOf(got).contains(event));
        assertTrue(got.toString(), String.valueOf(got).contains(event));
    }

    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The names and numbers of the contacts kept in the app's own contacts store, read back through the resolver. */
    private static String storedContacts() {
        StringBuilder rows = new StringBuilder();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                com.norlerel.ucc.android.provider.ContactsContract.Data.CONTENT_URI, new String[]{"display_name", "data1"}, null, null, null)) {
            while (c.moveToNext()) rows.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
        }
        return rows.toString();
    }

    private static String state(LoginActivity activity) throws ReflectiveOperationException {
        java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("mLoginState");
        f.setAccessible(true);
        return String.valueOf(((LoginState) f.get(activity)).getLoginState());
    }
}

package com.norlerel.ucc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.LoginState;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.After;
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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sign-in from LoginActivity against the server stand-in (the custom environment). */
@RunWith(RobolectricTestRunner.class)
public class LoginSignInTest {
    private StandInServer server;

    @BeforeClass
    public static void dropStoppedSdkWorker() throws Exception {
        // A test before this one ended its app (onTerminate stops the SDK worker, and the
        // preferences belong to that app); on a device the process dies with it.
        java.lang.reflect.Field f = SDKManager.class.getDeclaredField("sSdkManager");
        f.setAccessible(true);
        f.set(null, null);
        f = PersistenceManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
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
        server = StandInServer.start(0);
        PersistenceManager.getInstance().storeEnvironmentType(LoginUtils._CUSTOM);
        PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, server.base());
        LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void signInFromTheLoginPageToTheGatewayCode() throws Exception {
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
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.base() + "/guib/home.html?"));

        // wrong or empty credential: the page refuses it, no code reaches the app
        assertEquals(401, post(page, "").code());
        activity.RedirectToESWithIAM_AuthCode(null);
        assertEquals(activity.getString(R.string.activation_failed_text),
                ((TextView) activity.findViewById(R.id.status_update)).getText().toString());
        assertTrue(PersistenceManager.getInstance().getUserLogoutStatus());

        String location = post(page, server.state().password).header("Location");
        activity.RedirectToESWithIAM_AuthCode(location.substring(location.indexOf("code=") + 5));
        // token, then profile
        for (int i = 0; i < 100 && !"RECEIVED_PROFILE_RESULT".equals(state(activity)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(PersistenceManager.getInstance().getIAMAccessToken().length() > 0);

        // back on the screen: the gateway's code through the same page, then SDK registration
        controller.pause().resume();
        idle();
        page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/reg_srv"));
        location = post(page, server.state().password).header("Location");
        shadowOf(web).getWebViewClient().onPageStarted(web, location, null);
        idle();
        assertEquals(location.substring(location.indexOf("code=") + 5), PersistenceManager.getInstance().getWRGAuthCode());
    }

    private static String state(LoginActivity activity) throws ReflectiveOperationException {
        java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("mLoginState");
        f.setAccessible(true);
        return String.valueOf(((LoginState) f.get(activity)).getLoginState());
    }

    private Response post(String page, String password) throws Exception {
        android.net.Uri uri = android.net.Uri.parse(page);
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(server.base() + "/guib/login")
                .post(new FormBody.Builder().add("username", server.state().userName).add("password", password)
                        .add("client_id", uri.getQueryParameter("client_id"))
                        .add("redirect_uri", uri.getQueryParameter("redirect_uri")).build())
                .build()).execute();
    }
}

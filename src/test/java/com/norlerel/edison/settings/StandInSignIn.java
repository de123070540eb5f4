package com.norlerel.edison.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Signs the started app in at the server stand-in (custom environment, token, served device config). */
public final class StandInSignIn {
    private final String base;
    private final Map<String, String> auth;

    public StandInSignIn(StandInServer server) throws Exception {
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        base = server.base();
        DeviceConfigParams.getInstance().releaseResources(); // an earlier test's config names an earlier server
        PersistenceManager.getInstance().storeEnvironmentType(LoginUtils._CUSTOM);
        PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, base);
        LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
        String token = new FederatedLogin().retrieveAccessToken(code(server, "/cb"), null).accessToken;
        PersistenceManager.getInstance().storeIAMAccessToken(token);
        auth = Map.of("Authorization", "Bearer " + token);
        JSONObject all = new JSONObject(preferences(""));
        DeviceConfigParser.getInstance().parseDeviceConfig(RuntimeEnvironment.getApplication(), all);
        PersistenceManager.getInstance().storeUserProfile(new FederatedLogin().extractUserProfileInfo(all));
    }

    /** The login page's form posted with the user's name and {@code password} (its answer redirects to the page's redirect). */
    public static Response loginForm(StandInServer server, String page, String password) throws Exception {
        android.net.Uri uri = android.net.Uri.parse(page);
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(server.base() + "/guib/login")
                .post(new FormBody.Builder().add("username", server.state().userName).add("password", password)
                        .add("client_id", uri.getQueryParameter("client_id"))
                        .add("redirect_uri", uri.getQueryParameter("redirect_uri")).build())
                .build()).execute();
    }

    /** A code the login form issues for the user, to the given redirect. */
    public static String code(StandInServer server, String redirect) throws Exception {
        String location = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(server.base() + "/guib/login").post(new FormBody.Builder().add("username", server.state().userName)
                        .add("password", server.state().password).add("redirect_uri", server.base() + redirect).build())
                .build()).execute().header("Location");
        return location.substring(location.indexOf("code=") + 5);
    }

    /**
     * A server with its https listener (the contacts service is always asked over https), trusted by this JVM, the app
     * signed in there and its token kept where the contacts service reads it.
     */
    public static StandInServer overTls() throws Exception {
        StandInServer server = trustedTls();
        new StandInSignIn(server);
        Utils.setPreferenceString(RuntimeEnvironment.getApplication(), "access_token", PersistenceManager.getInstance().getIAMAccessToken());
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        return server;
    }

    /** A server with its https listener (the contacts service is always asked over https), trusted by this JVM. */
    public static StandInServer trustedTls() throws Exception {
        StandInServer server = StandInServer.start(0).withTls(0);
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    /** Fetches the user's preferences (profile, lines), as the app does once signed in, and lets the app store them. */
    public StandInSignIn withPreferences() throws InterruptedException {
        long before = PersistenceManager.getInstance().getLastSyncUserprofileTimeStamp();
        UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
        // the answer is stored on the main thread in one go, its fetch time with it
        for (int i = 0; i < 200 && PersistenceManager.getInstance().getLastSyncUserprofileTimeStamp() == before; i++) {
            StartedApp.stepMainLooper(1);
        }
        return this;
    }

    /** The server's user preferences of one type. */
    public String preferences(String type) {
        return new FederatedLogin().executeHttpRequest(base + "/bifuser/v1/userPreferences?type=" + type, "GET", null, auth);
    }

    /** Waits (running the main looper) until the server's preferences of that type hold the text. */
    public String awaitPreferences(String type, String text) throws InterruptedException {
        String found = "";
        for (int i = 0; i < 200 && !found.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            found = preferences(type);
        }
        return found;
    }
}

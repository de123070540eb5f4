/*
 * Drives sign-in and preference fetches through the app's real HTTP classes against a local
 * StandInServer on a free port. The nested App replaces UCCMainApp's start with the few steps
 * these classes need. Those steps register the app as the singleton, rebuild PersistenceManager
 * and start NetworkController. The first test points LoginUtils at the server through the custom
 * host and gets an authorization code from the login form's redirect. It trades the code for a
 * token, parses the served device config and reads the user preferences over Retrofit. The second
 * test sends a stale token from a worker thread and pumps the main looper until the refreshed
 * retry answers.
 */
package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMJsonHandler;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequestApi;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.UserPreferenceData;
import com.norlerel.ucc.domain.interactor.login.Credential;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sign-in, user preferences and the served device config, through the app's own HTTP code
 * (FederatedLogin's request method, DeviceConfigParser, LoginUtils, HttpRetrofitClient).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignInPreferencesTest.App.class)
public class SignInPreferencesTest {

    /** Only what UCCMainApp.getInstance() callers need; the full start is the core part's test. */
    public static class App extends UCCMainApp {
        @Override
        public void onCreate() {
            try {
                // The static instance field is set with a null target because it is static, so
                // UCCMainApp.getInstance() returns this app; a renamed field fails the run with an
                // AssertionError.
                Field instance = UCCMainApp.class.getDeclaredField("sUCCMainAppInstance");
                instance.setAccessible(true);
                instance.set(null, this);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            try {   // drop the store an earlier test's app left (it reads that app's preferences)
                Field store = PersistenceManager.class.getDeclaredField("mInstance");
                store.setAccessible(true);
                // Nulling the singleton lets initialize(this) below build a store bound to this
                // app, so the reset must come first.
                store.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            PersistenceManager.initialize(this);
            updateTLSValidationStatus(true, false);
            NetworkController.init(this);   // the token refresh goes through the app's network layer
        }

        /**
         * Left empty so UCCMainApp's own onTerminate does not run for this app.
         */
        @Override
        public void onTerminate() {
        }
    }

    @Test
    public void signInThenPreferencesPointTheAppAtTheServer() throws Exception {
        // Port 0 lets the system pick a free port; base() reports the chosen one, so every URL
        // below is built from it.
        try (StandInServer server = StandInServer.start(0)) {
            String base = server.base();
            // the engineering menu's custom environment, its servers at the stand-in
            PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, base);
            // With the type set to custom, LoginUtils builds its URLs from the CUSTOM_HOST value
            // stored just before.
            LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
            String start = LoginUtils.getInstance().getFederatedLoginStartingURL();
            assertTrue(start, start.startsWith(base + "/guib/home.html?"));
            // A wrong password gets a 401 and no Location header.
            assertEquals(401, browserLogin(base, "wrong-password").code());
            String location = browserLogin(base, server.state().password).header("Location");
            // The code is everything after "code=" (5 characters): for a Location of
            // ".../cb?code=abc" this gives "abc", so it must be the last parameter.
            String code = location.substring(location.indexOf("code=") + 5);

            FederatedLogin login = new FederatedLogin();
            Credential credential = login.retrieveAccessToken(code, null);
            assertTrue(credential.accessToken.length() > 0);
            // a code is good once
            assertNull(login.retrieveAccessToken(code, null).accessToken);

            // A GET with no body and a bearer header; executeHttpRequest returns the answer's body
            // as a string.
            String prefs = login.executeHttpRequest(base + "/bifuser/v1/userPreferences?type=DEVICE_CONFIG", "GET", null,
                    Collections.singletonMap("Authorization", "Bearer " + credential.accessToken));
            // Parsing the config sets the URLs and limits read by the asserts that follow.
            DeviceConfigParser.getInstance().parseDeviceConfig(RuntimeEnvironment.getApplication(), new JSONObject(prefs));
            // The parsed user-preference URL ends with a slash after the base.
            assertEquals(base + "/", LoginUtils.getInstance().getUserPrefHttpURL());
            // the support section: the log files' size and count the loggers rotate by, the support contact's number
            assertTrue(FileLogUtils.getFileSizeLimit() > 0 && ReflectionHelpers.<Integer>getStaticField(FileLogUtils.class, "mMaxNoOfFiles") > 0);
            assertEquals(server.state().supportNumber, Utils.getSupportContactUri());

            // The Retrofit client comes from the settings just parsed; the last argument asks for
            // two preference types in one space-separated string.
            ResponseBody body = HttpRetrofitClient.getInstance().getFMFMRequestClient().create(HTTPFMFMRequestApi.class)
                    .getUserPreferences(LoginUtils.getUserPreferences(), "application/json; charset=UTF-8",
                            "Bearer " + credential.accessToken, "t1", "USER_INFO CDB_PROFILE")
                    .execute().body();
            UserPreferenceData data = HTTPFMFMJsonHandler.parseUserPreferenceResponse(RuntimeEnvironment.getApplication(), body.string());
            assertEquals(server.state().userName, data.getFederation().get(0).getEmail());
            // Index 1 is the second line, checked against the server's second line entry.
            assertEquals(server.state().lines[1], data.getLineInfoDataList().get(1).getMsisdn());
        }
    }

    /** A request with a token the server no longer takes (401): the token is refreshed and the retried request's answer returned. */
    @Test
    public void staleTokenIsRefreshedAndTheRequestRetried() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            String base = server.base();
            PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, base);
            LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
            String location = browserLogin(base, server.state().password).header("Location");
            FederatedLogin login = new FederatedLogin();
            login.retrieveAccessToken(location.substring(location.indexOf("code=") + 5), null);   // keeps its refresh token

            // a blocking request runs off the main thread, where the refresh's answer arrives
            FutureTask<String> prefs = new FutureTask<>(() -> login.executeHttpRequest(base + "/bifuser/v1/userPreferences?type=DEVICE_CONFIG",
                    "GET", null, Collections.singletonMap("Authorization", "Bearer stale")));
            // The call blocks, so it runs on its own thread while this thread keeps driving the
            // main looper.
            new Thread(prefs).start();
            // At most 300 rounds of 100 ms (30 s); each round idles the main looper so the
            // refresh's queued answer is delivered.
            for (int i = 0; i < 300 && !prefs.isDone(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // get returns the task's string or rethrows its exception wrapped in an
            // ExecutionException.
            String answer = prefs.get();
            // The null check comes first so a missing answer fails the assert with its message
            // instead of a JSONException.
            assertTrue(answer, answer != null && new JSONObject(answer).has("device-config"));
        }
    }

    /** The login page's form post, as the app's web view sends it. */
    private static Response browserLogin(String base, String password) throws Exception {
        // Redirects are not followed, so the 302's Location header with the code stays readable.
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(base + "/guib/login")
                .post(new FormBody.Builder().add("username", "alex.reed@ucc.test").add("password", password)
                        .add("redirect_uri", base + "/cb").build())
                .build()).execute();
    }
}

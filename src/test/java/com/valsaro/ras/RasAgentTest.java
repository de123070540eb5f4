package com.valsaro.ras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonParser;
import com.norlerel.stubs.keystore.AndroidKeyStoreStandIn;
import com.norlerel.stubserver.StandInServer;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The sign-in SDK's logout ends once the server answers; a first name fetched in a not-me session leaves its token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RasAgentTest {

    @Test
    public void logoutEndsOnceTheServerAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install(); // the request is signed with the device's key
        // Has Robolectric create AsdkContextProvider as the platform would when the app starts.
        Robolectric.setupContentProvider(AsdkContextProvider.class);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        Utility.isSessionValid(context); // the SDK reads its stored session first
        // The environment is set on the shared RunTimeVariables singleton and this test does not
        // reset it, so later tests in the same JVM see PROD.
        RunTimeVariables.getInstance().setEnvironment("PROD");
        // The finally block stops the server even when an assertion fails, so the default port is
        // free for the next start.
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        try {
            // the user's token, as the server gave it at sign-in
            String body = "{\"user_id\":\"" + server.state().userName + "\",\"password\":\"" + server.state().password + "\"}";
            String json = new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/ras/v1/token")
                    .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().body().string();
            // Only access_token is read from the server's JSON answer.
            String token = JsonParser.parseString(json).getAsJsonObject().get("access_token").getAsString();

            HashMap<String, String> oauth = new HashMap<>();
            // The OAuth parameters hold only client_id.
            oauth.put("client_id", "app");
            TestObserver<LogoutResponse> logout = RasAgentImpl.getInstance().logout(context, oauth, token).test();
            // awaitTerminalEvent returns false on timeout, and assertTrue turns that into a
            // failure instead of an endless wait.
            assertTrue(logout.awaitTerminalEvent(20, TimeUnit.SECONDS));
            logout.assertNoErrors().assertComplete();
        } finally {
            server.stop();
        }
    }

    @Test
    public void firstNameWhileNotMeKeepsTheNotMeToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        // The user's own token, stored under the SDK's preference key before the session is read.
        new RasPrefs(context).store("com.valsaro.rassdk.accesstoken", "{\"access_token\":\"own\",\"statusCode\":\"200\"}");
        Utility.isSessionValid(context); // the SDK reads its stored session first
        // Not-me mode is on with a separate token, so the first-name update has two tokens it
        // could write into.
        RunTimeVariables.getInstance().setNotMeUser(true);
        RunTimeVariables.getInstance().setNotMeAccessToken("{\"access_token\":\"not-me\"}");

        Utility.updateAccessTokenWithFirstName("Ann");

        // The not-me token must stay as it was set. The first name instead lands in the stored own
        // token, which is read back through jsonToRasAccessToken.
        assertEquals("{\"access_token\":\"not-me\"}", RunTimeVariables.getInstance().getNotMeAccessToken());
        assertEquals("Ann", Utility.jsonToRasAccessToken(new RasPrefs(context).get("com.valsaro.rassdk.accesstoken"),
                new RasPrefs(context)).getFirstName());
    }
}

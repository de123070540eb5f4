/*
 * Checks the environment SDK's PROD entries against a local StandInServer started on the fixed
 * default port. The test compares the token URL with the server's base, and posts the server's own
 * credentials to the auth-code URL for a 200. It then posts a wrong password and feeds that answer
 * to the SDK's parser to read back the error description.
 */
package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The sign-in SDK's environment (assets/environment.json) sends its calls to the stand-in; a refused sign-in keeps its reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInEnvironmentTest {

    @Test
    public void prodEnvironmentPointsTheSignInCallsAtTheStandIn() throws Exception {
        // Assigned before any SDK call, so code reading this static context gets the Robolectric
        // application.
        AsdkContextProvider.context = RuntimeEnvironment.getApplication();
        // The fixed port is needed because the URL asserted below must equal server.base(), which
        // includes the port; the try block closes the server afterwards.
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT)) {
            String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig("PROD", "API_TOKEN");
            assertEquals(server.base() + "/ras/v1/token", url);
            String code = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig("PROD", "API_AUTH_CODE");
            assertEquals(200, post(code, server.state().userName, server.state().password).code());
            // a wrong password: the SDK's parser keeps the server's description to show (a 401 would mean "fallback login")
            okhttp3.Response refused = post(code, server.state().userName, "wrong");
            // string() consumes the refused body, so it is read only once; the parser also gets
            // the status code, an empty list and a fresh RasPrefs.
            assertEquals("The user ID or password is not correct", Utility.parseRasAuthCodeResponse(server.state().userName,
                    refused.body().string(), refused.code(), new ArrayList<>(), new RasPrefs(RuntimeEnvironment.getApplication())).getErrorDescription());
        }
    }

    private static okhttp3.Response post(String url, String user, String password) throws Exception {
        // The JSON is joined by hand with no escaping, so user and password must not hold a quote
        // or backslash.
        String body = "{\"user_id\":\"" + user + "\",\"password\":\"" + password + "\"}";
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute();
    }
}

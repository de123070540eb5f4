package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The sign-in SDK's environment (assets/environment.json) sends its calls to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInEnvironmentTest {

    @Test
    public void prodEnvironmentPointsTheSignInCallsAtTheStandIn() throws Exception {
        AsdkContextProvider.context = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT)) {
            String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig("PROD", "API_TOKEN");
            assertEquals(server.base() + "/ras/v1/token", url);
            assertEquals(401, post(url, server.state().userName, "wrong").code());
            assertEquals(200, post(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig("PROD", "API_AUTH_CODE"),
                    server.state().userName, server.state().password).code());
        }
    }

    private static okhttp3.Response post(String url, String user, String password) throws Exception {
        String body = "{\"user_id\":\"" + user + "\",\"password\":\"" + password + "\"}";
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute();
    }
}

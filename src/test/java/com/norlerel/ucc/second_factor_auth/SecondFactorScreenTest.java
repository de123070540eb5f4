package com.norlerel.ucc.second_factor_auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.second_factor_auth.ui.SecondFactorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-factor setup screen opens the portal's setup page named by the device config. */
@RunWith(RobolectricTestRunner.class)
public class SecondFactorScreenTest extends StartedApp {

    @Test
    public void setupPageLoadsFromTheLinkingEndpoint() throws Exception {
        String xml = "<DeviceConfiguration><LoginLogout><LinkingUnlinkingEndppoint>http://127.0.0.1:18080"
                + "</LinkingUnlinkingEndppoint></LoginLogout></DeviceConfiguration>";
        DeviceConfigParser.getInstance().parseDeviceConfig(RuntimeEnvironment.getApplication(),
                new JSONObject().put("DEVICE_CONFIG", Base64.encodeToString(xml.getBytes("UTF-8"), Base64.NO_WRAP)));
        SecondFactorActivity activity = Robolectric.buildActivity(SecondFactorActivity.class).setup().get();
        String page = shadowOf((WebView) activity.findViewById(R.id.wv_second_factor)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:18080/guib/two-factor-setup?redirect_uri="));
    }
}

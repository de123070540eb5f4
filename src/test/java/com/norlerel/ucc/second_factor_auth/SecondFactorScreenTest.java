package com.norlerel.ucc.second_factor_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.second_factor_auth.ui.SecondFactorActivity;
import com.norlerel.ucc.settings.ui.activity.LinkingIDsActivity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The portal pages the served device config names: two-factor setup (its redirect's result reaches the presenter) and
 * linking an ID (its redirect ends the linking screen), each page's redirect handed to the screen's own WebView client.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondFactorScreenTest extends StartedApp {

    @Test
    public void setupPageTurnsTwoFactorOnAndLinkingPageLinksTheId() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server);
            SecondFactorActivity activity = Robolectric.buildActivity(SecondFactorActivity.class).setup().get();
            WebView web = activity.findViewById(R.id.wv_second_factor);
            String page = shadowOf(web).getLastLoadedUrl();
            assertTrue(page, page.startsWith(server.base() + "/guib/two-factor-setup?redirect_uri="));
            String location = post(server.base() + "/guib/two-factor-setup", "redirect_uri",
                    Uri.parse(page).getQueryParameter("redirect_uri"), server.state().password);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
            assertTrue(PersistenceManager.getInstance().getSecondFactorStatus());
            assertTrue(signIn.preferences("USER_INFO").contains("\"2F\":{\"status\":true}")); // what each later fetch keeps

            // linking an ID: the served linking page, its redirect ends the screen and the server keeps the link
            LinkingIDsActivity linking = Robolectric.buildActivity(LinkingIDsActivity.class).setup().get();
            WebView link = linking.findViewById(R.id.link_webview);
            assertEquals(server.base() + "/guib/link-ids", shadowOf(link).getLastLoadedUrl());
            location = post(server.base() + "/guib/link-ids", "username", server.state().userName, server.state().password);
            assertTrue(shadowOf(link).getWebViewClient().shouldOverrideUrlLoading(link, location));
            assertEquals(Activity.RESULT_OK, shadowOf(linking).getResultCode());
            assertTrue(signIn.preferences("USER_INFO").contains("\"email\":\"" + server.state().userName + "\"}]"));
        }
    }

    /** The page's form sent as a browser sends it; the redirect it answers. */
    private static String post(String url, String field, String value, String password) throws Exception {
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add(field, value).add("password", password).build()).build()).execute().header("Location");
    }
}

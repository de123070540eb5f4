/*
 * Checks SignUpWebViewClient's URL handling and the redirect held by the
 * SignUpWebViewRedirectHelper singleton. Each test first clears the helper's redirect, since the
 * singleton keeps what it learned across calls. The first test expects a plain link to load in the
 * WebView with no error callback. The second feeds about:blank and then an authorization URL, and
 * expects the redirect to be taken from that URL's redirect_uri.
 */
package com.valsaro.signupsdk.signupwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign-up WebView tells the redirect from the pages of the flow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUpWebViewClientTest {

    @Test
    public void linkWithoutQueryLoadsWhileNoRedirectIsKnown() {
        SignUpWebViewRedirectHelper.getInstance().clearRedirectUri();
        // A one-element array lets the anonymous callback record the failing URL.
        String[] error = new String[1];
        Application app = RuntimeEnvironment.getApplication();
        // Only onReceivedError records anything. The other callbacks do nothing, and the first and
        // last constructor arguments are null.
        SignUpWebViewClient client = new SignUpWebViewClient(null, new SignUpWebViewClient.ActivityInterface() {
            public void returnAuthorizationCode(String code) { }
            public void onReceivedError(int errorCode, String description, String failingUrl) { error[0] = failingUrl; }
            public void loading(int l) { }
            public void beforePageLoad(String url) { }
            public void afterPageLoad(String url) { }
            public void contactUsBrowser(String url) { }
        }, app, null);
        WebView web = new WebView(app);
        // The link has no query string, so it carries no code and no redirect parameter.
        client.shouldOverrideUrlLoading(web, "https://example.com/signup/help");
        assertNull(error[0]);
        // The client is expected to load the link itself in the view, read back through
        // Robolectric's shadow.
        assertEquals("https://example.com/signup/help", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void blankPageFirstLeavesTheRedirectToTheAuthorizationUrl() {
        SignUpWebViewRedirectHelper helper = SignUpWebViewRedirectHelper.getInstance();
        helper.clearRedirectUri();
        // about:blank comes first and must not become the redirect. This call's result is ignored.
        helper.getRedirectUriValue("about:blank");
        assertEquals("https://app.example.com/cb",
                helper.getRedirectUriValue("https://auth.example.com/authorize?client_id=app&redirect_uri=https%3A%2F%2Fapp.example.com%2Fcb"));
    }
}

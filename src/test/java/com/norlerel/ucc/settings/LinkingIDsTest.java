/*
 * Feeds URLs by hand to the WebViewClient that WebViewLinkIDsInteractorImpl installs, and records
 * the interactor's callbacks in order as strings. A plain Application is set through @Config, so
 * the app's own start code is not involved. The client_id, redirect_uri and state of the
 * federation URL are carried into the sign-in callback and into the page that completeGoogleSignIn
 * loads.
 */
package com.norlerel.ucc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlerel.ucc.settings.data.source.WebViewLinkIDsInteractor;
import com.norlerel.ucc.settings.data.source.WebViewLinkIDsInteractorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Linking IDs: the linking page's federation redirect starts Google sign-in, the code goes back to the page, and the final redirect ends the linking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkingIDsTest {

    @Test
    public void googleRedirectSignsInAndLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        List<String> events = new ArrayList<>();
        WebViewLinkIDsInteractorImpl interactor = new WebViewLinkIDsInteractorImpl(activity, new WebViewLinkIDsInteractor.Callback() {
            @Override
            public void onLinkIdSuccess(boolean successful) {
                events.add("linked " + successful);
            }

            @Override
            public void onGoogleClientSignInInitiate(String clientServerId) {
                events.add("sign in " + clientServerId);
            }
        }, webView);
        // setupWebView must come first, because it installs the client read on the next line.
        interactor.setupWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        String fed = "https://portal.test/fed?client_id=cid&redirect_uri=https://portal.test/back&state=s1&scope=email&fed_type=GOOGLE";
        // True means the WebView does not load this URL itself. The interactor instead reports the
        // client_id, cid, to start sign-in.
        assertTrue(client.shouldOverrideUrlLoading(webView, fed));
        interactor.completeGoogleSignIn("c0de");
        // The code is added to redirect_uri together with the state s1 taken from the federation
        // URL. That gives back?code=c0de&state=s1.
        assertEquals("https://portal.test/back?code=c0de&state=s1", shadowOf(webView).getLastLoadedUrl());
        // A URL carrying a code and fed_type is also overridden, and it ends linking with
        // onLinkIdSuccess(true).
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://portal.test/done?code=x&fed_type=GOOGLE"));
        // Requires exactly these two events in this order; any extra callback breaks the equality.
        assertEquals(List.of("sign in cid", "linked true"), events);
    }
}

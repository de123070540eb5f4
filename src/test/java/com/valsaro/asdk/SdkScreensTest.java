/*
 * Drives the SDKs through their public calls, checks which Activity each call starts, then builds
 * that Activity under Robolectric and plays the user's part against the local server. setUp gives
 * every test a focused caller Activity with WebView support, and startServer shares one server
 * across the class. online() must run before any test that loads a page, since it sets up the
 * keystore, clock settings, environment, cookie sync and an internet-capable network. submitPage
 * posts the page's form straight to the server and feeds the redirect back into the screen's
 * WebViewClient; redeem then proves the listener's code is one the server accepts. The other tests
 * cover refusals: no listener, no WebView feature, and a push message that starts nothing.
 */
package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valsaro.actions.ActionsAgentImpl;
import com.valsaro.actions.ResponseCallbackListener;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.fallbackloginsdk.FallbackLoginAgentImpl;
import com.valsaro.fcmhandler.FCMHandlerImpl;
import com.valsaro.fallbackloginsdk.listener.FallbackResponseListener;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.fallbackloginsdk.model.FallbackLoginError;
import com.valsaro.forgotpassword.ForgotPasswordAgentImpl;
import com.valsaro.signupsdk.SignUpAgentImpl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import android.provider.Settings;

import com.norlerel.stubs.keystore.AndroidKeyStoreStandIn;
import com.norlerel.stubs.webkit.ShadowDeviceCookieManager;
import com.norlerel.stubserver.StandInServer;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK screens open from their SDK's public calls and do their work against the server stand-in (its page
 * signs the user in; the code reaches the caller through the SDK's callback); a missing listener or WebView is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDeviceCookieManager.class)
public class SdkScreensTest {
    /**
     * Static because JUnit's class-level hooks start and stop it once for all tests; the tests
     * read its user name, password and phone lines through state().
     */
    private static StandInServer server;
    /**
     * The caller passed to every SDK call; its shadow's getNextStartedActivity yields the intent
     * of the screen each call starts, one intent per read.
     */
    private Activity activity;
    /**
     * OAuth parameters for the SDKs: setUp puts client_id and online() adds redirect_uri, so tests
     * that skip online() pass a map holding client_id alone.
     */
    private final HashMap<String, String> oauth = new HashMap<>();

    @Before
    public void setUp() {
        // the caller is the screen in front, which has the window's focus (Robolectric gives none)
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        // The WebView system feature is switched on for every test;
        // missingListenerOrWebViewIsRefused clears it to show that the SDK then refuses with
        // ASDKException.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        oauth.put("client_id", "app");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT); // the sign-in SDK's environment names it
    }

    @AfterClass
    public static void stopServer() {
        // Frees the fixed port so another class that starts a server on DEFAULT_PORT, as
        // DatAgentTest does, can bind it.
        server.stop();
    }

    /** The SDKs' environment and a network, as the app's start gives them; a device's first WebView makes the cookie sync. */
    private void online() {
        AndroidKeyStoreStandIn.install(); // the page request is signed with the device's key
        // Done here and not in setUp, so tests that never call online() run without this provider.
        Robolectric.setupContentProvider(AsdkContextProvider.class);
        // automatic date and time on, as a device has: the SDKs trust the clock and ask no time server
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // RunTimeVariables is a process-wide singleton that the SDKs read;
        // accessTokenSignUpWithoutATokenTellsTheCaller flips another of its flags and sets it
        // back.
        RunTimeVariables.getInstance().setEnvironment("PROD");
        // Created before any screen is built, because each screen's WebView is made during that
        // screen's setup().
        CookieSyncManager.createInstance(activity);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Adds the internet capability on the shadow of the active network's capabilities, the
        // state of a device that is online.
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The redirect target the server sends to; submitPage hands that redirect to the
        // WebViewClient, which passes the code on and finishes the screen.
        oauth.put("redirect_uri", "https://localhost");
    }

    /** What the page does in a browser: its form signs the user in; the server's redirect is handed to the WebView. */
    private void submitPage(WebView web) throws Exception {
        // The URL the screen's WebView loaded last; its client_id, redirect_uri and flow query
        // parameters are echoed by the form below, so a page URL without them cannot be submitted
        // here.
        HttpUrl page = HttpUrl.get(shadowOf(web).getLastLoadedUrl());
        assertEquals("/guib/home.html", page.encodedPath());
        // Redirects are not followed, so the Location header the server answers with stays
        // available for the WebViewClient instead of OkHttp trying to fetch the redirect target
        // itself.
        okhttp3.Response res = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(server.base() + "/guib/login")
                .post(new FormBody.Builder().add("username", server.state().userName).add("password", server.state().password)
                        .add("client_id", page.queryParameter("client_id")).add("redirect_uri", page.queryParameter("redirect_uri"))
                        .add("flow", page.queryParameter("flow")).build())
                .build()).execute();
        // The shadow WebView fetches nothing, so the navigation to the redirect is played by
        // calling the client directly.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, res.header("Location"));
        // Runs whatever the client queued on the main looper, so the listener holds its outcome
        // and the screen has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code reached the caller is one the server issued: its token server takes it once. */
    private static int redeem(Object result) throws Exception {
        // A ClassCastException here means the listener got an error message or exception instead
        // of an AuthCodeResponse, so a wrong outcome fails the test at this point.
        String code = ((AuthCodeResponse) result).getauthCode().getCode();
        // Only the HTTP status is returned; 200 shows the token endpoint accepted the code for an
        // authorization_code grant.
        return new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/oauth2/v1/token")
                .post(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code).build()).build()).execute().code();
    }

    @Test
    public void forgotPasswordPageHandsTheCodeToTheCaller() throws Exception {
        online();
        // A one-slot array lets the anonymous listener store its outcome; each of the three
        // callbacks writes to it, and only the success result lets redeem pass.
        Object[] got = new Object[1];
        ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAuthCode(activity, "dat", server.state().userName, oauth, new ResponseCallbackListener() {
            public void onSuccess(Response response) { got[0] = response.getResult(); }
            public void onError(int errorCode, String errorMessage, String errorDetails) { got[0] = errorMessage; }
            public void onError(Exception e) { got[0] = e; }
        });
        // Builds the screen from the exact intent the SDK started, so its extras reach the screen
        // as they would on a device.
        Activity screen = Robolectric.buildActivity(com.valsaro.forgotpassword.webview.WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        submitPage(screen.findViewById(com.valsaro.forgotpassword.R.id.webView));
        assertEquals(200, redeem(got[0]));
        // The screen finishes itself once the code has reached the caller.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverActionPageHandsTheCodeToTheCaller() throws Exception {
        online();
        Object[] got = new Object[1];
        // The action JSON names a page URL with its query already set, because submitPage reads
        // client_id, redirect_uri and flow from the loaded URL.
        String action = "{\"web_view_url\":\"" + server.base() + "/guib/home.html?client_id=app&redirect_uri=https://localhost&flow=action\"}";
        ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, action, server.state().userName, new ResponseCallbackListener() {
            public void onSuccess(Response response) { got[0] = response.getResult(); }
            public void onError(int errorCode, String errorMessage, String errorDetails) { got[0] = errorMessage; }
            public void onError(Exception e) { got[0] = e; }
        });
        Activity screen = Robolectric.buildActivity(com.valsaro.actions.webview.WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        submitPage(screen.findViewById(com.valsaro.actions.R.id.webView));
        assertEquals(200, redeem(got[0]));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverActionPageWithoutQueryOpensAndItsLinksCarryTheDat() throws Exception {
        online();
        // This page URL has no query string, so submitPage cannot run; the test checks only that
        // the page still loads and that links inside it carry the DAT.
        String action = "{\"web_view_url\":\"" + server.base() + "/guib/home.html\"}";
        ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, action, "user", new ResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        Activity screen = Robolectric.buildActivity(com.valsaro.actions.webview.WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = screen.findViewById(com.valsaro.actions.R.id.webView);
        assertEquals("/guib/home.html", HttpUrl.get(shadowOf(web).getLastLoadedUrl()).encodedPath());
        // a link the user follows inside the page is loaded with the caller's DAT
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/guib/help.html");
        // The shadow records the extra headers of the last loadUrl; the DAT passed as "dat" to
        // showServerActionPage appears under the authorization header.
        assertEquals("dat", shadowOf(web).getLastAdditionalHttpHeaders().get("authorization"));
    }

    @Test
    public void serverActionPageTakesAnyMap() throws ASDKException {
        // An immutable single-entry map without redirect_uri; the screen still opens, so the call
        // accepts any Map, not only a HashMap.
        ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", java.util.Collections.singletonMap("client_id", "app"), "actions", "user", new ResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        assertEquals(com.valsaro.actions.webview.WebViewActivity.class.getName(), next());
    }

    /**
     * Each read consumes one started intent from the caller's shadow, so consecutive calls can be
     * checked in order; null when nothing was started.
     */
    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachSdkCallOpensItsScreen() throws ASDKException {
        // No online() here: the test only checks which Activity each call starts, not the work of
        // the page.
        ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, "actions", "user", new ResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        assertEquals(com.valsaro.actions.webview.WebViewActivity.class.getName(), next());

        ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAuthCode(activity, "dat", "user", oauth, new ResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        assertEquals(com.valsaro.forgotpassword.webview.WebViewActivity.class.getName(), next());

        // The sign-up and fallback login calls report through FallbackResponseListener, whose
        // error callback takes a FallbackLoginError instead of a code and messages.
        SignUpAgentImpl.getInstance().showAuthCodeSignUp(activity, "dat", new FallbackLoginAPIRequest("user", "SignUp", "t1", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { }
            public void onError(FallbackLoginError error) { }
            public void onError(Exception exception) { }
        });
        assertEquals(com.valsaro.signupsdk.view.SignUpWebViewActivity.class.getName(), next());

        FallbackLoginAgentImpl.getInstance().showAuthCodeFallbackLogin(activity, "dat", new FallbackLoginAPIRequest("user", "Login", "t2", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { }
            public void onError(FallbackLoginError error) { }
            public void onError(Exception exception) { }
        });
        assertEquals(com.valsaro.fallbackloginsdk.view.FallbackLoginWebViewActivity.class.getName(), next());
    }

    @Test
    public void signUpPageHandsTheCodeToTheCaller() throws Exception {
        online();
        Object[] got = new Object[1];
        SignUpAgentImpl.getInstance().showAuthCodeSignUp(activity, "dat", new FallbackLoginAPIRequest(server.state().userName, "SignUp", "t1", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { got[0] = response.getResult(); }
            public void onError(FallbackLoginError error) { got[0] = error; }
            public void onError(Exception exception) { got[0] = exception; }
        });
        Activity screen = Robolectric.buildActivity(com.valsaro.signupsdk.view.SignUpWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        submitPage(screen.findViewById(com.valsaro.signupsdk.R.id.webview));
        assertEquals(200, redeem(got[0]));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signUpAfterABackStepInThePageGivesOneOutcome() throws Exception {
        online();
        // A list rather than a one-slot array, so a second outcome shows up as a second entry
        // instead of overwriting the first.
        java.util.List<Object> got = new java.util.ArrayList<>();
        SignUpAgentImpl.getInstance().showAuthCodeSignUp(activity, "dat", new FallbackLoginAPIRequest(server.state().userName, "SignUp", "t1", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { got.add(response.getResult()); }
            public void onError(FallbackLoginError error) { got.add(error); }
            public void onError(Exception exception) { got.add(exception); }
        });
        org.robolectric.android.controller.ActivityController<com.valsaro.signupsdk.view.SignUpWebViewActivity> screen =
                Robolectric.buildActivity(com.valsaro.signupsdk.view.SignUpWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        WebView web = screen.get().findViewById(com.valsaro.signupsdk.R.id.webview);
        shadowOf(web).setCanGoBack(true); // the user followed a link in the page and steps back
        // Returns true because the WebView has history: the key goes back within the page and the
        // screen stays open for the sign-in that follows.
        assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        submitPage(web);
        screen.pause(); // the finished screen leaves
        // Exactly one outcome across the back step, the sign-in and the pause, and the redeem
        // below proves it is the issued code.
        assertEquals(1, got.size());
        assertEquals(200, redeem(got.get(0)));
    }

    @Test
    public void accessTokenSignUpWithoutATokenTellsTheCaller() throws Exception {
        online();
        Object[] got = new Object[1];
        // Puts the shared runtime variables into access-token mode for this call; it is set back
        // after the page so later tests see the default.
        RunTimeVariables.getInstance().setAccessToken(true);
        SignUpAgentImpl.getInstance().showAccessTokenSignUp(activity, "dat", new FallbackLoginAPIRequest(server.state().userName, "SignUp", "t1", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { got[0] = response.getResult(); }
            public void onError(FallbackLoginError error) { got[0] = error; }
            public void onError(Exception exception) { got[0] = exception; }
        });
        Activity screen = Robolectric.buildActivity(com.valsaro.signupsdk.view.SignUpWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        submitPage(screen.findViewById(com.valsaro.signupsdk.R.id.webview)); // the server answers with a code, no access token
        RunTimeVariables.getInstance().setAccessToken(false);
        // The outcome is an Exception rather than a success result, and the screen still finishes
        // after reporting it.
        assertTrue(got[0] instanceof Exception);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fallbackLoginPageHandsTheCodeToTheCaller() throws Exception {
        online();
        Object[] got = new Object[1];
        FallbackLoginAgentImpl.getInstance().showAuthCodeFallbackLogin(activity, "dat", new FallbackLoginAPIRequest(server.state().userName, "Login", "t2", oauth), new FallbackResponseListener() {
            public void onSuccess(Response response) { got[0] = response.getResult(); }
            public void onError(FallbackLoginError error) { got[0] = error; }
            public void onError(Exception exception) { got[0] = exception; }
        });
        Activity screen = Robolectric.buildActivity(com.valsaro.fallbackloginsdk.view.FallbackLoginWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        submitPage(screen.findViewById(com.valsaro.fallbackloginsdk.R.id.webview));
        assertEquals(200, redeem(got[0]));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginScreenSignsInForACode() throws Exception {
        online();
        // the DAT the login request carries: the device is on a mobile network and names its line (see DatAgentTest)
        Application app = activity.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The validated capability on top of online()'s internet one completes the mobile-network
        // state the DAT request needs, as in DatAgentTest.
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Filled in as a device would; Robolectric leaves processName null.
        app.getApplicationInfo().processName = app.getPackageName();
        // Runs the androidx.startup initializers declared for the app, as the app's start would.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.INTERNET);
        // The line number is one the server knows, taken from its state, so the DAT the device
        // sends names a line the server recognises.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(server.state().lines[0]);
        Object[] got = new Object[1];
        // The Rx stream stores either the success value or the Throwable in got[0]; either one
        // ends the wait loop below.
        AsdkImpl.getInstance(app, com.valsaro.environmentsdk.Environment.PROD, "t3", oauth).requestAuthCode(activity, oauth)
                .subscribe(r -> got[0] = r, e -> got[0] = e);
        Activity screen = Robolectric.buildActivity(com.valsaro.nalactivitysdk.NALActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.TextView) screen.findViewById(com.valsaro.nalactivitysdk.R.id.textInputPhone)).setText(server.state().userName);
        ((android.widget.TextView) screen.findViewById(com.valsaro.nalactivitysdk.R.id.textInputPassword)).setText(server.state().password);
        screen.findViewById(com.valsaro.nalactivitysdk.R.id.buttonSignIn).performClick();
        // Up to 200 rounds of 100 ms, about 20 seconds, because sign-in runs off the main thread;
        // idling the main looper each round delivers posted results and shows any dialog.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // the screen offers fingerprint sign-in; the user declines
            androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Checked every round; once the offer is declined and dismissed, isShowing is false
            // and the dialog is left alone.
            if (offer != null && offer.isShowing()) offer.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertEquals(200, redeem(got[0]));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherPushMessageOpensNoApprovalScreen() {
        HashMap<String, String> push = new HashMap<>();
        // The payload holds only a notification_url; handlePushApproval returns false for it and
        // no Activity is started.
        push.put("notification_url", "https://push/request/1");
        assertFalse(FCMHandlerImpl.getInstance().handlePushApproval(activity, push));
        assertNull(next());
    }

    @Test
    public void missingListenerOrWebViewIsRefused() {
        try {
            // A null listener is refused up front with ASDKException; fail runs only if the call
            // returns normally.
            ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAccessToken(activity, "dat", "user", oauth, null);
            fail("no listener accepted");
        } catch (ASDKException expected) {
        }
        // With the WebView feature removed, the next call is refused even though its listener is
        // valid.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false);
        Object[] got = new Object[1];
        try {
            ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, "actions", "user", new ResponseCallbackListener() {
                public void onSuccess(Response response) { got[0] = response; }
                public void onError(int errorCode, String errorMessage, String errorDetails) { got[0] = errorMessage; }
                public void onError(Exception e) { got[0] = e; }
            });
            fail("no WebView accepted");
        } catch (ASDKException expected) {
        }
        // Neither refused call started a screen.
        assertNull(next());
        // the refused call's listener gets no outcome of a later server action page
        ((com.valsaro.actions.webview.AgentViewModelInterface) ActionsAgentImpl.getInstance()).onError(-1, "other page", "");
        assertNull(got[0]);
    }
}

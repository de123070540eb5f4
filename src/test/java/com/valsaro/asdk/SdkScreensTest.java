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
import com.valsaro.forgotpassword.ForgotPasswordResponseCallbackListener;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;
import com.valsaro.signupsdk.SignUpAgentImpl;
import com.valsaro.signupsdk.model.SignUpAPIRequest;
import com.valsaro.signupsdk.model.SignUpError;
import com.valsaro.signupsdk.responsecallbacklistener.SignUpResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The SDK screens open from their SDK's public calls; a missing listener or WebView is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkScreensTest {
    private Activity activity;
    private final HashMap<String, String> oauth = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        oauth.put("client_id", "app");
    }

    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachSdkCallOpensItsScreen() throws ASDKException {
        ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, "actions", "user", new ResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        assertEquals(com.valsaro.actions.webview.WebViewActivity.class.getName(), next());

        ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAuthCode(activity, "dat", "user", oauth, new ForgotPasswordResponseCallbackListener() {
            public void onSuccess(Response response) { }
            public void onError(int errorCode, String errorMessage, String errorDetails) { }
            public void onError(Exception e) { }
        });
        assertEquals(com.valsaro.forgotpassword.webview.WebViewActivity.class.getName(), next());

        SignUpAgentImpl.getInstance().showAuthCodeSignUp(activity, "dat", new SignUpAPIRequest("user", "SignUp", "t1", oauth), new SignUpResponseListener() {
            public void onSuccess(Response response) { }
            public void onError(SignUpError error) { }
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
    public void pushApprovalMessageOpensBioOrPinScreen() {
        HashMap<String, String> push = new HashMap<>();
        assertFalse(FCMHandlerImpl.getInstance().handlePushApproval(activity, push));
        push.put("notification_url", "https://push/request/1");
        push.put("notification_authentication_order", "pin,bio");
        assertTrue(FCMHandlerImpl.getInstance().handlePushApproval(activity, push));
        assertEquals(BioActivity.class.getName(), next());
        push.put("notification_authentication_order", "pin");
        FCMHandlerImpl.getInstance().handlePushApproval(activity, push);
        assertEquals(PinActivity.class.getName(), next());
    }

    @Test
    public void missingListenerOrWebViewIsRefused() {
        try {
            ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAccessToken(activity, "dat", "user", oauth, null);
            fail("no listener accepted");
        } catch (ASDKException expected) {
        }
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false);
        try {
            ActionsAgentImpl.getInstance().showServerActionPage(activity, "dat", oauth, "actions", "user", new ResponseCallbackListener() {
                public void onSuccess(Response response) { }
                public void onError(int errorCode, String errorMessage, String errorDetails) { }
                public void onError(Exception e) { }
            });
            fail("no WebView accepted");
        } catch (ASDKException expected) {
        }
        assertNull(next());
    }
}

package com.valsaro.pushhandlersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.stubserver.StandInState;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.gcm.GcmIntentService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.DatAgentTest;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;
import com.norlerel.edison.settings.StartedApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A push-approval message reaches GcmIntentService, which opens the screen its authentication order asks for; the
 * screen validates the request at the server stand-in with the device's DAT and sends the user's answer there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushApprovalTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT); // the sign-in SDK's environment names it
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's handler threads finish what is due and end before its app goes (they outlive it in one JVM). */
    @After
    public void endAppsHandlerThreads() throws InterruptedException {
        StartedApp.endAppsHandlerThreads();
    }

    @Test
    public void pinApprovesTheRequestAfterAWrongPinIsRefused() throws Exception {
        StandInState.PushRequest request = server.state().pushRequest();
        Activity screen = pushed("pin", request, PinActivity.class);
        await(() -> request.device != null);
        TextView pin = screen.findViewById(R.id.user_pin);
        pin.setText("111111");
        screen.findViewById(R.id.verify_pin_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.incorrect_pin_two_times),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("not_received", request.status);

        pin.setText(server.state().pushPin);
        screen.findViewById(R.id.verify_pin_btn).performClick();
        await(() -> "approved".equals(request.status));
        assertEquals(screen.getString(R.string.pin_confirmed_text), ((TextView) screen.findViewById(R.id.text_pin_info_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bioScreenDeniesTheRequestWithoutTheSdksSession() throws Exception {
        StandInState.PushRequest request = server.state().pushRequest();
        Activity screen = pushed("pin,bio", request, BioActivity.class);
        // validated at the server; the app signed in through its own login, so the sign-in SDK holds no user
        // for the fingerprint step and the screen reports the request denied
        await(() -> "denied".equals(request.status));
        assertEquals(screen.getString(R.string.bio_failure_msg), ((TextView) screen.findViewById(R.id.text_pin_info)).getText().toString());
    }

    @Test
    public void screensShowTheirFailurePageWhenTheDatAgentCannotBeBuilt() throws Exception {
        Map<String, String> params = RunTimeVariables.getInstance().getOauthParams();
        // another environment than the app's agent, and no client id: the screen's DAT agent is not built
        RunTimeVariables.getInstance().setOauthParams(new HashMap<>(Map.of("environment", "QLAB01")));
        try {
            Activity pin = pushed("pin", server.state().pushRequest(), PinActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pin.getString(R.string.pin_oops_text), ((TextView) pin.findViewById(R.id.text_pin_info_title)).getText().toString());
            Activity bio = pushed("bio", server.state().pushRequest(), BioActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(bio.getString(R.string.bio_failure_msg), ((TextView) bio.findViewById(R.id.text_pin_info)).getText().toString());
        } finally {
            RunTimeVariables rt = RunTimeVariables.getInstance();
            rt.setOauthParams(params);
            DatSdkAgentImpl.getInstance(RuntimeEnvironment.getApplication(), rt.getEnvironment(), rt.getClientId(), rt.getTransId()); // the app's agent again
        }
    }

    /** The device as the app's start leaves it: on a mobile network naming its line, the sign-in SDK's agent built. */
    private static Application device() {
        Application app = DatAgentTest.device(server);
        EUISDKImpl.getInstance().getEUISDKAgentService(app); // as UCCMainApp.onCreate builds it with the phone permission
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setGcmSenderId("1").build());
        return app;
    }

    /** The server's push for the request arrives; the screen it opens. */
    private static <T extends Activity> T pushed(String order, StandInState.PushRequest request, Class<T> screen) {
        Application app = device();
        Bundle data = new Bundle();
        data.putString("notification_url", server.base() + "/push?requestId=" + request.id);
        data.putString("notification_authentication_order", order);
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

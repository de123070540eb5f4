package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Voicemail PIN: the old PIN, then a new PIN and its confirmation; a PIN shorter than four digits is refused, a valid one is set at the voicemail service. */
@RunWith(RobolectricTestRunner.class)
public class VMPinTest extends StartedApp {

    @Test
    public void shortPinIsRefusedAndANewOneIsSetAtTheService() throws Exception {
        // Port 0 lets the server take a free port; the sign-in and the PIN request reach it
        // through its base address.
        try (StandInServer server = StandInServer.start(0)) {
            // Built only for its side effects: the custom host, token, device config and profile
            // it stores in PersistenceManager.
            new StandInSignIn(server);
            // the gateway session the app holds once registered (its session id is the server's credential)
            PersistenceManager.getInstance().storeUCCSessionId(PersistenceManager.getInstance().getIAMAccessToken());
            PersistenceManager.getInstance().storeUCCClientId("client-1");
            // The intent names the first of the server state's lines.
            VMPinSettingsActivity activity = Robolectric.buildActivity(VMPinSettingsActivity.class,
                    VMPinSettingsActivity.getIntent(RuntimeEnvironment.getApplication(), false, server.state().lines[0])).setup().get();
            // the user's PIN 4826, then a new PIN "52", confirmed "52": too short
            tap(activity, R.id.pincode_number_4, R.id.pincode_number_8, R.id.pincode_number_2, R.id.pincode_number_6, R.id.set_pincode_verify_img);
            // After four digits and verify, the new-PIN fragment fills the content container,
            // showing the old PIN was accepted.
            assertEquals(activity.getSupportFragmentManager().findFragmentByTag("VMNewPinFragment"),
                    activity.getSupportFragmentManager().findFragmentById(R.id.content));
            tap(activity, R.id.pincode_number_5, R.id.pincode_number_2, R.id.set_pincode_verify_img,
                    R.id.pincode_number_5, R.id.pincode_number_2, R.id.set_pincode_verify_img);
            // The expected message is the length error formatted with 4 and 6, so the two-digit
            // "52" falls below the lower bound.
            assertEquals(activity.getString(R.string.vm_pin_max_min_lenth_error, 4, 6), ShadowToast.getTextOfLatestToast());
            // on the screen opened again: 4826, then 2580 twice, set at the voicemail service
            activity = Robolectric.buildActivity(VMPinSettingsActivity.class,
                    VMPinSettingsActivity.getIntent(RuntimeEnvironment.getApplication(), false, server.state().lines[0])).setup().get();
            // The verify key closes each stage: old PIN 4826, new PIN 2580, then the confirmation
            // 2580.
            tap(activity, R.id.pincode_number_4, R.id.pincode_number_8, R.id.pincode_number_2, R.id.pincode_number_6, R.id.set_pincode_verify_img,
                    R.id.pincode_number_2, R.id.pincode_number_5, R.id.pincode_number_8, R.id.pincode_number_0, R.id.set_pincode_verify_img,
                    R.id.pincode_number_2, R.id.pincode_number_5, R.id.pincode_number_8, R.id.pincode_number_0, R.id.set_pincode_verify_img);
            // Sleeping lets the request to the server go ahead, and idling runs what it posts
            // back; the loop gives up after 200 rounds of 100 ms, about 20 s.
            for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(activity.getString(R.string.pin_set), ShadowToast.getTextOfLatestToast());
            // The server's recorded PIN shows the request reached the service, not only that the
            // toast was shown.
            assertEquals("2580", server.state().vmPin);
        }
    }

    private static void tap(VMPinSettingsActivity activity, int... ids) {
        for (int id : ids) {
            // Idling before each lookup puts in place the views a previous key may have replaced,
            // such as the switch to the new-PIN fragment.
            shadowOf(Looper.getMainLooper()).idle();
            View key = activity.findViewById(id);
            key.performClick();
        }
        // A final idle runs what the last click posted, so the caller's assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

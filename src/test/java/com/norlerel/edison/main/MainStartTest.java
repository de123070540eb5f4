package com.norlerel.edison.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Signed in, the start goes from WelcomeActivity to MainActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest extends StartedApp {

    @Test
    public void signedInStartOpensMainWithItsTabs() {
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        SDKManager.getInstance().setUccSdkRegisterState(PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("Feed", "Calls", "Messages")));
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

package com.norlerel.edison.pnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.pnb.ui.activity.PNBContactDIDActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Block caller on a call's details opens PNBContactDIDActivity with the caller's number; picked and
 * confirmed, the number goes through the SDK to the gateway's block list.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockNumberTest extends StartedApp {

    @Test
    public void callersNumberIsBlockedAtTheGateway() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            FragmentActivity details = RegisteredApp.callDetails("tel:+12025550143", null);
            ShadowLooper.idleMainLooper();
            shadowOf(details).clickMenuItem(R.id.menu_block_caller);
            Intent block = shadowOf(details).getNextStartedActivity();
            assertEquals(PNBContactDIDActivity.class.getName(), block.getComponent().getClassName());

            FragmentActivity dids = Robolectric.buildActivity(PNBContactDIDActivity.class, block).setup().get();
            RecyclerView numbers = dids.findViewById(R.id.recycler_view);
            assertTrue(RegisteredApp.await(() -> numbers.getChildCount() > 0));
            numbers.getChildAt(0).findViewById(R.id.parent_view).performClick();
            ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
            dids.findViewById(R.id.block_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(blocked(app), RegisteredApp.await(() -> blocked(app).contains("2025550143")));
        }
    }

    private static String blocked(RegisteredApp app) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(app.server.base() + "/pnb/v1/"
                    + app.server.state().tuid + "/numbers").header("Authorization", "Bearer "
                    + PersistenceManager.getInstance().getIAMAccessToken()).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

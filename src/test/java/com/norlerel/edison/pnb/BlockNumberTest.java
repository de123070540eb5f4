/*
 * Follows one number from a call's details to the gateway block list and back into the app's
 * blocked-numbers screen. Each screen is built from the intent the previous one started, and the
 * block is confirmed through the alert dialog. The gateway's list is then fetched over HTTP with
 * the app's access token to check the number arrived. The final check polls the blocked list's
 * texts for the number in display form.
 */
package com.norlerel.edison.pnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactDIDActivity;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Block caller on a call's details opens PNBContactDIDActivity with the caller's number; picked and
 * confirmed, the number goes through the SDK to the gateway's block list; Settings' Blocked numbers (the tenant
 * has personal number blocking) opens PNBActivity, which lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockNumberTest extends StartedApp {

    @Test
    public void callersNumberIsBlockedAtTheGateway() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            FragmentActivity details = RegisteredApp.callDetails("tel:+12025550143", null);
            // The details screen is let settle before its block-caller menu item is clicked and
            // the started intent read back.
            ShadowLooper.idleMainLooper();
            shadowOf(details).clickMenuItem(R.id.menu_block_caller);
            Intent block = shadowOf(details).getNextStartedActivity();
            assertEquals(PNBContactDIDActivity.class.getName(), block.getComponent().getClassName());

            FragmentActivity dids = Robolectric.buildActivity(PNBContactDIDActivity.class, block).setup().get();
            RecyclerView numbers = dids.findViewById(R.id.recycler_view);
            // The number list fills asynchronously, so the test waits for at least one row before
            // picking the first.
            assertTrue(RegisteredApp.await(() -> numbers.getChildCount() > 0));
            numbers.getChildAt(0).findViewById(R.id.parent_view).performClick();
            ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
            dids.findViewById(R.id.block_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Matches on the ten national digits, so the check holds whether or not the stored
            // form keeps the +1 prefix. The response body is the failure message.
            assertTrue(blocked(app), RegisteredApp.await(() -> blocked(app).contains("2025550143")));

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ListAdapter headers = settings.getListAdapter();
            // Walks the headers until the one titled Blocked numbers. If none matches, the loop
            // stops at the last header, so the click below lands there and the class-name
            // assertion fails.
            int i = 0;
            while (i < headers.getCount() - 1 && ((PreferenceActivity.Header) headers.getItem(i)).titleRes != R.string.blocked_numbers) i++;
            settings.onHeaderClick((PreferenceActivity.Header) headers.getItem(i), i);
            Intent list = shadowOf(settings).getNextStartedActivity();
            // A missing intent compares as null, so the failure reads as a wrong class rather than
            // a NullPointerException.
            assertEquals(PNBActivity.class.getName(), list == null ? null : list.getComponent().getClassName());
            FragmentActivity pnb = Robolectric.buildActivity(PNBActivity.class, list).setup().get();
            List<String> texts = new ArrayList<>();
            // The texts are collected afresh on each poll, cleared first so an earlier pass cannot
            // satisfy the check. The number must appear formatted as (202) 555-0143.
            assertTrue(RegisteredApp.await(() -> {
                texts.clear();
                collectTexts(pnb.findViewById(R.id.recycler_view), texts);
                return texts.contains("(202) 555-0143");
            }));
        }
    }

    /**
     * Fetches the numbers path under the server state's tuid, with a bearer token taken from the
     * stored IAM access token, and returns the raw body. An I/O failure becomes an AssertionError
     * so it fails the test.
     */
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

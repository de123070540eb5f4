/*
 * Checks that a configuration push whose preferences swap the user's first line for another number
 * makes the app announce exactly that new number. A local receiver collects the line extra of
 * every new-line broadcast. The push itself is sent as a local broadcast carrying the edited
 * preferences body and a success flag. The main looper is then idled so the app's handling runs
 * before the collected list is compared.
 */
package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user's lines as a configuration push's preferences change them. */
@RunWith(RobolectricTestRunner.class)
public class LinesOnConfigPushTest extends StartedApp {

    /** A push that replaces one line with another (the count stays): the new line is announced for its push token. */
    @Test
    public void replacedLineIsSubscribed() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences();
            Context app = RuntimeEnvironment.getApplication();
            List<String> added = new ArrayList<>();
            // The receiver is registered before the push is sent, so no announcement made while
            // the push is handled can be missed; it appends in arrival order, which lets the
            // equality below also catch duplicates or extra lines.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    added.add(intent.getStringExtra("extra_line_info"));
                }
            }, new IntentFilter("com.valsaro.uccapp.android.ActionUccNewLineAddedBIFIndication"));

            // String.replace swaps every occurrence of the first line, so the number of lines in
            // the body stays the same while one of them changes.
            String pushed = signIn.preferences("").replace(server.state().lines[0], "+14255550199");
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd")
                    .putExtra("extra_fmfm_http_resp_body", pushed).putExtra("extra_fmfm_was_request_successful", true));
            // LocalBroadcastManager hands broadcasts to receivers through the main looper, so
            // nothing reaches the app, or the receiver, until the looper is idled here.
            ShadowLooper.idleMainLooper();
            // A singleton list requires exactly one announcement, for the replacing number;
            // announcing unchanged lines too, or twice, fails.
            assertEquals(Collections.singletonList("+14255550199"), added);
        }
    }
}

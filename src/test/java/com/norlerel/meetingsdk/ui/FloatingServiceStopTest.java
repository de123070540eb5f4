/*
 * Creates FloatingService under Robolectric and listens on the local broadcast manager for
 * CLOSE_PEER_CONNECTION. The test then clicks the profile image inside the service's private
 * floating view, which it reads by reflection, and checks that exactly one such broadcast arrives.
 */
package com.norlerel.meetingsdk.ui;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The floating stop icon asks for the peer connection to be closed. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceStopTest {

    @Test
    public void stopIconBroadcastsClosePeerConnection() throws Exception {
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        }, new IntentFilter("CLOSE_PEER_CONNECTION"));

        // The view is private, so reflection reaches it; renaming the field makes getDeclaredField
        // throw NoSuchFieldException.
        Field view = FloatingService.class.getDeclaredField("mChatHeadView");
        view.setAccessible(true);
        ((View) view.get(service)).findViewById(R.id.chat_head_profile_iv).performClick();
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only once the looper is idled.
        ShadowLooper.idleMainLooper();
        // Matching the whole list also fails if the click sends the broadcast twice.
        assertEquals("[CLOSE_PEER_CONNECTION]", got.toString());
    }
}

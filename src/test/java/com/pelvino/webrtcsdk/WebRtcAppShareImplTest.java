/*
 * Creates a 100x100 shared-screen display, draws a 20x20 red block at (10, 10) through DrawRect,
 * and reads the display's bitmap by reflection to check the block's two corners and the pixel just
 * outside it.
 */
package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A shared screen's image block, sent by native sharing as position plus size, lands on the viewer's bitmap. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcAppShareImplTest {

    @Test
    public void drawnBlockKeepsItsSizeAwayFromTheOrigin() {
        // The static context and activity are swapped for the test's own and restored in the
        // finally block, so later tests see the previous values.
        Context context = WebRtcImpl.mContext;
        Activity activity = WebRtcImpl.mWBActivity;
        WebRtcImpl.mContext = RuntimeEnvironment.getApplication();
        WebRtcImpl.mWBActivity = Robolectric.buildActivity(Activity.class).create().get();
        try {
            WebRtcAppShareImpl.getThis().CreateDisplay("share1", 100, 100);
            int[] red = new int[20 * 20];
            Arrays.fill(red, Color.RED);
            // Arguments are pixels, x 10, y 10, width 20, height 20, so the block covers 10
            // through 10 + 20 - 1 = 29 on each axis, and (30, 30) must stay unpainted.
            WebRtcAppShareImpl.getThis().DrawRect("share1", red, 10, 10, 20, 20);
            // Runs what is queued on the main looper before the bitmap is read.
            shadowOf(Looper.getMainLooper()).idle();

            // The canvas and its bitmap are private fields, read by name.
            Object canvas = ReflectionHelpers.getField(WebRtcAppShare.getAppShare("share1"), "mAppShareCanvas");
            Bitmap bitmap = ReflectionHelpers.getField(canvas, "mBitmap");
            assertEquals(Color.RED, bitmap.getPixel(10, 10));
            assertEquals(Color.RED, bitmap.getPixel(29, 29));
            assertNotEquals(Color.RED, bitmap.getPixel(30, 30));
        } finally {
            // Drops the display registered as "share1" even when an assertion fails.
            WebRtcAppShare.removeAppShare("share1");
            WebRtcImpl.mContext = context;
            WebRtcImpl.mWBActivity = activity;
        }
    }
}

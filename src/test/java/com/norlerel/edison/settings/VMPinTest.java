package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Voicemail PIN: the old PIN, then a new PIN and its confirmation; a PIN shorter than four digits is refused. */
@RunWith(RobolectricTestRunner.class)
public class VMPinTest extends StartedApp {

    @Test
    public void shortNewPinIsRefused() {
        VMPinSettingsActivity activity = Robolectric.buildActivity(VMPinSettingsActivity.class,
                VMPinSettingsActivity.getIntent(RuntimeEnvironment.getApplication(), false, "+14255550100")).setup().get();
        tap(activity, R.id.pincode_number_1, R.id.pincode_number_9, R.id.pincode_number_7, R.id.pincode_number_3, R.id.set_pincode_verify_img);
        assertEquals(activity.getSupportFragmentManager().findFragmentByTag("VMNewPinFragment"),
                activity.getSupportFragmentManager().findFragmentById(R.id.content));
        // new PIN "52", confirmed "52": too short
        tap(activity, R.id.pincode_number_5, R.id.pincode_number_2, R.id.set_pincode_verify_img,
                R.id.pincode_number_5, R.id.pincode_number_2, R.id.set_pincode_verify_img);
        assertEquals(activity.getString(R.string.vm_pin_max_min_lenth_error, 4, 6), ShadowToast.getTextOfLatestToast());
    }

    private static void tap(VMPinSettingsActivity activity, int... ids) {
        for (int id : ids) {
            shadowOf(Looper.getMainLooper()).idle();
            View key = activity.findViewById(id);
            key.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

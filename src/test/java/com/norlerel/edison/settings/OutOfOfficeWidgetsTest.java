/*
 * Checks the out-of-office form's widgets on their own, inflated into a plain Activity under a
 * bare Application, so the app's startup does not run. The test checks three things: clicking
 * voicemail checks it, setting the custom number from code neither flags a modification nor moves
 * the choice, and typing into the entry's inner field flags a modification and moves the check to
 * the custom entry. It also checks that a date and time set on the start picker read back
 * unchanged down to the minute.
 */
package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.norlerel.edison.settings.ui.widget.CustomRadioButton;
import com.norlerel.edison.settings.ui.widget.CustomRadioButtonPhoneNumberEntry;
import com.norlerel.edison.settings.ui.widget.CustomRadioGroup;
import com.norlerel.edison.settings.ui.widget.DateTimePicker;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The out-of-office form: one forwarding choice at a time, typed numbers, and start/end pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutOfOfficeWidgetsTest {

    @Test
    public void forwardingChoiceIsExclusiveAndPickersKeepDateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app theme is set before inflating, so the layout's themed attributes resolve against
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
        View form = LayoutInflater.from(activity).inflate(R.layout.out_of_office_settings, null);
        CustomRadioButton voicemail = form.findViewById(R.id.voicemail_number_radio_button);
        CustomRadioButtonPhoneNumberEntry custom = form.findViewById(R.id.custom_radio_button_phone_number_entry);
        CustomRadioGroup group = form.findViewById(R.id.forwading_number_radio_group);
        // One-element arrays let the listener lambdas update counts that the test reads
        // afterwards.
        int[] changes = {0};
        boolean[] modified = {false};
        group.setOnCheckedChangeListener((g, button, isChecked, id) -> changes[0]++);
        custom.setNumberModifiedListener((view, textModified) -> modified[0] = textModified);

        voicemail.performClick();
        assertTrue(voicemail.isChecked());
        assertEquals("Forward to voicemail", voicemail.getTitleText());

        custom.setText("2065550100");
        // A number set from code is not a user edit: no modification is flagged and voicemail
        // stays checked.
        assertFalse(modified[0]);
        assertTrue(voicemail.isChecked());
        custom.setText(null);
        ((android.widget.EditText) ((android.view.ViewGroup) custom.getChildAt(1)).getChildAt(2)).setText("4255550199");
        assertTrue(modified[0]);
        assertTrue(custom.isChecked());
        assertFalse(voicemail.isChecked());
        // The listener counts every callback whatever isChecked is; the voicemail click and the
        // typed number together must give three.
        assertEquals(3, changes[0]);

        DateTimePicker start = form.findViewById(R.id.startDateTime);
        Calendar when = Calendar.getInstance();
        // Seconds are set to 0 and milliseconds are left as they are; only the fields from year
        // down to minute are compared.
        when.set(2027, Calendar.MARCH, 5, 14, 30, 0);
        start.setDate(when);
        Calendar read = start.getDate();
        assertEquals(2027, read.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, read.get(Calendar.MONTH));
        assertEquals(5, read.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, read.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, read.get(Calendar.MINUTE));
    }
}

package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Switch;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.edison.settings.ui.widget.DateTimePicker;
import com.norlerel.ucc.R;

import com.norlerel.edison.settings.presenter.OutOfOfficeSettingsPresenter;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/** Out-of-office: dates and auto-reply saved through the user-profile interactor, and a change saved from its settings screen, reach the server stand-in; reopened, the screen keeps the period saved there; a period moved alone offers Save, and "No end date" is saved as no end. */
@RunWith(RobolectricTestRunner.class)
public class OutOfOfficeSaveTest extends StartedApp {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void outOfOfficeIsSavedOnTheServer() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences(); // the tenant's profile turns out of office on
            // the auto-reply field's limit, as the form reads it from the served device config
            assertEquals(server.state().maxOOOChar, new OutOfOfficeSettingsPresenter(null).getMaxOOOChar());
            OutOfOfficeObject ooo = new OutOfOfficeObject();
            ooo.setIsOOOChecked(true);
            String saved = DateUtils.getIso8601FormattedTime(new Date(System.currentTimeMillis() + 10 * DAY));
            ooo.setStartTime(saved);
            ooo.setEndTime(DateUtils.getIso8601FormattedTime(new Date(System.currentTimeMillis() + 17 * DAY)));
            ooo.setIsSendMessageChecked(true);
            ooo.setInternalMessage("Back on the 12th");
            UCCSDKUserProfileInteractorImpl.getInstance().updateOOOObject(ooo);

            String profile = signIn.awaitPreferences("CDB_PROFILE", "Back on the 12th");
            assertTrue(profile, profile.contains("\"start\":\"" + saved + "\""));
            assertTrue(profile, profile.contains("\"internalMessage\":\"Back on the 12th\""));

            // the settings screen's out-of-office entry shows it on; a period of the user's own picked there and saved
            ActivityController<SettingsActivity> first = openOutOfOffice();
            SettingsActivity settings = first.get();
            Switch shown = settings.findViewById(R.id.switchOutOfOffice);
            assertTrue(RegisteredApp.await(() -> shown.isShown() && shown.isChecked())); // the stored out-of-office is read off the main thread
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, 40);
            start.set(Calendar.HOUR_OF_DAY, 8);
            start.set(Calendar.MINUTE, 15);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 8);
            end.set(Calendar.HOUR_OF_DAY, 18);
            end.set(Calendar.MINUTE, 45);
            String period = "\"start\":\"" + DateUtils.getIso8601FormattedTime(start.getTime()) + "\",\"end\":\""
                    + DateUtils.getIso8601FormattedTime(end.getTime()) + "\"";
            pick(settings.findViewById(R.id.startDateTime), start);
            pick(settings.findViewById(R.id.endDateTime), end);
            ((EditText) settings.findViewById(R.id.AutoReplyMessage)).setText("At the lake");
            shadowOf(settings).clickMenuItem(R.id.save);
            profile = signIn.awaitPreferences("CDB_PROFILE", "At the lake");
            assertTrue(profile, profile.contains(period));
            first.pause().stop().destroy();

            // reopened, it shows that period; only the message edited and saved, the period stays at the server
            ActivityController<SettingsActivity> second = openOutOfOffice();
            settings = second.get();
            Switch on = settings.findViewById(R.id.switchOutOfOffice);
            assertTrue(RegisteredApp.await(() -> on.isShown() && on.isChecked()));
            assertEquals(start.getTime(), ((DateTimePicker) settings.findViewById(R.id.startDateTime)).getDate().getTime());
            assertEquals(end.getTime(), ((DateTimePicker) settings.findViewById(R.id.endDateTime)).getDate().getTime());
            ((EditText) settings.findViewById(R.id.AutoReplyMessage)).setText("At the lake, back on the 8th");
            shadowOf(settings).clickMenuItem(R.id.save);
            profile = signIn.awaitPreferences("CDB_PROFILE", "back on the 8th");
            assertTrue(profile, profile.contains(period));
            awaitReloaded(settings);

            // only the end moved, Save is offered; "No end date" saved, the server keeps no end
            Calendar moved = (Calendar) end.clone();
            moved.add(Calendar.DAY_OF_MONTH, 1);
            pick(settings.findViewById(R.id.endDateTime), moved);
            assertTrue(settings.getToolBar().getMenu().findItem(R.id.save).isEnabled());
            settings.findViewById(R.id.switch_do_not_end).performClick();
            shadowOf(settings).clickMenuItem(R.id.save);
            profile = signIn.awaitPreferences("CDB_PROFILE", "\"end\":\"\"");
            assertTrue(profile, profile.contains("\"end\":\"\""));
            second.pause().stop().destroy();

            // reopened, "No end date" is on and nothing to save; turned off, a picked end is sent
            settings = openOutOfOffice().get();
            Switch onAgain = settings.findViewById(R.id.switchOutOfOffice);
            assertTrue(RegisteredApp.await(() -> onAgain.isShown() && onAgain.isChecked()));
            assertTrue(((Switch) settings.findViewById(R.id.switch_do_not_end)).isChecked());
            assertFalse(settings.getToolBar().getMenu().findItem(R.id.save).isEnabled());
            settings.findViewById(R.id.switch_do_not_end).performClick();
            pick(settings.findViewById(R.id.endDateTime), moved);
            shadowOf(settings).clickMenuItem(R.id.save);
            String movedEnd = DateUtils.getIso8601FormattedTime(moved.getTime());
            profile = signIn.awaitPreferences("CDB_PROFILE", movedEnd);
            assertTrue(profile, profile.contains(period.replace(DateUtils.getIso8601FormattedTime(end.getTime()), movedEnd)));

            // switched off there and saved
            awaitReloaded(settings);
            onAgain.setChecked(false);
            stepMainLooper(1);
            shadowOf(settings).clickMenuItem(R.id.save);
            profile = signIn.awaitPreferences("CDB_PROFILE", "\"enabled\":false");
            assertTrue(profile, profile.contains("\"enabled\":false"));
        }
    }

    /** The screen has taken the profile it saved (reloaded, nothing left to save), so an edit made now stays. */
    private static void awaitReloaded(SettingsActivity settings) throws InterruptedException {
        assertTrue(RegisteredApp.await(() -> !settings.getToolBar().getMenu().findItem(R.id.save).isEnabled()));
    }

    /** Settings opened and its out-of-office entry clicked, as the user goes from the drawer. */
    private static ActivityController<SettingsActivity> openOutOfOffice() throws InterruptedException {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        ListAdapter headers = settings.getListAdapter();
        boolean listed = false;
        for (int i = 0; i < headers.getCount(); i++) {
            if (OutOfOfficeSettingsFragment.class.getName().equals(((PreferenceActivity.Header) headers.getItem(i)).fragment)) {
                settings.onHeaderClick((PreferenceActivity.Header) headers.getItem(i), i);
                listed = true;
            }
        }
        assertTrue(listed);
        stepMainLooper(10); // the screen's menu is prepared (its icons dimmed or not)
        return controller;
    }

    /** A date and a time picked in the picker's dialogs, as the user does. */
    private static void pick(DateTimePicker picker, Calendar when) {
        picker.getChildAt(0).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog's button hands its click on through the main looper
        picker.getChildAt(1).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}

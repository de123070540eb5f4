package com.norlerel.edison.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.Switch;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.OutOfOfficeSettingsFragment;
import com.norlerel.ucc.R;

import com.norlerel.edison.settings.presenter.OutOfOfficeSettingsPresenter;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Out-of-office: dates and auto-reply saved through the user-profile interactor, and a change saved from its settings screen, reach the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutOfOfficeSaveTest extends StartedApp {

    @Test
    public void outOfOfficeIsSavedOnTheServer() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences(); // the tenant's profile turns out of office on
            // the auto-reply field's limit, as the form reads it from the served device config
            assertEquals(server.state().maxOOOChar, new OutOfOfficeSettingsPresenter(null).getMaxOOOChar());
            OutOfOfficeObject ooo = new OutOfOfficeObject();
            ooo.setIsOOOChecked(true);
            ooo.setStartTime("2027-03-05T14:30:00Z");
            ooo.setEndTime("2027-03-12T09:00:00Z");
            ooo.setIsSendMessageChecked(true);
            ooo.setInternalMessage("Back on the 12th");
            UCCSDKUserProfileInteractorImpl.getInstance().updateOOOObject(ooo);

            String profile = signIn.awaitPreferences("CDB_PROFILE", "Back on the 12th");
            assertTrue(profile, profile.contains("\"start\":\"2027-03-05T14:30:00Z\""));
            assertTrue(profile, profile.contains("\"internalMessage\":\"Back on the 12th\""));

            // the settings screen's out-of-office entry shows it on; switched off there and saved
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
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
            Switch on = settings.findViewById(R.id.switchOutOfOffice);
            assertTrue(RegisteredApp.await(() -> on.isShown() && on.isChecked())); // the stored out-of-office is read off the main thread
            on.setChecked(false);
            stepMainLooper(1);
            shadowOf(settings).clickMenuItem(R.id.save);
            profile = signIn.awaitPreferences("CDB_PROFILE", "\"enabled\":false");
            assertTrue(profile, profile.contains("\"enabled\":false"));
        }
    }
}

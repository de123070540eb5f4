package com.norlerel.ucc.contacts.receiver;

import static com.norlerel.edison.calls.RegisteredApp.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The personal address book's refresh alarm, armed by the contacts interactor once the device is synced, fires:
 * PABTimerExpiryReciever (from the manifest) queues the timer request, the contact card is fetched again and,
 * since another device now holds the book, this one is no longer primary and downloads the book; the alarm is
 * armed again.
 */
@RunWith(RobolectricTestRunner.class)
public class PABTimerTest extends StartedApp {

    @Test
    public void refreshAlarmChecksTheContactCardAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(0);
        try {
            new StandInSignIn(server);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c");
            Utils.setPreferenceString(app, "access_token", PersistenceManager.getInstance().getIAMAccessToken());
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            // an earlier sync fetched the card and made this device the book's primary one
            ContactSettingsPreference.storeContactIsGetPCCDone(app, true);
            ContactSettingsPreference.storeIsDeviceSynched(app, true);
            ContactSettingsPreference.storeIsDevicePrimary(app, true);
            // since then the user's other phone holds the book
            server.state().pcc.put(server.state().tuid + "@" + server.state().realm, "<pcc><device-id>other-phone</device-id></pcc>");

            AtomicBoolean refreshed = new AtomicBoolean();
            UCCABContactInteractorImpl.getInstance(app).addCallback(new UCCABContactInteractor.Callback() {
                public void putPCCStatusInd(int status) { }
                public void getPCCStatusInd(int status, boolean initial) { }
                public void createCloudXDMSAddressBookInd(boolean isSuccess) { }
                public void getCloudPersonalAddressBookInd(boolean isSuccess) { refreshed.set(isSuccess); }
                public void deleteCloudPersonalAddressBookInd(boolean isSuccess) { }
            });
            AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
            ShadowAlarmManager alarms = shadowOf(alarmManager);
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());

            await(refreshed::get);
            assertTrue(refreshed.get());
            assertFalse(ContactSettingsPreference.getIsDevicePrimary(app));
            assertNotNull(alarms.peekNextScheduledAlarm());

            // a refresh that fires while signed out is skipped, and does not hold up the next one
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            refreshed.set(false);
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            await(refreshed::get);
            assertTrue(refreshed.get());
        } finally {
            server.stop();
        }
    }
}

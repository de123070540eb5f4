package com.norlerel.stubserver;

import static com.norlerel.edison.calls.RegisteredApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.contacts.DeviceContacts;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contacts → "Sync your address book now?" → Sync: the device's contacts go up to the address-book service, and its
 * answer (on the main thread, as Retrofit delivers it on a device) shows the add-contact button of the primary device.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookUploadTest extends StartedApp {

    @Test
    public void deviceContactsAreUploaded() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c"); // a device has one
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            DeviceContacts.add("Ann Lee", "5550100101");
            DeviceContacts.add("Bob Stone", "5550100102");

            Activity contacts = Robolectric.buildActivity(ContactsActivity.class, ContactsActivity.getIntent(app)).setup().get();
            assertTrue(await(() -> contacts.findViewById(R.id.messageView) != null));
            assertEquals(app.getString(R.string.contacts_alert_message_sync_pab),
                    ((TextView) contacts.findViewById(R.id.messageView)).getText().toString());
            SpeedDialView fab = contacts.findViewById(R.id.fab_speeddial_view);
            Drawable icon = fab.getMainFab().getDrawable();
            click(contacts, R.id.negativeButton);
            // the upload's answer shows the add-contact button (off the main thread the view refuses it)
            assertTrue(await(() -> fab.getVisibility() == View.VISIBLE && fab.getMainFab().getDrawable() != icon));
            String book = String.valueOf(server.state().contacts);
            assertTrue(book, book.contains("5550100101") && book.contains("5550100102"));
        }
    }
}

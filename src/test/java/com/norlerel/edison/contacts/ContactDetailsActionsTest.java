/*
 * Drives a device contact's details screen through its actions in a fixed order, with the user
 * signed in and the server's first line stored as the default DID line. After the contacts
 * permissions are granted and Ann Lee is added to the device book, each button is checked by the
 * next start the shadow activity recorded: chat, dialer, the block screen started for a result,
 * and the meeting. Favourite and delete are checked in the device contacts provider through
 * annsStarred.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactDIDActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: from a device contact's details, message opens the chat, block opens its numbers to block, favourite stars her in the
 * device's book, meet starts a meeting; her details' delete, confirmed by its Delete button, removes her from the book and
 * closes her details.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActionsTest extends StartedApp {

    @Test
    public void messageBlockAndMeet() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            PersistenceManager.getInstance().setDefaultLine(server.state().lines[0]);
            PersistenceManager.getInstance().setDefaultLineType("DID");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS);
            DeviceContacts.add("Ann Lee", "5550100101");
            Activity details = ContactScreensTest.annsDetails().get();
            // Waiting for her number, formatted as (555) 010-0101, makes sure her details have
            // loaded before any action is pressed.
            ContactScreensTest.waitFor(details, "(555) 010-0101");
            ShadowActivity shadow = shadowOf(details);

            click(details, R.id.message_btn);
            Intent chat = shadow.getNextStartedActivity();
            assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());

            click(details, R.id.call_btn); // her one number goes to the dialer, and only there
            assertEquals(NewDialerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity takes each recorded start off the queue, so null here shows
            // that the call button started the dialer and nothing else.
            assertNull(shadow.getNextStartedActivity());

            // Block is a menu item, not a button, and its screen is started for a result, so it is
            // read from the for-result queue.
            shadow.clickMenuItem(R.id.menu_block_number);
            ShadowActivity.IntentForResult block = shadow.getNextStartedActivityForResult();
            assertEquals(PNBContactDIDActivity.class.getName(), block.intent.getComponent().getClassName());

            click(details, R.id.favoriteButton);
            ContactScreensTest.waitFor(details, "Remove from favorites");
            // STARRED holding 1 shows that the device book itself changed, not just the button
            // label.
            assertEquals(1, annsStarred());

            click(details, R.id.conferenceButton);
            Intent meet = shadow.getNextStartedActivity();
            assertEquals(ConferenceAudioActivity.class.getName(), meet.getComponent().getClassName());
            assertEquals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting", meet.getAction());
            // Starting the meeting finishes the details screen, so a fresh screen is built below
            // for the delete step.
            assertTrue(details.isFinishing());

            details = ContactScreensTest.annsDetails().get();
            // The rebuilt screen still offers "Remove from favorites", so the star is read back
            // from the book.
            assertTrue(ContactScreensTest.waitFor(details, "(555) 010-0101").contains("Remove from favorites"));
            shadowOf(details).clickMenuItem(R.id.menu_delete);
            Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("Delete", delete.getText().toString());
            delete.performClick();
            // Idling the main looper runs the work posted by the Delete click, so the toast and
            // the provider change are in place before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
            // -1 means the query found no Ann Lee, so she is gone from the book.
            assertEquals(-1, annsStarred());
            assertTrue(details.isFinishing()); // up to the contacts list
        }
    }

    /** Ann's starred flag in the device's contacts, -1 when they list no Ann. */
    private static int annsStarred() {
        // Selects STARRED from rows whose display_name is exactly Ann Lee. Only the first matching
        // row is read, and the cursor is closed by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.STARRED}, "display_name = ?", new String[]{"Ann Lee"}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}

/*
 * Follows one group from creation to listing against a local server, in the order a user would.
 * The steps are a first contacts visit that answers the sync prompt, the create-group screen, a
 * rename through a dialog, and then the contacts list and its Groups tab, opened twice. Each save
 * is confirmed by waiting for the screen to finish and then reading the user's groups from the
 * server over HTTP with the stored access token. Later steps rest on earlier ones: the rename
 * takes the group from the intent the first save started, and the last reopening waits for the
 * personal groups sync flag.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.contacts.ui.activity.CreateGroupActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 3: a new group is saved to the group service, renamed there, and listed in the contacts and their Groups tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GroupSaveTest extends StartedApp {

    @Test
    public void groupIsSavedRenamedAndListed() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            signedInAndRegistered();
            Robolectric.setupContentProvider(DatabaseProvider.class, "com.valsaro.uccapp.DatabaseProvider");

            // Contacts' first visit: "Sync your address book now?" → Sync puts the user's PCC document (no groups yet)
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c"); // a device has one
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            Activity first = Robolectric.buildActivity(ContactsActivity.class, ContactsActivity.getIntent(app)).setup().get();
            // The prompt's message view appears asynchronously, so the test waits for it before
            // pressing a button.
            assertTrue(RegisteredApp.await(() -> first.findViewById(R.id.messageView) != null));
            // R.id.negativeButton is the button that starts the sync on this prompt.
            click(first, R.id.negativeButton);
            // Both conditions must hold together: the server has exactly one PCC document, and the
            // stored status code reads 200.
            assertTrue(RegisteredApp.await(() -> server.state().pcc.size() == 1   // and its answer is kept (no second PUT)
                    && ContactSettingsPreference.getContactGetPccStatusCode(app) == 200));
            first.finish();

            // ContactScreensTest's helper opens the create-group screen with Ann Lee as the only
            // member.
            Activity create = ContactScreensTest.newGroupWithAnn().get();
            ContactScreensTest.waitFor(create, "Ann Lee");
            ((EditText) create.findViewById(R.id.groupNameView_newGroup)).setText("Team");
            // With a name and one member the save is accepted, so the screen should finish and
            // start the details screen.
            create.findViewById(R.id.save).performClick();
            // awaitFinished returns the next intent the screen started, which is checked to target
            // ContactDetailsActivity.
            Intent details = awaitFinished(create);
            assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertTrue(groups(server).contains("Team"));

            // the details screen's edit opens the same screen with the saved group
            Group saved = details.getParcelableExtra(ContactDetailsActivity.EXTRA_GROUP);
            // Reopening the create-group screen with the group from the details intent is how the
            // details screen's edit opens it.
            Activity rename = Robolectric.buildActivity(CreateGroupActivity.class,
                    CreateGroupActivity.getIntent(RuntimeEnvironment.getApplication(), saved)).setup().get();
            // The saved name must be on screen before it is edited.
            ContactScreensTest.waitFor(rename, "Team");
            // Tapping the name opens a dialog, and the latest dialog is the one filled in.
            rename.findViewById(R.id.groupNameView).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.groupNameView)).setText("Team North");
            // Confirming and then idling the looper lets the new name reach the screen before save
            // is pressed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            rename.findViewById(R.id.save).performClick();
            awaitFinished(rename);
            assertTrue(groups(server).contains("Team North"));

            // A fresh contacts screen must show the group by its new name before any tab is
            // changed.
            ContactsActivity list = Robolectric.buildActivity(ContactsActivity.class,
                    ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            ContactScreensTest.waitFor(list, "Team North");
            list.getTabLayout().getTabAt(2).select(); // and the Groups tab lists it
            // This wait ends only when Team North is shown and No groups is not, so an empty
            // Groups tab fails here.
            assertFalse(ContactScreensTest.waitFor(list, "Team North", "No groups").contains("No groups"));

            // the contacts' sync reads the user's PCC document and keeps the local groups to the groups in it:
            // reopened after it, the Groups tab still lists the saved group
            assertTrue(RegisteredApp.await(() -> ContactSettingsPreference.getPersonalGroupsSynced(list)));
            // Built only after the sync flag is set, so this Groups tab shows the state the sync
            // left.
            ContactsActivity reopened = Robolectric.buildActivity(ContactsActivity.class,
                    ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            reopened.getTabLayout().getTabAt(2).select();
            assertFalse(ContactScreensTest.waitFor(reopened, "Team North", "No groups").contains("No groups"));
        }
    }

    /** Runs the main looper until the screen closes; returns what it started. */
    private static Intent awaitFinished(Activity activity) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 s, idling the main looper between sleeps.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Returns null if the screen started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The user's groups as the group service holds them. */
    private static String groups(StandInServer server) throws Exception {
        // Uses the profile and token stored by sign-in, so it works only after
        // signedInAndRegistered.
        UserProfile user = PersistenceManager.getInstance().getUserProfile();
        // The groups path joins the UID and tenant realm with "@", and the body comes back as one
        // string for the contains checks.
        return new OkHttpClient().newCall(new Request.Builder()
                .url(server.base() + "/ucc/PCC_Management/v1/pcc/" + user.mUID + "@" + user.mTenantRealm + "/groups")
                .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken()).build())
                .execute().body().string();
    }
}

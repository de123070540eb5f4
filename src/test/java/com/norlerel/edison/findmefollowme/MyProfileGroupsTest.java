/*
 * Checks that a contacts group written to the device's contacts provider under the app's active
 * account appears in MyProfileActivity's list. Contacts permissions are granted first, the account
 * is read from UCCAccountManager after sign-in against a StandInServer, and the group row is
 * inserted before the activity is built. The test then polls, laying the list out tall each round,
 * until one of the texts shown equals the group's title.
 */
package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.UCCAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My profile's personal groups: a group of the user's account in the device's contacts shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileGroupsTest extends StartedApp {

    @Test
    public void personalGroupOfDeviceContactsShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that both the insert below and the screen's contacts reads are
        // permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server).withPreferences();
            // Read after the sign-in above; its name and type tie the group to the user's account.
            Account account = UCCAccountManager.getInstance().getActiveAccount();
            ContentValues group = new ContentValues();
            group.put(ContactsContract.Groups.TITLE, "Project Falcon");
            group.put(ContactsContract.Groups.SOURCE_ID, "g1");
            group.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            group.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            // DELETED 0 and GROUP_VISIBLE 1 mark the group as live and visible in the provider's
            // own columns.
            group.put(ContactsContract.Groups.DELETED, 0);
            group.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
            app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group);

            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            View list = profile.findViewById(R.id.my_profile_recycler_view);
            List<String> texts = new ArrayList<>();
            // Up to 200 rounds of 100 ms, about 20 seconds, give background loading real time
            // before the main looper runs what it posted; the texts are collected afresh each
            // round.
            for (int i = 0; i < 200 && !texts.contains("Project Falcon"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // the whole list on a tall screen, so the groups row at its end is bound and loads the groups
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 8000);
                texts.clear();
                collectTexts(list, texts);
            }
            // On failure, the message lists the texts seen in the last round.
            assertTrue(texts.toString(), texts.contains("Project Falcon"));
        }
    }
}

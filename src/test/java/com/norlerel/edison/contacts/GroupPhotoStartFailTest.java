/*
 * Opens the create-group screen against a local server after sign-in, then calls the presenter's
 * photo upload listener directly with a start failure. The listener is reached through reflection.
 * The fragment tagged CreateGroupFragment holds the presenter in mPresenter, and the presenter
 * holds the listener in mGroupPictureUploadListener. The test idles the main looper until the
 * screen finishes, then asks the server for the user's groups with the stored access token and
 * expects the new group's name there.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.contacts.ui.activity.CreateGroupActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.CreateGroupPresenter;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 3: when the group photo's upload cannot start, the new group is still saved and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GroupPhotoStartFailTest extends StartedApp {

    @Test
    public void groupIsSavedWhenItsPhotoUploadCannotStart() throws Exception {
        // try-with-resources closes the server after the checks, even when an assertion fails.
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            signedInAndRegistered();
            // Registers DatabaseProvider under its authority so the ContentResolver can reach the
            // app's local store in Robolectric.
            Robolectric.setupContentProvider(DatabaseProvider.class, "com.valsaro.uccapp.DatabaseProvider");

            Group group = new Group();
            group.setDisplayName("Team");
            // The group index is the current time in milliseconds, so each run gets a fresh value.
            group.setGroupIndex(String.valueOf(System.currentTimeMillis()));
            Participant member = new Participant();
            member.setUri("5550100101");
            member.setDisplayName("Ann Lee");
            group.addGroupMembers(member);
            FragmentActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                    CreateGroupActivity.getIntent(RuntimeEnvironment.getApplication(), group)).setup().get();
            // Waiting for the member's name makes sure the fragment and its presenter exist before
            // reflection looks them up.
            ContactScreensTest.waitFor(create, "Ann Lee");

            // the photo upload's start request is refused
            Object presenter = field(create.getSupportFragmentManager().findFragmentByTag("CreateGroupFragment"), "mPresenter");
            ((HTTPFTUploadListener) field(presenter, CreateGroupPresenter.class, "mGroupPictureUploadListener"))
                    .fileTranferStartFail("tid", "404");

            // Polls up to 400 times at 50 ms, about 20 s, idling the main looper so the work
            // posted after the failure can run.
            for (int i = 0; i < 400 && !create.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(create.isFinishing());
            // The groups URL is built from the stored profile's UID and tenant realm joined with
            // "@", and the request sends the IAM access token as a bearer token.
            UserProfile user = PersistenceManager.getInstance().getUserProfile();
            String groups = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.base() + "/ucc/PCC_Management/v1/pcc/" + user.mUID + "@" + user.mTenantRealm + "/groups")
                    .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken()).build())
                    .execute().body().string();
            // The response body is the failure message, so a failing run shows what the server
            // holds.
            assertTrue(groups, groups.contains("Team"));
        }
    }

    /**
     * Reads a field declared on the owner's own class; a field declared on a superclass needs the
     * three-argument form.
     */
    private static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    /**
     * getDeclaredField sees only fields declared on the given type, and setAccessible lets a
     * private field be read.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

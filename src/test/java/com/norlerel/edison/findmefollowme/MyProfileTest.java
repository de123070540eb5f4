package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * My profile: after the user preferences are fetched from the server stand-in, the profile
 * repository's tables hold them (read back through the provider's URIs) and the screen shows the
 * user and the lines.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends StartedApp {

    @Test
    public void profileShowsUserAndLines() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server).withPreferences();
            for (Uri uri : new Uri[]{ProfileRepository.Federation.CONTENT_URI, ProfileRepository.Addresses.CONTENT_URI,
                    ProfileRepository.Organizations.CONTENT_URI, ProfileRepository.CDBUserProfileData.CONTENT_URI,
                    ProfileRepository.EntryUris.CONTENT_URI, ProfileRepository.PersonalRoom.CONTENT_URI,
                    ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, ProfileRepository.ProfileLineInfo.CONTENT_URI}) {
                try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                    assertTrue(uri.toString(), rows.getCount() > 0);
                }
            }
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(profile.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Alex Reed") && texts.contains(server.state().userName));
        }
    }
}

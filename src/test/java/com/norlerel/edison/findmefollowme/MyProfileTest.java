package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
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
        StandInServer server = StandInServer.start(0);
        try {
            signIn(server);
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
            collect(profile.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Alex Reed") && texts.contains(server.state().userName));
        } finally {
            server.stop();
        }
    }

    /** Signs in at the server and fetches the user's preferences, as the app does once signed in. */
    static void signIn(StandInServer server) throws Exception {
        new StandInSignIn(server);
        UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

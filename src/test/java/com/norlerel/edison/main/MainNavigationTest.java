package com.norlerel.edison.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.main.navigator.MainNavigator;
import com.norlerel.edison.main.presenter.MainPresenter;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.ui.activity.AboutActivity;
import com.norlerel.edison.settings.ui.activity.HelpActivity;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.activity.TakeTourActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Checks where MainPresenter, wired to a MainNavigator for a MainActivity that is only
 * constructed, sends each drawer and meetings entry, running under a plain Application instead of
 * the manifest's. Each navigate call leaves one started intent on the activity's shadow, and these
 * are read back in call order. The meetings intent must also carry the initiate-meeting action,
 * and the profile must be started for a result with MainActivity.PROFILE_REQ_CODE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainNavigationTest {

    @Test
    public void drawerAndMeetingsEntriesOpenTheirScreens() {
        // get() without setup() only constructs the activity; that is enough for its startActivity
        // calls to be recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        MainPresenter presenter = new MainPresenter(activity, new MainNavigator(activity));
        ShadowActivity shadow = shadowOf(activity);

        // Each getNextStartedActivity removes the intent it returns, so each assertion sees only
        // the latest navigation.
        presenter.navigateToSettings();
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        presenter.navigateToHelp();
        assertEquals(HelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        presenter.navigateToAbout();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        presenter.navigateToTakeaTour();
        assertEquals(TakeTourActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        presenter.navigateToContacts();
        assertEquals(ContactsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        presenter.navigateToMeetings();
        Intent meeting = shadow.getNextStartedActivity();
        assertEquals(ConferenceAudioActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting", meeting.getAction());

        // The request code passed in must come back with the recorded intent.
        presenter.navigateToProfile(MainActivity.PROFILE_REQ_CODE);
        ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
        assertEquals(MyProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(MainActivity.PROFILE_REQ_CODE, profile.requestCode);
    }
}

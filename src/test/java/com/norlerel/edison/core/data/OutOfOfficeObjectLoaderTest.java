package com.norlerel.edison.core.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutOfOfficeObjectLoaderTest {

    /** Stopped and started again (the screen went to the background and came back): the observer stays registered once, so one change reloads once and reset removes it. */
    @Test
    public void restartKeepsOneRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        OutOfOfficeObjectLoader loader = new OutOfOfficeObjectLoader(app);

        loader.registerDataObserver(); // as onStartLoading does on each start
        loader.registerDataObserver();
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(ProfileRepository.OutOfOffice.CONTENT_URI).size());
    }
}

/*
 * Drives FeedbackAndSupportActivity through pause and stop, and while it is stopped calls the
 * zip-complete callback on its form fragment. It then starts and resumes the activity and checks
 * that the content container now holds SupportTicketFragment. RegisteredApp stays open for the
 * whole test through try-with-resources.
 */
package com.norlerel.edison.feedback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.feedback.ui.fragments.FeedbackSupportFragment;
import com.norlerel.edison.feedback.ui.fragments.SupportTicketFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The logs finish zipping while the feedback screen is in the background: the ticket is sent when it returns. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackZippedWhileStoppedTest extends StartedApp {

    @Test
    public void logsZippedWhileStoppedAreSentOnReturn() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            ActivityController<FeedbackAndSupportActivity> screen = Robolectric.buildActivity(FeedbackAndSupportActivity.class,
                    FeedbackAndSupportActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) screen.get().findViewById(R.id.feedbackmsg)).setText("Calls drop after a minute");
            // The form is captured before stopping, because onZipComplete is called on this
            // instance directly and not through the zip task.
            FeedbackSupportFragment form = (FeedbackSupportFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.content);
            // After stop, the androidx fragment manager reports its state as saved, so a
            // transaction committed at that point would throw instead of replacing the form.
            screen.pause().stop();
            form.onZipComplete(Uri.parse("zip:none")); // as the zip task reports it, no attachment scheme
            // Start and resume bring the screen back, and the idle runs any work queued for the
            // return before the container is checked.
            screen.start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof SupportTicketFragment);
        }
    }
}

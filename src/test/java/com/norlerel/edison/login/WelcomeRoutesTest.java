package com.norlerel.edison.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signed in, WelcomeActivity hands a share to the message screen and an incoming call to the call screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRoutesTest extends StartedApp {

    @Test
    public void shareGoesToMessagesAndIncomingCallToCallScreen() {
        signedInAndRegistered();

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch at noon?");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, share).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lunch at noon?", next.getStringExtra(Intent.EXTRA_TEXT));
        // there the user picks the conversation to share into
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(messages.getSupportFragmentManager().findFragmentByTag("ExtendedConversationListFragment"));

        Intent call = new Intent("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd")
                .putExtra("extra_remote_uri", "tel:+12025550143");
        welcome = Robolectric.buildActivity(WelcomeActivity.class, call).setup().get();
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tel:+12025550143", next.getStringExtra("extra_remote_uri"));
    }

    /**
     * A screen of this app sent through the welcome screen (BaseActivity's forwarding intent) is started again; a
     * screen of another app named the same way is not, and the signed-in app opens its main screen.
     */
    @Test
    public void forwardsToItsOwnScreenOnly() {
        signedInAndRegistered();

        Intent own = new Intent().putExtra("target_component",
                new ComponentName(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, own).setup().get();
        assertEquals(MessageListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        Intent other = new Intent().putExtra("target_component", new ComponentName("com.example.notes", "com.example.notes.NoteActivity"));
        welcome = Robolectric.buildActivity(WelcomeActivity.class, other).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

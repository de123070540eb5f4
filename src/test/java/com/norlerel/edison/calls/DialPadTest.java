/*
 * Builds the dial pad as a signed-in, registered user with a stored DID default line, then checks
 * two presses of the call button: one with an empty field, which must start nothing, and one after
 * ten digit keys, which must start the call screen with the typed number. Between steps, idle
 * moves the main looper's clock on so that work the taps post gets to run.
 */
package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The dial pad as the Calls tab opens it: the call button with nothing typed places no call; a typed number shows
 * in its field and opens the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest extends StartedApp {

    @Test
    public void typedNumberIsCalledEmptyIsNot() {
        storeProfile("alex", null);
        signedInAndRegistered(); // registered at the gateway: the dial pad's call button is enabled
        // The default line and its type are stored before the dialer is built, so anything the
        // dialer reads while it is created already sees them.
        PersistenceManager.getInstance().setDefaultLine("sip:+12025550100@ucc.test");
        PersistenceManager.getInstance().setDefaultLineType("DID");
        // Contact permissions are granted before setup because the dialer's field sits inside its
        // contacts fragment container.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        // as CallsNavigator.navigateToDialPad opens it
        Activity dialer = Robolectric.buildActivity(NewDialerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewDialerActivity.class).putExtra("NewDialerActivity.ExtraOpenDialPadByDefault", true)
                .putExtra("NewDialerActivity.Action", ContactsContract.Action.NEW_CALL)).setup().get();
        // One second on the main looper lets work posted during setup run before the call button's
        // enabled state is read.
        idle(1);
        assertTrue(dialer.findViewById(R.id.call_dialer).isEnabled());

        click(dialer, R.id.call_dialer);
        idle(1);
        // getNextStartedActivity returns null when nothing was started, so this proves the empty
        // field opened no call screen.
        assertNull(shadowOf(dialer).getNextStartedActivity());

        // The keys press 2, 0, 2, 5, 5, 5, 0, 1, 4, 3 in order, which is why the field must read
        // 2025550143 with nothing added.
        for (int key : new int[]{R.id.button2, R.id.button0, R.id.button2, R.id.button5, R.id.button5, R.id.button5,
                R.id.button0, R.id.button1, R.id.button4, R.id.button3}) {
            click(dialer, key);
        }
        // the typed number shows in the dialer's field
        TextView field = dialer.findViewById(R.id.contactsFragmentContainer).findViewById(R.id.search_src_text);
        // isShown is true only if the field and every ancestor are visible, so the number must
        // show on screen, not just sit in the text.
        assertTrue(field.isShown());
        assertEquals("2025550143", field.getText().toString());
        click(dialer, R.id.call_dialer);
        idle(1);
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The extra carries the digits exactly as typed, not turned into a SIP or plus-prefixed
        // form.
        assertEquals("2025550143", call.getStringExtra("extra_remote_uri"));
    }

    /**
     * idleFor moves the main looper's clock forward and runs any delayed task that falls due,
     * which plain idle() would leave waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

package com.norlerel.edison.settings;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.CallForwardingFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailGreetings;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailSettings;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Line settings from the settings screen's line rows: a common work line is switched off or on at
 * the server and opens its voicemail settings and greetings; the work line's call forwarding is saved
 * at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LineSettingsTest extends StartedApp {

    @Test
    public void lineIsSwitchedAndCallsForwarded() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            stepMainLooper(10);

            openLine(settings, "Front desk");
            Switch enabled = settings.findViewById(R.id.enable_line_switch);
            settings.findViewById(R.id.enable_line_container).performClick();
            // Read after the tap, so the switch's new state chooses the status: checked gives
            // "enabled", unchecked gives "suspended".
            String status = enabled.isChecked() ? "enabled" : "suspended";
            String cwl = signIn.awaitPreferences("CWL", status);
            // The returned CWL text is the failure message and must hold the quoted status pair,
            // for example "status":"suspended".
            assertTrue(cwl, cwl.contains("\"status\":\"" + status + "\""));
            settings.findViewById(R.id.line_voicemail).performClick();
            stepMainLooper(1);
            VoicemailSettings voicemail = (VoicemailSettings) settings.getFragmentManager().findFragmentById(R.id.content);
            voicemail.onPreferenceClick(voicemail.findPreference(settings.getString(R.string.pref_key_voicemail_settings_greetings)));
            stepMainLooper(1);
            assertTrue(settings.getFragmentManager().findFragmentById(R.id.content) instanceof VoicemailGreetings);
            assertTrue(settings.findViewById(R.id.ctvGreetingName).isShown() && settings.findViewById(R.id.ctvGreetingCustom).isShown());
            // Three back presses step out of the greetings, voicemail and line screens, so
            // openLine next reads the lines header again.
            settings.onBackPressed();
            settings.onBackPressed();
            settings.onBackPressed();
            stepMainLooper(1);

            openLine(settings, "Work line");
            settings.findViewById(R.id.call_forwarding).performClick();
            // the screen fetches the forwarding profile first; a switch pressed before it is in has nothing to change
            assertTrue(RegisteredApp.await(() -> UCCMainApp.getInstance().getFMFMPresenter().isFMFMLoaded()));
            assertTrue(settings.getFragmentManager().findFragmentById(R.id.content) instanceof CallForwardingFragment);
            ((EditText) settings.findViewById(R.id.enter_phone_number)).setText("4255550199");
            Switch forward = settings.findViewById(R.id.frequency_state_switch);
            // Marked pressed before the click, as a real touch leaves the switch.
            forward.setPressed(true);
            forward.performClick();
            String fmfm = signIn.awaitPreferences("FMFM", "4255550199");
            // Turning the switch on with a typed number must be stored at the server as the
            // unconditional forwarding type.
            assertTrue(fmfm, fmfm.contains("\"type\":\"unconditional\""));
        }
    }

    /** Taps the line's row in the settings list's lines header. */
    static void openLine(SettingsActivity settings, String name) throws InterruptedException {
        // Up to 200 tries, with one looper step after each miss; if the line never appears, an
        // AssertionError names it.
        for (int tries = 0; tries < 200; tries++, stepMainLooper(1)) { // the lines are read from the stored profile off the main thread
            // The header at list position 0 is built anew on each try, so it reflects lines loaded
            // since the last try.
            View header = settings.getListAdapter().getView(0, null, settings.getListView());
            RecyclerView lines = header.findViewById(R.id.recycler_view);
            // Measured and laid out at 1080 by at most 1920 so the RecyclerView creates its child
            // rows before they are scanned.
            lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            lines.layout(0, 0, 1080, 1920);
            for (int i = 0; i < lines.getChildCount(); i++) {
                View row = lines.getChildAt(i);
                // Exact match on the shown name; the first matching row is clicked, with one
                // looper step before returning.
                if (name.equals(((TextView) row.findViewById(R.id.line_name)).getText().toString())) {
                    row.performClick();
                    stepMainLooper(1);
                    return;
                }
            }
        }
        throw new AssertionError("no line " + name);
    }
}

package com.norlerel.edison.voicemail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored voicemail opens in VoicemailActivity (as CallsNavigator opens it) with its caller. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListenTest extends StartedApp {

    @Test
    public void storedVoicemailIsShown() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", storeRow(ParticipantEntity.CONTENT_URI,
                "uri", "tel:+12025550143", "display_name", "Ann Lee"), "date", System.currentTimeMillis() - 60000, "is_new", 1);

        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
        stepMainLooper(5);
        assertEquals("Ann Lee", ((TextView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.title)).getText().toString());
    }
}

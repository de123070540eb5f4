/*
 * Exercises VoicemailPresenter with a stub view that records whatever list setData receives. The
 * first test stores two participants with one voicemail each and builds a presenter limited to one
 * of them. It checks that the first load, a data-change notification and a refresh each deliver
 * only that participant's voicemail. The second test checks that a delete failure reported after
 * destroy completes without throwing. StartedApp's helpers store the profile and rows, and
 * stepMainLooper lets the presenter's posted work reach the view.
 */
package com.norlerel.ucc.voicemail;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.voicemail.contracts.VoicemailContract;
import com.norlerel.ucc.voicemail.presenter.VoicemailPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The voicemail list opened for one participant (VoicemailFragment's presenter, which has no line spinner then). */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListTest extends StartedApp {

    /**
     * Holds the last list handed to setData and stays null until the presenter delivers one.
     */
    private List<Voicemail> shown;

    @Test
    public void participantsListStaysThatParticipantsAfterAChangeAndARefresh() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        // storeRow returns the new row id, which is used below as each voicemail's participant_id
        // and as the presenter's filter.
        long ann = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+12025550143", "display_name", "Ann Lee");
        long bob = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+12025550177", "display_name", "Bob Ray");
        // Both voicemails belong to the stored user and are dated one minute and half a minute
        // back, so only the participant id separates them.
        storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", ann, "date", System.currentTimeMillis() - 60000);
        storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", bob, "date", System.currentTimeMillis() - 30000);

        // The second argument is the participant id that the list is limited to.
        VoicemailPresenter presenter = new VoicemailPresenter(new ListView(), ann);
        presenter.resume();
        // Five main-looper steps let the load's results reach setData before the size is read.
        stepMainLooper(5);
        assertEquals(1, shown.size());
        presenter.notifyDataSetChanged(DataType.VOICEMAIL); // a voicemail changed
        stepMainLooper(5);
        assertEquals(1, shown.size());
        assertEquals(ann, shown.get(0).getParticipantId());
        presenter.onRefresh(); // pulled to refresh
        stepMainLooper(5);
        assertEquals(1, shown.size());
        assertEquals(ann, shown.get(0).getParticipantId());
        presenter.pause();
    }

    /** A single delete that fails after the screen has gone ends quietly. */
    @Test
    public void failedDeleteAfterTheScreenIsGoneDoesNotCrash() {
        // A null participant id is enough, since the presenter is destroyed before any load.
        VoicemailPresenter presenter = new VoicemailPresenter(new ListView(), null);
        presenter.destroy(); // the user left the screen
        presenter.onDeleteFailed(DataType.VOICEMAIL);
    }

    /** The list screen with no line selected, as VoicemailFragment is when opened for a participant. */
    private class ListView implements VoicemailContract.View {
        @Override public Line getLineSelected() { return null; }
        @Override public void setData(List<Voicemail> voicemails) { shown = voicemails; }
        @Override public void showRemoveVoicemailDialog(int position) { }
        @Override public void onActionCompleted(boolean isVisible) { }
        @Override public void onRefreshFinished() { }
        /**
         * getActivity returns null, so anything the presenter needs from a context comes through
         * getContext's application context.
         */
        @Override public FragmentActivity getActivity() { return null; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void initializeControls() { }
        @Override public void showToastMessage(String message) { }
    }
}

package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.AttendeesPresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class HostControlsTest extends SignedInMeetings {

    /** The host (as the gateway's participant updates name this user) sees the host's menu items; its attendee list mutes one participant, mutes all, removes one participant and hands the host role to another at the gateway, and invites by e-mail. */
    @Test
    public void hostMutesOneMutesAllRemovesChangesHostAndInvites() throws Exception {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        registerAtGateway();   // the engine then holds the gateway's notification channel
        ConferenceAudioActivity screen = meetNow("+14255550123", "+14255550124");
        await(() -> participants().size() == 3);
        await(() -> MavMeetingAPI.getInstance().getParticipants(screen.getMeetingId()).stream().anyMatch(p -> p.isYourOwn() && "Host".equals(p.getRole())));
        await(() -> screen.getConferencePresenter().isHost());   // the meeting's menu offers the host's Lock room, Lobby and Lecture mode
        // the gateway reports the one to mute connected (its link, which the host's mute acts on); until then it is only invited
        await(() -> MavMeetingAPI.getInstance().getParticipants(screen.getMeetingId()).stream()
                .anyMatch(p -> "+14255550124".equals(p.getId()) && p.getState() == MavMeetingCB.ParticipantState.CONNECTED));
        screen.findViewById(R.id.imgConferenceAudioMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        for (int item : new int[]{R.id.menuLockRoom, R.id.menuLobbyManagement, R.id.menuLectureMode}) {
            assertEquals(View.VISIBLE, menu.findViewById(item).getVisibility());
        }
        menu.dismiss();
        AttendeesPresenter attendees = attendees(screen.getSupportFragmentManager().getFragments()).getAttendeesPresenter();

        attendees.clickScheduledMeetingMuteParticipant(screen.getMeetingId(), "+14255550124");   // named by number, as the list names them
        await(() -> summary().contains("mute"));
        assertEquals("[alex.reed@ucc.test null null, +14255550123 null null, +14255550124 null mute]", summary());

        attendees.clickScheduledMeetingMuteAll(screen.getMeetingId());
        attendees.clickScheduledMeetingRemoveParticipant(screen.getMeetingId(), "+14255550123");
        await(() -> participants().size() == 2);
        attendees.makeHost(screen.getMeetingId(), "+14255550124");
        await(() -> summary().contains("Host mute"));

        assertEquals("[alex.reed@ucc.test Participant null, +14255550124 Host mute]", summary());

        attendees.inviteViaEmail("ann@ucc.test");   // the invite dialog's e-mail choice
        Intent invite = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals("[ann@ucc.test]", Arrays.toString(((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    private String summary() throws Exception {
        StringBuilder s = new StringBuilder("[");
        for (JsonElement e : participants()) {
            JsonObject p = e.getAsJsonObject();
            s.append(s.length() > 1 ? ", " : "").append(p.get("address").getAsString()).append(' ').append(p.has("role") ? p.get("role").getAsString() : null)
                    .append(' ').append(p.has("state") ? p.get("state").getAsString() : null);
        }
        return s.append(']').toString();
    }

    private static ConferenceListFragment attendees(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ConferenceListFragment) return (ConferenceListFragment) f;
            ConferenceListFragment inner = attendees(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }
}

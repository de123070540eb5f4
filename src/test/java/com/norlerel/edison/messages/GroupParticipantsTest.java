/*
 * Builds a participants list with no real conversation. A reflective proxy stands in as the
 * presenter, ConversationParticipantsAdapter gets two participants, and a RecyclerView is laid out
 * at a fixed size so both rows are bound at once. Each row's role label and blocked label are then
 * checked for visibility.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.adapter.ConversationParticipantsAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupParticipantsTest {

    @Test
    public void openGroupShowsItsAdminAndBlockedMembers() throws Exception {
        MessagesTestApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation group = new Conversation();
        group.setType(2);
        // The proxy answers getConversation with the group and isBlocked with true only for the
        // second participant's URI, and null for every other call; a method with a primitive
        // return type would make the proxy throw NullPointerException on unboxing.
        MessagesContract.Presenter presenter = (MessagesContract.Presenter) Proxy.newProxyInstance(
                MessagesContract.Presenter.class.getClassLoader(), new Class<?>[]{MessagesContract.Presenter.class},
                (proxy, method, args) -> method.getName().equals("getConversation") ? group
                        : method.getName().equals("isBlocked") ? "tel:+15550102".equals(args[0]) : null);

        ConversationParticipantsAdapter adapter = new ConversationParticipantsAdapter(activity, null, null, false);
        adapter.setMessagePresenter(presenter);
        // The first participant is an admin and not blocked, the second a member the presenter
        // reports as blocked.
        adapter.setData(null, Arrays.asList(participant(1, "tel:+15550101", "admin"),
                participant(2, "tel:+15550102", "member")), true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring with EXACTLY 1080×1920 and then laying out makes the RecyclerView create and
        // bind its child views now; without this, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Two participants give two children; the assertions rely on the adapter adding no header
        // row.
        assertEquals(2, list.getChildCount());
        View admin = list.getChildAt(0);
        View blocked = list.getChildAt(1);
        // The admin row shows its role and hides the blocked label; the blocked member's row does
        // the reverse.
        assertEquals(View.VISIBLE, admin.findViewById(R.id.role).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.blocked_text_view).getVisibility());
        assertEquals(View.GONE, blocked.findViewById(R.id.role).getVisibility());
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.blocked_text_view).getVisibility());
    }

    /**
     * Builds a Participant holding only an id, URI and role.
     */
    private static Participant participant(long id, String uri, String role) {
        Participant participant = new Participant();
        participant.setId(id);
        participant.setUri(uri);
        participant.setRole(role);
        return participant;
    }
}

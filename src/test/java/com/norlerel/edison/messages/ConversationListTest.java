package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.messages.ui.adapter.ConversationListAdapter;
import com.norlerel.ucc.data.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationListTest {

    @Test
    public void conversationsBecomeRowsWithUnreadOnesMarkedNew() throws Exception {
        MessagesTestApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationListAdapter adapter = new ConversationListAdapter(activity, null, null);

        adapter.setData(Arrays.asList(conversation(1, "Team", 3), conversation(2, "Ann", 0)));

        assertEquals(2, adapter.getItemCount());
        BaseListItem team = (BaseListItem) adapter.getItem(0);
        assertTrue(team.isNew());
        assertEquals(Long.valueOf(1), team.getDataId());
        assertFalse(((BaseListItem) adapter.getItem(1)).isNew());
        assertEquals(1, ((BaseListItem) adapter.getItem(1)).getDbPosition());

        adapter.setSearchText("ann");
        assertTrue(adapter.hasSearchText());
        assertEquals("ann", adapter.getSearchText());
    }

    private static Conversation conversation(long id, String subject, int unread) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setSubject(subject);
        conversation.setUnreadCount(unread);
        conversation.setDate(1700000000000L + id);
        return conversation;
    }
}

/*
 * Two tests of the Messages list. The first feeds two built conversations straight into
 * ConversationListAdapter and checks each row's unread mark, id, position and search text. The
 * second starts the engine through ChatFromEngine and delivers exactly one page of chats. It then
 * drives ConversationsPresenter against a proxy view that records the list sizes passed to setData
 * and onLoadMoreComplete. A load-more at the end of that full page must append nothing and leave
 * the shown list unchanged.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.messages.contract.ConversationsContract;
import com.norlerel.edison.messages.presenter.ConversationsPresenter;
import com.norlerel.edison.messages.ui.adapter.ConversationListAdapter;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationListTest {

    @Test
    public void conversationsBecomeRowsWithUnreadOnesMarkedNew() throws Exception {
        MessagesTestApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationListAdapter adapter = new ConversationListAdapter(activity, null, null);

        // Ann's date is the later one (base + 2 against base + 1), yet Team is expected at index
        // 0. The adapter therefore keeps the order it is given, and getDbPosition reports that
        // index.
        adapter.setData(Arrays.asList(conversation(1, "Team", 3), conversation(2, "Ann", 0)));

        assertEquals(2, adapter.getItemCount());
        BaseListItem team = (BaseListItem) adapter.getItem(0);
        assertTrue(team.isNew());
        assertEquals(Long.valueOf(1), team.getDataId());
        assertFalse(((BaseListItem) adapter.getItem(1)).isNew());
        assertEquals(1, ((BaseListItem) adapter.getItem(1)).getDbPosition());

        // The search text is only checked as stored and reported back; no filtering of rows is
        // asserted.
        adapter.setSearchText("ann");
        assertTrue(adapter.hasSearchText());
        assertEquals("ann", adapter.getSearchText());
    }

    private static Conversation conversation(long id, String subject, int unread) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setSubject(subject);
        conversation.setUnreadCount(unread);
        // A fixed base plus the id gives each conversation a distinct date, with higher ids newer.
        conversation.setDate(1700000000000L + id);
        return conversation;
    }

    @Test
    public void scrollingToTheEndOfExactlyAFullPageKeepsTheList() throws Exception {
        ChatFromEngine.start();
        // Exactly PAGE_SIZE conversations, each with its own sender, session and message id, so
        // the first load fills one page and leaves nothing after it.
        for (int i = 1; i <= ConversationsPresenter.PAGE_SIZE; i++) {
            String text = "chat " + i;
            ShadowWebRtcSdkInterface.deliverChat("tel:+1425555" + (1000 + i), "tel:+14255550100",
                    "https://127.0.0.1:1/chat/v1/7000001/sessions/conv-" + (1000 + i) + ":contrib-1", "m" + (1000 + i), text);
            // Each chat is waited for before the next one is sent, so all PAGE_SIZE threads are
            // stored before the presenter loads.
            ChatFromEngine.await(() -> ChatFromEngine.row(text, MessageEntity.THREAD_ID) != null);
        }

        // Thread-safe lists, since both the recording proxy and the test thread's waits touch
        // them.
        List<Integer> shown = new CopyOnWriteArrayList<>(), appended = new CopyOnWriteArrayList<>();
        ConversationsContract.View view = (ConversationsContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConversationsContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContext")) return RuntimeEnvironment.getApplication();
                    if (method.getName().equals("setData")) shown.add(args[0] == null ? 0 : ((List<?>) args[0]).size());
                    if (method.getName().equals("onLoadMoreComplete")) appended.add(args[0] == null ? 0 : ((List<?>) args[0]).size());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        ConversationsPresenter presenter = new ConversationsPresenter(view, null, DataManager.getInstance());
        presenter.applyMessageFilter(ConversationsContract.ConversationFilter.ALL);
        ChatFromEngine.await(() -> !shown.isEmpty());
        // The first load must show one list of exactly PAGE_SIZE conversations.
        assertEquals(Arrays.asList(ConversationsPresenter.PAGE_SIZE), shown);

        // the list is scrolled to its end: there is no older conversation to add
        presenter.onLoadMore(ConversationsPresenter.PAGE_SIZE, 1);
        // Waits for either outcome: an appended page, or a second setData that would replace the
        // shown list.
        ChatFromEngine.await(() -> !appended.isEmpty() || shown.size() > 1);
        // The extra pause gives a late setData time to arrive before the list is checked as
        // unchanged.
        Thread.sleep(200);
        assertEquals(Arrays.asList(ConversationsPresenter.PAGE_SIZE), shown);
        // One load-more report, carrying zero conversations.
        assertEquals(Arrays.asList(0), appended);
    }
}

/*
 * Two Robolectric tests of the home feed. One fills FeedAdapter with a conversation and a
 * voicemail and checks the second row's data type and database position. The other loads a
 * voicemail into FeedPresenter, destroys the presenter and then delivers a delete confirmation;
 * that test has no assertion and fails only if the late callback throws.
 */
package com.norlerel.edison.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.feed.presenter.FeedPresenter;
import com.norlerel.edison.feed.ui.adapter.FeedAdapter;
import com.norlerel.edison.messages.MessagesTestApp;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 5: the home feed turns conversations and voicemails into rows in the order loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedListTest {

    @Test
    public void mixedFeedBecomesRows() throws Exception {
        MessagesTestApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter's two other constructor arguments are null; only setData and the item
        // getters are used here.
        FeedAdapter adapter = new FeedAdapter(activity, null, null);

        Conversation conversation = new Conversation();
        conversation.setId(1);
        conversation.setSubject("Team");
        conversation.setDate(1700000000002L);
        Voicemail voicemail = new Voicemail();
        voicemail.setId(2);
        voicemail.setDate(1700000000001L);
        Participant caller = new Participant();
        caller.setUri("+15550100");
        voicemail.setParticipant(caller);
        // The voicemail is passed second although its date is the earlier one, so finding it at
        // row 1 shows the rows keep the loaded order, not date order.
        adapter.setData(Arrays.<BaseModel>asList(conversation, voicemail));

        assertEquals(2, adapter.getItemCount());
        assertEquals(DataType.VOICEMAIL, ((BaseListItem) adapter.getItem(1)).getDataType());
        // The database position is the item's index in the list given to setData: the voicemail
        // was element 1.
        assertEquals(1, ((BaseListItem) adapter.getItem(1)).getDbPosition());
    }

    @Test
    public void deleteConfirmedAfterTheFeedClosed() throws Exception {
        MessagesTestApp.install();
        Voicemail voicemail = new Voicemail();
        voicemail.setId(2);
        voicemail.setDate(1700000000001L);
        Participant caller = new Participant();
        caller.setUri("+15550100");
        voicemail.setParticipant(caller);
        FeedPresenter presenter = new FeedPresenter(null, null, null);
        // Copied into an ArrayList, so the presenter gets a modifiable list instead of the
        // fixed-size one Arrays.asList returns.
        presenter.onDataLoaded(new ArrayList<>(Arrays.asList(voicemail)));
        // the user deletes the voicemail and leaves the feed before the delete is confirmed
        presenter.destroy();
        // The id string "2" matches the voicemail's setId(2), and destroy() has already run, so
        // this is a confirmation arriving after the feed closed.
        presenter.onDeleteSuccess(DataType.VOICEMAIL, Arrays.asList("2"));
    }
}

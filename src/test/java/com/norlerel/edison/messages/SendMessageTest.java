/*
 * Checks that a send of only spaces shows one toast with the empty-message error text. The
 * presenter is built over a dynamic proxy of its parent view, so no real screen exists. The proxy
 * records toast arguments, returns a real activity for context lookups, and answers every other
 * call with false or null.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import android.app.Application;

import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.navigator.MessageListNavigator;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendMessageTest {

    @Test
    public void blankMessageIsNotSentAndTheUserIsTold() throws Exception {
        MessagesTestApp.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> toasts = new ArrayList<>();
        // A java.lang.reflect proxy takes the parent view's place. Every interface method lands in
        // the one handler below, which acts on the method name only.
        MessagesContract.ParentView parent = (MessagesContract.ParentView) Proxy.newProxyInstance(
                MessagesContract.ParentView.class.getClassLoader(), new Class<?>[]{MessagesContract.ParentView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showToastMessage")) toasts.add(args[0]);
                    if (method.getName().equals("getContext") || method.getName().equals("getActivity")) return activity;
                    // Boolean methods get false because a primitive return type cannot take null
                    // from a proxy handler without a NullPointerException. Every other method gets
                    // null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        MessagesPresenter presenter = new MessagesPresenter(parent, new MessageListNavigator(parent));
        Participant ann = new Participant();
        ann.setUri("tel:+15550101");
        Conversation conversation = new Conversation();
        conversation.setId(5);
        conversation.setParticipantList(Collections.singletonList(ann));
        // processData runs before onSendClicked, as it would on an open screen, so the presenter
        // holds a conversation with one participant when the send is tried.
        presenter.processData(conversation);

        presenter.onSendClicked("   ", null, null);

        // Comparing with a one-element list checks both the text and that exactly one toast was
        // shown for the three spaces.
        assertEquals(Collections.singletonList(activity.getString(R.string.messages_toast_error_send_empty_message)), toasts);
    }
}

/*
 * Exercises the IM interactor directly and through the conversation screen. The first two tests
 * register a dynamic proxy as the interactor's callback, so each callback method the interactor
 * invokes is recorded by name, then feed it engine notifications by hand and check which callbacks
 * fired. The third starts the app, delivers a message, opens its thread, and checks that a typing
 * notification for that session ends up as text under the message list.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.ucc.R;

import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractorImpl;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;
import com.norlerel.ucc.messages.util.request.SendGetCapabilitiesReq;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiveMessageTest {

    @Test
    public void incomingMessageAndTypingReachTheOpenConversation() throws Exception {
        // MessagesTestApp.install() supplies the context the interactor singleton is obtained
        // with.
        UCCSDKIMInteractorImpl interactor = UCCSDKIMInteractorImpl.getInstance(MessagesTestApp.install());
        List<String> events = new ArrayList<>();
        // Proxy.newProxyInstance builds a Callback whose every method call goes to the lambda,
        // which records the method name and its arguments as one string.
        interactor.addCallback((UCCSDKIMInteractor.Callback) Proxy.newProxyInstance(
                UCCSDKIMInteractor.Callback.class.getClassLoader(), new Class<?>[]{UCCSDKIMInteractor.Callback.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.toString(args));
                    // Returning null answers the proxy call; the expected list shows the
                    // void-style callbacks this test relies on.
                    return null;
                }));
        Message message = new Message();
        // The date is set so the message's argument can be compared; the expected string shows it
        // as 1700000000000.
        message.setDate(1700000000000L);

        interactor.OnRecvChatDataNotification(7, "conv-1:x", "imdn-1", "conv-1", "tel:+15550101", "1700000000000", message);
        interactor.OnSendIsTypingReqInd("conv-1", "tel:+15550101");
        // The expected list has a single typing event, so the typing notification after this call
        // must not reach the proxy.
        interactor.removeCallback(null);
        interactor.OnSendIsTypingReqInd("conv-1", "tel:+15550101");

        assertEquals(Arrays.asList(
                "OnRecvChatDataNotification [7, conv-1:x, imdn-1, conv-1, tel:+15550101, 1700000000000, 1700000000000]",
                "OnSendIsTypingReqInd [conv-1, tel:+15550101]"), events);
    }

    /** A failed capabilities check for a group of two numbers is answered to the screen, not left in progress. */
    @Test
    public void failedCapabilitiesOfTwoNumbersAreAnswered() throws Exception {
        UCCSDKIMInteractorImpl interactor = UCCSDKIMInteractorImpl.getInstance(MessagesTestApp.install());
        List<String> answers = new ArrayList<>();
        interactor.addCallback((UCCSDKIMInteractor.Callback) Proxy.newProxyInstance(
                UCCSDKIMInteractor.Callback.class.getClassLoader(), new Class<?>[]{UCCSDKIMInteractor.Callback.class},
                (proxy, method, args) -> {
                    // Only capability confirmations are counted, so other callbacks the interactor
                    // fires do not affect the assertion.
                    if (method.getName().equals("OnGetCapabilitiesReqCnf")) answers.add(method.getName());
                    return null;
                }));
        List<Participant> two = new ArrayList<>();
        for (String uri : new String[]{"tel:+15550101", "tel:+15550102"}) {
            Participant participant = new Participant();
            participant.setUri(uri);
            two.add(participant);
        }
        // The outgoing queue is reached by reflection to plant a capabilities request already
        // marked in progress at its head, as if it had been sent.
        List<UCCSDKIMInteractorImpl.OutMessagesQueue> queue = ReflectionHelpers.getField(interactor, "mOutMsgQ");
        queue.add(0, interactor.new OutMessagesQueue(new SendGetCapabilitiesReq(RuntimeEnvironment.getApplication(), 7,
                "tel:+15550100", two, false), UCCSDKIMInteractorImpl.commandReqStatus.COMMAND_REQ_INPROGRESS));

        // The confirmation names the same two numbers as the planted request, and false is passed
        // with them.
        interactor.OnGetCapabilitiesReqCnf(new ArrayList<>(Arrays.asList("+15550101", "+15550102")), false);

        // Exactly one confirmation must reach the screen for the planted request.
        assertEquals(Arrays.asList("OnGetCapabilitiesReqCnf"), answers);
    }

    /** The other side typing while the open conversation shows its last message: "<name> is typing…" under the list. */
    @Test
    public void typingInTheOpenConversationSaysWhoIsTyping() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("are you there?");
        Activity list = ChatFromEngine.open(app, threadId);
        // The message list is found by its fragment tag; its adapter and presenter are private
        // fields read by reflection.
        Fragment messages = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment");
        MessageListAdapter adapter = ReflectionHelpers.getField(messages, "mAdapter");
        RecyclerView rows = adapter.getRecyclerView();
        // A zero measure spec is UNSPECIFIED with size zero, which lets the list take whatever
        // size its rows need before the fixed layout.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920); // the whole list fits: its last row is on screen
        MessagesPresenter presenter = ReflectionHelpers.getField(messages, "mPresenter");

        UCCSDKIMInteractorImpl.getInstance(app).OnSendIsTypingReqInd(presenter.getConversation().getSessionId(), "tel:+14255550124");
        // Runs the tasks queued on the main thread so the typing text is set before it is read.
        ShadowLooper.idleMainLooper();

        // The expected text uses the same participant name the conversation resolves for that URI.
        String name = presenter.getConversation().getParticipantByUri("tel:+14255550124").getNameOrUri(true);
        assertEquals(app.getString(R.string.messages_is_typing, name),
                ((TextView) list.findViewById(R.id.statusTypingTextView)).getText().toString());
    }
}

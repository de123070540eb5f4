package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiveMessageTest {

    @Test
    public void incomingMessageAndTypingReachTheOpenConversation() throws Exception {
        UCCSDKIMInteractorImpl interactor = UCCSDKIMInteractorImpl.getInstance(MessagesTestApp.install());
        List<String> events = new ArrayList<>();
        interactor.addCallback((UCCSDKIMInteractor.Callback) Proxy.newProxyInstance(
                UCCSDKIMInteractor.Callback.class.getClassLoader(), new Class<?>[]{UCCSDKIMInteractor.Callback.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        Message message = new Message();
        message.setDate(1700000000000L);

        interactor.OnRecvChatDataNotification(7, "conv-1:x", "imdn-1", "conv-1", "tel:+15550101", "1700000000000", message);
        interactor.OnSendIsTypingReqInd("conv-1", "tel:+15550101");
        interactor.removeCallback(null);
        interactor.OnSendIsTypingReqInd("conv-1", "tel:+15550101");

        assertEquals(Arrays.asList(
                "OnRecvChatDataNotification [7, conv-1:x, imdn-1, conv-1, tel:+15550101, 1700000000000, 1700000000000]",
                "OnSendIsTypingReqInd [conv-1, tel:+15550101]"), events);
    }
}

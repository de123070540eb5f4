/*
 * Checks how sync callbacks turn a store response into listener calls. A dynamic proxy stands in
 * for ResponseListener and records each method name and argument array in two parallel lists. Each
 * test then reads those lists by call order to cover a parsed voicemail list, a failed
 * call-history fetch, and responses passed on as they arrive.
 */
package com.android.synclibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.request.callbacks.ConversationMessageListDataCallback;
import com.android.synclibrary.request.callbacks.GenericSyncCallBack;
import com.android.synclibrary.structure.VMDataStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.norlerel.networksdk.network.RequestTypeEnum;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericSyncCallBackTest {

    /**
     * Shared by every proxy made in one test, so index 0 is the first listener call across all
     * callbacks in that test; JUnit makes a new instance per test, so the lists start empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    private ResponseListener recorder() {
        // Returns null from every method, which suits listener methods that return void or an
        // object.
        return (ResponseListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ResponseListener.class},
                (proxy, method, a) -> {
                    calls.add(method.getName());
                    args.add(a);
                    return null;
                });
    }

    @Test
    public void parsedVoicemailListReachesTheListenerAndErrorsReachTheFailMethod() {
        String body = "{\"objectList\":{\"cursor\":\"c2\",\"object\":{\"resourceURL\":\"https://ms/objects/v1\","
                + "\"attributes\":{\"attribute\":[{\"name\":\"from\",\"value\":[\"tel:+15550100\"]}]}}}}";
        // Status 200 with FOLDER_VM leads to onVMFetchSuccess; the body's single object, which is
        // not in an array, still comes back as a one-element list, and the cursor c2 comes back as
        // argument 1.
        new GenericSyncCallBack(null, "t1", recorder(), true).onSuccess(200, body, RequestTypeEnum.FOLDER_VM);
        assertEquals("onVMFetchSuccess", calls.get(0));
        assertEquals("c2", args.get(0)[1]);
        VMDataStructure vm = (VMDataStructure) ((ArrayList<?>) args.get(0)[2]).get(0);
        assertEquals("https://ms/objects/v1", vm.getResourceUrl());
        assertEquals("tel:+15550100", vm.getFrom());

        // Status 500 leads to the call-history fail method, with the status code as argument 1.
        new GenericSyncCallBack(null, "t2", recorder(), false).onSuccess(500, "err", RequestTypeEnum.FOLDER_CALL_HISTORY);
        assertEquals("onCallHistoryFetchFail", calls.get(1));
        assertEquals(500, args.get(1)[1]);
    }

    @Test
    public void parsedRequestsWithNoParserStillReportTheRawBody() {
        String body = "{\"objectList\":{\"cursor\":\"c3\",\"object\":[]}}";
        // The conversation callback passes the raw body as argument 1, while the meeting-log
        // success puts the cursor c3 at argument 2.
        new ConversationMessageListDataCallback(null, "t3", recorder(), true).onSuccess(200, body, RequestTypeEnum.CONVERSATION_MSG_DATA);
        new GenericSyncCallBack(null, "t4", recorder(), true).onSuccess(200, body, RequestTypeEnum.FOLDER_MEETING_LOGS);
        assertEquals(List.of("onConversationMessageListFetchSuccess", "onMeetingLogsFetchSuccess"), calls);
        assertEquals(body, args.get(0)[1]);
        assertEquals("c3", args.get(1)[2]);
    }
}

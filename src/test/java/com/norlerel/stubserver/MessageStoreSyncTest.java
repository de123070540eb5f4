/*
 * Drives the sync library's request classes against a locally started StandInServer and checks
 * what they report to a ResponseListener. In each test that listener is a reflection proxy that
 * only records the callback name and its arguments into calls; await idles the main looper and
 * polls that list for a named callback. The first test gets a token, discovers folders and takes
 * the CallHistory folder's URL. It then fetches that folder with the issued token and again with
 * one the server never issued. The second fetches one message of the user's first line by its id.
 */
package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.request.module.DynamicFolderRequest;
import com.android.synclibrary.request.module.GenericFolderSyncRequest;
import com.android.synclibrary.request.module.MessagesRequest;
import com.android.synclibrary.rest.HttpSyncClient;
import com.android.synclibrary.structure.CallLogStructure;
import com.android.synclibrary.structure.FolderStructure;
import com.google.gson.JsonParser;
import com.norlerel.networksdk.network.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Folder discovery and call-history sync of the sync library against the stand-in's message store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageStoreSyncTest {

    /**
     * Callbacks in arrival order, each as its method name and argument array. JUnit makes a new
     * instance for each test, so the list starts empty per test, but it is never cleared within
     * one, so await always returns the first match for a name.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Test
    public void signedInUserSyncsFoldersAndCallHistoryOthersAreRefused() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            String line = "tel:" + server.state().lines[0];
            NetworkController.init(RuntimeEnvironment.getApplication());
            HttpSyncClient.initializeBaseFQDN(server.base(), server.base(), "", "test");
            // Every ResponseListener method the library calls is recorded rather than handled, so
            // results are read back from calls by name.
            ResponseListener listener = (ResponseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{ResponseListener.class}, (proxy, method, a) -> {
                        calls.add(new Object[]{method.getName(), a});
                        return null;
                    });
            String token = signIn(server);

            new DynamicFolderRequest(RuntimeEnvironment.getApplication(), StandInServer.SYNC_PATH, "c1", "s1", line, "", "t1",
                    true, listener).getDynamicFolders(token);
            // The third callback argument is the discovered folder list.
            Object[] folders = await("onDynamicFolderDiscoverySuccess");
            String callHistory = null;
            // If several folders are named CallHistory the last one wins; if none is, callHistory
            // stays null and is passed on as is.
            for (Object f : (List<?>) folders[2]) {
                if ("CallHistory".equals(((FolderStructure) f).getFolderName())) callHistory = ((FolderStructure) f).getResourceUrl();
            }

            new GenericFolderSyncRequest(RuntimeEnvironment.getApplication(), StandInServer.SYNC_PATH, "c1", "s1", line, "", "t2",
                    true, listener).getCallHistoryData(50, callHistory, "Descending", null, null, token);
            // The third argument of the success callback is the list of call logs: two are
            // expected, and with Descending order the first must come from +14255550123.
            List<?> logs = (List<?>) await("onCallHistoryFetchSuccess")[2];
            assertEquals(2, logs.size());
            assertEquals("tel:+14255550123", ((CallLogStructure) logs.get(0)).getFrom());

            // The same fetch with a token the server never issued; this one must reach the failure
            // callback instead.
            new GenericFolderSyncRequest(RuntimeEnvironment.getApplication(), StandInServer.SYNC_PATH, "c1", "s1", line, "", "t3",
                    true, listener).getCallHistoryData(50, callHistory, "Descending", null, null, "not-issued");
            // The failure callback's second argument is the HTTP status. Since the earlier fetch
            // succeeded, the only onCallHistoryFetchFail in calls is this one.
            assertEquals(401, await("onCallHistoryFetchFail")[1]);
        }
    }

    @Test
    public void latestMessageFetchReadsTheObjectOfTheGivenId() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            String line = "tel:" + server.state().lines[0];
            NetworkController.init(RuntimeEnvironment.getApplication());
            HttpSyncClient.initializeBaseFQDN(server.base(), server.base(), "", "test");
            ResponseListener listener = (ResponseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{ResponseListener.class}, (proxy, method, a) -> {
                        calls.add(new Object[]{method.getName(), a});
                        return null;
                    });
            StandInState.Item message = null;
            // Keeps the last item of the first line in the items order; with none, message stays
            // null and the request line below fails with a NullPointerException.
            for (StandInState.Item it : server.state().items) if (it.line.equals(server.state().lines[0])) message = it;

            new MessagesRequest(RuntimeEnvironment.getApplication(), StandInServer.UMS_PATH, "c1", "s1", line, "", "t4",
                    false, listener).getConversationLatestMessageData(message.id, true, signIn(server));
            String content = (String) await("onConversationMetaDataFetchSuccess")[1];
            // The closing quote after the id makes the match exact: for id 1, a body naming only
            // /objects/12" does not pass.
            assertTrue(content, content.contains("/objects/" + message.id + "\""));
        }
    }

    /** The sign-in SDK's token call with the user's credentials. */
    private static String signIn(StandInServer server) throws Exception {
        // The stored user name and password are posted as JSON to the token route, and the
        // access_token field of the answer is returned.
        String body = "{\"user_id\":\"" + server.state().userName + "\",\"password\":\"" + server.state().password + "\"}";
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/ras/v1/token")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject().get("access_token").getAsString();
    }

    /**
     * Up to 1000 rounds, each idling the main looper so posted callbacks run, then sleeping 20 ms
     * so background requests progress, about 20 seconds plus idling in all; it returns the matched
     * call's argument array, or fails naming the callback and how many calls came.
     */
    private Object[] await(String method) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] c : calls) if (c[0].equals(method)) return (Object[]) c[1];
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method + " in " + calls.size() + " calls");
    }
}

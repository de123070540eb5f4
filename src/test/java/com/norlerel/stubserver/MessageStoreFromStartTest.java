package com.norlerel.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.GreetingEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKHandler;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.gcm.GcmIntentService;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * From the SDK's registration at the gateway: the gateway token's callback starts the message-store sync; folder
 * discovery hands the voicemail inbox and greetings, and the conversations with their metadata and message lists, to
 * the sync handlers; the greeting's payload is downloaded, a synced link gets its preview, a display report (IMDN)
 * of a synced message reaches the store, and a sync push brings a new conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreFromStartTest extends StartedApp {

    static final String BODY = MessageEntity.BODY + "=?";

    @Test
    public void storeIsSyncedFromTheRegistration() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            // an earlier message of the conversation: only the message list brings it, not the metadata (latest)
            String link = "See you at 3, the room is on " + server.base() + "/guib/home.html";
            server.state().message(server.state().lines[0], "tel:+14255550123", "Out", link, System.currentTimeMillis() - 3_600_000L);
            // the user's profile and lines, fetched at sign-in
            UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
            await(() -> UCCMainApp.getInstance().getUserLineInfo().size() > 1);
            // the SDK worker started and registered at the gateway, as sign-in does: its register callback
            // fetches the gateway token, whose callback starts the message-store sync
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            SDKManager.getInstance().postToMainQueue(new Bundle(), SDKHandler.UCC_INITIALIZE_SDK_REQ);
            await(() -> WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING);
            WebRTC.uccInstance().uccRegister(server.base(), StandInSignIn.code(server, "/reg_srv"), "Alex", "phone", "", null, "", "");

            await(() -> count(VoicemailEntity.CONTENT_URI, null) == 1 && count(GreetingEntity.CONTENT_URI, null) == 1
                    && count(MessageEntity.CONTENT_URI, BODY, "Are we still on for 3pm?") == 1
                    && count(MessageEntity.CONTENT_URI, BODY, link) == 1);
            assertEquals(1, count(VoicemailEntity.CONTENT_URI, null));
            assertEquals(1, count(MessageEntity.CONTENT_URI, BODY, "Are we still on for 3pm?"));
            assertEquals(1, count(MessageEntity.CONTENT_URI, BODY, link));

            // the link's preview (HTML content task) is kept on the message
            await(() -> column(MessageEntity.CONTENT_URI, MessageEntity.HTML_CONTENT, BODY, link) != null);
            assertTrue(column(MessageEntity.CONTENT_URI, MessageEntity.HTML_CONTENT, BODY, link).contains("/guib/home.html"));

            // the greeting's payload, fetched through the download task
            File greeting = new File(column(GreetingEntity.CONTENT_URI, "local_file_path", null));
            await(greeting::exists);
            assertEquals("#!AMR\ngreeting", new String(Files.readAllBytes(greeting.toPath())));

            // the received message was new on the store (\Recent): the sync reports it delivered
            String imdnId = column(MessageEntity.CONTENT_URI, MessageEntity.IMDN_MESSAGE_ID, BODY, "Are we still on for 3pm?");
            await(() -> "Delivered".equals(imdnStatus(server, imdnId)));
            assertEquals("Delivered", imdnStatus(server, imdnId));
            // display report of the synced message, as ImdnStatusHandler builds its address
            String uri = LoginUtils.getChatImdnRequestUrl(null, "conv", "contrib", "tel:+14255550123");
            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(imdnId, uri, "Displayed",
                    "tel:" + server.state().lines[0], "tel:+14255550123"), 9945);
            await(() -> "Displayed".equals(imdnStatus(server, imdnId)));
            assertEquals("Displayed", imdnStatus(server, imdnId));

            // a new conversation on the store, announced by a sync push naming its folder
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setGcmSenderId("1").build());
            StandInState.Item later = server.state().message(server.state().lines[0], "tel:+14255550130", "In", "Call me back", System.currentTimeMillis());
            Bundle push = new Bundle();
            push.putString("push-message", "{\"pns-type\":\"Notify\",\"pns-subtype\":\"FullSync\",\"nmsEventList\":{\"nmsEvent\":[{"
                    + "\"notifyObject\":{\"message\":{\"folderURL\":\"" + server.base() + StandInServer.UMS_PATH + "/uid:"
                    + server.state().tuid + "@" + server.state().realm + "/folders/" + later.folder + "\",\"folderSyncPath\":\"Default\"}}}]}}");
            Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(push));
            await(() -> count(MessageEntity.CONTENT_URI, BODY, "Call me back") == 1);
            assertEquals(1, count(MessageEntity.CONTENT_URI, BODY, "Call me back"));
        }
    }

    /** A gateway session (reg_srv) opened with a sign-in code of the user. */
    static JsonObject gatewaySession(StandInServer server) throws Exception {
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/reg_srv?code="
                + StandInSignIn.code(server, "/reg_srv")).build()).execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("connectionInformation");
    }

    private static String imdnStatus(StandInServer server, String imdnId) {
        StandInState.Item it = server.state().byImdn(imdnId);
        return it == null ? null : it.attrs.get("imdn-status");
    }

    static int count(Uri uri, String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_id"}, where, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    static String column(Uri uri, String column, String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, where, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the main looper's clock keeps pace
            Thread.sleep(50);
        }
    }
}

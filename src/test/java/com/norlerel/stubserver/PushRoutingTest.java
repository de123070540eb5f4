/*
 * Delivers a series of push payloads to one GcmIntentService and checks, by polling the app's
 * content providers or preferences, where each one lands. Setup signs in, initializes a
 * FirebaseApp, and stores a gateway session's client and session ids along with a cleared logout
 * status. Most pushes share the shape push builds: a pns type and subtype plus a single nmsEvent
 * whose URLs point into the message store of the user's first line. The steps must run in this
 * order because later ones rely on earlier state. For instance, the lines are loaded before the
 * chat push, and each fax is found by its message id.
 */
package com.norlerel.stubserver;

import static com.norlerel.stubserver.MessageStoreFromStartTest.BODY;
import static com.norlerel.stubserver.MessageStoreFromStartTest.await;
import static com.norlerel.stubserver.MessageStoreFromStartTest.column;
import static com.norlerel.stubserver.MessageStoreFromStartTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.gcm.GcmIntentService;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Push routing of GcmIntentService: a new token is kept for registration; a voicemail push and an SMS (RCS page)
 * push, and a conference (meeting log) push, reach the background task queue, which fetches the named objects from
 * the message store; a chat session push with its message inline stores the message; a fax push opens its thread and
 * stores the fax, a received one with its document fetched from the store; a configuration-change notify is dropped; a re-authentication push marks the password changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest extends StartedApp {

    @Test
    public void eachPushTypeReachesItsHandler() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setGcmSenderId("1").build());
            PersistenceManager pm = PersistenceManager.getInstance();
            // gatewaySession opens a reg_srv session with a sign-in code; its clientId and
            // sessionID are then stored in PersistenceManager.
            JsonObject session = MessageStoreFromStartTest.gatewaySession(server);
            pm.storeUCCClientId(session.get("clientId").getAsString());
            pm.storeUCCSessionId(session.get("sessionID").getAsString());
            pm.storeUserLogoutStatus(false);
            // One service instance is created here and reused for every push below.
            GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
            String line = server.state().lines[0];
            // The base of the user's message store: object URLs append /objects/ and the item id,
            // folder URLs /folders/ and the folder name.
            String store = server.base() + StandInServer.UMS_PATH + "/tel:" + line;

            // a device has an ANDROID_ID (the registration with the new token sends an id made from it)
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c");
            service.onNewToken("fcm-token-2");
            // The token passed to onNewToken must be the one GcmClient reads back as the
            // registration id.
            assertEquals("fcm-token-2", new GcmClient().getRegistrationId(RuntimeEnvironment.getApplication()));

            String voicemail = null;
            // Takes the last item in the vvm-inbox folder; if there were none, the push would
            // carry the text null as its URL.
            for (StandInState.Item it : server.state().items) if (it.folder.equals("vvm-inbox")) voicemail = store + "/objects/" + it.id;
            // The event names only the object URL and an empty message, so the voicemail row can
            // come only from fetching that object from the store.
            push(service, "VM", "VVM", "{\"changedObject\":{\"resourceURL\":\"" + voicemail + "\",\"message\":{}}}");
            await(() -> count(VoicemailEntity.CONTENT_URI, null) == 1);
            assertEquals(1, count(VoicemailEntity.CONTENT_URI, null));

            // The message is put on the store before its push, so the fetch of the named object
            // and its parent folder finds it.
            StandInState.Item sms = server.state().message(line, "tel:+14255550125", "In", "Running late", System.currentTimeMillis());
            push(service, "RCSPage", "LMM", "{\"changedObject\":{\"resourceURL\":\"" + store + "/objects/" + sms.id
                    + "\",\"parentFolder\":\"" + store + "/folders/" + sms.folder + "\",\"message\":{}}}");
            await(() -> count(MessageEntity.CONTENT_URI, BODY, "Running late") == 1);
            assertEquals(1, count(MessageEntity.CONTENT_URI, BODY, "Running late"));

            // the user's lines (the preferences the app loads once signed in)
            UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
            // MessageStoreFromStartTest.await gives up silently after 600 rounds of 50 ms looper
            // time plus a 50 ms sleep, so each await in this test is followed by an assertion that
            // gives the verdict.
            await(() -> !android.text.TextUtils.isEmpty(LineUtils.getInstance().getDID(RuntimeEnvironment.getApplication())));
            // a chat session's push with the message inline (sender, recipients, content with its rcs-data)
            StandInState.Item chat = server.state().message(line, "tel:+14255550127", "In", "Parking is full", System.currentTimeMillis());
            String chatUrl = store + "/objects/" + chat.id;
            // Unlike the page push, this event carries the whole message: direction, sender,
            // recipients, an imdn id built from the item id, its ISO time, and content whose
            // rcs-data uses the item's folder as conversation id.
            push(service, "RCSSession", "Chat", "{\"changedObject\":{\"resourceURL\":\"" + chatUrl + "\",\"parentFolder\":\"" + store
                    + "/folders/" + chat.folder + "\",\"message\":{\"direction\":\"In\",\"sender\":\"tel:+14255550127\",\"recipients\":[{\"uri\":\"tel:"
                    + line + "\"}],\"objectURL\":\"" + chatUrl + "\",\"imdn-message-id\":\"imdn-" + chat.id + "\",\"message-time\":\""
                    + StandInState.iso(chat.time) + "\",\"content\":[{\"content-type\":\"text/plain\",\"content\":\"Parking is full\",\"rcs-data\":"
                    + "{\"conversation-id\":\"" + chat.folder + "\",\"contribution-id\":\"contrib-" + chat.id + "\"}}]}}}");
            await(() -> count(MessageEntity.CONTENT_URI, BODY, "Parking is full") == 1);
            assertEquals(1, count(MessageEntity.CONTENT_URI, BODY, "Parking is full"));

            // a meeting the user had, logged by the store (its record in tp-data)
            long now = System.currentTimeMillis();
            // A meetinglog item whose tp-data is the Base64 of a meetingRecord JSON: meeting id
            // m-77, starting 600000 ms (ten minutes) before now and ending now.
            StandInState.Item meeting = server.state().item("meetinglog", line, now);
            meeting.attrs.put("tp-data", Base64.getEncoder().encodeToString(("{\"meetingRecord\":{\"MeetingId\":\"m-77\","
                    + "\"StartTime\":\"" + StandInState.iso(now - 600_000L) + "\",\"EndTime\":\"" + StandInState.iso(now)
                    + "\",\"Participants\":[],\"MeetingType\":\"adhoc\",\"Status\":\"ended\"}}").getBytes(StandardCharsets.UTF_8)));
            push(service, "Conf", "Log", "{\"changedObject\":{\"resourceURL\":\"" + store + "/objects/" + meeting.id + "\",\"message\":{}}}");
            await(() -> count(MeetingLogEntity.CONTENT_URI, "meeting_log." + MeetingLogEntity.MEETING_ID + "=?", "m-77") == 1);
            assertEquals(1, count(MeetingLogEntity.CONTENT_URI, "meeting_log." + MeetingLogEntity.MEETING_ID + "=?", "m-77"));

            String fax = server.base() + "/files/fax-1";
            // An outgoing fax: the user's line is the sender, so the thread is keyed by the
            // recipient, and the message is found by its message-id fax-1.
            push(service, "FAX", "FAX", "{\"changedObject\":{\"id\":\"fax-1\",\"objectURL\":\"" + fax + "\",\"direction\":\"Out\","
                    + "\"sender\":\"tel:" + line + "\",\"recipients\":[{\"uri\":\"tel:+14255550126\"}],\"message-id\":\"fax-1\"}}");
            // its thread, and the fax message in it (with the user's uid)
            await(() -> count(MessageEntity.CONTENT_URI, MessageEntity.IMDN_MESSAGE_ID + "=?", "fax-1") == 1);
            // The Fax thread's conversation_id is the recipient number without its tel: prefix.
            assertEquals("+14255550126", column(ConversationEntity.CONTENT_URI, "conversation_id", "subject=?", "Fax"));
            assertEquals(1, count(MessageEntity.CONTENT_URI, MessageEntity.IMDN_MESSAGE_ID + "=?", "fax-1"));

            // a received fax: its document (the store object's payload) is fetched and attached to the fax message
            StandInState.Item received = server.state().item("default", line, System.currentTimeMillis());
            // The item's payload is a stored PDF file, so the received fax's object URL leads to
            // these exact bytes.
            received.payload = server.state().putFile("application/pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
            String receivedUrl = store + "/objects/" + received.id;
            push(service, "FAX", "FAX", "{\"changedObject\":{\"id\":\"fax-2\",\"objectURL\":\"" + receivedUrl + "\",\"direction\":\"In\","
                    + "\"sender\":\"tel:+14255550128\",\"recipients\":[{\"uri\":\"tel:" + line + "\"}],\"message-id\":\"fax-2\"}}");
            // faxFile queries again on each poll; until the row has a path, String.valueOf turns
            // the null into the text null, so isFile is false rather than throwing.
            await(() -> faxFile().isFile());
            assertEquals("%PDF-1.4\n%%EOF\n", new String(Files.readAllBytes(faxFile().toPath()), StandardCharsets.UTF_8));

            Bundle config = new Bundle();
            config.putString("push-message", "{\"pns-type\":\"Notify\",\"pns-subtype\":\"configchange\"}");
            // No outcome is checked for the configuration-change notify; it only has to return
            // without throwing before the re-authentication push.
            service.onMessageReceived(new RemoteMessage(config));
            Bundle reAuth = new Bundle();
            reAuth.putString("push-message", "{\"pns-type\":\"BIF\",\"pns-subtype\":\"ReAuth\",\"message\":{\"login_url\":\""
                    + server.base() + "/guib/home.html?x=1\"}}");
            service.onMessageReceived(new RemoteMessage(reAuth));
            // Asserted with no wait, so the flag must already be set when onMessageReceived
            // returns for the ReAuth push.
            assertTrue(pm.getIsPasswordChanged());
        }
    }

    private static File faxFile() {
        // Resolves the local_file_path of the message whose imdn id is fax-2, the received fax.
        return new File(String.valueOf(column(MessageEntity.CONTENT_URI, "local_file_path", MessageEntity.IMDN_MESSAGE_ID + "=?", "fax-2")));
    }

    /**
     * Wraps one event into an nmsEvent array of length one; the event text is inserted raw, so it
     * must already be a valid JSON object.
     */
    private static void push(GcmIntentService service, String type, String subtype, String event) {
        Bundle data = new Bundle();
        data.putString("push-message", "{\"pns-type\":\"" + type + "\",\"pns-subtype\":\"" + subtype
                + "\",\"nmsEventList\":{\"nmsEvent\":[" + event + "]}}");
        service.onMessageReceived(new RemoteMessage(data));
    }
}

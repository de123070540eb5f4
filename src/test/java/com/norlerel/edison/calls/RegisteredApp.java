package com.norlerel.edison.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.FolderInfoEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKHandler;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test helper: the started app signed in at the server stand-in, its SDK worker started (as the app's
 * start posts it) and registered at the stand-in's gateway with a code the login form issued, so the
 * app's PelvinoSDKManger gets the engine stand-in's callbacks.
 */
public final class RegisteredApp implements AutoCloseable {
    public final StandInServer server;
    /** The Telecom connections of the calls rung so far. */
    final List<Connection> connections = new ArrayList<>();

    public RegisteredApp() throws Exception {
        // no TLS listener: the gateway session stays on the plain-HTTP host the app was given (the SDK
        // pins the production servers' keys, which no stand-in certificate matches)
        server = StandInServer.start(0);
        new StandInSignIn(server);
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        // the user's preferences (profile with the DID, lines), as the app loads them once signed in
        UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
        if (!await(() -> !TextUtils.isEmpty(LineUtils.getInstance().getDID(UCCMainApp.getInstance())))) {
            throw new AssertionError("no DID in the user's profile");
        }
        SDKManager.getInstance().postToMainQueue(new Bundle(), SDKHandler.UCC_INITIALIZE_SDK_REQ);
        await(() -> WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING);
        // what the app's push-token listener does once it has the device's push token (the store's pushes go to it)
        InstanceIdResult device = FirebaseInstanceId.getInstance().getInstanceId().getResult();
        WebRTC.uccInstance().uccSetPushToken(device.getToken(), device.getId(), "voip-uccapp", "android");
        WebRTC.uccInstance().uccRegister(server.base(), StandInSignIn.code(server, "/reg_srv"), "Alex", "phone", "", null, "", "");
        if (!await(() -> SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED)) {
            throw new AssertionError("not registered: " + SDKManager.getInstance().isUCCSdkRegistered());
        }
        await(() -> server.state().channel != null); // the gateway holds the engine's channel (it may take it after the engine has read its answer)
    }

    /**
     * An inbound call from {@code from} to the user, delivered by the engine: the app hands it to Telecom,
     * which asks the app's connection service for the connection and (self-managed) has it show its
     * incoming-call UI: with the app in the background the incoming-call notification (returned), else the call screen.
     */
    public Notification ring(String from) throws InterruptedException {
        return ring(from, server.state().userName);
    }

    /** As {@link #ring(String)}, to the user's line {@code to}. */
    public Notification ring(String from, String to) throws InterruptedException {
        UCCMainApp app = UCCMainApp.getInstance();
        // the gateway keeps the call's session; the engine hands its id to the app
        ShadowWebRtcSdkInterface.deliverIncomingCall(from, to, server.inboundCall(from, to), false);
        ShadowTelecomManager telecom = shadowOf(app.getSystemService(TelecomManager.class));
        if (!await(() -> telecom.getAllIncomingCalls().size() > connections.size())) throw new AssertionError("no call for Telecom");
        Connection connection = telecom.allowIncomingCall(telecom.getLastIncomingCall());
        connections.add(connection);
        connection.onShowIncomingCallUi();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** A call (type 3) from {@code from} stored in the call log with the store's {@code resourceUrl}, its details screen opened and the call listed there. */
    public static FragmentActivity callDetails(String from, String resourceUrl) throws InterruptedException {
        long participantId = StartedApp.storeRow(ParticipantEntity.CONTENT_URI, "uri", from);
        long date = System.currentTimeMillis() - 60000;
        long id = StartedApp.storeRow(CallLogEntity.CONTENT_URI, "uid", PersistenceManager.getInstance().getUserProfile().mUID,
                "participant_id", participantId, "type", 3, "date", date, "resource_url", resourceUrl);
        return callDetails(id, participantId, date);
    }

    /** The details screen of the call stored from the store's {@code resourceUrl} (by the sign-in sync), the call listed there. */
    public static FragmentActivity callDetails(String resourceUrl) throws InterruptedException {
        try (Cursor c = UCCMainApp.getInstance().getContentResolver().query(CallLogEntity.CONTENT_URI, null,
                "call_log.resource_url=?", new String[]{resourceUrl}, null)) {
            c.moveToFirst();
            return callDetails(c.getLong(c.getColumnIndexOrThrow("_id")), c.getLong(c.getColumnIndexOrThrow("participant_id")),
                    c.getLong(c.getColumnIndexOrThrow("date")));
        }
    }

    private static FragmentActivity callDetails(long id, long participantId, long date) throws InterruptedException {
        FragmentActivity details = Robolectric.buildActivity(CallsDetailActivity.class, CallsDetailActivity.getIntent(
                UCCMainApp.getInstance(), id, false, date, date, participantId, false)).setup().get();
        // the screen loads the caller's calls on a thread of its own; its actions act on them
        RecyclerView calls = details.getSupportFragmentManager().findFragmentByTag("CallsDetailFragment").requireView().findViewById(R.id.internal_recycler_view_id);
        if (!await(() -> calls.getAdapter().getItemCount() > 0)) throw new AssertionError("the call is not listed");
        return details;
    }

    /** A new conversation's screen with {@code number}, as the new-message screen opens it. */
    public static Activity conversationWith(String number) {
        Participant peer = new Participant();
        peer.setUri(number);
        return Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(
                UCCMainApp.getInstance(), Collections.singletonList(peer), (String) null)).setup().get();
    }

    /** The peer accepts the chat session at {@code path} (the gateway's notification, through the engine). */
    public void acceptChat(String path) {
        ShadowWebRtcSdkInterface.deliverWss("{\"chatEventNotification\":{\"eventType\":\"Accepted\",\"link\":[{\"rel\":"
                + "\"ChatSessionInformation\",\"href\":\"" + server.base() + path + "\"}]}}");
    }

    /** The newest object in the store's folder of the user's first line (its resource URL), or "" when there is none. */
    public String newestInStore(String folder) throws Exception {
        String url = server.base() + StandInServer.UMS_PATH + "/tel:" + server.state().lines[0] + "/folders/" + folder;
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.base() + StandInServer.SYNC_PATH
                + "/objects/operations/search").header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken())
                .post(RequestBody.create("{\"selectionCriteria\":{\"searchScope\":{\"resourceURL\":\"" + url + "\"}}}",
                        MediaType.get("application/json"))).build()).execute().body().string();
        if (!json.contains("objectList")) throw new AssertionError(json);
        JSONArray objects = new JSONObject(json).getJSONObject("objectList").getJSONArray("object");
        return objects.length() == 0 ? "" : objects.getJSONObject(0).getString("resourceURL");
    }

    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the main looper's clock keeps pace
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The sign-in sync has been through every store folder (its later pages would put a deleted row back,
     * and its threads must not outlive the test's app): its folders are known, and each is marked. A folder is marked
     * before its page is stored: wait for its rows too.
     */
    public static boolean synced() {
        try (Cursor all = UCCMainApp.getInstance().getContentResolver().query(FolderInfoEntity.CONTENT_URI, null, null, null, null);
             Cursor f = UCCMainApp.getInstance().getContentResolver().query(FolderInfoEntity.CONTENT_URI,
                null, "ifnull(last_sync_timestamp, ?) = ?", new String[]{"", ""}, null)) {
            return all.getCount() > 0 && f.getCount() == 0;
        }
    }

    @Override
    public void close() {
        server.stop();
    }
}

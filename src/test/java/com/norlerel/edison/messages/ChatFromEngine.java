/*
 * Brings the messaging stack up inside Robolectric, pushes chats through the engine shadow, opens
 * a thread's screen and reads stored message rows. start must run first. It installs the test app,
 * network controller, emoji provider, handler field, TLS status and content provider, then posts
 * the SDK start and waits for the engine to leave idle. open, deliver and row all depend on that
 * provider. Every wait goes through await, which pumps the main looper between polls.
 */
package com.norlerel.edison.messages;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.presenter.ImdnStatusHandler;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Messaging set up as UCCMainApp.onCreate does, the SDK started as the app posts it (9995), and chats from the engine. */
final class ChatFromEngine {
    static UCCMainApp start() throws Exception {
        UCCMainApp app = MessagesTestApp.install();
        NetworkController.init(app);
        EmojiManager.install(new GoogleEmojiProvider());
        // The handler is placed straight into the app's field by reflection, the step the app's
        // own start would otherwise take.
        ReflectionHelpers.setField(app, "mImdnStatusHandler", new ImdnStatusHandler(app));
        app.updateTLSValidationStatus(true, false);
        // Registers the provider under its authority, so that stored chats and the resolver
        // queries in row reach the same database. It must exist before the engine delivers
        // anything.
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        StartedApp.storeProfile("u1", null);
        SDKManager.getInstance().postToMainQueue(new Bundle(), 9995);
        // Chats sent after this point find a started engine. If the engine never leaves idle,
        // await returns after its cap without failing.
        await(() -> WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING);
        return app;
    }

    /** The thread's conversation screen in the signed-in app (with the call permissions the welcome screen asks for). */
    static Activity open(UCCMainApp app, long threadId) throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        Activity list = Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(app, threadId)).setup().get();
        // shown once its toolbar shows the thread's picture: its conversation (peers, session) has loaded, and a send reaches it
        await(() -> list.findViewById(R.id.iconContainer).getVisibility() == View.VISIBLE);
        return list;
    }

    /** A one-to-one chat from the engine, stored through the IM handler; returns its thread id. */
    static long deliver(String text) throws InterruptedException {
        ShadowWebRtcSdkInterface.deliverChat("tel:+14255550124", "tel:+14255550100",
                "https://127.0.0.1:1/chat/v1/7000001/sessions/conv-0000009:contrib-1", "m1", text);
        // The row appears only once the handler has stored the chat. The body text then serves as
        // the key for reading its thread id.
        await(() -> row(text, MessageEntity.THREAD_ID) != null);
        return Long.parseLong(row(text, MessageEntity.THREAD_ID));
    }

    static String row(String body, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{column}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            // A null cursor or no match gives null. When several rows have the same body, the
            // first one the provider returns is used.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Polls up to 1000 times, idling the main looper and then sleeping 20 ms each round, so the
     * wait is capped at about 20 seconds. It stops at the first true result and returns silently
     * if time runs out, so callers must assert the condition themselves.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

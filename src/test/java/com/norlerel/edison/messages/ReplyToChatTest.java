package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;


import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.presenter.ImdnStatusHandler;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A chat from the engine (SDK started as the app posts it, 9995) is stored through the IM handler; a reply
 * typed in its conversation (MessageListActivity's composer) is stored in the same thread and queued for sending.
 * (Sending on to the server stand-in waits: the SDK's pinned keys refuse the stand-in's TLS certificate, 998.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyToChatTest {

    @Test
    public void chatFromTheEngineIsStoredAndTheReplyJoinsItsConversation() throws Exception {
        UCCMainApp app = MessagesTestApp.install();
        // what UCCMainApp.onCreate sets up for messaging
        NetworkController.init(app);
        EmojiManager.install(new GoogleEmojiProvider());
        ReflectionHelpers.setField(app, "mImdnStatusHandler", new ImdnStatusHandler(app));
        app.updateTLSValidationStatus(true, false);
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        UserProfile profile = new UserProfile();
        profile.mUID = "u1";
        PersistenceManager.getInstance().storeUserProfile(profile);
        SDKManager.getInstance().postToMainQueue(new Bundle(), 9995);
        await(() -> WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING);
        ShadowWebRtcSdkInterface.deliverChat("tel:+14255550124", "tel:+14255550100",
                "https://127.0.0.1:1/chat/v1/7000001/sessions/conv-0000009:contrib-1", "m1", "hello there");
        await(() -> row("hello there", MessageEntity.THREAD_ID) != null);

        long threadId = Long.parseLong(row("hello there", MessageEntity.THREAD_ID));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getResources().getStringArray(R.array.call_permissions));
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        Activity list = Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(app, threadId)).setup().get();
        ((TextView) list.findViewById(R.id.messageEditText)).setText("reply text");
        list.findViewById(R.id.sendButton).performClick();
        await(() -> row("reply text", MessageEntity.THREAD_ID) != null);
        assertEquals(row("hello there", MessageEntity.THREAD_ID), row("reply text", MessageEntity.THREAD_ID));
    }

    private static String row(String body, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{column}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

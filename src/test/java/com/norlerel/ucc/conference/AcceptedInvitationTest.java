package com.norlerel.ucc.conference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.edison.services.CallService;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class AcceptedInvitationTest extends SignedInMeetings {

    /** Ann's meeting at the gateway invites this user; accepted from the incoming-call notification, the call screen joins it and stays open. */
    @Test
    public void acceptedInvitationShowsTheMeeting() throws Exception {
        UCCMainApp app = UCCMainApp.getInstance();
        PersistenceManager.getInstance().storeUserLogoutStatus(false);   // signed in, as the app keeps it
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        registerAtGateway();   // the engine then holds the gateway's notification channel
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/entconf/v1/7000002/sessions").header("P-Mav-Meeting-ID", "m9")
                .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken())
                .post(RequestBody.create("{\"entConfSessionInformation\":{\"subject\":\"Review\",\"participant\":[{\"address\":\"sip:ann@ucc.test\","
                        + "\"name\":\"Ann\",\"isOriginator\":true},{\"address\":\"alex.reed@ucc.test\",\"name\":\"Alex Reed\"}]}}",
                        MediaType.get("application/json"))).build()).execute().close();   // Ann's meeting with this user, as her client opens it
        await(() -> TelecomConnectionsInfo.getInstance().getConnection("m9") != null);
        TelecomConnectionsInfo.getInstance().getConnection("m9").onShowIncomingCallUi();   // Telecom has the app show its incoming UI
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.accept_btn).performClick();
        Intent accepted = shadowOf(app).getNextStartedActivity();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                Robolectric.setupService(CallService.class).onBind(null));   // the app's call service, as the call screen binds it
        Activity call = Robolectric.buildActivity(UCCMainApp.getCallScreenActivityClass(), accepted).setup().get();
        await(() -> participants().toString().contains("\"participantSessionStatus\":{\"status\":\"Connected\""));   // joined at the gateway
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the second in which the screen used to close
        assertFalse(call.isFinishing());
        assertTrue(participants().toString(), participants().toString().contains("\"participantSessionStatus\":{\"status\":\"Connected\""));
        View screen = call.getWindow().getDecorView();   // the group-call view as drawn: the meeting's names, not the one-to-one "Connecting"
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        TextView names = call.findViewById(R.id.participants_name);
        assertTrue(names.isShown() && names.getWidth() > 0 && names.getText().toString().contains("Ann"));
        assertFalse(call.findViewById(R.id.tvCallTime).isShown());
    }
}

/*
 * Drives the call details screen of a stored call under Robolectric. After a profile and a default
 * DID line are stored, a click on call back must start CallActivity with the number without its
 * tel: prefix. A click on message must start the message list. A second test checks that the
 * blocked bar stays hidden for a caller who is not blocked.
 */
package com.norlerel.edison.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Call details of a stored call: call back opens the call screen, message opens the conversation. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailsTest extends StartedApp {

    @Test
    public void callBackAndMessageFromDetails() throws Exception {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // static, may be left off
        storeProfile("alex", "alex.reed@ucc.test");
        PersistenceManager.getInstance().setDefaultLine("sip:+12025550100@ucc.test");
        PersistenceManager.getInstance().setDefaultLineType("DID");
        // The stored call's address is tel:+12025550143, and the call-back extra checked below is
        // the same number without tel:.
        FragmentActivity details = RegisteredApp.callDetails("tel:+12025550143", null);
        SDKManager.getInstance().setInternetAvailable(true);
        details.findViewById(R.id.callButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // message screen's intent.
        Intent callBack = shadowOf(details).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("+12025550143", callBack.getStringExtra("extra_remote_uri"));

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        details.findViewById(R.id.messageButton).performClick();
        assertEquals("com.norlerel.edison.messages.ui.activity.MessageListActivity",
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callerNotBlockedShowsNoBlockedBar() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        FragmentActivity details = RegisteredApp.callDetails("+12025550143", null);
        shadowOf(Looper.getMainLooper()).idle(); // the contact card is drawn on the main thread
        // GONE rather than INVISIBLE, so the bar takes up no space in the layout.
        assertEquals(View.GONE, details.findViewById(R.id.calls_detail_blocked_view).getVisibility());
    }
}

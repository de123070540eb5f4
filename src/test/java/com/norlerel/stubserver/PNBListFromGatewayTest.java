/*
 * Checks that a block-list request posted to the SDK worker ends with the gateway's entry stored
 * in the local PNB rows. One preference entry, with user preference id 41, is added to the
 * server's blocked list before the request. The request bundle is built for the DID the app holds
 * for the user. The test then polls until the first PNB row has an id and expects it to read 41.
 */
package com.norlerel.stubserver;

import static com.norlerel.stubserver.MessageStoreFromStartTest.column;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.PNBEntity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gateway's block list (PNB), asked for as the block-list screen's navigator asks the SDK worker: the SDK's
 * answer goes through the background task queue (PNBListResponseProcessTask) into the local rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PNBListFromGatewayTest extends StartedApp {

    @Test
    public void blockListIsStored() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            JsonObject pref = new JsonObject();
            pref.addProperty("callerNumber", "+14255550199");
            pref.addProperty("commEventType", 1);
            pref.addProperty("preferenceDisposition", 1);
            pref.addProperty("userPrefId", 41);
            // Added before the request is posted, so the gateway's answer already lists this
            // entry.
            app.server.state().blocked.add(pref);
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.PNB.getPNBListBundle(
                    LineUtils.getInstance().getDID(UCCMainApp.getInstance())), 9938);
            // The boolean that await returns is ignored here, so a timeout does not fail by
            // itself; the assertEquals below decides.
            RegisteredApp.await(() -> column(PNBEntity.CONTENT_URI, PNBEntity.USER_PREF_ID, null) != null);
            // Compared as the string 41 because column reads the value with getString.
            assertEquals("41", column(PNBEntity.CONTENT_URI, PNBEntity.USER_PREF_ID, null));
        }
    }
}

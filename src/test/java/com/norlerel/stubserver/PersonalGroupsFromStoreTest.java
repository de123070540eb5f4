package com.norlerel.stubserver;

import static com.norlerel.stubserver.MessageStoreFromStartTest.await;
import static com.norlerel.stubserver.MessageStoreFromStartTest.column;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.GroupEntity;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal contact card fetched from the address-book service names the user's groups: the background task
 * queue (PersonalGroupTask) stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalGroupsFromStoreTest extends StartedApp {

    @Test
    public void groupsOfTheContactCardAreStored() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            new StandInSignIn(server);
            // a device has an ANDROID_ID (the card's device id is compared with one made from it); the token is kept at sign-in (Credential)
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c");
            Utils.setPreferenceString(RuntimeEnvironment.getApplication(), "access_token", PersistenceManager.getInstance().getIAMAccessToken());
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            // the card as the store keeps it: the document, and its groups as the groups route keeps them
            String entity = server.state().tuid + "@" + server.state().realm;
            server.state().pcc.put(entity, "<pcc><device-id>other-phone</device-id></pcc>");
            server.state().groups.computeIfAbsent(entity, k -> new java.util.LinkedHashMap<>()).put("1",
                    "<group-details index=\"1\"><group-name><display-name>Climbing</display-name></group-name></group-details>");

            UCCABContactInteractorImpl.getInstance(RuntimeEnvironment.getApplication()).queueRequest(
                    new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCCAB, null));
            await(() -> column(GroupEntity.CONTENT_URI, GroupEntity.GROUP_INDEX, GroupEntity.GROUP_NAME + "=?", "Climbing") != null);
            assertEquals("1", column(GroupEntity.CONTENT_URI, GroupEntity.GROUP_INDEX, GroupEntity.GROUP_NAME + "=?", "Climbing"));
        }
    }
}

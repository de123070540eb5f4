package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.android.provider.ContactsContract;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The company address book download that follows the sign-in sync (the served tenant profile's download-all flag):
 * the whole directory is fetched from the contacts service and its contacts are written to the contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAbDownloadTest extends StartedApp {

    @Test
    public void directoryContactsAreStored() throws Exception {
        // the contacts service (always asked over https) and the gateway (its session on the host it was asked) on hosts of their own
        try (StandInServer server = StandInSignIn.overTls(); StandInServer gateway = StandInServer.start(0)) {
            // the tenant's profile, fetched as sign-in fetches it, asks for the download after a sync
            UCCSDKUserProfileInteractorImpl.getInstance().getFreshFMFMObject();
            assertTrue(RegisteredApp.await(() -> PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus()));
            // the sign-in's registration at the gateway: its token starts the sign-in sync, which the download follows
            UCCSDKUserProfileInteractorImpl.getInstance().getUserPreference();
            Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
            RegisteredApp.await(() -> WebRTC.uccInstance().uccState() != WEBRTC_STATE.WEBRTC_STATE_IDLING);
            // the app registers at its gateway, the device config's WRG URL (a session on another host takes that host's FQDN
            // with :443 added, which a stand-in's port breaks: the sign-in sync went nowhere when that came before its token)
            ReflectionHelpers.setField(DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout(), "mWRGURL", gateway.base());
            WebRTC.uccInstance().uccRegister(gateway.base(), StandInSignIn.code(gateway, "/reg_srv"), "Alex", "phone", "", null, "", "");
            assertTrue(RegisteredApp.await(() -> SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED));
            RegisteredApp.await(() -> written().contains("Natarajan"));
            assertTrue(written(), written().contains("Priya") && written().contains("Natarajan") && written().contains("Okafor"));
        }
    }

    /** The batches applied to the app's own contacts provider (and the device's, with the contacts permission). */
    private static String written() {
        List<ContentProviderOperation> ops = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        return ops == null ? "" : ops.toString();
    }
}

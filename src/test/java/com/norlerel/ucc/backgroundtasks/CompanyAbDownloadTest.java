package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.contacts.ui.adapter.ContactsAdapter;
import com.norlerel.edison.contacts.ui.model.ContactItem;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.android.provider.ContactsContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.source.BaseDataSource;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The company address book download that follows the sign-in sync (the served tenant profile's download-all flag):
 * the whole directory is fetched from the contacts service and its contacts are kept in the app's own contacts store,
 * which the Contacts screen lists when the user declines the contacts permission.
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
            RegisteredApp.await(() -> stored().contains("Tom Okafor"));
            // the Contacts screen, the contacts permission declined: it lists the directory's contacts from the app's store
            ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class,
                    ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
            ShadowActivity.PermissionsRequest asked = shadowOf(contacts.get()).getLastRequestedPermission();
            contacts.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // its rows read from the store (local), beside those it asks the directory for (remote, the tenant's flag on)
            RecyclerView list = contacts.get().findViewById(R.id.internal_recycler_view_id);
            List<String> local = new ArrayList<>();
            for (int i = 0; i < 100 && !local.contains("Tom Okafor"); i++) {
                stepMainLooper(1);
                local.clear();
                for (Object row : ((ContactsAdapter) list.getAdapter()).getCurrentItems()) {
                    Contact c = row instanceof ContactItem ? ((ContactItem) row).getContact() : null;
                    if (c != null && c.getDataSource() == BaseDataSource.DataSource.LOCAL) local.add(c.getDisplayName());
                }
            }
            assertTrue(local.toString(), local.contains("Priya Natarajan") && local.contains("Tom Okafor"));
        }
    }

    /** The names of the contacts kept in the app's own contacts store. */
    private static String stored() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"display_name"}, null, null, null)) {
            List<String> names = new ArrayList<>();
            while (c != null && c.moveToNext()) names.add(c.getString(0));
            return names.toString();
        }
    }
}

package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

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
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Before;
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
 * The company address book download that follows the sign-in sync of a sign-in from the launcher's sign-in screen (the
 * download-all flag of the tenant profile the sign-in fetches):
 * the whole directory is fetched from the contacts service and its contacts are kept in the app's own contacts store,
 * which the Contacts screen lists when the user declines the contacts permission; granted later, they are copied to the
 * device's store, which the screen then reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAbDownloadTest extends StartedApp {

    /**
     * The contacts permission as an earlier start of the app kept it, declined (its permissions provider keeps the statuses
     * across starts): on this host the provider's first-start scan finds none (Robolectric names the app by the manifest's
     * package, not by the application id the provider asks for, and knows few of the framework's permissions).
     */
    @Before
    @Override
    public void startProvidersAndPermissions() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("permissions", Context.MODE_PRIVATE).edit()
                .putInt(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED)
                .putInt(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_DENIED).commit();
        super.startProvidersAndPermissions();
    }

    @Test
    public void directoryContactsAreStored() throws Exception {
        // the contacts service (always asked over https) and the gateway (its session on the host it was asked) on hosts of their own
        try (StandInServer server = StandInSignIn.trustedTls(); StandInServer gateway = StandInServer.start(0)) {
            Application app = RuntimeEnvironment.getApplication();
            PersistenceManager.getInstance().storeEnvironmentType(LoginUtils._CUSTOM);
            PersistenceManager.getInstance().setFeatureSettingValue(LoginUtils.CUSTOM_HOST, server.base());
            LoginUtils.getInstance().setTestEnviormentType(LoginUtils._CUSTOM);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c"); // a device has one
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
            Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
            // the sign-in screen the launcher opens (the call permissions granted at the welcome screen, the contacts not)
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            WebView web = login.get().findViewById(R.id.webview);
            RegisteredApp.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(server.base() + "/guib/home.html?"));
            // the user's credentials on the login page; its redirect handed to the screen's WebView client
            shadowOf(web).getWebViewClient().onPageStarted(web, StandInSignIn.loginForm(server, shadowOf(web).getLastLoadedUrl(), server.state().password).header("Location"), null);
            assertTrue(RegisteredApp.await(() -> PersistenceManager.getInstance().getUserProfile() != null));
            // the app registers at its gateway, the device config's WRG URL (a session on another host takes that host's FQDN
            // with :443 added, which a stand-in's port breaks: the sign-in sync went nowhere when that came before its token)
            ReflectionHelpers.setField(DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout(), "mWRGURL", gateway.base());
            login.pause().resume();   // back on the screen: the gateway's code through the login page, then the registration
            RegisteredApp.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/reg_srv"));
            shadowOf(web).getWebViewClient().onPageStarted(web, gateway.base() + "/reg_srv?code=" + StandInSignIn.code(gateway, "/reg_srv"), null);
            assertTrue(RegisteredApp.await(() -> SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED));
            // the tenant's profile, fetched by the sign-in, asks for the download after the sign-in sync
            assertTrue(RegisteredApp.await(() -> PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus()));
            RegisteredApp.await(() -> stored().contains("Tom Okafor"));
            // the Contacts screen, the contacts permission declined: it lists the directory's contacts from the app's store
            ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class,
                    ContactsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
            ShadowActivity.PermissionsRequest asked = shadowOf(contacts.get()).getLastRequestedPermission();
            contacts.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // its rows read from the store (local), beside those it asks the directory for (remote, the tenant's flag on)
            RecyclerView list = contacts.get().findViewById(R.id.internal_recycler_view_id);
            List<String> local = local(list, "Tom Okafor");
            assertTrue(local.toString(), local.contains("Priya Natarajan") && local.contains("Tom Okafor"));
            // the user grants the contacts permission (in the device's settings) and comes back: the app copies its own store's
            // contacts to the device's, which the screens now read
            contacts.pause();
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
            contacts.resume();
            RegisteredApp.await(() -> stored(android.provider.ContactsContract.Contacts.CONTENT_URI).contains(server.state().supportName));
            // the Contacts screen opened again lists them, the support contact with them (a device also tells the open screen
            // of the store's change, at the store's root URI: Robolectric tells an observer only of its own URI and those below)
            contacts = Robolectric.buildActivity(ContactsActivity.class, ContactsActivity.getIntent(app)).setup();
            local = local(contacts.get().findViewById(R.id.internal_recycler_view_id), server.state().supportName);
            assertTrue(local.toString(), local.contains(server.state().supportName) && local.contains("Tom Okafor"));
        }
    }

    /** The names of the screen's rows read from a contacts store (local), once they list {@code name} (or after 10 s). */
    private static List<String> local(RecyclerView list, String name) throws InterruptedException {
        List<String> local = new ArrayList<>();
        for (int i = 0; i < 100 && !local.contains(name); i++) {
            stepMainLooper(1);
            local.clear();
            for (Object row : ((ContactsAdapter) list.getAdapter()).getCurrentItems()) {
                Contact c = row instanceof ContactItem ? ((ContactItem) row).getContact() : null;
                if (c != null && c.getDataSource() == BaseDataSource.DataSource.LOCAL) local.add(c.getDisplayName());
            }
        }
        return local;
    }

    /** The names of the contacts kept in the app's own contacts store. */
    private static String stored() {
        return stored(ContactsContract.Contacts.CONTENT_URI);
    }

    /** The names of the contacts kept in a contacts store (its contacts URI). */
    private static String stored(Uri contacts) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(contacts,
                new String[]{"display_name"}, null, null, null)) {
            List<String> names = new ArrayList<>();
            while (c != null && c.moveToNext()) names.add(c.getString(0));
            return names.toString();
        }
    }
}

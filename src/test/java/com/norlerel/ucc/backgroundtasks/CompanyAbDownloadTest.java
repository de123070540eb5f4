package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.android.provider.ContactsContract;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The company address book download the task queue starts once a full sync ends (the served tenant profile's download-all flag; posted here
 * as the handler posts it):
 * the whole directory is fetched from the contacts service and its contacts are written to the contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAbDownloadTest extends StartedApp {

    @Test
    public void directoryContactsAreStored() throws Exception {
        try (StandInServer server = StandInSignIn.overTls()) {
            // the tenant's profile, fetched as sign-in fetches it, asks for the download after a sync
            UCCSDKUserProfileInteractorImpl.getInstance().getFreshFMFMObject();
            assertTrue(RegisteredApp.await(() -> PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus()));
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDownloadCompanyAbReqIntent("ab-1",
                    Priority.DEFAULT, null, null, true, DataType.CONTACT));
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

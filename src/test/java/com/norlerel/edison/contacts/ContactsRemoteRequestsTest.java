/*
 * Sends a directory search for "natara" and a full download through ContactsRemoteDataSource back
 * to back, without waiting for the first answer. It checks that each callback receives only its
 * own results. Both callbacks append contact ids to CopyOnWriteArrayLists, since answers may
 * arrive off the test thread. The test then waits until both lists are non-empty and compares
 * them: d2 for the search, d1 to d3 for the download.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.remote.ContactsRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Company directory requests sent before an earlier one is answered: each answer reaches its own caller. */
@RunWith(RobolectricTestRunner.class)
public class ContactsRemoteRequestsTest extends StartedApp {

    @Test
    public void searchAndDownloadSentTogetherEachGetTheirOwnAnswer() throws Exception {
        // The server is opened signed in over TLS and closed by try-with-resources once the checks
        // are done.
        try (StandInServer server = StandInSignIn.overTls()) {
            List<String> searched = new CopyOnWriteArrayList<>();
            List<String> downloaded = new CopyOnWriteArrayList<>();
            ContactsRemoteDataSource remote = ContactsRemoteDataSource.getInstance();
            remote.get(RuntimeEnvironment.getApplication(), DataType.CONTACT, DataSource.REMOTE, "natara", into(searched));
            remote.getAll(RuntimeEnvironment.getApplication(), DataType.CONTACT, DataSource.REMOTE, into(downloaded));
            // Waits until each list holds something. An answer of no data also ends the wait,
            // because it records "none".
            RegisteredApp.await(() -> !searched.isEmpty() && !downloaded.isEmpty());
            // Crossed answers would show here as d1 to d3 in searched, or as a lone d2 in
            // downloaded.
            assertEquals(List.of("d2"), searched);
            assertEquals(List.of("d1", "d2", "d3"), downloaded);
        }
    }

    private static ContactsDataSource.LoadCallback<Contact> into(List<String> ids) {
        return new ContactsDataSource.LoadCallback<Contact>() {
            @Override
            public void onDataLoaded(List<Contact> dataList, DataType datatype, DataSource source) {
                for (Contact contact : dataList) ids.add(contact.getId());
            }

            @Override
            public void onDataNotAvailable(DataType datatype, DataSource source) {
                // A marker, so a no-data answer fails the equality checks instead of leaving the
                // wait unsatisfied.
                ids.add("none");
            }
        };
    }
}

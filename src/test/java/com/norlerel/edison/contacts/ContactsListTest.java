/*
 * Exercises how ContactsAdapter groups contacts into headed rows. Each test builds a real
 * Activity, hands the adapter a list through setData, and reads back only the ContactItem rows
 * from getCurrentItems, skipping items of any other type. Without a filter the headers are first
 * letters or Frequents. With a filter set, the rows from setData are filtered in the background,
 * so the test polls with settle until exactly one row is left. Contacts come from the contact
 * helper, which gives each one a phone number built from its id.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.norlerel.edison.contacts.ui.adapter.ContactsAdapter;
import com.norlerel.edison.contacts.ui.model.ContactItem;
import com.norlerel.ucc.contacts.domain.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 1: the contacts list gets letter sections; a search puts its results under the source headers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsListTest {

    @Test
    public void lettersBecomeSectionsAndSearchUsesSourceHeaders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsAdapter adapter = new ContactsAdapter(activity, null, null, null, null, false);

        // The names differ in case ("alice", "Anna") and one is empty. The first two share header
        // A, Bob gets B, and the empty name falls under "#".
        adapter.setData(Arrays.asList(contact("1", "alice"), contact("2", "Anna"), contact("3", "Bob"), contact("4", "")));
        List<ContactItem> rows = rows(adapter);
        assertEquals(4, rows.size());
        assertEquals("A", rows.get(0).getHeader().getTitle());
        // assertSame: consecutive contacts with the same letter share one header object, not equal
        // copies.
        assertSame(rows.get(0).getHeader(), rows.get(1).getHeader());
        assertEquals("B", rows.get(2).getHeader().getTitle());
        assertEquals("#", rows.get(3).getHeader().getTitle());
        // The section list is requested before any section position is looked up; its result is
        // not checked.
        adapter.getSections();
        // Section index 2 must resolve to the start of the B rows. That is after Anna's row and no
        // later than Bob's, counted in getCurrentItems positions, which include non-row items.
        int sectionB = adapter.getPositionForSection(2);
        assertTrue(sectionB > adapter.getCurrentItems().indexOf(rows.get(1)));
        assertTrue(sectionB <= adapter.getCurrentItems().indexOf(rows.get(2)));

        // With a non-empty filter, the next setData is filtered in the background, and its row is
        // headed by the source ("Device contacts") instead of a letter.
        adapter.setFilter("bo");
        adapter.setData(Collections.singletonList(contact("3", "Bob")));
        settle(adapter);
        assertEquals("Device contacts", rows(adapter).get(0).getHeader().getTitle());

        // Clearing the filter with an empty string brings back the letter header for the same
        // contact.
        adapter.setFilter("");
        adapter.setData(Collections.singletonList(contact("3", "Bob")));
        settle(adapter);
        assertEquals("B", rows(adapter).get(0).getHeader().getTitle());
    }

    /** A list after one that ended with a frequent contact heads its contacts with their letters again. */
    @Test
    public void listAfterFrequentsHasLetterHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsAdapter adapter = new ContactsAdapter(activity, null, null, null, null, false);
        // A frequent contact is headed "Frequents". The second setData checks that this header
        // does not carry over to a list of ordinary contacts.
        Contact frequent = contact("1", "Ann");
        frequent.setIsFrequent(true);
        adapter.setData(Collections.singletonList(frequent));
        assertEquals("Frequents", rows(adapter).get(0).getHeader().getTitle());

        adapter.setData(Collections.singletonList(contact("2", "Bob")));
        assertEquals("B", rows(adapter).get(0).getHeader().getTitle());
    }

    /** With a search text set, the adapter filters the new rows in the background. */
    private static void settle(ContactsAdapter adapter) throws InterruptedException {
        // Polls up to 2000 times at 10 ms, about 20 s, idling the main looper each time so the
        // filter's result can be posted. It returns without asserting and leaves the checks to the
        // caller.
        for (int i = 0; i < 2000 && rows(adapter).size() != 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<ContactItem> rows(ContactsAdapter adapter) {
        List<ContactItem> rows = new ArrayList<>();
        // getCurrentItems mixes ContactItem rows with other objects; only the rows are kept, in
        // list order.
        for (Object item : adapter.getCurrentItems()) {
            if (item instanceof ContactItem) rows.add((ContactItem) item);
        }
        return rows;
    }

    static Contact contact(String id, String name) {
        Contact contact = new Contact();
        contact.setId(id);
        contact.setDisplayName(name);
        // The number is "+1555010" followed by the id, e.g. id "3" gives "+15550103". Type 2 and a
        // null third argument are passed as they stand.
        contact.addPhoneNumber("+1555010" + id, 2, null);
        return contact;
    }
}

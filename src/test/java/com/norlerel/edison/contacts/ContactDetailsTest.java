/*
 * Builds a bare Activity under the plain Application and hands a contact's combined items to
 * DigitsContactsDetailsAdapter with the platform two-line list layout. It then reads each row:
 * text1 holds the type label and text2 the value.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.ui.adapter.DigitsContactsDetailsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: a contact's numbers and addresses are listed with their type labels for call or message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDetailsTest {

    @Test
    public void entriesShowTypeAndValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Contact contact = ContactsListTest.contact("7", "Ann");
        contact.addEmailAddress("ann@example.com", 1, null);
        DigitsContactsDetailsAdapter adapter = new DigitsContactsDetailsAdapter(activity,
                android.R.layout.simple_list_item_2, contact.getAllItems());

        // There are two rows: the phone entry that comes with the helper's contact, then the added
        // email, which was given type 1 and a null label.
        assertEquals(2, adapter.getCount());
        // The first row is shown as "Mobile" with the number "+15550107".
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Mobile", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("+15550107", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Passing the first row back as the convertView checks that a recycled row is refilled
        // with the second entry's value rather than keeping the phone number.
        row = adapter.getView(1, row, new FrameLayout(activity));
        assertEquals("ann@example.com", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}

/*
 * Checks, under Robolectric with a plain Application, that marking one entry of
 * ContactPopupAdapter as selected neither drops entries from the ListView it backs nor loses the
 * selection. A real Activity supplies the adapter's context, the adapter gets two phone lines and
 * is bound to a ListView, and position 1 is then selected.
 */
package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.norlerel.edison.contacts.ui.adapter.ContactPopupAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The popup that lists a contact's lines (call or message a contact with several numbers). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPopupAdapterTest {

    @Test
    public void selectingALineKeepsEveryLineListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two lines with distinct numbers and types are passed, so the list should count 2; each
        // Phone gets null as its third argument.
        ContactPopupAdapter adapter = new ContactPopupAdapter(activity, R.layout.contact_popup_list_item, Arrays.asList(
                new Contact.Phone("5551001", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null),
                new Contact.Phone("5551002", ContactsContract.CommonDataKinds.Phone.TYPE_WORK, null)));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);

        adapter.setSelectedPosition(1);

        // The ListView's count comes from its adapter, so 2 here means selecting position 1 left
        // both lines in place.
        assertEquals(2, list.getCount());
        assertEquals(1, adapter.getSelectedPosition());
    }
}

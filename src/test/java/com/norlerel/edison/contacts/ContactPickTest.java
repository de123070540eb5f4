package com.norlerel.edison.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;
import com.norlerel.ucc.contacts.domain.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4: text typed into the recipient chip field becomes a number, an address or an unknown entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPickTest {

    @Test
    public void typedTextIsClassified() {
        // The spaces around the digits are trimmed from the stored number, and the chip's contact
        // gets the id "0".
        Contact number = ContactChip.getDefault(" 5550100123 ");
        assertEquals("0", number.getId());
        assertEquals("5550100123", number.getPhoneNumbers().get(0).getValue());

        Contact mail = ContactChip.getDefault("ann@example.com");
        assertEquals("ann@example.com", mail.getEmailAddresses().get(0).getValue());
        assertTrue(mail.getPhoneNumbers() == null || mail.getPhoneNumbers().isEmpty());

        Contact other = ContactChip.getDefault("front desk");
        assertEquals("front desk", other.getUnKnownNumbers().get(0).getValue());
    }
}

/*
 * Inserts a contact into the device contacts provider in one batch of three operations. The first
 * adds a raw contact under an account; the next two add a name row and a mobile number row, both
 * pointing back to it. It then reads the aggregate contact id of the new raw contact, which tests
 * use to address the contact later.
 */
package com.norlerel.edison.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Test helper: a contact added to the device's contacts through the ContentResolver, as the phone book app adds one. */
public final class DeviceContacts {
    /**
     * No instances are made; only the static add is used.
     */
    private DeviceContacts() {
    }

    /** Adds a contact of the device's Google account with one mobile number; returns its contact id. */
    public static long add(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, "com.google")
                .withValue(RawContacts.ACCOUNT_NAME, "alex.reed@gmail.com").build());
        // Back reference 0 fills RAW_CONTACT_ID with the id from the first operation's result, so
        // both data rows attach to the raw contact made in the same batch.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentProviderResult[] done = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        // done[0] holds the new raw contact's URI. Its CONTACT_ID column gives the contact it was
        // joined into, and that is the id returned.
        try (Cursor c = resolver.query(done[0].uri, new String[]{RawContacts.CONTACT_ID}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}

package com.norlerel.ucc.contacts.search;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Contact lookups for a dialled destination.
 */
public class ContactUtil {

    /**
     * Loader of the device contacts whose number matches destination. Columns: contact id, display
     * name, lookup key, number, number type, normalized number, display name.
     */
    public static BoundCursorLoader lookupDestination(Context context, String destination) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(destination));
        String[] projection = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY, PhoneLookup.NUMBER,
                PhoneLookup.TYPE, PhoneLookup.NORMALIZED_NUMBER, PhoneLookup.DISPLAY_NAME};
        return new BoundCursorLoader(destination, context, uri, projection, null, null, null);
    }
}

/*
 * Constant URIs of the app's local contacts store, with one nested holder per table or lookup and
 * paths that mirror the platform contract, so callers build URIs the same way for either store.
 * The two static checks tell the app's own contacts from the device's: one compares an id with the
 * store's first id, the other compares a URI's authority.
 */
package com.norlerel.ucc.android.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Contract of the app's own contacts store, laid out like the platform's ContactsContract under
 * the "com.norlerel.ucc.localcontacts" authority. Its contact ids start at EDISON_CONTACT_ID_START,
 * so they never collide with the device's contact ids.
 */
public final class ContactsContract {

    public static final String AUTHORITY = "com.norlerel.ucc.localcontacts";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * First contact id handed out by the app's store.
     */
    static final long EDISON_CONTACT_ID_START = 9223372034800000000L;

    private ContactsContract() {
    }

    public static boolean isEdisonContactId(long contactId) {
        // A purely numeric test: any id at or above the start counts, including ids the store
        // never handed out.
        return contactId >= EDISON_CONTACT_ID_START;
    }

    public static boolean isEdisonContactUri(Uri uri) {
        // Null gives false, and only the authority is compared, never the path.
        return uri != null && AUTHORITY.equals(uri.getAuthority());
    }

    public static final class Contacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts");
        /**
         * getLookupUri builds its URIs under this one as lookup/KEY/ID.
         */
        public static final Uri CONTENT_LOOKUP_URI = Uri.withAppendedPath(CONTENT_URI, "lookup");
        public static final Uri CONTENT_STREQUENT_URI = Uri.withAppendedPath(CONTENT_URI, "strequent");
        public static final Uri CONTENT_VCARD_URI = Uri.withAppendedPath(CONTENT_URI, "as_vcard");

        private Contacts() {
        }

        /**
         * Same form as the platform's lookup URI: lookup/&lt;key&gt;/&lt;id&gt;; null without a key.
         */
        public static Uri getLookupUri(long contactId, String lookupKey) {
            // A null or empty key gives null, never a URI that lacks the key segment.
            if (TextUtils.isEmpty(lookupKey)) {
                return null;
            }
            return ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_LOOKUP_URI, lookupKey), contactId);
        }
    }

    public static final class RawContacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");

        private RawContacts() {
        }
    }

    public static final class Data {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "data");

        private Data() {
        }
    }

    public static final class Groups {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groups");

        private Groups() {
        }
    }

    public static final class PhoneLookup {
        public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(AUTHORITY_URI, "phone_lookup");

        private PhoneLookup() {
        }
    }

    public static final class CommonDataKinds {
        private CommonDataKinds() {
        }

        public static final class Email {
            /**
             * This URI sits under data rather than contacts (data/emails/filter), and the search
             * text is appended as one more path segment.
             */
            public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(Data.CONTENT_URI, "emails/filter");

            private Email() {
            }
        }
    }
}

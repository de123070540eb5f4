/*
 * Supplies the platform contacts provider's authority and URIs to the abstract contacts data
 * source it extends, each override returning a fixed ContactsContract constant. It also checks
 * that a URI has the content scheme and that authority, and that a provider id is a digit string
 * whose value lies below a fixed bound.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

class NativeContactsDataSource extends AbstractContactsDataSource {
    private static final String TAG = "NativeContactsDataSource";
    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static NativeContactsDataSource sInstance;

    static NativeContactsDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new NativeContactsDataSource();
        }
        return sInstance;
    }

    private NativeContactsDataSource() {
        super();
    }

    @Override
    protected String getAuthority() {
        return ContactsContract.AUTHORITY;
    }

    @Override
    protected Uri getContactsContentUri() {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    @Override
    protected Uri getContactsContentStrequentUri() {
        return ContactsContract.Contacts.CONTENT_STREQUENT_URI;
    }

    @Override
    protected Uri getContactsLookupUri(Long providerId, String lookupKey) {
        // getLookupUri combines the row id and the lookup key into one lookup URI.
        return ContactsContract.Contacts.getLookupUri(providerId, lookupKey);
    }

    @Override
    protected Uri getContactsLookupUri() {
        return ContactsContract.Contacts.CONTENT_LOOKUP_URI;
    }

    @Override
    protected Uri getRawContactsContentUri() {
        return ContactsContract.RawContacts.CONTENT_URI;
    }

    @Override
    protected Uri getDataContentUri() {
        return ContactsContract.Data.CONTENT_URI;
    }

    @Override
    protected Uri getEmailContentFilterUri() {
        return ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    @Override
    protected Uri getPhoneLookupContentFilterUri() {
        return ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public boolean isValidProviderUri(Uri contactUri) {
        if (contactUri != null && contactUri.getScheme() != null
                && contactUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                && contactUri.getAuthority() != null
                && contactUri.getAuthority().equals(getAuthority())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValidProviderId(String providerId) {
        // Only plain digit strings pass, so signs, spaces and empty strings are rejected. A digit
        // string past the long range is rejected as well.
        try {
            // The regex check runs before parsing, so "-1" or "" fail without reaching parseLong,
            // while "42" is parsed and then checked against the numeric bound.
            if (providerId != null && providerId.matches("\\d+")
                    && isValidProviderId(Long.parseLong(providerId))) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean isValidProviderId(long providerId) {
        // Any value below this bound passes, zero and negative values included, so -1 is accepted
        // here even though the string overload rejects "-1".
        if (providerId < 9223372034800000000L) {
            return true;
        } else {
            return false;
        }
    }
}

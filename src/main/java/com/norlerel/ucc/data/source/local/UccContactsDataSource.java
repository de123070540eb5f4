/*
 * Plugs this app's own ContactsContract URIs and its local contacts authority into the shared
 * logic of AbstractContactsDataSource. Each URI getter returns a fixed ContactsContract constant,
 * so callers of the base class never see which provider backs it. The isValid checks decide which
 * URIs and ids belong to this provider, and the string form of the id check delegates to the
 * numeric one.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.net.Uri;

import com.norlerel.ucc.android.provider.ContactsContract;

/**
 * Contacts source backed by the app's own ContactsContract and the "com.norlerel.ucc.localcontacts"
 * authority.
 */
class UccContactsDataSource extends AbstractContactsDataSource
{
    private static UccContactsDataSource sInstance;

    private static final String TAG = "UccContactsDataSource";

    /**
     * Package-private and created lazily on first call, so the same instance is returned every
     * time afterwards.
     */
    static UccContactsDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new UccContactsDataSource();
        }

        return sInstance;
    }

    private UccContactsDataSource() {
        super();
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
    protected Uri getContactsLookupUri(Long id, String lookupKey) {
        return ContactsContract.Contacts.getLookupUri(id, lookupKey);
    }

    @Override
    protected Uri getContactsLookupUri() {
        return ContactsContract.Contacts.CONTENT_LOOKUP_URI;
    }

    @Override
    protected  Uri getRawContactsContentUri() {
        return ContactsContract.RawContacts.CONTENT_URI;
    }

    @Override
    protected  Uri getDataContentUri() {
        return ContactsContract.Data.CONTENT_URI;
    }

    @Override
    protected  Uri getEmailContentFilterUri() {
        return ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    @Override
    protected Uri getPhoneLookupContentFilterUri() {
        return ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
    }

    @Override
    public boolean isValidProviderUri(Uri uri) {
        // Scheme and authority must both match exactly. A null URI, scheme or authority returns
        // false rather than throwing.
        return uri != null
                && uri.getScheme() != null
                && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                && uri.getAuthority() != null
                && uri.getAuthority().equals("com.norlerel.ucc.localcontacts");

    }
    @Override
    public boolean isValidProviderId(String providerId) {

        // The regex allows only unsigned digits. A digit string above Long.MAX_VALUE is not a
        // valid id.
        if (providerId == null || !providerId.matches("\\d+")) {
            return false;
        }
        try {
            // "42" passes the regex and parses, but is then rejected by the lower bound in the
            // long overload, while "-5" and "12a" already fail the regex.
            return isValidProviderId(Long.parseLong(providerId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected String getAuthority() {
        return "com.norlerel.ucc.localcontacts";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public boolean isValidProviderId(long providerId) {
        // ids of the local UCC provider start at this value
        return providerId >= 9223372034800000000L;
    }
}

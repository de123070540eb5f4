/*
 * Supplies the app's own contacts provider to the shared storage base. Each URI getter returns the
 * matching constant from the app's ContactsContract class rather than the platform one, and the
 * authority and URI check both use the localcontacts authority. The only instance is a lazily
 * created singleton reached through getInstance. Its IDs are told apart from native ones by a
 * fixed numeric offset, which ABContactStorage2 uses to route calls.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.storage;

import android.content.ContentResolver;
import android.net.Uri;

import com.norlerel.ucc.android.provider.ContactsContract;

class AppABContactStorage extends AbstractABContactStorage {

    private static final String TAG = "AppABContactStorage";


    private static AppABContactStorage sInstance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    static AppABContactStorage getInstance() {
        if (sInstance == null) {
            sInstance = new AppABContactStorage();
        }

        return sInstance;
    }

    private AppABContactStorage() {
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
    protected Uri getContactsLookupUri(Long contactId, String contactKey) {
        return ContactsContract.Contacts.getLookupUri(contactId, contactKey);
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
    protected Uri getGroupsContentUri() {
        return ContactsContract.Groups.CONTENT_URI;
    }

    /**
     * A URI qualifies only with the content scheme and exactly this authority. A null URI, a
     * missing scheme or authority, or any other authority gives false.
     */
    @Override
    public boolean isValidProviderUri(Uri uri) {
        return (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                && uri.getAuthority() != null
                && uri.getAuthority().equals("com.norlerel.ucc.localcontacts"));
    }

    @Override
    public boolean isValidProviderId(String id) {
        // Only plain digit strings qualify, so a sign, spaces or an empty string fail the match. A
        // digit string above Long.MAX_VALUE is not valid either.
        boolean isValid;
        try {
            // For example "9223372034800000001" matches, parses and clears the offset, giving
            // true, while "42" parses but falls below it, giving false.
            isValid = (id != null && id.matches("\\d+") && isValidProviderId(Long.parseLong(id)));
        } catch (NumberFormatException e) {
            isValid = false;
        }

        return isValid;
    }

    @Override
    protected String getAuthority() {
        // Same string that isValidProviderUri compares against.
        return "com.norlerel.ucc.localcontacts";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    // IDs at or above this offset belong to the app's own contacts provider
    @Override
    public boolean isValidProviderId(long id) {
        // The range runs from the offset up to Long.MAX_VALUE, 2,054,775,808 values. It is the
        // exact complement of the native check, so every long belongs to exactly one store.
        return id >= 9223372034800000000L;
    }
}

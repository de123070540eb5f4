/*
 * Points the shared storage base at the platform contacts provider: each URI getter returns the
 * matching android.provider.ContactsContract constant, and the authority is com.android.contacts.
 * Like the app store, it is a lazily created singleton. On parsed longs its ID check is the exact
 * complement of the app store's, so any numeric ID belongs to one store or the other.
 * ABContactStorage2 sends here everything the app check rejects.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.storage;

import android.content.ContentResolver;
import android.net.Uri;

class NativeABContactStorage extends AbstractABContactStorage {

    private static final String TAG = "NativeABContactStorage";


    private static NativeABContactStorage sInstance;

    /**
     * The first call creates the single instance, and later calls return that same object.
     */
    static NativeABContactStorage getInstance() {
        if (sInstance == null) {
            sInstance = new NativeABContactStorage();
        }

        return sInstance;
    }

    private NativeABContactStorage() {
    }

    @Override
    protected Uri getContactsContentUri() {
        // Full class names keep these platform constants apart from the app's own ContactsContract
        // class of the same simple name.
        return android.provider.ContactsContract.Contacts.CONTENT_URI;
    }

    @Override
    protected Uri getContactsContentStrequentUri() {
        return android.provider.ContactsContract.Contacts.CONTENT_STREQUENT_URI;
    }

    @Override
    protected Uri getContactsLookupUri(Long contactId, String contactKey) {
        return android.provider.ContactsContract.Contacts.getLookupUri(contactId, contactKey);
    }

    @Override
    protected Uri getContactsLookupUri() {
        return android.provider.ContactsContract.Contacts.CONTENT_LOOKUP_URI;
    }

    @Override
    protected Uri getRawContactsContentUri() {
        return android.provider.ContactsContract.RawContacts.CONTENT_URI;
    }

    @Override
    protected Uri getDataContentUri() {
        return android.provider.ContactsContract.Data.CONTENT_URI;
    }

    @Override
    protected Uri getEmailContentFilterUri() {
        return android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    @Override
    protected Uri getPhoneLookupContentFilterUri() {
        return android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
    }

    @Override
    protected Uri getGroupsContentUri() {
        return android.provider.ContactsContract.Groups.CONTENT_URI;
    }

    @Override
    public boolean isValidProviderUri(Uri uri) {
        // Accepts content URIs whose authority is exactly com.android.contacts; a null URI,
        // missing parts or any other authority give false.
        return (uri != null
                && uri.getScheme() != null
                && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)
                && uri.getAuthority() != null
                && uri.getAuthority().equals("com.android.contacts"));
    }

    @Override
    public boolean isValidProviderId(String id) {
        // A non-numeric ID fails here and also in the app check, yet ABContactStorage2 still
        // routes such an ID to this store. A digit string above Long.MAX_VALUE is not valid
        // either.
        boolean isValid;
        try {
            // Example: "42" is below the offset and gives true, while "9223372034800000000" sits
            // exactly at it and gives false, matching the app store instead.
            isValid = (id != null && id.matches("\\d+") && isValidProviderId(Long.parseLong(id)));
        } catch (NumberFormatException e) {
            isValid = false;
        }

        return isValid;
    }

    @Override
    protected String getAuthority() {
        return "com.android.contacts";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    // IDs below the app provider's offset belong to the native contacts provider
    @Override
    public boolean isValidProviderId(long id) {
        // Strict less-than pairs with the app's greater-or-equal, so the offset itself belongs to
        // the app. Negative longs would land here, but a string with a minus sign never reaches
        // this check because the digit pattern rejects it first.
        return id < 9223372034800000000L;
    }
}

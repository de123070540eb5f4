package com.norlerel.ucc.contacts.contactstaticcollection;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.RawContacts;

import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton cache of native raw contacts: phone numbers and version info keyed by RawContact id.
 * Both maps stay empty until initialised.
 */
public class ContactsCollection {

    private static final String TAG = "ContactsCollection";
    private static ContactsCollection sInstance = null;

    private final Context mContext;

    private final AndroidPhoneNumbersMap mAllAndroidPhoneNumbersMap = new AndroidPhoneNumbersMap();
    private final AndroidContactsVersionMap mAllAndroidContactVersionsMap = new AndroidContactsVersionMap();

    /**
     * Return the singleton instance
     *
     * @return the instance
     */
    public static ContactsCollection getInstance(Context context) {
        if (sInstance == null) {
            // Creation is not synchronised.
            sInstance = new ContactsCollection(context);
        }
        return sInstance;
    }

    /**
     * Initialize the contacts database in the background
     */
    public void initInBackground() {
        // Both maps are loaded one after the other on the AsyncTask thread. Until that finishes,
        // readers see the empty initial maps.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                background_init();
                return null;
            }

        }.execute();
    }

    /**
     * Run this method in a background thread to avoid freezing the UI thread
     */
    private void background_init() {
        mAllAndroidPhoneNumbersMap.background_init();
        mAllAndroidContactVersionsMap.background_init();
    }

    //***********************************************************************
    // Android phone numbers map
    //***********************************************************************
    public class AndroidPhoneNumbersMap {
        // Contains the real android phone numbers known to Android
        // key   - RawContact_id
        // value - list of phone numbers belonging to the contact
        private ConcurrentHashMap<Long, HashSet<String>> mAllPhoneNumbersMap = new ConcurrentHashMap<>();

        public void background_init() {
            // Replaces the map reference outright. A map taken earlier through getMap keeps the
            // old snapshot.
            mAllPhoneNumbersMap = UCCAccountManager.lookupAllAndroidPhoneNumbersMap(mContext);
        }

        // Check if a raw contact id corresponds to a real contact in the native address book
        public boolean containsAndroidRawContactId(long rawContactId) {
            return mAllPhoneNumbersMap.containsKey(rawContactId);
        }

        public Map<Long, HashSet<String>> getMap() {
            return mAllPhoneNumbersMap;
        }

        public Collection<HashSet<String>> getAllPhoneNumbers() {
            return mAllPhoneNumbersMap.values();
        }

        public Set<Long> getAllContactIds() {
            // Calling keySet through AbstractMap binds to the Set-returning signature, not
            // ConcurrentHashMap's KeySetView one, which older Android runtimes do not have.
            return ((AbstractMap<Long, HashSet<String>>) mAllPhoneNumbersMap).keySet();
        }
    }

    //***********************************************************************
    // Android contacts version information map
    //***********************************************************************
    public class AndroidContactsVersionMap {
        // Contains the version of each contact
        // key   - RawContact_id
        // value - version information regarding the contact
        private ConcurrentHashMap<Long, RawContactVersion> mAllContactVersionsMap = new ConcurrentHashMap<>();


        // List of all ids that we want to manually exclude from synchronization
        private final ArrayList<String> mExcludeFromSyncList = new ArrayList<>();

        public void background_init() {
            ConcurrentHashMap<Long, RawContactVersion> versions = lookupAllAndroidContactVersionsMap(mContext);
            if (versions != null) {
                mAllContactVersionsMap = versions;
            }
        }

        public Map<Long, RawContactVersion> getMap() {
            return mAllContactVersionsMap;
        }


        // Add a contact to exclude from sync
        public void addToExcludeSyncList(String id) {
            mExcludeFromSyncList.add(id);
        }

        // Remove a contact from the exclude-from-sync list
        public void removeFromExcludeSyncList(String id) {
            mExcludeFromSyncList.remove(id);
        }

        public ArrayList<String> getExcludeSyncList() {
            // Returns the live list, so changes by the caller affect sync exclusion directly.
            return mExcludeFromSyncList;
        }

    }

    /**
     * Constructor (private)
     *
     * @param context Android context object (needed to access the Android contacts database)
     */
    private ContactsCollection(Context context) {
        // Only the application context is kept, so the singleton does not pin an Activity.
        mContext = context.getApplicationContext();
    }

    //***********************************************************************
    //        Public APIs
    //***********************************************************************

    public Map<Long, HashSet<String>> initAllAndroidPhoneNumbersMap() {
        // Loads synchronously on the calling thread, so it belongs off the UI thread, and it
        // returns the new map.
        mAllAndroidPhoneNumbersMap.background_init();
        return mAllAndroidPhoneNumbersMap.getMap();
    }

    public Map<Long, RawContactVersion> initAllAndroidContactsVersionMap() {
        mAllAndroidContactVersionsMap.background_init();
        return mAllAndroidContactVersionsMap.getMap();
    }

    public AndroidPhoneNumbersMap getAndroidPhoneNumbers() {
        return mAllAndroidPhoneNumbersMap;
    }

    public AndroidContactsVersionMap getAndroidContactVersions() {
        return mAllAndroidContactVersionsMap;
    }

    // Add a contact to exclude from sync
    public void addToExcludeSyncList(String id) {
        mAllAndroidContactVersionsMap.addToExcludeSyncList(id);
    }

    // Remove a contact from the exclude-from-sync list
    public void removeFromExcludeSyncList(String id) {
        mAllAndroidContactVersionsMap.removeFromExcludeSyncList(id);
    }

    public ArrayList<String> getExcludeSyncList() {
        return mAllAndroidContactVersionsMap.getExcludeSyncList();
    }

    //***********************************************************************
    //        Private methods
    //***********************************************************************

    private static ConcurrentHashMap<Long, RawContactVersion> lookupAllAndroidContactVersionsMap(Context context) {
        ConcurrentHashMap<Long, RawContactVersion> items = new ConcurrentHashMap<>();
        Cursor cursor = null;
        try {
            cursor = AndroidContact.queryAllContactsForVersion(context);

            if (null != cursor) {
                int rawIndex = cursor.getColumnIndex(RawContacts._ID);
                int versionIndex = cursor.getColumnIndex(RawContacts.VERSION);
                int deletedIndex = cursor.getColumnIndex(RawContacts.DELETED);

                // On an empty cursor, moveToFirst leaves it after the last row, so the loop never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Get the RawContact_id, the version number and a flag indicating if it was deleted
                    long contactRawId = cursor.getLong(rawIndex);
                    int version = cursor.getInt(versionIndex);
                    int idDeleted = cursor.getInt(deletedIndex);

                    // DELETED is a flag where any non-zero value counts as deleted. A repeated id
                    // keeps the last row.
                    items.put(contactRawId, new RawContactVersion(version, (idDeleted != 0)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "lookupAllAndroidContactVersionsMap()", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Version number and deleted flag of one raw contact.
     */
    public static class RawContactVersion {
        // Contact's version number
        private int mVersion;

        // Indicates if the contact was deleted
        private boolean mIsDeleted;

        public RawContactVersion(int version, boolean isDeleted) {
            mVersion = version;
            mIsDeleted = isDeleted;
        }

        public int getVersion() {
            return mVersion;
        }

        public void setVersion(int version) {
            mVersion = version;
        }

        public boolean getIsDeleted() {
            return mIsDeleted;
        }

        public void setIsDeleted(boolean isDeleted) {
            mIsDeleted = isDeleted;
        }

        /**
         * Two entries are equal only if both the version and the deleted flag match, so a flag
         * change alone makes them differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RawContactVersion that = (RawContactVersion) o;
            return mVersion == that.mVersion &&
                    mIsDeleted == that.mIsDeleted;
        }

        @Override
        public int hashCode() {
            // The hash uses the mutable fields; do not change an instance while it sits in a
            // hashed collection.
            return Objects.hash(mVersion, mIsDeleted);
        }

        @Override
        public String toString() {
            return "RawContactVersion{" +
                    "mVersion=" + mVersion +
                    ", mIsDeleted=" + mIsDeleted +
                    '}';
        }
    }
}

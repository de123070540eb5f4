/*
 * Static helpers that query the device contacts provider. Each returns a Cursor the caller must
 * close, or null when contacts permission is not granted. queryAllContacts returns one row per
 * phone number with its raw contact id, name and number. queryAllContactsForVersion returns the
 * id, version and deleted flag of raw contacts that do not belong to the app's own account type.
 */
package com.norlerel.ucc.contacts.contactstaticcollection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContacts;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.util.FileLogUtils;

public class AndroidContact {
    private static final String TAG = "AndroidContact";
    @Nullable
    public static Cursor queryAllContacts(Context context) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "queryAllContacts() Contacts permission denied");
            return null;
        }

        final ContentResolver contentResolver = context.getContentResolver();

        // There is no selection or sort order, so every phone data row is returned. A contact with
        // two numbers gives two rows with the same RAW_CONTACT_ID.
        final String[] fieldsWeAreInterestedIn = {CommonDataKinds.Phone.RAW_CONTACT_ID,
                CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER};

        return contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, fieldsWeAreInterestedIn, null, null, null);
    }

    @Nullable
    public static Cursor queryAllContactsForVersion(Context context) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "queryAllContactsForVersion() Contacts permission denied");
            return null;
        }

        final ContentResolver contentResolver = context.getContentResolver();

        final String[] fieldsWeAreInterestedIn = {RawContacts._ID,
                RawContacts.VERSION, RawContacts.DELETED};

        // The account type is bound to the "?" placeholder. In SQLite, "IS NOT" also keeps rows
        // whose ACCOUNT_TYPE is NULL, which "!=" would drop.
        final String[] selections = {UCCAccountManager.getInstance().getAcountType()};

        return contentResolver.query(RawContacts.CONTENT_URI, fieldsWeAreInterestedIn, RawContacts.ACCOUNT_TYPE + " IS NOT ?", selections, null);
    }
}

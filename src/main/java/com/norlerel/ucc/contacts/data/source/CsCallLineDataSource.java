/*
 * Makes the native dialer show a chosen name and label for the other party of a call by writing a
 * temporary raw contact to the system contacts provider. The flow is the same for both directions.
 * First the other party's own contact name is looked up, if the contacts permission is granted.
 * Then every earlier temporary contact is removed. Next a name and description are built from the
 * stored user profile. Finally createTmpContact inserts a raw contact with a name row and a
 * custom-labelled phone row in one batch. Incoming calls schedule removal of that one contact
 * after 20 s, while outgoing calls leave it until the next registration clears the whole data set.
 */
package com.norlerel.ucc.contacts.data.source;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.search.ContactUtil;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Customizes how incoming / outgoing calls are shown by the native dialer: temporary contacts
 * carrying the name and line description are registered on the fly during the call.
 */
public class CsCallLineDataSource {

    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "CsCallLineDataSource";
    /**
     * Account type written on every temporary raw contact.
     */
    private static final String ACC_TYPE = "com.valsaro.uccapp";
    /**
     * Data set that marks the temporary raw contacts. Both clear methods select on it, so they
     * never touch other raw contacts of the same account type.
     */
    private static final String DATA_SET_TMP = ACC_TYPE + "/plus";

    private Context mContext = null;


    /**
     * Adds CALLER_IS_SYNCADAPTER=true. With this flag the provider removes deleted raw contacts at
     * once instead of only flagging them as deleted.
     */
    static private Uri syncAdapterUri(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }


    /**
     * Holds the application context rather than the caller's, so no Activity is kept alive by this
     * object.
     */
    public CsCallLineDataSource(Context context) {
        mContext = context.getApplicationContext();
    }



    /**
     * The incoming number may be a SIP-style address. Everything from the first '@' is cut, so
     * "1234@host" becomes "1234". When '@' is at index 0 or absent, pos is 0 or -1 and the string
     * is kept whole.
     */
    public static void registerIncommingCall(Context context, String callingNumber, String headerDisplayName, String headerDisplayNumber) {
        String senderDisplayName = null;

        int pos = callingNumber.indexOf("@");
        if (pos > 0) {
            callingNumber = callingNumber.substring(0, pos);
        }

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            // Find contact name
            Cursor cursor = ContactUtil.lookupDestination(context,  callingNumber).performSynchronousQuery();
            if (cursor!=null) {
                try {
                    if (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        String displayName = cursor.getString(1);
                        String query = cursor.getString(2);
                        String phoneNumber = cursor.getString(3);
                        int phoneType = cursor.getInt(4);
                        String normalizedNumber = cursor.getString(5);
                        String indexedName = cursor.getString(6);

                        senderDisplayName = displayName;
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    cursor.close();
                }
            }
        } else {
            FileLogUtils.d(TAG, "registerIncommingCall() Contacts permission denied");
        }
        // Runs before the new contact is created. This removes any temporary contact left by an
        // earlier call, including one whose 20 s timer has not fired yet.
        clearTmpContacts(context);  // just in case if there is already a contact

        // Falls back to the bare number when no contact name was found, so the temporary contact
        // always has a given name.
        if (senderDisplayName == null) {
            senderDisplayName = callingNumber;
        }

        // Call Name
        String localDisplayName = "null";

        // localDisplayName starts as the literal text "null", which the startsWith check below
        // treats the same as a missing profile.
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null){
            localDisplayName = userProfile.mFirstName + " " + userProfile.mLastName;
        }

        // String concatenation turns a null first name into "null". For example, first name null
        // and last name "Lee" gives "null Lee", which is treated as no name at all.
        if (localDisplayName.startsWith("null")) {
            localDisplayName = null;
        }

        // Call Description
        String localDisplayNumber = callingNumber;
        // With a name the label reads "calling Ann Lee " plus a suffix. The suffix is the profile
        // email when the caller is the user's own UID, and the session DID otherwise. Reaching
        // this branch means the profile was non-null, so the repeated getUserProfile() calls have
        // a profile to read.
        if (localDisplayName != null) {
            if (Objects.equals(callingNumber, PersistenceManager.getInstance().getUserProfile().mUID)) {
                localDisplayNumber = "calling " + localDisplayName + " " + PersistenceManager.getInstance().getUserProfile().mEmail;
            } else {
                localDisplayNumber = "calling " + localDisplayName + " " + PersistenceManager.getInstance().getUCCSessionDID();
            }
        } else {
            // Without a name, the same email-or-DID choice is made. A null profile gives a null
            // uid, which can never equal callingNumber, so the DID path is taken and
            // getUserProfile() is not dereferenced.
            String uid = userProfile != null ? userProfile.mUID : null;
            if (Objects.equals(callingNumber, uid)) {
                localDisplayNumber = "calling " + PersistenceManager.getInstance().getUserProfile().mEmail;
            } else {
                localDisplayNumber = "calling " + PersistenceManager.getInstance().getUCCSessionDID();
            }
        }


        // The call number becomes the phone row, and the built description is used both as the
        // family name and as the phone label. Passing -1 skips the aggregation link.
        String contactIdTmp = createTmpContact(
                context,
                -1,
                senderDisplayName,
                localDisplayNumber,
                callingNumber,
                localDisplayNumber);
        // A null id means nothing was written, because the permission was missing, there was no
        // profile or the batch failed. In that case no removal is scheduled.
        if (contactIdTmp != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs on the main looper 20000 ms (20 s) later. The delete covers only the temporary
            // contact created here, so one made by a later call in that time is kept.
            handler.postDelayed(()-> clearTmpContact(context, contactIdTmp), 20000); //20s
        } else {
            FileLogUtils.e(TAG, "registerIncommingCall not created");
        }
    }

    /**
     * Unlike the incoming path, this method does not strip an '@' domain. The name lookup uses
     * callingNumberDiallerString, not the raw dialler string.
     */
    public static void registerOutgoingCall(Context context, String callingDiallerString, String callingNumberDiallerName, String callingNumberDiallerString) {
        String senderDisplayName = null;

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            // Find receving conact name
            Cursor cursor;
            // When the dialled string has a comma and ends in '#', the tail from the first comma
            // is appended to the lookup number. For example, "tel:555,12#" appends ",12#". Both
            // branches then run the same lookup, so the appended tail is the only difference.
            if (callingDiallerString.contains(",") && callingDiallerString.endsWith("#")) {
                String dtmf = callingDiallerString.substring(callingDiallerString.indexOf(","));
                callingNumberDiallerString += dtmf;
                cursor = ContactUtil.lookupDestination(context,  callingNumberDiallerString).performSynchronousQuery();
            } else {
                cursor = ContactUtil.lookupDestination(context,  callingNumberDiallerString).performSynchronousQuery();
            }
            // A null cursor leaves senderDisplayName null, and the number fallback below then
            // applies.
            if (cursor!=null)
                try {
                    if (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        String displayName = cursor.getString(1);
                        String query = cursor.getString(2);
                        String phoneNumber = cursor.getString(3);
                        int phoneType = cursor.getInt(4);
                        String normalizedNumber = cursor.getString(5);
                        String indexedName = cursor.getString(6);

                        senderDisplayName = displayName;
                    }
                } finally {
                    cursor.close();
                }
        } else {
            FileLogUtils.d(TAG, "registerOutgoingCall() Contacts permission denied");
        }

        // Clears earlier temporary contacts. This is the only removal the outgoing path performs,
        // since no timed delete is scheduled here.
        clearTmpContacts(context);  // just in case if there is already a contact
        // If no contact name was found, the lookup string is used as the name, including any DTMF
        // tail appended above.
        if (senderDisplayName == null) {
            senderDisplayName = callingNumberDiallerString;
        }

        // Call Name
        String localDisplayName = null;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null){
            // Joins first and last name with two spaces. For example, "Ann" and "Lee" give "Ann
            // Lee".
            localDisplayName = userProfile.mFirstName + "  " + userProfile.mLastName;
        }

        // Call Description
        String senderDisplayDescription = null;
        if (localDisplayName != null) {
            // A null first name shows up as a leading "null", so the description falls back to
            // "using " plus the dialler's line name instead of the user's name.
            if (localDisplayName.startsWith("null")) {
                senderDisplayDescription = "using " + callingNumberDiallerName;
            } else {
                senderDisplayDescription = "using " + localDisplayName;
            }
        } else {
            senderDisplayDescription = "using " + callingNumberDiallerName;
        }

        // Takes everything after the first ':'. For example, "tel:5551234" gives "5551234". With
        // no ':', indexOf returns -1, begin becomes 0 and the whole string is used.
        int begin = callingDiallerString.indexOf(':') + 1;
        int end = callingDiallerString.length();
        String phoneNumber = callingDiallerString.substring(begin, end);
        // The family name is null here, so only the given name is stored. The returned id is not
        // kept, and the contact stays until the next clearTmpContacts call.
        createTmpContact(
                context,
                -1,
                senderDisplayName,
                null,
                phoneNumber,
                senderDisplayDescription);
    }




    // ----------------------------------------------------------------------------
    // Temporary Contact Support
    // ----------------------------------------------------------------------------

    /**
     * To be invoked when an incoming/outgoing call occurs.
     * Registers a temporary contact with a customized name and phone label, optionally
     * linked to an existing raw contact.
     * Temporary contacts are removed after a preset amount of time (incoming) or when another call is registered.
     *
     * @return the source id of the temporary contact, or null if it was not created
     */
    @Nullable
    private static String createTmpContact(Context context, long contactIdToLink, String givenName, String familyName, String phone, String label) {

        String srcId = null;
        String displayName;

        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            // The given name wins unless it is empty and a family name exists. For example, given
            // "" and family "calling x" gives "calling x". displayName only decides whether a name
            // row is added.
            if (TextUtils.isEmpty(familyName)|| !TextUtils.isEmpty(givenName)) {
                displayName = givenName;
            } else {
                displayName = familyName;
            }

            // The source id is built from the current time in milliseconds. clearTmpContact later
            // uses it to delete exactly this raw contact.
            srcId = "TmpContact" + System.currentTimeMillis();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            FileLogUtils.d(TAG, "createTmpContact: srcId=" + srcId + " label: " + label);
            // This raw contact insert must stay at index 0 of the batch, because each later
            // operation takes the new raw contact id through a back reference to index 0.
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI));
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACC_TYPE);
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            // Checked before anything is applied. Returning here leaves the provider unchanged and
            // yields null to the caller.
            if (userProfile == null) {
                FileLogUtils.d(TAG, "createTmpContact() no user profile");
                return null;
            }
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, userProfile.mEmail);
            builder.withValue(ContactsContract.RawContacts.DATA_SET, DATA_SET_TMP);
            builder.withValue(ContactsContract.RawContacts.SOURCE_ID, srcId);
            operations.add(builder.build());

            // Name
            if (!TextUtils.isEmpty(displayName)) {
                FileLogUtils.d(TAG, "createTmpContact: displayName=" + displayName + ", given=" + givenName + ", family=" + familyName);
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                // Both name parts are written as given, even though displayName only picked one of
                // them.
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
                builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
                operations.add(builder.build());
            }

            // An empty label is replaced by the localized "unknown" string, so the phone row
            // always carries some label.
            if (TextUtils.isEmpty(label)) {
                label = context.getString(R.string.unknown);
            }

            // Phone
            if (!TextUtils.isEmpty(phone)) {
                FileLogUtils.d(TAG, "createTmpContact: phone=" + phone + " label: " + label);

                // Get base phone: drop anything after the first comma (e.g. DTMF digits)
                String basePhone;
                if (phone != null && phone.contains(",")) {
                    int pos = phone.indexOf(',');
                    basePhone = phone.substring(0, pos);
                } else {
                    basePhone = phone;
                }

                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, basePhone);
                // TYPE_CUSTOM makes the provider show the LABEL text instead of a standard type
                // name such as Mobile.
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, label);
                operations.add(builder.build());
            }

            // Link
            if (contactIdToLink > 0) {
                FileLogUtils.d(TAG, "createTmpContact: contactIdToLink=" + contactIdToLink);
                builder = ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI);
                builder.withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
                builder.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, contactIdToLink);
                builder.withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, 0);
                operations.add(builder.build());
            }

            // Apply batch creation
            try {
                FileLogUtils.d(TAG, "createTmpContact: adding tmp contact " + srcId);
                // Sends all operations in one applyBatch call. If it fails with one of the caught
                // exceptions, the id is reset to null so callers schedule no removal.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG, "createTmpContact:", e);
                srcId = null;
            }
        } else {
            FileLogUtils.d(TAG, "createTmpContact() Contacts permission denied");
        }
        return srcId;
    }

    /**
     * To be invoked to remove all temporary contacts
     */
    private static void clearTmpContacts(Context context){
        FileLogUtils.d(TAG, "clearTmpContacts: clear tmp contact ");
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            try {
                ContentResolver cprResolver = context.getContentResolver();
                String selection = ContactsContract.RawContacts.DATA_SET + " = ? ";
                String[] args = new String[]{DATA_SET_TMP};
                int delete = cprResolver.delete(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI), selection, args);
                // A count other than 1 is only logged as a warning. It is 0 when no temporary
                // contact was left, and above 1 when several were.
                if (delete != 1) {
                    FileLogUtils.w(TAG, "clearTmpContacts: deleted: " + delete);
                }
            } catch (Exception exception) {
                FileLogUtils.e(TAG, "clearTmpContacts()", exception);
            }
        } else {
            FileLogUtils.d(TAG, "createTmpContact() Contacts permission denied");
        }
    }

    /**
     * Removes only the temporary contact with the given source id.
     */
    private static void clearTmpContact(Context context, String srcId) {
        // When the permission has been revoked by the time the delayed task runs, nothing is
        // deleted and nothing is logged.
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            try {
                String selection = ContactsContract.RawContacts.DATA_SET + " = ? AND "
                        + ContactsContract.RawContacts.SOURCE_ID + " = ? ";
                String[] args = new String[]{DATA_SET_TMP, srcId};
                context.getContentResolver().delete(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI), selection, args);
            } catch (Exception exception) {
                FileLogUtils.e(TAG, "clearTmpContact()", exception);
            }
        }
    }
}

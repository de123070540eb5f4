/*
 * Moves contact data between the Android contacts provider and the app's own contact models for
 * the active account. It creates, renames, fills and deletes contact groups, writes synced
 * contacts as raw contacts tagged with a data set, and deletes them again. It also reads raw
 * contacts of other accounts into IndividualContactDetail objects. Each method that touches the
 * provider first checks the contacts permission and returns quietly (null, an empty list or
 * nothing) when it fails, and most writes also need UCCAccountManager to report an active account.
 * Writes are gathered as ContentProviderOperation lists and committed with applyBatch, and most
 * failures are logged rather than rethrown.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.storage;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.NameEntry;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides TAG. Every method is static and runs its ContentResolver queries and
 * batches synchronously on the calling thread.
 */
@Deprecated
class ABContactStorage {
    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "ABContactStorage";

    /**
     * Inserts one group row for the active account, titled groupTitle, with SOURCE_ID set to
     * groupIndex, and returns the new row's URI, whose last path segment is the group _ID. Returns
     * null when permission is missing, no account is active, or the provider returns null. Unlike
     * createNewGroup, the URI carries no caller-is-sync-adapter flag and GROUP_VISIBLE is left at
     * the provider default. A SecurityException from insert is not caught here and reaches the
     * caller.
     */
    @Nullable
    private static Uri creategroup(Context context, String groupTitle, String groupIndex) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "creategroup() Contacts permission denied");
            return null;
        }
        Uri groupUri = null;
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        if (account != null) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            values.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            values.put(ContactsContract.Groups.TITLE, groupTitle);
            // SOURCE_ID keeps the caller's group index, which is the value deleteExistingGroup
            // later matches to find this group within the same account.
            values.put(ContactsContract.Groups.SOURCE_ID, groupIndex);

            groupUri = contentResolver.insert(ContactsContract.Groups.CONTENT_URI, values);
        }

        return groupUri;
    }

    /**
     * Returns uri with caller_is_syncadapter=true appended when isSyncOperation is set, and the
     * same uri unchanged otherwise. For example, the groups content URI becomes the same URI with
     * "?caller_is_syncadapter=true". The provider then treats the write as coming from the
     * account's sync adapter rather than from the user. Every call in this class passes true.
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        if (isSyncOperation) {
            return uri.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }


    /**
     * Creates a visible group for the active account and, in a second step, adds membership rows
     * for the given contacts in one batch. It returns the new group's _ID as a string, or null.
     * contactsName only sets the loop count, and the raw contact id for position i comes from
     * rawIds. rawIds therefore needs at least as many entries as contactsName, or get(i) throws
     * IndexOutOfBoundsException, which this catch does not cover. If the batch throws, the group
     * row already exists and its id is still returned.
     */
    public static String createNewGroup(Context context, String groupTitle, List<String> contactsName, List<String> rawIds) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "createNewGroup() Contacts permission denied");
            return null;
        }
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        String groupId = null;
        if (account != null) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            values.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            values.put(ContactsContract.Groups.TITLE, groupTitle);
            // GROUP_VISIBLE 1 lets members of this group appear in contact lists. creategroup does
            // not set this column.
            values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);

            Uri groupUri;
            try {
                groupUri = contentResolver.insert(addCallerIsSyncAdapterParameter(ContactsContract.Groups.CONTENT_URI, true), values);
                // The group _ID is the last path segment of the returned row URI, so a URI ending
                // in /groups/42 gives "42". A null URI leaves groupId null, and the membership
                // rows below are then built with a null GROUP_ROW_ID.
                groupId = groupUri != null ? groupUri.getLastPathSegment() : null;

                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                // One insert per member. Phone.RAW_CONTACT_ID names the generic Data column, so
                // the row links that raw contact to the group through the group-membership MIME
                // type.
                for (int i = 0; i < contactsName.size(); i++) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawIds.get(i));
                    ContentProviderOperation opZero = builder.build();
                    operationList.add(opZero);
                }
                // All memberships commit in one batch. With empty lists the batch is empty and
                // only the group row exists afterwards.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG, "createNewGroup()", e);
            }
        }
        return groupId;
    }

    /**
     * In one batch, renames group groupId when groupName is non-empty, adds a membership row for
     * every id in contactRawIds, and removes the membership row for every id in
     * removedcontactsRawIds. groupId is the group's _ID, not its SOURCE_ID. Both lists must be
     * non-null. The inserts do not look for an existing membership first. Removing an id that is
     * not a member matches no row.
     */
    public static void updateGroup(Context context, String groupId, String groupName, List<String> contactRawIds, List<String> removedcontactsRawIds) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "updateGroup() Contacts permission denied");
            return;
        }
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        if (account != null) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            {
                ContentProviderOperation.Builder builder = null;

                    // A null or empty name skips the rename, so the batch may hold only membership
                    // changes.
                    if (!TextUtils.isEmpty(groupName)) {
                        builder = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Groups.CONTENT_URI, true))
                                .withSelection(ContactsContract.Groups._ID + "=?", new String[]{groupId})
                                .withValue(ContactsContract.Groups.TITLE, groupName);
                        operationList.add(builder.build());
                    }


                for (int i = 0; i < contactRawIds.size(); i++) {
                    builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                            .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactRawIds.get(i));
                    operationList.add(builder.build());
                }

                // Each delete matches group, raw contact and MIME type together. Only that
                // contact's membership in this group is removed; the raw contact and its other
                // data stay.
                for (int i = 0; i < removedcontactsRawIds.size(); i++) {
                    String where = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " +
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=? AND " +
                            ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=?";
                    String[] params = new String[]{groupId, removedcontactsRawIds.get(i), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
                    ContentProviderOperation.Builder builder_delete = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true)).withSelection(where, params);
                    operationList.add(builder_delete.build());
                }
            }
            try {
                // The rename, inserts and deletes run in list order. With no name and two empty
                // lists the batch is empty.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG, "updateGroup()", e);
            }
        }
    }

    /**
     * Deletes the group whose _ID is groupId, limited to the active account, then every
     * group-membership Data row that points at that id, in one batch. The contacts themselves and
     * their other data are kept. Both URIs carry the sync-adapter flag, which lets the provider
     * remove the rows outright rather than only marking them deleted for a later sync.
     */
    public static void deleteGroup(Context context, String groupId) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "deleteGroup() Contacts permission denied");
            return;
        }
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        if (account != null) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            ContentProviderOperation.Builder delete_Groups = null;
            String selection = ContactsContract.Groups.ACCOUNT_NAME
                    + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE
                    + "= ? AND " + ContactsContract.Groups._ID + "= ?";
            // The account terms mean that a groupId owned by another account makes the group
            // delete match nothing.
            String[] params = new String[]{account.name, account.type, groupId};

            // delete group
            Uri deleteSyncFlagUri = ContactsContract.Groups.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "1")
                    .build();
            delete_Groups = ContentProviderOperation.newDelete(deleteSyncFlagUri)
                    .withSelection(selection, params);
            operationList.add(delete_Groups.build());

            //delete respective group memberships from all contacts
            String where = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " +
                    ContactsContract.Data.MIMETYPE + "=?";
            String[] paramsMembership = new String[]{groupId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
            // The membership delete has no account term; it matches by group row id and MIME type
            // only.
            ContentProviderOperation.Builder builder_delete = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true)).withSelection(where, paramsMembership);
            operationList.add(builder_delete.build());

            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG, "deleteGroup()", e);
            }
        }
    }

    /**
     * Removes every group of the active account: first the raw contacts that are members of those
     * groups, then all of the account's group rows in one delete call. It uses the application
     * instance for its context and resolver.
     */
    public static void deleteAllExistingGroups() {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "deleteAllExistingGroups() Contacts permission denied");
            return;
        }
        // deleteAllGroupsContacts finds members by querying this account's group rows, so it must
        // run while those rows still exist. Run after the delete below, its query would find no
        // groups and leave the member contacts in place.
        deleteAllGroupsContacts();

        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account uccAccount = uccAccountManager.getActiveAccount();
        if (uccAccount != null) {
            String selection =
                    ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ?";
            String[] selectionArgs = new String[]{uccAccount.name, uccAccount.type};

            // The group delete carries the sync-adapter flag as "1", so the provider can drop the
            // rows at once.
            Uri deleteUri = ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "1").build();
            try {
                UCCMainApp.getInstance().getContentResolver().delete(deleteUri, selection, selectionArgs);
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "deleteAllExistingGroups()", e);
            }
        }
    }

    /**
     * Queries the _ID of every group of the active account and passes each one to
     * deleteAllContactInIndividualGroup. That removes the member raw contacts group by group, with
     * one batch per group. The private permission check repeats the caller's, so the method is
     * also guarded when called on its own.
     */
    private static void deleteAllGroupsContacts() {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "deleteAllGroupsContacts() Contacts permission denied");
            return;
        }
        String[] projection = {ContactsContract.Groups._ID};

        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account uccAccount = uccAccountManager.getActiveAccount();

        if (uccAccount != null) {
            String selection =
                    ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ?";
            String[] selectionArgs = new String[]{uccAccount.name, uccAccount.type};

            try (Cursor cur = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, selection, selectionArgs, null)) {
                // Logs the group count before iterating; a null cursor is logged as 0.
                FileLogUtils.i(TAG, "cursor size:" + (cur != null ? cur.getCount() : 0));
                if (cur != null) {
                    while (cur.moveToNext()) {
                        // Each _ID is read as a string because it goes straight into a selection
                        // argument.
                        String groupId = cur.getString(cur.getColumnIndex(ContactsContract.Groups._ID));
                        deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), groupId);
                    }
                }
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "deleteAllGroupsContacts()", e);
            }
        }


    }

    /**
     * For every membership row of the group, deletes the member's own raw contact. Raw contacts
     * aggregated with the member from other accounts are kept. The delete URI carries no sync
     * adapter flag. Any exception,
     * including a failed batch, is logged and swallowed. A group with no members applies an empty
     * batch.
     */
    private static void deleteAllContactInIndividualGroup(Context mContext, String groupId) {
        if (!PermissionUtils.areContactsPermissionsGranted(mContext)) {
            FileLogUtils.d(TAG, "deleteAllContactInIndividualGroup() Contacts permission denied");
            return;
        }
        // String.format only inserts column names; groupId is bound through selectionArgs.
        String selection = String.format("%s = ? AND %s = ?", ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, ContactsContract.Data.MIMETYPE);
        String[] selectionArgs = new String[]{groupId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};
        String[] projection = new String[]{ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID};
        // Only RAW_CONTACT_ID is projected, so column 0 read below is the member's raw contact id.
        try (Cursor cur = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null)) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            while (cur != null && cur.moveToNext()) {
                String selectionDelete = String.format("%s = ?", ContactsContract.RawContacts._ID);
                // For example, a membership row naming raw contact 17 produces a delete of
                // RawContacts where _id = "17".
                String[] selectionArgsDelete = new String[]{Long.toString(cur.getLong(0))};
                ContentProviderOperation.Builder builder;
                builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(selectionDelete, selectionArgsDelete);
                operationList.add(builder.build());
            }
            // A null cursor skips the loop, just as a group without members does.
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAllContactInIndividualGroup()", e);
        }
    }

    /**
     * Finds the active account's groups whose SOURCE_ID equals groupIndex, the value creategroup
     * stores. It deletes the raw contacts that are members of each group, then deletes those group
     * rows. Matching is by SOURCE_ID, so more than one group can match, and each one found is
     * handled. The group delete URI has no sync-adapter flag, unlike deleteGroup and
     * deleteAllExistingGroups.
     */
    public static void deleteExistingGroup(String groupIndex) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "deleteExistingGroup() Contacts permission denied");
            return;
        }

        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account uccAccount = uccAccountManager.getActiveAccount();
        if (uccAccount != null) {
            String[] projection = {ContactsContract.Groups._ID};

            String selection = ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND " + ContactsContract.Groups.SOURCE_ID + "= ?";
            String[] selectionArgs = new String[]{uccAccount.name, uccAccount.type, groupIndex};

            try (Cursor cur = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, selection, selectionArgs, null)) {
                FileLogUtils.i(TAG, "cursor size:" + (cur != null ? cur.getCount() : 0));
                if (cur != null) {
                    while (cur.moveToNext()) {
                        String groupId = cur.getString(cur.getColumnIndex(ContactsContract.Groups._ID));
                        deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), groupId);
                    }
                }
                // The delete reuses the query's selection and arguments, so it targets the same
                // groups just iterated. It still runs when the cursor was null.
                Uri deleteUri = ContactsContract.Groups.CONTENT_URI;
                UCCMainApp.getInstance().getContentResolver().delete(deleteUri, selection, selectionArgs);
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "deleteExistingGroup()", e);
            }
        }
    }

    /**
     * Creates the group described by groupDetails through creategroup. Then, in one batch, it adds
     * for each member a new raw contact of the active account, a structured-name row, one email
     * row holding getMemberDetailUrl(), and a membership row in the new group. Each call inserts
     * new raw contacts and does not look up existing ones. The member list must be non-null.
     */
    public static void insertGroupToDb(Context context, PersonalGroupDetail groupDetails) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "insertGroupToDb() Contacts permission denied");
            return;
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        if (account != null) {
            // If creategroup returns null, the members are still inserted, but with a null
            // GROUP_ROW_ID.
            Uri groupUri = creategroup(context, groupDetails.getStrGroupDisplayName(), groupDetails.getStrGroupIndex());
            ArrayList<GroupMemberDetail> groupMemberDetailArrayList = groupDetails.getGroupMemberDetailList();
            int backRefIndex = 0;
            for (int i = 0; i < groupMemberDetailArrayList.size(); i++) {
                GroupMemberDetail groupMemberDetail = groupMemberDetailArrayList.get(i);
                ContentProviderOperation.Builder createContactRecord = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                        .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

                // AGGREGATION_MODE_DISABLED stops the provider from merging these raw contacts
                // with other raw contacts of the same person.
                operationList.add(createContactRecord.build());
                ContentProviderOperation.Builder addNameEntry = null;

                //*******to add name entry***************************
                NameEntry individualNameEntry = groupMemberDetail.getMemberNameEntry();
                // A member without a NameEntry still gets a name row, filled with empty strings.
                // This keeps the number of operations per member fixed, which the back-reference
                // count below depends on.
                addNameEntry = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, (individualNameEntry != null) ? individualNameEntry.getDisplayName() : "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, (individualNameEntry != null) ? individualNameEntry.getFamilyName() : "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, (individualNameEntry != null) ? individualNameEntry.getGivenName() : "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, (individualNameEntry != null) ? individualNameEntry.getMiddleName() : "");
                operationList.add(addNameEntry.build());

                //*******to add email***************************
                String email = groupMemberDetail.getMemberDetailUrl();
                // The list always holds exactly one entry built from the member URL, with type 0
                // and a null label; 0 is TYPE_CUSTOM in ContactsContract. The size check below
                // therefore always passes, and each member adds exactly one email operation.
                ArrayList<Contact.Email> emails = new ArrayList<>();
                Contact.Email contactEmail = new Contact.Email(email, 0, null);
                emails.add(contactEmail);
                if (emails.size() != 0) {
                    for (int emailCount = 0; emailCount < emails.size(); emailCount++) {
                        ContentProviderOperation.Builder addEmail = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, emails.get(emailCount).getValue())
                                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, emails.get(emailCount).getType())
                                .withValue(ContactsContract.CommonDataKinds.Email.LABEL, emails.get(emailCount).getLabel());
                        operationList.add(addEmail.build());
                    }
                }

                // Membership row for the member. The group id is the last path segment of the
                // group URI.
                ContentProviderOperation.Builder addtoContactgroup = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                        .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, (groupUri != null) ? groupUri.getLastPathSegment() : null)
                        .withValue(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                operationList.add(addtoContactgroup.build());


                //add 3 for first 3 operations(contact,name,groupmem)
                backRefIndex += 3;
                //add one for each email operation
                if (emails.size() != 0) {
                    // Each member adds 3 + emails.size() = 4 operations, so member 0's raw-contact
                    // insert is at index 0, member 1's at 4 and member 2's at 8. Those are the
                    // indexes each member's back references must point to.
                    backRefIndex += emails.size();
                }
            }
            try {
                // All members go out in a single batch on the application's resolver.
                // saveSyncedContactsToNative, by contrast, splits large writes.
                UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG, "insertGroupToDb()", e);
            }
        }
    }

    /**
     * Appends to nativeContactsDetailsList one IndividualContactDetail for each raw contact that
     * is not marked deleted and whose account type differs from the app's own. Each detail is
     * filled with its name (falling back to the company name), phones and emails. Every raw
     * contact costs three or four more queries. Photos are not loaded here, unlike in
     * fetchIndividualContactData. The list must be non-null and is appended to, not cleared.
     */
    public static void fetchContactsFromNative(ArrayList<IndividualContactDetail> nativeContactsDetailsList) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchContactsFromNative() Contacts permission denied");
            return;
        }
        String[] projection = {ContactsContract.RawContacts._ID};

        // IS NOT is used instead of != so that rows with a null account type also match, because
        // in SQL a != comparison against null yields null. DELETED "0" excludes raw contacts that
        // are only flagged for deletion.
        String[] selectionArgs = {UCCAccountManager.getInstance().getAcountType(), "0"};
        String whereClause = ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NOT ? "
                + " AND " + ContactsContract.RawContacts.DELETED + "= ?";
        try (Cursor contactCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, whereClause, selectionArgs, null)) {
            if (contactCursor != null && contactCursor.getCount() != 0) {
                // The getCount check guarantees a first row, so moveToFirst followed by do/while
                // reads every row exactly once.
                contactCursor.moveToFirst();

                do {
                    IndividualContactDetail individualContactDetail = new IndividualContactDetail();
                    // The contact id is the raw contact _ID, which each fetch helper matches
                    // against the Data table's RAW_CONTACT_ID.
                    String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                    individualContactDetail.setContactId(contactId);

                    individualContactDetail.setNameData(fetchNameData(contactId));
                    // Names come back URL-encoded. An empty display name is replaced by the
                    // encoded company name, so a contact with only the company "Acme Co" gets the
                    // display name "Acme%20Co".
                    if (TextUtils.isEmpty(individualContactDetail.getNameData().getDisplayName())) {
                        individualContactDetail.getNameData().setDisplayName(fetchCompanyName(contactId));
                    }
                    ArrayList<IndividualContactDetail.PhoneData> phoneDatas = fetchPhoneData(contactId);
                    for (IndividualContactDetail.PhoneData phoneData : phoneDatas) {
                        individualContactDetail.addPhonesData(phoneData);
                    }

                    ArrayList<IndividualContactDetail.EmailData> emailDatas = fetchEmailData(contactId);
                    for (IndividualContactDetail.EmailData emailData : emailDatas) {
                        individualContactDetail.addEmailsData(emailData);
                    }

                    if (individualContactDetail.getPhonesData().size() != 0
                            || individualContactDetail.getEmailsData().size() != 0
                            || individualContactDetail.getNameData().getDisplayName() != null) {
                        nativeContactsDetailsList.add(individualContactDetail);
                    }
                } while (contactCursor.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "fetchContactsFromNative()", e);
        }
    }

    /**
     * Builds one IndividualContactDetail for the raw contact whose _ID is contactId. It runs the
     * same name, company-fallback, phone and email lookups as fetchContactsFromNative, plus the
     * photo lookup. It does not check that the raw contact exists, so an unknown id yields a
     * detail with empty phone and email lists and no bitmap. Returns null only when permission is
     * missing.
     */
    public static @Nullable
    IndividualContactDetail fetchIndividualContactData(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchIndividualContactData() Contacts permission denied");
            return null;
        }

        IndividualContactDetail individualContactDetail = new IndividualContactDetail();
        individualContactDetail.setContactId(contactId);
        individualContactDetail.setNameData(fetchNameData(contactId));
        if (TextUtils.isEmpty(individualContactDetail.getNameData().getDisplayName())) {
            individualContactDetail.getNameData().setDisplayName(fetchCompanyName(contactId));
        }
        ArrayList<IndividualContactDetail.PhoneData> phoneDatas = fetchPhoneData(contactId);
        for (IndividualContactDetail.PhoneData phoneData : phoneDatas) {
            individualContactDetail.addPhonesData(phoneData);
        }

        ArrayList<IndividualContactDetail.EmailData> emailDatas = fetchEmailData(contactId);
        for (IndividualContactDetail.EmailData emailData : emailDatas) {
            individualContactDetail.addEmailsData(emailData);
        }
        Bitmap bitmap = fetchPhotoData(contactId);

        // Only a decoded bitmap is stored; without a photo the detail's bitmap is left unset.
        if(null != bitmap){
            individualContactDetail.setContactBitmap(bitmap);
        }

        return individualContactDetail;
    }

    /**
     * Reads the first StructuredName Data row of raw contact contactId. It copies display, given,
     * family, prefix (stored as title) and middle name into a new NameEntry, each URL-encoded by
     * getUTF8String, so null columns become "". Returns an untouched NameEntry when no row exists
     * or the query throws SecurityException, and null only when permission is missing.
     */
    private static @Nullable NameEntry fetchNameData(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchNameData() Contacts permission denied");
            return null;
        }
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
        };

        NameEntry nameEntry = new NameEntry();

        // Phone.MIMETYPE and Phone.RAW_CONTACT_ID name the generic Data columns, so the MIME type
        // in the arguments is what selects the name row.
        String where = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] nameWhereParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
        try (Cursor nameCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, nameWhereParams, null)) {
            if (nameCursor != null && nameCursor.getCount() > 0) {
                nameCursor.moveToFirst();
                nameEntry.setDisplayName(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))));
                nameEntry.setGivenName(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))));
                nameEntry.setFamilyName(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))));
                nameEntry.setTitle(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))));
                nameEntry.setMiddleName(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))));
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "fetchNameData()", e);
        }
        return nameEntry;
    }

    /**
     * Returns the URL-encoded COMPANY of the first Organization row of raw contact contactId.
     * Returns "" when there is no such row or the query throws, and null only when permission is
     * missing.
     */
    private static @Nullable String fetchCompanyName(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchCompanyName() Contacts permission denied");
            return null;
        }
        String orgName = "";
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Organization.COMPANY
              };

        String organizationWhere = ContactsContract.Data.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] organizationWhereParams = new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, contactId};
        try (Cursor organizationCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, organizationWhere, organizationWhereParams, null)) {
            if (organizationCursor != null && organizationCursor.getCount() > 0) {
                organizationCursor.moveToFirst();
                orgName = getUTF8String(organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "fetchCompanyName()", e);
        }
        return orgName;
    }

    /**
     * Returns one PhoneData per Phone Data row of raw contact contactId, holding number, TYPE and
     * LABEL, in cursor order. The list is empty when permission is missing, the query throws
     * SecurityException, or there are no rows. Unlike names, these values are not URL-encoded.
     */
    private static ArrayList<IndividualContactDetail.PhoneData> fetchPhoneData(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchPhoneData() Contacts permission denied");
            return new ArrayList<IndividualContactDetail.PhoneData>();
        }

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5
        };

        String phoneWhere = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] phoneWhereParams = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contactId};
        ArrayList<IndividualContactDetail.PhoneData> phonesDataList = new ArrayList<>();
        try (Cursor phoneCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, phoneWhere, phoneWhereParams, null)
        ) {
            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                phoneCursor.moveToFirst();

                do {
                    IndividualContactDetail.PhoneData phoneData = new IndividualContactDetail.PhoneData();
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Formatting phone no.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // Non-empty numbers go through
                        // Utils.Number.removeNonNumericCharsLeaveDtmfSignals before they are
                        // stored. Null or empty numbers are stored as read.
                        phoneNumber = Utils.Number.removeNonNumericCharsLeaveDtmfSignals(phoneNumber);
                    }
                    phoneData.setPhoneType(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                    phoneData.setTypeLabel(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)));
                    phoneData.setTelephoneNumber(phoneNumber);

                    phonesDataList.add(phoneData);
                } while (phoneCursor.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "fetchPhoneData()", e);
        }
        return phonesDataList;
    }

    /**
     * Returns one EmailData per Email Data row of raw contact contactId, holding TYPE, LABEL and
     * the address from the DATA column, in cursor order. The list is empty when permission is
     * missing, the query throws SecurityException, or there are no rows. Addresses are not
     * URL-encoded.
     */
    private static ArrayList<IndividualContactDetail.EmailData> fetchEmailData(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchEmailData() Contacts permission denied");
            return new ArrayList<IndividualContactDetail.EmailData>();
        }
        ArrayList<IndividualContactDetail.EmailData> emailsData = new ArrayList<>();

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5
        };


        // The Phone constants name generic Data columns; the Email MIME type in the arguments is
        // what selects the email rows.
        String emailWhere = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] emailWhereParams = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, contactId};
        try (Cursor emailCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, emailWhere, emailWhereParams, null)) {
            if (emailCursor != null && emailCursor.getCount() > 0) {
                emailCursor.moveToFirst();
                do {
                    IndividualContactDetail.EmailData emailData = new IndividualContactDetail.EmailData();
                    emailData.setEmailType(emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
                    emailData.setTypeLabel(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)));
                    emailData.setEmailAddress(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));

                    emailsData.add(emailData);
                } while (emailCursor.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "fetchEmailData()", e);
        }
        return emailsData;
    }


    /**
     * Writes each IndividualContactDetail of pccContactDetail as a new raw contact of the active
     * account. The raw contact gets SOURCE_ID set to the detail's contact id and DATA_SET set to
     * emailId, plus a name row, its phones, its emails and an optional photo. Details without a
     * contact id, or with no display name, phone or email, are skipped with a log line. Operations
     * are flushed in batches once they pass 490, and the rest is applied at the end.
     */
    public static void saveSyncedContactsToNative(PCCContactDetail pccContactDetail, String emailId) {
        FileLogUtils.d(TAG, "saveSyncedContactsToNative() pccContactDetail=" + pccContactDetail + ", emailId=" + emailId);
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "saveSyncedContactsToNative() Contacts permission denied");
            return;
        }
        UCCAccountManager uccAccountManager = UCCAccountManager.getInstance();
        Account account = uccAccountManager.getActiveAccount();
        if (account == null) {
            FileLogUtils.i(TAG, "saveSyncedContactsToNative() active account is null");
            return;
        }

        ArrayList<IndividualContactDetail> individualContactDetails = pccContactDetail.getIndividualContactDetail();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        int backRefIndex = 0;
        for (int contactCountIndex = 0; contactCountIndex < individualContactDetails.size(); contactCountIndex++) {
            String contactId = individualContactDetails.get(contactCountIndex).getContactId();
            NameEntry nameData = individualContactDetails.get(contactCountIndex).getNameData();
            ArrayList<IndividualContactDetail.PhoneData> phonesData = individualContactDetails.get(contactCountIndex).getPhonesData();
            ArrayList<IndividualContactDetail.EmailData> emailsData = individualContactDetails.get(contactCountIndex).getEmailsData();
            String contactLocalImagePath = individualContactDetails.get(contactCountIndex).getContactLocalImagePath();
            // nameData must be non-null, because getDisplayName is called on it without a check.
            if (!(TextUtils.isEmpty(contactId)) && (!TextUtils.isEmpty(nameData.getDisplayName()) || (phonesData != null && phonesData.size() != 0) || (emailsData != null && emailsData.size() != 0))) {
                ContentProviderOperation.Builder createContactRecord = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                        .withValue(ContactsContract.RawContacts.SOURCE_ID, contactId)
                        .withValue(ContactsContract.RawContacts.DATA_SET,emailId);

                // DATA_SET = emailId is the tag that deleteUCCContacts later matches to remove
                // exactly these contacts.
                operationList.add(createContactRecord.build());

                //*******to add name entry***************************
                ContentProviderOperation.Builder addNameEntry = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getUTFDecString(nameData.getDisplayName()))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, getUTFDecString(nameData.getFamilyName()))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, getUTFDecString(nameData.getGivenName()))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, getUTFDecString(nameData.getMiddleName()));
                // The name parts arrive URL-encoded and are decoded first, so "Ann%20Lee" or
                // "Ann+Lee" both become "Ann Lee". Null or empty parts are written as "".
                operationList.add(addNameEntry.build());

                // to add n phones..
                if (phonesData != null && !(phonesData.size() == 0)) {
                    for (int phoneCount = 0; phoneCount < phonesData.size(); phoneCount++) {
                        ContentProviderOperation.Builder addPhones = null;
                        addPhones = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phonesData.get(phoneCount).getTelephoneNumber())
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phonesData.get(phoneCount).getPhoneType())
                                .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phonesData.get(phoneCount).getTypeLabel());
                        operationList.add(addPhones.build());
                    }
                }
                // to add n emails..
                if (emailsData != null && !(emailsData.size() == 0)) {
                    for (int emailCount = 0; emailCount < emailsData.size(); emailCount++) {
                        ContentProviderOperation.Builder addEmails = null;
                        addEmails = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, emailsData.get(emailCount).getEmailAddress())
                                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, emailsData.get(emailCount).getEmailType())
                                .withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailsData.get(emailCount).getTypeLabel());
                        operationList.add(addEmails.build());
                    }
                }

                //To add contact image(if any)
                if (!TextUtils.isEmpty(contactLocalImagePath)) {
                    File imageFile = new File(contactLocalImagePath);
                    if (imageFile.exists()) {
                        FileLogUtils.d(TAG, "Updating contact image for name: " + nameData.getDisplayName() + ", Filepath: " + contactLocalImagePath);
                        // ImageUtils re-encodes the file at low quality. The bytes go into DATA15,
                        // the photo blob column, and the row is marked primary.
                        final byte[] contactImageData = ImageUtils.convertImageToByteArrayWithLowQuality(imageFile.getAbsolutePath());
                        ContentProviderOperation.Builder photoOps = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, backRefIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.Data.DATA15, contactImageData)
                                .withValue(ContactsContract.Data.IS_PRIMARY, true);
                        operationList.add(photoOps.build());
                        // The photo is counted here because its operation exists only when the
                        // file exists, and that check is not repeated below.
                        backRefIndex++;//1 is for the photo operation
                    }
                }


                /* it increments back ref index for createcontactrecord*/
                if (phonesData != null && !(phonesData.size() == 0)) {
                    backRefIndex += 2;//2 is for create contactrecord and nameentry...
                    backRefIndex += phonesData.size();//increment to n phones....
                } else {
                    backRefIndex += 2;//2 is for create contactrecord and nameentry..
                }
                // After this step backRefIndex equals operationList.size(). For example, a contact
                // with 2 phones, 1 email and a photo adds 1 + 2 + 2 + 1 = 6 operations. The next
                // contact's raw-contact insert, and every back reference it uses, is then at index
                // 6.
                if (emailsData != null && !(emailsData.size() == 0)) {
                    backRefIndex += emailsData.size();//increment to n emails

                }

                //this is to make batch operation for bulk contact write into native
                if (backRefIndex > 490) {
                    // Because the index equals the list size, a flush happens once a contact
                    // pushes the list past 490. For example, at 488 a contact adding 4 operations
                    // triggers a flush of 492. The list and the index reset together so back
                    // references start again at 0 in the new batch. If applyBatch throws, neither
                    // is reset, so those operations are sent again with the next flush.
                    try {
                        UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                        operationList = new ArrayList<ContentProviderOperation>();
                        backRefIndex = 0;
                    } catch (OperationApplicationException | RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                FileLogUtils.d(TAG, "saveSyncedContactsToNative() Empty contact record, skipping. contactCountIndex=" + contactCountIndex + ", IndividualContactDetail=" + individualContactDetails.get(contactCountIndex));
            }
        }
        try {
            // Applies whatever is left. When nothing was added since the last flush, or every
            // contact was skipped, this is an empty batch.
            UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (OperationApplicationException | RemoteException | SecurityException e) {
            FileLogUtils.e(TAG, "saveSyncedContactsToNative()", e);
        }
    }


    /**
     * Deletes, in one call, every raw contact whose account type is the app's and whose DATA_SET
     * equals emailId. These are the rows saveSyncedContactsToNative tagged with that value, and
     * the deleted-row count is logged. There is no account-name term, so matching rows of any
     * account of that type are removed. The URI carries no sync-adapter flag.
     */
    public static void deleteUCCContacts(String emailId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "deleteUCCContacts() Contacts permission denied");
            return;
        }
        try {
            int rowsDeleted = UCCMainApp.getInstance().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.ACCOUNT_TYPE + " =?  AND "
                    + ContactsContract.RawContacts.DATA_SET + " =? ", new String[]{UCCAccountManager.getInstance().getAcountType(), emailId});
            FileLogUtils.d(TAG, "deleteUCCContacts(), Deleted rows: " + rowsDeleted);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "deleteUCCContacts()", e);
        }
    }


    /**
     * URL-decodes value as UTF-8, so "Ann%20Lee" and "Ann+Lee" both give "Ann Lee". Null or empty
     * input gives "". Input the decoder rejects, such as a "%" without two hex digits, is logged
     * and also gives "".
     */
    private static String getUTFDecString(String value) {
        String utfEncValue = "";
        if (value != null && !value.isEmpty()) {
            try {
                utfEncValue = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getUTFDecString()", e);
            }
        }

        return utfEncValue;
    }

    /**
     * URL-encodes value as UTF-8, then turns the encoder's "+" for spaces into "%20", so "Ann Lee"
     * gives "Ann%20Lee". A literal plus is already escaped by the encoder, so "a+b" gives "a%2Bb"
     * and the replace only affects spaces. Null or empty input gives "".
     */
    private static String getUTF8String(String value) {
        String utfEncValue = "";
        if (value != null && !value.isEmpty()) {
            try {
                utfEncValue = URLEncoder.encode(value, "UTF-8");
                utfEncValue = utfEncValue.replaceAll("[+]", "%20");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getUTF8String()", e);
            }
        }

        return utfEncValue;
    }

    /**
     * Loads the photo of raw contact contactId as a Bitmap from the first Photo Data row. It
     * prefers PHOTO_URI and falls back to PHOTO_THUMBNAIL_URI when that value is null, then opens
     * the URI through the resolver and decodes it with BitmapFactory. Returns null when permission
     * is missing, there is no photo row, both URIs are null, the stream fails to open, or the
     * image cannot be decoded.
     */
    private static @Nullable Bitmap fetchPhotoData(String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchPhotoData() Contacts permission denied");
            return null;
        }
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI
        };

        String where = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " +
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] nameWhereParams = new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, contactId};
        try (Cursor nameCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, nameWhereParams, null)) {

            if (nameCursor != null && nameCursor.getCount() > 0) {//Image available

                nameCursor.moveToFirst();

                int columnIndex = nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI);
                // A missing PHOTO_URI column (-1) skips both lookups. The thumbnail column is
                // tried only when the full-size URI value is null.
                if(columnIndex != -1) {
                    Uri photoUri = nameCursor.getString(columnIndex) != null ? Uri.parse(nameCursor.getString(columnIndex)) : null;
                    // Retrieve the thumbnail URI from the cursor
                    if (photoUri == null) {
                        columnIndex = nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI);
                        photoUri = ((columnIndex != -1) && (nameCursor.getString(columnIndex) != null)) ? Uri.parse(nameCursor.getString(columnIndex)) : null;
                    }

                    if (photoUri != null) {
                        ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();

                        // Open an input stream from the content resolver
                        try (InputStream inputStream = contentResolver.openInputStream(photoUri)) {
                            if(null != inputStream) {
                                // Convert the input stream to a Bitmap
                                return BitmapFactory.decodeStream(inputStream);
                            }
                        } catch (IOException e) {
                            FileLogUtils.e(TAG, "fetchNameData(), IOException:", e);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "fetchNameData(), SecurityException:", e);
        }

        return null;
    }
}

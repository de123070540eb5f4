/*
 * Moves contacts and groups between the app's address-book models and an Android contacts
 * provider, for the account that the account manager reports as active. Subclasses supply the log
 * tag, the provider authority and the content URIs, and this class builds the queries and batches
 * against them. Writes are collected as ContentProviderOperation lists and run in one applyBatch
 * call. Rows inserted into a raw contact created in the same batch point at it by back reference,
 * so the running operation counters must match list positions exactly. Reads build
 * IndividualContactDetail objects with one data-table query per mimetype for each raw contact id,
 * and caught provider exceptions are logged rather than rethrown.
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

import androidx.annotation.NonNull;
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
 * Package-private base for the address-book storage classes. A subclass only has to name its
 * provider: authority, content URIs and tag. All reading and writing of groups, memberships and
 * raw contacts lives here.
 */
abstract class AbstractABContactStorage {

    /**
     * Set by a field initializer, so getTAG() runs inside this class's constructor before the
     * subclass's own fields are initialised. Implementations must therefore return a value that
     * does not depend on subclass instance fields, such as a constant.
     */
    private final String TAG = getTAG();

    protected AbstractABContactStorage() {
    }

    protected abstract String getTAG();

    /**
     * Authority passed to every applyBatch call in this class. It has to name the provider that
     * serves the raw contacts, data and groups URIs below, because the batches are sent only to
     * that provider.
     */
    protected abstract String getAuthority();

    protected abstract Uri getContactsContentUri();

    protected abstract Uri getContactsLookupUri();

    protected abstract Uri getContactsLookupUri(Long id, String lookupKey);

    protected abstract Uri getEmailContentFilterUri();

    protected abstract Uri getPhoneLookupContentFilterUri();

    protected abstract Uri getContactsContentStrequentUri();

    /**
     * The raw contacts, data and groups URIs are the targets of all inserts, updates and deletes
     * here, and most reads.
     */
    protected abstract Uri getRawContactsContentUri();

    protected abstract Uri getDataContentUri();

    protected abstract Uri getGroupsContentUri();

    public abstract boolean isValidProviderUri(Uri providerUri);

    public abstract boolean isValidProviderId(long providerId);

    public abstract boolean isValidProviderId(String providerId);

    /**
     * Inserts one group row owned by the active account, with TITLE set to the display name and
     * SOURCE_ID set to the group index. This insert does not carry the sync-adapter parameter. It
     * returns the URI of the new row, whose last path segment is the group _ID, or null when no
     * account is active or the insert yields no URI.
     */
    @Nullable
    protected Uri creategroup(Context context, String strname,String strGroupIndex){

        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null){
            ContentResolver cr = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, acc.name);
            contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE,acc.type);
            contentValues.put(ContactsContract.Groups.TITLE, strname);
            contentValues.put(ContactsContract.Groups.SOURCE_ID,strGroupIndex);
            return cr.insert(getGroupsContentUri(),contentValues); }

        return null;
    }


    /**
     * Marks a URI as a sync-adapter call by adding CALLER_IS_SYNCADAPTER=true. The contacts
     * provider then does not flag the change for upload, and deletes remove rows outright instead
     * of setting DELETED. Every call in this class passes true.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        if(isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    /**
     * Creates a visible group for the active account and adds group-membership data rows for the
     * given raw contact ids. It returns the new group's _ID as a string, or null when there is no
     * active account. The group insert runs on its own, and the membership inserts follow in one
     * batch.
     */
    protected String createNewGroup(Context context, String groupName, List<String> strMemberNameIndex,List<String> strMemberRawIndex) {

        String accountType = null;
        String accountEmail = null;

        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null){
            ContentResolver cr = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            accountType = acc.type;
            accountEmail = acc.name;
            contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, accountType);
            contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, accountEmail);
            contentValues.put(ContactsContract.Groups.TITLE, groupName);
            contentValues.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
            String grID=null;
            // A failed membership batch is only logged, and the group id is still returned, so the
            // group row can exist without members.
            try {
                Uri newGroup = cr.insert(addCallerIsSyncAdapterParameter(getGroupsContentUri(), true), contentValues);
                if(newGroup!=null) {
                    // The URI returned by the groups insert ends in the new row's _ID. That id
                    // becomes GROUP_ROW_ID for every member row.
                    grID=newGroup.getLastPathSegment();
                }
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                // The loop length comes from strMemberNameIndex, but the raw contact ids come from
                // strMemberRawIndex. The second list must be at least as long as the first, or
                // get(i) throws IndexOutOfBoundsException.
                for(int i=0;i<strMemberNameIndex.size();i++)
                {
                    ContentProviderOperation.Builder builder =
                            ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(getDataContentUri(), true));
                    builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, grID);
                    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, strMemberRawIndex.get(i));
                    operationList.add(builder.build());
                }
                context.getContentResolver().applyBatch(getAuthority(), operationList);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG,"createNewGroup()",e);
            }

            return grID;
        }

        return null;
    }

    /**
     * Applies a rename, member additions and member removals to the group whose _ID is grIndex,
     * all in one batch. Nothing happens when no account is active. Operations run in list order:
     * rename, inserts, deletes. If a raw contact id appears in both lists, its new membership row
     * is inserted and then removed by the matching delete.
     */
    protected void updateGroup(Context context,String grIndex,String grname,List<String> strMemberNamesToAdd,List<String> strMembersToRemove){
        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null){
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // A null or empty name leaves the title as it is, so callers can change only
            // membership.
            if(!TextUtils.isEmpty(grname)) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(getGroupsContentUri(), true));
                builder.withSelection(ContactsContract.Groups._ID + "=?", new String[]{grIndex});
                builder.withValue(ContactsContract.Groups.TITLE, grname);
                operationList.add(builder.build());
            }

            for(int i=0;i<strMemberNamesToAdd.size();i++)
            {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(getDataContentUri(), true));
                builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, grIndex);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, strMemberNamesToAdd.get(i));
                operationList.add(builder.build());
            }

            for(int i=0;i<strMembersToRemove.size();i++)
            {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(getDataContentUri(), true));
                // GROUP_ROW_ID is a generic data column, so the mimetype term keeps the delete to
                // group-membership rows. Without it, other data rows of that raw contact with the
                // same value in that column would match too.
                builder.withSelection(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " + ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{grIndex,strMembersToRemove.get(i),ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE});
                operationList.add(builder.build());
            }

            try {
                context.getContentResolver().applyBatch(getAuthority(), operationList);
            } catch (
                    OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG,"updateGroup()",e);
            }

        }
    }

    /**
     * Deletes a group and its membership rows in one batch, leaving the member raw contacts in
     * place. The group row must match the id and the active account's name and type. The
     * membership delete matches on group id and mimetype only.
     */
    protected void deleteGroup(Context context, String strGroupIndex) {
        FileLogUtils.d(TAG, "deleteGroup() context=" + context + ", groupId=" + strGroupIndex);

        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null){
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(getGroupsContentUri(), true));
            builder.withSelection(ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND " + ContactsContract.Groups._ID + "= ?", new String[]{acc.name,acc.type,strGroupIndex});
            operationList.add(builder.build());

            // Membership rows are removed by group id so that no data row keeps pointing at the
            // deleted group.
            builder = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(getDataContentUri(), true));
            builder.withSelection(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",new String[]{strGroupIndex,ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE});
            operationList.add(builder.build());


            try {
                context.getContentResolver().applyBatch(getAuthority(), operationList);
            } catch (
                    OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG,"deleteGroup()",e);
            }

        }

    }

    /**
     * Removes every group of the active account together with the raw contacts that belong to
     * those groups. The raw contacts go first, because deleteAllGroupsContacts finds them by
     * querying the account's group rows, and those must still exist at that point.
     */
    protected void deleteAllExistingGroups(){
        FileLogUtils.d(TAG, "deleteAllExistingGroups() ");
        deleteAllGroupsContacts();
        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null)
        {
            try {
                UCCMainApp.getInstance().getContentResolver().delete(addCallerIsSyncAdapterParameter(getGroupsContentUri(), true), ContactsContract.Groups.ACCOUNT_NAME + "= ? AND "+ ContactsContract.Groups.ACCOUNT_TYPE + "= ?",new String[]{acc.name,acc.type});
            } catch (SecurityException e) {
                FileLogUtils.e(TAG,"deleteAllExistingGroups()",e);
            }
        }
    }

    /**
     * Looks up the _ID of each group owned by the active account and hands each one to
     * deleteAllContactInIndividualGroup. Each group's member deletion runs as a separate batch.
     * Nothing is done without an active account.
     */
    private void deleteAllGroupsContacts(){

        FileLogUtils.d(TAG, "deleteAllGroupsContacts() ");
        String[] mentionsCol = new String[] {
                ContactsContract.Groups._ID
        };

        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null) {
            try(Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(getGroupsContentUri(), mentionsCol,
                    ContactsContract.Groups.ACCOUNT_NAME + "= ? AND "+ ContactsContract.Groups.ACCOUNT_TYPE + "= ?",
                    new String[]{acc.name,acc.type}, null)) {
                FileLogUtils.i("ABContactStorage", "cursor size:" + (cursor != null ? cursor.getCount() : 0));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The _ID column is in the projection, so getColumnIndex finds it here.
                        String groupID = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
                        deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), groupID);
                    }
                }

            } catch (SecurityException e) {
                FileLogUtils.e(TAG,"deleteAllGroupsContacts()",e);
            }
        }
    }

    /**
     * Deletes, as the sync adapter, every raw contact that has a membership row in the given
     * group. It first reads the RAW_CONTACT_ID of each membership row, then applies one delete per
     * raw contact in a single batch. An empty group produces an empty batch. Any exception,
     * including a null context, is logged.
     */
    private void deleteAllContactInIndividualGroup(Context context, String groupID) {
        FileLogUtils.d(TAG,"deleteAllContactInIndividualGroup() groupId=" + groupID);

        String where =
                String.format(
                        "%s = ? AND %s = ?",
                        ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                        ContactsContract.Data.MIMETYPE
                );

        String[] params =
                new String[] {
                        groupID,
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                };

        // Look up the contacts that are members of the group, then delete their raw contacts
        String[] projection =
                new String[] {
                        ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID
                };
        // This query reads only the membership rows of the group. Its where string and params are
        // reused below for the per-member deletes.
        try(Cursor c =
                    context
                            .getContentResolver()
                            .query(
                                    getDataContentUri(),
                                    projection,
                                    where,
                                    params,
                                    null
                            )) {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<>();

            // Each delete matches the member's own raw contact id, so raw contacts of other
            // accounts joined into the same contact are kept.
            while (c != null && c.moveToNext()) {
                where =
                        String.format(
                                "%s = ?",
                                ContactsContract.RawContacts._ID
                        );

                // getLong(0) reads RAW_CONTACT_ID, the only projected column, and turns it back
                // into a string for the selection argument. For example, id 42 becomes "42".
                params =
                        new String[] {
                                Long.toString(c.getLong(0))
                        };

                operations.add(
                        ContentProviderOperation
                                .newDelete(addCallerIsSyncAdapterParameter(getRawContactsContentUri(), true))
                                .withSelection(where, params)
                                .build()
                );
            }
            // The batch runs inside the try, after the cursor has been read fully and before the
            // cursor is closed.
            context
                    .getContentResolver()
                    .applyBatch(getAuthority(), operations);
        } catch (Exception e) {
            FileLogUtils.e(TAG,"deleteAllContactInIndividualGroup()",e);
        }


    }

    /**
     * groupId is matched against SOURCE_ID, the server-side group index that creategroup stores,
     * not against the row _ID. For each of the account's groups with that source id, member raw
     * contacts are deleted. After that, all those group rows are deleted in one call.
     */
    protected void deleteExistingGroup(String groupId){

        FileLogUtils.d(TAG, "deleteExistingGroup() grNameId=" + groupId);

        Account acc =UCCAccountManager.getInstance().getActiveAccount();
        if(acc != null)
        {

            String[] mentionsCol = new String[] {
                    ContactsContract.Groups._ID
            };
            try(Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(getGroupsContentUri(), mentionsCol,
                    ContactsContract.Groups.ACCOUNT_NAME + "= ? AND "+ ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND "+ ContactsContract.Groups.SOURCE_ID + "= ?", new String[]{acc.name,acc.type,groupId}, null)) {
                FileLogUtils.i("ABContactStorage", "cursor size:" + (cursor != null ? cursor.getCount() : 0));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String strGrId = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
                        deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), strGrId);
                    }
                }
                // Runs after the cursor loop, so the group _IDs have already been read before the
                // groups disappear.
                UCCMainApp.getInstance().getContentResolver().delete(addCallerIsSyncAdapterParameter(getGroupsContentUri(), true), ContactsContract.Groups.ACCOUNT_NAME + "= ? AND "+ ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND "+ContactsContract.Groups.SOURCE_ID + "= ?",new String[]{acc.name,acc.type,groupId});
            } catch (SecurityException e) {
                FileLogUtils.e(TAG,"deleteExistingGroup()",e);
            }
        }
    }

    /**
     * Stores a server group and its members. The group row is inserted first, on its own, through
     * creategroup. Then each member becomes a new raw contact of the active account with a name
     * row, one email row and a membership row, all applied in one batch. A failure in that batch
     * leaves the group row in place.
     */
    protected void insertGroupToDb(Context context, PersonalGroupDetail objPersonalGroupDetail){

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Account acc = UCCAccountManager.getInstance().getActiveAccount();
        if (acc != null){
            Uri newGroup = creategroup(context,objPersonalGroupDetail.getStrGroupDisplayName(),objPersonalGroupDetail.getStrGroupIndex());
            List<GroupMemberDetail> objGroupMemberDetailLists= objPersonalGroupDetail.getGroupMemberDetailList();

            // Position in ops of the next member's raw contact insert. Each member adds four
            // operations, so members A and B get their raw contacts at positions 0 and 4.
            int contactCountIndex=0;

            for(int iCountGroup = 0; iCountGroup<objGroupMemberDetailLists.size(); iCountGroup++) {
                GroupMemberDetail objGroupMemberDetail = objGroupMemberDetailLists.get(iCountGroup);
                // Back references resolve to the id produced by the operation at this position
                // when the batch runs. This is how the name, email and membership rows reach a raw
                // contact that does not exist yet.
                int backRefStartIndex = contactCountIndex;
                ops.add(ContentProviderOperation.newInsert(
                        getRawContactsContentUri())
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, acc.type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, acc.name)
                        .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                                ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                        .build());

                // A member without a name entry gets empty strings for every name field.
                NameEntry objNameEntry =objGroupMemberDetail.getMemberNameEntry();
                ops.add(ContentProviderOperation.newInsert(getDataContentUri())
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRefStartIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, objNameEntry!= null ? objNameEntry.getDisplayName(): "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, objNameEntry != null ? objNameEntry.getFamilyName(): "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, objNameEntry!= null ? objNameEntry.getGivenName(): "")
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,objNameEntry != null ?objNameEntry.getMiddleName():"")
                        .build());
                // The member detail URL is stored as the member's email address, with type 0 (the
                // provider's custom type) and no label. The list always holds that one entry, so
                // the size checks below are always true.
                String strEmail=objGroupMemberDetail.getMemberDetailUrl();
                List<Contact.Email> emailList = new ArrayList<>();
                emailList.add(new Contact.Email(strEmail, 0, null));
                if(emailList.size() != 0) {
                    for (int i = 0; i < emailList.size(); i++) {
                        Contact.Email email = emailList.get(i);

                        ops.add(ContentProviderOperation
                                .newInsert(addCallerIsSyncAdapterParameter(getDataContentUri(),true))
                                .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backRefStartIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.getValue())
                                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType())
                                .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel())
                                .build());
                    }
                }

                // GROUP_ROW_ID is the last path segment of the URI from creategroup. If that
                // insert gave no URI, the value is null.
                ops.add(ContentProviderOperation
                        .newInsert(getDataContentUri())
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefStartIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                                newGroup != null ? newGroup.getLastPathSegment():null)
                        .build());
                // Raw contact, name and group membership rows plus one row per email
                contactCountIndex+=3;
                if(emailList.size() != 0) {
                    contactCountIndex += emailList.size();
                }
            }

            // Runs through the application's content resolver, not the context passed in.
            try {
                UCCMainApp.getInstance().getContentResolver().applyBatch(getAuthority(), ops);
            } catch (OperationApplicationException | RemoteException | SecurityException e) {
                FileLogUtils.e(TAG,"insertGroupToDb()",e);
            }

        }

    }

    /**
     * Appends to the caller's list every non-deleted raw contact that is not in the app's own
     * account type. Each one carries its name, phones and emails. It returns at once without
     * contacts permission. The query uses the platform RawContacts URI directly, not the subclass
     * URI.
     */
    protected void fetchContactsFromNative(ArrayList<IndividualContactDetail> individualContactDetailList) {
        if(!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchContactsFromNative() Contacts permission denied");
            return;
        }
        String selection;
        String networkid;
        String[] contactsProjection = new String[] {
                ContactsContract.RawContacts._ID
        };
        // In SQL, IS NOT treats NULL as an ordinary value, so raw contacts with no account type
        // (device-local contacts) are included. A plain != would drop them.
        selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NOT ? " + " AND " + ContactsContract.RawContacts.DELETED + "= ?";
        networkid=contactsProjection[0];
        // DELETED is compared with "0", so raw contacts flagged for deletion but not yet removed
        // are skipped.
        String [] selectionArgs=new String[] {UCCAccountManager.getInstance().getAcountType(), "0"};

        try(Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{networkid}, selection, selectionArgs, null)) {
            // The list passed in is only added to, never cleared. Calling twice with the same list
            // duplicates entries.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    IndividualContactDetail objContactData = new IndividualContactDetail();
                    String contactId = cursor.getString(cursor.getColumnIndex(networkid));
                    objContactData.setContactId(contactId);
                    objContactData.setNameData(fetchNameData(contactId));
                    // With no structured name, the organization's company name is used as display
                    // name. fetchCompanyName returns "" when there is none.
                    if(TextUtils.isEmpty(objContactData.getNameData().getDisplayName()))
                        objContactData.getNameData().setDisplayName(fetchCompanyName(contactId));
                    for (IndividualContactDetail.PhoneData phoneData : fetchPhoneData(contactId)) {
                        objContactData.addPhonesData(phoneData);
                    }
                    for (IndividualContactDetail.EmailData emailData : fetchEmailData(contactId)) {
                        objContactData.addEmailsData(emailData);
                    }
                    // A contact is kept only when it has a non-null display name and at least one
                    // phone or email. A raw contact that holds only a name is left out.
                    if (objContactData.getNameData().getDisplayName() != null && (objContactData.getPhonesData().size() != 0 || objContactData.getEmailsData().size() != 0)) {
                        individualContactDetailList.add(objContactData);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"fetchContactsFromNative()",e);
        }
    }

    /**
     * Builds the same detail as the loop in fetchContactsFromNative for one raw contact id, and
     * adds its photo. It does not check permissions and filters nothing, so every path returns the
     * new object, even for an id with no data rows.
     */
    @Nullable
    protected IndividualContactDetail fetchIndividualContactData(String rawContactId) {
        IndividualContactDetail objContactData = new IndividualContactDetail();
        objContactData.setContactId(rawContactId);
        objContactData.setNameData(fetchNameData(rawContactId));
        if(TextUtils.isEmpty(objContactData.getNameData().getDisplayName()))
            objContactData.getNameData().setDisplayName(fetchCompanyName(rawContactId));

        List<IndividualContactDetail.PhoneData> lstPhoneData = fetchPhoneData(rawContactId);
        for (IndividualContactDetail.PhoneData phoneData : lstPhoneData) {
            objContactData.addPhonesData(phoneData);
        }
        for (IndividualContactDetail.EmailData emailData : fetchEmailData(rawContactId)) {
            objContactData.addEmailsData(emailData);
        }
        // fetchPhotoData returns null when there is no photo or it cannot be read. The bitmap is
        // then left unset.
        Bitmap bitmap = fetchPhotoData(rawContactId);
        if(bitmap != null)
            objContactData.setContactBitmap(bitmap);

        return objContactData;
    }

    /**
     * Reads the first structured-name row of the raw contact. Every field is URL-encoded through
     * getUTF8String, so "Ann Lee" is stored as "Ann%20Lee". With no row, or on SecurityException,
     * an empty NameEntry is returned rather than null.
     */
    @Nullable
    private NameEntry fetchNameData(String rawContactId) {
        String projection[] = {
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
        };

        NameEntry nameData = new NameEntry();
        try(Cursor emailCur = UCCMainApp.getInstance().getContentResolver().query(getDataContentUri(), projection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, rawContactId} , null)) {
            if (emailCur != null && emailCur.getCount() > 0) {
                emailCur.moveToFirst();
                // getUTF8String turns a null column value into "", so missing name parts come back
                // as empty strings.
                nameData.setDisplayName(getUTF8String(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))));
                nameData.setGivenName(getUTF8String(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))));
                nameData.setFamilyName(getUTF8String(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))));
                nameData.setTitle(getUTF8String(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))));
                nameData.setMiddleName(getUTF8String(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))));
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"fetchNameData()",e);
        }

        return nameData;
    }

    /**
     * Returns the company of the raw contact's first organization row, encoded like the names.
     * Organization.DATA is the company column. It returns "" when there is no such row or any
     * exception occurs.
     */
    @Nullable
    private String fetchCompanyName(String rawContactId) {
        String companyName = "";

        String projection[] = {
                ContactsContract.CommonDataKinds.Organization.DATA
        };
        try (Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(getDataContentUri(), projection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[] {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, rawContactId} , null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                companyName = getUTF8String(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA)));
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG,"fetchCompanyName()",e);
        }
        return companyName;
    }

    /**
     * Collects every phone row of the raw contact with its type, label and number. Unlike names,
     * phone values are not URL-encoded. SecurityException yields the rows read so far, normally
     * none.
     */
    private ArrayList<IndividualContactDetail.PhoneData> fetchPhoneData(String rawContactId) {
        String projection[] = {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.Data.DATA5
        };
        ArrayList<IndividualContactDetail.PhoneData> arrLstPhoneData = new ArrayList<IndividualContactDetail.PhoneData>();
        try(Cursor phoneCur = UCCMainApp.getInstance().getContentResolver().query(getDataContentUri(), projection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawContactId}, null)) {
            if (phoneCur != null && phoneCur.getCount() > 0) {
                phoneCur.moveToFirst();
                do {
                    IndividualContactDetail.PhoneData phoneData = new IndividualContactDetail.PhoneData();
                    String number=phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Only non-empty numbers go through the Utils.Number helper. A null number
                    // stays null in the result.
                    if(!TextUtils.isEmpty(number)){
                        number=Utils.Number.removeNonNumericCharsLeaveDtmfSignals(number);
                    }
                    // TYPE is read with getInt, so a null type column comes back as 0.
                    phoneData.setPhoneType(phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));

                    phoneData.setTypeLabel(phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)));
                    phoneData.setTelephoneNumber(number);
                    arrLstPhoneData.add(phoneData);
                } while (phoneCur.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"fetchPhoneData()",e);
        }
        return arrLstPhoneData;
    }

    /**
     * Collects every email row of the raw contact with type, label and address, as stored and
     * without URL-encoding. On SecurityException the list is returned as it stands.
     */
    private ArrayList<IndividualContactDetail.EmailData> fetchEmailData(String rawContactId) {
        String projection[] = {
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5
        };
        ArrayList<IndividualContactDetail.EmailData> arrLstIndividualContactData = new ArrayList<IndividualContactDetail.EmailData>();
        try(Cursor emailCur = UCCMainApp.getInstance().getContentResolver().query(getDataContentUri(), projection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[] {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, rawContactId}, null)) {
            if (emailCur != null && emailCur.getCount() > 0) {
                emailCur.moveToFirst();
                do {
                    IndividualContactDetail.EmailData emailData = new IndividualContactDetail.EmailData();
                    emailData.setEmailType(emailCur.getInt(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
                    emailData.setTypeLabel(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)));

                    emailData.setEmailAddress(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
                    arrLstIndividualContactData.add(emailData);
                } while (emailCur.moveToNext());
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"fetchEmailData()",e);
        }
        return arrLstIndividualContactData;
    }

    /**
     * Writes the incoming contact list into the provider as new raw contacts of the active
     * account. Each raw contact gets SOURCE_ID set to the server contact id and DATA_SET set to
     * accountRootUrl, plus name, phone, email and optional photo rows. Operations are batched,
     * flushed whenever the counter passes 490, and the rest is applied at the end. Each record's
     * name entry must be non-null.
     */
    protected void saveSyncedContactsToNative(PCCContactDetail objInComingPCCContactDetail, String accountRootUrl) {
        FileLogUtils.d(TAG, "saveSyncedContactsToNative()");
        String accountUriFromICP = accountRootUrl;
        Account acc = UCCAccountManager.getInstance().getActiveAccount();

        if(acc == null) {
            FileLogUtils.i(TAG, "saveSyncedContactsToNative() active account is null");
            return;
        }

        // Indexed by position in the loop below, so the incoming list must hold a non-null detail
        // for every index.
        ArrayList<IndividualContactDetail> objIndividualContactDetailList = objInComingPCCContactDetail.getIndividualContactDetail();

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        int contactCountIndex=0;

        for(int iCount = 0; iCount<objIndividualContactDetailList.size(); iCount++) {
            String strContactId = objIndividualContactDetailList.get(iCount).getContactId();
            NameEntry nameData = objIndividualContactDetailList.get(iCount).getNameData();
            ArrayList<IndividualContactDetail.PhoneData> phonesData = objIndividualContactDetailList.get(iCount).getPhonesData();
            ArrayList<IndividualContactDetail.EmailData> emailsData = objIndividualContactDetailList.get(iCount).getEmailsData();
            String strContactImagePath = objIndividualContactDetailList.get(iCount).getContactLocalImagePath();

            // Only records with a contact ID and a name, phone or email are synced
            if( TextUtils.isEmpty(strContactId) || (TextUtils.isEmpty(nameData.getDisplayName()) && (phonesData == null || phonesData.size() == 0) && (emailsData == null || emailsData.size() == 0))) {
                FileLogUtils.d(TAG,"saveSyncedContactsToNative() Empty contact record, skipping. contactCountIndex=" + iCount + ", IndividualContactDetail=" + objIndividualContactDetailList.get(iCount));
                continue;
            }

            // Position of this contact's raw contact insert within the current ops list. Every
            // data row below refers back to it.
            int backRefStartIndex = contactCountIndex;

            // DATA_SET marks which account root these rows came from. The data-set delete further
            // down removes exactly the raw contacts written for one root URL.
            ops.add(ContentProviderOperation.newInsert(getRawContactsContentUri())
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, acc.type)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, acc.name)
                    .withValue(ContactsContract.RawContacts.SOURCE_ID, strContactId)
                    .withValue(ContactsContract.RawContacts.DATA_SET, accountUriFromICP)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                            ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                    .build());

            // Names arrive URL-encoded and are decoded here, so "Ann%20Lee" is stored as "Ann
            // Lee". A null or empty field is stored as "".
            ops.add(ContentProviderOperation.newInsert(getDataContentUri())
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRefStartIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getUTFDecString(nameData.getDisplayName()))
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,getUTFDecString(nameData.getFamilyName()))
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, getUTFDecString(nameData.getGivenName()))
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, getUTFDecString(nameData.getMiddleName()))
                    .build());

            if(phonesData != null && phonesData.size() != 0) {
                for (int iCnt = 0; iCnt < phonesData.size(); iCnt++) {
                    ops.add(ContentProviderOperation.newInsert(getDataContentUri())
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    backRefStartIndex)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    phonesData.get(iCnt).getTelephoneNumber())
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                    phonesData.get(iCnt).getPhoneType())
                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL,
                                    phonesData.get(iCnt).getTypeLabel())
                            .build());
                }
            }

            if(emailsData != null && emailsData.size() != 0) {
                for (int iCnt = 0; iCnt < emailsData.size(); iCnt++) {
                    ops.add(ContentProviderOperation
                            .newInsert(getDataContentUri())
                            .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backRefStartIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emailsData.get(iCnt).getEmailAddress())
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, emailsData.get(iCnt).getEmailType())
                            .withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailsData.get(iCnt).getTypeLabel())
                            .build());
                }
            }
            // A photo row is added only when a path is given and the file exists at that path. The
            // bytes come from ImageUtils and the row is marked primary.
            if(!TextUtils.isEmpty(strContactImagePath)) {
                File image = new File(strContactImagePath);
                if(image.exists()) {
                    FileLogUtils.d(TAG,"Updating contact image for name: " + nameData.getDisplayName() + ", Filepath: " + strContactImagePath);
                    byte[] imageByte = ImageUtils.convertImageToByteArrayWithLowQuality(image.getAbsolutePath());
                    ops.add(ContentProviderOperation.newInsert(getDataContentUri())
                            .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, backRefStartIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, imageByte)
                            .withValue(ContactsContract.Data.IS_PRIMARY, 1)
                            .build());
                    // The photo row also takes a slot in the operation list
                    contactCountIndex+=1;
                    }
            }

            // Two slots for the raw contact and name rows, plus one per phone and one per email.
            // Example: a contact with 2 phones, 1 email and a photo takes 1 + 2 + 2 + 1 = 6
            // positions, so the next contact's raw contact sits at 6.
            if(phonesData != null && phonesData.size() != 0)
                contactCountIndex+=2 + phonesData.size();
            else
                contactCountIndex+=2;

            if(emailsData != null && emailsData.size() != 0)
                contactCountIndex+=emailsData.size();

            // Flush the batch before it grows too large
            if(contactCountIndex > 490) {
                // Since the check follows a whole contact, one batch holds at most 490 operations
                // plus those of the last contact added.
                try {
                    UCCMainApp.getInstance().getContentResolver().applyBatch(getAuthority(), ops);
                    // The counter and the list are reset together, so back references in the next
                    // batch count from zero again. If applyBatch throws, both are kept, and the
                    // same operations are sent again with the next flush or the final batch.
                    contactCountIndex = 0;
                    ops = new ArrayList<ContentProviderOperation>();
                } catch (OperationApplicationException | RemoteException e) {
                    FileLogUtils.e(TAG,"saveSyncedContactsToNative(): " + e);
                }
            }
        }

        // Applies whatever is still pending. The list may be empty when every record was skipped
        // or the last flush took everything.
        try {
            UCCMainApp.getInstance().getContentResolver().applyBatch(getAuthority(), ops);
        } catch (OperationApplicationException | RemoteException | SecurityException e) {
            FileLogUtils.e(TAG,"saveSyncedContactsToNative()",e);
        }
    }


    /**
     * Deletes the raw contacts that saveSyncedContactsToNative wrote for one account root URL, by
     * matching DATA_SET against tenentUri.
     */
    protected void deleteUCCContacts(String tenentUri) {
        FileLogUtils.d(TAG, "deleteUCCContacts() emailId=" + tenentUri);
        deleteUCCContacts(getRawContactsContentUri(), tenentUri);
    }

    /**
     * Deletes, as the sync adapter, every raw contact with the account manager's account type and
     * the given DATA_SET. Those rows are removed outright, and the number deleted is logged. A
     * SecurityException is logged and nothing is deleted.
     */
    private void deleteUCCContacts(@NonNull Uri contentUri, String tenentUri) {
        FileLogUtils.d(TAG, "deleteUCCContacts() contentUri=" + contentUri + ", emailId=" + tenentUri);
        contentUri = addCallerIsSyncAdapterParameter(contentUri, true);

        try {
            int rowDeleted = UCCMainApp.getInstance().getContentResolver().delete(addCallerIsSyncAdapterParameter(contentUri, true),
                    ContactsContract.RawContacts.ACCOUNT_TYPE + " =? "
                            + " AND " + ContactsContract.RawContacts.DATA_SET + " =? ",
                    new String[]{UCCAccountManager.getInstance().getAcountType(), tenentUri});
            FileLogUtils.d(TAG,"deleteUCCContacts(), Deleted rows: " + rowDeleted);
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"deleteUCCContacts()",e);
        }
    }

    /**
     * URL-decodes a UTF-8 string. It turns "%20" and "+" into spaces, so "Ann+Lee" becomes "Ann
     * Lee". Null or empty input gives "". A malformed escape such as "50%" makes URLDecoder throw,
     * and that is logged with "" returned.
     */
    private String getUTFDecString(String s) {
        String strval = "";
        if(s != null && !s.isEmpty()) {
            try {
                strval = URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                FileLogUtils.e(TAG,"getUTFDecString()",e);
            }
        }
        return strval;
    }

    /**
     * URL-encodes a UTF-8 string and then writes spaces as %20 instead of "+". URLEncoder has
     * already turned a literal plus into %2B, so the replace touches only spaces: "A+B C" becomes
     * "A%2BB%20C". getUTFDecString reverses this, and null or empty input gives "".
     */
    private String getUTF8String(String s) {
        String strval = "";
        if(s != null && !s.isEmpty()) {
            try {
                strval = URLEncoder.encode(s, "UTF-8");
                strval = strval.replaceAll("[+]", "%20");
            } catch (Exception e) {
                FileLogUtils.e(TAG,"getUTF8String()",e);
            }
        }
        return strval;

    }

    /**
     * Loads the first photo row of the raw contact as a Bitmap. It tries the full-size PHOTO_URI
     * first and then the thumbnail URI. It returns null when there is no row, no URI, no stream,
     * or undecodable data, or when a SecurityException or IOException is caught.
     */
    @Nullable
    private Bitmap fetchPhotoData(String rawContactId) {
        String[] projection = {
                ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI
        };
        try(Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(getDataContentUri(), projection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[] {ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, rawContactId}, null)) {
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI);
                // getColumnIndex gives -1 for a column the cursor lacks. Skipping then avoids an
                // exception from getString.
                if(columnIndex != -1) {
                    Uri uri = null;
                    if(cursor.getString(columnIndex) != null)
                        uri = Uri.parse(cursor.getString(columnIndex));
                    // Fall back to the thumbnail when there is no full-size photo
                    if(uri == null) {
                        columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI);
                        if(columnIndex != -1 && cursor.getString(columnIndex) != null)
                            uri = Uri.parse(cursor.getString(columnIndex));
                    }

                    if(uri != null) {
                        // The stream is closed by try-with-resources even when the method returns
                        // the decoded bitmap from inside the block.
                        try (InputStream inputStream = UCCMainApp.getInstance().getContentResolver().openInputStream(uri)) {
                            if(inputStream != null) {
                                // BitmapFactory returns null for data it cannot decode, and that
                                // null is passed on to the caller.
                                return BitmapFactory.decodeStream(inputStream);
                            }
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG,"fetchNameData(), SecurityException:",e);
        } catch (IOException e) {
            FileLogUtils.e(TAG,"fetchNameData(), IOException:",e);
        }

        return null;
    }
}

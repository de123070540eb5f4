/*
 * Stores contact groups and their members in local content-provider tables and reads them back as
 * Group objects holding Participant members. Reads query a joined group URI ordered by group name
 * and then group id, so all rows of one group sit next to each other and can be folded into a
 * single Group. Writes build ContentProviderOperation batches in which the group row comes first
 * and each new participant is inserted just before its membership row, so back-references can find
 * both ids. Each callback variant calls its synchronous counterpart, or runs the batch itself, and
 * then reports LOCAL success or failure. A single content observer is shared by every
 * registration, so registering again replaces the callback it delivers to.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.local.model.GroupEntity;
import com.norlerel.ucc.data.source.local.model.GroupMemberRelation;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as one shared instance from getInstance; every read and write goes through the calling
 * Context's ContentResolver, and the only state held here is the observer.
 */
public class ContactGroupLocalDataSource implements ContactGroupDataSource<Group> {
    private static final String TAG = "ContactGroupLocalDataSource";

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static ContactGroupLocalDataSource sInstance;

    /**
     * The Handler is bound to the main looper, so change notifications for this observer are
     * dispatched on the main thread. The same object is passed to every register and unregister
     * call.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    private ContactGroupLocalDataSource() {
        super();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ContactGroupLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ContactGroupLocalDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver(): data type: " + type);

        mDataObserver.setCallback(callback);
        context.getContentResolver().registerContentObserver(GroupEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type) {
        FileLogUtils.d(TAG, "unregisterDataObserver(): data type: " + type.name());

        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source,
                       @NonNull ContactsDataSource.LoadCallback<Group> callback) {
        List<Group> groups = getAll(context, type, source);
        if (groups != null && !groups.isEmpty()) {
            callback.onDataLoaded(groups, type, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataNotAvailable(type, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public List<Group> getAll(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source) {
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            return new ArrayList<>();
        }

        ContentResolver contentResolver = context.getContentResolver();
        List<Group> groups = null;
        // Limits rows to the signed-in user's uid and to rows whose is_deleted matches the string
        // "0".
        String selection = "uid=? AND is_deleted=?";
        String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "0"};
        // The folding loop below depends on this ordering; two groups with the same name still
        // stay apart because the group id breaks the tie.
        String orderBy = "group_name ASC, personal_group._id ASC";

        try (Cursor cursor = contentResolver.query(GroupEntity.CONTENT_URI_JOINED, null, selection, selectionArgs, orderBy)) {
            Group group = null;
            if (cursor != null) {
                groups = new ArrayList<>();

                // The joined rows repeat the group once per member
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 when the column is missing, and getString then
                    // throws; that exception is caught below.
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // Grouping relies on rows of one group being adjacent, which the ordering by
                    // group_name and then group id provides. A new _id starts a new Group, and
                    // later rows with the same _id become its members.
                    if (group == null || !group.getId().equals(id)) {
                        // The first row of each id builds the Group itself, and only later rows
                        // with that id reach the member branch. For example, rows with ids 7, 7,
                        // 7, 9 give group 7 with two added members, followed by group 9.
                        group = new Group(cursor);
                        groups.add(group);
                    } else {
                        Participant participant = new Participant(cursor);
                        group.addGroupMembers(participant);
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure is logged and swallowed, so the caller gets whatever was built before
            // the error.
            FileLogUtils.e(TAG, "getAll(): " + exception);
        }

        return groups;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source, @NonNull String key,
                    @NonNull ContactGroupDataSource.SearchType by, @NonNull ContactsDataSource.GetCallback<Group> callback) {
        Group group = get(context, type, source, key, by);
        if (group == null) {
            callback.onDataNotAvailable(type, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataLoaded(group, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public Group get(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source, @NonNull String key,
                     @NonNull ContactGroupDataSource.SearchType by) {
        ContentResolver contentResolver = context.getContentResolver();
        Group group = null;
        String orderBy, selection;
        String[] selectionArgs;
        switch (by) {
            case ID:
                selection = "personal_group._id=?";
                selectionArgs = new String[]{key};
                break;

            case LOOKUP_KEY:
                selection = "lookup_key=?";
                selectionArgs = new String[]{key};
                break;

            // The key is bound as a string argument against group_index.
            case GROUP_INDEX:
                selection = "group_index=?";
                selectionArgs = new String[]{key};
                break;

            default:
                // Any other search type is a name-prefix search: the first pattern matches names
                // that start with the key, the second matches a word after a space. For example,
                // key "fam" matches "Family" through "fam%" and "My Family" through "% fam%".
                selection = "group_name LIKE ? OR group_name LIKE ?";
                selectionArgs = new String[]{key + "%", "% " + key + "%"};
                break;
        }

        orderBy = "group_name ASC, personal_group._id ASC";
        try (Cursor cursor = contentResolver.query(GroupEntity.CONTENT_URI_JOINED, null, selection, selectionArgs, orderBy)) {

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    // When rows for more than one id match, each new id replaces group, so the
                    // result is the last matching group in name order.
                    if (group == null || !group.getId().equals(id)) {
                        group = new Group(cursor);
                    } else {
                        Participant participant = new Participant(cursor);
                        // Members found here carry the group's id. Long.parseLong throws on a
                        // non-numeric id, and that exception is caught below.
                        participant.setGroupId(Long.parseLong(group.getId()));
                        group.addGroupMembers(participant);
                    }
                }
            }
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "get(): " + exception);
        }

        // Null when no row matched, the cursor was null, or the first row failed.
        return group;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source, @NonNull String key,
                    boolean contains, @NonNull ContactsDataSource.LoadCallback<Group> callback) {
        List<Group> groups = get(context, type, source, key, contains);
        if (groups != null && !groups.isEmpty()) {
            callback.onDataLoaded(groups, type, BaseDataSource.DataSource.LOCAL);
        } else {
            callback.onDataNotAvailable(type, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public List<Group> get(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource source, @NonNull String key,
                           boolean contains) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Group> groups = null;
        String orderBy, selection;
        String[] selectionArgs;

        if (contains) {
            selection = "group_name LIKE ? OR group_name LIKE ?";
            selectionArgs = new String[]{key + "%", "% " + key + "%"};
        } else {
            selection = "group_index=?";
            selectionArgs = new String[]{key};
        }

        orderBy = "group_name ASC, personal_group._id ASC";
        try (Cursor cursor = contentResolver.query(GroupEntity.CONTENT_URI_JOINED, null, selection, selectionArgs, orderBy)) {

            Group group = null;
            if (cursor != null) {
                groups = new ArrayList<>();

                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    if (group == null || !group.getId().equals(id)) {
                        group = new Group(cursor);
                        groups.add(group);
                    } else {
                        Participant participant = new Participant(cursor);
                        group.addGroupMembers(participant);
                    }
                }
            }
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "get(): " + exception);
        }

        return groups;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource source,
                       ContactsDataSource.InsertCallback callback) {
        Uri groupId = insert(context, group, source);

        if (callback != null) {
            if (groupId != null) {
                callback.onInsertSuccess(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, 1, groupId.toString());
            } else {
                callback.onInsertFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource source) {
        Uri groupId = null;
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = generateGroupInsertOperations(group);

        try {
            // applyBatch sends every operation to the provider registered under this authority, so
            // the group, membership and participant URIs must all be served by it.
            ContentProviderResult[] results = contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", operations);
            for (ContentProviderResult result : results) {
                // Results are checked in order, and the first URI containing "personal_group/" is
                // taken as the new group's URI. Null is returned if none matches or the batch
                // throws.
                if (result.uri != null && result.uri.toString().contains("personal_group/")) {
                    groupId = result.uri;
                    break;
                }
            }
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "insert(): " + exception);
        }

        return groupId;
    }

    @Override
    public void update(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource source,
                       ContactsDataSource.UpdateCallback callback) {
        int rowsAffected = update(context, group, source);

        if (callback != null) {
            if (rowsAffected > 0) {
                callback.onUpdateSuccess(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, rowsAffected);
            } else {
                callback.onUpdateFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    @Override
    public int update(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource source) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> cpo = generateGroupUpdateOperations(group);
        int rowsUpdated = 0;

        try {
            ContentProviderResult[] results = contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", cpo);

            for (ContentProviderResult result : results) {
                if (result.count != null) {
                    rowsUpdated += result.count;
                }
            }

            FileLogUtils.d(TAG, "update(): Ops count: " + cpo.size() + ", updated count: " + rowsUpdated);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "update(): " + exception);
        }

        return rowsUpdated;
    }

    @Override
    public void delete(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource source,
                       ContactsDataSource.DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> cpo = generateGroupDeleteOperations(group);
        int rowsDeleted = 0;

        try {
            ContentProviderResult[] results = contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", cpo);

            for (ContentProviderResult result : results) {
                if (result.count != null) {
                    rowsDeleted += result.count;
                }
            }
            FileLogUtils.d(TAG, "delete(): Ops count: " + cpo.size() + ", deleted count: " + rowsDeleted);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "delete(): " + exception);
        }

        if (callback != null) {
            if (rowsDeleted > 0) {
                callback.onDeleteSuccess(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, rowsDeleted);
            } else {
                callback.onDeleteFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    @Override
    public void deleteAllWithIds(@NonNull Context context, @NonNull List<Group> groups, @NonNull BaseDataSource.DataSource source,
                                 ContactsDataSource.DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = generateGroupDeleteOperations(groups);
        int rowsDeleted = 0;

        try {
            ContentProviderResult[] results = contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", operations);

            for (ContentProviderResult result : results) {
                if (result.count != null) {
                    rowsDeleted += result.count;
                }
            }
            FileLogUtils.d(TAG, "delete(): Ops count: " + operations.size() + ", deleted count: " + rowsDeleted);
        } catch (Exception exception) {
            FileLogUtils.e(TAG, "delete(): " + exception);
        }

        if (callback != null) {
            if (rowsDeleted > 0) {
                callback.onDeleteSuccess(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, rowsDeleted);
            } else {
                callback.onDeleteFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, BaseDataSource.DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        final Uri uri;
        final String selection;
        final String[] selectionArgs;
        if (type == DataType.CONTACT_GROUP_MEMBER) {
            uri = GroupMemberRelation.CONTENT_URI;
            selection = null;
            selectionArgs = null;
        } else if (type == DataType.CONTACT_GROUP) {
            uri = GroupEntity.CONTENT_URI;
            if (userProfile != null) {
                // The column name comes from GroupEntity's mapping for "uid" instead of a literal.
                selection = GroupEntity.getMappedAttribute("uid") + "=?";
                selectionArgs = new String[]{userProfile.getmUID()};
            } else {
                selection = null;
                selectionArgs = null;
            }
        } else {
            throw new IllegalArgumentException("resetTable(): unsupported data type: " + type.name());
        }

        boolean isSuccess;
        int rowsDeleted = 0;

        try {
            rowsDeleted = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "resetTable(): type: " + type.name() + ", deleted rows count: " + rowsDeleted);
            // Success here means the delete did not throw, so deleting 0 rows is still reported as
            // success, unlike delete().
            isSuccess = true;
        } catch (Exception exception) {
            isSuccess = false;
            FileLogUtils.e(TAG, "resetTable(): type: " + type.name() + ", " + exception);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(type, rowsDeleted);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    private ArrayList<ContentProviderOperation> generateGroupInsertOperations(Group group) {
        // Operation 0 is the group insert, and every membership row back-references its generated
        // id. The lookup key is built from the index: index 5 gives "Group_5".
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        // Reads the stored user profile's mUID directly, so a stored profile must exist before
        // this runs.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(GroupEntity.CONTENT_URI)
                .withValue("lookup_key", "Group_" + group.getGroupIndex())
                .withValue("uid", PersistenceManager.getInstance().getUserProfile().mUID)
                .withValue("group_index", group.getGroupIndex())
                .withValue("group_photo_url", group.getPhotoThumbnailUri())
                .withValue("group_name", group.getDisplayName())
                .withValue("description", group.getDescription())
                .withValue("tags", Utils.Array.joinToString(group.getTags(), ","))
                .withValue("is_locked", group.isGroupLocked() ? 1 : 0);

        // The number columns are written only when the group has a number; otherwise they are left
        // out of the insert.
        if (!TextUtils.isEmpty(group.getNumber())) {
            builder.withValue("country_code", group.getNumberCountryCode())
                    .withValue("number", group.getNumber())
                    .withValue("number_type", group.getNumberType())
                    .withValue("number_label", group.getNumberLabel());
        }
        cpo.add(builder.build());

        if (group.getGroupMembers() != null && !group.getGroupMembers().isEmpty()) {
            for (Participant participant : group.getGroupMembers()) {
                // A member with a positive id already has a participant row, so only a membership
                // row is added for it.
                if (participant.getId() > 0) {
                    cpo.add(ContentProviderOperation.newInsert(GroupMemberRelation.CONTENT_URI)
                            .withValueBackReference("group_id", 0)
                            .withValue("participant_id", participant.getId())
                            .build());
                } else {
                    cpo.add(ContentProviderOperation.newInsert(ParticipantEntity.CONTENT_URI)
                            .withValue("display_name", participant.getDisplayName())
                            .withValue("uri", participant.getUri())
                            .withValue("number_type", participant.getNumberType())
                            .withValue("number_label", participant.getNumberLabel())
                            .withValue("is_own_line", participant.isOwnLine())
                            .withValue("min_match",
                                    NumberUtils.getInstance().getMinMatch(participant.getUri()))
                            .build());

                    // cpo.size() - 1 is evaluated before this operation is added, so it points at
                    // the participant insert just above. For example, members [existing id 12,
                    // new] give 0 group, 1 membership(12), 2 participant, 3 membership referencing
                    // ops 0 and 2.
                    cpo.add(ContentProviderOperation.newInsert(GroupMemberRelation.CONTENT_URI)
                            .withValueBackReference("group_id", 0)
                            .withValueBackReference("participant_id", cpo.size() - 1)
                            .build());
                }
            }
        }

        return cpo;
    }

    private ArrayList<ContentProviderOperation> generateGroupUpdateOperations(Group group) {
        // All current memberships are removed first, the member list is re-added, and the group
        // row is updated last. Deleting first keeps the re-added memberships from being removed by
        // the same batch.
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();

        cpo.add(ContentProviderOperation.newDelete(GroupMemberRelation.CONTENT_URI)
                .withSelection("group_id=?",
                        new String[]{group.getId()})
                .build());

        if (group.getGroupMembers() != null && !group.getGroupMembers().isEmpty()) {
            for (Participant participant : group.getGroupMembers()) {
                if (participant.getId() > 0) {
                    // The group already exists, so its id is written as a plain value instead of a
                    // back-reference.
                    cpo.add(ContentProviderOperation.newInsert(GroupMemberRelation.CONTENT_URI)
                            .withValue("group_id", group.getId())
                            .withValue("participant_id", participant.getId())
                            .build());
                } else {
                    cpo.add(ContentProviderOperation.newInsert(ParticipantEntity.CONTENT_URI)
                            .withValue("display_name", participant.getDisplayName())
                            .withValue("uri", participant.getUri())
                            .withValue("number_type", participant.getNumberType())
                            .withValue("number_label", participant.getNumberLabel())
                            .withValue("is_own_line", participant.isOwnLine())
                            .withValue("min_match",
                                    NumberUtils.getInstance().getMinMatch(participant.getUri()))
                            .build());

                    // Same back-reference as on insert: the index points at the participant insert
                    // added just before this operation.
                    cpo.add(ContentProviderOperation.newInsert(GroupMemberRelation.CONTENT_URI)
                            .withValue("group_id", group.getId())
                            .withValueBackReference("participant_id", cpo.size() - 1)
                            .build());
                }
            }
        }

        // Selects the row by group id; lookup_key is not rewritten here, so a changed group index
        // keeps the old key.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(GroupEntity.CONTENT_URI)
                .withSelection("_id=?", new String[]{group.getId()})
                .withValue("uid",
                        PersistenceManager.getInstance().getUserProfile().mUID)
                .withValue("group_index", group.getGroupIndex())
                .withValue("group_photo_url", group.getPhotoThumbnailUri())
                .withValue("group_name", group.getDisplayName())
                .withValue("description", group.getDescription())
                .withValue("tags", Utils.Array.joinToString(group.getTags(), ","))
                .withValue("is_locked", group.isGroupLocked() ? 1 : 0);

        if (!TextUtils.isEmpty(group.getNumber())) {
            builder.withValue("country_code", group.getNumberCountryCode())
                    .withValue("number", group.getNumber())
                    .withValue("number_type", group.getNumberType())
                    .withValue("number_label", group.getNumberLabel());
        }

        cpo.add(builder.build());

        return cpo;
    }

    private ArrayList<ContentProviderOperation> generateGroupDeleteOperations(Group group) {
        // Membership rows for the group are removed before the group row itself; the participant
        // rows those memberships pointed to are left in place.
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();

        cpo.add(ContentProviderOperation.newDelete(GroupMemberRelation.CONTENT_URI)
                .withSelection("group_id=?",
                        new String[]{group.getId()})
                .build());

        cpo.add(ContentProviderOperation.newDelete(GroupEntity.CONTENT_URI)
                .withSelection("_id=?", new String[]{group.getId()})
                .build());

        return cpo;
    }

    private ArrayList<ContentProviderOperation> generateGroupDeleteOperations(List<Group> groups) {
        // Adds the same two deletes for each group in list order, so a list of n groups gives 2n
        // operations.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Group group : groups) {
            operations.add(ContentProviderOperation.newDelete(GroupMemberRelation.CONTENT_URI)
                    .withSelection("group_id=?",
                            new String[]{group.getId()})
                    .build());

            operations.add(ContentProviderOperation.newDelete(GroupEntity.CONTENT_URI)
                    .withSelection("_id=?", new String[]{group.getId()})
                    .build());
        }

        return operations;
    }
}

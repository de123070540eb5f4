/*
 * Stores and reads call participants through the content provider at
 * ParticipantEntity.CONTENT_URI. Each participant is a row keyed by a uri that is either a phone
 * number or an address containing "@", and a registered callback is told when that table changes.
 * Reads build Participant objects from cursor rows, while writes turn a Participant into
 * ContentValues after enriching it from the local contacts repository and the saved user profile.
 * Lookups by uri first narrow rows by the min_match column, then compare numbers with
 * PhoneNumberUtils or addresses case-insensitively; insertOrUpdate relies on that lookup to choose
 * between update and insert. syncContactsWithNative and updateOwnParticipantData rewrite stored
 * rows in bulk when contacts or the user's own lines change.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ParticipantDataSource;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ParticipantLocalDataSource implements ParticipantDataSource {
    private static final String TAG = "ParticipantLocalDataSource";

    /**
     * Created lazily by getInstance and shared by every caller, together with its single observer
     * and the monitor that the callback form of insertOrUpdate locks.
     */
    private static ParticipantLocalDataSource sInstance;

    /**
     * One observer is shared by all registrations; because its Handler wraps the main looper,
     * change callbacks arrive on the main thread no matter which thread wrote to the provider.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    private ParticipantLocalDataSource() {
        // Prevent direct instantiation
    }

    /**
     * Returns a single instance of this class, creating it if necessary.
     *
     * @return the {@link ParticipantLocalDataSource} instance
     */

    public static ParticipantLocalDataSource getInstance() {
        // No instance exists until the first call; after that the same object is returned every
        // time.
        if (sInstance == null) {
            sInstance = new ParticipantLocalDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver() callback=" + callback);
        // The callback is handed to the shared observer before registration, so the very first
        // change notification already has a target.
        mDataObserver.setCallback(callback);
        // notifyForDescendants is true, so changes to single row uris (CONTENT_URI with an
        // appended id) reach the callback as well as changes to the whole table.
        context.getContentResolver().registerContentObserver(ParticipantEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        // The shared observer is unregistered unconditionally after removing the callback, so no
        // change is reported to any callback until registerDataObserver runs again.
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, boolean uniq, @NonNull final BaseDataSource.LoadCallback<Participant> callback) {
        // Delegates to the synchronous getAll; an empty list, whether from an empty table or a
        // failed query, is reported as not available rather than as an empty load.
        final List<Participant> all = getAll(context, type, uniq);
        if (all.isEmpty()) {
            // Reports DataType.PARTICIPANT whatever type was passed in.
            callback.onDataNotAvailable(DataType.PARTICIPANT);
        } else {
            callback.onDataLoaded(all);
        }
    }

    @Override
    public List<Participant> getAll(@NonNull Context context, @NonNull DataType type, boolean uniq) {
        final List<Participant> participantList = new ArrayList<>();
        Cursor cursor = null;
        final ContentResolver resolver = context.getContentResolver();

        try {
            // No selection and no sort order are given, so every row comes back in the provider's
            // default order; type and uniq have no effect on the query.
            cursor = resolver.query(ParticipantEntity.CONTENT_URI, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Participant participant = new Participant(cursor);
                    participantList.add(participant);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller gets whatever rows were read before
            // the failure, possibly none.
            FileLogUtils.d(TAG, "getAll(): " + e);
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return participantList;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] keys, @NonNull String[] values, boolean uniq, @NonNull final BaseDataSource.LoadCallback<Participant> callback) {
        List<Participant> participantList = new ArrayList<>();
        Cursor cursor = null;
        final ContentResolver resolver = context.getContentResolver();

        // Builds an AND of equality tests, one per key; keys {"uri", "is_own_line"} give "uri=?
        // AND is_own_line=?". Keys go in verbatim as column names and values are bound through the
        // placeholders, so the two arrays must line up index by index.
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            where.append(keys[i]).append("=?");
            if (i < keys.length - 1) {
                where.append(" AND ");
            }
        }
        // The values are copied into a fresh array, which is then passed as the selection
        // arguments.
        String[] valuesArray = new String[values.length];
        System.arraycopy(values, 0, valuesArray, 0, values.length);

        try {
            // Sorting by uri ascending returns the loaded list in uri order.
            cursor = resolver.query(ParticipantEntity.CONTENT_URI, null, where.toString(), valuesArray, "uri ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Participant participant = new Participant(cursor);
                    participantList.add(participant);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + participantList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "get(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // A failed query and a query with no matches both end in onDataNotAvailable with the
        // caller's type.
        if (participantList.isEmpty()) {
            callback.onDataNotAvailable(type);
        } else {
            callback.onDataLoaded(participantList);
        }
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long rowId, boolean uniq, @NonNull final BaseDataSource.GetCallback<Participant> callback) {
        // The synchronous lookup always uses DataType.PARTICIPANT; a null result, from a missing
        // row or a failed query, becomes onDataNotAvailable.
        final Participant participant = get(context, DataType.PARTICIPANT, rowId, uniq);
        if (participant == null) {
            callback.onDataNotAvailable(DataType.PARTICIPANT);
        } else {
            callback.onDataLoaded(participant);
        }
    }

    @Override
    public Participant get(@NonNull Context context, @NonNull DataType type, long rowId, boolean uniq) {
        Participant participant = null;
        Cursor cursor = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            // Appending the row id to CONTENT_URI addresses a single row, and only the first row
            // of the result is read.
            cursor = resolver.query(ContentUris.withAppendedId(ParticipantEntity.CONTENT_URI, rowId), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                participant = new Participant(cursor);
                FileLogUtils.d(TAG, "get(): " + participant);
            }
        } catch (Exception e) {
            // Errors are logged and the method returns null, the same result as when no row
            // exists.
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return participant;
    }

    @Override
    public Participant get(@NonNull Context context, @NonNull DataType type, String value, boolean uniq) {
        // Null and empty values return null before any query is made.
        if (TextUtils.isEmpty(value)) {
            FileLogUtils.e(TAG, "get(): Empty uri");
            return null;
        }
        Participant participant = null;
        Participant singleParticipant = null;
        Cursor cursor = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            // The min_match of the value only narrows the candidates; several stored uris can
            // share it, so the rows found are checked again below.
            if (resolver != null) {
                // fetch only matching number
                cursor = resolver.query(ParticipantEntity.CONTENT_URI, null, "min_match=?",
                        new String[]{NumberUtils.getInstance().getMinMatch(value)}, null);
                FileLogUtils.d(TAG, "get(): uri: " + value + ", count: " + (cursor != null ? cursor.getCount() : 0));
                if (cursor != null && cursor.getCount() > 0) {
                    // With exactly one candidate, its stored uri decides how strict the check is.
                    // A uri longer than seven characters must also have an equal min_match, and
                    // then either match the value exactly ignoring case when it contains "@", or
                    // pass PhoneNumberUtils.compare otherwise.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        // Query is already done, return the Participant if number matches
                        singleParticipant = new Participant(cursor);
                        if (singleParticipant.getUri().length() > 7) {
                            if (Objects.equals(NumberUtils.getInstance().getMinMatch(value),
                                    NumberUtils.getInstance().getMinMatch(singleParticipant.getUri()))) {
                                if (singleParticipant.getUri().contains("@")) {
                                    if (value.equalsIgnoreCase(singleParticipant.getUri())) {
                                        // A new Participant is read from the same cursor row, so
                                        // the returned object is separate from singleParticipant.
                                        participant = new Participant(cursor);
                                    }
                                } else {
                                    if (PhoneNumberUtils.compare(value, singleParticipant.getUri())) {
                                        participant = new Participant(cursor);
                                    }
                                }
                            }
                        } else {
                            // A stored uri of seven characters or fewer, for example a four-digit
                            // extension, is accepted on the min_match query alone, without the
                            // exact comparison.
                            participant = singleParticipant;
                        }
                    } else {
                        // we have multiple participants, find matching number
                        final int uriColumn = cursor.getColumnIndex("uri");
                        if (uriColumn != -1) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                String rowUri = cursor.getString(uriColumn);
                                if (!TextUtils.isEmpty(rowUri)) {
                                    // Uris containing "@" are compared as text ignoring case, so
                                    // "User@Host" matches "user@host"; all other uris are compared
                                    // as phone numbers by PhoneNumberUtils.compare.
                                    if (rowUri.contains("@")) {
                                        if (value.equalsIgnoreCase(rowUri)) {
                                            participant = new Participant(cursor);
                                            break;
                                        }
                                    } else {
                                        if (PhoneNumberUtils.compare(value, rowUri)) {
                                            participant = new Participant(cursor);
                                            break;
                                        }
                                    }
                                }

                                // Advancing at the end of the body keeps the walk going until a
                                // match breaks out or the cursor passes the last row.
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            }
            FileLogUtils.d(TAG, "get(): uri = " + value + ", found participant = " + participant);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get()", e);
            // A failure while matching the single row still returns that row
            if (participant == null) {
                participant = singleParticipant;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return participant;
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type, String channelId) {
        // Returns a new empty list without making any query.
        return new ArrayList<>();
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Participant obj, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        // Locking the singleton makes the lookup, write and callback of one call finish before
        // another call of this overload starts. Two concurrent calls here for the same uri
        // therefore cannot both miss the lookup and both insert; the overload without a callback
        // takes no lock.
        synchronized (this) {
            Uri uri = insertOrUpdate(context, obj, dataSource);
            if (callback != null) {
                // A null uri means the lookup, update or insert failed and was logged. Success
                // reports the row's content uri as a string, always with DataSource.LOCAL whatever
                // dataSource was passed.
                if (uri == null) {
                    callback.onInsertFailed(DataType.PARTICIPANT);
                } else {
                    callback.onInsertSuccess(DataType.PARTICIPANT, BaseDataSource.DataSource.LOCAL, uri.toString());
                }
            }
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Participant obj, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "insertOrUpdate(): " + obj);
        Uri insertUri = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            // ContentValues are built from obj as given, before the lookup, so fields back-filled
            // onto obj further down are never written to the row.
            ContentValues values = buildParticipantContentValues(context, obj);
            // The existing row is found by uri, using the same min_match narrowing and number
            // comparison as get(context, type, value, uniq).
            Participant participant = get(context, DataType.PARTICIPANT, obj.getUri(), false);
            if (participant != null) {
                // The returned uri names the existing row even if the update that follows changes
                // zero rows.
                insertUri = ContentUris.withAppendedId(ParticipantEntity.CONTENT_URI, participant.getId());
                // Selects by _id and leaves untouched every column absent from values, because
                // null fields were never put into them.
                int updatedRows = resolver.update(ParticipantEntity.CONTENT_URI, values,
                        "_id=?",
                        new String[]{String.valueOf(participant.getId())});
                // Blank fields of obj are filled from the stored row, so the caller's object
                // carries the stored values where it had none. An id of 0 and a number type of -1
                // count as unset here.
                if (obj.getId() == 0) {
                    obj.setId(participant.getId());
                }
                if (TextUtils.isEmpty(obj.getContactLookupKey())) {
                    obj.setContactLookupKey(participant.getContactLookupKey());
                }
                if (TextUtils.isEmpty(obj.getPhotoUri())) {
                    obj.setPhotoUri(participant.getPhotoUri());
                }
                if (TextUtils.isEmpty(obj.getDisplayName())) {
                    obj.setDisplayName(participant.getDisplayName());
                }
                if (TextUtils.isEmpty(obj.getCName())) {
                    obj.setCName(participant.getCName());
                }
                if (obj.getNumberType() == -1) {
                    obj.setNumberType(participant.getNumberType());
                }
                if (TextUtils.isEmpty(obj.getNumberLabel())) {
                    obj.setNumberLabel(participant.getNumberLabel());
                }
                // A zero row count is only logged; the method still returns the row uri.
                if (updatedRows > 0) {
                    FileLogUtils.d(TAG, "insertOrUpdate(): Updated URI: " + insertUri);
                } else {
                    FileLogUtils.e(TAG, "insertOrUpdate(): Failed to Update URI: " + insertUri);
                }
            } else {
                // When no row matches by uri, a new row is inserted and obj takes the id parsed
                // from the returned uri; for example, CONTENT_URI/42 gives id 42.
                insertUri = resolver.insert(ParticipantEntity.CONTENT_URI, values);
                FileLogUtils.d(TAG, "insertOrUpdate(): Added URI: " + insertUri);
                obj.setId(ContentUris.parseId(insertUri));
            }
        } catch (Exception e) {
            // Any error, including one from the lookup or from parsing the inserted uri, is
            // logged, and the uri reached so far is returned, which may be null.
            FileLogUtils.e(TAG, "insertOrUpdate(): URI: " + insertUri + ", participant uri: " + obj.getUri() + ", " + e);
        }

        return insertUri;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Participant obj, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        Uri uri = insert(context, obj, dataSource);
        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.PARTICIPANT);
            } else {
                callback.onInsertSuccess(DataType.PARTICIPANT, BaseDataSource.DataSource.LOCAL, uri.toString());
            }
        }
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Participant obj, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "insert(): " + obj);
        Uri insertUri = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            ContentValues values = buildParticipantContentValues(context, obj);
            // Unlike insertOrUpdate, no lookup by uri is made, so this method does not check
            // whether a row with the same uri already exists.
            insertUri = resolver.insert(ParticipantEntity.CONTENT_URI, values);
            FileLogUtils.d(TAG, "insert(): Added " + insertUri);
            // obj takes the id parsed from the returned uri; any error is logged and null is
            // returned.
            obj.setId(ContentUris.parseId(insertUri));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }

        return insertUri;
    }

    @Override
    public void update(@NonNull Context context, Participant obj, BaseDataSource.UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): " + obj.toString());
        ContentResolver resolver = context.getContentResolver();

        boolean updateSuccess = false;
        int updatedRows = 0;

        try {
            // Every column is rebuilt from obj, including a fresh contact lookup, and written to
            // the row whose _id equals obj.getId(). An id that matches no row gives zero updated
            // rows and the failure callback.
            ContentValues values = buildParticipantContentValues(context, obj);
            updatedRows = resolver.update(ParticipantEntity.CONTENT_URI, values,
                    "_id=?",
                    new String[]{String.valueOf(obj.getId())});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            // Only a nonzero count counts as success; an exception leaves updateSuccess false.
            updateSuccess = (updatedRows != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (updateSuccess) {
                callback.onUpdateSuccess(DataType.PARTICIPANT, updatedRows);
            } else {
                callback.onUpdateFailed(DataType.PARTICIPANT);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String selection, @NonNull String[] keys, @NonNull String[] values, BaseDataSource.UpdateCallback callback) {
        // The attribute text exists only for the log line: keys {"number_type"} with values {"2"}
        // give "{ number_type = 2 }". It reads values[i] for every key, so values must be at least
        // as long as keys, or this loop throws before any update.
        StringBuilder attrs = new StringBuilder();
        attrs.append("{ ");
        for (int i = 0; i < keys.length; i++) {
            attrs.append(keys[i]).append(" = ").append(values[i]);
            if (i < keys.length - 1) {
                attrs.append(", ");
            }
        }
        FileLogUtils.d(TAG, "update(): ID: " + selection + ", attributes: " + attrs.append(" }").toString());
        ContentResolver resolver = context.getContentResolver();

        boolean updateSuccess = false;
        int updatedRows = 0;

        try {
            // selection is the row id and is bound as the only argument of "_id=?". Keys and
            // values of different lengths produce empty ContentValues.
            ContentValues contentValues = buildParticipantContentValues(keys, values);
            updatedRows = resolver.update(ParticipantEntity.CONTENT_URI, contentValues,
                    "_id=?", new String[]{selection});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            updateSuccess = (updatedRows != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (updateSuccess) {
                callback.onUpdateSuccess(type, updatedRows);
            } else {
                callback.onUpdateFailed(type);
            }
        }
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.DataSource dataSource, @NonNull String selection, BaseDataSource.DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();

        boolean deleteSuccess = false;
        int deletedRowsCount = 0;
        // selection must parse as a long row id, and parsing happens before the try. A non-numeric
        // selection therefore throws NumberFormatException to the caller instead of reaching the
        // failure callback.
        Uri uri = ContentUris.withAppendedId(ParticipantEntity.CONTENT_URI, Long.parseLong(selection));
        try {
            // Deleting through the row uri needs no selection; zero deleted rows is reported as a
            // failure.
            deletedRowsCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + deletedRowsCount);
            deleteSuccess = (deletedRowsCount != 0);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete(): " + e);
        }

        if (callback != null) {
            if (deleteSuccess) {
                callback.onDeleteSuccess(type, deletedRowsCount);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, BaseDataSource.DeleteCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ParticipantEntity.CONTENT_URI;
        boolean resetSuccess = false;
        int deletedRowsCount = 0;

        try {
            // Deletes every row in the table. Because success requires a nonzero count, resetting
            // a table that is already empty reports onDeleteFailed.
            deletedRowsCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): deleted rows count: " + deletedRowsCount);
            resetSuccess = (deletedRowsCount != 0);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): " + e);
        }

        if (callback != null) {
            if (resetSuccess) {
                callback.onDeleteSuccess(type, deletedRowsCount);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    /**
     * Utils
     */

    private void addContentValue(ContentValues values, String columnName, String value) {
        // Null values are skipped rather than stored as NULL, so on update a missing field leaves
        // its column unchanged. Clearing a column needs ContentValues.putNull, as
        // syncContactsWithNative does.
        if (value != null) {
            values.put(columnName, value);
        }
    }

    /**
     * The same null-skipping rule applies to Long and Integer columns.
     */
    private void addContentValue(ContentValues values, String columnName, Long value) {
        if (value != null) {
            values.put(columnName, value);
        }
    }

    private void addContentValue(ContentValues values, String columnName, Integer value) {
        if (value != null) {
            values.put(columnName, value);
        }
    }

    private ContentValues buildParticipantContentValues(@NonNull String[] keys, @NonNull String[] values) {
        final ContentValues contentValues = new ContentValues();

        // Pairs are copied only when both arrays are non-empty and of equal length; otherwise the
        // result is empty.
        if (keys.length > 0 && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                addContentValue(contentValues, keys[i], values[i]);
            }
        }

        return contentValues;
    }

    private ContentValues buildParticipantContentValues(@NonNull Context context, Participant participant) {
        ContentValues values = new ContentValues();
        // A null participant yields empty values.
        if (participant == null) {
            return values;
        }

        // The uri is normalised by getNumberOrUri and its min_match is computed once; both feed
        // the contact lookup and the stored uri columns below.
        String uri = NumberUtils.getInstance().getNumberOrUri(participant.getUri(), false);
        String minMatch = NumberUtils.getInstance().getMinMatch(uri);
        Contact contact = null;
        // A failed contact lookup is logged and then treated as no contact.
        try {
            contact = ContactsRepository.getInstance().getByUri(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uri);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "buildParticipantContentValues(): " + e);
        }
        if (contact != null) {
            FileLogUtils.d(TAG, "buildParticipantContentValues(): Contact found: " + contact);
            // The contact item whose value equals the normalised uri supplies number_type and
            // number_label. When no item matches, both are null and skipped, so an update leaves
            // the stored type and label unchanged.
            Contact.Item item = contact.getItemByValue(uri);
            addContentValue(values, "contact_id",
                    contact.getId());
            addContentValue(values, "contact_lookup_key",
                    contact.getLookUpKey());
            addContentValue(values, "photo_uri",
                    contact.getPhotoThumbnailUri());
            // For the user's own line, the display name comes from the saved user profile rather
            // than the contact, and is omitted when no profile is saved.
            if (participant.isOwnLine()) {
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null) {
                    addContentValue(values, "display_name",
                            userProfile.getFullName());
                }
            } else {
                addContentValue(values, "display_name",
                        contact.getDisplayName());
            }
            addContentValue(values, "number_type",
                    item != null ? Integer.valueOf(item.getType()) : null);
            addContentValue(values, "number_label",
                    item != null ? item.getLabel() : null);
            // This min_match can be replaced further down, because put overwrites an existing key.
            addContentValue(values, "min_match", minMatch);

        } else {
            if (participant.isOwnLine()) {
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null) {
                    addContentValue(values, "display_name",
                            userProfile.getFullName());
                }
            } else if (!TextUtils.isEmpty(participant.getDisplayName())) {
                addContentValue(values, "display_name",
                        participant.getDisplayName());
            }
            // A number type of 0 with no label is stored as type 0 with the msg_unknow_value
            // string as its label; any other combination is stored as given.
            if (participant.getNumberType() == 0 && TextUtils.isEmpty(participant.getNumberLabel())) {
                addContentValue(values, "number_type", Integer.valueOf(0));
                addContentValue(values, "number_label",
                        context.getString(R.string.msg_unknow_value));
            } else {
                addContentValue(values, "number_type",
                        Integer.valueOf(participant.getNumberType()));
                addContentValue(values, "number_label",
                        participant.getNumberLabel());
            }
        }

        // An empty normalised uri or an anonymous raw uri is stored raw, with number_presentation
        // 3 and the raw uri's min_match (replacing any min_match set above), and is_own_line is
        // not written. Otherwise the normalised uri and its min_match are stored along with
        // is_own_line as 0 or 1.
        if (TextUtils.isEmpty(uri) || Utils.isAnonymousUri(participant.getUri())) {
            addContentValue(values, "uri",
                    participant.getUri());
            addContentValue(values, "number_presentation",
                    Integer.valueOf(3));
            addContentValue(values, "min_match",
                    NumberUtils.getInstance().getMinMatch(participant.getUri()));
        } else {
            addContentValue(values, "uri", uri);
            addContentValue(values, "min_match", minMatch);
            addContentValue(values, "is_own_line",
                    Integer.valueOf(participant.isOwnLine() ? 1 : 0));
        }

        // Capability fields and cname are written only when present or true, so values built here
        // never set capability_status back to 0 or clear a stored cname.
        if (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())) {
            addContentValue(values, "capability_check_timestamp", participant.getCapabilityCheckTimeStamp());
        }
        if (participant.isCapabilityStatus()) {
            addContentValue(values, "capability_status", Integer.valueOf(1));
        }
        if (!TextUtils.isEmpty(participant.getCName())) {
            addContentValue(values, "cname", participant.getCName());
        }
        FileLogUtils.d(TAG, "buildParticipantContentValues(): values is " + values.toString());
        return values;
    }

    @Override
    public void syncContactsWithNative(@NonNull Context context) {
        FileLogUtils.d(TAG, "syncContactsWithNative(): BEGIN");
        boolean hasChanges = false;
        // Reads every participant row and compares each one with the contact found for its
        // normalised uri. Only columns that differ are put into values, so unchanged rows are not
        // written.
        List<Participant> participantList = getAll(context, DataType.PARTICIPANT, false);
        ContentResolver contentResolver = context.getContentResolver();

        if (participantList != null) {
            for (Participant participant : participantList) {
                String uri = NumberUtils.getInstance().getNumberOrUri(participant.getUri(), false);
                Contact contact = ContactsRepository.getInstance().getByUri(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uri);

                // These defaults apply when no contact item matches: type 0, with the unknown
                // string as the label.
                int numberType = 0;
                String numberLabel = context.getString(R.string.unknown);
                ContentValues values = new ContentValues();
                if (contact != null) {
                    // The first non-empty item whose compareValue accepts the uri supplies the
                    // type and label; later items are not checked.
                    for (Contact.Item item : contact.getAllItems()) {
                        if (item == null || TextUtils.isEmpty(item.getValue())) {
                            continue;
                        }

                        if (item.compareValue(uri)) {
                            numberType = item.getType();
                            numberLabel = item.getLabel();
                            break;
                        }
                    }
                    // The contact id is a string here and is parsed to compare it with the stored
                    // numeric contact id.
                    if (participant.getContactId() != Long.parseLong(contact.getId())) {
                        addContentValue(values, "contact_id",
                                contact.getId());
                    }
                    if (!Objects.equals(participant.getContactLookupKey(), contact.getLookUpKey())) {
                        addContentValue(values, "contact_lookup_key",
                                contact.getLookUpKey());
                    }
                    if (!Objects.equals(participant.getPhotoUri(), contact.getPhotoThumbnailUri())) {
                        addContentValue(values, "photo_uri",
                                contact.getPhotoThumbnailUri());
                    }
                    if (!Objects.equals(participant.getDisplayName(), contact.getDisplayName())) {
                        addContentValue(values, "display_name",
                                contact.getDisplayName());
                    }
                    // An email participant whose uri equals the contact's first email, ignoring
                    // case, has that email written as its uri, with the matching min_match.
                    if (uri != null && uri.contains("@") && contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
                        // Only the first email is compared; an equal address later in the list
                        // leaves the uri unchanged.
                        String email = ((Contact.Email) contact.getEmailAddresses().get(0)).getValue();
                        if (uri.equalsIgnoreCase(email)) {
                            addContentValue(values, "uri",
                                    email);
                            addContentValue(values, "min_match",
                                    NumberUtils.getInstance().getMinMatch(email));
                        }
                    }
                    // When no item matched, the defaults apply, so a row whose type or label
                    // differs is reset to 0 and the unknown label.
                    if (participant.getNumberType() != numberType) {
                        addContentValue(values, "number_type",
                                Integer.valueOf(numberType));
                    }
                    if (!Objects.equals(participant.getNumberLabel(), numberLabel)) {
                        addContentValue(values, "number_label",
                                numberLabel);
                    }
                } else {
                    FileLogUtils.d(TAG, "syncContactsWithNative(): URI=" + uri + " not in contacts DB: cID=" + participant.getContactId() + ", name=" + participant.getDisplayName() + ", lookup=" + participant.getContactLookupKey());
                    // Without a contact, putNull is used because addContentValue skips nulls. Only
                    // columns that currently hold a value are cleared, while number type and label
                    // fall back to the defaults.
                    if (participant.getContactId() != 0) {
                        values.putNull("contact_id");
                    }
                    if (participant.getContactLookupKey() != null) {
                        values.putNull("contact_lookup_key");
                    }
                    if (participant.getPhotoUri() != null) {
                        values.putNull("photo_uri");
                    }
                    if (participant.getDisplayName() != null) {
                        values.putNull("display_name");
                    }
                    if (participant.getNumberType() != numberType) {
                        addContentValue(values, "number_type",
                                Integer.valueOf(numberType));
                    }
                    if (!Objects.equals(participant.getNumberLabel(), numberLabel)) {
                        addContentValue(values, "number_label",
                                numberLabel);
                    }
                }
                if (values.size() > 0) {
                    try {
                        int updatedRows = contentResolver.update(ParticipantEntity.CONTENT_URI, values, "_id=?",
                                new String[]{String.valueOf(participant.getId())});
                        // Each participant is updated by _id, and any call that returns without
                        // throwing sets hasChanges, even one that changed zero rows.
                        if (updatedRows >= 0) {
                            hasChanges = true;
                            FileLogUtils.d(TAG, "syncContactsWithNative(): URI=" + uri + ", updated values: " + values);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "syncContactsWithNative(): " + e);
                    }
                } else {
                    FileLogUtils.d(TAG, "syncContactsWithNative(): URI=" + uri + ", participant data did not change. Not updating.");
                }
            }
        } else {
            FileLogUtils.w(TAG, "syncContactsWithNative(): participant list is null");
        }

        // A single notifyChange after the loop tells observers of CONTENT_URI, including this
        // class's observer, about all the updated rows at once.
        if (hasChanges) {
            context.getContentResolver().notifyChange(ParticipantEntity.CONTENT_URI, null);
        }
        FileLogUtils.d(TAG, "syncContactsWithNative(): END!");
    }

    @Override
    public void updateOwnParticipantData(@NonNull Context context) {
        FileLogUtils.d(TAG, "updateOwnParticipantData()");
        final ContentResolver contentResolver = context.getContentResolver();
        // Own lines are gathered from three sources: the profile email, the session DID, and each
        // common work line passed through extractOnlyNumberFromUri, which is skipped when that
        // call yields null.
        List<String> ownLineList = new ArrayList<>();
        final PersistenceManager persistenceManager = PersistenceManager.getInstance();

        //Add user profile E-mail
        String userProfileEmail = null;
        final UserProfile userProfile = persistenceManager.getUserProfile();
        if (userProfile != null) {
            userProfileEmail = userProfile.mEmail;
        }
        if (!TextUtils.isEmpty(userProfileEmail)) {
            ownLineList.add(userProfileEmail);
        }

        //Add UCC session DID
        String sessionDID = persistenceManager.getUCCSessionDID();
        if (!TextUtils.isEmpty(sessionDID)) {
            ownLineList.add(sessionDID);
        }

        //Add common work line numbers
        List<CWLData> cwlDataList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        if (!cwlDataList.isEmpty()) {
            for (CWLData cwlData : cwlDataList) {
                if (!TextUtils.isEmpty(cwlData.getLine())) {
                    String number = Utils.Number.extractOnlyNumberFromUri(cwlData.getLine());
                    if (number != null) {
                        ownLineList.add(number);
                    }
                }
            }
        }

        // Reset is_own_line on all existing participants
        try {
            // Every row flagged as an own line is first reset to 0, so a line that no longer
            // belongs to the user loses the flag; the second update then flags the current lines.
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_own_line", Integer.valueOf(0));
            int updatedRows = contentResolver.update(ParticipantEntity.CONTENT_URI, contentValues,
                    "is_own_line=?", new String[]{"1"});
            FileLogUtils.d(TAG, "updateOwnParticipantData(): removed is_own_line flag for " + updatedRows);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateOwnParticipantData(): " + e);
        }

        // Set is_own_line on participants with own line data
        if (!ownLineList.isEmpty()) {
            try {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("is_own_line", Integer.valueOf(1));
                // Builds one OR clause over min_match, with each line's min_match bound in order;
                // two own lines give "min_match=? OR min_match=?", and a row matching any of them
                // is flagged.
                StringBuilder where = new StringBuilder();
                String[] whereValues = new String[ownLineList.size()];
                for (int i = 0; i < ownLineList.size(); i++) {
                    where.append("min_match=?");
                    if (i < ownLineList.size() - 1) {
                        where.append(" OR ");
                    }
                    whereValues[i] = NumberUtils.getInstance().getMinMatch(ownLineList.get(i));
                }
                int updatedRows = contentResolver.update(ParticipantEntity.CONTENT_URI, contentValues, where.toString(), whereValues);
                FileLogUtils.d(TAG, "updateOwnParticipantData(): added is_own_line flag for " + updatedRows);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateOwnParticipantData(): " + e);
            }
        } else {
            // With no own lines, the reset above leaves every row unflagged.
            FileLogUtils.d(TAG, "updateOwnParticipantData(): Own lines are empty");
        }

        FileLogUtils.d(TAG, "updateOwnParticipantData()=>,  calling createUserLineInfo()");
        // Runs after both updates, even when they failed or no own lines were found.
        UCCMainApp.getInstance().createUserLineInfo(false);
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        // Returns null whatever id is passed.
        return null;
    }
}

/*
 * Stores and reads voicemail records through the app's content provider, scoping most reads and
 * flag updates to the signed-in user's uid taken from the persisted profile. Reads build
 * parameterised selections, walk the cursor newest first, turn each row into a Voicemail, and
 * return the list or pass it to a load callback, which gets onDataNotAvailable when the list is
 * empty. Writes persist the participant and the attachment file first and put their ids onto the
 * model, and only then build the voicemail row, so the row can point at those records. Errors are
 * caught and logged, then turned into null, an empty list, zero or an onFailed callback instead of
 * being thrown. One shared observer passes provider changes on to a registered callback, and the
 * buildInsertOperations methods produce batch operations that link each voicemail to its
 * attachment.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.data.source.repository.AttachmentRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton data source for the voicemail table. Deletion comes in two kinds here: the delete
 * methods remove rows, while the mark methods set is_deleted to 1 and leave the rows in place, and
 * the user-scoped reads then filter those rows out by is_deleted.
 */
public class VoicemailLocalDataSource extends AbstractLocalDataSource<Voicemail> implements LogDataSource<Voicemail> {
    private static final String TAG = "VoicemailLocalDataSource";
    /**
     * Register and unregister share this one observer instance, and the resolver must get the same
     * instance back for unregistering to take effect.
     */
    private final TableContentObserver mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static VoicemailLocalDataSource sInstance;

    private VoicemailLocalDataSource() {

    }

    public static VoicemailLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new VoicemailLocalDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType type, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver()");
        mDataObserver.setCallback(callback);
        // notifyForDescendants is true, so changes reported on item URIs such as CONTENT_URI/42
        // reach the observer as well as changes on the table URI.
        context.getContentResolver().registerContentObserver(VoicemailEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType type, DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");
        mDataObserver.removeCallback(callback);
        // Unregistering takes the whole observer off the resolver, so no further changes are
        // delivered through it after this call.
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    /**
     * Delegates to the list form. An empty result, including one left empty by a failed query,
     * goes to onDataNotAvailable with VOICEMAIL, whatever type was passed in.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, boolean shouldBeActiveParticipant, @NonNull LoadCallback<Voicemail> callback) {
        List<Voicemail> logList = getAll(context, type, shouldBeActiveParticipant);

        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.VOICEMAIL);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    /**
     * Callback form of the paged read below. A page with no rows, such as the one after the oldest
     * voicemail, reaches onDataNotAvailable.
     */
    public void getAll(@NonNull Context context, @NonNull DataType type, long fromTime, int numberOfElements, @NonNull LoadCallback<Voicemail> callback) {
        List<Voicemail> logList = getAll(context, type, fromTime, numberOfElements);

        if (logList.isEmpty()) {
            callback.onDataNotAvailable(DataType.VOICEMAIL);
        } else {
            callback.onDataLoaded(logList);
        }
    }

    @Override
    public List<Voicemail> getAll(@NonNull Context context, @NonNull DataType type, boolean shouldBeActiveParticipant) {
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        // Column names go through getMappedAttribute, and the is_deleted flag is stored as 0 or 1,
        // so the string "0" selects rows that are not deleted.
        StringBuilder whereQuery = new StringBuilder(VoicemailEntity.getMappedAttribute("is_deleted") + "=? AND ");
        whereQuery.append(VoicemailEntity.getMappedAttribute("uid")).append("=?");

        String[] whereParameters = new String[]{"0", getUid()};

        try (Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, null, whereQuery.toString(), whereParameters, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Voicemail content = new Voicemail(cursor);
                    voicemailList.add(content);
                }
            }

            FileLogUtils.d("VoicemailLocalDataSource", "getAll(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d("VoicemailLocalDataSource", "getAll(): " + e);
        }

        return voicemailList;
    }

    /**
     * Paged read. The condition date < fromTime is strict, so passing the date of the last row on
     * the previous page starts the next page right after it. Example: with fromTime 1000,
     * numberOfElements 2 and stored dates 1200, 900, 800 and 700, the result is the rows dated 900
     * and 800.
     */
    public List<Voicemail> getAll(@NonNull Context context, @NonNull DataType type, long fromTime, int numberOfElements) {
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        StringBuilder whereQuery = new StringBuilder(VoicemailEntity.getMappedAttribute("is_deleted") + "=? AND ");
        whereQuery.append(VoicemailEntity.getMappedAttribute("uid"));
        whereQuery.append("=? AND ");
        whereQuery.append(VoicemailEntity.getMappedAttribute("date"));
        whereQuery.append("<?");

        String[] whereParameters = new String[]{"0", getUid(), String.valueOf(fromTime)};

        try (Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, null, whereQuery.toString(), whereParameters, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Voicemail content = new Voicemail(cursor);
                    voicemailList.add(content);

                    // The size is checked after the add, so a count of 1 returns exactly one row.
                    // A count of zero or below never equals the size, so in that case every
                    // matching row is returned.
                    if (voicemailList.size() == numberOfElements) {
                        break;
                    }
                }
            }

            FileLogUtils.d("VoicemailLocalDataSource", "getAll(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d("VoicemailLocalDataSource", "getAll(): " + e);
        }

        return voicemailList;
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType type, @NonNull LoadCallback<Voicemail> callback, boolean shouldBeActiveParticipant) {
        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        String whereQuery = VoicemailEntity.getMappedAttribute("uid") + "=? AND is_deleted=?";
        String[] whereParameters = new String[]{getUid(), "1"};

        try (Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, null, whereQuery, whereParameters, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Voicemail content = new Voicemail(cursor);
                    voicemailList.add(content);
                }
            }

            FileLogUtils.d("VoicemailLocalDataSource", "getDeleted(): count: " + voicemailList.size());
        } catch (Exception e) {
            FileLogUtils.d("VoicemailLocalDataSource", "getDeleted(): " + e);
        }

        if (voicemailList.isEmpty()) {
            callback.onDataNotAvailable(DataType.VOICEMAIL);
        } else {
            callback.onDataLoaded(voicemailList);
        }
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType type, String channelId) {
        FileLogUtils.d(TAG, "getIdsByChannelId(): channel ID: " + channelId);

        final ContentResolver contentResolver = context.getContentResolver();
        // Only _ID is projected, because nothing else from the row is needed.
        final String[] projection = new String[]{BaseColumns._ID};
        final String selection = VoicemailEntity.getMappedAttribute("channel_id") + "=?";
        final String[] selectionArgs = new String[]{String.valueOf(channelId)};

        final List<String> idList = new ArrayList<>();

        try (final Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final long voicemailId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    if (!idList.contains(String.valueOf(voicemailId))) {
                        idList.add(String.valueOf(voicemailId));
                    }
                }
            }

            FileLogUtils.d(TAG, "getIdsByChannelId(): Retrieve count: " + idList.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getIdsByChannelId(): " + e);
        }

        return idList;
    }


    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, boolean shouldBeActiveParticipant) {
        final UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile == null) {
            return 0;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        final String[] projection = new String[]{BaseColumns._ID};
        final String selection = VoicemailEntity.getMappedAttribute("uid") + "=?" +
                " AND " + VoicemailEntity.getMappedAttribute("is_deleted") + "=?" +
                " AND " + VoicemailEntity.getMappedAttribute("is_new") + "=?";

        final String[] selectionArgs = new String[]{getUid(), "0", "1"};

        // The sort order has no effect on the count, but it is passed the same way as in the other
        // queries.
        try (final Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI_COUNT, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            FileLogUtils.d("VoicemailLocalDataSource", "getUnreadCount(): " + e);
        }

        return 0;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType type, @NonNull String lineId, boolean shouldBeActiveParticipant) {
        FileLogUtils.d(TAG, "getUnreadCount(): lineID :" + lineId);

        final UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile == null) {
            return 0;
        }

        String contactNumber = lineId;
        // When Utils.Number.isValidNumber accepts the number and it starts with a plus, every '+'
        // is removed. The pattern is then '%' followed by the digits, so it matches line ids that
        // end in them with or without a stored plus. Example: '+4930123' becomes '4930123' and
        // matches both '+4930123' and '004930123'.
        if (Utils.Number.isValidNumber(contactNumber) && contactNumber.startsWith("+")) {
            contactNumber = contactNumber.replace("+", "");
        }

        final ContentResolver contentResolver = context.getContentResolver();
        final String[] projection = new String[]{BaseColumns._ID};
        final String selection = VoicemailEntity.getMappedAttribute("uid") + "=?" +
                " AND " + VoicemailEntity.getMappedAttribute("is_deleted") + "=?" +
                " AND " + VoicemailEntity.getMappedAttribute("is_new") + "=?" +
                " AND " + VoicemailEntity.getMappedAttribute("line_id") + " LIKE ?";

        final String[] selectionArgs = new String[]{getUid(), "0", "1", "%" + contactNumber};

        try (final Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI_COUNT, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        }

        return 0;
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType type, Long id) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, id);
        final String[] projection = new String[]{"resource_url"};
        String resourceUrl = null;

        try (final Cursor cursor = contentResolver.query(uri, projection, null, null, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                final int resUrlIndex = cursor.getColumnIndex("resource_url");
                resourceUrl = cursor.getString(resUrlIndex);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + e);
        }

        return resourceUrl;
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType type, @NonNull DeltaFetchCallback callback) {
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType type, List<String> idList, boolean shouldBeActiveParticipant) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;
        final String[] projection = new String[]{"resource_url"};

        final StringBuilder params = new StringBuilder();
        String selection = null;
        String[] selectionArgs = null;
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                if (i > 0) {
                    params.append(",");
                }
                params.append("?");
            }

            selection = "voicemail." + BaseColumns._ID + "  IN (" + params.toString() + ")";
            selectionArgs = Utils.Array.toStringArray(idList);
        }

        final List<String> resourceList = new ArrayList<>();
        try (final Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int resUrlIndex = cursor.getColumnIndex("resource_url");
                    final String resUrl = cursor.getString(resUrlIndex);
                    // Empty URLs are skipped, and repeats are removed with a linear contains
                    // check, so the list keeps the newest-first order of first appearance.
                    if (!TextUtils.isEmpty(resUrl) && !resourceList.contains(resUrl)) {
                        resourceList.add(resUrl);
                    }
                }
            }

            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + resourceList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        }

        return resourceList;
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType type, boolean shouldBeActiveParticipant) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;
        final String[] projection = new String[]{"resource_url", "line_id"};
        final String selection = VoicemailEntity.getMappedAttribute("uid") + "=? AND is_deleted=?";
        final String[] selectionArgs = new String[]{getUid(), "1"};
        final List<String> resourceList = new ArrayList<>();

        try (final Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int resUrlIndex = cursor.getColumnIndex("resource_url");
                    final String resUrl = cursor.getString(resUrlIndex);
                    if (!TextUtils.isEmpty(resUrl)) {
                        resourceList.add(resUrl);
                    }
                }
            }

            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): List count: " + resourceList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): " + e);
        }

        return resourceList;
    }

    @Override
    public Voicemail get(@NonNull Context context, @NonNull DataType type, String id, boolean shouldBeActiveParticipant) {
        return null;
    }

    @Override
    public Voicemail get(@NonNull Context context, @NonNull DataType type, long id, boolean shouldBeActiveParticipant) {
        final ContentResolver contentResolver = context.getContentResolver();
        final String selection = VoicemailEntity.getMappedAttribute("uid") + "=?";
        final String[] selectionArgs = new String[]{getUid()};

        Voicemail voicemail = null;
        try (final Cursor cursor = contentResolver.query(ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, id), null, selection, selectionArgs, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                voicemail = new Voicemail(cursor);
                FileLogUtils.d(TAG, "get(): " + voicemail);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return voicemail;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, long id, boolean shouldBeActiveParticipant, @NonNull GetCallback<Voicemail> callback) {
        // Always looks up with DataType.VOICEMAIL and reports that type to the callback, whatever
        // type was passed in.
        final Voicemail voicemail = get(context, DataType.VOICEMAIL, id, shouldBeActiveParticipant);
        if (voicemail == null) {
            callback.onDataNotAvailable(DataType.VOICEMAIL);
        } else {
            callback.onDataLoaded(voicemail);
        }
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType type, @NonNull String[] columns, @NonNull String[] constraints, boolean shouldBeActiveParticipant, @NonNull LoadCallback<Voicemail> callback) {
        List<Voicemail> callLogList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        StringBuilder whereQuery = new StringBuilder(VoicemailEntity.getMappedAttribute("is_deleted") + "=? AND ");
        whereQuery.append(VoicemailEntity.getMappedAttribute("uid"));
        whereQuery.append("=?");

        boolean hasMulti = false;

        // A constraint containing ' x' marks a search on two numbers at once. One such constraint
        // anywhere switches the line_id column to the two-pattern form below.
        for (String constraint : constraints) {
            if (constraint.contains(" x")) {
                hasMulti = true;
            }
        }

        for (String column : columns) {
            // For line_id, when a split constraint exists, the clause becomes '(line_id LIKE ? OR
            // line_id LIKE ?)', so a row matches either number. It uses two placeholders where
            // every other column uses one.
            if (column.equalsIgnoreCase("line_id") && hasMulti) {
                whereQuery.append(" AND (").append(VoicemailEntity.getMappedAttribute(column)).append(" LIKE ?").append(" OR ").append(VoicemailEntity.getMappedAttribute(column)).append(" LIKE ?)");
            } else {
                whereQuery.append(" AND ").append(VoicemailEntity.getMappedAttribute(column)).append(" LIKE ?");
            }
        }

        // Two fixed slots for is_deleted and uid, one per constraint, plus one extra slot when any
        // split exists. Example: constraints {"100 x200"} give a length of 1 + 2 + 1 = 4.
        String[] whereParameters = new String[constraints.length + 2 + (hasMulti ? 1 : 0)];

        whereParameters[0] = "0";
        whereParameters[1] = getUid();

        // The counter starts at 1 and is pre-incremented, so the first constraint lands at index
        // 2, right after the two fixed parameters.
        int i = 1;
        for (String constraint : constraints) {
            if (constraint.contains(" x")) {
                // The text before ' x' and the text after those two characters become two
                // patterns. Example: '100 x200' gives '%100%' at index 2 and '%200%' at index 3,
                // so the parameters are {"0", uid, "%100%", "%200%"}.
                String numberOne = constraint.substring(0,constraint.indexOf(" x"));
                String numberTwo = constraint.substring(constraint.indexOf(" x") + 2);

                whereParameters[++i] = "%" + numberOne + "%";
                whereParameters[++i] = "%" + numberTwo + "%";
            } else {
                whereParameters[++i] = "%" + constraint + "%";
            }
        }

        try (Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, null, whereQuery.toString(), whereParameters, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Voicemail content = new Voicemail(cursor);
                    callLogList.add(content);
                }
            }

            FileLogUtils.d("VoicemailLocalDataSource", "get(): count: " + callLogList.size());
        } catch (Exception e) {
            FileLogUtils.d("VoicemailLocalDataSource", "get(): " + e);
        }

        if (callLogList.isEmpty()) {
            callback.onDataNotAvailable(type);
        } else {
            callback.onDataLoaded(callLogList);
        }
    }

    @Override
    public List<Voicemail> get(@NonNull Context context, @NonNull DataType type, @NonNull String[] columns, @NonNull String[] constraints, boolean shouldBeActiveParticipant) {
        StringBuilder argList = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // Builds a log string such as '{uid, 7}, {is_new, 1}'.
            argList.append("{").append(columns[i]).append(", ").append(constraints[i]).append("}");
            if (i < columns.length - 1) {
                argList.append(", ");
            }
        }
        FileLogUtils.d(TAG, "get(): " + argList.toString());

        List<Voicemail> voicemailList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] whereParameters = new String[columns.length];
        StringBuilder whereQuery = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            whereQuery.append(columns[i]).append("=?");
            whereParameters[i] = constraints[i];
            if (i < columns.length - 1) {
                whereQuery.append(" AND ");
            }
        }

        String selection = null;
        String[] selectionArg = null;

        // With no columns the query builder stays empty, the selection and its arguments stay
        // null, and every row of the table is returned.
        if (whereQuery.length() > 0) {
            selection = whereQuery.toString();
            selectionArg = whereParameters;
        }

        try (Cursor cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, null, selection, selectionArg, "date DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Voicemail content = new Voicemail(cursor);
                    voicemailList.add(content);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        }

        return voicemailList;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Voicemail data, @NonNull DataSource dataSource, InsertCallback callback) {
        Uri insertedItemUri = insertOrUpdate(context, data, dataSource);

        if (callback != null) {
            if (insertedItemUri == null) {
                callback.onInsertFailed(DataType.VOICEMAIL);
            } else {
                callback.onInsertSuccess(DataType.VOICEMAIL, DataSource.LOCAL, insertedItemUri.toString());
            }
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Voicemail data, @NonNull DataSource dataSource) {
        final ContentResolver contentResolver = context.getContentResolver();
        final ParticipantRepository participantRepository = ParticipantRepository.getInstance();

        Uri insertedItemUri = null;
        try {
            final Participant participant = data.getParticipant();
            // The repository's upsert returns the participant's row URI, and the id parsed from it
            // is written back onto the participant object. A null URI leaves the participant's id
            // unchanged.
            final Uri participantItemUri = participantRepository.insertOrUpdate(context, participant, DataSource.LOCAL);
            final Long participantId = participantItemUri != null ? ContentUris.parseId(participantItemUri) : null;
            if (participantId != null && data.getParticipant() != null) {
                data.getParticipant().setId(participantId);
            }

            // With shouldInsert false, an attachment row that has the same payload_url is reused
            // instead of being inserted again.
            final Long fileId = insertFile(context, data, false);
            if (fileId != null && data.getFile() != null) {
                data.getFile().setId(fileId);
            }

            final ContentValues contentValues = buildVoiceMailContentValues(data);
            // An existing row is found by resource_url, or, when the values have no resource_url,
            // by a recent date and an empty URL. A match turns this call into an update.
            final Long existingVoiceMailId = getVoicemailId(context, contentValues);
            if (existingVoiceMailId != null) {
                // The update matches the row by _ID. Because update returns a count rather than a
                // URI, the result URI is built from the existing id. Only the insert branch below
                // sets the model's id.
                contentResolver.update(VoicemailEntity.CONTENT_URI, contentValues, BaseColumns._ID + "=?", new String[]{String.valueOf(existingVoiceMailId)});
                insertedItemUri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, existingVoiceMailId);
                FileLogUtils.d(TAG, "insertOrUpdate(): updated URI: " + insertedItemUri);
            } else {
                insertedItemUri = contentResolver.insert(VoicemailEntity.CONTENT_URI, contentValues);
                FileLogUtils.d(TAG, "insertOrUpdate(): inserted URI: " + insertedItemUri);
                // If the provider returns null instead of a URI, parseId throws, the catch logs
                // it, and the method returns null.
                final Long id = ContentUris.parseId(insertedItemUri);
                data.setId(id);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + e);
        }

        return insertedItemUri;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Voicemail data, @NonNull DataSource dataSource, InsertCallback callback) {
        Uri insertedItemUri = insert(context, data, dataSource);
        if (callback != null) {
            if (insertedItemUri == null) {
                callback.onInsertFailed(DataType.VOICEMAIL);
            } else {
                callback.onInsertSuccess(DataType.VOICEMAIL, DataSource.LOCAL, insertedItemUri.toString());
            }
        }
    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Voicemail data, @NonNull DataSource dataSource) {
        final ContentResolver contentResolver = context.getContentResolver();
        final ParticipantRepository participantRepository = ParticipantRepository.getInstance();

        Uri insertedItemUri = null;
        try {
            final Participant participant = data.getParticipant();
            final Uri participantItemUri = participantRepository.insert(context, participant, DataSource.LOCAL);
            final Long participantId = participantItemUri != null ? ContentUris.parseId(participantItemUri) : null;
            if (participantId != null && data.getParticipant() != null) {
                data.getParticipant().setId(participantId);
            }

            final Long fileId = insertFile(context, data, true);

            if (fileId != null && data.getFile() != null) {
                data.getFile().setId(fileId);
            }

            final ContentValues contentValues = buildVoiceMailContentValues(data);
            insertedItemUri = contentResolver.insert(VoicemailEntity.CONTENT_URI, contentValues);
            FileLogUtils.d(TAG, "insert(): " + insertedItemUri);

            final Long id = ContentUris.parseId(insertedItemUri);
            data.setId(id);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insert(): " + e);
        }

        return insertedItemUri;
    }

    /**
     * Returns the attachment row id, or null when the voicemail has no file or the insert or
     * lookup fails. With shouldInsert true a new attachment row is always inserted. Otherwise a
     * row with the same payload_url is reused, and only a miss inserts a new one.
     */
    private Long insertFile(@NonNull Context context, Voicemail data, boolean shouldInsert) {
        final ContentResolver contentResolver = context.getContentResolver();

        if (data.getFile() == null) {
            FileLogUtils.d(TAG, "insertFile(): No file, returning");
            return null;
        }

        try {
            final ContentValues fileContentValues = buildVoiceMailFileContentValues(data);
            if (shouldInsert) {
                final Uri insertedFileItemUri = contentResolver.insert(AttachmentEntity.CONTENT_URI, fileContentValues);
                FileLogUtils.d(TAG, "insertFile(): " + insertedFileItemUri);

                return ContentUris.parseId(insertedFileItemUri);
            } else {
                final Long existingFileId = getFileId(context, fileContentValues);
                if (existingFileId != null) {
                    FileLogUtils.d(TAG, "insertFile(): File ID found: " + existingFileId);
                    return existingFileId;
                } else {
                    final Uri insertedFileItemUri = contentResolver.insert(AttachmentEntity.CONTENT_URI, fileContentValues);
                    FileLogUtils.d(TAG, "insertFile(): Added file, URI: " + insertedFileItemUri);
                    return ContentUris.parseId(insertedFileItemUri);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertFile(): " + e);
        }

        return null;
    }

    @Override
    public void update(@NonNull Context context, Voicemail data, UpdateCallback callback) {
        FileLogUtils.d(TAG, "update(): " + data.toString());
        boolean isSuccess = true;
        int updatedItemCount = 0;

        final ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues contentValues = buildVoiceMailContentValues(data);

            updatedItemCount = contentResolver.update(VoicemailEntity.CONTENT_URI, contentValues, BaseColumns._ID + "=?", new String[]{String.valueOf(data.getId())});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedItemCount);

            isSuccess = updatedItemCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, updatedItemCount);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType type, @NonNull String id, @NonNull String[] columns, @NonNull String[] constraints, UpdateCallback callback) {
        // Builds a log string such as '{ is_new = 0, subject = hello }'.
        StringBuilder argList = new StringBuilder();
        argList.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            argList.append(columns[i]).append(" = ").append(constraints[i]);
            if (i < columns.length - 1) {
                argList.append(", ");
            }
        }
        FileLogUtils.d(TAG, "update(): ID: " + id + ", attributes: " + argList.append(" }").toString());

        boolean isSuccess = true;
        int updatedItemCount = 0;
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues contentValues = buildCallLogContentValues(columns, constraints);
            updatedItemCount = contentResolver.update(VoicemailEntity.CONTENT_URI, contentValues, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedItemCount);

            isSuccess = updatedItemCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, updatedItemCount);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType type, @NonNull DataSource dataSource, DeleteCallback callback, boolean shouldDeletePermanently) {
        final ContentResolver contentResolver = context.getContentResolver();
        boolean isDeleted = true;
        int deletedCount = 0;
        try {
            deletedCount = contentResolver.delete(VoicemailEntity.CONTENT_URI, "uid=?", new String[]{getUid()});
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + deletedCount);

            isDeleted = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAll(): " + e);
            isDeleted = false;
        }

        if (callback != null) {
            if (isDeleted) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType type, @NonNull DataSource dataSource, @NonNull String id, DeleteCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, Long.parseLong(id));

        boolean isDeleted = true;
        int deletedCount = 0;
        try {
            deletedCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + deletedCount);

            isDeleted = deletedCount != 0;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete(): " + e);
            isDeleted = false;
        }

        if (callback != null) {
            if (isDeleted) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType type, @NonNull List<String> ids, BulkDeleteCallback callback, boolean shouldDeletePermanently) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isSuccess = true;

        final StringBuilder params = new StringBuilder();
        // One placeholder per id: three ids give '?,?,?'.
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                params.append(",");
            }
            params.append("?");
        }

        String selection = BaseColumns._ID + "  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        try {
            final int deletedCount = contentResolver.delete(uri, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDelete(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, ids);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL, null);
            }
        }
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType type, @NonNull String resourceUrl, DeleteCallback callback) {
        FileLogUtils.d(TAG, "deleteByResourceUrl(): object ID: " + resourceUrl);

        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isDeleted = true;
        int deletedCount = 0;

        try {
            deletedCount = contentResolver.delete(uri, "resource_url=?", new String[]{resourceUrl});

            FileLogUtils.d(TAG, "deleteByResourceUrl(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteByResourceUrl(): " + e);
            isDeleted = false;
        }

        if (callback != null) {
            if (isDeleted) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        } else {
            // With no callback the result is announced by broadcast instead. The broadcast is sent
            // whether or not the delete threw.
            FileLogUtils.d(TAG, "deleteByResourceUrl(): callback is null, send broadcast");

            Intent intent = new Intent();
            // Receivers depend on this action and these extra keys, so they must match exactly.
            // The URL list holds only the one resource URL.
            intent.setAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            intent.putExtra("UCCAppServiceIntents.ExtraDataType", type);
            ArrayList<String> objectList = new ArrayList<>();
            objectList.add(resourceUrl);
            intent.putStringArrayListExtra("UCCAppServiceIntents.ExtraResourceURLList", objectList);

            UCCMainApp.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType type, @NonNull List<String> ids, DeleteCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isSuccess = true;
        int deletedCount = 0;

        final StringBuilder params = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                params.append(",");
            }

            params.append("?");
        }

        String selection = "resource_url  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        try {
            deletedCount = contentResolver.delete(uri, selection, selectionArgs);

            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        } else {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): callback is null, send broadcast");

            Intent intent = new Intent();
            intent.setAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            intent.putExtra("UCCAppServiceIntents.ExtraDataType", type);
            ArrayList<String> objectList = new ArrayList<>();
            objectList.addAll(ids);
            intent.putStringArrayListExtra("UCCAppServiceIntents.ExtraResourceURLList", objectList);

            UCCMainApp.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType type, DeleteCallback callback, boolean shouldBeActiveParticipant) {
        final ContentResolver contentResolver = context.getContentResolver();
        boolean isSuccess = true;
        int updateCount = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);
            final String whereQuery = VoicemailEntity.getMappedAttribute("uid") + "=?";
            final String[] whereParameters = new String[]{getUid()};

            updateCount = contentResolver.update(VoicemailEntity.CONTENT_URI, contentValues, whereQuery, whereParameters);
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(type, updateCount);
            } else {
                callback.onDeleteFailed(type);
            }
        }
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull List<String> ids, BulkDeleteCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isSuccess = true;

        final StringBuilder params = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                params.append(",");
            }
            params.append("?");
        }

        String selection = BaseColumns._ID + "  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);

            final int deletedCount = contentResolver.update(uri, contentValues, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, ids);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL, null);
            }
        }
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType type, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = true;
        int updateCount = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_new", 0);

            if (id.startsWith("http")) {
                updateCount = contentResolver.update(VoicemailEntity.CONTENT_URI, contentValues, "resource_url = ?", new String[]{id});
            } else {
                final Uri itemUri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, Long.parseLong(id));
                updateCount = contentResolver.update(itemUri, contentValues, null, null);
            }
            FileLogUtils.d(TAG, "markAsRead(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsRead(): " + e);
            isSuccess = false;
        }

        // A failure while cancelling the notification does not fail the update
        if (isSuccess) {
            try {
                FileLogUtils.d(TAG, "In markAsRead(): calling NotificationMngr.getInstance().cancelVoiceMailNotification()");

                // Runs after any update that did not throw, even one that matched no rows.
                NotificationMngr.getInstance().cancelVoiceMailNotification();
            } catch (Exception e) {
                FileLogUtils.d(TAG, "markAsRead(): " + e);
            }
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, updateCount);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType type, @NonNull List<String> ids, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean shouldProcess) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isSuccess = true;

        final StringBuilder params = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                params.append(",");
            }
            params.append("?");
        }

        String selection = BaseColumns._ID + "  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_new", 0);

            final int deletedCount = contentResolver.update(uri, contentValues, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsRead(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsRead(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, ids);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL, null);
            }
        }
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType type, @NonNull String id, @NonNull DataSource dataSource, UpdateCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = true;
        int updateCount = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_new", 1);

            final Uri itemUri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, Long.parseLong(id));
            updateCount = contentResolver.update(itemUri, contentValues, null, null);

            FileLogUtils.d(TAG, "markAsUnread(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsUnread(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, updateCount);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType type, @NonNull List<String> ids, @NonNull DataSource dataSource, BulkUpdateCallback callback, boolean shouldProcess) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        boolean isSuccess = true;

        final StringBuilder params = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                params.append(",");
            }
            params.append("?");
        }

        String selection = BaseColumns._ID + "  IN (" + params.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(ids);

        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_new", 1);

            final int deletedCount = contentResolver.update(uri, contentValues, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsUnread(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsUnread(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.VOICEMAIL, ids);
            } else {
                callback.onUpdateFailed(DataType.VOICEMAIL, null);
            }
        }
    }


    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType type, List<String> resourceUrlList) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;

        final String[] projection = new String[]{BaseColumns._ID};
        final StringBuilder params = new StringBuilder();
        String selection = null;
        String[] selectionArgs = null;

        // An empty list leaves the query unfiltered
        if (resourceUrlList != null && !resourceUrlList.isEmpty()) {
            for (int i = 0; i < resourceUrlList.size(); i++) {
                if (i > 0) {
                    params.append(",");
                }

                params.append("?");
            }
            selection = "voicemail.resource_url  IN (" + params.toString() + ")";
            selectionArgs = Utils.Array.toStringArray(resourceUrlList);
        }

        final List<String> idList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, "date DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long currId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    // Ids of 0 or below are skipped.
                    if (currId > 0L) {
                        idList.add(String.valueOf(currId));
                    }
                }
            }

            FileLogUtils.d(TAG, "getIdList(): List count: " + idList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIdList(): " + e);
        } finally {
            // This query is not in a try-with-resources block, so the cursor is closed here on
            // every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return idList;
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType type, @NonNull String id, DeleteCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();

        boolean isSuccess = true;
        int updateCount = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);

            final Uri itemUri = ContentUris.withAppendedId(VoicemailEntity.CONTENT_URI, Long.parseLong(id));
            updateCount = contentResolver.update(itemUri, contentValues, null, null);

            FileLogUtils.d(TAG, "markAsDeleted(): updated rows count: " + updateCount);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsDeleted(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, updateCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType type, DeleteCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = VoicemailEntity.CONTENT_URI;
        boolean isSuccess = true;
        int deletedCount = 0;

        try {
            deletedCount = contentResolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "resetTable(): deleted rows count: " + deletedCount);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): " + e);
            isSuccess = false;
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onDeleteSuccess(DataType.VOICEMAIL, deletedCount);
            } else {
                callback.onDeleteFailed(DataType.VOICEMAIL);
            }
        }
    }

    /**
     * Finds an attachment row by payload_url and returns the id of the first match. It returns
     * null when the values have no payload_url key, nothing matches, or the query throws.
     * Returning from inside the try still runs the finally block, which closes the cursor.
     */
    private Long getFileId(@NonNull Context context, ContentValues contentValues) {
        final ContentResolver contentResolver = context.getContentResolver();

        // Verify whether file already exists
        if (contentValues.containsKey("payload_url")) {
            FileLogUtils.d(TAG, "getFileId(): using PAYLOAD URL for search");
            String selection = "payload_url=?";
            String[] selectionArgs = new String[]{contentValues.getAsString("payload_url")};

            Cursor cursor = null;
            try {
                cursor = contentResolver.query(AttachmentEntity.CONTENT_URI, new String[]{BaseColumns._ID}, selection, selectionArgs, null);

                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "getFileId(): " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    private Long getVoicemailId(@NonNull Context context, ContentValues contentValues) {
        final ContentResolver contentResolver = context.getContentResolver();

        String selection;
        String[] selectionArgs;
        // When the values carry a resource_url key, only an exact URL match counts.
        if (contentValues.containsKey("resource_url")) {
            FileLogUtils.d(TAG, "getVoicemailId(): using resource URL for search");
            selection = "resource_url=?";
            selectionArgs = new String[]{contentValues.getAsString("resource_url")};
        } else {
            FileLogUtils.d(TAG, "getVoicemailId(): using number and date for search");
            // Match an entry dated up to 5 s before the given date
            selection = "(resource_url IS NULL OR resource_url='')" +
                    " AND " +
                    "date BETWEEN ? AND ?";

            // BETWEEN includes both ends. Example: a date of 1000000 searches from 995000 to
            // 1000000, so an entry dated 1000001 does not match. Only rows without a resource URL
            // are candidates.
            selectionArgs = new String[]{String.valueOf(contentValues.getAsLong("date") - 5000), String.valueOf(contentValues.getAsLong("date"))};
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(VoicemailEntity.CONTENT_URI, new String[]{BaseColumns._ID}, selection, selectionArgs, null);
            // The first matching row wins.
            if (cursor != null && cursor.moveToFirst()) {
                final Voicemail voicemail = new Voicemail(cursor);
                return voicemail.getId();
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getVoicemailId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Copies the attachment's fields into values for the attachment table. A null voicemail or
     * file gives empty values.
     */
    private ContentValues buildVoiceMailFileContentValues(Voicemail data) {
        ContentValues contentValues = new ContentValues();
        if (data != null && data.getFile() != null) {
            addContentValue(contentValues, "log_type", data.getFile().getLogType());
            addContentValue(contentValues, "name", data.getFile().getName());
            addContentValue(contentValues, "payload_type", data.getFile().getPayloadType());
            addContentValue(contentValues, "payload_encoding", data.getFile().getPayloadEncoding());
            addContentValue(contentValues, "payload_size", data.getFile().getPayloadSize());
            addContentValue(contentValues, "payload_url", data.getFile().getPayloadUrl());
            addContentValue(contentValues, "thumbnail_url", data.getFile().getThumbnailUrl());
            addContentValue(contentValues, "local_file_path", data.getFile().getFilePath());
            // The download status is stored by its enum ordinal, so reordering that enum changes
            // what the stored numbers mean.
            addContentValue(contentValues, "is_downloaded", data.getFile().getDownloadStatus().ordinal());
        }

        return contentValues;
    }

    /**
     * Flattens a voicemail into values for its table. The booleans become 1 or 0 to match the '0'
     * and '1' strings the queries compare against. file_id comes from the file's id as set by
     * insertFile, or is null when there is no file. A null voicemail gives empty values.
     */
    private ContentValues buildVoiceMailContentValues(Voicemail data) {
        final ContentValues contentValues = new ContentValues();
        if (data != null) {

            addContentValue(contentValues, "uid", data.getUid());
            addContentValue(contentValues, "channel_id", data.getChannelId());
            addContentValue(contentValues, "subject", data.getSubject());
            addContentValue(contentValues, "participant_id", data.getParticipantId());
            addContentValue(contentValues, "return_number", data.getReturnNumber());
            addContentValue(contentValues, "line_id", data.getLineId());
            addContentValue(contentValues, "date", data.getDate());
            addContentValue(contentValues, "duration", data.getDuration());
            addContentValue(contentValues, "expires", data.getExpires());
            addContentValue(contentValues, "type", data.getType());
            addContentValue(contentValues, "sensitivity", data.getSensitivity());
            addContentValue(contentValues, "priority", data.getPriority());
            addContentValue(contentValues, "transcript", data.getTranscript());
            addContentValue(contentValues, "resource_url", data.getResourceUrl());
            addContentValue(contentValues, "file_id", data.getFile() != null ? data.getFile().getId() : null);
            addContentValue(contentValues, "is_new", data.isNew() ? 1 : 0);
            addContentValue(contentValues, "is_deleted", data.isDeleted() ? 1 : 0);
        }

        return contentValues;
    }

    /**
     * Pairs each column with the value at the same index, all as strings. Empty or mismatched
     * arrays give empty values.
     */
    private ContentValues buildCallLogContentValues(@NonNull String[] columns, @NonNull String[] constraints) {
        ContentValues contentValues = new ContentValues();
        if (columns.length > 0 && columns.length == constraints.length) {
            for (int i = 0; i < columns.length; i++) {
                addContentValue(contentValues, columns[i], constraints[i]);
            }
        }

        return contentValues;
    }

    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull Voicemail data) {
        final List<ContentProviderOperation> operationsList = new ArrayList<>();
        buildInsertOperations(operationsList, data);

        return operationsList;
    }

    @Override
    public List<ContentProviderOperation> buildInsertOperations(@NonNull List<Voicemail> list) {
        final List<ContentProviderOperation> operationsList = new ArrayList<>();
        for (Voicemail voicemail : list) {
            buildInsertOperations(operationsList, voicemail);
        }

        return operationsList;
    }

    @Override
    public void buildInsertOperations(@NonNull List<ContentProviderOperation> operations, @NonNull Voicemail data) {
        Integer fileIndex = null;
        if (data.getFile() != null) {
            final AttachmentRepository attachmentRepository = AttachmentRepository.getInstance();
            final List<ContentProviderOperation> generatedFileOperations = attachmentRepository.buildInsertOperations(data.getFile());
            operations.addAll(generatedFileOperations);
            // The index of the last attachment operation just added. Example: a list holding 3
            // operations that gains 2 attachment operations at indices 3 and 4 gives fileIndex 4,
            // and the voicemail insert lands at index 5.
            fileIndex = operations.size() - 1;
        }

        final ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(VoicemailEntity.CONTENT_URI);
        addContentOperationValue(operation, "uid", data.getUid());
        addContentOperationValue(operation, "channel_id", data.getChannelId());
        addContentOperationValue(operation, "subject", data.getSubject());
        addContentOperationValue(operation, "participant_id", data.getParticipantId());
        addContentOperationValue(operation, "return_number", data.getReturnNumber());
        addContentOperationValue(operation, "line_id", data.getLineId());
        addContentOperationValue(operation, "date", data.getDate());
        addContentOperationValue(operation, "duration", data.getDuration());
        addContentOperationValue(operation, "expires", data.getExpires());
        addContentOperationValue(operation, "type", data.getType());
        addContentOperationValue(operation, "sensitivity", data.getSensitivity());
        addContentOperationValue(operation, "priority", data.getPriority());
        addContentOperationValue(operation, "transcript", data.getTranscript());
        addContentOperationValue(operation, "resource_url", data.getResourceUrl());
        addContentOperationValue(operation, "is_new", data.isNew() ? 1 : 0);
        addContentOperationValue(operation, "is_deleted", data.isDeleted() ? 1 : 0);
        // file_id is filled from the result of the operation at fileIndex when the batch is
        // applied, rather than from an id known now. fileIndex stays null when there is no file.
        addContentOperationValueBack(operation, "file_id", fileIndex);

        operations.add(operation.build());
    }

    /**
     * Returns the stored profile's uid, or null when no profile is stored. Every user-scoped query
     * here passes this value as a selection argument.
     */
    public String getUid() {
        final UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile != null) {
            return profile.getmUID();
        }

        return null;
    }
}

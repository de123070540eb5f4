/*
 * Keeps greeting records in a content-provider table reached through GreetingEntity.CONTENT_URI.
 * It offers synchronous queries that return lists or single objects, plus callback variants that
 * wrap them and report an empty list or null as data-not-available. Many reads are limited to the
 * uid of the profile held by PersistenceManager and split rows by the is_deleted flag: soft
 * deletion sets that flag, while hard deletion removes rows. Writes are built by
 * buildGreetingContentValues, and insertOrUpdate first looks for an existing row with
 * getGreetingId to choose between update and insert. One lazily created instance owns a single
 * content observer that relays table changes to callbacks on the main thread.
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
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.GreetingEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GreetingsLocalDataSource implements LogDataSource<Greeting> {

    private static final String TAG = "GreetingsLocalDataSource";

    /**
     * Created on the first getInstance call and then reused, so every caller shares the one
     * observer below.
     */
    private static GreetingsLocalDataSource sInstance;

    /**
     * Single observer shared by all registrations. Its Handler is bound to the main looper, so
     * change notifications are dispatched on the main thread whatever thread made the write.
     */
    private final TableContentObserver mDataObserver;

    private GreetingsLocalDataSource() {

        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    public static GreetingsLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new GreetingsLocalDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback dataObserverCallback) {

        // The callback is passed to the shared observer before it is registered, so a change
        // arriving right after registration already has a callback to reach.
        mDataObserver.setCallback(dataObserverCallback);
        // notifyForDescendants is true, so notifications for row URIs such as CONTENT_URI with an
        // appended id also reach the observer, not only those for the table URI itself.
        context.getContentResolver().registerContentObserver(GreetingEntity.CONTENT_URI, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, DataObserverCallback dataObserverCallback) {

        // removeCallback is called with the given callback, and then the shared observer itself is
        // unregistered. After that the resolver delivers no further changes to it, for any
        // callback it still holds.
        mDataObserver.removeCallback(dataObserverCallback);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean showDeleted, @NonNull LoadCallback<Greeting> loadCallback) {

        // Delegates to the list form and maps an empty list to onDataNotAvailable, so the callback
        // never receives an empty list.
        List<Greeting> greetings = getAll(context, dataType, showDeleted);
        if (greetings.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.GREETING);
        } else {
            loadCallback.onDataLoaded(greetings);
        }
    }

    @Override
    public List<Greeting> getAll(@NonNull Context context, @NonNull DataType dataType, boolean sortAscending) {

        ArrayList<Greeting> greetingList = new ArrayList<>();
        // Queries go through the application context's resolver rather than the passed context.
        ContentResolver resolver = UCCMainApp.getInstance().getApplicationContext().getContentResolver();

        String selection = "uid=? AND is_deleted=?";
        // The uid is read outside the try block, so a call with no stored profile throws to the
        // caller instead of returning an empty list.
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        // "0" selects only rows that are not soft-deleted; getDeleted uses "1" for the opposite
        // set.
        String[] selectionArgs = new String[]{uid, "0"};

        // Active greetings sort first and then by name. This matters for the duplicate filter
        // below, because the first row seen for a name is the one kept.
        String order = "is_active DESC, name ASC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, order);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Greeting greeting = new Greeting(cursor);
                    // Keeps only the first row per name. If rows named "Work" exist with is_active
                    // 1 and 0, the active one sorts ahead of every inactive row and the inactive
                    // one is dropped. Each row is compared with every kept row, so the cost grows
                    // with the square of the result size.
                    boolean isDuplicate = false;
                    for (Greeting greet : greetingList) {
                        if (greet.getName().equals(greeting.getName())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        greetingList.add(greeting);
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getAll(): " + e);
        } finally {
            // Closing in finally releases the cursor even when building a Greeting throws partway
            // through the rows.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return greetingList;
    }

    /**
     * Callback wrapper around the line-filtered list query below; an empty result is reported as
     * not available.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean sortAscending, @NonNull String number, @NonNull LoadCallback<Greeting> loadCallback) {

        List<Greeting> greetings = getAll(context, dataType, sortAscending, number);
        if (greetings.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.GREETING);
        } else {
            loadCallback.onDataLoaded(greetings);
        }

    }

    public List<Greeting> getAll(@NonNull Context context, @NonNull DataType dataType, boolean sortAscending, @NonNull String number) {

        ArrayList<Greeting> greetingList = new ArrayList<>();

        ContentResolver resolver = UCCMainApp.getInstance().getApplicationContext().getContentResolver();
        // An empty or null number skips the query and returns an empty list, instead of running a
        // pattern that would match any line.
        if (!TextUtils.isEmpty(number)) {
            String selection = "uid=? AND is_deleted=? AND assigned_line LIKE ?";

            String uid = PersistenceManager.getInstance().getUserProfile().mUID;
            // The number is wrapped in wildcards for a substring match on assigned_line: number
            // "555" matches a stored line "15551234". Any % or _ inside number keeps its LIKE
            // meaning.
            String[] selectionArgs = new String[]{uid, "0", "%" + number + "%"};

            String order = "is_active DESC, name ASC";

            // try-with-resources closes the cursor on both normal exit and exception, taking the
            // place of the finally block the other queries use.
            try (Cursor cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, order)) {

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Greeting greeting = new Greeting(cursor);
                        // Applies the same first-row-per-name filter as getAll, within the rows
                        // that match the line.
                        boolean isDuplicate = false;
                        for (Greeting greet : greetingList) {
                            if (greet.getName().equals(greeting.getName())) {
                                isDuplicate = true;
                                break;
                            }
                        }
                        if (!isDuplicate) {
                            greetingList.add(greeting);
                        }
                    }
                }
            } catch (Exception e) {
                FileLogUtils.d(TAG, "getAll(): " + e);
            }
        }
        return greetingList;
    }

    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType dataType, long id, boolean showDeleted) {

        ContentResolver resolver = context.getContentResolver();
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        Cursor cursor = null;
        Greeting greeting = null;

        // Without a stored profile there is no uid to filter by. The lookup returns null, which
        // the callback form reports as not available.
        if (profile == null) {
            return null;
        }

        String selection = "uid=?";
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        String[] selectionArgs = new String[]{uid};

        try {
            // The row id is appended to the URI and the current uid is passed as the selection;
            // only the first row returned is used.
            cursor = resolver.query(ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, id),
                    null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                greeting = new Greeting(cursor);
                FileLogUtils.d(TAG, "get(): " + greeting);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return greeting;
    }

    @Override
    public Greeting get(@NonNull Context context, @NonNull DataType dataType, String payloadId, boolean showDeleted) {

        // Matches the payload_url column exactly against the given string, with no uid or
        // is_deleted condition, so a row of any user or deletion state can be returned. Only the
        // first row is read.
        FileLogUtils.d(TAG, "get(): URI: " + payloadId);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Greeting greeting = null;
        String uriPath = payloadId;

        String selection = "payload_url=?";
        String[] selectionArgs = new String[]{uriPath};

        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                greeting = new Greeting(cursor);
                FileLogUtils.d(TAG, "get(): " + greeting);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return greeting;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean showDeleted, @NonNull GetCallback<Greeting> getCallback) {

        // Always looks up with DataType.GREETING and reports a null result as not available.
        Greeting greeting = get(context, DataType.GREETING, id, showDeleted);
        if (greeting == null) {
            getCallback.onDataNotAvailable(DataType.GREETING);
        } else {
            getCallback.onDataLoaded(greeting);
        }
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] whereParams, @NonNull String[] whereValues, boolean showDeleted, @NonNull LoadCallback<Greeting> loadCallback) {

        List<Greeting> greetings = get(context, dataType, whereParams, whereValues, showDeleted);
        if (greetings.isEmpty()) {
            // Unlike the other wrappers here, which report DataType.GREETING, this one passes back
            // the dataType the caller gave.
            loadCallback.onDataNotAvailable(dataType);
        } else {
            loadCallback.onDataLoaded(greetings);
        }
    }

    @Override
    public List<Greeting> get(@NonNull Context context, @NonNull DataType sqlDataType, @NonNull String[] whereParams, @NonNull String[] whereValues, boolean showDeleted) {

        List<Greeting> greetingList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        // When the lengths differ, an empty list is returned before any query, and the callback
        // form turns it into onDataNotAvailable.
        if (whereParams.length != whereValues.length) {
            FileLogUtils.e(TAG, "get(): Mismatch in parameter vs values");
            return greetingList;
        }

        Cursor cursor = null;

        try {
            String selection = null;
            String[] selectionArgs = null;

            // Each param name is translated with GreetingEntity.getMappedAttribute and the names
            // are joined with AND. For two params the selection has the form "A=? AND B=?", with A
            // and B the mapped names and values bound in the same order. With no params, selection
            // and args stay null and every row in the table is returned.
            if (whereParams.length > 0) {
                StringBuilder sb = new StringBuilder();
                selectionArgs = new String[whereValues.length];
                for (int i = 0; i < whereParams.length; i++) {
                    sb.append(GreetingEntity.getMappedAttribute(whereParams[i]));
                    sb.append("=?");
                    if (i < whereParams.length - 1) {
                        sb.append(" AND ");
                    }
                    selectionArgs[i] = whereValues[i];
                }
                selection = sb.toString();
            }

            // Sorted newest first. Unlike getAll, there is no per-name duplicate filtering, so
            // every matching row is returned.
            String order = "date DESC";

            cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, order);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Greeting greeting = new Greeting(cursor);
                    greetingList.add(greeting);
                }
            }
            FileLogUtils.d(TAG, "get(): count: " + greetingList.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "get(): " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return greetingList;
    }

    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull LoadCallback<Greeting> loadCallback, boolean sortAscending) {

        List<Greeting> greetingList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        String selection = "uid=? AND is_deleted=?";
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        // "1" selects the current user's soft-deleted rows, sorted by name with no duplicate
        // filtering. The uid is read before the try, so a missing profile throws to the caller.
        String[] selectionArgs = new String[]{uid, "1"};

        String order = "name ASC";

        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, order);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Greeting greeting = new Greeting(cursor);
                    greetingList.add(greeting);
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeleted(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // An exception partway through the rows leaves a partial list, which is still delivered
        // through onDataLoaded if it is non-empty; an empty list becomes onDataNotAvailable.
        if (greetingList.isEmpty()) {
            loadCallback.onDataNotAvailable(DataType.GREETING);
        } else {
            loadCallback.onDataLoaded(greetingList);
        }
    }

    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        // Returns a new empty list for any channel id.
        return new ArrayList<>();
    }

    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrls) {

        ContentResolver resolver = context.getContentResolver();
        // Only _id is projected, since the method returns row ids as strings.
        String[] projection = {"_id"};
        String selection = null;
        String tempSelection = null;
        String[] selectionArgs = null;
        List<String> list = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        // Each pass rebuilds the IN clause from the placeholders so far, so after the loop there
        // is one "?" per URL. Three URLs give "greeting.resource_url  IN (?,?,?)", bound to those
        // three strings. A null or empty list leaves selection null, and the query then returns
        // the ids of every row.
        if (resourceUrls != null) {
            for (int i = 0; i < resourceUrls.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
                tempSelection = "greeting.resource_url  IN (" + sb
                        .toString() + ")";
                selection = tempSelection;
                selectionArgs = Utils.Array.toStringArray(resourceUrls);
            }
        }

        String order = "date DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, projection, selection, selectionArgs, order);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("_id");
                    long id = cursor.getLong(index);
                    // Only positive ids are kept, converted to decimal strings.
                    if (id > 0) {
                        list.add(String.valueOf(id));
                    }
                }
            }

            FileLogUtils.d(TAG, "getIdList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getIdList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Finds the stored row that a set of values refers to, choosing the match key by which keys
     * are present. Only _id and local_file_path are projected, and the callers here read only
     * getId and getFilePath from the result. Returns null when nothing matches or the query
     * throws.
     */
    private Greeting getGreetingId(Context context, ContentValues values) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Greeting greeting = null;
        String selection = null;
        String[] selectionArgs = null;

        // If resource URL is in values
        if (values.containsKey("resource_url")) {
            FileLogUtils.d(TAG, "getGreetingId(): using resource URL for search");
            // buildGreetingContentValues omits null fields, so resource_url is present only when
            // the greeting has one. Such a greeting matches only a row with both the same URL and
            // the same file path.
            selection = "resource_url=? AND local_file_path=?";
            selectionArgs = new String[]{values.getAsString("resource_url"), values.getAsString("local_file_path")};
        }
        // else use name to confirm if present
        else if (values.containsKey("name") && values.containsKey("local_file_path")) {
            FileLogUtils.d(TAG, "getGreetingId(): using name and local file path for search");
            selection = "name=? AND local_file_path=?";
            selectionArgs = new String[]{values.getAsString("name"), values.getAsString("local_file_path")};
        }  else {
            FileLogUtils.d(TAG, "getGreetingId(): using name for search");
            // The last branch only considers rows without a resource URL, so a greeting known only
            // by name does not match a row that carries a resource URL and the same name.
            selection = "(resource_url IS NULL OR resource_url='') AND name=?";
            selectionArgs = new String[]{values.getAsString("name")};
        }
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, new String[]{"_id", "local_file_path"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                greeting = new Greeting(cursor);
                return greeting;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getGreetingId(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return greeting;
    }

    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {

        ContentResolver resolver = context.getContentResolver();
        // id is a Long unboxed here, before the try, so a null id throws to the caller instead of
        // producing a null result.
        Uri uri = ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, id);
        String resourceUrl = null;

        String[] projection = {"resource_url"};

        String order = "date DESC";
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, order);
            // Only the first row is read. The result is null when the id has no row or the query
            // throws.
            if (cursor != null && cursor.moveToFirst()) {
                Greeting voicemail = new Greeting(cursor);
                resourceUrl = voicemail.getResourceUrl();
                return resourceUrl;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrl(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceUrl;
    }

    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> ids, boolean showDeleted) {

        ContentResolver resolver = context.getContentResolver();
        String[] projection = {"resource_url", "assigned_line"};
        String selection = null;
        String[] selectionArgs = null;
        List<String> list = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        // One placeholder per id: ids ["4","9"] give "greeting._id  IN (?,?)".
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }

        selection = "greeting._id  IN (" + sb.toString() + ")";
        selectionArgs = Utils.Array.toStringArray(ids);
        String order = "date DESC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, projection, selection, selectionArgs, order);

            String tempRequestId;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("resource_url");
                    tempRequestId = cursor.getString(index);
                    // Empty and repeated URLs are dropped, keeping the date DESC order of first
                    // appearance. list.contains scans the whole list for each row.
                    if (!TextUtils.isEmpty(tempRequestId) && !list.contains(tempRequestId)) {
                        list.add(tempRequestId);
                    }
                }
            }
            FileLogUtils.d(TAG, "getResourceUrlList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getResourceUrlList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean sortAscending) {

        ContentResolver resolver = context.getContentResolver();
        String[] projection = {"resource_url", "assigned_line"};
        String selection = null;
        String[] selectionArgs = null;

        selection = "uid=? AND is_deleted=?";
        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        // Covers only the current user's soft-deleted rows. The uid is read before the try, so no
        // profile means an exception reaches the caller.
        selectionArgs = new String[]{uid, "1"};

        String order = "date DESC";

        List<String> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, projection, selection, selectionArgs, order);

            String tempRequestId;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("resource_url");
                    tempRequestId = cursor.getString(index);
                    if (!TextUtils.isEmpty(tempRequestId) && !list.contains(tempRequestId)) {
                        list.add(tempRequestId);
                    }
                }
            }
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getDeletedResourceUrlList(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean showDeleted) {

        // Returns 0 without querying when there is no profile; the later getUserProfile call
        // relies on this check.
        if (PersistenceManager.getInstance().getUserProfile() == null) return 0;

        ContentResolver resolver = context.getContentResolver();
        int unreadCount = 0;

        // Column names go through getMappedAttribute. The arguments select this user's rows that
        // are not deleted ("0") and are marked new ("1").
        String selection = GreetingEntity.getMappedAttribute("uid") + "=? AND " +
                GreetingEntity.getMappedAttribute("is_deleted") + "=? AND " +
                GreetingEntity.getMappedAttribute("is_new") + "=?";
        String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, "0", "1"};
        String order = GreetingEntity.getMappedAttribute("date") + " DESC";
        Cursor cursor = null;
        try {
            // The count is the number of rows the distinct URI returns; the sort order does not
            // change it. A null cursor or an exception leaves the count at 0.
            cursor = resolver.query(GreetingEntity.CONTENT_URI_DISTINCT, new String[]{"_id"}, selection, selectionArgs, order);
            if (cursor != null) {
                unreadCount = cursor.getCount();
                return unreadCount;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadCount;
    }

    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, @NonNull String lineId, boolean showDeleted) {

        FileLogUtils.d(TAG, "getUnreadCount(): lineID :" + lineId);
        if (PersistenceManager.getInstance().getUserProfile() == null) return 0;

        ContentResolver resolver = context.getContentResolver();
        int unreadCount = 0;

        // assigned_line is compared for equality, unlike the substring LIKE match in the
        // line-filtered getAll, so lineId must equal the stored value exactly.
        String selection = GreetingEntity.getMappedAttribute("uid") + "=? AND " +
                "assigned_line=? AND " +
                GreetingEntity.getMappedAttribute("is_deleted") + "=? AND " +
                GreetingEntity.getMappedAttribute("is_new") + "=?";
        // Arguments bind in selection order: uid, lineId, "0" for not deleted, "1" for new.
        String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().mUID, lineId, "0", "1"};
        String order = GreetingEntity.getMappedAttribute("date") + " DESC";
        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI_DISTINCT, new String[]{"_id"}, selection, selectionArgs, order);
            if (cursor != null) {
                unreadCount = cursor.getCount();
                return unreadCount;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getUnreadCount(): lineID :" + lineId + ", exception is" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadCount;
    }

    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull Greeting greeting, @NonNull DataSource dataSource, InsertCallback callback) {
        // A null URI from the synchronous form, whether from a failed insert or a caught
        // exception, becomes onInsertFailed. A null callback is accepted and simply skips
        // reporting.
        Uri uri = insertOrUpdate(context, greeting, dataSource);

        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.GREETING);
            } else {
                callback.onInsertSuccess(DataType.GREETING, DataSource.LOCAL, uri.toString());
            }
        }
    }

    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull Greeting greeting, @NonNull DataSource dataSource) {

        ContentResolver resolver = context.getContentResolver();
        Uri insertedURI = null;
        try {
            ContentValues values = buildGreetingContentValues(greeting);
            Long greetingId = null;

            // An existing row found by getGreetingId switches this call from inserting a new row
            // to updating that one.
            Greeting localGreeting = getGreetingId(context, values);
            if (localGreeting != null) {
                greetingId = localGreeting.getId();
            }

            if (greetingId != null) {

                // When the stored path is non-empty and equals the new one ignoring case,
                // local_file_path is left out of the update, so the stored string is not
                // rewritten.
                if(!TextUtils.isEmpty(localGreeting.getFilePath()) && localGreeting.getFilePath().equalsIgnoreCase(greeting.getFilePath())){
                    values.remove("local_file_path");
                }

                // updating values with columns we need to update in database.
                resolver.update(GreetingEntity.CONTENT_URI,
                        values,
                        "_id=?",
                        new String[]{String.valueOf(greetingId)});
                // The returned URI is built from the found id whatever count update returned, so a
                // non-null result here does not show that a row changed.
                insertedURI = ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, greetingId);
                FileLogUtils.d(TAG, "insert(): updated URI: " + insertedURI);
            } else {
                // In case old Greetings local paths are diff from current ones , if values contains old Greeting path then remove those.
                if (values.containsKey("resource_url")) {
                    // A resource URL containing the internal greetings folder path is replaced
                    // with an empty string before insert, so that local path is not stored as the
                    // row's resource URL. The empty value also lets the name-only branch of
                    // getGreetingId match this row later.
                    String resourceURL =values.getAsString("resource_url");
                    if (!TextUtils.isEmpty(resourceURL) && resourceURL.contains(FileUtils.getVoicemailGreetingsInternalFolder().getAbsolutePath())) {
                        values.remove("resource_url");
                        values.put("resource_url", "");
                    }
                }
                insertedURI = resolver.insert(GreetingEntity.CONTENT_URI, values);
                // If insert returned null, ContentUris.parseId throws. The catch then leaves
                // insertedURI null, so the method returns null and the greeting's id is not set.
                greeting.setId(ContentUris.parseId(insertedURI));
                FileLogUtils.d(TAG, "insertOrUpdate(): inserted URI: " + insertedURI);

            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "insertOrUpdate(): " + e);
        }

        return insertedURI;
    }

    @Override
    public void insert(@NonNull Context context, @NonNull Greeting greeting, @NonNull DataSource dataSource, InsertCallback callback) {
        Uri uri = insert(context, greeting, dataSource);

        if (callback != null) {
            if (uri == null) {
                callback.onInsertFailed(DataType.GREETING);
            } else {
                callback.onInsertSuccess(DataType.GREETING, DataSource.LOCAL, uri.toString());
            }
        }

    }

    @Override
    public Uri insert(@NonNull Context context, @NonNull Greeting greeting, @NonNull DataSource dataSource) {

        ContentResolver resolver = context.getContentResolver();

        Uri insertedURI = null;

        try {

            // Always inserts, with no lookup for an existing row. Calling it twice for the same
            // greeting stores two rows, of which getAll shows only one because of its name filter.
            // The internal-folder resource URL is rewritten as in insertOrUpdate.
            ContentValues values = buildGreetingContentValues(greeting);
            if (values.containsKey("resource_url")) {
                String resourceURL =values.getAsString("resource_url");
                if (!TextUtils.isEmpty(resourceURL) && resourceURL.contains(FileUtils.getVoicemailGreetingsInternalFolder().getAbsolutePath())) {
                    values.remove("resource_url");
                    values.put("resource_url", "");
                }
            }
            insertedURI = resolver.insert(GreetingEntity.CONTENT_URI, values);
            greeting.setId(ContentUris.parseId(insertedURI));
            FileLogUtils.d(TAG, "insert(): " + insertedURI);


        } catch (Exception e) {
            FileLogUtils.e(TAG, "insert(): " + e);
        }

        return insertedURI;
    }

    @Override
    public void update(@NonNull Context context, Greeting greeting, UpdateCallback callback) {

        FileLogUtils.d(TAG, "update(): " + greeting.toString());
        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int updatedRows = 0;
        Long greetingId = null;
        try {
            ContentValues values = buildGreetingContentValues(greeting);
            // The lookup here only decides whether to drop local_file_path. The row updated is the
            // one named by greeting.getId(), not the id the lookup found.
            Greeting localGreeting = getGreetingId(context, values);
            if (localGreeting != null) {
                greetingId = localGreeting.getId();
            }
            if (greetingId != null) {
                if(!TextUtils.isEmpty(localGreeting.getFilePath()) && localGreeting.getFilePath().equalsIgnoreCase(greeting.getFilePath())){
                    values.remove("local_file_path");
                }
            }
            // No extra selection is passed, so exactly the row in the URI is targeted. Zero
            // updated rows counts as failure.
            updatedRows = resolver.update(ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, greeting.getId()), values, null, null);
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            if (updatedRows != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.GREETING, updatedRows);
            } else {
                callback.onUpdateFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String logId, @NonNull String[] columns, @NonNull String[] values, UpdateCallback callback) {

        // Builds a log string: columns ["name","is_active"] with values ["A","1"] give "{ name =
        // A, is_active = 1 }".
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            sb.append(" = ");
            sb.append(values[i]);
            if (i < columns.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(" }");
        FileLogUtils.d(TAG, "update(): ID: " + logId + ", attributes: " + sb.toString());
        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int updatedRows = 0;

        try {
            // The values are empty when the arrays are empty or differ in length, and null entries
            // are skipped, so a null value leaves that column unchanged.
            ContentValues valueModel = buildCallLogContentValues(columns, values);
            // logId is bound as a selection argument for _id rather than appended to the URI, so
            // it is not parsed as a number here.
            updatedRows = resolver.update(GreetingEntity.CONTENT_URI, valueModel, "_id=?",
                    new String[]{logId});
            FileLogUtils.d(TAG, "update(): updated rows count: " + updatedRows);
            if (updatedRows != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "update(): " + e);
        }

        if (callback != null) {
            if (isSuccess) {
                callback.onUpdateSuccess(DataType.GREETING, updatedRows);
            } else {
                callback.onUpdateFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull DeltaFetchCallback callback) {
    }

    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, DeleteCallback deleteCallback, boolean hardDelete) {
        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;
        try {
            // Delete for given UID
            rowCount = resolver.delete(GreetingEntity.CONTENT_URI, "uid=?",
                    new String[]{PersistenceManager.getInstance().getUserProfile().mUID});
            FileLogUtils.d(TAG, "deleteAll(): deleted rows count: " + rowCount);
            // Success requires at least one deleted row, so calling this for a user with no
            // greetings reports failure.
            if (rowCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteAll(): " + e);
        }
        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull DataSource dataSource, @NonNull String itemId, DeleteCallback deleteCallback) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        // Long.parseLong runs before the try, so a non-numeric itemId throws NumberFormatException
        // to the caller and no callback runs. markAsDeleted, by contrast, parses inside its try.
        Uri uri = ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, Long.parseLong(itemId));

        try {
            rowCount = resolver.delete(uri, null, null);
            FileLogUtils.d(TAG, "delete(): deleted rows count: " + rowCount);
            if (rowCount != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "delete(): " + e);
        }
        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, BulkDeleteCallback bulkDeleteCallback, boolean hardDelete) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }

        // Same placeholder scheme as the other IN queries. Success only means no exception was
        // thrown: the callback echoes the requested idList whatever rowCount was.
        String selection = "_id  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(idList);

        try {
            int rowCount = resolver.delete(GreetingEntity.CONTENT_URI, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDelete(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkDelete(): " + e);
        }

        if (bulkDeleteCallback != null) {
            if (isSuccess) {
                bulkDeleteCallback.onDeleteSuccess(DataType.GREETING, idList);
            } else {
                bulkDeleteCallback.onDeleteFailed(DataType.GREETING, null);
            }
        }
    }

    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String requestId, DeleteCallback deleteCallback) {
        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess;
        int rowCount = 0;

        // requestId is compared with resource_url across all users. Success is reported even when
        // no row matches, with a count of 0.
        String selection = "resource_url=?";
        String[] selectionArgs = new String[]{requestId};

        try {
            rowCount = resolver.delete(GreetingEntity.CONTENT_URI, selection, selectionArgs);
            FileLogUtils.d(TAG, "deleteByResourceUrl(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "deleteByResourceUrl(): " + e);
            isSuccess = false;
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> requestIdList, DeleteCallback deleteCallback) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < requestIdList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }

        // One placeholder per resource URL. Success means no exception was thrown, and the
        // callback receives the deleted count.
        String selection = "resource_url  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(requestIdList);

        try {
            rowCount = resolver.delete(GreetingEntity.CONTENT_URI, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "bulkDeleteByResourceUrl(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }

    }

    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback, boolean isAdmin) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            // Soft delete keeps the rows and sets is_deleted to 1. Afterwards getDeleted and
            // getDeletedResourceUrlList see these rows and getAll no longer does.
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);

            String selection = "uid=?";
            String[] selectionArgs = new String[]{PersistenceManager.getInstance().getUserProfile().mUID};

            rowCount = resolver.update(GreetingEntity.CONTENT_URI, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "markAllAsDeleted(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAllAsDeleted(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                // Reports the dataType the caller passed, while the other delete callbacks here
                // report DataType.GREETING. Success does not depend on how many rows changed.
                deleteCallback.onDeleteSuccess(dataType, rowCount);
            } else {
                deleteCallback.onDeleteFailed(dataType);
            }
        }
    }

    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, BulkDeleteCallback deleteCallback) {
        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }

        String selection = "_id  IN (" + sb.toString() + ")";
        String[] selectionArgs = Utils.Array.toStringArray(idList);

        try {
            // Sets the same soft-delete flag as markAllAsDeleted, limited to the given ids rather
            // than to the current uid.
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            int rowCount = resolver.update(GreetingEntity.CONTENT_URI, values, selection, selectionArgs);
            FileLogUtils.d(TAG, "bulkMarkAsDeleted(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "bulkMarkAsDeleted(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, idList);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING, null);
            }
        }
    }

    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String itemId, @NonNull DataSource dataSource, UpdateCallback callback) {
        FileLogUtils.d(TAG, "markAsRead()");
    }

    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, @NonNull DataSource dataSource, BulkUpdateCallback bulkUpdateCallback, boolean hardUpdate) {
        FileLogUtils.d(TAG, "bulkMarkAsRead()");
    }

    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String itemId, @NonNull DataSource dataSource, UpdateCallback callback) {

        FileLogUtils.d(TAG, "markAsUnread()");
    }

    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> idList, @NonNull DataSource dataSource, BulkUpdateCallback bulkUpdateCallback, boolean hardUpdate) {

        FileLogUtils.d(TAG, "bulkMarkAsUnread()");
    }

    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String itemId, DeleteCallback deleteCallback) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess;
        int rowCount = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            // Parsing happens inside the try, so a non-numeric itemId ends in onDeleteFailed. An
            // id with no row still reports success with a count of 0.
            rowCount = resolver.update(ContentUris.withAppendedId(GreetingEntity.CONTENT_URI, Long.parseLong(itemId)), values, null, null);
            FileLogUtils.d(TAG, "markAsDeleted(): updated rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "markAsDeleted(): " + e);
            isSuccess = false;
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }
    }

    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, DeleteCallback deleteCallback) {

        ContentResolver resolver = context.getContentResolver();
        boolean isSuccess = false;
        int rowCount = 0;

        try {
            // A null selection deletes every row in the table, for all uids and deletion states;
            // deleteAll, by contrast, is limited to the current uid.
            rowCount = resolver.delete(GreetingEntity.CONTENT_URI, null, null);
            FileLogUtils.d(TAG, "resetTable(): deleted rows count: " + rowCount);
            isSuccess = true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resetTable(): " + e);
        }

        if (deleteCallback != null) {
            if (isSuccess) {
                deleteCallback.onDeleteSuccess(DataType.GREETING, rowCount);
            } else {
                deleteCallback.onDeleteFailed(DataType.GREETING);
            }
        }
    }

    /**
     * Null values are skipped rather than stored as NULL, so an update built from these values
     * leaves the columns of absent fields unchanged. The overloads below do the same for Long and
     * Integer.
     */
    private void addContentValue(ContentValues values, String col, String value) {

        if (value != null) {
            values.put(col, value);
        }
    }

    private void addContentValue(ContentValues values, String col, Long value) {

        if (value != null) {
            values.put(col, value);
        }
    }

    private void addContentValue(ContentValues values, String col, Integer value) {

        if (value != null) {
            values.put(col, value);
        }
    }

    private ContentValues buildGreetingContentValues(Greeting greeting) {

        ContentValues values = new ContentValues();

        // A null greeting yields an empty ContentValues.
        if (greeting != null) {

            addContentValue(values, "uid", greeting.getUid());
            addContentValue(values, "name", greeting.getName());
            addContentValue(values, "type", greeting.getType());
            addContentValue(values, "date", greeting.getDate());
            addContentValue(values, "duration", greeting.getDuration());
            addContentValue(values, "assigned_line", greeting.getLineId());
            addContentValue(values, "resource_url", greeting.getResourceUrl());
            addContentValue(values, "payload_type", greeting.getPayloadType());
            addContentValue(values, "payload_encoding", greeting.getPayloadEncoding());
            addContentValue(values, "payload_size", greeting.getPayloadSize());
            addContentValue(values, "payload_url", greeting.getPayloadUrl());
            addContentValue(values, "local_file_path", greeting.getFilePath());
            // The four flags come from ternaries and are never null, so they are always written
            // and every update built here overwrites them. is_new is put as an Integer, while the
            // other three are put as the strings "1" or "0".
            addContentValue(values, "is_new", greeting.isNew() ? 1 : 0);
            addContentValue(values, "is_active", greeting.isActive() ? "1" : "0");
            addContentValue(values, "is_downloaded", greeting.isDownloaded() ? "1" : "0");
            addContentValue(values, "is_deleted", greeting.isDeleted() ? "1" : "0");

        }

        return values;
    }


    /**
     * Pairs columns[i] with values[i]. Empty arrays or arrays of different lengths give an empty
     * ContentValues.
     */
    private ContentValues buildCallLogContentValues(@NonNull String[] columns, @NonNull String[] values) {

        ContentValues valueModel = new ContentValues();

        if (columns.length > 0 && columns.length == values.length) {
            for (int i = 0; i < columns.length; i++) {
                addContentValue(valueModel, columns[i], values[i]);
            }
        }

        return valueModel;
    }


    /**
     * Collects the ids of every row with exactly this name, across all uids and deletion states,
     * as decimal strings; only positive ids are kept. No sort order is given, so the ids come back
     * in whatever order the provider returns.
     */
    public List<String> getDuplicateGreetingIds(Context context, DataType dataType, String greetingName) {

        FileLogUtils.d(TAG, "getDuplicateGreetingIds(): greetingName: " + greetingName);
        ContentResolver resolver = context.getContentResolver();
        String selection = null;
        String[] selectionArgs = null;

        List<String> list = new ArrayList<>();
        selection = "name=?";
        selectionArgs = new String[]{greetingName};

        Cursor cursor = null;
        try {
            cursor = resolver.query(GreetingEntity.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("_id");
                    long id = cursor.getLong(index);
                    if (id > 0) {
                        list.add(String.valueOf(id));
                    }
                }
            }

            FileLogUtils.d(TAG, "getDuplicateGreetingIds(): List count: " + list.size());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getDuplicateGreetingIds(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
}

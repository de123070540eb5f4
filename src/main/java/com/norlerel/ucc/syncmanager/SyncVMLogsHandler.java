/*
 * Runs voicemail Inbox and Greetings folder syncs one page at a time on a handler thread. Callers
 * queue folders through the list overloads, which keep only matching folder names and post a
 * request message. handleMessage takes the head folder, picks full or delta sync, and requests 50
 * items. The response overloads post the returned data, cursor and status back. The handler then
 * stores the cursor, drops the head folder once its cursor comes back empty, requests the next
 * page or folder, and parses the data. Each folder queue is shared between caller threads and the
 * handler thread, and both sides lock on this.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.synclibrary.request.module.GenericFolderSyncRequest;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.repository.FolderInfoRepository;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.syncmanager.parser.ParseVMGreetingsLogJson;
import com.norlerel.ucc.syncmanager.parser.ParseVMLogJson;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Handler Thread which handles incoming Voicemail Log Requests for
 * Inbox and Greetings Folder. Requests are enqueued
 * and will be processed after the previous request.
 */
public class SyncVMLogsHandler extends BaseSyncHandlerThread {
    private static final String TAG = "SyncVMLogsHandler";
    /**
     * Inbox and Greetings each have their own request/response pair (0/1 and 20/21), so one thread
     * serves both flows without their messages clashing.
     */
    private static final int VM_LOGS_SYNC_REQ = 0;
    private static final int VM_LOGS_SYNC_RESPONSE = 1;
    private static final int VM_LOGS_SYNC_FAILURE = -1;

    private static final int GREETINGS_LOGS_SYNC_REQ = 20;
    private static final int GREETINGS_LOGS_SYNC_RESPONSE = 21;

    /**
     * Written into every request message, but neither handleMessage branch reads it back.
     */
    private static final String GENERIC_LOGS_SYNC_TYPE = "GENERIC_LOGS_SYNC_TYPE";

    /**
     * Each flow has its own set of Bundle keys, so an Inbox response is never read with Greetings
     * keys.
     */
    private static final String VM_LOGS_RESPONSE = "VM_LOGS_RESPONSE";
    private static final String VM_LOGS_CURSOR = "VM_LOGS_CURSOR";
    private static final String VM_LOGS_STATUS = "VM_LOGS_STATUS";

    private static final String GREETING_LOGS_RESPONSE = "GREETING_LOGS_RESPONSE";
    private static final String GREETING_LOGS_CURSOR = "GREETING_LOGS_CURSOR";
    private static final String GREETING_LOGS_STATUS = "GREETING_LOGS_STATUS";

    /**
     * Folders match either this exact name or the same name under the "/VV-Mail/" prefix.
     */
    private static final String VM_INBOX_FOLDERNAME = "Inbox";
    private static final String GREETINGS_FOLDERNAME = "Greetings";

    private List<String> mLineInfoList = null;
    private String mUid = null;
    private String mRealm = null;

    /**
     * FIFO queues whose head is the folder being synced. They are null until the first list post,
     * and the head is removed only after its last page has been stored.
     */
    private List<FolderInfo> mInboxFolderInfo = null;
    private List<FolderInfo> mGreetingsFolderInfo = null;

    private Context mContext = null;
    /**
     * Sync type of the head folder's current request. It is recomputed whenever a folder starts,
     * and is read when storing its cursor and when parsing.
     */
    private SyncTypes mInboxSyncType = null;
    private SyncTypes mGreetingsSyncType = null;
    private SyncResponseListener mSynResponseListener = null;

    SyncVMLogsHandler(Context context, List<String> lineInfoList, String uid, String realm,
            SyncResponseListener listener) {
        super("SyncVMLogsHandler", 10);

        // Keeps the application context rather than the passed one, so no shorter-lived context is
        // held by the thread.
        this.mContext = context.getApplicationContext();
        this.mLineInfoList = lineInfoList;
        this.mUid = uid;
        this.mRealm = realm;

        // The initial value is overwritten as soon as a folder's first request is built.
        this.mInboxSyncType = SyncTypes.FULL_SYNC;
        this.mGreetingsSyncType = SyncTypes.FULL_SYNC;
        this.mSynResponseListener = listener;
    }

    /**
     * Runs on the handler thread. Request messages start the head folder, and response messages
     * advance the same folder's paging or move on to the next folder.
     */
    @Override
    protected void handleMessage(Message msg) {
        FileLogUtils.d(TAG, "handleMessage() msg=" + msg);
        Bundle msgResponse = null;
        String response = null;
        String cursor = null;

        msgResponse = msg.getData();

        switch (msg.what) {
            case VM_LOGS_SYNC_REQ:
                // The head is read but not removed here; updateInboxCursor removes it only once
                // the response cursor is empty.
                if (mInboxFolderInfo.size() > 0) {
                    FolderInfo folderInfo = mInboxFolderInfo.get(0);
                    // Each request gets a fresh random UUID, and the line id comes from the
                    // folder's line info via getLineId.
                    GenericFolderSyncRequest request = new GenericFolderSyncRequest(
                            UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync", PersistenceManager
                            .getInstance().getUCCClientId(), PersistenceManager.getInstance()
                            .getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "",
                            UUID.randomUUID().toString(), false, mSynResponseListener);

                    // Full sync is chosen only when both the delta cursor and the last sync
                    // timestamp are empty. A folder never synced gives FULL_SYNC; one with a
                    // stored timestamp gives DELTA_SYNC.
                    mInboxSyncType = TextUtils.isEmpty(folderInfo.getCursorDeltaSync())
                            && TextUtils.isEmpty(folderInfo.getLastSyncTimestamp()) ? SyncTypes.FULL_SYNC
                            : SyncTypes.DELTA_SYNC;
                    // Requests 50 items. Delta sync reads ascending from the delta cursor, while
                    // full sync reads descending from the full-sync cursor, so an interrupted full
                    // sync resumes where it stopped.
                    request.getVMFolderData(50, Utils.getFolderResourceURL(
                            folderInfo.getLineInfo(), folderInfo.getFolderId()),
                            mInboxSyncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
                            mInboxSyncType == SyncTypes.DELTA_SYNC ? folderInfo
                                    .getCursorDeltaSync() : folderInfo.getCursorFullSync(),
                            folderInfo.getLastSyncTimestamp(), PersistenceManager.getInstance()
                                    .getWrgJwtToken());
                }
                break;

            case VM_LOGS_SYNC_RESPONSE:
                response = msgResponse.getString(VM_LOGS_RESPONSE);
                cursor = msgResponse.getString(VM_LOGS_CURSOR);
                int status = msgResponse.getInt(VM_LOGS_STATUS);

                FolderInfo nextInboxFolder = null;
                // This block updates and reads the queue under the same lock that
                // postToInboxHandlerQueue holds while filling it, so a caller cannot refill the
                // list mid-update.
                synchronized (this) {
                    updateInboxCursor(cursor, status);
                    if (mInboxFolderInfo != null && mInboxFolderInfo.size() > 0) {
                        nextInboxFolder = mInboxFolderInfo.get(0);
                    }
                }

                // Captured before the next folder may recompute mInboxSyncType, so the parser gets
                // the type that produced this response.
                SyncTypes syncType = mInboxSyncType;
                if (nextInboxFolder != null) {
                    FolderInfo folderInfo = nextInboxFolder;
                    GenericFolderSyncRequest request = new GenericFolderSyncRequest(
                            UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync", PersistenceManager
                            .getInstance().getUCCClientId(), PersistenceManager.getInstance()
                            .getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "",
                            UUID.randomUUID().toString(), false, mSynResponseListener);

                    // An empty cursor means the previous folder finished and was removed, so the
                    // new head starts fresh with its own sync type. A non-empty cursor means the
                    // same folder has more pages.
                    if (TextUtils.isEmpty(cursor)) {
                        mInboxSyncType = TextUtils.isEmpty(folderInfo.getCursorDeltaSync())
                                && TextUtils.isEmpty(folderInfo.getLastSyncTimestamp()) ? SyncTypes.FULL_SYNC
                                : SyncTypes.DELTA_SYNC;
                        request.getVMFolderData(50, Utils.getFolderResourceURL(folderInfo
                                .getLineInfo(), folderInfo.getFolderId()),
                                mInboxSyncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
                                mInboxSyncType == SyncTypes.DELTA_SYNC ? folderInfo
                                        .getCursorDeltaSync() : folderInfo.getCursorFullSync(),
                                folderInfo.getLastSyncTimestamp(), PersistenceManager.getInstance()
                                        .getWrgJwtToken());
                    } else {

                        // A continuation page keeps the current sync type and order, passes the
                        // server cursor, and sends no timestamp.
                        request.getVMFolderData(50, Utils.getFolderResourceURL(folderInfo
                                .getLineInfo(), folderInfo.getFolderId()), mInboxSyncType ==
                                        SyncTypes.DELTA_SYNC ?  "Ascending" : "Descending",
                                        cursor, null, PersistenceManager.getInstance()
                                        .getWrgJwtToken());
                    }
                }
                // The next page is requested before this one is parsed. An empty or null response
                // skips parsing, but the cursor above has already been handled.
                if (!TextUtils.isEmpty(response)) {
                    FileLogUtils.d(TAG, "VM_LOGS_SYNC_RESPONSE: " + syncType);
                    new ParseVMLogJson(mContext, mUid).processVMInbox(response, syncType.ordinal(),
                            false);
                }
                break;

            case GREETINGS_LOGS_SYNC_REQ:
                // Mirrors the Inbox request path, using the Greetings queue, sync type and the
                // greetings endpoint call.
                if (mGreetingsFolderInfo.size() > 0) {
                    FolderInfo folderInfo = mGreetingsFolderInfo.get(0);
                    GenericFolderSyncRequest request = new GenericFolderSyncRequest(
                            UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync", PersistenceManager
                            .getInstance().getUCCClientId(), PersistenceManager.getInstance()
                            .getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "",
                            UUID.randomUUID().toString(), false, mSynResponseListener);

                    mGreetingsSyncType = TextUtils.isEmpty(folderInfo.getCursorDeltaSync())
                            && TextUtils.isEmpty(folderInfo.getLastSyncTimestamp()) ? SyncTypes.FULL_SYNC
                            : SyncTypes.DELTA_SYNC;
                    request.getGreetingsData(50, Utils.getFolderResourceURL(
                            folderInfo.getLineInfo(), folderInfo.getFolderId()),
                            mGreetingsSyncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
                            mGreetingsSyncType == SyncTypes.DELTA_SYNC ? folderInfo
                                    .getCursorDeltaSync() : folderInfo.getCursorFullSync(),
                            folderInfo.getLastSyncTimestamp(), PersistenceManager.getInstance()
                                    .getWrgJwtToken());
                }
                break;

            case GREETINGS_LOGS_SYNC_RESPONSE:
                response = msgResponse.getString(GREETING_LOGS_RESPONSE);
                cursor = msgResponse.getString(GREETING_LOGS_CURSOR);
                int cursorStatus = msgResponse.getInt(GREETING_LOGS_STATUS);

                FolderInfo nextGreetingsFolder = null;
                synchronized (this) {
                    updateGreetingsCursor(cursor, cursorStatus);
                    if (mGreetingsFolderInfo != null && mGreetingsFolderInfo.size() > 0) {
                        nextGreetingsFolder = mGreetingsFolderInfo.get(0);
                    }
                }

                // As in the Inbox branch, the type is taken before the next folder can change it,
                // and the Greetings parser also receives the realm.
                syncType = mGreetingsSyncType;
                if (nextGreetingsFolder != null) {
                    FolderInfo folderInfo = nextGreetingsFolder;
                    GenericFolderSyncRequest request = new GenericFolderSyncRequest(
                            UCCMainApp.getInstance(), "/uccClient/nms/v1/Sync", PersistenceManager
                            .getInstance().getUCCClientId(), PersistenceManager.getInstance()
                            .getUCCSessionId(), getLineId(folderInfo.getLineInfo()), "",
                            UUID.randomUUID().toString(), false, mSynResponseListener);

                    if (TextUtils.isEmpty(cursor)) {
                        mGreetingsSyncType = TextUtils.isEmpty(folderInfo.getCursorDeltaSync())
                                && TextUtils.isEmpty(folderInfo.getLastSyncTimestamp()) ? SyncTypes.FULL_SYNC
                                : SyncTypes.DELTA_SYNC;
                        request.getGreetingsData(50, Utils.getFolderResourceURL(
                                folderInfo.getLineInfo(), folderInfo.getFolderId()),
                                mGreetingsSyncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
                                mGreetingsSyncType == SyncTypes.DELTA_SYNC ? folderInfo
                                        .getCursorDeltaSync() : folderInfo.getCursorFullSync(),
                                folderInfo.getLastSyncTimestamp(), PersistenceManager.getInstance()
                                        .getWrgJwtToken());
                    } else {
                        request.getGreetingsData(50, Utils.getFolderResourceURL(folderInfo
                                .getLineInfo(), folderInfo.getFolderId()), mGreetingsSyncType ==
                                        SyncTypes.DELTA_SYNC ? "Ascending" : "Descending", cursor,
                                        null, PersistenceManager.getInstance().getWrgJwtToken());
                    }
                }
                if (!TextUtils.isEmpty(response)) {
                    FileLogUtils.d(TAG, "GREETING_LOGS_RESPONSE: " + syncType);
                    new ParseVMGreetingsLogJson(mContext, mUid, mRealm).processVMGreetings(response,
                            syncType.ordinal(), false);
                }
                break;
        }
    }

    /**
     * Stores progress for the head Inbox folder and pops it when paging ends.
     */
    private void updateInboxCursor(String cursor, int status) {
        if (mInboxFolderInfo != null && mInboxFolderInfo.size() > 0) {
            FolderInfo folderInfo = mInboxFolderInfo.get(0);
            // A timestamp is written only on the last page (empty cursor). It is later what turns
            // the folder's next sync into a delta sync.
            String timeStamp = "";
            if (TextUtils.isEmpty(cursor)) {
                timeStamp = DateUtils.Date.getCurrentDateWithDelayTime();
            }

            String cursorDelta = "";
            String cursorFullSync = "";
            // Only the column matching the running sync type receives the cursor, and the other is
            // blanked. A full-sync page with cursor "c" stores cursor_fullsync="c",
            // cursor_deltasync="" and last_sync_timestamp="". The next run then sees both delta
            // fields empty and resumes the full sync from "c".
            if (mInboxSyncType == SyncTypes.DELTA_SYNC) {
                cursorDelta = cursor;
            } else if (mInboxSyncType == SyncTypes.FULL_SYNC) {
                cursorFullSync = cursor;
            }
            // Only status 0 writes to the repository. With any other status nothing is stored, but
            // an empty cursor still removes the folder below.
            if (status == 0) {
                FolderInfoRepository
                        .getInstance()
                        .update(
                                mContext,
                                DataType.DYNAMIC_FOLDER_INFO,
                                String.valueOf(folderInfo.getId()),
                                new String[] { "cursor_fullsync",
                                        "cursor_deltasync",
                                        "last_sync_timestamp" },
                                new String[] { cursorFullSync, cursorDelta, timeStamp }, null);
            }
            // Removal follows the write, so folderInfo.getId() above still refers to the finished
            // folder.
            if (TextUtils.isEmpty(cursor)) {
                mInboxFolderInfo.remove(0);
            }
        }
    }

    /**
     * Same bookkeeping as updateInboxCursor, applied to the Greetings queue and sync type.
     */
    private void updateGreetingsCursor(String cursor, int status) {
        if (mGreetingsFolderInfo != null && mGreetingsFolderInfo.size() > 0) {
            FolderInfo folderInfo = mGreetingsFolderInfo.get(0);
            String timeStamp = "";
            if (TextUtils.isEmpty(cursor)) {
                timeStamp = DateUtils.Date.getCurrentDateWithDelayTime();
            }

            String cursorDelta = "";
            String cursorFullSync = "";
            if (mGreetingsSyncType == SyncTypes.DELTA_SYNC) {
                cursorDelta = cursor;
            } else if (mGreetingsSyncType == SyncTypes.FULL_SYNC) {
                cursorFullSync = cursor;
            }
            if (status == 0) {
                FolderInfoRepository
                        .getInstance()
                        .update(
                                mContext,
                                DataType.DYNAMIC_FOLDER_INFO,
                                String.valueOf(folderInfo.getId()),
                                new String[] { "cursor_fullsync",
                                        "cursor_deltasync",
                                        "last_sync_timestamp" },
                                new String[] { cursorFullSync, cursorDelta, timeStamp }, null);
            }
            if (TextUtils.isEmpty(cursor)) {
                mGreetingsFolderInfo.remove(0);
            }
        }
    }

    /**
     * Method to receive Voicemail Sync request to update the Inbox messages
     * Posts request to Voicemail Log SyncHandler Thread
     *
     * @param folderInfoList
     *            Folders to pick the Inbox folders from
     * @param type
     *            Sync type
     */
    public synchronized void postToInboxHandlerQueue(List<FolderInfo> folderInfoList, SyncTypes type) {
        // Synchronized with the handler's locked blocks, so the empty check and the fill happen as
        // one step.
        FileLogUtils.d(TAG, "postToInboxHandlerQueue(): " + folderInfoList + ":" + type);

        if (mInboxFolderInfo == null) {
            mInboxFolderInfo = new ArrayList<FolderInfo>();
        }

        // Folders are collected only when no inbox sync is running. A repeat request during a sync
        // keeps the current queue and sends no request, so folders are not added or synced twice.
        if (mInboxFolderInfo.size() <= 0) {
            // folderInfoList must be non-null. If nothing matches, the queue stays empty; the
            // request is still posted, but the handler's size check makes it do nothing.
            for (FolderInfo info : folderInfoList) {
                if (info != null
                        && (info.getFolderName().equals("/VV-Mail/" + VM_INBOX_FOLDERNAME)
                                || info.getFolderName().equals(VM_INBOX_FOLDERNAME))) {
                    mInboxFolderInfo.add(info);
                }

            }
        } else {
            return;
        }

        // Posted only after the queue is filled, so the handler sees the folders when it reads the
        // head.
        Bundle msgData = new Bundle();
        msgData.putInt(GENERIC_LOGS_SYNC_TYPE, type.ordinal());
        this.sendMessage(VM_LOGS_SYNC_REQ, msgData);
    }

    /**
     * Method to update response of Voicemail Sync and send next Sync Request
     * Posts request to Voicemail Log SyncHandler Thread
     *
     * @param source
     *            Source of the response, only logged
     * @param response
     *            Response of the Voicemail Sync
     * @param cursor
     *            Cursor for the next request
     * @param status
     *            Status of the response
     */
    public void postToInboxHandlerQueue(String source, String response, String cursor, int status) {
        FileLogUtils.d(TAG, "postToInboxHandlerQueue(): " + source + ":" + response + ":" + cursor);

        // Not synchronized: it only packages the response and hands it to the handler thread,
        // where all queue changes happen.
        Bundle msgData = new Bundle();
        msgData.putString(VM_LOGS_RESPONSE, response);
        msgData.putString(VM_LOGS_CURSOR, cursor);
        msgData.putInt(VM_LOGS_STATUS, status);
        this.sendMessage(VM_LOGS_SYNC_RESPONSE, msgData);
    }

    /**
     * Method to receive Voicemail Sync request to update the Greetings
     * Posts request to Voicemail Log SyncHandler Thread
     *
     * @param folderInfoList
     *            Folders to pick the Greetings folders from
     * @param type
     *            Sync type
     */
    synchronized void postToGreetingsHandlerQueue(List<FolderInfo> folderInfoList, SyncTypes type) {
        // Lazily created like the Inbox queue. Unlike the Inbox overload, this method is
        // package-private and writes no log line.
        if (mGreetingsFolderInfo == null) {
            mGreetingsFolderInfo = new ArrayList<FolderInfo>();
        }

        // The greetings queue is refilled only once it is empty; a repeat request during a sync
        // sends no request, so folders are not added or synced twice.
        if (mGreetingsFolderInfo.size() <= 0) {
            // Keeps only folders named exactly "Greetings" or "/VV-Mail/Greetings".
            for (FolderInfo info : folderInfoList) {
                if (info != null
                        && (info.getFolderName().equals(
                                "/VV-Mail/" + GREETINGS_FOLDERNAME) || info
                                .getFolderName().equals(GREETINGS_FOLDERNAME))) {

                    mGreetingsFolderInfo.add(info);
                }
            }
        } else {
            return;
        }

        Bundle msgData = new Bundle();
        msgData.putInt(GENERIC_LOGS_SYNC_TYPE, type.ordinal());
        this.sendMessage(GREETINGS_LOGS_SYNC_REQ, msgData);
    }

    /**
     * Method to update response of Greetings Sync and send next Sync Request
     * Posts request to Voicemail Log SyncHandler Thread
     *
     * @param source
     *            Source of the response, only logged
     * @param response
     *            Response of the Greetings Sync
     * @param cursor
     *            Cursor for the next request
     * @param status
     *            Status of the response
     */
    public void postToGreetingsHandlerQueue(String source, String response, String cursor,
            int status) {
        FileLogUtils.d(TAG, "postToGreetingsHandlerQueue(): " + source + ":" + response + ":"
                + cursor);

        // Uses the Greetings keys so that handleMessage's GREETINGS_LOGS_SYNC_RESPONSE branch can
        // read the values back.
        Bundle msgData = new Bundle();
        msgData.putString(GREETING_LOGS_RESPONSE, response);
        msgData.putString(GREETING_LOGS_CURSOR, cursor);
        msgData.putInt(GREETING_LOGS_STATUS, status);
        this.sendMessage(GREETINGS_LOGS_SYNC_RESPONSE, msgData);
    }

    /**
     * Builds the line id sent with every request from a folder's line info.
     */
    private String getLineId(String lineInfo) {
        String UCCLineId = "";
        String number = lineInfo;
        if (Utils.Number.isValidNumber(number)) {
            UCCLineId = "tel:" + number;
            // A valid number gets a leading plus if it lacks one: 12345 becomes tel:+12345, while
            // +12345 stays tel:+12345.
            if (!number.startsWith("+")) {
                UCCLineId = "tel:" + "+" + number;
            }

        } else {
            // Line info that is not a valid number falls back to the user id and realm given to
            // the constructor.
            UCCLineId = "uid:" + mUid + "@" + mRealm;
        }
        return UCCLineId;
    }
}

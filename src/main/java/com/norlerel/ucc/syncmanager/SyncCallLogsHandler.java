/*
 * Runs call-history and meeting-log folder syncs on a handler thread, paging 50 items per server
 * request and working on one folder of each kind at a time. Folders wait in two concurrent maps
 * keyed by folder id: an entry with a transaction id is in flight, and one without is waiting. The
 * queueing methods fill a map and either post a request message or, when the map is empty, send
 * the first request at once. Server pages come back through the four-argument post methods. Their
 * handler branch saves the cursor, continues the same folder or starts the next waiting one, and
 * then hands the page to a parser.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.synclibrary.request.module.GenericFolderSyncRequest;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.repository.FolderInfoRepository;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.syncmanager.parser.ParseCallLogJson;
import com.norlerel.ucc.syncmanager.parser.ParseMeetingLogsJson;
import com.norlerel.ucc.syncmanager.structure.CallLogsReqInfo;
import com.norlerel.ucc.syncmanager.structure.MeetingLogsReqInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SyncCallLogsHandler extends BaseSyncHandlerThread {

	private final static String TAG = SyncCallLogsHandler.class.getSimpleName();
	private final static String CALL_HISTORY_FOLDERNAME = "CallHistory";
	private final static String BLOCKED_CALL_HISTORY_FOLDERNAME = "BlockedCallHistory";
	private final static String MEETING_LOG_FOLDERNAME = "MeetingLog";

	/**
	 * Message codes that handleMessage switches on; a code with no matching case, such as
	 * CALL_LOGS_SYNC_FAILURE, falls to the default branch and is ignored.
	 */
	private final static int CALL_LOGS_SYNC_REQ = 0;
	private final static int CALL_LOGS_SYNC_RESPONSE = 1;
	private final static int MEETING_LOGS_SYNC_REQ = 3;
	private final static int MEETING_LOGS_SYNC_RESPONSE = 4;

	private final static int CALL_LOGS_SYNC_FAILURE = -1;

	/**
	 * Bundle keys under which the four-argument post methods pack a server page for handleMessage
	 * to unpack.
	 */
	private final static String CALL_LOGS_RESPONSE = "CALL_LOGS_RESPONSE";
	private final static String CALL_LOGS_CURSOR = "CALL_LOGS_CURSOR";
	private final static String CALL_LOGS_TRANSACTIONID = "CALL_LOGS_TRANSACTIONID";
	private final static String CALL_LOGS_STATUS = "CALL_LOGS_STATUS";
	private final static String GENERIC_LOGS_SYNC_TYPE = "GENERIC_LOGS_SYNC_TYPE";

	private final static String MEETING_LOGS_RESPONSE = "MEETING_LOGS_RESPONSE";
	private final static String MEETING_LOGS_CURSOR = "MEETING_LOGS_CURSOR";
	private final static String MEETING_LOGS_TRANSACTIONID = "MEETING_LOGS_TRANSACTIONID";
	private final static String MEETING_LOGS_STATUS = "MEETING_LOGS_STATUS";

	private List<String> mLineInfoList;
	private String mUid;
	private String mRealm;
	private SyncResponseListener mSynResponseListener;
	private Context mContext;
	/**
	 * Call-log folder requests keyed by String.valueOf(folder id), so there is at most one entry
	 * per folder; a later put for the same folder replaces the earlier entry, including any
	 * transaction id it carried.
	 */
	private ConcurrentHashMap<String, CallLogsReqInfo> mCallLogsReqInfoMap;
	/**
	 * Meeting counterpart of the call-log map; it is not created in the constructor but lazily by
	 * the two meeting queueing methods, which are also the only code that posts
	 * MEETING_LOGS_SYNC_REQ.
	 */
	private ConcurrentHashMap<String, MeetingLogsReqInfo> mMeetingLogsReqInfoMap;

	/**
	 * Keeps the application context rather than the one passed in, and passes the thread name and
	 * 10 to the base class; only the call-log map is created here.
	 */
	SyncCallLogsHandler(Context context, List<String> lineInfoList, String uid, String realm,
			SyncResponseListener syncResponseListener) {
		super(SyncCallLogsHandler.class.getSimpleName(), 10);
		FileLogUtils.d(TAG, "SyncCallLogsHandler() lineInfoList=" + lineInfoList + ", uid=" + uid + ", realm=" + realm
				+ ", syncResponseListener=" + syncResponseListener);
		mContext = context.getApplicationContext();
		mLineInfoList = lineInfoList;
		mUid = uid;
		mRealm = realm;
		mSynResponseListener = syncResponseListener;
		mCallLogsReqInfoMap = new ConcurrentHashMap<>();
	}

	@Override
	protected void handleMessage(Message msg) {
		FileLogUtils.d(TAG, "handleMessage() msg=" + msg);
		int what = msg.what;
		Bundle data = msg.getData();
		String cursor;
		String response;
		SyncTypes syncType;
		String transactionId;
		boolean processCallHistory = false;
		int pStatus;

		switch (what) {
		case CALL_LOGS_SYNC_REQ:
			// Starts only when some folder is waiting and no entry carries a transaction id, so a
			// REQ message never adds a second outstanding call-log request; the folder chosen is
			// whichever entry the ConcurrentHashMap iterates first, which need not be the first
			// one queued.
			if (!mCallLogsReqInfoMap.isEmpty() && !isCallLogsReqInFlight()) {
				FolderInfo info = mCallLogsReqInfoMap.values().iterator().next().getFolderInfo();
				// Announces sync in progress locally, using only the chosen folder's name, before
				// the request is built.
				LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCAppServiceIntents.Interface.getSyncInProgressIntent(info.getFolderName()));
				transactionId = UUID.randomUUID().toString();
				GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(
						UCCMainApp.getInstance(),
						"/uccClient/nms/v1/Sync",
						PersistenceManager.getInstance().getUCCClientId(),
						PersistenceManager.getInstance().getUCCSessionId(),
						getLineId(info.getLineInfo()),
						"",
						transactionId,
						false,
						mSynResponseListener);

				// Asks for 50 items: a delta sync reads in ascending order from the stored delta
				// cursor, while any other sync type reads in descending order from the full-sync
				// cursor; the folder's last sync timestamp and the JWT token go along with it.
				genericFolderRequest.getCallHistoryData(
						50,
						Utils.getFolderResourceURL(info.getLineInfo(), info.getFolderId()),
						info.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
						info.getSyncType() == SyncTypes.DELTA_SYNC ? info.getCursorDeltaSync() : info
								.getCursorFullSync(), info.getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
				// Stamping the entry with this transaction id is what makes isCallLogsReqInFlight
				// true and lets the response be matched back to this folder.
				setCallLogsReqTransactionId(transactionId, info);
			}
			break;
		case CALL_LOGS_SYNC_RESPONSE:
			// A server page arrives here: its body, the next cursor, the transaction id it answers
			// and a status that must be 0 for the cursor to be stored.
			response = data.getString(CALL_LOGS_RESPONSE);
			cursor = data.getString(CALL_LOGS_CURSOR);
			transactionId = data.getString(CALL_LOGS_TRANSACTIONID);
			pStatus = data.getInt(CALL_LOGS_STATUS);
			// The lookup must come before updateCallLogsCursor, which may remove the entry when
			// the cursor is empty; the local reference keeps the entry's sync type and folder
			// usable afterwards.
			CallLogsReqInfo callLogsReqInfo = getCallLogsReqInfo(transactionId);
			updateCallLogsCursor(cursor, transactionId, pStatus);
			// Without a matching entry the page is parsed as a full sync; otherwise the entry's
			// sync type is used, falling back to the folder's, and a folder type of 1 sets the
			// flag passed to the parser.
			syncType = SyncTypes.FULL_SYNC;
			if(callLogsReqInfo != null){
				syncType = callLogsReqInfo.getSyncType();
				if(syncType == null)
					syncType = callLogsReqInfo.getFolderInfo().getSyncType();
				if(callLogsReqInfo.getFolderInfo().getType() == 1)
					processCallHistory = true;
			}

			// An empty or null cursor means the folder has no more pages.
			boolean isCursorPresent = true;
			if(TextUtils.isEmpty(cursor))
				isCursorPresent = false;

			// Chooses the next request. With a cursor, the matched folder continues from it.
			// Without one, the finished folder has already been removed, so the first remaining
			// entry starts from its stored cursor. If a cursor is present but the transaction id
			// matched nothing, no request is sent.
			if (mCallLogsReqInfoMap != null && mCallLogsReqInfoMap.size() > 0) {
				if(!isCursorPresent)
					callLogsReqInfo = mCallLogsReqInfoMap.values().iterator().next();

				if(callLogsReqInfo != null){
					// Reuses the entry's transaction id when it has one, so every page of a folder
					// answers to the same id; a waiting entry picked here gets a fresh one.
					transactionId = UUID.randomUUID().toString();
					if (!TextUtils.isEmpty(callLogsReqInfo.getTransactionId()))
						transactionId = callLogsReqInfo.getTransactionId();

					GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(
							UCCMainApp.getInstance(),
							"/uccClient/nms/v1/Sync",
							PersistenceManager.getInstance().getUCCClientId(),
							PersistenceManager.getInstance().getUCCSessionId(),
							getLineId(callLogsReqInfo.getFolderInfo().getLineInfo()),
							"",
							transactionId,
							false,
							mSynResponseListener);

					// A continuing page passes the server cursor and no timestamp; a newly started
					// folder, in the else branch, begins like the REQ branch from the cursor for
					// its sync type plus its last sync timestamp.
					if(isCursorPresent){
						genericFolderRequest.getCallHistoryData(
								50,
								Utils.getFolderResourceURL(callLogsReqInfo.getFolderInfo().getLineInfo(), callLogsReqInfo
										.getFolderInfo().getFolderId()),
								callLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
										cursor, null, PersistenceManager.getInstance().getWrgJwtToken());

					}else{
						genericFolderRequest.getCallHistoryData(
								50,
								Utils.getFolderResourceURL(callLogsReqInfo.getFolderInfo().getLineInfo(), callLogsReqInfo
										.getFolderInfo().getFolderId()),
										callLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
												callLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? callLogsReqInfo
														.getFolderInfo().getCursorDeltaSync() : callLogsReqInfo
																.getFolderInfo().getCursorFullSync(),
																callLogsReqInfo.getFolderInfo().getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
					}

					// Stamps the id onto the entry so it stays in flight and the next response can
					// be matched to it.
					setCallLogsReqTransactionId(transactionId, callLogsReqInfo.getFolderInfo());
				}
			}
			// A page with an empty body is not parsed, but it has still driven the cursor update
			// and follow-up request above.
			if (!TextUtils.isEmpty(response)) {
				FileLogUtils.d(TAG, "CALL_LOGS_SYNC_RESPONSE: " + syncType);

				ParseCallLogJson parseCallLogJson = new ParseCallLogJson(mContext, mUid);
				// The parser receives the sync type as its ordinal, false, and 1 or 0 from the
				// folder-type check.
				parseCallLogJson.processCallHistory(response, syncType.ordinal(), false, processCallHistory ? 1 : 0);
			}
			break;

		case MEETING_LOGS_SYNC_REQ:
			// Same flow as the call-log REQ branch, but with no in-progress broadcast and calling
			// getMeetingLogsData.
			if (mMeetingLogsReqInfoMap.size() > 0 && !isMeetingLogsReqInFlight()) {
				FolderInfo info = mMeetingLogsReqInfoMap.values().iterator().next().getFolderInfo();
				transactionId = UUID.randomUUID().toString();
				GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(UCCMainApp.getInstance()
						.getApplicationContext(), "/uccClient/nms/v1/Sync", PersistenceManager.getInstance()
						.getUCCClientId(), PersistenceManager.getInstance()
						.getUCCSessionId(), getLineId(info.getLineInfo()), "",
						transactionId, false,
						mSynResponseListener);

				genericFolderRequest.getMeetingLogsData(
						50,
						Utils.getFolderResourceURL(info.getLineInfo(), info.getFolderId()),
						info.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
						info.getSyncType() == SyncTypes.DELTA_SYNC ? info.getCursorDeltaSync() : info
								.getCursorFullSync(), info.getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
				setMeetingLogsReqTransactionId(transactionId, info);
			}
			break;
		// Mirrors the call-log response branch: it saves the cursor, continues the same folder or
		// starts the next waiting one, and then parses the page with ParseMeetingLogsJson.
		case MEETING_LOGS_SYNC_RESPONSE:
			response = data.getString(MEETING_LOGS_RESPONSE);
			cursor = data.getString(MEETING_LOGS_CURSOR);
			transactionId = data.getString(MEETING_LOGS_TRANSACTIONID);
			pStatus = data.getInt(MEETING_LOGS_STATUS);
			MeetingLogsReqInfo meetingLogsReqInfo = getMeetingLogsReqInfo(transactionId);
			updateMeetingLogsCursor(cursor, transactionId, pStatus);
			syncType = SyncTypes.FULL_SYNC;
			if(meetingLogsReqInfo != null){
				syncType = meetingLogsReqInfo.getSyncType();
				if(syncType == null)
					syncType = meetingLogsReqInfo.getFolderInfo().getSyncType();
				if(meetingLogsReqInfo.getFolderInfo().getType() == 1)
					processCallHistory = true;
			}
			boolean isCursorPresentMeeting = true;
			if(TextUtils.isEmpty(cursor))
				isCursorPresentMeeting = false;

			if (mMeetingLogsReqInfoMap != null && mMeetingLogsReqInfoMap.size() > 0) {
				if(!isCursorPresentMeeting){
					// Takes the first entry the map iterates; a ConcurrentHashMap holds no null
					// values, so that first entry is always the one chosen.
					for (MeetingLogsReqInfo meetingInfo : mMeetingLogsReqInfoMap.values()) {
						if (meetingInfo != null) {
							meetingLogsReqInfo = meetingInfo;
							break;
						}
					}
				}

				if(meetingLogsReqInfo != null){
					transactionId = UUID.randomUUID().toString();
					if (!TextUtils.isEmpty(meetingLogsReqInfo.getTransactionId()))
						transactionId = meetingLogsReqInfo.getTransactionId();

					GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(
							UCCMainApp.getInstance(),
							"/uccClient/nms/v1/Sync",
							PersistenceManager.getInstance().getUCCClientId(),
							PersistenceManager.getInstance().getUCCSessionId(),
							getLineId(meetingLogsReqInfo.getFolderInfo().getLineInfo()),
							"",
							transactionId,
							false,
							mSynResponseListener);

					if(isCursorPresentMeeting){
						genericFolderRequest.getMeetingLogsData(
								50,
								Utils.getFolderResourceURL(meetingLogsReqInfo.getFolderInfo().getLineInfo(), meetingLogsReqInfo.getFolderInfo().getFolderId()),
								meetingLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
										cursor, null, PersistenceManager.getInstance().getWrgJwtToken());
					}else{
						genericFolderRequest.getMeetingLogsData(
								50,
								Utils.getFolderResourceURL(meetingLogsReqInfo.getFolderInfo().getLineInfo(), meetingLogsReqInfo
										.getFolderInfo().getFolderId()),
										meetingLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
												meetingLogsReqInfo.getSyncType() == SyncTypes.DELTA_SYNC ? meetingLogsReqInfo
														.getFolderInfo().getCursorDeltaSync() : meetingLogsReqInfo
																.getFolderInfo().getCursorFullSync(),
																meetingLogsReqInfo.getFolderInfo().getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
					}
					setMeetingLogsReqTransactionId(transactionId, meetingLogsReqInfo.getFolderInfo());
				}
			}
			if (!TextUtils.isEmpty(response)) {
				FileLogUtils.d(TAG, "MEETING_LOGS_SYNC_RESPONSE: " + syncType);

				ParseMeetingLogsJson parseMeetingLogsJson = new ParseMeetingLogsJson(mContext, mUid);
				parseMeetingLogsJson.processMeetingLogs(response, syncType.ordinal());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the entry whose transaction id equals the response's. When the status is 0, it writes
	 * that entry's cursor into the folder's stored row under its sync type and blanks the other
	 * cursor. Example: a delta entry with cursor c7 stores an empty full cursor, c7 as delta
	 * cursor and an empty timestamp. A delta entry with an empty cursor stores both cursors blank
	 * and the current date with delay as timestamp. A full entry stores its cursor and the
	 * timestamp taken when it was queued.
	 */
	private void updateCallLogsCursor(String cursor, String transactionId, int pStatus) {
		if (mCallLogsReqInfoMap != null && mCallLogsReqInfoMap.size() > 0) {
			CallLogsReqInfo reqInfo;
			for (CallLogsReqInfo info : mCallLogsReqInfoMap.values()) {
				if (!TextUtils.isEmpty(info.getTransactionId()) && info.getTransactionId().equals(transactionId)) {
					reqInfo = info;
					FolderInfo folderInfo = reqInfo.getFolderInfo();
					String deltaCursor = "";
					String fullCursor = "";
					if (reqInfo.getSyncType() == SyncTypes.DELTA_SYNC)
						deltaCursor = cursor;
					else if (reqInfo.getSyncType() == SyncTypes.FULL_SYNC)
						fullCursor = cursor;

					// Any sync type other than delta, including null, takes the timestamp recorded
					// when the entry was queued.
					String timeStamp = "";
					if (reqInfo.getSyncType() == SyncTypes.DELTA_SYNC) {
						if (TextUtils.isEmpty(cursor))
							timeStamp = DateUtils.Date.getCurrentDateWithDelayTime();
					} else {
						timeStamp = reqInfo.getTimestamp();
					}

					if (pStatus == 0) {
						FolderInfoRepository.getInstance().update(
								mContext,
								DataType.DYNAMIC_FOLDER_INFO,
								String.valueOf(folderInfo.getId()),
								new String[] { "cursor_fullsync",
										"cursor_deltasync",
										"last_sync_timestamp" },
								new String[] { fullCursor, deltaCursor, timeStamp }, null);
					}
					// An empty cursor removes the entry whatever the status, ending that folder's
					// sync; the key matches the one addCallLogReqToMap used.
					if (TextUtils.isEmpty(cursor)) {
						mCallLogsReqInfoMap.remove(String.valueOf(folderInfo.getId()));
					}
					break;
				}
			}
		}
	}

	/**
	 * Applies the same cursor, timestamp and removal rules as updateCallLogsCursor to the meeting
	 * map.
	 */
	private void updateMeetingLogsCursor(String cursor, String transactionId, int pStatus) {
		if (mMeetingLogsReqInfoMap != null && mMeetingLogsReqInfoMap.size() > 0) {
			MeetingLogsReqInfo reqInfo;
			for (MeetingLogsReqInfo info : mMeetingLogsReqInfoMap.values()) {
				if (!TextUtils.isEmpty(info.getTransactionId()) && info.getTransactionId().equals(transactionId)) {
					reqInfo = info;
					FolderInfo folderInfo = reqInfo.getFolderInfo();
					String deltaCursor = "";
					String fullCursor = "";
					if (reqInfo.getSyncType() == SyncTypes.DELTA_SYNC)
						deltaCursor = cursor;
					else if (reqInfo.getSyncType() == SyncTypes.FULL_SYNC)
						fullCursor = cursor;

					String timeStamp = "";
					if (reqInfo.getSyncType() == SyncTypes.DELTA_SYNC) {
						if (TextUtils.isEmpty(cursor))
							timeStamp = DateUtils.Date.getCurrentDateWithDelayTime();
					} else {
						timeStamp = reqInfo.getTimestamp();
					}

					if (pStatus == 0) {
						FolderInfoRepository.getInstance().update(
								mContext,
								DataType.DYNAMIC_FOLDER_INFO,
								String.valueOf(folderInfo.getId()),
								new String[] { "cursor_fullsync",
										"cursor_deltasync",
										"last_sync_timestamp" },
								new String[] { fullCursor, deltaCursor, timeStamp }, null);
					}
					if (TextUtils.isEmpty(cursor)) {
						mMeetingLogsReqInfoMap.remove(String.valueOf(folderInfo.getId()));
					}
					break;
				}
			}
		}
	}

	/**
	 * Creates a waiting entry, or an in-flight one when a transaction id is given, stamped with
	 * the current date with delay; a full sync later stores this as the last sync timestamp.
	 * Replaces any existing entry for the same folder id.
	 */
	private void addCallLogReqToMap(String transactionId, FolderInfo info, SyncTypes type) {
		CallLogsReqInfo reqInfo = new CallLogsReqInfo();
		if (!TextUtils.isEmpty(transactionId))
			reqInfo.setTransactionId(transactionId);
		reqInfo.setFolderInfo(info);
		reqInfo.setSyncType(type);
		reqInfo.setLineInfo(info.getLineInfo());
		reqInfo.setReqInProgress(false);
		reqInfo.setTimestamp(DateUtils.Date.getCurrentDateWithDelayTime());
		mCallLogsReqInfoMap.put(String.valueOf(info.getId()), reqInfo);
	}

	/**
	 * Linear scan for the entry whose non-empty transaction id equals the given one; returns null
	 * when none matches.
	 */
	private CallLogsReqInfo getCallLogsReqInfo(String transactionId) {
		if (mCallLogsReqInfoMap != null) {
			for (CallLogsReqInfo info : mCallLogsReqInfoMap.values()) {
				if (!TextUtils.isEmpty(info.getTransactionId()) && info.getTransactionId().equals(transactionId)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * True as soon as any entry carries a non-empty transaction id, because waiting entries have
	 * none.
	 */
	private boolean isCallLogsReqInFlight() {
		for (CallLogsReqInfo reqInfo : mCallLogsReqInfoMap.values()) {
			if (!TextUtils.isEmpty(reqInfo.getTransactionId()))
				return true;
		}
		return false;
	}

	/**
	 * Marks the folder's entry as in flight and copies the folder's current sync type onto it;
	 * does nothing if no entry exists under that folder id.
	 */
	private void setCallLogsReqTransactionId(String transactionId, FolderInfo info) {
		CallLogsReqInfo reqInfo = mCallLogsReqInfoMap.get(String.valueOf(info.getId()));
		if (reqInfo != null) {
			reqInfo.setTransactionId(transactionId);
			reqInfo.setReqInProgress(true);
			reqInfo.setSyncType(info.getSyncType());
			mCallLogsReqInfoMap.remove(String.valueOf(info.getId()));
			mCallLogsReqInfoMap.put(String.valueOf(info.getId()), reqInfo);
		}
	}

	/**
	 * Meeting counterpart of addCallLogReqToMap, with the same replace-by-folder-id behaviour.
	 */
	private void addMeetingLogReqToMap(String transactionId, FolderInfo info, SyncTypes type) {
		MeetingLogsReqInfo reqInfo = new MeetingLogsReqInfo();
		if (!TextUtils.isEmpty(transactionId))
			reqInfo.setTransactionId(transactionId);
		reqInfo.setFolderInfo(info);
		reqInfo.setSyncType(type);
		reqInfo.setLineInfo(info.getLineInfo());
		reqInfo.setReqInProgress(false);
		reqInfo.setTimestamp(DateUtils.Date.getCurrentDateWithDelayTime());
		mMeetingLogsReqInfoMap.put(String.valueOf(info.getId()), reqInfo);
	}

	/**
	 * Meeting counterpart of getCallLogsReqInfo; it returns null when no entry answers the
	 * transaction id.
	 */
	private MeetingLogsReqInfo getMeetingLogsReqInfo(String transactionId) {
		if (mMeetingLogsReqInfoMap != null) {
			for (MeetingLogsReqInfo info : mMeetingLogsReqInfoMap.values()) {
				if (!TextUtils.isEmpty(info.getTransactionId()) && info.getTransactionId().equals(transactionId)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Meeting counterpart of isCallLogsReqInFlight.
	 */
	private boolean isMeetingLogsReqInFlight() {
		for (MeetingLogsReqInfo reqInfo : mMeetingLogsReqInfoMap.values()) {
			if (!TextUtils.isEmpty(reqInfo.getTransactionId()))
				return true;
		}
		return false;
	}

	/**
	 * Meeting counterpart of setCallLogsReqTransactionId.
	 */
	private void setMeetingLogsReqTransactionId(String transactionId, FolderInfo info) {
		MeetingLogsReqInfo reqInfo = mMeetingLogsReqInfoMap.get(String.valueOf(info.getId()));
		if (reqInfo != null) {
			reqInfo.setTransactionId(transactionId);
			reqInfo.setReqInProgress(true);
			reqInfo.setSyncType(info.getSyncType());
			mMeetingLogsReqInfoMap.remove(String.valueOf(info.getId()));
			mMeetingLogsReqInfoMap.put(String.valueOf(info.getId()), reqInfo);
		}
	}

	/**
	 * Queues each non-null folder from the list named exactly CallHistory or BlockedCallHistory,
	 * then posts a REQ message so the handler thread can start one. A folder with no sync type
	 * gets DELTA_SYNC when it has a delta cursor or a last sync timestamp, and FULL_SYNC when both
	 * are empty.
	 */
	void postToCallLogsHandlerQueue(List<FolderInfo> folderInfoList, SyncTypes syncType) {

		if (mCallLogsReqInfoMap == null)
			mCallLogsReqInfoMap = new ConcurrentHashMap<String, CallLogsReqInfo>();

		for (FolderInfo info : folderInfoList) {
			if (info != null) {
				if (!info.getFolderName().equals(CALL_HISTORY_FOLDERNAME)
						&& !info.getFolderName().equals(BLOCKED_CALL_HISTORY_FOLDERNAME))
					continue;
				if (info.getSyncType() == null) {
					boolean isCursorEmpty;
					if (!TextUtils.isEmpty(info.getCursorDeltaSync()) || !TextUtils.isEmpty(info.getLastSyncTimestamp())) {
						isCursorEmpty = false;
					} else {
						isCursorEmpty = true;
					}
					if (isCursorEmpty) {
						info.setSyncType(SyncTypes.FULL_SYNC);
					} else {
						info.setSyncType(SyncTypes.DELTA_SYNC);
					}
				}
				// Queued without a transaction id, so the folder waits until the REQ branch or a
				// finished response picks it up.
				addCallLogReqToMap(null, info, info.getSyncType());
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt(GENERIC_LOGS_SYNC_TYPE, syncType.ordinal());
		sendMessage(CALL_LOGS_SYNC_REQ, bundle);
	}

	/**
	 * Only packs the values and posts CALL_LOGS_SYNC_RESPONSE, so every map and cursor change for
	 * the page happens on the handler thread.
	 */
	public void postToCallLogsHandlerQueue(String transactionId, String response, String cursor, int pStatus) {
		FileLogUtils.d(TAG, "postToCallLogsHandlerQueue(): " + transactionId + ":" + response + ":" + cursor);
		Bundle bundle = new Bundle();
		bundle.putString(CALL_LOGS_TRANSACTIONID, transactionId);
		bundle.putString(CALL_LOGS_RESPONSE, response);
		bundle.putString(CALL_LOGS_CURSOR, cursor);
		bundle.putInt(CALL_LOGS_STATUS, pStatus);
		sendMessage(CALL_LOGS_SYNC_RESPONSE, bundle);
	}

	/**
	 * Meeting counterpart that queues only folders named MeetingLog, deriving missing sync types
	 * the same way, and posts MEETING_LOGS_SYNC_REQ.
	 */
	void postToMeetingLogsHandlerQueue(List<FolderInfo> folderInfoList, SyncTypes syncType) {

		if (mMeetingLogsReqInfoMap == null)
			mMeetingLogsReqInfoMap = new ConcurrentHashMap<String, MeetingLogsReqInfo>();

		for (FolderInfo info : folderInfoList) {
			if (info != null) {
				if (!info.getFolderName().equals(MEETING_LOG_FOLDERNAME))
					continue;
				if (info.getSyncType() == null) {
					boolean isCursorEmpty;
					if (!TextUtils.isEmpty(info.getCursorDeltaSync()) || !TextUtils.isEmpty(info.getLastSyncTimestamp())) {
						isCursorEmpty = false;
					} else {
						isCursorEmpty = true;
					}
					if (isCursorEmpty) {
						info.setSyncType(SyncTypes.FULL_SYNC);
					} else {
						info.setSyncType(SyncTypes.DELTA_SYNC);
					}
				}
				addMeetingLogReqToMap(null, info, info.getSyncType());
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt(GENERIC_LOGS_SYNC_TYPE, syncType.ordinal());
		sendMessage(MEETING_LOGS_SYNC_REQ, bundle);
	}

	/**
	 * Packs a meeting-log page and posts MEETING_LOGS_SYNC_RESPONSE for the handler thread.
	 */
	public void postToMeetingLogsHandlerQueue(String transactionId, String response, String cursor, int pStatus) {
		FileLogUtils.d(TAG, "postToMeetingLogsHandlerQueue(): " + transactionId + ":" + response + ":" + cursor);
		Bundle bundle = new Bundle();
		bundle.putString(MEETING_LOGS_RESPONSE, response);
		bundle.putString(MEETING_LOGS_CURSOR, cursor);
		bundle.putString(MEETING_LOGS_TRANSACTIONID, transactionId);
		bundle.putInt(MEETING_LOGS_STATUS, pStatus);
		sendMessage(MEETING_LOGS_SYNC_RESPONSE, bundle);
	}

	/**
	 * Queues or starts one call-log folder with the given sync type, which is also written onto
	 * the folder. When entries already exist, a folder matching one by folder id and resource URL
	 * is ignored, and any other folder is only queued, for a later REQ message or empty-cursor
	 * response to start. Only when the map is empty is the request issued right away, from the
	 * calling thread rather than the handler thread.
	 */
	public void postToHandleCallLogReqQueue(FolderInfo info, SyncTypes syncType) {

		if (mCallLogsReqInfoMap == null)
			mCallLogsReqInfoMap = new ConcurrentHashMap<String, CallLogsReqInfo>();

		boolean reqPresentInQueue = false;
		if (mCallLogsReqInfoMap.size() > 0) {
			for (CallLogsReqInfo reqInfo : mCallLogsReqInfoMap.values()) {
				if (reqInfo.getFolderInfo() != null
						&& (info.getFolderId().equals(reqInfo.getFolderInfo().getFolderId()) && info
								.getResourceUrl().equals(reqInfo.getFolderInfo().getResourceUrl()))) {
					reqPresentInQueue = true;
					break;
				}
			}
			if (!reqPresentInQueue) {
				info.setSyncType(syncType);
				addCallLogReqToMap(null, info, syncType);
				return;
			}
		}
		if (reqPresentInQueue) {
			FileLogUtils.d(TAG, "postToHandleCallLogReqQueue(): request already in queue!");
			return;
		}
		String transactionId = UUID.randomUUID().toString();
		// The entry is stored with the transaction id before it is sent, so the response can be matched.
		info.setSyncType(syncType);
		addCallLogReqToMap(transactionId, info, syncType);
		GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(UCCMainApp.getInstance(),
				"/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager
						.getInstance().getUCCSessionId(), getLineId(info.getLineInfo()), "", transactionId,
						false,
						mSynResponseListener);

		// Same paging parameters as the REQ branch, with the syncType argument choosing the order
		// and the cursor.
		genericFolderRequest.getCallHistoryData(50,
				Utils.getFolderResourceURL(info.getLineInfo(), info.getFolderId()),
				syncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
				syncType == SyncTypes.DELTA_SYNC ? info.getCursorDeltaSync() : info.getCursorFullSync(),
				info.getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
	}

	/**
	 * Applies the same queue-or-start rules as postToHandleCallLogReqQueue to meeting folders.
	 */
	public void postToHandleMeetingLogReqQueue(FolderInfo info, SyncTypes syncType) {

		if (mMeetingLogsReqInfoMap == null)
			mMeetingLogsReqInfoMap = new ConcurrentHashMap<String, MeetingLogsReqInfo>();

		boolean reqPresentInQueue = false;
		if (mMeetingLogsReqInfoMap.size() > 0) {
			for (MeetingLogsReqInfo reqInfo : mMeetingLogsReqInfoMap.values()) {
				if (reqInfo != null
						&& (info.getFolderId().equals(reqInfo.getFolderInfo().getFolderId()) && info
								.getResourceUrl().equals(reqInfo.getFolderInfo().getResourceUrl()))) {
					reqPresentInQueue = true;
					break;
				}
			}
			if (!reqPresentInQueue) {
				info.setSyncType(syncType);
				addMeetingLogReqToMap(null, info, syncType);
				return;
			}
		}
		if (reqPresentInQueue) {
			FileLogUtils.d(TAG, "postToHandleMeetingLogReqQueue(): request already in queue!");
			return;
		}
		String transactionId = UUID.randomUUID().toString();
		info.setSyncType(syncType);
		addMeetingLogReqToMap(transactionId, info, syncType);
		GenericFolderSyncRequest genericFolderRequest = new GenericFolderSyncRequest(UCCMainApp.getInstance(),
				"/uccClient/nms/v1/Sync", PersistenceManager.getInstance().getUCCClientId(), PersistenceManager
						.getInstance().getUCCSessionId(), getLineId(info.getLineInfo()), "", transactionId
						, false,
						mSynResponseListener);

		genericFolderRequest.getMeetingLogsData(50,
				Utils.getFolderResourceURL(info.getLineInfo(), info.getFolderId()),
				syncType == SyncTypes.DELTA_SYNC ? "Ascending" : "Descending",
				syncType == SyncTypes.DELTA_SYNC ? info.getCursorDeltaSync() : info.getCursorFullSync(),
				info.getLastSyncTimestamp(), PersistenceManager.getInstance().getWrgJwtToken());
	}

	/**
	 * Builds the line identity sent with each request. A lineInfo that Utils.Number accepts
	 * becomes a tel: URI, with a leading plus added when missing, so 123 gives tel:+123 and +123
	 * stays tel:+123. Anything else becomes uid:<uid>@<realm>, from the constructor's uid and
	 * realm.
	 */
	private String getLineId(String lineInfo) {
		String lineId;
		if (Utils.Number.isValidNumber(lineInfo)) {
			lineId = "tel:" + lineInfo;
			if (!lineInfo.startsWith("+"))
				lineId = "tel:" + "+" + lineInfo;
		} else {
			lineId = "uid:" + mUid + "@" + mRealm;
		}
		return lineId;
	}
}

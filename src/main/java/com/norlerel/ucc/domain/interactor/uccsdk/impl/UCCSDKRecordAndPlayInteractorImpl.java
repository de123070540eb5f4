/*
 * Bridges meeting recording requests and results between callers and the app's local broadcast
 * bus, and stores recorded-meeting rows through a content provider. Callers register a callback
 * per meeting URI, then send start, stop, cancel or delete requests, which leave as local
 * broadcasts. A receiver registered when the single instance is built takes the matching
 * confirmation and indication broadcasts. It reads the meeting id extra and routes each event to
 * the callback stored under that key. The insert, query, existence, update and delete methods work
 * on the same MeetingRecorded table and match rows by the message_id column.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.calllog.parser.CallLogParser;
import com.norlerel.ucc.conference.data.source.local.provider.ConferencesRepository;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRecordAndPlayInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single process-wide instance, reached through getInstance and torn down with releaseInstance,
 * so the broadcast receiver is registered once per instance lifetime.
 */
public class UCCSDKRecordAndPlayInteractorImpl extends AbstractInteractor implements UCCSDKRecordAndPlayInteractor {

    private static final String TAG = "UCCSDKRecordAndPlayInteractorImpl";
    /**
     * Holds the shared instance; releaseInstance sets it to null so the next getInstance builds
     * and registers a new one.
     */
    private static UCCSDKRecordAndPlayInteractorImpl uccsdkRecordAndPlayInteractor;
    /**
     * Maps a meeting URI to its callback, one callback per key. The receiver reads from this map
     * on every incoming event, so an event for a URI with no entry is dropped.
     */
    private final HashMap<String, Callback> RecordAndPlayInteractorCallbackList = new HashMap<>();
    private final Context mContext;
    private final ContentResolver mMessagesContentResolver;
    /**
     * Stays non-null while registered; both registerBroadcastReceiver and releaseInstance check it
     * so the receiver is neither registered twice nor unregistered twice.
     */
    private UCCSDKRecordAndPlayInteractorBroadcastReceiver mRecordAndPlayIntentsReceiver;

    /**
     * The callback argument is not stored; callbacks are attached per meeting through addCallback.
     */
    private UCCSDKRecordAndPlayInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback callback, Context mContext) {
        super(threadExecutor, mainThread);
        this.mContext = mContext;
        mMessagesContentResolver = mContext.getContentResolver();
        // Registration happens in the constructor, so results can be received as soon as
        // getInstance first returns.
        registerBroadcastReceiver();
    }

    /**
     * Only the first call uses the given context. Later calls return the existing instance and
     * ignore the argument until releaseInstance clears it.
     */
    public static UCCSDKRecordAndPlayInteractorImpl getInstance(Context mContext) {
        if (uccsdkRecordAndPlayInteractor == null) {
            uccsdkRecordAndPlayInteractor = new UCCSDKRecordAndPlayInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, mContext);
        }
        return uccsdkRecordAndPlayInteractor;
    }

    /**
     * Release instance
     */
    @Override
    public void releaseInstance() {
        // deregister broadcast receiver
        if (mRecordAndPlayIntentsReceiver != null) {
            // Unregisters from the same application-level LocalBroadcastManager that
            // registerBroadcastReceiver used, so the same receiver object is removed.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mRecordAndPlayIntentsReceiver);
            // Clearing the field keeps a second releaseInstance call from unregistering again.
            mRecordAndPlayIntentsReceiver = null;
        }

        // release instance
        uccsdkRecordAndPlayInteractor = null;
    }

    @Override
    public void addCallback(String meetingUri, Callback callback) {
        FileLogUtils.i(TAG, "addCallback...mMeetingCallback=> set ");
        // A second call with the same meeting URI replaces the earlier callback, so only the
        // latest one gets events for that meeting.
        RecordAndPlayInteractorCallbackList.put(meetingUri, callback);
    }

    @Override
    public void removeCallback(String meetingUri) {
        // After removal, later results for this meeting URI find no callback and are ignored by
        // the receiver.
        RecordAndPlayInteractorCallbackList.remove(meetingUri);
    }

    @Override
    public void uccMeetingRecordStart(String meetingId) {
        // Fire-and-forget: the outcome arrives later as a start confirmation broadcast carrying
        // the meeting id and a success flag.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordStartReqIntent(meetingId));
    }

    @Override
    public void uccMeetingRecordStop(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordStopReqIntent(meetingId));
    }

    @Override
    public void uccMeetingRecordCancel(String meetingId) {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordCancelReqIntent(meetingId));
    }

    @Override
    public void uccMeetingRecordingDelete(String participantName, String messageContext) {
        // The request carries the participant name and message context, but the receiver routes
        // the delete confirmation by the meeting id extra of the reply, so the callback must be
        // registered under that id.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteReqIntent(participantName, messageContext));
    }

    /**
     * Intentionally empty; this interactor does its work through direct calls and the broadcast
     * receiver rather than through a queued run.
     */
    @Override
    public void run() {

    }

    /**
     * Each action added here has its own branch in the receiver's onReceive; an action added
     * without a branch would be delivered but ignored.
     */
    private void registerBroadcastReceiver() {
        if (mRecordAndPlayIntentsReceiver == null) {
            mRecordAndPlayIntentsReceiver = new UCCSDKRecordAndPlayInteractorBroadcastReceiver();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStartCnf");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStopCnf");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordCancelCnf");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordDeleteCnf");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordingStatusInd");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordingInfoInd");
            intentfilter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordingDeleteInd");
            // Registers on the application's LocalBroadcastManager, so only broadcasts sent inside
            // this process reach the receiver.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mRecordAndPlayIntentsReceiver, intentfilter);
        }
    }

    @Override
    public void insertMeetingRecordedData(MeetingRecordedData mMeetingRecordedData) {
        // Builds one row from the model object; the column names must match those read back in
        // getAllMeetingRecordedData and written by updateMeetingRecordData.
        final ContentValues cv = new ContentValues();
        cv.put("parent_folder", mMeetingRecordedData.getParentFolder());
        cv.put("date", mMeetingRecordedData.getDate());
        cv.put("message_context", mMeetingRecordedData.getMessageContext());
        // Stores the text form of the parsed tp data object, or null when there is none.
        cv.put("tp_data", mMeetingRecordedData.getMeetingRecordTpData() != null ? mMeetingRecordedData.getMeetingRecordTpData().toString() : null);
        cv.put("message_id", mMeetingRecordedData.getMessageId());
        cv.put("flag", mMeetingRecordedData.getFlag());
        cv.put("resource_url", mMeetingRecordedData.getResourceURL());
        cv.put("file_path", mMeetingRecordedData.getFilePath());
        // Only the first payload entry is kept. With two payload types, only entry 0's content
        // type and URL are written, and an empty or null list leaves both columns unset.
        if (mMeetingRecordedData.getMeetingRecordTpData() != null) {
            List<CallLogParser.MeetingRecordPayloadType> mMeetingRecordPayloadTypeList = mMeetingRecordedData.getMeetingRecordTpData().getMeetingRecordPayloadType();
            if (mMeetingRecordPayloadTypeList != null && !mMeetingRecordPayloadTypeList.isEmpty()) {
                cv.put("payload_type", mMeetingRecordPayloadTypeList.get(0).getContentType());
                cv.put("payload_url", mMeetingRecordPayloadTypeList.get(0).getContentUrl());
            }
        }


        // Uses the resolver taken from the context given at construction.
        mMessagesContentResolver.insert(ConferencesRepository.MeetingRecorded.CONTENT_URI, cv);
    }

    @Override
    public ArrayList<MeetingRecordedData> getAllMeetingRecordedData() {
        // A query with no projection, selection or sort returns every column of every row in the
        // provider's default order.
        Cursor mMeetingRecordedDataCursor = mMessagesContentResolver.query(
                ConferencesRepository.MeetingRecorded.CONTENT_URI,
                null,
                null,
                null, null);
        ArrayList<MeetingRecordedData> mMeetingRecordedDataArrayList = new ArrayList<>();
        try {
            // A null cursor or an empty table skips the loop and returns an empty list, never
            // null.
            if (mMeetingRecordedDataCursor != null && mMeetingRecordedDataCursor.moveToFirst()) {
                do {
                    MeetingRecordedData mMeetingRecordedIndexedDBData = new MeetingRecordedData();
                    mMeetingRecordedIndexedDBData.setParentFolder(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("parent_folder")));
                    mMeetingRecordedIndexedDBData.setDate(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("date")));
                    mMeetingRecordedIndexedDBData.setMessageContext(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("message_context")));
                    // tp_data is read only when the column exists; a column index of -1 means the
                    // cursor has no such column.
                    int tpDataColumnIndex = mMeetingRecordedDataCursor.getColumnIndex("tp_data");
                    if (tpDataColumnIndex != -1) {
                        mMeetingRecordedIndexedDBData.setTpData(mMeetingRecordedDataCursor.getString(tpDataColumnIndex));
                    }
                    mMeetingRecordedIndexedDBData.setMessageId(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("message_id")));
                    mMeetingRecordedIndexedDBData.setFlag(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("flag")));
                    mMeetingRecordedIndexedDBData.setResourceURL(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("resource_url")));
                    mMeetingRecordedIndexedDBData.setFilePath(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("file_path")));
                    mMeetingRecordedIndexedDBData.setPayload_type(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("payload_type")));
                    mMeetingRecordedIndexedDBData.setPayload_url(mMeetingRecordedDataCursor.getString(mMeetingRecordedDataCursor.getColumnIndex("payload_url")));
                    mMeetingRecordedDataArrayList.add(mMeetingRecordedIndexedDBData);
                } while (mMeetingRecordedDataCursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            if (mMeetingRecordedDataCursor != null) {
                mMeetingRecordedDataCursor.close();
            }
        }
        return mMeetingRecordedDataArrayList;
    }

    @Override
    public boolean isMeetingRecordExist(String messageId) {
        Cursor cursor = null;
        try {
            // The message id is quoted and escaped by DatabaseUtils.sqlEscapeString before being
            // joined into the selection text.
            cursor = UCCMainApp.getInstance().getContentResolver().query(ConferencesRepository.MeetingRecorded.CONTENT_URI, null, "message_id = " + DatabaseUtils.sqlEscapeString(messageId), null, null);
            int count = cursor != null ? cursor.getCount() : 0;
            // Any matching row counts as existing. A null cursor gives a count of 0 and so false.
            if (count == 0)
                return false;
            return true;
        } catch (Exception e) {
            // Query failures are printed and fall through to return false, so callers cannot tell
            // an error from a missing row.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void updateMeetingRecordData(MeetingRecordedData mMeetingRecordedData) {
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("parent_folder", mMeetingRecordedData.getParentFolder());
        cvUpdate.put("date", mMeetingRecordedData.getDate());
        cvUpdate.put("message_context", mMeetingRecordedData.getMessageContext());
        // Unlike insertMeetingRecordedData, this writes the stored tp data string as is, plus the
        // payload columns kept on the model.
        cvUpdate.put("tp_data", mMeetingRecordedData.getTpData());
        cvUpdate.put("message_id", mMeetingRecordedData.getMessageId());
        cvUpdate.put("flag", mMeetingRecordedData.getFlag());
        cvUpdate.put("resource_url", mMeetingRecordedData.getResourceURL());
        cvUpdate.put("file_path", mMeetingRecordedData.getFilePath());
        cvUpdate.put("payload_type", mMeetingRecordedData.getPayload_type());
        cvUpdate.put("payload_url", mMeetingRecordedData.getPayload_url());
        // Matches on message_id, so every row sharing that id gets the new values; when none
        // match, nothing changes and no row is added.
        String whereUpdate = "message_id=?";
        String[] whereArgs = new String[]{mMeetingRecordedData.getMessageId()};
        // Uses the application context's resolver rather than the one kept from construction.
        UCCMainApp.getInstance().getContentResolver().update(ConferencesRepository.MeetingRecorded.CONTENT_URI, cvUpdate, whereUpdate, whereArgs);
    }

    @Override
    public void deleteMeetingRecordData(String messageId) {
        // Removes every row with this message_id; an id with no rows leaves the table unchanged.
        String where = "message_id=?";
        String[] whereArgs = new String[]{messageId};
        UCCMainApp.getInstance().getContentResolver().delete(ConferencesRepository.MeetingRecorded.CONTENT_URI, where, whereArgs);
    }

    @Override
    public Callback getRecordAndPlayInteractorListener(String meetingURI) {
        // Returns null when no callback is registered for the URI.
        return RecordAndPlayInteractorCallbackList.get(meetingURI);
    }

    /**
     * Runs each incoming broadcast through a chain of action checks. Each branch reads the meeting
     * id extra, looks up the callback under it, and calls the matching method only if one is
     * found.
     */
    public class UCCSDKRecordAndPlayInteractorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, a start confirmation with meeting id "m1" and success true becomes
            // uccMeetingRecordStartCnf("m1", true), but only when addCallback was earlier called
            // with "m1".
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStartCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORD_START_CNF");
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                // A missing success extra defaults to false, so the callback is told the request
                // failed.
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                // The map lookup needs the meeting id extra to equal, character for character, the
                // key used in addCallback.
                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccMeetingRecordStartCnf(meetingUri, wasRequestSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordStopCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORD_STOP_CNF");
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccMeetingRecordStopCnf(meetingUri, wasRequestSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordCancelCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORD_CANCEL_CNF");
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccMeetingRecordCancelCnf(meetingUri, wasRequestSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordDeleteCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORDING_DELETE_CNF");
                // The delete confirmation uses the same meeting id extra and success flag as the
                // start, stop and cancel confirmations.
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccMeetingRecordingDeleteCnf(meetingUri, wasRequestSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordingStatusInd")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORDING_STATUS_IND");
                // Status indications pass the participant URI and status strings through
                // unchanged; a missing extra arrives as null.
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                String participantUri = intent.getStringExtra("extra_recording_participant_uri");
                String recordingStatus = intent.getStringExtra("extra_recording_status");

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccOnRecordingStatus(meetingUri, participantUri, recordingStatus);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordingInfoInd")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORDING_INFO_IND");
                // Recording info passes clip id, start time, duration and media type as strings,
                // all without parsing, so any missing extra reaches the callback as null.
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                String clipID = intent.getStringExtra("extra_record_clip_id");
                String startTime = intent.getStringExtra("extra_recording_start_time");
                String duration = intent.getStringExtra("extra_recording_duration");
                String sharedType = intent.getStringExtra("extra_recording_media_type");

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccOnRecordingInfo(meetingUri, clipID, startTime, duration, sharedType);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingRecordingDeleteInd")) {
                FileLogUtils.i(TAG, "UCCSDKRecordAndPlayInteractorBroadcastReceiver.UCC_MEETING_RECORDING_DELETE_IND");
                // A recording delete indication reports a clip id with its status, unlike the
                // delete confirmation, which only reports success or failure.
                String meetingUri = intent.getStringExtra("extra_record_meeting_id");
                String clipID = intent.getStringExtra("extra_record_clip_id");
                String recordingStatus = intent.getStringExtra("extra_recording_status");

                Callback currentCallback = RecordAndPlayInteractorCallbackList.get(meetingUri);
                if (currentCallback != null) {
                    currentCallback.uccOnMeetingRecordingDeleteStatus(meetingUri, clipID, recordingStatus);
                }
            }
        }
    }
}

/*
 * Stores and reads meeting-recording records through the app's content provider at the
 * MeetingRecorded URI. A lazily created singleton keeps the ContentResolver of the context from
 * its first creation. Saving maps a MeetingRecordedData onto named columns and inserts one row,
 * reading turns every row back into objects, and an existence check looks up rows by message id.
 * Only the first payload type of a record is stored, so each row read back carries at most one
 * payload type and URL.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norlerel.ucc.calllog.parser.CallLogParser;
import com.norlerel.ucc.conference.data.source.local.provider.ConferencesRepository;
import com.norlerel.ucc.system.UCCMainApp;

import java.util.ArrayList;

public class MeetingRecordedInteractor {

    private static final String TAG = MeetingRecordedInteractor.class.getSimpleName();
    private final ContentResolver mMessagesContentResolver;
    private final Context mContext;
    /**
     * Lazily created singleton, shared by every caller.
     */
    private  static MeetingRecordedInteractor MeetingRecordingInteractor;

    private  MeetingRecordedInteractor(Context context) {
        this.mMessagesContentResolver = context.getContentResolver();
        this.mContext = context;
    }

    /**
     * Created without synchronization. Contexts passed on later calls are ignored, because the
     * first instance and its resolver are kept.
     */
    public static MeetingRecordedInteractor getInstance(Context context) {
        if(MeetingRecordingInteractor == null) {
            MeetingRecordingInteractor = new MeetingRecordedInteractor(context);
        }
        return MeetingRecordingInteractor;
    }

    public void saveMeetingRecordedData(MeetingRecordedData meetingRecordedData) {
        insertMeetingRecordedData(meetingRecordedData);
    }

    private void insertMeetingRecordedData(MeetingRecordedData data) {
        ContentValues values = new ContentValues();
        values.put("parent_folder",data.getParentFolder());
        values.put("date", data.getDate());
        values.put("message_context", data.getMessageContext());
        values.put("tp_data", data.getTpData());
        values.put("message_id", data.getMessageId());
        values.put("flag", data.getFlag());
        values.put("resource_url", data.getResourceURL());
        // The payload columns are left out of the insert when there is no recording data or its
        // payload list is null or empty. When several payload types exist, only index 0 is saved.
        if (data.getMeetingRecordTpData()!= null){
            ArrayList<CallLogParser.MeetingRecordPayloadType> payloadTypes = data.getMeetingRecordTpData().getMeetingRecordPayloadType();
            if (payloadTypes != null && payloadTypes.size() > 0){
                values.put("payload_type", payloadTypes.get(0).getContentType());
                values.put("payload_url", payloadTypes.get(0).getContentUrl());
            }
        }
        // Inserts one row per call; this code does not check for an existing row with the same
        // message id.
        mMessagesContentResolver.insert(ConferencesRepository.MeetingRecorded.CONTENT_URI, values);
    }

    public ArrayList<MeetingRecordedData> getAllMeetingRecordedData () {
        Cursor cursor = null;
        try {
            // Reads all rows and all columns, in the provider's default order.
            cursor = mMessagesContentResolver.query(ConferencesRepository.MeetingRecorded.CONTENT_URI, null, null, null, null);
            ArrayList<MeetingRecordedData> meetingRecordedDataArray = new ArrayList<>();
            // Returns an empty list, not null, when the cursor is null or has no rows.
            if (cursor != null && cursor.moveToFirst()) {
                MeetingRecordedData meetingRecordedData;
                do {
                    meetingRecordedData = new MeetingRecordedData();
                    meetingRecordedData.setParentFolder(cursor.getString(cursor.getColumnIndex("parent_folder")));
                    meetingRecordedData.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    meetingRecordedData.setMessageContext(cursor.getString(cursor.getColumnIndex("message_context")));
                    meetingRecordedData.setTpData(cursor.getString(cursor.getColumnIndex("tp_data")));
                    meetingRecordedData.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
                    meetingRecordedData.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
                    meetingRecordedData.setResourceURL(cursor.getString(cursor.getColumnIndex("resource_url")));
                    meetingRecordedData.setPayload_type(cursor.getString(cursor.getColumnIndex("payload_type")));
                    meetingRecordedData.setPayload_url(cursor.getString(cursor.getColumnIndex("payload_url")));
                    meetingRecordedDataArray.add(meetingRecordedData);
                } while (cursor.moveToNext());
            }
            return meetingRecordedDataArray;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isMeetingRecordExist(String conferenceId) {
        Cursor cursor = null;
        try {
            // Uses the application-wide resolver rather than the one stored in the constructor.
            ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();
            // sqlEscapeString quotes the id and doubles any single quotes inside it. For example,
            // a'b becomes 'a''b', so the value cannot end the string literal early.
            cursor = contentResolver.query(ConferencesRepository.MeetingRecorded.CONTENT_URI, null, "message_id" +
                    " = " + DatabaseUtils.sqlEscapeString(conferenceId), null, null);
            // A null cursor is treated as zero matching rows.
            if ((cursor != null ? cursor.getCount() : 0) == 0) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when one or more rows share the message id.
        return true;
    }
}

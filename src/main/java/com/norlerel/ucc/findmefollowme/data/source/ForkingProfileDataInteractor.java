/*
 * Writes forking policy entries to the content provider through the content resolver. Each entry
 * gets one fresh id, which keys its profile row, its single routine row and one line row per line
 * string. Routine and line rows are inserted while the loop builds each entry. Profile rows are
 * collected and written in one bulk insert after the loop. Ids come from a synchronized counter
 * that tracks the wall clock.
 */
package com.norlerel.ucc.findmefollowme.data.source;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ForkingProfileDataInteractor {
    private static final String TAG = "ForkingProfileDataInteractor";

    private static ForkingProfileDataInteractor forkingProfileDataInteractor;
    private final ContentResolver mMessagesContentResolver;
    private final Context mContext;
    /**
     * Last id handed out, starting at 0, so the first id is the current time in milliseconds.
     */
    private long mLastTableId;

    /**
     * Private constructor
     */
    private ForkingProfileDataInteractor(Context context) {
        mMessagesContentResolver = context.getContentResolver();
        mContext = context;
    }

    /**
     * Returns a singleton.
     */
    public static ForkingProfileDataInteractor getInstance(Context context) {
        // Only the context from the first call is kept, and later calls return that same instance
        // whatever context they pass.
        if (forkingProfileDataInteractor == null) {
            forkingProfileDataInteractor = new ForkingProfileDataInteractor(context);
        }
        return forkingProfileDataInteractor;
    }

    private synchronized long nextTableId() {
        // Taking the larger of the clock and last plus one keeps ids strictly increasing even
        // within one millisecond: with the clock at 1000 and a last id of 1000, the result is
        // 1001.
        mLastTableId = Math.max(System.currentTimeMillis(), mLastTableId + 1);
        return mLastTableId;
    }

    public void insertDataInForkingProfileTable(ArrayList<ForkingPolicyData> list, String email) {
        int size = list.size();
        ContentValues[] forkingProifleEntryArray = new ContentValues[size];

        for (int i = 0; i < size; i++) {
            // One unique timestamp-based id per entry keys the profile row and its routine and line
            // rows alike. They are linked only by this shared value.
            long tableId = nextTableId();
            ContentValues values = new ContentValues();
            ForkingPolicyData forkingPolicyData = list.get(i);

            // Routine.ROUTINE_TABLE_ID holds the same column name, "routine_table_id", as
            // ForkingProfile.ROUTINE_TABLE_ID, so this fills the profile row's routine link
            // column.
            values.put(ProfileRepository.Routine.ROUTINE_TABLE_ID, tableId);
            values.put(ProfileRepository.ForkingProfile.LINE_TABLE_ID, tableId);
            values.put(ProfileRepository.ForkingProfile.EMAIL, email);
            values.put(ProfileRepository.ForkingProfile.END_DATE, forkingPolicyData.getEndDate());
            values.put(ProfileRepository.ForkingProfile.START_DATE,
                    forkingPolicyData.getStartDate());

            forkingProifleEntryArray[i] = values;

            // Child rows are written here, one entry at a time, while profile rows wait for the
            // single bulk insert below.
            insertDatainRoutineTable(tableId, forkingPolicyData.getForkingPolicyDataRoutine());
            insertDataInLineTable(tableId, forkingPolicyData.getLineArrayList());
        }

        // An empty list gives an empty array here, and no child inserts happen.
        int noOfRowsCreated =
                mMessagesContentResolver.bulkInsert(ProfileRepository.ForkingProfile.CONTENT_URI,
                        forkingProifleEntryArray);

        FileLogUtils.d(TAG, "Number of rows created:::::" + noOfRowsCreated);
    }

    private void insertDatainRoutineTable(long tableId, ForwardPolicyRoutine routine) {
        ForwardPolicyRoutine.ForwardPolicyRoutineDay day =
                routine.getForwardPolicyRoutineDay();
        ContentValues values = new ContentValues();

        values.put(ProfileRepository.Routine.ROUTINE_TABLE_ID, tableId);
        // The day is stored as its string form rather than as a number.
        values.put(ProfileRepository.Routine.DAY, day.toString());
        values.put(ProfileRepository.Routine.END_TIME, routine.getEndTime());
        values.put(ProfileRepository.Routine.BEGIN_TIME, routine.getBeginTime());

        Uri newUri = mMessagesContentResolver.insert(ProfileRepository.Routine.CONTENT_URI,
                values);

        FileLogUtils.d(TAG, "New row created in Routine Table:::::" + newUri);
    }

    private void insertDataInLineTable(long tableId, List<String> lineList) {
        int size = lineList.size();
        ContentValues[] lineTableEntry = new ContentValues[size];

        // Each line string becomes its own row, and every row carries the same tableId.
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put(ProfileRepository.Line.LINE_TABLE_ID, tableId);
            values.put(ProfileRepository.Line.LINE, lineList.get(i));

            lineTableEntry[i] = values;
        }
        int noOfRowsCreated =
                mMessagesContentResolver.bulkInsert(ProfileRepository.Line.CONTENT_URI,
                        lineTableEntry);

        FileLogUtils.d(TAG, "New rows created in Line table:::::" + noOfRowsCreated);
    }
}

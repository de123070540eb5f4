/*
 * Keeps dialog-dismissal records and answers whether a dialog was dismissed, forwarding each call,
 * after a debug log line, unchanged to a single local data source; there is no remote side. One
 * instance is created on the first getInstance call and reused by every later call.
 */
package com.norlerel.ucc.data.source.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.source.BlockedDialogStatusDataSource;
import com.norlerel.ucc.data.source.local.BlockedDialogStatusLocalDataSource;
import com.norlerel.ucc.util.FileLogUtils;

public class BlockedDialogStatusRepository implements BlockedDialogStatusDataSource {
    private static final String TAG = "BlockedDialogStatusRepository";

    private static BlockedDialogStatusRepository mInstance;

    private final BlockedDialogStatusLocalDataSource mLocalDataSource;

    /**
     * Unlike the attachment repository, no null check is done on the local source here.
     */
    private BlockedDialogStatusRepository(@NonNull final BlockedDialogStatusLocalDataSource localDataSource)
    {
        mLocalDataSource = localDataSource;
    }

    public static BlockedDialogStatusRepository getInstance() {
        if (mInstance == null) {
            BlockedDialogStatusLocalDataSource localDataSource = BlockedDialogStatusLocalDataSource.getInstance();
            mInstance = new BlockedDialogStatusRepository(localDataSource);
        }
        return mInstance;
    }

    @Override
    public void insert(Context context, String[] projection, String[] values) {
        FileLogUtils.d(TAG, "insert(): ");
        mLocalDataSource.insert(context, projection, values);
    }


    @Override
    public boolean hasDismissedDialog(@NonNull final Context context, @NonNull String projection[], @NonNull String[] attributes)
    {
        FileLogUtils.d(TAG, "hasDismissedDialog(): ");
        return mLocalDataSource.hasDismissedDialog(context, projection, attributes);
    }


    @Override
    public void deleteAll(@NonNull Context context) {
        FileLogUtils.d(TAG, "deleteAll(): ");
        mLocalDataSource.deleteAll(context);
    }
}

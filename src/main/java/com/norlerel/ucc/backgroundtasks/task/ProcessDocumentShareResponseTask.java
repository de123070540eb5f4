/*
 * Runs as a NETWORK_RESULT task. The setters and extractDataFromIntent() fill the fields before
 * call(), and call() then picks an action by task sub type and writes the outcome into local
 * storage through DataManager. Single-item sub types act on mResourceUrl alone. Bulk sub types
 * pass the JSON body to a new ParseBulkResponseJsonTask, which runs inline on this thread. Every
 * unhandled or unmet case ends in the log line and returns false.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Collections;

/**
 * Applies the server's answer to a document share request locally. The sub type, data type,
 * resource URL and retry number come from the request task (UCCAppHandler links them); the
 * response (json, success, code) comes from the intent. A single delete answered 404 counts as
 * done, the object being gone already. Bulk answers are handled as ParseBulkResponseJsonTask does.
 */
public class ProcessDocumentShareResponseTask extends PriorityCallable<Boolean> {

    private static final String TAG = "ProcessDocumentShareResponseTask";
    private final Context mContext;
    private DataType mDataType;
    private String mResourceUrl;
    private int mRetryNumber;
    private String mJson;
    private boolean mSuccess;
    /**
     * These three are filled by extractDataFromIntent() and keep the defaults null, false and 0
     * when an extra is absent, so a missing response reads as a failure.
     */
    private int mResponseCode;

    public ProcessDocumentShareResponseTask(@NonNull Context context, @NonNull String id,
                                            @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, null, priority);
        mContext = context;
    }

    public void setDataType(DataType dataType) {
        mDataType = dataType;
    }

    public void setResourceUrl(String resourceUrl) {
        mResourceUrl = resourceUrl;
    }

    public void setRetryNumber(int retryNumber) {
        mRetryNumber = retryNumber;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            mJson = intent.getStringExtra("UCCAppServiceIntents.ExtraJson");
            mSuccess = intent.getBooleanExtra("UCCAppServiceIntents.ExtraWasSuccessful", false);
            // A missing code gives 0, which never equals 404, so the delete-on-404 path can only
            // be taken with a code actually sent.
            mResponseCode = intent.getIntExtra("UCCAppServiceIntents.ExtraResponseCode", 0);
        } else {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    @Override
    public String toString() {
        return "ProcessDocumentShareResponseTask{" +
                "mTaskSubType='" + getTaskSubType() + '\'' +
                ", mDataType='" + mDataType + '\'' +
                ", mResourceUrl='" + mResourceUrl + '\'' +
                ", mSuccess=" + mSuccess +
                ", mResponseCode=" + mResponseCode +
                '}';
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): " + toString());
        setRunning(true);
        // No linked request task: nothing is known about what was asked.
        if (getTaskSubType() == null || mDataType == null) {
            // Returning false here leaves local data untouched.
            return false;
        }
        switch (getTaskSubType()) {
            case DOC_SHARE_DELETE:
                // Unlike the mark-read/unread cases, a 404 is accepted here. For example, success
                // false, code 404 and a non-empty URL deletes the local object and returns true,
                // while an empty URL falls through to the failure log.
                if ((mSuccess || mResponseCode == 404) && !TextUtils.isEmpty(mResourceUrl)) {
                    DataManager.getInstance().deleteByResourceUrl(mContext, mDataType, mResourceUrl, null);
                    return true;
                }
                break;
            case DOC_SHARE_MARK_READ:
                if (mSuccess && !TextUtils.isEmpty(mResourceUrl)) {
                    // Only the LOCAL data source is changed, since the server has already answered
                    // success. The single URL is wrapped in a list so the bulk call can be reused.
                    DataManager.getInstance().bulkMarkAsRead(mContext, mDataType, Collections.singletonList(mResourceUrl),
                            BaseDataSource.DataSource.LOCAL, null, false);
                    return true;
                }
                break;
            case DOC_SHARE_MARK_UNREAD:
                if (mSuccess && !TextUtils.isEmpty(mResourceUrl)) {
                    DataManager.getInstance().bulkMarkAsUnread(mContext, mDataType, Collections.singletonList(mResourceUrl),
                            BaseDataSource.DataSource.LOCAL, null, false);
                    return true;
                }
                break;
            case DOC_SHARE_BULK_DELETE:
            case DOC_SHARE_BULK_UPDATE_READ:
            case DOC_SHARE_BULK_UPDATE_UNREAD:
                // Bulk answers are judged by their JSON body rather than mSuccess. An empty or
                // null body falls through to the failure log.
                if (!TextUtils.isEmpty(mJson)) {
                    // The delegate reuses this task's id and priority and receives the sub type,
                    // data type, JSON and retry number. Its call() runs synchronously here, so its
                    // result becomes this task's result.
                    ParseBulkResponseJsonTask parseTask = new ParseBulkResponseJsonTask(mContext, getId(), getPriority());
                    parseTask.setTaskSubType(getTaskSubType());
                    parseTask.setDataType(mDataType);
                    parseTask.setJson(mJson);
                    parseTask.setRetryNumber(mRetryNumber);
                    return parseTask.call();
                }
                break;
            default:
                break;
        }
        // Reached by every path that made no local change, including unknown sub types.
        FileLogUtils.d(TAG, "call(): request failed, code: " + mResponseCode);
        return false;
    }
}

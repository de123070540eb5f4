/*
 * Reads the JSON reply to a bulk document-share request and applies its outcome to local data. The
 * data type, JSON and retry count come from extractDataFromIntent or the setters. The constructor
 * leaves the task subtype null; the subtype later set on the task selects the local action:
 * delete, mark read or mark unread. With no subtype the reply is still parsed, but nothing is
 * applied. call() splits the per-item responses into successful and failed resource URLs and
 * applies the local action to the successes. For bulk deletes only, it also schedules an
 * AlarmManager retry for the failures, with a delay taken from device config that doubles on each
 * retry.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.model.BulkResponse;
import com.norlerel.ucc.backgroundtasks.receivers.AlarmReceiver;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ParseBulkResponseJsonTask extends PriorityCallable<Boolean> {

    private static final String TAG = "ParseBulkResponseJsonTask";
    private final Context mContext;
    private DataType mDataType;
    private String mJson;
    /**
     * Number of retries already made for these deletions: 0 on the first attempt, and the exponent
     * of the backoff delay.
     */
    private int mRetryNumber;

    private DataType getDataType() {
        return mDataType;
    }

    public void setDataType(DataType dataType) {
        mDataType = dataType;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }

    private int getRetryNumber() {
        return mRetryNumber;
    }

    public void setRetryNumber(int retryNumber) {
        mRetryNumber = retryNumber;
    }

    /**
     * Constructor
     *
     * @param context  {@link Context} of the task
     * @param id       ID of the task
     * @param priority {@link Priority} Priority of the task
     */
    public ParseBulkResponseJsonTask(@NonNull Context context, @NonNull String id,
                                     @NonNull Priority priority) {
        super(id, TaskType.NETWORK_RESULT, null, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            // A missing retry extra defaults to 0, so the delay starts at the base timer.
            mDataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraDataType");
            mJson = intent.getStringExtra("UCCAppServiceIntents.ExtraJson");
            mRetryNumber = intent.getIntExtra("UCCAppServiceIntents.ExtraRetryNumber", 0);
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }

    @Override
    public String toString() {
        return "ParseBulkResponseJsonTask{" +
                "mTaskType='" + getTaskType().name() + '\'' +
                ", mDataType='" + getDataType() + '\'' +
                ", mRetryNumber=" + getRetryNumber() +
                '}';
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): " + toString());
        setRunning(true);

        // A null or empty JSON skips parsing entirely and the task still returns true.
        if (!TextUtils.isEmpty(mJson)) {
            Gson gson = new Gson();
            try {
                BulkResponse bulkResponse = gson.fromJson(mJson, BulkResponse.class);
                if (bulkResponse != null) {
                    FileLogUtils.d(TAG, "call(): " + bulkResponse.toString());

                    // The item list sits inside a nested bulk response object; a null list yields
                    // two empty lists, so nothing is applied and no retry is scheduled.
                    List<BulkResponse.Response> responseList = bulkResponse.getBulkResponse().getResponseList();
                    List<String> successResourceUrlList = new ArrayList<>();
                    List<String> failureResourceUrlList = new ArrayList<>();
                    if (responseList != null) {
                        for (BulkResponse.Response response : responseList) {
                            // One response may carry both a success and a failure part, and each
                            // is handled on its own.
                            if (response.getSuccess() != null) {
                                successResourceUrlList.add(response.getSuccess().getResourceURL());
                            }
                            if (response.getFailure() != null) {
                                // Each failure variable is taken as a resource URL and lands in
                                // one of the two lists.
                                for (String variable : response.getFailure().getServiceException().getVariables()) {
                                    // As an exception, 404 failures of a doc share bulk delete are treated
                                    // as success, so those document shares are deleted immediately.
                                    if ((response.getCode() == 404) && (getTaskSubType()== TaskSubType.DOC_SHARE_BULK_DELETE)) {
                                        successResourceUrlList.add(variable);
                                    } else {
                                        //add other failed responses to failure list
                                        failureResourceUrlList.add(variable);
                                    }
                                }
                            }
                        }
                    }
                    // Failed deletions are scheduled for retry below, whether or not any item
                    // succeeded.
                    if (successResourceUrlList.size() > 0) {
                        // Successes are applied only for these three subtypes; any other subtype,
                        // or none, leaves them untouched.
                        if (getTaskSubType() == TaskSubType.DOC_SHARE_BULK_DELETE) {
                            DataManager.getInstance().bulkDeleteByResourceUrl(mContext, getDataType(), successResourceUrlList,
                                    null);

                        } else if (getTaskSubType() == TaskSubType.DOC_SHARE_BULK_UPDATE_READ) {
                            // Read and unread changes are written to the local source only.
                            DataManager.getInstance().bulkMarkAsRead(mContext, getDataType(), successResourceUrlList,
                                    BaseDataSource.DataSource.LOCAL, null, false);
                        } else if (getTaskSubType() == TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD) {
                            DataManager.getInstance().bulkMarkAsUnread(mContext, getDataType(), successResourceUrlList,
                                    BaseDataSource.DataSource.LOCAL, null, false);
                        }
                    }
                    // Failures of read and unread updates are dropped here with no retry.
                    if ((getTaskSubType() == TaskSubType.DOC_SHARE_BULK_DELETE) && (failureResourceUrlList.size() > 0)) {
                        //execute exponential backOff algorithm for failed deletions
                        executeBulkDeleteExponentialBackOff(failureResourceUrlList);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "call(): " + e);
                // The exception, including a Gson parse error, is logged and rethrown so the
                // caller of call() sees the failure.
                throw e;
            }
        }
        return true;
    }

    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }

    /**
     * Schedules one retry only when the configured max retries and base timer are both positive
     * and the current retry number is below the max. Example: base 30 gives delays of 30, 60 and
     * 120 seconds for retries 0, 1 and 2; with max 3, retry 3 schedules nothing and the URLs are
     * not retried.
     */
    private void executeBulkDeleteExponentialBackOff(@NonNull List<String> failureResourceUrlList) {
        int maxRetryCount = getMaxRetryCount();
        int baseTimer = getBaseTimer();
        if ((maxRetryCount > 0) && (baseTimer > 0) && (mRetryNumber < maxRetryCount)) {
            // Math.pow works in doubles, and the result is rounded to whole seconds.
            long nextAttemptIn = Math.round(baseTimer * Math.pow(2, mRetryNumber));
            //Retry attempt for doc share bulk delete
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent retryIntent = new Intent(mContext, AlarmReceiver.class);
            retryIntent.setAction("AlarmReceiver.ActionTriggerExponentialBackOff");
            ArrayList<String> list = new ArrayList<>(failureResourceUrlList);
            retryIntent.putStringArrayListExtra("AlarmReceiver.ExtraResourceUrlList", list);
            // The data type is sent as its ordinal, not in the serializable form read by
            // extractDataFromIntent, so the value depends on the enum's declaration order.
            retryIntent.putExtra("AlarmReceiver.ExtraDataType", mDataType.ordinal());
            // The incremented count travels with the alarm, which is how the next delay doubles.
            retryIntent.putExtra("AlarmReceiver.ExtraRetryNumber", mRetryNumber + 1);

            // The request code is taken from the task ID so retries of different tasks do not
            // replace each other's alarms, and the update flag makes a matching PendingIntent
            // carry the current extras.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, getId().hashCode(),
                    retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Without the alarm service no retry is scheduled and the failed URLs are not kept
            // anywhere.
            if (alarmManager != null) {
                FileLogUtils.d(TAG, "executeBulkDeleteExponentialBackOff(): Retry no: " + getRetryNumber() + ", next attempt in: " + nextAttemptIn + " seconds");
                //In milliseconds the specified amount of time is converted to a point in time.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + nextAttemptIn * 1000, alarmIntent);
            }
        }
    }

    /**
     * Returns 0 when the device config or its backoff section is absent, and that 0 stops the
     * retry at the check in executeBulkDeleteExponentialBackOff.
     */
    private int getMaxRetryCount() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.ExponentialBackOff exponentialBackOff = deviceConfigObject.getMessaging().getExponentialBackOff();
            if (exponentialBackOff != null) {
                return exponentialBackOff.getMaxRetries();
            }
        }
        return 0;
    }

    /**
     * Same fallback as getMaxRetryCount: a missing config gives 0, which also stops the retry.
     */
    private int getBaseTimer() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.ExponentialBackOff exponentialBackOff = deviceConfigObject.getMessaging().getExponentialBackOff();
            if (exponentialBackOff != null) {
                return exponentialBackOff.getBaseTimer();
            }
        }
        return 0;
    }
}

/*
 * Groups content-change notifications into immediate or delayed calls to registered
 * DataObserverCallback instances, and tags each call with a DataType taken from the URI text. On
 * each onChange the observer either notifies every callback at once or cancels whatever is pending
 * on the handler and posts one delayed runnable. It notifies at once when enough time has passed
 * since the last delivery or when enough immediate-change delay has built up. onChange and that
 * runnable share the last-delivery timestamp, the accumulated delay and the latest DataType. A
 * callback hears only about changes that arrive after it is added with setCallback.
 */
package com.norlerel.ucc.data.source.local.provider;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class TableContentObserver extends ContentObserver {

    private static final String TAG = "TableContentObserver";
    /**
     * The same handler is given to ContentObserver and receives the delayed runnable, and onChange
     * clears all of its pending callbacks and messages, not only this observer's runnable.
     */
    private final Handler mHandler;
    /**
     * Wall-clock time of the last delivery; starting at 0 makes the first change after
     * construction go out at once, since the gap then far exceeds any period.
     */
    private long mLastChangeTimestamp = 0;
    private BaseDataSource.DataObserverCallback mCallback;
    /**
     * Callbacks told on each delivery; setCallback keeps duplicates out.
     */
    private List<BaseDataSource.DataObserverCallback> mListOfCallback = new ArrayList<>();
    /**
     * Type of the most recent URI, overwritten on every onChange; when several changes fold into
     * one delayed delivery only the last one's type is reported, and it is null for a null or
     * unmatched URI.
     */
    private DataType mDataType = null;

    // Time period between first onChange event and scheduled notification.
    private int mDefaultTimePeriod;
    /**
     * Sum of the 300 ms delays deferred for immediate URIs since the last delivery; default-period
     * changes never add to it.
     */
    private int mAccumulatedTime;
    @VisibleForTesting
    public static final int NOTIFY_CHANGE_PERIOD = 3000;  // Default sync
    private static final int NOTIFY_CHANGE_PERIOD_SYNC = 6000;  // During sync of the Messages folder (period is double of default sync)
    private static final int IMMEDIATE_CHANGE_PERIOD = 300;
    // Once the accumulated time reaches this limit, notification is fired immediately.
    private static final int MAX_TIME_PERIOD = 4000;

    /**
     * The default period is read only here, so a Messages sync starting or ending later does not
     * change it for this instance.
     */
    public TableContentObserver(Handler handler) {
        super(handler);
        mHandler = handler;

        // Default time period
        setDefaultTimePeriod(getDefaultChangePeriod());
    }

    /**
     * Adds callback reference
     * @param callback callback to notify on data changes
     */
    public void setCallback(BaseDataSource.DataObserverCallback callback) {
        // Adding a callback that is already listed does nothing, so it is notified once per
        // delivery.
        if(!mListOfCallback.contains(callback)){
            FileLogUtils.d(TAG, "tablecontentobserver instance "+ this + " setCallback " + callback);
            mListOfCallback.add(callback);
        }
    }
    /**
     * Removes callback reference
     */
    public void removeCallback() {
        // Clears the single callback slot and cancels a pending delayed delivery; callbacks in the
        // list stay registered.
        mCallback = null;
        mHandler.removeCallbacks(mNotifyDataSetChangedRunnable);
    }

    public void removeCallback(BaseDataSource.DataObserverCallback calbk) {
        // Removing a callback that was never added does nothing.
        if(mListOfCallback.contains(calbk)){
            FileLogUtils.d(TAG, "tablecontentobserver instance "+ this + " removeCallback " + calbk);
            mListOfCallback.remove(calbk);
        }
    }


    /**
     * Stamps the delivery time first so later changes are measured from now, then resets the
     * accumulated delay and hands the stored type to each listed callback; the reset is inside the
     * loop, so with an empty list and no single callback the accumulated delay is kept.
     */
    private final Runnable mNotifyDataSetChangedRunnable = () -> {

        setLastChangeTimestamp(System.currentTimeMillis());
        for(BaseDataSource.DataObserverCallback callback : mListOfCallback){
            FileLogUtils.d(TAG, "onChange(): notifying delayed " + String.valueOf(mDataType));
            setAccumulatedTime(0);
            callback.notifyDataSetChanged(mDataType);
        }

        if (mCallback != null) {
            FileLogUtils.d(TAG, "onChange(): notifying delayed " + String.valueOf(mDataType));
            setAccumulatedTime(0);
            setLastChangeTimestamp(System.currentTimeMillis());
            mCallback.notifyDataSetChanged(mDataType);
        }
    };

    /**
     * Returns DataType for the uri received
     * @param uri received uri
     * @return DataType, or null if the uri matches no table
     */
    private DataType getDataTypeFromUri(Uri uri){
        if (uri != null) {

        // Matching is by substring on the whole URI string, so order matters: a URI with
        // "conversation_participant" also contains "conversation" and "participant", and testing
        // it first yields CONVERSATION_PARTICIPANT rather than CONVERSATION.
        if(uri.toString().contains("message_participant"))
            return DataType.MESSAGE_PARTICIPANT;
        else if(uri.toString().contains("conversation_participant"))
            return DataType.CONVERSATION_PARTICIPANT;
        else if(uri.toString().contains("meeting_participant"))
            return DataType.MEETING_PARTICIPANT;
        else if (uri.toString().contains("conversation"))
            return DataType.CONVERSATION;
        else if (uri.toString().contains("message"))
            return DataType.MESSAGE;
        else if (uri.toString().contains("call_log"))
            return DataType.CALL_LOG;
        else if (uri.toString().contains("meeting_log"))
            return DataType.MEETING_LOG;
        else if (uri.toString().contains("meeting_recording"))
            return DataType.MEETING_RECORDING;
        else if (uri.toString().contains("voicemail"))
            return DataType.VOICEMAIL;
        else if (uri.toString().contains("greeting"))
            return DataType.GREETING;
        else if (uri.toString().contains("attachment"))
            return DataType.ATTACHMENT;
        else if (uri.toString().contains("participant"))
            return DataType.PARTICIPANT;
        else if(uri.toString().contains("personal_group"))
            return DataType.CONTACT_GROUP;
        else if(uri.toString().contains("contacts"))
            return DataType.CONTACT;
        else if(uri.toString().contains("folder_info"))
            return DataType.DYNAMIC_FOLDER_INFO;
        else if(uri.toString().contains("personal_number_blocking"))
            return DataType.PERSONAL_NUMBER_BLOCKING;
        }
        // Reached for a null URI or one matching none of the names above.
        return null;
    }

    @Override
    public void onChange(boolean selfChange) {
        // With no URI the type is null and the change is neither immediate nor a group change, so
        // the default period applies.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        setDataType(getDataTypeFromUri(uri));
        boolean sendImmediate;
        boolean sendNow = false;
        int timePeriod = NOTIFY_CHANGE_PERIOD;
        // Checked first, so a personal_group URI that also contains "/immediate" still gets the
        // 6000 ms period and is never sent at once.
        if(isGroupContactTransaction(uri)){
            // Contact group change on a secondary device: always schedule with the extended period
            sendImmediate = false;
            sendNow = false;
            timePeriod = NOTIFY_CHANGE_PERIOD_SYNC;
        } else {
            sendImmediate = isImmediate(uri);
            timePeriod = getChangePeriod(sendImmediate);
            // E.g. with the 3000 ms default, a change 1000 ms after the last delivery is deferred,
            // while one 3500 ms after is delivered here at once.
            sendNow = isSendNow(timePeriod);
        }
        if(sendNow) {
            setAccumulatedTime(0);
            setLastChangeTimestamp(System.currentTimeMillis());

            FileLogUtils.d(TAG, "onChange(): list of registered callbacks: "+mListOfCallback.size() + " : "+mListOfCallback);
            for(BaseDataSource.DataObserverCallback callbackObj : mListOfCallback) {
                FileLogUtils.d(TAG, "onChange(): notifying " + String.valueOf(mDataType) + " callbackObj "+ callbackObj);
                // Drops the pending delayed run because this delivery replaces it; being inside
                // the loop, it is skipped when no callbacks are listed.
                mHandler.removeCallbacks(mNotifyDataSetChangedRunnable);
                // Notify data changed event
                if (callbackObj != null) {
                    callbackObj.notifyDataSetChanged(mDataType);
                }
            }

        } else if(timePeriod != 0) {
            if (sendImmediate) {
                // Only immediate deferrals build toward MAX_TIME_PERIOD: after fourteen of them
                // the total is 14 × 300 = 4200 ms, so the next non-group change is delivered at
                // once.
                setAccumulatedTime(mAccumulatedTime + timePeriod);
            }
            // Clearing and reposting on every deferred change means a burst produces one delivery,
            // one period after the burst's last change.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mNotifyDataSetChangedRunnable, timePeriod);
            FileLogUtils.d(TAG, "onChange(): notification scheduled in " + timePeriod + " millis");
        }
    }

    /**
     * Returns true if immediate update of UI is required for the URI, false otherwise
     */
    private boolean isImmediate(Uri uri) {
        // Any URI whose text contains "/immediate" counts, wherever it appears.
        boolean  result  = ((uri != null ) && (uri.toString().contains("/immediate")));
        FileLogUtils.d(TAG, "isImmediate() :" + result);
        return result;
    }

    /**
     * Returns true if the URI is a personal group change and this device is not the primary device
     */
    private boolean isGroupContactTransaction(Uri uri) {
        boolean  result  = ((uri != null ) && (uri.toString().contains("/personal_group")));
        FileLogUtils.d(TAG, "isImmediate() :" + result);
        // True only for "/personal_group" URIs when the stored preference says this device is not
        // the primary one; on the primary device they take the normal path.
        return result && !ContactSettingsPreference.getIsDevicePrimary(UCCMainApp.getInstance());
    }

    private boolean isSendNow(int timePeriod) {
        boolean result = false;
        // The accumulated limit wins even when the last delivery was very recent.
        if(mAccumulatedTime >= MAX_TIME_PERIOD) {
            FileLogUtils.d(TAG, "isSendNow(): Max time period reached: " + mAccumulatedTime);
            result = true;
        } else if((System.currentTimeMillis() - mLastChangeTimestamp) > timePeriod) {
            result = true;
        }

        FileLogUtils.d(TAG, "isSendNow(): " + result);
        return result;
    }

    private int getChangePeriod(boolean isImmediate) {
        // 300 ms for immediate URIs, otherwise the default fixed at construction, 3000 or 6000 ms.
        int changePeriod = isImmediate? IMMEDIATE_CHANGE_PERIOD : mDefaultTimePeriod;
        FileLogUtils.d(TAG, "getChangePeriod(): " + changePeriod);
        return changePeriod;
    }

    private void setAccumulatedTime(int accumulatedTime) {
        mAccumulatedTime = accumulatedTime;
    }

    private void setLastChangeTimestamp(long lastChangeTimestamp) {
        mLastChangeTimestamp = lastChangeTimestamp;
    }

    private void setDataType(DataType dataType) {
        mDataType = dataType;
    }

    @VisibleForTesting
    public int getDefaultChangePeriod() {
        // If sync is in progress and sync folder is Messages, then use extended sync period
        if(UCCMainApp.getInstance().isSyncInProgress() &&
                UCCMainApp.getInstance().getCurrentSyncFolder().equals("Messages")) {
            return NOTIFY_CHANGE_PERIOD_SYNC;
        } else {
            return NOTIFY_CHANGE_PERIOD;
        }
    }

    private void setDefaultTimePeriod(int notifyChangePeriod) {
        mDefaultTimePeriod = notifyChangePeriod;
    }
}

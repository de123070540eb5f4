/*
 * Receives alarm broadcasts for the back-off action and turns each one into a delete-log request
 * posted to the UCCAppHandler queue. onReceive reads a data type ordinal, a resource URL list and
 * a retry count from the intent extras. processExponentialBackOff then builds a bulk request for
 * several URLs or a single request for one. Senders must build the intent with the Action and
 * Extra constants, since those are the only action and keys this receiver reads.
 */
package com.norlerel.ucc.backgroundtasks.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Action strings that onReceive switches on; a sender's intent action must equal this text
     * exactly.
     */
    public static final class Action {
        public static final String ACTION_TRIGGER_EXPONENTIAL_BACK_OFF = "AlarmReceiver.ActionTriggerExponentialBackOff";

        // not instantiable
        private Action() {
        }
    }

    /**
     * Extra keys read by onReceive: the data type is sent as an int ordinal, the URLs as a string
     * array list, and the retry count as an int.
     */
    public static final class Extra {
        public static final String EXTRA_DATA_TYPE = "AlarmReceiver.ExtraDataType";
        public static final String EXTRA_RESOURCE_URL_LIST = "AlarmReceiver.ExtraResourceUrlList";

        public static final String EXTRA_RETRY_NUMBER = "AlarmReceiver.ExtraRetryNumber";

        // not instantiable
        private Extra() {
        }
    }

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored without any further work.
        if (intent != null) {
            String action = intent.getAction();
            FileLogUtils.d(TAG, "onReceive(): action: " + action);
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case Action.ACTION_TRIGGER_EXPONENTIAL_BACK_OFF: {
                        ArrayList<String> resourceUrls = intent.getStringArrayListExtra(Extra.EXTRA_RESOURCE_URL_LIST);
                        // Uses -1 as the marker for a missing data type; in that case the
                        // broadcast is dropped and no request is posted.
                        int dataTypeOrdinal = intent.getIntExtra(Extra.EXTRA_DATA_TYPE, -1);
                        if (dataTypeOrdinal != -1) {
                            // Maps the ordinal back to a constant by position, so sender and
                            // receiver must share the same DataType order. An ordinal outside the
                            // range of values() throws ArrayIndexOutOfBoundsException.
                            DataType dataType = DataType.values()[dataTypeOrdinal];
                            // A missing retry count is treated as 0.
                            int retryNumber = intent.getIntExtra(Extra.EXTRA_RETRY_NUMBER, 0);
                            processExponentialBackOff(context, dataType, resourceUrls, retryNumber);
                        }
                        break;
                    }
                    default: {
                        // Any other non-empty action throws from onReceive rather than being
                        // ignored.
                        throw new UnsupportedOperationException("Unsupported action: " + action);
                    }
                }
            }
        }
    }

    /**
     * Turns the URL list into exactly one queued request: for example, three URLs give one bulk
     * request, one URL gives a single request, and an empty list posts nothing.
     */
    private void processExponentialBackOff(@NonNull Context context, DataType dataType, List<String> resourceUrls, int retryNumber) {
        if (resourceUrls.size() > 1) {
            FileLogUtils.d(TAG,"processExponentialBackOff(): if block() , send intent to UCCAppHandler");
            // The whole URL list and the retry number go into one bulk intent, and it is queued on
            // the UCCAppHandler singleton with DEFAULT priority.
            Intent deleteLogIntent = UCCAppServiceIntents.Interface.getBulkDeleteLogsReqIntent(null, Priority.DEFAULT, dataType, resourceUrls, retryNumber, false);
            UCCAppHandler.getInstance().postQueue(deleteLogIntent);
        } else if (!resourceUrls.isEmpty()) {
            // Exactly one URL is left at this point, so only the first element is used.
            String resourceUrl = resourceUrls.get(0);
            FileLogUtils.d(TAG,"processExponentialBackOff(): else block: , send intent to UCCAppHandler");
            Intent deleteLogIntent = UCCAppServiceIntents.Interface.getDeleteLogReqIntent(null, Priority.DEFAULT, dataType, resourceUrl, retryNumber, false);
            UCCAppHandler.getInstance().postQueue(deleteLogIntent);
        }
    }
}

/*
 * Turns the HTTP reply of a folder sync request into ResponseListener calls, routed by request
 * type among call history, voicemail, meeting logs and greetings. The text onSuccess first reads a
 * paging cursor from the body's objectList. For a 2xx status it then hands the listener either a
 * parsed list from the matching parser or the raw body with the cursor, as the needParsing flag
 * chooses. Other statuses and onError go to the type's fail method, and every listener call
 * carries the transaction id given at construction.
 */
package com.android.synclibrary.request.callbacks;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.parser.CallLogParser;
import com.android.synclibrary.parser.GreetingsParser;
import com.android.synclibrary.parser.VoicemailParser;
import com.android.synclibrary.structure.CallLogStructure;
import com.android.synclibrary.structure.GreetingsStructure;
import com.android.synclibrary.structure.VMDataStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.ArrayList;
import java.util.Map;

public class GenericSyncCallBack implements IResponseCallback {

    private static final String TAG = GenericSyncCallBack.class.getSimpleName();
    Context mContext;
    ResponseListener mListener;
    /**
     * Fixed at construction: true asks for parsed lists from the per-type parsers, false for the
     * raw body string and cursor.
     */
    boolean mNeedParsing;
    String mTransactionId;

    /**
     * This function is used to provide callback after completion of HTTP call.
     *
     * @param context       : Mandatory object.
     * @param transactionId : Mandatory object.
     * @param listener      : Mandatory object.
     * @param needParsing
     */
    public GenericSyncCallBack(Context context, String transactionId, ResponseListener listener, boolean needParsing) {
        this.mContext = context;
        this.mTransactionId = transactionId;
        this.mListener = listener;
        this.mNeedParsing = needParsing;
    }

    /**
     * This function is used to provide success callback after completion of HTTP call.
     *
     * @param statusCode       : Mandatory object.
     * @param responseData     : Mandatory object.
     * @param requestTypeEnum: Mandatory object.
     */
    @Override
    public void onSuccess(int statusCode, String responseData, RequestTypeEnum requestTypeEnum) {
        LogUtils.d(TAG, " status:" + statusCode + " body: " + responseData + " ResType:" + requestTypeEnum);
        String cursor = "";
        String content = "";
        // A null body skips the cursor lookup, so cursor and content stay empty strings and the
        // status alone picks success or failure.
        if (responseData != null) {
            try {
                // If this lookup throws, cursor keeps its empty default.
                cursor = JSONUtils.getValue(responseData, "objectList", "cursor");
                LogUtils.d(TAG, " content : " + responseData + " cursor " + cursor);
                content = responseData;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed cursor lookup ends handling at once for call history, voicemail and
                // meeting logs, calling the type's fail method with the real status, even a 2xx;
                // greetings and any other type fall through.
                switch (requestTypeEnum) {
                    case FOLDER_CALL_HISTORY:
                        mListener.onCallHistoryFetchFail(mTransactionId, statusCode, responseData);
                        return;
                    case FOLDER_VM:
                        mListener.onVMFetchFail(mTransactionId, statusCode, responseData);
                        return;
                    case FOLDER_MEETING_LOGS:
                        mListener.onMeetingLogsFetchFail(mTransactionId, statusCode, responseData);
                        return;
                }
                // Reached only by types the switch above does not match: processing goes on with
                // the body as content and an empty cursor, so greetings with an unreadable cursor
                // can still succeed.
                content = responseData;
            }
        }
        // Success means 200 to 299 inclusive: a 204 is routed as success, while a 304 or any 4xx
        // or 5xx goes to the type's fail method.
        if (statusCode >= 200 && statusCode < 300) {
            if (mNeedParsing) {
                // Parsed results exist only for call history, voicemail and greetings; meeting
                // logs have no parser, so their body is passed on raw here too.
                switch (requestTypeEnum) {
                    case FOLDER_CALL_HISTORY:
                        // Parsed success needs a non-null, non-empty list: a 200 reply whose
                        // parser returns an empty list goes to onCallHistoryFetchFail with status
                        // 200 and the raw body. The parsed overload takes the cursor before the
                        // list.
                        ArrayList<CallLogStructure> callLog = new CallLogParser(mContext, mTransactionId, mListener).parseResponse(content);
                        if (callLog != null && callLog.size() > 0) {
                            mListener.onCallHistoryFetchSuccess(mTransactionId, cursor, callLog);
                        } else {
                            mListener.onCallHistoryFetchFail(mTransactionId, statusCode, responseData);
                        }
                        break;
                    case FOLDER_VM:
                        // Same non-empty rule as call history: a null or empty voicemail list
                        // turns a 2xx into a fail call.
                        ArrayList<VMDataStructure> vmFetch = new VoicemailParser(mContext, mTransactionId, mListener).parseResponse(content);
                        if (vmFetch != null && vmFetch.size() > 0) {
                            mListener.onVMFetchSuccess(mTransactionId, cursor, vmFetch);
                        } else {
                            mListener.onVMFetchFail(mTransactionId, statusCode, responseData);
                        }
                        break;
                    case FOLDER_GREETINGS:
                        ArrayList<GreetingsStructure> greetings = new GreetingsParser(mContext, mTransactionId, mListener).parseResponse(content);
                        if (greetings != null && greetings.size() > 0) {
                            mListener.onGreetingsFetchSuccess(mTransactionId, cursor, greetings);
                        } else {
                            mListener.onGreetingsFetchFail(mTransactionId, statusCode, responseData);
                        }
                        break;
                    case FOLDER_MEETING_LOGS:
                        mListener.onMeetingLogsFetchSuccess(mTransactionId, content, cursor);
                        break;
                }
            } else {
                // Raw mode uses the overloads that take content before cursor, the reverse of the
                // parsed overloads' cursor-then-list order.
                switch (requestTypeEnum) {
                    case FOLDER_CALL_HISTORY:
                        mListener.onCallHistoryFetchSuccess(mTransactionId, content, cursor);
                        break;
                    case FOLDER_VM:
                        mListener.onVMFetchSuccess(mTransactionId, content, cursor);
                        break;
                    case FOLDER_MEETING_LOGS:
                        mListener.onMeetingLogsFetchSuccess(mTransactionId, content, cursor);
                        break;
                    case FOLDER_GREETINGS:
                        mListener.onGreetingsFetchSuccess(mTransactionId, content, cursor);
                        break;
                }
            }
        } else {
            // The raw body, possibly null, goes to the fail method; as in every switch here, a
            // request type outside these four gets no callback at all.
            switch (requestTypeEnum) {
                case FOLDER_CALL_HISTORY:
                    mListener.onCallHistoryFetchFail(mTransactionId, statusCode, responseData);
                    break;
                case FOLDER_VM:
                    mListener.onVMFetchFail(mTransactionId, statusCode, responseData);
                    break;
                case FOLDER_MEETING_LOGS:
                    mListener.onMeetingLogsFetchFail(mTransactionId, statusCode, responseData);
                    break;
                case FOLDER_GREETINGS:
                    mListener.onGreetingsFetchFail(mTransactionId, statusCode, responseData);
                    break;
            }
        }
    }

    /**
     * Binary responses are not handled here; they are only logged.
     *
     * @param bytes
     * @param requestTypeEnum
     * @param headers
     * @param extraHeaders
     * @param statusCode
     */
    @Override
    public void onSuccess(byte[] bytes, RequestTypeEnum requestTypeEnum, Map<String, String> headers, Map<String, String> extraHeaders, int statusCode) {
        // Concatenating the byte array logs only its default object string, not its contents.
        LogUtils.d(TAG, " body: " + bytes + " ResType:" + requestTypeEnum);
    }

    /**
     * This function is used to provide failure callback after completion of HTTP call.
     *
     * @param statusCode       : Mandatory object.
     * @param responseData     : Mandatory object.
     * @param requestTypeEnum: Mandatory object.
     * @param headers
     */
    @Override
    public void onError(int statusCode, String responseData, RequestTypeEnum requestTypeEnum, Map<String, String> headers) {
        LogUtils.e(TAG, " status:" + statusCode + " body: " + responseData + " ResType:" + requestTypeEnum);

        // requestTypeEnum must not be null, since switching on a null enum throws
        // NullPointerException; the body is passed on as received, without a cursor lookup.
        switch (requestTypeEnum) {
            case FOLDER_CALL_HISTORY:
                mListener.onCallHistoryFetchFail(mTransactionId, statusCode, responseData);
                break;
            case FOLDER_VM:
                mListener.onVMFetchFail(mTransactionId, statusCode, responseData);
                break;
            case FOLDER_MEETING_LOGS:
                mListener.onMeetingLogsFetchFail(mTransactionId, statusCode, responseData);
                break;
            case FOLDER_GREETINGS:
                mListener.onGreetingsFetchFail(mTransactionId, statusCode, responseData);
                break;
        }
    }
}

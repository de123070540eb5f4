package com.android.synclibrary.request.callbacks;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the reply of a conversation message list request to the listener under the transaction
 * id given at construction.
 */
public class ConversationMessageListDataCallback implements IResponseCallback {

    private static final String TAG = ConversationMessageListDataCallback.class.getSimpleName();
    Context mContext;
    boolean mNeedParsing;
    private String mTransactionId;
    ResponseListener mListener;

    /**
     * This function is used to provide callback after completion of HTTP call.
     *
     * @param context       : Mandatory object.
     * @param transactionId : Mandatory object.
     * @param listener      : Mandatory object.
     */
    public ConversationMessageListDataCallback(Context context, String transactionId, ResponseListener listener, boolean needParsing) {
        this.mContext = context;
        this.mTransactionId = transactionId;
        this.mListener = listener;
        this.mNeedParsing = needParsing;
        LogUtils.d(TAG, "TransactionId: " + mTransactionId);
    }

    /**
     * Binary replies are ignored; only the text overload reports.
     */
    @Override
    public void onSuccess(byte[] bytes, RequestTypeEnum requestTypeEnum, Map<String, String>
            headers, Map<String, String> extraHeaders, int statusCode) {
    }

    /**
     * This function is used to provide success callback after completion of HTTP call.
     *
     * @param statusCode:      Mandatory object.
     * @param responseData     : Mandatory object.
     * @param requestTypeEnum: Mandatory object.
     */
    @Override
    public void onSuccess(int statusCode, String responseData, RequestTypeEnum requestTypeEnum) {
        String cursor = "";
        String content = "";
        LogUtils.d(TAG, "onSuccess: " + mTransactionId);
        if (responseData != null) {
            try {
                // The cursor comes from objectList.cursor, not folderList.
                cursor = JSONUtils.getValue(responseData, "objectList", "cursor");
                try {
                    // The two-space pretty print is only for the log; the inner catch keeps a body
                    // that is not a JSON object from reaching the outer failure path.
                    String contentString = new JSONObject(responseData).toString(2);
                    LogUtils.d(TAG, " content : " + contentString + " cursor " + cursor);
                } catch (Exception e) {
                    LogUtils.d(TAG, " content : " + responseData + " cursor " + cursor);
                }
                content = responseData;
            } catch (Exception e) {
                e.printStackTrace();
                mListener.onConversationMessageListFetchFail(mTransactionId, statusCode, responseData);
                content = responseData;
                return;
            }
        }

        // Success is 200 to 299 inclusive.
        if (statusCode >= 200 && statusCode < 300) {

            // A 2xx body is passed on raw, body before cursor, whether or not parsing was
            // requested: message lists have no parser and no parsed success overload.
            mListener.onConversationMessageListFetchSuccess(mTransactionId, content, cursor);

        } else {
            mListener.onConversationMessageListFetchFail(mTransactionId, statusCode, responseData);
        }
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
        LogUtils.d(TAG, " onError() : " + responseData);
        // This failure overload carries no status code, unlike the one used for non-2xx replies.
        mListener.onConversationMessageListFetchFail(mTransactionId, responseData);
    }
}

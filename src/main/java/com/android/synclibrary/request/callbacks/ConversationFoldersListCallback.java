package com.android.synclibrary.request.callbacks;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.parser.ConversationFoldersParser;
import com.android.synclibrary.structure.ConversationFoldersStructure;
import com.android.synclibrary.utils.JSONUtils;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns the reply of a conversation folder list request into listener calls, always tagged with
 * the transaction id given at construction.
 */
public class ConversationFoldersListCallback implements IResponseCallback {

    private static final String TAG = ConversationFoldersListCallback.class.getSimpleName();
    Context mContext;
    ResponseListener mListener;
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
    public ConversationFoldersListCallback(Context context, String transactionId, ResponseListener listener, boolean needParsing) {
        this.mContext = context;
        this.mTransactionId = transactionId;
        this.mListener = listener;
        this.mNeedParsing = needParsing;
    }

    /**
     * Binary replies are ignored; this callback reports only through the text overload.
     */
    @Override
    public void onSuccess(byte[] bytes, RequestTypeEnum requestTypeEnum, Map<String, String> headers, Map<String, String> extraHeaders, int statusCode) {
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
        // Both stay empty when the body is null, so the parser or the raw success call then
        // receives an empty string.
        String cursor = "";
        String content = "";
        if (responseData != null) {
            try {
                // The paging cursor is read from folderList.cursor and is passed on with every
                // success.
                cursor = JSONUtils.getValue(responseData, "folderList", "cursor");
                LogUtils.d(TAG, " content : " + responseData + " cursor " + cursor);
                content = responseData;
            } catch (Exception e) {
                e.printStackTrace();
                mListener.onConversationFoldersFetchFail(mTransactionId, statusCode, responseData);
                content = responseData;
                return;
            }
        }
        // Only 200 to 299 count as success; 204 succeeds, 300 fails.
        if (statusCode >= 200 && statusCode < 300) {
            if (mNeedParsing) {
                ArrayList<ConversationFoldersStructure> conversationFolders = new ConversationFoldersParser(mContext, mTransactionId, mListener).parseResponse(content);
                // A null or empty parse result is reported as a failure with the original body,
                // not as an empty success.
                if (conversationFolders != null && conversationFolders.size() > 0) {
                    mListener.onConversationFoldersFetchSuccess(mTransactionId, cursor, conversationFolders);
                } else {
                    mListener.onConversationFoldersFetchFail(mTransactionId, statusCode, responseData);
                }
            } else {
                // This overload takes the raw body before the cursor; the parsed one above takes
                // the cursor first.
                mListener.onConversationFoldersFetchSuccess(mTransactionId, content, cursor);
            }
        } else {
            mListener.onConversationFoldersFetchFail(mTransactionId, statusCode, responseData);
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
        LogUtils.d(TAG, " onError : " + responseData);
        mListener.onConversationFoldersFetchFail(mTransactionId, statusCode, responseData);
    }
}

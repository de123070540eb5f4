/*
 * Holds the context, base URL, client, session and line ids, transaction id, listener and parsing
 * flag that the request subclasses take in through this constructor and then read when they build
 * headers, URLs and callbacks.
 */
package com.android.synclibrary.request.module;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;

public class BaseRequest {
    /**
     * These fields are package-private, so subclasses in this package read them directly without
     * accessors.
     */
    Context mContext;
    String mSessionId;
    String mLineId;
    String mBaseUrl;
    String mClientId;
    ResponseListener mListener;
    boolean mNeedParsing;
    String mSIT;
    private static final String TAG = "Synclibrary - BaseRequest";
    String mTransactionId;
    public BaseRequest(Context ctx,String baseUrl,String clientId,String sessionId,String lineId,String sit,String transactionId,boolean needParsing,ResponseListener listener){
        mContext = ctx;
        mBaseUrl = baseUrl;
        mClientId = clientId;
        mSessionId = sessionId;
        mLineId = lineId;
        mSIT = sit;
        mTransactionId = transactionId;
        mListener = listener;
        mNeedParsing = needParsing;
    }
}

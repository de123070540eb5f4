package com.android.synclibrary.request.callbacks;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.Map;

/**
 * Reports whether an Imdn send request got a 2xx reply; the response body is only logged.
 */
public class SendImdnCallback implements IResponseCallback {

    private static final String TAG = "Synclibrary - SendImdnCallback";
    Context mContext;
    ResponseListener mListener;
    String mTransactionId;

    /**
     * This function is used to provide callback after completion of HTTP call.
     *
     * @param context       : Mandatory object.
     * @param transactionId : Mandatory object.
     * @param listener      : Mandatory object.
     */
    public SendImdnCallback(Context context, String transactionId, ResponseListener listener) {
        this.mContext = context;
        this.mTransactionId = transactionId;
        this.mListener = listener;
    }

    /**
     * Binary replies are ignored; only the text overload reports.
     */
    @Override
    public void onSuccess(byte[] bytes, RequestTypeEnum requestTypeEnum, Map<String, String> headers,
                          Map<String, String> extraheaders, int statusCode) {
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
        LogUtils.d(TAG, "onResponse: " + responseData);
        // Only 200 to 299 count as success, so 202 succeeds and 300 fails.
        if (statusCode >= 200 && statusCode < 300) {
            mListener.onSendImdnReqSuccess(mTransactionId);
        } else {
            // A non-2xx reply reports the literal "fail" instead of the body; onError below passes
            // the body.
            mListener.onSendImdnReqFail(mTransactionId, statusCode, "fail");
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
        LogUtils.d(TAG, "onError(): " + responseData);
        mListener.onSendImdnReqFail(mTransactionId, statusCode, responseData);
    }
}

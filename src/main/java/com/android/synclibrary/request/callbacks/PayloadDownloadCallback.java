/*
 * Delivers a downloaded payload to a ResponseListener, choosing text or binary form from the
 * reply's Content-Type header. The byte-array onSuccess maps the MIME type to a file extension
 * with MimeTypeMap. An extension containing "xml" makes the body a String; anything else keeps the
 * bytes, and the extension goes out with either form. The String onSuccess does nothing, and
 * onError uses a separate request-failure method that takes no status.
 */
package com.android.synclibrary.request.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class PayloadDownloadCallback implements IResponseCallback {
    private static final String TAG = "Synclibrary - PayloadDownloadCallback";
    Context mContext;
    ResponseListener mListener;
    String mTransactionId;

    public PayloadDownloadCallback(Context context, String transactionId, ResponseListener listener) {
        this.mContext = context;
        this.mTransactionId = transactionId;
        this.mListener = listener;
    }

    @Override
    public void onSuccess(int statusCode, String response, RequestTypeEnum requestTypeEnum) {
    }

    @Override
    public void onSuccess(byte[] bytes, RequestTypeEnum requestTypeEnum, Map<String, String> headers, Map<String, String> extraHeaders, int statusCode) {
        String responseData = "";
        byte[] binBody = new byte[0];
        String fileExt = "";

        // With null bytes the headers are not read, so a 2xx reports an empty byte array and an
        // empty extension.
        if (bytes != null) {
            try {
                if (headers != null) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // The "Content-Type" key is matched ignoring case and its parameters are dropped;
                    // with no header or an unknown MIME type there is no extension, so the body stays binary.
                    String contentType = null;
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                            contentType = entry.getValue();
                        }
                    }
                    if (contentType != null) {
                        int semi = contentType.indexOf(';');
                        if (semi >= 0) {
                            contentType = contentType.substring(0, semi);
                        }
                        // For example "Application/XML; charset=UTF-8" becomes "application/xml";
                        // if several keys match ignoring case, the last one iterated wins.
                        contentType = contentType.trim().toLowerCase(Locale.ROOT);
                    }
                    fileExt = mime.getExtensionFromMimeType(contentType);
                }

                // XML payloads are delivered as text, everything else as raw bytes
                if (TextUtils.isEmpty(fileExt) || !fileExt.contains("xml")) {
                    binBody = bytes;
                } else {
                    // Decodes with the platform default charset, since the header's charset
                    // parameter was dropped above.
                    responseData = new String(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Execution continues after this fail call, so the status check below still makes
                // its own listener call.
                mListener.onPayloadContentFetchFail(mTransactionId, 200, "");
            }
        }

        if (statusCode >= 200 && statusCode < 300) {
            if (!TextUtils.isEmpty(responseData)) {
                mListener.onPayloadContentFetchSuccess(mTransactionId, responseData, fileExt);
            } else {
                mListener.onPayloadContentFetchSuccess(mTransactionId, binBody, fileExt);
            }
        } else {
            if (!TextUtils.isEmpty(responseData)) {
                mListener.onPayloadContentFetchFail(mTransactionId, statusCode, responseData);
            } else {
                // A failed binary reply is described by Arrays.toString, so bytes {1, 2} become
                // "[1, 2]"; a null array gives an empty string.
                mListener.onPayloadContentFetchFail(mTransactionId, statusCode, bytes != null ? Arrays.toString(bytes) : "");
            }
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg, RequestTypeEnum requestTypeEnum, Map<String, String> headers) {
        LogUtils.d(TAG, "onError(): " + errorMsg);
        mListener.onPayloadContentFetchReqFail(mTransactionId, errorMsg);
    }
}

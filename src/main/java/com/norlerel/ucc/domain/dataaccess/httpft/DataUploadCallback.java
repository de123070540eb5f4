/*
 * Handles the server's answer to the multipart file upload that HTTPFTSession enqueues after a
 * successful empty request. A 200 response body is parsed into a FileDetail and handed to the
 * session's upload listener along with the session's remote URI, line id and transaction id. A 401
 * is posted to the SDK main queue, and the listener gets the error one second later. Any other
 * status, or a transport failure, goes straight to the listener as an error.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import android.os.Handler;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data upload request response callback
 */
class DataUploadCallback implements Callback<ResponseBody> {
    private static final String TAG = "HTTPFTSession";

    /**
     * The session's fields are read when the response arrives, so the callback reports whatever
     * values they hold at that moment.
     */
    final HTTPFTSession session;

    DataUploadCallback(HTTPFTSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(@NotNull Call<ResponseBody> call, Response<ResponseBody> response) {
        FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse:" + response.code());

        if (response.code() == 200) {
            try {
                // Reads the whole body into memory and decodes it with the platform default
                // charset.
                String bodyString = new String(response.body().bytes());
                FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse bodyString: " + bodyString);

                final FileDetail result = HTTPFTXmlParser.parseUploadedFileContent(bodyString);
                session.mHTTPFTUploadListener.fileTransferCompleted(session.mRemoteUri, session.mLineId, session.mTransactionId, result);
            } catch (IOException e) {
                // A body-read failure is reported the same way as a transport failure: reason
                // "timeout" with code 0.
                FileLogUtils.e(TAG, "onResponse(): " + e);
                //notify the UI
                if (session.mHTTPFTUploadListener != null) {
                    session.mHTTPFTUploadListener.fileTransferError(session.mTransactionId, "timeout", 0);
                }
            }
        } else if ((response.code() == 401)) {
            FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse:" + response.code()
                    + " request JWT WRG token !");
            SDKManager.getInstance().postToMainQueue(null, 9913);
            // The code is copied to a final local so that the delayed lambda can use it.
            final int responseCode = response.code();
            // The no-argument Handler binds to the calling thread's looper. The listener is told
            // 1000 ms after the queue post, not at the same time.
            new Handler().postDelayed(() -> {
                //notify the UI
                if (session.mHTTPFTUploadListener != null) {
                    session.mHTTPFTUploadListener.fileTransferError(session.mTransactionId,
                            Integer.toString(responseCode), responseCode);
                }
            }, 1000);
        } else {
            //notify the UI
            if (session.mHTTPFTUploadListener != null) {
                // The status is passed twice, once as text and once as a number; for example, 500
                // becomes "500" and 500.
                session.mHTTPFTUploadListener.fileTransferError(session.mTransactionId,
                        Integer.toString(response.code()), response.code());
            }
        }
    }

    // INFO: Data Upload Fail response callback
    @Override
    public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
        FileLogUtils.i(TAG, "callbackDataUploadRequest onFailure:" + t.getMessage());
        //notify the UI
        if (session.mHTTPFTUploadListener != null) {
            session.mHTTPFTUploadListener.fileTransferError(session.mTransactionId, "timeout", 0);
        }
    }
}

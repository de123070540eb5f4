/*
 * Sends a GET through InputStreamMultipartRequestService, so the success listener receives the
 * response body as raw bytes rather than a string, and any body from setRequestBody is encoded
 * rather than built as multipart.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

public class InputStreamRequest extends InputStreamMultipartRequestService {
    InputStreamRequest(String mRequestURL, ResponseListener nckResponseSuccessListener,
                       ErrorResponseListener nckResponseErrorListener, Object requestTAG, @Nullable Object requestParams) {
        super(Method.GET, mRequestURL, nckResponseSuccessListener,
                nckResponseErrorListener, requestTAG, requestParams);
    }
}

/*
 * Sends a POST through InputStreamMultipartRequestService, so getBody builds a multipart/form-data
 * body from the params and multipart map, and the content type carries this instance's boundary.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

public class MultiPartRequest extends InputStreamMultipartRequestService {
    MultiPartRequest(String mRequestURL, ResponseListener nckResponseSuccessListener,
                     ErrorResponseListener nckResponseErrorListener, Object requestTAG, @Nullable Object requestParams) {
        super(Method.POST, mRequestURL, nckResponseSuccessListener,
                nckResponseErrorListener, requestTAG, requestParams);
    }
}

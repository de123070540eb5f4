/*
 * Binds NWBaseServiceRequest to HTTP PUT; all body, header and listener behaviour comes from the
 * base class, and NetworkHandler builds it for NetworkRequestType.PUT.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

public class PutRequest extends NWBaseServiceRequest {
    PutRequest(String mRequestURL, ResponseListener nckResponseSuccessListener,
               ErrorResponseListener nckResponseErrorListener, Object requestTAG, @Nullable Object requestParams) {
        super(Method.PUT, mRequestURL, nckResponseSuccessListener, nckResponseErrorListener, requestTAG, requestParams);
    }
}

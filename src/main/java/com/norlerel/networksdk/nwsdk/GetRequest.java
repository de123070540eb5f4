/*
 * Binds the shared string request in NWBaseServiceRequest to HTTP GET; NetworkHandler builds it
 * for NetworkRequestType.GET and for any unknown type code.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

public class GetRequest extends NWBaseServiceRequest {
    GetRequest(String mRequestURL, ResponseListener nckResponseSuccessListener,
               ErrorResponseListener nckResponseErrorListener, Object requestTAG, @Nullable Object requestParams) {
        super(Method.GET, mRequestURL, nckResponseSuccessListener, nckResponseErrorListener, requestTAG, requestParams);

    }
}

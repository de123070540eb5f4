/*
 * Binds NWBaseServiceRequest to HTTP DELETE; because the constructor is package-private, only
 * same-package code creates it, such as NetworkHandler for NetworkRequestType.DELETE.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

public class DeleteRequest extends NWBaseServiceRequest {
    DeleteRequest(String mRequestURL, ResponseListener nckResponseSuccessListener,
                  ErrorResponseListener nckResponseErrorListener, Object requestTAG, @Nullable Object requestParams) {
        super(Method.DELETE, mRequestURL, nckResponseSuccessListener, nckResponseErrorListener, requestTAG, requestParams);

    }
}

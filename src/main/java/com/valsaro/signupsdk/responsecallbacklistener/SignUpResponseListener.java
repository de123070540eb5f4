package com.valsaro.signupsdk.responsecallbacklistener;

import com.valsaro.commonssdk.utils.Response;
import com.valsaro.signupsdk.model.SignUpError;

/**
 * Receives the sign-up outcome. The two onError overloads split errors the server describes from
 * thrown exceptions, such as a user cancel or a parse failure.
 */
public interface SignUpResponseListener {
    void onSuccess(Response Response);
    void onError(SignUpError error);
    void onError(Exception exception);
}

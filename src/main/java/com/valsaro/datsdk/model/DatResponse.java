package com.valsaro.datsdk.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.List;

/** A DAT request's outcome: the token with the session actions taken, or the error. */
public class DatResponse {
    private String datToken;
    private List<SessionAction> sessionActions;
    private ASDKException asdkException;

    public DatResponse(String datToken, List<SessionAction> sessionActions) {
        this.datToken = datToken;
        this.sessionActions = sessionActions;
    }

    public DatResponse(ASDKException asdkException) {
        this.asdkException = asdkException;
    }

    public boolean isSuccess() {
        return asdkException == null;
    }

    public String getDatToken() { return datToken; }

    public List<SessionAction> getSessionActions() { return sessionActions; }

    public ASDKException getASDKException() { return asdkException; }
}

/*
 * Mutable status and request id of a reported push answer, each filled by a setter; status is
 * readable through getStatus.
 */
package com.valsaro.pushhandlersdk.model;

/**
 * Push approval result: PushStatusResponse.
 */
public class PushStatusResponse {
    private String status;
    private String requestId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }
}

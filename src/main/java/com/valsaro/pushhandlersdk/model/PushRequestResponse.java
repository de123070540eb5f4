/*
 * Mutable result of validating a push request: status, description, expiry flag and context
 * session id, each filled by a setter. Until they are set, the strings read null.
 */
package com.valsaro.pushhandlersdk.model;

/**
 * Push approval result: PushRequestResponse.
 */
public class PushRequestResponse {
    private String status;
    /**
     * This defaults to false, so a response never given setIsExpired counts as not expired.
     */
    private boolean isExpired;
    private String statusDescription;
    private String contextSessionId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public void setContextSessionId(String contextSessionId) {
        this.contextSessionId = contextSessionId;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getStatus() {
        return status;
    }

    public boolean getIsExpired() {
        return isExpired;
    }
}

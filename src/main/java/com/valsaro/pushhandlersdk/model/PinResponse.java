/*
 * Mutable status code and error message of a PIN check; until they are set, the code is 0 and the
 * error is null.
 */
package com.valsaro.pushhandlersdk.model;

/**
 * Push approval result: PinResponse.
 */
public class PinResponse {
    private int statusCode;
    private String error;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getError() {
        return error;
    }
}

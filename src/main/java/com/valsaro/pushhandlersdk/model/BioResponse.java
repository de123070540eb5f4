/*
 * Holds a status given at construction; there is no setter, so it stays as built.
 */
package com.valsaro.pushhandlersdk.model;

/**
 * Push approval result: BioResponse.
 */
public class BioResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public BioResponse(String status) {
        this.status = status;
    }
}

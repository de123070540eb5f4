/*
 * Receives a request's outcome, always tagged with its RequestTypeEnum: a text success, a byte
 * success with the request's parameters and headers, or an error.
 */
package com.norlerel.networksdk.network;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IResponseCallback {
    void onSuccess(int statusCode, String response, @NonNull RequestTypeEnum requestTag);
    void onSuccess(byte[] data, @NonNull RequestTypeEnum requestTag, Map<String, String> param, Map<String, String> header, int statusCode);
    void onError(int statusCode, String error, @NonNull RequestTypeEnum requestTag, Map<String, String> header);
}

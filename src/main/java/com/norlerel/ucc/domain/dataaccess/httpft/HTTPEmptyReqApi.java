/*
 * Retrofit interface for a POST with no body to a URL passed per call, sending calling-line,
 * authorization and explicit Content-Length headers, and returning the raw response body.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface HTTPEmptyReqApi {
    @POST
    Call<ResponseBody> postEmptyHTTPRequest(
            @Url String path,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken,
            @Header("Content-Length") String contentLength);
}

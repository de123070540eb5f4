/*
 * Retrofit interface for a GET of a file at a URL given per call, with intended-identity, session
 * and client id headers.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface HTTPFTFileDownloadReqApi {

    // download file request with streaming
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(
            @Url String path,
            @Header("X-3GPP-Intended-Identity") String intendedIdentity,
            @Header("X-Session-ID") String sessionID,
            @Header("X-Client-ID") String clientID);
}

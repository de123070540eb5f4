/*
 * Retrofit interface for a streamed GET of a fax resource at a full URL. It sends the intended
 * identity, session ID and client ID as headers.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface HTTPFaxDownloadReqApi {

    @Streaming
    @GET
    Call<ResponseBody> downloadFaxFile(@Url String fileUrl, @Header("X-3GPP-Intended-Identity") String strUserId, @Header("X-Session-ID") String strSessionId, @Header("X-Client-ID") String aClientId);
}

/*
 * Declares the Retrofit call that posts a fax as a multipart request to a full URL given by the
 * caller, with session, client, calling-line, authorization and accept headers and two parts: the
 * file and the message info.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

interface HTTPFaxUploadReqApi {
    /**
     * Returns an unexecuted Call whose raw body the caller reads itself.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFax(@Url String url,
                                      @Header("X-Session-ID") String sessionId,
                                      @Header("X-Client-ID") String clientId,
                                      @Header("x-up-calling-line-id") String callingLindId,
                                      @Header("Authorization") String auth,
                                      @Header("Accept") String accept,
                                      @Part MultipartBody.Part file,
                                      @Part MultipartBody.Part facsimile_message_info);
}

/*
 * Retrofit interface with a single POST whose full URL, Accept, Authorization and Transaction-ID
 * headers and body are all supplied per call; the response body comes back unparsed.
 */
package com.norlerel.ucc.findmefollowme.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HTTPEditProfileApi {
    @POST
    Call<ResponseBody> updateUserInfo(@Url String url,@Header("Accept") String accept,
                                        @Header("Authorization") String auth,
                                        @Header("Transaction-ID") String transactionId,
                                        @Body RequestBody body);

}

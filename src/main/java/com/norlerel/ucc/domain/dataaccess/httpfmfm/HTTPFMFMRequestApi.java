/*
 * Declares the Retrofit calls that read and write a user's FMFM, out-of-office, preference, CWL
 * and caller-ID-block data. Every method takes the full request URL through @Url and returns an
 * unexecuted Call with a raw ResponseBody for the caller to parse. Most methods send Accept,
 * Authorization and Transaction-ID headers. Request bodies come in as ready-built RequestBody
 * objects, so the caller sets their encoding and content type.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HTTPFMFMRequestApi {

    /**
     * The type value becomes a query parameter; Retrofit leaves it out when the value is null, as
     * it does for a null header.
     */
    @GET
    Call<ResponseBody> getFMFMProfile(@Url String url,
                                      @Header("Accept") String accept,
                                      @Header("Authorization") String authorization,
                                      @Header("Transaction-ID") String transactionId,
                                      @Query("type") String content_type);

    /**
     * Has the same signature as updateFMFMProfile, so the two differ only in the method name and
     * the URL the caller passes.
     */
    @PUT
    Call<ResponseBody> updateOOOProfile(@Url String url,
                                      @Header("Accept") String accept,
                                      @Header("Authorization") String authorization,
                                      @Header("Transaction-ID") String transactionId,
                                      @Body RequestBody body);

    @PUT
    Call<ResponseBody> updateFMFMProfile(@Url String url,
                                      @Header("Accept") String accept,
                                      @Header("Authorization") String authorization,
                                      @Header("Transaction-ID") String transactionId,
                                      @Body RequestBody body);

    /**
     * Sends no body; the URL alone names what is deleted.
     */
    @DELETE
    Call<ResponseBody> deleteFMFMProfile(@Url String url,
                                         @Header("Accept") String accept,
                                         @Header("Authorization") String authorization,
                                         @Header("Transaction-ID") String transactionId);

    @GET
    Call<ResponseBody> getUserPreferences(@Url String url,
                                          @Header("Accept") String accept,
                                          @Header("Authorization") String authorization,
                                          @Header("Transaction-ID") String transactionId,
                                          @Query("type") String content_type);

    /**
     * Unlike getUserPreferences, it sends no type query parameter.
     */
    @GET
    Call<ResponseBody> getUserPrefOnConfigPush(@Url String url,
                                           @Header("Accept") String accept,
                                           @Header("Authorization") String authorization,
                                           @Header("Transaction-ID") String transactionId);

    /**
     * updateCWLName and updateCWLStatus have identical signatures and both POST, so what each one
     * changes depends only on the URL and body the caller builds.
     */
    @POST
    Call<ResponseBody> updateCWLName(@Url String url,
                                          @Header("Accept") String accept,
                                          @Header("Authorization") String authorization,
                                          @Header("Transaction-ID") String transactionId,
                                          @Body RequestBody body);

    @POST
    Call<ResponseBody> updateCWLStatus(@Url String url,
                                          @Header("Accept") String accept,
                                          @Header("Authorization") String authorization,
                                          @Header("Transaction-ID") String transactionId,
                                          @Body RequestBody body);

    /**
     * The only call here with no Authorization or Transaction-ID header; it sends just the Accept
     * header with the body.
     */
    @POST
    Call<ResponseBody> subscribeMstoreNotification(@Url String url,
                                               @Header("Accept") String accept,
                                               @Body RequestBody body);

    /**
     * POSTs a body built by the caller, with the same headers as the CWL updates.
     */
    @POST
    Call<ResponseBody> updateCallerIdBlockUserInfo(@Url String url,
                                          @Header("Accept") String accept,
                                          @Header("Authorization") String authorization,
                                          @Header("Transaction-ID") String transactionId,
                                          @Body RequestBody body);
}

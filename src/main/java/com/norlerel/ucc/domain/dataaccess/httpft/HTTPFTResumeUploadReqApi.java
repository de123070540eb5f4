/*
 * Retrofit interface for resuming an upload: query the upload state for a transaction id, then PUT
 * the remaining bytes.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface HTTPFTResumeUploadReqApi {

    // getHTTPResumeRequest
    @GET("/mStoreRoot/V1/FCS/ftCsUploadPath/")
    Call<ResponseBody> getResumeHTTPReq(
            @Query("tid") String transactionId,
            @Query("get_upload_info") String dataUri,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken
    );

    // postResumeHTTPRequest
    @PUT("/mStoreRoot/V1/FCS/ftCsUploadPath/")
    Call<ResponseBody> postResumeHTTPReq(
            @Query("tid") String transactionId,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken,
            @Header("Content-Range") long FileCurrentPosition,
            @Body RequestBody remainingData);

}

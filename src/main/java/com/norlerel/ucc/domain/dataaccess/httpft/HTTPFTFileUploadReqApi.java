/*
 * Retrofit interface for multipart POSTs to a URL passed per call. Each method returns the raw
 * response body, and the methods differ only in their headers and parts.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

interface HTTPFTFileUploadReqApi {

    /**
     * Sends the image, its thumbnail and metadata as three parts, addressed with a tenant id
     * header.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadImage(
            @Url String path,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken,
            @Header("X-Tenant-Id") String tenantId,
            @Header("Accept") String accept,
            @Part MultipartBody.Part partImage,
            @Part MultipartBody.Part partThumbnail,
            @Part MultipartBody.Part partMetadata);

    /**
     * Sends an icon and its metadata only, with no thumbnail part, under the same headers as
     * uploadImage.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadIconImage(
            @Url String path,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken,
            @Header("X-Tenant-Id") String tenantId,
            @Header("Accept") String accept,
            @Part MultipartBody.Part iconImage,
            @Part MultipartBody.Part metadata);

    /**
     * Like uploadImage, but carries the X-Target-Id header in place of the tenant id.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadImageToUid(
            @Url String path,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("X-Target-Id") String uID,
            @Header("Authorization") String accessToken,
            @Header("Accept") String accept,
            @Part MultipartBody.Part partImage,
            @Part MultipartBody.Part partThumbnail,
            @Part MultipartBody.Part partMetadata);

    /**
     * Like uploadImage, with neither a tenant nor a target id header.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadImageToDid(
            @Url String path,
            @Header("x-up-calling-line-id") String remoteUri,
            @Header("Authorization") String accessToken,
            @Header("Accept") String accept,
            @Part MultipartBody.Part partImage,
            @Part MultipartBody.Part partThumbnail,
            @Part MultipartBody.Part partMetadata);
}

/*
 * Declares the Retrofit HTTP calls for the personal address book, its contacts and contact groups,
 * and Retrofit generates the proxy that HTTPPABRequest uses. Every call puts the token in the
 * access_token query parameter, takes the Accept header from its caller and returns an unexecuted
 * Call of the raw ResponseBody. Status handling and parsing are left to the caller.
 */
package com.norlerel.ucc.domain.dataaccess.httppab;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HTTPPABRequestApi {

    @PUT
    Call<ResponseBody> putPCCForPAB(@Url String getPCCURL, @Query(("access_token")) String accessToken, @Header("Accept") String accept, @Body RequestBody contactDetailRequestBody);

    @GET
    Call<ResponseBody> getPCCForPAB(@Url String getPCCURL, @Query(("access_token")) String accessToken, @Header("Accept") String accept);

    /**
     * The path begins with "/", so Retrofit resolves it against the base URL's host and drops any
     * path the base URL has. encoded = true inserts entity as given, without percent-encoding, so
     * a "/" or "%" in it passes into the path unchanged.
     */
    @GET("/ucc/PCC_Management/v1/pcc/{entity}/groups")
    Call<ResponseBody> getPredefinedGroup(@Path(value = "entity", encoded = true) String entity,  @Query("access_token") String accessToken, @Header("Accept") String accept);

    /**
     * Both path values are inserted unencoded, as in getPredefinedGroup.
     */
    @GET("/ucc/PCC_Management/v1/pcc/{entity}/groups/{GroupName}")
    Call<ResponseBody> getPredefinedIndividualGroup(@Path(value = "entity", encoded = true) String entity,  @Path(value = "GroupName", encoded = true) String groupName,@Query("access_token") String accessToken, @Header("Accept") String accept);

    @PUT
    Call<ResponseBody> addUpdatePersonalGroup(@Url String putAddUpdatePersonalGroupsURL, @Query("access_token") String accessToken, @Header("Accept") String accept, @Body RequestBody putPersonalGroupRequestBody);

    @DELETE
    Call<ResponseBody> deletePCCForPAB(@Url String putAddUpdatePersonalGroupsURL, @Query("access_token") String accessToken, @Header("Accept") String accept);

    /**
     * deletePersonalGroup and deletePersonalGroups have the same signature. Which resource is
     * removed depends only on the URL passed in.
     */
    @DELETE
    Call<ResponseBody> deletePersonalGroup(@Url String putAddUpdatePersonalGroupsURL, @Query("access_token") String accessToken, @Header("Accept") String accept);
    @DELETE
    Call<ResponseBody> deletePersonalGroups(@Url String putAddUpdatePersonalGroupsURL, @Query("access_token") String accessToken, @Header("Accept") String accept);

    @PUT
    Call<ResponseBody> createAddressBook(@Url String createAddressBookURL, @Query("access_token") String accessToken, @Header("Accept") String accept, @Body RequestBody requestBody);

    @GET
    Call<ResponseBody> getCreatedAddressBook(@Url String getCreatedAddressBookURL, @Query("access_token") String accessToken, @Header("Accept") String accept);

    @PUT
    Call<ResponseBody> addUpdateIndividualContact(@Url String addUpdateIndividualContactURL, @Query("access_token") String accessToken, @Header("Accept") String accept, @Body RequestBody requestBody);

    @DELETE
    Call<ResponseBody> deleteContactFromAddressBook(@Url String deleteContactFromAddressBookURL, @Query("access_token") String accessToken, @Header("Accept") String accept);

    @DELETE
    Call<ResponseBody> deleteCreatedAddressBook(@Url String deleteCreatedAddressBookURL, @Query("access_token") String accessToken, @Header("Accept") String accept);
}

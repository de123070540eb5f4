/*
 * Retrofit interface declaring one PUT call that updates a voicemail service profile for a given
 * entity.
 */
package com.norlerel.ucc.voicemail.utils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface VoicemailApi {

    /**
     * Encoded path means the entity, such as uid@realm, is inserted without percent-encoding its
     * characters.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/vvmserviceProfile")
    Call<ResponseBody> updateVMTUIPin(@Path(value = "entity", encoded = true) String aMdn, @Query("access_token") String aToken, @Body RequestBody aBody, @Header("Accept") String aAccept);

}

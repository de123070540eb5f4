/*
 * Retrofit interface that declares the HTTP calls for scheduled conferences: query, list, calendar
 * listing and search, create, invite, notify host, update and delete. Every method takes the full
 * target address through @Url, so the caller supplies the whole URL. Each passes Accept and
 * Authorization headers, and all but delete also pass a Transaction-ID header. Results come back
 * as an unparsed Call<ResponseBody>, so reading the body is left to the caller, and nothing is
 * sent until the caller executes or enqueues the Call.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface HTTPScheduleConfCreateApi {

   /**
    * Sends the same request shape as queryConferencebyId: a GET with a conferenceId query and the
    * same three headers. Only the parameter order differs.
    */
   @GET()
    Call<ResponseBody> queryScheduleConference(@Url String url ,@Query("conferenceId") String conferenceID, @Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId);
   
   @GET()
    Call<ResponseBody> queryConferencebyId(@Url String url ,@Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto,@Header("Transaction-ID") String TransactionId, @Query("conferenceId") String cid);

   @GET()
    Call<ResponseBody> listScheduleConference(@Url String url ,@Query("start") String start, @Query("end") String end, @Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId);

    /**
     * Page size and page number are passed as strings, under the query names "pageSize" and
     * "pageNO" exactly as spelled.
     */
    @GET()
     Call<ResponseBody> listCalender(@Url String url ,@Query("pageSize") String pageSize,@Query("pageNO") String pageNo, @Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId);
 
    /**
     * The argument named title goes out as the "id" query parameter, next to the date range and
     * paging values.
     */
    @GET()
     Call<ResponseBody> listCalenderSearch(@Url String url ,@Query("startDateTime") String startDateTime,@Query("endDateTime") String endDateTime,@Query("id") String title,@Query("pageSize") String pageSize,@Query("pageNO") String pageNo, @Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto,@Header("Transaction-ID") String TransactionId);
 
    @POST()
    Call<ResponseBody> createScheduleConference(@Url String url ,@Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId,@Body RequestBody bodymap_object);

    /**
     * Invite sends a body for one conference, which is named by the conferenceId query.
     */
    @POST()
    Call<ResponseBody> InviteScheduleConference(@Url String url ,@Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId,@Query("conferenceId") String conferenceID,@Body RequestBody bodymap_object);
    
    
    /**
     * A POST with no body: the conferenceId query and the headers are all it sends.
     */
    @POST()
    Call<ResponseBody> NotifyHost(@Url String url ,@Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId,@Query("conferenceId") String conferenceID);

    /**
     * Update uses POST and names its target through both the conferenceId and eventId queries,
     * with the new content in the body.
     */
    @POST()
    Call<ResponseBody> updateScheduleConference(@Url String url ,@Header("Accept") String acceptHeader,@Header("Authorization") String UserAthuto, @Header("Transaction-ID") String TransactionId,@Query("conferenceId") String conferenceID,@Query("eventId") String eventId,@Body RequestBody bodymap_object);

    /**
     * No Transaction-ID header here. The four primitive booleans are always sent as "true" or
     * "false", while a null conferenceId or eventId is left out of the query string by Retrofit.
     */
    @DELETE()
    Call<ResponseBody> deleteScheduleConference(@Url String url, @Header("Accept") String acceptHeader, @Header("Authorization")  String userAuthorization,
    @Query("conferenceId") String conferenceId, @Query("eventId") String eventId, @Query("sendEmail") boolean sendEmail,
    @Query("sendMessage") boolean sendMessage, @Query("sendPushNotification")boolean sendPushNotification,
    @Query("removeFromHostCalendar")boolean removeFromHostCalendar);
  
}

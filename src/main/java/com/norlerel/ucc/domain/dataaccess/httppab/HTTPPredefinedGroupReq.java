/*
 * Sends asynchronous Retrofit requests that fetch the predefined group list, fetch one group, add
 * or update a personal group, delete one personal group or delete all of them. Each result goes to
 * one registered HTTPPredefinedGroupListener. The constructor builds the API proxy from the shared
 * HttpRetrofitClient's PAB client. Every public method logs the call, enqueues it and returns at
 * once. Its callback reports the HTTP status code when a response arrives, or 0 when none does.
 * The two fetch methods also pass the body text, which is empty when the body is missing or cannot
 * be read.
 */
package com.norlerel.ucc.domain.dataaccess.httppab;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.httppab.listener.HTTPPredefinedGroupListener;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.XMLCreator;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPPredefinedGroupReq {

    private static final String TAG = "HTTPPredefinedGroupReq";

    /**
     * Built once in the constructor and shared by every request this instance sends.
     */
    private HTTPPABRequestApi API = null;

    private Context mContext = null;

    public HTTPPredefinedGroupReq(Context context) {
        mContext = context;
        // Retrofit's create() returns an implementation of the HTTPPABRequestApi interface that is
        // bound to the PAB client's base configuration.
        API = HttpRetrofitClient.getInstance().getPABRequestClient().create(HTTPPABRequestApi.class);
    }

    /**
     * Read inside each callback when the result is delivered, not when the call is enqueued, so
     * setting it after a request was sent still receives that result. While it is null, outcomes
     * are only logged.
     */
    private HTTPPredefinedGroupListener mHTTPPredefinedGroupListener = null;

    public void setListener(HTTPPredefinedGroupListener httpPredefinedGroupListener){
        mHTTPPredefinedGroupListener = httpPredefinedGroupListener;
    }

    //////////////////////////////////////////////// GET Predefined Groups ///////////////////////////////////////////////////
    public void getPredefinedGroups(String token, String complete_uri){

        FileLogUtils.i(TAG, "getPredefinedGroups() entity:" + complete_uri);

        // The third argument offers both JSON and the OMA CAB PCC XML media type for this fetch.
        // The single-group fetch offers only JSON.
        Call<ResponseBody> task = API.getPredefinedGroup(complete_uri,
                token,"Application/json, application/vnd.oma.cab-pcc+xml");

        // enqueue sends the request in the background, so results come back only through the
        // listener and never as a return value.
        task.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "getPCC onResponse:" + response.code());
                String outputXML = "";
                // Retrofit leaves body() null for non-2xx responses. A 404, for example, therefore
                // reaches the listener as (404, "").
                if(response.body()!=null)
                {
                    try {
                        // bytes() reads and consumes the whole body, and new String uses the
                        // platform default charset. If the read throws, outputXML stays "" but the
                        // status is still reported.
                        outputXML = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getPCC onResponse:" + outputXML);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The status is passed on unfiltered, so the listener must tell success from error
                // itself.
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.getPredefinedGroupStatusInd(response.code() , outputXML);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                // 0 is not a real HTTP status, so it marks a transport failure, such as no
                // connection or a timeout, as distinct from any server reply.
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.getPredefinedGroupStatusInd(0
                            , "");
            }
        });
    }

    //////////////////////////////// GET Individual Group //////////////////////////////////////////
    public void getPredefinedIndividualGroups (String token, String complete_uri, final String grNameId){
        FileLogUtils.i(TAG, "getPredefinedGroups() entity:" + complete_uri
                            + " grNameId:" + grNameId);

        // grNameId is captured as final and echoed back in both callbacks. This lets the listener
        // match results when several single-group fetches are outstanding.
        Call<ResponseBody> task = API.getPredefinedIndividualGroup(complete_uri
                , grNameId, token, "Application/json");

        task.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "getPCC onResponse:" + response.code());
                String outputXML = "";
                if(response.body()!=null)
                {
                    try {
                        outputXML = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getPCC onResponse:" + outputXML);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.getPredefinedIndividualGroupStatusInd(response.code() , outputXML , grNameId);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.getPredefinedIndividualGroupStatusInd(0 , "" , grNameId);

            }
        });
    }


    ////////////////////////// Add Personal Group //////////////////////////////////
    public void addPersonalGroup(String token, String complete_uri , final String grNameId , final String strGroupName , final PersonalGroupDetail personalGroupDetail){

        FileLogUtils.i(TAG, "addPersonalGroup() entity:" + complete_uri
                            + " groupId:" + grNameId );

        // The request body is built from personalGroupDetail alone. grNameId and strGroupName are
        // used only for the URL and the callback.
        String strBody = XMLCreator.getSingleGroupXMLDoc(personalGroupDetail);
        // Only this exact declaration text is removed. A declaration spelled differently, for
        // example with single quotes, would remain in the body.
        strBody = strBody.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

        //Request body is the group document returned by XMLCreator, without the XML declaration
        RequestBody dataBody = RequestBody.create(
                MediaType.parse("application/xcap-el+xml"), strBody);
        // The URL is derived from complete_uri plus grNameId. The same API method serves both
        // adding and updating a group.
        Call<ResponseBody> task = API.addUpdatePersonalGroup(LoginUtils.getUrlToAddUpdateDeletePersonalGroup(complete_uri, grNameId),
                token, "application/xml", dataBody);

        task.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "callbackaddPersoanlGroupRequest onResponse:" + response.code());
                // The response body is never read here. The listener gets only the status together
                // with the identifiers captured from the call.
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.addPersonalGroupStatusInd(response.code() , grNameId , strGroupName);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "callbackaddPersoanlGroupRequest onFailure:" + t.getMessage());
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.addPersonalGroupStatusInd(0  , grNameId , strGroupName);

            }
        });
    }

    /////////////////////// Delete Personal Group //////////////////////////////////////////
    public void deletePersonalGroup(String token, String complete_uri , final String strGroupName){

        FileLogUtils.i(TAG, "deletePersonalGroup() entity:" + complete_uri
                + " groupName:" + strGroupName );

        // Unlike addPersonalGroup, this builds the URL from the group name that was passed in,
        // using the same LoginUtils helper.
        Call<ResponseBody> task = API.deletePersonalGroup(LoginUtils.getUrlToAddUpdateDeletePersonalGroup(complete_uri, strGroupName),
                token, "application/xcap-el+xml; charset=\"utf-8\"");

        task.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deletePersonalGroup onResponse:" + response.code());
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.deletePersonalGroupStatusInd(response.code() , strGroupName);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "deletePersonalGroup onFailure:" + t.getMessage());
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.deletePersonalGroupStatusInd(0  , strGroupName);

            }
        });
    }

    /////////////////////// Delete All Personal Groups //////////////////////////////////////////
    public void deletePersonalGroups(String token, String complete_uri){

        FileLogUtils.i(TAG, "deletePersonalGroups() entity:" + complete_uri);

        // The target URL is derived from complete_uri alone, so this one call covers every
        // personal group under it.
        Call<ResponseBody> task = API.deletePersonalGroups(LoginUtils.getUrlToDeletePersonalGroups(complete_uri),
                token, "Application/json");

        task.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deletePersonalGroups onResponse:" + response.code());
                // Only the status code is reported, because no group identifier applies to a
                // delete-all.
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.deleteAllPersonalGroupsStatusInd(response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.i(TAG, "deletePersonalGroups onFailure:" + t.getMessage());
                if (mHTTPPredefinedGroupListener != null)
                    mHTTPPredefinedGroupListener.deleteAllPersonalGroupsStatusInd(0);

            }
        });
    }

}

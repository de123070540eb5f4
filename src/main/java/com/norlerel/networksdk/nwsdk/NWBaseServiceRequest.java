/*
 * Shared base for the GET, POST, PUT and DELETE requests: a Volley StringRequest that holds extra
 * headers, a string body with its encoding and content type, a priority, and the caller's tag and
 * params. During parsing it notifies the SDK listeners: parseNetworkResponse hands the status,
 * UTF-8 body and tag to the success listener's inner listener, and parseNetworkError hands the
 * status, body, tag and params to the error listener's inner listener. Setters must be called
 * before the request is queued, because Volley reads headers, body, content type and priority when
 * it schedules and sends the request.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class NWBaseServiceRequest extends StringRequest {

    private static final String TAG = NWBaseServiceRequest.class.getSimpleName();
    private String url;
    private Map<String,String> params = new HashMap<String,String>();
    private Map<String,String> headers = new HashMap<String, String>();
    private ResponseListener responseListener;
    private String requestBody;
    private Object requestTAG;
    private Map<String,String> requestParams;
    private String requestbodyContentType;
    private Request.Priority priority = Request.Priority.NORMAL;
    private String encodingType;
    private ErrorResponseListener errorResponseListener;

    NWBaseServiceRequest(int requestMethod , String mRequestURL,
                                ResponseListener nckResponseSuccessListener, ErrorResponseListener nckResponseErrorListener,
                                Object requestTAG, @Nullable Object requestParams) {
        // Both wrappers also go to StringRequest, so Volley's normal delivery calls them as
        // Response.Listener and Response.ErrorListener as well.
        super(requestMethod, mRequestURL, nckResponseSuccessListener, nckResponseErrorListener);
        url = mRequestURL;
        responseListener = nckResponseSuccessListener;
        this.requestTAG = requestTAG;
        errorResponseListener = nckResponseErrorListener;
        // requestParams must be null or a HashMap; any other type throws ClassCastException during
        // construction.
        this.requestParams = (HashMap<String,String>)requestParams;
    }

    /**
     * Request parameters
     **/
    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        // An empty map defers to Volley's own getParams.
        if(params.size()==0){
            return super.getParams();
        }
        return params;
    }

    /**
     * Passing some request headers
     **/
    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {

        // Headers from addHeader replace Volley's defaults only once at least one has been added.
        if(headers.size()==0){
            return super.getHeaders();
        }
        return headers;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        FileLogger.d("nwsdk", TAG, "parseNetworkResponse() ");

        String responseString = null;
        // super decodes with the charset named in the response headers, or Volley's default when
        // none is named, and that string is what Volley delivers. The listener below instead gets
        // the same bytes decoded as UTF-8, so non-ASCII text can differ between the two.
        Response<String> execResult = super.parseNetworkResponse(response);
        responseString = execResult.result;
        try {
            responseString = new String(response.data, "UTF-8");
        } catch(UnsupportedEncodingException uee) {
            FileLogger.e("nwsdk", TAG, " exception "+uee.toString());
        }

        // This runs on Volley's network thread, so the listener is called there, before Volley's
        // own delivery.
        FileLogger.d("nwsdk", TAG, "parseNetworkResponse()"+
                "Response Received: StatusCode:"+response.statusCode+" RequestTag:"+requestTAG);

        // Notify respective application modules if the Response/Success Listener is available
        responseListener.getListener().onResponseObject(
                response.statusCode, //Integer statusCode
                responseString, //String response
                requestTAG); //Object requestTag

        FileLogger.d("nwsdk", TAG, "parseNetworkResponse() Response sent to the network controller.");
        return execResult;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        FileLogger.d("nwsdk", TAG, "parseNetworkError() ");

        VolleyError execResult = super.parseNetworkError(volleyError);
        int errorCode = -1;
        String errorBody = "";
        // With no HTTP response, such as a timeout or no connection, the listener gets -1 and an
        // empty body; a 500 with body "down" gives (500, "down", tag, params).
        if(execResult != null && execResult.networkResponse != null) {
            errorCode = execResult.networkResponse.statusCode;
            errorBody = new String(execResult.networkResponse.data, StandardCharsets.UTF_8);
        }

        FileLogger.d("nwsdk", TAG, "parseNetworkError() "+
                    "Request tag:"+requestTAG+"  Error Code:"+errorCode);

        // Notify respective application modules if the Error listener is available
        errorResponseListener.getListener().onErrorResponse(
                errorCode, //Integer resultCode
                errorBody, //String errorResponse
                requestTAG, //Object requestTag
                requestParams); //Map<String, String> requestParams

        FileLogger.d("nwsdk", TAG, "parseNetworkError() Response sent to the network controller.");
        execResult = super.parseNetworkError(volleyError);
        return execResult;
    }

    public byte[] getBody() throws AuthFailureError
    {
        try
        {
            // A null body sends no body; the encoding defaults to utf-8 when none was set. An
            // unknown encoding name is logged, and an empty array is sent instead.
            return requestBody == null ? null : requestBody.getBytes(encodingType==null ? "utf-8" : encodingType);
        } catch(UnsupportedEncodingException uee)
        {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
        }

        return "".getBytes();
    }

    public String getBodyContentType()
    {
        // Returns null until setRequestbodyContentType is called, replacing StringRequest's own
        // content type.
        return requestbodyContentType;
    }

    public void setRequestbodyContentType(String bodyContentType)
    {
        requestbodyContentType = bodyContentType;
    }

    public void setPriority(Request.Priority priority) {
        // A null priority is ignored and the previous value is kept; the default is NORMAL.
        if (priority == null) {
            return;
        }
        this.priority = priority;
    }

    public void addHeader(String key ,String value) {
        // Null or empty keys and values are dropped; a repeated key overwrites the earlier value.
        if(key==null || value==null || key.isEmpty() || value.isEmpty()) {return;}
        headers.put(key,value);
    }

    public void addHeader(Map<String ,String> _headers) {
        if(_headers==null || _headers.isEmpty()) {return;}
        headers.putAll(_headers);
    }

    public void setRequestBody(String data) { requestBody = data; }

    public String getUrl() {
        return url;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }
}

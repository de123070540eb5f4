/*
 * Base for byte-array requests sent with Volley: InputStreamRequest uses it for GET and
 * MultiPartRequest for POST. The method chosen at construction decides the body. A GET sends the
 * string from setRequestBody in encodingType, while a POST builds a multipart/form-data body from
 * getParams and the map from setmMultipart, using a boundary fixed per instance. Successes reach
 * the application only from parseNetworkResponse, because deliverResponse is empty, and
 * parseNetworkError passes the status, UTF-8 body, tag and params to the error listener. Caching
 * is turned off for every instance.
 */
package com.norlerel.networksdk.nwsdk;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;
import com.norlerel.networksdk.utils.MultipartData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class InputStreamMultipartRequestService extends Request<byte[]>{

    private static final String TAG = InputStreamMultipartRequestService.class.getSimpleName();
    /**
     * Largest chunk copied per write in buildDataPart: 1,048,576 bytes.
     */
    private static final int MAX_BUFFER_SIZE = 1024 * 1024;
    private String url;
    private Map<String,String> params = new HashMap<String,String>();
    private Map<String,String> headers = new HashMap<String, String>();
    private ResponseListener responseListener;
    private String requestBody;
    private Object requestTAG;
    private Object requestParams;
    private String requestbodyContentType;
    private Priority priority = Priority.NORMAL;
    private String encodingType;
    private ErrorResponseListener errorResponseListener;
    private byte[] multipartBodyContent;
    /**
     * Chooses the body format in getBody and getBodyContentType: GET sends the encoded string,
     * POST builds multipart data, and any other method sends an empty array.
     */
    private int mMethodType;
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed once per instance, for example apiclient-123; the content type and every delimiter
     * written by getBody use this value, so both must come from the same instance.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    /**
     * Binary parts written after the text parts; null or empty means no binary parts.
     */
    private Map<String,MultipartData> mMultipart;

    InputStreamMultipartRequestService(int methodType , String mRequestURL, ResponseListener nckResponseSuccessListener,
                                       ErrorResponseListener nckResponseErrorListener, Object requestTAG,
                                       @Nullable Object requestParams) {
        // Volley is given only the error wrapper, so the application learns of a success solely
        // through the listener call in parseNetworkResponse.
        super(methodType, mRequestURL, nckResponseErrorListener);

        // Do not allow to use caching
        setShouldCache(false);

        mMethodType = methodType;
        url = mRequestURL;
        responseListener = nckResponseSuccessListener;
        this.requestTAG = requestTAG;
        errorResponseListener = nckResponseErrorListener;
        this.requestParams = requestParams;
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
        if(headers.size() == 0){
            return super.getHeaders();
        }
        return headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }


    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        FileLogger.d("nwsdk", TAG, "parseNetworkResponse() ");

        byte[] responseString = null;
        // The body bytes are passed on undecoded, so binary content such as a file arrives intact.
        Response<byte[]> execResult = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        responseString = response.data;

        // The listener below receives the status, raw bytes, tag, response headers and params.
        // requestParams must be null or a HashMap, or the cast throws ClassCastException on
        // Volley's network thread.
        FileLogger.d("nwsdk", TAG, "parseNetworkResponse()Response Received: StatusCode:"
                    + response.statusCode + " RequestTag:" + requestTAG);

        // Notify respective application modules if the Response/Success Listener is available
        responseListener.getListener().onResponseObject(
                response.statusCode, //Integer statusCode
                responseString, //byte[] response
                requestTAG, //Object requestTAG
                response.headers, //Map<String, String> headers
                (HashMap)requestParams); //HashMap requestParams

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
        // empty body; a 404 with body "missing" gives (404, "missing", tag, params).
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
                (HashMap)requestParams); //HashMap requestParams

        FileLogger.d("nwsdk", TAG, "parseNetworkError() Response sent to the network controller.");
        execResult = super.parseNetworkError(volleyError);
        return execResult;
    }

    /**
     * Left empty because the success listener was already called in parseNetworkResponse.
     */
    @Override
    protected void deliverResponse(byte[] response) {

    }

    public byte[] getBody() throws AuthFailureError
    {
        // Starts as an empty array, which is what any method other than GET or POST sends, and
        // what GET sends if encoding fails.
        byte[] body = "".getBytes();

        try {

            if(mMethodType == Method.GET) {
                // On the first GET, stores utf-8 into encodingType when no encoding has been set.
                encodingType = (encodingType==null ? "utf-8" : encodingType);
                // A null requestBody sends no body at all.
                body = (requestBody == null ? null : requestBody.getBytes(encodingType));
            } else if (mMethodType == Method.POST) {

                // bos collects whatever dos writes; getTextPaylod returns those bytes as the body.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);

                /**
                 * Process Multipart data items separately.
                 */
                body = getTextPaylod(bos, dos);
            }

        } catch(UnsupportedEncodingException uee)
        {
            // After this log the empty array set at the start is returned.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
        }

        return body;
    }

    /**
     * Writes the text parts, then the binary parts, then the closing delimiter. With params {a=1},
     * no binary parts and boundary apiclient-123, the lines are: --apiclient-123,
     * Content-Disposition: form-data; name="a", a blank line, 1, and --apiclient-123--, each
     * ending in CRLF. Any IOException is logged and an empty array is returned.
     */
    private byte[] getTextPaylod(ByteArrayOutputStream bos, DataOutputStream dos) throws AuthFailureError {
        try {
            // populate text payload
            // form data type params
            Map<String, String> params = getParams();
            String paramsEncoding = getParamsEncoding();
            if (params != null && params.size() > 0) {
                textParse(dos, params, paramsEncoding);
            }
            // multipart data types
            Map<String, MultipartData> data = getMultipartData();
            if (data != null && data.size() > 0) {
                dataParse(dos, data);
            }
            // close multipart form data after text and file data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException ioe) {
            FileLogger.e("nwsdk", TAG, " IO exception on getTextPaylod() "+ioe.toString());
        }
        return "".getBytes();
    }

    /**
     * For POST returns the multipart type with this instance's boundary. Otherwise returns only
     * what setRequestbodyContentType stored, and null until it is called.
     */
    public String getBodyContentType()
    {
        if (mMethodType == Method.POST) {
            return "multipart/form-data;boundary=" + boundary;
        }
        return requestbodyContentType;
    }

    public void setRequestbodyContentType(String bodyContentType)
    {
        requestbodyContentType = bodyContentType;
    }

    /**
     * A null priority is ignored and the previous value is kept; the default is NORMAL.
     */
    public void setPriority(Priority priority) {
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

    public void addHeader(HashMap<String ,String> _headers) {
        if(_headers==null || _headers.isEmpty()) {return;}
        headers.putAll(_headers);
    }

    /**
     * Sent only for GET; a POST body is built from params and multipart data instead.
     */
    public void setRequestBody(String data) { requestBody = data; }

    public String getUrl() {
        return url;
    }

    public byte[] getMultipartBodyContent() {
        return multipartBodyContent;
    }

    public void setMultipartBodyContent(byte[] multipartBodyContent) {
        this.multipartBodyContent = multipartBodyContent;
    }

    /**
     * Writes each text parameter as a form-data part.
     *
     * @throws IOException
     */
    private void textParse(DataOutputStream dataOutputStream, Map<String, String> params,
                           String encoding) throws IOException {
        // Parts are written in the map's iteration order.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                buildTextPart(dataOutputStream, key, value);
            }
        } catch (UnsupportedEncodingException uee) {
            // Only an unknown encoding becomes an unchecked exception naming that encoding; other
            // IO errors propagate to getTextPaylod, which logs them.
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }


    /**
     * Writes the content of each multipart data item.
     *
     * @throws IOException
     */
    private void dataParse(DataOutputStream dataOutputStream, Map<String, MultipartData> params) throws IOException {
        // Keys are not written; only each value's content goes into the body.
        for (Map.Entry<String, MultipartData> entry : params.entrySet()) {
            buildDataPart(dataOutputStream, entry.getValue());

        }
    }

    /**
     * Write string data into header and data output stream
     *
     * @param dataOutputStream output stream handle string parts of HTTP
     *                         multipart entity
     * @param parameterName    name of input
     * @param parameterValue   value of input
     * @throws IOException
     */
    private void buildTextPart(DataOutputStream dataOutputStream, String parameterName, String parameterValue)
            throws IOException {
        // Each text part is a delimiter line, a disposition header with the quoted name, a blank
        // line, then the value in getParamsEncoding followed by CRLF. writeBytes keeps only the
        // low byte of each char, so only single-byte characters are preserved in names.
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + parameterName + "\"" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        dataOutputStream.write((parameterValue + lineEnd).getBytes(getParamsEncoding()));
    }

    /**
     * Write data content into the data output stream
     *
     * @param dataOutputStream output stream handle data parts of HTTP multipart
     *                         entity
     * @throws IOException
     */
    private void buildDataPart(DataOutputStream dataOutputStream, MultipartData data) throws IOException {

        // Copies the content in chunks of at most MAX_BUFFER_SIZE, writing only the content bytes.
        // The buffer is sized by the first chunk, and later chunks are never larger. For example,
        // 2.5 MiB gives writes of 1 MiB, 1 MiB and 0.5 MiB; then read returns -1 and the loop
        // ends. Empty content writes nothing.
        ByteArrayInputStream bais = new ByteArrayInputStream(data.getContent());
        int bytesAvailable = Math.min(bais.available(), MAX_BUFFER_SIZE);
        byte[] buffer = new byte[bytesAvailable];

        int bytesRead = bais.read(buffer, 0, bytesAvailable);
        while (bytesRead > 0) {
            // Writing bytesAvailable instead of bytesRead relies on ByteArrayInputStream filling
            // each requested length.
            dataOutputStream.write(buffer, 0, bytesAvailable);
            bytesAvailable = Math.min(bais.available(), MAX_BUFFER_SIZE);
            bytesRead = bais.read(buffer, 0, bytesAvailable);
        }

    }

    /**
     * The map is stored as given; getBody reads it when Volley builds the body.
     */
    public void setmMultipart(Map<String, MultipartData> mMultipart) {
        this.mMultipart = mMultipart;
    }

    private Map<String, MultipartData> getMultipartData() throws AuthFailureError {
        return mMultipart;
    }

    /**
     * Applies only to GET bodies; null means utf-8.
     */
    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }
}

/*
 * Carries out every PopAgent call by handing it to one shared IAMHttpUtils instance. The
 * connection variants first fold the connection's request headers into a map. The four-argument
 * variants check the context and private key and report a missing one through ExceptionHandler.
 * The two-argument variants take the context from AsdkContextProvider.context. The logging records
 * only the URL, the header names and the body length.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PopImpl implements PopAgent {
    /**
     * One helper per PopImpl, shared by all of its methods; it holds no per-request data here.
     */
    private IAMHttpUtils iamHttpUtils = new IAMHttpUtils();

    @Override
    public String signPostWithPop(HttpURLConnection connection, String body, Context context) throws Exception {
        return iamHttpUtils.buildPopForPost(getHeaders(connection), body, context);
    }

    @Override
    public String signPostWithPopWithBase64(HttpURLConnection connection, String body, Context context) throws Exception {
        return iamHttpUtils.buildPopForPostWithBase64(getHeaders(connection), body, context);
    }

    @Override
    public String signGetWithPop(HttpURLConnection connection, Context context) throws Exception {
        // The signed URL is the full string form of the connection's URL, query included.
        return iamHttpUtils.buildPopForGet(connection.getURL().toString(), getHeaders(connection), context);
    }
    @Override
    public String signGetWithPop(String urlPath, Map<String, String> headersMap, Context context, PrivateKey prK) throws Exception{
        // Only one problem is reported per call: when the context is null, the key is not checked.
        // If handleCustomException returns rather than throws, the method still goes on to build
        // the signature.
        if (context == null){
            Timber.v("GET pop_sign: Context is missing");
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Context should not be null") ;
        } else if(prK == null){
            Timber.v("GET pop_sign: client private key is missing");
            // The message comes from a string resource, which is why this branch needs the
            // non-null context confirmed above.
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory) );
        }
        Timber.v("POST pop_sign url : "+ urlPath);
        // Only header names are logged, values may carry credentials
        Timber.v("GET pop_sign headers : "+ (headersMap != null ? headersMap.keySet() : null));
        // The caller's key is passed through; the three-argument buildPopForGet overload is left
        // to find a key itself.
        return iamHttpUtils.buildPopForGet(urlPath, headersMap, context, prK);
    }
    @Override
    public String signPostWithPop(Map<String, String> headersMap, String postBody, Context context, PrivateKey prK) throws Exception{
        if (context == null){
            Timber.v("POST pop_sign: Context is missing");
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "Context should not be null") ;
        } else if(prK == null){
            Timber.v("POST pop_sign: Client private key is missing");
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory) );
        }
        Timber.v("POST pop_sign headers : "+ (headersMap != null ? headersMap.keySet() : null));
        Timber.v("POST pop_sign body length : "+ (postBody != null ? postBody.length() : 0));

        return iamHttpUtils.buildPopForPost(headersMap, postBody, context, prK);
    }

    /**
     * Flattens the request properties into one value per header name; a null connection yields an
     * empty map.
     */
    private HashMap<String,String> getHeaders(HttpURLConnection connection) {
        HashMap<String,String> headers = new HashMap<>();
        if (connection != null) {
            // getRequestProperties throws IllegalStateException once the connection is open, so
            // these variants must be called before connecting.
            Map<String, List<String>> responseHeaders = connection.getRequestProperties();
            for(Map.Entry<String, List<String>> mappings: responseHeaders.entrySet()){
                for (String headerValue : mappings.getValue()) {
                    String prevHeaderValue = headers.get(mappings.getKey());
                    if (prevHeaderValue == null) {
                        headers.put(mappings.getKey(), headerValue);
                    } else {
                        // Repeated values are joined in list order, e.g. Accept values "a" then
                        // "b" become "a, b".
                        headers.put(mappings.getKey(), prevHeaderValue + ", " + headerValue);
                    }
                }
            }
        }
        return headers;
    }

    @Override
    public String signGetWithPop(String urlPath, Map<String,String> headers) throws Exception {
        Timber.v("GET pop_sign url : "+ urlPath);
        Timber.v("GET pop_sign headers : "+ (headers != null ? headers.keySet() : null));

        // Relies on AsdkContextProvider.context having been set before this call.
        return iamHttpUtils.buildPopForGet(urlPath, headers, AsdkContextProvider.context);
    }

    @Override
    public String signPostWithPop(Map<String, String> headers, String body) throws Exception {
        Timber.v("POST pop_sign headers : "+ (headers != null ? headers.keySet() : null));
        Timber.v("POST pop_sign body length : "+ (body != null ? body.length() : 0));
        return iamHttpUtils.buildPopForPost(headers, body, AsdkContextProvider.context);
    }

    @Override
    public String signPostWithPopWithBase64(Map<String, String> headers, String body) throws Exception {
        Timber.v("POST pop_sign headers : "+ (headers != null ? headers.keySet() : null));
        Timber.v("POST pop_sign body length : "+ (body != null ? body.length() : 0));
        return iamHttpUtils.buildPopForPostWithBase64(headers, body, AsdkContextProvider.context);
    }
}

/*
 * Declares the proof-of-possession signing calls for GET and POST requests, each returning the
 * signature as a String. A request can be given as an HttpURLConnection, as a header map with an
 * explicit context and private key, or as a header map alone.
 */
package com.valsaro.popsigning;

import android.content.Context;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.Map;

public interface PopAgent {

    String signPostWithPop(HttpURLConnection connection, String body, Context context) throws Exception;
    String signPostWithPopWithBase64(HttpURLConnection connection, String body, Context context) throws Exception;
    String signGetWithPop(HttpURLConnection connection, Context context) throws Exception;

    String signPostWithPop(Map<String, String> headersMap, String postBody, Context context, PrivateKey prK) throws Exception;
    String signGetWithPop(String urlPath, Map<String, String> headersMap, Context context, PrivateKey prK) throws Exception;

    /**
     * The overloads without a Context or key leave it to the implementation to find them.
     */
    String signGetWithPop(String urlPath, Map<String, String> headersMap) throws Exception;

    String signPostWithPop(Map<String, String> headersMap, String postBody) throws Exception;

    String signPostWithPopWithBase64(Map<String, String> headersMap, String postBody) throws Exception;
}

/*
 * Bundles what one network request needs: a method code, URL, headers, parameters, priority, a
 * RequestTypeEnum tag, a retry count, the IResponseCallback that gets the outcome, and, for
 * multipart bodies, a map of named parts. Both constructors store their arguments as given, with
 * no checks. The getters return those same stored references. Method, tag, callback, retry count
 * and parts can be read only from this package.
 */
package com.norlerel.networksdk.network;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.utils.MultipartData;

import java.util.Map;

public class EndPoint {

    /**
     * Method code, such as the Request.Method value that NetworkUtils.getMethodType returns for a
     * verb name.
     */
    private int mMethodType;
    private String mUrl;
    private Map<String, String> mHeader;
    private Map<String, String> mParam;
    private Request.Priority priority;
    private RequestTypeEnum mRequestTag;
    private IResponseCallback mListner;
    /**
     * Stored exactly as given; NetworkUtils offers RE_TRY_COUNT (0) and RE_TRY_THREE_TIMES_COUNT
     * (2) as preset values.
     */
    private int retryCounter;
    /**
     * Set only by the multipart constructor; it stays null for endpoints built with the other one.
     */
    private Map<String, MultipartData> mMultipart;

    /**
     * Plain-body form: mMultipart is left null, so getmMultipart returns null for these endpoints.
     */
    public EndPoint(@NonNull int methodType,
                    @NonNull String url,
                    Map<String, String> header,
                    Map<String, String> param,
                    @NonNull Request.Priority priority,
                    @NonNull RequestTypeEnum tag,
                    int retryCounter,
                    @NonNull IResponseCallback listner) {
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeader = header;
        this.mParam = param;
        this.priority = priority;
        this.mRequestTag = tag;
        this.mListner = listner;
        this.retryCounter = retryCounter;

    }

    public EndPoint(@NonNull int methodType, @NonNull String mUrl, Map<String, String> mHeader,
                    Map<String, String> mParam, @NonNull Request.Priority priority,
                    @NonNull RequestTypeEnum requestTag, int retryCounter,
                    Map<String, MultipartData> mMultipart,
                    @NonNull IResponseCallback mListner) {
        //Multipart Body Request
        this.mMethodType = methodType;
        this.mUrl = mUrl;
        this.mHeader = mHeader;
        this.mParam = mParam;
        this.priority = priority;
        this.mRequestTag = requestTag;
        this.mListner = mListner;
        this.retryCounter = retryCounter;
        this.mMultipart = mMultipart;
    }

    int getMethodType() {
        return mMethodType;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeader;
    }

    public Map<String, String> getParams() {
        return mParam;
    }

    public Request.Priority getPriority() {
        return priority;
    }

    RequestTypeEnum getRequestTag() {
        return mRequestTag;
    }

    IResponseCallback getListner() {
        return mListner;
    }

    int getRetryCounter() {
        return retryCounter;
    }

    Map<String, MultipartData> getmMultipart() {
        return mMultipart;
    }
}

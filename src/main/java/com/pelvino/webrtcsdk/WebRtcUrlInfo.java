/*
 * Holds one HTTP request's description and runtime details: a fixed id, request type and method; a
 * mutable URL and body; query and header parameters; positional arguments; retry counters; timing;
 * and response headers. Most fields are mutable and open to direct access.
 */
package com.pelvino.webrtcsdk;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebRtcUrlInfo {

    protected final WebRtcHttpRequestType type;
    protected final String id;
    protected String url;
    protected String extras;
    protected String content;          // request body, written by WebRtcHttpManager
    protected final WebRtcHttpCommon.HttpRequestMethod reqMethod;

    protected ContentValues cvUrlParams = new ContentValues();
    protected ContentValues cvHeaderParams = new ContentValues();

    /**
     * Retry counts, reqConnectAt and duration start at -1; toString prints duration only when it
     * is positive.
     */
    protected int retryCountOnHttpFailure = -1;
    protected int retryCountOnRespondFailure = -1;
    protected boolean isBuildError = false;
    /**
     * Keeps insertion order, so arguments stay in the order given to setArgs.
     */
    protected LinkedHashMap<String, String> argsMap = new LinkedHashMap<>();
    protected boolean isHeaderReq = false;
    protected Map<String, List<String>> headers = null;
    protected String queueId = null;
    protected long reqConnectAt = -1;
    protected long duration = -1;
    protected WebRtcWRGRequestResponseInfo requestResponseInfo = null;
    protected String removeKey;

    protected WebRtcUrlInfo(String id, WebRtcHttpRequestType type, WebRtcHttpCommon.HttpRequestMethod requestMethod, String urlStr) {
        this.type = type;
        this.id = id;
        this.reqMethod = requestMethod;
        this.url = urlStr;
    }

    /**
     * Only the type, id, method and URL are copied. Body, parameters, arguments, retry counts,
     * queue id, timing and headers start at their defaults in the new object.
     */
    protected WebRtcUrlInfo(WebRtcUrlInfo copyObj) {
        this.type = copyObj.type;
        this.id = copyObj.id;
        this.reqMethod = copyObj.reqMethod;
        this.url = copyObj.url;
    }

    /**
     * Keys are the decimal index: setArgs("a", "b") stores "0"->"a" and "1"->"b". A later, shorter
     * call overwrites the low keys and leaves higher ones in place.
     */
    protected void setArgs(String... args) {
        if (args == null || args.length == 0) {
            return;
        }
        for (int arg = 0; arg < args.length; arg++) {
            argsMap.put("" + arg, args[arg]);
        }
    }

    /**
     * After the example above, getArg(1) returns "b"; an index that was never set returns null.
     */
    protected String getArg(int from) {
        return argsMap.get("" + from);
    }

    protected boolean isValidUrl() {
        return !TextUtils.isEmpty(url);
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("WebRtcUrlInfo{");
        sb.append("id:'").append(id).append('\'');
        // The value printed under the type label is the request method; the optional parts that
        // follow appear only when set or non-empty.
        sb.append(", type:'").append(reqMethod).append('\'');
        if (queueId != null) {
            sb.append(", qID:'" + queueId).append('\'');
        }
        sb.append(", url:'").append(url).append('\'');
        if (cvUrlParams != null && cvUrlParams.size() != 0) {
            sb.append(", cvUrlParams:").append(cvUrlParams);
        }
        if (cvHeaderParams != null && cvHeaderParams.size() != 0) {
            sb.append(", cvHeaderParams:").append(cvHeaderParams);
        }
        if (duration > 0) {
            sb.append(", duration:").append(duration);
        }
        if (isHeaderReq) {
            sb.append(", HEADER_REQ:").append(headers);
        }
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Records one HTTP request and response and serializes them as JSON for an event report. The
 * constructor captures request details and reads whether request and response payloads may be
 * included; the setters fill in wire start, wire end, response data and parse end time, and
 * getHttpEventJsonString then emits everything under an httpEvent object. Times are kept as
 * strings, and mDateFormat offers a GMT ISO-8601-style format for producing them.
 */
package com.pelvino.webrtcsdk;

import android.content.ContentValues;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpRequestMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebRtcWRGRequestResponseInfo {
	/**
	 * The 'Z' is a literal, so the formatter is set to GMT below. SimpleDateFormat is not
	 * thread-safe, so callers sharing this instance across threads must synchronize.
	 */
	public static final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static {
		mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	private String TAG = "WebRtcWRGRequestResponseInfo";
	protected String requestConstructStartTime;
	protected String requestPayload;
	protected WebRtcHttpRequestType type;
	protected String requestHttpMethod;
	protected String requestFqdn;
	protected String requestUrl;
	protected String requestWireStartTime;
	protected String responseWireEndTime;
	protected String responseHttpCode;
	protected int responsePayloadSize;
	protected String responsePayload;
	protected String responseParseEndTime;

	protected Map<String, List<String>> requestParameters;
	protected ContentValues requestHeaders;
	protected int requestPayloadSize;
	
	protected Map<String, List<String>> responseHttpHeaders;

	protected boolean uploadRequestPayload = false;
	protected boolean uploadResponsePayload = false;
	
	/**
	 * headers is stored by reference; the payload size is the String length in chars, not bytes,
	 * and stays 0 for a null payload.
	 */
	protected WebRtcWRGRequestResponseInfo(String rcstTime, WebRtcHttpRequestType reqType, HttpRequestMethod requestMethod, String fqdn, String rquestUrl, ContentValues params, ContentValues headers, String requestPayload) {
		requestConstructStartTime = rcstTime;
		type = reqType;
		requestHttpMethod = convertMethodToString(requestMethod);
		requestFqdn = fqdn; 
		requestUrl = rquestUrl; 	
		requestHeaders = headers;
		this.requestPayload = requestPayload;
		if (this.requestPayload != null) {
			requestPayloadSize = this.requestPayload.length();
		}
		uploadRequestPayload = WebRtcImpl.isUploadRequestPayloadEnabled();
		uploadResponsePayload = WebRtcImpl.isUploadResponsePayloadEnabled();
	}
	
	/**
	 * The four known methods map to their names and any other value yields an empty string; a null
	 * method throws NullPointerException from equals.
	 */
	private String convertMethodToString(HttpRequestMethod requestMethod) {
		String ret = "";
		if (requestMethod.equals(HttpRequestMethod.DELETE)) {
			ret = "DELETE";
		} else if (requestMethod.equals(HttpRequestMethod.GET)) {
			ret = "GET";
		} else if (requestMethod.equals(HttpRequestMethod.POST)) {
			ret = "POST";
		} else if (requestMethod.equals(HttpRequestMethod.PUT)) {
			ret = "PUT";
		}
		return ret;
	}
	
	protected void setRequestWireStartTime(String wireStartTime) {
		requestWireStartTime = wireStartTime;
	}

	protected void setResponseWireEndTime(String wireEndTime) {
		responseWireEndTime = wireEndTime;
	}

	protected void setResponseDataInfo(String code, Map<String, List<String>> headers, String payload) {
		responseHttpCode = code;
		responseHttpHeaders = headers;
		responsePayload = payload;
		// For a null payload the size is not overwritten and keeps its previous value, 0 unless
		// set before.
		if (responsePayload != null) {
			responsePayloadSize = responsePayload.length();
		}
	}

	protected void setResponseParseEndTime(String parseEndTime) {
		responseParseEndTime = parseEndTime;
	}

	protected String getHttpEventJsonString () {
		// root gets its httpEvent entry only as the last step, so if any put throws, the method
		// logs it and returns {}.
		JSONObject root = new JSONObject();

		try {
			JSONObject httpEvent = new JSONObject();

        	httpEvent.put("requestConstructStartTime", requestConstructStartTime);
        	
        	httpEvent.put("requestHttpMethod", requestHttpMethod);

			httpEvent.put("requestFqdn", requestFqdn);

			httpEvent.put("requestUrl", requestUrl);

			// Each non-empty value becomes its own key/value object, so a key with two values
			// yields two entries; null or empty values are skipped, and the array is added only if
			// at least one entry remains.
			if (requestParameters != null && requestParameters.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				Set<String> keySet = requestParameters.keySet();
				if (keySet != null) {
					for (String key : keySet) {
						List<String> values = requestParameters.get(key);
						if (values != null && values.size() != 0) {
							int count = values.size();
							for (int i=0; i < count; i++) {
								if (!TextUtils.isEmpty(values.get(i))) {
									JSONObject object = new JSONObject();

									object.put("key", key);
									object.put("value", values.get(i)); 
									jsonArray.put(object);
								}
							}
						}
					}
				}
				if (jsonArray.length() > 0) {
					httpEvent.put("requestParameters", jsonArray);
				}
			}

			if (requestHeaders != null && requestHeaders.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				Set<String> keySet = requestHeaders.keySet();
				if (keySet != null) {
					for (String key : keySet) {
						// Values are cast to String; a non-string value throws ClassCastException,
						// which the outer catch turns into an empty {} result.
						String value = (String)requestHeaders.get(key);
							if (!TextUtils.isEmpty(value)) {
								JSONObject object = new JSONObject();

								object.put("key", key);
								object.put("value", value);
								jsonArray.put(object);
							}
					}
				}
				if (jsonArray.length() > 0) {
					httpEvent.put("requestHeaders", jsonArray);
				}
			}
					
			// Sizes are always written, even when the payload itself is left out because uploading
			// it is disabled.
			httpEvent.put("requestPayloadSize", requestPayloadSize);

			// In org.json, put with a null value removes the key, so a null payload, time or code
			// is omitted rather than written as null.
			if (uploadRequestPayload) {
				httpEvent.put("requestPayload", requestPayload);
			}
			
			httpEvent.put("requestWireStartTime", requestWireStartTime);

			httpEvent.put("responseWireEndTime", responseWireEndTime);
			
			httpEvent.put("responseHttpCode", responseHttpCode);

			if (responseHttpHeaders != null && responseHttpHeaders.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				Set<String> keySet = responseHttpHeaders.keySet();
				if (keySet != null) {
					for (String key : keySet) {
						List<String> values = responseHttpHeaders.get(key);
						if (values != null && values.size() != 0) {
							int count = values.size();
							for (int i=0; i < count; i++) {
								if (!TextUtils.isEmpty(values.get(i))) {
									JSONObject object = new JSONObject();

									object.put("key", key);
									object.put("value", values.get(i)); 
									jsonArray.put(object);
								}
							}
						}
					}
				}
				if (jsonArray.length() > 0) {
					httpEvent.put("responseHttpHeaders", jsonArray);
				}
			}

			httpEvent.put("responsePayloadSize", responsePayloadSize);

			if (uploadResponsePayload) {
				httpEvent.put("responsePayload", responsePayload);
			}
			
			httpEvent.put("responseParseEndTime", responseParseEndTime);
			root.put("httpEvent", httpEvent);
		} catch (Exception ex) {
			Dlog.error(TAG, ex);
		}
		// Android's org.json escapes '/' as \/, so the final string is unescaped to keep URLs
		// readable, e.g. a\/b becomes a/b.
		return replaceBSFSWithFS(root.toString());

	}

    public static String replaceBSFSWithFS(String src) {
    	// A null input is returned as null; otherwise every \/ pair is replaced with /.
    	if (src != null) {
    		return src.replace("\\/", "/");
    	}
    	return src;
    }
}

/*
 * Builds and sends one HTTP or HTTPS request through HttpURLConnection and keeps the outcome on
 * the same object. Fluent setters fill in the headers, cookies, body, redirect policy and TLS
 * protocols, and sendRequest then applies them all to a fresh connection. It writes the body,
 * reads the status, the headers and (for four status codes) the body, and stores the server
 * certificate in the channel bindings. The getters read those fields afterwards, so they reflect
 * only the latest sendRequest call. Both timeouts come from AppSDKConfig when the object is built.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

	public static final String logTag = "HttpClient";

	public enum HttpMethod {
		GET,
		POST,
		DELETE,
		;
	}

	public URL url;
	public Map<String, String> requestHeaders;
	public String requestBody;
	public Map<String, List<String>> responseHeaders;
	public String responseBody = "";
	public int statusCode;
	public HttpMethod method;
	
	/**
	 * Passed to setInstanceFollowRedirects on each send, so a change takes effect at the next
	 * sendRequest.
	 */
	public boolean followRedirects = true;

	/**
	 * Milliseconds, as HttpURLConnection expects; the read timeout gets the same configured value.
	 */
	public final int connectTimeout;
	public final int readTimeout;
	/**
	 * Used only when the URL opens an HttpsURLConnection; null keeps the platform default factory.
	 */
	public SSLSocketFactory sslSocketFactory;

	/**
	 * The config lookup runs before the URL is parsed, and a malformed reqURL throws
	 * MalformedURLException from new URL.
	 */
	public HttpClient(String reqURL, HttpMethod methodType, Context context) throws MalformedURLException {
		connectTimeout = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.requestTimeout).getAsInt();
		readTimeout = connectTimeout;

		url = new URL(reqURL);
		method = methodType;
	}

	public final void logRequest(HttpURLConnection connection) {
		Logger.d(logTag, "The request headers: "+connection.getRequestMethod()+" "+connection.getURL()+" "+connection.getRequestProperties());
		if (requestBody != null) {
			Logger.d(logTag, "The request message: "+requestBody);
		}
	}

	public final void logResponse(HttpURLConnection connection) {
		Logger.d(logTag, "The response headers: "+connection.getHeaderFields());
		if (responseBody != null) {
			Logger.d(logTag, "The response message: "+responseBody);
		}
	}

	/**
	 * Puts the new value in front of any existing Cookie header, joined by ";": with "a=1" already
	 * set, addCookies("b=2") gives "b=2;a=1".
	 */
	public HttpClient addCookies(String value) {
		if (requestHeaders == null) {
			requestHeaders = new HashMap<String, String>();
		}
		else if (requestHeaders.containsKey("Cookie")) {
	        value += ";" + requestHeaders.get("Cookie");
		}

        requestHeaders.put("Cookie", value);
		return this;
	}

	/**
	 * The map holds one value per name, so a second call with the same name replaces the first
	 * value.
	 */
	public HttpClient addHeader(String headerName, String value) {
		if (requestHeaders == null) {
			requestHeaders = new HashMap<String, String>();
		}

		requestHeaders.put(headerName, value);
		return this;
	}

	/**
	 * Replaces the field with a new map whose four keys all map to null, discarding any earlier
	 * entries.
	 */
	public Map<String, String> createChannelBindings() {
		channelBindings = new HashMap<String, String>();
		channelBindings.put("serverEndPoint", null);
		channelBindings.put("tlsServerCertificate", null);
		channelBindings.put("cid_pubkey", null);
		channelBindings.put("tlsUnique", null);

		return channelBindings;
	}

	public HttpClient disableFollowRedirects() {
		followRedirects = false;
		return this;
	}

	/**
	 * Stays null until createChannelBindings or setTlsCert runs, and sendRequest calls setTlsCert
	 * only for HTTPS connections.
	 */
	public Map<String, String> channelBindings = null;

	public Map<String, String> getChannelBindings() {
		return channelBindings;
	}

	/**
	 * Returns null when no response has been read yet, when the name is absent, or when index i is
	 * past the end of that header's value list.
	 */
	public String getHeader(String name, int i) {
		if (responseHeaders != null) {
			List<String> value = responseHeaders.get(name);
			if (value != null && value.size() > i) {
				return value.get(i);
			}
		}
		return null;
	}

	public List<String> getHeader(String name) {
		if (responseHeaders != null) {
			return responseHeaders.get(name);
		}
		return null;
	}

	public String getResponse() {
		return responseBody;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getTlsCert() {
		return channelBindings.get("tlsServerCertificate");
	}

	public HttpClient sendRequest() throws IOException, CertificateEncodingException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			
			if ((conn instanceof HttpsURLConnection) && (sslSocketFactory != null)) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			}
			
			conn.setDoInput(true);
			
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);

			// The method, the redirect flag and the headers must all be set before getOutputStream
			// or getResponseCode opens the connection.
			conn.setRequestMethod(method.name());
			conn.setInstanceFollowRedirects(followRedirects);

			if (requestHeaders != null) {
				for (String key : requestHeaders.keySet()) {
					conn.setRequestProperty(key, requestHeaders.get(key));
				}
			}

			logRequest(conn);

			// A body is sent only when it is non-empty and the method is not GET; getBytes uses
			// the platform default charset.
			if ((requestBody != null) && (requestBody.length() > 0) && (method != HttpMethod.GET)) {
				conn.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.write(requestBody.getBytes());
				wr.flush();
				wr.close();
			}

			// getResponseCode sends the request and blocks until the status line arrives or the
			// read timeout expires.
			statusCode = conn.getResponseCode();
			responseHeaders = conn.getHeaderFields();

			// A 200 is read from the input stream and 400, 401 or 500 from the error stream. A
			// null stream becomes an empty one, giving "". Lines are joined with no separator, so
			// "a\nb" becomes "ab".
			if ((statusCode == 200) || (statusCode == 400) || (statusCode == 500) || (statusCode == 401)) {
				InputStream in = (statusCode == 200 ? conn.getInputStream() : conn.getErrorStream());
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								(in != null ? in : new ByteArrayInputStream(new byte[0])),
								Charsets.utf8Charset));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				responseBody = sb.toString();
			}
			else {
				// Any other status, for example a 302 with redirects disabled, is logged and
				// leaves an empty body rather than throwing.
				Logger.e(logTag, "HTTPs request failed with error code: " + statusCode + " : " + url.toString());
				responseBody = "";
			}

			// Save the server certificate in the channel bindings
			if (conn instanceof HttpsURLConnection) {
				// Element 0 of the peer chain is the server's own certificate. It is
				// Base64-encoded in URL-safe form with all line breaks stripped.
				setTlsCert(Base64.encodeToString(((HttpsURLConnection) conn).getServerCertificates()[0].getEncoded(), Base64.URL_SAFE).replaceAll("(?:\\r\\n|\\n\\r|\\n|\\r)", ""));
			}

			logResponse(conn);
		}
		finally {
			// Runs even when an exception is thrown, so fields set before the failure keep their
			// values.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return this;
	}
	
	/**
	 * A null array leaves any factory already set unchanged.
	 */
	public HttpClient setAllowedSSLProtocols(String[] sslProtocols) {
		if (sslProtocols != null) {
			sslSocketFactory = new TlsSocketFactory(sslProtocols);
		}

		return this;
	}

	/**
	 * Overwrites the whole Cookie header, unlike addCookies, which merges.
	 */
	public HttpClient setCookies(String value) {
		return addHeader("Cookie", value);
	}

	public HttpClient setFollowRedirects(boolean follow) {
		followRedirects = follow;
		return this;
	}

	public HttpClient setMessage(String message) {
		requestBody = message;
		return this;
	}

	/**
	 * Goes through createChannelBindings, so the other three keys are reset to null on every call.
	 */
	public void setTlsCert(String tlsCert) {
		createChannelBindings().put("tlsServerCertificate", tlsCert);
	}
}

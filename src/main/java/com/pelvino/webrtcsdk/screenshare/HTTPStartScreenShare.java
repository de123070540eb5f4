/*
 * Sends one screen-share POST in the constructor, writing the JSON body at once, and finish() then
 * reads that response and closes the connection. The calls must come in that order: constructor
 * first, then finish once. deleteSession opens its own connection through the same open helper, so
 * it carries the same clientId and sessionId headers.
 */
package com.pelvino.webrtcsdk.screenshare;

import com.pelvino.webrtcsdk.Dlog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the screen-share session request (JSON body) with the client and session headers;
 * finish() returns the response body, deleteSession removes the session again.
 */
class HTTPStartScreenShare {
    private static final String TAG = "HTTPStartScreenShare";

    /**
     * This connection already carries the sent request after construction; finish disconnects it,
     * so it serves a single response.
     */
    private final HttpURLConnection mConnection;
    private final String mCharset;
    private final String mClientId;
    private final String mSessionId;

    HTTPStartScreenShare(String url, String charset, String clientId, String meetingId, String sessionId,
                         String accept, String body, boolean isOriginator) throws IOException {
        mCharset = charset;
        mClientId = clientId;
        mSessionId = sessionId;
        // mClientId and mSessionId are assigned first because open reads them for its headers.
        mConnection = open(url, "POST");
        mConnection.setRequestProperty("Accept", accept);
        mConnection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
        mConnection.setDoOutput(true);
        Dlog.log(TAG, "start meetingId:" + meetingId + " isOriginator:" + isOriginator);
        try {
            OutputStream out = mConnection.getOutputStream();
            try {
                // The body is encoded with the same charset named in the Content-Type header.
                out.write(body.getBytes(charset));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On a failed write the connection is released before the exception goes up, so the
            // caller gets neither an object nor an open connection.
            mConnection.disconnect();
            throw e;
        }
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("clientId", mClientId);
        connection.setRequestProperty("sessionId", mSessionId);
        return connection;
    }

    /**
     * The response body of a successful (2xx) request, else null.
     */
    String finish() throws IOException {
        try {
            int code = mConnection.getResponseCode();
            Dlog.log(TAG, "finish response code:" + code);
            // Integer division groups status codes by class: 200 and 204 give 2 and are read,
            // while 304 gives 3 and returns null.
            if (code / 100 != 2) {
                return null;
            }
            InputStream in = mConnection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // Copies the body in 512-byte chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString(mCharset);
        } finally {
            // Runs even on the null return or an exception, so after finish this object cannot be
            // read again.
            mConnection.disconnect();
        }
    }

    /**
     * Sends DELETE to the session's resource URL on a background thread.
     */
    void deleteSession(final String resourceURL) {
        if (resourceURL == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(resourceURL, "DELETE");
                    // getResponseCode sends the DELETE and waits for the reply; on any IOException
                    // the error is only logged, and the caller is never told.
                    Dlog.log(TAG, "deleteSession response code:" + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Dlog.error(TAG, e);
                }
            }
        }.start();
    }
}

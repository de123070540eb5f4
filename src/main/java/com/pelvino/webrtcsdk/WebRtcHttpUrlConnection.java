/*
 * Sends one HTTP request described by a WebRtcUrlInfo over a plain HttpURLConnection and reports
 * whether it finished without an exception. connect builds the URL with the inherited getUrl, then
 * applies the method, headers and timeouts. It stamps wire start and end times on the request's
 * requestResponseInfo and writes the inherited input buffer. It leaves the status code and message
 * in inherited fields for the caller.
 */
package com.pelvino.webrtcsdk;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

final class WebRtcHttpUrlConnection extends WebRtcHttp {
    private static final String TAG = WebRtcHttpUrlConnection.class.getSimpleName();

    @Override
    protected boolean connect(WebRtcUrlInfo webRtcUrlInfo) {
        Dlog.log(TAG, "connect webRtcUrlInfo:" + webRtcUrlInfo);
        HttpURLConnection conn = null;
        boolean request_send_ok = true;

        try {
            URL url = getUrl(webRtcUrlInfo);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("" + webRtcUrlInfo.reqMethod);
            if(webRtcUrlInfo.cvHeaderParams != null && webRtcUrlInfo.cvHeaderParams.size() != 0) {
                prepareHeader(conn, webRtcUrlInfo.cvHeaderParams);
            }

            // Subscription management requests get 120000 ms (two minutes) for both connect and
            // read; every other type gets 35000 ms.
            if(webRtcUrlInfo.type == WebRtcHttpRequestType.ManageSubscription) {
                Dlog.log(TAG, "connect set 2min Timeout for " + webRtcUrlInfo.id);
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
            } else {
                conn.setConnectTimeout(35000);
                conn.setReadTimeout(35000);
            }

            webRtcUrlInfo.requestResponseInfo.setRequestWireStartTime(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()));
            // When the input buffer is empty, no body is written and the call goes straight to
            // reading the status.
            if(mInputBuffer.length() != 0) {
                writeStream(conn);
            }

            mRespondCode = conn.getResponseCode();
            mRespondMsg = conn.getResponseMessage();

            // The body is read only for codes 200 through 399; for 4xx and 5xx only the code and
            // message are kept.
            if(mRespondCode >= HttpURLConnection.HTTP_OK && mRespondCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                readStream(conn);
            }

            webRtcUrlInfo.requestResponseInfo.setResponseWireEndTime(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()));
        } catch (SocketTimeoutException e) {
            request_send_ok = false;
            // 999 marks a timeout in mRespondCode; other exceptions leave whatever code was last
            // stored there.
            mRespondCode = 999;
            Dlog.error(TAG + " Timeouted! ", e);
        } catch (Exception e) {
            request_send_ok = false;
            Dlog.error(TAG, e);
        } finally {
            // Runs on success and after every caught exception, so an opened connection is
            // released on all paths.
            if(conn != null) {
                conn.disconnect();
            }
        }

        return request_send_ok;
    }
}

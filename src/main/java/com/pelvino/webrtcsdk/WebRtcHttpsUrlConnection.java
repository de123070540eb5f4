/*
 * Sends one request over HTTPS in the same steps as the plain HTTP connection, with three
 * differences. It installs the socket factory from WebRtcHttpSsl before the request, reads
 * response headers when asked, and gives certificate failures their own status codes. It returns
 * true only when the whole exchange, including reading the body, raised no exception.
 */
package com.pelvino.webrtcsdk;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

final class WebRtcHttpsUrlConnection extends WebRtcHttp {
    private static final String TAG = WebRtcHttpsUrlConnection.class.getSimpleName();

    @Override
    protected boolean connect(WebRtcUrlInfo webRtcUrlInfo) {
        HttpsURLConnection conn = null;

        try {
            URL url = getUrl(webRtcUrlInfo);
            // A null URL ends the call with false before any connection is opened.
            if(url == null) {
                return false;
            }

            conn = (HttpsURLConnection) url.openConnection();
            WebRtcHttpSsl.setSSLSocketFactory(conn);
            conn.setRequestMethod("" + webRtcUrlInfo.reqMethod);
            if(webRtcUrlInfo.cvHeaderParams != null && webRtcUrlInfo.cvHeaderParams.size() != 0) {
                prepareHeader(conn, webRtcUrlInfo.cvHeaderParams);
            }

            if(webRtcUrlInfo.type == WebRtcHttpRequestType.ManageSubscription) {
                Dlog.log(TAG, "connect set 2min Timeout for " + webRtcUrlInfo.id);
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
            } else {
                conn.setConnectTimeout(35000);
                conn.setReadTimeout(35000);
            }

            webRtcUrlInfo.requestResponseInfo.setRequestWireStartTime(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()));
            if(mInputBuffer.length() != 0) {
                writeStream(conn);
            }

            mRespondCode = conn.getResponseCode();
            mRespondMsg = conn.getResponseMessage();
            // Response headers are read under the "Rx" label only when the request sets
            // isHeaderReq.
            if(webRtcUrlInfo.isHeaderReq) {
                readHeader("Rx", conn);
            }
            // Unlike the plain HTTP path, the body is read whatever the status code is.
            readStream(conn);

            webRtcUrlInfo.requestResponseInfo.setResponseWireEndTime(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()));
        } catch (SocketTimeoutException e) {
            mRespondCode = 999;
            Dlog.error(TAG + " Timeouted! ", e);
            return false;
        } catch (SSLHandshakeException e) {
            // A handshake failure whose message is exactly "notTrusted" gets 998 and any other
            // gets 997, keeping both apart from the 999 timeout code.
            if(e.getMessage().equals("notTrusted")) {
                mRespondCode = 998;
            } else {
                mRespondCode = 997;
            }
            Dlog.error(TAG + " Certificate exception! ", e);
            return false;
        } catch (Exception e) {
            Dlog.error(TAG, e);
            return false;
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }

        return true;
     }
}

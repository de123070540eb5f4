/*
 * Builds the HTTPFTResumeUploadReqApi Retrofit interface and inspects the OkHttp request that one
 * call creates, without sending it: its method, tid query parameter and body bytes.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Retrofit;

/** Resuming an interrupted file upload sends the transfer's id and the file data that is left. */
public class HTTPFTResumeUploadReqApiTest {

    @Test
    public void resumeRequestCarriesTransactionIdAndRemainingData() throws Exception {
        // A bare Retrofit instance is enough, because request() only builds the request and
        // nothing is executed.
        HTTPFTResumeUploadReqApi api = new Retrofit.Builder().baseUrl("http://ft.example/").build()
                .create(HTTPFTResumeUploadReqApi.class);
        Request request = api.postResumeHTTPReq("tid-7", "tel:+15550100", "JWT abc", 5,
                RequestBody.create(MediaType.parse("application/octet-stream"), "world")).request();

        assertEquals("PUT", request.method());
        assertEquals("tid-7", request.url().queryParameter("tid"));
        Buffer sent = new Buffer();
        // The body is written into an Okio buffer so its bytes can be read back and compared with
        // the "world" passed in.
        request.body().writeTo(sent);
        assertEquals("world", sent.readUtf8());
    }
}

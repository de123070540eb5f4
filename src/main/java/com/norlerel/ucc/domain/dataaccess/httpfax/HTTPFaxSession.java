/*
 * Runs one fax upload or one fax download against the messaging server and reports the result to
 * an HTTPFaxUploadListener or an HTTPFaxDownloadListener. A caller sets the listener, then calls
 * initiateFaxTransfer or initiateFaxDownload. These store their arguments in shared fields and
 * post a start code to a Handler, which builds and enqueues a Retrofit call whose callback reports
 * back. An upload sends a JSON attribute part plus a base64 file part and passes the server's
 * reply to HTTPFaxXmlParser. A download first fetches a JSON description of the fax object, takes
 * the file name and href of its first payload part, then fetches that href through
 * NetworkController and saves the bytes to disk.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.parser.FaxObjectJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.PayloadPart;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own UploadProgressCallbacks, so HTTPFaxUploadRequest reports byte counts back to
 * this object and onProgressUpdate relays them to the upload listener.
 */
public class HTTPFaxSession implements  HTTPFaxUploadRequest.UploadProgressCallbacks {

    private static final String TAG = HTTPFaxSession.class.getSimpleName();
    /**
     * Keys of each name/value entry in the attribute array built by getNormalJsonData.
     */
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private HTTPFaxUploadListener mHTTPFaxUploadListener = null;
    private HTTPFaxDownloadListener mHTTPFaxDownloadListener = null;
    private HTTPFaxUploadRequest.UploadProgressCallbacks mUploadProgressCallbacks = null;
    /**
     * Per-transfer state, filled by initiateFaxTransfer or initiateFaxDownload and read later when
     * the handlers and Retrofit callbacks run; a second initiate call on the same session
     * overwrites it.
     */
    private String mRemoteUri = null;
    private String mAccessToken = null;
    private String mTransactionId = null;
    private String mMessageId = null;
    private String mTuid = null;
    private String mLineId = null;
    private String mFromUri = null;
    private String mToUri = null;
    private String mFileUri = null;

    /**
     * The token is used only as the Bearer credential of the upload request; the download requests
     * do not send it.
     */
    public HTTPFaxSession(String aAccestToken) {
        mAccessToken = aAccestToken;
        mUploadProgressCallbacks = this;
    }

    public void setFaxUploadListener(HTTPFaxUploadListener aFaxUploadListener) {
        mHTTPFaxUploadListener = aFaxUploadListener;
    }

    public void setFaxDownloadListener(HTTPFaxDownloadListener aFaxDownloadListener) {
        mHTTPFaxDownloadListener = aFaxDownloadListener;
    }

    /**
     * Both aFromUri and aToUri must be non-null, since contains is called on them. Nothing is sent
     * here: the values are stored, and the upload starts when the handler processes the posted
     * code.
     */
    public void initiateFaxTransfer(String aRemoteUri, String aTuid, String aLineId, String aMessageId, String aFileUri,
                                    String aFromUri, String aToUri, String aTransactionId) {

        FileLogUtils.i(TAG, "initiateFileTransfer: tuid: " + aTuid + " strLineId : " + aLineId + " messageId : " + aMessageId + " fileUri : " + aFileUri + " fromUri : " + aFromUri + " toUri : " + aToUri + " strTransactionId : " + aTransactionId);
        mRemoteUri = aRemoteUri;
        mLineId = aLineId;
        mTuid = aTuid;
        // A missing plus is prepended, so "123" becomes "+123"; a value that holds a plus
        // anywhere, such as "1+2", is kept as given.
        if (!aFromUri.contains("+")) {
            mFromUri = "+" + aFromUri;
        } else {
            mFromUri = aFromUri;
        }
        if (!aToUri.contains("+")) {
            mToUri = "+" + aToUri;
        } else {
            mToUri = aToUri;
        }
        mTransactionId = aTransactionId;
        mFileUri = aFileUri;
        mMessageId = aMessageId;
        // The message code is the enum ordinal, 1 for HTTP_UPLOAD_START, which UploadHandler maps
        // back through fromInteger.
        mHandler.sendEmptyMessage(FAXFILESTATE.HTTP_UPLOAD_START.ordinal());
    }

    //Callback from HTTPFaxUploadRequest
    @Override
    public void onProgressUpdate(long aActualSize, long aEncodedBlkLength, long aCurrentLength, long aEncodedLength) {
        // Only the actual size and aEncodedBlkLength reach the listener, as the expected and
        // uploaded sizes in decimal text; for example 2048 becomes "2048". The other two counts
        // are only logged.
        FileLogUtils.i(TAG, "onProgressUpdate actualSize:" + aActualSize + " uploadSize:" + aEncodedBlkLength + " encTotal:" + aCurrentLength + " uploaded: " + aEncodedLength);
        if (null != mHTTPFaxUploadListener) {
            mHTTPFaxUploadListener.faxFileTranferInProgress(mTransactionId, Long.toString(aActualSize), Long.toString(aEncodedBlkLength));
        }
    }

    /**
     * Ordinals double as Message.what codes, so fromInteger must follow the same order as the
     * constant list; reordering the constants breaks the mapping.
     */
    enum FAXFILESTATE {
        HTTP_INIT,
        HTTP_UPLOAD_START,
        HTTP_UPLOAD_PROGRESS,
        HTTP_UPLOAD_DONE;

        /**
         * Maps a code back to its state, so 1 gives HTTP_UPLOAD_START; any code outside 0 to 3
         * gives null, which the handler ignores.
         */
        public static FAXFILESTATE fromInteger(int x) {
            switch (x) {
                case 0:
                    return HTTP_INIT;
                case 1:
                    return HTTP_UPLOAD_START;
                case 2:
                    return HTTP_UPLOAD_PROGRESS;
                case 3:
                    return HTTP_UPLOAD_DONE;
                default:
                    return null;
            }
        }
    }

    /**
     * Created by the mHandler field initializer with the no-argument Handler constructor, so it
     * binds to the Looper of the thread that constructs the session; that thread must have a
     * Looper or construction fails.
     */
    private class UploadHandler extends Handler {

        /**
         * Only HTTP_UPLOAD_START does work: it builds a two-part multipart request and enqueues
         * it, and the response arrives later in callbackDataUploadRequest.
         */
        @Override
        public void handleMessage(Message msg) {
            FAXFILESTATE lState = FAXFILESTATE.fromInteger(msg.what);
            if (lState == null)
                return;

            switch (lState) {
                case HTTP_UPLOAD_START:
                    HTTPFaxUploadReqApi lUploadApi = HttpRetrofitClient.getInstance().getFaxUploadRequestClient().create(HTTPFaxUploadReqApi.class);

                    RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), getNormalJsonData());
                    // The JSON part carries no part headers of its own.
                    MultipartBody.Part ltransferAttributes = MultipartBody.Part.create(null, reqBody);

                    File lFile = new File(mFileUri);
                    // The encoded length is found by reading and encoding the whole file once
                    // before the request is built; a read error stops the count and leaves 0 or a
                    // partial total.
                    long lEncodedFileLength = calculateEncodedFileLength(lFile);

                    HTTPFaxUploadRequest lFaxUploadRequest = new HTTPFaxUploadRequest(lFile, mUploadProgressCallbacks, lEncodedFileLength);
                    // The file part is named "attachment" and declares 5 pages in its
                    // X-Content-Pages header.
                    MultipartBody.Part lMultiPartBody = createFormData("attachment", 5, lFile.getName(), lFaxUploadRequest);

                    Call<ResponseBody> lCall = lUploadApi.uploadFax(LoginUtils.getInstance().getFaxReferenceHttpUrl() + "/uccClient/nms/v1/ums/"
                            + getRemoteUri(mFromUri) + "/objects", PersistenceManager.getInstance().getUCCSessionId(), PersistenceManager.getInstance().getUCCClientId(), mTuid, "Bearer " + mAccessToken, "*/*", ltransferAttributes, lMultiPartBody);
                    lCall.enqueue(callbackDataUploadRequest);
                    break;
                case HTTP_UPLOAD_DONE:
                case HTTP_UPLOAD_PROGRESS:
                case HTTP_INIT:
                default:
                    break;
            }
        }

        /**
         * Builds {"object":{"parentFolderPath":"/Media/Fax","attributes":{"attribute":[...]}}}
         * with nine name/value entries. The object is attached to the root last, so a
         * JSONException anywhere before that step is logged and "{}" is returned.
         */
        private String getNormalJsonData() {
            JSONObject masterJSonObj = new JSONObject();
            JSONObject jsonObjParam = new JSONObject();
            JSONObject jsonAttributesObjParam = new JSONObject();

            try {

                jsonObjParam.put("parentFolderPath", "/Media/Fax");
                JSONArray jsonAttributesParam = new JSONArray();
                JSONObject parameters = new JSONObject()
                        .put(NAME, "Date").put(VALUE, getCurrentDate());
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "Message-Context").put(VALUE, "fax-message");
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "Message-Id").put(VALUE, mMessageId);
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "MIME-Version").put(VALUE, "1.0");
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "Direction").put(VALUE, "Out");
                jsonAttributesParam.put(parameters);
                // A new random correlator is generated on every call, so two builds for the same
                // upload differ.
                parameters = new JSONObject()
                        .put(NAME, "ClientCorrelator").put(VALUE, UUID.randomUUID().toString());
                jsonAttributesParam.put(parameters);
                // From and To go through getRemoteUri, so each becomes a tel: URI or the user's
                // own uid: URI.
                parameters = new JSONObject()
                        .put(NAME, "From").put(VALUE, getRemoteUri(mFromUri));
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "To").put(VALUE, getRemoteUri(mToUri));
                jsonAttributesParam.put(parameters);
                parameters = new JSONObject()
                        .put(NAME, "ReportRequested").put(VALUE, "true");
                jsonAttributesParam.put(parameters);
                jsonAttributesObjParam.put("attribute", jsonAttributesParam);
                jsonObjParam.put("attributes", jsonAttributesObjParam);
                masterJSonObj.put("object", jsonObjParam);
            } catch (JSONException ex) {
                FileLogUtils.e(TAG, "getNormalJsonData(): " + ex);
            }
            return masterJSonObj.toString();
        }

        /**
         * Formats the current time in GMT with a literal Z suffix; the English locale keeps digits
         * and separators fixed whatever the device settings.
         */
        private String getCurrentDate() {

            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            s.setTimeZone(TimeZone.getTimeZone("GMT"));
            return s.format(new Date(System.currentTimeMillis()));
        }

        /**
         * Any value containing '@' is replaced by the signed-in user's uid and realm from the
         * stored profile, whatever its other text. Otherwise "tel:" is prefixed, so "+123" gives
         * "tel:+123".
         */
        private String getRemoteUri(String aDsplyName) {
            String lstrRemoteUri;
            if (aDsplyName.contains("@")) {
                lstrRemoteUri = "uid:" + PersistenceManager.getInstance().getUserProfile().mUID + "@" + PersistenceManager.getInstance().getUserProfile().mTenantRealm;
            } else {
                lstrRemoteUri = "tel:" + aDsplyName;
            }
            return lstrRemoteUri;
        }

        /**
         * Create an attachment {@link MultipartBody.Part} with the supplied filename and any other
         * headers.
         */
        private MultipartBody.Part createFormData(String name, int aEncodedPages, String filename, RequestBody body) {
            // name is only checked for null and is not written into any header. A null filename
            // leaves Content-Disposition empty, while "fax.tif" yields ' attachment;
            // filename="fax.tif"' including its leading space. The transfer encoding is declared
            // as base64 for whatever body is passed in.
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            StringBuilder disposition = new StringBuilder("");
            if (filename != null) {
                disposition.append(" attachment; filename=");
                appendQuotedString(disposition, filename);
            }
            if (filename != null) {
                FileLogUtils.d(TAG, "HTTPFileUploadRequest => MimeType: " + FileUtils.getMimeType(filename));
            }
            return MultipartBody.Part.create(
                    Headers.of("Content-Disposition", disposition.toString(),
                            "Content-Transfer-Encoding", "base64",
                            "X-Content-Pages", String.valueOf(aEncodedPages)),
                    body);
        }

        /**
         * Appends the filename in quotes, percent-encoding line breaks and quote characters.
         */
        private void appendQuotedString(StringBuilder target, String key) {
            // For example a"b followed by a newline and c becomes "a%22b%0Ac" with the surrounding
            // quotes, so the name cannot close the quoted value or break the header line.
            target.append('"');
            for (int i = 0, len = key.length(); i < len; i++) {
                char ch = key.charAt(i);
                switch (ch) {
                    case '\n':
                        target.append("%0A");
                        break;
                    case '\r':
                        target.append("%0D");
                        break;
                    case '"':
                        target.append("%22");
                        break;
                    default:
                        // This is "urlencode", not base64. Alphanumerics should be the only thing
                        // appended in most cases.
                        target.append(ch);
                        break;
                }
            }
            target.append('"');
        }

        /**
         * Calculate the estimated encoded file length
         *
         * @param sourceFile file
         * @return Encoded file length
         */
        private long calculateEncodedFileLength(File sourceFile) {
            // A full 11400-byte chunk is a multiple of 3 bytes, so it encodes to 15200 base64
            // characters with no padding between chunks. NO_WRAP is not set, so the line breaks
            // added by the Android encoder are counted too. Only the final, shorter chunk can
            // produce a different count.
            long lEncodedFileLength = 0;
            // Fixed buffer of 11400 bytes
            final int bufferSize = 11400;
            int base64Flag = Base64.NO_PADDING;
            byte[] bufbase = new byte[bufferSize];

            try (FileInputStream fis = new FileInputStream(sourceFile)) {
                int read;
                while ((read = fis.read(bufbase)) != -1) {
                    byte[] bbb = Base64.encode(bufbase, 0, read, base64Flag);
                    lEncodedFileLength += bbb.length;
                }
            } catch (IOException ex) {
                FileLogUtils.e(TAG, "calculateEncodedFileLength(): " + ex);
            }
            return lEncodedFileLength;
        }
    }

    private final Handler mHandler = new UploadHandler();

    //Upload callback
    private final retrofit2.Callback<ResponseBody> callbackDataUploadRequest = new retrofit2.Callback<ResponseBody>() {
        // For 200 and 201, the whole body is read and parsed with HTTPFaxXmlParser, and the
        // FaxFileDetail goes to the upload listener, which must be set at that point. A body read
        // error is reported as "timeout". Any other status is reported as its decimal text, so 404
        // becomes "404".
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse:" + response.code());
            switch (response.code()) {

                case 200:
                case 201:
                    try {
                        String bodyString = new String(response.body().bytes());
                        FaxFileDetail lFileDetailInfo;
                        FileLogUtils.i(TAG, "callbackDataUploadRequest onResponse bodyString:" + bodyString);
                        lFileDetailInfo = HTTPFaxXmlParser.parseUploadedFileContent(bodyString);
                        mHTTPFaxUploadListener.faxFileTransferCompleted(mRemoteUri, mLineId, mTransactionId, lFileDetailInfo);

                    } catch (IOException ioe) {
                        FileLogUtils.e(TAG, "callbackDataUploadRequest(): " + ioe);
                        if (null != mHTTPFaxUploadListener) {
                            mHTTPFaxUploadListener.faxFileTransferError(mTransactionId, "timeout");
                        }
                    }
                    break;
                default:
                    if (null != mHTTPFaxUploadListener) {
                        mHTTPFaxUploadListener.faxFileTransferError(mTransactionId, Integer.toString(response.code()));
                    }
                    break;
            }
        }

        // A transport failure is reported with the same "timeout" text as a body read error,
        // whatever its cause.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackDataUploadRequest onFailure:" + t.getMessage());
            if (null != mHTTPFaxUploadListener) {
                mHTTPFaxUploadListener.faxFileTransferError(mTransactionId, "timeout");
            }

        }
    };

    /**
     * The GET goes to aFileUri, because it is the last value written to mFileUri, while aRemoteUri
     * is sent as the X-3GPP-Intended-Identity header. aTuid is only logged. The request starts
     * when mFaxDownloadHandler processes the posted code 1.
     */
    public void initiateFaxDownload(String aRemoteUri, String aLineId, String aMessageId, String aTransactionId, String aTuid, String aFileUri) {
        FileLogUtils.i(TAG, "initiateFaxDownload => ....: " + aTuid + " fileUri : " + aFileUri);
        mFileUri = aRemoteUri;
        mRemoteUri = aRemoteUri;
        mLineId = aLineId;
        mMessageId = aMessageId;
        mTransactionId = aTransactionId;
        mFileUri = aFileUri;
        mFaxDownloadHandler.sendEmptyMessage(FAXDOWNLOADFILESTATE.HTTP_DOWNLOAD_START.ordinal());
    }

    /**
     * Uses the same ordinal-as-message-code scheme as FAXFILESTATE, so its order must match
     * fromInteger.
     */
    enum FAXDOWNLOADFILESTATE {
        HTTP_DOWNLOAD_INIT,
        HTTP_DOWNLOAD_START,
        HTTP_DOWNLOAD_PROGRESS,
        HTTP_DOWNLOAD_DONE;

        public static FAXDOWNLOADFILESTATE fromInteger(int x) {
            switch (x) {
                case 0:
                    return HTTP_DOWNLOAD_INIT;
                case 1:
                    return HTTP_DOWNLOAD_START;
                case 2:
                    return HTTP_DOWNLOAD_PROGRESS;
                case 3:
                    return HTTP_DOWNLOAD_DONE;
                default:
                    return null;
            }
        }
    }

    /**
     * Like UploadHandler, this no-argument Handler binds to the constructing thread's Looper; only
     * HTTP_DOWNLOAD_START enqueues a request.
     */
    private final Handler mFaxDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FAXDOWNLOADFILESTATE lState = FAXDOWNLOADFILESTATE.fromInteger(msg.what);
            if (lState == null)
                return;

            switch (lState) {
                case HTTP_DOWNLOAD_START:

                    HTTPFaxDownloadReqApi lFileUploadApi = HttpRetrofitClient.getInstance().getDownloadRequestClient().create(HTTPFaxDownloadReqApi.class);
                    // The session and client IDs are read from PersistenceManager when the request
                    // is sent, not when the download was initiated.
                    Call<ResponseBody> lCall = lFileUploadApi.downloadFaxFile(mFileUri, mRemoteUri, PersistenceManager.getInstance().getUCCSessionId(), PersistenceManager.getInstance().getUCCClientId());
                    lCall.enqueue(callbackFaxDownloadRequest);
                    break;
                case HTTP_DOWNLOAD_DONE:
                case HTTP_DOWNLOAD_PROGRESS:
                case HTTP_DOWNLOAD_INIT:
                default:
                    break;
            }
        }
    };

    /**
     * First stage of a download: the streamed response describes the fax object as JSON, and
     * processFaxObject takes the real content URL from it for a second request.
     */
    private final retrofit2.Callback<ResponseBody> callbackFaxDownloadRequest = new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                // Reading the stream blocks, so it runs in an AsyncTask off the callback thread;
                // the body is closed in finally whether or not parsing succeeds.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... strings) {
                        FileLogUtils.i(TAG, "callbackFaxDownloadRequest => download inprogress... ");
                        InputStream is = response.body().byteStream();
                        StringBuilder strBuf = new StringBuilder();
                        BufferedReader reader;
                        try {
                            reader = new BufferedReader(new InputStreamReader(is));
                            String responseLine;
                            // Lines are joined without separators and reading stops at the first
                            // empty line, so only the text before a blank line is parsed; a body
                            // that starts with a blank line yields an empty string.
                            while ((responseLine = reader.readLine()) != null) {
                                if (responseLine.isEmpty()) {
                                    break;
                                }
                                strBuf.append(responseLine);
                            }
                            String responseString = strBuf.toString();
                            processFaxObject(responseString);

                        } catch (IOException e) {
                            FileLogUtils.d(TAG, "Download buffer => " + strBuf.toString());
                            mHTTPFaxDownloadListener.fileDownloadError(mMessageId, e.getMessage());
                        } finally {
                            response.body().close();
                        }

                        FileLogUtils.d(TAG, "callbackFileDownloadRequest => file download was a success? ");
                        return null;
                    }
                }.execute();
            } else {
                FileLogUtils.d(TAG, " callbackFileDownloadRequest => File download failed");
                // Any unsuccessful status is reported with a fixed message that omits the code.
                mHTTPFaxDownloadListener.fileDownloadError(mMessageId, "File download failed");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FileLogUtils.e(TAG, "callbackFileDownloadRequest => Failure : " + t.getMessage());
            mHTTPFaxDownloadListener.fileDownloadError(mMessageId, t.getMessage());
        }

        // Uses only the first payload part: its Content-Disposition gives the file name and its
        // href gives the content URL. If the text is empty or Gson yields null, both stay "" and
        // the second request is still made with them.
        private void processFaxObject(String aResponsStr) {
            String lstrFileName = "";
            String lstrMmhrUrl = "";
            if (null != aResponsStr && !aResponsStr.isEmpty()) {
                Gson lgson = new Gson();
                FaxObjectJsonParser lFaxObject = lgson.fromJson(aResponsStr, FaxObjectJsonParser.class);
                if (null != lFaxObject) {

                    String lstrContentDisp = lFaxObject.getObjectList().getPayloadPartList().get(0).getContentDisposition();

                    // The name is the Content-Disposition's filename, reduced to its base name.
                    if (lstrContentDisp.contains("filename")) {
                        lstrFileName = getBaseFileName(PayloadPart.ContentDisposition.parseContentDisposition(lstrContentDisp).getFileName().trim());
                    }
                    lstrMmhrUrl = lFaxObject.getObjectList().getPayloadPartList().get(0).getmHref();
                }
            }
            downloadFaxMimeContent(mMessageId, lstrFileName, lstrMmhrUrl);
        }

        // Keeps the text after the last '/' or '\'. For "a/b\fax.tif", the indexes are 1 and 3,
        // the larger is 3, and the result is "fax.tif". A remaining "." or "..", as from "a/..",
        // becomes "".
        private String getBaseFileName(String aFileName) {
            String lName = aFileName;
            int lIndex = Math.max(lName.lastIndexOf('/'), lName.lastIndexOf('\\'));
            if (lIndex >= 0) {
                lName = lName.substring(lIndex + 1);
            }
            if (".".equals(lName) || "..".equals(lName)) {
                return "";
            }
            return lName;
        }

        // Second stage: fetches the payload href and reports to the download listener from the
        // network callback, saving under the extracted file name.
        private void downloadFaxMimeContent(String agetMessageID, String aftFileName, String aFileGetUrl) {
            FileLogUtils.d(TAG, "DownloadFaxMimeContent(): messageid: " + agetMessageID + "filename:" + aftFileName + " URL: " + aFileGetUrl);
            executeDownLoadFile(aFileGetUrl, new IResponseCallback() {
                @Override
                public void onSuccess(byte[] aNetworkResponse, @NonNull RequestTypeEnum aRequestTypeEnum, Map<String, String> headers, Map<String, String> allResponseHeaders, int aStatusCode) {
                    String lstrAbsolutePath = "";

                    // The file's bytes are saved into the image folder under the extracted name.
                    File lFile = FileUtils.getImageFolder();
                    lstrAbsolutePath = Utils.downloadContactPhoto(aNetworkResponse, lFile.getAbsolutePath(), aftFileName);

                    // A non-empty path from Utils.downloadContactPhoto is the only sign of success.
                    if (!TextUtils.isEmpty(lstrAbsolutePath)) {
                        mHTTPFaxDownloadListener.fileDownloadCompleted(mLineId, mTransactionId, mMessageId, aftFileName, lFile.getAbsolutePath() + "/" + aftFileName, "true");
                    } else {
                        mHTTPFaxDownloadListener.fileDownloadError(agetMessageID, "error");
                    }
                }

                // Only the byte-array result is used for this request. The string variant is left
                // empty, so it reports nothing to the listener.
                @Override
                public void onSuccess(int aRequestType, String aResponse, @NonNull RequestTypeEnum aRequestTypeEnum) {

                }

                // Errors are reported with the network layer's message under the message ID passed
                // to this method.
                @Override
                public void onError(int aErrorCode, String aMessage, @NonNull RequestTypeEnum aRequestTypeEnum, Map<String, String> aResponsesHeadres) {
                    mHTTPFaxDownloadListener.fileDownloadError(agetMessageID, aMessage);
                }
            });
        }

        // Sends the session ID, client ID and a multipart/form-data Content-Type with the request,
        // through the NetworkController for this URL, which honours the app's TLS validation
        // setting. A new random request ID tags each submission and is logged.
        private void executeDownLoadFile(@NonNull String aUrl, IResponseCallback aResponseCallback) {

            HashMap<String, String> aRequestHeaders = new HashMap<>();
            aRequestHeaders.put("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
            aRequestHeaders.put("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());
            aRequestHeaders.put("Content-Type" , "multipart/form-data");

            EndPoint endpoint = new EndPoint(4, aUrl, aRequestHeaders, null, Request.Priority.NORMAL, RequestTypeEnum.DOWNLOAD_FAX_SESSION_PHOTO, 0, aResponseCallback);
            NetworkController controller = NetworkController.getInstance(aUrl, UCCMainApp.getInstance().isTLSValidationEnabled());
            String requestId = UUID.randomUUID().toString();
            controller.processNetworkRequest(endpoint, requestId);
            FileLogUtils.d(TAG, "Request sent for Transaction ID:" + requestId);
        }
    };

}

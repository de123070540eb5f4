/*
 * Uploads files to the file-transfer server in two steps, with the main-looper handlers acting as
 * small state machines. An initiate call stores the transfer's details in shared fields and posts
 * HTTP_INITIATE_EMPTY_REQ, which sends a zero-length request. A 204 reply posts
 * HTTP_EMPTY_REQ_SUCESS, which builds a multipart body (tid, optional thumbnail, file) and
 * enqueues the real upload. There are two parallel pipelines: file transfers with thumbnails run
 * through mHandler and report to HTTPFTUploadListener, and group-chat icons run through
 * mIconUploadHandler and report to HTTPGroupChatIconUploadListener. Both pipelines read the same
 * fields, so each initiate call overwrites what the previous one set. Upload progress comes back
 * through this class as the UploadProgressCallbacks and goes only to the file listener.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPFTSession implements HTTPFileUploadRequest.UploadProgressCallbacks {

    private static final String CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Because this is false, both pipelines build the file part with only Content-Disposition, and
     * HTTPFileUploadRequest is also told that base64 is off.
     */
    private static final boolean IS_BASE_64_ENABLED = false;
    /** File size threshold to detect large file uploading. */
    private static final long LARGE_FILE_SIZE_THRESHOLD = 3145728L;

    /**
     * mRemoteUri, mTransactionId, mLineId and mHTTPFTUploadListener are package-visible because
     * DataUploadCallback reads them directly.
     */
    String mRemoteUri = null;
    private String mFileUri = null;
    private String mThumbUri = null;
    String mTransactionId = null;
    private String mTuid = null;
    String mLineId = null;
    /**
     * Only the icon pipeline sets this; it is passed back in iconFileTransferCompleted.
     */
    private long mThreadid = 0;
    HTTPFTUploadListener mHTTPFTUploadListener = null;
    private HTTPGroupChatIconUploadListener mHTTPIconUploadListener = null;
    private static final String TAG = "HTTPFTSession";
    private static final String ERROR_TIMEOUT = "timeout";

    HTTPFTSession(){

    }

    /* set/update the file transfer progress listener Interface */
    void setFTUploadListener(HTTPFTUploadListener httpftUploadListener) {
        mHTTPFTUploadListener = httpftUploadListener;
    }

    /* set/update the group chat icon upload listener Interface */
    void setChatIconUploadListener(HTTPGroupChatIconUploadListener httpftUploadListener) {
        mHTTPIconUploadListener = httpftUploadListener;
    }

    /**
     * Stores the transfer details, then starts the file pipeline by posting to mHandler, which
     * does the network work on the main looper.
     */
    void initiateFileTransfer(String remoteUri, String tuid, String lineId, String fileUri, String
            thumbUri, String transactionId){
        FileLogUtils.i(TAG, "initiateFileTransfer: tuid: " + tuid
                + " strLineId:" + lineId
                + " strFileUri:" + fileUri
                + " strThumbUri:" + thumbUri
                + " strTransactionId:" + transactionId);
         mRemoteUri = remoteUri;
         mLineId = lineId;
         mTuid = tuid;
         mFileUri = fileUri;
         mThumbUri = thumbUri;
         mTransactionId = transactionId;

        // Messages carry the enum ordinal, and fromInteger maps it back; here the value is 1.
        mHandler.sendEmptyMessage(FILESTATE.HTTP_INITIATE_EMPTY_REQ.ordinal());
    }

    // Custom implementation of createFormData to include the Content-Transfer-Encoding header.
    private static MultipartBody.Part createFormData(String name,
                                                    String filename,
                                                    RequestBody body,
                                                    boolean IsBase64Enabled) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuotedString(disposition, name);

        if (filename != null) {
            /** Remove characters that are not allowed in the header value. */
            String header = Utils.stripUnExpectedHeaderChars(filename);
            disposition.append("; filename=");
            appendQuotedString(disposition, header);
        }
        MultipartBody.Part part = null;
        try {
            if (IsBase64Enabled) {
                part = MultipartBody.Part.create(Headers.of("Content-Disposition", disposition.toString(),
                        "Content-Transfer-Encoding", "base64"), body);
            } else {
                part = MultipartBody.Part.create(Headers.of("Content-Disposition", disposition.toString()), body);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "createFormData (): " + e);
        }

        return part;
    }

    // Helper function to append the key in quotes, percent-encoding newline, carriage return and quote characters
    private static void appendQuotedString(StringBuilder target, String key) {
        target.append('\"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '\"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('\"');
    }

    /**
     * Runs the file pipeline. Only ordinals 1 and 2 are posted to it. fromInteger returns null
     * outside 0–5, and a switch on a null enum throws NullPointerException.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            FILESTATE mState = FILESTATE.fromInteger(msg.what);
            switch (mState) {
                case HTTP_INITIATE_EMPTY_REQ: {
                    HTTPEmptyReqApi service = HttpRetrofitClient.getInstance().getEmptyRequestClient().create
                            (HTTPEmptyReqApi.class);
                    // The empty request announces a body size of 0, which is sent as the string
                    // "0".
                    int messageSizeInBytes = Integer.parseInt("0");
                    FileLogUtils.d(TAG, "UploadMediaEmptyReq : " + LoginUtils.getInstance().getFTUploadReqHttpUrl()
                            + " : " + mTuid + " : JWT ***"
                            + " : " + messageSizeInBytes);

                    // The authorization value is "JWT " followed by the persisted token. The same
                    // URL and tuid are used later for the data upload.
                    Call<ResponseBody> call = service.postEmptyHTTPRequest(LoginUtils.getInstance()
                                    .getFTUploadReqHttpUrl(),
                            mTuid, "JWT " + PersistenceManager.getInstance().getWrgJwtToken(), "" +
                                    messageSizeInBytes);
                    // Asynchronous: the step to HTTP_EMPTY_REQ_SUCESS happens only when
                    // callbackEmptyRequest sees a 204.
                    call.enqueue(callbackEmptyRequest);
                    break;
                }
                case HTTP_EMPTY_REQ_SUCESS: {
                    RequestBody transactionID = RequestBody.create(MediaType.parse("text/plain"), mTransactionId);
                    // Falls back to an empty tenant id when no user profile is stored.
                    String tenantId = PersistenceManager.getInstance().getUserProfile() != null
                            ? PersistenceManager.getInstance().getUserProfile().getTenantId() : "";
                    // The transaction id goes in a plain "tid" form field that has no filename.
                    MultipartBody.Part transPart = MultipartBody.Part.createFormData(
                            "tid", null, transactionID);

                    MultipartBody.Part thumbNailPart;
                    RequestBody thumbnailBody;

                    // The thumbnail part stays null when there is no thumbnail URI, or when
                    // reading the file gives null or zero bytes.
                    if (mThumbUri == null || mThumbUri.isEmpty()) {
                        thumbNailPart = null;
                    } else {
                        FileLogUtils.d(TAG, "Thmbnail URI =" + mThumbUri);
                        final File file = new File(mThumbUri);

                        FileLogUtils.d(TAG, " mThumbUri file exists "
                                + file.exists() + " can read " + file.canRead());
                        byte[] encodedThumbnailData = createEncodedThumbnailData(file);
                        if (encodedThumbnailData != null && encodedThumbnailData.length > 0) {
                            thumbnailBody = RequestBody.create(MediaType.parse("image/jpeg"), encodedThumbnailData);
                            // The thumbnail filename is the thumbnail file's own name with a "th_"
                            // prefix; for example, a.jpg becomes th_a.jpg.
                            thumbNailPart = createThumbnailFormData("Thumbnail", "th_" + file.getName(), thumbnailBody);
                        } else {
                            thumbNailPart = null;
                        }
                    }

                    final File actualFile = new File(mFileUri);
                    FileLogUtils.d(TAG, " actualFile file exists " +
                            actualFile.exists() + " can read " + actualFile.canRead());
                    long encodedContentLength = 0;

                    // The whole file is read once just to count its bytes, and this count becomes
                    // the content length given to the request body.
                    encodedContentLength = calculateEncodedFileLength(actualFile);
                    FileLogUtils.d(TAG, "handleMessage() HTTP_EMPTY_REQ_SUCESS "
                            + " encodedContentLength=" + encodedContentLength);
                    // The request body gets the file, this session as the progress callback, and
                    // the counted length, so progress comes back through onProgressUpdate.
                    HTTPFileUploadRequest httpFileUploadReq = new HTTPFileUploadRequest
                            (actualFile, mUploadProgressCallbacks, encodedContentLength, IS_BASE_64_ENABLED);

                    MultipartBody.Part finalPart = createFormData("File", actualFile.getName(),
                            httpFileUploadReq, IS_BASE_64_ENABLED);

                    HTTPFTFileUploadReqApi FTUploadService;
                    // The threshold is 3145728 bytes (3 × 1024 × 1024). A 2,000,000-byte file uses
                    // the normal upload client, and a 5,000,000-byte file uses the large-file
                    // client.
                    if (encodedContentLength < LARGE_FILE_SIZE_THRESHOLD) {
                        FTUploadService =
                                HttpRetrofitClient.getInstance().getUploadRequestClient().create(
                                        HTTPFTFileUploadReqApi.class);
                    } else {
                        FileLogUtils.d(TAG, "handleMessage() HTTP_EMPTY_REQ_SUCESS: uploading large file.");
                        FTUploadService =
                                HttpRetrofitClient.getInstance().getLargeFileUploadRequestClient().create(
                                        HTTPFTFileUploadReqApi.class);
                    }

                    Call<ResponseBody> call = FTUploadService.uploadImage(
                            LoginUtils.getInstance().getFTUploadReqHttpUrl(),
                            mTuid, "JWT " + PersistenceManager.getInstance().getWrgJwtToken(),
                            tenantId, "*/*", transPart, thumbNailPart, finalPart);
                    // DataUploadCallback handles the result and reports to mHTTPFTUploadListener.
                    call.enqueue(callbackDataUploadRequest);
                }
                // HTTP_EMPTY_REQ_SUCESS has no break of its own; control falls into this default,
                // which only breaks.
                default:
                    break;
            }
        }

        // Use to create form data without base64 header.
        private MultipartBody.Part createThumbnailFormData(String name,
                                                           String filename,
                                                           RequestBody body) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            StringBuilder disposition = new StringBuilder("form-data; name=");
            appendQuotedString(disposition, name);

            if (filename != null) {
                /** Remove characters that are not allowed
                 *  in the Content-Disposition header
                 */
                String header = Utils.stripUnExpectedHeaderChars(filename);
                disposition.append("; filename=");
                appendQuotedString(disposition, header);
            }
            return MultipartBody.Part.create(
                    Headers.of("Content-Disposition", disposition.toString()),
                    body);
        }

        /**
         * Reads the thumbnail file into a byte array.
         *
         * @param inputFile thumbnail file
         * @return the file content, or null if the file is null or can't be read
         */
        private byte[] createEncodedThumbnailData(File inputFile) {
            FileLogUtils.d(TAG, "thumbfile is " + inputFile);

            byte[] encodedFileBytes;

            if (inputFile != null) {
                encodedFileBytes = new byte[(int) inputFile.length()];

                try (final FileInputStream fi = new FileInputStream(inputFile)) {
                    fi.read(encodedFileBytes); //read file into bytes[]
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "createEncodedThumbnailData(): " + e);
                    return null;
                }
            } else {
                return null;
            }

            return encodedFileBytes;
        }

        /**
         * Counts the bytes of the file by reading it through.
         *
         * @param inputFile file to upload
         * @return number of bytes read, 0 if the file can't be opened
         */
        private long calculateEncodedFileLength(File inputFile) {
            FileLogUtils.d(TAG, "inputFile is " + inputFile);

            int bytesRead;
            long encodedBytesSize = 0;

            byte[] buffer = new byte[11400];

            try (final FileInputStream fi = new FileInputStream(inputFile)) {
                while((bytesRead = fi.read(buffer)) != -1) {
                    encodedBytesSize += bytesRead;
                }
                
            } catch (IOException e) {
                FileLogUtils.d(TAG, "createBase64EncodedFile :" + e.getMessage());
            }

            return encodedBytesSize;
        }
    };

    // INFO: Empty request response callback
    private final Callback<ResponseBody> callbackEmptyRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull Call<ResponseBody> call, Response<ResponseBody> response) {

            FileLogUtils.i(TAG, "callbackEmptyRequest onResponse:" + response.code());

            if (response.code() == 204) {
                // The upload is built later, when mHandler processes this message on the main
                // looper. That is after fileTransferStart has been called here.
                mHandler.sendEmptyMessage(FILESTATE.HTTP_EMPTY_REQ_SUCESS.ordinal());
                if (mHTTPFTUploadListener != null) {
                    mHTTPFTUploadListener.fileTransferStart(mTransactionId);
                }
            } else {
                if (mHTTPFTUploadListener != null) {
                    mHTTPFTUploadListener.fileTranferStartFail(mTransactionId,
                            Integer.toString(response.code()));
                }
            }
        }

        // INFO: Empty Request Fail response callback
        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackEmptyRequest onFailure:" + t.getMessage());
            if (mHTTPFTUploadListener != null) {
                mHTTPFTUploadListener.fileTranferStartFail(mTransactionId,
                        ERROR_TIMEOUT);
            }
        }
    };

    // INFO: Data upload request response callback
    private final Callback<ResponseBody> callbackDataUploadRequest = new DataUploadCallback(this);

    /**
     * Runs the same two steps for chat icons: no thumbnail part, the size taken from
     * File.length(), the upload sent through uploadIconImage, and results going to the icon
     * callbacks.
     */
    private final Handler mIconUploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            FILESTATE mState = FILESTATE.fromInteger(msg.what);
            switch (mState) {
                case HTTP_INITIATE_EMPTY_REQ: {
                    HTTPEmptyReqApi service = HttpRetrofitClient.getInstance().getEmptyRequestClient().create
                            (HTTPEmptyReqApi.class);
                    int messageSizeInBytes = Integer.parseInt("0");

                    FileLogUtils.d(TAG, "UploadIconEmpty : " + LoginUtils.getInstance().getFTUploadReqHttpUrl()
                            + " : " + mTuid + " : JWT ***"
                            + " : " + messageSizeInBytes);

                    Call<ResponseBody> call = service.postEmptyHTTPRequest(LoginUtils.getInstance()
                                    .getFTUploadReqHttpUrl(),
                            mTuid, "JWT " + PersistenceManager.getInstance().getWrgJwtToken(), "" +
                                    messageSizeInBytes);
                    call.enqueue(callbackIconEmptyRequest);
                    break;
                }
                case HTTP_EMPTY_REQ_SUCESS: {
                    RequestBody transactionID = RequestBody.create(MediaType.parse("text/plain"), mTransactionId);

                    String tenantId = PersistenceManager.getInstance().getUserProfile() != null
                            ? PersistenceManager.getInstance().getUserProfile().getTenantId() : "";
                    MultipartBody.Part transPart = MultipartBody.Part.createFormData(
                            "tid", null, transactionID);

                    final File actualFile = new File(mFileUri);
                    // File.length() returns 0 for a missing file, so such a file counts as below
                    // the large-file threshold.
                    long encodedContentLength = calculateEncodedIconLength(actualFile);

                    FileLogUtils.d(TAG, "mIconUploadHandler.handleMessage() HTTP_EMPTY_REQ_SUCESS:"
                            + " encodedContentLength=" + encodedContentLength + " ,Is Base64 enabled: "
                            + IS_BASE_64_ENABLED);

                    HTTPFileUploadRequest httpFileUploadReq = new HTTPFileUploadRequest(
                            actualFile, mUploadProgressCallbacks, encodedContentLength
                            , IS_BASE_64_ENABLED);
                    MultipartBody.Part finalPart = createFormData("File", actualFile.getName(),
                            httpFileUploadReq, IS_BASE_64_ENABLED);

                    HTTPFTFileUploadReqApi FTUploadService;
                    if (encodedContentLength < LARGE_FILE_SIZE_THRESHOLD) {
                        FTUploadService =
                                HttpRetrofitClient.getInstance().getUploadRequestClient().create(
                                        HTTPFTFileUploadReqApi.class);
                    } else {
                        FileLogUtils.d(TAG, "mIconUploadHandler.handleMessage() HTTP_EMPTY_REQ_SUCESS: uploading large file.");
                        FTUploadService =
                                HttpRetrofitClient.getInstance().getLargeFileUploadRequestClient().create(
                                        HTTPFTFileUploadReqApi.class);
                    }

                    FileLogUtils.d(TAG, "UploadData : " + LoginUtils.getInstance().getFTUploadReqHttpUrl()
                            + " : " + mTuid + " : JWT ***"
                            + " : 0");

                    Call<ResponseBody> call = FTUploadService.uploadIconImage(
                            LoginUtils.getInstance().getFTUploadReqHttpUrl(),
                            mTuid, "JWT " + PersistenceManager.getInstance().getWrgJwtToken(),
                            tenantId, "*/*", transPart, finalPart);
                    // callbackIconDataUploadRequest handles the result and reports to
                    // mHTTPIconUploadListener.
                    call.enqueue(callbackIconDataUploadRequest);
                }
                // As in mHandler, the success case falls through to this default, which only
                // breaks.
                default:
                    break;
            }
        }

        private long calculateEncodedIconLength(File inputFile) {
            return inputFile.length();
        }
    };

    // INFO: Empty request response callback
    private final Callback<ResponseBody> callbackIconEmptyRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
            FileLogUtils.i(TAG, "callbackEmptyRequest onResponse:" + response.code());

            if (response.code() == 204) {
                mIconUploadHandler.sendEmptyMessage(FILESTATE.HTTP_EMPTY_REQ_SUCESS.ordinal());
                if (mHTTPIconUploadListener != null) {
                    mHTTPIconUploadListener.iconFileTransferStart(mTransactionId);
                }
            } else {
                if (mHTTPIconUploadListener != null) {
                    mHTTPIconUploadListener.iconFileTranferStartFail(mTransactionId,
                            Integer.toString(response.code()));
                }
            }
        }

        // INFO: Empty Request Fail response callback
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackEmptyRequest onFailure:" + t.getMessage());

            if (mHTTPIconUploadListener != null) {
                mHTTPIconUploadListener.iconFileTranferStartFail(mTransactionId,
                        ERROR_TIMEOUT);
            }
        }
    };

    // INFO: Data upload request response callback
    private final Callback<ResponseBody> callbackIconDataUploadRequest = new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {

            FileLogUtils.i(TAG, "callbackIconDataUploadRequest onResponse:" + response.code());

            // Only 200 counts as success. If reading the body throws IOException, it is logged
            // and reported to the listener as an error.
            if (response.code() == 200) {
                try {
                    String bodyString = new String(response.body().bytes());
                    FileLogUtils.i(TAG, "callbackIconDataUploadRequest onResponse bodyString:" + bodyString);

                    FileDetail notifyRequest = HTTPFTXmlParser.parseUploadedFileContent(bodyString);
                    // In addition to the file listener's values, the icon listener also gets the
                    // thread id and the local file URI.
                    mHTTPIconUploadListener.iconFileTransferCompleted(mRemoteUri, mThreadid, mLineId,
                            mTransactionId, mFileUri, notifyRequest);
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "onResponse(): " + e);
                    if (mHTTPIconUploadListener != null) {
                        mHTTPIconUploadListener.iconFileTransferError(mTransactionId, ERROR_TIMEOUT);
                    }
                }
            } else {
                //notify the UI
                if (mHTTPIconUploadListener != null) {
                    mHTTPIconUploadListener.iconFileTransferError(mTransactionId,
                            Integer.toString(response.code()));
                }
            }
        }

        // INFO: Data Upload Fail response callback
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
            FileLogUtils.i(TAG, "callbackIconDataUploadRequest onFailure:" + t.getMessage());
            //notify the UI
            if (mHTTPIconUploadListener != null) {
                mHTTPIconUploadListener.iconFileTransferError(mTransactionId, ERROR_TIMEOUT);
            }
        }
    };

    /**
     * Messages carry the ordinal, and fromInteger maps 0–5 back in declaration order. Only
     * HTTP_INITIATE_EMPTY_REQ (1) and HTTP_EMPTY_REQ_SUCESS (2) are posted in this class.
     */
    enum FILESTATE {
        HTTP_INIT,
        HTTP_INITIATE_EMPTY_REQ,
        HTTP_EMPTY_REQ_SUCESS,
        HTTP_UPLOAD_START,
        HTTP_UPLOAD_PROGRESS,
        HTTP_UPLOAD_DONE;

        public static FILESTATE fromInteger(int x) {
            switch(x) {
                case 0:
                    return HTTP_INIT;
                case 1:
                    return HTTP_INITIATE_EMPTY_REQ;
                case 2:
                    return HTTP_EMPTY_REQ_SUCESS;
                case 3:
                    return HTTP_UPLOAD_START;
                case 4:
                    return HTTP_UPLOAD_PROGRESS;
                case 5:
                    return HTTP_UPLOAD_DONE;
            }
            return null;
        }
    }

    /**
     * The session is its own progress callback; this field is what both handlers pass to
     * HTTPFileUploadRequest.
     */
    private HTTPFileUploadRequest.UploadProgressCallbacks mUploadProgressCallbacks = this;

    @Override
    public void onProgressUpdate(long actualFileSize, long uploadSize) {
        FileLogUtils.i(TAG, "onProgressUpdate actualSize:" + actualFileSize
                + " uploadSize:" + uploadSize);
        if (mHTTPFTUploadListener != null) {
            mHTTPFTUploadListener.fileTranferInProgress(mTransactionId,
                    Long.toString(actualFileSize), Long.toString(uploadSize));
        }
    }

    /**
     * Clears mThumbUri, so a thumbnail from an earlier file transfer is not reused. types is only
     * used in the log, but it is dereferenced there, so it must not be null.
     */
    void initiateChatIconTransfer(String remoteUri, long threadId, String tuid, String lineId,
                                  String fileUri, FileType types, String transactionId) {
        FileLogUtils.i(TAG, "initiateChatIconTransfer: tuid: " + tuid
                + " strLineId:" + lineId
                + " strFileUri:" + fileUri
                + " types:" + types.toString()
                + " strTransactionId:" + transactionId);

        mRemoteUri = remoteUri;
        mLineId = lineId;
        mTuid = tuid;
        mThreadid = threadId;
        mFileUri = fileUri;
        mThumbUri = null;
        mTransactionId = transactionId;
        mIconUploadHandler.sendEmptyMessage(FILESTATE.HTTP_INITIATE_EMPTY_REQ.ordinal());
    }
}

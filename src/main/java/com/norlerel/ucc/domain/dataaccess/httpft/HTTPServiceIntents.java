/*
 * Builds the Android Intents exchanged for HTTP file transfer: start and stop requests for uploads
 * and downloads, and the response intents that report their outcome. Every intent built here is
 * implicit, carrying only an action string and extras, so senders and receivers must agree on the
 * action and extra keys defined in this class. The line id and transaction id extras tie a
 * transfer's requests and responses together, and the stop requests repeat them.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import android.content.Intent;

import com.norlerel.ucc.messages.data.source.FileType;

public class HTTPServiceIntents {
    /**
     * Receivers filter on these public action strings. The request actions below are private, so
     * code outside this class gets request intents through the factory methods.
     */
    public static final String UCC_HTTP_FT_DOWNLOAD_PROGRESS_RESP = "com.valsaro.uccapp.android.ActionFTHttpDownloadProgess";
    public static final String UCC_HTTP_FT_UPLOAD_PROGRESS_RESP = "com.valsaro.uccapp.android.ActionFTHttpUploadProgess";

    private static final String UCC_HTTP_FT_STOP_DOWNLOAD_REQ = "com.valsaro.uccapp.android.ActionFTHttpStopDownload";

    public static final String UCC_HTTP_FT_DOWNLOAD_RESP = "com.valsaro.uccapp.android.ActionFTHttpDownloadResp";
    public static final String UCC_HTTP_FT_UPLOAD_RESP = "com.valsaro.uccapp.android.ActionFTHttpUploadResp";

    private static final String UCC_HTTP_FT_START_DOWNLOAD_REQ = "com.valsaro.uccapp.android.ActionFTHttpStartDownloadReq";
    private static final String UCC_HTTP_FT_START_UPLOAD_REQ = "com.valsaro.uccapp.android.ActionFTHttpUploadReq";
    private static final String UCC_HTTP_FT_STOP_UPLOAD_REQ = "com.valsaro.uccapp.android.ActionFTHttpStopUploadRq";

    public static final String UCC_HTTP_SERVICE_START_REQ = "com.valsaro.uccapp.android.ActionStartHTTPService";

    //Extras

    private static final String EXTRA_HTTP_FT_TUID = "user_tuid";
    private static final String EXTRA_HTTP_FT_LINEID = "line_id";
    private static final String EXTRA_HTTP_FT_TRANSID = "transaction_id";
    private static final String EXTRA_HTTP_FT_FILENAME = "file_name";
    private static final String EXTRA_HTTP_FT_FILESIZE = "file_size";
    private static final String EXTRA_HTTP_FT_FILEURL = "file_url";
    private static final String EXTRA_HTTP_FT_FILETYPE = "file_type";
    /**
     * Only the download request sets this key.
     */
    private static final String EXTRA_FT_AUTH_URI = "indentify_uri";

    private static final String EXTRA_HTTP_FT_THUMBNAME = "thumb_name";
    private static final String EXTRA_HTTP_FT_THUMBSIZE = "thumb_size";
    private static final String EXTRA_HTTP_FT_THUMBURL = "thumb_url";
    private static final String EXTRA_HTTP_FT_THUMBTYPE = "thumb_type";

    private static final String EXTRA_HTTP_FT_UPLOAD_RESP = "upload_resp";

    /**
     * Public, like the download response key below, so code outside this class can read these
     * extras by name.
     */
    public static final String EXTRA_HTTP_MSG_ID = "message_id";

    public static final String EXTRA_HTTP_FT_DOWNLOAD_RESP = "download_resp";

    /**
     * File type is stored as an int through FileType.toInteger, so a receiver must read it with
     * getIntExtra. The upload response stores file type as a String under the same key. File name
     * and size are not set here. The remote URI goes under the literal key "extra_remote_uri"
     * rather than a constant, and the upload response uses the same literal.
     */
    public static Intent getHttpFTStartUploadReqIntent(String remote, String tuid, String lineId, String transId, String uriString, String thumbUriString, FileType fileType) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_START_UPLOAD_REQ);
        intent.putExtra("extra_remote_uri", remote);
        intent.putExtra(EXTRA_HTTP_FT_TUID, tuid);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_FILETYPE, FileType.toInteger(fileType));
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, uriString);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUriString);
        return intent;
    }

    /**
     * Carries only the line id and transaction id, the same two extras the start request set, so a
     * receiver can match it to that upload.
     */
    public static Intent getHttpFTStopUploadReqIntent(String lineId, String transId) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_STOP_UPLOAD_REQ);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        return intent;
    }

    /**
     * Every value here is a String, including size and file type, so the file type that the start
     * request sent as an int comes back as a String. Thumbnail fields mirror the file fields under
     * the thumb_* keys, and resp carries the outcome under upload_resp.
     */
    public static Intent getHttpFTUploadRespIntent(String remote, String lineId, String transId, String name, String size, String url, String fileType, String thumbName, String thumbSize, String thumbUri, String thumbType, String resp) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_UPLOAD_RESP);
        intent.putExtra("extra_remote_uri", remote);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, name);
        intent.putExtra(EXTRA_HTTP_FT_FILESIZE, size);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, url);
        intent.putExtra(EXTRA_HTTP_FT_FILETYPE, fileType);
        intent.putExtra(EXTRA_HTTP_FT_THUMBNAME, thumbName);
        intent.putExtra(EXTRA_HTTP_FT_THUMBSIZE, thumbSize);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUri);
        intent.putExtra(EXTRA_HTTP_FT_THUMBTYPE, thumbType);
        intent.putExtra(EXTRA_HTTP_FT_UPLOAD_RESP, resp);
        return intent;
    }

    public static Intent getHTTPFTUploadProgressIntent() {
        return new Intent();
    }

    /**
     * The transfer's guid goes under the transaction id key, next to a separate message id. The
     * download response carries both back under the same keys.
     */
    public static Intent getHttpFTDownloadReqIntent(String authUri, String lineId, String guid, String messageId, String name, String fileUrl, String thumbUri) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_START_DOWNLOAD_REQ);
        intent.putExtra(EXTRA_FT_AUTH_URI, authUri);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, guid);
        intent.putExtra(EXTRA_HTTP_MSG_ID, messageId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, name);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, fileUrl);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUri);
        return intent;
    }

    /**
     * Reuses the file and thumbnail URL keys for the URIs of the downloaded content. The same keys
     * therefore hold remote URLs in the request and new URIs in the response.
     */
    public static Intent getHTTPFTDownloadRespIntent(String lineId, String guid, String msgId, String name, String newFileUri, String newThumbUri, String resp) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_DOWNLOAD_RESP);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, guid);
        intent.putExtra(EXTRA_HTTP_MSG_ID, msgId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, name);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, newFileUri);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, newThumbUri);
        intent.putExtra(EXTRA_HTTP_FT_DOWNLOAD_RESP, resp);
        return intent;
    }

    public static Intent getHTTPFTDownloadProgressIntent() {
        return new Intent();
    }

    /**
     * Mirrors the stop-upload request with the stop-download action. As in the download request,
     * guid goes under the transaction id key.
     */
    public static Intent getHttpFTStopDownloadReqIntent(String lineId, String guid) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_STOP_DOWNLOAD_REQ);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, guid);
        return intent;
    }
}

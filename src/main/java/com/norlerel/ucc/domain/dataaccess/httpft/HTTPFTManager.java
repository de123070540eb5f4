/*
 * Entry point for HTTP file uploads. A lazily created singleton keeps the first Context and an
 * access token read from preferences at construction. Each send method builds a new HTTPFTSession,
 * attaches the caller's listener and starts the transfer, so no session state is shared between
 * transfers. File sends and contact-image sends take the same path through initiateFileTransfer,
 * while group-chat icons go through initiateChatIconTransfer with the conversation id.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import android.content.Context;

import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class HTTPFTManager {

    private static final String TAG = "HTTPFTManager";
    private Context mContext = null;

    private static HTTPFTManager mHTTPFTManager;
    private String mAccessToken = null;

    private HTTPFTManager(Context mContext) {
        this.mContext = mContext;
        mAccessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
    }


    /**
     * Once the instance exists, a Context passed on later calls is ignored; only the first one is
     * kept.
     */
    public static HTTPFTManager getInstance(Context mContext) {
        if (mHTTPFTManager == null){
            mHTTPFTManager = new HTTPFTManager(mContext);
        }
        return mHTTPFTManager;
    }


    public void sendFile(final String remoteUri, String fileName, String lineId, String transactionId, String fleUri, String fileSize, final HTTPFTUploadListener listener) {

        FileLogUtils.d("httpmanager", "HTTPFTManager => sendFile : remoteUri:" + remoteUri + " fleUri:" + fleUri + " lineId: " + lineId + " : TransactionId: " + transactionId);
        HTTPFTSession httpftSession = new HTTPFTSession();
        // The listener is attached before the transfer starts, so the session already holds it
        // when the upload begins.
        httpftSession.setFTUploadListener(listener);
        httpftSession.initiateFileTransfer(remoteUri, fileName, lineId, fleUri, fileSize, transactionId);

    }

    /**
     * Goes through exactly the same session calls as sendFile; only the log line differs.
     */
    public void sendContactImage(final String remoteUri, String fileName, String lineId, String transactionId, String fleUri, String fileSize, final HTTPFTUploadListener listener) {

        FileLogUtils.d(TAG, "sendContactImage(): remoteUri:" + remoteUri + " fleUri:" + fleUri + " lineId: " + lineId + " : TransactionId: " + transactionId);
        HTTPFTSession httpftSession = new HTTPFTSession();
        httpftSession.setFTUploadListener(listener);
        httpftSession.initiateFileTransfer(remoteUri, fileName, lineId, fleUri, fileSize, transactionId);

    }


    public void sendIconFile(long conversationUid, final String remoteUri, String fileName, String lineId, String transactionId, String filePath, FileType fileType, final HTTPGroupChatIconUploadListener listener) {

        HTTPFTSession httpftChatIconSession = new HTTPFTSession();
        httpftChatIconSession.setChatIconUploadListener(listener);
        // The argument order differs from this method's own: conversationUid moves after
        // remoteUri, and fileType is passed through unchanged.
        httpftChatIconSession.initiateChatIconTransfer(remoteUri, conversationUid, fileName, lineId, filePath, fileType, transactionId);
    }

    public void downloadContentFile(String remoteUri, String fileName, String fileUri, String fileSize, final String transactionId, String st, String valid, final HTTPFTDownloadListener listener) {
    }
}

/*
 * Callbacks for a group-chat icon upload, keyed by transaction id. Completion also returns the
 * conversation id, file URI, type, size and a FileDetail, and progress sizes arrive as strings.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

public interface HTTPGroupChatIconUploadListener {


    public void iconFileTranferStartFail(final String transactionId, final String errorReason);

    public void iconFileTransferStart(String mTransactionId);

    public void iconFileTransferCompleted(String mTransactionId, long convId, String fileUri, String fileType, String fileSize, FileDetail httpFTRespBeans);

    public void iconFileTransferError(String mTransactionId, String errorReason);

    public void iconFileTranferInProgress(String mTransactionId, String uploaded, String total);
}

/*
 * Upload callbacks keyed by transaction id: start or failure to start, progress with sizes as
 * strings, completion with a FileDetail, and errors that carry the HTTP response code.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

public interface HTTPFTUploadListener {

    public void fileTranferStartFail(final String transactionId, final String errorReason);

    public void fileTransferStart(final String transactionId);

    public void fileTransferCompleted(final String transactionId, final String fileType, final String fileName, final FileDetail httpFTRespBean);

    public void fileTransferError(final String transactionId, final String error, int responseCode);

    public void fileTranferInProgress(final String transactionId, final String uploadedSize, final String totalSize);
}

package com.norlerel.ucc.domain.dataaccess.httpfax;

/**
 * Receives upload events. An error carries either the HTTP status as text or "timeout", and
 * progress sizes come as decimal strings.
 */
public interface HTTPFaxUploadListener {

    public void faxFileTransferStart(String aTransactionId);

    public void faxFileTransferCompleted(String aRemoteUri, String aLineId, String aTransactionId, FaxFileDetail aFaxFileDetail);

    public void faxFileTransferError(String aTransactionId, String aErrMessage);

    public void faxFileTransferStartFail(String aTransactionId, String aErrMessage);

    public void faxFileTranferInProgress(String aTransacationId, String aExpectedSize, String aUploadedSize);
}

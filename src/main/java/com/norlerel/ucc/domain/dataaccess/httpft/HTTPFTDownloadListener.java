/*
 * Callbacks a downloader reports to, keyed by transaction id: start, progress with sizes as
 * strings, completion with the stored file's name, URI and type, errors, and two hooks for CPIM
 * delivery reports and CPIM text content.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

public interface HTTPFTDownloadListener {

    public void fileDownloadStart(String transactionId);

    public void fileDownloadCompleted(String remoteUri, String fileName, String fileUri, String TYPE, String fileType, String size, String transId);

    public void fileDownloadProgress(String transactionId, String uploadedSize, String totalSize);

    public void cpimResponseHandling(String remoteUri, String lineID, String transactionId, String cpimContentType, String cpimMsgReport, String cpimStatus, String cpimStatusReason, long lastMessageId);

    public void cpimTextResponseHandling(String remoteUri, String lineID, String transactionId, String cpimContentType, String cpimMsgContent);

    public void fileDownloadError(String transactionId, String error);

}

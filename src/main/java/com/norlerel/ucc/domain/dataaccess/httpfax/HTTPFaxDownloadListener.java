/*
 * Callbacks through which a fax download reports its outcome. HTTPFaxSession calls
 * fileDownloadCompleted on success and fileDownloadError on each failure path.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

public interface HTTPFaxDownloadListener {

    void fileDownloadStart(String aMessageId);

    void fileDownloadCompleted(String aRemoteUri, String aLinedId, String aTransactionId, String aMessageId, String aFilePath, String aThumbNailFilePath);

    void fileDownloadProgress(String aMessageId, String aActualSize, String aDownloadedSize);

    void fileDownloadError(String aMessageId, String aErrorMsg);

}

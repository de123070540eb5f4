/*
 * Receives network responses for download requests and hands the work back to the owning
 * DownloadTask. Each response is matched by its url parameter to a DownloadTaskModel in the shared
 * DownloadTask.mDownloadReq map, which decides whether the body is written as a contact photo, a
 * voicemail or a plain file. CPIM bodies are parsed further. Every outcome is broadcast, and a
 * failed request either deletes its entry or resets its status.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.text.TextUtils;

import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.util.DownloadTaskModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;
import java.util.Map;

class DownloadResponseCallback implements IResponseCallback {
	/**
	 * Owning task whose writers, database updates and broadcasts do all the work.
	 */
	final DownloadTask downloadTask;

	DownloadResponseCallback(DownloadTask outer) {
		this.downloadTask = outer;
	}

	@Override
	public void onSuccess(int status, String bodyStr, RequestTypeEnum requestType) {
		// The string-body variant only logs; downloads are handled in the byte-array overload.
		FileLogUtils.d("DownloadTask", "responseCallback, onSuccess(): requestType:" + requestType + " status:" + status);
	}

	@Override
	public void onSuccess(byte[] bodyArray, RequestTypeEnum requestType, Map<String, String> headerMap, Map<String, String> params, int status) {
		// Stays null when nothing was written.
		String filePath = null;
		boolean downloadStatus = false;
		FileLogUtils.d("DownloadTask", "responseCallback, onSuccess(): requestType:" + requestType + " status:" + status);
		switch (requestType) {
			case DOWNLOAD_REQUEST: {
				String url = "";
				String contentType = "";
				if (params != null) {
					url = params.get("url");
				}
				if (headerMap != null) {
					contentType = headerMap.get("Content-Type");
				}
				// The model is looked up by url, so the request must still be registered in
				// mDownloadReq when the response arrives.
				if (((DownloadTaskModel) DownloadTask.mDownloadReq.get(url)).getDataType() == DataType.CONTACT) {
					filePath = this.downloadTask.downloadContactPhoto(bodyArray, headerMap, params);
				} else if (((DownloadTaskModel) DownloadTask.mDownloadReq.get(url)).isIsVmDownload()) {
					filePath = this.downloadTask.downloadVM(bodyArray, headerMap, params);
					FileLogUtils.d("DownloadTask", "responseCallback, onSuccess(): filePath:" + filePath);
				} else {
					filePath = this.downloadTask.downloadFile(bodyArray, headerMap, params);
				}
				// True only when a Content-Type is present and contains CPIM.
				if (!(contentType == null || !contentType.contains("CPIM"))) {
					// For CPIM bodies the database is not updated in this method; success rests on
					// what parseCPIMContent() returns.
					String cpimPath = this.downloadTask.parseCPIMContent(filePath, url, 0L);
					// A body with text parts only gives no path; it was parsed when its file is gone.
					downloadStatus = !TextUtils.isEmpty(cpimPath) || (filePath != null && !new File(filePath).exists());
					if (downloadStatus) {
						filePath = cpimPath;
					}
				}
				// Non-CPIM body: any written path counts as success and marks the row DOWNLOADED.
				if (!TextUtils.isEmpty(filePath) && (contentType == null || !contentType.contains("CPIM"))) {
					downloadStatus = true;
					this.downloadTask.updateDatabaseEntry(filePath, contentType, 0, DownloadStatus.DOWNLOADED, url, 1L);
				}
				FileLogUtils.d("DownloadTask", "call(): download status:" + downloadStatus);
				// Broadcast on every outcome, before any cleanup, with the final path or null.
				this.downloadTask.broadcastDownloadFinished(url, filePath, downloadStatus);
				if (!downloadStatus) {
					// A failed download removes whatever partial file was written.
					this.downloadTask.deleteIncompleteDownload(filePath);
				}
				this.downloadTask.notifyIncomingMessage(url);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onError(int errCode, String errorMsg, RequestTypeEnum requestType, Map<String, String> params) {
		FileLogUtils.d("DownloadTask", "responseCallback, onError(): requestType:" + requestType + " status:" + errCode + " err Msg:" + errorMsg);
		switch (requestType) {
			case DOWNLOAD_REQUEST: {
				// Runs on a new thread, so the database work below happens away from the thread
				// that delivered the error.
				new Thread(() -> {
					if (params != null) {
						String url = params.get("url");
						if (TextUtils.isEmpty(url)) {
							FileLogUtils.e("DownloadTask", "onError(): param is empty !");
							return;
						}
						Long dataId = ((DownloadTaskModel) DownloadTask.mDownloadReq.get(url)).getDataId();
						DataType dataType = ((DownloadTaskModel) DownloadTask.mDownloadReq.get(url)).getDataType();
						// Gone, request timeout and not found mean the entry is no longer valid
						if (errCode == 410 || errCode == 408 || errCode == 404) {
							FileLogUtils.e("DownloadTask", "onError(): delete entry not valid any more!");
							this.downloadTask.deleteEntry(dataId, dataType, url);
						} else {
							FileLogUtils.e("DownloadTask", "onError(): update downloaded status not downloaded on failure !");
							// Any other code, such as 500, keeps the entry and marks it
							// NOT_DOWNLOADED.
							this.downloadTask.updateDownloadStatus(DownloadStatus.NOT_DOWNLOADED, dataId, dataType, url);
						}
						// Failure is broadcast with no path after the entry has been deleted or
						// reset.
						this.downloadTask.broadcastDownloadFinished(url, null, false);
					}
				}).start();
				break;
			}
			default:
				break;
		}
	}
}

/*
 * Downloads one contact photo as a queued background task. The setters or extractDataFromIntent
 * must fill in the URL, folder, list position and data type before call() runs. call() builds a
 * download request with session and client headers and hands it to the network controller. It
 * returns at once, and the result arrives later in responseCallback. On success the callback picks
 * a file name from the Content-Disposition header or the URL, saves the bytes, and reports by
 * local broadcast and, when asked, to the contact interactor; network errors go only to the
 * interactor, and cancellation only to a broadcast.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DownloadContactPhotoTask extends PriorityCallable<Boolean> {
    private static final String TAG = "DownloadContactPhotoTask";

    /**
     * List position echoed back in every broadcast; it is -1 when read from an intent that lacks
     * it.
     */
    private Integer mPosition;
    private String mRemoteUrl;
    private DataType mDataType;
    private String mFolderName;
    private String mFileName;

    /**
     * When true, results are also handed to UCCABContactInteractorImpl, keyed by the request URL.
     */
    private boolean mReturnCallback;

    private final Context mContext;

    /**
     * Key under which the request URL travels in the request params, so both callback paths can
     * read it back.
     */
    private final String EXTRA_URL = "extra_url";

    /**
     * Registers the task as a download with the given id and priority; the URL and target fields
     * stay null until set.
     */
    public DownloadContactPhotoTask(@NonNull Context context, String mId, Priority priority) {
        super(mId, TaskType.DOWNLOAD, null, priority);
        this.mContext = context;
    }

    private Integer getPosition() {
        return mPosition;
    }
    public void setPosition(Integer position) {
        this.mPosition = position;
    }

    private String getRemoteUrl() {
        return mRemoteUrl;
    }
    public void setRemoteUrl(String remoteUrl) {
        this.mRemoteUrl = remoteUrl;
    }

    private DataType getDataType() {
        return mDataType;
    }
    public void setDataType(DataType dataType) {
        this.mDataType = dataType;
    }

    private String getFolderName() {
        return mFolderName;
    }
    public void setFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    private String getFileName() {
        return mFileName;
    }
    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * Overwrites all six values at once: missing extras give null, -1 for the position and false
     * for the callback flag. A null intent keeps the current values and only logs.
     */
    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            this.mDataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraLogType");
            this.mPosition = intent.getIntExtra("UCCAppServiceIntents.ExtraListPosition", -1);
            this.mRemoteUrl = intent.getStringExtra("UCCAppServiceIntents.ExtraUrl");
            this.mFolderName = intent.getStringExtra("UCCAppServiceIntents.ExtraFolderName");
            this.mFileName = intent.getStringExtra("UCCAppServiceIntents.ExtraFileName");
            this.mReturnCallback = intent.getBooleanExtra("UCCAppServiceIntents.ExtraContactDownloadCallback", false);
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }

    @Override
    public String toString() {
        return "DownloadContactPhotoTask{" +
                "mPosition=" + getPosition() +
                ", mRemoteUrl='" + getRemoteUrl() + '\'' +
                '}';
    }

    @Override
    public Boolean call() {
        FileLogUtils.d(TAG, "DownloadContactPhotoTask: " + this.toString());

        // Marks the task as running before the request is queued.
        setRunning(true);

        Map<String, String> headers = new HashMap<>();
        // Session and client ids from persistence go on every photo request as headers.
        headers.put("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());

        headers.put("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());

        String url = getRemoteUrl();

        // Send the URL as extra parameter so that we can retrieve it
        // in the response using the map key
        Map<String, String> map = new HashMap<>();
        map.put(EXTRA_URL, url);


        // responseCallback is passed here, so the download outcome is handled there rather than in
        // call().
        EndPoint endPoint = new EndPoint(4, url, headers, map,
                Utils.convertPriority(mPriority), RequestTypeEnum.DOWNLOAD_CONTACT_PHOTO, 0, responseCallback);

        // A download controller is obtained for this URL, with TLS checking following the app-wide
        // setting.
        NetworkController downloadNetworkInstance = NetworkController.getDownloadNWInstance(url, UCCMainApp.getInstance().isTLSValidationEnabled());
        // A fresh random id tags this request and its log line.
        String transactionId = UUID.randomUUID().toString();
        downloadNetworkInstance.processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:"+transactionId);

        // True only means the request was queued, not that the photo was saved.
        return true;
    }

    private IResponseCallback responseCallback = new IResponseCallback() {

        @Override
        public void onSuccess(byte[] body, RequestTypeEnum type, Map<String, String> headers, Map<String, String> params, int httpResCode) {

            FileLogUtils.d(TAG, "onSuccess(), Request params: " + params);
            String extraUrl = params.get(EXTRA_URL);

            String fileName = null;

            try {
                // Try to parse filename from header fields
                fileName = headers.get("content-disposition");
                // Without the header, or with no '=' in it, guessFileName builds a name from the
                // URL, with image/jpeg as the assumed type.
                if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf("=") == -1) {
                    // In case the header information is unavailable / not able to retrieve
                    // Take a default file name..
                    fileName = URLUtil.guessFileName(extraUrl, fileName, "image/jpeg");
                } else {
                    // For example, attachment; name="p"; filename="a/b.jpg" splits into three
                    // fields; the third, split on '=', gives "a/b.jpg", the quotes are removed,
                    // and getBaseName leaves b.jpg.
                    String filenameFields[] = fileName.split(";");

                    if (filenameFields.length <= 3) {
                        fileName = filenameFields[2].split("=")[1];
                        fileName = fileName.replace("\"", "");
                        fileName = getBaseName(fileName);
                        // A name of "." or ".." comes back null from getBaseName and falls back to
                        // a URL-based name.
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = URLUtil.guessFileName(extraUrl, null, "image/jpeg");
                        }
                    } else {
                        fileName = null;
                    }
                }
            } catch (Exception ex) {
                // Use default file name
                FileLogUtils.e(TAG, "Exception while parsing name from header field: " + ex);
                // Any exception while parsing, such as an index out of range, lands here; whatever
                // fileName holds at that point is given to guessFileName as the
                // content-disposition hint.
                fileName = URLUtil.guessFileName(extraUrl, fileName, "image/jpeg");
            }

            FileLogUtils.d(TAG, "Contact file name: " + fileName);

            String path = Utils.downloadContactPhoto(body, getFolderName(), fileName);
            // A null or empty path from the save counts as failure.
            boolean success = !TextUtils.isEmpty(path);

            // Broadcast status
            broadcastDownloadFinished(null, getPosition(), path, success);
            if(mReturnCallback) {
                UCCABContactInteractorImpl.getInstance(mContext).contactPhotoDownloadCompleted(extraUrl, path, success);
            }

            if (!success) {
                deleteIncompleteDownload(path);
            }
        }

        @Override
        public void onError(int Error, String error, RequestTypeEnum type, Map<String, String> params) {

            FileLogUtils.d(TAG, "call(): failed: code: " + Error + ", msg: " + error);
            // Errors send no broadcast; only the interactor hears of them, with a null path.
            String extraUrl = params.get(EXTRA_URL);

            if(mReturnCallback)
            {
                UCCABContactInteractorImpl.getInstance(mContext).contactPhotoDownloadCompleted(extraUrl, null, false);
            }
        }

        @Override
        public void onSuccess(int statusCode, String response, RequestTypeEnum requestTag) {
        }
    };

    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        // The base class handles cancellation first; then listeners get a cancel broadcast with
        // the stored position and data type.
        super.onCancelled();
        broadcastDownloadCanceled();
    }

    /**
     * Success and failure use different intents, each carrying the position, data type and path.
     */
    private void broadcastDownloadFinished(Long requestId, int position, String contactPhotoPath, boolean success) {
        FileLogUtils.d(TAG, "broadcastDownloadFinished(): success: " + success + ", data type: " + getDataType() + ", path: " + contactPhotoPath);

        if (success) {
            LocalBroadcastManager
                    .getInstance(mContext)
                    .sendBroadcast(UCCAppServiceIntents.Interface.getContactPhotoDownloadCompletedIntent(requestId, position, getDataType(), contactPhotoPath));
        } else {
            LocalBroadcastManager
                    .getInstance(mContext)
                    .sendBroadcast(UCCAppServiceIntents.Interface.getContactPhotoDownloadFailedIntent(requestId, position, getDataType(), contactPhotoPath));
        }
    }

    private void broadcastDownloadCanceled() {
        FileLogUtils.d(TAG, "broadcastDownloadCanceled(): URL: " + getRemoteUrl());
        LocalBroadcastManager
                .getInstance(mContext)
                .sendBroadcast(UCCAppServiceIntents.Interface.getFileDownloadCanceledIntent(null, getPosition(), getDataType()));
    }

    /**
     * Keeps the text after the last forward or back slash, so "x/y\\z.png" gives "z.png"; a bare
     * "." or ".." gives null.
     */
    private static String getBaseName(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(index + 1);
        if (".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }

    /**
     * Does nothing for an empty path or a missing file; a failed delete is only logged, never
     * thrown.
     */
    private void deleteIncompleteDownload(String contactPhotoPath) {
        if (!TextUtils.isEmpty(contactPhotoPath)) {
            File file = new File(contactPhotoPath);
            if (file.exists()) {
                boolean deleted = file.delete();
                FileLogUtils.d(TAG, "deleteIncompleteDownload(): file " + (deleted ? "deleted" : " failed to be deleted"));
            }
        }
    }
}

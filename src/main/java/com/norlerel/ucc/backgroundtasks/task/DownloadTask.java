/*
 * Downloads one remote file for a stored record and writes the result back into the local database
 * and UI. extractDataFromIntent fills the request model and registers it in a static map keyed by
 * remote URL. call then marks the record as downloading and hands an authenticated request to the
 * network layer, returning before any bytes arrive. The package-level helpers (downloadFile,
 * downloadVM, downloadContactPhoto, parseCPIMContent, updateDatabaseEntry and the broadcast
 * methods) take response bytes, headers and a "url" parameter, and look the request up again in
 * that map. Progress, completion, failure and cancel reach listeners as local broadcasts.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.voicemail.parser.MultipartMessage;
import com.norlerel.edison.voicemail.parser.PayloadPart;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.CPIMParser;
import com.norlerel.ucc.backgroundtasks.parser.VCalendarParser;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.DownloadTaskModel;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.BaseRecordingModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The Boolean result only says whether the request was handed off, not whether the file arrived.
 * extractDataFromIntent must run before call, equals, hashCode, toString or onCancelled, because
 * each of them dereferences downloadReqModel, which is null until then.
 */
public class DownloadTask extends PriorityCallable<Boolean> {
    private static final String TAG = "DownloadTask";

    /**
     * Fallback name used whenever no usable name can be derived: the request carried none, or
     * stripping path parts left an empty string.
     */
    private static final String TMP_FILE_NAME = "temp-file-name";
    /**
     * MULTIPART and VOICEMAIL are plain substrings that extractDataFromIntent looks for in the
     * content type and the folder name to flag a voicemail download.
     */
    private static final String MULTIPART = "multipart";
    private static final String VOICEMAIL = "voicemail";
    private final Context mContext;
    /**
     * Request model for this instance. Each extractDataFromIntent call replaces it. DB lookups
     * read its blocked-item flag, notification flag, VM flag and message row id.
     */
    private DownloadTaskModel downloadReqModel;
    /**
     * Time in milliseconds of the last update counted against the one-second window in
     * notifyProgressUpdate. It starts at 0, so the first check always passes.
     */
    private long mLastNotificationUpdateTime = 0;
    /**
     * Shared by every DownloadTask in the process and keyed by remote URL, so response handlers
     * can recover request details from the "url" parameter alone. A later request for the same URL
     * replaces the earlier entry.
     */
    static Map<String, DownloadTaskModel> mDownloadReq = new HashMap<String, DownloadTaskModel>();
    /**
     * Callback bound into every EndPoint that call builds. It is constructed with this task so the
     * response can be routed back to this instance.
     */
    private IResponseCallback responseCallback = new DownloadResponseCallback(this);


    /**
     * Passes the line id, the DOWNLOAD task type and the priority to PriorityCallable. No request
     * data exists until extractDataFromIntent is called.
     */
    public DownloadTask(@NonNull Context context, String lineId, Priority priority) {
        super(lineId, TaskType.DOWNLOAD, null, priority);

        mContext = context;
    }

    /**
     * Copies the intent extras into a fresh model and registers it in mDownloadReq under its
     * remote URL. Missing extras get defaults: data id 0, position -1, and false for both
     * booleans. With a null intent the model stays empty and nothing is registered.
     */
    public void extractDataFromIntent(Intent intent) {
        downloadReqModel = new DownloadTaskModel();

        if (intent != null) {
            downloadReqModel.setDataId(intent.getLongExtra("UCCAppServiceIntents.ExtraId", 0));
            downloadReqModel.setDataType((DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraLogType"));
            downloadReqModel.setPosition(intent.getIntExtra("UCCAppServiceIntents.ExtraListPosition", -1));
            downloadReqModel.setRemoteUrl(intent.getStringExtra("UCCAppServiceIntents.ExtraUrl"));
            downloadReqModel.setContentType(intent.getStringExtra("UCCAppServiceIntents.ExtraContentType"));
            downloadReqModel.setContentEncoding(intent.getStringExtra("UCCAppServiceIntents.ExtraContentEncoding"));
            downloadReqModel.setFolderName(intent.getStringExtra("UCCAppServiceIntents.ExtraFolderName"));
            downloadReqModel.setFileName(intent.getStringExtra("UCCAppServiceIntents.ExtraFileName"));
            downloadReqModel.setShowNotification(intent.getBooleanExtra("UCCAppServiceIntents.ExtraShowNotification", false));
            downloadReqModel.setBlockedItem(intent.getBooleanExtra("UCCAppServiceIntents.ExtraBlockedItem", false));

            // The VM flag is set only when both strings are present and both match. Content type
            // "multipart/mixed" with folder ".../voicemail/" gives true; "audio/wav" in the same
            // folder gives false. If either string is empty, the model's default stays.
            if (!TextUtils.isEmpty(downloadReqModel.getContentType()) && !TextUtils.isEmpty(downloadReqModel.getFolderName())) {
                downloadReqModel.setIsVmDownload(downloadReqModel.getContentType().contains(MULTIPART) && downloadReqModel.getFolderName().contains(VOICEMAIL));
            }
            // Message row id starts at 0. updateDatabaseMessage fills it later, and
            // notifyIncomingMessage uses it to load the message to announce.
            downloadReqModel.setMsgDbId(0l);
            // Registered under the remote URL even when that extra is absent, because a HashMap
            // accepts a null key.
            mDownloadReq.put(downloadReqModel.getRemoteUrl(),downloadReqModel);

        } else {
            FileLogUtils.e(TAG, "extractDataFromIntent(): intent is null");
        }
    }

    /**
     * Two tasks are equal when they share the same data id or the same remote URL, so either match
     * alone marks a duplicate download. The other task must also have had its model filled, since
     * both models are dereferenced.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof DownloadTask) {
            DownloadTask download = (DownloadTask) o;
            equal = download.downloadReqModel.getDataId().equals(this.downloadReqModel.getDataId()) || download.downloadReqModel.getRemoteUrl().equals(this.downloadReqModel.getRemoteUrl());
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Combines data id and URL into one hash.
        return Objects.hash(this.downloadReqModel.getDataId(), this.downloadReqModel.getRemoteUrl());
    }

    @NonNull
    @Override
    public String toString() {
        // Used by call for its opening debug log. A null task type or data type prints as an empty
        // string.
        return "DownloadTask{" +
                "mTaskType='" + (getTaskType() != null ? getTaskType().name() : "") + '\'' +
                ", mDataId=" + downloadReqModel.getDataId() +
                ", mDataType='" + (downloadReqModel.getDataType() != null ? downloadReqModel.getDataType().name() : "") + '\'' +
                ", mPosition=" + downloadReqModel.getPosition() +
                ", mRemoteUrl='" + downloadReqModel.getRemoteUrl() + '\'' +
                ", mContentType='" + downloadReqModel.getContentType() + '\'' +
                ", mContentEncoding='" + downloadReqModel.getContentEncoding() + '\'' +
                ", mFolderName='" + downloadReqModel.getFolderName() + '\'' +
                ", mFileName='" + downloadReqModel.getFileName() + '\'' +
                ", mShowNotification=" + downloadReqModel.showNotification() +
                '}';
    }

    /**
     * Skips the download when the user is logged out or a logout is running, returning false
     * before setRunning is called. Otherwise it returns true once the request is queued; the
     * outcome arrives later through responseCallback.
     */
    @Override
    public Boolean call() {
        FileLogUtils.d(TAG, toString());

        if(PersistenceManager.getInstance().getUserLogoutStatus() || UCCMainApp.getInstance().isLogoutInProgress()){
            FileLogUtils.d(TAG, "call(): Skipping this because logout is true or LogoutInProgress");
            return false;
        }
        setRunning(true);

        String contentType = downloadReqModel.getContentType();
        String contentEncoding = downloadReqModel.getContentEncoding();

        String url = downloadReqModel.getRemoteUrl();
        DataType downloadDataType = downloadReqModel.getDataType();

        // Contact downloads skip the DOWNLOADING status update. Every other type re-reads its
        // values from mDownloadReq, so the current map entry for this URL decides both the status
        // row and the headers.
        if (downloadDataType != DataType.CONTACT) {
            Long dataId = 0l;
            DataType dataType = null;
            if (!TextUtils.isEmpty(url)) {
                // These lookups assume the URL was registered by extractDataFromIntent. The
                // entry's data id and type pick the row that will be marked as downloading.
                dataId = mDownloadReq.get(url).getDataId();
                dataType = mDownloadReq.get(url).getDataType();
                contentType = mDownloadReq.get(url).getContentType();
                contentEncoding = mDownloadReq.get(url).getContentEncoding();
            }
            // With data id 0 or a null type, updateDownloadStatus searches by URL or does nothing.
            // Its lookup order is described at that method.
            updateDownloadStatus(DownloadStatus.DOWNLOADING, dataId, dataType, url);
        }

        // Every request carries the session id, the client id and a JWT Authorization header, all
        // read from PersistenceManager at call time.
        Map<String, String> headerList = new HashMap<>();
        headerList.put("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
        headerList.put("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());
        headerList.put("Authorization", "JWT " + PersistenceManager.getInstance().getWrgJwtToken());
        // The literal "null" counts as absent, like null and empty, so a string made from a
        // missing value never becomes a header.
        if( !TextUtils.isEmpty(contentType) && !contentType.equals("null") ){
            headerList.put("Content-Type", contentType);
        }
        if (!TextUtils.isEmpty(contentEncoding) && !contentEncoding.equals("null")) {
            headerList.put("Content-Encoding", contentEncoding);
        }

        Map<String, String> bodyParams = new HashMap<String, String>();
        // The URL goes into the body params under "url". This is the same key the response
        // handlers read from their params map to find the request in mDownloadReq.
        bodyParams.put("url", url);

        // The task priority is converted to the network layer's scale with Utils.convertPriority.
        // This task's responseCallback is bound here.
        EndPoint endPoint = new EndPoint(4, url, headerList, bodyParams, Utils.convertPriority(mPriority), RequestTypeEnum.DOWNLOAD_REQUEST, 0, responseCallback);
        // A download network instance is fetched per URL, with TLS validation following the
        // app-wide setting.
        NetworkController _nwInstance = NetworkController.getDownloadNWInstance(url, UCCMainApp.getInstance().isTLSValidationEnabled());
        // A fresh random transaction id goes with the request and into the log, so log lines for
        // this request can be matched.
        String transactionId = UUID.randomUUID().toString();
        _nwInstance.processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:"+transactionId);
        return true;
    }

    /**
     * Shows the cancel notification only if the request asked for notifications. The cancel
     * broadcast with data id, position and type is always sent.
     */
    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
        if (downloadReqModel.showNotification()) {
            NotificationMngr.getInstance().notifyDownloadCanceled();
        }
        broadcastDownloadCanceled();
    }

    //Download Plain text files, PDF, DOC etc...
    final String downloadFile(byte[] contentBytes, Map<String, String> headers, Map<String, String> params) {
        // Writes the response bytes into the requested folder and returns the saved path, or null
        // when the body is empty or any step throws. All request details come from mDownloadReq
        // via params "url". With null params or an empty URL the folder stays null, new File(null)
        // throws inside the try, and null is returned.
        String filePath = null;

        DataType downloadDataType = null;
        Long dataId = null;
        String folderName = null;
        String fileName = null;
        String url = "";
        boolean showNotification = false;
        Integer position = 0;
        String contentType = null;
        String contentEncoding = null;


        if (params != null) {
            url = params.get("url");

            if(!TextUtils.isEmpty(url)) {
                dataId = mDownloadReq.get(url).getDataId();
                downloadDataType = mDownloadReq.get(url).getDataType();
                position = mDownloadReq.get(url).getPosition();
                contentType = mDownloadReq.get(url).getContentType();
                contentEncoding = mDownloadReq.get(url).getContentEncoding();
                folderName = mDownloadReq.get(url).getFolderName();
                fileName = mDownloadReq.get(url).getFileName();
                showNotification = mDownloadReq.get(url).showNotification();
            } else {
                FileLogUtils.d(TAG, " Empty url");
            }
        }

        // Status is set to DOWNLOADING before the size check, so the row shows a download in
        // progress while bytes are written.
        updateDownloadStatus(DownloadStatus.DOWNLOADING, dataId, downloadDataType, url);

        int fileLength = contentBytes.length; // this is the total file length
        FileLogUtils.d(TAG, "downloadFile(): file length: " + fileLength);

        // An empty body marks the record NOT_DOWNLOADED and returns null before any folder or file
        // is touched.
        if (fileLength <= 0) {
            updateDownloadStatus(DownloadStatus.NOT_DOWNLOADED, dataId, downloadDataType, url);
            return null;
        }

        InputStream input = null;
        OutputStream output = null;

        try {
            input = new BufferedInputStream(new ByteArrayInputStream(contentBytes));

            File folder = new File(folderName);
            // A folder rejected by FileUtils.isValidAppFilePath raises IllegalFilePathException.
            // The catch below turns it into a null result, and nothing is written.
            if (!FileUtils.isValidAppFilePath(folder)) {
                throw new IllegalFilePathException("Illegal file path: " + folder.getAbsolutePath());
            }

            // A failed mkdirs is only logged. Opening the FileOutputStream in a missing folder
            // then throws, and the catch returns null.
            if (!folder.exists()) {
                boolean worked = folder.mkdirs();
                FileLogUtils.d(TAG, "downloadFile(): Folder: " + folderName + (worked ? " created" : " NOT created"));
            }

            // Naming order: a requested name wins, unless the server name from the headers
            // differs, in which case the server name replaces it. With no requested name, an
            // attachment takes the server name. Otherwise a timestamp plus an extension from the
            // content type is used.
            String newFileName = TMP_FILE_NAME;
            if (!TextUtils.isEmpty(fileName)) {
                // Colons become underscores, so "a:b.pdf" becomes "a_b.pdf".
                newFileName = fileName.replace(":", "_");
                String fileNameFromServer = null;
                if (headers != null) {
                    String contentDisposition = null;
                    String headerContentType = contentType;
                    try {
                        contentDisposition = headers.get("content-disposition");
                        headerContentType = headers.get("Content-Type");
                        // Worked example: "form-data; name=\"f\"; filename=\"a.pdf\"" splits on
                        // ';' into three parts. parts[2] is " filename=\"a.pdf\""; the text after
                        // '=' is "\"a.pdf\"", and removing the quotes gives "a.pdf". Four or more
                        // parts give null. Fewer than three throw an index exception, which the
                        // catch turns into a guessFileName result.
                        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.lastIndexOf('=') != -1) {
                            String[] parts = contentDisposition.split(";");
                            fileNameFromServer = (parts.length <= 3) ? parts[2].split("=")[1].replace("\"", "") : null;
                        } else {
                            // Without an '=' in the disposition, Android's URLUtil.guessFileName
                            // builds a name from the URL, the disposition and the MIME type.
                            fileNameFromServer = URLUtil.guessFileName(url, contentDisposition, headerContentType);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "Exception while parsing name from header field: " + e);
                        fileNameFromServer = URLUtil.guessFileName(url, contentDisposition, headerContentType);
                    }
                    // The header content type replaces the request's for the CPIM check below. It
                    // is null when the response has no Content-Type header.
                    contentType = headerContentType;
                }

                FileLogUtils.d(TAG, " filename and filename from server " + newFileName + " fileNameFromServer " + fileNameFromServer);
                // The comparison ignores case, so a server name "A.PDF" against a requested
                // "a.pdf" keeps the requested name.
                if (!TextUtils.isEmpty(fileNameFromServer) && !fileNameFromServer.equalsIgnoreCase(newFileName)) {
                    FileLogUtils.d(TAG, " replacing filename with filename from server " + newFileName + " fileNameFromServer " + fileNameFromServer);
                    newFileName = fileNameFromServer;
                }
            } else if (TextUtils.isEmpty(fileName) && downloadDataType == DataType.ATTACHMENT && !TextUtils.isEmpty(url)){

                if (headers != null) {
                    String contentDisposition = null;
                    String headerContentType = contentType;
                    try {
                        contentDisposition = headers.get("content-disposition");
                        headerContentType = headers.get("Content-Type");
                        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.lastIndexOf('=') != -1) {
                            String[] parts = contentDisposition.split(";");
                            // Four or more ';' parts leave the temporary name unchanged here
                            // instead of yielding null.
                            if (parts.length <= 3) {
                                newFileName = parts[2].split("=")[1].replace("\"", "");
                            }
                        } else {
                            newFileName = URLUtil.guessFileName(url, contentDisposition, headerContentType);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "Exception while parsing name from header field: " + e);
                        newFileName = URLUtil.guessFileName(url, contentDisposition, headerContentType);
                    }
                    contentType = headerContentType;
                }

            } else if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(contentType)) {
                //file receive without a filename
                int contentTypeEndIndex = contentType.indexOf('/');
                // For "text/x-vcard" the slash is at index 4 and the subtype "x-vcard" maps to
                // "vcf", giving "<millis>.vcf". "text/directory" also maps to "vcf" and
                // "text/plain" to "txt"; other subtypes are used as they stand. A type with no '/'
                // or starting with '/' keeps the temporary name.
                if (contentTypeEndIndex > 0 && contentTypeEndIndex < contentType.length()) {
                    String fileNameExtension = contentType.substring(contentTypeEndIndex + 1);
                    if (fileNameExtension.equals("x-vcard") || fileNameExtension.equals("directory")) {
                        fileNameExtension = "vcf";
                    } else if (fileNameExtension.equals("plain")) {
                        fileNameExtension = "txt";
                    }
                    newFileName = System.currentTimeMillis() + "." + fileNameExtension;
                }
            }

            // Path parts are stripped from the chosen name, so "../x.pdf" becomes "x.pdf". A bare
            // "." or ".." becomes empty and falls back to the temporary name.
            newFileName = getBaseFileName(newFileName);
            if (TextUtils.isEmpty(newFileName)) {
                newFileName = TMP_FILE_NAME;
            }

            if (downloadDataType == DataType.CONVERSATION) {
                //We need to delete the old icons
                //Show filename as it is because conversation ID is the same and filename has a unique id
                FileLogUtils.d(TAG,
                    "downloadFile(): DataType : " + downloadDataType + ", IconFilename : " + fileName);
                // The old icon is deleted by the requested fileName, and the new file is written
                // under that same requested name, not the name derived above.
                File oldIcon = new File(folderName, fileName);
                if (oldIcon.exists()) {
                    boolean worked = oldIcon.delete();
                    FileLogUtils.d(TAG, "downloadFile(): file exists : " + fileName + ", deleted: " + worked);
                }
            } else {
                // Other types are written under whatever name FileUtils.getAvailableFileName
                // returns for this folder and the derived name, not under the derived name itself.
                fileName = FileUtils.getAvailableFileName(new File(folderName), newFileName);
            }

            FileLogUtils.d(TAG, "downloadFile(): filename: " + fileName);
            // The file is created before the copy starts. An exception during the copy leaves what
            // was written on disk and returns null.
            output = new FileOutputStream(folderName + "/" + fileName);

            String data;
            // CPIM is detected by a ".cpim" or ".CPIM" ending, or by content type "message/cpim"
            // compared ignoring case.
            boolean isCPIMContent = (fileName.endsWith(".cpim") || fileName.endsWith(".CPIM") || (contentType !=null &&
                    contentType.equalsIgnoreCase("message/cpim")));
            // The line reader is used only by the base64 branch, which decodes one line at a time.
            InputStreamReader isr = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(isr);

            byte data1[] = new byte[1024];
            int count;
            long total = 0;
            // The progress total is the body's byte count. The base64 branch adds encoded
            // characters per line without line breaks, so its running count ends below this total
            // by the number of stripped breaks.
            int progressUpdateThreshold = Math.max(fileLength, 0);

            if (!isCPIMContent) {
                // Meeting recordings are copied in 1 KB chunks with no progress broadcasts.
                if (downloadDataType == DataType.MEETING_RECORDING) {
                    while ((count = input.read(data1)) != -1) {
                        total += count;
                        // writing to file
                        output.write(data1, 0, count);
                    }

                } else if (folderName != null && downloadDataType == DataType.ATTACHMENT && (TextUtils.isEmpty(contentEncoding) ||
                        (!TextUtils.isEmpty(contentEncoding) && !contentEncoding.equalsIgnoreCase("base64")))) {
                    // Attachments that are not base64-encoded are copied raw in 10 KB chunks, with
                    // a progress broadcast after each chunk.
                    byte buffer[] = new byte[10 * 1024]; // 10kB
                    total = 0;
                    while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                        total += count;
                        // writing to file
                        output.write(buffer, 0, count);
                        notifyProgressUpdate(dataId, position, progressUpdateThreshold, (int) total, showNotification, downloadDataType);
                    }
                } else {
                    FileLogUtils.d(TAG, "Data type: " + downloadDataType + " ,Content encoding: " + contentEncoding + " ,Content type: " + contentType + " ,Remote url: " + url);
                    // Check for base64 encoded data
                    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("base64")) {
                        total = 0;
                        // Each line is decoded on its own. A line that fails Base64 decoding is
                        // written as raw bytes instead, so mixed content still yields a file.
                        while ((data = br.readLine()) != null) {
                            byte[] decodedData = null;
                            try {
                                decodedData = Base64.decode(data, Base64.DEFAULT);
                            } catch (Exception e) {
                                FileLogUtils.d(TAG, "downloadFile(): Failed base64 decode, reading normal");
                                decodedData = data.getBytes();
                            }
                            output.write(decodedData);
                            total += data.getBytes().length;
                            notifyProgressUpdate(dataId, position, progressUpdateThreshold, (int) total, showNotification, downloadDataType);
                        }
                    } else {
                        // Remaining types without base64 encoding are copied raw, the same way as
                        // attachments.
                        byte buffer[] = new byte[10 * 1024]; // 10kB
                        total = 0;
                        while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                            total += count;
                            // writing to file
                            output.write(buffer, 0, count);
                            notifyProgressUpdate(dataId, position, progressUpdateThreshold, (int) total, showNotification, downloadDataType);
                        }
                    }
                }
            } else { //CPIM Content
                // CPIM bodies are written verbatim without decoding. Their parts are split out by
                // parseCPIMContent.
                byte[] buffer = new byte[10 * 1024];
                total = 0;

                while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                    total += count;
                    // writing to file
                    output.write(buffer, 0, count);
                    notifyProgressUpdate(dataId, position, progressUpdateThreshold, (int) total, showNotification, downloadDataType);
                }
            }

            // Set the output
            filePath = folderName + "/" + fileName;
            FileLogUtils.d(TAG, "downloadFile(): completed, file saved in " + filePath);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "downloadFile(): failed: " + e);
            filePath = null;
        } finally {
            // Output is closed before input. A close failure is ignored because the path has
            // already been decided.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ioe) {
                // ignored, the file content is already written
            }
        }

        return filePath;
    }

    /**
     * Parses a multipart voicemail body, stores any text part as the voicemail's transcript, and
     * returns the audio part's file path. It returns null when no audio part exists or parsing
     * throws. Response headers, when present, replace the request's content type and encoding,
     * even with null values.
     */
    final String downloadVM(byte[] contentBytes, Map<String, String> headers, Map<String, String> params) {
        InputStream input = null;
        final String[] currentFilePath = { null };
        Long dataId  = null;
        String contentType = downloadReqModel.getContentType();
        String contentEncoding = downloadReqModel.getContentEncoding();
        try {

            if (headers != null) {
                contentType = headers.get("Content-Type");
                contentEncoding = headers.get("Content-Encoding");
            }

            if (params != null) {
                String url = params.get("url");
                if(!TextUtils.isEmpty(url)) {
                    // The data id names the voicemail row that receives the transcript. With an
                    // empty URL it stays null.
                    dataId = mDownloadReq.get(url).getDataId();
                } else {
                    FileLogUtils.e(TAG, "extractIntentData(): intent is null");
                }

            }
            input = new BufferedInputStream(new ByteArrayInputStream(contentBytes));
            MultipartMessage multiPartMessage = new MultipartMessage();
            // Each returned part exposes a file path, content type and charset, and the loop below
            // reads from those paths.
            PayloadPart[] parts = multiPartMessage.parseGreetingsOrVM(contentType, contentEncoding, input);
            FileLogUtils.d(TAG, "Download: completed, multipart transcript parts : " + (parts != null ? parts.length : 0));
            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] != null) {
                        // Matching is by substring, so "text/plain" and "text/html" both count as
                        // transcript text and "audio/wav" counts as audio. Parts of any other type
                        // are ignored.
                        if (parts[i].getContentType() != null &&  parts[i].getContentType().contains("text")) {
                            // Charset defaults to UTF-8 when the part gives none.
                            String charset = "UTF-8";
                            if (parts[i].getCharset() != null) {
                                charset = parts[i].getCharset();
                            }
                            String transcriptText = getSmallTextFromFile(parts[i].getFilePath(), charset);
                            FileLogUtils.d(TAG, "multipart transcript text : " + transcriptText);
                            // The transcript file is deleted after reading, whether or not any
                            // text came back.
                            File oldFile = new File(parts[i].getFilePath());
                            if (oldFile.exists()) {
                                boolean worked = oldFile.delete();
                                FileLogUtils.d(TAG, " transcript file exit delete file After reading text: " + transcriptText +", deleted: " + worked);
                            }

                            FileLogUtils.d(TAG, "Download: completed, multipart transcript text : " + transcriptText);
                            // Empty or null text, which includes transcripts of 1301 characters or
                            // more that getSmallTextFromFile rejects, leaves the stored transcript
                            // unchanged.
                            if (!TextUtils.isEmpty(transcriptText)) {
                                DataManager.getInstance().update(mContext, DataType.VOICEMAIL, String.valueOf(dataId),
                                    new String[]{"transcript"}, new String[]{transcriptText}, null);
                            }
                        } else if (parts[i].getContentType() != null &&  parts[i].getContentType().contains("audio")) {
                            FileLogUtils.d(TAG, "Download: completed, VM audio filepath : " + parts[i].getFilePath());
                            // With several audio parts, the last one's path is returned.
                            currentFilePath[0] = parts[i].getFilePath();
                        }
                    }
                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "downloadFile(): failed: " + e);
        }

        return currentFilePath[0];
    }

    /**
     * Makes one read call into a 1301-character buffer and returns the text only if fewer than
     * 1301 characters came back. An empty file (read returns -1), a full buffer, or an I/O error
     * returns null.
     */
    private String getSmallTextFromFile(String filePath, String encoding) {

        String retText = null;
        try (final InputStreamReader reader = new InputStreamReader(new FileInputStream(filePath), encoding);) {
            final int BUFFER_SIZE = 1301;
            char[] buffer = new char[BUFFER_SIZE];
            int readBytes = reader.read(buffer);
            if(readBytes > -1 && readBytes < BUFFER_SIZE) {
                retText = new String(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            Log.e(TAG, "getSmallTextFromFile", e);
        }
        return retText;
    }

    /**
     * Decodes a data-URI style body into an image file and returns its path, or null on any
     * failure. The first line supplies the image subtype used as the extension; every line is then
     * base64-decoded and appended.
     */
    final String downloadContactPhoto(byte[] contentBytes, Map<String, String> headers, Map<String, String> params) {
        InputStream input = null;
        OutputStream output = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        final String[] currentFilePath = { null };

        DataType downloadDataType = null;
        Long dataId = null;
        String folderName = null;
        String fileName = null;
        boolean showNotification = false;
        Integer position = 0;
        String contentType = downloadReqModel.getContentType();
        try {
            if (headers != null) {
                contentType = headers.get("Content-Type");
            }

            if (params != null) {
                String url = params.get("url");
                if(!TextUtils.isEmpty(url)) {
                    dataId = mDownloadReq.get(url).getDataId();
                    downloadDataType = mDownloadReq.get(url).getDataType();
                    position = mDownloadReq.get(url).getPosition();
                    folderName = mDownloadReq.get(url).getFolderName();
                    fileName = mDownloadReq.get(url).getFileName();
                    showNotification = mDownloadReq.get(url).showNotification();
                } else {
                    FileLogUtils.e(TAG, "extractIntentData(): intent is null");
                }
            }

            int fileLength = contentBytes.length; // this is the total file length
            FileLogUtils.d(TAG, "downloadContactPhoto(): file length: " + fileLength);

            input = new BufferedInputStream(new ByteArrayInputStream(contentBytes));

            // The folder is created only when a file name was requested. Without one, mkdirs is
            // skipped.
            File folder = (fileName != null) ? new File(folderName) : null;

            if (folder != null && !folder.exists()) {
                boolean worked = folder.mkdirs();
                FileLogUtils.d(TAG, "downloadContactPhoto(): Folder: " + folderName + (worked ? " created" : " NOT created"));
            }

            // Base name: the requested name with ':' replaced, else "<millis>.<subtype>" from the
            // content type, else the temporary name. The data URI's subtype is then appended, so a
            // requested name "photo" with "data:image/png;base64," becomes "photo.png".
            StringBuilder imageFileNameBuffer = new StringBuilder(TMP_FILE_NAME);
            if (!TextUtils.isEmpty(fileName)) {
                imageFileNameBuffer = new StringBuilder((fileName.replace(":", "_")));
            } else if (!TextUtils.isEmpty(contentType)) {
                int contentTypeEndIndex = contentType.indexOf('/');
                if (contentTypeEndIndex > 0 && contentTypeEndIndex < contentType.length()) {
                    String fileNameExtension = getBaseFileName(contentType.substring(contentTypeEndIndex + 1));
                    imageFileNameBuffer = new StringBuilder(System.currentTimeMillis() + "." + fileNameExtension);
                }
            }

            boolean isEncodedFragment = true;
            isr = new InputStreamReader(input);
            br = new BufferedReader(isr);
            String data = null;

            long total = 0;
            int progressUpdateThreshold = Math.max(fileLength, 0);

            while ((data = br.readLine()) != null) {
                // the first line carries the data URI header, e.g. "data:image/png;base64,"
                if (isEncodedFragment) {
                    isEncodedFragment = false;

                    String[] contentElements = data.split(",");
                    if (contentElements.length > 1) {
                        // For "data:image/jpeg;base64" the text between the first '/' and the last
                        // ';' is "jpeg", and getBaseFileName strips any slashes from it. A header
                        // with no ';' before the comma makes substring throw, ending in a null
                        // return.
                        String extension = getBaseFileName(contentElements[0].substring(contentElements[0].indexOf('/') + 1, contentElements[0].lastIndexOf(';')));
                        if (!TextUtils.isEmpty(extension)) {
                            imageFileNameBuffer.append(".").append(extension);
                        }
                    }

                    FileLogUtils.d(TAG, "downloadContactPhoto: filename: " + imageFileNameBuffer);
                    // The output file opens on the first line only, after the name is complete.
                    output = new FileOutputStream(folderName + "/" + imageFileNameBuffer);
                    // Everything up to and including the first comma is dropped, so only the
                    // base64 payload is decoded.
                    data = data.substring(data.indexOf(',') + 1);
                }

                byte[] decodedData = null;
                try {
                    decodedData = Base64.decode(data, Base64.DEFAULT);
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "downloadContactPhoto(): Failed base64 decode, reading normal");
                    // Undecodable lines are written as raw bytes.
                    decodedData = data.getBytes();
                }
                output.write(decodedData);
                // Progress counts encoded characters, as in downloadFile's base64 branch.
                total += data.getBytes().length;

                notifyProgressUpdate(dataId, position, progressUpdateThreshold, (int) total, showNotification, downloadDataType);
            }

            currentFilePath[0] = folderName + "/" + imageFileNameBuffer;
            FileLogUtils.d(TAG, "downloadContactPhoto(): completed, file saved in " + currentFilePath[0]);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "downloadContactPhoto(): failed: " + e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ioe) {
                // ignored
            }
        }
        return currentFilePath[0];
    }

    /**
     * Splits a downloaded CPIM message into its MIME parts and turns them into message rows, saved
     * files and updates to the original download entry. content is used as a file path: its size
     * stands in for missing part lengths, and the file is deleted after the parts are handled.
     * dateStamp is an offset added to the parent message's date, bumped by 1 before each write so
     * rows from one message get increasing dates in part order. Returns the path of the last saved
     * part, or null.
     */
    final String parseCPIMContent(String content, String url, long dateStamp) {
        String contentBuffer = null;
        Long dataId = null;
        String currentFilePath = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                // The data id is the file_id every message lookup below uses to find the parent
                // message.
                dataId = mDownloadReq.get(url).getDataId();
            } else {
                FileLogUtils.e(TAG, "extractIntentData(): Url is null");
            }
            contentBuffer = CPIMParser.convertStreamToString(content);
            if (!TextUtils.isEmpty(contentBuffer)) {
                FileLogUtils.d(TAG, "In parseCPIMContent(), contentBuffer is " + contentBuffer);
                CPIMParser parser = new CPIMParser(contentBuffer, mContext);
                // A non-empty CPIM subject is inserted as its own message row, ahead of the parts.
                if(parser.getCPIMHeader() != null && !TextUtils.isEmpty(parser.getCPIMHeader().getSubject())) {
                    writeMessageContentToDb(parser.getCPIMHeader().getSubject(), null, dataId, dateStamp);
                }
                List<CPIMParser.MultipartData> multiparts = parser.getMIMEParts();
                if (multiparts != null) {
                    if (!multiparts.isEmpty()) {
                        List<Attachment> attachments = new ArrayList<>();
                        String fileName = null;
                        int length = 0;
                        // deleteOldMessage records that a plain-text part was empty. Once separate
                        // attachment rows exist, this forces removal of the parent message.
                        boolean deleteOldMessage = false;
                        // The first non-empty plain-text part updates the parent message; later
                        // ones insert new message rows.
                        boolean isFirstMessageEntry = true;
                        for (int i = 0; i < multiparts.size(); i++) {
                            FileLogUtils.d(TAG, "In parseCPIMContent(), multiparts[" + i + "] is " + multiparts.get(i));
                            String contentType = multiparts.get(i).getContentTypeString();
                            String contentDisposition = multiparts.get(i).getContentDispositionString();
                            String contentData = multiparts.get(i).getContentData();
                            String contentEncoding = multiparts.get(i).getContentEncoding();
                            // Spaces in Content-Length are removed before parsing, so " 1 024"
                            // becomes 1024. A missing length is 0 and is replaced later by the
                            // whole file's size.
                            if (!TextUtils.isEmpty(multiparts.get(i).getContentLengthString()))
                                length = Integer.parseInt(multiparts.get(i).getContentLengthString().replaceAll("\\s+", ""));
                            else
                                length = 0;
                            // Try text example(s)
                            // ------------------------------------------------
                            // Content-Type: text/plain;charset=UTF-8
                            // Content-Type: text/plain
                            // Content-Type: Text/HTML; charset=utf-8

                            if (contentType.trim().toLowerCase().contains("text/")) {
                                // An HTML part is dropped when a plain-text part exists, and with
                                // exactly two parts the original attachment row is deleted.
                                // Otherwise the download entry is updated with currentFilePath,
                                // which is still null unless an earlier part set it.
                                if (contentType.trim().toLowerCase().contains("text/html")) {
                                    boolean isMultiPartContainsPlainText = isMultiPartContainsPlainText(multiparts);
                                    if (isMultiPartContainsPlainText) {
                                        // No need to show HTML text as a file attachment as there exists plain text in
                                        // this conversation
                                        if (multiparts.size() == 2) {
                                            FileLogUtils.d(TAG, "parseCPIMContent(): => contentType is text/html, " +
                                                    " isMultiPartContainsPlainText : YES, deleting HTML attachment =>");
                                            DataManager.getInstance().delete(mContext, DataType.ATTACHMENT,
                                                    BaseDataSource.DataSource.LOCAL, String.valueOf(dataId), null);
                                        }
                                    } else {
                                        dateStamp += 1;
                                        updateDatabaseEntry(currentFilePath, contentType, length, DownloadStatus.DOWNLOADED, url, dateStamp);
                                        FileLogUtils.d(TAG, "parseCPIMContent(): => contentType is text/html, " +
                                                " isMultiPartContainsPlainText : NO =>");
                                    }
                                    // Every HTML part stops here and never becomes a saved file or
                                    // an attachment.
                                    continue;
                                }
                                boolean isVcard = false;
                                String textContent = contentData;
                                // Base64 text parts take one of two paths. vCard, calendar and
                                // directory types keep their encoded data and get a file name; all
                                // other text is decoded into a String.
                                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.trim().equalsIgnoreCase("base64")) {
                                    FileLogUtils.d(TAG, "parseCPIMContent(): contentType: " + contentType);
                                    //vCard
                                    if((contentType.trim().toLowerCase().contains("vcard"))
                                            || (contentType.trim().toLowerCase().contains("x-vcard"))
                                            || (contentType.trim().toLowerCase().contains("vcf"))
                                            || (contentType.trim().toLowerCase().contains("calendar"))
                                            || (contentType.trim().toLowerCase().contains("directory"))){
                                        FileLogUtils.d(TAG, "parseCPIMContent(): vCard with encoding case");
                                        isVcard = true;
                                        // Name order for files: Content-Location, then the name in
                                        // Content-Disposition, then "<millis>." plus the subtype,
                                        // with "calendar" mapped to "ics".
                                        fileName = multiparts.get(i).getContentLocation();
                                        if (fileName == null) fileName = CPIMParser.getNameFromContentDisposition(contentDisposition);

                                        if (fileName == null) {
                                            int contentTypeEndIndex = contentType.indexOf('/');
                                            if (contentTypeEndIndex > 0) {
                                                String fileNameExtension = contentType.substring(contentTypeEndIndex + 1);
                                                if (fileNameExtension.equalsIgnoreCase("calendar")) {
                                                    fileNameExtension = "ics";
                                                }
                                                fileName = Long.toString(System.currentTimeMillis()) + "." + fileNameExtension;
                                            }
                                        }
                                    }else {
                                        byte[] decodedData = Base64.decode(textContent, Base64.DEFAULT);
                                        // The decoded bytes become a String in the platform
                                        // default charset.
                                        textContent = new String(decodedData);
                                    }

                                }
                                if(!isVcard) {
                                    FileLogUtils.d(TAG, "parseCPIMContent(): isVcard: " + isVcard + ", textContent: " + textContent + "multipart size: " + multiparts.size());
                                    if (multiparts.size() >= 1) {
                                        // For unencoded calendar text, the parsed meeting
                                        // description becomes the text. It is saved to a new
                                        // "<millis>.ics" file and written as a message row with
                                        // that file attached.
                                        if (contentType.trim().toLowerCase().contains("calendar")){
                                            VCalendarParser meeting = VCalendarParser.parse(textContent);
                                            if(meeting != null){
                                                textContent = meeting.getMeetingDesc();
                                            }
                                            fileName = System.currentTimeMillis() + ".ics";
                                            currentFilePath = saveToFile(fileName, textContent, null);
                                            dateStamp += 1;

                                            writeMessageToDb(textContent, fileName, contentType, length, currentFilePath, dataId, dateStamp);
                                        } else if (contentType.trim().toLowerCase().contains("vcard")
                                                || contentType.trim().toLowerCase().contains("x-vcard")
                                                || contentType.trim().toLowerCase().contains("vcf")){
                                            // An unencoded vCard only gets a file name here; the
                                            // shared save step below writes the file.
                                            fileName = multiparts.get(i).getContentLocation();

                                            if (fileName == null) fileName = CPIMParser.getNameFromContentDisposition(contentDisposition);

                                            if (fileName == null) {
                                                int contentTypeEndIndex = contentType.indexOf('/');
                                                if (contentTypeEndIndex > 0) {
                                                    String fileNameExtension = contentType.substring(contentTypeEndIndex + 1);
                                                    fileName = Long.toString(System.currentTimeMillis()) + "." + fileNameExtension;
                                                }
                                            }
                                        } else {
                                            // YES it is just a TEXT not encoded
                                            if(!TextUtils.isEmpty(textContent) && textContent.length() > 1) {
                                                //remove leading and trailing CRLF, CR and LF
                                                do {
                                                    // Worked example: "\r\n\nHi\r\n" loses the leading
                                                    // and trailing "\r\n" on the first pass, and the
                                                    // remaining leading "\n" on the second, leaving
                                                    // "Hi". Each pass strips at most one break from each
                                                    // end, and the loop repeats while any break remains.
                                                    int l = 0;
                                                    if (textContent.startsWith("\r\n")) {
                                                        l = 2;
                                                    }
                                                    if (textContent.startsWith("\n")){
                                                        l = 1;
                                                    }
                                                    textContent = textContent.substring(l);

                                                    int r = 0;
                                                    if (textContent.endsWith("\n") || textContent.endsWith("\r")){
                                                        r = 1;
                                                    }

                                                    if (textContent.endsWith("\r\n")){
                                                        r = 2;
                                                    }

                                                    textContent = textContent.substring(0, textContent.length() - r);
                                                } while (textContent.startsWith("\r\n") || textContent.startsWith("\n") ||
                                                                 textContent.endsWith("\r\n") || textContent.endsWith("\n") || textContent.endsWith("\r"));
                                            }

                                            if(!TextUtils.isEmpty(textContent)) {
                                                if(isFirstMessageEntry) {
                                                    dateStamp += 1;
                                                    updateDatabaseMessage(textContent, null, dataId, dateStamp);
                                                    isFirstMessageEntry = false;
                                                } else {
                                                    dateStamp += 1;
                                                    writeMessageContentToDb(textContent, null, dataId, dateStamp);
                                                }
                                            } else {
                                                // An empty plain-text part sets deleteOldMessage, so
                                                // the parent message is removed once attachment rows
                                                // are written.
                                                if(contentType.contains("text/plain")) {
                                                    deleteOldMessage = true;
                                                }
                                            }

                                            // When text/plain is the only part, the original
                                            // attachment row is deleted, leaving just the message
                                            // text.
                                            if(multiparts.size() == 1 && contentType.contains("text/plain")) {
                                                DataManager.getInstance().delete(mContext, DataType.ATTACHMENT,
                                                        BaseDataSource.DataSource.LOCAL, String.valueOf(dataId), null);
                                            }
                                            // Plain-text parts end here and never reach the file
                                            // or attachment steps.
                                            continue;
                                        }
                                    }
                                }
                            } else if (contentType.trim().startsWith("multipart/alternative")) {
                                // A multipart/alternative entry carries no payload of its own, so
                                // it is skipped.
                                FileLogUtils.d(TAG, "parseCPIMContent(): skipping contentType multipart/alternative");
                                continue;
                            } else {
                                // Non-text parts are named from Content-Location or
                                // Content-Disposition, else "<millis>." plus the subtype. For
                                // "image/png; name=x" the subtype ends at ';', giving "png".
                                fileName = multiparts.get(i).getContentLocation();
                                if (fileName == null) fileName = CPIMParser.getNameFromContentDisposition(contentDisposition);

                                if (fileName == null) {
                                    FileLogUtils.d(TAG, "parseCPIMContent(): contentType:" + contentType);
                                    int contentTypeEndIndex = contentType.indexOf('/');
                                    int contentTypeSIndex = contentType.indexOf(';');
                                    if (contentTypeEndIndex > 0) {
                                        String fileNameExtension;
                                        if (contentTypeSIndex > contentTypeEndIndex) {
                                            fileNameExtension = contentType.substring(contentTypeEndIndex + 1, contentTypeSIndex);
                                        } else {
                                            fileNameExtension = contentType.substring(contentTypeEndIndex + 1);
                                        }

                                        fileName = Long.toString(System.currentTimeMillis()) + "." + fileNameExtension;
                                    }
                                } else if (fileName.lastIndexOf('.') <= 0) {
                                    int contentTypeEndIndex = contentType.indexOf('/');
                                    int contentTypeSIndex = contentType.indexOf(';');
                                    if (contentTypeEndIndex > 0) {
                                        String fileNameExtension;
                                        if (contentTypeSIndex > contentTypeEndIndex) {
                                            fileNameExtension = contentType.substring(contentTypeEndIndex + 1, contentTypeSIndex);
                                        } else {
                                            fileNameExtension = contentType.substring(contentTypeEndIndex + 1);
                                        }

                                        fileName = fileName + "." + fileNameExtension;
                                    }
                                }
                            }


                            // Save step. Calendar parts decode base64 with NO_CLOSE, keep the
                            // meeting description, and update the parent's text with the meeting
                            // title. vCards drop a leading line break. Plain text whose type does
                            // not contain the file name is not saved. Everything else is saved,
                            // decoded when the part says base64.
                            if (!TextUtils.isEmpty(fileName)) {
                                FileLogUtils.d(TAG, "processCPIMContent(): newFileName is not empty!");

                                if (contentType.trim().toLowerCase().contains("calendar")) {
                                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.trim().equalsIgnoreCase("base64")) {
                                        byte[] decodedData = Base64.decode(contentData, Base64.NO_CLOSE);
                                        contentData = new String(decodedData);
                                    }
                                    VCalendarParser meeting = VCalendarParser.parse(contentData);
                                    if(meeting != null) {
                                        contentData = meeting.getMeetingDesc();
                                    }
                                    if(meeting != null && !TextUtils.isEmpty(meeting.getMeetingTitle())){
                                        dateStamp += 1;
                                        updateDatabaseMessage(meeting.getMeetingTitle(), contentType, dataId, dateStamp);
                                    }
                                    currentFilePath = saveToFile(fileName, contentData, null);
                                } else if (contentType.trim().toLowerCase().contains("vcard")
                                        || contentType.trim().toLowerCase().contains("x-vcard")
                                        || contentType.trim().toLowerCase().contains("vcf")) {
                                    FileLogUtils.d(TAG, "processCPIMContent(): contentType: " + contentType + " filename: " + fileName + " contentData: " + contentData);
                                    // A leading "\r\n" loses only its '\r' here, and the next
                                    // check then removes the '\n'.
                                    if (contentData.startsWith("\r\n")){
                                        contentData = contentData.substring(1);
                                    }
                                    if (contentData.startsWith("\n")){
                                        contentData = contentData.substring(1);
                                    }
                                    currentFilePath = saveToFile(fileName, contentData, !TextUtils.isEmpty(contentEncoding) ? contentEncoding.trim() : null);
                                } else if (!TextUtils.isEmpty(contentType) && contentType.contains("text/plain")
                                            && !contentType.contains(fileName)) {
                                    //No need to save as a file contentType is just text/plain and not a file
                                    FileLogUtils.d(TAG, "processCPIMContent(): invalid contentType: " + contentType + "  not to save as file !");
                                } else {
                                    currentFilePath = saveToFile(fileName, contentData, !TextUtils.isEmpty(contentEncoding) ? contentEncoding.trim() : null);
                                }
                            }

                            // Payload type is the content type up to the first ';', so "image/png;
                            // name=x" gives "image/png".
                            String payloadType = null;
                            int contentTypeSeparatorIndex = contentType.indexOf(';');
                            if (contentTypeSeparatorIndex > 0) {
                                payloadType = contentType.substring(0, contentTypeSeparatorIndex);
                            } else {
                                payloadType = contentType;
                            }
                            // The whole CPIM file's size stands in when the part gave no length.
                            if (length == 0) length = (int) FileUtils.getFileSize(content);

                            // Either one part, or two parts where either is text/plain or
                            // text/calendar, updates the existing download entry in place. Any
                            // other mix turns each part into a separate attachment, written later
                            // as its own message.
                            if (multiparts.size() == 1 ||
                                (multiparts.size() == 2 && (multiparts.get(0).getContentTypeString().toLowerCase().contains
                                    ("text/plain") ||
                                    multiparts.get(1).getContentTypeString().toLowerCase().contains
                                        ("text/plain") ||
                                    multiparts.get(0).getContentTypeString().toLowerCase().contains
                                        ("text/calendar") ||
                                    multiparts.get(1).getContentTypeString().toLowerCase().contains
                                        ("text/calendar")))) {
                                dateStamp += 1;
                                updateDatabaseEntry(currentFilePath, payloadType, length, DownloadStatus.DOWNLOADED, url, dateStamp);
                            } else {
                                Attachment attachment = new Attachment();
                                attachment.setLogType(5);
                                attachment.setName(fileName);
                                attachment.setPayloadType(payloadType);

                                if(contentType != null && (contentType.trim().toLowerCase().contains("vcard") || (contentType.trim().toLowerCase().contains("text/directory")))){
                                    attachment.setPayloadEncoding("base64");
                                }

                                attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
                                attachment.setFilePath(currentFilePath);
                                attachment.setPayloadSize(length);
                                attachment.setPayloadUrl(null);
                                dateStamp += 1;
                                // The date here only holds the offset. It is read back and cleared
                                // before the insert, so writeMessageContentToDb can add the
                                // parent's date to it.
                                attachment.setDate(dateStamp);
                                attachments.add(attachment);
                            }
                        }

                        // Attachments are written after the loop. First, deleteOldMessage is set
                        // if the parent message's text is empty or contains either media-file
                        // string.
                        if (!attachments.isEmpty()) {
                            List<Long> floIds = new ArrayList<>();
                            List<BaseModel> messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                                    new String[] { "file_id" }, new String[] { String.valueOf(dataId) },
                                    downloadReqModel.getIsBlockedItem());

                            if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message &&
                                !deleteOldMessage) {
                                Message message = (Message) messageModel.get(0);
                                deleteOldMessage = TextUtils.isEmpty(message.getTextContent()) ||
                                    (message.getTextContent().contains(mContext.getString(R.string.messages_media_file_received)) ||
                                        message.getTextContent().contains(mContext.getString(R.string.messages_media_file_sent)));
                            }

                            for (Attachment attachment : attachments) {
                                long attachmentTime = attachment.getDate();
                                attachment.setDate(null);
                                // Each attachment becomes its own message row. The returned ids, 0
                                // when nothing was inserted, are kept for the resource URL update.
                                long aFloId = writeMessageContentToDb(null, attachment, dataId, attachmentTime);
                                floIds.add(aFloId);
                            }

                            // The parent is re-read after the inserts. Then either the whole
                            // parent message (empty or media-string text) or only its attachment
                            // row is deleted.
                            messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                                    new String[] { "file_id" }, new String[] { String.valueOf(dataId)},
                                    downloadReqModel.getIsBlockedItem());
                            if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message) {
                                Message message = (Message) messageModel.get(0);
                                FileLogUtils.d(TAG, "parseCPIMContent(): deleteOldMessage is " + deleteOldMessage +
                                            ", dbMessage.getTextContent() is " + message.getTextContent());
                                if (deleteOldMessage || (!TextUtils.isEmpty(message.getTextContent()) &&
                                        (message.getTextContent().contains(mContext.getString(R.string.messages_media_file_received)) ||
                                        message.getTextContent().contains(mContext.getString(R.string.messages_media_file_sent))))) {
                                    DataManager.getInstance().delete(mContext, DataType.MESSAGE,
                                            BaseDataSource.DataSource.LOCAL, String.valueOf(message.getId()), null);
                                } else {
                                    DataManager.getInstance().delete(mContext, DataType.ATTACHMENT,
                                            BaseDataSource.DataSource.LOCAL, String.valueOf(dataId), null);
                                }

                                // Every new row gets the last segment of the parent's resource
                                // URL.
                                for (long aFloID : floIds) {
                                    DataManager.getInstance().update(mContext, DataType.MESSAGE,
                                            String.valueOf(aFloID),
                                            new String[] { "resource_url" },
                                            new String[] { Utils.extractLastSegment(message.getResourceUrl()) }, null);
                                }
                            }
                        }
                    }

                    // The downloaded CPIM file is deleted once parts are handled, including when
                    // the part list is empty.
                    File file = new File(content);
                    if (file.exists()) {
                        boolean worked = file.delete();
                        FileLogUtils.d(TAG, "parseCPIMContent(): Old file: " + content + (worked ? " deleted" : " not deleted"));
                    }
                } else {
                    // A null part list returns null and leaves the CPIM file in place.
                    FileLogUtils.e(TAG, "parseCPIMContent(): Something went wrong with multiparts object");
                    currentFilePath = null;
                }
            } else {
                FileLogUtils.d(TAG, "parseCPIMContent(): buffer empty!");
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parseCPIMContent(): " + e.toString());
        }

        return currentFilePath;
    }

    /**
     * Matching is case-sensitive, so a "Text/Plain" part does not count.
     */
    private boolean isMultiPartContainsPlainText(List<CPIMParser.MultipartData> multiparts) {
        for (int i = 0; i < multiparts.size(); i++) {
            if (multiparts.get(i).getContentTypeString().contains("text/plain")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the text after the last '/' or '\', so "a/b\c.txt" gives "c.txt". "." and ".." become
     * empty, which makes callers fall back to the temporary name. Null stays null.
     */
    private static String getBaseFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return (baseName.equals(".") || baseName.equals("..")) ? "" : baseName;
    }

    /**
     * Saves text or base64 content in the app image media directory, under the name
     * getAvailableFileName returns, and returns that path. An IOException is only logged, so the
     * path is returned even then.
     */
    private String saveToFile(String aFileName, String aTextContent, String encoding) {
        String baseFileName = getBaseFileName(aFileName);
        if (TextUtils.isEmpty(baseFileName)) {
            baseFileName = TMP_FILE_NAME;
        }
        String availableFileName = FileUtils.getAvailableFileName(new File(FileUtils.getAppImageMediaDirectory(0)), baseFileName);
        String currentFilePath = FileUtils.getAppImageMediaDirectory(0) + File.separator + availableFileName;
        FileLogUtils.d(TAG, "saveToFile(): folder:" + FileUtils.getAppImageMediaDirectory(0) + ", original fileName: " + aFileName + ", new fileName: " + availableFileName);
        try(FileOutputStream outStream = new FileOutputStream(currentFilePath);){
            // Decodes first with NO_CLOSE. On failure, whitespace is stripped and DEFAULT decoding
            // is tried; the isBase64 check only adds a log line.
            if (!TextUtils.isEmpty(encoding) && encoding.equalsIgnoreCase("base64")) {
                try{
                    outStream.write(Base64.decode(aTextContent, Base64.NO_CLOSE));
                }catch(Exception e){
                    //retry with DEFAULT after removing whitespace
                    FileLogUtils.d(TAG,  "saveToFile(): Base64.DEFAULT decode failed ! -> " + e.toString());

                    if(isBase64(aTextContent))
                        FileLogUtils.d(TAG,"saveToFile(): Invalid Base64 encoded content!");

                    outStream.write(Base64.decode(aTextContent.replaceAll("\\s+", ""), Base64.DEFAULT));
                }
            } else {
                // Non-base64 content is written as bytes in the platform default charset.
                outStream.write(aTextContent.getBytes());
            }
        } catch (IOException eIOException) {
            FileLogUtils.e(TAG,  "saveToFile(): " + eIOException.toString());
        }
        return currentFilePath;
    }

    /**
     * Matches a whole string of 4-character base64 groups ending in a group with zero, one or two
     * '=' pads. "QUJD" and "QUI=" match; "QUJ", an empty string, and any text with whitespace or
     * line breaks do not.
     */
    private boolean isBase64(String fileData) {
        // Regular expression to check for Base64 string.
        final String Base64REGEX =
                "([A-Za-z0-9+/]{4})*"
                        + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)";
        Pattern pat = Pattern.compile(Base64REGEX);
        return pat.matcher(fileData).matches();
    }

    /**
     * Inserts a new message copied from the parent found by file_id equal to messageDataId. It
     * carries its own text (the media-file-received string when empty), the given attachment, and
     * a date of parent date plus dateStamp. Returns the new row id from the insert URI. Returns 0
     * when the id is missing or not positive, no parent is found, the insert returns null, or
     * anything throws.
     */
    private long writeMessageContentToDb(String newTextContent, Attachment attachment, Long messageDataId, long dateStamp) {
        if (messageDataId != null && messageDataId > 0) {
            try {
                List<BaseModel> messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                        new String[] { "file_id" }, new String[] { String.valueOf(messageDataId) },
                        downloadReqModel.getIsBlockedItem());
                List<Attachment> attachments = new ArrayList<>();
                if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message) {
                    Message message = (Message) messageModel.get(0);

                    if (attachment != null) {
                        attachment.setThreadId(message.getThreadId());
                        attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
                        // The attachment takes the parent's thread and the same offset date as the
                        // message.
                        attachment.setDate(message.getDate() + dateStamp);
                        attachments.add(attachment);
                    }

                    Message messageEntry = new Message();

                    messageEntry.setUid(message.getUid());
                    messageEntry.setLineId(message.getLineId());
                    messageEntry.setThreadId(message.getThreadId());
                    messageEntry.setChannelId(message.getChannelId());
                    messageEntry.setContributionId(message.getContributionId());
                    messageEntry.setConversationId(message.getConversationId());
                    messageEntry.setImdnMessageId(message.getImdnMessageId());

                    // Subject and resource URL start empty on the copy; parseCPIMContent sets
                    // resource_url afterwards from the returned id.
                    messageEntry.setSubject(null);
                    messageEntry.setConversationType(message.getConversationType());
                    messageEntry.setType(message.getType());
                    messageEntry.setTextContent(TextUtils.isEmpty(newTextContent) ? mContext.getString(R.string.messages_media_file_received) : newTextContent);

                    messageEntry.setLatitude(message.getLatitude());
                    messageEntry.setLongitude(message.getLongitude());
                    messageEntry.setAddress(message.getAddress());
                    messageEntry.setParticipantList(message.getParticipantList());
                    messageEntry.setSender(Utils.getParseRemoteUri(message.getSender()));
                    messageEntry.setDate(message.getDate() + dateStamp);
                    messageEntry.setStatus(message.getStatus());
                    messageEntry.setResourceUrl(null);
                    if (!attachments.isEmpty()) {
                        messageEntry.setAttachment(attachments.get(0));
                    }
                    messageEntry.setNew(message.isNew());
                    messageEntry.setDeleted(message.isDeleted());
                    messageEntry.setBlocked(message.isBlocked());
                    Uri messageUri = DataManager.getInstance().insert(mContext, messageEntry, BaseDataSource.DataSource.LOCAL);
                    if (messageUri != null) {
                        return ContentUris.parseId(messageUri);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateDatabaseMessage(): " + e);
            }
        }
        return 0;
    }

    /**
     * Like writeMessageContentToDb, with these differences: it uses insertOrUpdate, takes the line
     * id from the current user profile, copies the last segment of the parent's resource URL, and
     * builds an attachment only when a file path is given. Nothing happens when no parent message
     * exists for requestDataID.
     */
    private void writeMessageToDb(String contentData, String fileName, String contentType,
                                  int fileLength, String currentFilePath, Long requestDataID, long dateStamp) {
        if (requestDataID != null && requestDataID > 0) {
            try {
                List<BaseModel> messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                        new String[]{"file_id"}, new String[]{String.valueOf(requestDataID)},
                        downloadReqModel.getIsBlockedItem());
                Attachment attachment = null;
                List<Attachment> attachments = currentFilePath != null ? new ArrayList<Attachment>() : null;

                if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message) {
                    Message message = (Message) messageModel.get(0);
                    if(currentFilePath != null) {
                        attachment = new Attachment();
                        attachment.setLogType(5);
                        attachment.setThreadId(message.getThreadId());
                        attachment.setName(fileName);
                        attachment.setPayloadType(contentType);

                        if(contentType != null && contentType.toLowerCase().contains("vcard")){
                            attachment.setPayloadEncoding("base64");
                        }

                        attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
                        attachment.setFilePath(currentFilePath);
                        attachment.setPayloadSize(fileLength);
                        attachment.setPayloadUrl(null);
                        attachment.setDate(message.getDate() + dateStamp);
                        attachments.add(attachment);
                    }

                    Message messageEntry = new Message();

                    messageEntry.setLineId(PersistenceManager.getInstance().getUserProfile().mUID);
                    messageEntry.setThreadId(message.getThreadId());
                    messageEntry.setChannelId(message.getChannelId());

                    messageEntry.setImdnMessageId(message.getImdnMessageId());
                    messageEntry.setSenderUri(message.getSendUri());

                    messageEntry.setSubject(null);
                    messageEntry.setConversationType(message.getConversationType());
                    messageEntry.setType(message.getType());
                    messageEntry.setTextContent(TextUtils.isEmpty(contentData) ? mContext.getString(R.string.messages_media_file_received) : contentData);

                    messageEntry.setLatitude(message.getLatitude());
                    messageEntry.setLongitude(message.getLongitude());
                    messageEntry.setAddress(message.getAddress());
                    messageEntry.setParticipantList(message.getParticipantList());
                    messageEntry.setSender(Utils.getParseRemoteUri(message.getSender()));
                    messageEntry.setDate(message.getDate() + dateStamp);
                    messageEntry.setStatus(message.getStatus());
                    messageEntry.setResourceUrl(Utils.extractLastSegment(message.getResourceUrl()));
                    messageEntry.setAttachment(attachments != null ? attachments.get(0) : null);
                    messageEntry.setNew(message.isNew());

                    Uri messageUri = DataManager.getInstance().insertOrUpdate(mContext, messageEntry, BaseDataSource.DataSource.LOCAL);
                    if (messageUri != null) {
                        // The parsed id is not used, and the method returns nothing.
                        ContentUris.parseId(messageUri);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateDatabaseMessage(): " + e);
            }
        }
    }

    /**
     * Sets a download status on the row behind this download. The row is found by id when the id
     * is positive; otherwise by URL, falling back to the model's remote URL when url is null; with
     * a null type no lookup happens. The status goes to the voicemail's file, the recording's
     * downloaded flag (true only for DOWNLOADED), the attachment, or the conversation icon. A
     * greeting's downloaded flag is set to false.
     */
    final void updateDownloadStatus(DownloadStatus downloadStatus, Long aID, DataType downloadDataType, String url) {
        FileLogUtils.d(TAG, "updateDownloadStatus(): dataType: " + downloadDataType + ", dataId: " + aID + ", downloadStatus: " + downloadStatus.name());
        BaseModel dbModel = null;
        if (aID != null && aID > 0 && downloadDataType != null) {
            FileLogUtils.d(TAG, "updateDownloadStatus(): search by data ID: " + aID);
            dbModel = DataManager.getInstance().get(mContext, downloadDataType, aID.longValue(), downloadReqModel.getIsBlockedItem());
        } else if (downloadDataType != null) {
            FileLogUtils.d(TAG, "updateDownloadStatus(): search by URL: " + url);
            dbModel = DataManager.getInstance().get(mContext, downloadDataType, (url == null ? downloadReqModel.getRemoteUrl() : url), downloadReqModel.getIsBlockedItem());
        }

        if (dbModel != null) {
            long id = dbModel.getId();
            FileLogUtils.d(TAG, "updateDownloadStatus(): " + dbModel);

            if (dbModel instanceof Voicemail) {
                Voicemail voicemail = (Voicemail) dbModel;
                Attachment voicemailFile = voicemail.getFile();
                if (voicemailFile != null) {
                    voicemailFile.setDownloadStatus(downloadStatus);
                }
                DataManager.getInstance().update(mContext, voicemailFile, null);
            } else if (dbModel instanceof BaseRecordingModel) {
                BaseRecordingModel recording = (BaseRecordingModel) dbModel;
                recording.setDownloaded(downloadStatus == DownloadStatus.DOWNLOADED);
                DataManager.getInstance().update(mContext, dbModel, null);
            } else if (dbModel instanceof Attachment) {
                Attachment attachment = (Attachment) dbModel;
                attachment.setDownloadStatus(downloadStatus);
                DataManager.getInstance().update(mContext, attachment, null);
            } else if (dbModel instanceof Conversation) {
                Conversation conversation = (Conversation) dbModel;
                Attachment icon = conversation.getIcon();
                if (icon != null) {
                    icon.setDownloadStatus(downloadStatus);
                    // Conversation icons are saved through insertConversationIcon rather than a
                    // general update, and only when the conversation has an icon.
                    ConversationsLocalDataSource.getInstance().insertConversationIcon(mContext, conversation);
                }
            } else if (dbModel instanceof Greeting) {
                Greeting greeting = (Greeting) dbModel;
                greeting.setDownloaded(false);
                DataManager.getInstance().update(mContext, greeting, null);
            }
        }
    }

    /**
     * Records a finished download on its row, found the same way as in updateDownloadStatus but
     * without the remote-URL fallback. The URL must be registered in mDownloadReq. Voicemail
     * files, recordings, attachments, conversation icons and greetings each take the path and
     * status in their own way.
     */
    final void updateDatabaseEntry(String filePath, String contentType, int fileLength, DownloadStatus downloadStatus, String url, long dateStamp) {
        Long aID = null;
        DataType downloadDataType = null;

        if (!TextUtils.isEmpty(url)) {
            aID = mDownloadReq.get(url).getDataId();
            downloadDataType = mDownloadReq.get(url).getDataType();
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
        FileLogUtils.d(TAG, "updateDatabaseEntry(): dataType: " + downloadDataType + ", dataId: " + aID + ", filePath: " +
                filePath + ", downloadStatus: " + downloadStatus.name() + " Request url:"+url);
        BaseModel dbModel = null;
        if (aID != null && aID > 0 && downloadDataType != null) {
            FileLogUtils.d(TAG, "updateDatabaseEntry(): search by data ID: " + aID);
            dbModel = DataManager.getInstance().get(mContext, downloadDataType, aID.longValue(), downloadReqModel.getIsBlockedItem());
        } else if (downloadDataType != null) {
            FileLogUtils.d(TAG, "updateDatabaseEntry(): search by URL: " + url);
            dbModel = DataManager.getInstance().get(mContext, downloadDataType, url, downloadReqModel.getIsBlockedItem());
        }
        if (dbModel != null) {
            Long id = dbModel.getId();
            FileLogUtils.d(TAG, "updateDatabaseEntry(): " + dbModel);

            if (dbModel instanceof Voicemail) {
                Voicemail voicemail = (Voicemail) dbModel;
                Attachment voicemailFile = voicemail.getFile();
                if (voicemailFile != null) {
                    voicemailFile.setDownloadStatus(downloadStatus);
                    voicemailFile.setFilePath(filePath);
                    DataManager.getInstance().update(mContext, voicemailFile, null);
                } else {
                    FileLogUtils.e(TAG, "updateDatabaseEntry(): VOICEMAIL, no file found");
                }
            } else if (dbModel instanceof BaseRecordingModel) {
                BaseRecordingModel recording = (BaseRecordingModel) dbModel;
                recording.setDownloaded(true);
                recording.setFilePath(filePath);
                DataManager.getInstance().update(mContext, dbModel, null);
            } else if (dbModel instanceof Attachment) {
                Attachment attachment = (Attachment) dbModel;
                String originalPayloadType = attachment.getPayloadType();
                // Payload type is filled only when it is null or exactly "Message/CPIM"
                // (case-sensitive). It falls back to FileUtils.getFileType on the path, and the
                // size is set only when positive.
                if (attachment.getPayloadType() == null
                        || (attachment.getPayloadType() != null && attachment.getPayloadType().equals("Message/CPIM"))) {
                    contentType = !TextUtils.isEmpty(contentType) ? contentType : FileUtils.getFileType(filePath);
                    attachment.setPayloadType(contentType);
                    if (fileLength > 0) {
                        attachment.setPayloadSize(fileLength);
                    }
                }
                // A missing name is taken from the last '/'-separated segment of the path.
                if (TextUtils.isEmpty(attachment.getName())) {
                    List<String> tokens = Utils.tokenizeString(filePath, "/");
                    if (tokens != null && tokens.size() > 0) {
                        attachment.setName(tokens.get(tokens.size() - 1));
                    }
                }
                FileLogUtils.d(TAG, "updateDatabaseEntry(): filePath is " + filePath);
                attachment.setFilePath(filePath);
                attachment.setDownloadStatus(downloadStatus);


                // A text/plain result for an attachment that was stored as "Message/CPIM" deletes
                // that attachment row instead of updating it.
                if(!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("text/plain") &&
                        "Message/CPIM".equals(originalPayloadType)) {
                    DataManager.getInstance().delete(mContext, DataType.ATTACHMENT, BaseDataSource.DataSource.LOCAL,
                            String.valueOf(attachment.getId()), null);
                } else {
                    attachment.setPayloadUrl(url);
                    DataManager.getInstance().update(mContext, attachment, null);

                    FileLogUtils.d(TAG, "updateDatabaseEntry(): downloadStatus is " + downloadStatus + ", attachment.getLogType() is " + attachment.getLogType());
                    // For log type 6, the saved file's audio length becomes the duration of the
                    // voicemail whose file_id is this attachment's id.
                    if (downloadStatus == DownloadStatus.DOWNLOADED && attachment.getLogType() == 6) {
                        FileLogUtils.d(TAG, "updateDatabaseEntry(): getAudioLength using filePath is " + filePath);
                        updateDatabaseVoicemail(Utils.getAudioLength(attachment.getFilePath()), attachment.getId());
                    }

                    // Non-calendar downloads update the owning message, found by file_id equal to
                    // the attachment row id, with the media-file-received string.
                    // updateDatabaseMessage only replaces empty or identical text.
                    if(!TextUtils.isEmpty(contentType) && !contentType.contains("calendar"))
                        updateDatabaseMessage(mContext.getString(R.string.messages_media_file_received), null, id, dateStamp);
                }
            } else if (dbModel instanceof Conversation) {
                Conversation conversation = (Conversation) dbModel;
                Attachment icon = conversation.getIcon();
                // The conversation row is saved with its icon's new path, status and URL.
                icon.setFilePath(filePath);
                icon.setDownloadStatus(downloadStatus);
                icon.setPayloadUrl(url);
                conversation.setIcon(icon);
                DataManager.getInstance().update(mContext, conversation, null);
            } else if (dbModel instanceof Greeting) {
                Greeting greeting = (Greeting) dbModel;
                greeting.setDownloaded(true);
                DataManager.getInstance().update(mContext, greeting, null);
            }
        }
    }

    /**
     * Removes rows after a failed download: the conversation's icon attachment, the message whose
     * file_id matches, or the greeting. It needs a positive id and a non-null type; other types
     * are left alone.
     */
    final void deleteEntry(Long aID, DataType downloadDataType, String url) {
        FileLogUtils.d(TAG, "deleteEntry(), id : "+aID+", mDataType : "+downloadDataType);
        if (aID != null && aID > 0 && downloadDataType != null) {
            FileLogUtils.d(TAG, "deleteEntry(): search by data ID: " + aID);
            if (downloadDataType == DataType.CONVERSATION) {
                FileLogUtils.d(TAG, "deleteEntry(): Conversation icon failed to download, ID: " + aID);

                if (aID > 0) {
                    //get conversation icon id
                    Conversation dbModel = (Conversation) DataManager.getInstance().get(mContext, downloadDataType, aID.longValue(), downloadReqModel.getIsBlockedItem());
                    if (dbModel != null && dbModel.getIcon() != null) {
                        DataManager.getInstance().delete(mContext, DataType.ATTACHMENT, BaseDataSource.DataSource.LOCAL,
                            String.valueOf(dbModel.getIcon().getId()), null);
                    }
                }
            } else if (downloadDataType == DataType.MESSAGE) {
                List<BaseModel> messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                        new String[] { "file_id" }, new String[] { String.valueOf(aID) },
                        downloadReqModel.getIsBlockedItem());
                if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message) {
                    Message dbModel = (Message) messageModel.get(0);
                    if (dbModel != null && dbModel.getId() > 0) {
                        FileLogUtils.d(TAG, "deleteEntry(): delete Message by data ID: " + dbModel.getId());
                        // The message delete goes through MessagesLocalDataSource with the REMOTE
                        // source flag.
                        MessagesLocalDataSource.getInstance().delete(mContext, DataType.MESSAGE, BaseDataSource.DataSource.REMOTE,
                                String.valueOf(dbModel.getId()), null);
                    }
                }
            } else if (downloadDataType == DataType.GREETING) {
                BaseModel dbModel = null;
                if (aID > 0) {
                    //get greeting id
                    dbModel = DataManager.getInstance().get(mContext, downloadDataType, aID.longValue(), downloadReqModel.getIsBlockedItem());
                } else {
                    FileLogUtils.d(TAG, "deleteEntry(): search by URL: " + url);
                    dbModel = DataManager.getInstance().get(mContext, downloadDataType, url, downloadReqModel.getIsBlockedItem());
                }
                if (dbModel != null) {
                    DataManager.getInstance().delete(mContext, DataType.GREETING, BaseDataSource.DataSource.LOCAL,
                            String.valueOf(dbModel.getId()), null);
                }
            }
        }
    }

    /**
     * Updates the parent message found by file_id and stores its row id in the model for
     * notifyIncomingMessage. Text is replaced only when it is empty or equals the
     * media-file-received string, or always for calendar content. dateStamp is added to the
     * message's stored date.
     */
    private void updateDatabaseMessage(String newTextContent, String contentType, Long requestDataId, long dateStamp) {
        if (requestDataId != null && requestDataId > 0) {
            try {
                List<BaseModel> messageModel = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                        new String[] { "file_id" }, new String[] { String.valueOf(requestDataId) },
                        downloadReqModel.getIsBlockedItem());

                if (messageModel != null && !messageModel.isEmpty() && messageModel.get(0) instanceof Message) {

                    Message dbMessage = (Message) messageModel.get(0);
                    downloadReqModel.setMsgDbId(dbMessage.getId());
                    FileLogUtils.d(TAG, "updateDatabaseMessage():messageId: " + downloadReqModel.getMsgDbId());
                    if (TextUtils.isEmpty(dbMessage.getTextContent()) || dbMessage.getTextContent().equals(mContext.getString(R.string.messages_media_file_received))) {
                        dbMessage.setTextContent(newTextContent);
                    }


                    if (!TextUtils.isEmpty(contentType) && contentType.contains("calendar")){
                        dbMessage.setTextContent(newTextContent);
                    }

                    dbMessage.setDate(dbMessage.getDate() + dateStamp);
                    DataManager.getInstance().update(mContext, dbMessage, null);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateDatabaseMessage(): " + e);
            }
        }
    }

    /**
     * Sets the duration on the voicemail whose file_id matches aDataID. A non-positive or null id,
     * no match, or any exception leaves it unchanged.
     */
    private void updateDatabaseVoicemail(long duration, Long aDataID) {
        FileLogUtils.d(TAG, "updateDatabaseVoicemail(): duration is : "+duration+", aDataID is : "+aDataID);
        if (aDataID != null && aDataID > 0 ) {
            try {
                List<BaseModel> voicemailModel = DataManager.getInstance().get(mContext, DataType.VOICEMAIL,
                        new String[]{"file_id"}, new String[]{String.valueOf(aDataID)},
                        downloadReqModel.getIsBlockedItem());
                if (voicemailModel != null && !voicemailModel.isEmpty() && voicemailModel.get(0) instanceof Voicemail) {
                    Voicemail dbVoicemail = (Voicemail) voicemailModel.get(0);

                    FileLogUtils.d(TAG, "updateDatabaseVoicemail(): dbVoicemail is : "+dbVoicemail);
                    FileLogUtils.d(TAG, "updateDatabaseVoicemail(): dbVoicemail, new duration is : "+duration);
                    dbVoicemail.setDuration(duration);
                    DataManager.getInstance().update(mContext, dbVoicemail, null);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateDatabaseMessage(): " + e);
            }
        }
    }



    /**
     * Broadcasts the total size and bytes so far on every chunk, whatever the notification
     * setting. The fileLength parameter carries the whole body size, not a step threshold.
     */
    private void notifyProgressUpdate(Long dataId, Integer listPosition, int fileLength,
                                      int total, boolean showNotification, DataType dataType) {
        Intent intent = UCCAppServiceIntents.Interface.getFileDownloadProgressIntent(dataId,
            dataType,
            listPosition,
            fileLength,
            total);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // notification updates are throttled to one per second
        if (showNotification &&
            System.currentTimeMillis() - mLastNotificationUpdateTime > 1000L) {
            mLastNotificationUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the completed or failed intent. When the URL is empty or unregistered, id and type go
     * out as null and position as -1.
     */
    final void broadcastDownloadFinished(String url, String filePath, boolean success) {
        FileLogUtils.d(TAG, "broadcastDownloadFinished(): success: " + success + ", path: " + filePath);

        DataType downloadDataType = null;
        Long id = null;
        Integer position = -1;

        if (!TextUtils.isEmpty(url) && mDownloadReq.get(url) != null) {
            id = mDownloadReq.get(url).getDataId();
            downloadDataType = mDownloadReq.get(url).getDataType();
            position = mDownloadReq.get(url).getPosition();
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
        if (success) {
            Intent intent =
                UCCAppServiceIntents.Interface.getFileDownloadCompletedIntent(id, position, downloadDataType, filePath);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            Intent intent =
                UCCAppServiceIntents.Interface.getFileDownloadFailedIntent(id, position, downloadDataType, filePath);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Reads this instance's model rather than mDownloadReq, so the broadcast carries the ids this
     * task was given.
     */
    private void broadcastDownloadCanceled() {
        FileLogUtils.d(TAG, "broadcastDownloadCanceled(): folder name: " + downloadReqModel.getFolderName());
        Intent intent = UCCAppServiceIntents.Interface.getFileDownloadCanceledIntent(downloadReqModel.getDataId(),
            downloadReqModel.getPosition(),
                downloadReqModel.getDataType());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Deletes a partly written file by path. It does nothing for an empty path or a missing file.
     */
    final void deleteIncompleteDownload(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                boolean worked = file.delete();
                FileLogUtils.d(TAG, "deleteIncompleteDownload(): file " + (worked ? "deleted" : " failed to be deleted"));
            }
        }
    }

    /**
     * Runs only when the request asked for notifications. A VM download loads the voicemail by the
     * map's data id; otherwise the message is loaded by the row id updateDatabaseMessage stored.
     * Only a Message result with type 2 and status 5 is announced. The sender is the first
     * participant, else a participant looked up by sender URI. Text without an attachment gives a
     * text notification, and an attachment gives a file-transfer one.
     */
    final void notifyIncomingMessage(String url) {
        if (downloadReqModel.showNotification()) {
            FileLogUtils.d(TAG, "notifyIncomingMessage()");
            Message dbMessage;
            BaseModel dbModel;
            if (downloadReqModel.isIsVmDownload()) {
                Long dataId = mDownloadReq.get(url).getDataId();
                dbModel = DataManager.getInstance().get(mContext, DataType.VOICEMAIL, dataId.longValue(),
                        downloadReqModel.getIsBlockedItem());
            } else {
                dbModel = DataManager.getInstance().get(mContext, DataType.MESSAGE, downloadReqModel.getMsgDbId(),
                        downloadReqModel.getIsBlockedItem());
            }
            if (dbModel instanceof Message) {
                dbMessage = (Message) dbModel;

                // It's possible that no message was found in this case don't show any notification
                if (dbMessage != null && dbMessage.getType() == 2 && dbMessage.getStatus() == 5) {
                    FileLogUtils.d(TAG, "notifyIncomingMessage(): message Id: " + dbMessage.getId());

                    Participant sender = null;
                    if (dbMessage.getParticipantList() != null && dbMessage.getParticipantList().size() > 0) {
                        sender = dbMessage.getParticipantList().get(0);
                    }

                    if (sender == null) {
                        sender = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT,
                                dbMessage.getSendUri(), downloadReqModel.getIsBlockedItem());
                    }

                    if (!TextUtils.isEmpty(dbMessage.getTextContent()) && dbMessage.getAttachment() == null) {
                        NotificationMngr.getInstance().notifyIncomingTextMessage(dbMessage.getLineId(),
                                dbMessage.getThreadId(), null, dbMessage.getImdnMessageId(),
                                sender != null ? sender.getUri() : null, sender != null ? sender.getDisplayName() : null,
                                sender != null ? sender.getPhotoUri() : null, dbMessage.getTextContent(), dbMessage.getDate());
                    } else if (dbMessage.getAttachment() != null) {
                        NotificationMngr.getInstance().notifyIncomingFileTransfer(dbMessage.getLineId(),
                                dbMessage.getThreadId(), null, dbMessage.getImdnMessageId(),
                                sender != null ? sender.getUri() : null, sender != null ? sender.getDisplayName() : null,
                                sender != null ? sender.getPhotoUri() : null, dbMessage.getAttachment().getThumbnailUrl(),
                                dbMessage.getAttachment().getFilePath(), dbMessage.getDate());
                    }
                }
            }
        }
    }
    /**
     * Returns the model filled by extractDataFromIntent, or null before that call.
     */
    public DownloadTaskModel getDownloadReqModel(){
        return downloadReqModel;
    }
}

/*
 * Turns document-share operations such as folder and file search, create, rename, delete, bulk
 * delete and update, permission changes, and move and copy into HTTP requests, sent one at a time
 * through SDKManager and answered through local broadcasts. Request methods other than uploadFile
 * and downloadFile wrap their parameters in a payload, key it with a UUID or a caller key, and
 * append it to a FIFO queue. executeDocumentShareRequest sends the head of that queue and holds
 * back further sends until an indication broadcast with the same key arrives. The nested receiver
 * passes that indication to DocumentShareResponseHandler, which removes the request, starts the
 * next one, parses the body on success and reports the outcome to the single registered callback.
 * Uploads and downloads go through HTTPFTManager with this object as listener, and a finished
 * upload then queues a metadata request.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.documentshare.json.JsonCreator;
import com.norlerel.ucc.documentshare.json.JsonParser;
import com.norlerel.ucc.documentshare.model.DSRequestInput.Attribute;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSBaseRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSFileMetaDataObjectRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSFilePermissionRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSFolderCreationRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSFolderRenameRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSMoveCopyRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSRenameFileRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.DSRetrievePermissionRequestData;
import com.norlerel.ucc.documentshare.model.DSRequestInput.GrantPermissionTuple;
import com.norlerel.ucc.documentshare.model.DSResponseData.DSBulkDeleteResponseData;
import com.norlerel.ucc.documentshare.util.DocumentShareServiceIntent;
import com.norlerel.ucc.documentshare.util.DocumentShareUtil;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.FileInfo;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCDocumentShareInteractor;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Acts as its own upload and download listener, so HTTPFTManager reports transfer results back
 * into this object; a completed upload is turned into a queued metadata request rather than
 * reported straight to the callback.
 */
public class UCCDocumentShareInteractorImpl extends AbstractInteractor implements UCCDocumentShareInteractor, HTTPFTUploadListener, HTTPFTDownloadListener {
    private static final String TAG = "UCCDocumentShareInteractorImpl";
    /**
     * Non-null exactly while a receiver is registered; registerBroadcastReceiver uses the null
     * check to avoid registering twice, and removeCallback sets it back to null after
     * unregistering.
     */
    private UCCDocumentShareBroadcastReceiver mUCCDocumentShareBroadcastReceiver = null;
    /**
     * The single instance, created lazily by getInstance and kept only in this static field.
     */
    private static UCCDocumentShareInteractorImpl mInteractor;
    /**
     * One callback slot; every response, transfer and download outcome is reported here, and each
     * report is skipped while the slot is null.
     */
    private UCCDocumentShareInteractor.Callback mUCCDocumentShareInteractorCallback = null;
    /**
     * Context from the first getInstance call, used only to reach HTTPFTManager for uploads and
     * downloads; the receiver is registered against the application instance instead.
     */
    private final Context mContext;
    /**
     * Pending requests in arrival order; the head is the request currently in flight and stays in
     * the queue until its indication arrives, so lookups by key can still find it.
     */
    private final Queue<DocumentShareRequestData> mDSRequestQueue = new LinkedList<DocumentShareRequestData>();
    /**
     * True from the moment the head is sent until settleTheRequestQueue runs for an indication;
     * while true, executeDocumentShareRequest sends nothing.
     */
    private boolean isRequestInProgress = false;
    private JsonCreator mJsonCreator = null;
    private JsonParser mJsonParser = null;

    /**
     * Does nothing; work is driven by the request methods, the queue and incoming broadcasts
     * rather than by this run step.
     */
    @Override
    public void run() {

    }

    /**
     * Kept private so the only way in is getInstance; the receiver is registered here, so
     * indications can be received even before any callback is added.
     */
    private UCCDocumentShareInteractorImpl(Executor executor, MainThread mainThread, Context context) {
        super(executor, mainThread);
        mContext = context;
        mJsonCreator = new JsonCreator();
        mJsonParser = new JsonParser();
        registerBroadcastReceiver();
    }

    /**
     * Creates the instance on the first call only and returns nothing; later calls, whatever
     * context they pass, leave the existing instance and its stored context unchanged.
     */
    public static void getInstance(Context context) {
        if (null == mInteractor) {
            mInteractor = new UCCDocumentShareInteractorImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), context);
        }
    }

    /**
     * Replaces any earlier callback, then registers the receiver again if removeCallback had
     * unregistered it; when a receiver is already registered the second step does nothing.
     */
    @Override
    public void addCallback(UCCDocumentShareInteractor.Callback callback) {
        mUCCDocumentShareInteractorCallback = callback;
        registerBroadcastReceiver();
    }

    /**
     * Clears whatever callback is set without comparing it with the argument, and unregisters the
     * receiver, so later confirmation, indication and bulk-request broadcasts are not handled
     * until addCallback registers a new one.
     */
    @Override
    public void removeCallback(UCCDocumentShareInteractor.Callback callback) {
        mUCCDocumentShareInteractorCallback = null;
        if (null != mUCCDocumentShareBroadcastReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mUCCDocumentShareBroadcastReceiver);
            mUCCDocumentShareBroadcastReceiver = null;
        }
    }

    /**
     * Appends first and then tries to send; when nothing is in flight the head is sent at once,
     * which is this request only if the queue was empty beforehand.
     */
    private void queueDocumentShareRequest(DocumentShareRequestData documentShareRequestData) {
        FileLogUtils.i(TAG, "queueDocumentShareRequest");
        mDSRequestQueue.add(documentShareRequestData);
        executeDocumentShareRequest();
    }

    /**
     * Sends at most one request at a time: it maps the head's request type to a body, action path,
     * HTTP method, content type and optional path segment, passes them to uccNmsRequest under the
     * head's key and marks a request as in flight.
     */
    private void executeDocumentShareRequest() {
        // A request is already in flight; the new entry waits in the queue until
        // settleTheRequestQueue clears the flag and calls back into this method.
        if (isRequestInProgress) {
            FileLogUtils.i(TAG, "executeDocumentShareRequest currently in progress request is:" + mDSRequestQueue.peek());
            return;
        }
        // peek rather than poll keeps the head in the queue, because the response handler and the
        // confirmation branch find it again by key.
        if (mDSRequestQueue.size() > 0) {
            DocumentShareRequestData DSRequestData = mDSRequestQueue.peek();
            if (null == DSRequestData) {
                return;
            }
            FileLogUtils.i(TAG, "executeDocumentShareRequest state:" + DSRequestData.getDocumentShareRequest());
            // Defaults used by any case that does not override them: an empty body, a JSON content
            // type and an empty extra path segment, which leaves an empty segment in the URL built
            // by uccNmsRequest.
            String strBody = "";
            String strContentType = "application/json";
            String strAction = "";
            String strHttpCommand = "";
            String strUms = "";
            switch (DSRequestData.getDocumentShareRequest()) {
                // Root and sub-folder searches post to the same search action; only the JSON body
                // differs, built from the payload's entry limit and, for sub-folders, the folder
                // URL.
                case DS_SEARCH_ROOT_FOLDERS: {
                    strBody = mJsonCreator.getRootFoldersReqJsonBody(DSRequestData);
                    strAction = "folders/operations/search";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_SEARCH_FOLDERS: {
                    strBody = mJsonCreator.getSearchFoldersReqJsonBody(DSRequestData);
                    strAction = "folders/operations/search";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_SEARCH_FILES_IN_FOLDERS: {
                    strBody = mJsonCreator.getSearchFilesInFoldersReqJsonBody(DSRequestData);
                    strAction = "objects/operations/search";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_CREATE_FOLDER: {
                    strBody = mJsonCreator.getCreateFoldersReqJsonBody(DSRequestData);
                    strAction = "folders";
                    strHttpCommand = "POST";
                    break;
                }
                // The folder id and the old name both go into the path, for example id f1 and old
                // name Docs give folders/f1/Docs; if the payload were null both would stay empty
                // and the path would be folders//.
                case DS_RENAME_FOLDER: {
                    strBody = mJsonCreator.getRenameFoldersReqJsonBody(DSRequestData);
                    String strFolderId = "";
                    String strOldFolderName = "";
                    // The payload must be a DSFolderRenameRequestData for this request type,
                    // otherwise the cast throws ClassCastException; renameFolder always supplies
                    // that type.
                    DSFolderRenameRequestData dsFolderRenameRequestData = (DSFolderRenameRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsFolderRenameRequestData) {
                        strFolderId = dsFolderRenameRequestData.getFolderId();
                        strOldFolderName = dsFolderRenameRequestData.getOldFolderName();
                    }
                    strAction = "folders/" + strFolderId + "/" + strOldFolderName;
                    strHttpCommand = "PUT";
                    break;
                }
                // Sends no body; only the folder id is taken, from the same payload type that
                // deleteFolder fills in, giving a path such as folders/f1.
                case DS_DELETE_FOLDER: {
                    strBody = "";
                    String strFolderId = "";
                    DSFolderRenameRequestData dsFolderRenameRequestData = (DSFolderRenameRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsFolderRenameRequestData) {
                        strFolderId = dsFolderRenameRequestData.getFolderId();
                    }
                    strAction = "folders/" + strFolderId;
                    strHttpCommand = "DELETE";
                    break;
                }
                case DS_BULK_DELETE: {
                    strBody = mJsonCreator.getBulkDeleteReqJsonBody(DSRequestData);
                    //Remove "\" as part of URL
                    strBody = strBody.replace("\\", "");
                    strUms = "ums";
                    strAction = "objects/operations/bulkDelete";
                    strHttpCommand = "DELETE";
                    break;
                }
                // The body comes from the separate background-task JsonCreator and is built from
                // the payload's object URL list only; the payload must hold a list, since no null
                // check guards it.
                case DS_BULK_UPDATE: {
                    ArrayList<String> urlList = DSRequestData.getDSBaseRequestData().getObjectUrlList();

                    strBody = com.norlerel.ucc.backgroundtasks.parser.JsonCreator.getInstance().createBulkMarkAsReadJson(urlList);
                    //Remove "\" as part of URL
                    strBody = strBody.replace("\\", "");
                    strAction = "objects/operations/bulkUpdate";
                    strHttpCommand = "POST";
                    strUms = "ums";
                    break;
                }
                // A fresh random boundary per request; the same string is passed to the multipart
                // body builder and quoted in the content type header, so the parts and the header
                // always agree.
                case DS_CREATE_METADATA_OF_FILE: {
                    String boundary =  UUID.randomUUID().toString();
                    strBody = mJsonCreator.getCreateFileObjectMetaDataMultipartBody(DSRequestData, boundary);
                    strContentType = "multipart/form-data; boundary=\"" + boundary + "\"";
                    strAction = "objects";
                    strHttpCommand = "POST";
                    break;
                }
                // Renaming a file puts the object id in the path, for example id o7 gives
                // objects/o7, and the new name goes into the JSON body.
                case DS_RENAME_FILE: {
                    strBody = mJsonCreator.getRenameFileReqJsonBody(DSRequestData);
                    String strObjectId = "";
                    DSRenameFileRequestData dsRenameFileRequestData = (DSRenameFileRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsRenameFileRequestData) {
                        strObjectId = dsRenameFileRequestData.getObjectId();
                    }
                    strAction = "objects/" + strObjectId;
                    strHttpCommand = "PUT";
                    break;
                }
                // Delete uses the rename payload type only to carry the object id; deleteFile
                // fills in nothing else, and no body is sent.
                case DS_DELETE_FILE: {
                    strBody = "";
                    String strObjectId = "";
                    DSRenameFileRequestData dsRenameFileRequestData = (DSRenameFileRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsRenameFileRequestData) {
                        strObjectId = dsRenameFileRequestData.getObjectId();
                    }
                    strAction = "objects/" + strObjectId;
                    strHttpCommand = "DELETE";
                    break;
                }
                // Creating a permission posts to the collection path; the body carries the
                // resource URL, expiry time and grant tuples from the payload.
                case DS_CREATE_PERMISSION: {
                    strBody = mJsonCreator.getCreatePermissionReqJsonBody(DSRequestData);
                    strAction = "permissions";
                    strHttpCommand = "POST";
                    break;
                }
                // The permission id from the payload is appended to the path, for example id p3
                // gives permissions/p3, and the request is sent as GET.
                case DS_RETRIEVE_PERMISSION: {
                    strBody = mJsonCreator.getCreatePermissionReqJsonBody(DSRequestData);
                    String strPermissionId = "";
                    DSRetrievePermissionRequestData dsRetrievePermissionRequestData = (DSRetrievePermissionRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsRetrievePermissionRequestData) {
                        strPermissionId = dsRetrievePermissionRequestData.getPermissionId();
                    }
                    strAction = "permissions/" + strPermissionId;
                    strHttpCommand = "GET";
                    break;
                }
                // Delete and update share the path permissions/<id> and the same body builder;
                // only the HTTP method differs, DELETE here and POST in the update case.
                case DS_DELETE_PERMISSION: {
                    strBody = mJsonCreator.getDeletePermissionReqJsonBody(DSRequestData);
                    String strPermissionId = "";
                    DSRetrievePermissionRequestData dsRetrievePermissionRequestData = (DSRetrievePermissionRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsRetrievePermissionRequestData) {
                        strPermissionId = dsRetrievePermissionRequestData.getPermissionId();
                    }
                    strAction = "permissions/" + strPermissionId;
                    strHttpCommand = "DELETE";
                    break;
                }
                case DS_UPDATE_PERMISSION: {
                    strBody = mJsonCreator.getDeletePermissionReqJsonBody(DSRequestData);
                    String strPermissionId = "";
                    DSRetrievePermissionRequestData dsRetrievePermissionRequestData = (DSRetrievePermissionRequestData) DSRequestData.getDSBaseRequestData();
                    if (null != dsRetrievePermissionRequestData) {
                        strPermissionId = dsRetrievePermissionRequestData.getPermissionId();
                    }
                    strAction = "permissions/" + strPermissionId;
                    strHttpCommand = "POST";
                    break;
                }
                // All three move variants share one action and body builder; what is moved depends
                // only on which of the payload's folder and object URL lists the calling method
                // filled in.
                case DS_MOVE_FILE: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/moveToFolder";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_MOVE_FOLDER: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/moveToFolder";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_MOVE_FILE_FOLDER: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/moveToFolder";
                    strHttpCommand = "POST";
                    break;
                }
                // The three copy variants mirror the move variants with the copy action instead.
                case DS_COPY_FILE: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/copyToFolder";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_COPY_FOLDER: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/copyToFolder";
                    strHttpCommand = "POST";
                    break;
                }
                case DS_COPY_FILE_FOLDER: {
                    strBody = mJsonCreator.getFolderFileMoveCopyReqJsonBody(DSRequestData);
                    strAction = "folders/operations/copyToFolder";
                    strHttpCommand = "POST";
                    break;
                }
            }
            // The head's own key is sent along, and the confirmation and indication broadcasts
            // that come back carry it; the flag is set only after the request has been handed
            // over.
            uccNmsRequest(strUms, DSRequestData.getRequestKey(), strHttpCommand, strAction, strBody, strContentType);
            isRequestInProgress = true;
        }
    }

    /**
     * Handles the indication for one request: finds it by key, settles the queue, then parses the
     * body on success and calls the matching callback method; the response code is received but
     * not consulted.
     */
    private void DocumentShareResponseHandler(String strRequestKey, String strHttpBody,
                                              String strRequestStatus, int iResponseCode) {
        // The lookup must come before settleTheRequestQueue, because settling removes the request
        // from the queue and a later lookup would return null, so nothing would be parsed or
        // reported.
        DocumentShareRequestData DSRequestData = getDocumentShareRequestDataFromQueue(strRequestKey);
        // Settling also sends the next queued request, so that request goes out before this
        // response has been parsed or reported.
        settleTheRequestQueue(strRequestKey);
        // Success only when the status is exactly "ok", case-sensitive; any other status, such as
        // "OK" or "error", counts as failure and skips parsing.
        boolean isRequestSuccess = strRequestStatus.equals("ok") ? true : false;
        // An unknown key yields null here, so nothing is reported, although the queue has already
        // been advanced.
        if (null != DSRequestData) {
            FileLogUtils.i(TAG, "DocumentShareResponseHandler state:" + DSRequestData.getDocumentShareRequest());
            switch (DSRequestData.getDocumentShareRequest()) {
                case DS_SEARCH_ROOT_FOLDERS: {
                    if (isRequestSuccess) {
                        mJsonParser.parseRootFoldersResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnRootFolderResponseInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_SEARCH_FOLDERS: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFolderSearchResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnSearchFolderForSubFolderInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_SEARCH_FILES_IN_FOLDERS: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileObjectInfoResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnSearchFilesInFolderInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_CREATE_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFolderCreationResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnCreateFolderInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_RENAME_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseChangeFolderResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnRenameFolderInd(isRequestSuccess);
                    }
                    break;
                }
                // Folder deletion parses no body; only the success flag reaches the callback.
                case DS_DELETE_FOLDER: {
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnDeleteFolderInd(isRequestSuccess);
                    }
                    break;
                }
                // Sorts each entry of the bulk-delete result by its code: 2xx entries add their
                // success resource URL, 404 entries add their failure variables to the same
                // deleted list, and other codes add them to the failed list.
                case DS_BULK_DELETE: {
                    ArrayList<String> urlList = new ArrayList<String>();
                    ArrayList<String> failedUrlList = new ArrayList<String>();
                    // The parent folder stored by bulkDelete decides the data type later passed to
                    // the background handler.
                    String folderName = DSRequestData.getDSBaseRequestData().getParentFolder();
                    if (isRequestSuccess) {
                       ArrayList<DSBulkDeleteResponseData> bulkDeleteRspList = mJsonParser.parseBulkDeleteResponseData(strHttpBody);
                        if (bulkDeleteRspList != null && bulkDeleteRspList.size() > 0) {
                            for (DSBulkDeleteResponseData data: bulkDeleteRspList) {
                                if (null != data && data.getCode() != null) {
                                    // The code arrives as a string; a non-numeric value makes
                                    // Integer.parseInt throw NumberFormatException, which this
                                    // loop does not catch. For example, "204" falls in the 2xx
                                    // range, while "404" and "500" take the two failure branches.
                                    int httpCode = Integer.parseInt(data.getCode());
                                    if (httpCode >= 200 && httpCode < 300) {
                                        if (data.getSuccess() != null) {
                                            urlList.add(data.getSuccess().getResourceURL());
                                        }
                                    } else if (httpCode == 404){
                                        //URL not found.. counted with the deleted urls
                                        if (data.getFailure().getServiceException().getVariables() != null) {
                                            // For a 404 entry the failure branch is read without a
                                            // null check on its failure or service exception; only
                                            // the variables list is checked.
                                            urlList.addAll(data.getFailure().getServiceException().getVariables());
                                        }
                                    } else {
                                        //Other failure.. add to failed url
                                        if (data.getFailure().getServiceException().getVariables() != null) {
                                            failedUrlList.addAll(data.getFailure().getServiceException().getVariables());
                                        }

                                    }
                                }
                            }
                        }
                    }
                    //Hand the response over to UCCAppHandler for parsing
                    FileLogUtils.d(TAG, "DS_BULK_DELETE : , send intent to UCCAppHandler");
                    // The raw body, the request key and the folder's data type are handed to the
                    // background handler whether or not the request succeeded, so that handler
                    // receives the original body even on failure.
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.
                            getParseBulkDeleteJsonReqIntent(strRequestKey,
                                    DataType.getTypeFromFolderName(folderName),
                                    strHttpBody, Priority.DEFAULT, false));

                    // The callback learns only the overall status, not the per-URL lists built
                    // above.
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnBulkdeleteInd(isRequestSuccess);
                    }
                    break;
                }
                // This is the second step of an upload: the file transfer has finished and the
                // metadata object has been answered, so the upload outcome is reported here.
                case DS_CREATE_METADATA_OF_FILE: {
                    if (isRequestSuccess) {
                        mJsonParser.parseCreateMetaDataFileResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnUploadFileInd(isRequestSuccess);
                    }
                    break;
                }
                // File deletion and renaming parse no body; only the success flag is passed on.
                case DS_DELETE_FILE: {
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnDeleteFileInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_RENAME_FILE: {
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnRenameFileInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_CREATE_PERMISSION: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderPermissionCreationResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnCreatePermissionInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_RETRIEVE_PERMISSION: {
                    if (isRequestSuccess) {
                        mJsonParser.parseRetrievePermissionResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnRetrievePermissionInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_DELETE_PERMISSION: {
                    if (isRequestSuccess) {
                        mJsonParser.parseDeleteUpdatePermissionResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnDeletePermissionInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_UPDATE_PERMISSION: {
                    if (isRequestSuccess) {
                        mJsonParser.parseDeleteUpdatePermissionResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnUpdatePermissionInd(isRequestSuccess);
                    }
                    break;
                }
                // All three move variants report through OnMoveInd, so the callback cannot tell
                // from the call which variant finished.
                case DS_MOVE_FILE: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnMoveInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_MOVE_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnMoveInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_MOVE_FILE_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnMoveInd(isRequestSuccess);
                    }
                    break;
                }
                // All three copy variants report through OnCopyInd in the same way.
                case DS_COPY_FILE: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnCopyInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_COPY_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnCopyInd(isRequestSuccess);
                    }
                    break;
                }
                case DS_COPY_FILE_FOLDER: {
                    if (isRequestSuccess) {
                        mJsonParser.parseFileFolderMoveCopyResponse(strHttpBody);
                    }
                    if (null != mUCCDocumentShareInteractorCallback) {
                        mUCCDocumentShareInteractorCallback.OnCopyInd(isRequestSuccess);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does nothing for document sharing.
     */
    @Override
    public void cpimResponseHandling(String strRecipient, String strSender, String strSendUsername, String strText, String strTimestamp, String strCID, String strMessageID, long lComposingRefreshTimout) {

    }

    /**
     * Does nothing for document sharing.
     */
    @Override
    public void cpimTextResponseHandling(String strRecipient, String strSender, String strSendUsername, String strText, String strTimestamp) {

    }

    /**
     * Get Root Folder
     */
    @Override
    public void getRootFolderRequest() {
        FileLogUtils.i(TAG, "getRootFolderRequest()");
        DSBaseRequestData dsBaseRequestData = new DSBaseRequestData();
        // Limits the search to 100 entries; the same limit is used for sub-folder and file
        // searches.
        dsBaseRequestData.setMaxEntries(100);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_SEARCH_ROOT_FOLDERS,
                dsBaseRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void searchFolderForSubFolder(String strFolderResourceUrl) {
        // The folder URL goes into the payload's object URL list, from which the search body is
        // built.
        FileLogUtils.i(TAG, "searchFolderForSubFolder() strFolderResourceUrl:" + strFolderResourceUrl);
        DSBaseRequestData dsBaseRequestData = new DSBaseRequestData();
        dsBaseRequestData.setMaxEntries(100);
        dsBaseRequestData.addObjectUrl(strFolderResourceUrl);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_SEARCH_FOLDERS,
                dsBaseRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void searchFilesInFolder(String strFolderResourceUrl) {
        // Same payload shape as the sub-folder search; only the request type differs, which
        // selects the objects search action and the file parser.
        FileLogUtils.i(TAG, "searchFilesInFolder() strFolderResourceUrl:" + strFolderResourceUrl);
        DSBaseRequestData dsBaseRequestData = new DSBaseRequestData();
        dsBaseRequestData.setMaxEntries(100);
        dsBaseRequestData.addObjectUrl(strFolderResourceUrl);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_SEARCH_FILES_IN_FOLDERS,
                dsBaseRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void createFolder(String strParentFolder, String strFolderName) {
        // The parent folder and new name travel in the JSON body; the path is the plain folders
        // collection.
        FileLogUtils.i(TAG, "createFolder() strParentFolder:"+ strParentFolder + " strFolderName:" + strFolderName);
        DSFolderCreationRequestData dsFolderCreationRequestData = new DSFolderCreationRequestData();
        dsFolderCreationRequestData.setParentFolder(strParentFolder);
        dsFolderCreationRequestData.setNewFolderName(strFolderName);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_CREATE_FOLDER,
                dsFolderCreationRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void renameFolder(String strFolderId, String strOldFolderName, String newFolderName) {
        // The old name is stored as well because executeDocumentShareRequest builds the request
        // path from both the id and the old name.
        FileLogUtils.i(TAG, "renameFolder() strFolderId:"+ strFolderId + " oldFolderName:" + strOldFolderName +
                " newFolderName:" + newFolderName);
        DSFolderRenameRequestData dsFolderRenameRequestData = new DSFolderRenameRequestData();
        dsFolderRenameRequestData.setFolderId(strFolderId);
        dsFolderRenameRequestData.setOldFolderName(strOldFolderName);
        dsFolderRenameRequestData.setNewFolderName(newFolderName);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_RENAME_FOLDER,
                dsFolderRenameRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void deleteFolder(String strFolderId) {
        // Uses the rename payload type because the delete case in executeDocumentShareRequest
        // casts to it; only the folder id is set.
        FileLogUtils.i(TAG, "deleteFolder() strFolderId:"+ strFolderId);
        DSFolderRenameRequestData dsFolderRenameRequestData = new DSFolderRenameRequestData();
        dsFolderRenameRequestData.setFolderId(strFolderId);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_DELETE_FOLDER,
                dsFolderRenameRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void bulkDelete(String key, ArrayList<String> strResourceURL, String folderName) {
        // The URL list must not be null, since its size is logged and it is iterated before
        // anything else happens.
        FileLogUtils.i(TAG, "bulkDelete(): key: " + key +
                ", strResourceURL size:" + strResourceURL.size() + ", folderName:" + folderName);
        DSBaseRequestData dsBaseRequestData = new DSBaseRequestData();
        // The folder name is stored in the payload so the response and confirmation steps can read
        // it again after the request is sent.
        dsBaseRequestData.setParentFolder(folderName);
        for (String url : strResourceURL) {
            dsBaseRequestData.addObjectUrl(url);
        }
        // A non-empty caller key is reused, so confirmations, indications and the background parse
        // request all carry that key; an empty or null key is replaced by a random UUID.
        String strUniqueKey = TextUtils.isEmpty(key) ? UUID.randomUUID().toString(): key;

        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_BULK_DELETE,
                dsBaseRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void bulkUpdate(String key, ArrayList<String> strResourceURL, String operation) {
        // Only the URL list and the key go into the payload; the operation string is logged here.
        FileLogUtils.i(TAG, "bulkUpdate(): key: " + key +
                ", strResourceURL size:" + strResourceURL.size() + ", operation: " + operation);
        DSBaseRequestData dsBaseRequestData = new DSBaseRequestData();
        for (String url : strResourceURL) {
            dsBaseRequestData.addObjectUrl(url);
        }
        // Same key rule as bulkDelete: a non-empty caller key is kept, otherwise a random UUID is
        // used.
        String strUniqueKey = TextUtils.isEmpty(key) ? UUID.randomUUID().toString(): key;

        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_BULK_UPDATE,
                dsBaseRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void renameFile(String strObjectId, String strParentFolderUrl, String newFileName) {
        // The object id goes into the path, while the new name and parent folder are stored for
        // the JSON body builder.
        FileLogUtils.i(TAG, "renameFile() strObjectId:"+ strObjectId + " strParentFolderUrl:" + strParentFolderUrl +
                " newFileName:" + newFileName);
        DSRenameFileRequestData dsRenameFileRequestData = new DSRenameFileRequestData();
        dsRenameFileRequestData.setObjectId(strObjectId);
        dsRenameFileRequestData.setNewFileName(newFileName);
        dsRenameFileRequestData.setParentFolder(strParentFolderUrl);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_RENAME_FILE,
                dsRenameFileRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void deleteFile(String strObjectId) {
        // Only the object id is set; the delete case in executeDocumentShareRequest casts to this
        // payload type and sends no body.
        FileLogUtils.i(TAG, "deleteFile() strObjectId:"+ strObjectId);
        DSRenameFileRequestData dsRenameFileRequestData = new DSRenameFileRequestData();
        dsRenameFileRequestData.setObjectId(strObjectId);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_DELETE_FILE,
                dsRenameFileRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void createPermission(String strResourceURL, String strExpirationTime, ArrayList<GrantPermissionTuple> grantPermissionTupleList) {
        // The list of grant tuples must not be null, because it is iterated directly; an empty
        // list adds no grants.
        FileLogUtils.i(TAG, "createPermission() resourceURL:"+ strResourceURL + " expirationTime:" + strExpirationTime);
        DSFilePermissionRequestData dsFilePermissionRequestData = new DSFilePermissionRequestData();
        dsFilePermissionRequestData.addObjectUrl(strResourceURL);
        dsFilePermissionRequestData.setExpirationTime(strExpirationTime);
        for (GrantPermissionTuple element :grantPermissionTupleList) {
            dsFilePermissionRequestData.addGrantPermission(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_CREATE_PERMISSION,
                dsFilePermissionRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void retrievePermission(String strPermissionId) {
        // Only the permission id is set; it becomes the last path segment of the request.
        FileLogUtils.i(TAG, "retrievePermission() permissionId:"+ strPermissionId);
        DSRetrievePermissionRequestData dsRetrievePermissionRequestData = new DSRetrievePermissionRequestData();
        dsRetrievePermissionRequestData.setPermissionId(strPermissionId);
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_RETRIEVE_PERMISSION,
                dsRetrievePermissionRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void deletePermission(String strPermissionId, ArrayList<String> granteeUriList) {
        // Each grantee URI becomes a tuple with only its grantee set; for example, two URIs give
        // two tuples and no other tuple fields are filled.
        FileLogUtils.i(TAG, "deletePermission() permissionId:"+ strPermissionId + " size of granteeUri:" + granteeUriList.size());
        DSRetrievePermissionRequestData dsRetrievePermissionRequestData = new DSRetrievePermissionRequestData();
        dsRetrievePermissionRequestData.setPermissionId(strPermissionId);
        for (String element :granteeUriList) {
            GrantPermissionTuple grantPermissionTuple = new GrantPermissionTuple();
            grantPermissionTuple.setGrantee(element);
            dsRetrievePermissionRequestData.addGrantPermission(grantPermissionTuple);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_DELETE_PERMISSION,
                dsRetrievePermissionRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void updatePermission(String strPermissionId, String strExpirationTime, ArrayList<GrantPermissionTuple> grantPermissionTupleList) {
        // Uses the same payload type as retrieve and delete, adding the expiry time and the full
        // grant tuples.
        FileLogUtils.i(TAG, "updatePermission() permissionId:"+ strPermissionId + " size of granteeUri:" + grantPermissionTupleList.size() +
        " expirationTime:" + strExpirationTime);
        DSRetrievePermissionRequestData dsRetrievePermissionRequestData = new DSRetrievePermissionRequestData();
        dsRetrievePermissionRequestData.setPermissionId(strPermissionId);
        dsRetrievePermissionRequestData.setExpirationTime(strExpirationTime);
        for (GrantPermissionTuple element :grantPermissionTupleList) {
            dsRetrievePermissionRequestData.addGrantPermission(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_UPDATE_PERMISSION,
                dsRetrievePermissionRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void moveFolder(String strTargetResourceUrl, ArrayList<String> folderReferenceUrlList) {
        // Folder URLs go into the folder reference list, which separates a folder move from a file
        // move with the same action.
        FileLogUtils.i(TAG, "moveFolder() targetResourceUrl:"+ strTargetResourceUrl +
                " size of folderReferenceUrlList:" + folderReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :folderReferenceUrlList) {
            dsMoveCopyRequestData.addFolderReferenceUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_MOVE_FOLDER,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void moveFile(String strTargetResourceUrl, ArrayList<String> objectReferenceUrlList) {
        // File URLs go into the object URL list instead of the folder reference list.
        FileLogUtils.i(TAG, "moveFile() targetResourceUrl:"+ strTargetResourceUrl +
                " size of objectUrlList:" + objectReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :objectReferenceUrlList) {
            dsMoveCopyRequestData.addObjectUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_MOVE_FILE,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void moveFolderAndFile(String strTargetResourceUrl, ArrayList<String> folderReferenceUrlList, ArrayList<String> objectReferenceUrlList) {
        // Fills both lists, so one request moves folders and files together; either list may be
        // empty but not null.
        FileLogUtils.i(TAG, "moveFolderAndFile() targetResourceUrl:"+ strTargetResourceUrl +
                " size of folderReferenceUrlList:" + folderReferenceUrlList.size() +
                " size of objectUrlList:" + objectReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :folderReferenceUrlList) {
            dsMoveCopyRequestData.addFolderReferenceUrl(element);
        }
        for (String element :objectReferenceUrlList) {
            dsMoveCopyRequestData.addObjectUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_MOVE_FILE_FOLDER,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void copyFolder(String strTargetResourceUrl, ArrayList<String> folderReferenceUrlList) {
        // Same payload shape as moveFolder; the request type selects the copy action.
        FileLogUtils.i(TAG, "copyFolder() targetResourceUrl:"+ strTargetResourceUrl +
                " size of folderReferenceUrlList:" + folderReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :folderReferenceUrlList) {
            dsMoveCopyRequestData.addFolderReferenceUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_COPY_FOLDER,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void copyFile(String strTargetResourceUrl, ArrayList<String> objectReferenceUrlList) {
        // Same payload shape as moveFile, with the copy action.
        FileLogUtils.i(TAG, "copyFile() targetResourceUrl:"+ strTargetResourceUrl +
                " size of objectUrlList:" + objectReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :objectReferenceUrlList) {
            dsMoveCopyRequestData.addObjectUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_COPY_FILE,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void copyFolderAndFile(String strTargetResourceUrl, ArrayList<String> folderReferenceUrlList, ArrayList<String> objectReferenceUrlList) {
        // Fills both lists, like moveFolderAndFile, for one combined copy request.
        FileLogUtils.i(TAG, "copyFolderAndFile() targetResourceUrl:"+ strTargetResourceUrl +
        " size of folderReferenceUrlList:" + folderReferenceUrlList.size() +
        " size of objectUrlList:" + objectReferenceUrlList.size());
        DSMoveCopyRequestData dsMoveCopyRequestData = new DSMoveCopyRequestData();
        dsMoveCopyRequestData.setTargetReference(strTargetResourceUrl);
        for (String element :folderReferenceUrlList) {
            dsMoveCopyRequestData.addFolderReferenceUrl(element);
        }
        for (String element :objectReferenceUrlList) {
            dsMoveCopyRequestData.addObjectUrl(element);
        }
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_COPY_FILE_FOLDER,
                dsMoveCopyRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    @Override
    public void uploadFile(String strParentFolder, String strFileUri, String strThumbUri, FileType types) {
        // Starts the first of two upload steps; this transfer does not use the request queue, and
        // the metadata request is queued only after fileTransferCompleted.
        FileLogUtils.i(TAG, "uploadFile() parentFolder:"+ strParentFolder + " strFileUri:" + strFileUri +
                " strThumbUri:" + strThumbUri + " types:" + types);
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String strOwnerUrl = "";
        if (null != userProfile) {
            // The owner is uid@realm from the stored profile, for example u1 and r1 give u1@r1;
            // with no profile it stays empty.
            strOwnerUrl = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }
        String strParentFolderId = "";
        String strUniqueKey = UUID.randomUUID().toString();
        // Passing this object as listener routes start failure, error and completion back into the
        // methods below.
        HTTPFTManager.getInstance(mContext).sendFile(strParentFolder, strOwnerUrl,
                strParentFolderId, strUniqueKey, strFileUri, strThumbUri, this);
    }

    @Override
    public void downloadFile(String strParentFolderUrl, String fileName, String fileUrl) {
        // The download does not use the request queue either; the parent folder id, owner and
        // thumbnail URL are sent as empty strings.
        FileLogUtils.i(TAG, "downloadFile() parentFolderUrl:"+ strParentFolderUrl + " fileUrl:" + fileUrl +
                " fileName:" + fileName);
        String strParentFolderId = "";
        String strOwnerUrl = "";
        String strThumUrl = "";
        String strUniqueKey = UUID.randomUUID().toString();
        HTTPFTManager.getInstance(mContext).downloadContentFile(strParentFolderUrl, strParentFolderId,
                strOwnerUrl, strUniqueKey, fileName, fileUrl, strThumUrl, this);
    }

    /**
     * File transfer start failed callback
     *
     * @param strErrorCodeInternal Internal error code in string
     */
    @Override
    public void fileTranferStartFail(String transferId, String strErrorCodeInternal) {
        // A failed start is reported as a failed upload, so the callback gets
        // OnUploadFileInd(false) and no metadata request is queued.
        FileLogUtils.i(TAG, "fileTranferStartFail errorStatus:" + strErrorCodeInternal);

        if (null != mUCCDocumentShareInteractorCallback) {
            mUCCDocumentShareInteractorCallback.OnUploadFileInd(false);
        }
    }

    @Override
    public void fileTransferStart(String transferId) {

    }

    /**
     * File transfer In Progress callback
     *
     * @param strUniqueKey Unique key in string
     * @param strFileKey   File key in string
     */
    @Override
    public void fileTranferInProgress(String transferId, String strUniqueKey, String strFileKey) {

    }

    /**
     * File transfer completed callback, uploads the metadata of the file
     *
     * @param fileResourceUrl Parent folder url in string
     * @param fileDetail      Details of the transferred file
     */
    @Override
    public void fileTransferCompleted(String fileResourceUrl, final String mStrParticipant, String strFileKey, FileDetail fileDetail) {
        // The URL passed in becomes the parent folder of the metadata object queued next; the
        // participant and file key are not used.
        FileLogUtils.i(TAG, "fileTransferCompleted parentFolderUrl" + fileResourceUrl);

        uploadFileMetaData(fileResourceUrl, fileDetail);
    }

    /**
     * File transfer error callback
     *
     * @param errorCodeHttp     Http error code in string
     * @param HTTPFTErrorType   Error type
     */
    @Override
    public void fileTransferError(String transferId, String errorCodeHttp, int HTTPFTErrorType) {
        // A transfer error is reported through the same failed upload indication as a failed
        // start.
        FileLogUtils.i(TAG, "fileTranferStartFail errorCodeHttp:" + errorCodeHttp);

        if (null != mUCCDocumentShareInteractorCallback) {
            mUCCDocumentShareInteractorCallback.OnUploadFileInd(false);
        }
    }

    @Override
    public void fileDownloadStart(String transferId) {

    }

    /**
     * File download progress callback
     *
     * @param strUniqueKey
     * @param strError
     */
    @Override
    public void fileDownloadProgress(String transferId, String strUniqueKey, String strError) {

    }

    /**
     * File download completed callback
     *
     * @param strFileName File name in string
     * @param strFileUrl  File url in string
     */
    @Override
    public void fileDownloadCompleted(String transferId, String strUniqueKey,
                                      final String nDownloadError,
                                      String strFileName, String strFileUrl,
                                      String strContentType, String strFileSize) {

        // Always reports success to the callback; the file name and URL are only logged.
        FileLogUtils.i(TAG, "fileDownloadCompleted fileName:" + strFileName + " fileUrl:" + strFileUrl);
        if (null != mUCCDocumentShareInteractorCallback) {
            mUCCDocumentShareInteractorCallback.OnDownloadFile(true);
        }
    }

    /**
     * File download error callback
     *
     * @param strErrorCodeHttp  Http error code in string
     */
    @Override
    public void fileDownloadError(String transferId, String strErrorCodeHttp) {
        // Reports a failed download through the same callback method, with false.
        FileLogUtils.i(TAG, "fileDownloadError errorCodeHttp:" + strErrorCodeHttp);

        if (null != mUCCDocumentShareInteractorCallback) {
            mUCCDocumentShareInteractorCallback.OnDownloadFile(false);
        }
    }

    /**
     * Builds the metadata payload for an uploaded file with a FileName and a Date attribute plus
     * the thumbnail and actual file info, then queues it as DS_CREATE_METADATA_OF_FILE.
     */
    private void uploadFileMetaData(String fileResourceUrl, FileDetail fileDetail) {
        DSFileMetaDataObjectRequestData dsFileMetaDataObjectRequestData = new DSFileMetaDataObjectRequestData();
        dsFileMetaDataObjectRequestData.setParentFolder(fileResourceUrl);
        // With a null detail only the parent folder is set, so the request is still queued, but
        // with no attributes or file info.
        if (null != fileDetail) {
            FileInfo thumbInfo = fileDetail.getThumbFileInfo();
            FileInfo actualFileInfo = fileDetail.getActualFileInfo();
            ArrayList<Attribute> arrayList =  new ArrayList<Attribute>();
            Attribute attributeFileName = new Attribute();
            attributeFileName.setStrName("FileName");
            String strActualFileName = "";
            if (null != actualFileInfo) {
                strActualFileName = actualFileInfo.getFileName();
            }
            // The name comes from the actual file info and stays an empty string when that info is
            // absent.
            attributeFileName.setStrValue(strActualFileName);
            arrayList.add(attributeFileName);
            Attribute attributeDate = new Attribute();
            attributeDate.setStrName("Date");
            // The date is the current time in the time-zone format given by DocumentShareUtil,
            // taken when the metadata is built rather than when the transfer started.
            String strDateTimeTZ = DocumentShareUtil.getCurrentTimeInTZformat();
            attributeDate.setStrValue(strDateTimeTZ);
            arrayList.add(attributeDate);
            dsFileMetaDataObjectRequestData.setAttributesList(arrayList);
            dsFileMetaDataObjectRequestData.setThumbFileInfo(thumbInfo);
            dsFileMetaDataObjectRequestData.setActualFileInfo(actualFileInfo);
        }
        // A fresh key is used, so this request has no link by key to the transfer that triggered
        // it.
        String strUniqueKey = UUID.randomUUID().toString();
        DocumentShareRequestData DSRequestData = new DocumentShareRequestData(
                DocumentShareRequest.DS_CREATE_METADATA_OF_FILE,
                dsFileMetaDataObjectRequestData, strUniqueKey);
        queueDocumentShareRequest(DSRequestData);
    }

    /**
     * Send UCC NMS content request
     *
     * @param strAction Action to be performed
     * @param strBody   Object message body
     */
    private void uccNmsRequest(String ums, String strKey, String strCommand,
                               String strAction, String strBody,
                               String strContentType) {
        String strStoreUrl = LoginUtils.getInstance().getMStoreSubscriptionURL();
        if (strStoreUrl != null && strStoreUrl.contains(":"))
            strStoreUrl = strStoreUrl.substring(0, strStoreUrl.lastIndexOf(":"));
        // Expects a stored user profile, because its uid and realm are read here without a null
        // check.
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        // The unencoded form is the fallback kept if UTF-8 encoding were reported unsupported.
        String encodedUid = "uid:" + profile.mUID + "@" + profile.mTenantRealm;
        try {
            // URL-encodes the whole value, so uid:u1@r1 becomes uid%3Au1%40r1, which keeps the
            // colon and at sign out of the path.
            encodedUid = URLEncoder.encode("uid:" + profile.mUID + "@" + profile.mTenantRealm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String strUrl = String.format("%s/%s/nms/v1/%s/%s", strStoreUrl, "uccClient",
                ums, encodedUid);


        FileLogUtils.i(TAG, "uccNmsRequest(): key: " + strKey +
                ", command: " + strCommand + ", action: " +
                strAction + ", body: " + strBody + " contentType: " +
                strContentType + ", mStoreUrl: " + strUrl);

        // Base URL, key, method, action path, body and content type travel together in one bundle.
        Bundle bundle = DocumentShareServiceIntent.getDocumentShareRequestBundle(
                strUrl, strKey, strCommand, strAction, strBody,
                strContentType);
        // The request leaves this class here; its outcome returns only through the confirmation
        // and indication broadcasts handled by the receiver below.
        SDKManager.getInstance().postToMainQueue(bundle, 9948);
    }

    /**
     * Handles five actions: a confirmation and an indication for queued requests, two request
     * actions that start a bulk delete and one that starts a bulk update.
     */
    private class UCCDocumentShareBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //Confirmation for request
            if (intent.getAction().equals("DocumentShareServiceIntentActionDocumentShareReqCnf")) {
                FileLogUtils.i(TAG, "UCCDocumentShareBroadcastReceiver :: UCC_DOCUMENT_SHARE_REQ_CNF");
                // The confirmation carries the request key and a success flag; it does not settle
                // the queue, so the request stays in flight until its indication arrives.
                String strUniqueKey = intent.getStringExtra("extra_unique_request_identification_key");
                boolean isRequestSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, "UCC_DOCUMENT_SHARE_REQ_CNF :: key:" +
                        strUniqueKey + " isRequestSuccess:" + isRequestSuccess);
                // Looks the request up without removing it; an unknown key leaves nothing to do.
                DocumentShareRequestData DSRequestData = getDocumentShareRequestDataFromQueue(strUniqueKey);

                if (null != DSRequestData) {
                    switch (DSRequestData.getDocumentShareRequest()) {
                        // Only bulk deletes act on a confirmation: it broadcasts a log-delete
                        // confirmation with the stored folder, the URL list, an empty string and
                        // the success flag.
                        case DS_BULK_DELETE:
                            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                                    sendBroadcast(UCCServiceIntent.Logs.getLogsBulkDeleteLogCnfIntent(
                                            DSRequestData.getDSBaseRequestData().getParentFolder(),
                                            DSRequestData.getDSBaseRequestData().getObjectUrlList(),
                                            "", isRequestSuccess));
                            break;
                        default:
                            break;
                    }
                }
            }
            //Response indication for request
            else if (intent.getAction().equals("DocumentShareServiceIntentActionDocumentShareReqInd")) {
                FileLogUtils.i(TAG, "UCCDocumentShareBroadcastReceiver :: UCC_DOCUMENT_SHARE_REQ_IND");
                // Each extra is read from the intent and passed unchanged to the response handler;
                // a missing response code reads as 0.
                String strUniqueKey = intent.getStringExtra("extra_unique_request_identification_key");
                String strHttpBody = intent.getStringExtra("extra_http_body");
                String strRequestStatus = intent.getStringExtra("extra_http_request_status");
                int iResponseCode = intent.getIntExtra("extra_http_response_code", 0);
                FileLogUtils.i(TAG, "UCC_DOCUMENT_SHARE_REQ_IND :: key:" +
                        strUniqueKey + " body:" + strHttpBody + " status:" + strRequestStatus + " responseCode:" + iResponseCode);
                // This is the only path that settles the queue, so the next queued request goes
                // out only after this call.
                DocumentShareResponseHandler(strUniqueKey, strHttpBody, strRequestStatus, iResponseCode);
            } else if (intent.getAction().equals(
                    "com.valsaro.uccapp.android.ActionLogsBulkLogDeleteReq") ||
                    intent.getAction().equals("DocumentShareServiceIntent.ActionBulkDeleteLogReq")) {
                // Either of two action names starts a bulk delete; the key, folder and URL list
                // come from extras and go straight into bulkDelete, which keeps the key if it is
                // non-empty.
                String strUniqueKey = intent.getStringExtra(
                        "extra_unique_request_identification_key");
                String folderName = intent.getStringExtra(
                        "DocumentShareServiceIntent.ExtraLogsFolder");
                ArrayList <String> strResourceURL = intent.getStringArrayListExtra(
                        "DocumentShareServiceIntent.ExtraUrlList");
                bulkDelete(strUniqueKey, strResourceURL, folderName);
            } else if (intent.getAction().equals(
                    "DocumentShareServiceIntent.ActionBulkUpdateLogReq")) {
                // The operation is read from the action extra and passed to bulkUpdate along with
                // the key and the URL list.
                String strUniqueKey = intent.getStringExtra(
                        "extra_unique_request_identification_key");
                String operation = intent.getStringExtra(
                        "extra_http_action");
                ArrayList <String> strResourceURL = intent.getStringArrayListExtra(
                        "DocumentShareServiceIntent.ExtraUrlList");
                bulkUpdate(strUniqueKey, strResourceURL, operation);
            }
        }
    }

    /**
     * Registers once per null receiver field, with the same five actions the receiver handles,
     * against the application instance; calling it again while registered does nothing.
     */
    private void registerBroadcastReceiver() {
        if (null == mUCCDocumentShareBroadcastReceiver) {
            mUCCDocumentShareBroadcastReceiver = new UCCDocumentShareBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("DocumentShareServiceIntentActionDocumentShareReqCnf");
            intentFilter.addAction("DocumentShareServiceIntentActionDocumentShareReqInd");
            intentFilter.addAction("DocumentShareServiceIntent.ActionBulkDeleteLogReq");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionLogsBulkLogDeleteReq");
            intentFilter.addAction("DocumentShareServiceIntent.ActionBulkUpdateLogReq");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mUCCDocumentShareBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Removes the request with this key if it is still queued, clears the in-flight flag and sends
     * the next head.
     */
    private void settleTheRequestQueue(String strUniqueKey) {
        DocumentShareRequestData DSRequestData = getDocumentShareRequestDataFromQueue(
                strUniqueKey);
        if (null != DSRequestData) {
            mDSRequestQueue.remove(DSRequestData);
        }
        // The flag is cleared even when no request matched the key, so any indication unblocks the
        // queue.
        isRequestInProgress = false;
        executeDocumentShareRequest();
    }

    /**
     * Scans the queue front to back and returns the first entry whose key equals the one given;
     * entries with a null key are skipped, and a null or unknown key returns null.
     */
    private DocumentShareRequestData getDocumentShareRequestDataFromQueue(String strUniqueKey) {
        for (final DocumentShareRequestData element : mDSRequestQueue) {
            if (null != element.getRequestKey()) {
                if (element.getRequestKey().equals(strUniqueKey)) {
                   return element;
                }
            }
        }
        return null;
    }

}

/*
 * Turns a server folder-structure list into stored FolderInfo records, one per line and folder,
 * and hands the resulting list to the message, call, meeting and voicemail sync handlers. Callers
 * post results through postToHandlerQueue or postToHandlerFailedStatus, which pack a Bundle and
 * send it to this handler thread. handleMessage unpacks it there, and only the list message leads
 * to processing. processFolderDiscovery inserts each record into the local repository, or reuses
 * the stored record when the insert returns no URI, and picks delta sync for records that already
 * have a last-sync timestamp. The processDeltaSync methods skip discovery and re-post all stored
 * records with DELTA_SYNC.
 */
package com.norlerel.ucc.syncmanager;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.synclibrary.structure.FolderReference;
import com.android.synclibrary.structure.FolderStructure;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.FolderInfoRepository;
import com.norlerel.ucc.syncmanager.model.FolderInfo;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class FolderDiscoveryHandler extends BaseSyncHandlerThread
{
    private static final String TAG = FolderDiscoveryHandler.class.getSimpleName();

    /**
     * keys for received meta data
     */
    private static final String FOLDER_STRUCTURE_INFO = "FOLDER_STRUCTURE_INFO";
    /**
     * Keys written by the post methods; handleMessage reads the transaction id and cursor only for
     * the data message, and FOLDER_STRUCTURE_INFO holds a parcelable list for the list message but
     * a string for the data message.
     */
    private static final String FOLDER_DISCOVERY_TRANSACTION_ID = "FOLDER_DISCOVERY_TRANSACTION_ID";
    private static final String FOLDER_DISCOVERY_CURSOR = "FOLDER_DISCOVERY_CURSOR";
    private static final String FOLDER_DISCOVERY_FAIL_CODE = "FOLDER_DISCOVERY_FAIL_CODE";
    private static final String FOLDER_DISCOVERY_FAIL_MESSAGE = "FOLDER_DISCOVERY_FAIL_MESSAGE";

    // Message id for handler
    private static final int FOLDER_DISCOVERY_SUCCESS_RESPONSE_LIST = 0;
    /**
     * Values for msg.what, passed in as the response argument of the post methods, so the caller
     * chooses the message kind; any other value falls to the default branch and is dropped.
     */
    private static final int FOLDER_DISCOVERY_SUCCESS_RESPONSE_DATA = 1;
    private static final int FOLDER_DISCOVERY_FAILURE_RESPONSE = -1;


    // line info details list
    private List<String> mLineInfoList;

    /**
     * Together these build the uid:<uid>@<realm> segment that is replaced by a tel URI in resource
     * URLs.
     */
    private String mUid;
    private String mRealm;


    private Context mContext = null;
    /**
     * Keeps the application context rather than the given one, so this long-lived thread holds no
     * shorter-lived context; the name and 10 are passed to BaseSyncHandlerThread.
     */
    FolderDiscoveryHandler(Context context, List<String> lineInfoList, String uid, String realm)
    {
        super(FolderDiscoveryHandler.class.getSimpleName(), 10);
        mContext = context.getApplicationContext();
        mLineInfoList = lineInfoList;
        mUid = uid;
        mRealm = realm;

    }


    /**
     * Runs on the handler thread for each message sent by the post methods. For the list message
     * the parcelable list goes to processFolderDiscovery; a missing key yields null, which that
     * method ignores. The data and failure messages are only logged.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        FileLogUtils.d(TAG, "handleMessage() msg=" + msg);

        switch (msg.what)
        {
            case FOLDER_DISCOVERY_SUCCESS_RESPONSE_LIST:
                ArrayList<FolderStructure> folderStructureInfo = msg.getData().getParcelableArrayList(FOLDER_STRUCTURE_INFO);
                processFolderDiscovery(folderStructureInfo);
                break;

            case FOLDER_DISCOVERY_SUCCESS_RESPONSE_DATA:
                String folderStructure = msg.getData().getString(FOLDER_STRUCTURE_INFO);
                String transactionId = msg.getData().getString(FOLDER_DISCOVERY_TRANSACTION_ID);
                String cursor = msg.getData().getString(FOLDER_DISCOVERY_CURSOR);
                FileLogUtils.d(TAG, "handleMessage():[" + folderStructure + "] [" + transactionId + "] ["+ cursor +"]");
                break;

            case FOLDER_DISCOVERY_FAILURE_RESPONSE:
                FileLogUtils.d(TAG, "handleMessage():FOLDER_DISCOVERY_FAILURE_RESPONSE !");
                break;

            default:
                break;
        }
    }

    /**
     * Sends a string payload; with FOLDER_DISCOVERY_SUCCESS_RESPONSE_DATA as response,
     * handleMessage only logs the three values.
     */
    public void postToHandlerQueue(String transactionId, String folderStructure, String cursor, int response){
        Bundle data = new Bundle();
        data.putString(FOLDER_STRUCTURE_INFO, folderStructure);
        data.putString(FOLDER_DISCOVERY_TRANSACTION_ID, transactionId);
        data.putString(FOLDER_DISCOVERY_CURSOR, cursor);
        sendMessage(response,  data );
    }

    /**
     * Sends the parsed folder list; with FOLDER_DISCOVERY_SUCCESS_RESPONSE_LIST as response this
     * leads to processFolderDiscovery on the handler thread rather than on the caller's thread.
     */
    public void postToHandlerQueue(String transactionId,  String cursor, int response, ArrayList<FolderStructure> folderStructure){
        Bundle data = new Bundle();
        data.putParcelableArrayList(FOLDER_STRUCTURE_INFO, folderStructure);
        data.putString(FOLDER_DISCOVERY_TRANSACTION_ID, transactionId);
        data.putString(FOLDER_DISCOVERY_CURSOR, cursor);
        sendMessage(response,  data );
    }

    /**
     * Packs the failure details under their own keys with a null structure; handleMessage logs
     * only that a failure arrived.
     */
    public void postToHandlerFailedStatus(String transactionId, int failCode, String failMessage, int response){
        Bundle data = new Bundle();
        data.putString(FOLDER_STRUCTURE_INFO, null);
        data.putString(FOLDER_DISCOVERY_TRANSACTION_ID, transactionId);
        data.putInt(FOLDER_DISCOVERY_FAIL_CODE, failCode);
        data.putString(FOLDER_DISCOVERY_FAIL_MESSAGE, failMessage);
        sendMessage(response,  data );
    }

    /**
     * Linear search for a record with the same resource URL; null entries are skipped and a null
     * or empty list gives false. Used to keep one record per resource URL in the list that is
     * passed on.
     */
    private boolean isFolderInfoExists(List<FolderInfo> folderInfoList, String resourceUrl){
        boolean doesExist = false;
        if(folderInfoList != null && folderInfoList.size() > 0){
            for(FolderInfo folderInfo1 : folderInfoList){
                if(folderInfo1 != null && folderInfo1.getResourceUrl().equals(resourceUrl)){
                    doesExist = true;
                    break;
                }
            }
        }

        return doesExist;
    }

    /**
     * Builds FolderInfo records for every pair of folder structure and line, in that order. A
     * "VV-Mail" structure with references is expanded into its Inbox and Greetings paths; any
     * other structure yields one record from its own URL and name. A non-empty input posts the
     * list to all five sync queues, even if every line was skipped and the list is empty.
     */
    private void processFolderDiscovery(ArrayList<FolderStructure> folderStructureInfoList)
    {
        // Fixed at FULL_SYNC for the posts below; the per-record choice of DELTA_SYNC is stored
        // inside each FolderInfo, not here.
        SyncTypes syncType = SyncTypes.FULL_SYNC;
        if(folderStructureInfoList != null && folderStructureInfoList.size() > 0){

            List<FolderInfo> folderInfoList = new ArrayList<>();
            for (FolderStructure folderStructure : folderStructureInfoList)
            {
                // Processing for each lineinfo
                for(String lineInfo : mLineInfoList)
                {
                    // A VV-Mail structure with no references goes to the else branch and is stored
                    // as one record under its own URL.
                    if (folderStructure.getFolderReference() != null && folderStructure.getFolderReference().size()>0 &&
                            folderStructure.getFolderName().equals("VV-Mail"))
                    {
                        /**
                         * we need to query only Inbox, Greetings as of now so filter out the
                         * other folders
                         */
                        for (FolderReference folderReference : folderStructure.getFolderReference())
                        {

                            // Paths are compared exactly, so any other spelling, case or trailing
                            // slash drops the reference.
                            if(!TextUtils.isEmpty(folderReference.getPath()) &&
                                    (folderReference.getPath().equals("/VV-Mail/Inbox")
                                        || folderReference.getPath().equals("/VV-Mail/Greetings")))
                            {
                                String resourceUrl = folderReference.getResourceUrl();

                                // For a line that is a valid number, the user's uid segment in the
                                // URL is replaced by the line's tel URI; a line that is not a
                                // valid number keeps the URL unchanged.
                                if (Utils.Number.isValidNumber(lineInfo))
                                {
                                    // Numbers shorter than 10 characters are skipped; continue
                                    // here moves to the next folder reference of the same line,
                                    // not to the next line.
                                    if (lineInfo.length() < 10)
                                    {
                                        continue;
                                    }

                                    String tel = "tel:" + lineInfo;
                                    if (!lineInfo.startsWith("+"))
                                    {
                                        tel = "tel:+" + lineInfo;
                                    }
                                    String userUid = "uid:" + mUid
                                            + "@" + mRealm;
                                    resourceUrl = resourceUrl.replace(userUid, tel);

                                }
                                FolderInfo folderInfo = new FolderInfo();
                                // The two accepted paths begin with a slash, so this check gives
                                // type 0 for both of them.
                                if (folderReference.getPath().startsWith("Blocked"))
                                {
                                    folderInfo.setType(1);
                                } else
                                {
                                    folderInfo.setType(0);
                                }
                                folderInfo.setFolderName(folderReference.getPath());

                                // The folder id comes from the last segment of the server's URL as
                                // received, before any tel substitution; when that segment is
                                // empty the id is left unset.
                                String folderId = Utils.extractLastSegment(folderReference.getResourceUrl());

                                if(!TextUtils.isEmpty(folderId))
                                    folderInfo.setFolderId(folderId);

                                folderInfo.setLineInfo(lineInfo);

                                folderInfo.setUid(mUid);
                                // Cursors and timestamp start empty, so a newly inserted record
                                // begins with a full sync.
                                folderInfo.setCursorFullSync(null);
                                folderInfo.setCursorDeltaSync(null);
                                folderInfo.setLastSyncTimestamp(null);
                                folderInfo.setResourceUrl(resourceUrl);

                                folderInfo.setSyncType(SyncTypes.FULL_SYNC);

                                // A null URI is taken as an existing row: the stored records for
                                // the rewritten URL are fetched and matched to this line by
                                // getMinMatch, so the stored cursors and timestamp are reused. If
                                // none matches, the new unsaved object stays, without an id.
                                Uri insertUri = FolderInfoRepository.getInstance().insert(mContext,folderInfo, BaseDataSource.DataSource.LOCAL);
                                if(insertUri != null){
                                    // ContentUris.parseId reads the trailing number of the insert
                                    // URI as the row id.
                                    folderInfo.setId(ContentUris.parseId(insertUri));
                                }else{
                                    //Entry already present
                                    List<FolderInfo> lineSpecificList = FolderInfoRepository.getInstance().getAll(mContext, DataType.DYNAMIC_FOLDER_INFO, resourceUrl,false);
                                    if(lineSpecificList != null && !lineSpecificList.isEmpty()) {
                                        for (FolderInfo folderInfo1 : lineSpecificList) {
                                            if (NumberUtils.getInstance().getMinMatch(folderInfo1.getLineInfo())
                                                    .equals(NumberUtils.getInstance().getMinMatch(lineInfo))) {
                                                folderInfo = folderInfo1;
                                                break;
                                            }
                                        }
                                    }

                                    // A stored record with a last-sync timestamp resumes with
                                    // delta sync; one without it restarts with a full sync.
                                    if(folderInfo != null){
                                        if(!TextUtils.isEmpty(folderInfo.getLastSyncTimestamp())){
                                            folderInfo.setSyncType(SyncTypes.DELTA_SYNC);
                                        }else{
                                            folderInfo.setSyncType(SyncTypes.FULL_SYNC);
                                        }
                                    }
                                }

                                // Keeps the first record per resource URL; lines that are not
                                // valid numbers leave the URL unchanged, so a second such line
                                // yields the same URL and is not added again.
                                if(folderInfo != null && !isFolderInfoExists(folderInfoList, resourceUrl)){
                                    folderInfoList.add(folderInfo);
                                }
                            }
                        }

                    } else {
                        // Any other structure goes through the same steps using its own URL and
                        // name; here continue moves on to the next line.
                        String resourceUrl = folderStructure.getResourceUrl();

                        if (Utils.Number.isValidNumber(lineInfo))
                        {
                            if (lineInfo.length() < 10)
                            {
                                continue;
                            }

                            String tel = "tel:" + lineInfo;
                            if (!lineInfo.startsWith("+"))
                            {
                                tel = "tel:+" + lineInfo;
                            }
                            String userUid = "uid:" + mUid
                                    + "@" + mRealm;
                            resourceUrl = resourceUrl.replace(userUid, tel);
                        }

                        FolderInfo folderInfo = new FolderInfo();


                        // Here the folder name, not a path, decides the type: a name starting with
                        // Blocked gets type 1, any other name type 0.
                        if (folderStructure.getFolderName().startsWith("Blocked"))
                        {
                            folderInfo.setType(1);
                        } else
                        {
                            folderInfo.setType(0);
                        }

                        folderInfo.setFolderName(folderStructure.getFolderName());
                        String folderId = Utils.extractLastSegment(folderStructure.getResourceUrl());

                        if(!TextUtils.isEmpty(folderId))
                            folderInfo.setFolderId(folderId);

                        folderInfo.setLineInfo(lineInfo);


                        folderInfo.setUid(mUid);
                        folderInfo.setCursorFullSync(null);
                        folderInfo.setCursorDeltaSync(null);
                        folderInfo.setLastSyncTimestamp(null);
                        folderInfo.setResourceUrl(resourceUrl);

                        folderInfo.setSyncType(SyncTypes.FULL_SYNC);

                        // Same insert-or-reuse step as for VV-Mail references, keyed by the
                        // rewritten URL and matched by getMinMatch.
                        Uri insertUri = FolderInfoRepository.getInstance().insert(mContext,folderInfo, BaseDataSource.DataSource.LOCAL);
                        if(insertUri != null){
                            folderInfo.setId(ContentUris.parseId(insertUri));
                        }else{
                            //Entry already present
                            List<FolderInfo> lineSpecificList = FolderInfoRepository.getInstance().getAll(mContext, DataType.DYNAMIC_FOLDER_INFO, resourceUrl,false);
                            if(lineSpecificList != null && !lineSpecificList.isEmpty()) {
                                for (FolderInfo folderInfo1 : lineSpecificList) {
                                    if (NumberUtils.getInstance().getMinMatch(folderInfo1.getLineInfo())
                                            .equals(NumberUtils.getInstance().getMinMatch(lineInfo))) {
                                        folderInfo = folderInfo1;
                                        break;
                                    }
                                }
                            }

                            if(folderInfo != null){
                                if(!TextUtils.isEmpty(folderInfo.getLastSyncTimestamp())){
                                    folderInfo.setSyncType(SyncTypes.DELTA_SYNC);
                                }else{
                                    folderInfo.setSyncType(SyncTypes.FULL_SYNC);
                                }
                            }
                        }
                        if(!isFolderInfoExists(folderInfoList, resourceUrl)) {
                            folderInfoList.add(folderInfo);
                        }
                    }
                }
            }

            // Each queue receives the same list instance and the FULL_SYNC value set at the top of
            // the method.
            SyncManager.getInstance().getSyncMessageLogsHandler().postToHandlerQueue(folderInfoList , syncType);
            SyncManager.getInstance().getSyncCallLogsHandler().postToCallLogsHandlerQueue(folderInfoList , syncType);
            SyncManager.getInstance().getSyncCallLogsHandler().postToMeetingLogsHandlerQueue(folderInfoList, syncType);
            SyncManager.getInstance().getSyncVMLogsHandler().postToInboxHandlerQueue(folderInfoList, syncType);
            SyncManager.getInstance().getSyncVMLogsHandler().postToGreetingsHandlerQueue(folderInfoList, syncType);

            // the sign-in sync is handed out: the tenant's company address book download follows it, as
            // UCCAppHandler.processTaskCompleted requests it after a full sync
            if (PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus()) {
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDownloadCompanyAbReqIntent(
                        UUID.randomUUID().toString(), Priority.DEFAULT, null, null, true, DataType.CONTACT));
            }
        }
    }

    /**
     * Reloads all stored folder records and posts them to the same five queues as discovery, with
     * DELTA_SYNC; nothing is posted when the store returns null or an empty list.
     */
    public void processDeltaSync(){
        List<FolderInfo> folderInfoList  = FolderInfoRepository.getInstance().getAll(mContext, DataType.DYNAMIC_FOLDER_INFO, false);
        if(folderInfoList != null && folderInfoList.size() > 0)
        {
            FileLogUtils.d(TAG, "processDeltaSync() ");

            SyncManager.getInstance().getSyncMessageLogsHandler().postToHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncCallLogsHandler().postToCallLogsHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncCallLogsHandler().postToMeetingLogsHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncVMLogsHandler().postToInboxHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncVMLogsHandler().postToGreetingsHandlerQueue(folderInfoList, SyncTypes.DELTA_SYNC);
        }
    }


    /**
     * Same as processDeltaSync without the message-log queue: posts only to the call, meeting and
     * two voicemail queues.
     */
    public void processCallLogsDeltaSync(){
        List<FolderInfo> folderInfoList  = FolderInfoRepository.getInstance().getAll(mContext, DataType.DYNAMIC_FOLDER_INFO, false);
        if(folderInfoList != null && folderInfoList.size() > 0)
        {
            FileLogUtils.d(TAG, "processCallLogsDeltaSync() ");

            SyncManager.getInstance().getSyncCallLogsHandler().postToCallLogsHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncCallLogsHandler().postToMeetingLogsHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncVMLogsHandler().postToInboxHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC);
            SyncManager.getInstance().getSyncVMLogsHandler().postToGreetingsHandlerQueue(folderInfoList, SyncTypes.DELTA_SYNC);
        }
    }

    /**
     * Posts the stored records to the message-log queue alone, passing isPNs through to it.
     */
    public void processMessageLogsDeltaSync(boolean isPNs){
        List<FolderInfo> folderInfoList  = FolderInfoRepository.getInstance().getAll(mContext, DataType.DYNAMIC_FOLDER_INFO, false);
        if(folderInfoList != null && folderInfoList.size() > 0)
        {
            FileLogUtils.d(TAG, "processMessageLogsDeltaSync() ");

            SyncManager.getInstance().getSyncMessageLogsHandler().postToHandlerQueue(folderInfoList , SyncTypes.DELTA_SYNC, isPNs);
        }
    }

}

/*
 * Adapts the sync library's ResponseListener callbacks to the SyncManager's handlers. Each
 * callback looks its handler up on the SyncManager singleton at call time and drops the response
 * when that handler is null. Raw-content success callbacks post content and cursor. Overloads that
 * receive parsed structures only log them, except for folder discovery. Meta-data posts carry no
 * status, payload results go to processing methods instead of queues, and IMDN results are only
 * logged.
 */
package com.norlerel.ucc.syncmanager.listener;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.CallLogStructure;
import com.android.synclibrary.structure.ConversationFoldersStructure;
import com.android.synclibrary.structure.ConversationMetaDataStructure;
import com.android.synclibrary.structure.FolderStructure;
import com.android.synclibrary.structure.GreetingsStructure;
import com.android.synclibrary.structure.VMDataStructure;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

/**
 * Hands each message-store response to the SyncManager handler thread that sent the request.
 * A response status of 0 means success; failures are posted with status -1, an empty body and an
 * empty cursor, so the handler ends that folder and goes on with the next one.
 */
public class SyncResponseListener implements ResponseListener {
    private static final String TAG = "SyncResponseListener";
    /**
     * Status codes passed to the message-log, message-list, call-log, meeting-log, voicemail and
     * greetings handlers.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILURE = -1;
    // FolderDiscoveryHandler message ids
    private static final int FOLDER_DISCOVERY_SUCCESS_RESPONSE_LIST = 0;
    /**
     * Message kinds for the discovery handler: 0 for an already parsed folder list, 1 for raw
     * discovery content, -1 for failure.
     */
    private static final int FOLDER_DISCOVERY_SUCCESS_RESPONSE_DATA = 1;
    private static final int FOLDER_DISCOVERY_FAILURE_RESPONSE = -1;

    /**
     * Fetched on every use rather than cached, so each callback sees whichever handlers the
     * singleton holds at that moment.
     */
    private SyncManager sm() {
        return SyncManager.getInstance();
    }

    @Override
    public void onDynamicFolderDiscoverySuccess(String transactionId, String cursor, ArrayList<FolderStructure> folders) {
        // The parsed folder list goes to the discovery handler with the list kind. The other
        // parsed-structure callbacks only log.
        if (sm().getFolderDiscoveryHandler() != null)
            sm().getFolderDiscoveryHandler().postToHandlerQueue(transactionId, cursor, FOLDER_DISCOVERY_SUCCESS_RESPONSE_LIST, folders);
    }

    @Override
    public void onDynamicFolderDiscoverySuccess(String transactionId, String content, String cursor) {
        if (sm().getFolderDiscoveryHandler() != null)
            sm().getFolderDiscoveryHandler().postToHandlerQueue(transactionId, content, cursor, FOLDER_DISCOVERY_SUCCESS_RESPONSE_DATA);
    }

    @Override
    public void onDynamicFolderDiscoveryFail(String transactionId, int failCode, String failMessage) {
        // The library's fail code and message are passed on here. The other categories reduce a
        // failure to status -1.
        if (sm().getFolderDiscoveryHandler() != null)
            sm().getFolderDiscoveryHandler().postToHandlerFailedStatus(transactionId, failCode, failMessage, FOLDER_DISCOVERY_FAILURE_RESPONSE);
    }

    @Override
    public void onConversationFoldersFetchSuccess(String transactionId, String cursor, ArrayList<ConversationFoldersStructure> folders) {
        // Parsed conversation folders are only logged. The raw-content overload below is the one
        // that feeds a handler.
        FileLogUtils.d(TAG, "onConversationFoldersFetchSuccess(): parsed " + transactionId + " " + folders);
    }

    @Override
    public void onConversationFoldersFetchSuccess(String transactionId, String content, String cursor) {
        // Conversation-folder content is fed to the message-logs handler.
        if (sm().getSyncMessageLogsHandler() != null)
            sm().getSyncMessageLogsHandler().postToHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onConversationFoldersFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onConversationFoldersFetchFail(): " + transactionId + " " + failCode);
        // The fail code is logged here but not forwarded to the handler.
        if (sm().getSyncMessageLogsHandler() != null)
            sm().getSyncMessageLogsHandler().postToHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onConversationMetaDataFetchSuccess(String transactionId, String cursor, ArrayList<ConversationMetaDataStructure> metaData) {
        FileLogUtils.d(TAG, "onConversationMetaDataFetchSuccess(): parsed " + transactionId + " " + metaData);
    }

    @Override
    public void onConversationMetaDataFetchSuccess(String transactionId, String content, String cursor) {
        // Meta-data posts take no status argument, so success and failure differ only in their
        // content.
        if (sm().getSyncConversationMetaHandler() != null)
            sm().getSyncConversationMetaHandler().postToHandlerQueue(transactionId, content, cursor);
    }

    @Override
    public void onConversationMetaDataFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onConversationMetaDataFetchFail(): " + transactionId + " " + failCode);
        // Failure is posted as empty content and cursor, using the same call shape as success.
        if (sm().getSyncConversationMetaHandler() != null)
            sm().getSyncConversationMetaHandler().postToHandlerQueue(transactionId, "", "");
    }

    @Override
    public void onConversationMessageListFetchSuccess(String transactionId, String content, String cursor) {
        if (sm().getSyncMessageListHandler() != null)
            sm().getSyncMessageListHandler().postToHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onConversationMessageListFetchFail(String transactionId, int failCode, String failMessage) {
        // Both failure overloads end in the two-argument form, so the fail code is dropped for
        // message lists.
        onConversationMessageListFetchFail(transactionId, failMessage);
    }

    @Override
    public void onConversationMessageListFetchFail(String transactionId, String failMessage) {
        FileLogUtils.d(TAG, "onConversationMessageListFetchFail(): " + transactionId + " " + failMessage);
        if (sm().getSyncMessageListHandler() != null)
            sm().getSyncMessageListHandler().postToHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onCallHistoryFetchSuccess(String transactionId, String cursor, ArrayList<CallLogStructure> callLogs) {
        FileLogUtils.d(TAG, "onCallHistoryFetchSuccess(): parsed " + transactionId + " " + callLogs);
    }

    @Override
    public void onCallHistoryFetchSuccess(String transactionId, String content, String cursor) {
        // Call history and meeting logs share the call-logs handler but go into separate queues.
        if (sm().getSyncCallLogsHandler() != null)
            sm().getSyncCallLogsHandler().postToCallLogsHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onCallHistoryFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onCallHistoryFetchFail(): " + transactionId + " " + failCode);
        if (sm().getSyncCallLogsHandler() != null)
            sm().getSyncCallLogsHandler().postToCallLogsHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onVMFetchSuccess(String transactionId, String cursor, ArrayList<VMDataStructure> voicemails) {
        FileLogUtils.d(TAG, "onVMFetchSuccess(): parsed " + transactionId + " " + voicemails);
    }

    @Override
    public void onVMFetchSuccess(String transactionId, String content, String cursor) {
        // Voicemail inbox and greetings share the voicemail handler but go into separate queues.
        if (sm().getSyncVMLogsHandler() != null)
            sm().getSyncVMLogsHandler().postToInboxHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onVMFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onVMFetchFail(): " + transactionId + " " + failCode);
        if (sm().getSyncVMLogsHandler() != null)
            sm().getSyncVMLogsHandler().postToInboxHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onMeetingLogsFetchSuccess(String transactionId, String content, String cursor) {
        // Meeting logs use the meeting-logs queue of the call-logs handler, with the same status
        // codes as call history.
        if (sm().getSyncCallLogsHandler() != null)
            sm().getSyncCallLogsHandler().postToMeetingLogsHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onMeetingLogsFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onMeetingLogsFetchFail(): " + transactionId + " " + failCode);
        if (sm().getSyncCallLogsHandler() != null)
            sm().getSyncCallLogsHandler().postToMeetingLogsHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onGreetingsFetchSuccess(String transactionId, String cursor, ArrayList<GreetingsStructure> greetings) {
        FileLogUtils.d(TAG, "onGreetingsFetchSuccess(): parsed " + transactionId + " " + greetings);
    }

    @Override
    public void onGreetingsFetchSuccess(String transactionId, String content, String cursor) {
        if (sm().getSyncVMLogsHandler() != null)
            sm().getSyncVMLogsHandler().postToGreetingsHandlerQueue(transactionId, content, cursor, STATUS_SUCCESS);
    }

    @Override
    public void onGreetingsFetchFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onGreetingsFetchFail(): " + transactionId + " " + failCode);
        if (sm().getSyncVMLogsHandler() != null)
            sm().getSyncVMLogsHandler().postToGreetingsHandlerQueue(transactionId, "", "", STATUS_FAILURE);
    }

    @Override
    public void onPayloadContentFetchSuccess(String transactionId, String content, String fileExt) {
        // Text payloads go to the same handler method as binary ones, chosen by overload. fileExt
        // is passed through unchanged.
        if (sm().getSyncPayloadHandler() != null)
            sm().getSyncPayloadHandler().processPayloadContent(transactionId, content, fileExt);
    }

    @Override
    public void onPayloadContentFetchSuccess(String transactionId, byte[] content, String fileExt) {
        if (sm().getSyncPayloadHandler() != null)
            sm().getSyncPayloadHandler().processPayloadContent(transactionId, content, fileExt);
    }

    @Override
    public void onPayloadContentFetchFail(String transactionId, int failCode, String failMessage) {
        // The error is forwarded with its message and code, and an empty string as the last
        // argument.
        if (sm().getSyncPayloadHandler() != null)
            sm().getSyncPayloadHandler().processPayloadErrorResponse(transactionId, failMessage, failCode, "");
    }

    @Override
    public void onPayloadContentFetchReqFail(String transactionId, String failMessage) {
        // A failed request reuses the fetch-failure path, with -1 as its fail code.
        onPayloadContentFetchFail(transactionId, STATUS_FAILURE, failMessage);
    }

    @Override
    public void onSendImdnReqSuccess(String transactionId) {
        // IMDN send results are only logged. No handler is told.
        FileLogUtils.d(TAG, "onSendImdnReqSuccess(): " + transactionId);
    }

    @Override
    public void onSendImdnReqFail(String transactionId, int failCode, String failMessage) {
        FileLogUtils.d(TAG, "onSendImdnReqFail(): " + transactionId + " " + failCode + " " + failMessage);
    }
}

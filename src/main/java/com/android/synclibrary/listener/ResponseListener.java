/*
 * Declares the callbacks through which message-store requests report back, each tagged with the
 * transaction id its request was built with so that a caller can match answers to requests. Each
 * request kind has both a success and a fail callback. Folder discovery, conversation folders,
 * metadata, call history, voicemail and greetings also have two success overloads: one hands over
 * a parsed list, the other the raw body, and both pass the paging cursor. The message-list and
 * payload fetches also have a failure callback that carries only a message.
 */
package com.android.synclibrary.listener;

import com.android.synclibrary.structure.CallLogStructure;
import com.android.synclibrary.structure.ConversationFoldersStructure;
import com.android.synclibrary.structure.ConversationMetaDataStructure;
import com.android.synclibrary.structure.FolderStructure;
import com.android.synclibrary.structure.GreetingsStructure;
import com.android.synclibrary.structure.VMDataStructure;

import java.util.ArrayList;

/**
 * Results of the message-store requests, keyed by the transaction id each request was built with.
 * Parsed overloads take (transactionId, cursor, list); raw overloads take (transactionId, body,
 * cursor).
 */
public interface ResponseListener {

    void onDynamicFolderDiscoverySuccess(String transactionId, String cursor, ArrayList<FolderStructure> folders);

    /**
     * The two overloads of one name differ only in the type of their third parameter, so a call
     * that passes a literal null there is ambiguous and needs a cast. In this raw form the body
     * comes second and the cursor third.
     */
    void onDynamicFolderDiscoverySuccess(String transactionId, String content, String cursor);

    void onDynamicFolderDiscoveryFail(String transactionId, int failCode, String failMessage);

    void onConversationFoldersFetchSuccess(String transactionId, String cursor, ArrayList<ConversationFoldersStructure> folders);

    void onConversationFoldersFetchSuccess(String transactionId, String content, String cursor);

    void onConversationFoldersFetchFail(String transactionId, int failCode, String failMessage);

    void onConversationMetaDataFetchSuccess(String transactionId, String cursor, ArrayList<ConversationMetaDataStructure> metaData);

    void onConversationMetaDataFetchSuccess(String transactionId, String content, String cursor);

    void onConversationMetaDataFetchFail(String transactionId, int failCode, String failMessage);

    void onConversationMessageListFetchSuccess(String transactionId, String content, String cursor);

    void onConversationMessageListFetchFail(String transactionId, int failCode, String failMessage);

    /**
     * Unlike the other fail callbacks, this overload carries no numeric code.
     */
    void onConversationMessageListFetchFail(String transactionId, String failMessage);

    void onCallHistoryFetchSuccess(String transactionId, String cursor, ArrayList<CallLogStructure> callLogs);

    void onCallHistoryFetchSuccess(String transactionId, String content, String cursor);

    void onCallHistoryFetchFail(String transactionId, int failCode, String failMessage);

    void onVMFetchSuccess(String transactionId, String cursor, ArrayList<VMDataStructure> voicemails);

    void onVMFetchSuccess(String transactionId, String content, String cursor);

    void onVMFetchFail(String transactionId, int failCode, String failMessage);

    void onMeetingLogsFetchSuccess(String transactionId, String content, String cursor);

    void onMeetingLogsFetchFail(String transactionId, int failCode, String failMessage);

    void onGreetingsFetchSuccess(String transactionId, String cursor, ArrayList<GreetingsStructure> greetings);

    void onGreetingsFetchSuccess(String transactionId, String content, String cursor);

    void onGreetingsFetchFail(String transactionId, int failCode, String failMessage);

    /**
     * The payload arrives either as text or, in the next overload, as bytes, with a file extension
     * where the list callbacks have a cursor.
     */
    void onPayloadContentFetchSuccess(String transactionId, String content, String fileExt);

    void onPayloadContentFetchSuccess(String transactionId, byte[] content, String fileExt);

    void onPayloadContentFetchFail(String transactionId, int failCode, String failMessage);

    void onPayloadContentFetchReqFail(String transactionId, String failMessage);

    /**
     * An IMDN send reports success with the transaction id alone, with no body or cursor.
     */
    void onSendImdnReqSuccess(String transactionId);

    void onSendImdnReqFail(String transactionId, int failCode, String failMessage);
}

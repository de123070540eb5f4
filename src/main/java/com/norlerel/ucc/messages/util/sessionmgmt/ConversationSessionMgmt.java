/*
 * Keeps ConversationSessionInfo entries in one HashMap keyed by conversation id, reached through a
 * lazily created singleton. Entries are added, fetched, removed and cleared by key.
 * updateSessionId moves an entry to a new key while setting its session id and conversation id,
 * and updateParticipantsByConversationId replaces the recipients string of an existing entry.
 * getConversationInfoByThreadId scans all entries for a matching thread id. The map is static but
 * is created in the private constructor, so it exists only after getInstance() has run once.
 */
package com.norlerel.ucc.messages.util.sessionmgmt;

import java.util.HashMap;
import java.util.Map;

/**
 *  Keeps conversation session information keyed by conversation id.
 */
public class ConversationSessionMgmt {
    private static ConversationSessionMgmt mInstance;

    /**
     * Static, yet assigned in the constructor; every method below relies on getInstance() having
     * created the singleton first.
     */
    private static HashMap<String, ConversationSessionInfo> mConversationSessInfoMap;

    private ConversationSessionMgmt() {
        mConversationSessInfoMap = new HashMap<>();
    }

    /**
     * Gets mInstance of this class for others to use it.
     */
    public static ConversationSessionMgmt getInstance() {
        // Created on the first call; later calls return the same instance and the same map.
        if (mInstance == null) {
            mInstance = new ConversationSessionMgmt();
        }
        return mInstance;
    }

    /**
     * Add conversation session element
     * @param conversationId
     * @param sessInfo
     */
    public void addConversationSessionInfo(final String conversationId , ConversationSessionInfo sessInfo) {
        // put replaces any entry already stored under the same conversation id.
        mConversationSessInfoMap.put(conversationId, sessInfo);
    }

    /**
     * Get Conversation Session Info for conversation id
     * @param conversationId
     */
    public ConversationSessionInfo getConversationSessionInfo(final String conversationId) {
        return mConversationSessInfoMap.get(conversationId);
    }

    /**
     * delete the conversation session info
     * @param conversationId
     */
    public void deleteConversationSessionInfo(final String conversationId) {
        mConversationSessInfoMap.remove(conversationId);
    }

    /**
     * clear all conversation information
     */
    public void clearConversationSessionInfo() {
        mConversationSessInfoMap.clear();
    }

    public void updateSessionId(final String oldKey, final String newKey, final String sessionId) {
        // A missing oldKey changes nothing. For example, "tmp" to "conv7" takes the entry out
        // under "tmp", sets its conversation id to "conv7" and stores it under "conv7". Equal keys
        // just update the session id.
        final ConversationSessionInfo sessionInfo =  mConversationSessInfoMap.get(oldKey);
        if(sessionInfo != null) {
            mConversationSessInfoMap.remove(oldKey);
            sessionInfo.mSessionId = sessionId;
            sessionInfo.setmConversationId(newKey);
            mConversationSessInfoMap.put(newKey, sessionInfo);
        }
    }

    public void updateParticipantsByConversationId(final String key, final String strParticipants) {
        final ConversationSessionInfo sessionInfo =  mConversationSessInfoMap.get(key);
        if(sessionInfo != null) {
            // Removing and putting back under the same key leaves the map as before, so the only
            // effect is the new mRecipients; missing keys are ignored.
            mConversationSessInfoMap.remove(key);
            sessionInfo.mRecipients = strParticipants;
            mConversationSessInfoMap.put(key, sessionInfo);
        }

    }

    public ConversationSessionInfo getConversationInfoByThreadId(final long threadId) {
        ConversationSessionInfo sessionInfo = null;
        // Returns the first match in HashMap iteration order, so with several entries on one
        // thread the result is not fixed; null when none match.
        for (Map.Entry<String, ConversationSessionInfo> entry : mConversationSessInfoMap.entrySet()) {
            final ConversationSessionInfo sessionInfoEntry = entry.getValue();
            if(threadId == sessionInfoEntry.mThreadId) {
                return sessionInfoEntry;
            }
        }
        return sessionInfo;
    }



}

/*
 * Lists message delivery states, each with a numeric code. A static table maps codes back to
 * constants through get. The codes have gaps: 9 to 12 and 14 to 98 are unused, and 13 and 99 are
 * the error and download-progress states.
 */
package com.norlerel.ucc.messages.conversation.models;

import java.util.HashMap;
import java.util.Map;

public enum ConversationStatus {

    STATUS_NONE(0),
    STATUS_SENDING(1),
    STATUS_SENT(2),
    STATUS_SENT_DELIVERED(3),
    STATUS_SENT_READ(4),
    STATUS_RECIVED_UNREAD(5),
    STATUS_RECEIVED_AND_READ(6),
    STATUS_SAVED_TO_DRAFTS(7),
    STATUS_SENDING_ERROR(8),
    STATUS_RECEIVED_ERROR(13),
    STATUS_DOWNLOAD_PROGRESS(99);

    ConversationStatus(int conversationStatus) { this.mConvStat = conversationStatus; }

    /**
     * The raw Map is keyed by boxed Integer codes and filled once by the static block below after
     * all constants exist.
     */
    private final static Map lookup = new HashMap();

    static {
        for (ConversationStatus conversationStatus : ConversationStatus.values()) {
            lookup.put(conversationStatus.getStatusValue(), conversationStatus);
        }
    }

    private int mConvStat;

    private int getStatusValue() { return mConvStat; }

    /**
     * Maps a stored code to its constant, so get(4) gives STATUS_SENT_READ; a code with no
     * constant, such as 10, returns null.
     */
    public static ConversationStatus get(int conversationStatus) {
        return (ConversationStatus)lookup.get(conversationStatus);
    }
}

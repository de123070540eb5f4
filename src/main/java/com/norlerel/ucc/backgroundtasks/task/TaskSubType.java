package com.norlerel.ucc.backgroundtasks.task;

/**
 * Operation of a queued task; travels in intents as the "UCCAppServiceIntents.ExtraOperation"
 * extra.
 */
public enum TaskSubType {
    FULL_SYNC, DELTA_SYNC, CREATE,
    BULK_DELETE_INITIAL, BULK_DELETE_EMPTY_MESSAGE_THREADS,
    DOC_SHARE_DELETE, DOC_SHARE_MARK_READ, DOC_SHARE_MARK_UNREAD,
    DOC_SHARE_BULK_DELETE, DOC_SHARE_BULK_UPDATE_READ, DOC_SHARE_BULK_UPDATE_UNREAD
}

/*
 * Links one message to one participant row, recording whether that participant sent it and a
 * status read from the "read_status" column. Its own fields are filled only from the current
 * Cursor row. Their setters are private, so the no-arg constructor gives an object whose fields
 * stay at their defaults.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;

public class MessageParticipant extends BaseModel {
    private long mMessageId;
    private long mParticipantId;
    private boolean mIsSender;
    private int mStatus;

    /**
     * These private getters are read only by toString.
     */
    private long getMessageId() {
        return mMessageId;
    }

    private void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    private long getParticipantId() {
        return mParticipantId;
    }

    private void setParticipantId(long participantId) {
        mParticipantId = participantId;
    }

    public boolean isSender() {
        return mIsSender;
    }

    private void setSender(boolean sender) {
        mIsSender = sender;
    }

    public int getStatus() {
        return mStatus;
    }

    private void setStatus(int status) {
        mStatus = status;
    }

    public MessageParticipant() {
    }

    /**
     * Reads the id from the "_id" column itself instead of through a base Cursor constructor. The
     * cursor must not be null, and a missing column leaves its field at 0 or false.
     */
    public MessageParticipant(Cursor cursor) {

        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex != -1) {
            setId(cursor.getLong(idIndex));
        }

        int messageIdIndex = cursor.getColumnIndex("message_id");
        if (messageIdIndex != -1) {
            setMessageId(cursor.getLong(messageIdIndex));
        }

        int participantIdIndex = cursor.getColumnIndex("participant_id");
        if (participantIdIndex != -1) {
            setParticipantId(cursor.getLong(participantIdIndex));
        }

        int senderIndex = cursor.getColumnIndex("is_sender");
        if (senderIndex != -1) {
            // Only 1 marks the participant as sender; any other value gives false.
            setSender(cursor.getInt(senderIndex) == 1);
        }

        int statusIndex = cursor.getColumnIndex("read_status");
        if (statusIndex != -1) {
            setStatus(cursor.getInt(statusIndex));
        }
    }

    @Override
    public String toString() {
        return "MessageParticipant{" +
                "mId=" + getId() +
                ", mMessageId=" + getMessageId() +
                ", mParticipantId=" + getParticipantId() +
                ", mIsSender='" + isSender() + '\'' +
                ", mStatus=" + getStatus() +
                '}';
    }
}

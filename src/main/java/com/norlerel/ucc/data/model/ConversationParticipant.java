/*
 * Holds one link between a conversation and a participant: thread and participant ids, an optional
 * group id, role, network status, resource URL and a deleted marker. It is filled from a cursor
 * row by column name, from a Parcel in the order writeToParcel writes, or left empty by the no-arg
 * constructor. Setters are private, so the values cannot be changed from outside after
 * construction. Conversation's Cursor constructor reads one from the same row to decide whether to
 * attach a participant and group. isSameAs checks a Participant against this link.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public class ConversationParticipant extends BaseModel {
    /**
     * Id of conversation.
     */
    private long mThreadId;

    /**
     * Id of participant.
     */
    private long mParticipantId;

    /**
     * Id of group if available.
     */
    private long mGroupId;

    /**
     * Role of participant.
     */
    private String mRole;

    /**
     * Participant status.
     */
    private String mStatus;

    /**
     * Participant resource url.
     */
    private String mResourceUrl;

    /**
     * To keep track of delete status of partcipant
     */
    private int mIsDeleted;

    /**
     * Used only by writeToParcel and toString.
     */
    private long getThreadId() {
        return mThreadId;
    }

    private void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public long getParticipantId() {
        return mParticipantId;
    }

    private void setParticipantId(long participantId) {
        this.mParticipantId = participantId;
    }

    public long getGroupId() {
        return mGroupId;
    }

    private void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public String getRole() {
        return mRole;
    }

    private void setRole(String role) {
        this.mRole = role;
    }

    public String getStatus() {
        return mStatus;
    }

    private void setStatus(String status) {
        this.mStatus = status;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    private void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    /**
     * Returns the raw integer marker, not a boolean; writeToParcel is its only caller.
     */
    private int isDelete() {
        return mIsDeleted;
    }

    private void setIsDeleted(int isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public ConversationParticipant() {
    }

    /**
     * The cursor must not be null, because it is dereferenced at once. Columns missing from the
     * row keep the defaults: 0 for ids and the marker, null for strings. A group id of 0 is what
     * Conversation treats as no group.
     */
    public ConversationParticipant(Cursor cursor) {
        int i = cursor.getColumnIndex("_id");
        if (i != -1) {
            setId(cursor.getLong(i));
        }

        i = cursor.getColumnIndex("thread_id");
        if (i != -1) {
            setThreadId(cursor.getLong(i));
        }

        i = cursor.getColumnIndex("participant_id");
        if (i != -1) {
            setParticipantId(cursor.getLong(i));
        }

        i = cursor.getColumnIndex("group_id");
        if (i != -1) {
            setGroupId(cursor.getLong(i));
        }

        i = cursor.getColumnIndex("role");
        if (i != -1) {
            setRole(cursor.getString(i));
        }

        i = cursor.getColumnIndex("status");
        if (i != -1) {
            setStatus(cursor.getString(i));
        }

        i = cursor.getColumnIndex("participant_resource_url");
        if (i != -1) {
            setResourceUrl(cursor.getString(i));
        }

        i = cursor.getColumnIndex("is_deleted");
        if (i != -1) {
            setIsDeleted(cursor.getInt(i));
        }
    }

    /**
     * Reads in the same order writeToParcel writes: superclass data, three longs, three strings,
     * then the int marker.
     */
    private ConversationParticipant(Parcel in) {
        super(in);
        mThreadId = in.readLong();
        mParticipantId = in.readLong();
        mGroupId = in.readLong();
        mRole = in.readString();
        mStatus = in.readString();
        mResourceUrl = in.readString();
        mIsDeleted = in.readInt();
    }

    public static final Parcelable.Creator<ConversationParticipant> CREATOR =
            new Parcelable.Creator<ConversationParticipant>() {
                @Override
                public ConversationParticipant createFromParcel(Parcel in) {
                    return new ConversationParticipant(in);
                }

                @Override
                public ConversationParticipant[] newArray(int size) {
                    return new ConversationParticipant[size];
                }
            };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(getThreadId());
        dest.writeLong(getParticipantId());
        dest.writeLong(getGroupId());
        dest.writeString(getRole());
        dest.writeString(getStatus());
        dest.writeString(getResourceUrl());
        dest.writeInt(isDelete());
    }

    /**
     * Check whether the given {@link Participant} represents the
     * same entity as this {@link ConversationParticipant} instance.
     *
     * @param other The {@link Participant} to compare
     * @return true if both represent the same entity
     */
    public boolean isSameAs(@NonNull Participant other) {
        // Each null field of other acts as a wildcard, and only its non-null fields must equal
        // this link's. For example, a Participant with null URI, role "admin" and null status
        // matches any link whose role is "admin". Objects.equals returns false when this side is
        // null and the other side is not.
        if (other.getResourceUri() != null
                && !Objects.equals(this.getResourceUrl(), other.getResourceUri())) {
            return false;
        }
        if (other.getRole() != null && !Objects.equals(this.getRole(), other.getRole())) {
            return false;
        }
        // Compared case-sensitively, unlike the status checks in Conversation's Cursor
        // constructor.
        return other.getNwStatus() == null
                || Objects.equals(this.getStatus(), other.getNwStatus()
        );
    }

    /**
     * Leaves out the deleted marker.
     */
    @Override
    public String toString() {
        return "ConversationParticipant{"
                + "mId=" + getId()
                + ", mThreadId=" + getThreadId()
                + ", mParticipantId=" + getParticipantId()
                + ", mGroupId=" + getGroupId()
                + ", mRole='" + getRole() + '\''
                + ", mStatus='" + getStatus() + '\''
                + ", mResourceUrl='" + getResourceUrl() + '\''
                + '}';
    }
}

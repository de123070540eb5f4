/*
 * Holds one conversation's state on top of the inherited log fields: identifiers, a summary of the
 * last message, counters, flags, sync cursors, folder data and an optional icon. It is built from
 * a database row, from a Parcel, or empty and filled through setters. The Cursor constructor fills
 * only the columns present in the row. It reads the same row as a ConversationParticipant to
 * decide whether to attach one Participant, and possibly one Group. writeToParcel and the Parcel
 * constructor must keep the same field order, with superclass data first and the icon last.
 * isUserAdmin and isUserJoined work from the inherited participant list and PAF header.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.util.NumberUtils;

import java.util.List;

public class Conversation extends BaseLogModel implements Parcelable {

    /**
     * Filled from the "is_support" column and parceled just before the icon.
     */
    private boolean mIsSupportTicket;
    private String mSessionId;
    private String mConversationId;
    private String mContributionId;
    private String mSubject;
    /**
     * Backs the overridden getType and setType; read from the integer "type" column.
     */
    private int mType;
    private String mLastMessageText;
    private String mLastMessageAttachmentType;
    private int mLastMessageStatus;
    private int mMessageCount;
    private int mUnreadCount;
    /**
     * Reachable only through private accessors; set from "error_count" and shown in toString.
     */
    private int mErrorCount;
    /**
     * True only when the "has_attachment" column holds exactly 1; any other value, such as 2,
     * gives false.
     */
    private boolean mHasAttachments;
    private long mLastUpdateTimestamp;
    private boolean mIsActive;
    private boolean mIsSessionEnded;
    private boolean mIsDeleted;
    /**
     * Stays null unless the row has an "icon_id" column with a value above zero.
     */
    private Attachment mIcon;
    /**
     * Both sync cursors are opaque strings, stored and parceled as they are; nothing in this class
     * reads their content.
     */
    private String mCursorFullSync;
    private String mCursorDeltaSync;
    /**
     * Kept as a String, unlike the long mLastUpdateTimestamp.
     */
    private String mLastSyncTimestamp;
    private String mFolderResourceUrl;
    private String mFolderResourceID;

    /**
     * Reads values in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side must be mirrored on the other, or every later read is misaligned.
     */
    protected Conversation(Parcel in) {
        super(in);
        mSessionId = in.readString();
        mConversationId = in.readString();
        mContributionId = in.readString();
        mSubject = in.readString();
        mType = in.readInt();
        mLastMessageText = in.readString();
        mLastMessageAttachmentType = in.readString();
        mLastMessageStatus = in.readInt();
        mMessageCount = in.readInt();
        mUnreadCount = in.readInt();
        mErrorCount = in.readInt();
        mHasAttachments = in.readByte() != 0;
        mLastUpdateTimestamp = in.readLong();
        mIsActive = in.readByte() != 0;
        mIsSessionEnded = in.readByte() != 0;
        mIsDeleted = in.readByte() != 0;
        mCursorFullSync = in.readString();
        mCursorDeltaSync = in.readString();
        mLastSyncTimestamp = in.readString();
        mFolderResourceUrl = in.readString();
        // The inherited blocked flag is parceled here, between the folder URL and the folder ID,
        // to match the write position in writeToParcel.
        setBlocked(in.readByte() != 0);
        mFolderResourceID = in.readString();
        mIsSupportTicket = in.readByte() != 0;
        // The icon is read last; a missing icon is written as a null entry and read back as null.
        // Any exception from this read is swallowed and mIcon stays null.
        try {
            mIcon = in.readParcelable(
                    Attachment.class.getClassLoader());
        } catch (Exception e) {
        }

    }

    /**
     * Superclass data goes first, then this class's fields in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSessionId);
        dest.writeString(mConversationId);
        dest.writeString(mContributionId);
        dest.writeString(mSubject);
        dest.writeInt(mType);
        dest.writeString(mLastMessageText);
        dest.writeString(mLastMessageAttachmentType);
        dest.writeInt(mLastMessageStatus);
        dest.writeInt(mMessageCount);
        dest.writeInt(mUnreadCount);
        dest.writeInt(mErrorCount);
        dest.writeByte((byte) (mHasAttachments ? 1 : 0));
        dest.writeLong(mLastUpdateTimestamp);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeByte((byte) (mIsSessionEnded ? 1 : 0));
        dest.writeByte((byte) (mIsDeleted ? 1 : 0));
        dest.writeString(mCursorFullSync);
        dest.writeString(mCursorDeltaSync);
        dest.writeString(mLastSyncTimestamp);
        dest.writeString(mFolderResourceUrl);
        // Must stay between the folder URL and folder ID writes, matching the read in the Parcel
        // constructor.
        dest.writeByte((byte) (isBlocked() ? 1 : 0));
        dest.writeString(mFolderResourceID);
        dest.writeByte((byte) (mIsSupportTicket ? 1 : 0));
        // A missing icon is written as a null entry, so the reader stays aligned with later data.
        dest.writeParcelable(mIcon, 0);
    }

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    public String getContributionId() {
        return mContributionId;
    }

    public void setContributionId(String contributionId) {
        mContributionId = contributionId;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Nullable
    public String getLastMessageText() {
        return mLastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        mLastMessageText = lastMessageText;
    }

    public String getLastMessageAttachmentType() {
        return mLastMessageAttachmentType;
    }

    public void setLastMessageAttachmentType(String lastMessageAttachmentType) {
        mLastMessageAttachmentType = lastMessageAttachmentType;
    }

    public int getLastMessageStatus() {
        return mLastMessageStatus;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        mLastMessageStatus = lastMessageStatus;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public void setMessageCount(int messageCount) {
        mMessageCount = messageCount;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    private int getErrorCount() {
        return mErrorCount;
    }

    private void setErrorCount(int errorCount) {
        mErrorCount = errorCount;
    }

    public boolean hasAttachments() {
        return mHasAttachments;
    }

    private void setHasAttachments(boolean hasAttachments) {
        mHasAttachments = hasAttachments;
    }

    public long getLastUpdateTimestamp() {
        return mLastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        mLastUpdateTimestamp = lastUpdateTimestamp;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public boolean isSessionEnded() {
        return mIsSessionEnded;
    }

    public void setSessionEnded(boolean sessionEnded) {
        mIsSessionEnded = sessionEnded;
    }

    public void setIcon(Attachment icon) {
        mIcon = icon;
    }

    public Attachment getIcon() {
        return mIcon;
    }

    public void setIsDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    @Override
    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setCursorFullSync(String cursorFullSync) {
        mCursorFullSync = cursorFullSync;
    }

    public String getCursorFullSync() {
        return mCursorFullSync;
    }

    public void setCursorDeltaSync(String cursorDeltaSync) {
        this.mCursorDeltaSync = cursorDeltaSync;
    }

    public String getCursorDeltaSync() {
        return mCursorDeltaSync;
    }

    public void setLastSyncTimestamp(String lastSyncTimestamp) {
        mLastSyncTimestamp = lastSyncTimestamp;
    }

    public String getLastSyncTimestamp() {
        return mLastSyncTimestamp;
    }

    public void setFolderResourceUrl(String folderResourceUrl) {
        mFolderResourceUrl = folderResourceUrl;
    }

    public String getFolderResourceUrl() {
        return mFolderResourceUrl;
    }

    public void setFolderResourceID(String mFolderResourceID) {
        this.mFolderResourceID = mFolderResourceID;
    }

    public String getFolderResourceID() {
        return mFolderResourceID;
    }

    /**
     * Reduces the PAF header with NumberUtils.getMinMatch and takes the first participant whose
     * URI reduces to the same value. It returns true only if that participant's role is exactly
     * "admin", case-sensitive, so "Admin" gives false. It returns false when the participant list
     * is null, the reduced header is null, nothing matches or the role is empty.
     */
    public boolean isUserAdmin() {
        String convPAF = NumberUtils.getInstance().getMinMatch(getPafHeader());
        List<Participant> participants = getParticipantList();
        Participant participant = null;
        if (participants != null) {
            for (Participant p : participants) {
                // The null check means a null reduced header never matches, even against a
                // participant whose reduced URI is also null.
                if ((convPAF != null)
                        && convPAF.equals(NumberUtils.getInstance().getMinMatch(p.getUri()))) {
                    participant = p;
                    break;
                }
            }
        }
        if (participant != null) {
            // The isEmpty check also covers a null role, so equals is never called on null.
            return (!TextUtils.isEmpty(participant.getRole()))
                    && participant.getRole().equals("admin");
        }
        return false;
    }

    /**
     * Works out (non-empty and not either disconnected value) or empty. An empty or null status,
     * or any status other than "disconnected-departed" and "disconnected-booted", gives true. The
     * comparison here is case-sensitive, so "Disconnected-Booted" gives true, while the Cursor
     * constructor ignores case. With no user participant the result is false.
     */
    public boolean isUserJoined() {
        Participant participant = getUserParticipant();
        if (participant != null) {
            return (!TextUtils.isEmpty(participant.getNwStatus()))
                    && (!participant.getNwStatus().equals("disconnected-departed")
                    && !participant.getNwStatus().equals("disconnected-booted")) ||
                    TextUtils.isEmpty(participant.getNwStatus());
        }
        return false;
    }

    /**
     * String concatenation turns a null conversation ID into the text "null", giving
     * "icon_null.jpg".
     */
    public String getDefaultIconFileName() {
        return "icon_" + getConversationId() + ".jpg";
    }

    /**
     * Leaves every field at its Java default; callers fill it through the setters.
     */
    public Conversation() {
    }

    /**
     * Reads the cursor's current row. Each column is looked up by name and applied only when
     * getColumnIndex finds it, so a projection without a column leaves that field at its default.
     * For a null cursor only the superclass constructor runs. At most one participant and one
     * group are attached per row.
     */
    public Conversation(Cursor cursor) {
        super(cursor);

        int i;
        if (cursor != null) {
            i = cursor.getColumnIndex("session_id");
            if (i != -1) {
                setSessionId(cursor.getString(i));
            }

            i = cursor.getColumnIndex("conversation_id");
            if (i != -1) {
                setConversationId(cursor.getString(i));
            }

            i = cursor.getColumnIndex("contribution_id");
            if (i != -1) {
                setContributionId(cursor.getString(i));
            }

            // Sets the inherited PAF header that isUserAdmin later matches against the participant
            // URIs.
            i = cursor.getColumnIndex("paf_header");
            if (i != -1) {
                setPafHeader(cursor.getString(i));
            }

            i = cursor.getColumnIndex("subject");
            if (i != -1) {
                setSubject(cursor.getString(i));
            }

            i = cursor.getColumnIndex("type");
            if (i != -1) {
                setType(cursor.getInt(i));
            }

            i = cursor.getColumnIndex("last_message_text");
            if (i != -1) {
                setLastMessageText(cursor.getString(i));
            }

            i = cursor.getColumnIndex("last_message_attachment_type");
            if (i != -1) {
                setLastMessageAttachmentType(cursor.getString(i));
            }

            i = cursor.getColumnIndex("last_message_status");
            if (i != -1) {
                setLastMessageStatus(cursor.getInt(i));
            }

            i = cursor.getColumnIndex("message_count");
            if (i != -1) {
                setMessageCount(cursor.getInt(i));
            }

            i = cursor.getColumnIndex("unread_count");
            if (i != -1) {
                setUnreadCount(cursor.getInt(i));
            }

            i = cursor.getColumnIndex("error_count");
            if (i != -1) {
                setErrorCount(cursor.getInt(i));
            }

            // Parses the same row again to get the link data: role, network status, resource URL
            // and group id.
            final ConversationParticipant conversationParticipant =
                    new ConversationParticipant(cursor);

            Participant participant = null;
            // A participant is built when the link status is empty or null, or when it is neither
            // disconnected value, ignoring case. For example, "connected" yields a participant,
            // while "DISCONNECTED-departed" yields none and therefore no group.
            if (TextUtils.isEmpty(conversationParticipant.getStatus())
                    || (!TextUtils.isEmpty(conversationParticipant.getStatus())
                    && !conversationParticipant.getStatus().equalsIgnoreCase(
                       "disconnected-booted")
                    && !conversationParticipant.getStatus().equalsIgnoreCase(
                        "disconnected-departed"))) {
                // Participant parses its own columns from the row. Role, network status and
                // resource URI are then overwritten with the link values.
                participant = new Participant(cursor);
                participant.setRole(conversationParticipant.getRole());
                participant.setNwStatus(conversationParticipant.getStatus());
                participant.setResourceUri(conversationParticipant.getResourceUrl());

            }


            if (participant != null) {
                // A group id of 0, which is also the value when the "group_id" column is absent,
                // means no group. An id of 42 becomes group "42", with this participant as its
                // only member.
                if (conversationParticipant.getGroupId() > 0) {
                    Group group = new Group();
                    group.setId(String.valueOf(conversationParticipant.getGroupId()));

                    i = cursor.getColumnIndex("group_index");
                    if (i != -1) {
                        group.setGroupIndex(cursor.getString(i));
                    }

                    i = cursor.getColumnIndex("group_name");
                    if (i != -1) {
                        group.setDisplayName(cursor.getString(i));
                    }

                    i = cursor.getColumnIndex("group_photo_url");
                    if (i != -1) {
                        group.setPhotoThumbnailUri(cursor.getString(i));
                    }
                    group.addGroupMembers(participant);
                    addGroup(group);
                }
                // The participant is added whether or not a group was created for it.
                addParticipant(participant);
            }

            i = cursor.getColumnIndex("has_attachment");
            if (i != -1) {
                setHasAttachments(cursor.getInt(i) == 1);
            }

            i = cursor.getColumnIndex("last_update_timestamp");
            if (i != -1) {
                setLastUpdateTimestamp(cursor.getLong(i));
            }

            i = cursor.getColumnIndex("is_active");
            if (i != -1) {
                setActive(cursor.getInt(i) == 1);
            }

            i = cursor.getColumnIndex("is_session_ended");
            if (i != -1) {
                setSessionEnded(cursor.getInt(i) == 1);
            }

            // The Attachment is parsed from the same row only when the icon id is positive;
            // otherwise mIcon keeps its current value.
            if (cursor.getColumnIndex("icon_id")
                    != -1) {
                if (cursor.getLong(cursor.getColumnIndex("icon_id")) > 0) {
                    setIcon(new Attachment(cursor));
                }
            }


            i = cursor.getColumnIndex("is_deleted");
            if (i != -1) {
                setIsDeleted(cursor.getInt(i) == 1);
            }

            i = cursor.getColumnIndex("cursor_fullsync");
            if (i != -1) {
                setCursorFullSync(cursor.getString(i));
            }

            i = cursor.getColumnIndex("cursor_deltasync");
            if (i != -1) {
                setCursorDeltaSync(cursor.getString(i));
            }

            i = cursor.getColumnIndex("last_sync_timestamp");
            if (i != -1) {
                setLastSyncTimestamp(cursor.getString(i));
            }

            i = cursor.getColumnIndex("folder_resource_url");
            if (i != -1) {
                setFolderResourceUrl(cursor.getString(i));
            }

            // Maps the "is_blocked" column onto the inherited blocked flag; only the value 1
            // counts as blocked.
            i = cursor.getColumnIndex("is_blocked");
            if (i != -1) {
                setBlocked(cursor.getInt(i) == 1);
            }

            i = cursor.getColumnIndex("folder_id");
            if (i != -1) {
                setFolderResourceID(cursor.getString(i));
            }

            i = cursor.getColumnIndex("is_support");
            if (i != -1) {
                setIsSupportTicket(cursor.getInt(i) == 1);
            }
        }
    }

    /**
     * Lists both inherited and own fields, including the participant list, the icon and the last
     * message text, so the output can be long.
     */
    @NonNull
    @Override
    public String toString() {
        return "Conversation{" +
                "mId=" + getId() +
                ", mType=" + getType() +
                ", mChannelType=" + getChannelType() +
                ", mDate=" + getDate() +
                ", mSubject='" + getSubject() + '\'' +
                ", mConversationId='" + getConversationId() + '\'' +
                ", mLastMessageText='" + getLastMessageText() + '\'' +
                ", mLastMessageAttachmentType='" + getLastMessageAttachmentType() + '\'' +
                ", mLastMessageStatus=" + getLastMessageStatus() +
                ", mUid='" + getUid() + '\'' +
                ", mSessionId='" + getSessionId() + '\'' +
                ", mContributionId='" + getContributionId() + '\'' +
                ", mPafHeader='" + getPafHeader() + '\'' +
                ", mMessageCount=" + getMessageCount() +
                ", mUnreadCount=" + getUnreadCount() +
                ", mErrorCount=" + getErrorCount() +
                ", mHasAttachments=" + hasAttachments() +
                ", mLastUpdateTimestamp = " + getLastUpdateTimestamp() +
                ", mIsActive=" + isActive() +
                ", mIsSessionEnded=" + isSessionEnded() +
                ", mParticipants=" + getParticipantList() +
                ", mIcon=" + getIcon() +
                ", mIsDeleted=" + isDeleted() +
                ", mResourceUrl=" + getResourceUrl() +
                ", mCursorFullSync=" + getCursorFullSync() +
                ", mCursorDeltaSync=" + getCursorDeltaSync() +
                ", mLastSyncTimestamp=" + getLastSyncTimestamp() +
                ", mFolderResourceUrl=" + getFolderResourceUrl() +
                ", mIsBlocked=" + isBlocked() +
                ", isSupportTicket=" + isSupportTicket() +
                ", mFolderResourceID=" + getFolderResourceID() +
                '}';
    }

    /**
     * Set from the "is_support" column or through setIsSupportTicket; defaults to false.
     */
    public boolean isSupportTicket() {
        return mIsSupportTicket;
    }

    public void setIsSupportTicket(boolean mIsSupportTicket) {
        this.mIsSupportTicket = mIsSupportTicket;
    }
}

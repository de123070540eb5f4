/*
 * Models one chat message of the message history. To BaseLogModel it adds the conversation fields,
 * the text body, a location kept as latitude, longitude and address strings, link-preview HTML
 * content, a status, sender data and an optional attachment. A Message is built empty, from the
 * current Cursor row, or from a Parcel, and writeToParcel writes the same fields in the order the
 * Parcel constructor reads them back. HTML preview content lives in an HtmlContentList that
 * travels through the database column and the Parcel as Gson JSON text, produced on the way out by
 * convertHtmlContentToJson. equals and hashCode share one subset of fields, so messages that
 * differ only in other fields compare equal.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentList;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Objects;

/**
 * Class for message history
 */
public class Message extends BaseLogModel implements Parcelable {

    /**
     * Log tag used when stored HTML content cannot be parsed.
     */
    private static final String TAG = "Message";

    /**
     * Used by Android to rebuild messages from a Parcel through the protected Parcel constructor,
     * and to create typed arrays.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public int getConversationType() {
        return mConversationType;
    }

    public void setConversationType(int conversationType) {
        mConversationType = conversationType;
    }

    public Long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(Long threadId) {
        mThreadId = threadId;
    }

    public String getContributionId() {
        return mContributionId;
    }

    public void setContributionId(String contributionId) {
        mContributionId = contributionId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    public String getImdnMessageId() {
        return mImdnMessageId;
    }

    public void setImdnMessageId(String imdnMessageId) {
        mImdnMessageId = imdnMessageId;
    }

    /**
     * mMessageContext and mPAssertedService have public setters but private getters. From outside
     * they can be set but not read back, and inside only toString calls these getters.
     */
    private String getMessageContext() {
        return mMessageContext;
    }

    public void setMessageContext(String messageContext) {
        mMessageContext = messageContext;
    }

    private String getPAssertedService() {
        return mPAssertedService;
    }

    public void setPAssertedService(String PAssertedService) {
        mPAssertedService = PAssertedService;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String content) {
        mTextContent = content;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * There is no setter: the list is replaced only by the Cursor or Parcel constructors and
     * changed through addHtmlContent and removeHtmlContent. It can be null after removeHtmlContent
     * empties it.
     */
    public HtmlContentList getHtmlContentList() {
        return mHtmlContentList;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Attachment getAttachment() {
        return mAttachment;
    }

    public void setAttachment(Attachment attachment) {
        mAttachment = attachment;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    /**
     * Returns mSenderUri, the value stored by setSenderUri and read from the "sender_uri" column.
     * mSender is a separate field that the Cursor constructor never fills.
     */
    public String getSendUri() {
        return mSenderUri;
    }

    public void setSenderUri(String sender) {
        mSenderUri = sender;
    }

    /**
     * List of RCS message params
     */
    private String mSubject;
    private int mConversationType;
    private Long mThreadId;
    private String mContributionId;
    private String mConversationId;
    private String mImdnMessageId;
    private String mMessageContext;
    private String mPAssertedService;
    private String mTextContent;
    private String mLatitude;
    private String mLongitude;
    private String mAddress;
    /**
     * Starts as an empty list, so a message from any constructor has a list to add to. The Cursor
     * and Parcel paths replace it only when they find non-empty JSON text.
     */
    private HtmlContentList mHtmlContentList = new HtmlContentList();
    private int mStatus;
    private String mSender;
    private String mSenderUri;
    private Attachment mAttachment;

    /**
     * Default constructor
     */
    public Message() {
        // default constructor
    }

    /**
     * Constructor for an object initialized with values from Cursor
     *
     * @param cursor Cursor with values
     */
    public Message(Cursor cursor) {
        // The cursor is dereferenced directly, so a null cursor is not accepted. Each column is
        // read only when getColumnIndex finds it, so a query projection may leave any of them out.
        super(cursor);

        int threadIdIndex = cursor.getColumnIndex("thread_id");
        if (threadIdIndex != -1) {
            setThreadId(cursor.getLong(threadIdIndex));
        }

        int conversationIdIndex = cursor.getColumnIndex("conversation_id");
        if (conversationIdIndex != -1) {
            setConversationId(cursor.getString(conversationIdIndex));
        }

        int contributionIdIndex = cursor.getColumnIndex("contribution_id");
        if (contributionIdIndex != -1) {
            setContributionId(cursor.getString(contributionIdIndex));
        }

        int imdnMessageIdIndex = cursor.getColumnIndex("imdn_message_id");
        if (imdnMessageIdIndex != -1) {
            setImdnMessageId(cursor.getString(imdnMessageIdIndex));
        }

        int subjectIndex = cursor.getColumnIndex("subject");
        if (subjectIndex != -1) {
            setSubject(cursor.getString(subjectIndex));
        }

        int typeIndex = cursor.getColumnIndex("type");
        if (typeIndex != -1) {
            setType(cursor.getInt(typeIndex));
        }

        int conversationTypeIndex = cursor.getColumnIndex("conversation_type");
        if (conversationTypeIndex != -1) {
            setConversationType(cursor.getInt(conversationTypeIndex));
        }

        int bodyIndex = cursor.getColumnIndex("body");
        if (bodyIndex != -1) {
            setTextContent(cursor.getString(bodyIndex));
        }

        int latitudeIndex = cursor.getColumnIndex("latitude");
        if (latitudeIndex != -1) {
            setLatitude(cursor.getString(latitudeIndex));
        }

        int longitudeIndex = cursor.getColumnIndex("longitude");
        if (longitudeIndex != -1) {
            setLongitude(cursor.getString(longitudeIndex));
        }

        int addressIndex = cursor.getColumnIndex("address");
        if (addressIndex != -1) {
            setAddress(cursor.getString(addressIndex));
        }

        int htmlContentIndex = cursor.getColumnIndex("html_content");
        if (htmlContentIndex != -1) {
            String htmlContent = cursor.getString(htmlContentIndex);
            // Null or empty text keeps the initial empty list. Text that Gson cannot parse is
            // logged and also leaves the current list in place, so a bad row still yields a
            // Message.
            if (!TextUtils.isEmpty(htmlContent)) {
                try {
                    Gson gson = new Gson();
                    mHtmlContentList = gson.fromJson(htmlContent, HtmlContentList.class);
                } catch (Exception ex) {
                    FileLogUtils.e(TAG, "init(): failed to parse HTML content: invalid format: " + htmlContent);
                }
            }
        }

        int statusIndex = cursor.getColumnIndex("status");
        if (statusIndex != -1) {
            setStatus(cursor.getInt(statusIndex));
        }

        int senderUriIndex = cursor.getColumnIndex("sender_uri");
        if (senderUriIndex != -1) {
            setSenderUri(cursor.getString(senderUriIndex));
        }

        int fileIdIndex = cursor.getColumnIndex("file_id");
        int mltipartIndex = cursor.getColumnIndex("file_id");

        // An attachment is built from the same row only when the "file_id" column exists and is
        // not SQL NULL; otherwise mAttachment stays null.
        if (fileIdIndex != -1 && !cursor.isNull(fileIdIndex)) {
            Attachment attachment = new Attachment(cursor);
            setAttachment(attachment);
        } else if (mltipartIndex != -1 && !cursor.isNull(mltipartIndex)) {
            Attachment attachment = new Attachment(cursor);
            setAttachment(attachment);
        }

        int isBlockedIndex = cursor.getColumnIndex("is_blocked");
        if (isBlockedIndex != -1) {
            // Only 1 marks the message as blocked; any other stored integer calls
            // setBlocked(false).
            setBlocked(cursor.getInt(isBlockedIndex) == 1);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the base class has
     * consumed its own part. Adding or moving a field means changing both methods together.
     */
    protected Message(Parcel in) {
        super(in);
        mSubject = in.readString();
        mConversationType = in.readInt();
        // A 0 byte means the thread id was null and no long follows; any other byte means the next
        // long is the id.
        mThreadId = in.readByte() == 0 ? null : in.readLong();
        mContributionId = in.readString();
        mConversationId = in.readString();
        mImdnMessageId = in.readString();
        mMessageContext = in.readString();
        mPAssertedService = in.readString();
        mTextContent = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mAddress = in.readString();
        String htmlContent = in.readString();
        // writeToParcel writes null for an empty or null list, so the field keeps its initial
        // empty list here. A parcelled message therefore never comes back with a null list.
        if (!TextUtils.isEmpty(htmlContent)) {
            mHtmlContentList = new Gson().fromJson(htmlContent, HtmlContentList.class);
        }
        mStatus = in.readInt();
        mSender = in.readString();
        mSenderUri = in.readString();
        // Uses Attachment's class loader so the nested Parcelable can be recreated. A null
        // attachment written by writeParcelable reads back as null.
        mAttachment = in.readParcelable(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSubject);
        dest.writeInt(mConversationType);
        // presence flag read back by the Parcel constructor
        if (mThreadId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mThreadId);
        }
        dest.writeString(mContributionId);
        dest.writeString(mConversationId);
        dest.writeString(mImdnMessageId);
        dest.writeString(mMessageContext);
        dest.writeString(mPAssertedService);
        dest.writeString(mTextContent);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mAddress);
        // Stored as JSON text, or as null when the list is null or empty.
        dest.writeString(convertHtmlContentToJson());
        dest.writeInt(mStatus);
        dest.writeString(mSender);
        dest.writeString(mSenderUri);
        dest.writeParcelable(mAttachment, flags);
    }

    /**
     * Recreates the list first, since removeHtmlContent may have set it to null.
     */
    public void addHtmlContent(HtmlContent content) {
        if (mHtmlContentList == null) {
            mHtmlContentList = new HtmlContentList();
        }

        mHtmlContentList.add(content);
    }

    /**
     * Sets the list back to null once its last item is removed. convertHtmlContentToJson and
     * writeToParcel treat that null the same as an empty list.
     */
    public void removeHtmlContent(HtmlContent content) {
        if (mHtmlContentList != null) {
            mHtmlContentList.remove(content);
            if (mHtmlContentList.getHtmlContents().isEmpty()) {
                mHtmlContentList = null;
            }
        }
    }

    /**
     * Returns Gson JSON of the preview list, or null when there is nothing to store. For example,
     * a message with no previews gives null rather than any JSON text.
     */
    public String convertHtmlContentToJson() {
        if ((mHtmlContentList != null) && (!mHtmlContentList.isEmpty())) {
            Gson gson = new Gson();
            return gson.toJson(mHtmlContentList);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // Compares only mConversationType, mSubject, mThreadId, mImdnMessageId, mTextContent,
        // mLatitude, mLongitude, mAddress, mSender, mSenderUri and mAttachment. mContributionId,
        // mConversationId, mMessageContext, mPAssertedService, mStatus, the HTML content and every
        // base-class field are ignored, since super.equals is not called.
        return mConversationType == message.mConversationType && Objects.equals(mSubject, message.mSubject) && Objects.equals(mThreadId, message.mThreadId) && Objects.equals(mImdnMessageId, message.mImdnMessageId) && Objects.equals(mTextContent, message.mTextContent) && Objects.equals(mLatitude, message.mLatitude) && Objects.equals(mLongitude, message.mLongitude) && Objects.equals(mAddress, message.mAddress) && Objects.equals(mSender, message.mSender) && Objects.equals(mSenderUri, message.mSenderUri) && Objects.equals(mAttachment, message.mAttachment);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal messages get equal hash codes.
        return Objects.hash(mSubject, mConversationType, mThreadId, mImdnMessageId, mTextContent, mLatitude, mLongitude, mAddress, mSender, mSenderUri, mAttachment);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw date and, next to it, a readable form produced by DateUtils.formatTime.
        return "Message{" +
                "mId=" + getId() +
                ", mUid='" + getUid() + '\'' +
                ", mLineId='" + getLineId() + '\'' +
                ", mThreadId=" + getThreadId() +
                ", mConversationId='" + getConversationId() + '\'' +
                ", mContributionId='" + getContributionId() + '\'' +
                ", mImdnMessageId='" + getImdnMessageId() + '\'' +
                ", mConversationType=" + getConversationType() +
                ", mMessageType=" + getType() +
                ", mSenderUri ='" + getSendUri() + '\'' +
                ", mTextContent='" + getTextContent() + '\'' +
                ", mLatitude='" + getLatitude() + '\'' +
                ", mLongitude='" + getLongitude() + '\'' +
                ", mAddress='" + getAddress() + '\'' +
                ", mHtmlContent='" + getHtmlContentList() + '\'' +
                ", mDate=" + getDate() + " (" + DateUtils.formatTime("yyyy-MM-dd HH:mm:ss.SSS Z", getDate()) + ")" +
                ", mSubject='" + getSubject() + '\'' +
                ", Participants=" + getParticipantList() +
                ", mMessageContext='" + getMessageContext() + '\'' +
                ", mPAssertedService='" + getPAssertedService() + '\'' +
                ", mStatus=" + getStatus() +
                ", mAttachment=" + getAttachment() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mIsNew=" + isNew() +
                ", mIsDeleted=" + isDeleted() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

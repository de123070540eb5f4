/*
 * Holds one stored message as Gson reads it from JSON: identifiers, status, timestamps, direction,
 * sender, recipients, folder and resource URLs, a list of ContentObject parts and an Imdn object.
 * Hyphenated and underscored keys such as "message-time", "imdn-message-id" and
 * "blocked_reason_code" map onto camel-case fields. Six getters are private, for id, store,
 * status, email address, pin and message id, so outside code can set these values but reads them
 * only through toString, equals and hashCode. Equality and hashing cover all eighteen fields.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Message {

    /**
     * This is a primitive int, so a message without an "id" key gets 0, and equals compares that 0
     * like any other id.
     */
    @SerializedName("id")
    @Expose
    private int mId;

    @SerializedName("store")
    @Expose
    private String mStore;

    @SerializedName("status")
    @Expose
    private String mStatus;

    @SerializedName("objectURL")
    @Expose
    private String mObjectUrl;

    /**
     * Kept as the raw JSON string; this class does no date parsing.
     */
    @SerializedName("message-time")
    @Expose
    private String mMessageTime;

    /**
     * The two id keys differ: "imdn-message-id" fills this field while "message-id" fills
     * mMessageId, and the two are stored and compared separately.
     */
    @SerializedName("imdn-message-id")
    @Expose
    private String mImdnMessageId;

    @SerializedName("blocked_reason_code")
    @Expose
    private String mBlockedReasonCode;

    /**
     * The JSON key is "content" but the accessors are named setContentObject and getContentObject;
     * a missing array leaves the list null.
     */
    @SerializedName("content")
    @Expose
    private List<ContentObject> mContentObj;

    @SerializedName("direction")
    @Expose
    private String mDirection;

    @SerializedName("sender")
    @Expose
    private String mSender;

    /**
     * Each element is a Recipient parsed from the "recipients" array, and equals compares the list
     * in order.
     */
    @SerializedName("recipients")
    @Expose
    private List<Recipient> mRecipients;

    @SerializedName("emailAddress")
    @Expose
    private String mEmailAddress;

    @SerializedName("pin")
    @Expose
    private String mPin;

    @SerializedName("message-id")
    @Expose
    private String mMessageId;

    @SerializedName("folderURL")
    @Expose
    private String mFolderUrl;

    @SerializedName("folderSyncPath")
    @Expose
    private String mFolderSyncPath;

    @SerializedName("docResourceURL")
    @Expose
    private String mDocResourceUrl;

    @SerializedName("imdn")
    @Expose
    private Imdn mImdn;

    public Message() {
    }

    /**
     * Private, so the id is written through setId but read only inside this class, by toString,
     * equals and hashCode.
     */
    private int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    private String getStore() {
        return mStore;
    }

    public void setStore(String store) {
        this.mStore = store;
    }

    public String getObjectUrl() {
        return mObjectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.mObjectUrl = objectUrl;
    }

    private String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setImdnMessageId(String imdnMessageId) {
        this.mImdnMessageId = imdnMessageId;
    }

    public String getImdnMessageId() {
        return mImdnMessageId;
    }

    public void setBlockedReasonCode(String blockedReasonCode) {
        this.mBlockedReasonCode = blockedReasonCode;
    }

    public String getBlockedReasonCode() {
        return mBlockedReasonCode;
    }

    public String getMessageTime() {
        return mMessageTime;
    }

    public void setMessageTime(String messageTime) {
        this.mMessageTime = messageTime;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public List<Recipient> getRecipients() {
        return mRecipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.mRecipients = recipients;
    }

    private String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    private String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        this.mPin = pin;
    }

    private String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        this.mMessageId = messageId;
    }

    public String getFolderUrl() {
        return mFolderUrl;
    }

    public void setFolderUrl(String folderUrl) {
        this.mFolderUrl = folderUrl;
    }

    public String getFolderSyncPath() {
        return mFolderSyncPath;
    }

    public void setFolderSyncPath(String folderSyncPath) {
        this.mFolderSyncPath = folderSyncPath;
    }

    public String getDocResourceUrl() {
        return mDocResourceUrl;
    }

    public void setDocResourceUrl(String docResourceUrl) {
        this.mDocResourceUrl = docResourceUrl;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show up in this
     * message and in its hash code.
     */
    public void setContentObject(List<ContentObject> obj) {
        this.mContentObj = obj;
    }

    public void setImdn(Imdn obj) {
        this.mImdn = obj;
    }

    public Imdn getImdn() {
        return mImdn;
    }

    public List<ContentObject> getContentObject() {
        return mContentObj;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field except the Imdn object; the content list appears inside quote marks
        // because it is wrapped the same way as the string fields.
        return "Message{" +
                "mId=" + getId() +
                ", mStore='" + getStore() + '\'' +
                ", mObjectUrl='" + getObjectUrl() + '\'' +
                ", mStatus='" + getStatus() + '\'' +
                ", mMessageTime='" + getMessageTime() + '\'' +
                ", mImdnMessageId='" + getImdnMessageId() + '\'' +
                ", mBlockedReasonCode='" + getBlockedReasonCode() + '\'' +
                ", mContentObj='" + getContentObject() + '\'' +
                ", mDirection='" + getDirection() + '\'' +
                ", mSender='" + getSender() + '\'' +
                ", mRecipients=" + getRecipients() +
                ", mEmailAddress='" + getEmailAddress() + '\'' +
                ", mPin='" + getPin() + '\'' +
                ", mMessageId='" + getMessageId() + '\'' +
                ", mFolderUrl='" + getFolderUrl() + '\'' +
                ", mFolderSyncPath='" + getFolderSyncPath() + '\'' +
                ", mDocResourceUrl='" + getDocResourceUrl() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // Compares the int id by value first, then each reference field null-safely; the
        // expression is true only when none of the eighteen fields differs, and lists compare
        // element by element in order.
        return !(getId() != message.getId() ||
                 !Objects.equals(getStore(), message.getStore()) ||
                 !Objects.equals(getObjectUrl(), message.getObjectUrl()) ||
                 !Objects.equals(getStatus(), message.getStatus()) ||
                 !Objects.equals(getImdnMessageId(), message.getImdnMessageId()) ||
                 !Objects.equals(getBlockedReasonCode(), message.getBlockedReasonCode()) ||
                 !Objects.equals(getMessageTime(), message.getMessageTime()) ||
                 !Objects.equals(getDirection(), message.getDirection()) ||
                 !Objects.equals(getSender(), message.getSender()) ||
                 !Objects.equals(getRecipients(), message.getRecipients()) ||
                 !Objects.equals(getEmailAddress(), message.getEmailAddress()) ||
                 !Objects.equals(getPin(), message.getPin()) ||
                 !Objects.equals(getMessageId(), message.getMessageId()) ||
                 !Objects.equals(getFolderUrl(), message.getFolderUrl()) ||
                 !Objects.equals(getFolderSyncPath(), message.getFolderSyncPath()) ||
                 !Objects.equals(getDocResourceUrl(), message.getDocResourceUrl()) ||
                 !Objects.equals(getContentObject(), message.getContentObject()) ||
                 !Objects.equals(getImdn(), message.getImdn()));
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen values that equals compares, so equal messages always hash
        // alike; the int id is boxed for Objects.hash.
        return Objects.hash(getId(), getStore(), getObjectUrl(), getStatus(), getImdnMessageId(), getBlockedReasonCode(), getMessageTime(), getDirection(), getSender(), getRecipients(), getEmailAddress(), getPin(), getMessageId(), getFolderUrl(), getFolderSyncPath(), getDocResourceUrl(), getContentObject(), getImdn());
    }
}

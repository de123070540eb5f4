/*
 * Represents one entry in a conversation list: a header, a text or file message sent or received,
 * a map image, or a leave/join notice. Which one it is comes from getMessageType, which checks the
 * fields in a fixed priority order. It can be passed through a Parcel via CREATOR and
 * writeToParcel, which must handle the same fields in the same order. It also carries link-preview
 * details and an optional HtmlContentList.
 */
package com.norlerel.ucc.messages.conversation.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentList;

public class ConversationModel extends BaseModel implements Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor; newArray supports typed arrays of
     * this model.
     */
    public static final Parcelable.Creator<ConversationModel> CREATOR = new Parcelable.Creator<ConversationModel>() {
        @Override
        public ConversationModel createFromParcel(Parcel source) {
            return new ConversationModel(source);
        }

        @Override
        public ConversationModel[] newArray(int size) {
            return new ConversationModel[size];
        }
    };
    /**
     * View-type codes returned by getMessageType. DEFAULT is public, but getMessageType never
     * returns it.
     */
    private static final int HEADER = 0;
    public static final int DEFAULT = 5;
    private static final int TEXT_MESSAGE_ME = 1;
    private static final int TEXT_MESSAGE_OTHER = 2;
    private static final int FILE_MESSAGE_ME = 3;
    private static final int FILE_MESSAGE_OTHER = 4;
    private static final int GOOGLE_MAP_IMAGE_SENT = 6;
    private static final int GOOGLE_MAP_IMAGE_RECEIVED = 7;
    private static final int LEAVE_JOIN_THREAD_INFO = 8;
    public static final String LEAVE_JOIN_IDENTIFIER = "#$#LCJC#$#";
    private long id;
    private String messageId;
    private String date;
    private String fileThumbUrl;
    private String fileName;
    private String message;
    private String title;
    private String description;
    private String previewURL;
    private String metaURL;
    private String siteName;
    private String webSiteURL;
    private String imageUrl;
    private String fileUrl;
    private long fileSize;
    private boolean isUserMessage;
    private String headerText;
    private int readStatus;
    /**
     * New models start in STATUS_SENDING until setStatus is called.
     */
    private ConversationStatus status = ConversationStatus.STATUS_SENDING;
    private String resourceUrl;
    private boolean isGroup;
    private boolean isUrlExtracted;
    private HtmlContentList mHtmlContentList;

    public ConversationModel() {
    }

    private String sender;
    private boolean isLeaveJoinMsg;

    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String latitude;

    public boolean isGoogleMapImage() {
        return isGoogleMapImage;
    }

    public void setGoogleMapImage(boolean googleMapImage) {
        isGoogleMapImage = googleMapImage;
    }

    public boolean isGoogleMapSent() {
        return isGoogleMapSent;
    }

    public void setGoogleMapSent(boolean googleMapSent) {
        isGoogleMapSent = googleMapSent;
    }

    private boolean isGoogleMapImage;
    private boolean isGoogleMapSent;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. Fields not written there, such as status, sender position aside,
     * latitude, longitude and the map flags, keep their declared defaults here.
     */
    private ConversationModel(Parcel in) {
        id = in.readLong();
        messageId = in.readString();
        date = in.readString();
        message = in.readString();
        sender = in.readString();
        imageUrl = in.readString();
        fileUrl = in.readString();
        fileName = in.readString();
        fileThumbUrl = in.readString();
        fileSize = in.readLong();
        // Booleans travel as one byte each, with any nonzero value read as true, matching the 1/0
        // written in writeToParcel.
        isUserMessage = in.readByte() != 0;
        headerText = in.readString();
        readStatus = in.readInt();
        resourceUrl = in.readString();
        isGroup = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        previewURL = in.readString();
        metaURL = in.readString();
        siteName = in.readString();
        webSiteURL = in.readString();
        isUrlExtracted = in.readByte() != 0;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFileThumbUrl() {
        return fileThumbUrl;
    }

    public void setFileThumbUrl(String thumbUrl) {
        this.fileThumbUrl = thumbUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getMetaURL() {
        return metaURL;
    }

    public void setMetaURL(String metaURL) {
        this.metaURL = metaURL;
    }

    public String geWebsiteURL() {
        return webSiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.webSiteURL = websiteURL;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isUserMessage() {
        return isUserMessage;
    }

    public void setIsUserMessage(boolean isUserMessage) {
        this.isUserMessage = isUserMessage;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public ConversationStatus getStatus() {
        return status;
    }

    public void setStatus(ConversationStatus status) {
        this.status = status;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean getIsUrlExtracted() {
        return isUrlExtracted;
    }

    public void setIsUrlExtracted(boolean isUrlExtracted) {
        this.isUrlExtracted = isUrlExtracted;
    }

    public boolean isLeaveJoinMsg() {
        return isLeaveJoinMsg;
    }

    public void setLeaveJoinMsg(boolean leaveJoinMsg) {
        isLeaveJoinMsg = leaveJoinMsg;
    }

    public int getMessageType() {
        // Priority runs header text, then leave/join, then map image, then text or file by
        // direction. For example, a sent model with an empty message and a fileUrl returns
        // FILE_MESSAGE_ME (3), while any model with non-null headerText returns HEADER (0)
        // whatever else is set.
        if (headerText != null)
            return HEADER;
        else if (isLeaveJoinMsg)
            return LEAVE_JOIN_THREAD_INFO;
        else if (isGoogleMapImage) {
            if (isGoogleMapSent)
                return GOOGLE_MAP_IMAGE_SENT;
            else
                return GOOGLE_MAP_IMAGE_RECEIVED;
        } else if (this.isUserMessage) {
            // An empty string counts as no text, so only then are the file fields consulted; any
            // one of fileUrl, fileName or previewURL being non-null is enough for a file type.
            if (message != null && !message.isEmpty())
                return TEXT_MESSAGE_ME;
            else if (fileUrl != null || fileName != null || previewURL != null)
                return FILE_MESSAGE_ME;
        } else if (!this.isUserMessage) {
            if (message != null && !message.isEmpty())
                return TEXT_MESSAGE_OTHER;
            else if (fileName != null || fileUrl != null || previewURL != null)
                return FILE_MESSAGE_OTHER;
        }

        // Reached when a message has neither text nor any file field, so such models are typed the
        // same as headers.
        return HEADER;
    }

    public void setHtmlContentList(HtmlContentList mHtmlContentList) {
        this.mHtmlContentList = mHtmlContentList;
    }

    @Nullable
    public HtmlContentList getHtmlContentList() {
        return this.mHtmlContentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor field for field: id, messageId, date,
        // message, sender, and so on through isUrlExtracted.
        dest.writeLong(this.id);
        dest.writeString(this.messageId);
        dest.writeString(this.date);
        dest.writeString(this.message);
        dest.writeString(this.sender);
        dest.writeString(this.imageUrl);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileName);
        dest.writeString(this.fileThumbUrl);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.isUserMessage ? (byte) 1 : (byte) 0);
        dest.writeString(this.headerText);
        dest.writeInt(this.readStatus);
        dest.writeString(this.resourceUrl);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.previewURL);
        dest.writeString(this.metaURL);
        dest.writeString(this.siteName);
        dest.writeString(this.webSiteURL);
        dest.writeByte(this.isUrlExtracted ? (byte) 1 : (byte) 0);
    }
}

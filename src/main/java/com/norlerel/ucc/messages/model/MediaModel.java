/*
 * Holds the display data for one media item, which can move between Android components as a
 * Parcelable. That data is the per-kind URLs, the file name, size and paths, a date string, a
 * child count, a today flag and integer view and content types. Instances come from
 * Builder.create(), which passes every builder field to the private constructor, or from CREATOR
 * reading a Parcel. Public setters can change any field afterwards. writeToParcel and the Parcel
 * constructor must keep the same field order and types. mHtmlContent is in neither, so a copy
 * rebuilt from a Parcel always has null HTML content.
 */
package com.norlerel.ucc.messages.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;

/**
 * Every field has a public setter, so an instance shared between holders can change under any of
 * them.
 */
public class MediaModel implements Parcelable {
    private long id;
    private String imgUrl;
    private String docUrl;
    private String videoUrl;
    private String audioUrl;
    private String miscUrl;
    private String dateAndTime;
    private String fileName;
    private long fileSize;
    private String filePath;
    private String previewPath;
    /**
     * Both constructors overwrite this initializer; a model built without setChildCount still gets
     * 0 because Builder's int field defaults to 0.
     */
    private int childCount = 0;
    private boolean isToday;
    private String resourceUrl;
    private int itemViewType;
    private int contentType;

    /**
     * Kept only in memory: not written to or read from a Parcel and not shown by toString.
     */
    private HtmlContent mHtmlContent;

    /**
     * Private, so code outside the class must go through Builder. The parameter order puts
     * htmlContent before resourceUrl, unlike the field order, so new parameters must be matched
     * carefully with create().
     */
    private MediaModel(long id, String imgUrl, String docUrl, String videoUrl, String audioUrl, String miscUrl,
                       String dateAndTime, String fileName, long fileSize, String filePath,
                       String previewPath, int childCount, boolean isToday, HtmlContent htmlContent, String resourceUrl, int itemViewType, int contentType) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.docUrl = docUrl;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.miscUrl = miscUrl;
        this.dateAndTime = dateAndTime;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.previewPath = previewPath;
        this.childCount = childCount;
        this.isToday = isToday;
        this.mHtmlContent = htmlContent;
        this.resourceUrl = resourceUrl;
        this.itemViewType = itemViewType;
        this.contentType = contentType;
    }

    /**
     * Reads in exactly the order writeToParcel writes. That order is one long, seven strings, a
     * long, two strings, an int, a byte, a string and two ints. Reading one value out of place
     * shifts every later field. mHtmlContent is not read and stays null.
     */
    protected MediaModel(Parcel in) {
        id = in.readLong();
        imgUrl = in.readString();
        docUrl = in.readString();
        videoUrl = in.readString();
        audioUrl = in.readString();
        miscUrl = in.readString();
        dateAndTime = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        filePath = in.readString();
        previewPath = in.readString();
        childCount = in.readInt();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        isToday = in.readByte() != 0;
        resourceUrl = in.readString();
        itemViewType = in.readInt();
        contentType = in.readInt();
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild instances; newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMiscUrl() {
        return miscUrl;
    }

    public void setMiscUrl(String miscUrl) {
        this.miscUrl = miscUrl;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setHtmlContent(HtmlContent content) {
        mHtmlContent = content;
    }

    /**
     * Null unless set through Builder or setHtmlContent, and always null on an instance rebuilt
     * from a Parcel.
     */
    @Nullable
    public HtmlContent getHtmlContent() {
        return mHtmlContent;
    }

    /**
     * Order and types here must match the Parcel constructor exactly; a new field has to be added
     * at the same position in both or every later value is read wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(imgUrl);
        dest.writeString(docUrl);
        dest.writeString(videoUrl);
        dest.writeString(audioUrl);
        dest.writeString(miscUrl);
        dest.writeString(dateAndTime);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
        dest.writeString(previewPath);
        dest.writeInt(childCount);
        // Parcel is written with a byte for the boolean: 1 for true, 0 for false, decoded by the
        // != 0 test on read.
        dest.writeByte((byte) (isToday ? 1 : 0));
        dest.writeString(resourceUrl);
        dest.writeInt(itemViewType);
        dest.writeInt(contentType);
    }

    /**
     * Fields never set keep Java defaults. For example, new
     * Builder().setId(5).setFileName("a.jpg").create() yields fileSize 0, childCount 0, isToday
     * false, and null for every URL, path and mHtmlContent.
     */
    public static class Builder {
        private long id;
        private int childCount;
        private boolean isToday;
        private String imgUrl;
        private String docUrl;
        private String videoUrl;
        private String audioUrl;
        private String miscUrl;
        private String dateAndTime;
        private String fileName;
        private long fileSize;
        private String filePath;
        private String previewPath;
        private String resourceUrl;
        private int itemViewType;
        private int contentType;

        private HtmlContent mHtmlContent;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setImgUrl(String url) {
            this.imgUrl = url;
            return this;
        }

        public Builder setDocUrl(String url) {
            this.docUrl = url;
            return this;
        }

        public Builder setVideoUrl(String url) {
            this.videoUrl = url;
            return this;
        }

        public Builder setAudioUrl(String url) {
            this.audioUrl = url;
            return this;
        }

        public Builder setMiscUrl(String url) {
            this.miscUrl = url;
            return this;
        }

        public Builder setDateAndTime(String time) {
            this.dateAndTime = time;
            return this;
        }

        public Builder setFileName(String name) {
            this.fileName = name;
            return this;
        }

        public Builder setFileSize(long size) {
            this.fileSize = size;
            return this;
        }

        public Builder setFilePath(String path) {
            this.filePath = path;
            return this;
        }

        public Builder setPreviewPath(String path) {
            this.previewPath = path;
            return this;
        }

        public Builder setChildCount(int childCount) {
            this.childCount = childCount;
            return this;
        }

        public Builder setIsToday(boolean isToday) {
            this.isToday = isToday;
            return this;
        }

        public Builder setHtmlContent(HtmlContent content) {
            this.mHtmlContent = content;
            return this;
        }

        public Builder setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
            return this;
        }

        public Builder setItemViewType(int viewType) {
            this.itemViewType = viewType;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Each call builds a new MediaModel from the builder's current values, so one builder can
         * produce several models; they all refer to the same HtmlContent object rather than
         * copies.
         */
        public MediaModel create() {
            return new MediaModel(this.id, this.imgUrl, this.docUrl, this.videoUrl, this.audioUrl, this.miscUrl,
                    this.dateAndTime, this.fileName, this.fileSize, this.filePath, this.previewPath, this.childCount,
                    this.isToday, this.mHtmlContent, this.resourceUrl, this.itemViewType, this.contentType);
        }
    }

    /**
     * mHtmlContent is left out. A null string field prints as 'null' in quotes, the same as a
     * field holding the text null.
     */
    @Override
    public String toString() {
        return "MediaModel{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", docUrl='" + docUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", miscUrl='" + miscUrl + '\'' +
                ", dateAndTime='" + dateAndTime + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", filePath='" + filePath + '\'' +
                ", previewPath='" + previewPath + '\'' +
                ", childCount=" + childCount +
                ", isToday=" + isToday +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", itemViewType=" + itemViewType +
                ", contentType=" + contentType +
                '}';
    }
}

/*
 * Mutable holder for the values of one download request, from the remote URL and content headers
 * to the target folder, file name and a few flags. Every field has a plain getter and setter with
 * no checks, so any value is stored as given, including null for the object fields. Primitives
 * that are never set stay 0 or false.
 */
package com.norlerel.ucc.backgroundtasks.util;

import com.norlerel.ucc.data.model.DataType;

/**
 * Values of one download request, taken from its intent and kept by remote URL until the
 * response arrives.
 */
public class DownloadTaskModel {
    /**
     * Boxed, so it is null until set, whereas the primitive mMsgDbId starts at 0.
     */
    private Long mDataId;
    private DataType mDataType;
    private int mPosition;
    private String mRemoteUrl;
    private String mContentType;
    private String mContentEncoding;
    private String mFolderName;
    private String mFileName;
    private boolean mShowNotification;
    private boolean mBlockedItem;
    private boolean mIsVmDownload;
    private long mMsgDbId;

    public Long getDataId() { return mDataId; }
    public void setDataId(Long dataId) { mDataId = dataId; }
    public DataType getDataType() { return mDataType; }
    public void setDataType(DataType dataType) { mDataType = dataType; }
    public int getPosition() { return mPosition; }
    public void setPosition(int position) { mPosition = position; }
    public String getRemoteUrl() { return mRemoteUrl; }
    public void setRemoteUrl(String remoteUrl) { mRemoteUrl = remoteUrl; }
    public String getContentType() { return mContentType; }
    public void setContentType(String contentType) { mContentType = contentType; }
    public String getContentEncoding() { return mContentEncoding; }
    public void setContentEncoding(String contentEncoding) { mContentEncoding = contentEncoding; }
    public String getFolderName() { return mFolderName; }
    public void setFolderName(String folderName) { mFolderName = folderName; }
    public String getFileName() { return mFileName; }
    public void setFileName(String fileName) { mFileName = fileName; }
    /**
     * The boolean getters use irregular names: showNotification, getIsBlockedItem and
     * isIsVmDownload return mShowNotification, mBlockedItem and mIsVmDownload, each false until
     * set.
     */
    public boolean showNotification() { return mShowNotification; }
    public void setShowNotification(boolean showNotification) { mShowNotification = showNotification; }
    public boolean getIsBlockedItem() { return mBlockedItem; }
    public void setBlockedItem(boolean blockedItem) { mBlockedItem = blockedItem; }
    public boolean isIsVmDownload() { return mIsVmDownload; }
    public void setIsVmDownload(boolean isVmDownload) { mIsVmDownload = isVmDownload; }
    public long getMsgDbId() { return mMsgDbId; }
    public void setMsgDbId(long msgDbId) { mMsgDbId = msgDbId; }
}

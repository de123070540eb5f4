package com.norlerel.edison.messages.ui.model;

import androidx.annotation.NonNull;

/**
 * Row model for a sent photo, video or audio file. It shows like an outgoing document row, whose
 * thumbnail is drawn from the file's type and local path.
 */
public class MessageOutgoingFileItem extends MessageOutgoingDocumentItem {
    private String mThumbnailUri;

    public MessageOutgoingFileItem(String dataId) {
        super(dataId);
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.mThumbnailUri = thumbnailUri;
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageOutgoingFileItem[" + super.toString() + "]";
    }
}

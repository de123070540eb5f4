/*
 * Models a response envelope with a numeric code, a reason text, a nested Success holding a
 * resource URL, and a list of Folder entries. Gson fills the fields from the keys given in
 * @SerializedName. equals and hashCode combine all four values. For the folder list they rely on
 * Folder.equals, applied element by element and in order.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ConversationMetaObject {

    /**
     * Primitive int, so a response without a "code" key leaves it at 0, and equals cannot tell
     * that apart from an explicit 0.
     */
    @SerializedName("code")
    @Expose
    private int mCode;

    @SerializedName("reason")
    @Expose
    private String mReason;

    @SerializedName("success")
    @Expose
    private Success mSuccess;

    /**
     * The key is the singular "folder", but it holds a JSON array that Gson maps into this List.
     * The list is null when the key is absent.
     */
    @SerializedName("folder")
    @Expose
    private List<Folder> mFolders;

    public void setCode(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    public String getReason() {
        return mReason;
    }

    public void setSuccess(Success success) {
        this.mSuccess = success;
    }

    public Success getSuccess() {
        return mSuccess;
    }

    public void setFolders(List<Folder> folders) {
        this.mFolders = folders;
    }

    public List<Folder> getFolders() {
        return mFolders;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConversationMetaObject:{ "
                + "mCode:" + getCode()
                + ", reason:" + getReason()
                + ", success:" + getSuccess()
                + ", folders:" + getFolders()
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationMetaObject that = (ConversationMetaObject) o;
        // The code is compared with == because it is primitive. The other fields use
        // Objects.equals, which counts two nulls as equal.
        return getCode() == that.getCode() &&
                Objects.equals(getReason(), that.getReason()) &&
                Objects.equals(getSuccess(), that.getSuccess()) &&
                Objects.equals(getFolders(), that.getFolders());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCode(), getReason(), getSuccess(), getFolders());
    }


    /**
     * Inner class wrapping only a resource URL; its equality and hash depend on that single
     * string.
     */
    public class Success {

        @SerializedName("resourceURL")
        @Expose
        private String mResourceUrl;

        public void setResourceUrl(String mResourceUrl) {
            this.mResourceUrl = mResourceUrl;
        }

        public String getResourceUrl() {
            return mResourceUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Success success = (Success) o;
            return Objects.equals(getResourceUrl(), success.getResourceUrl());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getResourceUrl());
        }

        @NonNull
        @Override
        public String toString() {
            return "Success{" +
                    " mResourceUrl:}";
        }
    }
}

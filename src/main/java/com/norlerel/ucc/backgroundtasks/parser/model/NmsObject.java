/*
 * Maps one JSON object into five fields through Gson's serialized names: a parent folder, flags, a
 * resource URL, a correlation id and a nested message. The nested Flags and Message are parsed as
 * their own model types. equals, hashCode and toString all read the five fields through the
 * getters, so a new field must be added to all three to keep equal objects hashing alike.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NmsObject {

    @Expose
    @SerializedName("parentFolder")
    private String mParentFolder;
    @Expose
    @SerializedName("flags")
    private Flags mFlags;
    @Expose
    @SerializedName("resourceURL")
    private String mResourceUrl;
    @Expose
    @SerializedName("correlationId")
    private String mCorrelationId;
    @Expose
    @SerializedName("message")
    private Message mMessage;

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(String mParentFolder) {
        this.mParentFolder = mParentFolder;
    }

    public Flags getFlags() {
        return mFlags;
    }

    public void setFlags(Flags mFlags) {
        this.mFlags = mFlags;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String mResourceUrl) {
        this.mResourceUrl = mResourceUrl;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public void setCorrelationId(String mCorrelationId) {
        this.mCorrelationId = mCorrelationId;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message mMessage) {
        this.mMessage = mMessage;
    }

    @NonNull
    @Override
    public String toString() {
        return "NmsObject{" +
                "mParentFolder='" + getParentFolder() + '\'' +
                ", mFlags=" + getFlags() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mCorrelationId='" + getCorrelationId() + '\'' +
                ", mMessage=" + getMessage() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a subclass instance is never equal to an NmsObject.
        // Each field is compared with Objects.equals, so two nulls count as equal, and the nested
        // Flags and Message rely on their own equals.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsObject nmsObject = (NmsObject) o;
        return Objects.equals(getParentFolder(), nmsObject.getParentFolder()) &&
                Objects.equals(getFlags(), nmsObject.getFlags()) &&
                Objects.equals(getResourceUrl(), nmsObject.getResourceUrl()) &&
                Objects.equals(getCorrelationId(), nmsObject.getCorrelationId()) &&
                Objects.equals(getMessage(), nmsObject.getMessage());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal objects get equal hash codes.
        return Objects.hash(getParentFolder(), getFlags(), getResourceUrl(), getCorrelationId(), getMessage());
    }
}

/*
 * Models one entry of the folder list in ConversationMetaObject: its parent folder, resource URL,
 * and the MetaObject read from the "objectList" key. The accessors only read or replace fields.
 * equals and hashCode cover all three, deferring to MetaObject's equality for the nested value.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Folder {

    /**
     * "objectList" maps to one MetaObject rather than a list, which is why the setter's parameter
     * is named objectList.
     */
    @SerializedName("objectList")
    @Expose
    private MetaObject mMetaObject;

    @SerializedName("parentFolder")
    @Expose
    private String mParentFolder;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    public void setParentFolder(String parentFolder) {
        this.mParentFolder = parentFolder;
    }

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setMetaObject(MetaObject objectList) {
        this.mMetaObject = objectList;
    }

    public MetaObject getMetaObject() {
        return mMetaObject;
    }

    @NonNull
    @Override
    public String toString() {
        return "Folder: " + "{"
                + " mParentFolder:" + getParentFolder()
                + ", mResourceUrl:" + getResourceUrl()
                + ", mMetaObject: " + getMetaObject()
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Folder folder = (Folder) o;
        // Two null MetaObjects count as equal here; when both are set, equality depends on
        // MetaObject.equals.
        return Objects.equals(getParentFolder(), folder.getParentFolder()) &&
                Objects.equals(getResourceUrl(), folder.getResourceUrl()) &&
                Objects.equals(getMetaObject(), folder.getMetaObject());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares.
        return Objects.hash(getParentFolder(), getResourceUrl(), getMetaObject());
    }

}

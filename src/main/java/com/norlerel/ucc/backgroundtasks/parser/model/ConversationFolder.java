/*
 * Holds one folder record that Gson maps from JSON. Each field carries a @SerializedName key and
 * @Expose, so a Gson instance set to require @Expose still reads and writes all five fields. The
 * getters and setters do no checking, so any field is null when its key is missing from the JSON.
 * equals and hashCode compare the same five fields through the getters: name, parent folder,
 * attributes, resource URL and path.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ConversationFolder {

    @SerializedName("parentFolder")
    @Expose
    private String mParentFolder;

    /**
     * Nested attributes object; equals and hashCode defer to Attributes' own equals and hashCode
     * for this value.
     */
    @SerializedName("attributes")
    @Expose
    private Attributes mAttributes;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    /**
     * Raw path string from the "path" key; nothing here parses or checks its form.
     */
    @SerializedName("path")
    @Expose
    private String mPath;

    @SerializedName("name")
    @Expose
    private String mName;

     public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(String mParentFolderName) {
        this.mParentFolder = mParentFolderName;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Attributes mAttributes) {
        this.mAttributes = mAttributes;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String mResourceUrl) {
        this.mResourceUrl = mResourceUrl;
    }


    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    @NonNull
    @Override
    public String toString() {
        return "Log{" +
                "mParentFolder='" + getParentFolder() + '\'' +
                ", mAttributes=" + getAttributes() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mPath='" + getPath() + '\'' +
                '}';
    }


    /**
     * The getClass comparison makes an instance of any subclass unequal to a plain
     * ConversationFolder, even when every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationFolder that = (ConversationFolder) o;
        return Objects.equals(getParentFolder(), that.getParentFolder()) &&
                Objects.equals(getAttributes(), that.getAttributes()) &&
                Objects.equals(getResourceUrl(), that.getResourceUrl()) &&
                Objects.equals(getPath(), that.getPath())&&
                Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal folders always produce equal
        // hash codes.
        return Objects.hash(getParentFolder(), getAttributes(), getResourceUrl(), getPath(),getName());
    }

}

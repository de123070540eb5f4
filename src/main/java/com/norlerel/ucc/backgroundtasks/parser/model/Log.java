/*
 * Holds one entry of a JSON array, and Gson fills it field by field through each @SerializedName
 * key, such as "resourceURL" into mResourceUrl and "payloadPart" into mPayloadParts. Nested JSON
 * objects are read into Attributes, Flags and Imdn, and the payload array into a list of
 * PayloadPart; MetaObject collects these entries from its "object" array. Each field stays null
 * until Gson or a setter assigns it, and the setters store the given value without checking or
 * copying it. equals and hashCode read the same eleven fields through the getters, so entries
 * parsed from identical JSON compare equal and hash alike.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Log {

    @SerializedName("parentFolder")
    @Expose
    private String mParentFolder;

    @SerializedName("parentFolderPath")
    @Expose
    private String mParentFolderPath;

    @SerializedName("attributes")
    @Expose
    private Attributes mAttributes;

    @SerializedName("flags")
    @Expose
    private Flags mFlags;

    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;

    @SerializedName("payloadURL")
    @Expose
    private String mPayloadUrl;

    @SerializedName("path")
    @Expose
    private String mPath;

    /**
     * The JSON key is the singular "payloadPart" while the field is a list, so Gson expects a JSON
     * array under that key; a missing key leaves the list null, not empty.
     */
    @SerializedName("payloadPart")
    @Expose
    private List<PayloadPart> mPayloadParts;

    @SerializedName("correlationId")
    @Expose
    private String mCorrelationId;

    @SerializedName("correlationTag")
    @Expose
    private String mCorrelationTag;

    @SerializedName("imdn")
    @Expose
    private Imdn mImdn;

    /**
     * Gson builds instances through this no-argument constructor, so every field begins null until
     * its matching key is read.
     */
    public Log() {
    }

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.mParentFolder = parentFolder;
    }

    public String getParentFolderPath() {
        return mParentFolderPath;
    }

    public void setParentFolderPath(String parentFolderPath) {
        this.mParentFolderPath = parentFolderPath;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Attributes attributes) {
        this.mAttributes = attributes;
    }

    public Flags getFlags() {
        return mFlags;
    }

    public void setFlags(Flags flags) {
        this.mFlags = flags;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPayloadUrl() {
        return mPayloadUrl;
    }

    public void setPayloadUrl(String payloadUrl) {
        this.mPayloadUrl = payloadUrl;
    }

    public List<PayloadPart> getPayloadParts() {
        return mPayloadParts;
    }

    public void setPayloadParts(List<PayloadPart> payloadParts) {
        this.mPayloadParts = payloadParts;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public void setCorrelationId(String correlationId) {
        this.mCorrelationId = correlationId;
    }

    public String getCorrelationTag() {
        return mCorrelationTag;
    }

    public void setCorrelationTag(String correlationTag) {
        this.mCorrelationTag = correlationTag;
    }

    public Imdn getImdn() {
        return mImdn;
    }

    public void setImdn(Imdn imdn) {
        this.mImdn = imdn;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a debug string in which null fields print as the text null, and the nested
        // objects and the list print through their own toString.
        return "Log{" +
                "mParentFolder='" + getParentFolder() + '\'' +
                ", mParentFolderPath='" + getParentFolderPath() + '\'' +
                ", mAttributes=" + getAttributes() +
                ", mFlags=" + getFlags() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mPayloadUrl='" + getPayloadUrl() + '\'' +
                ", mPath='" + getPath() + '\'' +
                ", mPayloadParts=" + getPayloadParts() +
                ", mCorrelationId='" + getCorrelationId() + '\'' +
                ", mCorrelationTag='" + getCorrelationTag() + '\'' +
                ", mImdn=" + getImdn() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain Log.
        if (o == null || getClass() != o.getClass()) return false;
        Log log = (Log) o;
        // The negated chain of mismatches is true only when all eleven fields match, and it stops
        // at the first field that differs; Objects.equals counts two nulls as equal, and the
        // payload lists compare element by element in order.
        return !(!Objects.equals(getParentFolder(), log.getParentFolder()) ||
                 !Objects.equals(getParentFolderPath(), log.getParentFolderPath()) ||
                 !Objects.equals(getAttributes(), log.getAttributes()) ||
                 !Objects.equals(getFlags(), log.getFlags()) ||
                 !Objects.equals(getResourceUrl(), log.getResourceUrl()) ||
                 !Objects.equals(getPayloadUrl(), log.getPayloadUrl()) ||
                 !Objects.equals(getPath(), log.getPath()) ||
                 !Objects.equals(getPayloadParts(), log.getPayloadParts()) ||
                 !Objects.equals(getCorrelationId(), log.getCorrelationId()) ||
                 !Objects.equals(getCorrelationTag(), log.getCorrelationTag()) ||
                 !Objects.equals(getImdn(), log.getImdn()));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in the same order, so equal entries always
        // give equal hash codes; the list contributes its element-wise hash.
        return Objects.hash(getParentFolder(), getParentFolderPath(), getAttributes(), getFlags(), getResourceUrl(), getPayloadUrl(), getPath(), getPayloadParts(), getCorrelationId(), getCorrelationTag(), getImdn());
    }
}

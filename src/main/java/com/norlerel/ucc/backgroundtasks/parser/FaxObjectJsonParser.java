/*
 * A Gson data model for a stored fax message object, with no parsing logic of its own. The
 * top-level key object maps to ObjectList, which holds the attributes, flags, resource and payload
 * URLs, path, payload parts, correlation id and parent folder. Attributes wraps a list of named,
 * multi-valued items; FlagAttr holds flag strings with their own resource URL; PayloadParts
 * describes one part's content type, encoding, disposition, link and size. Each field takes its
 * JSON key from @SerializedName, so Java field names can change while the annotation strings must
 * match the JSON keys. @Expose matters only to a Gson built to require it.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FaxObjectJsonParser {

    /**
     * The JSON key is object, not objectList; reading a response into this class fills only this
     * field.
     */
    @Expose
    @SerializedName("object")
    private ObjectList objectList;

    public ObjectList getObjectList() {
        return objectList;
    }

    public void setObjectList(ObjectList objectList) {
        this.objectList = objectList;
    }


    /**
     * One payload part, with every value kept as a string.
     */
    public class PayloadParts {
        @SerializedName("contentType")
        @Expose
        private String mContentType;

        @SerializedName("contentEncoding")
        @Expose
        private String mContentEncoding;

        @SerializedName("contentDisposition")
        @Expose
        private String contentDisposition;

        @SerializedName("href")
        @Expose
        private String mHref;

        /**
         * The size stays a string. Gson's string handling also accepts a JSON number here, so 2048
         * arrives as "2048".
         */
        @SerializedName("size")
        @Expose
        private String mContentSize;

        public String getmContentType() {
            return mContentType;
        }

        public void setmContentType(String mContentType) {
            this.mContentType = mContentType;
        }

        public String getmContentEncoding() {
            return mContentEncoding;
        }

        public void setmContentEncoding(String mContentEncoding) {
            this.mContentEncoding = mContentEncoding;
        }

        public String getContentDisposition() {
            return contentDisposition;
        }

        public void setContentDisposition(String contentDisposition) {
            this.contentDisposition = contentDisposition;
        }

        public String getmHref() {
            return mHref;
        }

        public void setmHref(String mHref) {
            this.mHref = mHref;
        }

        public String getmContentSize() {
            return mContentSize;
        }

        public void setmContentSize(String mContentSize) {
            this.mContentSize = mContentSize;
        }
    }

    /**
     * flags.flag is a list of plain strings. This resourceURL is separate from the one on
     * ObjectList.
     */
    public class FlagAttr {
        @SerializedName("flag")
        @Expose
        private List<String> flag          = new ArrayList<>();
        @SerializedName("resourceURL")
        @Expose
        private String       resourceUrl;

        public List<String> getFlag() {
            return flag;
        }

        public void setFlag(List<String> flag) {
            this.flag = flag;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }
    }

    /**
     * value must be a JSON array for Gson to map it, even for one entry; a bare string there makes
     * Gson throw.
     */
    public class AttributeItems {
        @SerializedName("name")
        @Expose
        private String       name;
        @SerializedName("value")
        @Expose
        private List<String> value = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }

    /**
     * Wraps the array found under attributes.attribute.
     */
    public class Attributes {
        @SerializedName("attribute")
        @Expose
        private List<AttributeItems> mAttributeItems = new ArrayList<>();

        public List<AttributeItems> getmAttributeItems() {
            return mAttributeItems;
        }

        public void setmAttributeItems(List<AttributeItems> mAttributeItems) {
            this.mAttributeItems = mAttributeItems;
        }
    }

    /**
     * The contents of the object key, with nested keys resolved through the classes above.
     */
    public class ObjectList {
        @SerializedName("attributes")
        @Expose
        private Attributes mAttributes;

        @SerializedName("flags")
        @Expose
        private FlagAttr mFlagAttr;

        @SerializedName("resourceURL")
        @Expose
        private String mResourceUrl;

        @SerializedName("path")
        @Expose
        private String mPath;

        @SerializedName("payloadURL")
        @Expose
        private String mPayloadUrl;

        /**
         * The JSON key payloadPart is singular but maps to a list, so it must arrive as an array.
         */
        @SerializedName("payloadPart")
        @Expose
        private List<PayloadParts> payloadPartList = new ArrayList<>();

        @SerializedName("correlationId")
        @Expose
        private String mCorrelationId;

        @SerializedName("parentFolder")
        @Expose
        private String parentFolder;

        public String getParentFolder() {
            return parentFolder;
        }

        public void setParentFolder(String parentFolder) {
            this.parentFolder = parentFolder;
        }

        public Attributes getmAttributes() {
            return mAttributes;
        }

        public void setmAttributes(Attributes mAttributes) {
            this.mAttributes = mAttributes;
        }

        public FlagAttr getmFlagAttr() {
            return mFlagAttr;
        }

        public void setmFlagAttr(FlagAttr mFlagAttr) {
            this.mFlagAttr = mFlagAttr;
        }

        public String getmResourceUrl() {
            return mResourceUrl;
        }

        public void setmResourceUrl(String mResourceUrl) {
            this.mResourceUrl = mResourceUrl;
        }

        public String getmPath() {
            return mPath;
        }

        public void setmPath(String mPath) {
            this.mPath = mPath;
        }

        public String getmPayloadUrl() {
            return mPayloadUrl;
        }

        public void setmPayloadUrl(String mPayloadUrl) {
            this.mPayloadUrl = mPayloadUrl;
        }

        public List<PayloadParts> getPayloadPartList() {
            return payloadPartList;
        }

        public void setPayloadPartList(List<PayloadParts> payloadPartList) {
            this.payloadPartList = payloadPartList;
        }

        public String getmCorrelationId() {
            return mCorrelationId;
        }

        public void setmCorrelationId(String mCorrelationId) {
            this.mCorrelationId = mCorrelationId;
        }
    }


}

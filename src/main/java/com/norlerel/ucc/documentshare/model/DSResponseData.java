/*
 * Plain data holders whose fields Gson binds to JSON keys through @SerializedName. The Java names
 * can therefore differ from the wire names, e.g. resourceUrl for resourceURL. Each static nested
 * class mirrors one body shape: folder listings, created folders, file objects with payload parts,
 * move/copy and bulk-delete results, and permission grants. Nesting follows the JSON: a body holds
 * an attributes wrapper whose list holds name/value items, and folder bodies also hold a
 * subFolders wrapper whose list holds folder references. No class has logic or shared state, and
 * getters return the stored references, so editing a returned list edits the model itself.
 */
package com.norlerel.ucc.documentshare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own and only groups the body types. Each is a static nested class, so it
 * can be created with no DSResponseData instance, as Gson's reflective construction needs.
 */
public class DSResponseData {
    /**
     * A folder with its resource URL, its name/value attributes and the references to its child
     * folders, each carrying a resourceURL and a path.
     */
    public static class DSRootFolderResponseData {
        /**
         * The wire key spells URL in capitals; Gson matches keys case-sensitively, so without this
         * annotation the key resourceURL would not reach this field.
         */
        @SerializedName("resourceURL")
        @Expose
        private String resourceUrl;

        /**
         * The field and its nested type share the name Attributes, and Java tells them apart by
         * context. The type here is this class's own nested Attributes, not the same-named classes
         * of the other body types, which cannot be swapped for it.
         */
        @SerializedName("attributes")
        @Expose
        private Attributes Attributes;

        /**
         * The type name starts with a lower-case letter, and the field has the same name; the
         * setter's parameter type spells it out as DSRootFolderResponseData.subFolders.
         */
        @SerializedName("subFolders")
        @Expose
        private subFolders subFolders;

        /**
         * The bare name on the left refers to the field, because a type name cannot be assigned;
         * the parameter differs only in case, so the two do not collide.
         */
        public void setAttributes(DSRootFolderResponseData.Attributes attributes) {
            Attributes = attributes;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setSubFolders(DSRootFolderResponseData.subFolders subFolders) {
            this.subFolders = subFolders;
        }

        public DSRootFolderResponseData.Attributes getAttributes() {
            return Attributes;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public DSRootFolderResponseData.subFolders getSubFolders() {
            return subFolders;
        }

        /**
         * Mirrors a JSON object whose only key, attribute, holds an array. The extra level is
         * needed because the array sits inside an object, so a List field here would not match the
         * JSON shape and parsing would fail.
         */
        public static class Attributes{
            @SerializedName("attribute")
            @Expose
            private List<AttributeItems> mAttributeItems = new ArrayList<>();

            /**
             * Returns the live list, not a copy, so adding to it changes this object.
             */
            public List<AttributeItems> getmAttributeItems() {
                return mAttributeItems;
            }

            public void setmAttributeItems(List<AttributeItems> mAttributeItems) {
                this.mAttributeItems = mAttributeItems;
            }
        }

        /**
         * One attribute: a name plus a list of string values. For example,
         * {"name":"a","value":["x"]} gives name "a" and a one-element list holding "x".
         */
        public static class AttributeItems{
            @SerializedName("name")
            @Expose
            private String name;
            /**
             * Must be a JSON array of strings; a bare string under value would make Gson fail,
             * since its list reader expects an array.
             */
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
         * Mirrors "subFolders": {"folderReference": [...]}, holding the array of child references
         * one level down.
         */
        public static class subFolders{
            @SerializedName("folderReference")
            @Expose
            private List<SubFoldersItem> subFoldersItem = new ArrayList<>();

            public List<SubFoldersItem> getSubFoldersItem() {
                return subFoldersItem;
            }

            public void setSubFoldersItem(List<SubFoldersItem> subFoldersItem) {
                this.subFoldersItem = subFoldersItem;
            }
        }

        /**
         * One child folder reference; both fields stay null when their keys are missing from the
         * entry.
         */
        public static class SubFoldersItem {
            @SerializedName("resourceURL")
            @Expose
            private String resourceUrl;

            @SerializedName("path")
            @Expose
            private String path;

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public String getPath() {
                return path;
            }
        }
    }

    /**
     * Holds name, parentFolder, resourceURL and attributes. Unlike the other bodies, its attribute
     * values are single strings rather than arrays.
     */
    public static class DSFolderCreationResponseData {
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Kept as a plain string, so whatever the JSON holds under parentFolder is stored as is,
         * with no parsing into a folder object.
         */
        @SerializedName("parentFolder")
        @Expose
        private String parentFolder;
        @SerializedName("resourceURL")
        @Expose
        private String resourceUrl;
        @SerializedName("attributes")
        @Expose
        private Attributes Attributes;

        /**
         * A separate type from the other Attributes classes, bound to this body's single-value
         * AttributeItems.
         */
        public static class Attributes{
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
         * Shares the name and value keys of the other AttributeItems classes but not their value
         * type.
         */
        public static class AttributeItems{
            @SerializedName("name")
            @Expose
            private String name;
            /**
             * Read as one string, so {"value":"x"} binds while {"value":["x"]} makes Gson fail
             * with a type mismatch. A JSON number or boolean under value is stored as its text.
             */
            @SerializedName("value")
            @Expose
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * Like the folder-creation shape, but it adds path and getters and setters, and its attribute
     * values are string lists.
     */
    public static class DSSubFolderResponseData{
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("parentFolder")
        @Expose
        private String parentFolder;
        @SerializedName("path")
        @Expose
        private String path;
        @SerializedName("resourceURL")
        @Expose
        private String resourceUrl;
        /**
         * Uses this class's own nested Attributes type; it is null when the attributes key is
         * absent, since no default is given.
         */
        @SerializedName("attributes")
        @Expose
        private Attributes Attributes;

        public String getParentFolder() {
            return parentFolder;
        }

        public String getPath() {
            return path;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getName() {
            return name;
        }

        public void setParentFolder(String parentFolder) {
            this.parentFolder = parentFolder;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Attributes getAttributes() {
            return Attributes;
        }

        public void setAttributes(Attributes attributes) {
            this.Attributes = attributes;
        }

        /**
         * Another wrapper of the same attribute/array shape, kept as its own type for this body.
         */
        public static class Attributes{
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
         * Same layout as the root-folder AttributeItems, with value as a list of strings that
         * starts empty.
         */
        public static class AttributeItems{
            @SerializedName("name")
            @Expose
            private String name;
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
    }

    /**
     * Joins the folder fields name, parentFolder and resourceURL with attributes and a list of
     * child folder references, but carries no path.
     */
    public static class DSFolderSubFolderResponseData{
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("parentFolder")
        @Expose
        private String parentFolder;
        @SerializedName("resourceURL")
        @Expose
        private String resourceUrl;
        @SerializedName("attributes")
        @Expose
        private Attributes Attributes;

        /**
         * Null when the body has no subFolders key; when it is present, its folderReference list
         * starts empty and fills from the array.
         */
        @SerializedName("subFolders")
        @Expose
        private SubFolders subFolders;

        public String getParentFolder() {
            return parentFolder;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getName() {
            return name;
        }

        public void setParentFolder(String parentFolder) {
            this.parentFolder = parentFolder;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Attributes getAttributes() {
            return Attributes;
        }

        public void setAttributes(Attributes attributes) {
            this.Attributes = attributes;
        }

        public void setSubFolders(SubFolders subFolders) {
            this.subFolders = subFolders;
        }

        public SubFolders getSubFolders() {
            return subFolders;
        }

        /**
         * Same attribute/array wrapper shape, typed to this class's AttributeItems.
         */
        public static class Attributes{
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
         * Each item pairs a name with a list of string values, as in the other folder bodies.
         */
        public static class AttributeItems{
            @SerializedName("name")
            @Expose
            private String name;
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
         * Mirrors the subFolders object whose folderReference key holds the child array.
         */
        public static class SubFolders{
            @SerializedName("folderReference")
            @Expose
            private List<SubFoldersItem> subFoldersItem = new ArrayList<>();

            /**
             * Returns the live list, so changes by the caller are seen by later readers of this
             * object.
             */
            public List<SubFoldersItem> getSubFoldersItem() {
                return subFoldersItem;
            }

            public void setSubFoldersItem(List<SubFoldersItem> subFoldersItem) {
                this.subFoldersItem = subFoldersItem;
            }
        }

        /**
         * Holds only resourceURL. Gson skips keys that have no matching field, so a path sent in a
         * child entry is dropped rather than causing an error.
         */
        public static class SubFoldersItem {
            @SerializedName("resourceURL")
            @Expose
            private String resourceUrl;

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }
        }
    }

    /**
     * A file entry with resource URL, path, parent folder, attributes, flags, payload URL, payload
     * parts and a correlation id. Fields and accessors are interleaved, but Gson binds by field
     * name and annotation, so their order in the class does not matter.
     */
    public static class FileObjectData {
        @SerializedName("resourceURL")
        @Expose
        private String mResourceUrl;
        @SerializedName("path")
        @Expose
        private String mPath;
        @SerializedName("attributes")
        @Expose
        private Attributes mAttributes;
        /**
         * Read from the correlationId key and stored as a plain string.
         */
        @SerializedName("correlationId")
        @Expose
        private String mCorrelationId;
        @SerializedName("parentFolder")
        @Expose
        private String parentFolder;
        /**
         * The getter and setter here lack the m prefix used on the other accessors of this class.
         */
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

        /**
         * Nested object with its own resourceURL and a flag array; it is null when the flags key
         * is absent.
         */
        @SerializedName("flags")
        @Expose
        private FlagAttr mFlagAttr;

        /**
         * Starts empty, so a file entry without payloadPart gives an empty list, not null.
         */
        @SerializedName("payloadPart")
        @Expose
        private List<PayloadParts> payloadPartList = new ArrayList<>();

        public FlagAttr getmFlagAttr() {
            return mFlagAttr;
        }

        public void setmFlagAttr(FlagAttr mFlagAttr) {
            this.mFlagAttr = mFlagAttr;
        }


        /**
         * Separate from payloadPart: a single URL string under payloadURL, while the parts list
         * carries an href for each part.
         */
        @SerializedName("payloadURL")
        @Expose
        private String mPayloadUrl;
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
        /**
         * Same attribute/array wrapper as the folder bodies, but its own type.
         */
        public static class Attributes{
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
         * Each item has a name and a list of string values; an absent value key leaves the empty
         * list.
         */
        public static class AttributeItems{
            @SerializedName("name")
            @Expose
            private String name;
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
         * A flags object carrying its own resourceURL and a string array under flag.
         */
        public static class FlagAttr{
            @SerializedName("resourceURL")
            @Expose
            private String resourceUrl;

            /**
             * An empty list when flag is absent; each JSON string element becomes one entry, in
             * array order.
             */
            @SerializedName("flag")
            @Expose
            private List<String> flag = new ArrayList<>();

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
         * One payload part. Its accessors come before its fields, which does not affect how Gson
         * binds them.
         */
        public static class PayloadParts {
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

            public String getmHref() {
                return mHref;
            }

            public void setmHref(String mHref) {
                this.mHref = mHref;
            }

            public String getmContentId() {
                return mContentId;
            }

            public void setmContentId(String mContentId) {
                this.mContentId = mContentId;
            }

            public String getmContentSize() {
                return mContentSize;
            }

            public void setmContentSize(String mContentSize) {
                this.mContentSize = mContentSize;
            }

            public String getmThumbnailContent() {
                return mThumbnailContent;
            }

            public void setmThumbnailContent(String mThumbnailContent) {
                this.mThumbnailContent = mThumbnailContent;
            }

            @SerializedName("contentType")
            @Expose
            private String mContentType;

            @SerializedName("contentEncoding")
            @Expose
            private String mContentEncoding;

            @SerializedName("href")
            @Expose
            private String mHref;

            @SerializedName("contentId")
            @Expose
            private String mContentId;

            /**
             * Kept as a string, so a JSON number is stored as its text: "size": 2048 gives "2048",
             * and callers must parse it themselves before doing arithmetic.
             */
            @SerializedName("size")
            @Expose
            private String mContentSize;

            /**
             * Bound to the content key; it is a plain string, so any encoding it uses is not
             * decoded here.
             */
            @SerializedName("content")
            @Expose
            private String mThumbnailContent;
        }
    }

    /**
     * A result with a code, a reason and a success object holding one resourceURL. Any of the
     * three is null when its key is absent.
     */
    public static class DSFileFolderMoveCopyResponseData{
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("reason")
        @Expose
        private String reason;
        /**
         * Only present when the body carries a success object; otherwise it is null, so check it
         * before calling getResourceURL.
         */
        @SerializedName("success")
        @Expose
        private SuccessUrl success;

        public void setCode(String code) {
            this.code = code;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setSuccess(SuccessUrl success) {
            this.success = success;
        }

        public String getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        public SuccessUrl getSuccess() {
            return success;
        }

        /**
         * Wraps one resourceURL string; this type is separate from the SuccessUrl in
         * DSBulkDeleteResponseData.
         */
        public static class SuccessUrl{
            @SerializedName("resourceURL")
            @Expose
            private String resourceURL;

            public void setResourceURL(String resourceURL) {
                this.resourceURL = resourceURL;
            }

            public String getResourceURL() {
                return resourceURL;
            }
        }
    }

    /**
     * A permission record with an id, an expiration time kept as an unparsed string, and a set of
     * grants.
     */
    public static class DSFilePermissionResponseData{
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("expirationTime")
        @Expose
        private String expirationTime;
        /**
         * The wire key starts with a capital P; since key matching is case-sensitive, a body using
         * permissionDetails would leave this field null.
         */
        @SerializedName("PermissionDetails")
        @Expose
        private PermissionDetails permissionDetails;

        public void setId(String id) {
            this.id = id;
        }

        public void setExpirationTime(String expirationTime) {
            this.expirationTime = expirationTime;
        }

        public void setPermissionDetails(PermissionDetails permissionDetails) {
            this.permissionDetails = permissionDetails;
        }

        public String getId() {
            return id;
        }

        public String getExpirationTime() {
            return expirationTime;
        }

        public PermissionDetails getPermissionDetails() {
            return permissionDetails;
        }

        public static class PermissionDetails{
            /**
             * Bound to the capitalized key Grant, holding an array of grant entries; it starts
             * empty when the key is missing.
             */
            @SerializedName("Grant")
            @Expose
            private List<PermissionDetailsItem> PermissionItem = new ArrayList<>();

            public List<PermissionDetailsItem> getPermissionItem() {
                return PermissionItem;
            }

            /**
             * The bare name on the left is the capitalized field, which differs in case from the
             * parameter name.
             */
            public void setPermissionItem(List<PermissionDetailsItem> permissionItem) {
                PermissionItem = permissionItem;
            }
        }

        /**
         * One grant: grantee from the capitalized key Grantee, plus type and role, all stored as
         * plain strings.
         */
        public static class PermissionDetailsItem{
            @SerializedName("Grantee")
            @Expose
            private String grantee;
            @SerializedName("type")
            @Expose
            private String type;
            @SerializedName("role")
            @Expose
            private String role;

            public void setGrantee(String grantee) {
                this.grantee = grantee;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getGrantee() {
                return grantee;
            }

            public String getType() {
                return type;
            }

            public String getRole() {
                return role;
            }
        }
    }

    /**
     * Two flat strings, resourceURL and sharedLink, with no nested objects.
     */
    public static class DSFilePermissionCreateResponseData{
        @SerializedName("resourceURL")
        @Expose
        private String resourceURL;
        @SerializedName("sharedLink")
        @Expose
        private String sharedLink;

        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
        }

        public void setSharedLink(String sharedLink) {
            this.sharedLink = sharedLink;
        }

        public String getResourceURL() {
            return resourceURL;
        }

        public String getSharedLink() {
            return sharedLink;
        }
    }

    /**
     * A bulk-delete result that can carry both a success object and a failure object beside code
     * and reason.
     */
    public static class DSBulkDeleteResponseData{
        @SerializedName("code")
        @Expose
        private String code;

        @SerializedName("reason")
        @Expose
        private String reason;

        @SerializedName("success")
        @Expose
        private SuccessUrl success;

        /**
         * Wraps a serviceException object; it is null when the body has no failure key.
         */
        @SerializedName("failure")
        @Expose
        private FailureUrl failure;

        public void setCode(String code) {
            this.code = code;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setSuccess(SuccessUrl success) {
            this.success = success;
        }

        public String getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        public SuccessUrl getSuccess() {
            return success;
        }

        public FailureUrl getFailure() {
            return failure;
        }

        /**
         * One more level of nesting, so reaching the failure text goes through
         * getFailure().getServiceException().getText(), and any link in that chain may be null.
         */
        public static class FailureUrl{
            @SerializedName("serviceException")
            @Expose
            private FailureData serviceException;

            public void setServiceException(FailureData serviceException) {
                this.serviceException = serviceException;
            }

            public FailureData getServiceException() {
                return serviceException;
            }
        }

        /**
         * Same shape as the move/copy SuccessUrl but a different type, so the two cannot be
         * swapped for each other.
         */
        public static class SuccessUrl{
            @SerializedName("resourceURL")
            @Expose
            private String resourceURL;

            public void setResourceURL(String resourceURL) {
                this.resourceURL = resourceURL;
            }

            public String getResourceURL() {
                return resourceURL;
            }
        }

        /**
         * Error details: messageId, text and a list of string variables.
         */
        public static class FailureData{
            @SerializedName("messageId")
            @Expose
            private String messageId;

            @SerializedName("text")
            @Expose
            private String text;

            /**
             * Starts empty, so a failure with no variables key gives an empty list; elements keep
             * the JSON array's order.
             */
            @SerializedName("variables")
            @Expose
            private List<String> variables = new ArrayList<>();

            public void setText(String text) {
                this.text = text;
            }

            public void setVariables(List<String> variables) {
                this.variables = variables;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getText() {
                return text;
            }

            public List<String> getVariables() {
                return variables;
            }
        }
    }
}

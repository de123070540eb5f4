/*
 * Gson model for a bulk update body: bulkUpdate holds an objects list of resourceURL references,
 * one operation string and one Flags value. Because operation and flags sit beside the whole
 * reference list rather than on each reference, one request carries a single operation and flag
 * set for all listed resources. Callers build the tree bottom-up through the setters.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BulkUpdateRequest {

    @SerializedName("bulkUpdate")
    @Expose
    private BulkUpdate mBulkUpdate;

    public BulkUpdate getBulkUpdate() {
        return mBulkUpdate;
    }

    public void setBulkUpdate(BulkUpdate mBulkUpdate) {
        this.mBulkUpdate = mBulkUpdate;
    }

    /**
     * Same shape as the delete request's reference but a separate type, so instances of the two
     * cannot be swapped.
     */
    public static class ObjectReference {

        @SerializedName("resourceURL")
        @Expose
        private String mResourceUrl;

        public String getResourceUrl() {
            return mResourceUrl;
        }

        public void setResourceUrl(String mResourceUrl) {
            this.mResourceUrl = mResourceUrl;
        }

    }

    /**
     * Named after its JSON key; inside this file, Objects means this nested class, not
     * java.util.Objects.
     */
    public static class Objects {

        @SerializedName("objectReference")
        @Expose
        private List<ObjectReference> mObjectReferenceList;

        /**
         * @return mObjectReferenceList
         */
        public List<ObjectReference> getObjectReferenceList() {
            return mObjectReferenceList;
        }

        /**
         * @param mObjectReferenceList set the mObjectReferenceList
         */
        public void setObjectReferenceList(List<ObjectReference> mObjectReferenceList) {
            this.mObjectReferenceList = mObjectReferenceList;
        }

    }

    public static class BulkUpdate {

        @SerializedName("objects")
        @Expose
        private Objects mObjects;
        /**
         * Sent as the operation key next to objects and flags; this class stores the string as
         * given and does not check its value.
         */
        @SerializedName("operation")
        @Expose
        private String mOperation;
        /**
         * A Flags value serialized under the flags key, alongside the reference list.
         */
        @SerializedName("flags")
        @Expose
        private Flags mFlags;

        /**
         * @return mObjects
         */
        public Objects getObjects() {
            return mObjects;
        }

        /**
         * @param mObjects set the mObjects
         */
        public void setObjects(Objects mObjects) {
            this.mObjects = mObjects;
        }

        /**
         * @return mOperation
         */
        public String getOperation() {
            return mOperation;
        }

        /**
         * @param mOperation set the mOperation.
         */
        public void setOperation(String mOperation) {
            this.mOperation = mOperation;
        }

        /**
         * @return mFlags
         */
        public Flags getFlags() {
            return mFlags;
        }

        /**
         * @param mFlags set the mFlags
         */
        public void setFlags(Flags mFlags) {
            this.mFlags = mFlags;
        }
    }
}

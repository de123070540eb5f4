/*
 * Gson model for a bulk delete body nested as bulkDelete, objects, objectReference list,
 * resourceURL. Callers build the tree by creating each nested object and passing it to the setter
 * one level up.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BulkDeleteRequest {

    @SerializedName("bulkDelete")
    @Expose
    private BulkDelete mBulkDelete;

    public BulkDelete getBulkDelete() {
        return mBulkDelete;
    }

    public void setBulkDelete(BulkDelete mBulkDelete) {
        this.mBulkDelete = mBulkDelete;
    }

    /**
     * One entry per resource to delete, serialized as an object with a single resourceURL key.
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

    public static class BulkDelete {

        @SerializedName("objects")
        @Expose
        private Objects mObjects;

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

    }
}

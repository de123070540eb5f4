/*
 * Response shape read as object.reference.resourceurl. The fields have no setters and are filled
 * only from deserialized data, so each getter returns null when that level is absent.
 */
package com.norlerel.ucc.findmefollowme.models;

public class UpdateUserInfoResponse {

    private UpdateProfileObject object;

    public UpdateProfileObject getObject() {
        return object;
    }


    public class UpdateProfileObject{
        private UpdateProfileReference reference;
        public UpdateProfileReference getReference() {
            return reference;
        }
    }

    public class UpdateProfileReference{
        private String resourceurl;
        public String getResourceurl() {
            return resourceurl;
        }
    }
}

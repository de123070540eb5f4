package com.norlerel.ucc.contacts.contact_search;

/**
 * Caller details found by ContactSearch for a phone number or an email address: name, number type
 * label, photo and designation (job title, else company).
 */
public class Contact {
    private String mId;
    private String mLookupKey;
    private String mName;
    private String mType;
    private String mPhotoThumbnail;
    private String mPhoto;
    private String mDesignation;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLookupKey(String lookupKey) {
        mLookupKey = lookupKey;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setPhotoThumbnail(String photoThumbnail) {
        mPhotoThumbnail = photoThumbnail;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String designation) {
        mDesignation = designation;
    }
}

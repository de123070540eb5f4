package com.norlerel.ucc.contacts.domain.model;

/**
 * One queued individual contact request: the contact id, the value searched by (an email) and the
 * request source.
 */
public class ContactRequestManager {
    private String mCid;
    private String mSearchValue;
    private String mSource;

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getSearchValue() {
        return mSearchValue;
    }

    public void setSearchValue(String searchValue) {
        mSearchValue = searchValue;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}

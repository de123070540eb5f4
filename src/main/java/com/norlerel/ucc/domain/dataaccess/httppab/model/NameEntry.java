package com.norlerel.ucc.domain.dataaccess.httppab.model;

/**
 * The name-entry of an address book contact or group member: index attribute, title, given,
 * middle, family and display name.
 */
public class NameEntry {

    private String strNameEntryIndex = null;
    private String strTitle = null;
    private String strGivenName = null;
    private String strMiddleName = null;
    private String strFamilyName = null;
    private String strDisplayName = null;

    public String toString() {
        return "NameEntry : index:" + strNameEntryIndex + " title:" + strTitle + " given:" + strGivenName
                + " middle:" + strMiddleName + " family:" + strFamilyName + " display:" + strDisplayName;
    }

    public String getNameEntryIndex() {
        return strNameEntryIndex;
    }

    public void setNameEntryIndex(String str) {
        strNameEntryIndex = str;
    }

    public String getTitle() {
        return strTitle;
    }

    public void setTitle(String str) {
        strTitle = str;
    }

    public String getGivenName() {
        return strGivenName;
    }

    public void setGivenName(String str) {
        strGivenName = str;
    }

    public String getMiddleName() {
        return strMiddleName;
    }

    public void setMiddleName(String str) {
        strMiddleName = str;
    }

    public String getFamilyName() {
        return strFamilyName;
    }

    public void setFamilyName(String str) {
        strFamilyName = str;
    }

    public String getDisplayName() {
        return strDisplayName;
    }

    public void setDisplayName(String str) {
        strDisplayName = str;
    }
}

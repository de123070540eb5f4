/*
 * Holds the name parts of one address book contact or group member as plain mutable strings: an
 * index value plus title, given, middle, family and display name. Every field starts null and each
 * setter stores its argument unchanged, so a getter returns null for any part never set.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.model;

/**
 * The name-entry of an address book contact or group member: index attribute, title, given,
 * middle, family and display name.
 */
public class NameEntry {

    /**
     * Kept as text; no parsing or range check happens in this class.
     */
    private String strNameEntryIndex = null;
    private String strTitle = null;
    private String strGivenName = null;
    private String strMiddleName = null;
    private String strFamilyName = null;
    private String strDisplayName = null;

    /**
     * Builds a one-line debug text of all six fields; an unset field prints as the word null
     * through string concatenation, e.g. "NameEntry : index:null title:null ...".
     */
    public String toString() {
        return "NameEntry : index:" + strNameEntryIndex + " title:" + strTitle + " given:" + strGivenName
                + " middle:" + strMiddleName + " family:" + strFamilyName + " display:" + strDisplayName;
    }

    public String getNameEntryIndex() {
        return strNameEntryIndex;
    }

    public void setNameEntryIndex(String nameEntryIndex) {
        strNameEntryIndex = nameEntryIndex;
    }

    public String getTitle() {
        return strTitle;
    }

    public void setTitle(String title) {
        strTitle = title;
    }

    public String getGivenName() {
        return strGivenName;
    }

    public void setGivenName(String givenName) {
        strGivenName = givenName;
    }

    public String getMiddleName() {
        return strMiddleName;
    }

    public void setMiddleName(String middleName) {
        strMiddleName = middleName;
    }

    public String getFamilyName() {
        return strFamilyName;
    }

    public void setFamilyName(String familyName) {
        strFamilyName = familyName;
    }

    public String getDisplayName() {
        return strDisplayName;
    }

    public void setDisplayName(String displayName) {
        strDisplayName = displayName;
    }
}

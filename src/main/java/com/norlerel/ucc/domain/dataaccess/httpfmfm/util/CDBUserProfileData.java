/*
 * Holds one user's profile fields as set by a caller: names, identifiers, extension, domain,
 * email, voicemail number, role, a list of entry URIs and a caller-ID-block flag. The string
 * fields stay null until they are set, and toString prints all of them on one line.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import java.util.ArrayList;

public class CDBUserProfileData {
    private String strDisplayName = null;
    private String strGivenName = null;
    private String strFamilyName = null;
    private String strNamePrefix = null;
    private String strTUID = null;
    private String strDID = null;
    private String strExtension = null;
    private String strDomain = null;
    private String strEmailaddress = null;
    private String strVMNumber = null;
    private String strRole = null;
    /**
     * Created empty in the constructor and never replaced, so addEntryUri and getEntryUri can rely
     * on it being non-null.
     */
    private ArrayList<String> strEntryUris = null;
    private boolean callerIDBlock;

    public CDBUserProfileData() {
        strEntryUris = new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder sbEntryURI = new StringBuilder();
        // URIs are joined with no separator, so ["sip:a", "sip:b"] prints as "sip:asip:b".
        for (String uri: strEntryUris) {
            sbEntryURI.append(uri);
        }
        return "CDBUserProfileData strDisplayName:" + strDisplayName + " strGivenName:" + strGivenName +
                " strFamilyName:" + strFamilyName + " strNamePrefix:" + strNamePrefix + " strTUID:" + strTUID +
                " strDID:" + strDID + " strExtension:" + strExtension + " strDomain:" + strDomain +
                " strEmailaddress:" + strEmailaddress + " strVMNumber:" + strVMNumber + " strRole:" + strRole +
                " strEntryUris:" + sbEntryURI + " callerIDBlock:" + callerIDBlock;
    }

    /**
     * Appends without checks, so duplicates and nulls are kept in insertion order.
     */
    public void addEntryUri (String entryUri) {
        strEntryUris.add(entryUri);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this object.
     */
    public ArrayList<String> getEntryUri () {
        return strEntryUris;
    }

    /**
     * Setters store values as given, with no trimming or null checks.
     */
    public void setDisplayName (String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }
    public void setGivenName (String strGivenName) {
        this.strGivenName = strGivenName;
    }
    public void setFamilyName (String strFamilyName) {
        this.strFamilyName = strFamilyName;
    }
    public void setName_Prefix (String strNamePrefix) {
        this.strNamePrefix = strNamePrefix;
    }
    public void setTUID (String strTUID) {
        this.strTUID = strTUID;
    }
    public void setDID (String strDID) {
        this.strDID = strDID;
    }
    public void setExtension (String strExtension) {
        this.strExtension = strExtension;
    }
    public void setDomain (String strDomain) {
        this.strDomain = strDomain;
    }
    public void setEmailaddress (String strEmailaddress) {
        this.strEmailaddress = strEmailaddress;
    }
    public void setVMNumber (String strVMNumber) {
        this.strVMNumber = strVMNumber;
    }
    public void setRole (String strRole) {
        this.strRole = strRole;
    }
    /**
     * Getters return the stored values directly, so an unset field reads as null.
     */
    public String getDisplayName () {
        return strDisplayName;
    }
    public String getGivenName () {
        return strGivenName;
    }
    public String getFamilyName () {
        return strFamilyName;
    }
    public String getName_Prefix () {
        return strNamePrefix;
    }
    public String getTUID () {
        return strTUID;
    }
    public String getDID () {
        return strDID;
    }
    public String getExtension () {
        return strExtension;
    }
    public String getDomain () {
        return strDomain;
    }
    public String getEmailaddress () {
        return strEmailaddress;
    }
    public String getVMNumber () {
        return strVMNumber;

    }
    public String getRole () {
        return strRole;
    }

    /**
     * False unless setCallerIDBlock(true) has been called, since the field keeps its default.
     */
    public boolean isCallerIDBlock() {
        return callerIDBlock;
    }

    public void setCallerIDBlock(boolean callerIDBlock) {
        this.callerIDBlock = callerIDBlock;
    }
}

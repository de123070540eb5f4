/*
 * Holds one group member's index, detail URL and name entry, filled through setters without
 * validation. PersonalGroupDetail collects these in its member list.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.model;

public class GroupMemberDetail {

    private String strMemberIndex = null;
    private String strMemberDetailUrl = null;
    private NameEntry mMemberNameEntry= null;

    /**
     * Call only after setMemberName has stored a non-null entry, because the name entry is
     * dereferenced directly here.
     */
    public String toString(){
        return "GroupMemberDetail : strMemberIndex:" + strMemberIndex
                + " strMemberDetailUrl :" + strMemberDetailUrl
                + " strMemberName:" + mMemberNameEntry.toString();
    };


    public String getMemberIndex() {
        return strMemberIndex;
    }
    public String getMemberDetailUrl() {
        return strMemberDetailUrl;
    }
    public NameEntry getMemberNameEntry() {
        return mMemberNameEntry;
    }

    public void setMemberIndex(String memberIndex){
        strMemberIndex = memberIndex;
    }

    public void setMemberDetailUrl(String memberDetailUrl){
        strMemberDetailUrl = memberDetailUrl;
    }

    /**
     * Stores the whole NameEntry, which getMemberNameEntry returns.
     */
    public void setMemberName(NameEntry nameEntry){
        mMemberNameEntry = nameEntry;
    }
}

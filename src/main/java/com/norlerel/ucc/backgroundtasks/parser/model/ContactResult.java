/*
 * Holds one named set of contact search results: the set's name, two counts, the parsed contacts
 * and a list of contact groups, each bound to a JSON key by Gson. The name, the search result
 * count and the group list have private getters, so outside code can write them but reads them
 * only via toString, equals and hashCode.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ContactResult {

    /*
    {
        "fName": "Recent",
        "totalContacts": 1,
        "totalSearchResultCount": 1,
        "contacts": []
        "gContacts": [ ]
    }
    */

    @Expose
    @SerializedName("fName")
    private String mName;

    /**
     * A primitive int, so a missing totalContacts key leaves 0 rather than null, and a count of 0
     * cannot be told apart from an absent one.
     */
    @Expose
    @SerializedName("totalContacts")
    private int mTotalContacts;

    @Expose
    @SerializedName("totalSearchResultCount")
    private int mTotalSearchResultCount;

    @Expose
    @SerializedName("contacts")
    private List<Contact> mContactList;

    /**
     * ContactGroup, in this package, declares no fields and does not override equals, so each
     * group parses to an empty object and group lists compare by element identity.
     */
    @Expose
    @SerializedName("gContacts")
    private List<ContactGroup> mContactGroupList;

    private String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getTotalContacts() {
        return mTotalContacts;
    }

    public void setTotalContacts(int totalContacts) {
        mTotalContacts = totalContacts;
    }

    private int getTotalSearchResultCount() {
        return mTotalSearchResultCount;
    }

    public void setTotalSearchResultCount(int totalSearchResultCount) {
        mTotalSearchResultCount = totalSearchResultCount;
    }

    public List<Contact> getContactList() {
        return mContactList;
    }

    public void setContactList(List<Contact> contactList) {
        mContactList = contactList;
    }

    private List<ContactGroup> getContactGroupList() {
        return mContactGroupList;
    }

    public void setContactGroupList(List<ContactGroup> contactGroupList) {
        mContactGroupList = contactGroupList;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactResult{" +
                "mName='" + getName() + '\'' +
                ", mTotalContacts=" + getTotalContacts() +
                ", mTotalSearchResultCount=" + getTotalSearchResultCount() +
                ", mContactList=" + getContactList() +
                ", mContactGroupList=" + getContactGroupList() +
                '}';
    }

    /**
     * The two counts are compared with == first, then the name and both lists with Objects.equals;
     * a null list is not equal to an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactResult that = (ContactResult) o;
        return getTotalContacts() == that.getTotalContacts() && getTotalSearchResultCount() == that.getTotalSearchResultCount() && Objects.equals(getName(), that.getName()) && Objects.equals(getContactList(), that.getContactList()) && Objects.equals(getContactGroupList(), that.getContactGroupList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getTotalContacts(), getTotalSearchResultCount(), getContactList(), getContactGroupList());
    }
}

/*
 * Links one contact id and a resource URL to the list of ServiceCapability entries parsed from the
 * serviceCapability JSON array, with value-based equals, hashCode and toString.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ContactServiceCapability {

    @Expose
    @SerializedName("contactId")
    private String mContactId;

    /**
     * The JSON key is resourceURL with capitals; Gson matches keys exactly, so a payload using
     * resourceUrl would leave this field null.
     */
    @Expose
    @SerializedName("resourceURL")
    private String mResourceUrl;

    @Expose
    @SerializedName("serviceCapability")
    private List<ServiceCapability> mServiceCapabilityList;

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        mResourceUrl = resourceUrl;
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public List<ServiceCapability> getServiceCapabilityList() {
        return mServiceCapabilityList;
    }

    public void setServiceCapabilityList(List<ServiceCapability> serviceCapabilityList) {
        mServiceCapabilityList = serviceCapabilityList;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactServiceCapability{" +
                "mResourceUrl='" + getResourceUrl() + '\'' +
                ", mContactId='" + getContactId() + '\'' +
                ", mServiceCapabilityList=" + getServiceCapabilityList() +
                '}';
    }

    /**
     * Compares the URL, the contact id and the capability list, the list by List.equals, so the
     * same capabilities in another order make two objects unequal; it relies on
     * ServiceCapability's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactServiceCapability that = (ContactServiceCapability) o;
        return Objects.equals(getResourceUrl(), that.getResourceUrl()) && Objects.equals(getContactId(), that.getContactId()) && Objects.equals(getServiceCapabilityList(), that.getServiceCapabilityList());
    }

    /**
     * Hashes the three values equals compares, in the same order.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getResourceUrl(), getContactId(), getServiceCapabilityList());
    }
}

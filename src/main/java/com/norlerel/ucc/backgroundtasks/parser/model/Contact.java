/*
 * Models a single contact parsed from JSON: identity, source and type strings, name parts, work
 * details, and two lists of nested Phone and Email entries. Gson fills every field by reflection
 * from the key named in its SerializedName annotation, and the setters serve code that builds a
 * contact by hand. equals, hashCode and toString all read through the getters, including the
 * private getName, so the full name still takes part in comparison and logging even though callers
 * cannot read it. Phone and Email are static nested value classes with the same pattern and their
 * own equals and hashCode, which the list comparisons in Contact rely on.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Contact {

    /*
    {
        "contacts": [
            {
                                        "cid": "660b3848-26f1-46e1-abb0-2bbf9670d69a",
                // Global identification for the contact.
                "src": "local",
                // Source of this contact could be local or corporate
                "type": "single",
                // Type of this contact could be single, group, shared
                "photoUrl": "https://...",
                 // Photo URI of this contact
                 "name": "<firstName> <lastName>",
                 // name: firstName + ‘ ‘ + lastName
                 "displayName": "displayName",
                 // displayName could be a shortened name
                 "firstName": "<firstName>",
                 // contact firstName
                 "lastName": "<lastName>",
                 // contact last name
                 "jobTitle": "jobTitle",
                 // Optional
                 "department": "department name",
                 // Optional
                 "companyName": "company name",
                 // Optional
                 "officeLocation": "location",
                 // This office location could be free text or physical loction. Optional
                 "phoneList": [],
                 "emailList": []
             }
        ]
    }
    */

    @Expose
    @SerializedName("cid")
    private String mCid;

    /**
     * Like every field in this class, mSrc stays null when its key is missing from the JSON
     * object, so callers of the getters must allow for null.
     */
    @Expose
    @SerializedName("src")
    private String mSrc;

    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("photoUrl")
    private String mPhotoUrl;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("firstName")
    private String mFirstName;

    @Expose
    @SerializedName("lastName")
    private String mLastName;

    @Expose
    @SerializedName("jobTitle")
    private String mJobTitle;

    @Expose
    @SerializedName("department")
    private String mDepartment;

    @Expose
    @SerializedName("companyName")
    private String mCompanyName;

    @Expose
    @SerializedName("officeLocation")
    private String mOfficeLocation;

    /**
     * Stays null, not an empty list, when phoneList is absent, and Gson builds the elements as
     * Contact.Phone objects from the declared generic type.
     */
    @Expose
    @SerializedName("phoneList")
    private List<Phone> mPhoneList;

    /**
     * Same as the phone list: null when emailList is absent, otherwise Email objects built from
     * the declared element type.
     */
    @Expose
    @SerializedName("emailList")
    private List<Email> mEmailList;

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    /**
     * Private, so the combined name is readable only through toString, equals and hashCode;
     * outside code can set it but not get it back.
     */
    private String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public void setJobTitle(String jobTitle) {
        mJobTitle = jobTitle;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public String getOfficeLocation() {
        return mOfficeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        mOfficeLocation = officeLocation;
    }

    public List<Phone> getPhoneList() {
        return mPhoneList;
    }

    public void setPhoneList(List<Phone> phoneList) {
        mPhoneList = phoneList;
    }

    public List<Email> getEmailList() {
        return mEmailList;
    }

    public void setEmailList(List<Email> emailList) {
        mEmailList = emailList;
    }

    /**
     * Nested lists print through their own toString, so each phone appears as Phone{...} inside
     * mPhoneList; null fields and null lists print as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "Contact{" +
                "mCid='" + getCid() + '\'' +
                ", mSrc='" + getSrc() + '\'' +
                ", mType='" + getType() + '\'' +
                ", mPhotoUrl='" + getPhotoUrl() + '\'' +
                ", mName='" + getName() + '\'' +
                ", mDisplayName='" + getDisplayName() + '\'' +
                ", mFirstName='" + getFirstName() + '\'' +
                ", mLastName='" + getLastName() + '\'' +
                ", mJobTitle='" + getJobTitle() + '\'' +
                ", mDepartment='" + getDepartment() + '\'' +
                ", mCompanyName='" + getCompanyName() + '\'' +
                ", mOfficeLocation='" + getOfficeLocation() + '\'' +
                ", mPhoneList=" + getPhoneList() +
                ", mEmailList=" + getEmailList() +
                '}';
    }

    /**
     * All fourteen fields must match for equality; the lists are compared with List.equals, so the
     * same two phones stored in swapped order make the contacts unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Contact contact = (Contact) o;
        return Objects.equals(getCid(), contact.getCid()) && Objects.equals(getSrc(), contact.getSrc()) && Objects.equals(getType(), contact.getType()) && Objects.equals(getPhotoUrl(), contact.getPhotoUrl()) && Objects.equals(getName(), contact.getName()) && Objects.equals(getDisplayName(), contact.getDisplayName()) && Objects.equals(getFirstName(), contact.getFirstName()) && Objects.equals(getLastName(), contact.getLastName()) && Objects.equals(getJobTitle(), contact.getJobTitle()) && Objects.equals(getDepartment(), contact.getDepartment()) && Objects.equals(getCompanyName(), contact.getCompanyName()) && Objects.equals(getOfficeLocation(), contact.getOfficeLocation()) && Objects.equals(getPhoneList(), contact.getPhoneList()) && Objects.equals(getEmailList(), contact.getEmailList());
    }

    /**
     * Hashes the same fourteen values in the same order that equals compares, so contacts equal by
     * equals share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getCid(), getSrc(), getType(), getPhotoUrl(), getName(), getDisplayName(), getFirstName(), getLastName(), getJobTitle(), getDepartment(), getCompanyName(), getOfficeLocation(), getPhoneList(), getEmailList());
    }

    /**
     * One phone entry of a contact; all four parts are strings, pref included, and Gson reads them
     * from the keys type, label, number and pref.
     */
    public static class Phone {


        @Expose
        @SerializedName("type")
        private String mType;

        @Expose
        @SerializedName("label")
        private String mLabel;

        @Expose
        @SerializedName("number")
        private String mNumber;

        @Expose
        @SerializedName("pref")
        private String mPref;

        public String getNumber() {
            return mNumber;
        }

        public void setNumber(String number) {
            mNumber = number;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getPref() {
            return mPref;
        }

        public void setPref(String pref) {
            mPref = pref;
        }

        /**
         * The printed labels mPhoneType and mPhoneLabel differ from the field names mType and
         * mLabel, so searches of log output must use these labels.
         */
        @NonNull
        @Override
        public String toString() {
            return "Phone{" +
                    "mNumber='" + getNumber() + '\'' +
                    ", mPhoneType='" + getType() + '\'' +
                    ", mPhoneLabel='" + getLabel() + '\'' +
                    ", mPref='" + getPref() + '\'' +
                    '}';
        }

        /**
         * Compares number, type, label and pref; two entries with the same number but a different
         * label are different phones, so a list can hold both.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Phone phone = (Phone) o;
            return Objects.equals(getNumber(), phone.getNumber()) && Objects.equals(getType(), phone.getType()) && Objects.equals(getLabel(), phone.getLabel()) && Objects.equals(getPref(), phone.getPref());
        }

        /**
         * Built from the same four getters equals uses, so equal Phone objects hash alike inside
         * the contact's list hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getNumber(), getType(), getLabel(), getPref());
        }
    }

    /**
     * One email entry of a contact, shaped like Phone, with the address read from the JSON key
     * email into the field mAddress.
     */
    public static class Email {
        @Expose
        @SerializedName("type")
        private String mType;

        @Expose
        @SerializedName("label")
        private String mLabel;

        /**
         * The JSON key is email, not address, so a rename here must keep the SerializedName value
         * to keep parsing the input.
         */
        @Expose
        @SerializedName("email")
        private String mAddress;

        @Expose
        @SerializedName("pref")
        private String mPref;

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getPref() {
            return mPref;
        }

        public void setPref(String pref) {
            mPref = pref;
        }

        /**
         * Prints the address as mAddress and the type and label as mEmailType and mEmailLabel,
         * matching the labelling style of Phone.
         */
        @NonNull
        @Override
        public String toString() {
            return "Email{" +
                           "mAddress='" + getAddress() + '\'' +
                           ", mEmailType='" + getType() + '\'' +
                           ", mEmailLabel='" + getLabel() + '\'' +
                           ", mPref='" + getPref() + '\'' +
                           '}';
        }


        /**
         * Equality needs address, type, label and pref to match, with null equal only to null, so
         * an entry whose pref is missing differs from one that carries a pref.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Email email = (Email) o;
            return Objects.equals(getAddress(), email.getAddress()) && Objects.equals(getType(), email.getType()) && Objects.equals(getLabel(), email.getLabel()) && Objects.equals(getPref(), email.getPref());
        }

        /**
         * Hashes the four values equals reads, in the same order.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getAddress(), getType(), getLabel(), getPref());
        }
    }
}

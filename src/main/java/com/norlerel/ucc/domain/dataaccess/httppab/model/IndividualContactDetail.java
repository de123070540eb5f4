/*
 * Holds one contact: an id, a name entry, lists of phones and emails, a picture kept as a Bitmap,
 * an image URL, a local image path and a file type. The phone and email lists are created with the
 * object and only ever appended to, so they are never null. Their getters hand out the live lists.
 * The nested PhoneData and EmailData classes each carry a preference int, a type int, the value
 * and a type label. PCCContactDetail collects these objects.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class IndividualContactDetail{

    private String contactId;
    private NameEntry nameData;
    /**
     * Created at construction and never reassigned, so addPhonesData and toString can rely on a
     * non-null list.
     */
    private ArrayList<PhoneData> phonesDataList = new ArrayList<PhoneData>();
    private ArrayList<EmailData> emailsDataList = new ArrayList<EmailData>();
    private Bitmap contactBitmap;
    private String contactImageUrl;
    private String fileType;
    private String mContactLocalImagePath;

    @Override
    public String toString() {

        // The phone and email text is gathered first so that an empty list prints as nothing after
        // its label.
        StringBuilder phodetail = new StringBuilder();
        for(PhoneData ob: phonesDataList)
            phodetail.append(ob.toString());

        StringBuilder emailDetail = new StringBuilder();
        for(EmailData ob: emailsDataList)
            emailDetail.append(ob.toString());

        // nameData is null-checked, so a contact without a name prints "nameData:" followed by
        // nothing. For example, one phone and no email yield text ending in "emailsDataList: ".
        return  " contactId :" + contactId
                +" nameData:" + ((nameData!=null)?nameData.toString():"")
                +" phonesDataList:" + ((phodetail.length() > 0 )?phodetail:"")
                +" emailsDataList: " + ((emailDetail.length() > 0 )?emailDetail:"");
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public NameEntry getNameData() {
        return nameData;
    }

    public void setNameData(NameEntry nameData) {
        this.nameData = nameData;
    }

    /**
     * Returns the internal list itself, so callers that add or remove entries change this contact.
     */
    public ArrayList<PhoneData> getPhonesData() {
        return phonesDataList;
    }

    /**
     * Appends without checking for duplicates, so adding the same number twice stores two entries.
     */
    public void addPhonesData(PhoneData phoneData) {
        phonesDataList.add(phoneData);
    }

    public ArrayList<EmailData> getEmailsData() {
        return emailsDataList;
    }

    public void addEmailsData(EmailData emailData) {
        emailsDataList.add(emailData);
    }

    public Bitmap getContactBitmap() {
        return contactBitmap;
    }

    public void setContactBitmap(Bitmap contactBitmap) {
        this.contactBitmap = contactBitmap;
    }

    public String getContactImageUrl() {
        return contactImageUrl;
    }

    public void setContactImageUrl(String contactImageUrl) {
        this.contactImageUrl = contactImageUrl;
    }


    /**
     * pref and emailType are plain ints with no meaning defined here. Until set, they are 0 and
     * the strings are null.
     */
    static public class EmailData{
        private int pref;
        private int emailType;
        private String emailAddress;
        private String typeLabel;

        @Override
        public String toString() {
        return " PhoneData :: pref :" + pref
                +" emailType:" + emailType
                +" emailAddress:" + emailAddress
                +" typeLabel:" + typeLabel;
        }

        public int getPref() {
            return pref;
        }

        public void setPref(int pref) {
            this.pref = pref;
        }

        public int getEmailType() {
            return emailType;
        }

        public void setEmailType(int emailType) {
            this.emailType = emailType;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getTypeLabel() {
            return typeLabel;
        }

        public void setTypeLabel(String typeLabel) {
            this.typeLabel = typeLabel;
        }
    }

    /**
     * Same shape as EmailData, with phoneType and telephoneNumber in place of the email fields.
     */
    public static class PhoneData{
        private int pref;
        private int phoneType;
        private String telephoneNumber;
        private String typeLabel;

        @Override
        public String toString() {
        return " PhoneData :: pref :" + pref
        +" phoneType:" + phoneType
        +" telephoneNumber:" + telephoneNumber
        +" typeLabel:" + typeLabel;
        }

        public int getPref() {
            return pref;
        }

        public void setPref(int pref) {
            this.pref = pref;
        }

        public int getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(int phoneType) {
            this.phoneType = phoneType;
        }

        public String getTelephoneNumber() {
            return telephoneNumber;
        }

        public void setTelephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
        }

        public String getTypeLabel() {
            return typeLabel;
        }

        public void setTypeLabel(String typeLabel) {
            this.typeLabel = typeLabel;
        }
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Kept separately from contactImageUrl and contactBitmap, and nothing here keeps the three in
     * sync.
     */
    public String getContactLocalImagePath() {
        return mContactLocalImagePath;
    }

    public void setContactLocalImagePath(String mContactLocalImagePath) {
        this.mContactLocalImagePath = mContactLocalImagePath;
    }
}

/*
 * Holds one vCard contact's values as a mutable bean: name parts, organization, title, a photo,
 * lists of phones and addresses, email, version and revision. Nested Photo, Phone and Address
 * classes hold the structured values. Each of the four classes defines equals and hashCode over
 * all of its fields through its getters, so two cards are equal only when every string matches and
 * the phone and address lists match element by element. Nothing is validated or defaulted: every
 * field stays null until its setter runs.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

/**
 * Plain holder with no constructor logic; a new card has every field null, and a parser or caller
 * fills it through the setters in any order.
 */
public class VCard {
    private String mVersion;
    private String mPrefix; //a.k.a Honorific Prefixes.Example: Ms., Dr.
    private String mSuffix; //a.k.a Honorific Suffixes. Example: PMP
    private String mFirstName;
    private String mLastName;
    private String mAdditionalName; //e.g. Middle names
    private String mFullName;
    private String mOrganization;
    private String mTitle;
    /**
     * Null until setPhoto is called; toString, equals and hashCode all handle a null photo through
     * Objects and string concatenation.
     */
    private Photo mPhoto;
    /**
     * Kept by reference as given to setPhoneList, and getPhoneList returns that same list, so a
     * caller that changes the list changes this card and its equals and hashCode results.
     */
    private List<Phone> mPhoneList;
    /**
     * Held by reference the same way as the phone list, so changes made through getAddressList
     * show up in this card.
     */
    private List<Address> mAddressList;
    /**
     * Only one email string is held per card, unlike phones and addresses, which are lists.
     */
    private String mEmail;
    private String mRevision;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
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

    public String getAdditionalName() {
        return mAdditionalName;
    }

    public void setAdditionalName(String additionalName) {
        mAdditionalName = additionalName;
    }

    /**
     * Private, so code outside VCard can set the full name but reads it only indirectly, through
     * toString, equals and hashCode.
     */
    private String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    public void setPhoto(Photo photo) {
        mPhoto = photo;
    }

    public List<Phone> getPhoneList() {
        return mPhoneList;
    }

    public void setPhoneList(List<Phone> phoneList) {
        mPhoneList = phoneList;
    }

    public List<Address> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<Address> addressList) {
        mAddressList = addressList;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getRevision() {
        return mRevision;
    }

    public void setRevision(String revision) {
        mRevision = revision;
    }

    /**
     * Concatenates every field through its getter, and a null field prints as the text null, for
     * example mEmail='null'. The photo and lists print through their own toString, so Photo
     * content appears in full in this string.
     */
    @NonNull
    @Override
    public String toString() {
        return "VCard{" +
                "mVersion='" + getVersion() + '\'' +
                ", mPrefix='" + getPrefix() + '\'' +
                ", mSuffix='" + getSuffix() + '\'' +
                ", mFirstName='" + getFirstName() + '\'' +
                ", mLastName='" + getLastName() + '\'' +
                ", mAdditionalName='" + getAdditionalName() + '\'' +
                ", mFullName='" + getFullName() + '\'' +
                ", mOrganization='" + getOrganization() + '\'' +
                ", mTitle='" + getTitle() + '\'' +
                ", mPhoto=" + getPhoto() +
                ", mPhoneList=" + getPhoneList() +
                ", mAddressList=" + getAddressList() +
                ", mEmail='" + getEmail() + '\'' +
                ", mRevision='" + getRevision() + '\'' +
                '}';
    }

    /**
     * The getClass check makes an instance of any subclass unequal to a plain VCard. Lists are
     * compared with List.equals, so order and null matter: phones [A, B] and [B, A] are unequal,
     * and a null list is unequal to an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VCard vCard = (VCard) o;
        return Objects.equals(getVersion(), vCard.getVersion()) &&
                Objects.equals(getPrefix(), vCard.getPrefix()) &&
                Objects.equals(getSuffix(), vCard.getSuffix()) &&
                Objects.equals(getFirstName(), vCard.getFirstName()) &&
                Objects.equals(getLastName(), vCard.getLastName()) &&
                Objects.equals(getAdditionalName(), vCard.getAdditionalName()) &&
                Objects.equals(getFullName(), vCard.getFullName()) &&
                Objects.equals(getOrganization(), vCard.getOrganization()) &&
                Objects.equals(getTitle(), vCard.getTitle()) &&
                Objects.equals(getPhoto(), vCard.getPhoto()) &&
                Objects.equals(getPhoneList(), vCard.getPhoneList()) &&
                Objects.equals(getAddressList(), vCard.getAddressList()) &&
                Objects.equals(getEmail(), vCard.getEmail()) &&
                Objects.equals(getRevision(), vCard.getRevision());
    }

    /**
     * Hashes the same fourteen values that equals compares, so equal cards get equal hashes.
     * Because the fields are mutable, a card changed after being put in a HashSet or used as a
     * HashMap key gets a new hash and can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                getVersion(),
                getPrefix(),
                getSuffix(),
                getFirstName(),
                getLastName(),
                getAdditionalName(),
                getFullName(),
                getOrganization(),
                getTitle(),
                getPhoto(),
                getPhoneList(),
                getAddressList(),
                getEmail(),
                getRevision()
        );
    }

    /**
     * Photo value made of a type string, a URI and a content string; parseType derives a shorter
     * type from the stored type, and equals and hashCode let VCard compare photos by value.
     */
    public static class Photo {
        private String mType;
        private String mUri;
        private String mContent;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getUri() {
            return mUri;
        }

        public void setUri(String uri) {
            mUri = uri;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        /**
         * Returns the text after the first slash, or the type unchanged when it has no slash or is
         * null. For example, "image/jpeg" gives "jpeg", "a/b/c" gives "b/c", "image/" gives an
         * empty string, and "JPEG" stays "JPEG".
         */
        public String parseType() {
            if (getType() != null && getType().contains("/")) {
                return getType().substring(getType().indexOf('/') + 1);
            } else {
                return getType();
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "Photo{" +
                    "mType='" + getType() + '\'' +
                    ", mUri='" + getUri() + '\'' +
                    ", mContent='" + getContent() + '\'' +
                    '}';
        }

        /**
         * Compares all three fields, including content, so two photos with the same URI but
         * different content are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Photo that = (Photo) o;
            return Objects.equals(getType(), that.getType()) &&
                    Objects.equals(getUri(), that.getUri()) &&
                    Objects.equals(getContent(), that.getContent());
        }

        /**
         * Hashes the same three fields that equals compares.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getType(), getUri(), getContent());
        }
    }

    /**
     * Phone entry made of a type string and a URI string; its value equality is what lets
     * VCard.equals compare two phone lists element by element.
     */
    public static class Phone {
        private String mType;
        private String mUri;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getUri() {
            return mUri;
        }

        public void setUri(String uri) {
            mUri = uri;
        }

        @NonNull
        @Override
        public String toString() {
            return "Phone{" +
                    "mType='" + getType() + '\'' +
                    ", mUri='" + getUri() + '\'' +
                    '}';
        }

        /**
         * Equal only when both the type and the URI match, with null equal only to null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Phone phone = (Phone) o;
            return Objects.equals(getType(), phone.getType()) &&
                    Objects.equals(getUri(), phone.getUri());
        }

        /**
         * Hashes the same two fields that equals compares.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getType(), getUri());
        }
    }

    /**
     * Address entry whose first three fields hold label, type and pref, while the fields below the
     * ADR-value marker hold the structured address parts. Every field is an independent string,
     * with no parsing or joining done here.
     */
    public static class Address {
        private String mLabel;
        private String mType; //a.k.a fields to designate the delivery address types (e.g. "dom", "intl", "postal", "parcel", "home", or "work.")
        private String mPref;

        /////////////////////////////ADR-value/////////////////////////////////////
        private String mPoBox;
        private String mExtension;
        private String mStreet;
        private String mLocality;
        private String mRegion;
        private String mCode;
        private String mCountry;

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getPref() {
            return mPref;
        }

        public void setPref(String pref) {
            mPref = pref;
        }

        public String getPoBox() {
            return mPoBox;
        }

        public void setPoBox(String poBox) {
            mPoBox = poBox;
        }

        public String getExtension() {
            return mExtension;
        }

        public void setExtension(String extension) {
            mExtension = extension;
        }

        public String getStreet() {
            return mStreet;
        }

        public void setStreet(String street) {
            mStreet = street;
        }

        public String getLocality() {
            return mLocality;
        }

        public void setLocality(String locality) {
            mLocality = locality;
        }

        public String getRegion() {
            return mRegion;
        }

        public void setRegion(String region) {
            mRegion = region;
        }

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public String getCountry() {
            return mCountry;
        }

        public void setCountry(String country) {
            mCountry = country;
        }

        /**
         * Prints all ten fields, with null ones shown as the text null.
         */
        @NonNull
        @Override
        public String toString() {
            return "Address{" +
                    "mLabel='" + getLabel() + '\'' +
                    ", mType='" + getType() + '\'' +
                    ", mPref='" + getPref() + '\'' +
                    ", mPoBox='" + getPoBox() + '\'' +
                    ", mExtension='" + getExtension() + '\'' +
                    ", mStreet='" + getStreet() + '\'' +
                    ", mLocality='" + getLocality() + '\'' +
                    ", mRegion='" + getRegion() + '\'' +
                    ", mCode='" + getCode() + '\'' +
                    ", mCountry='" + getCountry() + '\'' +
                    '}';
        }

        /**
         * Requires all ten fields to match, so addresses with the same parts but a different
         * label, type or pref are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Address address = (Address) o;
            return Objects.equals(getLabel(), address.getLabel()) &&
                    Objects.equals(getType(), address.getType()) &&
                    Objects.equals(getPref(), address.getPref()) &&
                    Objects.equals(getPoBox(), address.getPoBox()) &&
                    Objects.equals(getExtension(), address.getExtension()) &&
                    Objects.equals(getStreet(), address.getStreet()) &&
                    Objects.equals(getLocality(), address.getLocality()) &&
                    Objects.equals(getRegion(), address.getRegion()) &&
                    Objects.equals(getCode(), address.getCode()) &&
                    Objects.equals(getCountry(), address.getCountry());
        }

        /**
         * Hashes the same ten fields that equals compares, keeping hashCode consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(
                    getLabel(),
                    getType(),
                    getPref(),
                    getPoBox(),
                    getExtension(),
                    getStreet(),
                    getLocality(),
                    getRegion(),
                    getCode(),
                    getCountry()
            );
        }
    }
}

/*
 * Models one contact: identifiers, display name, photo references, flags, and lists of phone
 * numbers, email addresses, unrecognized numbers, organizations and postal addresses. A contact
 * can be built empty, copied from another contact, read from one Contacts Provider cursor row, or
 * rebuilt from a Parcel. Phone, email and unknown-number entries share the abstract Item base,
 * which holds a value, an int type code, a label and a default flag; each subclass decides how
 * values match, which icon and type label apply, and what it writes to a Parcel. The add methods
 * skip an entry when the list already contains an equal one, so the subclass equals methods decide
 * what counts as a duplicate. Parcel reading and writing depend on one fixed field order, kept in
 * step by the Parcel constructor and writeToParcel.
 */
package com.norlerel.ucc.contacts.domain.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.android.provider.ContactsContract;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Contact implements Parcelable {

    /**
     * Log tag passed to FileLogUtils by getUniqueIdentifier.
     */
    private static final String TAG = "Contact";
    /**
     * The id of this contact.
     */
    private String mId;
    /**
     * The lookup key of this contact.
     */
    private String mLookUpKey;
    /**
     * The local raw_contact_Id of this contact (valid only for local contacts).
     */
    private long mRawContactId;
    /**
     * The data source of this contact.
     */
    private BaseDataSource.DataSource mDataSource;
    /**
     * The source of this contact.
     */
    private String mSource;
    /**
     * The XDMS type of this contact.
     */
    private XDMSType mType;
    /**
     * The display name of this contact.
     */
    private String mDisplayNamePrimary;
    /**
     * The full-resolution photo uri of this contact.
     */
    private String mPhotoUri;
    /**
     * The photo thumbnail uri of this contact.
     */
    private String mPhotoThumbnailUri;
    /**
     * The photo data of this contact.
     */
    private byte[] mPhotoData;
    /**
     * The photo bitmap of this contact.
     */
    private Bitmap mPhotoBitmap;
    /**
     * The phone numbers of this contact.
     */
    private List<Phone> mPhoneNumbers = new ArrayList<>();
    /**
     * The email addresses of this contact.
     */
    private List<Email> mEmailAddresses = new ArrayList<>();
    /**
     * Unrecognized numbers
     */
    private List<Contact.UnknownNumber> mUnknownNumbers = new ArrayList<>();
    /**
     * The organization list of this contact.
     */
    private List<Organization> mOrganizationList = new ArrayList<>();
    /**
     * The postal address list of this contact.
     */
    private List<Address> mAddressList = new ArrayList<>();
    /**
     * Whether that is the "me profile".
     */
    private boolean mIsMe;
    /**
     * Whether that is a favorite contact.
     */
    private boolean mIsFavorite;
    /**
     * Whether that is a frequent contact.
     */
    private boolean mIsFrequent;
    /**
     * Whether that is an unknown contact.
     */
    private boolean mIsUnknownContact;
    /**
     * The group status of this contact.
     */
    private GroupStatus mGroupStatus;
    /**
     * The total number of contacts in a group available in the group data.
     */
    private int mTotalContacts;
    /**
     * The account type of this contact.
     */
    private String mAccountType;
    /**
     * The OGC capability status of this contact, if available.
     */
    private boolean mIsOgcCapable;
    /**
     * The timestamp of last capability update of this contact, if available.
     */
    private String mCapabilityTimestamp;

    public Contact() {
        mIsUnknownContact = false;
        mIsOgcCapable = false;
    }

    /**
     * Copies every field by reference. The five lists, the photo byte array and the bitmap are the
     * same objects in both contacts, so adding an entry through either contact changes both. The
     * two flag assignments at the top are overwritten by the copies of the other contact's flags
     * below.
     */
    public Contact(Contact other) {
        mIsUnknownContact = false;
        mIsOgcCapable = false;
        this.mId = other.mId;
        this.mLookUpKey = other.mLookUpKey;
        this.mRawContactId = other.mRawContactId;
        this.mDataSource = other.mDataSource;
        this.mSource = other.mSource;
        this.mType = other.mType;
        this.mDisplayNamePrimary = other.mDisplayNamePrimary;
        this.mPhotoUri = other.mPhotoUri;
        this.mPhotoThumbnailUri = other.mPhotoThumbnailUri;
        this.mPhotoData = other.mPhotoData;
        this.mPhotoBitmap = other.mPhotoBitmap;
        this.mPhoneNumbers = other.mPhoneNumbers;
        this.mEmailAddresses = other.mEmailAddresses;
        this.mUnknownNumbers = other.mUnknownNumbers;
        this.mOrganizationList = other.mOrganizationList;
        this.mAddressList = other.mAddressList;
        this.mIsMe = other.mIsMe;
        this.mIsFavorite = other.mIsFavorite;
        this.mIsFrequent = other.mIsFrequent;
        this.mIsUnknownContact = other.mIsUnknownContact;
        this.mGroupStatus = other.mGroupStatus;
        this.mTotalContacts = other.mTotalContacts;
        this.mAccountType = other.mAccountType;
        this.mIsOgcCapable = other.mIsOgcCapable;
        this.mCapabilityTimestamp = other.mCapabilityTimestamp;
    }

    /**
     * The constructor from a Contacts Provider cursor associated with a specific URI.
     *
     * @param cursor The Contacts Provider cursor.
     * @param uri    The URI the cursor was queried from.
     */
    public Contact(Cursor cursor, Uri uri) {
        // Only the data source is fixed before the branch. A URI that matches neither branch
        // leaves every other field at its default, giving a LOCAL contact with no id, no name and
        // empty lists.
        mIsUnknownContact = false;
        mIsOgcCapable = false;
        setDataSource(BaseDataSource.DataSource.LOCAL);
        // The URI is matched by substring on its string form, and "emails" is tested first, so a
        // URI containing both words takes the email branch. Each column is read only when
        // getColumnIndex finds it; otherwise it returns -1. A projection without a column
        // therefore leaves that field at its default instead of failing.
        if (uri.toString().contains("emails")) {
            String uriValue = null;
            int type = 0;
            // In this branch the contact id comes from contact_id and the raw id from
            // raw_contact_id. The phone_lookup branch reads them from _id and name_raw_contact_id
            // instead.
            int index = cursor.getColumnIndex("contact_id");
            if (index != -1) {
                mId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("raw_contact_id");
            if (index != -1) {
                mRawContactId = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("lookup");
            if (index != -1) {
                mLookUpKey = cursor.getString(index);
            }

            // In both branches the photo_uri column is stored as the thumbnail URI, and mPhotoUri
            // is left null.
            index = cursor.getColumnIndex("photo_uri");
            if (index != -1) {
                mPhotoThumbnailUri = cursor.getString(index);
            }

            // The data4 column is tried first for the name. The display_name fallback runs only
            // when the data4 column exists and its value is null or empty, so a cursor with no
            // data4 column at all leaves the name null even if display_name is present.
            index = cursor.getColumnIndex("data4");
            if (index != -1) {
                mDisplayNamePrimary = cursor.getString(index);
                if (TextUtils.isEmpty(mDisplayNamePrimary)) {
                    index = cursor.getColumnIndex("display_name");
                    if (index != -1) {
                        mDisplayNamePrimary = cursor.getString(index);
                    }
                }
            }

            // data1, data2 and data3 supply the address, its type code and its custom label. Type
            // stays 0 and label stays null when their columns are absent.
            index = cursor.getColumnIndex("data1");
            if (index != -1) {
                uriValue = cursor.getString(index);
            }

            index = cursor.getColumnIndex("data2");
            if (index != -1) {
                type = cursor.getInt(index);
            }

            String label = null;
            index = cursor.getColumnIndex("data3");
            if (index != -1) {
                label = cursor.getString(index);
            }

            boolean isDefault = false;
            // Only a stored value of exactly 1 marks the entry as the default; 0, any other number
            // or a missing column all give false.
            index = cursor.getColumnIndex("is_super_primary");
            if (index != -1) {
                isDefault = cursor.getInt(index) == 1;
            }

            // A null or empty address adds no email entry, so such a row yields a contact with an
            // empty email list. A non-empty one goes through addEmailAddress and its duplicate
            // check.
            if (!TextUtils.isEmpty(uriValue)) {
                addEmailAddress(uriValue, type, label, isDefault);
            }
        } else if (uri.toString().contains("phone_lookup")) {
            String uriValue = null;
            int type = 0;
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                mId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("name_raw_contact_id");
            if (index != -1) {
                mRawContactId = cursor.getLong(index);
            }

            index = cursor.getColumnIndex("lookup");
            if (index != -1) {
                mLookUpKey = cursor.getString(index);
            }

            index = cursor.getColumnIndex("photo_uri");
            if (index != -1) {
                mPhotoThumbnailUri = cursor.getString(index);
            }

            // Unlike the email branch, the name is taken straight from display_name with no
            // fallback column.
            index = cursor.getColumnIndex("display_name");
            if (index != -1) {
                mDisplayNamePrimary = cursor.getString(index);
            }

            index = cursor.getColumnIndex("number");
            if (index != -1) {
                uriValue = cursor.getString(index);
            }

            // As in the email branch, a missing type column leaves 0 and a missing label column
            // leaves null.
            index = cursor.getColumnIndex("type");
            if (index != -1) {
                type = cursor.getInt(index);
            }

            String label = null;
            index = cursor.getColumnIndex("label");
            if (index != -1) {
                label = cursor.getString(index);
            }

            boolean isDefault = false;
            index = cursor.getColumnIndex("is_super_primary");
            if (index != -1) {
                isDefault = cursor.getInt(index) == 1;
            }

            // Same rule as the email branch: a missing or empty number column adds no phone entry,
            // and a present one passes through addPhoneNumber's duplicate check.
            if (!TextUtils.isEmpty(uriValue)) {
                addPhoneNumber(uriValue, type, label, isDefault);
            }
        }
    }

    /**
     * The constructor from Parcel
     *
     * @param in The Parcel
     */
    Contact(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving
        // a field in one method without the other shifts every later read. The enums travel as
        // Serializable values, and the lists travel through each item type's CREATOR.
        mIsUnknownContact = false;
        mIsOgcCapable = false;
        mId = in.readString();
        mLookUpKey = in.readString();
        mRawContactId = in.readLong();
        mDataSource = (BaseDataSource.DataSource) in.readSerializable();
        mSource = in.readString();
        mType = (XDMSType) in.readSerializable();
        mDisplayNamePrimary = in.readString();
        mPhotoUri = in.readString();
        mPhotoThumbnailUri = in.readString();
        mPhotoData = in.createByteArray();
        mPhotoBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mPhoneNumbers = in.createTypedArrayList(Phone.CREATOR);
        mEmailAddresses = in.createTypedArrayList(Email.CREATOR);
        mOrganizationList = in.createTypedArrayList(Organization.CREATOR);
        mAddressList = in.createTypedArrayList(Address.CREATOR);
        mIsMe = in.readByte() != 0;
        mIsFavorite = in.readByte() != 0;
        mIsFrequent = in.readByte() != 0;
        mIsUnknownContact = in.readByte() != 0;
        mTotalContacts = in.readInt();
        mIsOgcCapable = in.readByte() != 0;
        mCapabilityTimestamp = in.readString();
        // The unknown-number list is read after the capability timestamp, not next to the other
        // lists, because that is where writeToParcel puts it.
        mUnknownNumbers = in.createTypedArrayList(UnknownNumber.CREATOR);
        mGroupStatus = (GroupStatus) in.readSerializable();
        mAccountType = in.readString();
    }

    /**
     * Write order mirrors the Parcel constructor field by field. Each boolean is stored as one
     * byte, 1 or 0, and read back as true when it is not zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mLookUpKey);
        dest.writeLong(mRawContactId);
        dest.writeSerializable(mDataSource);
        dest.writeString(mSource);
        dest.writeSerializable(mType);
        dest.writeString(mDisplayNamePrimary);
        dest.writeString(mPhotoUri);
        dest.writeString(mPhotoThumbnailUri);
        dest.writeByteArray(mPhotoData);
        dest.writeParcelable(mPhotoBitmap, flags);
        dest.writeTypedList(mPhoneNumbers);
        dest.writeTypedList(mEmailAddresses);
        dest.writeTypedList(mOrganizationList);
        dest.writeTypedList(mAddressList);
        dest.writeByte((byte) (mIsMe ? 1 : 0));
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeByte((byte) (mIsFrequent ? 1 : 0));
        dest.writeByte((byte) (mIsUnknownContact ? 1 : 0));
        dest.writeInt(mTotalContacts);
        dest.writeByte((byte) (mIsOgcCapable ? 1 : 0));
        dest.writeString(mCapabilityTimestamp);
        dest.writeTypedList(mUnknownNumbers);
        dest.writeSerializable(mGroupStatus);
        dest.writeString(mAccountType);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLookUpKey() {
        return mLookUpKey;
    }

    public void setLookUpKey(String lookUpKey) {
        mLookUpKey = lookUpKey;
    }

    public long getRawContactId() {
        return mRawContactId;
    }

    public void setRawContactId(long rawContactId) {
        mRawContactId = rawContactId;
    }

    public BaseDataSource.DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(BaseDataSource.DataSource dataSource) {
        mDataSource = dataSource;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public XDMSType getType() {
        return mType;
    }

    public void setType(XDMSType type) {
        mType = type;

    }

    /**
     * Matching ignores case against the enum constant names, so "Room" and "ROOM" both give room.
     * Null or any unmatched string leaves the type individual.
     */
    public void setType(String typeString) {
        mType = XDMSType.individual;
        if (typeString != null) {
            if (typeString.equalsIgnoreCase(XDMSType.individual.name())) {
                mType = XDMSType.individual;
            } else if (typeString.equalsIgnoreCase(XDMSType.room.name())) {
                mType = XDMSType.room;
            } else if (typeString.equalsIgnoreCase(XDMSType.group.name())) {
                mType = XDMSType.group;
            } else if (typeString.equalsIgnoreCase(XDMSType.extension.name())) {
                mType = XDMSType.extension;
            } else if (typeString.equalsIgnoreCase(XDMSType.organization.name())) {
                mType = XDMSType.organization;
            }
        }
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    /**
     * Return a formatted display name for this contact.
     *
     * @return The display name, formatted as a number if it is a valid phone number.
     */
    public String getDisplayName() {

        // When the stored name passes NumberUtils' phone-number check, it is returned in
        // NumberUtils' US format instead. The stored field is not changed, so getNameOrUri and
        // equals still see the unformatted text.
        if (NumberUtils.getInstance().isValidPhoneNumber(mDisplayNamePrimary)) {
            // Return formatted number.
            return NumberUtils.getInstance().getFormattedUSNumber(mDisplayNamePrimary);
        }

        return mDisplayNamePrimary;
    }

    /**
     * Set the display name of this contact.
     *
     * @param displayName The display name.
     */
    public void setDisplayName(String displayName) {
        mDisplayNamePrimary = displayName;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        mPhotoUri = photoUri;
    }

    public String getPhotoThumbnailUri() {
        return mPhotoThumbnailUri;
    }

    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        mPhotoThumbnailUri = photoThumbnailUri;
    }

    public byte[] getPhotoData() {
        return mPhotoData;
    }

    public void setPhotoData(byte[] photoData) {
        mPhotoData = photoData;
    }

    public Bitmap getPhotoBitmap() {
        return mPhotoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        mPhotoBitmap = photoBitmap;
    }

    public List<Phone> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    /**
     * This setter and the other list setters below replace null with a new empty list, so they
     * never store null. A non-null argument is kept by reference, and later changes to it show up
     * in this contact.
     */
    public void setPhoneNumbers(List<Phone> phoneNumbers) {
        if (phoneNumbers == null) {
            mPhoneNumbers = new ArrayList<>();
        } else {
            mPhoneNumbers = phoneNumbers;
        }
    }

    public List<Email> getEmailAddresses() {
        return mEmailAddresses;
    }

    public void setEmailAddresses(List<Email> emailAddresses) {
        if (emailAddresses == null) {
            mEmailAddresses = new ArrayList<>();
        } else {
            mEmailAddresses = emailAddresses;
        }
    }

    public List<UnknownNumber> getUnKnownNumbers() {
        return mUnknownNumbers;
    }

    public void setUnKnownNumbers(List<UnknownNumber> unknownNumbers) {
        if (unknownNumbers == null) {
            mUnknownNumbers = new ArrayList<>();
        } else {
            mUnknownNumbers = unknownNumbers;
        }
    }

    /**
     * Counts phone numbers plus email addresses only; unknown numbers, organizations and postal
     * addresses are left out. For example, two phones and one email give 3.
     */
    public int getUriCount() {
        int phoneNumbers = getPhoneNumbers() == null ? 0 : getPhoneNumbers().size();
        int emailAddresses = getEmailAddresses() == null ? 0 : getEmailAddresses().size();
        return phoneNumbers + emailAddresses;
    }

    public List<Organization> getOrganizationList() {
        return mOrganizationList;
    }

    public void setOrganizationList(List<Organization> organizationList) {
        if (organizationList == null) {
            mOrganizationList = new ArrayList<>();
        } else {
            mOrganizationList = organizationList;
        }
    }

    public List<Address> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<Address> addressList) {
        if (addressList == null) {
            mAddressList = new ArrayList<>();
        } else {
            mAddressList = addressList;
        }
    }

    /**
     * Private; within this class it is read only by toString.
     */
    private boolean isMe() {
        return mIsMe;
    }

    public void setIsMe(boolean isMe) {
        mIsMe = isMe;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public boolean isIsFrequent() {
        return mIsFrequent;
    }

    public void setIsFrequent(boolean isFrequent) {
        mIsFrequent = isFrequent;
    }

    public boolean isUnknownContact() {
        return mIsUnknownContact;
    }

    public void setUnknownContact(boolean unknownContact) {
        mIsUnknownContact = unknownContact;
    }

    private GroupStatus getGroupStatus() {
        return mGroupStatus;
    }

    public void setGroupStatus(GroupStatus groupStatus) {
        mGroupStatus = groupStatus;
    }

    public int getTotalContacts() {
        return mTotalContacts;
    }

    public void setTotalContacts(int totalContacts) {
        mTotalContacts = totalContacts;
    }

    public boolean isOgcCapable() {
        return mIsOgcCapable;
    }

    public void setOgcCapable(boolean ogcCapable) {
        mIsOgcCapable = ogcCapable;
    }

    public String getCapabilityTimestamp() {
        return mCapabilityTimestamp;
    }

    public void setCapabilityTimestamp(String capabilityTimestamp) {
        mCapabilityTimestamp = capabilityTimestamp;
    }

    @Nullable
    public String getUniqueIdentifier() {
        // Logs the three inputs that decide the result before anything is chosen.
        FileLogUtils.d(TAG, "getUniqueIdentifier() " + "mSource=" + mSource
                + ", mId=" + mId + ", mLookUpKey=" + mLookUpKey);

        String result = null;
        if (mSource != null) {
            if (mId.toLowerCase().startsWith("xdms")) {
                result = mId.substring(5);
            } else if (mId.toLowerCase().startsWith("http")) {
                result = mId.substring(mId.lastIndexOf('/') + 1);
            }
        } else {
            // With no source, the lookup key is used as it is, and may itself be null.
            result = mLookUpKey;
        }

        // Limit the identifier to 50 characters.
        if (result != null && result.length() > 50) {
            // For example, a 60-character lookup key is cut to its first 50 characters; null and
            // shorter results are returned untouched.
            result = result.substring(0, 50);
        }
        return result;
    }

    public Uri getContactUri() {
        // Builds a content URI by appending the numeric id. ContactsContract.isEdisonContactId
        // chooses between the app's own ContactsContract base URI and the platform
        // Contacts.CONTENT_URI. An id that is null or not a whole number makes parseLong throw
        // NumberFormatException, and the method then returns null.
        try {
            long contactId = Long.parseLong(mId);
            if (ContactsContract.isEdisonContactId(contactId)) {
                return ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI,
                        contactId);
            } else {
                return ContentUris.withAppendedId(
                        android.provider.ContactsContract.Contacts.CONTENT_URI,
                        contactId);
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getNameOrUri(boolean shortDescription) {
        // Prefers the stored display name, taken raw rather than in the phone-formatted form from
        // getDisplayName. Only a null or empty name falls back to the first item's value passed
        // through NumberUtils.getNumberOrUri. With no name and no items the result is null.
        if (!TextUtils.isEmpty(mDisplayNamePrimary)) {
            return mDisplayNamePrimary;
        }

        List<Item> allItems = getAllItems();
        if (allItems == null || allItems.isEmpty()) {
            return null;
        }

        String uri = allItems.get(0).getValue();
        return NumberUtils.getInstance().getNumberOrUri(uri, shortDescription);
    }

    public String getUriOrName(boolean shortDescription) {
        // Opposite precedence to getNameOrUri: the first phone or email wins, and the name is used
        // only when the contact has neither.
        return getUriOrName(getFirstItem(), shortDescription);
    }

    public String getUriOrName(Item item, boolean shortDescription) {
        // Any non-null item is used as given, whether or not it belongs to this contact. A null
        // item falls back to a non-empty name, otherwise to null.
        if (item != null) {
            String uri = item.getValue();
            return NumberUtils.getInstance().getNumberOrUri(uri, shortDescription);
        } else if (!TextUtils.isEmpty(mDisplayNamePrimary)) {
            return mDisplayNamePrimary;
        }
        return null;
    }

    @Nullable
    public Item getFirstItem() {
        // getAllItems puts phones before emails, so this returns the first phone when there is
        // one, else the first email, else null.
        List<Item> allItems = getAllItems();
        if (allItems == null || allItems.isEmpty()) {
            return null;
        }

        return allItems.get(0);
    }

    /**
     * The duplicate check relies on Phone.equals. It compares numbers after
     * NumberUtils.removeSpecialCharacters and ignores type, label and default flag. A second entry
     * with the same number under another type is therefore dropped, and the first keeps its own
     * type, label and default flag.
     */
    public void addPhoneNumber(String value, int type, String label, boolean isDefault) {
        Phone phone = new Phone(value, type, label);
        phone.setDefault(isDefault);
        List<Phone> phoneNumbers = getPhoneNumbers();
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
            setPhoneNumbers(phoneNumbers);
        }

        if (!phoneNumbers.contains(phone)) {
            phoneNumbers.add(phone);
        }
    }

    /**
     * Adds the number as not the default.
     */
    public void addPhoneNumber(String value, int type, String label) {
        addPhoneNumber(value, type, label, false);
    }

    public void addEmailAddress(String value, int type, String label, boolean isDefault) {
        Email email = new Email(value, type, label);
        email.setDefault(isDefault);
        List<Email> emailAddresses = getEmailAddresses();
        if (emailAddresses == null) {
            emailAddresses = new ArrayList<>();
            setEmailAddresses(emailAddresses);
        }

        if (!emailAddresses.contains(email)) {
            emailAddresses.add(email);
        }
    }

    public void addEmailAddress(String value, int type, String label) {
        addEmailAddress(value, type, label, false);
    }

    /**
     * UnknownNumber has no equals of its own, so contains falls back to Item.equals, whose last
     * step calls compareValue, which always returns false here. Only the very same instance could
     * match, so each call appends a new entry even for a repeated value.
     */
    public void addUnknownNumber(String value, int type, String label, boolean isDefault) {
        UnknownNumber unknownNumber = new UnknownNumber(value, type, label);
        unknownNumber.setDefault(isDefault);
        List<UnknownNumber> unKnownNumbers = getUnKnownNumbers();
        if (unKnownNumbers == null) {
            unKnownNumbers = new ArrayList<>();
            setUnKnownNumbers(unKnownNumbers);
        }

        if (!unKnownNumbers.contains(unknownNumber)) {
            unKnownNumbers.add(unknownNumber);
        }
    }

    public void addUnknownNumber(String value, int type, String label) {
        addUnknownNumber(value, type, label, false);
    }

    /**
     * Organization.equals compares job title, company, department and address, with null matching
     * null. An organization is skipped only when all four equal an existing entry.
     */
    public void addOrganization(Contact.Organization organization) {
        if (getOrganizationList() == null) {
            setOrganizationList(new ArrayList<>());
        }
        if (!getOrganizationList().contains(organization)) {
            getOrganizationList().add(organization);
        }
    }

    public void addOrganization(String jobTitle, String companyName, String department, String address) {
        Contact.Organization organization = new Contact.Organization(jobTitle, companyName, department, address);
        addOrganization(organization);
    }

    public void addAddress(String address, String poBox, String neighbrhood, String city, String region,
                           String post, int type, String label) {
        // Address.equals compares every part, type and label included, so the same street under
        // another type is stored as a second entry.
        Contact.Address a1 = new Contact.Address(address, poBox, neighbrhood, city, region, post, type, label);
        if (getAddressList() == null) {
            setAddressList(new ArrayList<>());
        }
        if (!getAddressList().contains(a1)) {
            getAddressList().add(a1);
        }
    }

    /**
     * Returns a new list on each call, phones first and then emails; unknown numbers are left out.
     * Changing the returned list does not touch the contact, but the items in it are the contact's
     * own objects.
     */
    public List<Item> getAllItems() {
        List<Item> allItems = new ArrayList<>();
        if (getPhoneNumbers() != null) {
            allItems.addAll(getPhoneNumbers());
        }
        if (getEmailAddresses() != null) {
            allItems.addAll(getEmailAddresses());
        }
        return allItems;
    }

    /**
     * A new list holding the contact's own phone objects only.
     */
    public List<Item> getPhoneItems() {
        List<Item> phoneItems = new ArrayList<>();
        if (getPhoneNumbers() != null) {
            phoneItems.addAll(getPhoneNumbers());
        }
        return phoneItems;
    }

    /**
     * A new list of the unrecognized numbers, typed as Item so callers can treat them like phones
     * and emails.
     */
    public List<Item> getUnknownPhoneItems() {
        List<Item> unknownPhoneItems = new ArrayList<>();
        if (getUnKnownNumbers() != null) {
            unknownPhoneItems.addAll(getUnKnownNumbers());
        }
        return unknownPhoneItems;
    }

    /**
     * Walks phones and then emails and returns the first item whose compareValue accepts the given
     * string. A number matches a phone under PhoneNumberUtils.compare, and an address matches an
     * email under Email.compareValue. Unknown numbers are never searched. The result is null when
     * nothing matches.
     */
    public Item getItemByValue(String number) {
        List<Item> items = getAllItems();
        for (Item item : items) {
            if (item.compareValue(number)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two contacts are equal at once when this contact's non-empty lookup key and its id
        // (non-empty and not "0") both equal the other's. Otherwise each phone or email value of
        // this contact must appear, as the identical string, among the other's values, whatever
        // its type. The raw display names must then be equal or both null.
        Contact contact = (Contact) o;
        boolean lookupKeyEquals = false;
        if (!TextUtils.isEmpty(mLookUpKey)) {
            lookupKeyEquals = mLookUpKey.equals(contact.mLookUpKey);
        }

        boolean idEquals = false;
        // An id of "0" is handled like a missing id, so it never counts as a match.
        if (!TextUtils.isEmpty(mId) && !mId.equals("0")) {
            idEquals = mId.equals(contact.mId);
        }

        // Both identifiers must match. A matching id with a different or empty lookup key still
        // falls through to the item comparison below.
        if (idEquals && lookupKeyEquals) {
            return true;
        }

        // we need to compare against all items, until we prove that those 2 contacts are same.
        // so same number in different types counts as same contact.
        if (getAllItems() != null && contact.getAllItems() == null) {
            return false;
        }

        if (getAllItems() == null && contact.getAllItems() != null) {
            return false;
        }

        for (Item i1 : getAllItems()) {
            boolean foundMatching = false;
            for (Item i2 : contact.getAllItems()) {
                if (i1.getValue().equals(i2.getValue())) {
                    foundMatching = true;
                    break;
                }
            }
            if (!foundMatching) {
                return false;
            }
        }
        // Reached only after every item found a partner.
        return Objects.equals(mDisplayNamePrimary, contact.mDisplayNamePrimary);
    }

    @Override
    public int hashCode() {
        // The hash uses the lookup key alone; a null key gives 0.
        return mLookUpKey != null ? mLookUpKey.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the display name through getDisplayName, so a phone-like name appears formatted,
        // and prints every photo byte through Arrays.toString. Unknown numbers, total contacts and
        // the capability timestamp are not printed.
        return "Contact{" +
                "mId='" + getId() + '\'' +
                ", mLookUpKey='" + getLookUpKey() + '\'' +
                ", mRawContactId=" + getRawContactId() +
                ", mDataSource=" + getDataSource() +
                ", mSource='" + getSource() + '\'' +
                ", mType=" + getType() +
                ", mDisplayNamePrimary='" + getDisplayName() + '\'' +
                ", mPhotoUri='" + getPhotoUri() + '\'' +
                ", mPhotoThumbnailUri='" + getPhotoThumbnailUri() + '\'' +
                ", mPhotoData=" + Arrays.toString(getPhotoData()) +
                ", mPhotoBitmap=" + getPhotoBitmap() +
                ", mPhoneNumbers=" + getPhoneNumbers() +
                ", mEmailAddresses=" + getEmailAddresses() +
                ", mOrganizationList=" + getOrganizationList() +
                ", mPostalAddressList=" + getAddressList() +
                ", mIsMe=" + isMe() +
                ", mIsFavorite=" + isFavorite() +
                ", mIsFrequent=" + isIsFrequent() +
                ", mIsUnknownContact=" + isUnknownContact() +
                ", mIsOgcCapable=" + isOgcCapable() +
                ", mGroupStatus=" + getGroupStatus() +
                ", mAccountType=" + getAccountType() +
                '}';
    }

    /**
     * Creates Contact instances from a Parcel.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            // Parcel reading is delegated to the package-private Parcel constructor.
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * The type of contact.
     */
    public enum XDMSType {
        /**
         * The constant names double as the strings setType(String) accepts, compared ignoring
         * case, so renaming a constant changes which strings are recognised. Values are written to
         * Parcels as Serializable.
         */
        individual, room, group, extension, organization
    }

    /**
     * The status of contact.
     */
    public enum GroupStatus {
        /**
         * Within this class the status is only set, written to a Parcel and printed by toString.
         */
        UNCHANGED, ADDED, REMOVED
    }

    /**
     * Base class of a contact item such as a phone number or an email address.
     */
    abstract public static class Item implements Parcelable {
        /**
         * The value, type code, label and default flag are common to every entry. mType is an int
         * code that the getCustomLabel methods interpret through Android's type-label tables.
         */
        private String mValue;
        private int mType;
        private String mLabel;
        private boolean mIsDefault;

        public Item() {
        }

        public Item(String value, int type, String label) {
            mValue = value;
            mType = type;
            mLabel = label;
        }

        /**
         * Each subclass returns the drawable resource id for its entry.
         */
        public abstract int getTypeIconResource();

        /**
         * Decides whether a raw string denotes the same value as this entry. It is used by
         * getItemByValue and as the last step of Item.equals.
         */
        public abstract boolean compareValue(String value);

        boolean labelEquals(String label) {
            // A null label and an empty label count as the same. Otherwise the comparison is exact
            // and case-sensitive: null against "" gives true, "Work" against "work" gives false.
            return ((TextUtils.isEmpty(mLabel) && TextUtils.isEmpty(label))
                    || (Objects.equals(mLabel, label)));
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public boolean isDefault() {
            return mIsDefault;
        }

        public void setDefault(boolean isDefault) {
            mIsDefault = isDefault;
        }

        /**
         * Return a translatable string that represents the selected type.
         *
         * @param context The context to obtain type labels from.
         * @return The label that represents the selected type.
         */
        public String getCustomLabel(@NonNull Context context) {
            // Uses the phone type table for every subclass that does not override it. Email
            // overrides it, so Phone and UnknownNumber entries get phone type names.
            return android.provider.ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            context.getResources(), getType(), getLabel())
                    .toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Requires the same concrete class, so a Phone never equals an Email.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Item item = (Item) o;
            if (mType != item.mType) {
                return false;
            }
            if (!labelEquals(item.mLabel)) {
                return false;
            }
            // After type and label agree, the subclass compareValue decides. Phone and Email
            // replace this whole method with their own equals, so this path applies to
            // UnknownNumber.
            return compareValue(item.mValue);
        }

        @Override
        public int hashCode() {
            // The hash covers value, type and label, matching the fields compared above; the
            // default flag is left out of both.
            return Objects.hash(mValue, mType, mLabel);
        }

        @NonNull
        @Override
        public String toString() {
            return "Item{" +
                    "mValue='" + getValue() + '\'' +
                    ", mType=" + getType() +
                    ", mLabel='" + getLabel() + '\'' +
                    ", isDefault=" + isDefault() +
                    '}';
        }
    }

    /**
     * A phone number of this contact.
     */
    public static class Phone extends Item {
        /**
         * Creates Phone instances from a Parcel.
         */
        public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
            @Override
            public Phone createFromParcel(Parcel in) {
                return new Phone(in);
            }

            @Override
            public Phone[] newArray(int size) {
                return new Phone[size];
            }
        };

        public Phone() {
            super();
        }

        /**
         * @param value The phone number.
         * @param type  One of the values defined in {@code ContactsContract.CommonDataKinds.Phone.TYPE_xxx}.
         * @param label The description of the type.
         */
        public Phone(String value, int type, String label) {
            super(value, type, label);
        }

        /**
         * The constructor from Parcel.
         *
         * @param in The Parcel
         */
        Phone(Parcel in) {
            // Reads value, type, label and default flag in the order writeToParcel writes them.
            setValue(in.readString());
            setType(in.readInt());
            setLabel(in.readString());
            setDefault(in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(super.getValue());
            dest.writeInt(super.getType());
            dest.writeString(super.getLabel());
            dest.writeByte((byte) (super.isDefault() ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getTypeIconResource() {
            // Type codes are matched as plain ints. Any code not listed, including 0 left by a
            // cursor without a type column, gets the mobile icon.
            switch (super.getType()) {
                case 4:     // Work fax
                case 5:     // Home fax
                case 13:    // Other fax
                    return R.drawable.fax_contact;

                case 1:     // Home
                case 3:     // Work
                case 10:    // Company main
                    return R.drawable.work_phone;

                default:
                    return R.drawable.mobile_phone;
            }
        }

        /**
         * A Phone entry matches another Phone entry when PhoneNumberUtils considers their numbers the same.
         *
         * @param number The number of the other Phone entry.
         * @return True if the numbers match, false otherwise.
         */
        @Override
        public boolean compareValue(String number) {
            // PhoneNumberUtils.compare matches the numbers regardless of formatting. This rule is
            // separate from Phone.equals below, which compares normalized strings exactly, and
            // only getItemByValue uses this one.
            return PhoneNumberUtils.compare(getValue(), number);
        }

        @Override
        public boolean equals(Object o) {
            // Type, label and default flag are ignored. Two phones are equal when both values are
            // non-null and match after NumberUtils.removeSpecialCharacters. A null value makes two
            // distinct phones unequal, yet a phone still equals itself through the identity check.
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if (this.getClass() != o.getClass()) {
                return false;
            }

            Phone other = (Phone) o;
            // Both values must be present before normalizing, because removeSpecialCharacters is
            // called on each of them.
            if (other.getValue() == null || getValue() == null) {
                return false;
            }

            String phone = NumberUtils.getInstance().removeSpecialCharacters(other.getValue());
            return phone.equals(NumberUtils.getInstance().removeSpecialCharacters(getValue()));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getValue());
        }

        @NonNull
        @Override
        public String toString() {
            return "Phone{" +
                    "mValue='" + super.getValue() + '\'' +
                    ", mType=" + super.getType() +
                    ", mLabel='" + super.getLabel() + '\'' +
                    ", isDefault=" + super.isDefault() +
                    '}';
        }
    }


    /**
     * An unknown phone number.
     */
    public static class UnknownNumber extends Item {
        /**
         * Creates UnknownNumber instances from a Parcel.
         */
        public static final Parcelable.Creator<UnknownNumber> CREATOR = new Parcelable.Creator<UnknownNumber>() {
            @Override
            public UnknownNumber createFromParcel(Parcel in) {
                return new UnknownNumber(in);
            }

            @Override
            public UnknownNumber[] newArray(int size) {
                return new UnknownNumber[size];
            }
        };

        public UnknownNumber() {
            super();
        }

        /**
         * @param value The phone number.
         * @param type  One of the values defined in {@code ContactsContract.CommonDataKinds.Phone.TYPE_xxx}.
         * @param label The description of the type.
         */
        public UnknownNumber(String value, int type, String label) {
            super(value, type, label);
        }

        /**
         * The constructor from Parcel.
         *
         * @param in The Parcel
         */
        UnknownNumber(Parcel in) {
            // Reads value, type and label only, the same three fields writeToParcel writes. The
            // default flag is not carried, so a rebuilt entry has it false.
            setValue(in.readString());
            setType(in.readInt());
            setLabel(in.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(super.getValue());
            dest.writeInt(super.getType());
            dest.writeString(super.getLabel());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getTypeIconResource() {
            // Returns 0 in place of a drawable resource id.
            return 0;
        }

        @Override
        public boolean compareValue(String number) {
            // Always false, so getItemByValue-style lookups and Item.equals never match an unknown
            // number by value.
            return false;
        }
    }

    /**
     * An email address of this contact.
     */
    public static class Email extends Item {
        /**
         * Creates Email instances from a Parcel.
         */
        public static final Parcelable.Creator<Email> CREATOR = new Parcelable.Creator<Email>() {
            @Override
            public Email createFromParcel(Parcel in) {
                return new Email(in);
            }

            @Override
            public Email[] newArray(int size) {
                return new Email[size];
            }
        };

        public Email() {
            super();
        }

        /**
         * @param value The email address.
         * @param type  The type of the address.
         * @param label The description of the type.
         */
        public Email(String value, int type, String label) {
            super(value, type, label);
        }

        /**
         * The constructor from Parcel.
         *
         * @param in The Parcel
         */
        Email(Parcel in) {
            setValue(in.readString());
            setType(in.readInt());
            setLabel(in.readString());
            setDefault(in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(super.getValue());
            dest.writeInt(super.getType());
            dest.writeString(super.getLabel());
            dest.writeByte((byte) (super.isDefault() ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getTypeIconResource() {
            // Every email shows the same icon whatever its type code.
            return R.drawable.mail_read;
        }

        @Override
        public String getCustomLabel(@NonNull Context context) {
            // Uses the email type table, so the same int code is named as an email kind rather
            // than a phone kind.
            return android.provider.ContactsContract.CommonDataKinds.Email.getTypeLabel(
                            context.getResources(), getType(), getLabel())
                    .toString();
        }

        /**
         * An email entry matches another email entry when their values are equal,
         * or when their number-or-uri forms are equal ignoring case.
         *
         * @param number The email address of the other email entry.
         * @return True if the addresses match, false otherwise.
         */
        @Override
        public boolean compareValue(String number) {
            // A null on either side never matches.
            if (number == null) {
                return false;
            }

            if (getValue() == null) {
                return false;
            }

            // An exact string match returns true without calling NumberUtils.
            if (Objects.equals(getValue(), number)) {
                return true;
            }

            // Both sides are trimmed and passed through NumberUtils.getNumberOrUri with the long
            // form, and the results are compared ignoring case. A null result on either side ends
            // the comparison with false.
            String v1 = NumberUtils.getInstance().getNumberOrUri(getValue().trim(), false);
            if (v1 == null) {
                return false;
            }

            // Only the stored side's result is trimmed a second time; the other side's result is
            // compared as returned.
            String v2 = v1.trim();
            String v3 = NumberUtils.getInstance().getNumberOrUri(number.trim(), false);
            if (v3 == null) {
                return false;
            }

            return v3.equalsIgnoreCase(v2);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            // Uses instanceof where Item.equals requires the exact class, so instances of Email
            // subclasses also pass this check.
            if (!(obj instanceof Email)) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            Email em = (Email) obj;
            // Exact, case-sensitive comparison of the values; type, label and default flag are
            // ignored, matching the value-only hashCode below.
            return em.getValue().equals(getValue());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getValue());
        }

        @NonNull
        @Override
        public String toString() {
            return "Email{" +
                    "mValue='" + super.getValue() + '\'' +
                    ", mType=" + super.getType() +
                    ", mLabel='" + super.getLabel() + '\'' +
                    ", isDefault=" + super.isDefault() +
                    '}';
        }
    }

    /**
     * An organization of this contact.
     */
    public static class Organization implements Parcelable {
        /**
         * Creates Organization instances from a Parcel.
         */
        public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
            @Override
            public Organization createFromParcel(Parcel in) {
                return new Organization(in);
            }

            @Override
            public Organization[] newArray(int size) {
                return new Organization[size];
            }
        };
        /**
         * All four parts are plain strings and any of them may be null.
         */
        private String mJobTitle;
        private String mCompanyName;
        private String mDepartment;
        private String mAddress;

        public Organization() {
        }

        public Organization(String jobTitle, String companyName, String department, String address) {
            mJobTitle = jobTitle;
            mCompanyName = companyName;
            mDepartment = department;
            mAddress = address;
        }

        /**
         * The constructor from Parcel
         *
         * @param in The parcel
         */
        Organization(Parcel in) {
            // Read order matches writeToParcel: job title, company, department, address.
            mJobTitle = in.readString();
            mCompanyName = in.readString();
            mDepartment = in.readString();
            mAddress = in.readString();
        }

        public String getJobTitle() {
            return mJobTitle;
        }

        public void setJobTitle(String jobTitle) {
            mJobTitle = jobTitle;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public void setCompanyName(String companyName) {
            mCompanyName = companyName;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public void setDepartment(String department) {
            mDepartment = department;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getJobTitle());
            dest.writeString(getCompanyName());
            dest.writeString(getDepartment());
            dest.writeString(getAddress());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Organization that = (Organization) o;
            // All four fields are compared with Objects.equals, so null matches null;
            // addOrganization relies on this to skip repeats.
            if (!Objects.equals(mJobTitle, that.mJobTitle)) {
                return false;
            }

            if (!Objects.equals(mCompanyName, that.mCompanyName)) {
                return false;
            }

            if (!Objects.equals(mDepartment, that.mDepartment)) {
                return false;
            }

            return Objects.equals(mAddress, that.mAddress);
        }

        @Override
        public int hashCode() {
            // The hash covers the same four fields that equals compares.
            return Objects.hash(mJobTitle, mCompanyName, mDepartment, mAddress);
        }

        @NonNull
        @Override
        public String toString() {
            return "Organization{" +
                    "mJobTitle='" + getJobTitle() + '\'' +
                    ", mCompanyName='" + getCompanyName() + '\'' +
                    ", mDepartment='" + getDepartment() + '\'' +
                    ", mAddress='" + getAddress() + '\'' +
                    '}';
        }
    }

    /**
     * A postal address of this contact.
     */
    public static class Address implements Parcelable {
        /**
         * Creates Address instances from a Parcel.
         */
        public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };
        /**
         * All parts are optional strings; mType is an int code that getCustomLabel interprets
         * through the postal type table.
         */
        private String mAddress;
        private String mPoBox;
        private String mNeighbrhood;
        private String mCity;
        private String mRegion;
        private String mCountryCode;
        private int mType;
        private String mLabel;

        public Address() {
        }

        /**
         * The shorter constructor leaves PO box, neighbourhood, city, region and country code
         * null.
         */
        public Address(String address, int type, String label) {
            mAddress = address;
            mType = type;
            mLabel = label;
        }

        public Address(String address, String poBox, String neighbrhood, String city, String region, String countryCode, int type, String label) {
            mAddress = address;
            mPoBox = poBox;
            mNeighbrhood = neighbrhood;
            mCity = city;
            mRegion = region;
            mCountryCode = countryCode;
            mType = type;
            mLabel = label;
        }

        /**
         * The constructor from Parcel.
         *
         * @param in The Parcel
         */
        Address(Parcel in) {
            // Read order matches writeToParcel field by field, ending with type and label.
            mAddress = in.readString();
            mPoBox = in.readString();
            mNeighbrhood = in.readString();
            mCity = in.readString();
            mRegion = in.readString();
            mCountryCode = in.readString();
            mType = in.readInt();
            mLabel = in.readString();
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public String getPoBox() {
            return mPoBox;
        }

        public void setPoBox(String poBox) {
            mPoBox = poBox;
        }

        public String getNeighbrhood() {
            return mNeighbrhood;
        }

        public void setNeighbrhood(String neighbrhood) {
            mNeighbrhood = neighbrhood;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            mCity = city;
        }

        public String getRegion() {
            return mRegion;
        }

        public void setRegion(String region) {
            mRegion = region;
        }

        public String getCountryCode() {
            return mCountryCode;
        }

        public void setCountryCode(String countryCode) {
            mCountryCode = countryCode;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        /**
         * Return a translatable string that represents the selected type.
         *
         * @param context The context to obtain type labels from.
         * @return The label that represents the selected type.
         */
        public String getCustomLabel(@NonNull Context context) {
            // Names the type code through the postal-address table rather than the phone table.
            return android.provider.ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                            context.getResources(), getType(), getLabel())
                    .toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Address address = (Address) o;
            // Every field must match, type first. Unlike Item.labelEquals, a null label and an
            // empty label differ here.
            if (mType != address.mType) {
                return false;
            }

            if (!Objects.equals(mAddress, address.mAddress)) {
                return false;
            }

            if (!Objects.equals(mPoBox, address.mPoBox)) {
                return false;
            }

            if (!Objects.equals(mNeighbrhood, address.mNeighbrhood)) {
                return false;
            }

            if (!Objects.equals(mCity, address.mCity)) {
                return false;
            }

            if (!Objects.equals(mRegion, address.mRegion)) {
                return false;
            }

            if (!Objects.equals(mCountryCode, address.mCountryCode)) {
                return false;
            }

            return Objects.equals(mLabel, address.mLabel);
        }

        @Override
        public int hashCode() {
            // The hash covers the same eight fields that equals compares.
            return Objects.hash(mAddress, mPoBox, mNeighbrhood, mCity, mRegion, mCountryCode, mType, mLabel);
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only the street address, type and label; the other parts are omitted.
            return "Address{" +
                    "mAddress='" + getAddress() + '\'' +
                    ", mType=" + getType() +
                    ", mLabel='" + getLabel() + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with Address(Parcel); the type is written as an int between the
            // country code and the label.
            dest.writeString(mAddress);
            dest.writeString(mPoBox);
            dest.writeString(mNeighbrhood);
            dest.writeString(mCity);
            dest.writeString(mRegion);
            dest.writeString(mCountryCode);
            dest.writeInt(mType);
            dest.writeString(mLabel);
        }
    }
}

/*
 * Holds a signed-in user's profile as public fields with some getters and setters, and is
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, with the two flags stored as bytes. equals
 * and hashCode cover every field, so two profiles match only if all fields, including both lists,
 * are equal.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.Organization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserProfile implements Parcelable {
    public String mFirstName;
    public String mLastName;
    public String mEmail;
    public String mTenantName;
    public String mUID;
    public String mTenantRealm;
    public String mTenantId;
    public String mLogoUrl;
    /**
     * Start as empty lists, but the Parcel constructor and setOrganizations replace them with
     * whatever they are given.
     */
    public List<Organization> mOrganizations = new ArrayList<>();
    public List<Address> mAddresses = new ArrayList<>();
    public String mUserImageUrl;
    public String mPhoneNumber;
    public boolean userImageUploadSupported;
    public boolean updatePersonSupported;
    public String mDisplayName;

    @Override
    public String toString() {
        // Shows every scalar field but neither list.
        return " FirstName:" + mFirstName + " LastName:" + mLastName + " Email:"
                + mEmail + " TenantName:" + mTenantName + " TenantId:"
                + mTenantId + " UID:" + mUID + " tenantRealm:" + mTenantRealm + " mLogoUrl : " + mLogoUrl
                + " mUserImageUrl : " + mUserImageUrl
                + " mPhoneNumber : " + mPhoneNumber
                + " userImageUploadSupported : " + userImageUploadSupported
                + " updatePersonSupported : " + updatePersonSupported
                + ", mDisplayName : " + mDisplayName;
    }

    public boolean isUserImageUploadSupported() {
        return userImageUploadSupported;
    }

    public boolean isUpdatePersonSupported() {
        return updatePersonSupported;
    }

    public String getmUID() {
        return mUID;
    }

    /**
     * Returns null when both names are empty or both are the text "null"; otherwise joins what is
     * present. Examples: "Ann" and "Lee" give "Ann Lee", "Ann" and "" give "Ann", "" and "Lee"
     * give "Lee".
     */
    public String getFullName() {
        if ((TextUtils.isEmpty(mFirstName) && TextUtils.isEmpty(mLastName)) || ("null".equalsIgnoreCase(mFirstName) && "null".equalsIgnoreCase(mLastName))) {
            return null;
        }
        if (TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
            return mLastName;
        }
        if (TextUtils.isEmpty(mLastName) && !TextUtils.isEmpty(mFirstName)) {
            return mFirstName;
        }
        return mFirstName + " " + mLastName;
    }

    public String getCompanyName() {
        return mTenantName;
    }

    /**
     * Returns an empty string whatever mAddresses holds.
     */
    public String getFullAddress() {
        return "";
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmLogoUrl() {
        return mLogoUrl;
    }

    public String getmUserImageUrl() {
        return mUserImageUrl;
    }

    public void setmUserImageUrl(String mUserImageUrl) {
        this.mUserImageUrl = mUserImageUrl;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getTenantRealm() {
        return mTenantRealm;
    }

    public void setTenantId(String tenantId) {
        this.mTenantId = tenantId;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        // Keeps the caller's list object itself, so later changes to that list show in this
        // profile and in equals and hashCode.
        this.mOrganizations = organizations;
    }

    public String getTuid() {
        // Joins uid and realm with '@', e.g. "u1" and "r1" give "u1@r1"; a null field appears as
        // the text "null" through string concatenation.
        return mUID + "@" + mTenantRealm;
    }

    public UserProfile() {

    }
    /**
     * Must read exactly the sequence writeToParcel writes: eight strings, the two typed lists, two
     * strings, two flag bytes and the display name; reordering either side shifts every later
     * field.
     */
    protected UserProfile(Parcel in) {
        mFirstName = in.readString();
        mLastName = in.readString();
        mEmail = in.readString();
        mTenantName = in.readString();
        mUID = in.readString();
        mTenantRealm = in.readString();
        mTenantId = in.readString();
        mLogoUrl = in.readString();
        mOrganizations = in.createTypedArrayList(Organization.CREATOR);
        mAddresses = in.createTypedArrayList(Address.CREATOR);
        mUserImageUrl = in.readString();
        mPhoneNumber = in.readString();
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        userImageUploadSupported = in.readByte() != 0;
        updatePersonSupported = in.readByte() != 0;
        mDisplayName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild profiles from a Parcel and to create
     * typed arrays of them.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mEmail);
        dest.writeString(mTenantName);
        dest.writeString(mUID);
        dest.writeString(mTenantRealm);
        dest.writeString(mTenantId);
        dest.writeString(mLogoUrl);
        dest.writeTypedList(mOrganizations);
        dest.writeTypedList(mAddresses);
        dest.writeString(mUserImageUrl);
        dest.writeString(mPhoneNumber);
        dest.writeByte((byte) (userImageUploadSupported ? 1 : 0));
        dest.writeByte((byte) (updatePersonSupported ? 1 : 0));
        dest.writeString(mDisplayName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // UserProfile.
        if (o == null || getClass() != o.getClass()) return false;
        UserProfile that = (UserProfile) o;
        return userImageUploadSupported == that.userImageUploadSupported
                && updatePersonSupported == that.updatePersonSupported
                && Objects.equals(mFirstName, that.mFirstName)
                && Objects.equals(mLastName, that.mLastName)
                && Objects.equals(mEmail, that.mEmail)
                && Objects.equals(mTenantName, that.mTenantName)
                && Objects.equals(mUID, that.mUID)
                && Objects.equals(mTenantRealm, that.mTenantRealm)
                && Objects.equals(mTenantId, that.mTenantId)
                && Objects.equals(mLogoUrl, that.mLogoUrl)
                && Objects.equals(mOrganizations, that.mOrganizations)
                && Objects.equals(mAddresses, that.mAddresses)
                && Objects.equals(mUserImageUrl, that.mUserImageUrl)
                && Objects.equals(mPhoneNumber, that.mPhoneNumber)
                && Objects.equals(mDisplayName, that.mDisplayName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal profiles always get equal
        // hashes.
        return Objects.hash(mFirstName, mLastName, mEmail, mTenantName, mUID, mTenantRealm,
                mTenantId, mLogoUrl, mOrganizations, mAddresses, mUserImageUrl, mPhoneNumber,
                userImageUploadSupported, updatePersonSupported, mDisplayName);
    }
}

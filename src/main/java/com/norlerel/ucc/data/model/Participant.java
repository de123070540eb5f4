/*
 * Holds one call or voicemail party: its contact link, address URI, number type and label,
 * presentation, capability data and caller name. A Participant is filled either from a database
 * cursor row, reading only the columns that row has, or from a Parcel, and written back out
 * through writeToParcel in the same field order. Display helpers pick between the voicemail label,
 * display name, caller name and a number taken from the URI. Equality and hashing both go through
 * NumberUtils.getMinMatch of the URI, so participants with matching numbers count as the same even
 * when their ids differ.
 */
package com.norlerel.ucc.data.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Class to define participant model on database
 */
public class Participant extends BaseModel implements Serializable, Parcelable {

    private long mContactId;
    private String mContactLookupKey;
    private String mRemoteContactId;
    /**
     * Boxed so that null can mean no group; writeToParcel stores null as -1 and the Parcel
     * constructor turns -1 back into null, so a stored group id of -1 also reads back as null.
     */
    private Long mGroupId;
    private String mPhotoUri;
    private String mDisplayName;
    private String mUri;
    /**
     * Kept as read from the row or parcel; equals and hashCode do not use this field and compute
     * the min match again from mUri.
     */
    private String mMinMatch;
    private String resourceUri;
    private int mNumberType;
    private String mNumberLabel;
    /**
     * Set only by the cursor and Parcel constructors, because its setter is private.
     */
    private int mNumberPresentation;
    private int mStatus;
    private String mNwStatus;
    private String mRole;
    private boolean mIsOriginator;
    private boolean mIsOwnLine;
    private String mCapabilityCheckTimeStamp;
    private boolean mCapabilityStatus;
    /**
     * Always assigned through setCName, so it is either the literal text "null" or the output of
     * StringUtils.capitalise.
     */
    private String mCName;

    public Participant() {
    }

    /**
     * Each column is looked up by name and read only when getColumnIndex finds it, so one
     * constructor serves queries with different projections; fields whose column is missing keep
     * their Java defaults (0, null, false).
     */
    public Participant(Cursor cursor) {
        // participant_id wins over _id, so a joined row whose _id belongs to another table still
        // gets the participant's own id.
        int participantIdIndex = cursor.getColumnIndex("participant_id");
        if (participantIdIndex != -1) setId(cursor.getLong(participantIdIndex));
        else {
            int idIndex = cursor.getColumnIndex("_id");
            if (idIndex != -1) setId(cursor.getLong(idIndex));
        }

        int contactId = cursor.getColumnIndex("contact_id");
        if (contactId != -1) setContactId(cursor.getLong(contactId));

        int contactLookupKey = cursor.getColumnIndex("contact_lookup_key");
        if (contactLookupKey != -1)
            setContactLookupKey(cursor.getString(contactLookupKey));

        int photoUriIndex = cursor.getColumnIndex("photo_uri");
        if (photoUriIndex != -1)
            setPhotoUri(cursor.getString(photoUriIndex));

        int displayNameIndex = cursor.getColumnIndex("display_name");
        if (displayNameIndex != -1)
            setDisplayName(cursor.getString(displayNameIndex));

        int uriIndex = cursor.getColumnIndex("uri");
        if (uriIndex != -1)
            setUri(cursor.getString(uriIndex));

        int numberTypeIndex = cursor.getColumnIndex("number_type");
        if (numberTypeIndex != -1)
            setNumberType(cursor.getInt(numberTypeIndex));

        int numberLabelIndex = cursor.getColumnIndex("number_label");
        if (numberLabelIndex != -1)
            setNumberLabel(cursor.getString(numberLabelIndex));

        int numberPresentationIndex = cursor.getColumnIndex("number_presentation");
        if (numberPresentationIndex != -1)
            setNumberPresentation(cursor.getInt(numberPresentationIndex));

        // Integer flags count as true only when exactly 1; 0, 2 or any other value gives false.
        int isOwnLineIndex = cursor.getColumnIndex("is_own_line");
        if (isOwnLineIndex != -1)
            setOwnLine(cursor.getInt(isOwnLineIndex) == 1);

        int minMatchIndex = cursor.getColumnIndex("min_match");
        if (minMatchIndex != -1)
            setMinMatch(cursor.getString(minMatchIndex));

        int capabilityCheckTimestampIndex = cursor.getColumnIndex("capability_check_timestamp");
        if (capabilityCheckTimestampIndex != -1) {
            setCapabilityCheckTimeStamp(cursor.getString(capabilityCheckTimestampIndex));
        }

        int capabilityStatusIndex = cursor.getColumnIndex("capability_status");
        if (capabilityStatusIndex != -1) {
            setCapabilityStatus(cursor.getInt(capabilityStatusIndex) == 1);
        }

        // Anonymous number presentations show a generic name
        if (mNumberPresentation == 2 ||
                mNumberPresentation == 3) {
            mDisplayName = UCCMainApp.getInstance().getString(R.string.call_log_anonymous_name);
        }
        int cNameIndex = cursor.getColumnIndex("cname");
        if (cNameIndex != -1) {
            setCName(cursor.getString(cNameIndex));
        }
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        this.mContactId = contactId;
    }

    public String getContactLookupKey() {
        return mContactLookupKey;
    }

    public void setContactLookupKey(String contactLookupKey) {
        this.mContactLookupKey = contactLookupKey;
    }

    public String getRemoteContactId() {
        return mRemoteContactId;
    }

    public void setRemoteContactId(String remoteContactId) {
        this.mRemoteContactId = remoteContactId;
    }

    public Long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(Long groupId) {
        this.mGroupId = groupId;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.mPhotoUri = photoUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public String getMinMatch() {
        return mMinMatch;
    }

    public void setMinMatch(String minMatch) {
        this.mMinMatch = minMatch;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public int getNumberType() {
        return mNumberType;
    }

    public void setNumberType(int numberType) {
        this.mNumberType = numberType;
    }

    public String getNumberLabel() {
        return mNumberLabel;
    }

    public void setNumberLabel(String numberLabel) {
        this.mNumberLabel = numberLabel;
    }

    public int getNumberPresentation() {
        return mNumberPresentation;
    }

    private void setNumberPresentation(int numberPresentation) {
        this.mNumberPresentation = numberPresentation;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getNwStatus() {
        return mNwStatus;
    }

    public void setNwStatus(String nwStatus) {
        this.mNwStatus = nwStatus;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public boolean isOriginator() {
        return mIsOriginator;
    }

    public void setOriginator(boolean originator) {
        this.mIsOriginator = originator;
    }

    public boolean isOwnLine() {
        return mIsOwnLine;
    }

    public void setOwnLine(boolean ownLine) {
        this.mIsOwnLine = ownLine;
    }

    public String getCapabilityCheckTimeStamp() {
        return mCapabilityCheckTimeStamp;
    }

    public void setCapabilityCheckTimeStamp(String capabilityCheckTimeStamp) {
        this.mCapabilityCheckTimeStamp = capabilityCheckTimeStamp;
    }

    public boolean isCapabilityStatus() {
        return mCapabilityStatus;
    }

    public void setCapabilityStatus(boolean capabilityStatus) {
        this.mCapabilityStatus = capabilityStatus;
    }

    public void setCName(String cName) {
        // The literal string "null" is stored unchanged rather than capitalised, so a caller can
        // still compare against it.
        if ("null".equals(cName)) this.mCName = cName;
        else this.mCName = StringUtils.capitalise(StringUtils.CapitalizeRule.FIRST_OF_WORDS, cName);
    }

    public String getCName() {
        return mCName;
    }

    /**
     * Builds a contact URI only for a positive contact id; for example, id 42 gives the contacts
     * content URI with /42 appended, while 0 or a negative id gives null.
     */
    public Uri getContactUri() {
        if (mContactId > 0) {
            return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
        } else {
            return null;
        }
    }

    /**
     * Picks the first usable value in fixed order: the voicemail label if mUri is the voicemail
     * pilot number, then a non-empty display name, then a non-empty caller name, then the number
     * NumberUtils extracts from the URI, and finally the raw URI, which may itself be null.
     */
    public String getNameOrUri(boolean anonymizeNumber) {
        if (NumberUtils.getInstance().isVoiceMailPilotNumber(mUri)) {
            return UCCMainApp.getInstance().getString(R.string.voicemail);
        } else if (!TextUtils.isEmpty(mDisplayName)) {
            return mDisplayName;
        } else if (!TextUtils.isEmpty(mCName)) {
            return mCName;
        } else {
            String number = NumberUtils.getInstance().getNumberOrUri(mUri, anonymizeNumber);
            if (!TextUtils.isEmpty(number)) {
                return number;
            } else {
                return mUri;
            }
        }
    }

    /**
     * Unlike getNameOrUri, this skips names and voicemail detection and returns whatever
     * NumberUtils derives from the URI, anonymised when asked.
     */
    public String getNumberOrUri(boolean anonymizeNumber) {
        return NumberUtils.getInstance().getNumberOrUri(mUri, anonymizeNumber);
    }

    /**
     * Only a participant linked to a contact (id above 0) gets a phone-type label from the
     * platform, which uses mNumberLabel for a custom type; unlinked participants get the unknown
     * string.
     */
    public String getCustomLabel(Context context) {
        if (mContactId > 0) {
            return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    getNumberType(),
                    getNumberLabel()).toString();
        } else {
            return context.getString(R.string.unknown);
        }
    }

    /**
     * With two or more participants every URI is followed by a comma, so URIs a and b give "a,b,";
     * a single participant gives its URI with no comma, and a null or empty list gives an empty
     * string.
     */
    public static String getParticipantsInString(List<Participant> participantList) {
        StringBuilder builder = new StringBuilder();
        if (participantList != null) {
            if (participantList.size() > 1) {
                for (Participant participant : participantList) {
                    builder.append(participant.getUri()).append(",");
                }
            } else if (!participantList.isEmpty()) {
                builder.append(participantList.get(0).getUri());
            }
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant that = (Participant) o;
        // Both sides go through the same min-match step, so two null or unmatched URIs compare
        // equal; hashCode uses the same value to keep hash-based collections consistent with this
        // method.
        return Objects.equals(NumberUtils.getInstance().getMinMatch(mUri),
                NumberUtils.getInstance().getMinMatch(that.mUri));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(NumberUtils.getInstance().getMinMatch(mUri));
    }

    @Override
    public String toString() {
        return "Participant{" +
                "mId=" + getId() +
                ", mContactId=" + getContactId() +
                ", mContactLookupKey='" + getContactLookupKey() + '\'' +
                ", mRemoteContactId='" + getRemoteContactId() + '\'' +
                ", mGroupId=" + getGroupId() +
                ", mPhotoUri='" + getPhotoUri() + '\'' +
                ", mDisplayName='" + getDisplayName() + '\'' +
                ", mCName='" + getCName() + '\'' +
                ", mUri='" + getUri() + '\'' +
                ", mMinMatch='" + getMinMatch() + '\'' +
                ", mNumberType=" + getNumberType() +
                ", mNumberLabel='" + getNumberLabel() + '\'' +
                ", mNumberPresentation=" + getNumberPresentation() +
                ", isOriginator=" + isOriginator() +
                ", mIsOwnLine=" + isOwnLine() +
                ", mRole='" + getRole() + '\'' +
                ", mStatus=" + getStatus() +
                ", mNwStatus='" + getNwStatus() + '\'' +
                ", mResourceUrl='" + getResourceUri() + '\'' +
                ", mCapabilityCheckTimeStamp='" + getCapabilityCheckTimeStamp() + '\'' +
                ", mCapabilityStatus=" + isCapabilityStatus() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseModel fields are written first; the Parcel constructor calls super(in) first for
        // the same reason, and every later write must keep the exact order of the reads below.
        super.writeToParcel(dest, flags);
        dest.writeLong(mContactId);
        dest.writeString(mContactLookupKey);
        dest.writeString(mRemoteContactId);
        // A Parcel long cannot hold null, so -1 marks a missing group id.
        dest.writeLong(mGroupId != null ? mGroupId : -1L);
        dest.writeString(mPhotoUri);
        dest.writeString(mDisplayName);
        dest.writeString(mUri);
        dest.writeString(mMinMatch);
        dest.writeString(resourceUri);
        dest.writeInt(mNumberType);
        dest.writeString(mNumberLabel);
        dest.writeInt(mNumberPresentation);
        dest.writeInt(mStatus);
        dest.writeString(mNwStatus);
        dest.writeString(mRole);
        // Booleans are written as single bytes, and the reads turn any non-zero byte back into
        // true.
        dest.writeByte((byte) (mIsOriginator ? 1 : 0));
        dest.writeByte((byte) (mIsOwnLine ? 1 : 0));
        dest.writeString(mCapabilityCheckTimeStamp);
        dest.writeByte((byte) (mCapabilityStatus ? 1 : 0));
        dest.writeString(mCName);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; changing one side without the other
     * shifts every later field.
     */
    public Participant(Parcel in) {
        super(in);
        mContactId = in.readLong();
        mContactLookupKey = in.readString();
        mRemoteContactId = in.readString();
        mGroupId = in.readLong();
        mGroupId = mGroupId != -1L ? mGroupId : null;
        mPhotoUri = in.readString();
        mDisplayName = in.readString();
        mUri = in.readString();
        mMinMatch = in.readString();
        resourceUri = in.readString();
        mNumberType = in.readInt();
        mNumberLabel = in.readString();
        mNumberPresentation = in.readInt();
        mStatus = in.readInt();
        mNwStatus = in.readString();
        mRole = in.readString();
        mIsOriginator = in.readByte() != 0;
        mIsOwnLine = in.readByte() != 0;
        mCapabilityCheckTimeStamp = in.readString();
        mCapabilityStatus = in.readByte() != 0;
        mCName = in.readString();
    }

    /**
     * Required by Parcelable; Voicemail reads its participant with readParcelable, which rebuilds
     * it through this creator.
     */
    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}

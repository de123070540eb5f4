/*
 * Models one conference participant as an Android Parcelable, so it can be written to a Parcel and
 * rebuilt from one. The participant is identified by an id and a raw uri that may carry a sip: or
 * tel: prefix, and a name is derived from that uri when none is given. Equality and hashing look
 * only at the email extracted from the raw uri, so participants with different ids, names or
 * statuses still count as the same one. writeToParcel and the private Parcel constructor must
 * handle fields in the same order.
 */
package com.norlerel.ucc.conference.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.Objects;

public class ConferenceParticipant implements Parcelable {
    /**
     * These defaults cover the no-argument constructor and any field a constructor leaves
     * unassigned; the id stays "0" until setId or a parcel supplies one.
     */
    private String mId = "0";
    private String mName;
    private String mUri;
    private String mDescription;
    private String mImageUrl;
    private boolean mIsInvited = false;
    private String mStatus = "";
    /**
     * Unlike every other field, this is neither written to nor read from a Parcel, so a rebuilt
     * copy always starts false.
     */
    private boolean mIsSelected;
    private String mWaveMode = "";
    private boolean mIsHost = false;
    private String mHostUri = "";
    private boolean mIsSfb = false;

    //ContactDetails
    private long mContactId = -1;
    private String mParticipantsStatus = "";

    public ConferenceParticipant() {}

    /**
     * Treats id as the raw uri: mUri gets the email extracted from it, and a blank name falls back
     * to id without its sip: or tel: prefix. The argument order is name first, unlike the
     * three-argument form; mStatus keeps its field default of "".
     */
    public ConferenceParticipant(String name, @NonNull String id) {
        mId = id;
        mUri = Utils.Number.extractEmailFromUri(id);
        mName = extractNameFromUri(name, id);
        mWaveMode = "";
        mIsInvited = false;
        mIsHost = false;
        mHostUri = "";
        mIsSfb = false;
        mContactId = -1;
        mParticipantsStatus = "";
    }

    /**
     * Stores uri raw, since getUri strips prefixes on read, and derives the name from it only when
     * name is null or empty; id is kept as given and never parsed.
     */
    public ConferenceParticipant(final String id, String name, @NonNull final String uri) {
        mId = id;
        mUri = uri;
        mName = extractNameFromUri(name, uri);
        mStatus = "";
        mWaveMode = "";
        mIsInvited = false;
        mIsHost = false;
        mHostUri = "";
        mIsSfb = false;
        mContactId = -1;
        mParticipantsStatus = "";
    }

    // Parcelling part
    private ConferenceParticipant(Parcel in){
        // Reads fields in exactly the order writeToParcel writes them; each boolean comes back
        // from a byte, true for any non-zero value.
        mId = in.readString();
        mName = in.readString();
        mUri = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mIsInvited = in.readByte() != 0;
        mStatus = in.readString();
        mWaveMode = in.readString();
        mIsHost = in.readByte() != 0;
        mHostUri = in.readString();
        mIsSfb = in.readByte() != 0;
        mContactId = in.readLong();
        mParticipantsStatus = in.readString();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUri() {
        // Only the getter strips prefixes. The stored mUri stays raw; toString uses the raw value,
        // while equals and hashCode use it through extractEmailFromUri.
        return NumberUtils.getInstance().stripPrefixes(mUri);
    }

    public void setUri(String uri) { mUri = uri; }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public boolean getIsInvited() {
        return mIsInvited;
    }

    public void setIsInvited(boolean isInvited) {
        mIsInvited = isInvited;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public String getWaveMode() {
        return mWaveMode;
    }

    public void setWaveMode(String waveMode) {
        mWaveMode = waveMode;
    }

    public boolean getIsHost() {
        return mIsHost;
    }

    public void setIsHost(boolean isHost) {
        this.mIsHost = isHost;
    }

    public String getHostUri() {
        return mHostUri;
    }

    public void setHostUri(String hostUri) {
        this.mHostUri = hostUri;
    }

    public boolean getIsSfb() {
        return mIsSfb;
    }

    public void setIsSfb(boolean isSfb) {
        this.mIsSfb = isSfb;
    }

    public String getParticipantsStatus() {
        return mParticipantsStatus;
    }

    public void setParticipantsStatus(String status) {
        mParticipantsStatus = status;
    }

    // Falls back to the uri without its "sip:" or "tel:" prefix when no name is given
    private String extractNameFromUri(String name, @NonNull String uri) {
        // TextUtils.isEmpty covers both null and "". Example: a null name with uri "sip:1234"
        // gives "1234". replace drops every occurrence of the prefix, not just a leading one, and
        // when a uri holds both prefixes only sip: is removed.
        String retStr = name;
        if (TextUtils.isEmpty(name)) {
            if (uri.contains("sip:")) {
                 retStr = uri.replace("sip:", "");
            } else if (uri.contains("tel:")) {
                retStr = uri.replace("tel:", "");
            } else {
                retStr = uri;
            }
        }
        return retStr;
    }

    public String getDisplayName() {
        // Passes the raw mName and the unstripped mUri to the shared helper, not the value getUri
        // returns.
        return Utils.getParticipantDisplayName(mName, mUri);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConferenceParticipant that = (ConferenceParticipant) o;
        // Only the uri takes part in the comparison: two null uris are equal, and a null uri on
        // this side never equals a non-null one.
        boolean result = true;
        if (mUri != null) {
            result = Utils.Number.extractEmailFromUri(mUri).equals(Utils.Number.extractEmailFromUri(that.mUri));
        } else if (that.mUri != null) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same extracted email that equals compares, so equal participants share a
        // hash; a null uri hashes as Objects.hash of a single null, which is 31.
        return Objects.hash(mUri == null ? null : Utils.Number.extractEmailFromUri(mUri));
    }

    @NonNull
    @Override
    public String toString() {
        return "ConferenceParticipant{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mIsInvited=" + mIsInvited +
                ", mStatus='" + mStatus + '\'' +
                ", mIsSelected=" + mIsSelected +
                ", mWaveMode='" + mWaveMode + '\'' +
                ", mIsHost='" + mIsHost + '\'' +
                ", mHostUri='" + mHostUri + '\'' +
                ", mIsSfb=" + mIsSfb +
                "', mParticipantsStatus=" + mParticipantsStatus +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the parcel format: the private Parcel constructor reads the same
        // fields in this sequence, so a field added or moved here must change there too.
        parcel.writeString(mId);
        parcel.writeString(mName);
        parcel.writeString(mUri);
        parcel.writeString(mDescription);
        parcel.writeString(mImageUrl);
        // Booleans go out as single bytes, 1 or 0.
        parcel.writeByte((byte) (mIsInvited ? 1 : 0));
        parcel.writeString(mStatus);
        parcel.writeString(mWaveMode);
        parcel.writeByte((byte) (mIsHost ? 1 : 0));
        parcel.writeString(mHostUri);
        parcel.writeByte((byte) (mIsSfb ? 1 : 0));
        parcel.writeLong(mContactId);
        parcel.writeString(mParticipantsStatus);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * when unparcelling.
     */
    public static final Parcelable.Creator<ConferenceParticipant> CREATOR = new Parcelable.Creator<ConferenceParticipant>(){
        public ConferenceParticipant createFromParcel(Parcel in){
            return new ConferenceParticipant(in);
        }
        public ConferenceParticipant[] newArray(int size){
            return new ConferenceParticipant[size];
        }
    };
}

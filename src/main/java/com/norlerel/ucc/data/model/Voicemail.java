/*
 * Models one voicemail log entry: subject, return number, expiry, type, media type, priority,
 * sensitivity, transcript, an optional attachment and the Participant who left it. A Voicemail is
 * built from a cursor row, where the BaseLogModel parent reads the shared log columns first, the
 * participant and attachment are built from that same row, and each voicemail column is read only
 * if present. It is also rebuilt from a Parcel written by writeToParcel in matching order, with
 * the participant and attachment nested as parcelables. Helper methods turn the participant into a
 * display name and label, and two static methods turn header-style strings into the stored
 * sensitivity and priority codes.
 */
package com.norlerel.ucc.data.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Voicemail extends BaseLogModel implements Parcelable {
    private String mSubject;
    private Participant mParticipant;
    private String mReturnNumber;
    private long mExpires;
    private int mType;
    private int mSensitivity;
    private int mPriority;
    private String mTranscript;
    private int mMediaType;
    private Attachment mFile;

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    public Participant getParticipant() {
        return mParticipant;
    }

    public void setParticipant(Participant participant) {
        this.mParticipant = participant;
    }

    /**
     * Always returns a one-element list, and that element is null when no participant is set.
     */
    @Override
    public List<Participant> getParticipantList() {
        List<Participant> participantList = new ArrayList<>();
        participantList.add(getParticipant());
        return participantList;
    }

    public String getReturnNumber() {
        return mReturnNumber;
    }

    public void setReturnNumber(String returnNumber) {
        this.mReturnNumber = returnNumber;
    }

    public long getExpires() {
        return mExpires;
    }

    public void setExpires(long expires) {
        this.mExpires = expires;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        this.mType = type;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.mSensitivity = sensitivity;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getTranscript() {
        return mTranscript;
    }

    public void setTranscript(String transcript) {
        this.mTranscript = transcript;
    }

    public Attachment getFile() {
        return mFile;
    }

    public void setFile(Attachment file) {
        this.mFile = file;
    }

    /**
     * Returns -1 when there is no participant, so callers can tell it apart from a real id.
     */
    public long getParticipantId() {
        return mParticipant != null ? mParticipant.getId() : -1;
    }

    public String getParticipantPhotoUri() {
        return mParticipant != null ? mParticipant.getPhotoUri() : null;
    }

    public String getParticipantName() {
        return mParticipant != null ? mParticipant.getDisplayName() : null;
    }

    public String getParticipantNumber() {
        return mParticipant != null ? mParticipant.getUri() : null;
    }

    /**
     * Starts from the unknown string and uses it only when there is no participant. A non-empty
     * display name wins, formatted as a US number when it is a valid number. Without one, the
     * number taken from the URI is used: with no letters and valid, the caller name or the
     * formatted number replaces it; with no letters but not valid, the extracted text stays; with
     * letters, the caller name or else the raw URI is used.
     */
    public String getParticipantDisplayName() {
        String result = UCCMainApp.getInstance().getString(R.string.unknown);
        if (mParticipant != null) {
            result = Utils.Number.extractOnlyNumberFromUri(mParticipant.getUri());
            if (!TextUtils.isEmpty(mParticipant.getDisplayName())) {
                result = mParticipant.getDisplayName();
                if (Utils.Number.isValidNumber(result)) {
                    result = NumberUtils.getInstance().getFormattedUSNumber(result);
                }
            } else {
                if (!Utils.Number.containsLetters(result)) {
                    if (Utils.Number.isValidNumber(result)) {
                        if (!TextUtils.isEmpty(mParticipant.getCName())) {
                            result = mParticipant.getCName();
                        } else {
                            result = NumberUtils.getInstance().getFormattedUSNumber(result);
                        }
                    }
                } else if (!TextUtils.isEmpty(mParticipant.getCName())) {
                    result = mParticipant.getCName();
                } else {
                    result = mParticipant.getUri();
                }
            }
        }
        return result;
    }

    /**
     * Unlike Participant.getCustomLabel, this needs only a participant, not a linked contact id,
     * before asking the platform for the phone-type label.
     */
    @Override
    public String getCustomLabel(Context context) {
        if (mParticipant != null) {
            return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    mParticipant.getNumberType(),
                    mParticipant.getNumberLabel()).toString();
        } else {
            return context.getString(R.string.unknown);
        }
    }

    // 0 = private, 1 = confidential, 2 = personal
    public static int getVoicemailSensitivity(String sensitivity) {
        // The checks run in order and ignore case, so a value with both words, such as "Private,
        // Confidential", maps to 0; any value with neither word, such as "Normal", maps to 2.
        return sensitivity.toLowerCase().contains("private") ? 0 :
                sensitivity.toLowerCase().contains("confidential") ? 1 :
                        2;
    }

    // 1 = high, 0 = normal
    public static int getVoicemailPriority(String priority) {
        // Null or any value without "high" in any case maps to 0; "High" or "HIGH" maps to 1.
        return priority != null && priority.toLowerCase().contains("high") ? 1 : 0;
    }

    public Voicemail() { }

    public Voicemail(Cursor cursor) {
        // BaseLogModel reads the shared log columns from the same row before the
        // voicemail-specific columns below.
        super(cursor);
        if (cursor != null) {
            int subjectIndex = cursor.getColumnIndex("subject");
            if (subjectIndex != -1)
                setSubject(cursor.getString(subjectIndex));

            // A Participant is always created from this same row, even if it has no participant
            // columns, in which case its fields keep their defaults.
            setParticipant(new Participant(cursor));

            int returnNumberIndex = cursor.getColumnIndex("return_number");
            if (returnNumberIndex != -1)
                setReturnNumber(cursor.getString(returnNumberIndex));

            int expiresIndex = cursor.getColumnIndex("expires");
            if (expiresIndex != -1)
                setExpires(cursor.getLong(expiresIndex));

            int typeIndex = cursor.getColumnIndex("type");
            if (typeIndex != -1)
                setType(cursor.getInt(typeIndex));

            int sensitivityIndex = cursor.getColumnIndex("sensitivity");
            if (sensitivityIndex != -1)
                setSensitivity(cursor.getInt(sensitivityIndex));

            int priorityIndex = cursor.getColumnIndex("priority");
            if (priorityIndex != -1)
                setPriority(cursor.getInt(priorityIndex));

            int transcriptIndex = cursor.getColumnIndex("transcript");
            if (transcriptIndex != -1)
                setTranscript(cursor.getString(transcriptIndex));

            int fileIdIndex = cursor.getColumnIndex("file_id");
            // A file_id of 0 or less leaves mFile null; a positive one builds the Attachment from
            // the same row, so the query must also carry the attachment's columns.
            if (fileIdIndex != -1) {
                long fileId = cursor.getLong(fileIdIndex);
                if (fileId > 0) setFile(new Attachment(cursor));
            }
        }
    }

    /**
     * The read order (type, media type, priority, sensitivity) differs from the field order but
     * matches writeToParcel; both must change together.
     */
    protected Voicemail(Parcel in) {
        super(in);
        mSubject = in.readString();
        // Nested parcelables are read with the class loader of their own type so their creators
        // can be found.
        mParticipant = in.readParcelable(Participant.class.getClassLoader());
        mReturnNumber = in.readString();
        mExpires = in.readLong();
        mType = in.readInt();
        mMediaType = in.readInt();
        mPriority = in.readInt();
        mSensitivity = in.readInt();
        mTranscript = in.readString();
        mFile = in.readParcelable(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSubject);
        // A null participant or file can be written here; readParcelable then gives null on the
        // way back.
        dest.writeParcelable(mParticipant, flags);
        dest.writeString(mReturnNumber);
        dest.writeLong(mExpires);
        dest.writeInt(mType);
        dest.writeInt(mMediaType);
        dest.writeInt(mPriority);
        dest.writeInt(mSensitivity);
        dest.writeString(mTranscript);
        dest.writeParcelable(mFile, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable creator that rebuilds a Voicemail through the protected Parcel constructor.
     */
    public static final Creator<Voicemail> CREATOR = new Creator<Voicemail>() {
        @Override
        public Voicemail createFromParcel(Parcel in) {
            return new Voicemail(in);
        }

        @Override
        public Voicemail[] newArray(int size) {
            return new Voicemail[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Includes the nested participant through Participant.toString, so one line shows both the
        // log entry and the caller's fields.
        return "Voicemail{" +
                "mId=" + getId() +
                ", mUid='" + getUid() + '\'' +
                ", mPosition=" + getPosition() +
                ", mLineId='" + getLineId() + '\'' +
                ", mChannelId='" + getChannelId() + '\'' +
                ", mSubject='" + getSubject() + '\'' +
                ", mParticipant=" + getParticipant() +
                ", mReturnNumber='" + getReturnNumber() + '\'' +
                ", mExpires=" + getExpires() +
                ", mType=" + getType() +
                ", mMediaType=" + getMediaType() +
                ", mPriority=" + getPriority() +
                ", mSensitivity=" + getSensitivity() +
                ", mTranscript='" + getTranscript() + '\'' +
                ", mType='" + getType() + '\'' +
                ", mDate=" + getDate() +
                ", mDuration=" + getDuration() +
                ", mResourceURL='" + getResourceUrl() + '\'' +
                ", mFile=" + getFile() +
                ", mIsNew=" + isNew() +
                ", mIsDeleted=" + isDeleted() +
                ", mIsBlocked=" + isBlocked() +
                '}';
    }
}

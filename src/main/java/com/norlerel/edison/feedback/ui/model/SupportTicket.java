/*
 * Models one support ticket on top of BaseLogModel and can be filled from a database Cursor row or
 * from a Parcel. The Cursor constructor reads only the columns that are present and leaves the
 * rest at their defaults. Parcel reading and writing follow one fixed field order, after the base
 * class's own fields. The participant helpers return -1 or null when no participant is set, and
 * getCustomLabel falls back to a string resource.
 */
package com.norlerel.edison.feedback.ui.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Support Ticket Data Binder
 */
public class SupportTicket extends BaseLogModel implements Parcelable {
    /**
     * The single contact for the ticket; the getParticipant* helpers check it for null before
     * reading from it.
     */
    private Participant mParticipant;
    private String mReturnNumber;
    private String mSubject;
    private long mExpires;
    private int mSensitivity;
    private int mPriority;
    private String mTranscript;
    private Attachment mFile;
    private int mType;
    private int mMediaType;
    private String mMsgDescription;

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public Participant getParticipant() {
        return mParticipant;
    }

    public void setParticipant(Participant mParticipant) {
        this.mParticipant = mParticipant;
    }

    public String getReturnNumber() {
        return mReturnNumber;
    }

    public void setReturnNumber(String mReturnNumber) {
        this.mReturnNumber = mReturnNumber;
    }

    public long getExpires() {
        return mExpires;
    }

    public void setExpires(long mExpires) {
        this.mExpires = mExpires;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int mType) {
        this.mType = mType;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int aMediaType) {
        this.mMediaType = aMediaType;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(int mSensitivity) {
        this.mSensitivity = mSensitivity;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public String getTranscript() {
        return mTranscript;
    }

    public void setTranscript(String mTranscript) {
        this.mTranscript = mTranscript;
    }

    public Attachment getFile() {
        return mFile;
    }

    public void setFile(Attachment mFile) {
        this.mFile = mFile;
    }

    @Override
    public List<Participant> getParticipantList() {
        // A new list is built on every call and always holds exactly one element, which is null
        // when no participant is set.
        List<Participant> participants = new ArrayList<>();
        // add the single participant of this ticket to the list
        participants.add(getParticipant());

        return participants;
    }

    public long getParticipantId() {
        // -1 is returned as the id when there is no participant.
        return mParticipant != null ? mParticipant.getId() : -1;
    }

    public String getParticipantPhotoUri() {
        return mParticipant != null ? mParticipant.getPhotoUri() : null;
    }

    public String getParticipantName() {
        return mParticipant != null ? mParticipant.getDisplayName() : null;
    }

    public String getParticipantNumber() {
        // The "number" comes from the participant's URI; there is no separate number field.
        return mParticipant != null ? mParticipant.getUri() : null;
    }

    @Override
    public String getCustomLabel(Context context) {
        String label;
        if (mParticipant != null) {
            // getTypeLabel turns the participant's phone number type into a localized label, and
            // uses the participant's own label text for a custom type.
            label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    mParticipant.getNumberType(),
                    mParticipant.getNumberLabel()).toString();
        } else {
            // With no participant, the label is the app's "unknown" string resource.
            label = context.getString(R.string.unknown);
        }
        return label;
    }

    public SupportTicket() {
        super();
    }

    public SupportTicket(Cursor cursor) {
        // The base class reads its own columns first. Each lookup below is by column name, and
        // getColumnIndex returns -1 for an absent column, so a missing column leaves the field at
        // null or 0.
        super(cursor);

        if (cursor != null) {
            int idx;

            if ((idx = cursor.getColumnIndex("subject")) != -1) {
                mSubject = cursor.getString(idx);
            }

            // The participant is built from the same row whenever the cursor is non-null, whether
            // or not this class's columns are present.
            mParticipant = new Participant(cursor);

            if ((idx = cursor.getColumnIndex("return_number")) != -1) {
                mReturnNumber = cursor.getString(idx);
            }

            if ((idx = cursor.getColumnIndex("expires")) != -1) {
                mExpires = cursor.getLong(idx);
            }

            if ((idx = cursor.getColumnIndex("type")) != -1) {
                mType = cursor.getInt(idx);
            }

            if ((idx = cursor.getColumnIndex("sensitivity")) != -1) {
                mSensitivity = cursor.getInt(idx);
            }

            if ((idx = cursor.getColumnIndex("priority")) != -1) {
                mPriority = cursor.getInt(idx);
            }

            if ((idx = cursor.getColumnIndex("transcript")) != -1) {
                mTranscript = cursor.getString(idx);
            }

            if ((idx = cursor.getColumnIndex("file_id")) != -1) {
                long fileId = cursor.getLong(idx);
                // An Attachment is read from the same row only for a positive file id. For
                // example, file_id 0 leaves mFile null, and file_id 12 builds the attachment.
                if (fileId > 0) {
                    setFile(new Attachment(cursor));
                }
            }
        }
    }

    /**
     * Android uses CREATOR to rebuild tickets from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<SupportTicket> CREATOR = new Creator<SupportTicket>() {
        @Override
        public SupportTicket createFromParcel(Parcel in) {
            return new SupportTicket(in);
        }

        @Override
        public SupportTicket[] newArray(int size) {
            return new SupportTicket[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them: subject, participant,
     * return number, expires, type, media type, priority, sensitivity, transcript, file,
     * description. Changing one side alone shifts every later value.
     */
    protected SupportTicket(Parcel in) {
        super(in);
        mSubject = in.readString();
        // Nested parcelables are read with their own class loader; a null that was written comes
        // back as null.
        mParticipant = in.readParcelable(Participant.class.getClassLoader());
        mReturnNumber = in.readString();
        mExpires = in.readLong();
        mType = in.readInt();
        mMediaType = in.readInt();
        mPriority = in.readInt();
        mSensitivity = in.readInt();
        mTranscript = in.readString();
        mFile = in.readParcelable(Attachment.class.getClassLoader());
        mMsgDescription = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields go first so that super(in) consumes them before this class reads
        // its own.
        super.writeToParcel(dest, flags);
        dest.writeString(mSubject);
        dest.writeParcelable(mParticipant, flags);
        dest.writeString(mReturnNumber);
        dest.writeLong(mExpires);
        dest.writeInt(mType);
        dest.writeInt(mMediaType);
        dest.writeInt(mPriority);
        dest.writeInt(mSensitivity);
        dest.writeString(mTranscript);
        dest.writeParcelable(mFile, flags);
        dest.writeString(mMsgDescription);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Base-class fields are read through their getters, followed by this class's fields.
        return "SupportTicket{" +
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
                ", mMsgDescription=" + getMsgDescription() +
                '}';
    }

    public String getMsgDescription() {
        return mMsgDescription;
    }

    public void setMsgDescription(String mMsgDescription) {
        this.mMsgDescription = mMsgDescription;
    }
}

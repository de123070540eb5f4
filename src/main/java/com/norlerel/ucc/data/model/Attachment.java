/*
 * Model of a stored attachment, built either from a database cursor row or from a Parcel, and
 * written back to a Parcel. The cursor constructor copies each column the query happens to
 * include, so rows from different queries fill different subsets of fields. Parcel writing and
 * reading go through BaseModel first, then through this class in one fixed field order. Identity
 * for equals and hashCode rests only on the payload URL and the local file path.
 */
package com.norlerel.ucc.data.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Objects;

public class Attachment extends BaseModel implements Parcelable {
	private String   mUid;
	private Long     mThreadId;
	/**
	 * Boxed, like the thread id, so a missing value can stay null; in a parcel a presence byte
	 * comes before each of them.
	 */
	private Long     mDate;
	private String   mName;
	private String   mThumbnailUrl;
	private String   mPayloadType;
	private String   mPayloadEncoding;
	private long     mPayloadSize;
	private String   mPayloadUrl;
	private String   mFilePath;
	/**
	 * Null until set; isDownloaded treats null as not downloaded, and a parcel carries it as an
	 * ordinal or as -1.
	 */
	private DownloadStatus mDownloadStatus;

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public Long getThreadId() {
		return mThreadId;
	}

	public void setThreadId(Long threadId) {
		this.mThreadId = threadId;
	}

	public Long getDate() {
		return mDate;
	}

	public void setDate(Long date) {
		this.mDate = date;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}

	@Nullable
	public String getPayloadType() {
		return mPayloadType;
	}

	public void setPayloadType(String payloadType) {
		this.mPayloadType = payloadType;
	}

	public String getPayloadEncoding() {
		return mPayloadEncoding;
	}

	public void setPayloadEncoding(String payloadEncoding) {
		this.mPayloadEncoding = payloadEncoding;
	}

	public long getPayloadSize() {
		return mPayloadSize;
	}

	public void setPayloadSize(long payloadSize) {
		this.mPayloadSize = payloadSize;
	}

	public String getPayloadUrl() {
		return mPayloadUrl;
	}

	public void setPayloadUrl(String payloadUrl) {
		this.mPayloadUrl = payloadUrl;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public DownloadStatus getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.mDownloadStatus = downloadStatus;
	}

	/**
	 * True only for the DOWNLOADED constant; any other status, including null, gives false.
	 */
	public boolean isDownloaded () {
		if (mDownloadStatus == DownloadStatus.DOWNLOADED)
			return true;
		return false;
	}

	public Attachment(){
	}

	/**
	 * Reads the id and log type itself rather than through BaseModel's cursor constructor; the id
	 * comes from the first of file_id, icon_id and _id that the row contains.
	 */
	public Attachment(Cursor cursor) {
		int columnIndex = cursor.getColumnIndex("file_id");
		if(columnIndex != -1) {
			setId(cursor.getLong(columnIndex));
		}
		// Falls back only while no earlier id column was found: a row with both file_id and _id
		// takes file_id, because columnIndex is then no longer -1.
		if(columnIndex == -1)
		{
			columnIndex = cursor.getColumnIndex("icon_id");
			if(columnIndex != -1) {
				setId(cursor.getLong(columnIndex));
			}
		}
		if(columnIndex == -1)
		{
			columnIndex = cursor.getColumnIndex("_id");
			if(columnIndex != -1) {
				setId(cursor.getLong(columnIndex));
			}
		}
		// From here on each column is looked up afresh, and a column the row lacks leaves its
		// field at the default value.
		columnIndex = cursor.getColumnIndex("uid");
		if(columnIndex != -1) {
			setUid(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("log_type");
		if(columnIndex != -1) {
			setLogType(cursor.getInt(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("thread_id");
		if(columnIndex != -1) {
			setThreadId(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("creation_date");
		if(columnIndex != -1) {
			setDate(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("name");
		if(columnIndex != -1) {
			setName(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_size");
		if(columnIndex != -1) {
			setPayloadSize(cursor.getLong(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_type");
		if(columnIndex != -1) {
			setPayloadType(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_encoding");
		if(columnIndex != -1) {
			setPayloadEncoding(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("payload_url");
		if(columnIndex != -1) {
			setPayloadUrl(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("thumbnail_url");
		if(columnIndex != -1) {
			setThumbnailUrl(cursor.getString(columnIndex));
		}

		columnIndex = cursor.getColumnIndex("local_file_path");
		if(columnIndex != -1) {
			setFilePath(cursor.getString(columnIndex));
		}
		// The stored integer is taken as a DownloadStatus ordinal, so 0 maps to the first
		// constant; a value outside the range of values() throws ArrayIndexOutOfBoundsException.
		columnIndex = cursor.getColumnIndex("is_downloaded");
		if(columnIndex != -1) {
			setDownloadStatus(DownloadStatus.values()[cursor.getInt(columnIndex)]);
		}
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, after BaseModel's id and
	 * log type, so any change on one side has to be mirrored on the other.
	 */
	protected Attachment(Parcel in) {
		super(in);
		mUid = in.readString();
		// A zero flag byte marks a null boxed Long; any other value means the long itself follows.
		if (in.readByte() == 0) {
			mThreadId = null;
		} else {
			mThreadId = in.readLong();
		}
		if (in.readByte() == 0) {
			mDate = null;
		} else {
			mDate = in.readLong();
		}
		mName = in.readString();
		mThumbnailUrl = in.readString();
		mPayloadType = in.readString();
		mPayloadEncoding = in.readString();
		mPayloadSize = in.readLong();
		mPayloadUrl = in.readString();
		mFilePath = in.readString();
		// A negative value means no status was written, so the field stays null.
		int value = in.readInt();
		if (value >= 0) {
			mDownloadStatus = DownloadStatus.values()[value];
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mUid);
		if (mThreadId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(mThreadId);
		}
		if (mDate == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(mDate);
		}
		dest.writeString(mName);
		dest.writeString(mThumbnailUrl);
		dest.writeString(mPayloadType);
		dest.writeString(mPayloadEncoding);
		dest.writeLong(mPayloadSize);
		dest.writeString(mPayloadUrl);
		dest.writeString(mFilePath);
		// Writes -1 for a null status, so the reader can tell it apart from ordinal 0.
		if(mDownloadStatus != null) {
			dest.writeInt(mDownloadStatus.ordinal());
		} else {
			dest.writeInt(-1);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild single instances and typed arrays from a Parcel.
	 */
	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};

	@Override
	public String toString() {
		// Prints the download status by name, or the text null when unset, so toString is never
		// called on a null status.
		return "Attachment{" +
				"ID=" + getId() +
				", mUid='" + getUid() + '\'' +
				", mThreadId=" + getThreadId() +
				", mLogType=" + getLogType() +
				", mDate=" + getDate() +
				", mName='" + getName() + '\'' +
				", mThumbnailUrl='" + getThumbnailUrl() + '\'' +
				", mPayloadType='" + getPayloadType() + '\'' +
				", mPayloadEncoding='" + getPayloadEncoding() + '\'' +
				", mPayloadSize=" + getPayloadSize() +
				", mPayloadUrl='" + getPayloadUrl() + '\'' +
				", mFilePath='" + getFilePath() + '\'' +
				", mDownloadStatus=" + (getDownloadStatus() != null ? getDownloadStatus().name() : "null") +
				'}';
	}

	/*
    Attachment is treated as equal when payload url and file path is same.
     */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Attachment that = (Attachment) o;
		return Objects.equals(mPayloadUrl, that.mPayloadUrl) &&
				Objects.equals(mFilePath, that.mFilePath);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal attachments land in the same
		// bucket; the id, the name and the other fields do not affect the hash.
		return Objects.hash(mPayloadUrl, mFilePath);
	}
}

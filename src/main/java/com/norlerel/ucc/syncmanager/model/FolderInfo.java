/*
 * Holds one sync folder's state on top of the fields BaseLogModel carries: its identifiers, the
 * full-sync and delta-sync cursor strings, the last sync timestamp and the sync type. An instance
 * can be created empty, filled from a database Cursor row, or rebuilt from a Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, after the parent's
 * own fields. A static comparator orders folders by the parent's date, newest first.
 */
package com.norlerel.ucc.syncmanager.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.syncmanager.SyncTypes;

import java.util.Comparator;

public class FolderInfo extends BaseLogModel implements Parcelable {

    /**
     * The two cursor strings are kept exactly as given; nothing in this class parses or checks
     * them.
     */
    private String mCursorFullSync;
    private String mCursorDeltaSync;
    private String mLastSyncTimestamp;
    private String mFolderName;
    private String mFolderId;
    private String mUid;
    private String mLineInfo;
    /**
     * Set only by the setter or by the Parcel round trip; the Cursor constructor never fills it,
     * so a row-built instance holds null here until setSyncType is called.
     */
    private SyncTypes mSyncType;
    private int mType;

    @Override
    public void setUid(String value) {
        mUid = value;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    @Override
    public void setType(int value) {
        mType = value;
    }

    @Override
    public int getType() {
        return mType;
    }

    public void setFolderName(String foldername) {
        mFolderName = foldername;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderId(String folderId) {
        mFolderId = folderId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public void setLineInfo(String LineInfo) {
        mLineInfo = LineInfo;
    }

    public String getLineInfo() {
        return mLineInfo;
    }

    public void setCursorFullSync(String cursorFullSync) {
        mCursorFullSync = cursorFullSync;
    }

    public String getCursorFullSync() {
        return mCursorFullSync;
    }

    public void setCursorDeltaSync(String cursorDeltaSync) {
        mCursorDeltaSync = cursorDeltaSync;
    }

    public String getCursorDeltaSync() {
        return mCursorDeltaSync;
    }

    public void setLastSyncTimestamp(String timestamp) {
        mLastSyncTimestamp = timestamp;
    }

    public String getLastSyncTimestamp() {
        return mLastSyncTimestamp;
    }

    public void setSyncType(SyncTypes syncType) {
        mSyncType = syncType;
    }

    public SyncTypes getSyncType() {
        return mSyncType;
    }
    
    public FolderInfo() {

    }    

    /**
     * The parent constructor reads the same cursor first. Each column is then looked up by name
     * and copied only when it exists, so a projection without a column leaves that field at its
     * default (null, or 0 for type) instead of failing. The cursor must already sit on a row.
     */
    public FolderInfo(Cursor cursor) {
        super(cursor);
        
        int columnIndex = cursor.getColumnIndex("uid");
        if (columnIndex != -1) {
            setUid(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex != -1) {
            setType(cursor.getInt(columnIndex));
        }        
        
        columnIndex = cursor.getColumnIndex("folder_name");
        if (columnIndex != -1) {
            setFolderName(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("folder_id");
        if (columnIndex != -1) {
            setFolderId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("line_info");
        if (columnIndex != -1) {
            setLineInfo(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("cursor_fullsync");
        if (columnIndex != -1) {
            setCursorFullSync(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("cursor_deltasync");
        if (columnIndex != -1) {
            setCursorDeltaSync(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("last_sync_timestamp");
        if (columnIndex != -1) {
            setLastSyncTimestamp(cursor.getString(columnIndex));
        }

        // The resource URL goes through the setter inherited from the parent, because this class
        // has no field of its own for it.
        columnIndex = cursor.getColumnIndex("resource_url");
        if (columnIndex != -1) {
            setResourceUrl(cursor.getString(columnIndex));
        }
    }

    /**
     * super(in) consumes the parent's part first, and the fields are then read in exactly the
     * order writeToParcel writes them. Adding or reordering a field on only one side shifts every
     * later read.
     */
    protected FolderInfo(Parcel in) {
        super(in);
        mUid = in.readString();
        mType = in.readInt();
        mFolderName = in.readString();
        mFolderId = in.readString();
        mLineInfo = in.readString();
        mCursorFullSync = in.readString();
        mCursorDeltaSync = in.readString();
        mLastSyncTimestamp = in.readString();
        // readValue pairs with writeValue, which records the kind of value, so a null sync type
        // comes back as null. The enum's class loader is passed so the value can be resolved.
        mSyncType = (SyncTypes) in.readValue(SyncTypes.class.getClassLoader());
    }

    /**
     * Lets the Android Parcelable machinery rebuild single FolderInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Built from the getters, so the parent's id and resource URL appear next to this class's
        // own fields.
        return "FolderInfo{" +
                "mId=" + getId() +
                ", uid=" + getUid() +
                ", type=" + getType() +
                ", FolderName=" + getFolderName() +
                ", FolderId=" + getFolderId() +
                ", LineInfo=" + getLineInfo() +
                ", CursorFullSyn=" + getCursorFullSync() +
                ", CursorDeltaSync=" + getCursorDeltaSync() +
                ", LastSyncTimestamp=" + getLastSyncTimestamp() +
                ", ResourceUrl=" + getResourceUrl() +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, and the Parcel constructor relies on that order.
        super.writeToParcel(dest, flags);
        dest.writeString(mUid);
        dest.writeInt(mType);
        dest.writeString(mFolderName);
        dest.writeString(mFolderId);
        dest.writeString(mLineInfo);
        dest.writeString(mCursorFullSync);
        dest.writeString(mCursorDeltaSync);
        dest.writeString(mLastSyncTimestamp);
        dest.writeValue(mSyncType);
    }

    // Newest first
    public static final Comparator<FolderInfo> COMPARATOR_TIMESTAMP = new Comparator<FolderInfo>() {

        @Override
        public int compare(FolderInfo first, FolderInfo second) {
            // Example: an item dated 100 against one dated 200 returns 1, so the item dated 200
            // sorts first. Comparing with < and > avoids the overflow that casting a long
            // difference to int could cause.
            if (first.getDate() < second.getDate()) {
                return 1;
            }

            if (first.getDate() > second.getDate()) {
                return -1;
            }
            return 0;
        }
    };

}

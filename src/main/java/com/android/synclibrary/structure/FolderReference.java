/*
 * Parcelable pair of a resource URL and a path, so folder references can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the two strings in the same
 * order.
 */
package com.android.synclibrary.structure;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderReference implements Parcelable{

    private String mResourceUrl;
    private String mPath;

    public FolderReference()
    {

    }

    public void setResourceUrl(String resourceUrl)
    {
        mResourceUrl = resourceUrl;
    }

    public String getResourceUrl()
    {
        return mResourceUrl;
    }

    public void setPath(String path)
    {
        mPath = path;
    }

    public String getPath()
    {
        return mPath;
    }

    @Override
    public String toString()
    {
        return "{ mResourceUrl: "+getResourceUrl()+" mPath: "+getPath()+" }";
    }



    /**
     * Reads resourceUrl before path, matching writeToParcel; changing the order on only one side
     * would swap the two values.
     */
    protected FolderReference(Parcel in) {
        mResourceUrl = in.readString();
        mPath = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FolderReference> CREATOR = new Creator<FolderReference>() {
        @Override
        public FolderReference createFromParcel(Parcel in) {
            return new FolderReference(in);
        }

        @Override
        public FolderReference[] newArray(int size) {
            return new FolderReference[size];
        }
    };


    /**
     * Zero means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResourceUrl);
        dest.writeString(mPath);
    }
}

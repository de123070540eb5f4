/*
 * Parcelable folder record holding names, ids, a URL, a path, a root flag, a date string and a
 * list of FolderReference items. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, because a Parcel carries no field names.
 */
package com.android.synclibrary.structure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FolderStructure  implements Parcelable{
    private static final String TAG = "Synclibrary - FolderStructure";

    private String parentFolder;
    private String folderName;
    private String folderId;
    private String resourceUrl;
    private String path;
    private boolean isRoot;
    private String date;
    /**
     * Package-private, so classes in this package can reach the list directly; setFolderReference
     * stores the caller's list without copying it.
     */
    List<FolderReference> mFolderReference;


    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }
    public String getFolderId()
    {
        return folderId;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    public String getFolderName()
    {
        return folderName;
    }


    public void setParentFolder(String parentFolder)
    {
        this.parentFolder = parentFolder;
    }


    public String getParentFolder()
    {
        return parentFolder;
    }

    public void setPath(String path)
    {
        this.path = path;
    }


    public String getPath()
    {
        return path;
    }



    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public void setIsRoot(boolean isRoot)
    {
        this.isRoot = isRoot;
    }

    public boolean getIsRoot()
    {
        return isRoot;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getDate()
    {
        return date;
    }

    public void setFolderReference(List<FolderReference> folderReference)
    {
        mFolderReference = folderReference;
    }

    public List<FolderReference> getFolderReference()
    {
        return mFolderReference;
    }

    @Override
    public  String toString()
    {
        // date is not included, and the reference list prints each item through
        // FolderReference.toString.
        return "parentFolder "+parentFolder +" foldername : "+folderName+" ResUrl "+resourceUrl+" folderId "+folderId+ " isRoot "+isRoot +" path "+path+ " folderReference : " + mFolderReference;
    }

    public FolderStructure()
    {

    }

    protected FolderStructure(Parcel in) {
        parentFolder = in.readString();
        folderName = in.readString();
        folderId = in.readString();
        resourceUrl = in.readString();
        path = in.readString();
        date = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, and any nonzero value reads back
        // as true.
        isRoot = in.readInt() != 0;
        // A fresh ArrayList is always created, so the list is never null after unparcelling; a
        // null list written by writeList comes back empty.
        mFolderReference = new ArrayList<FolderReference>();
        // The FolderReference class loader lets each element be rebuilt through its CREATOR.
        in.readList(mFolderReference, FolderReference.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor: six strings, then the flag,
        // then the list.
        dest.writeString(parentFolder);
        dest.writeString(folderName);
        dest.writeString(folderId);
        dest.writeString(resourceUrl);
        dest.writeString(path);
        dest.writeString(date);
        dest.writeInt(isRoot ? 1 : 0);
        dest.writeList(mFolderReference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public  static final Creator<FolderStructure> CREATOR = new Creator<FolderStructure>() {
        @Override
        public FolderStructure createFromParcel(Parcel in) {
            return new FolderStructure(in);
        }

        @Override
        public FolderStructure[] newArray(int size) {
            return new FolderStructure[size];
        }
    };

}

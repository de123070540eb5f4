/*
 * Plain holder for a file's URL, name, type, size, validity and hash details, all kept as strings.
 * The copy constructor copies each of the seven fields, and normalize replaces any null among them
 * with an empty string. formatIcon builds a one-line description from five of the fields, and
 * toString prints all seven for debugging.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

public class FILEINFO {
    public FILEINFO() {
    }

    /**
     * Copies field references only. A null argument throws NullPointerException.
     */
    protected FILEINFO(FILEINFO fileInfo) {
        this.Url = fileInfo.Url;
        this.Name = fileInfo.Name;
        this.Type = fileInfo.Type;
        this.Size = fileInfo.Size;
        this.Validity = fileInfo.Validity;
        this.HashAlgorithm = fileInfo.HashAlgorithm;
        this.HashValue = fileInfo.HashValue;
    }

    /**
     * Calling this before formatIcon or toString keeps the literal "null" out of their output.
     */
    protected void normalize() {
        if (Url == null) {
            Url = "";
        }

        if (Name == null) {
            Name = "";
        }
        if (Type == null) {
            Type = "";
        }
        if (Size == null) {
            Size = "";
        }

        if (Validity == null) {
            Validity = "";
        }
        if (HashAlgorithm == null) {
            HashAlgorithm = "";
        }
        if (HashValue == null) {
            HashValue = "";
        }


    }

    /**
     * Formats as url;name=...,type=...,size=...,vdate=...
     */
    protected String formatIcon() {
        // Returns "" whenever Url is null or empty, whatever the other fields hold, and the hash
        // fields are never included. Example: Url "u", Name "a.png", Type "image", Size "12" and
        // Validity "v" give u;name=a.png,type=image,size=12,vdate=v.
        String icon = "";
        if (TextUtils.isEmpty(Url)) {
            return icon;
        }
        icon += Url;
        icon += ";";
        icon += "name=" + Name + ",";
        icon += "type=" + Type + ",";
        icon += "size=" + Size + ",";
        icon += "vdate=" + Validity + "";
        return icon;
    }

    /**
     * The URL of the file.
     */
    public String Url;

    /**
     * The name of the file.
     */
    public String Name;

    /**
     * The data type of the file.
     */
    public String Type;

    /**
     * The size of the file.
     */
    public String Size;


    /**
     * The validity of the file.
     */
    public String Validity;
    /**
     * The hash algorithm used.
     */
    public String HashAlgorithm;

    /**
     * The hash of the file content.
     */
    public String HashValue;


    @Override
    public String toString() {
        // Unlike formatIcon, every field is printed, and null fields appear as 'null'.
        final StringBuffer sb = new StringBuffer("FILEINFO{");
        sb.append("Url='").append(Url).append('\'');
        sb.append(", Name='").append(Name).append('\'');
        sb.append(", Type='").append(Type).append('\'');
        sb.append(", Size='").append(Size).append('\'');
        sb.append(", Validity='").append(Validity).append('\'');
        sb.append(", HashAlgorithm='").append(HashAlgorithm).append('\'');
        sb.append(", HashValue='").append(HashValue).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Holds string values that describe one fax file: its type, content type, size, URI and name. Each
 * field has a getter and a setter and starts as null. The size is kept as text, so nothing here
 * checks or converts it to a number.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

public class FaxFileInfo {
    private String mFileType;
    private String mFileContentType;
    private String mFileSize;
    private String mFileURI;

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String aFileType) {
        this.mFileType = aFileType;
    }

    public String getFileContentType() {
        return mFileContentType;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public String getFileURI() {
        return mFileURI;
    }

    public String getFileName() {
        return mFileName;
    }
    private String mFileName;


    public void setFileContentType(String aFileContentType) {
        this.mFileContentType = aFileContentType;
    }

    public void setFileSize(String aFileSize) {
        this.mFileSize = aFileSize;
    }

    public void setFileURI(String aFileURI) {
        this.mFileURI = aFileURI;
    }

    public void setFileName(String aFileName) {
        this.mFileName = aFileName;
    }
}

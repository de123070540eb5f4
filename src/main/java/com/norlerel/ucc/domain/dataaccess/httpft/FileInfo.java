/*
 * Plain holder for one file-info entry parsed from a transfer response; every value, size
 * included, is kept as the raw string from the XML, with no parsing or checks.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

public class FileInfo {

    // values "thumbnail" or "file"
    private String mFileType;
    private String mFileContentType;
    /**
     * Size text as sent, e.g. "1024"; callers convert it if they need a number.
     */
    private String mFileSize;
    private String mFileURI;
    private String mFileName;
    /**
     * Taken from the until attribute of the data element; null when that element is absent.
     */
    private String mValidity;

    public String getFileType() {
        return this.mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public String getFileContentType() {
        return this.mFileContentType;
    }

    public String getFileSize() {
        return this.mFileSize;
    }

    public String getFileURI() {
        return this.mFileURI;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getValidity() {
        return this.mValidity;
    }

    public void setFileContentType(String contentType) {
        this.mFileContentType = contentType;
    }

    public void setFileSize(String size) {
        this.mFileSize = size;
    }

    public void setFileURI(String uri) {
        this.mFileURI = uri;
    }

    public void setFileName(String name) {
        this.mFileName = name;
    }

    public void setValidity(String mValidity) {
        this.mValidity = mValidity;
    }

}

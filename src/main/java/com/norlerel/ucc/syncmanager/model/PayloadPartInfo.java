/*
 * Describes one part of a payload as plain strings: size, URI, file name, file type and content
 * type. No value is parsed or checked, so a size such as "1024" stays text and callers must
 * convert it. Any field may be null until its setter runs.
 */
package com.norlerel.ucc.syncmanager.model;

public class PayloadPartInfo {

    private String mFileSize;
    private String mFileURI;
    private String mFileName;
    private String mFileType;
    private String mFileContentType;

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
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

    public void setFileContentType(String fileContentType) {
        mFileContentType = fileContentType;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public void setFileURI(String fileURI) {
        mFileURI = fileURI;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

}

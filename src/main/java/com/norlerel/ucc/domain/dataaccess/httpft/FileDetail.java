/*
 * Holds the two file-info entries of a transfer response, a thumbnail and the actual file.
 * HTTPFTXmlParser fills it through the no-argument constructor and the setters, so an entry stays
 * null when the response lacks it.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

public class FileDetail {

    private FileInfo mThumbFileInfo;
    private FileInfo mActualFileInfo;

    FileDetail() {

    }

    FileDetail(FileInfo thumbFileInfo, FileInfo actualFileInfo) {
        this.mThumbFileInfo = thumbFileInfo;
        this.mActualFileInfo = actualFileInfo;
    }

    public void setmThumbFileInfo(FileInfo mThumbFileInfo) {
        this.mThumbFileInfo = mThumbFileInfo;
    }

    public void setmActualFileInfo(FileInfo mActualFileInfo) {
        this.mActualFileInfo = mActualFileInfo;
    }

    public FileInfo getThumbFileInfo() {
        return this.mThumbFileInfo;
    }

    public FileInfo getActualFileInfo() {
        return this.mActualFileInfo;
    }
}

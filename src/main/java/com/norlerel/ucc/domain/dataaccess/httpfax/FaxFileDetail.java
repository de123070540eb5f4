/*
 * Wraps a single FaxFileInfo. HTTPFaxSession hands an instance to the upload listener once an
 * upload completes.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

public class FaxFileDetail {
    private FaxFileInfo mActualFileInfo;
    FaxFileDetail() {}

    FaxFileDetail(FaxFileInfo aFileInfo) {
        mActualFileInfo = aFileInfo;
    }

    public void setmActualFileInfo(FaxFileInfo aFileInfo) {
        mActualFileInfo = aFileInfo;
    }
    public FaxFileInfo getActualFileInfo() {
        return mActualFileInfo;
    }
}

/*
 * Pairs two PayloadPartInfo descriptions of one payload, a thumbnail part and the full file part.
 * Either one may be null, and the no-arg constructor leaves both unset for the setters to fill
 * later.
 */
package com.norlerel.ucc.syncmanager.model;

public class PayloadDetail {

    private PayloadPartInfo mThumbFileInfo;
    private PayloadPartInfo mActualFileInfo;

    public PayloadDetail() {

    }

    public PayloadDetail(PayloadPartInfo thumbFileInfo, PayloadPartInfo actualFileInfo) {

        mThumbFileInfo = thumbFileInfo;
        mActualFileInfo = actualFileInfo;
    }

    public void setmThumbFileInfo(PayloadPartInfo thumbFileInfo) {
        mThumbFileInfo = thumbFileInfo;
    }

    public void setmActualFileInfo(PayloadPartInfo actualFileInfo) {
        mActualFileInfo = actualFileInfo;
    }

    public PayloadPartInfo getThumbFileInfo() {
        return mThumbFileInfo;
    }

    public PayloadPartInfo getActualFileInfo() {
        return mActualFileInfo;
    }
}

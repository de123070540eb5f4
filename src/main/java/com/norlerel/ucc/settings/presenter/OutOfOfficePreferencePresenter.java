/*
 * Declares the out-of-office presenter, which has bind and unBind, getters for fields of the
 * loaded out-of-office data, and requests to fetch a fresh copy or send an update.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

interface OutOfOfficePreferencePresenter {
    void bind();
    void unBind();
    OutOfOfficeObject getOOOData();
    String getFromDay();
    String getToDay();
    String getFromTime();
    String getToTime();
    String getFTN();
    boolean getOOOStatus();
    String getVmGreetingURL();
    boolean getSendMessageStatus();
    String getInternalMessage();
    String getExternalMessage();

    void getFreshOOOObject();

    void updateOOOObject(OutOfOfficeObject oooObject);
}

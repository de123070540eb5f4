/*
 * Callback contract for address-book HTTP operations: create, fetch and delete of the created
 * address book, put, get and delete of the PCC document, and add-update or delete of a single
 * contact. Every method receives the HTTP status and the CloudContactRequestData of the request
 * that produced it.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.listener;

import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;

public interface HTTPABResponseListener {
    void createAddressBookInd(int in_httpstatusCode,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    /**
     * Besides the status, this delivers the response text and a sync time string for the fetched
     * address book.
     */
    void getCreatedAddressBookInd(int in_httpstatusCode,String out_pstrHttpResponse,String out_pstrSyncTime,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void deleteCreatedAddressBookInd(int in_httpstatusCode, String in_pstrSyncTime, UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);

    void putPCCStatusInd(int in_httpstatusCode, UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void getPCCStatusInd(int in_httpstatusCode, String out_strHttpResponse,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void deletePCCStatusInd(int in_nhttpstatusCode,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);

    void addUpdateIndividualContactInd(int httpstatusCode, String pstrHttpResponse, String contactID,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void deleteIndividualContactInd(int httpstatusCode, String pstrHttpResponse, String contactID,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);


}

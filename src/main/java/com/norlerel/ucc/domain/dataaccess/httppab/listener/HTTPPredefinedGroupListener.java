/*
 * Result callbacks for HTTPPredefinedGroupReq: each gets the HTTP status, or 0 when no response
 * arrived, plus the body text or the identifiers the request was made with.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.listener;

public interface HTTPPredefinedGroupListener {

    void getPredefinedGroupStatusInd(int httpstatusCode, String pstrHttpResponse);
    void getPredefinedIndividualGroupStatusInd(int httpstatusCode, String pstrHttpResponse, String grNameId);
    void addPersonalGroupStatusInd(int httpStatusCode, String grNameId , String strGroupName);
    void deletePersonalGroupStatusInd(int httpStatusCode, String strGroupName);
    void deleteAllPersonalGroupsStatusInd(int i);

}

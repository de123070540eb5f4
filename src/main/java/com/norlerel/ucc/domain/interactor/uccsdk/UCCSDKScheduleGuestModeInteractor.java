/*
 * Declares guest-mode meeting scheduling: initializeSDK takes an SDK key and host status, and
 * scheduleMeetingReqGuestMode takes an object key. Results come back through Callback as a boolean
 * request status and then an event carrying the meeting details.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarConferenceData;
import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface UCCSDKScheduleGuestModeInteractor extends Interactor{
    public interface  Callback{
        public void scheduleMeetingGuestModeReqStatus(boolean status);
        /**
         * Sends the meeting id, URL, pin, phone and other details as separate strings alongside
         * the CalendarConferenceData.
         */
        public void schedueleMeetingGuestModeStatusInd(CalendarConferenceData calendarConferenceData,
                                                                String status, String requestId,
                                                                String meetingID, String meetingURL,
                                                                String userPin, String userPhone, String asrInfo);
    }

    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(Callback callback);
    public void removeCallback(Callback callback);
    /**
     * hostStatus is a plain int, and its allowed values are not defined here.
     */
    public void initializeSDK(String sdkKey, int hostStatus);


    public void scheduleMeetingReqGuestMode(String objectKey);


}

package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.Calender;
import com.norlerel.ucc.domain.interactor.base.Interactor;

public interface UCCSDKCalendarListInteractor extends Interactor {

    /**
     * Add callbacks for events related to calendar search.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to calendar search.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Every argument, including the limits, the date range and the time offset, is passed as a
     * String, so the caller must supply the format expected. calendarRequestID is not echoed back;
     * onCalendarSearchResponse returns totalCount and hasMore instead.
     */
    void listCalendarSearch(String calendarLimit, String searchBasedOn, String dateFrom, String dateTo, String calendarRequestID, String loadFilterLimit, String timeOffset);

    /**
     * A subscriber will be notified of calendar search results.
     */
    public interface Callback {

        /**
         * Notification of calendar events list
         */
        void onCalendarSearchResponse(Calender calender, String successResponse, int totalCount, boolean hasMore);


    }

}

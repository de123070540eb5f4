package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceCreationResponseInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDeleteInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceDetailInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.ConferenceUpdateInfo;
import com.norlerel.ucc.domain.interactor.base.Interactor;

import java.util.ArrayList;

/**
 * Scheduled-meeting and calendar requests. Every result comes back through Callback with a success
 * flag and an int problemCode rather than as a return value.
 */
public interface UCCSDKScheduleMeetingInteractor extends Interactor {

    /**
     * The interface that is used by the UI Layer to listen to Schedule Meeting
     * specific data and events.
     */
    public interface Callback{

        public void updateConferenceCalenderSearchStatus(boolean status, int problemCode);

        public void updateScheduleMeetingCreationStatus(boolean status, int problemCode, ConferenceCreationResponseInfo conferenceCreationResponseInfo);

        public void updateScheduleMeetingListStatus(boolean status, int problemCode, ArrayList<ConferenceDetailInfo> conferenceDetailInfoArrayList);

        public void updateScheduleMeetingQueryStatus(boolean status, int problemCode, ConferenceDetailInfo conferenceDetailInfo);

        public void scheduleMeetingUpdateStatus(boolean status, int problemCode, ConferenceUpdateInfo conferenceUpdateInfo);

        public void scheduleMeetingDeletionStatus(boolean status, int problemCode);

        public void userAvailabilityMeetingStatus(boolean status, int problemCode);
 }

    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(Callback callback);

    public void removeCallback(Callback callback);


    /** Helper methods used to trigger Schedule Meeting related
     *  activities from UI layer. These methods are exposed
     *  by the domain layer and implemented by SDK.
     **/
    public void listShceduleConferences(String objectKey, String sinceDate, String untillDate);

    public void createScheduledMettingHttpReq(String objectKey, ConferenceDetailInfo conferenceDetailInfo);

    public void queryScheduleMeeting(String objectKey, String conferenceId);

    public void updateScheduleMeetingConferenceRequest(String objectKey, ConferenceUpdateInfo conferenceUpdateInfo);

    /**
     * This is the only request here that takes no objectKey argument.
     */
    public void deleteConferenceRequest(ConferenceDeleteInfo conferenceDeleteInfo);

    public void createUserAvailabilityRequest(String objectKey,ConferenceDetailInfo conferenceDetailInfo);

    public void listCalenderSearch(String objectKey, String queryString, String sinceDate, String untillDate, String queryType);
}

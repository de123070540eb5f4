/*
 * Declares commands to start, stop, cancel and delete a conference recording, plus a local store
 * of MeetingRecordedData. Commands return nothing, and outcomes arrive through Callback as Cnf
 * confirmations and as status, info and delete-status events. Listeners are kept per session id.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.domain.interactor.base.Interactor;

import java.util.ArrayList;

public interface UCCSDKRecordAndPlayInteractor extends Interactor {
    public interface Callback {
        public void uccOnRecordingStatus(String confId, String errCode, String errText);

        /**
         * The recId given here is the id that uccMeetingRecordingDelete needs.
         */
        public void uccOnRecordingInfo(String confId, String status, String recId, String type, String start);

        public void uccOnMeetingRecordingDeleteStatus(String confId, String errCode, String errText);

        //callback events
        public void uccMeetingRecordStartCnf(String confId, boolean status);

        public void uccMeetingRecordStopCnf(String confId, boolean status);

        public void uccMeetingRecordCancelCnf(String confId, boolean status);

        public void uccMeetingRecordingDeleteCnf(String confId, boolean status);
    }

    /**
     * Registers the callback with the interactor so as to update the UI.
     *
     * @param callback A callback interface
     */
    public void addCallback(String sessionId, Callback callback);

    public Callback getRecordAndPlayInteractorListener(String sessionId);

    /**
     * Removes by session id alone, with no callback argument.
     */
    public void removeCallback(String sessionId);

    //command methods
    public void uccMeetingRecordStart(String confId);

    public void uccMeetingRecordStop(String confId);

    public void uccMeetingRecordCancel(String confId);

    /**
     * Unlike the other commands, this one needs a record id as well as the conference id.
     */
    public void uccMeetingRecordingDelete(String confId, String recordId);

    public void releaseInstance();

    //local data management
    public void insertMeetingRecordedData(MeetingRecordedData meetingRecordedData);

    public void updateMeetingRecordData(MeetingRecordedData meetingRecordedData);

    public ArrayList<MeetingRecordedData> getAllMeetingRecordedData();

    /**
     * Local records are looked up by conference id, the same key deleteMeetingRecordData uses.
     */
    public boolean isMeetingRecordExist(String confId);

    public void deleteMeetingRecordData(String confId);
}

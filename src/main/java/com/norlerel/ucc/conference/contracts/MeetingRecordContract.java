/*
 * Declares the roles for recording a meeting. The presenter's start, stop, cancel and delete
 * buttons line up with interactor requests. The interactor's Callback reports each request's
 * boolean result and pushes recording status, recording info and delete status events. Recorded
 * meetings are also kept as MeetingRecordedData, which the interactor can insert, update, check
 * for and delete by conference id. The navigator shows an exit dialog listing recorded files.
 */
package com.norlerel.ucc.conference.contracts;

import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.dialogs.MeetingRecordingsDialog;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.presenter.base.BasePresenter;

import java.util.ArrayList;

public interface MeetingRecordContract {

    interface View extends BaseView {
        void setRecordingStatus(String meetingId, boolean startTimer, boolean show);
        void finishMeeting();
    }

    interface Presenter extends BasePresenter {
        void onButtonRecordStartClicked();
        void onButtonRecordStopClicked();
        void onButtonRecordCancelClicked();
        void onButtonRecordDeleteClicked(String recordingId);
        RecordingStatus getRecordingStatus();
        void saveRecordedFiles();
        void addRecordingToMeetingList(MeetingRecordedObject conference);
        void removeAllRecordingFromMeetingList();
        void removeRecordingFromMeetingList(String recordingId);
        void insertMeetingRecordedData(MeetingRecordedData conference);
        ArrayList<MeetingRecordedData> getAllMeetingRecordedData();
    }

    interface Navigator extends BaseNavigator {
        void showMeetingExitDialog(MeetingRecordingsDialog.Listener listener, ArrayList<MeetingRecordedObject> recordedFilesList);
    }

    interface Interactor extends BaseInteractor {
        void uccMeetingRecordStart(String meetingId);
        void uccMeetingRecordStop(String meetingId);
        void uccMeetingRecordCancel(String meetingId);
        void uccMeetingRecordingDelete(String meetingId, String recordingId);
        ArrayList<MeetingRecordedData> getAllMeetingRecordedData();
        /**
         * Callbacks are stored under an id string the caller chooses, so removeCallback must be
         * given that same id.
         */
        void addCallback(String callbackId, Callback callback);
        void removeCallback(String callbackId);
        void insertMeetingRecordedData(MeetingRecordedData meetingRecodedData);
        void updateMeetingRecordData(MeetingRecordedData meetingRecodedData);
        /**
         * Existence checks and deletes take the conference id, while insert and update take the
         * whole record.
         */
        boolean isMeetingRecordExist(String conferenceId);
        void deleteMeetingRecordData(String conferenceId);

        interface Callback {
            void uccOnMeetingRecordStartCnf(String meetingId, boolean result);
            void uccOnMeetingRecordStopCnf(String meetingId, boolean result);
            void uccOnMeetingRecordCancelCnf(String meetingId, boolean result);
            void uccOnMeetingRecordingDeleteCnf(String meetingId, boolean result);

            void uccOnRecordingStatus(String meetingId, String status, String trigger);
            /**
             * Carries one recording's id, title, file path and date-time text for the given
             * meeting.
             */
            void uccOnRecordingInfo(String meetingId, String recordingId, String title, String filepath, String datetime);
            void uccOnMeetingRecordingDeleteStatus(String meetingId, String status, String title);
        }
    }

    /**
     * Five states: NONE first, the rest matching the start, stop, cancel and delete actions.
     */
    enum RecordingStatus {
        NONE, STARTED, STOPPED, CANCELLED, DELETED
    }
}

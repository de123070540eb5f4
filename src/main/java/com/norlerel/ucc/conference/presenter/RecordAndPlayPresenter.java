/*
 * Defines what a recording presenter offers a RecordView: binding and unbinding with or without a
 * meeting id, starting, stopping, cancelling and deleting recordings, and reading or changing the
 * recorded-item list and stored recorded data.
 */
package com.norlerel.ucc.conference.presenter;

import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.activities.RecordView;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;

import java.util.ArrayList;

public interface RecordAndPlayPresenter {

    public void bind(RecordView view, String meetingId);

    public void bind(RecordView view);

    public void unbind(RecordView view, String meetingId);

    public void unbind(RecordView view);

    public void clickMeetingRecordStart(String meetingID);

    public void clickMeetingRecordStop(String selectedID);

    public void clickMeetingRecordCancel(String meetingID);

    public ArrayList<MeetingRecordedObject> getMeetingRecordedList();

    public ArrayList<MeetingRecordedData> getAllMeetingRecordedData();

    public void insertMeetingRecordedData(MeetingRecordedData meetingRecordedData);

    public void addRecordingToMeetingList(MeetingRecordedObject recordingItem);

    public void removeRecordingFromMeetingList(String selectedID);

    public void removeAllRecordingFromMeetingList();

    /**
     * The status type is nested in RecordAndPlayPresenterImpl, so code that uses this interface
     * depends on that class as well.
     */
    public RecordAndPlayPresenterImpl.RecordingStatus getRecordingStatus();

    public void clickMeetingRecordingDelete(String meetingId, String selectedID);
}

/*
 * Presenter for meeting recording: it forwards start, stop, cancel and delete requests for a
 * conversation to the SDK record-and-play interactor, and receives the interactor's confirmations
 * and events through its Callback. Those callbacks update one shared RecordingStatus, pass
 * recording-status events to every bound RecordView, and keep an in-memory list of clips that the
 * local user recorded. A clip is kept only when the participant URI from the most recent status
 * event matches the local user, so a status event must arrive before the matching info event. One
 * process-wide instance holds the view list, the clip list and the status, and bind and unbind all
 * act on that shared state.
 */
package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.activities.RecordView;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRecordAndPlayInteractor;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

public class RecordAndPlayPresenterImpl  implements RecordAndPlayPresenter, UCCSDKRecordAndPlayInteractor.Callback {
    private static final String TAG = RecordAndPlayPresenterImpl.class.getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call and never reset in this class,
     * so its Activity and interactor are the ones from that first call.
     */
    private static RecordAndPlayPresenterImpl mRecordAndPlayPresenterImpl = null;
    private final Activity activity;
    private final UCCSDKRecordAndPlayInteractor interactor;
    private final ArrayList<MeetingRecordedObject> recordedObjectsList = new ArrayList<>();
    /**
     * Views that receive recording-status events; bind adds and unbind removes, and the clip list
     * is cleared once this list becomes empty.
     */
    private final ArrayList<RecordView> recordViewList = new ArrayList<>();
    /**
     * Starts as NONE and is changed only by the interactor callbacks below; getRecordingStatus
     * reports it.
     */
    private RecordingStatus recordinStatus = RecordingStatus.NONE;
    /**
     * Participant URI from the latest uccOnRecordingStatus event, read by isSelfRecording; null
     * until such an event arrives and set back to null on every unbind.
     */
    private String mParticipantRecordingUri = null;

    /**
     * States a caller can read back: STARTED and STOPPED come from confirmations or status events,
     * CANCELLED and DELETED only from their own confirmations.
     */
    public enum RecordingStatus {
        NONE, STARTED, STOPPED, CANCELLED, DELETED
    }

    private RecordAndPlayPresenterImpl(Activity activity, UCCSDKRecordAndPlayInteractor interactor) {
        this.activity = activity;
        this.interactor = interactor;
    }

    /**
     * Later calls return the existing instance and ignore both arguments, so a second Activity
     * passed in here is never stored.
     */
    public static RecordAndPlayPresenter getInstance(Activity activity, UCCSDKRecordAndPlayInteractor interactor) {
        if (mRecordAndPlayPresenterImpl == null) {
            mRecordAndPlayPresenterImpl = new RecordAndPlayPresenterImpl(activity, interactor);
        }
        return mRecordAndPlayPresenterImpl;
    }

    @Override
    public void bind(RecordView view, String conversationId) {
        // Adds the view and registers this presenter as the interactor callback for the
        // conversation; binding the same view twice puts it in the list twice.
        recordViewList.add(view);
        interactor.addCallback(conversationId, this);
    }

    @Override
    public void unbind(RecordView view, String conversationId) {
        recordViewList.remove(view);
        // Only the last unbind clears the clip list and drops the callback, so views that are
        // still bound keep receiving events for the conversation.
        if (recordViewList.isEmpty()) {
            removeAllRecordingFromMeetingList();
            //remove the callback only when no views remain bound
            interactor.removeCallback(conversationId);
        }
        // Reset whether or not other views remain bound.
        mParticipantRecordingUri = null;
    }

    @Override
    public void bind(RecordView view) {
        // Unlike the conversation variant, this registers no interactor callback, so the view only
        // gets events if some other bind has registered one.
        recordViewList.add(view);
    }

    @Override
    public void unbind(RecordView view) {
        recordViewList.remove(view);
        if (recordViewList.isEmpty()) {
            removeAllRecordingFromMeetingList();
        }
        mParticipantRecordingUri = null;
    }

    @Override
    public ArrayList<MeetingRecordedObject> getMeetingRecordedList() {
        // Returns the presenter's own list, not a copy, so callers see later additions and
        // removals, and any change they make alters this list.
        return recordedObjectsList;
    }

    @Override
    public void addRecordingToMeetingList(MeetingRecordedObject meeting) {
        recordedObjectsList.add(meeting);
        FileLogUtils.i(TAG, "addRecordingToMeetingList() : recordedObjectsList : " + recordedObjectsList.size());
    }

    @Override
    public void removeRecordingFromMeetingList(String clipId) {
        // Removes only the first clip whose id equals clipId, so duplicates stay; an unknown id
        // leaves the list unchanged apart from the log line.
        if (!recordedObjectsList.isEmpty()) {
            MeetingRecordedObject result = null;
            for (MeetingRecordedObject meetingRecordedObj : recordedObjectsList) {
                if (meetingRecordedObj.getClipId().equals(clipId)) {
                    result = meetingRecordedObj;
                    break;
                }
            }
            if (result != null) recordedObjectsList.remove(result);
        } else {
            FileLogUtils.i(TAG, "removeRecordingFromMeetingList recorded meeting is null or empty");
        }
        FileLogUtils.i(TAG, "removeRecordingFromMeetingList() : clipId : " + clipId + " recordedObjectsList : " + recordedObjectsList.size());

    }

    @Override
    public void removeAllRecordingFromMeetingList() {
        FileLogUtils.i(TAG, "removeAllRecordingFromMeetingList()");
        if (!recordedObjectsList.isEmpty()) {
            recordedObjectsList.clear();
        } else {
            FileLogUtils.i(TAG, "removeAllRecordingFromMeetingList recorded meeting is null or empty");
        }
    }

    @Override
    public void clickMeetingRecordStart(String conversationId) {
        FileLogUtils.i(TAG, "clickMeetingRecordStart() : meetingId : " + conversationId);
        // Only forwards the request; recordinStatus changes later, in the confirmation or status
        // callbacks, not here.
        interactor.uccMeetingRecordStart(conversationId);
    }

    @Override
    public void clickMeetingRecordStop(String conversationId) {
        FileLogUtils.i(TAG, "clickMeetingRecordStop() : meetingId : " + conversationId);
        interactor.uccMeetingRecordStop(conversationId);
    }

    @Override
    public void clickMeetingRecordCancel(String conversationId) {
        FileLogUtils.i(TAG, "clickMeetingRecordCancel() : meetingId : " + conversationId);
        interactor.uccMeetingRecordCancel(conversationId);
    }

    @Override
    public void clickMeetingRecordingDelete(String conversationId, String clipId) {
        FileLogUtils.i(TAG, "clickMeetingRecordingDelete() : meetingId : " + conversationId + " clipId : " + clipId);
        interactor.uccMeetingRecordingDelete(conversationId, clipId);
    }

    @Override
    public void insertMeetingRecordedData(MeetingRecordedData meetingRecordedObject) {
        interactor.insertMeetingRecordedData(meetingRecordedObject);
    }

    @Override
    public ArrayList<MeetingRecordedData> getAllMeetingRecordedData() {
        return interactor.getAllMeetingRecordedData();
    }

    /**
     * The status is set only when the result flag reports success.
     */
    @Override
    public void uccMeetingRecordStartCnf(String conversationId, boolean result) {
        FileLogUtils.i(TAG, "uccMeetingRecordStartCnf() : meetingId : " + conversationId + " isSuccess : " + result);
        if (result) recordinStatus = RecordingStatus.STARTED;
    }

    @Override
    public void uccMeetingRecordStopCnf(String conversationId, boolean result) {
        FileLogUtils.i(TAG, "uccMeetingRecordStopCnf() : meetingId : " + conversationId + " isSuccess : " + result);
        // Unlike the start confirmation, this sets STOPPED whatever result reports; the cancel and
        // delete confirmations below do the same with their own states.
        recordinStatus = RecordingStatus.STOPPED;
    }

    @Override
    public void uccMeetingRecordCancelCnf(String conversationId, boolean result) {
        FileLogUtils.i(TAG, "uccMeetingRecordCancelCnf() : meetingId : " + conversationId + " isSuccess : " + result);
        recordinStatus = RecordingStatus.CANCELLED;
    }

    @Override
    public void uccMeetingRecordingDeleteCnf(String conversationId, boolean result) {
        FileLogUtils.i(TAG, "uccMeetingRecordingDeleteCnf() : meetingId : " + conversationId + " isSuccess : " + result);
        recordinStatus = RecordingStatus.DELETED;
    }

    @Override
    public void uccOnRecordingStatus(String conversationId, String participantUri, String status) {
        FileLogUtils.i(TAG, "uccOnRecordingStatus() : meetingId : " + conversationId + " participantUri : " + participantUri + " status : " + status);
        // Stored before the views are notified and before the status check, so isSelfRecording in
        // a following uccOnRecordingInfo compares against this participant.
        mParticipantRecordingUri = participantUri;
        for (RecordView recordView : recordViewList) {
            recordView.setRecordingStatus(conversationId, participantUri, status);
        }
        // Only the exact strings start and stop change the state; for example, a status of "pause"
        // leaves the previous state in place.
        if (status.equals("start")) {
            recordinStatus = RecordingStatus.STARTED;
        } else if (status.equals("stop")) {
            recordinStatus = RecordingStatus.STOPPED;
        }
    }

    @Override
    public void uccOnRecordingInfo(String conversationId, String clipId, String startTime, String duration, String mediaType) {
        FileLogUtils.i(TAG, "uccOnRecordingInfo() : meetingId : " + conversationId + " clipId : " + clipId + " startTime : " + startTime + " duration : " + duration + " mediaType : " + mediaType);
        // Whether the clip belongs to this user depends on mParticipantRecordingUri from the last
        // status event; clips from remote parties are only logged.
        if (isSelfRecording()) {
            FileLogUtils.i(TAG, "Self recording");
            MeetingRecordedObject meetingRecordedObject = new MeetingRecordedObject();
            meetingRecordedObject.setMeetingId(conversationId);
            meetingRecordedObject.setClipId(clipId);
            meetingRecordedObject.setStartTime(startTime);
            meetingRecordedObject.setDuration(duration);
            meetingRecordedObject.setMediaType(mediaType);
            addRecordingToMeetingList(meetingRecordedObject);
        } else {
            FileLogUtils.i(TAG, "Remote party is recording");
        }
    }

    /**
     * Returns true if the last reported recording participant matches the self user's UID, DID or one of its access numbers.
     */
    private boolean isSelfRecording() {
        boolean isSelfRecording = false;
        String uid = LineUtils.getInstance().getUID();
        // Email-style URIs are compared by their extracted address and others by their extracted
        // number, and this one value is used for all three checks below.
        String participantNumber = Utils.Number.isEmailAddress(mParticipantRecordingUri) ? Utils.Number.extractEmailFromUri(mParticipantRecordingUri) : Utils.Number.extractNumberFromUri(mParticipantRecordingUri);
        // The UID must match exactly; the DID and access numbers are matched by their normalised
        // form. Empty values never match.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(participantNumber) && uid.equals(participantNumber)) {
            isSelfRecording = true;
        }

        // Each later check runs only if the earlier ones failed; for example, with a matching UID
        // the DID and access numbers are never read.
        if (!isSelfRecording) {
            String did = LineUtils.getInstance().getDID(activity);
            if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(participantNumber) && NumberUtils.getInstance().getMinMatch(did).equals(NumberUtils.getInstance().getMinMatch(participantNumber))) {
                isSelfRecording = true;
            }
            if (!isSelfRecording) {
                // Stops at the first access number that matches.
                for (String accessNo : LineUtils.getInstance().getCwls(activity, true)) {
                    if (!TextUtils.isEmpty(accessNo) && !TextUtils.isEmpty(participantNumber) && NumberUtils.getInstance().getMinMatch(accessNo).equals(NumberUtils.getInstance().getMinMatch(participantNumber))) {
                        isSelfRecording = true;
                        break;
                    }
                }
            }
        }
        return isSelfRecording;
    }

    @Override
    public void uccOnMeetingRecordingDeleteStatus(String conversationId, String clipId, String status) {
        FileLogUtils.i(TAG, "uccOnMeetingRecordingDeleteStatus() : participantUri : " + conversationId + " clipId : " + clipId + " status : " + status);
        // The clip is removed for any reported status, not only a successful one.
        removeRecordingFromMeetingList(clipId);
    }

    @Override
    public RecordingStatus getRecordingStatus() {
        return recordinStatus;
    }

}

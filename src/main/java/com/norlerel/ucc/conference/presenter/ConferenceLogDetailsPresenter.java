/*
 * Loads one meeting log by its id and spreads it over a details screen and three child views for
 * participants, documents and info. Each child view registers through its setter, and every call
 * to loadData fetches the log only once all three children and the main view are set; the result
 * arrives in onDataLoaded or onDataNotAvailable. On phones, but not tablets, the presenter also
 * watches meeting-log changes between resume and pause and reloads on each change, and a missing
 * log sends the user back. destroy drops all view references, after which callbacks leave the
 * views alone.
 */
package com.norlerel.ucc.conference.presenter;

import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingDocumentsContract;
import com.norlerel.ucc.conference.contracts.MeetingInfoContract;
import com.norlerel.ucc.conference.contracts.MeetingLogDetailsContract;
import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.navigator.ConferenceLogDetailsNavigator;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.MeetingRepository;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceLogDetailsPresenter implements MeetingLogDetailsContract.Presenter, BaseDataSource.GetCallback,
        BaseDataSource.DataObserverCallback {
    private static final String TAG = "ConferenceLogDetailsPresenter";

    private final long mLogId;
    private MeetingLogDetailsContract.View mView;
    private MeetingLogDetailsContract.Navigator mNavigator;
    private MeetingParticipantsContract.View mParticipantsView;
    private MeetingDocumentsContract.View mDocumentsView;
    private MeetingInfoContract.View mInfoView;
    private String mMeetingId;

    /**
     * The navigator is built from the same view and points back to this presenter; destroy
     * releases it.
     */
    public ConferenceLogDetailsPresenter(MeetingLogDetailsContract.View view, long logId) {
        this.mView = view;
        mNavigator = new ConferenceLogDetailsNavigator(view);
        mNavigator.setPresenter(this);
        mLogId = logId;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");

        if (mView != null) {
            mView.initializeControls();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");

        // Refetches on every resume once all views are set, so returning to the screen shows the
        // current log.
        loadData();

        // R.bool.isTablet decides the layout: only on phones is the meeting-log observer
        // registered, and pause removes it under the same check so each registration is undone.
        if (mView != null && !mView.getActivity().getResources().getBoolean(R.bool.isTablet)) {
            MeetingRepository.getInstance().registerDataObserver(mView.getContext(), DataType.MEETING_LOG, this);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");

        if (mView != null && !mView.getActivity().getResources().getBoolean(R.bool.isTablet)) {
            MeetingRepository.getInstance().unregisterDataObserver(mView.getContext(), DataType.MEETING_LOG, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // Set user-interface, navigator and code-behind references to null.
        mView = null;
        mParticipantsView = null;
        mDocumentsView = null;
        mInfoView = null;

        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int textResourceId) {
        // Turns a string resource into text, logs it and shows it as a toast; after destroy mView
        // is null and the message is dropped.
        if (mView != null) {
            String message = mView.getContext().getString(textResourceId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onInfo(int textResourceId) {
        if (mView != null) {
            String message = mView.getContext().getString(textResourceId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }


    /* MeetingLogDetailsContract.Presenter implementation */

    @Override
    public void setParticipantView(MeetingParticipantsContract.View view) {
        // Each setter may trigger the fetch; whichever of the three setters runs last, with the
        // main view present, is the one that actually loads the log.
        mParticipantsView = view;
        loadData();
    }

    @Override
    public void setDocumentView(MeetingDocumentsContract.View view) {
        mDocumentsView = view;
        loadData();
    }

    @Override
    public void setInfoView(MeetingInfoContract.View view) {
        mInfoView = view;
        loadData();
    }

    /**
     * Loads the required data if only all views are available.
     */
    private void loadData() {
        if (mParticipantsView != null && mDocumentsView != null && mInfoView != null && mView != null) {
            DataManager.getInstance().get(mView.getContext(), DataType.MEETING_LOG, mLogId, false, this);
        }
    }

    /**
     * Converts stored participants to list items; a null list yields an empty list. The shown name
     * falls back to Utils.getDisplayName of the URI when the display name is null or empty.
     */
    private List<ConferenceParticipant> buildParticipantList(List<Participant> participantsList) {
        List<ConferenceParticipant> participants = new ArrayList<>();

        if (participantsList != null) {
            for (Participant data : participantsList) {
                ConferenceParticipant participant = new ConferenceParticipant();
                participant.setImageUrl(data.getPhotoUri());
                participant.setName(!TextUtils.isEmpty(data.getDisplayName()) ? data.getDisplayName() : Utils
                        .getDisplayName(data.getUri()));
                participant.setUri(data.getUri());
                participant.setContactId(data.getContactId());
                participants.add(participant);
            }
        }

        return participants;
    }

    /* BaseDataSource.GetCallback implementation */

    @Override
    public void onDataLoaded(BaseModel baseModel) {
        // The cast relies on the MEETING_LOG request returning a MeetingLog. The meeting id goes
        // to each child view still set; the info view gets null as its second argument.
        MeetingLog meetingLog = (MeetingLog) baseModel;

        mMeetingId = meetingLog.getMeetingId();

        if (mParticipantsView != null) {
            mParticipantsView.setPresenterData(mMeetingId, buildParticipantList(meetingLog.getParticipantList()), false);
        }

        if (mDocumentsView != null) {
            mDocumentsView.setMeetingId(mMeetingId);
        }

        if (mInfoView != null) {
            mInfoView.setPresenterData(mMeetingId, null);
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        // Only a missing meeting log is handled: child views are cleared with nulls, and on phones
        // the navigator goes back since there is nothing to show; other data types are ignored.
        if (dataType == DataType.MEETING_LOG) {
            if (mParticipantsView != null) {
                mParticipantsView.setPresenterData(null, null, false);
            }

            if (mDocumentsView != null) {
                mDocumentsView.setMeetingId(null);
            }

            if (mInfoView != null) {
                mInfoView.setPresenterData(null, null);
            }

            if (mView != null && mNavigator != null
                    && !mView.getActivity().getResources().getBoolean(R.bool.isTablet)) {
                mNavigator.navigateBack();
            }
        }
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

        // Unlike loadData, this reload only needs the main view; the result goes to whichever
        // child views are set.
        if (mView != null && dataType == DataType.MEETING_LOG) {
            DataManager.getInstance().get(mView.getContext(), DataType.MEETING_LOG, mLogId, false, this);
        }
    }
}

/*
 * Screen listing meeting recordings. setupUI fetches all recorded data once from a lazily created
 * presenter, attaches a vertical list with dividers, and either fills the adapter or shows the
 * empty-state text. The listener handed to the adapter ignores selections, and the lifecycle
 * overrides add nothing beyond their super calls.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenter;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenterImpl;
import com.norlerel.ucc.conference.ui.adapters.MeetingRecordedListAdapter;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRecordAndPlayInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRecordAndPlayInteractorImpl;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * A simple {@link BaseFragment} subclass.
 * Shows the list of recorded meetings.
 */
public class MeetingRecordedFragment extends BaseFragment {

    private static final String TAG = MeetingRecordedFragment.class.getSimpleName();

    @BindView(R.id.meeting_record_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_meeting_recordings)
    TextView emptyMeetingRecordings;

    private Context mContext;
    private MeetingRecordedListAdapter adapter;

    /**
     * Created on first use by getRecordAndPlayPresenter, together with the interactor it depends
     * on.
     */
    private RecordAndPlayPresenter recordAndPlayPresenter = null;
    private UCCSDKRecordAndPlayInteractor recordAndPlayInteractor = null;

    public MeetingRecordedFragment() {

    }

    public static MeetingRecordedFragment newInstance() {
        final Bundle args = new Bundle();
        final MeetingRecordedFragment fragment = new MeetingRecordedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recorded_meeting;
    }

    @Override
    protected void setupUI(@Nullable final Bundle savedInstanceState) {
        mContext = getActivity();
        getActivity().setTitle("Meeting Recordings");
        // Get record list from presenter
        final ArrayList meetingRecordedData = getRecordAndPlayPresenter().getAllMeetingRecordedData();

        // The parent fragment is cast to BaseFragment, so this fragment must be nested in a
        // BaseFragment (a null parent also passes the cast). The listener field is already set
        // here because instance initialisers run during construction.
        adapter = new MeetingRecordedListAdapter(meetingRecordedListAdapterList, (BaseFragment) getParentFragment());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        Log.d(TAG, "meetingRecordedData.size() : " + meetingRecordedData.size());
        // For example, three recordings hide the empty text and load all three into the adapter,
        // while zero leaves the adapter empty and shows the text. The data is read once here, so
        // later changes appear only when setupUI runs again.
        if (meetingRecordedData.size() > 0) {
            emptyMeetingRecordings.setVisibility(View.GONE);
            (adapter).updateMeetingRecordedList(meetingRecordedData);
        } else {
            emptyMeetingRecordings.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Lazy getter: the first call builds the interactor from the context and passes it into the
     * presenter, and later calls return the cached presenter. Both objects come from getInstance
     * factories.
     */
    private RecordAndPlayPresenter getRecordAndPlayPresenter() {
        if (recordAndPlayPresenter == null) {
            recordAndPlayInteractor = UCCSDKRecordAndPlayInteractorImpl.getInstance(getContext());
            recordAndPlayPresenter = RecordAndPlayPresenterImpl.getInstance(getActivity(), recordAndPlayInteractor);
        }
        return recordAndPlayPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listener for selections in the recordings list.
     */
    private final MeetingRecordedListAdapter.MeetingRecordedListAdapterListener meetingRecordedListAdapterList = new MeetingRecordedListAdapter.MeetingRecordedListAdapterListener() {
        @Override
        public void onDownloadAndPlaySelected(final int position) {
            // Selection is not handled
        }
    };
}

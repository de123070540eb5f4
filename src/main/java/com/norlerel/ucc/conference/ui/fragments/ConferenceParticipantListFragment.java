/*
 * Shows a meeting's participants in a RecyclerView and forwards per-participant actions to the
 * attendees presenter borrowed from the parent fragment. The view first comes up as an empty list.
 * showList and showGrid rebuild the layout manager and a fresh adapter, and the other list
 * operations act on whichever adapter was built last. Row actions arrive through a listener that
 * mutes, unmutes, removes, makes host or remembers an invite target. The invite dialog listener
 * then invites that remembered participant by call, message or email.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.AttendeesPresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.adapters.ConferenceListAdapter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class ConferenceParticipantListFragment extends BaseFragment implements ConferenceParticipantList {

    public static final String TAG = "ConferenceParticipantListFragment";

    public enum Listing{
        LIST, GRID
    }

    @BindView(R.id.conferenceRecyclerView) RecyclerView recyclerView;
    private ConferenceListAdapter adapter;
    private String meetingId;
    private AttendeesPresenter attendeesPresenter;

    /**
     * Row callbacks from the adapter. Each presenter call pairs the stored meeting id with the
     * participant id from the row.
     */
    private final ConferenceListAdapter.ConferenceListAdapterListener itemClickListener = new ConferenceListAdapter.ConferenceListAdapterListener() {
        @Override
        public void onConferenceParticipantClicked(int position) {
            FileLogUtils.d(TAG, "onConferenceParticipantClicked");
        }

        @Override
        public void onMuteConferenceParticipant(String participantID) {
            FileLogUtils.d(TAG, "onMuteConferenceParticipant() participantId="+participantID);
            muteParticipant(participantID);
        }

        @Override
        public void onUnmuteConferenceParticipant(String participantID) {
            FileLogUtils.d(TAG, "onUnmuteConferenceParticipant() participantId="+participantID);
            unMuteParticipant(participantID);
        }

        // Removal is sent to the presenter and the row is dropped locally at once, without waiting
        // for a result, so the position must still be valid in the current adapter.
        @Override
        public void onConferenceParticipantRemoved(String participantID, int position) {
            attendeesPresenter.clickScheduledMeetingRemoveParticipant(meetingId, participantID);
            removeConferenceParticipant(position);
        }

        @Override
        public void onUndoDelete(int position) {
            FileLogUtils.d(TAG, "onUndoDelete");
        }

        // Only records the URI. The invite itself goes out when the user picks a channel in
        // InviteDialogListener, so this must run before that choice.
        @Override
        public void onConferenceInvite(String participantUri) {
            mParticipantId = participantUri;
        }

        @Override
        public void onMakeHost(String participantID) {
            attendeesPresenter.makeHost(meetingId, participantID);
        }
    };

    /**
     * Stores the meeting id in the arguments for onCreate to read. The view starts in list layout
     * from setupUI, and showGrid switches it.
     */
    public static ConferenceParticipantListFragment newInstance(String meetingId, boolean showAsGrid) {
        ConferenceParticipantListFragment fragment = new ConferenceParticipantListFragment();
        Bundle args = new Bundle();
        args.putString("meeting_id", meetingId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the parent fragment to be a ConferenceListFragment, or the cast throws. The
     * presenter it returns is shared with the adapter and every row action here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingId = getArguments().getString("meeting_id");
        attendeesPresenter = ((ConferenceListFragment)getParentFragment()).getAttendeesPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conference_participant_list;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        setupRecyclerView(Listing.LIST, null);
    }

    /**
     * Every call builds a new adapter, so rows held by the previous one are dropped unless
     * participants is non-null. For example, showGrid with five participants gives three columns
     * and two rows holding all five items.
     */
    private void setupRecyclerView(Listing listing, List<ConferenceParticipant> participants) {
        switch (listing) {
            case LIST:
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                break;
            case GRID:
                RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
        }

        adapter = new ConferenceListAdapter(attendeesPresenter, itemClickListener, (BaseFragment)getParentFragment());
        if(participants != null)
            adapter.update(participants);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showList(List<ConferenceParticipant> participants) {
        setupRecyclerView(Listing.LIST, participants);
    }

    @Override
    public void showGrid(List<ConferenceParticipant> participants) {
        setupRecyclerView(Listing.GRID, participants);
    }

    /**
     * Must run after setupUI, which creates the adapter that this and the positional add and
     * remove calls use.
     */
    @Override
    public void setConferenceParticipantsList(List<ConferenceParticipant> participants) {
        FileLogUtils.d(TAG, "setConferenceParticipantsList()");
        adapter.update(participants);
    }

    @Override
    public void addConferenceParticipant(int position, ConferenceParticipant participant) {
        FileLogUtils.d(TAG, "addConferenceParticipant");
        adapter.addItem(position, participant);
    }

    @Override
    public void removeConferenceParticipant(int position) {
        FileLogUtils.d(TAG, "removeConferenceParticipant");
        adapter.removeItem(position);
    }

    @Override
    public void updateConferenceParticipant(int position, ConferenceParticipant participant) {
        FileLogUtils.d(TAG, "updateConferenceParticipant");
    }

    /**
     * Redraws every row after a host change. The null check allows the call before an adapter
     * exists.
     */
    @Override
    public void onHostChanged() {
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }

    public ConferenceListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Mute and unmute all act on the whole meeting through the presenter and leave the adapter's
     * list unchanged.
     */
    public void muteAll() {
        attendeesPresenter.clickScheduledMeetingMuteAll(meetingId);
    }

    public void unMuteAll() {
        attendeesPresenter.clickScheduledMeetingUnMuteAll(meetingId);
    }

    public void muteParticipant(String participantID) {
        FileLogUtils.d(TAG, "muteParticipant() participantID="+participantID);
        attendeesPresenter.clickScheduledMeetingMuteParticipant(meetingId, participantID);
    }

    private void unMuteParticipant(String participantID) {
        FileLogUtils.d(TAG, "unMuteParticipant() participantID="+participantID);
        attendeesPresenter.clickScheduledMeetingUnmuteParticipant(meetingId, participantID);
    }

    /**
     * Participant URI set by onConferenceInvite and read by the invite dialog callbacks. It stays
     * null until an invite row is clicked.
     */
    private String mParticipantId;

    /**
     * Each choice invites the participant remembered in mParticipantId through the matching
     * presenter channel.
     */
    private final InviteDialogFragment.InviteDialogFragmentOptionDialogListener InviteDialogListener = new InviteDialogFragment.InviteDialogFragmentOptionDialogListener() {
        @Override
        public void onSelectInviteByCall() {
            attendeesPresenter.inviteViaCall(mParticipantId);
        }

        @Override
        public void onSelectInviteByMessage() {
            attendeesPresenter.inviteViaMessaging(mParticipantId);
        }

        @Override
        public void onSelectInviteByEmail() {
            attendeesPresenter.inviteViaEmail(mParticipantId);
        }
    };
}

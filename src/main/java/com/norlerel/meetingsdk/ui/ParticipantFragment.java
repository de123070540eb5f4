/*
 * Shows one meeting's remote participants in a list, with their count in the toolbar. A host also
 * gets a mute-all button and a long-press dialog that toggles a participant's visibility or
 * removes them. The meeting id and host flag are stored as arguments by newInstance and read back
 * in onCreate. onCreateView inflates and wires the views. Each onResume registers a fresh meeting
 * callback and rebuilds the adapter from the API's participant list. Callback events are moved to
 * the UI thread, where participant changes edit adapter rows and meeting states toggle the
 * no-network and reconnecting overlays, until onPause unregisters the callback.
 */
package com.norlerel.meetingsdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponse;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.databinding.FragmentParticipantMsdkBinding;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.ui.adapters.ParticipantListAdapter;
import com.norlerel.meetingsdk.utils.ComparatorsUtils;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ParticipantFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ParticipantFragment extends Fragment {

    // the fragment initialization parameters
    public static final String ARG_PARAM_HOST = "is_host";

    public static final String ARG_PARAM_MID = "meeting_id";


    /**
     * Read from the arguments and replaced when an event about the own participant reports a
     * different role. It decides whether mute-all can appear and is handed to every new adapter.
     */
    private boolean amIHost;
    private String  meetingId;
    /**
     * Null until the first onResume, which onParticipantStateChanged checks for. It is replaced on
     * each resume and host-role change, and is cast to ParticipantListAdapter wherever rows are
     * edited.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView    recyclerView;
    private TextView counter;
    private ImageButton back;
    private ConstraintLayout doMuteAll;
    private View view;
    private RelativeLayout reconnectionLayout;
    private RelativeLayout noNetworkLayout;
    /**
     * A new callback object is built on every resume, and onPause unregisters that same instance,
     * so the field must hold the one most recently registered.
     */
    private MavMeetingCB appCB;
    /**
     * True only between onResume and onPause; meetingStateChanged drops events that arrive outside
     * that span.
     */
    private boolean isFragmentActive;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param meetingId Parameter 1.
     * @return A new instance of fragment ParticipantFragments.
     */
    public static ParticipantFragment newInstance(String meetingId, boolean amIHost) {
        // The values go into the argument Bundle rather than fields, so the framework can restore
        // them when it recreates the fragment through the empty constructor.
        ParticipantFragment fragment = new ParticipantFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_HOST, amIHost);
        args.putString(ARG_PARAM_MID, meetingId);
        fragment.setArguments(args);
        return fragment;
    }

    public ParticipantFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay false and null, so the fragment acts as a non-host and
        // no event's meeting id matches it.
        if (getArguments() != null) {
            amIHost = getArguments().getBoolean(ARG_PARAM_HOST);
            meetingId = getArguments().getString(ARG_PARAM_MID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned root itself.
        // executePendingBindings applies the branding at once, rather than at the next frame,
        // before the views are looked up.
        FragmentParticipantMsdkBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_participant_msdk, container, false);
        binding.setBranding(MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding());
        binding.executePendingBindings();
        view = binding.getRoot();

        // bindView must run before setOnLongClick, because it is what assigns recyclerView.
        bindView();

        setOnLongClick();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set before updateData registers the callback, so state events that arrive from then on
        // pass the active check.
        isFragmentActive = true;

        if (getActivity() != null) {
            //Force the orientation to be portrait while this fragment is shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Rebuilding on every resume takes a fresh copy of the participants, which picks up
        // changes made while the callback was unregistered.
        updateData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared together with the unregistering below, so a late meeting event that was already
        // posted is ignored.
        isFragmentActive = false;

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        MavMeetingAPI.getInstance().unregisterMavMeetingCB(appCB);
    }


    /**
     * Leaves through the activity's own back-press handling; when the fragment has no activity,
     * nothing happens.
     */
    public void removeFragment(){
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The order matters: updateToolBarData reads adapter, which setDataToAdapter must have
     * assigned first.
     */
    private void updateData(){
        setCB();
        setDataToAdapter();
        updateToolBarData();
    }

    private void setOnLongClick() {
        // The RecyclerView's own long click only logs and consumes the event. Row long presses,
        // with their positions, come through the touch listener below.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logi.debug("onLongClick pressed");
                return true;
            }
        });

        // RecyclerTouchListener reports touches as row positions. A single click only logs; a long
        // press opens the host dialog.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Logi.debug("Single Click on position        :" + position);
            }

            @Override
            public void onLongClick(View view, int position) {
                Logi.debug("Long press on position :" + position);
                // The list is rebuilt with the adapter's filter and sorted in its rows' order, so a
                // row position selects that row's participant.
                List<Participant> list = adjustList(getParticipants());
                Logi.debug("The name :" + list.get(position).getName());
                if (getActivity() != null) {
                    // The dialog gets the row's name, position and current visibility. Its
                    // callbacks hand the position back, and it indexes the list built at this
                    // press, not the adapter's rows at callback time: a press on row 2 always acts
                    // on list.get(2).
                    new HostParticipantDialog(getActivity(), list.get(position).getName(), position, list.get(position).isVisible(), new HostParticipantInterface() {
                        @Override
                        public void setInvisible(int pos) {
                            // The participant is taken from the list built at the long press. The
                            // call passes the negation of the current flag, so it toggles
                            // visibility.
                            Participant participant = list.get(pos);
                            MavMeetingAPI.getInstance().makeVisible(meetingId, participant.getId(), !participant.isVisible());
                        }

                        @Override
                        public void endCall(int pos) {
                            // Removes the chosen participant from the meeting through the API; the
                            // list refreshes when the resulting participant event arrives.
                            Participant participant = list.get(pos);
                            MavMeetingAPI.getInstance().removeParticipant(meetingId, participant.getId());
                        }

                    }).show();
                }
            }
        }));
    }

    /**
     * A new adapter replaces the old one and all its rows. Between rebuilds, single changes go
     * through removeItem and updateOrAddItem instead.
     */
    private void setDataToAdapter(){
        List<Participant>  participantsList = adjustList(getParticipants());
        adapter = new ParticipantListAdapter(getContext(), meetingId, amIHost, participantsList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null from the API becomes an empty list, so adjustList and the adapter never see null.
     */
    private List<Participant> getParticipants() {

        List<Participant>  participantsList = MavMeetingAPI.getInstance().getParticipants(meetingId);
        if (participantsList == null) {
            participantsList = new ArrayList<>();
        }
        Logi.debug("participantsList - got a copy from Manager");
        Utils.printParticipantsToLog(participantsList);
        return participantsList;
    }

    /**
     * Looks views up from the root that onCreateView stored, so view must be assigned before this
     * runs.
     */
    private void bindView() {
        doMuteAll = view.findViewById(R.id.do_mute_all_participants);
        back = view.findViewById(R.id.toolbar_participants_back_btn);
        recyclerView = view.findViewById(R.id.rv_participants);
        counter = view.findViewById(R.id.toolbar_participants_count);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        final ParticipantFragment fragment = ParticipantFragment.this;
        back.setOnClickListener(view -> fragment.removeFragment());
        // Asks the API to mute everyone and dims the button at once, without waiting for
        // participant events. A later updateToolBarData re-enables it if the adapter reports that
        // someone is unmuted.
        doMuteAll.setOnClickListener(view -> {
            MavMeetingAPI.getInstance().muteAllParticipant(fragment.meetingId, true);
            fragment.disableMuteAllBtn();
        });

        reconnectionLayout = view.findViewById(R.id.reconnection_layout);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
    }

    /**
     * Requires a non-null adapter. A host with at least one row sees mute-all, dimmed when
     * everyone is muted and enabled otherwise; in every other case it is hidden. The counter shows
     * the row count, so three rows give "(3)".
     */
    private void updateToolBarData() {

        if (amIHost && adapter.getItemCount() != 0) {
            if (((ParticipantListAdapter) adapter).areAllParticipantsMuted()) {
                disableMuteAllBtn();
            } else {
                enableMuteAllBtn();
            }
        } else {
            doMuteAll.setVisibility(View.GONE);
        }

        int itemCount = adapter.getItemCount();
        counter.setText("(" + itemCount + ")");
    }

    private void enableMuteAllBtn() {
        doMuteAll.setVisibility(View.VISIBLE);
        doMuteAll.setAlpha(1f);
        doMuteAll.setClickable(true);
    }

    /**
     * Stays visible at 60 percent opacity and ignores clicks, so a host can see that mute-all was
     * already applied.
     */
    private void disableMuteAllBtn() {
        doMuteAll.setVisibility(View.VISIBLE);
        doMuteAll.setAlpha(0.6f);
        doMuteAll.setClickable(false);
    }

    //Make list of participant from original list
    // if participant contains host as a role, then change the order.
    private List<Participant> adjustList(List<Participant> participants) {

        List<Participant> list = new ArrayList<>();
        Logi.debug("participantsList adjustList");
        for (int i = 0; i < participants.size(); i++) {
            Participant p = participants.get(i);
            Logi.debug("p: " + p.getName() + " state: " + p.getState() + " yourown: "+p.isYourOwn());
            // Only remote, connected, visible participants are listed, then sorted as the adapter
            // sorts its rows. An empty input gives an empty list.
            if (!p.isYourOwn() && p.getState() != MavMeetingCB.ParticipantState.DISCONNECTED && p.isVisible()) {
                // Hosts go to the front and everyone else is appended. Collections.sort is stable,
                // so participants the comparator ranks equal keep this order, with hosts ahead
                // among ties.
                if (p.getRole().equalsIgnoreCase("host")) {
                    list.add(0, p);
                } else {
                    list.add(p);
                }
            } else {
                Logi.debug("p: " + p.getName() + " is removed from list");
            }
        }
        Collections.sort(list, ComparatorsUtils::compareParticipantList);
        return list;
    }

    private void setCB() {
        // A fresh anonymous callback is built on each call; only meeting and participant events
        // are handled, and the other callbacks do nothing.
        appCB = new MavMeetingCB() {
            @Override
            public void onMeetingEvent(String mId, MavMeetingCB.MeetingState state, MavResponse mavResponse) {
                // runOnUiThread calls the Thread's run() on the UI thread. The Thread is never
                // started, so no extra thread is created.
                getActivity().runOnUiThread(
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                meetingStateChanged(mId);
                            }
                        })
                );
            }


            @Override
            public void onParticipantStateChanged(String mId, Participant p) {
                // Events that arrive while the fragment has no activity are dropped instead of
                // posted.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> ParticipantFragment.this.onParticipantStateChanged(mId, p));
                }
            }

            @Override
            public void onAction(String meetingId, MavMeetingCB.Action action) {

            }

            @Override
            public void onIncomingMeeting(String meetingId, @Nullable String meetingName, @Nullable String inviterDisplayName, @Nullable String inviterId) {

            }

            @Override
            public void onRTPStatsUpdate(String mId, String jsonStat) {

            }

        };

        // Registered only after the callback is complete, so every event it receives goes to the
        // full handler.
        MavMeetingAPI.getInstance().registerMavMeetingCB(appCB);
    }

    @MainThread
    private void meetingStateChanged(String mId) {
        // The meeting is looked up by the fragment's own id. The checks then drop events for other
        // meetings, events while paused, events without an activity, and events for an unknown
        // meeting.
        Meeting meeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);
        if (!mId.equals(this.meetingId)) {
            Logi.debug("ParticipantsFragment - ignoring onMeetingStateChanged event, fragment meetingId: "+ this.meetingId +" event about mId: "+ mId);
            return;
        }
        if (!isFragmentActive) {
            Logi.debug("ParticipantsFragment - ignoring onMeetingStateChanged event, fragment is not active. fragment mId: "+ this.meetingId +" event about mId: "+ mId);
            return;
        }

        if (getActivity() == null) {
            Logi.debug("ParticipantsFragment - ignoring onMeetingStateChanged event, no activity. fragment mId: "+ this.meetingId +" event about mId: "+ mId);
            return;
        }

        if (meeting == null) {
            Logi.debug("ParticipantsFragment - ignoring onMeetingStateChanged event, meeting is null. fragment mId: "+ this.meetingId +" event about mId: "+ mId);
            return;
        }

        // NO_NETWORK shows the no-network overlay and RECONNECTING shows the reconnecting one;
        // showing one leaves the other as it was. Any other state hides both.
        if (meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_NO_NETWORK)) {
            showNoNetwork();
        } else if (meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_RECONNECTING)) {
            showOnReconnect();
        } else {
            removeNoNetwork();
            removeOnReconnect();
        }
    }

    /**
     * Runs on the UI thread, posted by the callback, so the adapter and views are changed only
     * from there.
     */
    private void onParticipantStateChanged(String eventMeetingID, Participant changedParticipant) {

        Logi.debug("ParticipantsFragment - onParticipantStateChanged" + " P name:"+changedParticipant.getName() + ", P state : "+changedParticipant.getState() + ", meetingId :" + eventMeetingID);
        if (!eventMeetingID.equals(meetingId)) {
            Logi.debug("ParticipantsFragment - ignoring onParticipantStateChanged, not my meeting");
            return;
        }

        // The own participant is never listed. Only a change in its host role matters, and that
        // rebuilds the list and toolbar for the new role.
        if (changedParticipant.isYourOwn()) {
            if (hasMyRollChanged(changedParticipant)) {
                onMyHostRollChanged(changedParticipant.getRole().equalsIgnoreCase("host"));
            }

            Logi.debug("ParticipantsFragment - ignoring onParticipantStateChanged, participant is my own");
            return;
        }

        if (adapter == null) {
            Logi.debug("ParticipantsFragment - ignoring onParticipantStateChanged, view is not built yet");
            return;
        }

        // Disconnected participants are removed by id and everyone else is updated or added. The
        // toolbar is refreshed afterwards, so the count and mute-all follow the change.
        if (changedParticipant.getState() == MavMeetingCB.ParticipantState.DISCONNECTED) {
            ((ParticipantListAdapter) adapter).removeItem(changedParticipant.getId());
        } else {
            ((ParticipantListAdapter) adapter).updateOrAddItem(changedParticipant);
        }

        updateToolBarData();
    }

    /**
     * The adapter is rebuilt because it receives amIHost only when constructed. For example, on
     * becoming host with two rows listed, mute-all appears.
     */
    private void onMyHostRollChanged(boolean amIHost) {
        this.amIHost = amIHost;
        setDataToAdapter();
        updateToolBarData();
    }

    //Compare between amIHost and the role that received from participant.
    //The call will happen from onParticipantStateChanged.
    private boolean hasMyRollChanged(Participant changedParticipant) {
        // The role is compared case-insensitively: a role of "Host" while amIHost is false returns
        // true, and a non-own participant always returns false.
        if (changedParticipant.isYourOwn()) {
            boolean amIHost = changedParticipant.getRole().equalsIgnoreCase("host");
            Logi.debug("ParticipantsFragment    |    hasMyRollChanged   |   now host? : "+ amIHost +" and was host? : "+ this.amIHost);
            if (amIHost != this.amIHost){
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the meeting manager that the participant screen is gone once the fragment leaves
        // its activity.
        MeetingManagerFactory.getFactory().getMeetingManager().detachParticipantFragment();
    }

    private void showOnReconnect() {
        // The layout is null until onCreateView runs. The visibility change is posted to the UI
        // thread even when the caller is already on it.
        if (reconnectionLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    reconnectionLayout.setVisibility(View.VISIBLE);
                }
            }));
        }
    }

    private void removeOnReconnect() {
        if (reconnectionLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    reconnectionLayout.setVisibility(View.GONE);
                }
            }));
        }
    }

    private void showNoNetwork() {
        if (noNetworkLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }));
        }
    }

    private void removeNoNetwork() {
        if (noNetworkLayout != null && getActivity() != null) {
            getActivity().runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    noNetworkLayout.setVisibility(View.GONE);
                }
            }));
        }
    }

    @AnyThread
    public void notifyUIMinorErrorMsg(String msg) {

        final ParticipantFragment fragment = ParticipantFragment.this;
        getActivity().runOnUiThread(new Thread(() -> {
            Toast toast = Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }));
    }

}

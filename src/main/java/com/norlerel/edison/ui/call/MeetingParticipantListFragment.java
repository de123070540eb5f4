/*
 * Shows the participants of one meeting in a RecyclerView list. newInstance stores the line id,
 * the meeting id and an initial participant list as arguments. setupUI reads those arguments,
 * creates a MeetingParticipantsPresenter, installs the adapter and hands the initial list to the
 * presenter. From attach to detach, a local broadcast receiver listens for participant status
 * updates. When an update's meeting id matches this fragment's id, the received list goes through
 * setParticipantList, which refreshes the adapter and the presenter and switches the empty-list
 * text. onActivityResult forwards attendees picked in another screen to the parent meeting
 * presenter.
 */
package com.norlerel.edison.ui.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.edison.calls.ui.adapter.MeetingParticipantAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingContract;
import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.MeetingParticipantsPresenter;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeetingParticipantListFragment extends BaseFragment
        implements MeetingParticipantsContract.View,
            ActionMode.Callback,
            FlexibleAdapter.OnItemClickListener,
            FlexibleAdapter.OnItemLongClickListener,
            View.OnClickListener {

    private static final String TAG = "MeetingParticipantListFragment";
    private static final String KEY_MEETING_ID = "meetingId";
    private static final String KEY_REMOTE_PARTICIPANTS_LIST = "meetingRemoteUriList";
    private static final String KEY_LINE_ID = "lienId";

    @BindView(R.id.participants_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.back_meeting_participant)
    ImageView mMeetingBackOption;
    @BindView(R.id.noParticipantView)
    TextView mNoParticipantView;

    /**
     * Replaced by the argument list in setupUI and cleared in onDetach.
     */
    private ArrayList<ConferenceParticipant> conferenceParticipantList = new ArrayList<>();
    private MeetingParticipantAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private MeetingParticipantsPresenter mPresenter;
    private String mLineId;
    private String meetingId;
    private boolean mIsLogDetailsView = false;
    private MeetingContract.Presenter mParentPresenter;
    /**
     * Created in onAttach and removed in onDetach, so it lives longer than the fragment's view.
     */
    private ParticipantsBroadcastReceiver mReceiver;

    /**
     * The values are kept in the arguments Bundle so they survive fragment recreation.
     * putParcelableArrayList requires the participants to be Parcelable.
     */
    public static MeetingParticipantListFragment newInstance(String lineId, ArrayList<ConferenceParticipant> meetingRemoteUriList, String meetingId) {
        Bundle mArgs = new Bundle();
        mArgs.putString(KEY_LINE_ID, lineId);
        mArgs.putString(KEY_MEETING_ID, meetingId);
        mArgs.putParcelableArrayList(KEY_REMOTE_PARTICIPANTS_LIST, meetingRemoteUriList);
        MeetingParticipantListFragment fragment = new MeetingParticipantListFragment();
        fragment.setArguments(mArgs);
        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG,"setupUI()");
        // The presenter is created before the arguments are read, so the setPresenterData call at
        // the end finds mPresenter non-null and forwards the list.
        mPresenter = new MeetingParticipantsPresenter(this);
        mPresenter.create();
        setPresenter(mPresenter);

        Bundle args = getArguments();
        if (args != null) {
            mLineId = args.getString(KEY_LINE_ID);
            meetingId = args.getString(KEY_MEETING_ID);
            conferenceParticipantList = args.getParcelableArrayList(KEY_REMOTE_PARTICIPANTS_LIST);
        }

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter starts out with the same list object that came from the arguments.
        mAdapter = new MeetingParticipantAdapter(getContext(), conferenceParticipantList, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLineId(mLineId);

        // Only the participants are given here; the id passed is null and isHost is false.
        setPresenterData(null, conferenceParticipantList, false);
        mMeetingBackOption.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here means update broadcasts can arrive before setupUI has created the
        // adapter and presenter. setParticipantList checks both for null.
        registerBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is unregistered before the presenter is destroyed, so no later update
        // reaches a destroyed presenter.
        unregisterBroadcastReceiver();
        mPresenter.destroy();
        conferenceParticipantList.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meeting_participants;
    }

    @Override
    public void setPresenterData(String id, List<ConferenceParticipant> participants, boolean isHost) {
        // A null list is logged as a count of 0. The data is forwarded only once a presenter
        // exists.
        int count = 0;
        if(null != participants) {
            count = participants.size();
        }
        FileLogUtils.d(TAG,"setPresenterData(): meeting ID: "+id+", isHost: "+isHost+", participant count: "+count);

        if(null != mPresenter) {
            mPresenter.setPresenterData(id, participants, isHost);
        }
    }

    @Override
    public void setParticipantList(List<ConferenceParticipant> participants) {
        int count = 0;
        if(null != participants) {
            count = participants.size();
        }
        FileLogUtils.d(TAG,"setParticipantList(): count: "+count);
        if(null != mAdapter) {
            // The adapter receives a fresh copy, so later changes to the caller's list do not
            // alter what the adapter shows.
            mAdapter.setParticipants(new ArrayList<>(participants));
        }

        if(null != mPresenter) {
            mPresenter.setMeetingParticipantList(participants);
        }

        // The empty-state text follows the list size. For example, 0 participants makes it VISIBLE
        // and 3 participants make it GONE.
        if(null != participants)
            mNoParticipantView.setVisibility(participants.size() == 0 ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onHostChangeComplete() {
        FileLogUtils.d(TAG,"onHostChangeComplete()");
    }

    @Override
    public void onParticipantAdded(ConferenceParticipant participant) {

    }

    @Override
    public void onParticipantRemoved(final int position) {
    }

    @Override
    public void onMessageParticipantClicked(final int position) {
        FileLogUtils.d(TAG, "onMessageParticipantClicked() position="+position);
        if(null != mPresenter) {
            mPresenter.onMessageClicked(position);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.meeting_participant_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // R.id.fab clicks come from the activity's floating button, which initializeControls wires
        // to this listener.
        switch (v.getId()) {
            case R.id.fab:
                mPresenter.onAddParticipantFabClicked();
                break;
            case R.id.back_meeting_participant:
                final MeetingParticipantListFragment fragment = this;
                // The Handler is created on the clicking thread's looper and runs the action after
                // 100 ms. getActivity() is checked again when it runs, because the fragment may
                // have been detached by then.
                new Handler().postDelayed(() -> {
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                        Fragment f = fragment.getActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag("InCallFragment");
                        // After going back, the fragment tagged "InCallFragment", if one is found,
                        // is cast to InCallFragment and its layouts are made accessible again.
                        if (f != null) {
                            ((InCallFragment) f).makeAccessibleInCallLayouts(true);
                        }
                    }
                }, 100);
              break;
            default:
                break;
        }
    }
    @Override
    public void onItemLongClick(int position) {
        // The long press only starts action mode when the host is an AppCompatActivity.
        if (getActivity() instanceof AppCompatActivity) {
            mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
        }
    }

    public void onActionCompleted(boolean mode) {
        // The mode argument is ignored. The call does nothing when there is no helper or no active
        // action mode, and otherwise ends the action mode.
        if(mActionModeHelper == null || mActionModeHelper.getActionMode() == null) return;
        mActionModeHelper.getActionMode().finish();
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        // The floating button is shown with an add icon, and routed to onClick, only when
        // mIsLogDetailsView is true. The cast assumes the host is a BaseActivity.
        if (mIsLogDetailsView) {
            ((BaseActivity) getActivity()).showFab(true);
            ((BaseActivity) getActivity()).setFabIcon(R.drawable.ic_add_black_24dp);
            ((BaseActivity) getActivity()).setFabClickListener(this);
        }
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 1 is handled; any other result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            boolean isSFBAttend = intent.getBooleanExtra("attend_extra_sfb_meeting_invite", false);
            // When the attend flag is set, the attendee names and the info string go to the parent
            // presenter in one call, and the per-contact loop is skipped.
            if (isSFBAttend) {
                String sfbAttendees = intent.getStringExtra("attendees_extra_name_key");
                String sfbInfo = intent.getStringExtra("attend_extra_sfb_url_key");
                mParentPresenter.attendToSkypeForBusiness(sfbAttendees, sfbInfo);
            } else {
                long[] contactIDsArray = intent.getLongArrayExtra("attendees_extra_id_key");
                int noOfParticipants = contactIDsArray.length;
                String[] contactAddresses = intent.getStringArrayExtra("attendees_extra_email_key");
                boolean selectedByEmail = intent.getBooleanExtra("attendees_extra_selected_by_email", false);
                boolean selectedByCall = intent.getBooleanExtra("attendees_extra_selected_by_call", false);
                boolean selectedByMessage = intent.getBooleanExtra("attendees_extra_selected_by_message", false);
                // The number of ids sets the loop count, and each index also reads the address
                // array, so that array must be at least as long. The channel order is call, then
                // message, then email. For example, with 2 ids and both the call and email flags
                // set, addMeetingParticipantByCall runs twice. With no flag set, nothing is added.
                for (int i = 0; i < noOfParticipants; i++) {
                    if (selectedByCall) {
                        mParentPresenter.addMeetingParticipantByCall(contactAddresses[i]);
                    } else if (selectedByMessage) {
                        mParentPresenter.addMeetingParticipantByMessage(contactAddresses[i]);
                    } else if (selectedByEmail) {
                        mParentPresenter.addMeetingParticipantByEmail(contactAddresses[i]);
                    }
                }
            }
        }
    }

    private void registerBroadcastReceiver() {
        mReceiver = new ParticipantsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantstatusInMeeting");
        // LocalBroadcastManager only delivers broadcasts sent within this app's process. Its
        // receivers run on the main thread, so onReceive can update views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // The receiver instance created in registerBroadcastReceiver must be passed here for the
        // removal to match it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private class ParticipantsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ConferenceParticipant> remoteUrisList = null;
            if(null != intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantstatusInMeeting")) {
                        String receivedID = intent.getStringExtra("extra_meeting_id");
                        // An update is applied only when both ids are non-empty and equal.
                        // Broadcasts for other meetings, or with no id, are ignored.
                        if (!TextUtils.isEmpty(meetingId) && !TextUtils.isEmpty(receivedID) && meetingId.equals(receivedID) ){
                            remoteUrisList = intent.getParcelableArrayListExtra(
                                    "extra_meeting_remote_uri_list");
                            FileLogUtils.d(TAG, " MeetingParticipantListFragment :- participantList is "
                                    +remoteUrisList);
                            // The received list goes through
                            // Utils.getParticipantListWithOutSelfUri before reaching
                            // setParticipantList.
                            ArrayList<ConferenceParticipant> participantList = Utils.
                                    getParticipantListWithOutSelfUri(remoteUrisList);
                            setParticipantList(participantList);
                        }
                    }
                }
            }
        }
    }
}

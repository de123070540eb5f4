/*
 * Shows the participants of one meeting in a RecyclerView, as a list or a three-column grid, with
 * a toolbar menu whose items change with host status, selection state, lock state and whether the
 * conference is scheduled or ad hoc. setupUI reads the arguments, looks up the conference
 * presenter by meeting id, builds the attendees presenter, inflates the menu, creates the adapter
 * and registers a local broadcast receiver, in that order. Participant lists arrive from the
 * arguments (after a one-second delay) or from the broadcast, and both reach the adapter through
 * setConferenceParticipantList. Menu and adapter actions go to the presenters, which report back
 * through the AttendeesView callbacks that update mute icons and menu items.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.AttendeesPresenter;
import com.norlerel.ucc.conference.presenter.AttendeesPresenterImpl;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.adapters.ConferenceListAdapter;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.contacts.ui.activities.ContactsSelectionActivity;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKAttendeesInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.call.CallActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Passes itself as the AttendeesView to both presenters and to the adapter, so the presenters'
 * confirmations and the adapter's selection changes all end up in this fragment's menu logic.
 */
public class  ConferenceListFragment extends BaseFragment implements AttendeesView {

    private static final String TAG = "ConferenceListFragment";

    /**
     * Bundle key for the grid menu item's checked state, written in onSaveInstanceState and read
     * back in setupToolbar.
     */
    private static final String KEY_GRID_SELECTED = "gridSelected";

    public static final String ATTENDEES_EXTRA_ROLE_KEY =   "attendees_extra_role_key";

    /**
     * The id, name, avatar and email keys are read from the contact-selection result; the id array
     * sets the loop count, and the name and email arrays are indexed with the same i, so they must
     * be at least as long.
     */
    private static final String ATTENDEES_EXTRA_ID_KEY      = "attendees_extra_id_key";

    private static final String ATTENDEES_EXTRA_NAME_KEY    = "attendees_extra_name_key";

    private static final String ATTENDEES_EXTRA_AVATAR_KEY  = "attendees_extra_avatar_key";

    private static final String ATTENDEES_EXTRA_EMAIL_KEY   = "attendees_extra_email_key";

    /**
     * Read together with the single name extra when the result is flagged as a meeting invite
     * rather than a contact selection.
     */
    private static final String ATTEND_EXTRA_SFB_URL_KEY    = "attend_extra_sfb_url_key";

    /**
     * Request code passed to startActivityForResult in addparticipant and matched in
     * onActivityResult.
     */
    private static final int ADD_ATTENDEES = 1;

    /**
     * Set from the arguments in setupUI and again in processIntentActions; it chooses the
     * scheduled or ad hoc path when adding participants and gates the host-only bulk menu items.
     */
    private boolean isScheduleConf = false;

    @BindView(R.id.toolbar)
    Toolbar         toolbar;
    private         AttendeesPresenter attendeesPresenter = null;
    private         ConferencePresenter conferencePresenter = null;
    @BindView(R.id.recyclerView)
    RecyclerView    recyclerView;

    private ConferenceListAdapter   adapter;
    @BindView(R.id.attendees_number)
    TextView                attendeesNumber;
    @BindView(R.id.select_all)
    ImageView               selectAll;
    @BindView(R.id.all_container)
    LinearLayout            allContainer;
    @BindView(R.id.fabAddParticipant)
    FloatingActionButton    fabAddParticipant;
    @BindView(R.id.skype_url)
    TextView                skypeUrl;
    private MenuItem menuSwitchToList;
    private MenuItem menuSwitchToGrid;
    /**
     * True while every row is selected through the select-all control; toggled in selectAll,
     * cleared by fewUsersSelectedToolbar and excuse_all, and read by setUserType and the mute
     * confirmations to decide whether to switch the mute_all title.
     */
    private boolean allSelected;

    /**
     * Key for the presenter lookup and for every presenter request; the broadcast receiver can
     * overwrite it with the meeting id in the update intent.
     */
    private String  meetingId;
    /**
     * Replaced wholesale by the arguments or by each update broadcast; saved into outState under
     * the same key the arguments use.
     */
    private ArrayList<ConferenceParticipant> meetParticipantList = new ArrayList<>();

    /**
     * Non-null exactly while registered, so registerBroadcastReceiver can skip a second
     * registration and onDestroy knows whether to unregister.
     */
    private ConferenceListUpdateBroadcastReceiver mConferenceListUpdateBroadcastReceiver;

    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * state travels in the arguments Bundle instead of constructor parameters.
     */
    public ConferenceListFragment() {
    }

    /**
     * Packs everything into the arguments Bundle: uri is the participant list, and
     * is_conf_scheduled is stored under the key setupUI and processIntentActions read into
     * isScheduleConf.
     */
    public static ConferenceListFragment newInstance(String action, String strMeetinId, ArrayList<ConferenceParticipant> uri, boolean isHost, boolean is_conf_scheduled) {

        Bundle bundle = new Bundle();

        // The Bundle key is the same string processIntentActions compares the value with, so
        // passing that string as action triggers the delayed list load; any other non-null action
        // skips it, and a null action closes the screen.
        bundle.putString("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting", action);
        bundle.putString("extra_meeting_id", strMeetinId);
        bundle.putParcelableArrayList("extra_meeting_remote_uri_list", uri);
        bundle.putBoolean("extra_schedule_conf_is_host", isHost);
        bundle.putBoolean("extra_schedule_meeting_status", is_conf_scheduled);

        Log.d(TAG, "newInstance isHost:" + isHost);
        ConferenceListFragment fragment = new ConferenceListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Acts only when the page is visible and the fragment is resumed; setConferenceParticipantList
     * also calls this with true on each list update, so the lock check and host controls are
     * refreshed whenever a list arrives while resumed.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {


        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {

            checkIfConferenceIsLocked();

            if((conferencePresenter != null) && (conferencePresenter.isHost())) {
                allContainer.setVisibility(View.VISIBLE);
                attendeesNumber.setVisibility(View.VISIBLE);

                // A false flag means lecture mode has not yet been applied; after one application
                // the flag is set, so for example the first list load applies it and later
                // broadcasts skip this block.
                if (!conferencePresenter.getMuteStateForLectureMode()){
                    updateMuteStateForLectureMode();
                    // Note the state has been forwarded to the conference to avoid 'refreshing' of the ConfList Fragment.
                    conferencePresenter.setMuteStateForLectureMode(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conference_list;
    }

    /**
     * Order matters: meetingId must be read before the presenter lookup, the attendees presenter
     * must exist before showListView hands it to the adapter, and the menu must be inflated before
     * checkIfConferenceIsLocked and setUserType look up items in it.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {


        //conference presenter setup and data passing
        Bundle bundle = getArguments();
        if (bundle != null) {
            meetingId = bundle.getString("extra_meeting_id");
            isScheduleConf = bundle.getBoolean("extra_schedule_meeting_status");
        }

        UCCSDKMeetingInteractorImpl interactor = UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(getActivity());
        // The listener registered for this meeting id is cast to ConferencePresenter; a listener
        // of another type would throw ClassCastException here.
        conferencePresenter = (ConferencePresenter)interactor.getMeetingInteractorListener(meetingId);
        conferencePresenter.bindAttendeesView(this);
        // attendee presenter
        UCCSDKAttendeesInteractorImpl UCCSDKAttendeesInteractor = new UCCSDKAttendeesInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, getActivity());
        this.attendeesPresenter = new AttendeesPresenterImpl(this, UCCSDKAttendeesInteractor, this.meetingId);
        // The conference type is copied from the conference presenter before bind, so the
        // attendees presenter starts with it already set.
        this.attendeesPresenter.setConfType(conferencePresenter.getConfType());
        attendeesPresenter.bind();

        setupToolbar(savedInstanceState);

        // Init recycler view
        showListView();

        //registering broadcast receiver for conference list update
        registerBroadcastReceiver();

        // Reads the same arguments again; it may finish the screen through a back press or
        // schedule the first list update.
        processIntentActions(getArguments());

        checkIfConferenceIsLocked();

        if(conferencePresenter != null) {
            setUserType(conferencePresenter.isHost());

            // An ad hoc conference that is not yet joined hides the add-attendee menu item and
            // makes the add button INVISIBLE.
            if(conferencePresenter.getConfType().equals(ConferenceAudioFragment.ConferenceType.ADHOC_CONF) && !conferencePresenter.isJoined()) {
                enableAddParticipants(false);
            }
        }

    }

    /**
     * Hides the add-attendee item and one more menu item when join info exists and the conference
     * is locked or the user is not host; otherwise, meaning no join info or an unlocked conference
     * with the user as host, the add controls are shown only once joined and the other item is
     * shown.
     */
    private void checkIfConferenceIsLocked(){

        if(conferencePresenter != null)
            if((conferencePresenter.getScheduleConfJoinInfo() != null) && (conferencePresenter.isConferenceLocked()
                    || !conferencePresenter.isHost())) {
                // Hide add participant options if conference is locked or user is not the host
                toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(false);
                toolbar.getMenu().findItem(R.id.skype_for_business_es).setVisible(false);

            } else {
                if (conferencePresenter.isJoined()) {
                    fabAddParticipant.setVisibility(View.VISIBLE);
                    toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(true);
                }
                toolbar.getMenu().findItem(R.id.skype_for_business_es).setVisible(true);
            }

    }

    /**
     * Lecture mode is shown as everyone muted: the adapter gets the flag and the row icons switch
     * between "mute" and "notspeaking", and while all rows are selected the mute_all title and the
     * mute or unmute item follow. adapter must already exist, which setupUI guarantees before this
     * is reached.
     */
    private void updateMuteStateForLectureMode(){

        boolean lectureModeEnabled = (conferencePresenter != null)?conferencePresenter.isLectureMode():false;
        Log.d(TAG, "isLectureMode : " + lectureModeEnabled);

        adapter.setLectureMode(lectureModeEnabled);

        if(lectureModeEnabled){
            if(allSelected){
                toolbar.getMenu().findItem(R.id.mute_all).setTitle(R.string.unmute_all);
                toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(true);
                toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
            }
            adapter.updateMuteIcon("mute");
        } else{
            if(allSelected){
                toolbar.getMenu().findItem(R.id.mute_all).setTitle(R.string.mute_all);
                toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(true);
                toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
            }
            adapter.updateMuteIcon("notspeaking");
        }
    }

    /**
     * Registers with the application-level LocalBroadcastManager for the participant-update
     * action; onDestroy unregisters with the same instance.
     */
    private void registerBroadcastReceiver() {

        if(mConferenceListUpdateBroadcastReceiver == null) {

            mConferenceListUpdateBroadcastReceiver = new ConferenceListUpdateBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mConferenceListUpdateBroadcastReceiver, filter);
        }
    }

    /**
     * Inflates the menu, tints the overflow icon with the theme color, keeps the grid and list
     * items for toggleGridListMenuItems, and restores their checked state from the saved flag.
     */
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar.inflateMenu(R.menu.menu_conference_list);


        toolbar.setOverflowIcon(ContextCompat.getDrawable(getActivity(), (R.drawable.fab)));
        toolbar.getOverflowIcon().setTint(ThemeUtils.getColorThemeResource(getActivity()));
        menuSwitchToList = toolbar.getMenu().findItem(R.id.action_switch_to_list);
        menuSwitchToGrid = toolbar.getMenu().findItem(R.id.action_switch_to_grid);

        if (savedInstanceState == null) {
            toggleGridListMenuItems(false); // start with list view as default
        } else {
            toggleGridListMenuItems(savedInstanceState.getBoolean(KEY_GRID_SELECTED));
        }

        // Returns false for every item, including those it handles.
        toolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {


                case R.id.action_switch_to_list:
                    // Both layout switches rerun setUserType, whose final notifyAdapter resets the
                    // toolbar to its unselected state and refreshes the rows in the new layout.
                    setListing(ConferenceListAdapter.Listing.LIST);
                    toggleGridListMenuItems(false);
                    setUserType(conferencePresenter.isHost());
                    break;

                case R.id.action_switch_to_grid:
                    setListing(ConferenceListAdapter.Listing.GRID);
                    toggleGridListMenuItems(true);
                    setUserType(conferencePresenter.isHost());
                    break;

                case R.id.action_add_attendee:
                    addparticipant();

                    break;

                case R.id.action_mute_attendee:
                    ConferenceParticipant participant = null;
                    // A selected position of -1 means nothing is selected; participant then stays
                    // null and the same already-muted toast is shown.
                    if (adapter.getSelectedPosition() != -1) {
                        participant = adapter.getSelectedPositionObject();
                    }

                    // The status is compared case-insensitively with "mute", the same value
                    // areAllParticpantsOnMute checks.
                    if (participant != null && !participant.getStatus().equalsIgnoreCase("mute")) {

                        attendeesPresenter.clickScheduledMeetingMuteParticipant(meetingId, participant.getUri());
                    } else {
                        Toast.makeText(getActivity(), "Participant already Muted", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.action_unmute_all:
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
                    attendeesPresenter.clickScheduledMeetingUnMuteAll(meetingId);
                    break;

                case R.id.action_mute_all:
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
                    attendeesPresenter.clickScheduledMeetingMuteAll(meetingId);
                    break;

                case R.id.action_make_presenter:
                    Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.action_make_host:
                    // There is no -1 check here; nothing is sent unless getSelectedPositionObject
                    // returns a participant.
                    ConferenceParticipant participant2 = adapter.getSelectedPositionObject();
                    if (participant2 != null){

                        attendeesPresenter.makeHost(meetingId, participant2.getUri());
                    }
                    break;

                case R.id.excuse_all:
                    // The adapter returns the uris it excused, and they go to the presenter in one
                    // request; the lines that follow reset the select-all control, label and menu
                    // without going through allUsersSelectedToolbar.
                    List<String> removedParticipant = adapter.excuseAll();
                    attendeesPresenter.removeParticipants(meetingId, removedParticipant);

                    allSelected = false;
                    selectAll.setBackground(getResources().getDrawable(R.drawable.circle));
                    attendeesNumber.setText(getResources().getString(R.string.attendees));
                    toolbar.getMenu().findItem(R.id.action_switch_to_grid).setVisible(true);
                    toolbar.getMenu().findItem(R.id.action_switch_to_list).setVisible(true);
                    toolbar.getMenu().findItem(R.id.excuse_all).setVisible(false);
                    toolbar.getMenu().findItem(R.id.mute_all).setVisible(false);
                    break;

                case R.id.mute_all:
                    // The item's title stores the current choice: when it reads as mute_all
                    // everyone is muted, otherwise, after an earlier switch to unmute_all,
                    // everyone is unmuted.
                    if (toolbar.getMenu().findItem(R.id.mute_all).getTitle().equals(getString(R.string.mute_all))) {
                        attendeesPresenter.clickScheduledMeetingMuteAll(meetingId);
                    } else {
                        attendeesPresenter.clickScheduledMeetingUnMuteAll(meetingId);
                    }
                    break;

                default:
            }
            return false;
        });
    }





    /**
     * Toggles selecting every row. Example with 4 rows: the first tap selects all, sets the label
     * to "4" and shows the all-selected menu; the next tap deselects. With 0 rows the menu still
     * switches and allSelected still flips, though nothing is selected.
     */
    @OnClick(R.id.select_all)
    public void selectAll(){

        if(!allSelected){
            if(adapter.getItemCount()>0) {
                adapter.selectAll(true, false);
                attendeesNumber.setText(String.valueOf(adapter.getItemCount()));
            }
            allUsersSelectedToolbar(true);
        }else{
            adapter.selectAll(false, true);
            allUsersSelectedToolbar(false);
        }
        allSelected = !allSelected;

    }

    @OnClick(R.id.skype_url)
    public void addSkypeUrl(View view){
    }

    /**
     * Reached from both the add button and the add-attendee menu item; isAdhocExtraParticipant is
     * the negation of isScheduleConf, and the result comes back to onActivityResult under
     * ADD_ATTENDEES.
     */
    @OnClick(R.id.fabAddParticipant)
    void  addparticipant() {
        Intent intent = new Intent(getActivity(), ContactsSelectionActivity.class);
        intent.setAction("selectParticipants");
        intent.putExtra("adhocExtraParticipant", true);
        intent.putExtra("isAdhocExtraParticipant", !isScheduleConf);
        startActivityForResult(intent, ADD_ATTENDEES);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves false when the menu item has not been created yet.
        outState.putBoolean(KEY_GRID_SELECTED,
                null != menuSwitchToGrid && menuSwitchToGrid.isChecked());
        outState.putParcelableArrayList("extra_meeting_remote_uri_list", meetParticipantList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles two result forms: a meeting invite with one name and URL, or parallel arrays of
     * selected contacts. For contacts, one channel applies to all entries, checked in the order
     * call, message, email; if no channel flag is set the loop adds nobody.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ADD_ATTENDEES && resultCode == Activity.RESULT_OK){

            if (data.getBooleanExtra("attend_extra_sfb_meeting_invite", false)) {

                String participantName = data.getStringExtra(ATTENDEES_EXTRA_NAME_KEY);
                String participantUrl = data.getStringExtra(ATTEND_EXTRA_SFB_URL_KEY);
                conferencePresenter.attendToSkypeForBusiness(meetingId, participantName, participantUrl);

            } else {

                // The count comes from the id array; ids and avatars are read but only emails, and
                // names for ad hoc calls, are used below.
                int count = data.getLongArrayExtra(ATTENDEES_EXTRA_ID_KEY).length;
                long[] ids = data.getLongArrayExtra(ATTENDEES_EXTRA_ID_KEY);
                String[] names = data.getStringArrayExtra(ATTENDEES_EXTRA_NAME_KEY);
                String[] avatars = data.getStringArrayExtra(ATTENDEES_EXTRA_AVATAR_KEY);
                String[] emails = data.getStringArrayExtra(ATTENDEES_EXTRA_EMAIL_KEY);
                boolean isSelectedByEmail = data.getBooleanExtra("attendees_extra_selected_by_email", false);
                boolean isSelectedByCall = data.getBooleanExtra("attendees_extra_selected_by_call", false);
                boolean isSelectedByMessage = data.getBooleanExtra("attendees_extra_selected_by_message", false);

                for (int i = 0; i < count; i++) {

                    if(isSelectedByCall){

                        if(isScheduleConf) {

                            // A scheduled conference adds by email with the join info's
                            // participant password, or null when there is no join info.
                            ScheduleConfJoinInfo info = conferencePresenter.getScheduleConfJoinInfo();
                            String participantPassword = null;

                            if(info != null){
                                participantPassword = info.getParticipantPassword();
                            }

                            conferencePresenter.addScheduleMeetingParticipant(meetingId, emails[i], participantPassword);
                        }else {
                            //call
                            conferencePresenter.addAdHocMeetingParticipant(meetingId, emails[i], names[i], "joined");
                        }


                    }
                    else if (isSelectedByMessage) {




                        // The message and email paths pass isScheduleConf on to the presenter
                        // instead of branching here.
                        conferencePresenter.addMeetingParticipantByMessage(meetingId, emails[i], isScheduleConf);



                    }else if(isSelectedByEmail){



                        conferencePresenter.addMeetingParticipantByEmail(meetingId, emails[i], isScheduleConf);

                    }
                }//end for
            }//else
        }
    }

    /**
     * Unbinds from the conference presenter when the views go, so its callbacks stop touching the
     * released toolbar and list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        conferencePresenter.unbindAttendeesView();
    }

    /**
     * The receiver and the attendees presenter live until onDestroy, after onDestroyView; the null
     * check and reset stop a second unregister.
     */
    @Override
    public void onDestroy() {

        if (mConferenceListUpdateBroadcastReceiver!=null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mConferenceListUpdateBroadcastReceiver);
            mConferenceListUpdateBroadcastReceiver = null;
        }

        attendeesPresenter.unbind();
        super.onDestroy();
    }

    /**
     * Dispatches on the action stored in the arguments, logs each step, and for the
     * attendee-meeting action loads the participant list and schededules no presenter call, only
     * the delayed list update.
     */
    private void processIntentActions(Bundle bundle){

        FileLogUtils.d(TAG, TAG + "::processIntentActions()");


        if(bundle == null) {
            return;
        }

        String action = bundle.getString("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting", null);
        FileLogUtils.d(TAG, TAG + "::processIntentActions() action:" + action);


        // A missing action closes the screen through the host activity's back handling.
        if (action == null) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }

        // Retrieve the meeting id from the intent info.
        meetingId = bundle.getString("extra_meeting_id");
        FileLogUtils.d(TAG, TAG + " processIntentActions() strMeetinId: " + meetingId);

        if ("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting".equals(action)) {
            FileLogUtils.d(TAG, TAG + " ACTION_INITIATE_ATTENDEE_MEETING ");
            meetParticipantList = bundle.getParcelableArrayList("extra_meeting_remote_uri_list");
            isScheduleConf = bundle.getBoolean("extra_schedule_meeting_status", false);

            FileLogUtils.d(TAG, "isScheduleConf : " + isScheduleConf);
            FileLogUtils.d(TAG, "mParticipants.size : " + (meetParticipantList != null ?meetParticipantList.size() : 0));

            // handleUpdateList runs on the main thread one second later, using the list read from
            // the arguments; without a toolbar no update is scheduled.
            if(toolbar != null)
                // Update the participant list after a short delay
                toolbar.postDelayed(handleUpdateList, 1000);

        }

    }

    /**
     * Refreshes the host controls through setUserVisibleHint(true), which only acts while resumed,
     * then hands the list to the adapter; a null list is logged as 0 entries.
     */
    private void setConferenceParticipantList(String meetingId, ArrayList<ConferenceParticipant> list){

        int listSize = (list != null)?list.size():0;

        FileLogUtils.d(TAG, "setConferenceParticipantList() meetingid:" + meetingId + " list count:" + listSize);

        setUserVisibleHint(true);

        adapter.update(list);
    }

    /*************** adapter related methods **************/

    private final ConferenceListAdapter.ConferenceListAdapterListener adapterListener = new ConferenceListAdapter.ConferenceListAdapterListener() {

        @Override
        public void onConferenceParticipantClicked(int position) {
            FileLogUtils.d(TAG, "onConferenceParticipantClicked");

        }

        @Override
        public void onMuteConferenceParticipant(String participantId) {
            FileLogUtils.d(TAG, "onMuteConferenceParticipant() participantId=" + participantId);
            // The adapter passes the participant id, which the presenter receives in its uri
            // parameter.
            attendeesPresenter.clickScheduledMeetingMuteParticipant(meetingId, participantId);

        }

        @Override
        public void onUnmuteConferenceParticipant(String participantId) {
            FileLogUtils.d(TAG, "onUnmuteConferenceParticipant() participantId=" + participantId);
            attendeesPresenter.clickScheduledMeetingUnmuteParticipant(meetingId, participantId);

        }

        // The row is removed at once without waiting for the presenter;
        // setScheduleConferenceRemoveParticipantCnf later clears the selection on success.
        @Override
        public void onConferenceParticipantRemoved(String participantId, int position) {

            attendeesPresenter.clickScheduledMeetingRemoveParticipant(meetingId, participantId);
            adapter.removeItem(position);
        }

        @Override
        public void onUndoDelete(int position) {
            FileLogUtils.d(TAG, "onUndoDelete");

        }

        @Override
        public void onConferenceInvite(String participantUri) {
            FileLogUtils.d(TAG, "onUndoDelete");
        }

        @Override
        public void onMakeHost(String hostUri) {
            attendeesPresenter.makeHost(meetingId, hostUri);
        }

    };

    /**
     * Needs attendeesPresenter and adapterListener already set, since the adapter keeps them along
     * with this view; the list layout is always the starting layout.
     */
    private void showListView() {

        adapter = new ConferenceListAdapter(this.attendeesPresenter, this.adapterListener, this);

        setListing(ConferenceListAdapter.Listing.LIST);
    }

    /**
     * Grid uses three columns; the listing type is set on the adapter before it is attached again,
     * so rows are rebuilt for the new layout manager.
     */
    private void setListing(ConferenceListAdapter.Listing listType) {

        switch (listType) {
            case GRID:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                break;
            case LIST:
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                break;
            default:
        }

        adapter.setListing(listType);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Only the checked states change; both icons are reset each time.
     */
    private void  toggleGridListMenuItems(boolean isGridSelected) {
        // This might be the case if the menu hasn't been created
        if (null == menuSwitchToGrid || null == menuSwitchToList) {
            return;
        }
        menuSwitchToGrid.setChecked(isGridSelected);
        menuSwitchToGrid.setIcon(R.drawable.ic_menu_grid);
         menuSwitchToList.setChecked(!isGridSelected);
         menuSwitchToList.setIcon(R.drawable.ic_menu_list);

    }

    /**
     * Checks the presenter's list for this meeting, not the adapter's rows; an empty list returns
     * true, though allUsersSelectedToolbar only calls this when the list has entries.
     */
    private boolean areAllParticpantsOnMute() {
        for (ConferenceParticipant participant: conferencePresenter.getMeetingParticipantList(meetingId)) {
            if (!participant.getStatus().equalsIgnoreCase("mute")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: a host of a scheduled conference with 3 participants, 2 muted, selects all;
     * mute_all and excuse_all show, the title reads mute_all and action_mute_all shows. Non-hosts
     * and ad hoc conferences get every bulk item hidden, and the single-participant items are
     * hidden in every case.
     */
    public void allUsersSelectedToolbar(boolean selected) {
        FileLogUtils.d(TAG, "allUsersSelectedToolbar() selected="+selected);
        if(selected){
            selectAll.setColorFilter(ContextCompat.getColor(getActivity(), R.color.tm_magenta));
            selectAll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_check));
        } else {
            selectAll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circle));
            attendeesNumber.setText(getResources().getString(R.string.attendees));
        }


        toolbar.getMenu().findItem(R.id.action_switch_to_grid).setVisible(!selected);
        toolbar.getMenu().findItem(R.id.action_switch_to_list).setVisible(!selected);

        if(conferencePresenter.isHost() && isScheduleConf) {
            Log.d(TAG, "Particpant size : " + conferencePresenter.getMeetingParticipantList(meetingId).size());
            // With no participants every bulk item is hidden, even while selected.
            if(conferencePresenter.getMeetingParticipantList(meetingId).size() <= 0) {
                toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.mute_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.excuse_all).setVisible(false);

            } else {
                toolbar.getMenu().findItem(R.id.mute_all).setVisible(selected);
                toolbar.getMenu().findItem(R.id.excuse_all).setVisible(selected);
                // The title and the mute or unmute item are chosen from everyone's current status,
                // so the mute_all click handler sends the opposite action.
                if (areAllParticpantsOnMute()) {
                    toolbar.getMenu().findItem(R.id.mute_all).setTitle(getString(R.string.unmute_all));
                    toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(selected);
                    toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);

                } else {
                    toolbar.getMenu().findItem(R.id.mute_all).setTitle(getString(R.string.mute_all));
                    toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(selected);
                    toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
                }
            }
            toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(selected);
            toolbar.getMenu().findItem(R.id.action_make_host).setVisible(false);

        } else {
            toolbar.getMenu().findItem(R.id.mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_make_host).setVisible(false);
            toolbar.getMenu().findItem(R.id.excuse_all).setVisible(false);
        }

        toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(false);
        toolbar.getMenu().findItem(R.id.skype_for_business_es).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_mute_attendee).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_make_presenter).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_message_attendee).setVisible(false);
    }

    /**
     * Applies the menu for a partial selection and always clears allSelected; selected false
     * restores the normal menu with add-attendee visible.
     */
    public void fewUsersSelectedToolbar(boolean selected){
        FileLogUtils.d(TAG, "fewUsersSelectedToolbar() selected="+selected);
        allSelected = false;
        if(selected){
            toolbar.getMenu().findItem(R.id.action_switch_to_grid).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_switch_to_list).setVisible(false);
            toolbar.getMenu().findItem(R.id.excuse_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(false);
            // Shown only for the host of a scheduled conference.
            toolbar.getMenu().findItem(R.id.action_mute_attendee).setVisible(conferencePresenter.isHost()? (isScheduleConf ? true : false) : false);
            toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);

            toolbar.getMenu().findItem(R.id.action_make_presenter).setVisible(true);

            if(conferencePresenter.isHost() && isScheduleConf) {
                toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.action_make_host).setVisible(true);

            } else {
                toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.action_make_host).setVisible(false);

            }
            toolbar.getMenu().findItem(R.id.action_message_attendee).setVisible(true);
            toolbar.getMenu().findItem(R.id.skype_for_business_es).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.action_switch_to_grid).setVisible(true);
            toolbar.getMenu().findItem(R.id.action_switch_to_list).setVisible(true);
            toolbar.getMenu().findItem(R.id.excuse_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(true);
            toolbar.getMenu().findItem(R.id.action_mute_attendee).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_make_presenter).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_make_host).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_message_attendee).setVisible(false);
        }
    }

    /**
     *
     * @return AttendeesPresenter attendeesPresenter
     */
    public AttendeesPresenter getAttendeesPresenter() {
        return attendeesPresenter;
    }

    @Override
    public void showDialogWait(String message) {

    }

    @Override
    public void dismissDialogWait() {

    }

    @Override
    public void setScheduleConferenceRemoveParticipantCnf(String participantUri, boolean status) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceRemoveParticipantStatus ");

        Toast.makeText(getActivity(), "Remove Participant Status:::::" + status, Toast.LENGTH_SHORT).show();

        // no participant selected
        if (status) {
            // -1 clears the selection, the same value the mute-attendee item checks for no
            // selection.
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void setScheduleConferenceMuteParticipantCnf(String participantUri, boolean status) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceMuteParticipantStatus ");

        if (status) {
            // The single-row icon uses the same "mute" and "notspeaking" values as the bulk
            // updates.
            adapter.updateSingleMuteIcon("mute");
        }
    }

    @Override
    public void setScheduleConferenceUnmuteParticipantCnf(String participantUri, boolean status) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceUnmuteParticipantStatus ");

        if (status) {
            if (allSelected) {
                toolbar.getMenu().findItem(R.id.mute_all).setTitle(getString(R.string.mute_all));
                toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(false);
                toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(true);
            }
            adapter.updateSingleMuteIcon("notspeaking");
        }
    }

    /**
     * On success the title becomes unmute_all while all are selected and every row shows muted;
     * either way the toolbar then returns to its unselected state.
     */
    @Override
    public void setScheduleConferenceMuteAllCnf(String confUri, boolean status) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceMuteAllStatus " + status);
        Toast.makeText(getActivity(), "Mute Status:::::" + status, Toast.LENGTH_SHORT).show();

        if (status) {
            if (allSelected) {
                toolbar.getMenu().findItem(R.id.mute_all).setTitle(getString(R.string.unmute_all));
                toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(true);
                toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(false);
            }
        }

        if (status) {
            adapter.updateMuteIcon("mute");
        }
        allUsersSelectedToolbar(false);
    }

    /**
     * On success the title returns to mute_all whatever the selection state, and every row shows
     * "notspeaking".
     */
    @Override
    public void setScheduleConferenceUnmuteAllCnf(String confUri, boolean status) {
        FileLogUtils.d(TAG, TAG + " setScheduleConferenceUnmuteAllStatus " + status);
        Toast.makeText(getActivity(), "Unmute Status:::::" + status, Toast.LENGTH_SHORT).show();
        if (status) {
            toolbar.getMenu().findItem(R.id.mute_all).setTitle(getString(R.string.mute_all));
        }
        if (status) {
            adapter.updateMuteIcon("notspeaking");
        }
        allUsersSelectedToolbar(false);
    }

    public void onSFBStatus(String scheduleMeetingInfoXMLString, boolean status) {

    }

    /**
     * INVISIBLE keeps the button's layout space, unlike GONE.
     */
    @Override
    public void enableAddParticipants(boolean enabled) {
        toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(enabled);
        fabAddParticipant.setVisibility(enabled? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void inviteViaCall(String uri) {
        FileLogUtils.d(TAG, "inviteViaCall : " + "participantId : " + uri);
        invitationViaCall(uri);

    }

    @Override
    public void inviteViaMessaging(String uri) {
        FileLogUtils.d(TAG, "inviteViaMessaging : " + "participantId : " + uri);
        invitationViaMessaging(uri);

    }

    @Override
    public void inviteViaEmail(String uri) {
        FileLogUtils.d(TAG, "inviteViaEmail : " + "participantId : " + uri);
        invitationViaEmail(uri);

    }

    /**
     * Resets the toolbar to its unselected state before the rows are refreshed.
     */
    @Override
    public void notifyAdapter() {
        allUsersSelectedToolbar(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Host or participant menu items
     */
    @Override
    public void setUserType(boolean isHost) {
        // Host-only items show for the host, bulk items only while all are selected, and make-host
        // items only in scheduled conferences; add-attendee shows for hosts or any ad hoc
        // conference. The final notifyAdapter runs allUsersSelectedToolbar(false), whose settings
        // are applied after these.
        FileLogUtils.d(TAG, "setUserType() host=" + isHost);
        toolbar.getMenu().findItem(R.id.excuse_all).setVisible(isHost && allSelected);
        toolbar.getMenu().findItem(R.id.mute_all).setVisible(isHost && allSelected);

        toolbar.getMenu().findItem(R.id.action_add_attendee).setVisible(isHost || !isScheduleConf);
        toolbar.getMenu().findItem(R.id.skype_for_business_es).setVisible(true);
        toolbar.getMenu().findItem(R.id.action_mute_attendee).setVisible(isHost);
        toolbar.getMenu().findItem(R.id.action_mute_all).setVisible(isHost && allSelected);
        toolbar.getMenu().findItem(R.id.action_unmute_all).setVisible(isHost && allSelected);
        toolbar.getMenu().findItem(R.id.action_make_presenter).setVisible(isHost);
        toolbar.getMenu().findItem(R.id.action_make_host_all).setVisible(isHost && allSelected && isScheduleConf);
        toolbar.getMenu().findItem(R.id.action_make_host).setVisible(isHost && isScheduleConf);

        notifyAdapter();
    }

    @Override
    public void setHost(String hostUri) {
        FileLogUtils.d(TAG, "setHost() hostUri=" + hostUri);
        adapter.setHost(hostUri);

    }

    /**
     * Starts a voice call to the participant in CallActivity and then finishes the host activity,
     * so the conference screen closes.
     */
    private void invitationViaCall(String remoteUri) {
        FileLogUtils.d(TAG, "invitationViaCall : " + "participantId : " + remoteUri);
        Intent intent = new Intent(new Intent(getActivity(), CallActivity.class));
        intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
        intent.putExtra("extra_is_video_call", false);
        intent.putExtra("extra_remote_uri", remoteUri);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    private void invitationViaMessaging(String uri) {
        FileLogUtils.d(TAG, "inviteViaMessaging : " + "participantId : " + uri);
    }

    /**
     * ACTION_SENDTO with a "mailto:" data URI limits the chooser to email apps, and the address
     * goes in the EXTRA_EMAIL array; if no activity can handle it the exception is logged and
     * nothing else happens.
     */
    private void invitationViaEmail(String uri) {
        FileLogUtils.d(TAG, "invitationViaEmail : " + "participantId : " + uri);
        String[] TO = {uri};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            FileLogUtils.e(TAG, "invitationViaEmail(): " + ex);
        }
    }

    /**
     * Reads meetingId and meetParticipantList when it runs, so a broadcast arriving during the
     * one-second delay decides what it shows.
     */
    private final Runnable handleUpdateList = () -> {
        FileLogUtils.d(TAG, "handleUpdateList.run() calling setConferenceParticipantList()");
        setConferenceParticipantList(meetingId, meetParticipantList);
    };

    /**
     * An inner class so it can write the fragment's fields; it is registered for one action, and
     * the action check ignores anything else.
     */
    public class ConferenceListUpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String actionStr = intent.getAction();

            if (Objects.equals(actionStr, "com.valsaro.uccapp.InMeetingActions.ActionInitiateUpdateParticipantInMeeting")) {

                FileLogUtils.d(TAG, "ConferenceListUpdateBroadcastReceiver.onReceive() ACTION_INITIATE_UPDATE_PARTICIPANT_IN_MEETING");
                // The meeting id is taken from the intent, while conferencePresenter stays the one
                // looked up in setupUI.
                meetingId = intent.getStringExtra("extra_meeting_id");
                // A missing list extra yields null, which setConferenceParticipantList logs as 0
                // entries before passing it to the adapter.
                meetParticipantList = intent.getParcelableArrayListExtra("extra_meeting_remote_uri_list");
                setConferenceParticipantList(meetingId, meetParticipantList);
                checkIfConferenceIsLocked();
            }
        }

    }

}

/*
 * Shows the detail screen for one call-history entry or one group meeting: a contact or group
 * header, a list of past calls or meetings, a participant list for meetings, and a toolbar menu.
 * The fragment is the passive view of a presenter that it builds in setupUI from the arguments
 * packed by newInstance. The presenter then pushes data back through the contract methods
 * (updateContactCard, setData, setDataForGroupCallLog, updateContactActions, the wait dialog).
 * Taps, swipes and menu choices are handed back to the same presenter. The call and meeting lists
 * are cached here so that "view more" and "delete history" can reuse them.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.calls.contract.CallsDetailContract;
import com.norlerel.edison.calls.navigator.CallsDetailNavigator;
import com.norlerel.edison.calls.presenter.CallsDetailPresenter;
import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.calls.ui.adapter.CallsDetailAdapter;
import com.norlerel.edison.calls.ui.model.ClickableFooterItem;
import com.norlerel.edison.core.view.ContextMenuRecyclerView;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.edison.messages.ui.adapter.ConversationParticipantsAdapter;
import com.norlerel.edison.messages.ui.model.ConversationParticipantItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.ui.animators.FadeInDownAnimator;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallsDetailFragment extends BaseFragment implements View.OnClickListener, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener, CallsDetailContract.View
{
    /**
     * Log tag, also exposed publicly as a name for the fragment.
     */
    public static final String TAG = "CallsDetailFragment";
    /**
     * Bundle keys written by newInstance and read back in setupUI, onPrepareOptionsMenu and
     * onOptionsItemSelected.
     */
    public static final String ARG_PARTICIPANT_ID = "arg_participant_id";
    public static final String ARG_DATA_ID = "arg_data_id";
    public static final String ARG_IS_LATEST_LOG_GROUP = "arg_is_latest_log_group";
    public static final String ARG_START_DATE = "arg_start_date";
    public static final String ARG_END_DATE = "arg_end_date";
    public static final String ARG_IS_GROUP_CALL_DETAILS = "arg_is_group_call_details";
    public static final String ARG_PARTICIPANT_URI = "arg_participant_uri";
    public static final String ARG_IS_BLOCKED = "arg_is_blocked";

    /**
     * Created in setupUI and set to null in onDestroy, so every presenter call here assumes the
     * fragment sits between those two points.
     */
    private CallsDetailContract.Presenter mPresenter;
    private CallsDetailAdapter mAdapter;
    /**
     * The last list passed to setData, even when the activity was gone. It is reused when "view
     * more" re-renders the list and when history is deleted.
     */
    private List<CallLog> mCallLogs;
    /**
     * Meeting logs from the last non-empty setDataForGroupCallLog call; they are the delete source
     * for group views.
     */
    private List<MeetingLog> mMeetingogs;
    /**
     * Created lazily by showDialogWait and reused for every later message.
     */
    private ProgressDialog mDialogWait;
    /* Views */
    @BindView(R.id.internal_recycler_view_id)
    RecyclerView mRecyclerView;
    @BindView(R.id.calls_view_more_layout)
    RelativeLayout mCallsViewMoreLayout;
    @BindView(R.id.calls_view_more)
    TextView mCallsViewMore;
    /* Views */
    @BindView(R.id.add_contact_button)
    ImageButton mAddContactButton;
    @BindView(R.id.add_contact_space)
    Space mAddContactSpace;
    @BindView(R.id.infoButton)
    ImageButton mInfoButton;
    @BindView(R.id.info_space)
    Space mInfospace;
    @BindView(R.id.messageButton)
    ImageButton mMessageButton;
    @BindView(R.id.callButton)
    ImageButton mCallButton;
    @BindView(R.id.block_number)
    TextView mBlockNumber;

    @BindView(R.id.participantsLabel)
    TextView mPartcipantLable;
    @BindView(R.id.participantRecyclerView)
    ContextMenuRecyclerView mParticipantRecyclerView;
    @BindView(R.id.contact_action_container)
    LinearLayout mContactActionsContainer;

    @BindView(R.id.participants_container)
    LinearLayout mParticipantsListContainer;
    private ConversationParticipantsAdapter mConversationParticipantsAdapter;
    /**
     * Header text picked by updateContactCard or setDataForGroupCallLog: the shown name, the
     * number string or the meeting participants' names.
     */
    private String mTitle = "";
    /**
     * Starts false and turns true once "view more" is tapped; nothing shown here sets it back to
     * false.
     */
    private boolean showMoreCalls;

    /**
     * Packs every screen parameter into the fragment's arguments so they survive recreation;
     * setupUI unpacks them with the same keys.
     */
    public static CallsDetailFragment newInstance(final long dataId, final boolean isLatestLogGroup, final long participantId,
                                                  final long startDate, final long endDate, boolean isGroupCallDetailsView, String participantUri, boolean isBlocked)
    {
        final Bundle args = new Bundle();
        args.putLong(ARG_PARTICIPANT_ID, participantId);
        args.putLong(ARG_DATA_ID, dataId);
        args.putBoolean(ARG_IS_LATEST_LOG_GROUP, isLatestLogGroup);
        args.putLong(ARG_START_DATE, startDate);
        args.putLong(ARG_END_DATE, endDate);
        args.putBoolean(ARG_IS_GROUP_CALL_DETAILS, isGroupCallDetailsView);
        args.putString(ARG_PARTICIPANT_URI, participantUri);
        args.putBoolean(ARG_IS_BLOCKED, isBlocked);
        final CallsDetailFragment fragment = new CallsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_call_details;
    }

    @Override
    protected void setupUI(@Nullable final Bundle savedInstanceState)
    {
        // Missing keys read as 0, false or null because these are the Bundle defaults.
        final long dataId = getArguments().getLong(ARG_DATA_ID);
        final boolean isLatestLogGroup = getArguments().getBoolean(ARG_IS_LATEST_LOG_GROUP);
        final long participantId = getArguments().getLong(ARG_PARTICIPANT_ID);
        final long startDate = getArguments().getLong(ARG_START_DATE);
        final long endDate = getArguments().getLong(ARG_END_DATE);
        boolean isGroupCallDetailsView = getArguments().getBoolean(ARG_IS_GROUP_CALL_DETAILS);
        String participantUri = getArguments().getString(ARG_PARTICIPANT_URI);
        boolean isBlocked = getArguments().getBoolean(ARG_IS_BLOCKED);

        // The presenter receives this view, a navigator bound to this fragment and the shared
        // DataManager; the participant id is set through the concrete class because the contract
        // does not carry it.
        mPresenter = new CallsDetailPresenter(this, new CallsDetailNavigator(this), DataManager.getInstance(), dataId,
                isLatestLogGroup, startDate, endDate, isGroupCallDetailsView, participantUri, isBlocked);
        ((CallsDetailPresenter) mPresenter).setParticipant(participantId);

        // The block-number text view starts hidden, and mPresenter.create() runs last, after the
        // presenter and its participant are both set.
        setBlockNumberViewVisibility(false);
        mPresenter.create();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onDestroy()
    {
        // The presenter is destroyed after the framework callback; then the adapter and presenter
        // references are dropped.
        super.onDestroy();
        mPresenter.destroy();
        mAdapter = null;
        mPresenter = null;
    }

    @Override
    @OnClick({R.id.infoButton, R.id.callButton, R.id.messageButton, R.id.block_number, R.id.add_contact_button})
    public void onClick(final View v)
    {
        // Info and add-contact both open contact editing.
        switch (v.getId())
        {
            case R.id.infoButton:
            case R.id.add_contact_button:
                mPresenter.onEditContact();
                break;
            case R.id.callButton:
                mPresenter.onCallClicked();
                break;
            case R.id.messageButton:
                mPresenter.onMessageClicked();
                break;
            case R.id.block_number:
                mPresenter.blockButtonClicked();
                break;
            // profile_image is not in the @OnClick id list above, so this branch runs only if that
            // view is wired to this listener elsewhere.
            case R.id.profile_image:
                mPresenter.navigateBack();
                break;
            default:
                break;
        }
        // Runs after dispatch for every id, including ids that match no case.
        Utils.preventDoubleClick(v);
    }

    /**
     * The position is checked against the history adapter, and against the participant adapter only
     * for a view in the participant list. Returns true only when a footer id or a participant row is
     * handled.
     */
    @Override
    public boolean onItemClick(View view, final int position)
    {
        // This fragment is passed to the constructors of both the history adapter and the
        // participants adapter, so a position here may belong to either list.
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);

        if (mAdapter.getItem(position) instanceof ClickableFooterItem)
        {
            final ClickableFooterItem item = (ClickableFooterItem) mAdapter.getItem(position);
            if (item != null)
            {
                // Footer actions are consumed without further handling
                switch (item.getId())
                {
                    case "shareContact":
                        return true;
                    case "shareLocation":
                        return true;
                    case "createContact":
                        return true;
                    case "editContact":
                        return true;
                    case "blockCaller":
                        return true;
                    default:
                        break;
                }
            }
        }

        // findContainingItemView confirms that the clicked view sits inside the participant list
        // before position is used as a participant index.
        if (mConversationParticipantsAdapter != null && mParticipantRecyclerView != null && view != null
                && mParticipantRecyclerView.findContainingItemView(view) != null
                && mConversationParticipantsAdapter.getItem(position) instanceof ConversationParticipantItem)
        {
            final ConversationParticipantItem item = (ConversationParticipantItem) mConversationParticipantsAdapter.getItem(position);
            if (item != null)
            {
                Participant participant = item.getmParticipant();
                // Clicking a participant row always returns true, so it counts as handled.
                mPresenter.onParticipantDetailsClicked(participant);
                return true;
            }
        }
        return false;
    }

    @Override
    public void initializeControls()
    {
        // Requested before the activity check, so the options menu is asked for even when no
        // activity is attached.
        setHasOptionsMenu(true);
        if(getActivity() == null){
            return;
        }
        ((CallsDetailActivity)getActivity()).getToolbar().setNavigationOnClickListener((v)-> {
            FileLogUtils.d(TAG, "back pressed");
            getActivity().onBackPressed();
        });
        // Starts with no items; the list is filled later by setData or setMeetingData.
        mAdapter = new CallsDetailAdapter(getActivity(), null, this);
        mAdapter.setAnimationOnForwardScrolling(true).setAnimationDuration(300L).setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationOnReverseScrolling(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new FadeInDownAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Hides the "view more" row, sets showMoreCalls and re-renders the cached mCallLogs, so
        // the adapter receives the true flag and the row is not shown again.
        mCallsViewMore.setOnClickListener((view)->{
            mCallsViewMoreLayout.setVisibility(View.GONE);
            showMoreCalls = true;
            setData(mCallLogs, true);
        });

    }

    @Override
    public void showToastMessage(final String message)
    {
        if (getActivity() != null)
        {
            // Posted to the UI thread so the presenter can call it from a background thread.
            getActivity().runOnUiThread(() -> CustomToast.getInstance().makeToast(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void updateContactCard(final boolean isContactInDb, final String photoUri, final String displayName, final String numberOrUri, final String phoneLabel, String fallbackNumber, boolean isGroupCallView, boolean isBlocked)
    {
        FileLogUtils.d(TAG, "updateContactCard() isContactInDb=" + isContactInDb + ", photoUri=" + photoUri + ", displayName=" + displayName + ", numberOrUri=" + numberOrUri + ", phoneLabel=" + phoneLabel);

        if (getActivity() == null)
        {
            return;
        }
        getActivity().runOnUiThread(() -> {
            String name;
            // The user's last-name-first preference decides whether displayName is reordered
            // before it is shown.
            if(PersistenceManager.getInstance().getLastNameFirstValue()){
                name = TextViewUtils.performLastNameFirst(displayName);
            }else {
                name = displayName;
            }
            ((CallsDetailActivity)getActivity()).getToolbar().setTitle(R.string.details);

            final MultiImageView imageViewAvatar = (MultiImageView) getActivity().findViewById(R.id.imageCircle);
            final TextView textViewNumber = (TextView) getActivity().findViewById(R.id.contact_number);

            // Anonymous callers get greyed message, call and info buttons; the buttons are only
            // tinted here, and enabling is done in updateContactActions.
            if(Utils.isAnonymousUri(numberOrUri) && getContext() != null)
            {
                mMessageButton.setColorFilter(getContext().getResources().getColor(R.color.light_text_quaternary));
                mCallButton.setColorFilter(getContext().getResources().getColor(R.color.light_text_quaternary));
                mInfoButton.setColorFilter(getContext().getResources().getColor(R.color.light_text_quaternary));
            }

            String number = "";
            // The label is prefixed only when it is non-empty, not "unknown" in any letter case,
            // and the address is a non-empty non-email. For example, label "Mobile" and number
            // 5551234 give "Mobile 5551234"; an email address shows without a label.
            if (!TextUtils.isEmpty(phoneLabel) && !phoneLabel.equalsIgnoreCase("unknown")
                    && !TextUtils.isEmpty(numberOrUri)
                    && !Utils.isEmailValid(numberOrUri))
            {
                number = phoneLabel + " ";
            }
            if (!TextUtils.isEmpty(numberOrUri))
            {
                // The address is appended unless a label prefix already contains it, so "Mobile "
                // plus 5551234 becomes "Mobile 5551234", and an empty label leaves just 5551234.
                if (TextUtils.isEmpty(number) || !number.contains(numberOrUri))
                {
                    number += numberOrUri;
                }
            }
            FileLogUtils.d(TAG, "number : " + number);

            textViewNumber.setText(number);
            final TextView textViewName = (TextView) getActivity().findViewById(R.id.contact_name);
            if (!TextUtils.isEmpty(name))
            {
                mTitle = name;
                textViewName.setText(name);
                // Looks the address up in the contact repository using both data sources; the
                // result decides between the known-contact and add-contact button layouts.
                Contact contact = ContactsRepository.getInstance().getByUri(getActivity(), DataType.CONTACT, BaseDataSource.DataSource.BOTH, numberOrUri);
                if(contact != null)
                {
                    // For a known contact whose name is not the anonymous label, the info button
                    // is hidden, and without last-name-first the repository's display name
                    // replaces the passed name.
                    if (!TextUtils.isEmpty(name) && !name.equals(getContext().getString(R.string.anonymous_uri))) {
                        mInfoButton.setVisibility(View.GONE);
                        if(!PersistenceManager.getInstance().getLastNameFirstValue()){
                            textViewName.setText(contact.getDisplayName());
                        }
                    }
                    mInfospace.setVisibility(View.GONE);
                    mAddContactSpace.setVisibility(View.GONE);
                    mAddContactButton.setVisibility(View.GONE);
                }else {
                    mInfoButton.setVisibility(View.GONE);
                    mInfospace.setVisibility(View.GONE);
                    mAddContactSpace.setVisibility(View.VISIBLE);
                    mAddContactButton.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // With no name, the header reads "unknown user" and shows fallbackNumber, while
                // the title keeps the labelled number built above.
                textViewName.setText(getString(R.string.call_details_unknown_user));
                textViewNumber.setText(fallbackNumber);
                mTitle = number;
                mInfoButton.setVisibility(View.GONE);
                mInfospace.setVisibility(View.GONE);
                mAddContactSpace.setVisibility(View.VISIBLE);
                mAddContactButton.setVisibility(View.VISIBLE);
            }

            // Runs after the name branches, so for the voicemail pilot number it overrides the
            // name, hides the number line and add-contact, and builds the avatar from the
            // voicemail label.
            if(NumberUtils.getInstance().isVoiceMailPilotNumber(numberOrUri))
            {
                String voiceMail = getActivity().getString(R.string.voicemail);
                textViewName.setText(voiceMail);
                textViewNumber.setVisibility(View.GONE);
                mAddContactButton.setVisibility(View.GONE);
                ImageUtils.setAvatar(imageViewAvatar, photoUri, voiceMail);
            }else {
                ImageUtils.setAvatar(imageViewAvatar, photoUri, displayName);
            }

            // Anonymous addresses show no number line, even when a label was built.
            if (!TextUtils.isEmpty(numberOrUri) && Utils.isAnonymousUri(numberOrUri))
            {
                textViewNumber.setVisibility(View.GONE);
            }
            // CallsDetailPresenter passes the number's blocked state as isGroupCallView and whether
            // it is a phone number as isBlocked: the unblock view shows only for a blocked number.
            if(isBlocked)
            {
                handleBlockViewWidgets(!isGroupCallView, isGroupCallView);
            }
            else
            {
                // Both false, so the unblock view is hidden.
                handleBlockViewWidgets(false, false);
            }
        });
    }

    @Override
    public void setData(List<CallLog> items, boolean startGroupingHeader)
    {
        // The count logged is 0 for a null list.
        FileLogUtils.d(TAG, "setData(): count: " + (items != null ? items.size() : 0));
        mCallLogs = items;
        if(getActivity() == null){
            return;
        }
        // More than three logs collapse behind "view more" until it is tapped; for example, five
        // logs show the row, three do not. The row's visibility is posted to the UI thread.
        if(mCallLogs != null && mCallLogs.size()>3&&!showMoreCalls ){
            getActivity().runOnUiThread(()->{
                mCallsViewMoreLayout.setVisibility(View.VISIBLE);
            });
        }
        // A null list is stored in mCallLogs but leaves the adapter's current content unchanged.
        if (mAdapter != null && items != null)
        {
            // showMoreCalls is passed on so the adapter knows whether the full list is wanted.
            mAdapter.setData(items, startGroupingHeader,showMoreCalls);
        }
    }

    /**
     * Feeds meeting logs to the same history adapter through its meeting overload; the log line
     * prints the list itself, not a size.
     */
    private void setMeetingData(List<MeetingLog> mMeetingLog, boolean startGroupingHeader)
    {
        FileLogUtils.d(TAG, "setMeetingData(): count: " + mMeetingLog);
        if(getActivity() == null){
            return;
        }

        if (mAdapter != null && mMeetingLog != null)
        {
            mAdapter.setData(mMeetingLog, startGroupingHeader);
        }
    }

    @Override
    public void updateContactActions(boolean enableCall, boolean enableMessage, boolean enableInfo, boolean enableShareContact, boolean enableShareLocation)
    {
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(()->{
            mCallButton.setEnabled(enableCall);
            mMessageButton.setEnabled(enableMessage);
            mInfoButton.setEnabled(enableInfo);
        });
    }

    @Override
    public void setDataForGroupCallLog(List<MeetingLog> log, boolean isGroupAdmin, boolean isadhoc)
    {
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(() -> {
                                        if(log != null )
                                        {
                                            if (!log.isEmpty())
                                            {
                                                mMeetingogs = log;
                                                ((CallsDetailActivity)getActivity()).getToolbar().setTitle(R.string.details);

                                                // The contact action row shows only for a group
                                                // admin, and the participant list only when isadhoc
                                                // is true.
                                                mContactActionsContainer.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
                                                mParticipantsListContainer.setVisibility(isadhoc ? View.VISIBLE:View.GONE);

                                                mTitle = log.get(0).getParticipantDisplayNames(true);
                                                if (PersistenceManager.getInstance().getLastNameFirstValue())
                                                {
                                                    mTitle = TextViewUtils.performLastNameFirst(mTitle);
                                                }
                                                EllipsizeTextView textViewTitle = (EllipsizeTextView) getActivity().findViewById(R.id.contact_name);
                                                // The first log's participant list drives the group
                                                // subject, replacing the one-to-one name text view.
                                                TextViewUtils.formatGroupSubject(textViewTitle, log.get(0).getParticipantList(), true, 1, null);

                                                TextView participantCount = (TextView) getActivity().findViewById(R.id.contact_number);

                                                // Fills the number line with the participant count
                                                // from the format string, for example 4 participants
                                                // for a count of 4.
                                                int count = log.get(0).getParticipantCount(true);
                                                participantCount.setText(
                                                        getActivity().getString(R.string.call_details_participant_count, count));

                                                // Contact-specific buttons and spacers are hidden
                                                // because a group has no single contact to add or
                                                // inspect.
                                                mAddContactButton.setVisibility(View.GONE);
                                                mAddContactSpace.setVisibility(View.GONE);
                                                mInfoButton.setVisibility(View.GONE);
                                                mInfospace.setVisibility(View.GONE);
                                                // Messaging is disabled and greyed when the
                                                // participants are of mixed member types.
                                                if(Utils.isMixedMemberType(log.get(0).getParticipantList())&&getContext()!=null){
                                                    mMessageButton.setEnabled(false);
                                                    mMessageButton.setColorFilter(getContext().getResources().getColor(R.color.light_text_quaternary));
                                                }

                                                final MultiImageView imageViewAvatar = (MultiImageView) getActivity().findViewById(R.id.imageCircle);

                                                ImageUtils.setAvatar(getActivity(), imageViewAvatar,
                                                        log.get(0).getParticipantList(), Boolean.valueOf(true));

                                                // A new participants adapter is built on each call
                                                // with this fragment passed in, and the presenter is
                                                // attached before the adapter receives data.
                                                mConversationParticipantsAdapter =
                                                        new ConversationParticipantsAdapter(getActivity(), null,
                                                                this, true);
                                                mConversationParticipantsAdapter.setCallsDetailPresenter(mPresenter);
                                                if (mParticipantRecyclerView != null)
                                                {
                                                    mParticipantRecyclerView.setAdapter(mConversationParticipantsAdapter);
                                                    mParticipantRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                                }

                                                List<Participant> meetingParticipants = log.get(0).getParticipantList(true);

                                                // The "participants" label shows only when the first
                                                // log has at least one participant.
                                                if(meetingParticipants != null && !meetingParticipants.isEmpty())
                                                {
                                                    mPartcipantLable.setVisibility(View.VISIBLE);
                                                }
                                                else
                                                {
                                                    mPartcipantLable.setVisibility(View.GONE);
                                                }
                                                mConversationParticipantsAdapter.setData(
                                                        null, log.get(0).getParticipantList(true), false);

                                                // The history list is filled after the participant
                                                // list, and swiping is then enabled on the
                                                // participants adapter.
                                                setMeetingData(log, true);
                                                mConversationParticipantsAdapter.setSwipeEnabled(true);
                                            }
                                        }
                                    }
        );
    }

    @Override
    public void showDialogWait(final String message)
    {
        FileLogUtils.d(TAG, "showDialogWait() message=" + message);
        if (mDialogWait == null)
        {
            mDialogWait = new ProgressDialog(getActivity());
            // The dialog cannot be cancelled by back or an outside touch; only dismissDialogWait
            // closes it.
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }
        mDialogWait.setMessage(message);
        // Repeated calls only replace the message on an open dialog and do not stack dialogs.
        if (!mDialogWait.isShowing())
        {
            mDialogWait.show();
        }
    }

    @Override
    public void dismissDialogWait()
    {
        FileLogUtils.d(TAG, "dismissDialogWait()");
        // The dialog instance is kept, so a later showDialogWait reuses it.
        if (mDialogWait != null && mDialogWait.isShowing())
        {
            mDialogWait.dismiss();
        }
    }

    @Override
    public void handleBlockViewWidgets(boolean disableUiWidgets, boolean enableUnBlockView)
    {
        if(getActivity() instanceof CallsDetailActivity)
        {
            ((CallsDetailActivity) getActivity()).blockStatusVisibility(enableUnBlockView);
        }
    }

    @Override
    public void onItemSwipe(int position, int direction)
    {
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" + (direction == ItemTouchHelper.LEFT ? "LEFT" : "RIGHT"));

        if (mConversationParticipantsAdapter != null && mConversationParticipantsAdapter.getItem(position) instanceof ConversationParticipantItem)
        {
            final ConversationParticipantItem item = (ConversationParticipantItem) mConversationParticipantsAdapter.getItem(position);
            if (item != null)
            {
                Participant participant = item.getmParticipant();
                if(direction == ItemTouchHelper.LEFT)
                {
                    mPresenter.onParticipantMessageSwiped(participant);
                }
                else if(direction == ItemTouchHelper.RIGHT)
                {
                    mPresenter.onParticipantCallSwiped(participant);
                }
            }
            // The row is reset whenever the position holds a participant item, so it springs back
            // after the action is dispatched.
            mConversationParticipantsAdapter.resetSwipeLayout(position);
        }
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // Only logs; drag and swipe state changes need no handling here.
        FileLogUtils.d(TAG, "onActionStateChanged(): " + actionState);
    }

    private void setBlockNumberViewVisibility(boolean visible)
    {
        // true shows the view and false removes it from layout (GONE).
        mBlockNumber.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is inflated first and then handed to the superclass.
        inflater.inflate(R.menu.call_details_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem shareLocation = menu.findItem(R.id.menu_share_location);
        MenuItem menuItemClearHistory = menu.findItem(R.id.menu_delete_history);
        MenuItem menuItemBlockCaller = menu.findItem(R.id.menu_block_caller);
        // Group views offer history deletion but neither location sharing nor blocking.
        if(getArguments() != null && getArguments().getBoolean(ARG_IS_GROUP_CALL_DETAILS)) {

            if (shareLocation != null) {
                shareLocation.setVisible(false);
            }
            if (menuItemClearHistory != null) {
                menuItemClearHistory.setVisible(true);
            }
            if (menuItemBlockCaller != null) {
                menuItemBlockCaller.setVisible(false);
            }
            return;
        }
        if(getArguments() == null)
        {
            return;
        }
        // The cast reads the participant set in setupUI; with no participant, numOrUri stays empty
        // and the address check below does not hide blocking.
        Participant participant = ((CallsDetailPresenter) mPresenter).getParticipant();
        String numOrUri = "";
        if(participant != null)
        {
            numOrUri = participant.getNumberOrUri(false);
        }

        // Hide blocking for already blocked callers and for non-number addresses
        if(getArguments().getBoolean(ARG_IS_BLOCKED) ||
                (!getArguments().getBoolean(ARG_IS_GROUP_CALL_DETAILS) &&
                !TextUtils.isEmpty(numOrUri) &&
                !LineUtils.getInstance().isNumber(numOrUri)))
        {
            if (menuItemBlockCaller != null)
            {
                menuItemBlockCaller.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_delete_history:
                // Collects the ids of the logs on screen: meeting logs for a group view, call logs
                // otherwise.
                List<String> logIds = new ArrayList<>();

                if (getArguments().getBoolean(ARG_IS_GROUP_CALL_DETAILS))
                {
                    if(mMeetingogs != null && !mMeetingogs.isEmpty())
                    {
                        for (MeetingLog log : mMeetingogs)
                        {
                            if(log != null)
                            {
                                // Null entries and non-positive ids are skipped; for example, ids
                                // 12, 0 and 7 give ["12", "7"].
                                if(log.getId() > 0)
                                {
                                    logIds.add(String.valueOf(log.getId()));
                                }
                            }
                        }
                        // The presenter is called whenever the cached list is non-empty, even if
                        // every id was filtered out and logIds is empty.
                        mPresenter.onMenuDeleteCallHistoryClicked(logIds,
                                DataType.MEETING_LOG);
                    }
                }
                else
                {
                    if(mCallLogs != null && !mCallLogs.isEmpty())
                    {
                        for (CallLog log : mCallLogs)
                        {
                            if(log != null)
                            {
                                if(log.getId() > 0)
                                {
                                    logIds.add(String.valueOf(log.getId()));
                                }
                            }
                        }

                        mPresenter.onMenuDeleteCallHistoryClicked(logIds, DataType.CALL_LOG);
                    }
                }
                break;
            case R.id.menu_share_location:
                mPresenter.onShareLocation();
                break;
            case R.id.menu_block_caller:
                // Blocking is routed through the presenter's navigation to its block fragment, not
                // done here.
                mPresenter.navigateToPNBContactDIDFragment();
                break;
            default:
                break;
        }
        return false;
    }
}

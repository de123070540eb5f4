/*
 * Shows the incoming-call screen for either a one-to-one call or an ad hoc group call, and sends
 * the user's answer, reject, silence or quick-reply choice to the host activity, the call
 * presenter or the conference presenter. One of the two newInstance factories packs the call data
 * into arguments. setupUI then reads them, normalizes the line and remote number, looks up a local
 * contact, fills the name, photo and line views, and picks which accept buttons to show from the
 * call count and any active call. It also registers a screen-off receiver and then either reports
 * at once that an already-ended session is over or starts the GUI timeout. onStop re-posts a
 * heads-up notification when the screen is left while the call is still ringing, and onDestroyView
 * and onDestroy undo the receiver, the presenter binding, the tones and the activity title.
 */
package com.norlerel.edison.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.calls.contract.ExtendedCallPresenter;
import com.norlerel.edison.calls.contract.IncomingCallView;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.dialog.BottomSheetMenuFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

/**
 * Implements IncomingCallView so the call presenter can ask for this screen's session id and
 * switch it to the ended state, and BottomSheetMenuListener to receive the quick-reply message
 * choice.
 */
public class IncomingCallFragment extends BaseFragment implements BottomSheetMenuFragment.BottomSheetMenuListener, IncomingCallView {

    public static final String TAG = "IncomingCallFragment";

    /**
     * Argument keys written by the factories and read back in setupUI, and read again raw in
     * onStop when the heads-up notification is rebuilt.
     */
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_IS_VIDEO_CALL = "isVideoCall";
    private static final String KEY_LINE_ID = "lineId";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_CALLS_COUNT = "callsCount";
    private static final String KEY_IS_ADHOC_CALL = "isAdhocCall";
    private static final String KEY_MEETING_REMOTE_URI_LIST = "meetingRemoteUriList";
    private static final String KEY_IS_IN_CALL = "isInCall";

    /**
     * Set in onAttach only when the host context implements the interface; while it is null,
     * onCallAccept and onCallReject do nothing.
     */
    private IncomingCallFragmentInterface incomingCallFragmentInterface;

    @BindView(R.id.txtCallInfoLabel)
    TextView txtCallInfoLabel;

    @BindView(R.id.txtCallerName)
    TextView txtCallerName;

    @BindView(R.id.txtCallerDesignation)
    TextView txtCallerDesignation;

    @BindView(R.id.txtLineInfo)
    TextView txtLineInfo;

    @BindView(R.id.txtLineType)
    TextView txtLineType;

    @BindView(R.id.imgCaller)
    ImageView imgCaller;

    @BindView(R.id.ibAccept)
    ImageButton mAcceptButton;

    @BindView(R.id.ibMessage)
    ImageButton mMessageButton;

    @BindView(R.id.ibSilent)
    ImageButton mSilentButton;

    @BindView(R.id.ibSilent_text)
    TextView mSilentButtonText;

    @BindView(R.id.tvMessage)
    TextView mMessageTV;

    @BindView(R.id.callEndBackground)
    View callEndBackground;

    @BindView(R.id.pictureBg)
    View pictureBg;

    @BindView(R.id.tvPlaceHolder)
    TextView tvPlaceHolder;

    @BindView(R.id.ivUnknownUser)
    ImageView ivUnknownUser;

    @BindView(R.id.ibVideoAccept)
    ImageButton btnAnswerVideoCall;

    @BindView(R.id.ibHoldAcceptBlock)
    LinearLayout ibHoldAcceptBlock;

    @BindView(R.id.ibEndAcceptBlock)
    LinearLayout ibEndAcceptBlock;

    @BindView(R.id.call_accept_block)
    LinearLayout call_accept_block;

    @BindView(R.id.spacer_1)
    View spacer_1;

    @BindView(R.id.spacer_2)
    View spacer_2;

    @BindView(R.id.spacer_3)
    View spacer_3;

    @BindView(R.id.spacerAudioCall)
    View spacerAudioCall;

    @BindView(R.id.spacerVideoCallLeft)
    View spacerVideoCallLeft;

    @BindView(R.id.spacerVideoCallRight)
    View spacerVideoCallRight;

    /**
     * Created and registered once in setupUI while null, then unregistered and reset to null in
     * onDestroyView; the null check keeps a second setupUI pass from registering it twice.
     */
    private PowerPressReceiver mPowerPressReceiver;

    /**
     * After setupUI, strLineId and strRemotePartyNumberOrUri hold the normalized values, not the
     * raw arguments; these normalized values are what accept, reject and messaging pass on.
     */
    private String strSessionId = null;
    /**
     * Only set for ad hoc calls, where it equals the session id; holdMeeting and endMeeting use a
     * local variable of the same name taken from the conference presenter instead.
     */
    private String strMeetingId = null;
    private String strLineId = null;
    private String channelId = null;
    private String strRemotePartyNumberOrUri = null;
    private String strRemotePartyDisplayName = null;
    private boolean isVideoCall = false;
    private boolean isAdhocCall = false;
    /**
     * Read from arguments only for ad hoc calls and decides which reject path rejectIncomingCall
     * takes.
     */
    private boolean isAlreadyInGroupCall = false;
    /**
     * Stays 0 when the group-call factory is used, because that factory never stores it and
     * Bundle.getInt returns 0 for a missing key.
     */
    private int callsCount = 0;

    private Contact mContact;

    private ConferencePresenter conferencePresenter = null;
    private ExtendedCallPresenter presenter;

    /**
     * Replaced in setupUI for ad hoc calls and passed to the activity when a conference is
     * accepted.
     */
    private ArrayList<ConferenceParticipant> meetingParticipantList = new ArrayList<>();


    private final float SET_DISABLED_STATE = 0.2f;
    private final float SET_ENABLED_STATE = 1f;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_incoming;
    }

    /**
     * Set first thing in rejectIncomingCall so that onStop does not re-post the incoming-call
     * notification for a call the user already turned down.
     */
    private boolean isCallRejected = false;
    /**
     * Spoken form of the caller's number, appended to the activity title; stays empty when there
     * is no line id and for ad hoc calls.
     */
    private String lineInfo = "";

    public IncomingCallFragment() {
        // Required empty public constructor
    }

    /**
     * One-to-one factory: stores every key except the participant list and the in-call flag.
     */
    public static IncomingCallFragment newInstance(String phoneNum, String sessionId, boolean isVideoCall,
                                                   String lineId, String channelId, String displayName, int callsCount, boolean isAdhocCall) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUM, phoneNum);
        args.putString(KEY_SESSION_ID, sessionId);
        args.putBoolean(KEY_IS_VIDEO_CALL, isVideoCall);
        args.putString(KEY_LINE_ID, lineId);
        args.putString(KEY_CHANNEL_ID, channelId);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putInt(KEY_CALLS_COUNT, callsCount);
        args.putBoolean(KEY_IS_ADHOC_CALL, isAdhocCall);
        IncomingCallFragment fragment = new IncomingCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Group-call factory: video is forced to false, and channel id and call count are not stored,
     * so they read back as null and 0. With a count of 0, setupIncomingCallUI falls through to its
     * group-active or default branch.
     */
    public static IncomingCallFragment newInstance(String phoneNum, String sessionId, String lineId,
                                                   ArrayList<ConferenceParticipant> meetingRemoteUriList, boolean isAdhocCall, String displayName, boolean isInCall) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUM, phoneNum);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putString(KEY_SESSION_ID, sessionId);
        args.putBoolean(KEY_IS_VIDEO_CALL, false);
        args.putString(KEY_LINE_ID, lineId);
        args.putBoolean(KEY_IS_ADHOC_CALL, isAdhocCall);
        args.putParcelableArrayList(KEY_MEETING_REMOTE_URI_LIST, meetingRemoteUriList);
        args.putBoolean(KEY_IS_IN_CALL, isInCall);
        IncomingCallFragment fragment = new IncomingCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the context to the callback interface only when it implements it, so attaching to
     * another host leaves the callback null instead of throwing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IncomingCallFragmentInterface) {
            this.incomingCallFragmentInterface = (IncomingCallFragmentInterface) context;
        }
    }

    /**
     * Binds this view to the presenter before anything else so that the later presenter checks and
     * timeout calls run against a bound view. It then reads arguments, normalizes identifiers,
     * resolves the contact and fills the screen.
     */
    @Override
    protected void setupUI(Bundle savedInstanceState) {
        this.presenter = ((CallActivity) getActivity()) != null ? (ExtendedCallPresenter) ((CallActivity) getActivity()).getCallPresenter() : null;
        this.presenter.bindIncomingCallView(this);

        strSessionId = getArguments().getString(KEY_SESSION_ID);
        isVideoCall = getArguments().getBoolean(KEY_IS_VIDEO_CALL);
        strLineId = getArguments().getString(KEY_LINE_ID);
        callsCount = getArguments().getInt(KEY_CALLS_COUNT);
        isAdhocCall = getArguments().getBoolean(KEY_IS_ADHOC_CALL);
        FileLogUtils.d(TAG, "setupUI()  strSessionId=" + strSessionId + ", isVideoCall=" + isVideoCall + ", strLineId=" + strLineId + ", isAdhocCall=" + isAdhocCall);

        // The in-call flag is only meaningful for group invitations; one-to-one calls keep false.
        if (isAdhocCall) {
            isAlreadyInGroupCall = getArguments().getBoolean(KEY_IS_IN_CALL);
        }

        strRemotePartyNumberOrUri = getArguments().getString(KEY_PHONE_NUM);

        mAcceptButton.setClickable(true);

        // Both the line id and the remote party are normalized through NumberUtils before any
        // lookup or display, and empty values are left as they are.
        if (!TextUtils.isEmpty(strLineId)) {
            strLineId = NumberUtils.getInstance().getNumberOrUri(strLineId, false);
        }

        if (!TextUtils.isEmpty(strRemotePartyNumberOrUri)) {
            strRemotePartyNumberOrUri = NumberUtils.getInstance().getNumberOrUri(strRemotePartyNumberOrUri, false);
        }

        strRemotePartyDisplayName = getArguments().getString(KEY_DISPLAY_NAME);

        FileLogUtils.d(TAG, "setupUI() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", strRemotePartyDisplayName=" + strRemotePartyDisplayName);

        // For an ad hoc call, the session id doubles as the meeting id used when rejecting or
        // signalling termination.
        if (isAdhocCall) {
            strMeetingId = strSessionId;

            meetingParticipantList = getArguments().getParcelableArrayList(KEY_MEETING_REMOTE_URI_LIST);

            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();

            com.norlerel.ucc.contacts.domain.model.Contact contact = Utils.getContact(getContext(), strRemotePartyNumberOrUri);

            meetingParticipantList = ConfUtils.buildConfParticipantList((contact != null) ? contact.getDisplayName() : strRemotePartyDisplayName, strRemotePartyNumberOrUri);

            // A group invitation arriving during a one-to-one call offers end-and-accept and
            // hold-and-accept and hides plain accept. With the group factory the call count is 0,
            // so setupIncomingCallUI only changes this layout if a group call is also active, and
            // then it shows the same buttons.
            if ((presenter != null) && (presenter.isOneToOneCallActive())) {
                ibEndAcceptBlock.setVisibility(View.VISIBLE);
                spacer_1.setVisibility(View.VISIBLE);

                spacer_2.setVisibility(View.GONE);
                call_accept_block.setVisibility(View.GONE);

                spacer_3.setVisibility(View.VISIBLE);
                ibHoldAcceptBlock.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the ad hoc block so that its visibility choices, when a branch applies, win
        // over those set above.
        setupIncomingCallUI(callsCount);


        // Plays the call-waiting beep when any call is already tracked. stopCallWaitingTone ends
        // it on accept, reject or view teardown.
        if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() > 0)
            CallNotifier.getInstance().startCallWaitingBeep();

        String phone = CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);

        // Email-form identities are looked up by email, and everything else by the number taken
        // from the URI.
        if ((!TextUtils.isEmpty(strRemotePartyNumberOrUri)) && Utils.Number.isEmailAddress(strRemotePartyNumberOrUri)) {
            mContact = ContactSearch.getContactFromEmail(strRemotePartyNumberOrUri);
        } else {
            mContact = ContactSearch.getContactFromNumber(phone);
        }

        // Rebuilds the participant list from this contact lookup, replacing the list built a few
        // lines earlier, so the name handed to the conference accept comes from ContactSearch or
        // the display name.
        if (isAdhocCall) {
            //If no local contact then use remote party display name as fallback
            meetingParticipantList = ConfUtils.buildConfParticipantList((mContact != null) ? mContact.getName() : strRemotePartyDisplayName, strRemotePartyNumberOrUri);
        }

        // From here on the display name is the resolved caller name or number, and this value is
        // used for the photo, the name view and the accept callback.
        strRemotePartyDisplayName = CallActivity.getCallerNameOrNumber(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, false);

        // Anonymous callers, matched case-insensitively against either anonymous string, get a
        // disabled quick-reply button and a greyed label; other callers keep the layout's default
        // state.
        if ((!TextUtils.isEmpty(strRemotePartyDisplayName)) && ((strRemotePartyDisplayName.equalsIgnoreCase(getResources().getString(R.string.call_log_anonymous_name))) || (strRemotePartyDisplayName.equalsIgnoreCase(getResources().getString(R.string.anonymous))))) {
            mMessageButton.setEnabled(false);
            mMessageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_incoming_disable_call));
            mMessageTV.setEnabled(false);
            mMessageTV.setTextColor(getResources().getColor(R.color.msg_disable_bgcolor));
        }

        showPhoto(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, false);

        setCallerName(strRemotePartyDisplayName);
        setCallerDesignation((mContact != null) ? mContact.getDesignation() : null);
        setLineInfo(phone);

        // Silences the ringtone when the screen turns off while this screen is showing.
        if (mPowerPressReceiver == null) {
            mPowerPressReceiver = new PowerPressReceiver();
            IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getActivity().registerReceiver(mPowerPressReceiver, screenStateFilter);
        }

        // If the session ended before this screen was set up, its id is removed from the shared
        // list and the matching ended indication is broadcast locally; the removal keeps a later
        // setup from firing it again. Otherwise the unanswered-call timeout starts on the
        // presenter that owns this call type.
        if (UCCMainApp.getInstance().getIncomingCallEndSessionIdList().contains(strSessionId)) {
            UCCMainApp.getInstance().getIncomingCallEndSessionIdList().remove(strSessionId);

            if (isAdhocCall) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingTerminatedIndIntent(strMeetingId));
            } else {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(UCCServiceIntent.Calls.getCallEndedIndIntent(strSessionId));
            }
        } else {
            // One-to-one calls use the call presenter's timeout and ad hoc calls the conference
            // presenter's; if the needed presenter is null, no timeout is started.
            if ((presenter != null) && (!isAdhocCall)) {
                presenter.startIncomingCallGUITimeoutRunnable();
            } else if ((conferencePresenter != null) && (isAdhocCall)) {
                conferencePresenter.startIncomingCallGUITimeoutRunnable();
            }
        }
    }

    /**
     * The label is always voice_call. A count of 1 shows end-and-accept and hold-and-accept, and 2
     * or more shows only end-and-accept. Otherwise an active group call gets both, and else the
     * layout's default buttons stay. Example: callsCount 2 hides spacer_3 and the hold block, so
     * holding is not offered.
     */
    private void setupIncomingCallUI(int callsCount) {
        if (callsCount == 1) {
            txtCallInfoLabel.setText(getString(R.string.voice_call));

            ibEndAcceptBlock.setVisibility(View.VISIBLE);
            spacer_1.setVisibility(View.VISIBLE);

            spacer_2.setVisibility(View.GONE);
            call_accept_block.setVisibility(View.GONE);

            spacer_3.setVisibility(View.VISIBLE);
            ibHoldAcceptBlock.setVisibility(View.VISIBLE);
        } else if (callsCount >= 2) {
            txtCallInfoLabel.setText(getString(R.string.voice_call));

            ibEndAcceptBlock.setVisibility(View.VISIBLE);
            spacer_1.setVisibility(View.VISIBLE);

            spacer_2.setVisibility(View.GONE);
            call_accept_block.setVisibility(View.GONE);

            spacer_3.setVisibility(View.GONE);
            ibHoldAcceptBlock.setVisibility(View.GONE);
        } else if ((presenter != null) && (presenter.isGroupCallActive())) {
            txtCallInfoLabel.setText(getString(R.string.voice_call));

            ibEndAcceptBlock.setVisibility(View.VISIBLE);
            spacer_1.setVisibility(View.VISIBLE);

            spacer_2.setVisibility(View.GONE);
            call_accept_block.setVisibility(View.GONE);

            spacer_3.setVisibility(View.VISIBLE);
            ibHoldAcceptBlock.setVisibility(View.VISIBLE);
        } else {
            txtCallInfoLabel.setText(getString(R.string.voice_call));
        }
    }

    /**
     * Handles every action button. Accept variants either call the host through onCallAccept or,
     * for ad hoc calls, hand the activity a conference accept mode: 1 for plain accept, 2 for
     * hold-and-accept and 3 for end-and-accept.
     */
    @OnClick({R.id.ibEndAcceptBlock, R.id.ibHoldAcceptBlock, R.id.ibVideoAccept, R.id.ibAccept, R.id.ibSilent, R.id.ibMessage, R.id.ibReject})
    void onClick(View view) {
        /**
         * Preventing double click
         */
        Utils.preventDoubleClick(view);

        switch (view.getId()) {
            // End-and-accept: when a group call is active, it is ended first. A group invitation
            // then goes to the activity with mode 3. A one-to-one call also ends the meeting and
            // accepts 150 ms later on this thread's Handler, so the accept runs on a later
            // message-loop pass after endMeeting.
            case R.id.ibEndAcceptBlock:
                if (presenter != null) {
                    if (presenter.isGroupCallActive()) {
                        presenter.endOngoingGroupCall(true);

                        if (isAdhocCall) {
                            if ((getActivity() != null) && (getActivity() instanceof CallActivity)) {
                                ((CallActivity) getActivity()).onAcceptConference(strSessionId, meetingParticipantList, 3);
                            }
                        } else {
                            endMeeting();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onCallAccept(false, false);
                                }
                            }, 150);
                        }
                    } else if (isAdhocCall && presenter.isOneToOneCallActive()) {
                        if ((getActivity() != null)) {
                            ((CallActivity) getActivity()).onAcceptConference(strSessionId, meetingParticipantList, 3);
                        }
                    } else {
                        // No group call is active here, so the host is asked to end the ongoing
                        // call as part of accepting.
                        onCallAccept(false, true);
                    }
                }
                stopCallWaitingTone();
                break;
            // Hold-and-accept: group invitations use mode 2. One-to-one calls hold the current
            // meeting and accept 150 ms later without ending anything; the waiting tone is stopped
            // only in this branch.
            case R.id.ibHoldAcceptBlock:
                if (isAdhocCall && (getActivity() != null) && (getActivity() instanceof CallActivity)) {
                    ((CallActivity) getActivity()).onAcceptConference(strSessionId, meetingParticipantList, 2);
                } else {
                    holdMeeting();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCallAccept(false, false);
                        }
                    }, 150);
                    stopCallWaitingTone();
                }
                break;
            // Video calls are accepted with video. An audio call with two or more calls acts like
            // end-and-accept, and an audio call with fewer does nothing beyond stopping the
            // waiting tone.
            case R.id.ibVideoAccept:
                stopCallWaitingTone();
                if (isVideoCall) {
                    onCallAccept(true, false);
                } else {
                    if (callsCount >= 2) {
                        onCallAccept(false, true);
                    }
                }
                break;
            // Plain accept: mode 1 for group invitations, otherwise an audio accept that keeps
            // other calls.
            case R.id.ibAccept:
                if (isAdhocCall) {
                    if ((getActivity() != null) && (getActivity() instanceof CallActivity)) {
                        ((CallActivity) getActivity()).onAcceptConference(strSessionId, meetingParticipantList, 1);
                    }
                } else {
                    onCallAccept(false, false);
                    stopCallWaitingTone();
                }
                break;
            // The quick-reply sheet opens only when a remote number or URI is known; the selection
            // comes back through onBottomSheetMenuItemSelected.
            case R.id.ibMessage:
                if (!TextUtils.isEmpty(strRemotePartyNumberOrUri)) {
                    bsMessageOptionsDialog = new BottomSheetMenuFragment(getContext(), R.layout.bottomsheet_menu_incoming_call_message_options, this, getTag());
                    bsMessageOptionsDialog.show();
                }

                break;
            case R.id.ibReject:
                rejectIncomingCall();
                break;
            // Tints the silence button and its label, then stops the ringtone; the call itself
            // stays unanswered and can still be accepted.
            case R.id.ibSilent:
                mSilentButton.setColorFilter(getSelectedColor());
                mSilentButtonText.setTextColor(getSelectedColor());

                CallNotifier.getInstance().stopPlayingRingtone();
                break;
        }

        Utils.preventDoubleClick(view);
    }

    private void stopCallWaitingTone() {
        CallNotifier.getInstance().stopCallWaitingBeep();
    }

    /**
     * Fixed opaque tint that marks the silence button as pressed.
     */
    private int getSelectedColor() {
        return Color.argb(0xFF, 0xE2, 0x00, 0x74);
    }

    /**
     * Picks the avatar in order: contact photo URL, then initials of a contact name that is not a
     * number, then initials of a display name that starts with a letter and is neither anonymous
     * string, else the unknown-user icon. Example: no contact and display name "5551234" starts
     * with a digit, so the unknown avatar is shown.
     */
    private void showPhoto(Contact contact, String callDisplayName, String callNumberURI, boolean isBusy) {
        String contactPhotoUrlStr = (contact != null) ? contact.getPhoto() : null;

        FileLogUtils.d(TAG, "showPhoto() contactPhotoUrlStr: " + contactPhotoUrlStr);

        if (!TextUtils.isEmpty(contactPhotoUrlStr)) {
            setCallerImage(contactPhotoUrlStr);
        } else {
            String contactName = (contact != null) ? contact.getName() : null;
            if ((!TextUtils.isEmpty(contactName)) && (!LineUtils.getInstance().isNumber(contactName))) {
                setCallerInitials(contactName);
            } else if ((!TextUtils.isEmpty(callDisplayName)) && (Character.isLetter(callDisplayName.charAt(0))) && (!callDisplayName.equals(getResources().getString(R.string.call_log_anonymous_name)) && (!callDisplayName.equals(getResources().getString(R.string.anonymous))))) {
                setCallerInitials(callDisplayName.trim());
            } else {
                showUnknownContactAvatar();
            }
        }
    }

    /**
     * Hides the designation row entirely when the contact has none, so no blank line is left.
     */
    private void setCallerDesignation(String designation) {
        if (!TextUtils.isEmpty(designation)) {
            txtCallerDesignation.setVisibility(View.VISIBLE);
            txtCallerDesignation.setText(designation);
        } else {
            txtCallerDesignation.setVisibility(View.GONE);
        }
    }

    /**
     * A photo URL hides the initials, the background circle and the unknown icon so that only the
     * image shows.
     */
    private void setCallerImage(String url) {
        FileLogUtils.d(TAG, "setCallerImage() url=" + url);

        if (!TextUtils.isEmpty(url)) {
            imgCaller.setVisibility(View.VISIBLE);
            imgCaller.setImageURI(Uri.parse(url));

            tvPlaceHolder.setVisibility(View.GONE);
            pictureBg.setVisibility(View.GONE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            imgCaller.setVisibility(View.GONE);
        }
    }

    /**
     * Valid phone numbers are formatted before display. The spoken description then drops dashes
     * and adds two spaces after every character except the last, so the digits are read one at a
     * time. Example: "555-1234" becomes "5  5  5  1  2  3  4". The validity check is repeated on
     * the formatted text, so the description is only set if that text still counts as a valid
     * number.
     */
    private void setCallerName(String name) {
        if (NumberUtils.getInstance().isValidPhoneNumber(name))
            name = NumberUtils.getInstance().getFormattedUSNumber(name);
        txtCallerName.setText(name);

        // accessibility
        if (NumberUtils.getInstance().isValidPhoneNumber(name)) {
            String caller_name = name;
            caller_name = caller_name.replaceAll("[-]", "");
            caller_name = String.valueOf(caller_name).replaceAll(".(?!$)", "$0  ");
            txtCallerName.setContentDescription(caller_name);
        }
    }

    /**
     * With a line id, the line type comes from the contact. One-to-one calls show the number only
     * for known contacts, unless the field ends up empty and the number differs from the display
     * name, which avoids showing the same number twice. Group calls show fixed group text instead.
     * Without a line id, the user's own profile name or email fills the field.
     */
    private void setLineInfo(String phoneNum) {
        if (!TextUtils.isEmpty(strLineId)) {
            txtLineType.setText(mContact == null ? getString(R.string.empty) : mContact.getType());

            CallActivity.getNumberFromUri(strLineId);

            if (!isAdhocCall) {
                if (mContact != null) {
                    txtLineType.append(":");
                }

                // The anonymous string is shown unformatted; email-form identities skip US number
                // formatting.
                if (phoneNum.equalsIgnoreCase(getString(R.string.call_log_anonymous_name))) {
                    txtLineInfo.setText(phoneNum);
                } else {
                    if (!phoneNum.contains("@")) {
                        phoneNum = NumberUtils.getInstance().getFormattedUSNumber(phoneNum);
                    }
                    txtLineInfo.setText(mContact == null ? getString(R.string.empty) : phoneNum);
                }

                if (TextUtils.isEmpty(txtLineInfo.getText().toString())) {
                    if (!phoneNum.equals(strRemotePartyDisplayName)) {
                        txtLineInfo.setText(phoneNum);
                    }
                }

                //accessibility
                if (NumberUtils.getInstance().isValidPhoneNumber(phoneNum)) {
                    phoneNum = phoneNum.replaceAll("[-]", "");
                    lineInfo = String.valueOf(phoneNum).replaceAll(".(?!$)", "$0  ");
                    txtLineInfo.setContentDescription(lineInfo);
                } else {
                    txtLineInfo.setContentDescription(phoneNum);
                    lineInfo = phoneNum;
                }
            } else {
                txtLineInfo.setText(getResources().getString(R.string.incoming_group_call_text));
                txtLineType.setVisibility(View.GONE);
            }
        } else {
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

            if (userProfile != null) {
                if (!TextUtils.isEmpty(userProfile.getFullName())) {
                    txtLineInfo.setText(userProfile.getFullName());
                } else if (!TextUtils.isEmpty(userProfile.getmEmail())) {
                    txtLineInfo.setText(userProfile.getmEmail());
                }
            }
        }

        // The title is read by accessibility services and is reset to empty in onDestroy.
        getActivity().setTitle(getResources().getString(R.string.incoming_call_from) + txtCallerName.getText().toString() + " " + lineInfo);

        // An email-form line identity has no meaningful type, so the type label is hidden.
        if (!TextUtils.isEmpty(lineInfo) && Utils.isEmailValid(lineInfo)) {
            txtLineType.setVisibility(View.GONE);
        }
    }

    /**
     * Shows letters derived by StringUtils in place of a photo; an empty name only hides the
     * placeholder and leaves the other avatar views unchanged.
     */
    private void setCallerInitials(@NonNull String firstName) {
        FileLogUtils.d(TAG, "setCallerInitials() displayName=" + firstName);

        if (!TextUtils.isEmpty(firstName)) {
            imgCaller.setVisibility(View.GONE);

            tvPlaceHolder.setText(StringUtils.getFirstLetters(firstName));

            tvPlaceHolder.setVisibility(View.VISIBLE);
            pictureBg.setVisibility(View.VISIBLE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            tvPlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback avatar: background circle plus unknown-user icon, with the image and initials
     * hidden.
     */
    private void showUnknownContactAvatar() {
        imgCaller.setVisibility(View.GONE);
        tvPlaceHolder.setVisibility(View.GONE);
        pictureBg.setVisibility(View.VISIBLE);
        ivUnknownUser.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts only to screen-off and only stops the ringtone; the call is neither rejected nor
     * answered.
     */
    private class PowerPressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                CallNotifier.getInstance().stopPlayingRingtone();
            }
        }
    }

    /**
     * Called by the presenter when the call ends while this screen is shown. Accept becomes
     * unclickable and the line text switches to the ended message.
     */
    @Override
    public void showCallEndBackground() {
        mAcceptButton.setClickable(false);
        callEndBackground.setVisibility(View.VISIBLE);
        txtLineType.setVisibility(View.GONE);
        txtLineInfo.setText(R.string.call_ended);
    }

    /**
     * Lets the presenter match its events to this screen's session; the value follows
     * setStrSessionId.
     */
    @Override
    public String getIncomingCallSessionId() {
        return strSessionId;
    }

    /**
     * Forwards the normalized number, line id and resolved display name to the host.
     * endOngoingCall asks the host to end the current call as part of answering.
     */
    private void onCallAccept(boolean isVideoCall, boolean endOngoingCall) {
        if (incomingCallFragmentInterface != null) {
            FileLogUtils.d(TAG, "onCallAccept() strSessionId=" + strSessionId + ", isVideoCall=" + isVideoCall + ", strLineId=" + strLineId + ", strRemotePartyDisplayName=" + strRemotePartyDisplayName + ", endOngoingCall=" + endOngoingCall);
            incomingCallFragmentInterface.onAccept(strSessionId, strRemotePartyNumberOrUri, isVideoCall, strLineId, strRemotePartyDisplayName, endOngoingCall);
        }
    }

    /**
     * Only the session id is passed; the host decides how the rejection is carried out.
     */
    private void onCallReject() {
        if (incomingCallFragmentInterface != null) {
            FileLogUtils.d(TAG, "onCallReject() strSessionId : " + strSessionId);
            incomingCallFragmentInterface.onReject(strSessionId);
        }
    }

    @Override
    public void onCreateBottomSheetMenu(ViewGroup v, int fromScreen, String identifier) {

    }

    /**
     * Maps the chosen item to a canned message, and an unknown id leaves the body null. It rejects
     * the call before asking the presenter to open the message screen for the same number and
     * line.
     */
    @Override
    public void onBottomSheetMenuItemSelected(int id, int index, String identifier) {
        String msgBody = null;

        int newId = 0;

        switch (id) {
            case R.id.tvImBusy:
                newId = R.string.message_busy;
                break;
            case R.id.tvCallLater:
                newId = R.string.message_call_later;
                break;
            case R.id.tvCantTalk:
                newId = R.string.message_talk_later;
                break;
        }

        if (newId != 0) {
            msgBody = requireContext().getResources().getString(newId);
        }

        rejectIncomingCall();

        if (presenter != null) {
            presenter.navigateToMessageScreen(strRemotePartyNumberOrUri, strLineId, msgBody);
        }
    }

    /**
     * For one-to-one calls, the host rejects and the waiting tone stops. For a group invitation
     * while already in a group call, this screen stops the ringtone, rejects the meeting through
     * the conference presenter and finishes the activity itself. Other group invitations are
     * rejected by the activity.
     */
    public void rejectIncomingCall() {
        isCallRejected = true;
        FileLogUtils.d(TAG, "rejectIncomingCall()");

        if (!isAdhocCall) {
            FileLogUtils.d(TAG, "onCallReject() is triggered!");
            onCallReject();
            stopCallWaitingTone();
        } else {
            FileLogUtils.d(TAG, "onRejectConference() is triggered!");

            if (isAlreadyInGroupCall) {
                CallNotifier.getInstance().stopPlayingRingtone();

                if (conferencePresenter != null) {
                    FileLogUtils.i(TAG, "mMeetingId clickRejectMeeting : " + strMeetingId);
                    conferencePresenter.clickRejectMeeting(strMeetingId);
                }

                getActivity().finish();
            } else {
                ((CallActivity) getActivity()).onRejectConference(strSessionId);
            }
        }
    }

    /**
     * The conference presenter is fetched lazily because setupUI only sets it for ad hoc calls.
     * The hold targets the presenter's current meeting, not this invitation, and is sent only when
     * that meeting is tracked and not already held.
     */
    private void holdMeeting() {
        FileLogUtils.d(TAG, "holdMeeting()");

        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }

        String strMeetingId = conferencePresenter.getMeetingId();

        if (!TextUtils.isEmpty(strMeetingId)) {
            CallDetailInfo info = SharedCallsDetailInfo.getInstance().getCallObject(strMeetingId);

            if ((info != null) && (!info.isOnHold())) {
                FileLogUtils.d(TAG, "holdMeeting() strMeetingId : " + strMeetingId);
                conferencePresenter.clickHoldMeeting(strMeetingId);
            }
        }
    }

    /**
     * Ends and unbinds the conference presenter's current meeting; with no current meeting id it
     * does nothing.
     */
    private void endMeeting() {
        if (conferencePresenter == null) {
            conferencePresenter = ((CallActivity) getActivity()).getConferencePresenter();
        }

        String strMeetingId = conferencePresenter.getMeetingId();

        FileLogUtils.d(TAG, "endMeeting() strMeetingId : " + strMeetingId);

        if (!TextUtils.isEmpty(strMeetingId)) {
            conferencePresenter.clickEndMeeting(strMeetingId);
            conferencePresenter.unbind(strMeetingId);
        }
    }


    /**
     * Holds the quick-reply sheet opened from the message button; it is recreated on each tap.
     */
    private BottomSheetMenuFragment bsMessageOptionsDialog;


    /**
     * Implemented by the host activity; both methods receive the session id captured at setup or
     * set through setStrSessionId.
     */
    interface IncomingCallFragmentInterface {
        void onAccept(String sessionId, String remotePartyNumberOrUri, boolean isVideoCall, String lineId, String remotePartyDisplayName, boolean endOngoingCall);

        void onReject(String sessionId);
    }

    public String getStrSessionId() {
        return strSessionId;
    }

    /**
     * Changes the session used by accept, reject and getIncomingCallSessionId, but not the
     * arguments that onStop reads.
     */
    public void setStrSessionId(String strSessionId) {
        this.strSessionId = strSessionId;
    }

    /**
     * Undoes setupUI's side effects on the same activity before the views go away: the receiver,
     * the presenter binding and the waiting beep.
     */
    @Override
    public void onDestroyView() {
        if (mPowerPressReceiver != null) {
            getActivity().unregisterReceiver(mPowerPressReceiver);
            mPowerPressReceiver = null;
        }

        if (this.presenter != null) {
            this.presenter.unbindIncomingCallView();
        }

        stopCallWaitingTone();

        super.onDestroyView();
    }

    /**
     * While the activity is not finishing, the call service exists and the call was not rejected:
     * if this screen is visible with the screen on, the incoming notification is re-posted from
     * the raw arguments so the call can still be answered. Otherwise the activity is brought back
     * to the foreground. Group invitations use the meeting action.
     */
    @Override
    public void onStop() {
        super.onStop();

        FileLogUtils.d(TAG, "onStop()");

        if ((!getActivity().isFinishing()) && (((CallActivity) getActivity()).mCallService != null) && !isCallRejected) {
            if (isVisible() && (((CallActivity) getActivity()).isScreenOn())) {
                FileLogUtils.d(TAG, "onStop : show Heads-up Incoming Call Notification");
                String action = (isAdhocCall) ? "com.valsaro.uccapp.android.IncomingMeetingInd" : "com.valsaro.uccapp.android.IncomingCallInd";
                NotificationMngr.getInstance().notifyIncomingCall(action, getArguments().getString(KEY_PHONE_NUM), getArguments().getString(KEY_SESSION_ID), getArguments().getBoolean(KEY_IS_VIDEO_CALL), getArguments().getString(KEY_LINE_ID), getArguments().getString(KEY_CHANNEL_ID), getArguments().getString(KEY_DISPLAY_NAME), false);
            } else {
                ((CallActivity) getActivity()).goForeground();
            }
        }
    }

    /**
     * Stops the ringtone in case no button did, and clears the title that setLineInfo set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        CallNotifier.getInstance().stopPlayingRingtone();

        getActivity().setTitle("");
    }
}

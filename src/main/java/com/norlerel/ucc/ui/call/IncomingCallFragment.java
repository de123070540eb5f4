/*
 * Shows an incoming call and lets the user answer or reject it. newInstance packs the session,
 * remote party, line, display name, video flag and call count into arguments. setupUI reads them
 * back, chooses which answer buttons appear, looks up a matching contact to fill the name, picture
 * and designation, and fills the line info. Clicks go to the host activity through
 * IncomingCallFragmentInterface, captured in onAttach. A screen-off receiver, registered in
 * setupUI and removed in onDestroyView, silences the ringtone, while the call-waiting beep started
 * when other calls exist is stopped by each button and by view teardown.
 */
package com.norlerel.ucc.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.CallNotifier;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

public class IncomingCallFragment extends BaseFragment {

    private static final String TAG = "IncomingCallFragment";

    /**
     * Bundle keys written by newInstance and read by setupUI; renaming one side alone loses that
     * value.
     */
    private final static String KEY_SESSION_ID = "sessionId";
    private final static String KEY_PHONE_NUMBER = "phoneNum";
    private final static String KEY_IS_VIDEO_CALL = "isVideoCall";
    private final static String KEY_LINE_ID = "lineId";
    private final static String KEY_DISPLAY_NAME = "displayName";
    private final static String KEY_CALLS_COUNT = "callsCount";

    @BindView(R.id.pictureBg)
    View pictureBg;
    @BindView(R.id.imgCaller)
    ImageView imgCaller;
    @BindView(R.id.tvPlaceHolder)
    TextView tvPlaceHolder;
    @BindView(R.id.ivUnknownUser)
    ImageView ivUnknownUser;
    @BindView(R.id.txtCallInfoLabel)
    TextView txtCallInfoLabel;
    @BindView(R.id.txtCallerName)
    TextView txtCallerName;
    @BindView(R.id.txtCallerDesignation)
    TextView txtCallerDesignation;
    @BindView(R.id.txtLineType)
    TextView txtLineType;
    @BindView(R.id.txtLineInfo)
    TextView txtLineInfo;
    @BindView(R.id.spacerAudioCall)
    View spacerAudioCall;
    @BindView(R.id.spacerVideoCallLeft)
    View spacerVideoCallLeft;
    @BindView(R.id.spacerVideoCallRight)
    View spacerVideoCallRight;
    @BindView(R.id.ibVideoAccept)
    ImageButton btnAnswerVideoCall;
    @BindView(R.id.ibAccept)
    ImageButton mAcceptButton;

    /**
     * Filled from the arguments in setupUI; strRemotePartyDisplayName is then replaced by the
     * resolved caller name, and that resolved name is what onCallAccept passes on.
     */
    private String strSessionId = null;
    private String strRemotePartyNumberOrUri = null;
    private boolean isVideoCall = false;
    private String strLineId = null;
    private String strRemotePartyDisplayName = null;

    /**
     * Contact matched by email or number in setupUI; null when nothing matches, and each reader
     * checks for that.
     */
    private Contact mContact;

    /**
     * Non-null only while registered, so setupUI never registers a second receiver and
     * onDestroyView knows whether to unregister.
     */
    private PowerPressReceiver mPowerPressReceiver;

    /**
     * Count of calls including this one: 1 means no other call, 2 adds an end-and-answer button
     * beside accept, and above 2 leaves end-and-answer as the only way to answer.
     */
    private int callsCount;

    /**
     * Implemented by the host activity; endOngoingCall is true only when the alternate button
     * answers an audio call while another call exists.
     */
    interface IncomingCallFragmentInterface {
        void onAccept(final String sessionId, final String remotePartyNumberOrUri, final boolean isVideoCall,
                      final String localLineUri, final String remotePartyName, boolean endOngoingCall);

        void onReject(final String sessionId);
    }

    /**
     * Stays null when the context does not implement the interface, in which case answer and
     * reject clicks do nothing beyond stopping the beep.
     */
    private IncomingCallFragmentInterface incomingCallFragmentInterface;

    public IncomingCallFragment() {
    }

    /**
     * Use this instead of the constructor, because setupUI reads every value from the arguments
     * and would fail if none were set.
     */
    public static IncomingCallFragment newInstance(final String strRemotePartyNumberOrUri,
                                                   final String strSessionId, final boolean isVideoCall, final String strLineId, final String strRemotePartyDisplayName,
                                                   final int callsCount) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUMBER, strRemotePartyNumberOrUri);
        bundle.putString(KEY_SESSION_ID, strSessionId);
        bundle.putBoolean(KEY_IS_VIDEO_CALL, isVideoCall);
        bundle.putString(KEY_LINE_ID, strLineId);
        bundle.putString(KEY_DISPLAY_NAME, strRemotePartyDisplayName);
        bundle.putInt(KEY_CALLS_COUNT, callsCount);

        final IncomingCallFragment incomingCallFragment = new IncomingCallFragment();
        incomingCallFragment.setArguments(bundle);

        return incomingCallFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IncomingCallFragmentInterface) {
            incomingCallFragmentInterface = (IncomingCallFragmentInterface) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_incoming;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        strSessionId = getArguments().getString(KEY_SESSION_ID);
        strRemotePartyNumberOrUri = getArguments().getString(KEY_PHONE_NUMBER);
        isVideoCall = getArguments().getBoolean(KEY_IS_VIDEO_CALL);
        strLineId = getArguments().getString(KEY_LINE_ID);
        strRemotePartyDisplayName = getArguments().getString(KEY_DISPLAY_NAME);
        callsCount = getArguments().getInt(KEY_CALLS_COUNT);

        FileLogUtils.d(TAG, "setupUI()  strSessionId=" + strSessionId
                + ", strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                + ", isVideoCall=" + isVideoCall
                + ", strLineId=" + strLineId
                + ", strRemotePartyDisplayName=" + strRemotePartyDisplayName);

        // A video call shows both answer buttons. An audio call with callsCount 2 turns the video
        // button into end-and-answer beside the normal accept. With callsCount 3 the normal accept
        // is hidden, so answering requires ending the ongoing call. With 1 the default layout
        // stays.
        if (isVideoCall) {
            txtCallInfoLabel.setText("VIDEO Call");
            btnAnswerVideoCall.setVisibility(View.VISIBLE);
            spacerAudioCall.setVisibility(View.GONE);
            spacerVideoCallLeft.setVisibility(View.VISIBLE);
            spacerVideoCallRight.setVisibility(View.VISIBLE);
        } else {
            if (callsCount == 2) { // if there is already one call
                txtCallInfoLabel.setText("Voice Call");
                btnAnswerVideoCall.setVisibility(View.VISIBLE);
                btnAnswerVideoCall.setImageResource(R.drawable.icon_call_incoming_accept_after_end);
                spacerAudioCall.setVisibility(View.GONE);
                spacerVideoCallLeft.setVisibility(View.VISIBLE);
                spacerVideoCallRight.setVisibility(View.VISIBLE);

            } else if (callsCount > 2) {
                txtCallInfoLabel.setText("Voice Call");
                mAcceptButton.setVisibility(View.INVISIBLE);
                btnAnswerVideoCall.setVisibility(View.VISIBLE);
                btnAnswerVideoCall.setImageResource(R.drawable.icon_call_incoming_accept_after_end);
                spacerAudioCall.setVisibility(View.GONE);
                spacerVideoCallLeft.setVisibility(View.VISIBLE);
                spacerVideoCallRight.setVisibility(View.VISIBLE);
            }
            else {
                txtCallInfoLabel.setText("Voice Call");
            }
        }

        // Uses the same callsCount > 1 test as stopCallWaitingTone, so the beep is stopped only
        // when it was started.
        if (callsCount > 1)
            CallNotifier.getInstance().startCallWaitingBeep();

        // An email-like remote party is looked up by email and anything else by the number taken
        // from the URI; rn is computed either way but used only in the number lookup.
        final String rn = CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);
        if (!TextUtils.isEmpty(strRemotePartyNumberOrUri) && Utils.Number.isEmailAddress(strRemotePartyNumberOrUri)) {
            mContact = ContactSearch.getContactFromEmail(strRemotePartyNumberOrUri);
        } else {
            mContact = ContactSearch.getContactFromNumber(rn);
        }

        // Set caller name
        strRemotePartyDisplayName = CallActivity.getCallerNameOrNumber(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, false);
        // Gets the resolved name from the line above, so its initials fallback works on the text
        // the user actually sees.
        showPhoto(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, false);
        txtCallerName.setText(strRemotePartyDisplayName);

        // Set caller designation
        String designation = mContact != null ? mContact.getDesignation() : null;
        setCallerDesignation(designation);

        // With a line ID, the line type comes from the activity's presenter and the line number is
        // shown. Without one, the user's full name is shown, else the email, and nothing if
        // neither is set.
        if (!TextUtils.isEmpty(strLineId)) {
            // getActivity is null-checked because it can be null when detached; the cast assumes
            // the host is a CallActivity.
            String lineType = (((CallActivity) getActivity()) != null) ? ((CallActivity) getActivity()).getCallPresenter().getLineType(getActivity(), strLineId) : null;
            txtLineType.setText(lineType);
            String lineNumber = CallActivity.getNumberFromUri(strLineId);
            // A line number without @ is passed to US formatting, while an address containing @ is
            // shown unchanged.
            if (!lineNumber.contains("@")) {
                lineNumber = NumberUtils.getInstance().getFormattedUSNumber(lineNumber);
            }
            txtLineInfo.setText(lineNumber);
        } else {
            //Set default user name/emailId when line id is not available
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                if (!TextUtils.isEmpty(userProfile.getFullName())) {
                    txtLineInfo.setText(userProfile.getFullName());
                } else if (!TextUtils.isEmpty(userProfile.getmEmail())) {
                    txtLineInfo.setText(userProfile.getmEmail());
                }
            }
        }
        // Listens only for screen off, so pressing the power button silences the ringtone without
        // rejecting the call.
        if (mPowerPressReceiver == null) {
            mPowerPressReceiver = new PowerPressReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getActivity().registerReceiver(mPowerPressReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the field lets a later setupUI register a fresh receiver and stops a second
        // unregister.
        if (mPowerPressReceiver != null) {
            getActivity().unregisterReceiver(mPowerPressReceiver);
            mPowerPressReceiver = null;
        }
        stopCallWaitingTone();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ringtone when the fragment is destroyed as well as on screen off.
        CallNotifier.getInstance().stopPlayingRingtone();
    }

    @OnClick({R.id.ibVideoAccept, R.id.ibReject, R.id.ibAccept})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibVideoAccept:
                stopCallWaitingTone();
                // For a video call this button answers with video. For an audio call it is
                // end-and-answer and acts only when callsCount is 2 or more; with callsCount 1 a
                // click only stops the beep.
                if (isVideoCall)
                    onCallAccept(true, false);
                else {
                    if (callsCount >= 2)
                        onCallAccept(false, true);
                }
                break;
            case R.id.ibAccept:
                onCallAccept(false, false);
                stopCallWaitingTone();
                break;
            case R.id.ibReject:
                onCallReject();
                stopCallWaitingTone();
                break;
        }
        Utils.preventDoubleClick(view);
    }

    /**
     * Does nothing for a single call, because setupUI started no beep then.
     */
    private void stopCallWaitingTone() {
        if (callsCount > 1)
            CallNotifier.getInstance().stopCallWaitingBeep();
    }

    /**
     * Picture fallback order: contact photo URL, then initials of the contact name, then initials
     * of the passed name if it starts with a letter, else the unknown-user avatar. For example, a
     * caller shown as 5551234 with no contact gets the avatar, because '5' is not a letter.
     */
    private void showPhoto(Contact contact, String callerNameOrNumber, String strRemotePartyNumberOrUri, boolean showDetails) {
        String contactPhotoUrlStr = contact != null ? contact.getPhoto() : null;
        FileLogUtils.d(TAG, "showPhoto() contactPhotoUrlStr: " + contactPhotoUrlStr);
        if (!TextUtils.isEmpty(contactPhotoUrlStr)) {
            setCallerImage(contactPhotoUrlStr);
            return;
        }

        String contactName = contact != null ? contact.getName() : null;
        if (!TextUtils.isEmpty(contactName)) {
            setCallerInitials(contactName);
            return;
        }

        if (!TextUtils.isEmpty(callerNameOrNumber) && Character.isLetter(callerNameOrNumber.charAt(0))) {
            setCallerInitials(callerNameOrNumber.trim());
            return;
        }

        showUnknownContactAvatar();
    }

    private void setCallerDesignation(String designation) {
        if (!TextUtils.isEmpty(designation)) {
            txtCallerDesignation.setVisibility(View.VISIBLE);
            txtCallerDesignation.setText(designation);
        } else {
            txtCallerDesignation.setVisibility(View.GONE);
        }
    }

    /**
     * Each display helper hides the avatar views it replaces, so whichever helper runs decides
     * what is visible.
     */
    private void setCallerImage(String callerImage) {
        FileLogUtils.d(TAG, "setCallerImage() url=" + callerImage);
        if (!TextUtils.isEmpty(callerImage)) {
            imgCaller.setVisibility(View.VISIBLE);
            imgCaller.setImageURI(Uri.parse(callerImage));
            tvPlaceHolder.setVisibility(View.GONE);
            pictureBg.setVisibility(View.GONE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            imgCaller.setVisibility(View.GONE);
        }
    }

    /**
     * The isEmpty check still guards an empty string; the initials come from
     * StringUtils.getFirstLetters.
     */
    private void setCallerInitials(@NonNull String strUri) {
        FileLogUtils.d(TAG, "setCallerInitials() displayName=" + strUri);
        if (!TextUtils.isEmpty(strUri)) {
            imgCaller.setVisibility(View.GONE);
            tvPlaceHolder.setText(StringUtils.getFirstLetters(strUri));
            tvPlaceHolder.setVisibility(View.VISIBLE);
            pictureBg.setVisibility(View.VISIBLE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            tvPlaceHolder.setVisibility(View.GONE);
        }
    }

    private void showUnknownContactAvatar() {
        imgCaller.setVisibility(View.GONE);
        tvPlaceHolder.setVisibility(View.GONE);
        pictureBg.setVisibility(View.VISIBLE);
        ivUnknownUser.setVisibility(View.VISIBLE);
    }

    /**
     * The isVideoCall parameter shadows the field, so end-and-answer on an audio call answers as
     * audio by passing false.
     */
    private void onCallAccept(boolean isVideoCall, boolean endOngoingCall) {
        if (incomingCallFragmentInterface != null) {
            FileLogUtils.d(TAG, "onCallAccept() strSessionId=" + strSessionId + ", isVideoCall=" + isVideoCall
                    + ", strLineId=" + strLineId + ", strRemotePartyDisplayName="
                    + strRemotePartyDisplayName + ", endOngoingCall=" + endOngoingCall);
            incomingCallFragmentInterface.onAccept(strSessionId,
                    strRemotePartyNumberOrUri, isVideoCall,
                    strLineId, strRemotePartyDisplayName, endOngoingCall);
        }
    }

    private void onCallReject() {
        if (incomingCallFragmentInterface != null) {
            incomingCallFragmentInterface.onReject(strSessionId);
        }
    }

    /**
     * Reacts only to screen off, the one action in the filter it is registered with.
     */
    private class PowerPressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                CallNotifier.getInstance().stopPlayingRingtone();
            }
        }
    }
}

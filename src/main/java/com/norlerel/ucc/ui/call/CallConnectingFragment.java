/*
 * Shows the screen for a call that is still connecting. It reads the call details from its
 * arguments and looks up a contact by email or by number. It then fills the avatar, caller name,
 * designation, line type, line info and speaker state. In setupUI it registers with the host
 * CallActivity's CallPresenter and unregisters in onDestroyView, and the speaker, end-call and
 * max-calls dialog actions all go to that presenter. It must be created through newInstance so the
 * arguments exist, and it must be hosted by CallActivity because setupUI casts the activity.
 */
package com.norlerel.ucc.ui.call;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.Contact;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

public class CallConnectingFragment extends BaseFragment implements CallConnectingView {

    public static final String TAG = "CallConnectingFragment";

    /**
     * Argument keys shared by newInstance, which writes them, and setupUI, which reads them.
     */
    private static final String KEY_SESSION_ID = "sessionID";
    private static final String KEY_REMOTE_URI = "remoteUri";
    private static final String KEY_REMOTE_PARTY_DISPLAY_NAME = "remotePartyDisplayName";
    private static final String KEY_LINE_ID = "strLineId";
    private static final String KEY_IS_EMERGENCY_CALL = "isEmergencyCall";

    /**
     * These fields are set by CallConnectingFragment_ViewBinding during onCreateView and are null
     * after unbind.
     */
    @BindView(R.id.pictureBg)
    View pictureBg;
    @BindView(R.id.imgCaller)
    ImageView imgCaller;
    @BindView(R.id.tvPlaceHolder)
    TextView tvPlaceHolder;
    @BindView(R.id.ivUnknownUser)
    ImageView ivUnknownUser;
    @BindView(R.id.txtCallerName)
    TextView txtCallerName;
    @BindView(R.id.txtCallerDesignation)
    TextView txtCallerDesignation;
    @BindView(R.id.txtCallInfoLabel)
    TextView txtCallInfoLabel;
    @BindView(R.id.txtLineType)
    TextView txtLineType;
    @BindView(R.id.txtLineInfo)
    TextView txtLineInfo;
    @BindView(R.id.ibSpeaker)
    ImageButton ibSpeaker;

    private String sessionID;
    private String strRemotePartyNumberOrUri;
    private String strRemotePartyDisplayName;
    private String strLineId;
    /**
     * Taken from the host activity in setupUI; null if no activity is attached at that point.
     */
    private CallPresenter callPresenter;
    private Contact mContact;
    private boolean isEmergencyCall = false;

    /**
     * The values go into the argument bundle rather than fields so they are still there when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static CallConnectingFragment newInstance(String sessionID,
            String strRemotePartyNumberOrUri, String remotePartyDisplayName, String strLineId,
            boolean isEmergencyCall) {
        FileLogUtils.d(TAG,
                "newInstance() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                        + ", remotePartyDisplayName=" + remotePartyDisplayName + ", lineId="
                        + strLineId + ", isEmergencyCall=" + isEmergencyCall);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_SESSION_ID, sessionID);
        bundle.putString(KEY_REMOTE_URI, strRemotePartyNumberOrUri);
        bundle.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, remotePartyDisplayName);
        bundle.putString(KEY_LINE_ID, strLineId);
        bundle.putBoolean(KEY_IS_EMERGENCY_CALL, isEmergencyCall);

        CallConnectingFragment fragment = new CallConnectingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        sessionID = getArguments().getString(KEY_SESSION_ID);
        // The cast assumes the host is CallActivity; any other host throws ClassCastException.
        callPresenter =
                getActivity() != null ? (((CallActivity) getActivity()).getCallPresenter()) : null;
        if (callPresenter != null) {
            // Registration is paired with unbindCallConnectingView in onDestroyView.
            callPresenter.bindCallConnectingView(this);
        }

        strRemotePartyNumberOrUri = getArguments().getString(KEY_REMOTE_URI);
        strRemotePartyDisplayName = getArguments().getString(KEY_REMOTE_PARTY_DISPLAY_NAME);
        strLineId = getArguments().getString(KEY_LINE_ID);
        isEmergencyCall = getArguments().getBoolean(KEY_IS_EMERGENCY_CALL);

        FileLogUtils.d(TAG, "setupUI() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri
                + ", strRemotePartyDisplayName=" + strRemotePartyDisplayName + ", lineId="
                + strLineId + ", isEmergencyCall=" + isEmergencyCall);

        // Only a non-empty string that passes the email check uses the email lookup; everything
        // else, including a null or empty value, goes through number extraction and the number
        // lookup.
        if (!TextUtils.isEmpty(strRemotePartyNumberOrUri) && Utils.Number.isEmailAddress(
                strRemotePartyNumberOrUri)) {
            FileLogUtils.d(TAG,
                    "setupUI() getting contact from email:" + strRemotePartyNumberOrUri);
            mContact = ContactSearch.getContactFromEmail(strRemotePartyNumberOrUri);
        } else {
            String number = CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);
            FileLogUtils.d(TAG, "setupUI() getting contact from number: " + number);
            mContact = ContactSearch.getContactFromNumber(number);
        }
        if (mContact == null) {
            FileLogUtils.d(TAG, "setupUI() no contact found");
        }

        showPhoto(mContact, strRemotePartyDisplayName, strRemotePartyDisplayName, isEmergencyCall);

        // The shown name comes from CallActivity.getCallerNameOrNumber, which receives the
        // contact, display name, raw remote value and emergency flag.
        txtCallerName.setText(
                CallActivity.getCallerNameOrNumber(mContact, strRemotePartyDisplayName,
                        strRemotePartyNumberOrUri, isEmergencyCall));
        setCallerDesignation(mContact != null ? mContact.getDesignation() : null);

        // With a line ID, the line info shows the ID's number part as it is when it contains '@',
        // and otherwise formatted as a US number. Without a line ID, it shows the user's full
        // name, else the email, else it keeps the layout's text.
        if (!TextUtils.isEmpty(strLineId)) {
            txtLineType.setText(
                    ((CallActivity) getActivity()).getCallPresenter().getLineType(getActivity(),
                            strLineId));
            String number = CallActivity.getNumberFromUri(strLineId);
            txtLineInfo.setText(number.contains("@") ? number
                    : NumberUtils.getInstance().getFormattedUSNumber(number));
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

        // The speaker button is initialised from the presenter's state for this session, not from
        // a saved value.
        boolean speakerSelected = callPresenter.getSpeakerState(sessionID);
        updateSpeakerButton(speakerSelected);
    }

    @Nullable
    @Override
    public String getCallDisplayName() {

        // Returns null before the views are bound or after unbind, and also when the text itself
        // is null.
        if (txtCallerName == null) {
            return null;
        } else {
            return (txtCallerName.getText() == null) ? null : txtCallerName.getText().toString();
        }
    }

    @Override
    public void setCallInfoText(String message) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, when the views go away, matches the registration in setupUI.
        if (callPresenter != null) {
            callPresenter.unbindCallConnectingView();
        }
    }

    @Override
    public void updateSpeakerButton(boolean speakerSelected) {
        ibSpeaker.setSelected(speakerSelected);
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog() {
        // Without a context or while detached no dialog can be built, so the request is dropped.
        if (getContext() == null || isDetached()) {
            return;
        }

        final CallConnectingFragment listener = this;
        // The dialog cannot be cancelled, so OK is the only way to dismiss it, and OK also ends
        // the call through the presenter when one is bound.
        new AlertDialog.Builder(getContext()).setMessage(R.string.maxSimultaneousCallsExceeded)
                .setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (listener.callPresenter != null) {
                listener.callPresenter.clickEndCall();
            }
        }).show();
    }

    /**
     * Picks one avatar in priority order: the emergency initial; then the contact's photo; then
     * the initials of the contact name; then the initials of displayName; then the unknown-contact
     * icon. Only the first name argument is read here.
     */
    private void showPhoto(Contact contact, String displayName, String remotePartyDisplayName,
            boolean isEmergencyCall) {

        if (isEmergencyCall) {
            showEmergencyCallIcon();
            return;
        }

        String photoUrlStr = contact != null ? contact.getPhoto() : null;
        FileLogUtils.d(TAG, "showPhoto() contactPhotoUrlStr: " + photoUrlStr);
        if (!TextUtils.isEmpty(photoUrlStr)) {
            setCallerImage(photoUrlStr);
        } else {
            String contactName = contact != null ? contact.getName() : null;
            // A name is used for initials only if it starts with a letter; a name such as "+1 555"
            // falls through to the next choice. The isEmpty check guards charAt(0).
            if (!TextUtils.isEmpty(contactName) && StringUtils.isLetter(
                    contactName.charAt(0))) {
                setCallerInitials(contactName);
            } else if (!TextUtils.isEmpty(displayName) && StringUtils.isLetter(
                    displayName.charAt(0))) {
                // trim() only affects trailing spaces here, because a leading space already fails
                // the letter test and leads to the unknown avatar.
                setCallerInitials(displayName.trim());
            } else {
                showUnknownContactAvatar();
            }
        }
    }

    private void setCallerDesignation(String designation) {
        if (!TextUtils.isEmpty(designation)) {
            txtCallerDesignation.setVisibility(View.VISIBLE);
            txtCallerDesignation.setText(designation);
        } else {
            // An empty or null designation hides the view entirely.
            txtCallerDesignation.setVisibility(View.GONE);
        }
    }

    private void setCallerImage(String url) {
        FileLogUtils.d(TAG, "setCallerImage() url=" + url);

        // A non-empty URL shows the photo and hides the placeholder, background and unknown icon.
        // An empty one hides only the photo and leaves the other views as they were.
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

    private void setCallerInitials(@NonNull String displayName) {

        FileLogUtils.d(TAG, "setCallerInitials() displayName=" + displayName);

        if (!TextUtils.isEmpty(displayName)) {
            imgCaller.setVisibility(View.GONE);
            // The placeholder shows whatever StringUtils.getFirstLetters returns for the name,
            // over the background view.
            tvPlaceHolder.setText(StringUtils.getFirstLetters(displayName));
            tvPlaceHolder.setVisibility(View.VISIBLE);
            pictureBg.setVisibility(View.VISIBLE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            tvPlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the background with the generic unknown-user icon, and hides both the photo and the
     * initials.
     */
    private void showUnknownContactAvatar() {
        imgCaller.setVisibility(View.GONE);
        tvPlaceHolder.setVisibility(View.GONE);
        pictureBg.setVisibility(View.VISIBLE);
        ivUnknownUser.setVisibility(View.VISIBLE);
    }

    private void showEmergencyCallIcon() {
        // Emergency calls reuse the initials display with the fixed text "E".
        setCallerInitials("E");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_connecting;
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.btnEndCall, R.id.ibSpeaker}) void onClick(View view) {

        switch (view.getId()) {
            case R.id.ibSpeaker:
                // The new state is the inverse of the presenter's current one, and the button is
                // set to that value directly. For example, false sends clickSpeaker(sessionID,
                // true) and marks the button selected.
                boolean speakerState = callPresenter.getSpeakerState(sessionID);
                callPresenter.clickSpeaker(sessionID, !speakerState);
                updateSpeakerButton(!speakerState);
                break;
            case R.id.btnEndCall:
                callPresenter.clickEndCall();
                break;
        }
    }

    /**
     * Declares an end callback that takes the session ID.
     */
    interface CallConnectingFragmentInterface {
        void onEnd(String sessionID);
    }
}

/*
 * Shows the outgoing-call screen while a call connects: the caller's photo or initials, name and
 * designation, the line in use, and speaker, Bluetooth, keypad and end-call controls. newInstance
 * packs the call details as arguments, and setupUI reads them back. setupUI also attaches this
 * view to the CallPresenter owned by the host CallActivity, and onDestroyView detaches it. setupUI
 * finds a Contact from the remote email or number, picks the avatar through showPhoto and picks
 * the name text through CallActivity.getCallerNameOrNumber. Taps go through onClick to the
 * presenter, and the presenter pushes speaker state and info text back through the
 * CallConnectingView methods.
 */
package com.norlerel.edison.ui.call;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.call.CallConnectingView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

public class CallConnectingFragment extends BaseFragment implements CallConnectingView {

    public static final String TAG = "CallConnectingFragment";
    /**
     * Keys shared by newInstance, which writes them, and setupUI, which reads them. Renaming a key
     * on only one side makes setupUI read null or false.
     */
    private static final String KEY_SESSION_ID = "sessionID";
    private static final String KEY_REMOTE_URI = "remoteUri";
    private static final String KEY_REMOTE_PARTY_DISPLAY_NAME = "remotePartyDisplayName";
    private static final String KEY_LINE_ID = "strLineId";
    private static final String KEY_IS_EMERGENCY_CALL = "isEmergencyCall";

    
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
   View ibSpeaker;

    @BindView(R.id.btnBLuetooth)
   View btnBluetooth;

    @BindView(R.id.dialer_layout)
    LinearLayout dialerLayout;

    /**
     * Taken from the host CallActivity in setupUI; stays null if no activity is attached at that
     * point.
     */
    private CallPresenter callPresenter;
    private Contact mContact;
    private boolean isEmergencyCall = false;

    /**
     * Identifies the call in the presenter's speaker and Bluetooth requests.
     */
    private String sessionID;
    private String strRemotePartyNumberOrUri;
    private String strRemotePartyDisplayName;
    private String strLineId;

    public CallConnectingFragment() {
    }

    /**
     * Create the fragment here, not with the bare constructor, because setupUI reads every value
     * from the arguments Bundle and assumes getArguments is non-null.
     */
    public static CallConnectingFragment newInstance(String sessionID, String strRemotePartyNumberOrUri, String strRemotePartyDisplayName, String strLineId, boolean isEmergencyCall) {
        FileLogUtils.d(TAG, "newInstance() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", remotePartyDisplayName=" + strRemotePartyDisplayName + "," +
                " lineId=" + strLineId + ", isEmergencyCall=" + isEmergencyCall);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_SESSION_ID, sessionID);
        bundle.putString(KEY_REMOTE_URI, strRemotePartyNumberOrUri);
        bundle.putString(KEY_REMOTE_PARTY_DISPLAY_NAME, strRemotePartyDisplayName);
        bundle.putString(KEY_LINE_ID, strLineId);
        bundle.putBoolean(KEY_IS_EMERGENCY_CALL, isEmergencyCall);

        CallConnectingFragment callConnectingFragment = new CallConnectingFragment();
        callConnectingFragment.setArguments(bundle);

        return callConnectingFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_connecting;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        sessionID = getArguments().getString(KEY_SESSION_ID);

        // Binding here lets the presenter call back into updateSpeakerButton and setCallInfoText
        // while the view exists.
        callPresenter = ((CallActivity) getActivity()) != null ? ((CallActivity) getActivity()).getCallPresenter() : null;
        if (callPresenter != null)
            callPresenter.bindCallConnectingView(this);

        strRemotePartyNumberOrUri = getArguments().getString(KEY_REMOTE_URI);
        strRemotePartyDisplayName = getArguments().getString(KEY_REMOTE_PARTY_DISPLAY_NAME);
        strLineId = getArguments().getString(KEY_LINE_ID);
        isEmergencyCall = getArguments().getBoolean(KEY_IS_EMERGENCY_CALL);

        // Marks the call as ringing through a static CallActivity setter before any contact
        // lookup.
        CallActivity.setCallState(getString(R.string.notification_call_ringing));

        FileLogUtils.d(TAG, "setupUI() strRemotePartyNumberOrUri=" + strRemotePartyNumberOrUri + ", strRemotePartyDisplayName=" + strRemotePartyDisplayName + ", lineId=" + strLineId + ", isEmergencyCall=" + isEmergencyCall);
        // An email-formatted remote address is looked up as an email. Anything else, including an
        // empty value, goes through getNumberFromUri and a number lookup.
        if (!TextUtils.isEmpty(strRemotePartyNumberOrUri) && Utils.Number.isEmailAddress(strRemotePartyNumberOrUri)) {
            FileLogUtils.d(TAG, "setupUI() getting contact from email:" + strRemotePartyNumberOrUri);
            mContact = ContactSearch.getContactFromEmail(strRemotePartyNumberOrUri);
        } else {
            String numberFromUri = CallActivity.getNumberFromUri(strRemotePartyNumberOrUri);
            String vmnNumber = UCCMainApp.getInstance().getVmNumber();
            if (!TextUtils.isEmpty(vmnNumber)) {
                // When the dialed number and the stored voicemail number reduce to the same
                // min-match value, the voicemail label replaces the display name. That label then
                // feeds both showPhoto and the caller text.
                if (NumberUtils.getInstance().getMinMatch(vmnNumber).equals(NumberUtils.getInstance().getMinMatch(numberFromUri))) {
                    strRemotePartyDisplayName = getActivity().getString(R.string.voicemail);
                }
            }
            FileLogUtils.d(TAG, "setupUI() getting contact from number: " + numberFromUri);
            mContact = ContactSearch.getContactFromNumber(numberFromUri);
        }

        if (mContact == null) {
            FileLogUtils.d(TAG, "setupUI() no contact found");
        }

        showPhoto(mContact, strRemotePartyDisplayName, strRemotePartyDisplayName, isEmergencyCall);

        String caller = null;
        // Leaves the choice between contact, display name and remote address to CallActivity,
        // passing the emergency flag as well.
        caller = CallActivity.getCallerNameOrNumber(mContact, strRemotePartyDisplayName, strRemotePartyNumberOrUri, isEmergencyCall);

        // Only text that validates as a phone number gets the spaced description and US
        // formatting; names and email addresses are shown unchanged.
        if (NumberUtils.getInstance().isValidPhoneNumber(caller)) {
            /* This is needed for TalkBack to read the number digit by digit for each digit ,
               otherwise it reads the number as string or continuously */
            txtCallerName.setContentDescription(String.valueOf(caller).replaceAll(".(?!$)", "$0  "));
            // Formatting runs after the content description is built, so TalkBack gets the raw
            // characters. For 5551234 the regex appends two spaces to every character except the
            // last, giving "5  5  5  1  2  3  4".
            caller = NumberUtils.getInstance().getFormattedUSNumber(caller);
        }
        txtCallerName.setText(caller);
        // The designation comes only from a found contact; without one the designation line is
        // hidden.
        setCallerDesignation(mContact == null ? null : mContact.getDesignation());

        // With a line id, the presenter supplies the line type and the line's number is shown.
        // Without one, the user's full name, or failing that the email, fills the line info.
        if (!TextUtils.isEmpty(strLineId)) {

            txtLineType.setText(((CallActivity) getActivity()).getCallPresenter().getLineType(getActivity(), strLineId));
            String lineInfo = CallActivity.getNumberFromUri(strLineId);
            /*
             * If the number is in e-mail address format then we must not process it
             */
            if (!lineInfo.contains("@"))
                lineInfo = NumberUtils.getInstance().getFormattedUSNumber(lineInfo);
            txtLineInfo.setText(lineInfo);
        } else {
            // If the profile is missing, or both name and email are empty, txtLineInfo keeps the
            // text the layout gives it.
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if(userProfile != null) {
                if (!TextUtils.isEmpty(userProfile.getFullName())) {
                    txtLineInfo.setText(userProfile.getFullName());
                } else if (!TextUtils.isEmpty(userProfile.getmEmail())) {
                    txtLineInfo.setText(userProfile.getmEmail());
                }
            }
        }

        // The initial button states are read from the presenter once; later speaker changes arrive
        // through updateSpeakerButton.
        updateSpeakerButton(callPresenter.getSpeakerState(sessionID));
        updateBluetoothButton(callPresenter.isBluetoothConnected());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the presenter so it no longer calls into views that are being torn down.
        if (callPresenter != null)
            callPresenter.unbindCallConnectingView();
    }

    @Override
    public void updateSpeakerButton(boolean isSpeaker) {
        // Only toggles the button's selected state; the presenter handles audio routing.
        ibSpeaker.setSelected(isSpeaker);
    }

    private void updateBluetoothButton(boolean bluetoothState) {
        btnBluetooth.setSelected(bluetoothState);
    }

    /**
     * Returns the name line as shown, including US number formatting, or null once the view
     * binding has cleared txtCallerName.
     */
    @Override
    @Nullable
    public String getCallDisplayName() {
        if (txtCallerName == null)
            return null;

        return txtCallerName.getText() != null ? txtCallerName.getText().toString() : null;
    }

    @Override
    public void showMaxSimultaneousCallsExceedDialog() {
        // AlertDialog.Builder needs a context, so the dialog is skipped when there is none or the
        // fragment is detached.
        if (getContext() == null || isDetached())
            return;

        // The dialog can't be cancelled, so OK is the only way out; it dismisses the dialog and
        // ends this call through the presenter.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.maxSimultaneousCallsExceeded)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (callPresenter != null)
                        callPresenter.clickEndCall();
                })
                .show();
    }

    @Override
    public void setCallInfoText(String info) {
        // Presenter updates can arrive after unbind has nulled the label, so a null view is
        // ignored.
        if (txtCallInfoLabel != null) {
            txtCallInfoLabel.setText(info);
        }
    }

    /**
     * Sets the Contact Photo
     *
     * @param contact
     */
    private void showPhoto(Contact contact, String strRemotePartyDisplayName, String remoteUri, boolean emergency) {
        // Picks the avatar in priority order: the emergency initial, the contact photo URL,
        // initials from the contact name, initials from the display name, then the unknown-user
        // icon. A name qualifies only if its first character passes StringUtils.isLetter;
        // otherwise the next option is tried.
        if (emergency) {
            showEmergencyCallIcon();
        } else {
            String contactPhotoUrlStr = null;

            if (contact != null) {
                contactPhotoUrlStr = contact.getPhoto();
            }

            FileLogUtils.d(TAG, "showPhoto() contactPhotoUrlStr: " + contactPhotoUrlStr);

            if (!TextUtils.isEmpty(contactPhotoUrlStr)) {
                setCallerImage(contactPhotoUrlStr);
            } else {
                String contactNameStr = null;

                if(contact != null) {
                    contactNameStr = contact.getName();
                }

                if (!TextUtils.isEmpty(contactNameStr) && StringUtils.isLetter(contactNameStr.charAt(0))) {
                    // Contact names pass through getSwappedNameIfRequired before initials are
                    // taken; display names are only trimmed.
                    setCallerInitials(Utils.getSwappedNameIfRequired(contactNameStr));
                } else if(!TextUtils.isEmpty(strRemotePartyDisplayName) && StringUtils.isLetter(strRemotePartyDisplayName.charAt(0))) {
                    setCallerInitials(strRemotePartyDisplayName.trim());
                } else {
                    /* Contact Name or Photo Not Found, Showing Unknown Contact Icon */
                    showUnknownContactAvatar();
                }
            }
        }
    }

    /**
     * Sets Caller Designation
     *
     * @param strDesignation
     */
    private void setCallerDesignation(String strDesignation) {
        if (!TextUtils.isEmpty(strDesignation)) {
            txtCallerDesignation.setVisibility(View.VISIBLE);
            txtCallerDesignation.setText(strDesignation);
        } else {
            txtCallerDesignation.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the caller profile picture
     *
     * @param strPhotoUrl the URI of the photo
     */
    private void setCallerImage(String strPhotoUrl) {
        FileLogUtils.d(TAG, "setCallerImage() url=" + strPhotoUrl);
        // imgCaller, tvPlaceHolder, pictureBg and ivUnknownUser are alternative avatar forms. Each
        // avatar method sets all four in its main branch so only the chosen form is visible.
        if (!TextUtils.isEmpty(strPhotoUrl)) {
            imgCaller.setVisibility(View.VISIBLE);
            imgCaller.setImageURI(Uri.parse(strPhotoUrl));
            
            tvPlaceHolder.setVisibility(View.GONE);
            pictureBg.setVisibility(View.GONE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            imgCaller.setVisibility(View.GONE);
        }
    }

    /**
     * Sets Caller Initials
     *
     * @param displayName
     */
    private void setCallerInitials(@NonNull String displayName) {
        FileLogUtils.d(TAG, "setCallerInitials() displayName=" + displayName);

        // An empty name only hides the placeholder text and leaves the other avatar views as they
        // were.
        if(!TextUtils.isEmpty(displayName)) {
            imgCaller.setVisibility(View.GONE);
            tvPlaceHolder.setText(StringUtils.getFirstLetters(displayName));
            tvPlaceHolder.setVisibility(View.VISIBLE);

            pictureBg.setVisibility(View.VISIBLE);
            ivUnknownUser.setVisibility(View.GONE);
        } else {
            tvPlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unknown contact icon
     */
    private void showUnknownContactAvatar() {
        imgCaller.setVisibility(View.GONE);
        tvPlaceHolder.setVisibility(View.GONE);

        pictureBg.setVisibility(View.VISIBLE);
        ivUnknownUser.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the Emergency call icon
     */
    private void showEmergencyCallIcon() {
        // An emergency call reuses the initials avatar with the fixed letter E instead of a photo
        // or contact name.
        setCallerInitials("E");
    }

    /**
     * One handler for the five buttons wired by the view binding, dispatched by view id.
     */
    @OnClick({ R.id.in_call_dialer_back_button, R.id.ibSpeaker, R.id.btnKeypad, R.id.btnEndCall, R.id.btnBLuetooth })
    void onClick(View view) {
        switch (view.getId()) {
            // Back and keypad both notify the presenter through clickKeypad; only the dialer
            // panel's visibility differs between them.
            case R.id.in_call_dialer_back_button:
                callPresenter.clickKeypad();
                dialerLayout.setVisibility(View.GONE);
                break;
            case R.id.btnKeypad:
                callPresenter.clickKeypad();
                dialerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ibSpeaker:
                // Reads the current state, asks the presenter for the opposite, and updates the
                // button at once rather than waiting for a callback.
                boolean isSpeaker = callPresenter.getSpeakerState(sessionID);
                callPresenter.clickSpeaker(sessionID, !isSpeaker);
                updateSpeakerButton(!isSpeaker);
                break;

            case R.id.btnEndCall:
                callPresenter.clickEndCall();
                break;

            case R.id.btnBLuetooth:
                callPresenter.clickBluetooth(sessionID);
                break;
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * Changes which call later speaker and Bluetooth requests address. setupUI overwrites any
     * value set before it runs with the one from the arguments.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    interface CallConnectingFragmentInterface {
        void onEnd(String sessionID);
    }
}

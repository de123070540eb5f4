/*
 * Drives a dialer screen. It takes the recipients picked in the view and decides whether to place
 * a single call, start an ad hoc group meeting, open the native dialer for an emergency number, or
 * hand the contacts back to the calling activity. It also picks the line header each outgoing call
 * uses. Callers set it up through setDialInfo, setPreviousCallInfo, setTransferInfo and
 * setAddToCallInfo, then attach views, and create loads the line list that later line matching
 * depends on. Call clicks go through onCallClicked or onSecondCallClicked into processCall, which
 * routes to startCall or startAdHocMeeting.
 */
package com.norlerel.edison.calls.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;

import com.norlerel.edison.calls.contract.DialerContract;
import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.SecurityUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialerPresenter implements DialerContract.Presenter {
    private static final String TAG = "DialerPresenter";
    private DialerContract.View mView;
    private DialerContract.ParentView mParentView;
    /**
     * Also the switch between two outcomes: when it is null, startCall and startAdHocMeeting
     * return contacts as an activity result instead of navigating.
     */
    private DialerContract.Navigator mNavigator;
    /**
     * Either transfer flag, like mAddToCall, makes a dialed call return the recipients to the
     * calling activity rather than navigate to a call screen.
     */
    private boolean mConsultTransfer;
    private boolean mBlindTransfer;
    /**
     * Passed through unchanged to every navigateToCall and navigateToGroupCall request.
     */
    private String mRelatedSessionId;
    /**
     * Filled only in create, and only when some view supplies a Context. Until then, line matching
     * in startCall and startAdHocMeeting runs against null.
     */
    private List<Line> mLines;
    /**
     * Pre-fills the view and the contact picker when the picker is attached, so setDialInfo has to
     * run before setContactPickerView.
     */
    private String mOriginalDestination;
    private List<Contact> mOriginalContactList;
    /**
     * Used verbatim as the line header for second calls, which skips line matching in startCall.
     */
    private String mPreviousCallLineInfo;
    /**
     * Checked before a transfer call is placed; if the app no longer knows this session, the
     * call-ended dialog is shown instead.
     */
    private String mPreviousCallSessionID;
    private ContactPickerFragment mContactPickerView;
    private List<Contact> mLastDialedContactList;
    /**
     * Reloaded from persistence on every resume and written back by startCall and
     * startAdHocMeeting. It drives the redial and voicemail pilot handling in processCall.
     */
    private String mLastDialedUri;
    private String mPreviousCallCallerName;
    private boolean mAddToCall;

    /**
     * The navigator gets a back-reference to this presenter right away; a null navigator is
     * allowed and selects the result-return path when calls are placed.
     */
    public DialerPresenter(DialerContract.ParentView parentView, DialerContract.Navigator navigator) {
        mParentView = parentView;
        mNavigator = navigator;
        if (mNavigator != null) {
            mNavigator.setPresenter(this);
        }
    }

    @Override
    public List<Contact> getLastDialedContactList() {
        return mLastDialedContactList;
    }

    @Override
    public void setLastDialedContactList(final List<Contact> contactList) {
        // Stores a copy, so later changes to the caller's list do not show up here. A null
        // argument throws from the ArrayList constructor.
        mLastDialedContactList = new ArrayList<>(contactList);
    }

    @VisibleForTesting
    void setLastDialedUri(final String lastDialedUri) {
        mLastDialedUri = lastDialedUri;
    }

    @VisibleForTesting
    String getLastDialedUri() {
        return mLastDialedUri;
    }

    @Override
    public void create() {
        // Both views get their controls initialized. When both exist, the Context comes from the
        // child view, because it is assigned last.
        FileLogUtils.d(TAG, "create()");
        Context context = null;
        if (mParentView != null) {
            mParentView.initializeControls();
            context = mParentView.getContext();
        }
        if (mView != null) {
            mView.initializeControls();
            context = mView.getContext();
        }
        if (context != null) {
            // Only DID, EXT, UID and CWLS lines are kept. These are the candidates
            // LineUtils.selectMatchingLine searches when a call needs a header.
            mLines = LineUtils.getInstance().getLines(context, Line.class, LineUtils.LineType.DID, LineUtils.LineType.EXT, LineUtils.LineType.UID, LineUtils.LineType.CWLS);
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        // Refreshed here so redial and the voicemail pilot checks see the URI stored by the latest
        // call, even one placed from another screen.
        mLastDialedUri = PersistenceManager.getInstance().getLastCallDialedUri();
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // The parent view reference is kept. After destroy, onError and onInfo become silent
        // no-ops and calls can no longer navigate.
        mView = null;
        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int resourceId) {
        // Messages are dropped without logging when no child view is attached.
        if (mView != null) {
            String message = mView.getContext().getString(resourceId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onInfo(int resourceId) {
        if (mView != null) {
            String message = mView.getContext().getString(resourceId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void setView(DialerContract.View view) {
        mView = view;
        if (mView != null) {
            // create also initializes controls, so a view set before create is initialized twice.
            mView.initializeControls();
        }
    }

    @Override
    public void setContactPickerView(ContactPickerFragment contactPickerView) {
        mContactPickerView = contactPickerView;
        if (mContactPickerView != null) {
            mContactPickerView.initializeControls();
            // Restores the contacts from setDialInfo into the picker. An empty destination leaves
            // both the view and the picker untouched.
            mContactPickerView.setSelectedContacts(mOriginalContactList);
        }

        if (!TextUtils.isEmpty(mOriginalDestination)) {
            if (mView != null) {
                mView.setLastDialedUri(mOriginalDestination);
            }
            if (mContactPickerView != null) {
                mContactPickerView.setPreselectedUri(mOriginalDestination);
            }
        }
    }

    @Override
    public void setTransferInfo(final boolean isConsultTransfer, final boolean isBlindTransfer) {
        mConsultTransfer = isConsultTransfer;
        mBlindTransfer = isBlindTransfer;
    }

    @Override
    public void setAddToCallInfo(boolean value) {
        FileLogUtils.d(TAG, "isAddToCall : " + value);
        mAddToCall = value;
    }

    @Override
    public void setDialInfo(String previousCallLineInfo, List<Contact> originalContacts, String originalDestination, String relatedSessionId) {
        mOriginalContactList = originalContacts;
        mOriginalDestination = originalDestination;
        mRelatedSessionId = relatedSessionId;
    }

    @Override
    public void setPreviousCallInfo(final String lineInfo, final String sessionID, final String callerName) {
        mPreviousCallLineInfo = lineInfo;
        mPreviousCallSessionID = sessionID;
        mPreviousCallCallerName = callerName;
    }

    @Override
    public void onToolbarBackClicked() {
        FileLogUtils.d(TAG, "onToolbarBackClicked()");
        if (mNavigator != null) {
            mNavigator.navigateUp();
        }
    }

    @Override
    public void onCallClicked(final boolean isVideoCall, final List<Contact> recipients) {
        FileLogUtils.d(TAG, "onCallClicked(): " + "isVideoCall: " + isVideoCall + ", recipients: " + recipients);
        // A transfer needs the original call to still exist. If its session ID is unknown, the
        // user is shown the call-ended dialog with the recipients, the video flag and the previous
        // caller name, and nothing is dialed.
        if ((mBlindTransfer || mConsultTransfer) && !UCCMainApp.getInstance().isCallSessionIDAvailable(mPreviousCallSessionID)) {
            FileLogUtils.d(TAG, "onCallClicked(): " + "mBlindTransfer: " + mBlindTransfer + ", mConsultTransfer: " + mConsultTransfer
                    + ", mPreviousCallSessionID: " + mPreviousCallSessionID);
            if (mView != null) {
                mView.showCallEndedDialog(recipients, isVideoCall, mPreviousCallCallerName);
            }
        } else {
            processCall(recipients, isVideoCall, null);
        }
    }

    @Override
    public void onSecondCallClicked(final boolean isVideoCall, final List<Contact> recipients) {
        FileLogUtils.d(TAG, "onSecondCallClicked(): " + "isVideoCall: " + isVideoCall + ", recipients: " + recipients);
        // Skips the transfer session check and forces the previous call's line as header, so this
        // call goes out on the same line as the earlier one.
        processCall(recipients, isVideoCall, mPreviousCallLineInfo);
    }

    @VisibleForTesting
    void processCall(List<Contact> selectedContacts, boolean isVideoCall, String pafHeader) {

        //Remove contacts except one emergency message number
        if (selectedContacts != null && selectedContacts.size() > 1 ) {
            Contact contactEmergencyMessagingNumber = null;
            boolean hasEmergencyMessagingNumber = false;
            for(Contact contact : selectedContacts) {
                if (TelephonyUtils.isEmergencyMessagingNumber(contact.getUriOrName(false))) {
                    hasEmergencyMessagingNumber = true;
                    contactEmergencyMessagingNumber = contact;
                    break;
                }
            }

            if (hasEmergencyMessagingNumber) {
                selectedContacts.clear();
                selectedContacts.add(contactEmergencyMessagingNumber);
            }
        }

        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            // Routing order: a list containing a group is flattened into its members and becomes a
            // meeting. Otherwise, more than one contact, or add-to-call mode with one contact,
            // becomes a meeting. Anything else is a single call.
            if (ContactUtils.selectedContactsContainsGroup(selectedContacts)) {
                FileLogUtils.d(TAG, "processCall(): " + "Selected contact contains group");
                startAdHocMeeting(ContactUtils.getAllContactsFromMixedList(selectedContacts), isVideoCall, pafHeader);
            } else if ((selectedContacts.size() > 1) || (mAddToCall && selectedContacts.size() == 1)) {
                FileLogUtils.d(TAG, "processCall(): " + "pafHeader : " + pafHeader + " selectedContacts: " + selectedContacts);
                startAdHocMeeting(selectedContacts, isVideoCall, pafHeader);
            } else {
                FileLogUtils.d(TAG, "processCall(): " + "calling startCall(selectedContacts, isVideoCall, pafHeader) ");
                // When the last dialed URI is a voicemail pilot number in global phone format and
                // the single contact is labelled with the voicemail string, that contact gets the
                // pilot number as a custom phone entry and its unknown numbers are cleared.
                // startCall then dials the stored pilot number.
                if (NumberUtils.getInstance().isVoiceMailPilotNumber(mLastDialedUri) &&
                        !selectedContacts.isEmpty() &&
                        UCCMainApp.getInstance().getString(R.string.voicemail).equals(selectedContacts.get(0).getUriOrName(false)) &&
                        PhoneNumberUtils.isGlobalPhoneNumber(mLastDialedUri)) {
                    Contact contact = selectedContacts.get(0);
                    contact.addPhoneNumber(mLastDialedUri, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM, null);
                    contact.getUnKnownNumbers().clear();
                    selectedContacts.set(0, contact);
                }
                startCall(selectedContacts, isVideoCall, pafHeader);
            }
        } else {
            FileLogUtils.d(TAG, "processCall(): selectedContacts == null, mView : " + mView);
            // With no recipients, the click acts as redial: the last dialed URI is put back into
            // the view, shown as the voicemail label when it is the pilot number.
            if (mView != null && !TextUtils.isEmpty(mLastDialedUri)) {
                if (NumberUtils.getInstance().isVoiceMailPilotNumber(mLastDialedUri)) {
                    mView.setLastDialedUri(UCCMainApp.getInstance().getString(R.string.voicemail));
                } else {
                    mView.setLastDialedUri(mLastDialedUri);
                }
            }
        }
    }

    @VisibleForTesting
    void startCall(List<Contact> selectedContacts, boolean isVideoCall, String pafHeader) {

        FileLogUtils.d(TAG, "In startCall(), selectedContacts : " + selectedContacts + ", isVideoCall : " + isVideoCall + ", pafHeader : " + pafHeader);
        Contact contact = selectedContacts.get(0);
        List<Contact.Item> items = contact.getAllItems();

        // Contacts without regular items fall back to their unknown phone items. With neither, the
        // call is rejected with an error toast.
        if (items.isEmpty()) {
            List<Contact.Item> unknownPhoneItems = contact.getUnknownPhoneItems();
            if (unknownPhoneItems == null || unknownPhoneItems.isEmpty()) {
                FileLogUtils.d(TAG, "startCall() Invalid recipient. Contact has no items");
                onError(R.string.dialer_call_invalid);
                return;
            }

            items = contact.getUnknownPhoneItems();
        }
        Contact.Item item = items.get(0);
        String uri = item.getValue();

        // display settings chooser for engineering and log mode codes
        if (mParentView != null) {
            // Engineering and log mode codes open the settings chooser with true or false and
            // never dial. This check only runs when a parent view is attached.
            if (SecurityUtils.isEngineeringCode(uri)) {
                mParentView.displaySettingsChooser(true);
                return;
            } else if (SecurityUtils.isLogModeCode(uri)) {
                mParentView.displaySettingsChooser(false);
                return;
            }
        }

        // Header priority: an explicit header such as the previous call's line, then the line
        // matching the URI, then the persisted default line.
        if (TextUtils.isEmpty(pafHeader)) {
            Line matchedLine = LineUtils.selectMatchingLine(mLines, uri);
            if (matchedLine != null)
                pafHeader = matchedLine.value;
            else
                pafHeader = PersistenceManager.getInstance().getDefaultLine();
        }
        // if it is a bridge passcode use the DID as paf header
        if (Utils.isBridgePassCodeUri(uri) && mView != null) {
            pafHeader = LineUtils.getInstance().getDID(mView.getContext());
        }
        if (!TextUtils.isEmpty(pafHeader)) {
            // Stored before the telecom permission check, so a call that is then refused still
            // becomes the last dialed URI.
            PersistenceManager.getInstance().storeLastCallDialedUri(uri);
            FileLogUtils.d(TAG, "In startCall(), mNavigator : " + mNavigator + ", mBlindTransfer : " + mBlindTransfer + ", mConsultTransfer : " + mConsultTransfer + ", mAddToCall : " + mAddToCall);
            if (TelecomUtils.useTelecomFramework()) {
                if (mView != null && mView.getContext() != null) {
                    TelecomManager telecomManager = (TelecomManager) mView.getContext().getSystemService(Context.TELECOM_SERVICE);

                    // The system may refuse outgoing calls on this app's phone account. This is
                    // checked only on API 26 and up, where isOutgoingCallPermitted exists, and
                    // only when the telecom framework is in use.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telecomManager != null &&
                            !telecomManager.isOutgoingCallPermitted(TelecomUtils.getPhoneAccountHandle(mView.getContext()))) {
                        onInfo(R.string.dialer_call_not_permitted);
                        return;
                    }
                }
            }
            if (mNavigator != null && !mBlindTransfer && !mConsultTransfer && !mAddToCall) {

                String displayName = contact.getDisplayName();

                // A call to one of the user's own lines, where the contact has no display name and
                // the URI is at least 10 characters, is labelled with the profile's full name.
                // Without a profile name nothing is navigated here, though the dialer state below
                // is still cleared.
                if (TextUtils.isEmpty(displayName) && uri.length() >= 10 && Utils.isSelfUri(mLines, uri)) {
                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    if (userProfile != null && !TextUtils.isEmpty(userProfile.getFullName())) {
                        displayName = userProfile.getFullName();
                        mNavigator.navigateToCall(uri, displayName, pafHeader, mRelatedSessionId, isVideoCall);
                    }
                } else {
                    mNavigator.navigateToCall(uri, displayName, pafHeader, mRelatedSessionId, isVideoCall);
                }

                if (mView != null) {
                    mView.clearDialerState();
                }
            } else {
                // Result mode for transfer, add-to-call, or no navigator: all selected contacts go
                // back under the "contacts" extra with RESULT_OK. The keyboard is hidden and the
                // activity finished only when a view with an Activity is attached.
                Intent intent = new Intent();
                ArrayList<Contact> recipients = new ArrayList<>(selectedContacts);
                intent.putParcelableArrayListExtra("contacts", recipients);
                if (mView != null && mView.getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(mView.getActivity());
                    mView.getActivity().setResult(Activity.RESULT_OK, intent);
                    mView.clearDialerState();
                    mView.getActivity().finish();
                }
            }
        } else {
            if(mView != null && mView.getContext() != null){
                FileLogUtils.d(TAG, " Emergency number to be navigated to dialer :" + uri + " pafHeader " + pafHeader);
                // No usable line: an emergency number goes to the native dialer on non-tablet
                // devices. In every other case, including emergency numbers on tablets, the
                // no-matching-lines dialog is shown.
                if (TelephonyUtils.isEmergencyCallingNumber(uri) && !mView.getContext().getResources().getBoolean(R.bool.isTablet)) {
                    FileLogUtils.d(TAG, " Emergency number to be navigated to dialer :" + uri);
                    if (mNavigator != null) {
                        mNavigator.navigateToNativeDialer(uri);
                    }
                } else {
                    Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.line_no_matching_lines), mView.getContext());
                }
            }

        }
    }

    @VisibleForTesting
    void startAdHocMeeting(List<Contact> selectedContacts, boolean isVideoCall, String pafHeader) {
        // Every email recipient must already be in the participant repository. A single unknown
        // email aborts the whole meeting and shows a toast naming that address, shown only when a
        // parent view is attached.
        for (Contact contact: selectedContacts) {
            List<Contact.Item> items = contact.getAllItems();
            Contact.Item item = items.isEmpty() ? null : items.get(0);
            String uri = item == null ? null : item.getValue();
            if (!(TextUtils.isEmpty(uri)) && (Utils.isEmailValid(uri))) {
                FileLogUtils.d(TAG,"In startAdHocMeeting() is valid email check for capability form participant db");
                if (ParticipantRepository.getInstance().
                        get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, uri, false) == null) {
                    FileLogUtils.d(TAG, "In startAdHocMeeting() participant have no capabilities remove from list");
                    if (mParentView != null) {
                        Toast.makeText(mParentView.getContext(),
                                mParentView.getContext().getString(R.string.call_add_recipient_error_email, uri), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        }
        List<Contact.Item> items = selectedContacts.get(0).getAllItems();
        // Only the first contact's items are checked here; later contacts with no items were
        // skipped by the loop above without error.
        if (items.isEmpty()) {
            FileLogUtils.d(TAG, "startCall() Invalid recipient. Contact has no items");
            onError(R.string.dialer_call_invalid);
            return;
        }

        String uri = items.get(0).getValue();

        if (TextUtils.isEmpty(pafHeader)) {
            Line matchedLine = LineUtils.selectMatchingLine(mLines, uri);
            if (matchedLine != null)
                pafHeader = matchedLine.value;
            else
                pafHeader = PersistenceManager.getInstance().getDefaultLine();
        }
        if (!TextUtils.isEmpty(pafHeader)) {
            FileLogUtils.d(TAG, "In startAdHocMeeting(), mBlindTransfer : " + mBlindTransfer + ", mConsultTransfer : " + mConsultTransfer + ", mAddToCall : " + mAddToCall);
            PersistenceManager.getInstance().storeLastCallDialedUri(uri);
            // Same split as startCall: navigate to a group call normally, or return all contacts
            // as an activity result in transfer or add-to-call mode, or when there is no
            // navigator.
            if (mNavigator != null && !mBlindTransfer && !mConsultTransfer && !mAddToCall) {
                FileLogUtils.d(TAG, "startAdHocMeeting(): " + "pafHeader : " + pafHeader + " selectedContacts: " + selectedContacts);
                mNavigator.navigateToGroupCall(selectedContacts, pafHeader, mRelatedSessionId, isVideoCall);
                if (mView != null) {
                    mView.clearDialerState();
                }
            } else {
                Intent intent = new Intent();
                ArrayList<Contact> recipients = new ArrayList<>(selectedContacts);
                intent.putParcelableArrayListExtra("contacts", recipients);
                if (mView != null && mView.getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(mView.getActivity());
                    mView.getActivity().setResult(Activity.RESULT_OK, intent);
                    mView.clearDialerState();
                    mView.getActivity().finish();
                }
            }
        } else if (mView != null && mView.getContext() != null) {
            Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.line_no_matching_lines), mView.getContext());
        }
    }

    @Override
    public boolean isVoiceMailCalled(List<Contact> selectedContacts) {

        Contact mContact = null;

        if ((selectedContacts != null) && (!selectedContacts.isEmpty())) {
            mContact = selectedContacts.get(0);
        }

        if (mContact != null && mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty() && mContact.getPhoneNumbers().get(0).getValue().equals("123")) {
            FileLogUtils.e(TAG, "isVoiceMailCall() : true");
            return true;
        }

        return false;
    }

    @Override
    public void callVoiceMail() {

        FileLogUtils.e(TAG, "callVoiceMail()");

        // Builds a temporary contact holding the persisted voicemail number as a mobile entry. It
        // then goes through onCallClicked as an audio call, so the transfer session check and all
        // routing in processCall still apply.
        Contact voiceMail = new Contact();
        String vmNumber = PersistenceManager.getInstance().getVmNumber();
        // Only null is rejected; an empty stored number still gets dialed and is handled further
        // down by startCall.
        if (vmNumber == null) {
            FileLogUtils.e(TAG, "vmNumber is null, can't make voice call");
            return;
        }
        voiceMail.addPhoneNumber(vmNumber, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null);

        List<Contact> recipients = new ArrayList<>();
        recipients.add(voiceMail);
        onCallClicked(false, recipients);
    }
}

/*
 * Runs the details screen for one contact or one contact group, and mGroup being non-null switches
 * most handlers into group mode. The constructor caches the user's DID, EXT, UID and CWLS lines.
 * create() sets up the view and a local broadcast receiver, resume() loads the record from the
 * repositories and registers data observers, pause() removes the observers, and destroy() drops
 * the view and the receiver. Single-contact actions take the first phone number (or, failing that,
 * the first email), match it to a line, and then toast, show a line chooser or navigate.
 * Repository results come back through the implemented callback interfaces and refresh the view.
 */
package com.norlerel.ucc.contacts.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.pnb.ui.activity.PNBContactDIDActivity;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.contract.ContactDetailsContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Digits implementation of the {@link ContactDetailsContract.Presenter}.
 */
public class DigitsContactDetailsPresenter implements ContactDetailsContract.Presenter,
        ContactsDataSource.GetCallback, ContactsDataSource.UpdateCallback,
        BaseDataSource.DeleteCallback, LogDataSource.BulkDeleteCallback,
        BaseDataSource.DataObserverCallback, ContactsDataSource.DeleteCallback, BaseDataSource.LoadCallback<CallLog>, BaseDataSource.InsertCallback {
    private static final String TAG = "DigitsContactDetailsPresenter";
    /**
     * Set to null in destroy(); most callbacks check it first because repository and broadcast
     * results can arrive after the screen is gone.
     */
    private ContactDetailsContract.View mView;
    private final ContactDetailsContract.Navigator mNavigator;
    /**
     * Replaced by each contact delivered to onDataLoaded(Contact, DataSource), so handlers act on
     * the latest loaded copy.
     */
    private Contact mContact;
    /**
     * In resume(), any contact source containing this token is collapsed to exactly this token
     * before the remote lookup.
     */
    private final String GOOGLE="google";
    private final String STATUS_OK="ok";
    /**
     * A non-null group makes the presenter work in group mode; call, message and delete paths test
     * this field before mContact.
     */
    private Group mGroup;
    /**
     * Filled once in the constructor and not refreshed afterwards; every line match and group line
     * lookup in this class reads it.
     */
    private final List<Line> lines;
    /**
     * Starts true and is set to false in resume() when the contact or group comes from the REMOTE
     * source; no shown code sets it back.
     */
    private boolean areOptionsEnabled=true;

    /**
     * The navigator gets this presenter at once, and the line list is built from the view's
     * context, so the view must already supply a context here.
     */
    public DigitsContactDetailsPresenter(@NonNull ContactDetailsContract.View view,
                                         @NonNull ContactDetailsContract.Navigator navigator,
                                         Contact contact,
                                         Group group) {
        mView = view;
        mContact = contact;
        mGroup = group;
        mNavigator = navigator;
        mNavigator.setPresenter(this);
        lines = LineUtils.getInstance().getLines(
                mView.getContext(), Line.class,
                LineUtils.LineType.DID, LineUtils.LineType.EXT,
                LineUtils.LineType.UID, LineUtils.LineType.CWLS);
    }

    /**
     * Read by the view to decide whether options are offered; it turns false once resume() sees
     * remote data.
     */
    @Override
    public boolean areOptionsEnabled() {
        return areOptionsEnabled;
    }

    /**
     * method to be called when the view is created.
     */
    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // The view builds its controls before any data arrives from resume().
        if(mView != null){
            mView.initializeControls();
        }
        // registerBroadcastReceiver() skips creation when a receiver already exists, so repeated
        // create() calls register one receiver; destroy() removes it.
        registerBroadcastReceiver();
    }

    /**
     * method to be called when the view is started.
     */
    @Override
    public void resume() {
        // The logged flag is true when either a contact or a group is present, which is the same
        // condition resume() needs to do any work.
        FileLogUtils.d(TAG, "resume() mContact or mGroup" + (mContact != null || mGroup != null));
        // With neither a contact nor a group, or with no view, resume() loads nothing and
        // registers no observers.
        if (mView != null && (mContact != null || mGroup != null)) {
            // Remote groups and contacts skip the change observer below and disable the options
            // flag; local ones are observed until pause().
            boolean registerObserver = true;
            if (mGroup != null) {
                if (mGroup.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                    areOptionsEnabled=false;
                    registerObserver = false;
                }
                // A group with no data source falls back to LOCAL and is looked up by group index;
                // the result returns through onDataLoaded, which tells a Group apart by
                // instanceof.
                ContactGroupRepository.getInstance().get(mView.getContext(), DataType.CONTACT_GROUP, mGroup.getDataSource() != null ? mGroup.getDataSource() : BaseDataSource.DataSource.LOCAL, mGroup.getGroupIndex(), ContactGroupDataSource.SearchType.GROUP_INDEX, this);
            } else {
                if (mContact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                    areOptionsEnabled=false;
                    registerObserver = false;
                }
                if(mContact.getDataSource() == BaseDataSource.DataSource.REMOTE){
                    // Example: a remote source string that contains the google token is passed as
                    // just that token; any other source string is passed unchanged.
                    String tempUri = mContact.getSource();
                    if(tempUri.contains(GOOGLE)){
                        tempUri = GOOGLE;
                    }
                    // Remote fetch; its result reaches onDataLoaded with REMOTE as the source,
                    // where a result with a different id is ignored.
                    ContactsRepository.getInstance().get(mView.getContext(),
                            DataType.CONTACT, mContact.getDataSource(), mContact.getId(), tempUri, this);
                }

                // The local copy is requested for every contact, remote or not, by id plus lookup
                // key, and also arrives through onDataLoaded.
                ContactsRepository.getInstance().getByIdAndKey(mView.getContext(),
                        DataType.CONTACT, BaseDataSource.DataSource.LOCAL,
                        mContact.getId(), mContact.getLookUpKey(), this);
            }

            // Group mode observes contact groups, contact mode observes contacts;
            // notifyDataSetChanged() reloads the matching record when either fires.
            if (registerObserver) {
                if (mGroup != null) {
                    ContactGroupRepository.getInstance().registerDataObserver(mView.getContext(), DataType.CONTACT_GROUP, this);
                } else {
                    ContactsRepository.getInstance().registerDataObserver(mView.getContext(), DataType.CONTACT, this);
                }
            }
            // Block-list changes are observed whether or not the record is remote, so the block
            // state shown on the screen can be refreshed.
            DataManager.getInstance().registerDataObserver(mView.getContext(), DataType.PERSONAL_NUMBER_BLOCKING, this);

            // Starts a block-list load each time the screen resumes, in addition to the reloads
            // triggered by change notifications.
            loadPNBList();
        }
    }

    /**
     * method to be called when the view is about to become invisible.
     */
    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        // Undoes the registrations from resume(); the contact or group observer is unregistered
        // even when resume() skipped it for remote data.
        if (mView != null) {
            if (mGroup != null) {
                ContactGroupRepository.getInstance().unregisterDataObserver(mView.getContext(), DataType.CONTACT_GROUP);
            } else {
                ContactsRepository.getInstance().unregisterDataObserver(mView.getContext(), DataType.CONTACT);
            }
            DataManager.getInstance().unregisterDataObserver(mView.getContext(), DataType.PERSONAL_NUMBER_BLOCKING, this);
        }

    }

    /**
     * method to be called when the view is about to be destroyed.
     */
    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * method to be called when the view is destroyed.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // Clearing the view first makes late callbacks and the broadcast task's onPostExecute skip
        // their view updates.
        mView = null;
        unRegisterBroadcastReceiver();
    }

    /**
     * Notify error
     * @param resId String resource identifier
     */
    @Override
    public void onError(int resId) {
        // Resolves the string resource, logs it as an error and toasts it; nothing is shown once
        // the view has been destroyed.
        if (mView != null) {
            String errMsg = mView.getContext().getString(resId);
            FileLogUtils.e(TAG, "onError(): " + errMsg);
            mView.showToastMessage(errMsg);
        }
    }

    /**
     * Notify info
     * @param resId String resource identifier
     */
    @Override
    public void onInfo(int resId) {
        // Same flow as onError but logged at info level; used for the delete-success toasts.
        if (mView != null) {
            String infoMsg = mView.getContext().getString(resId);
            FileLogUtils.i(TAG, "onInfo(): " + infoMsg);
            mView.showToastMessage(infoMsg);
        }
    }

    /**
     * Method invoked when send message operation requested.
     */
    @Override
    public void onMessageClicked() {
        FileLogUtils.d(TAG, "onMessageClicked()");

        // Group messaging needs both a group and a navigator; other cases go to the single-contact
        // branch below.
        if (mGroup != null && mNavigator != null) {
            // A single member with an emergency messaging address blocks the whole group message
            // with an error toast.
            for (Participant participant : mGroup.getGroupMembers()) {
                if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri())) {
                    onError(R.string.contacts_toast_group_message_emergency_error);
                    return;

                }
            }

            // Email-based groups send from the UID line and number-based groups from the DID line;
            // any other member type does nothing.
            Group.MemberUriType memberType = mGroup.getMemberUriType();
            if (memberType == Group.MemberUriType.EMAIL) {
                Line line;
            line = LineUtils.getLineForType(lines, LineUtils.LineType.UID);
            mNavigator.navigateToMessageScreen(line.value, mGroup);
            } else if (memberType == Group.MemberUriType.NUMBER) {
                Line line;
                line = LineUtils.getLineForType(lines, LineUtils.LineType.DID);
                mNavigator.navigateToMessageScreen(line.value, mGroup);
            }
        } else {
            // More than one phone or email entry opens a picker; the choice returns through
            // onEntrySelected with the MESSAGE action.
            if (hasMultipleContactEntries()) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.MESSAGE, mContact.getAllItems());
                }
            } else {
                // The first phone number wins over the first email, so a contact with one phone
                // number and no email messages that number.
                String remoteNumber = null;
                if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
                    remoteNumber = mContact.getPhoneNumbers().get(0).getValue();
                } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
                    remoteNumber = mContact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteNumber)) {
                    // A null match means no usable line (toast), a None-type match means the user
                    // must pick a line (dialog), and any other type is used directly.
                    Line line = LineUtils.selectMatchingLine(lines, remoteNumber);
                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteNumber, mContact.getDisplayName(), ContactDetailsContract.Action.MESSAGE);
                    } else {
                        if (mNavigator != null) {
                            // When the address equals the support contact's tel URI from the
                            // device configuration, the feedback and support screen opens instead
                            // of a message thread.
                            if (remoteNumber != null && remoteNumber.equalsIgnoreCase(DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getvCards().getVcard().getTel().getUri())) {
                                mNavigator.navigateToFeedbackandSupport();
                                return;
                            }

                            mNavigator.navigateToMessageScreen(line.value, remoteNumber, mContact.getDisplayName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Method invoked when send message operation requested.
     */
    @Override
    public void onMessageClicked(String remoteNumberCall) {
        // Unlike the no-argument path, this one strips special characters from the number before
        // comparing it with the configured support URI.
        if (!TextUtils.isEmpty(remoteNumberCall)) {
            if(remoteNumberCall != null && NumberUtils.getInstance().removeSpecialCharacters(remoteNumberCall).equalsIgnoreCase(DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getvCards().getVcard().getTel().getUri())){
                mNavigator.navigateToFeedbackandSupport();
                return;
            }
            Line line = LineUtils.selectMatchingLine(lines, remoteNumberCall);
            if (line == null) {
                mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
            } else if (LineUtils.LineType.None.equals(line.type)) {
                mView.showLinesDialog(remoteNumberCall, mContact.getDisplayName(), ContactDetailsContract.Action.MESSAGE);
            } else {
                if (mNavigator != null) {
                    // Only the phone number extracted from the dialed characters reaches the
                    // message screen, not the raw entry.
                    String remoteUriMsg = NumberUtils.getInstance().extractPhoneNumberFromDialedCharacters(remoteNumberCall);

                    mNavigator.navigateToMessageScreen(line.value, remoteUriMsg, mContact.getDisplayName());
                }
            }
        }
    }

    /**
     * Method invoked when call operation requested.
     */
    @Override
    public void onCallClicked() {
        FileLogUtils.d(TAG, "onCallClicked()");

        // The network check comes before anything else, so no dialog or line lookup happens while
        // offline.
        if (!SDKManager.getInstance().isInternetAvailable()) {
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }

        if (mGroup != null && mNavigator != null) {
            // As with group messaging, one emergency member cancels the whole group call.
            for (Participant participant : mGroup.getGroupMembers()) {
                if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri())) {
                    onError(R.string.contacts_toast_group_call_emergency_error);
                    return;
                }
            }

            // Check if group size exceeds max call participant limit
            int maxCallParticipantCount;
            // The per-ad-hoc limit comes from the device configuration; any exception while
            // reading it ends the call attempt with only a log entry.
            try {
                maxCallParticipantCount = DeviceConfigParams.getInstance().getDeviceConfigObject().getCalling().getMaxPerAdHoc();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "onCallClicked()", e);
                // don't notify the user here
                return;
            }
            // Example: with a limit of 5, a 6-member group gets the exceeded dialog showing 5 and
            // no call, while a 5-member group proceeds.
            if (mGroup.getGroupMembers().size() > maxCallParticipantCount) {
                FileLogUtils.d(TAG, "onCallClicked() group call max participants exceeded. group size = " + mGroup.getGroupMembers().size());

                if (mView != null) {
                    mView.showGroupCallMaxParticipantsExceededDialog(maxCallParticipantCount);
                }
                return;
            }

            // The member type is recomputed here rather than read as in the message path; email
            // groups then call on UID and number groups on DID.
            Group.MemberUriType memberType = mGroup.updateMemberUriType();
            if (memberType == Group.MemberUriType.EMAIL) {
                Line line= LineUtils.getLineForType(lines, LineUtils.LineType.UID);;
                mNavigator.navigateToCallScreen(line.value, mGroup, false);
            } else if (memberType == Group.MemberUriType.NUMBER) {
                Line line;
                line = LineUtils.getLineForType(lines, LineUtils.LineType.DID);
                mNavigator.navigateToCallScreen(line.value, mGroup, false);
            }
        } else {
            // Several entries open the CALL picker, whose choice goes through onEntrySelected and
            // onLineSelected to the dialer.
            if (hasMultipleContactEntries()) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.CALL, mContact.getAllItems());
                }
            } else {
                String remoteNumberCall = null;
                if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
                    remoteNumberCall = mContact.getPhoneNumbers().get(0).getValue();
                } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
                    remoteNumberCall = mContact.getEmailAddresses().get(0).getValue();
                }

                // A single found address goes to the dialer rather than straight to a call screen,
                // and the method returns.
                if (!TextUtils.isEmpty(remoteNumberCall)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteNumberCall);

                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteNumberCall, mContact.getDisplayName(), ContactDetailsContract.Action.CALL);
                    } else {
                        if (mNavigator != null) {
                            mNavigator.navigateToDialer(line.value, remoteNumberCall);
                        }
                    }
                    return;
                }

                // Reached only when the contact has no phone number or email; the overload then
                // checks the network again and does nothing for an empty value.
                onCallClicked(remoteNumberCall);
            }
        }
    }

    /**
     * Method invoked when call operation requested.
     */
    @Override
    public void onCallClicked(String remoteNumberCall) {
        FileLogUtils.d(TAG, "onCallClicked() remoteUriCall : " + remoteNumberCall);

        // Check network state
        if (!SDKManager.getInstance().isInternetAvailable()) {
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }

        // Empty input is ignored; otherwise the same null, None and matched-line handling as the
        // other actions applies.
        if (!TextUtils.isEmpty(remoteNumberCall)) {
            Line line = LineUtils.selectMatchingLine(lines, remoteNumberCall);
            if (line == null) {
                mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
            } else if (LineUtils.LineType.None.equals(line.type)) {
                mView.showLinesDialog(remoteNumberCall, mContact.getDisplayName(), ContactDetailsContract.Action.CALL);
            } else {
                // Without a navigator there is nowhere to go, so the call is dropped after the
                // line check.
                if (mNavigator == null) {
                    return;
                }
                // Bridge passcode URIs reach the call screen as given; other values are first
                // reduced to the phone number NumberUtils extracts.
                if (Utils.isBridgePassCodeUri(remoteNumberCall)) {
                    mNavigator.navigateToCallScreen(line.value, remoteNumberCall, mContact.getDisplayName(), false);
                } else {
                    String remoteUriCall = NumberUtils.getInstance().extractPhoneNumberFromDialedCharacters(remoteNumberCall);
                    mNavigator.navigateToCallScreen(line.value, remoteUriCall, mContact.getDisplayName(), false);
                }
            }
        }
    }


    @Override
    public void onVideoCallClicked() {
        FileLogUtils.d(TAG, "onVideoCallClicked()");

        // Video calls are offered only for single contacts; with a group set the method only logs.
        if (mGroup == null) {
            if (hasMultipleContactEntries()) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.VIDEO_CALL, mContact.getAllItems());
                }
            } else {
                String remoteUri = null;
                if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
                    remoteUri = mContact.getPhoneNumbers().get(0).getValue();
                } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
                    remoteUri = mContact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteUri)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteUri);

                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteUri, mContact.getDisplayName(), ContactDetailsContract.Action.VIDEO_CALL);
                    } else {
                        if (mNavigator != null) {
                            // For now navigating to the dialer
                            mNavigator.navigateToDialer(line.value, remoteUri);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onMeetNowClicked() {
        FileLogUtils.d(TAG, "onMeetNowClicked()");

        // Groups are ignored here as well; only a single contact can start a meeting from this
        // screen.
        if (mGroup == null) {
            if (hasMultipleContactEntries()) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.MEET_NOW, mContact.getAllItems());
                }
            } else {
                String remoteUri = null;
                if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
                    remoteUri = mContact.getPhoneNumbers().get(0).getValue();
                } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
                    remoteUri = mContact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteUri)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteUri);

                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteUri, mContact.getDisplayName(), ContactDetailsContract.Action.MEET_NOW);
                    } else {
                        if (mNavigator != null) {
                            // The conference gets a one-entry list holding the contact's display
                            // name and its chosen address.
                            ArrayList<ConferenceParticipant> participants = new ArrayList<>();
                            participants.add(new ConferenceParticipant(mContact.getDisplayName(), remoteUri));
                            mNavigator.navigateToConferenceScreen(participants);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onFavoriteClicked() {
        FileLogUtils.d(TAG, "onFavoriteClicked()");

        // Writes the inverse of the current flag to the starred column, for example "0" when the
        // contact is a favorite; the in-memory flag flips only in onUpdateSuccess.
        if (mGroup == null) {
            // Toggle the favorite status
            ContactsRepository.getInstance().update(mView.getContext(),
                    DataType.CONTACT, BaseDataSource.DataSource.LOCAL,
                    mContact.getId(),
                    new String[]{"starred"},
                    new String[]{String.valueOf(mContact.isFavorite() ? 0 : 1)}, this);
        }
    }


    @Override
    public void onShareContactClicked() {
        FileLogUtils.d(TAG, "onShareContactClicked()");
        // Get the details of the touched contact
        String lookupKey = mContact.getLookUpKey();
        String displayName = mContact.getDisplayName();
        // Start the ShareContact screen
        if (mNavigator != null) {
            mNavigator.navigateToShareContactScreen(mContact.getId(), lookupKey, displayName);
        }
    }

    @Override
    public void onShareLocationClicked() {
        FileLogUtils.d(TAG, "onShareLocationClicked():  ");
        // The multiple-entry check runs first; it returns false when mContact is null, so a
        // group-only screen falls through to the group branch.
        if (hasMultipleContactEntries()) {
            if (mView != null) {
                mView.showEntrySelectionDialog(ContactDetailsContract.Action.SHARE_LOCATION, mContact.getAllItems());
            }
        } else {
            String contact = null;
            List<Participant> participants = null;

            // A contact is preferred to a group; only with no contact does the group id serve as
            // the address and its members get passed along.
            if (mContact != null) {
                if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
                    contact = mContact.getPhoneNumbers().get(0).getValue();
                } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
                    contact = mContact.getEmailAddresses().get(0).getValue();
                }
            } else if (mGroup != null) {
                contact = mGroup.getId();
                participants = mGroup.getGroupMembers();
            }

            if (!TextUtils.isEmpty(contact)) {
                Line line = LineUtils.selectMatchingLine(lines, contact);
                if (line == null) {
                    mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                } else if (LineUtils.LineType.None.equals(line.type)) {
                    mView.showLinesDialog(contact, (mContact != null ? mContact.getDisplayName() : null), ContactDetailsContract.Action.SHARE_LOCATION);
                } else {
                    if (mNavigator != null) {

                        // Sharing needs the stored user profile's email, phone and name; without a
                        // profile the action does nothing.
                        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                        if (userProfile != null) {
                            mNavigator.navigateToShareLocation(userProfile.getmEmail(), userProfile.getmPhoneNumber(), userProfile.getFullName(), contact, participants, mGroup);
                        }
                    }
                }
            } else {
                // No address on the contact, or an empty group id, produces the same no-line toast
                // as a failed line match.
                mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
            }

        }

    }

    @Override
    public void onInviteClicked() {
        FileLogUtils.d(TAG, "onInviteClicked()");
    }

    @Override
    public void onShareMediaClicked() {
        FileLogUtils.d(TAG, "onShareMediaClicked()");
    }

    @Override
    public void onLeaveGroupClicked() {
        FileLogUtils.d(TAG, "onLeaveGroupClicked()");
    }

    @Override
    public void onMenuEditClicked() {
        FileLogUtils.d(TAG, "onMenuEditClicked()");

        if (mNavigator != null) {
            // Only contacts stored locally can be edited; a remote contact with no group gets no
            // response.
            if (mContact != null && mContact.getDataSource() == BaseDataSource.DataSource.LOCAL) {
                if (mView != null && mView.getActivity() != null) {
                    // RESULT_OK is set on the hosting activity so whatever started it can tell
                    // that the contact may have changed.
                    mView.getActivity().setResult(Activity.RESULT_OK);
                }
                mNavigator.navigateToEditContact(mContact);
            } else if (mGroup != null) {
                mNavigator.navigateToEditGroup(mGroup);
            }
        }
    }

    @Override
    public void onMenuDeleteClicked() {
        FileLogUtils.d(TAG, "onMenuDeleteClicked()");

        if (mGroup != null) {
            // Groups are deleted from both local and remote stores, contacts only from the local
            // store by their contact URI; the delete callbacks toast and close the screen.
            ContactGroupRepository.getInstance().delete(mView.getContext(), mGroup, BaseDataSource.DataSource.BOTH, this);
        } else if (mContact != null) {
            List<Uri> contactUris = new ArrayList<>();
            contactUris.add(mContact.getContactUri());
            ContactsRepository.getInstance().delete(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, contactUris, this);
        }
    }

    @Override
    public void onMenuDeleteCallHistoryClicked(List<String> callIds) {
        FileLogUtils.d(TAG, "onMenuEditClicked()");
        // More than one id goes through the bulk delete; exactly one uses a single remote delete.
        // The list must not be empty, since get(0) would then throw.
        if (callIds.size() > 1) {
            //bulkdelete
            DataManager.getInstance().bulkDelete(mView.getContext(), DataType.CALL_LOG, callIds, this, false);
        } else {
            //delete
            DataManager.getInstance().delete(mView.getContext(), DataType.CALL_LOG, BaseDataSource.DataSource.REMOTE, callIds.get(0), this);
        }

    }

    @Override
    public void onEntrySelected(ContactDetailsContract.Action action, Contact.Item item) {
        FileLogUtils.d(TAG, "onEntrySelected(): action: " + action.name() + ", item: " + item);

        // Called with the picker's chosen entry; the entry value is matched to a line exactly as
        // the single-entry paths do.
        Line line = LineUtils.selectMatchingLine(lines, item.getValue());
        if(line == null){
            mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
        }else if (LineUtils.LineType.None.equals(line.type)) {
            mView.showLinesDialog(item.getValue(), mContact.getDisplayName(), action);
        }else {
            if(action.equals(ContactDetailsContract.Action.CALL)) {
                // For calls to non-emergency numbers an IMRN request is sent through Utils before
                // the dialer opens.
                if (!TelephonyUtils.isEmergencyCallingNumber(item.getValue())) {
                    Utils.sendIMRNReq(mView.getContext(), line.value, item.getValue());
                }
            }
            onLineSelected(action, line.value, item.getValue(), mContact.getDisplayName());
        }
    }

    @Override
    public void onLineSelected(ContactDetailsContract.Action action, String line, String remoteUri, String displayName) {
        FileLogUtils.d(TAG, "onLineSelected(): action: " + action.name() + ", line: " + line + ", item: " + remoteUri);

        // Dispatches a chosen line and address; CALL and VIDEO_CALL both open the dialer, and
        // MESSAGE opens a message thread.
        switch (action) {
            case MESSAGE:
                if (mNavigator != null) {
                    mNavigator.navigateToMessageScreen(line, remoteUri, displayName);
                }
                break;
            case CALL:
                if (mNavigator != null) {
                    mNavigator.navigateToDialer(line, remoteUri);
                }
                break;
            case VIDEO_CALL:
                if (mNavigator != null) {
                    // For now navigating to the dialer
                    mNavigator.navigateToDialer(line, remoteUri);
                }
                break;
            case MEET_NOW:
                if (mNavigator != null) {
                    ArrayList<ConferenceParticipant> participants = new ArrayList<>();
                    // In group mode this break leaves the switch, so no conference starts from a
                    // group.
                    if (mGroup != null) {
                        // Groups are not handled here
                        break;
                    }
                    participants.add(new ConferenceParticipant(mContact.getDisplayName(), remoteUri));
                    mNavigator.navigateToConferenceScreen(participants);
                }
                break;
            case SHARE_LOCATION:
                if (mNavigator != null) {
                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    List<Participant> participants = null;
                    if (mGroup != null) {
                        participants = mGroup.getGroupMembers();
                    }
                    // As in onShareLocationClicked, nothing happens without a stored user profile.
                    if (userProfile != null) {
                        mNavigator.navigateToShareLocation(userProfile.getmEmail(), userProfile.getmPhoneNumber(), userProfile.getFullName(), remoteUri, participants, mGroup);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onContactPhotoDownloadComplete(boolean success, String filePath) {
        FileLogUtils.d(TAG, "onContactPhotoDownloadComplete(): success: " + success + ", filePath: " + filePath);

        // A failed download, no contact or an empty path leaves the current photo unchanged.
        if (success && mContact != null && !TextUtils.isEmpty(filePath)) {
            Bitmap avatar = null;
            // An OutOfMemoryError while decoding falls back to the contact_unknown drawable, read
            // through the application context when the view is gone.
            try {
                avatar = BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError oom) {
                FileLogUtils.e(TAG, "onContactPhotoDownloadComplete() OutOfMemoryError creating bitmap for photo. Using contact_unknown drawable instead", oom);
                Context context;
                if (mView != null) {
                    context = mView.getContext();
                } else {
                    context = UCCMainApp.getInstance().getApplicationContext();
                }
                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_unknown);

            }

            // The bitmap is stored on the current contact object, so the photo check in
            // onDataLoaded will not start another download for that object.
            mContact.setPhotoBitmap(avatar);
            if (mView != null) {
                mView.setContactPhoto(avatar);
            }
        }
    }

    @Override
    public void onSendMessageParticipantClicked(int position) {
        FileLogUtils.d(TAG, "onSendMessageParticipantClicked position: " + position);

        // getParticipantFromGroup returns null for out-of-range positions, so invalid taps do
        // nothing.
        Participant participant = getParticipantFromGroup(position);
        if (participant != null) {
            // The member is turned into a Contact so the same entry-count and
            // first-phone-then-email rules as single contacts apply.
            Contact contact = ContactUtils.getContactFromParticipant(participant, null);

            if (hasMultipleContactEntries(contact)) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.MESSAGE, contact.getAllItems());
                }
            } else if (contact != null) {
                String remoteUri = null;
                if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
                    remoteUri = contact.getPhoneNumbers().get(0).getValue();
                } else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
                    remoteUri = contact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteUri)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteUri);
                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteUri, contact.getDisplayName(), ContactDetailsContract.Action.MESSAGE);
                    } else {
                        if (mNavigator != null) {
                            mNavigator.navigateToMessageScreen(line.value, remoteUri, contact.getDisplayName());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVoiceCallParticipantClicked(int position) {
        FileLogUtils.d(TAG, "onVoiceCallParticipantClicked position: " + position);

        // Same flow as the message variant but ends at the dialer with the matched line's value.
        Participant participant = getParticipantFromGroup(position);
        if (participant != null) {
            Contact contact = ContactUtils.getContactFromParticipant(participant, null);

            if (hasMultipleContactEntries(contact)) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.CALL, contact.getAllItems());
                }
            } else if (contact != null) {
                String remoteUri = null;
                if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
                    remoteUri = contact.getPhoneNumbers().get(0).getValue();
                } else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
                    remoteUri = contact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteUri)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteUri);

                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteUri, contact.getDisplayName(), ContactDetailsContract.Action.CALL);
                    } else {
                        if (mNavigator != null) {
                            mNavigator.navigateToDialer(line.value, remoteUri);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVideoCallParticipantClicked(int position) {
        FileLogUtils.d(TAG, "onVideoCallParticipantClicked position: " + position);

        // Same flow again, with VIDEO_CALL as the action and the dialer as the target.
        Participant participant = getParticipantFromGroup(position);
        if (participant != null) {
            Contact contact = ContactUtils.getContactFromParticipant(participant, null);

            if (hasMultipleContactEntries(contact)) {
                if (mView != null) {
                    mView.showEntrySelectionDialog(ContactDetailsContract.Action.VIDEO_CALL, contact.getAllItems());
                }
            } else if (contact != null) {
                String remoteUri = null;
                if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
                    remoteUri = contact.getPhoneNumbers().get(0).getValue();
                } else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
                    remoteUri = contact.getEmailAddresses().get(0).getValue();
                }

                if (!TextUtils.isEmpty(remoteUri)) {
                    Line line = LineUtils.selectMatchingLine(lines, remoteUri);
                    if (line == null) {
                        mView.showToastMessage(mView.getActivity().getResources().getString(R.string.contacts_line_not_available));
                    } else if (LineUtils.LineType.None.equals(line.type)) {
                        mView.showLinesDialog(remoteUri, contact.getDisplayName(), ContactDetailsContract.Action.VIDEO_CALL);
                    } else {
                        if (mNavigator != null) {
                            mNavigator.navigateToDialer(line.value, remoteUri);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDismissParticipantClicked(int position, long contactId) {
        FileLogUtils.d(TAG, "onDismissParticipantClicked position: " + position + " contactId: " + contactId);

        // Removing a member is only meaningful in group mode; otherwise the call does nothing.
        if (mGroup != null) {
            // Remove the participant
            List<Participant> list = mGroup.getGroupMembers();
            Participant participant = getParticipantFromGroup(position);
            if (participant != null) {
                list.remove(participant);
                mGroup.setGroupMembers(list);
                ContactGroupRepository.getInstance().update(mView.getContext(), mGroup, BaseDataSource.DataSource.BOTH, this);
            } else {
                // An out-of-range position ends with this fixed text, which is not a string
                // resource.
                mView.showToastMessage("Error deleting Participant");
            }
        }
    }

    @Override
    public void onDeleteGroupClicked() {
        if (mGroup != null) {
            if (mGroup instanceof Group) {
                // Same delete as the menu path: both stores, with the delete callbacks showing the
                // toast and closing the screen.
                ContactGroupRepository.getInstance().delete(mView.getContext(), mGroup, BaseDataSource.DataSource.BOTH, this);
            }
        }
    }

    private boolean hasMultipleContactEntries() {
        if (mContact != null) {
            // Counts phone numbers plus emails and treats a null list as zero; for example, 1
            // phone and 1 email give 2, which means several entries.
            int count = (mContact.getPhoneNumbers() != null ? mContact.getPhoneNumbers().size() : 0)
                    + (mContact.getEmailAddresses() != null ? mContact.getEmailAddresses().size() : 0);
            return (count > 1);
        }
        return false;
    }

    private boolean hasMultipleContactEntries(Contact contact) {
        // Same count for any contact; a null contact is treated as having at most one entry.
        if (contact != null) {
            int count = (contact.getPhoneNumbers() != null ? contact.getPhoneNumbers().size() : 0)
                    + (contact.getEmailAddresses() != null ? contact.getEmailAddresses().size() : 0);
            return (count > 1);
        }
        return false;
    }


    private void updateContactPhoto() {
        // Only thumbnail URIs starting with "http", checked case-insensitively, start a download;
        // local URIs are left for the view to load.
        if (mContact != null && !TextUtils.isEmpty(mContact.getPhotoThumbnailUri()) &&
                mContact.getPhotoThumbnailUri().toLowerCase().startsWith("http")) {

            FileLogUtils.d(TAG, "updateContactPhoto(): URL: " + mContact.getPhotoThumbnailUri());
            if (mNavigator != null) {
                // The download is started with id 0 and labelled with the contact's display name
                // and thumbnail URL.
                mNavigator.startContactPhotoDownload(0L, mContact.getDisplayName(), mContact.getPhotoThumbnailUri());
            }
        }
    }

    @Override
    public void onDataLoaded(@NonNull Contact data, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onDataLoaded(): data source: " + dataSource.name() + ", " + data);

        // A Group result replaces mGroup and is shown as is; contact-only photo handling below
        // does not apply.
        if (data instanceof Group) {
            mGroup = (Group) data; // This will update group data
            if (mView != null) {
                mView.setData(mGroup);
            }
        } else {
            // A remote result for a different id than the contact on screen is ignored, so a late
            // answer cannot replace the shown contact.
            if (mContact != null && dataSource == BaseDataSource.DataSource.REMOTE) {
                // Check if contact has changed
                if (!mContact.getId().equals(data.getId())) {
                    // Contact has changed, ignore
                    return;
                }
            }
            // The previous photo URI is captured before mContact is replaced, because the new
            // remote copy may not have it.
            String currentPhotoUri=null;
            if(mContact != null){
                currentPhotoUri=mContact.getPhotoUri();
            }
            mContact = data; // This will update contact data
            if (mView != null) {
                if(mContact.getPhotoData() != null && mContact.getDataSource() == BaseDataSource.DataSource.REMOTE){
                    // A remote contact with photo data is written into the local store so the
                    // photo stays available locally.
                    insertOrUpdateUpdateRemoteContactMedia(mContact);
                }
                // For remote contacts the earlier photo URI is restored onto the new copy before
                // the view is updated.
                if(!TextUtils.isEmpty(currentPhotoUri) && mContact.getDataSource() == BaseDataSource.DataSource.REMOTE){
                    // keep the previously known photo URI for remote contacts
                    mContact.setPhotoUri(currentPhotoUri);
                }
                mView.setData(mContact);

                // A download starts only when there is no photo data and no bitmap yet, and both
                // the thumbnail and full photo URIs are http URLs.
                if (mContact.getPhotoData() == null && mContact.getPhotoBitmap() == null
                        && !TextUtils.isEmpty(mContact.getPhotoThumbnailUri())
                        && mContact.getPhotoThumbnailUri().toLowerCase().startsWith("http")
                        && !TextUtils.isEmpty(mContact.getPhotoUri())
                        && mContact.getPhotoUri().toLowerCase().startsWith("http")) {
                    updateContactPhoto();
                }
            }
        }
    }

    @Override
    public void onDataNotAvailable(@NonNull DataType dataType,
                                   @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + dataType.name() + ", data source: " + dataSource.name());
        // When the remote lookup fails, the current contact is sent back through onDataLoaded as
        // if it were remote, so the view still gets data and the photo logic runs.
        if(dataSource == BaseDataSource.DataSource.REMOTE && mContact != null){
            onDataLoaded(mContact,dataSource);
        }
    }

    @Override
    public void onDataLoaded(@NonNull List<CallLog> data) {
        FileLogUtils.d(TAG, "onDataLoaded(): count: " + data.size());
        // Lists that are empty, or whose first item is a CallLog, are shown; anything else is only
        // logged.
        if (data == null || data.isEmpty() || data.get(0) instanceof CallLog) {
            List<CallLog> dataList = data;

            if (mView != null) {
                List<CallLog> ls;
                // The view gets at most 50 entries; for example, 120 logs show the first 50
                // through a subList view of the same list.
                if (dataList.size() > 50) {
                    ls = dataList.subList(0, 50);
                } else {
                    ls = dataList;
                }
                mView.setData(ls);
            }
        } else {
            FileLogUtils.d(TAG, "onDataLoaded(): not a CallLog data !");
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + dataType.name());
    }

    @Override
    public void onUpdateSuccess(@NonNull DataType dataType,
                                @NonNull BaseDataSource.DataSource dataSource,
                                int count) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType.name() + ", data source: " + dataSource.name());
        // Assumes the update was the favorite toggle and flips the in-memory flag; with no contact
        // the group is shown again.
        if(mContact != null) {
            mContact.setFavorite(!mContact.isFavorite());
            if (mView != null) {
                mView.updateFavoritesStatus(mContact.isFavorite());
            }
        }else{
            mView.setData(mGroup);
        }
    }

    @Override
    public void onUpdateFailed(@NonNull DataType dataType,
                               @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType.name() + ", data source: " + dataSource.name());
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

        // Change notifications that arrive after destroy() are ignored, so no reload starts for a
        // closed screen.
        if (mView == null) {
            FileLogUtils.w(TAG, "notifyDataSetChanged(): NULL view");
            return;
        }

        if (mContact != null) {
            if (mView.getActivity() != null) {
                // Marks the activity result OK so its caller knows the contact data changed while
                // this screen was open.
                mView.getActivity().setResult(Activity.RESULT_OK);
            }

            // The reload uses the application instance as context, which stays valid longer than
            // the view, and again looks up the contact by id plus lookup key.
            ContactsRepository.getInstance().getByIdAndKey(UCCMainApp.getInstance(),
                    DataType.CONTACT, BaseDataSource.DataSource.LOCAL,
                    mContact.getId(), mContact.getLookUpKey(), this);
        } else if (mGroup != null) {
            // Groups reload from the local source by group index, matching the lookup in resume().
            ContactGroupRepository.getInstance().get(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, mGroup.getGroupIndex(), ContactGroupDataSource.SearchType.GROUP_INDEX, this);
        }
        //if Notification received on blocked list change then call load API
        if (dataType == DataType.PERSONAL_NUMBER_BLOCKING){
            loadPNBList();
        }
    }

    private Participant getParticipantFromGroup(int position) {
        Participant participant = null;
        // Negative positions, a missing group and positions at or past the member count give null;
        // for example, with 3 members position 3 returns null.
        if (position >= 0 && mGroup != null && mGroup.getGroupMembers().size() > position) {
            participant = mGroup.getGroupMembers().get(position);
        }
        return participant;
    }

    @Override
    public void onDeleteSuccess(DataType dataType,
                                @NonNull BaseDataSource.DataSource dataSource,
                                int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): data type: " + dataType.name() + ", data source: " + dataSource.name());

        // Show confirmation message
        if (dataType == DataType.CONTACT_GROUP) {
            onInfo(R.string.contacts_toast_group_delete_success);
        } else if (dataType == DataType.CONTACT) {
            onInfo(R.string.contacts_toast_delete_success);
        }


        // Close the fragment
        if (mNavigator != null) {
            // Any successful delete reported here closes the screen, because the record it showed
            // no longer exists.
            mNavigator.navigateUp();
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType,
                               @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onDeleteFailed(): data type: " + dataType.name() + ", data source: " + dataSource.name());
        // Only failed group deletions are shown to the user; other failures are only logged.
        if (dataType == DataType.CONTACT_GROUP) {
            onError(R.string.contacts_toast_group_delete_failed);
        }
    }

    private void reload() {
        if (mView != null) {
            mView.goBackToPreviousFragment();
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): type: " + dataType + ", count: " + count);
        if (mView != null) {
            // Reports success to the view when at least one item was deleted; a count of 0 counts
            // as not completed.
            mView.onActionCompleted(count > 0);
        }

        // A deletion from the block list triggers a fresh load so the shown state matches the
        // store.
        if (dataType == DataType.PERSONAL_NUMBER_BLOCKING){
            loadPNBList();
        }

    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): type: " + dataType);
        if (mView != null) {
            mView.onActionCompleted(false);
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> dataIds) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + (dataIds != null ? dataIds.toString() : ""));
        // Success here means the callback carried a non-empty id list.
        if (mView != null) {
            mView.onActionCompleted(dataIds != null && dataIds.size() > 0);
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> dataIds) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + (dataIds != null ? dataIds.toString() : ""));
        if (mView != null) {
            mView.onActionCompleted(dataIds != null && dataIds.size() > 0);
        }
    }

    private void insertOrUpdateUpdateRemoteContactMedia(Contact remoteContact){
        FileLogUtils.d(TAG, "insertOrUpdateUpdateRemoteContactMedia()");
        if(remoteContact != null){
            // The remote contact is inserted into, or updated in, the local store with no
            // completion callback.
            ContactsRepository.getInstance().insertOrUpdate(mView.getContext(), remoteContact, BaseDataSource.DataSource.LOCAL);
        }
    }

    @Override
    public boolean isBlocked(String input) {
        PNBRepository pnbRepository = PNBRepository.getInstance();
        // The input is formatted for block-list matching, then as a US number, and then checked
        // for existence in the block list.
        return pnbRepository.checkCallerNumberValueExists(mView.getActivity(),
                NumberUtils.getInstance().getFormattedUSNumber(NumberUtils.getInstance().getFormattedNumberForPNBBlocking(input)));
    }

    @Override
    public void onInsertSuccess(DataType type, BaseDataSource.DataSource dataSource, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(), Data type: " + type +" ,Uri: "+uri);
        // Only inserts into the block list cause a reload; other insert types are just logged.
        if(type== DataType.PERSONAL_NUMBER_BLOCKING){
            loadPNBList();
        }
    }

    @Override
    public void onInsertFailed(DataType type) {
        FileLogUtils.d(TAG, "onInsertFailed(), Data type: " + type);
    }

    @Override
    public void navigateToPNBContactDIDFragment() {
        // Opens the block-list DID screen for the current contact with request code 10024; the
        // hosting activity receives the result.
        if (mView != null && mView.getActivity() != null && mContact != null)
            mView.getActivity().startActivityForResult(PNBContactDIDActivity.getIntent(mView.getActivity(), mContact), 10024);
    }

    @Override
    public void loadPNBList() {
        FileLogUtils.d(TAG, "loadPNBList()");
        // Requests every block-list entry from the repository, with this presenter as the
        // callback.
        PNBRepository.getInstance().getAll(mView.getContext(), DataType.PERSONAL_NUMBER_BLOCKING, this);
    }
    
    ///////////////////
    // Broadcast receiver
    ///////////////////
    private PNBActionsStatusReceiver mReceiver;

    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");

        // The null check keeps a second create() from registering a duplicate receiver.
        if (mReceiver == null) {
            mReceiver = new PNBActionsStatusReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.getPNBListStatus");

            // Registered on the application-wide LocalBroadcastManager so the receiver does not
            // depend on the view; it stays until unRegisterBroadcastReceiver().
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, filter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "unRegisterBroadcastReceiver()");

        // Unregisters and clears the field so a later registration can create a new receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * An inner class, so its task reads the presenter's mView and mContact at the time the task
     * finishes.
     */
    private class PNBActionsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "onReceive()");

            // Finish the broadcast asynchronously once the task completes
            final PendingResult pendingResult = goAsync();
            // Each broadcast gets its own task, which keeps the intent so the action can be
            // checked after background work.
            GetPNBListStatusTask backGroundTask = new GetPNBListStatusTask(pendingResult, intent);
            backGroundTask.execute();
        }

        private class GetPNBListStatusTask extends AsyncTask<String, Integer, PNBBlockListModel> {
            private final PendingResult mPendingResult;

            private final Intent mIntent;

            public GetPNBListStatusTask(PendingResult pendingResult, Intent intent) {
                this.mPendingResult = pendingResult;
                this.mIntent = intent;
            }

            @Override
            protected PNBBlockListModel doInBackground(String... strings) {
                return null;
            }

            @Override
            protected void onPostExecute(PNBBlockListModel pnbBlockListModel) {
                super.onPostExecute(pnbBlockListModel);

                // The wait dialog is closed on any finished task as long as the view still exists.
                if (mView != null) {
                    mView.dismissDialogWait();

                    // The contact is redrawn only for the block-list status action and when a
                    // model with user preferences was produced.
                    if (mIntent.getAction().equals("com.valsaro.uccapp.android.getPNBListStatus") && pnbBlockListModel != null && pnbBlockListModel.getUserPreferences() != null) {
                        mView.setData(mContact);
                    }
                }

                // Finishing the pending result releases the broadcast held open by goAsync() in
                // onReceive.
                if (mPendingResult != null) {
                    mPendingResult.finish();
                }
            }
        }
    }
}

/*
 * Turns call-details actions into Android intents and starts them from the view's context, or from
 * its activity for the message screens. Each navigate method except navigateBack first checks that
 * the view and its context or activity are non-null, and does nothing otherwise. Contact create,
 * edit and insert-or-edit use platform ContactsContract intents. Calls, group calls, conferences,
 * messages and shares target app activities through string actions and extras. setPresenter and
 * destroy are empty, so the view is the navigator's only state.
 */
package com.norlerel.edison.calls.navigator;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.edison.calls.contract.CallsDetailContract;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallsDetailNavigator implements CallsDetailContract.Navigator {
    private static final String TAG = "CallsDetailNavigator";
    /**
     * Set once in the constructor and read by every navigation method.
     */
    private final CallsDetailContract.View mView;

    @Override
    public void destroy() {
    }

    /**
     * The presenter is ignored; no navigation here needs it.
     */
    @Override
    public void setPresenter(CallsDetailContract.Presenter presenter) {
    }

    public CallsDetailNavigator(CallsDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void navigateBack() {
        // No null check here, so the view must be attached to an activity when this is called.
        this.mView.getActivity().finish();
    }

    @Override
    public void navigateToDialer(String lineDestination) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(mView.getContext(), NewDialerActivity.class);
            // A string extra key that the dialer activity reads to prefill the line destination.
            intent.putExtra("NewDialerActivity.ExtraLineDestination", lineDestination);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToMessagesScreen(Participant participant, String lineInfo, boolean isBlockedContent) {
        FileLogUtils.d(TAG, "navigateToMessagesScreen(): " + participant + ", isBlockedContent : " + isBlockedContent);
        // Wrapping the single participant lets it use the same list-based
        // MessageListActivity.getIntent as the overload below.
        ArrayList<Participant> list = new ArrayList<>();
        list.add(participant);
        if (mView != null && mView.getActivity() != null) {
            Intent detailIntent = MessageListActivity.getIntent(mView.getActivity(), list, lineInfo, null, isBlockedContent);
            mView.getActivity().startActivity(detailIntent);
            // Finishing after the start takes the details screen off the back stack.
            mView.getActivity().finish();
        }
    }

    @Override
    public void navigateToMessagesScreen(List<Participant> participantList, String lineInfo, boolean isBlockedContent) {
        FileLogUtils.d(TAG, "navigateToMessagesScreen(): " + participantList + ", isBlockedContent : " + isBlockedContent);
        if (mView != null && mView.getActivity() != null) {
            Intent detailIntent = MessageListActivity.getIntent(mView.getActivity(), participantList, lineInfo, null, isBlockedContent);
            mView.getActivity().startActivity(detailIntent);
            mView.getActivity().finish();
        }
    }

    @Override
    public void navigateToConferenceScreen(String conferenceType, String paf, ArrayList<ConferenceParticipant> conferenceParticipants) {
        if (mView != null && mView.getContext() != null) {
            Intent conferenceIntent = new Intent(mView.getContext(), ConferenceAudioActivity.class);
            // A string action and extras that ConferenceAudioActivity reads to start an ad hoc
            // meeting.
            conferenceIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
            conferenceIntent.putExtra("extra_meeting_conference_type", conferenceType);
            conferenceIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", conferenceParticipants);
            // Throws IndexOutOfBoundsException on an empty list, so callers must pass at least one
            // participant.
            conferenceIntent.putExtra("extra_remote_uri", conferenceParticipants.get(0));
            conferenceIntent.putExtra("adhoc_conference", "adhoc");
            // For a null or empty PAF the extra is left out entirely, not stored as empty.
            if (!TextUtils.isEmpty(paf)) {
                conferenceIntent.putExtra("extra_meeting_paf", paf);
            }
            mView.getContext().startActivity(conferenceIntent);
        }
    }

    @Override
    public void navigateToCreateContactScreen(String displayName, String formattedNumber) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            if (!TextUtils.isEmpty(displayName)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
            }
            if (Utils.Number.isEmailAddress(formattedNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, formattedNumber);
            } else if (PhoneNumberUtils.isGlobalPhoneNumber(formattedNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, formattedNumber);
            }
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToEditContactScreen(long contactId, String lookupKey) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // The lookup URI is built from both the row id and the lookup key. The extra below
            // asks the contacts editor to close once saving finishes.
            intent.setDataAndType(ContactsContract.Contacts.getLookupUri(contactId, lookupKey), ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToAddOrEditContactScreen(String displayName, String formattedNumber) {
        if (mView != null && mView.getContext() != null) {
            // ACTION_INSERT_OR_EDIT lets the user add to an existing contact or create one. The
            // same email-before-phone check as above decides the extra.
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            if (Utils.Number.isEmailAddress(formattedNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, formattedNumber);
            } else if (PhoneNumberUtils.isGlobalPhoneNumber(formattedNumber)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, formattedNumber);
            }
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToShareThisContact(List<String> lookupList) {
        if (mView != null && mView.getContext() != null) {
            // The target activity class comes from the application instance, not from a fixed
            // import.
            Intent selectionIntent = new Intent(mView.getContext(), UCCMainApp.getInstance().getMessageScreenActivityClass());
            selectionIntent.setAction("InIMActions.ActionInitiateIM");
            selectionIntent.putExtra("extra_start_composer", true);
            selectionIntent.putExtra("ShareThisContact", true);
            // The raw cast requires the caller to pass an ArrayList; another List type throws
            // ClassCastException.
            selectionIntent.putStringArrayListExtra("ContactsFragment.ExtraContactLookupKeys", (ArrayList) lookupList);
            mView.getContext().startActivity(selectionIntent);
        }
    }

    @Override
    public void navigateToShareLocation(String email, String line, String user, String uri, String displayName) {
        if (mView != null && mView.getContext() != null) {
            Intent selectionIntent = new Intent(mView.getContext(), UCCMainApp.getInstance().getMessageScreenActivityClass());
            selectionIntent.setAction("InIMActions.ActionInitiateIM");
            selectionIntent.putExtra("extra_start_composer", true);
            selectionIntent.putExtra("MyProfileShareLocation", true);
            selectionIntent.putExtra("MyProfileAdapterEmail", email);
            selectionIntent.putExtra("MyProfileAdapterLine", line);
            selectionIntent.putExtra("MyProfileAdapterUser", user);
            // A single Participant is built from uri and displayName and wrapped in a Bundle under
            // the message-list key. The uri is also sent separately as extra_remote_uri.
            ArrayList<Participant> participants = new ArrayList<>();
            Participant participant = new Participant();
            participant.setUri(uri);
            participant.setDisplayName(displayName);
            participants.add(participant);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("MessageListActivity.ExtraParticipantList", participants);
            selectionIntent.putExtra("bundle", bundle);
            selectionIntent.putExtra("extra_remote_uri", uri);
            selectionIntent.putExtra("extra_start_composer", false);
            mView.getContext().startActivity(selectionIntent);
        }
    }

    @Override
    public void navigateToCall(String paf, String remoteUri, boolean isVideoCall) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(mView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", paf);
            intent.putExtra("extra_is_video_call", isVideoCall);
            // Video, emergency and non-number calls start directly; others only if the IMRN request was not sent
            boolean skipImrnRequest = isVideoCall || TelephonyUtils.isEmergencyCallingNumber(remoteUri) || !LineUtils.getInstance().isNumber(paf);
            // For an audio call on a number line to a non-emergency number, skipImrnRequest is
            // false, so sendIMRNReq runs. If it returns true the activity is not started here; if
            // it returns false the call starts. When skipImrnRequest is true the short-circuit
            // means sendIMRNReq is never called.
            if (skipImrnRequest || !Utils.sendIMRNReq(mView.getContext(), paf, remoteUri)) {
                mView.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void navigateToGroupCall(String meetingId, List<Participant> participantList, String pafHeader, boolean isVideoCall) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(mView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            intent.putExtra("extra_meeting_id", meetingId);
            // The raw cast requires an ArrayList of Participant, which is parcelable as the list
            // extra needs.
            intent.putParcelableArrayListExtra("extra_remote_participant_list", (ArrayList) participantList);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_is_video_call", isVideoCall);
            mView.getContext().startActivity(intent);
        }
    }

    @Override
    public void navigateToContactDetails(Contact contact) {
        FileLogUtils.d(TAG, "navigateToContactDetails()");
        if (mView != null && mView.getContext() != null) {
            // The intent is built by ContactDetailsActivity.getIntent, so its extras are defined
            // there.
            mView.getContext().startActivity(ContactDetailsActivity.getIntent(mView.getContext(), contact));
        }
    }

    @Override
    public void navigateToNewContactScreen(String uri) {
        FileLogUtils.d(TAG, "navigateToNewContactScreen(), uri: " + uri);
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // Uses RawContacts.CONTENT_TYPE, whereas navigateToCreateContactScreen uses
            // Contacts.CONTENT_TYPE.
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            addExtendedDataToContactIntent(intent, uri);
            mView.getContext().startActivity(intent);
        }
    }

    /**
     * Checks in order: text containing "@" becomes a work email, a valid phone number becomes a
     * work phone, and anything else becomes the name. For example, "bob@corp" is stored as EMAIL
     * and "reception" as NAME. Empty text adds no contact data.
     */
    private void addExtendedDataToContactIntent(@NonNull Intent intent, @NonNull String extraDataText) {
        if (!TextUtils.isEmpty(extraDataText)) {
            if (extraDataText.contains("@")) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, extraDataText);
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            } else if (NumberUtils.getInstance().isValidPhoneNumber(extraDataText)) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, extraDataText);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, extraDataText);
            }
        }
        // Added even when the text was empty, so the editor still closes after saving.
        intent.putExtra("finishActivityOnSaveCompleted", true);
    }
}

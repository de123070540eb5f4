/*
 * Turns contact-details actions into Android intents that open other screens (contact or group
 * editing, calls, conferences, dialer, messaging, sharing, feedback) or post background requests
 * (contact photo download, PNB list). It holds the view and presenter that the screen's contract
 * supplies. The constructor registers a local broadcast receiver for photo download results, and
 * that receiver forwards each result to the presenter. setPresenter must run before results can
 * arrive, because broadcasts are dropped while the presenter is null. destroy unregisters the
 * receiver and clears both references, after which the view-guarded methods start nothing.
 */
package com.norlerel.edison.contacts.navigator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.activity.CreateGroupActivity;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.contacts.contract.ContactDetailsContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.VCardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ContactDetailsNavigator implements ContactDetailsContract.Navigator {
    private static final String TAG = "ContactDetailsNavigator";
    /**
     * Set in the constructor and cleared by destroy; the navigation methods check it, and its
     * activity or context, before starting anything.
     */
    private ContactDetailsContract.View mView;
    /**
     * Read by DownloadReceiver when each broadcast is delivered, so photo results are ignored
     * until setPresenter runs and again after destroy.
     */
    private ContactDetailsContract.Presenter mPresenter;
    /**
     * Final so that destroy unregisters the same instance the constructor registered.
     */
    private final DownloadReceiver mReceiver;

    /**
     * The view must already return a usable context here, since registration happens during
     * construction; the three actions match the ones DownloadReceiver compares against.
     */
    public ContactDetailsNavigator(final ContactDetailsContract.View view) {
        mView = view;
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UCCAppServiceIntents.ActionContactPhotoDownloadCompletedInd");
        intentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadCanceledInd");
        intentFilter.addAction("UCCAppServiceIntents.ActionContactPhotoDownloadFailedInd");
        LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mReceiver, intentFilter);
    }
    @Override
    public void destroy() {
        // Unregistering must come before mView is cleared because it needs the view's context.
        LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReceiver);
        mView = null;
        mPresenter = null;
    }
    @Override
    public void setPresenter(final ContactDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public void navigateToEditContact(final Contact contact) {
        FileLogUtils.d(TAG, "navigateToEditContact(): " + contact);
        if(null != contact){
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Asks the contacts editor to finish once the save completes, which returns the user
            // to this screen.
            intent.putExtra("finishActivityOnSaveCompleted", true);

            Uri uri = null;
            if(!TextUtils.isEmpty(contact.getLookUpKey())) {
                uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(contact.getId()), contact.getLookUpKey());
            } else {
                uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getId()));
            }
            if (null != uri) {
                // Sets data and type together because Intent.setData clears a type set earlier,
                // and setType clears the data.
                intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                if (null != mView && null != mView.getActivity()) {
                    mView.getActivity().startActivity(intent);
                }
            }
        }
    }
    @Override
    public void navigateToEditGroup(final Group group) {
        FileLogUtils.d(TAG, "navigateToEditGroup(): " + group);
        if(null != mView && null != mView.getActivity()) {
            // Group editing reuses the group creation screen, which receives the existing group
            // through its intent factory.
            mView.getActivity().startActivity(CreateGroupActivity.getIntent(mView.getContext(), group));
        }
    }
    @Override
    public void navigateToConferenceScreen(final ArrayList<ConferenceParticipant> conferenceParticipants) {
        FileLogUtils.d(TAG, "navigateToConferenceScreen(): " + conferenceParticipants);
        if(null != mView && null != mView.getActivity()) {
            Intent intent = new Intent(mView.getActivity(), ConferenceAudioActivity.class);
            intent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
            intent.putExtra("extra_meeting_conference_type",
                    "audio");
            intent.putExtra("adhoc_conference",
                    "adhoc");
            intent.putParcelableArrayListExtra("extra_meeting_remote_uri_list",
                    conferenceParticipants);
            intent.putExtra("extra_remote_uri",
                    conferenceParticipants.get(0));
            mView.getActivity().startActivity(intent);
            // Finishes the details screen after launching, so going back skips it.
            mView.getActivity().finish();
        }
    }
    @Override
    public void navigateToDialer(final String sourceLine, final String destLine) {
        FileLogUtils.d(TAG, "navigateToDialer(): sourceLine: " + sourceLine  + ", destLine: " + destLine);
        if(null != mView && null != mView.getActivity()) {
            Intent intent =  new Intent(mView.getActivity(), NewDialerActivity.class);
            intent.putExtra("NewDialerActivity.ExtraLineSource", sourceLine);
            intent.putExtra("NewDialerActivity.ExtraLineDestination", destLine);
            intent.putExtra("NewDialerActivity.ExtraFromContact", true);
            mView.getActivity().startActivity(intent);
        }
    }
    @Override
    public void navigateToCallScreen(final String line, final String uri, final String displayName, final boolean isVideo) {
        FileLogUtils.d(TAG, "navigateToCallScreen(): line: " + line  + ", URI: "
                + uri + ", displayName:" + displayName + ", isVideo: " + isVideo);
        if(null != mView && null != mView.getActivity()) {
            Intent intent = new Intent(mView.getActivity(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", uri);
            intent.putExtra("extra_lineinfo_paf_header", line);
            intent.putExtra("extra_is_video_call", isVideo);
            mView.getActivity().startActivity(intent);
            mView.getActivity().finish();
        }
    }
    @Override
    public void navigateToCallScreen(final String line, final Group group, final boolean isVideo) {
        FileLogUtils.d(TAG, "navigateToCallScreen(): lineId: " + line  + ", group: "
                + group + ", isVideo: " + isVideo);
        if(null != mView && null != mView.getActivity()) {
            Intent intent = new Intent(mView.getActivity(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            intent.putParcelableArrayListExtra("extra_remote_contact_list", (ArrayList) ContactUtils.getContactsFromParticipants(group.getGroupMembers()));
            intent.putExtra("extra_lineinfo_paf_header", line);
            intent.putExtra("extra_is_video_call", isVideo);
            mView.getActivity().startActivity(intent);
        }
    }
    @Override
    public void navigateToMessageScreen(final String line, final String uri, final String displayName) {
        FileLogUtils.d(TAG, "navigateToMessageScreen(): PAF:" + line + ", URI:" + uri+", name: "+ displayName);
        if(null != mView && null != mView.getContext()) {
            // Create Participant
            Participant participant = new Participant();
            participant.setDisplayName(displayName);
            participant.setUri(NumberUtils.getInstance().getNumberOrUri(uri, false));
            ArrayList<Participant> participantArrayList = new ArrayList<>();
            participantArrayList.add(participant);

            // The String cast on null picks the matching getIntent overload.
            Intent intent = MessageListActivity.getIntent(mView.getContext(), participantArrayList, (String) null);
            mView.getContext().startActivity(intent);
        }
    }
    @Override
    public void navigateToMessageScreen(final String line, final Group group) {
        FileLogUtils.d(TAG, "navigateToMessageScreen(): " + group);
        if(null != mView && null != mView.getContext()) {
            Intent intent = MessageListActivity.getIntent(mView.getContext(),
                    ContactUtils.getParticipantsFromContacts(ContactUtils.getContactsFromParticipants(group.getGroupMembers())),
                    null,
                    false,
                    group);
            mView.getContext().startActivity(intent);
        }
    }
    @Override
    public void navigateToShareContactScreen(final String contactId, final String lookupKey, final String displayName) {
        FileLogUtils.d(TAG, "navigateToShareContactScreen() contactId="+contactId+", lookupContact="+lookupKey+
                ", contactName="+displayName);
        if (null != mView && null != mView.getActivity()) {
            if(contactId.matches("\\d+")) {
                Uri uri = VCardUtils.getVCardUri(Long.parseLong(contactId), lookupKey);
                FileLogUtils.d(TAG, "navigateToShareContactScreen(), vCard uri: " + uri);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/x-vcard");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, displayName);
                // Wraps the send intent in a chooser titled from a string resource, so the user
                // always picks the target app.
                mView.getActivity().startActivity(Intent.createChooser(intent,
                        mView.getContext().getString(R.string.share_media_view_options)));
            } else {
                FileLogUtils.e(TAG, "navigateToShareContactScreen() Invalid contactId="+contactId);
            }
        }
    }

    @Override
    public void navigateToShareContact(final String sharingEmailAddress, final String sharingPhoneNumber, final String sharingName){
        FileLogUtils.d(TAG, "navigateToShareContact(): phoneNumber:" + sharingPhoneNumber+", name:"+ sharingName);
        if(null != mView && null != mView.getActivity()) {
            Intent intent = new Intent(mView.getActivity(), MessageListActivity.class);
            intent.setAction("InIMActions.ActionInitiateIM");
            intent.putExtra("extra_start_composer", true);
            intent.putExtra("ShareThisContact", true);
            intent.putExtra("MyProfileAdapterEmail", sharingEmailAddress);
            intent.putExtra("MyProfileAdapterLine", sharingPhoneNumber);
            intent.putExtra("MyProfileAdapterUser", sharingName);
            mView.getActivity().startActivity(intent);
        }
    }
    @Override
    public void navigateToShareLocation(final String sharingEmailAddress, final String sharingPhoneNumber, final String sharingName, final String contactNumber, final List<Participant> participantList, final Group group){
        FileLogUtils.d(TAG, "navigateToShareLocation(): phoneNumber:" + sharingPhoneNumber+", name:"+ sharingName);
        if(null != mView && null != mView.getActivity()) {
            Intent intent = new Intent(mView.getActivity(), MessageListActivity.class);
            intent.setAction("InIMActions.ActionInitiateIM");
            intent.putExtra("extra_start_composer", true);
            intent.putExtra("MyProfileShareLocation", true);
            intent.putExtra("MyProfileAdapterEmail", sharingEmailAddress);
            intent.putExtra("MyProfileAdapterLine", sharingPhoneNumber);
            intent.putExtra("MyProfileAdapterUser", sharingName);
            ArrayList<Participant> participantArrayList = new ArrayList<>();
            if(null != participantList && !participantList.isEmpty()){
                participantArrayList = (ArrayList<Participant>) participantList;
            } else {
                // Create Participant
                Participant participant = new Participant();
                participant.setUri(contactNumber);
                participantArrayList.add(participant);
            }
            Bundle args = new Bundle();
            // The participant list goes inside a nested Bundle under the key "bundle" rather than
            // directly on the intent.
            args.putParcelableArrayList("MessageListActivity.ExtraParticipantList", participantArrayList);
            intent.putExtra("bundle", args);
            intent.putExtra("extra_remote_uri", contactNumber);
            // The group extra is added only for group conversations; a null group leaves it
            // absent.
            if(null != group) {
                intent.putExtra("MessageListActivity.ExtraContactDetailsGroup", group);
            }
            mView.getActivity().startActivity(intent);
        }
    }
    @Override
    public void navigateUp() {
        FileLogUtils.d(TAG, "navigateUp()");
        if (null != mView && null != mView.getActivity()) {
            mView.getActivity().setResult(Activity.RESULT_OK);
            Intent intent = NavUtils.getParentActivityIntent(mView.getActivity());
            if (null != intent) {
                // True when this activity runs in another app's task; the parent back stack is
                // then rebuilt in this app's own task instead of returning directly.
                if (NavUtils.shouldUpRecreateTask(mView.getActivity(), intent)) {
                    TaskStackBuilder.create(mView.getActivity())
                            .addNextIntentWithParentStack(intent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(mView.getActivity(), intent);
                }
            }
        }
    }
    @Override
    public void startContactPhotoDownload(final Long dataId, final String sourceImUri, final String photoUrl) {
        FileLogUtils.d(TAG, "startContactPhotoDownload(): dataId: " + dataId + ", photoUrl: " + photoUrl);
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getStartPhotoDownloadReqIntent(
                        UUID.randomUUID().toString(),
                        Priority.DEFAULT,
                        DataType.CONTACT,
                        null,
                        photoUrl,
                        FileUtils.getAvatarFolder().getAbsolutePath(),
                        "photo_" + sourceImUri,
                        false,
                        false));
    }
    @Override
    public void getPNBList() {
        FileLogUtils.d(TAG, "getPNBList()");
        if(null != mView && null != mView.getContext()) {
            // The line's DID from LineUtils serves as the PNB token for the SDK request.
            final String pnbToken = LineUtils.getInstance().getDID(mView.getContext());
            // Only posts the request; this class does not handle the reply.
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.PNB.getPNBListBundle(pnbToken),
                    9938);
        }
    }
    @Override
    public void navigateToFeedbackandSupport() {
        FileLogUtils.d(TAG, "navigateToFeedbackandSupport()");
        if(null != mView && null != mView.getContext()) {
            // Uses the feedback screen's own intent factory and starts it from the view's context.
            Intent intent = FeedbackAndSupportActivity.getIntent(mView.getContext());
            mView.getContext().startActivity(intent);
        }
    }
    /**
     * Inner class, so it reads mPresenter at delivery time rather than holding its own copy.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts with no action and any that arrive while no presenter is set.
            if (null != intent && null != intent.getAction() && null != mPresenter) {
                FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                String action = intent.getAction();
                if ("UCCAppServiceIntents.ActionContactPhotoDownloadCompletedInd".equals(action)) {
                    // A completed download passes true with the saved path from the file-path
                    // extra; that path may be null if the extra is missing.
                    String photoFilePath = intent.getStringExtra("UCCAppServiceIntents.ExtraFilePath");
                    mPresenter.onContactPhotoDownloadComplete(true, photoFilePath);
                } else if ("UCCAppServiceIntents.ActionFileDownloadCanceledInd".equals(action)
                        || "UCCAppServiceIntents.ActionContactPhotoDownloadFailedInd".equals(action)) {
                    // Cancel and failure both report false with no path; the cancel action is a
                    // general file-download one, so any local broadcast of it is reported here as
                    // a failed photo download.
                    mPresenter.onContactPhotoDownloadComplete(false, null);
                }
            }
        }
    }
}

/*
 * Connects the messaging screens to the rest of the app. Its methods start activities, launch
 * pickers whose results return to the attached view's fragment, swap fragments in the parent
 * activity's content container, queue file-download start and stop requests and IMDN status, and
 * relay download events from local broadcasts to the presenter. The parent view is fixed at
 * construction, while the list view, details view and presenter are attached later through
 * setters, and each method quietly does nothing when the view it needs is absent. The constructor
 * registers the broadcast receiver and destroy() must be called to unregister it. Broadcasts that
 * arrive before a presenter is set are dropped.
 */
package com.norlerel.edison.messages.navigator;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.media.ui.activity.MediaPlayerActivity;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.activity.MediaDetailsActivity;
import com.norlerel.edison.messages.ui.activity.MediaFileViewActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.fragment.MessageDetailsFragment;
import com.norlerel.edison.messages.ui.fragment.MessageListFragment;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.ui.customviews.mediapicker.OpenGallery;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.common.activities.CameraActivity;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.ObjectCache;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UriUtils;
import com.norlerel.ucc.util.Utils;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class MessageListNavigator implements MessagesContract.Navigator {
    private static final String TAG = "MessageListNavigator";

    /**
     * Non-null only between registerBroadcastReceiver() and unregisterBroadcastReceiver(); both
     * check it, so repeated register or unregister calls do nothing extra.
     */
    private DownloadBroadcastReceiver mReceiver;
    /**
     * Holds the most recent picker or camera intent built by a navigateTo...Picker or record
     * method; each such call overwrites it, and getIntent() exposes it for tests.
     */
    private Intent mIntent;
    /**
     * Hosting side used for fragment transactions, calls, the dialer and detail screens; set once
     * in the constructor and may be null, which every use checks.
     */
    private final MessagesContract.ParentView mParentView;
    /**
     * Receives the download and GSO callbacks from the receiver and supplies the conversation for
     * the contact picker; until set, those broadcasts are ignored.
     */
    MessagesContract.Presenter mPresenter;
    /**
     * Message list view; the pickers use its fragment so results come back to that fragment's
     * onActivityResult.
     */
    private MessagesContract.View mView;
    /**
     * Message details view; a fallback for the image, camera and contact pickers, and the only
     * target of sendIntent().
     */
    private MessagesContract.DetailsView mDetailsView;

    /**
     * Registration happens here, so download broadcasts are received from construction on; they
     * reach the presenter only once setPresenter() has been called.
     */
    public MessageListNavigator(MessagesContract.ParentView view) {
        mParentView = view;
        registerBroadcastReceiver();
    }

    @VisibleForTesting
    Intent getIntent() {
        return mIntent;
    }

    /**
     * Must be paired with construction: without it the receiver stays registered with the
     * process-wide LocalBroadcastManager and keeps this navigator and its presenter reachable.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        unregisterBroadcastReceiver();
    }

    @Override
    public void setPresenter(MessagesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setMessageView(MessagesContract.View messageView) {
        mView = messageView;
    }

    @Override
    public void setMessageDetailsView(MessagesContract.DetailsView detailsView) {
        mDetailsView = detailsView;
    }

    /**
     * Goes up to the parent activity declared for the hosting activity; when none is declared
     * getParentActivityIntent returns null and nothing happens.
     */
    @Override
    public void navigateBack() {
        FileLogUtils.d(TAG, "navigateBack");
        if (mParentView != null && mParentView.getActivity() != null) {
            Intent upIntent = NavUtils.getParentActivityIntent(mParentView.getActivity());
            if (upIntent == null)
                return;

            if (NavUtils.shouldUpRecreateTask(mParentView.getActivity(), upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(mParentView.getActivity())
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(mParentView.getActivity(), upIntent);
            }
        }
    }

    /**
     * Opens the system location settings screen through the list view's context; no result is
     * awaited.
     */
    @Override
    public void navigateToGpsSettings() {
        if (mView != null && mView.getContext() != null) {
            mView.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Starts a voice group call (video is always false) with the conversation id as meeting id;
     * participants must actually be an ArrayList, or the cast below throws ClassCastException.
     */
    @Override
    public void navigateToMeeting(String msgMediaType, List<Participant> participants, String conversationId, String lineId) {
        FileLogUtils.d(TAG, "navigateToMeeting(): lineId: " + lineId + ", conversationId: " + conversationId + ", mediaType: " + msgMediaType);

        if (mParentView != null  && mParentView.getContext() != null) {
            Intent intent = new Intent(mParentView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall");
            intent.putExtra("extra_meeting_id", conversationId);
            intent.putParcelableArrayListExtra("extra_remote_participant_list", (ArrayList<? extends Parcelable>) participants);
            intent.putExtra("extra_lineinfo_paf_header", lineId);
            intent.putExtra("extra_is_video_call", false);

            mParentView.getContext().startActivity(intent);
        }
    }

    /**
     * Builds the call intent first, then decides whether to start it; isVideoCall is passed
     * through to the call screen.
     */
    @Override
    public void navigateToCall(String remoteUri, String displayName, String lineId, boolean isVideoCall) {
        if (mParentView != null  && mParentView.getContext() != null) {
            Intent intent = new Intent(mParentView.getContext(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", lineId);
            intent.putExtra("extra_is_video_call", isVideoCall);


            // Stays true for video calls, emergency numbers and lines LineUtils does not report as
            // numbers; e.g. a voice call on a number line becomes false when sendIMRNReq returns
            // true, so the call screen is not opened from here.
            boolean imrnReqSucess = true;
            if (!isVideoCall && !TelephonyUtils.isEmergencyCallingNumber(remoteUri)
                    && LineUtils.getInstance().isNumber(lineId)) {
                imrnReqSucess = !Utils.sendIMRNReq(mParentView.getContext(), lineId, remoteUri);
            }

            // The call is started here only when no IMRN request was sent
            if (imrnReqSucess) {
                mParentView.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Wraps the single contact in an ArrayList so the Parcelable list cast below succeeds; the
     * related session id lets the dialer tie the call to this conversation.
     */
    @Override
    public void navigateToDialer(Contact contact, String action, String sessionId) {
        List<Contact> list = new ArrayList<>();
        list.add(contact);

        if (mParentView != null && mParentView.getContext() != null) {
            Intent intent = new Intent(mParentView.getContext(), NewDialerActivity.class);
            intent.putParcelableArrayListExtra("NewDialerActivity.ExtraContactList", (ArrayList<? extends Parcelable>) list);
            intent.putExtra("NewDialerActivity.ExtraRelatedSessionId", sessionId);
            mParentView.getContext().startActivity(intent);
        }
    }

    /**
     * Uses the list view rather than the parent view; contacts must be an ArrayList, or the cast
     * throws ClassCastException.
     */
    @Override
    public void navigateToDialer(List<Contact> contacts, String sessionId) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(mView.getContext(), NewDialerActivity.class);
            intent.putParcelableArrayListExtra("NewDialerActivity.ExtraContactList", (ArrayList<? extends Parcelable>) contacts);
            intent.putExtra("NewDialerActivity.ExtraRelatedSessionId", sessionId);
            mView.getContext().startActivity(intent);
        }
    }

      @Override
    public void navigateToImagePicker(int requestCode, int maxFileSelect) {
        Context context = null;
        Fragment fragment = null;

        if (mView != null && mView.getContext() != null) {
            context = mView.getContext();
            fragment = mView.getFragment();
        } else if (mDetailsView != null && mDetailsView.getContext() != null) {
            context = mDetailsView.getContext();
            fragment = mDetailsView.getFragment();
        }

        // Both are required: a view with a context but no fragment leaves nothing to deliver the
        // result to, so the call is skipped.
        if (context != null && fragment != null) {
            mIntent = new Intent(context, OpenGallery.class);
            mIntent.putExtra("mode", 2);
            mIntent.putExtra("maxSelection", maxFileSelect);
            fragment.startActivityForResult(mIntent, requestCode);
        }
    }

    @Override
    public void navigateToTakePicture(int requestCode) {
        Context context = null;
        Fragment fragment = null;

        if (mView != null && mView.getContext() != null) {
            context = mView.getContext();
            fragment = mView.getFragment();
        } else if (mDetailsView != null && mDetailsView.getContext() != null) {
            context = mDetailsView.getContext();
            fragment = mDetailsView.getFragment();
        }

        if (context != null && fragment != null) {
            // The camera intent is given the app's image folder path as where the captured picture
            // is to be stored.
            mIntent = CameraActivity.createTakePictureIntent(context, FileUtils.getImageFolder().getAbsolutePath());
            try {
                // A missing handler activity is only logged, so the user sees no picker and no
                // result arrives.
                fragment.startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToTakePicture(): " + e);
            }
        }
    }

    /**
     * Asks any app that can provide audio content; CATEGORY_OPENABLE limits results to URIs that
     * can be opened as streams.
     */
    @Override
    public void navigateToAudioPicker(int requestCode) {
        if (mView != null && mView.getFragment() != null) {
            mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            mIntent.setType("audio/*");
            mIntent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToAudioPicker(): " + e);
            }
        }
    }

    /**
     * Relies on a third-party sound recorder handling RECORD_SOUND_ACTION; when none is installed
     * the exception is logged and nothing opens.
     */
    @Override
    public void navigateToAudioRecordPicker(int requestCode) {
        if (mView != null && mView.getFragment() != null) {
            mIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);

            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToAudioRecordPicker(): " + e);
            }
        }
    }

    /**
     * Checks the context but builds the gallery-video intent from the view's activity; the result
     * returns to the list view's fragment.
     */
    @Override
    public void navigateToVideoPicker(int requestCode) {
        if (mView != null && mView.getContext() != null && mView.getFragment() != null) {
            mIntent = CameraActivity.createVideoFromGalleryIntent(mView.getActivity());
            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToVideoPicker(): " + e);
            }
        }
    }

    @Override
    public void navigateToRecordVideo(int requestCode) {
        if (mView != null && mView.getContext() != null && mView.getFragment() != null) {
            // The recorded video is directed to the app's video folder, mirroring the photo path
            // used by navigateToTakePicture.
            mIntent = CameraActivity.createRecordVideoIntent(mView.getContext(), FileUtils.getVideoFolder().getAbsolutePath());
            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToRecordVideo(): " + e);
            }
        }
    }

    @Override
    public void navigateToFilePicker(int requestCode) {
        if (mView != null && mView.getFragment() != null) {
            String[] mimeTypes =
                    {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                            "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                            "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                            "application/pdf", "text/plain", "application/vcard", "text/x-vcard", "text/calendar"};

            mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // The wildcard base type is needed for EXTRA_MIME_TYPES to take effect; the extra then
            // narrows the choice to office documents, PDF, plain text, vCard and calendar files.
            mIntent.setType("*/*");
            mIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            mIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToFilePicker(): " + e);
            }
        }
    }

    /**
     * Both overloads ignore their arguments and open the same PDF picker; the paths, fax number
     * and line id are not used here.
     */
    @Override
    public void navigateToFaxPicker(ArrayList<String> filePathList, String faxNumber) {
        navigateToFaxPicker();
    }

    @Override
    public void navigateToFaxPicker(String filePath, String faxNumber, String lineId) {
        navigateToFaxPicker();
    }

    /**
     * Picks the document to fax; it comes back to the fragment under request code 3011 and is sent
     * to the conversation's participants.
     */
    private void navigateToFaxPicker() {
        if (mView != null && mView.getFragment() != null) {
            mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Only PDF documents are offered, and the fixed request code 3011 is used instead of a
            // caller-supplied one.
            mIntent.setType("application/pdf");
            mIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                mView.getFragment().startActivityForResult(mIntent, 3011, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToFaxPicker(): " + e);
            }
        }
    }

    @Override
    public void navigateToContactPicker(int requestCode, boolean multiSelect, boolean pickGroups, ChannelType channelType) {
        Context context = null;
        Fragment fragment = null;

        if (mView != null && mView.getContext() != null) {
            context = mView.getContext();
            fragment = mView.getFragment();
        } else if (mDetailsView != null && mDetailsView.getContext() != null) {
            context = mDetailsView.getContext();
            fragment = mDetailsView.getFragment();
        }

        if (context != null && fragment != null) {
            // The current conversation is put in the shared ObjectCache under "conversation"
            // before launching so the contacts screen can read it; mPresenter must already be set
            // or this line throws.
            ObjectCache.getInstance().putObject("conversation", mPresenter.getConversation());
            mIntent = ContactsActivity.getIntent(context, ContactsContract.Action.PICK_CONTACTS_MESSAGE, multiSelect, pickGroups, channelType);
            try {
                fragment.startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToContactPicker(): " + e);
            }
        }
    }

    /**
     * Opens the contacts screen in contact-card mode; the chosen cards come back to the list
     * view's fragment under requestCode.
     */
    @Override
    public void navigateToContactCardPicker(int requestCode, boolean multiSelect) {
        if (mView != null && mView.getContext() != null && mView.getFragment() != null) {

            mIntent = ContactsActivity.getIntent(mView.getContext(), ContactsContract.Action.PICK_CONTACTS_CARD, multiSelect);
            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToContactCardPicker(): " + e);
            }
        }
    }

    /**
     * Opens the contacts screen for forwarding with multi-select always on; the chosen recipients
     * come back under requestCode.
     */
    @Override
    public void navigateToContactSelection(int requestCode) {
        if (mView != null && mView.getContext() != null && mView.getFragment() != null) {

            mIntent = ContactsActivity.getIntent(mView.getContext(), ContactsContract.Action.FORWARD_MESSAGE, true);

            try {
                mView.getFragment().startActivityForResult(mIntent, requestCode, null);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToContactSelection(): " + e);
            }
        }
    }

    /**
     * Shows the contact picker inside this activity rather than starting a new one, replacing
     * whatever occupies R.id.content.
     */
    @Override
    public void navigateToParticipantSelection(List<Contact> selectedContacts) {
        FileLogUtils.e(TAG, "navigateToParticipantSelection()");

        if (mParentView != null && mParentView.getActivity() != null) {
            // Reuses a picker fragment the parent view already holds so its state survives,
            // creating a new one only when none exists.
            ContactPickerFragment fragment = (ContactPickerFragment) mParentView.getContactPickerFragment();
            if (fragment == null) {
                fragment = ContactPickerFragment.newInstance();
            }

            fragment.setSelectedContacts(selectedContacts);
            // The parent view is registered as listener so it receives the picker's selection; the
            // selected contacts are applied before the fragment is shown.
            fragment.addListener(mParentView);

            mParentView.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, "ContactPickerFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    @Override
    public void navigateToMessageComposer(AbstractModelItem item) {
    }

    @Override
    public void navigateToMessageComposer(List<Contact> selectedContacts, boolean isTabletPortrait) {
        FileLogUtils.d(TAG, "navigateToMessageComposer(): " + selectedContacts);

        if (mParentView != null && mParentView.getActivity() != null) {
            if(isTabletPortrait) {
                List<Participant> participants = ContactUtils.getParticipantsFromContacts(selectedContacts);
                Intent intent = MessageListActivity.getIntent(mParentView.getContext(), participants, (String) null);
                mParentView.getContext().startActivity(intent);
            } else {
                MessageListFragment fragment = MessageListFragment.newInstance();
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                String feedbackphonenumber = "";
                if(deviceConfigObject != null){
                    // The chain through logger support down to the tel URI assumes every level is
                    // present once the config object exists.
                    feedbackphonenumber = deviceConfigObject.getLoggerSupport().getvCards().getVcard().getTel().getUri();
                }
                // Routes to feedback only for exactly one contact with exactly one number equal to
                // the configured number; e.g. one contact with two numbers, or two contacts, falls
                // through to the message list fragment.
                if(selectedContacts!= null && selectedContacts.size() == 1 && selectedContacts.get(0).getPhoneNumbers().size() == 1 && selectedContacts.get(0).getPhoneNumbers().get(0).getValue().equals(feedbackphonenumber)){
                    navigateToFeedbackandSupport(selectedContacts);
                    // Returns before the transaction so the message list fragment created above is
                    // never shown.
                    return;
                }

                mParentView.getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, fragment, "MessageListFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            }
        }
    }

    /**
     * Replaces the content container with a details fragment for messageId; isGroup is passed
     * through to it.
     */
    @Override
    public void navigateToMessageDetails(long messageId, boolean isGroup) {
        FileLogUtils.d(TAG, "navigateToMessageDetails()");

        if (mParentView != null && mParentView.getActivity() != null) {
            MessageDetailsFragment fragment = MessageDetailsFragment.newInstance(messageId, isGroup);

            mParentView.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, "MessageDetailsFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    /**
     * Always shows a fresh list fragment in R.id.content; any existing one is replaced, not
     * reused.
     */
    @Override
    public void navigateToMessageList() {
        FileLogUtils.d(TAG, "navigateToMessageList()");

        if (mParentView != null && mParentView.getActivity() != null) {
            MessageListFragment fragment = MessageListFragment.newInstance();

            mParentView.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, "MessageListFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    @Override
    public void navigateToMessagesScreen(String phone, String name) {

    }

    /**
     * If location services are on, opens the place picker for a result; otherwise sends the user
     * to system location settings and no result is returned.
     */
    @Override
    public void navigateToLocationPicker(int requestCode) {
        if (mView != null && mView.getActivity() != null) {
            if (Permission.isLocationServiceEnabled(mView.getActivity())) {
                CustomPlacePicker.IntentBuilder builder = CustomPlacePicker.getInstance().getIntentBuilder();
                // The picker is configured with the maps API key from the app's string resources
                // before the intent is built.
                builder.setMapsApiKey(mView.getActivity().getResources().getString(R.string.google_maps_api_key));
                try
                {
                    Intent intent = builder.build(mView.getActivity());
                    mView.getFragment().startActivityForResult(intent, requestCode);
                }
                catch (Throwable throwable)
                {
                    FileLogUtils.e(TAG, "navigateToLocationPicker(): " + throwable.getMessage());
                }
            } else {
                Intent lintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mView.getActivity().startActivity(lintent);
            }
        }
    }

    @Override
    public void navigateToMap(String geoUri) {
        // Pass 'geoUri' directly to a map application.
        if (mView != null && mView.getContext() != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                mView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToMap(): " + e);
            }
        }
    }

    /**
     * Opens a stored attachment. An image goes to the in-app viewer, a video to the in-app player
     * when supported, and anything else to an external viewer. Any failure, including an invalid
     * path, ends in the catch below, which logs and shows a toast.
     */
    @Override
    public void navigateToMediaView(String filePath, String type) {
        FileLogUtils.i(TAG, "navigateToMediaView(): filePath : " + filePath + " payloadType : " + type);
        try {
            if (!FileUtils.isValidAppFilePath(filePath)) {
                // Throwing here, rather than returning, sends an invalid path through the same
                // catch, so the user sees the file-open toast.
                throw new IllegalFilePathException("Invalid file path: " + filePath);
            }

            // A content URI from the app's FileProvider authority is used instead of a file URI,
            // so other apps can read the file with the grant flag added below.
            Uri contentUri = FileProvider.getUriForFile(mView.getContext(), "com.valsaro.uccapp.Files", new File(filePath));
            FileLogUtils.i(TAG, "contentUri : " + contentUri);

            Intent viewMedia = null;
            if (type != null && type.contains("image/")) {
                viewMedia = new Intent(mView.getContext(), MediaFileViewActivity.class);
                // Only the part after the first '^' is passed to the viewer; e.g. "a^b.jpg"
                // becomes "b.jpg". The content URI above was built from the full path.
                if (filePath.contains("^")) {
                    filePath = filePath.substring(filePath.indexOf("^") + 1);
                }
                viewMedia.putExtra("path", filePath);
            } else if (type != null && type.contains("video/")) {
                // ExoPlayer support is checked on the content URI; unsupported videos fall back to
                // an external ACTION_VIEW handler.
                if (Utils.checkIfFileUriSupportedByExoPlayer(mView.getContext(), contentUri)) {
                    viewMedia = MediaPlayerActivity.getIntent(mView.getContext(), filePath);
                } else {
                    viewMedia = new Intent(Intent.ACTION_VIEW);
                }
            } else {
                viewMedia = new Intent(Intent.ACTION_VIEW);
            }

            // The type argument only picks the target; the MIME type set on the intent comes from
            // the path. With no type or "Message/CPIM", FileUtils decides; otherwise it comes from
            // the extension.
            if (type == null || type.equals("Message/CPIM")) {
                viewMedia.setDataAndType(contentUri, FileUtils.getFileType(filePath));
            } else {
                // The extension is taken from a file URI of the path; e.g. "/x/clip.mp4" gives
                // "mp4", which MimeTypeMap maps to "video/mp4".
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                viewMedia.setDataAndType(contentUri, mime);
            }
                // Grants the receiving activity read access to the content URI; without it an
                // external viewer could not open the file.
                viewMedia.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mView.getContext().startActivity(viewMedia);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "navigateToMediaView():", e);
            CustomToast.getInstance().makeToast(mView.getContext(),
                    mView.getContext().getResources().getString(R.string.toast_file_open_issue), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the media details screen for one message; isSent is passed through to that screen.
     */
    @Override
    public void navigateToFromMessageThreadMediaView(long msgId, boolean isSent) {
        FileLogUtils.i(TAG, "navigateToFromMessageThreadMediaView(): " + msgId);
        if (mParentView != null && mParentView.getActivity() != null) {

            Intent intent = MediaDetailsActivity.getIntent(mParentView.getActivity(), msgId, isSent);
            mParentView.getActivity().startActivity(intent);
        }
    }

    @Override
    public void navigateToContactDetails(Contact contact) {
        // Checks the parent view's context but builds the intent from its activity.
        if (mParentView != null && mParentView.getContext() != null) {
            mParentView.getContext().startActivity(ContactDetailsActivity.getIntent(mParentView.getActivity(), contact));
        }
    }

    @Override
    public void navigateToContactDetails(String name, String email, String uuid, String source) {
    }

    @Override
    public void navigateToCreateGroup(Group group) {
    }

    @Override
    public void navigateToScheduleMeeting(String subject, List<ConferenceParticipant> participants, String conversationId, String lineId) {
    }

    /**
     * The URL goes through UriUtils.decapitalizeProtocol before parsing; when no app can handle
     * it, the error is only logged.
     */
    @Override
    public void navigateToBrowser(String url) {
        if (mView != null && mView.getContext() != null) {
            String formattedURL = UriUtils.decapitalizeProtocol(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(formattedURL));
            try {
                mView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "navigateToBrowser(): " + e);
            }
        }
    }

    /**
     * Downloads for the RCS file-transfer HTTP payload type go to the sync payload handler. Any
     * other type, including an empty or null one, is queued on UCCAppHandler with a fresh UUID
     * request id, and completion arrives through the broadcasts handled below.
     */
    @Override
    public void startFileDownload(final Long messageID, final int payloadSize, final String payloadType, final String payloadEncoding,
                                  @NonNull String payloadURL, @NonNull final String filePath, @NonNull final String fileName, @NonNull final String imbdnLineId, boolean isBlocked) {
        FileLogUtils.d(TAG, "startFileDownload(): ID: " + messageID + ", folderName: " + filePath + ", fileName: " + fileName + ", payloadURL: " + payloadURL);
        if (!TextUtils.isEmpty(payloadType) && payloadType.equals("application/vnd.gsma.rcs-ft-http+xml")) {
            SyncManager.getInstance().getSyncPayloadHandler().downloadPayload(messageID,
                    imbdnLineId, payloadType, payloadURL);
        } else {
            FileLogUtils.d(TAG, "startFileDownload() : , send intent to UCCAppHandler");
            // The download is tagged DataType.ATTACHMENT, so the receiver treats its completion as
            // an attachment rather than a group icon.
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(UUID.randomUUID().toString(), Priority.DEFAULT,
                    messageID, DataType.ATTACHMENT, payloadSize, payloadType,
                    payloadEncoding, payloadURL, filePath, fileName, true, false, isBlocked));
        }
    }

    /**
     * Unlike the overload above, this compares with equals on the attachment's payload type, so
     * the message, its attachment and that type must be non-null.
     */
    @Override
    public void startFileDownload(final Message message) {
        FileLogUtils.d(TAG, "startFileDownload() :message object , send intent to UCCAppHandler !");
        if(message.getAttachment().getPayloadType().equals("application/vnd.gsma.rcs-ft-http+xml")) {
            SyncManager.getInstance().getSyncPayloadHandler().downloadPayload(message.getAttachment().getId(),
                    message.getLineId(), message.getAttachment().getPayloadType(), message.getAttachment().getPayloadUrl());
        } else {
            // Uses the attachment id as the request id, leaves the size null and saves into the
            // app image media directory for index 0 under the attachment's own name.
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                    UUID.randomUUID().toString(), Priority.DEFAULT,
                    message.getAttachment().getId(),
                    DataType.ATTACHMENT, null,
                    message.getAttachment().getPayloadType(),
                    message.getAttachment().getPayloadEncoding(),
                    message.getAttachment().getPayloadUrl(),
                    FileUtils.getAppImageMediaDirectory(0),
                    message.getAttachment().getName(), false,
                    false, message.isBlocked()));
        }
    }

    /**
     * Posts a stop request keyed by a transfer id derived from the payload URL; a null URL posts
     * nothing.
     */
    @Override
    public void stopFileDownload(final Long messageID, String payloadURL) {
        FileLogUtils.d(TAG, "stopFileDownload(): ID: " + messageID + " :payloadUrl:" + payloadURL);
        String fileTransferId = payloadURL;
        // E.g. a 25-character URL yields its characters 15 to 24; a URL of 10 characters or fewer
        // is used whole as the id.
        if (payloadURL != null && payloadURL.length() > 10) {
            //parsing only last 10 characters from payload url as fileTransferID
            fileTransferId = payloadURL.substring(payloadURL.length() - 10);
        }
        if (fileTransferId != null) {
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStopFileDownloadReqIntent(fileTransferId, false));
        }
    }

    /**
     * Builds an IMDN status request bundle from the message, remote party, status, line and
     * conversation, and posts it to the SDK main queue with code 9945.
     */
    @Override
    public void sendImdnStatus(String messageId, String remotePartyUri, String status, String lineId, String conversationId) {
        FileLogUtils.d(TAG, "sendImdnStatus(): ID: " + messageId + ", resource URL: " + remotePartyUri + ", status: " + status);

        //Sending Request via sdkManager.
        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(messageId, remotePartyUri, status, lineId, conversationId), 9945);


    }

    /**
     * Opens the system insert-or-edit contact screen, prefilled with the name when non-empty and
     * with the address as email or phone.
     */
    @Override
    public void navigateToCreateContactScreen(String name, String contactAddress) {
        if (mView != null && mView.getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/contact");
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("name", name);
            }

            // Utils.Number.isEmailAddress decides the field; anything it rejects, including SIP
            // URIs, is offered as a phone number.
            if (Utils.Number.isEmailAddress(contactAddress)) {
                intent.putExtra("email", contactAddress);
            } else {
                intent.putExtra("phone", contactAddress);
            }

            mView.getContext().startActivity(intent);
        }
    }

    /**
     * Builds one of three share intents, depending on whether text, URIs or both are present; with
     * neither, nothing is started.
     */
    @Override
    public void navigateToShareIntent(ArrayList<String> textList, ArrayList<Uri> uriList) {
        boolean containsText = textList != null && !textList.isEmpty();
        boolean containsUris = uriList != null && !uriList.isEmpty();
        if (mView == null || mView.getContext() == null) {
            return;
        }

        Intent intent = new Intent();
        // Sending the text along with Media files (images/vcf)
        if(containsText && containsUris){
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            StringBuilder text = new StringBuilder();
            // Joins the texts with newlines between them; e.g. ["a","b","c"] gives "a\nb\nc", and
            // a single entry is used unchanged.
            for(int i = 0; i < textList.size(); i++){
                text.append(textList.get(i));
                if(textList.size() > 1 && i != textList.size()-1){
                   text.append("\n");
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            // Text together with media uses SEND_MULTIPLE even for one URI, with the type chosen
            // by getMimeType() and read access granted.
            intent.setType(getMimeType(uriList));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Sending text
        if (containsText && !containsUris) {
            intent.setAction(Intent.ACTION_SEND);
            StringBuilder text = new StringBuilder();
            for(int i = 0; i < textList.size(); i++){
                text.append(textList.get(i));
                if(textList.size() > 1 && i != textList.size()-1){
                    text.append("\n");
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            intent.setType("text/plain");
        }
        // sending only Media files
        if(containsUris && !containsText){
            // A single URI uses ACTION_SEND with one stream extra; two or more need SEND_MULTIPLE
            // with a list.
            if(uriList.size() ==  1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            }else{
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            }
            intent.setType(getMimeType(uriList));
        }
        if(containsText  || containsUris) {
            // Always shows a chooser titled "Sharing..." so the user picks the target app each
            // time.
            mView.getContext().startActivity(Intent.createChooser(intent, "Sharing..."));
        }


    }

    private String getMimeType(ArrayList <Uri> uriList){
       HashSet<String> mimeTypes = new HashSet<>();
        for(int index = 0; index < uriList.size(); index ++){
            mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getMimeType(mView.getContext(), uriList.get(index))));
        }
        if(mimeTypes.size() == 1){
            FileLogUtils.d(TAG , "Mime type is " + mimeTypes.toArray(new String[1])[0]);
            return  mimeTypes.toArray(new String[1])[0];
        }
        return  "*/*";
    }

    @Override
    public void navigateToAttachment(Uri uri, String type) {
        if (mView != null && mView.getContext() != null) {
            FileLogUtils.d(TAG, "navigateToAttachment() uri=" + uri + ", contentType=" + type);
            Intent startViewIntent = new Intent();
            startViewIntent.setAction(Intent.ACTION_VIEW);
            // Web URIs ("http" or "https") are set as data only, so handlers resolve by URL; other
            // URIs also carry the given type and a read grant so the viewer can open the content.
            if (uri.getScheme().contains("http")) {
                startViewIntent.setData(uri);
            } else {
                startViewIntent.setDataAndType(uri, type);
                startViewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mView.getContext().startActivity(startViewIntent);
        }
    }

    /**
     * Opens the system insert-contact screen for a raw contact; the identifier is classified by
     * addExtendedDataToContactIntent().
     */
    @Override
    public void navigateToNewContact(String identifier) {
        FileLogUtils.d(TAG, "navigateToNewContact() identifier=" + identifier);
        // Note that 'identifier' here may not always be a phone number (e.g. could be an email address or sip uri)
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/raw_contact");
        addExtendedDataToContactIntent(intent, identifier);

        // Sent through the details view, so nothing opens when only the list view is attached.
        sendIntent(intent);
    }

    @Override
    public void navigateToGroupDetails(Group group) {
        FileLogUtils.d(TAG, "navigateToGroupDetails(): " + group);

        // A null group is ignored; otherwise the group is shown in the contact details screen.
        if (group != null && mParentView != null && mParentView.getContext() != null) {
            mParentView.getContext().startActivity(ContactDetailsActivity.getIntent(mParentView.getContext(), group));
        }
    }

    @Override
    public void navigateToCallDetails(List<Participant> selectedParticipantList, boolean isConference) {
        // Only the first participant's URI is passed on, even when several are selected; an empty
        // or null list does nothing.
        if (selectedParticipantList != null && !selectedParticipantList.isEmpty()) {
            if (mParentView != null && mParentView.getContext() != null) {
                mParentView.getContext().startActivity(CallsDetailActivity.getIntent(mParentView.getContext(), selectedParticipantList.get(0).getUri(), isConference));
            }
        }
    }

    /**
     * Opens feedback and support with the contacts in a Bundle under "selectedcontacts"; the list
     * must be Serializable (e.g. an ArrayList), or the cast throws ClassCastException.
     */
    @Override
    public void navigateToFeedbackandSupport(List<Contact> selectedContact) {
        FileLogUtils.d(TAG, "navigateToFeedbackandSupport()");
        if (mParentView != null && mParentView.getContext() != null) {
            Intent intent = FeedbackAndSupportActivity.getIntent(mParentView.getContext());
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedcontacts", (Serializable) selectedContact);
            intent.putExtras(bundle);
            mParentView.getContext().startActivity(intent);
        }
    }


    /**
     * Add extended data; phone number, email address, etc.
     *
     * @param intent     Intent to update
     * @param identifier Identifier
     */
    private void addExtendedDataToContactIntent(
            @NonNull final Intent intent,
            @NonNull final String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            // Any '@' makes it an email (type 2); e.g. "alice" fails both checks and is stored as
            // the name. An empty identifier adds no field at all.
            if (identifier.contains("@")) {
                intent.putExtra("email", identifier);
                intent.putExtra("email_type", 2);
            }
            else {
                if (NumberUtils.getInstance().isValidPhoneNumber(identifier)) {
                    intent.putExtra("phone", identifier);
                    intent.putExtra("phone_type", 3);
                }
                else {
                    // if it's not valid number or a valid email we set just the name
                    intent.putExtra("name", identifier);
                }
            }
        }
        // Added in every case, including an empty identifier.
        intent.putExtra("finishActivityOnSaveCompleted", true);
    }

    /**
     * Send an Intent to start an Activity, checking whether we have an Activity to handle the request.
     *
     * @param intent Intent
     */
    private void sendIntent(@NonNull final Intent intent) {
        // Only the details view's context is used; when that view is not attached, the intent is
        // dropped without logging.
        if (mDetailsView != null && mDetailsView.getContext() != null) {
            try {
                mDetailsView.getContext().startActivity(intent);
            }
            catch (final ActivityNotFoundException e) {
                FileLogUtils.e(TAG, "sendIntent()", e);
            }
        }
    }


    /**
     * Listens only on the app's LocalBroadcastManager, so only broadcasts sent within this process
     * through that manager arrive; it covers the four download events and the GSO update.
     */
    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");
        if (mReceiver == null) {
            mReceiver = new DownloadBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadCompletedInd");
            intentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadFailedInd");
            intentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadCanceledInd");
            intentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadProgressInd");
            intentFilter.addAction("UCCAppServiceIntents.ActionGSOObjectUpdateStatusInd");

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
        }
    }

    @VisibleForTesting
    void unregisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "unregisterBroadcastReceiver()");
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
            // Clearing the field lets a later registerBroadcastReceiver() call register a new
            // receiver.
            mReceiver = null;
        }
    }

    /**
     * A non-static inner class, so it reads the navigator's current mPresenter on each broadcast
     * instead of a copy taken at registration.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {

                if (mPresenter == null) {
                    return;
                }
                // Handled before the data-type filter because this event carries only an id, which
                // defaults to 0 when absent.
                if (intent.getAction().equals("UCCAppServiceIntents.ActionGSOObjectUpdateStatusInd")) {
                    FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                    long requestID = intent.getLongExtra("UCCAppServiceIntents.ExtraId", 0);
                    mPresenter.onGSOObjectUpdateStatusInd(requestID);
                    return;
                }

                // A missing data type reads as null and is dropped by the filter below, as are
                // types other than ATTACHMENT and CONVERSATION; the list position defaults to -1.
                DataType dataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraDataType");
                long requestID = intent.getLongExtra("UCCAppServiceIntents.ExtraId", 0);
                final int listPosition = intent.getIntExtra("UCCAppServiceIntents.ExtraListPosition", -1);

                if (dataType != DataType.ATTACHMENT && dataType != DataType.CONVERSATION) {
                    return;
                }

                switch (intent.getAction()) {
                    case "UCCAppServiceIntents.ActionFileDownloadCompletedInd":
                        FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                        String filePath = intent.getStringExtra("UCCAppServiceIntents.ExtraFilePath");
                        // CONVERSATION downloads are group icons and go to onDownloadGroupIcon;
                        // attachment downloads report their list position and saved path.
                        if (dataType == DataType.CONVERSATION) {
                            mPresenter.onDownloadGroupIcon(requestID, filePath);
                        } else {
                            mPresenter.onDownloadComplete(requestID, listPosition, filePath);
                        }
                        break;
                    case "UCCAppServiceIntents.ActionFileDownloadFailedInd":
                        FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                        mPresenter.onDownloadFailed(requestID, listPosition);
                        break;
                    case "UCCAppServiceIntents.ActionFileDownloadCanceledInd":
                        FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                        mPresenter.onDownloadCanceled(requestID, listPosition);
                        break;
                    case "UCCAppServiceIntents.ActionFileDownloadProgressInd":
                        // Both values default to -1 when absent and are passed to the presenter
                        // unchanged, so the presenter must handle -1.
                        final int progressStatusMax = intent.getIntExtra("UCCAppServiceIntents.ExtraMaxProgress", -1);
                        final int progressStatusProgress = intent.getIntExtra("UCCAppServiceIntents.ExtraProgress", -1);
                        mPresenter.onDownloadProgress(requestID, listPosition, progressStatusMax, progressStatusProgress);
                        break;
                }
            }
        }
    }
}

package com.norlerel.ucc.messages.presenter;

import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.util.PathUtil;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VCardUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener, UCCSDKIMInteractor.Callback,
        BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback, BaseDataSource.LoadCallback<BaseModel>,
        BaseDataSource.DeleteCallback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    Conversation mConversation;

    MessagesContract.View mView;

    Handler mHandler;

    private MessagesContract.ParentView mParentView;

    List<Message> mMessageList;

    private MessagesContract.Navigator mNavigator;

    @Override
    public void onContactAttached(List<String> idList, List<String> lookupList, List<String> uriList,
                                  List<String> nameList, List<String> groupId, List<String> accountDisplayName,
                                  List<String> accountPhoto) {
        FileLogUtils.d("MessagesPresenter", "onContactAttached(): contact IDs: " + idList + ", lookupList: " + lookupList
                + ", contactUris: " + uriList + ", contactNames: " + nameList + ", groupID:" + groupId
                + ", groupDisplayName:" + accountDisplayName + ", groupPhoto:" + accountPhoto);
        File vcard;
        // The branches are checked in order, and lookup keys win over names. Only the first lookup
        // key is tested for emptiness. Names with a non-null but empty accountDisplayName skip
        // both name branches and fall through to the last one.
        if (lookupList != null && lookupList.size() > 0 && !TextUtils.isEmpty(lookupList.get(0))) {
            vcard = VCardUtils.createVcard(mView.getContext(), idList, lookupList);
        } else if (nameList != null && nameList.size() > 0 && accountDisplayName == null) {
            vcard = VCardUtils.createVcard(mView.getContext(), nameList.get(0), uriList);
        } else if (nameList != null && nameList.size() > 0 && accountDisplayName != null && accountDisplayName.size() > 0) {
            vcard = VCardUtils.createVcard(mView.getContext(), accountDisplayName.get(0), nameList);
        } else {
            vcard = VCardUtils.createVcard(mView.getContext(), "", uriList);
        }
        String filePath = vcard.getAbsolutePath();
        FileLogUtils.d("MessagesPresenter","In onContactAttached(), filePath : " + filePath);
        // The vCard path serves as both file path and thumbnail. The status is DOWNLOADED because
        // the file was just written locally.
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(filePath),
                filePath, vcard.getAbsolutePath(), FileUtils.getMimeType(filePath),
                FileUtils.getFileSize(filePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onContactAttached(String vcardFilePath) {
        FileLogUtils.d("MessagesPresenter", "onContactAttached(): filePath " + vcardFilePath);
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(vcardFilePath),
                vcardFilePath, vcardFilePath, FileUtils.getMimeType(vcardFilePath),
                FileUtils.getFileSize(vcardFilePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onProfileAttached(String displayName, String emailId, String phoneNumber) {
        FileLogUtils.d("MessagesPresenter", "onProfileAttached");
        /* File Name should be the name of the user or display name of the user whose profile is attached */
        File directory = FileUtils.getFilesFolder();
        // The file is named after displayName, so a later profile with the same name overwrites
        // it. FileWriter truncates an existing file.
        File vcard = new File(directory, displayName + ".vcf");
        // Write failures are only printed. The attachment below is still built from whatever the
        // file holds.
        try (FileWriter profileFile = new FileWriter(vcard)) {
            profileFile.write("BEGIN:VCARD\r\n");
            // Every vCard 2.1 line ends with CRLF. The display name goes into the given-name slot
            // of N.
            profileFile.write("VERSION:2.1\r\n");
            /* family; given; other; prefix; suffix  */
            profileFile.write("N:;" + displayName + ";;;\r\n");
            profileFile.write("FN:" + displayName + "\r\n");
            profileFile.write("TEL;WORK;VOICE:" + phoneNumber + "\r\n");
            profileFile.write("EMAIL;WORK:" + emailId + "\r\n");
            profileFile.write("END:VCARD\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String filePath = vcard.getAbsolutePath();
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(filePath),
                filePath, vcard.getAbsolutePath(), FileUtils.getMimeType(filePath),
                FileUtils.getFileSize(filePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onLocationAttached(String name, String latitude, String longitude, String address) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                double doublelatitude = Double.parseDouble(latitude);
                // Locale.US keeps a dot as the decimal separator on any device locale. Eight
                // places are kept, so "12.3456789012" becomes "12.34567890". If parsing fails, the
                // original string is kept unchanged.
                latitude = String.format(Locale.US, "%.8f", doublelatitude);
            } catch (Exception e) {
                FileLogUtils.d("MessagesPresenter", "we received IllegalFormatPrecisionException exception latitude" + e.toString());
            }
            try {
                double doublelongitude = Double.parseDouble(longitude);
                longitude = String.format(Locale.US, "%.8f", doublelongitude);
            } catch (Exception e) {
                FileLogUtils.d("MessagesPresenter", "we received IllegalFormatPrecisionException exception longitude " + e.toString());
            }
        }

        // The literal text "null", in any case, counts as a missing address, the same as empty.
        if (TextUtils.isEmpty(address) || address.equalsIgnoreCase("null")) {
            FileLogUtils.d("MessagesPresenter", "onLocationAttached(): address is empty, identifying address using latitude : "
                    + latitude + ", longitude : " + longitude);
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(mParentView.getContext(), Locale.getDefault());
            double latitude1 = Double.parseDouble(latitude);
            double longitude1 = Double.parseDouble(longitude);
            try {
                // At most one result is requested. An IOException leaves addresses null, so the
                // address keeps its incoming value.
                addresses = geocoder.getFromLocation(latitude1, longitude1, 1);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            if ((null != addresses) && !addresses.isEmpty()
                    && null != addresses.get(0)) {
                Address finalLocation = addresses.get(0);
                address = finalLocation.getAddressLine(0);
                FileLogUtils.d("MessagesPresenter", "onLocationAttached(): fetched address is "
                        + address);
            }
        }

        FileLogUtils.d("MessagesPresenter", "onLocationAttached(): name: " + name + ", latitude: " + latitude
                + ", longitude: " + longitude + ", mAddress: " + address);

        // The label joins name and address with a comma, e.g. "Home" and "1 Main St" give "Home,1
        // Main St". With no name the label is the address alone.
        if (!TextUtils.isEmpty(name)) {
            name = name + "," + address;
        } else {
            name = address;
        }
        // The location message joins the list before the handler signal and before any preview is
        // shown. A detached view still gets the message.
        addMessageToList(createLocationMessageObject(latitude, longitude, name));
        mHandler.sendEmptyMessage(3);
        if (mView != null) {
            final String filePath = PathUtil.buildGoogleMapStaticUrl(mView.getContext(), latitude, longitude);
            mView.addAttachment(filePath, "geolocation", null);
        }
    }

    public Message createMessageObject(String editTextContent, Attachment attachment) {
        FileLogUtils.d("MessagesPresenter", "createMessageObject(): text="
                + editTextContent + ", attachment=" + attachment);
        Message message = new Message();
        message.setUid(getUserProfile().mUID);
        message.setThreadId(mConversation.getId());
        message.setChannelId(String.valueOf(mConversation.getId()));
        message.setConversationId(mConversation.getConversationId());
        // Each message gets a fresh random UUID as its IMDN message id, so two drafts never share
        // one.
        message.setImdnMessageId(UUID.randomUUID().toString());
        message.setConversationType(mConversation.getType());
        message.setLineId(mConversation.getPafHeader());
        message.setDate(System.currentTimeMillis());
        message.setType(5);
        // The true participant list is preferred, and the false list is used only when the true
        // one is empty. createLocationMessageObject repeats this rule and must stay in step.
        if (mConversation.getParticipantList(true).isEmpty()) {
            message.setParticipantList(mConversation.getParticipantList(false));
        } else {
            message.setParticipantList(mConversation.getParticipantList(true));
        }

        // With an attachment, the typed text is replaced by a fixed string. The text is left unset
        // when no view is attached.
        if (attachment == null) {
            message.setTextContent(editTextContent);
        } else {
            message.setAttachment(attachment);
            if (mView != null) {
                message.setTextContent(mView.getContext().getString(R.string.messages_media_file_sent));
            }
        }
        return message;
    }

    private Message createLocationMessageObject(String latitude, String longitude, String address) {
        FileLogUtils.d("MessagesPresenter", "createLocationMessageObject(): latitude="
                + latitude + ", longitude=" + longitude + ", label=" + address);
        Message message = new Message();
        message.setUid(getUserProfile().mUID);
        message.setThreadId(mConversation.getId());
        message.setChannelId(String.valueOf(mConversation.getId()));
        message.setConversationId(mConversation.getConversationId());
        message.setImdnMessageId(UUID.randomUUID().toString());
        message.setConversationType(mConversation.getType());
        message.setLineId(mConversation.getPafHeader());
        message.setDate(System.currentTimeMillis());
        message.setType(5);
        if (mConversation.getParticipantList(true).isEmpty()) {
            message.setParticipantList(mConversation.getParticipantList(false));
        } else {
            message.setParticipantList(mConversation.getParticipantList(true));
        }
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        // The combined name-and-address label is stored in the address field. The text content is
        // a fixed string.
        message.setAddress(address);
        message.setTextContent(mView.getContext().getString(R.string.messages_location_shared));
        return message;
    }

    private Attachment createAttachmentObject(Long threadId, String name, String path, String thumbnail,
                                              String type, Long size, DownloadStatus downloadStatus) {
        Attachment attachment = new Attachment();
        attachment.setUid(getUserProfile().mUID);
        attachment.setThreadId(threadId);
        attachment.setName(name);
        attachment.setThumbnailUrl(thumbnail);
        attachment.setFilePath(path);
        attachment.setPayloadType(type);
        attachment.setPayloadSize(size);
        attachment.setDownloadStatus(downloadStatus);
        attachment.setDate(System.currentTimeMillis());
        return attachment;
    }

    @Override
    public void onRemoveAttachmentClicked(int attachmentPosition, boolean isLocation) {
        FileLogUtils.d("MessagesPresenter", "onRemoveAttachmentClicked(): position: " + attachmentPosition
                + ", isLocation: " + isLocation);
        if ((mMessageList != null) && !mMessageList.isEmpty()) {
            if (mMessageList.get(0).getAttachment() == null
                    && TextUtils.isEmpty(mMessageList.get(0).getLatitude())) {
                // skip the first entry when it holds neither an attachment nor a location
                attachmentPosition = attachmentPosition + 1;
            }
            // When the first entry holds neither an attachment nor a location, view positions
            // count from the second entry. View position 0 then reads list index 1, and position 2
            // reads index 3. The shifted position must still be inside the list, or get throws
            // IndexOutOfBoundsException.
            Message messageToBeDeleted = mMessageList.get(attachmentPosition);
            FileLogUtils.d("MessagesPresenter", "onRemoveAttachmentClicked(): removing item from the list "
                    + messageToBeDeleted);
            // remove(Object) drops the first element equal to this message. The in-memory list
            // changes before the store is asked to delete.
            mMessageList.remove(messageToBeDeleted);

            final MessagesLocalDataSource instance = MessagesLocalDataSource.getInstance();
            // The store deletes by the message id and reports back through this presenter's
            // DeleteCallback. The list above has already lost the entry whatever that result is.
            instance.delete(mView.getContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE,
                    String.valueOf(messageToBeDeleted.getId()), this);
        } else {
            FileLogUtils.e("MessagesPresenter", "onRemoveAttachmentClicked(): FATAL ERROR! No messages");
        }
    }

    /* ------ MessagesContract.Presenter methods START ------ */
    @Override
    public void onMenuMoreClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuMoreClicked()");

        if ((mConversation != null) && (mView != null)) {
            List<Integer> menuItemIDList = null;
            // The call item is offered only when the conversation type is not 0. Otherwise a null
            // list reaches the view.
            if (mConversation.getType() != 0) {
                // Adding call menu item
                menuItemIDList = new ArrayList<>(1);
                menuItemIDList.add(R.id.call);
            }
            mView.showOptionsBottomSheet(mConversation.isActive(), menuItemIDList);
        }
    }

    @Override
    public void onMenuDetailsClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuDetailsClicked()");
        if (mNavigator != null) {
            if (mConversation != null) {
                mNavigator.navigateToMessageDetails(
                        mConversation.getId(), isOwnLine());
            } else {
                FileLogUtils.d("MessagesPresenter", "onMenuDetailsClicked() mConversation not an instance of Conversation (could be NULL)");
            }
        }
    }

    @Override
    public void onMenuAddToContactsClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuAddToContactsClicked()");

        if (mConversation == null) {
            return;
        }

        Participant participant = null;
        // Find out which of participants is not ownline as we can save only that contact to address book
        for (Participant p : mConversation.getParticipantList()) {
            if (!p.isOwnLine()) {
                participant = p;
                break;
            }
        }
        if (mNavigator != null && participant != null) {
            mNavigator.navigateToCreateContactScreen(participant.getDisplayName(), participant.getNumberOrUri(false));
        }
    }

    @Override
    public void onMenuCallClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCallClicked()");

        // The checks run in order: network, then calling permissions, then the line check. Each
        // failure returns early. Only the network failure shows a toast, and a permission failure
        // is only logged.
        if (!SDKManager.getInstance().isInternetAvailable()) {
            Toast.makeText(getParentViewContext(), getParentViewContext().getString(R.string.network_not_available_error), Toast.LENGTH_SHORT).show();
            return;
        }

        Conversation conversation = getConversation();

        if (!PermissionUtils.areAllCallingPermissionsGranted(getParentViewContext())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() Calling permissions denied");
            return;
        }

        if (LineUtils.isDisabledCWL(mView.getContext(), conversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() originating line " + conversation.getPafHeader()
                    + " is a disabled CWL. Calling not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl),
                    mView.getContext());
            return;
        }

        FileLogUtils.d("MessagesPresenter", "onMenuCallClicked()=>, createUserLineInfo-> calling getUserLineInfo()");
        final List<String> userLineInfo = Utils.getUserLineInfo();
        if (conversation.getParticipantList() != null) {
            // With more than one participant, the user picks from a dialog that omits self URIs.
            // Otherwise the first participant that is not the own line is called directly, by its
            // index in the participant list.
            if (conversation.getParticipantCount(true) > 1) {
                List<String> callParticipants = new ArrayList<>();
                for (Participant p : conversation.getParticipantList()) {
                    /* list of participants should not contain self URIs */
                    if (!isValidSelfUri(userLineInfo, p.getUri())) {
                        callParticipants.add(p.getNameOrUri(false));
                    }
                }
                if (mView != null) {
                    mView.showCallParticipantDialog(callParticipants);
                }
            } else {
                for (int lineIndex = 0; lineIndex < conversation.getParticipantList().size(); lineIndex++) {
                    if (!conversation.getParticipantList().get(lineIndex).isOwnLine()) {
                        // This index reads both getParticipantNumber and getParticipantList in
                        // onMenuCallParticipantSelected. Both must order participants the same
                        // way.
                        onMenuCallParticipantSelected(lineIndex);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onMenuCallAllClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCallAllClicked()");
        if (!SDKManager.getInstance().isInternetAvailable()) {
            Toast.makeText(getParentViewContext(), getParentViewContext().getString(R.string.network_not_available_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PermissionUtils.areAllCallingPermissionsGranted(getParentViewContext())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() Calling permissions denied");
            return;
        }

        // The line check uses the application instance, so it does not depend on mView. The error
        // dialog is shown only while a parent view is attached.
        if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mConversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallAllClicked() originating line " + mConversation.getPafHeader()
                    + " is a disabled CWL. Calling not allowed");
            if (null != mParentView) {
                Utils.showErrorDialog(mParentView.getContext().getString(R.string.call_from_disabled_cwl),
                        mParentView.getContext());
            }
            return;
        }

        if ((mNavigator != null) && (mConversation != null)) {
            // The meeting uses the true participant list, the same list that createMessageObject
            // prefers.
            mNavigator.navigateToMeeting("audio", mConversation.getParticipantList(true), mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuAddPeopleClicked(int requestCode) {
        FileLogUtils.d("MessagesPresenter", "onMenuAddPeopleClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToContactPicker(requestCode, true,true,mConversation.getChannelType());
        }
    }

    @Override
    public void onMenuCallParticipantSelected(int participantNumberInConversation) {
        String recipientURI = mConversation.getParticipantNumber(participantNumberInConversation);
        String pafHeader = mConversation.getPafHeader();
        String clientCorrelator = mConversation.getSessionId();

        FileLogUtils.d("MessagesPresenter", "onMenuCallParticipantSelected(): URI: " + recipientURI + ", session ID: "
                + clientCorrelator);
        ContactUtils.getContactFromParticipant(mConversation.getParticipantList().get(participantNumberInConversation), null);

        if (mNavigator != null) {
            mNavigator.navigateToCall(recipientURI, clientCorrelator, pafHeader, false);
        }
    }

    @Override
    public void onMenuMeetNowClicked(String conferenceMediaType) {
        FileLogUtils.d("MessagesPresenter", "onMenuMeetNowClicked(): media type: " + conferenceMediaType);
        if (mNavigator != null) {
            mNavigator.navigateToMeeting(conferenceMediaType, mConversation.getParticipantList(true),
                    mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuScheduleMeetingClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuScheduleMeetingClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToScheduleMeeting(mConversation.getSubject(),
                    buildMeetingParticipantList(), mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuLeaveClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuLeaveClicked()");
        // Leaving sends the participant URIs from the false variant, together with the
        // conversation id, session id and line header.
        getmInteractor().sendLeaveFromChatSession(mConversation.getId(), mConversation.getSessionId(),
                mConversation.getPafHeader(), mConversation.getParticipantUris(false));
    }

    /**
     * Handling the Rejoin event in the group chat: sends the request to rejoin the open group chat
     * through the interactor.
     */
    @Override
    public void onMenuRejoinClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuRejoinClicked()");
        getmInteractor().sendRejoinOpenGroupChat(mConversation.getId(), mConversation.getSessionId(),
                mConversation.getPafHeader(), mConversation.isSessionEnded());
    }

    @Override
    public void onMenuCreateGroupClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCreateGroupClicked()");

        if (mNavigator != null) {
            Group group = new Group();
            group.setDisplayName(mConversation.getSubject());
            if (mConversation.getIcon() != null) {
                group.setPhotoThumbnailUri(mConversation.getIcon().getFilePath());
            }
            group.setGroupMembers(mConversation.getParticipantList());
            mNavigator.navigateToCreateGroup(group);
        }
    }

    @Override
    public void onMenuMediaViewClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuMediaViewClicked()");

        if ((mNavigator != null) && (mConversation != null)) {
            mNavigator.navigateToFromMessageThreadMediaView(mConversation.getId(), isOwnLine());
        }
    }
    /* ------ MessagesContract.Presenter methods END------ */

}

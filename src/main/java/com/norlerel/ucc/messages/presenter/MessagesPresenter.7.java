package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.text.TextUtils;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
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
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Presenter for a conversation screen. It serves the message list, the details and participant
 * panes, attachment pickers, downloads and audio playback, and it receives data-layer and
 * MediaPlayer callbacks. It keeps no locking of its own.
 */
public class MessagesPresenter
        implements MessagesContract.Presenter,
        ContactSearch.Listener,
        UCCSDKIMInteractor.Callback,
        BaseDataSource.GetCallback,
        LogDataSource.BulkDeleteCallback,
        BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback,
        BaseDataSource.UpdateCallback,
        BaseDataSource.LoadCallback<BaseModel>,
        BaseDataSource.DeleteCallback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    MessagesContract.View mView;
    List<Message> mMessageList;
    Conversation mConversation;
    private boolean mIsPlayingAudio = false;
    private boolean mIsPlayingAudioAttachment = false;
    /**
     * -1 means no row is playing audio. Otherwise it is the mData index whose attachment the
     * player was started for.
     */
    private int mCurrentPlayingPosition = -1;

    private MessagesContract.DetailsView mDetailsView;
    private MessagesContract.ParticipantView mParticipantView;
    private MessagesContract.Navigator mNavigator;

    /**
     * Rows as shown by the adapter. Every item handler checks that pos is within 0..size-1 and
     * ignores rows that are not a Message.
     */
    private List<BaseModel> mData;

    /**
     * True only when the first participant that is not on an own line resolves to a contact id
     * above 0. It is false when there is no conversation (id stays -1), no participant list, or no
     * such participant.
     */
    @Override
    public boolean existsContact(){
        Conversation con = mConversation;
        long contactId = -1;
        if (con != null){
            Participant participant = null;
            List<Participant> participants = con.getParticipantList();
            if(participants == null){ return false; }
            for (Participant p : participants) {
                if (!p.isOwnLine()) {
                    participant = p;
                    break;
                }
            }
            if(participant == null){ return false; }
            contactId = participant.getContactId();

            // An id of 0 is looked up again from the stored participant record. If that record is
            // missing, the answer is false rather than 0.
            if (contactId == 0) {
                Participant latestParticipant = null;
                latestParticipant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, participant.getId(), false);
                if(latestParticipant != null){
                    contactId = latestParticipant.getContactId();
                }else{
                    return false;
                }
            }
        }
        return (contactId > 0 ? true : false);
    }

    @Override
    public void toolBarHeaderViewProfileInteraction() {
        FileLogUtils.d("MessagesPresenter", "toolBarHeaderViewProfileInteraction()");
        Conversation con = mConversation;

        if (con == null || con.getParticipantList() == null) {
            return;
        }
        Participant participant = null;
        for (Participant p : con.getParticipantList()) {
            if (!p.isOwnLine()) {
                participant = p;
                break;
            }
        }
        if(participant == null){ return; }

        long contactId = participant.getContactId();


        // Same re-read of a 0 contact id as in existsContact. Here a missing record simply leaves
        // 0, which leads to call details.
        if (contactId == 0) {
            Participant latestParticipant = null;
            latestParticipant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, participant.getId(), false);
            if(latestParticipant != null){
                contactId = latestParticipant.getContactId();
            }
        }

        // An id above 0 with no local contact found does nothing. It does not fall back to call
        // details.
        if (contactId > 0) {
            List<Contact> contacts = ContactsRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, String.valueOf(contactId), false, null);
            if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                Contact messageContact = contacts.get(0);
                mNavigator.navigateToContactDetails(messageContact);
            }
        } else {
            navigateToCallDetails();
        }
    }

    @Override
    public void onContextMenuViewProfileClicked(Object item) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuViewProfileClicked()");
        final Conversation con = mConversation;
        if (con != null){
            // The item must be a Group or a Participant, because anything else reaches the
            // Participant cast. Groups open group details; participants open their contact or a
            // new-contact form.
            if(item instanceof Group){
                mNavigator.navigateToGroupDetails((Group) item);
                return;
            }
            Participant p = (Participant) item;

            if(isParticipantsExistonContactsDB(p)){
                List<Contact> contacts = ContactsRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, String.valueOf(getContactId(p)), false, null);
                if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                    Contact messageContact = contacts.get(0);
                    mNavigator.navigateToContactDetails(messageContact);
                }
            }else{
                mNavigator.navigateToNewContact(p.getUri());
            }


        }
    }

    @Override
    public void onContextMenuRemoveFromGroupClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuRemoveFromGroupClicked(): position: " + position);
        onDismissParticipantClicked(position, null, participant);
    }

    @Override
    public void onContextMenuMakeAdminClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuMakeAdminClicked(): position: " + position + " uri:" + participant.getUri());
        makeParticipantAsAdmin(participant);
    }

    @Override
    public void onContextMenuMessageClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuMessageClicked(): position: " + position + " uri: " + participant.getUri());
        final Conversation con = mConversation;
        if (con != null){
            // The composer opens only when one of the lines matches the participant's URI.
            if (selectMatchingLine(participant.getUri()) != null && mNavigator != null) {
                List<Contact> receipientContacts = new ArrayList<Contact>();
                receipientContacts.add(ContactUtils.getContactFromParticipant(participant, null));
                mNavigator.navigateToMessageComposer(receipientContacts, true);
            }
        }
    }

    @Override
    public void onContextMenuCallClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCallClicked(): position: " + position + " uri:" + participant.getUri());
        // Connectivity is checked first, so no line lookup or dialog happens while offline.
        if(!SDKManager.getInstance().isInternetAvailable()){
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }
        Conversation con = mConversation;
        if (con != null) {
            // The originating line is the conversation's PAF header. When that is empty, the value
            // of the line matching the participant's URI is used. If neither exists, no call is
            // placed.
            String paf = con.getPafHeader();
            if (TextUtils.isEmpty(paf)) {
                Line lastLine = selectMatchingLine(participant.getUri());
                if (lastLine != null) {
                    paf = lastLine.value;
                }
            }

            // A disabled CWL blocks the call with an error dialog before any navigation.
            if (LineUtils.isDisabledCWL(mView.getContext(), paf)) {
                FileLogUtils.d("MessagesPresenter", "onContextMenuCallClicked() originating line " + paf + " is a disabled CWL. Calling not allowed");
                Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
                return;
            }
            if (!TextUtils.isEmpty(paf) && mNavigator != null) {
                mNavigator.navigateToCall(participant.getUri(), null, paf, false);
            }
        }

    }

    /**
     * Counts messages in mMessageList, not rows in mData, that carry an attachment.
     */
    public int getAttachmentCount() {
        int count = 0;
        if (mMessageList != null) {
            for (Message msg : mMessageList) {
                if (msg.getAttachment() != null) {
                    count++;
                }
            }
        }
        FileLogUtils.d("MessagesPresenter", "getAttachmentCount(): " + count);
        return count;
    }

    @Override
    public void onAttachImageClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachImageClicked()");
        if (mNavigator != null) {
            // Remaining picker slots out of 10. For example, 3 existing attachments give 7, and 12
            // give -2, since no lower bound is applied. When the details view has a context the
            // value is forced to 1.
            int attCount = 10 - getAttachmentCount();
            if(mDetailsView != null && mDetailsView.getContext() != null) {
                attCount = 1;
            }
            mNavigator.navigateToImagePicker(maxAttachments, attCount);
        }
    }

    @Override
    public void onAttachTakePictureClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachTakePictureClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToTakePicture(maxAttachments);
        }
    }

    @Override
    public void onAttachFileClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachFileClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToFilePicker(maxAttachments);
        }
    }

    @Override
    public void onAttachVideoClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachVideoClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToVideoPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachRecordVideoClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachRecordVideoClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToRecordVideo(maxAttachments);
        }
    }

    @Override
    public void onAttachAudioClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachAudioClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToAudioPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachAudioRecordClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachAudioRecordClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToAudioRecordPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachContactClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachContactClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToContactCardPicker(maxAttachments, false);
        }
    }

    @Override
    public void onAttachLocationClicked(int max) {
        FileLogUtils.d("MessagesPresenter", "onAttachLocationClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToLocationPicker(max);
        }
    }

    @Override
    public void onAttachFaxClicked() {
        FileLogUtils.d("MessagesPresenter", "onAttachFaxClicked()");
        if (mNavigator != null) {
            // The first recipient list comes from the conversation's participant URIs, with empty
            // recipient text and the conversation's PAF header.
            mNavigator.navigateToFaxPicker(mConversation.getParticipantUris(false), "", mConversation.getPafHeader());
        }
    }

    @Override
    public void onAttachFaxClicked(ArrayList<String> recipientEntries, String recipientText) {
        FileLogUtils.d("MessagesPresenter", "onAttachFaxClicked(List<RecipientEntry> recipientEntries)");
        if (mNavigator != null) {
            mNavigator.navigateToFaxPicker(recipientEntries, recipientText);
        }
    }

    @Override
    public void onItemDownloadClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemDownloadClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                if (attachment != null) {
                    // The status is set to DOWNLOADING before the request, so the row can show
                    // progress at once. downloadFile runs even when the message has no attachment.
                    attachment.setDownloadStatus(DownloadStatus.DOWNLOADING);
                }
                downloadFile(pos, msg);
            } else {
                FileLogUtils.e("MessagesPresenter", "onItemDownloadClicked(): wrong type: " + item);
            }
        }
    }

    @Override
    public void onItemCancelDownloadClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemCancelDownloadClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                if (attachment != null) {
                    // The download is stopped and the in-memory status is reset. The
                    // "is_downloaded" column is then written as NOT_DOWNLOADED, and this presenter
                    // gets the update callback.
                    stopDownloadingFile(attachment);
                    attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), DataType.ATTACHMENT, String.valueOf(attachment.getId()), new String[]{"is_downloaded"}, new String[]{DownloadStatus.NOT_DOWNLOADED.toString()}, this);
                }
            } else {
                FileLogUtils.e("MessagesPresenter", "onItemCancelDownloadClicked(): wrong type: " + item);
            }
        }
    }

    @Override
    public void onItemFileContentClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemFileContentClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                // The attachment opens only if it is marked downloaded or already has a file path.
                if(attachment == null || (!attachment.isDownloaded() && TextUtils.isEmpty(attachment.getFilePath()))){
                    return;
                }
                if(mNavigator != null) {
                    mNavigator.navigateToMediaView(attachment.getFilePath(), attachment.getPayloadType());
                }
            }
        }
    }

    @Override
    public void onItemAudioButtonClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemAudioButtonClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);
            if (!(item instanceof Message)) {
                return;
            }
            Message message = (Message) item;
            if (message.getAttachment() == null) {
                return;
            }
            Attachment attachment = message.getAttachment();
            // This is a toggle. With nothing playing, playback starts for this row. Otherwise
            // playback stops; tapping the same row leaves it stopped with position -1, and tapping
            // another row switches to it. An attachment that is not downloaded is fetched instead
            // of played.
            if(attachment.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                if (!mIsPlayingAudio && !mIsPlayingAudioAttachment) {
                    initializePlayer(attachment.getFilePath());
                    mCurrentPlayingPosition = pos;
                } else {
                    stopPlayingAudio();
                    if (mCurrentPlayingPosition != pos) {
                        initializePlayer(attachment.getFilePath());
                        mCurrentPlayingPosition = pos;
                    } else {
                        mCurrentPlayingPosition = -1;
                    }
                }
            }else {
                downloadFile(pos, message);
            }
        }
    }

    @Override
    public void onItemLocationClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemLocationClicked(): pos: " + pos);
        if (pos < 0 || mData == null || (pos >= mData.size())) {
            return;
        }
        BaseModel item = mData.get(pos);
        if (!(item instanceof Message)) {
            FileLogUtils.e("MessagesPresenter", "onItemLocationClicked(): selected item is not a message " + item);
            return;
        }

        Message message = (Message) item;
        if (mNavigator != null) {
            // A link preview takes priority over coordinates, and only the first HTML content's
            // URL is opened. getUrl() must not be null here.
            if (message.getHtmlContentList() != null && !message.getHtmlContentList().isEmpty()) {
                HtmlContent hc = message.getHtmlContentList().get(0);
                if (hc != null && (!hc.getUrl().isEmpty())) {
                    mNavigator.navigateToBrowser(hc.getUrl());
                }
            } else {

                String url = null;
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                if (deviceConfigObject != null) {
                    url = deviceConfigObject.getMessaging().getGeoLocationURLAndroid();
                }

                if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude())) {
                    String geoUri = "";
                    // Everything before the first "@" in the configured URL is kept, then
                    // "@lat,lng" is appended. For example, latitude "48.5" and longitude "2.25"
                    // give prefix + "@48.5,2.25". Values go through Float, so extra digits are cut
                    // to float precision, and non-numeric text throws NumberFormatException.
                    if (url != null) {
                        String[] urlStringArray = url.split("@");
                        geoUri = urlStringArray[0] + "@" + Float.parseFloat(message.getLatitude()) + "," + Float.parseFloat(message.getLongitude());
                    } else {
                        String marker = "(" + message.getAddress() + ")";
                        // Locale.ENGLISH keeps the decimal separator a dot. %f prints six
                        // decimals, so 48.5 becomes "48.500000". The address is appended in
                        // parentheses after the query.
                        geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f" + marker, Float.parseFloat(message.getLatitude()), Float.parseFloat(message.getLongitude()), Float.parseFloat(message.getLatitude()), Float.parseFloat(message.getLongitude()));
                    }
                    FileLogUtils.d("MessagesPresenter","onItemLocationClicked():"+geoUri);
                    mNavigator.navigateToMap(geoUri);
                } else {
                    FileLogUtils.e("MessagesPresenter", "onItemLocationClicked(): Location not saved");
                    return;
                }
            }
        }

    }


    @Override
    public void onItemVCardClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemVCardClicked(): pos: " + pos);
        if (pos < 0 || mData == null || (pos >= mData.size())) {
            return;
        }
        BaseModel item = mData.get(pos);
        if (!(item instanceof Message)) {
            return;
        }

        Message message = (Message) item;
        if (mNavigator != null) {
            FileLogUtils.d("MessagesPresenter", "message.getTextContent() : " + message.getTextContent());
            // A message whose text mentions "vcard" (any case) is ignored here.
            if (!TextUtils.isEmpty(message.getTextContent()) && message.getTextContent().toLowerCase().contains("vcard")) {
                return;
            }else if (message.getAttachment() != null && (message.getAttachment().isDownloaded() || !TextUtils.isEmpty(message.getAttachment().getFilePath()))) {
                String filePath = message.getAttachment().getFilePath();
                // vCard files are opened with a ".vcf" extension
                if(filePath.toLowerCase().contains("vcard")) {
                    // The requirement fileExt > 0 means a name whose only dot is the first
                    // character is left alone. For example, "x_vcard.txt" becomes "x_vcard.vcf".
                    int fileExt = filePath.lastIndexOf(".");
                    if(fileExt > 0){
                        if(!filePath.substring(fileExt+1).toLowerCase().equalsIgnoreCase("vcf")) {
                            filePath = filePath.substring(0, fileExt) + ".vcf";
                        }
                    }
                }
                if(mNavigator != null && message.getAttachment().getPayloadType() != null) {
                    mNavigator.navigateToMediaView(filePath, message.getAttachment().getPayloadType().trim());
                }
            } else {
                // When the file is not available, the user is told it is in progress. A download
                // starts only from NOT_DOWNLOADED, so a running download is not restarted.
                if (mParticipantView != null) {
                    mParticipantView.showToastMessage(mView.getContext().getResources().getString(R.string.download_file_inprogress));
                }
                if (message.getAttachment() != null && message.getAttachment().getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
                    downloadFile(pos, message);
                }
                return;
            }
        }
    }

    @Override
    public void onMessageParticipantClicked(int position) {
        // position is passed straight to getParticipantNumber and needs a non-null conversation.
        final String paticipantPhoneNumber = mConversation.getParticipantNumber(position);
        FileLogUtils.d("MessagesPresenter", "onMessageParticipantClicked(): position=" + position + ", URI=" + paticipantPhoneNumber);
        if (mNavigator != null) {
            mNavigator.navigateToMessagesScreen(paticipantPhoneNumber, mConversation.getPafHeader());
        }else {
            FileLogUtils.e("MessagesPresenter", "Message navigator is null");
            mView.showToastMessage("Messages navigator is null");
        }
    }

    @Override
    public void onVoiceCallParticipantClicked(int position) {
        final String participantPhoneNumber = mConversation.getParticipantNumber(position);
        final String sessionId = mConversation.getSessionId();
        FileLogUtils.d("MessagesPresenter", "onVoiceCallParticipantClicked(): position=" + position + ", URI=" + participantPhoneNumber + ", session ID=" + sessionId);
        if (mNavigator != null) {
            // Conversations whose type is not 0 get a fresh random session id for the call. Type 0
            // reuses the conversation's session id. Both use the conversation's line id as the
            // originating line.
            if(mConversation.getType() != 0){
                mNavigator.navigateToCall(participantPhoneNumber, UUID.randomUUID().toString(), mConversation.getLineId(), false);
            }else{
                mNavigator.navigateToCall(participantPhoneNumber, sessionId, mConversation.getLineId(), false);
            }
        }
    }

}

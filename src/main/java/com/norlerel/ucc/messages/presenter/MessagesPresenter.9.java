package com.norlerel.ucc.messages.presenter;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * This is the presenter of the messages screen. The presenter is responsible to
 * handle all calculation and querying for data from other layers such as the data
 * repository layer. The presenter also co-ordinates with the view/fragment so that
 * the view does not get polluted with business logic thus adhering to the separation
 * of concerns principle.
 */
public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener,
        UCCSDKIMInteractor.Callback,
        BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback,
        BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    MessagesContract.View mView;
    private MessagesContract.ParentView mParentView;
    private MessagesContract.Navigator mNavigator;

    Conversation mConversation;

    private List<String> mOwnLines;
    private boolean mIsVMPilotNumber;

    private boolean mIsPlayingAudio = false;
    private boolean mIsPlayingAudioAttachment = false;

    private int mCurrentPlayingPosition = -1;
    private MediaPlayer mPlayer;
    private int mMaxChipCount = 50;

    private AudioManager mAudioManager;

    Handler mHandler;

    private final Runnable mUpdateProgressRunnable;

    DownloadHandler mDownloadHandler;

   @Override
    public void onDownloadComplete(final long id, final int position, final String path) {
        FileLogUtils.i("MessagesPresenter",
                String.format(Locale.US, "onDownloadComplete(): ID:%d, path: %s, "
                        + "position: %d", id, path, position));
        if (mDownloadHandler != null) {
            // The download handler is signalled before the conversation check, so it runs even
            // when the message lookup below is skipped.
            mDownloadHandler.postToMainQueue(null, 2, null);
        }
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "onDownloadComplete(), mConversation is null");
            return;
        }
        final MessagesPresenter self = this;

        // look up the message that owns the downloaded file on a background thread
        new Thread(() -> {
            List messageList = DataManager.getInstance().get(
                    UCCMainApp.getInstance(), DataType.MESSAGE,
                    new String[]{"file_id", "thread_id"},
                    new String[]{String.valueOf(id), String.valueOf(self.mConversation.getId())},
                    self.mConversation.isBlocked());
            Message message = null;
            if (messageList != null && !messageList.isEmpty()) {
                message = (Message) messageList.get(0);
            }
            if (message != null) {
                // While the screen is attached, the message goes to the IMDN status handler on the
                // main queue. Otherwise it is marked downloaded and written straight to the
                // database.
                if ((self.mView != null) && (self.mView.getContext() != null)) {
                    UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(message,
                            self.mConversation.getType(), self.mConversation.getSessionId(), true);
                } else {
                    message.setStatus(5);
                    message.getAttachment().setDownloadStatus(DownloadStatus.DOWNLOADED);
                    DataManager.getInstance().update(UCCMainApp.getInstance()
                            .getApplicationContext(), message, null);
                }
            }
        }).start();
    }

    @Override
    public void onDownloadFailed(final long fileId, final int position) {
        FileLogUtils.d("MessagesPresenter", "onDownloadFailed(): ID: " + fileId + ", position: " + position);
        if (mView != null) {
            mView.onDownloadFailed(position);
            // After a failure the channel data is fetched again so the list shows the current
            // state.
            getChannelData(false);
        }
    }

    @Override
    public void onDownloadCanceled(final long fileId, final int position) {
        FileLogUtils.d("MessagesPresenter", "onDownloadCanceled(): ID: " + fileId + ", position: " + position);
        // A negative position means no row is known, so nothing is shown for the cancel.
        if (mView != null && position >= 0) {
            mView.onDownloadCanceled(position);
        }
    }

    @Override
    public void onDownloadProgress(final long fileId, final int position, final int max, final int progress) {
        // Progress is forwarded when either a row position or a positive file id is known, so the
        // view can locate the item by id alone.
        if ((mView != null) && (position >= 0 || fileId > 0)) {
            mView.onDownloadProgress(fileId, position, max, progress);
        }
    }

    /**
     * Builds the list of meeting participants from the conversation participants,
     * leaving out the user's own lines and URIs containing "mavcid"
     */
    private List<ConferenceParticipant> buildMeetingParticipantList() {
        List<ConferenceParticipant> meetingParticipants = new ArrayList<>();
        // Participants are left out if the URI is one of the user's own lines or contains
        // "mavcid".
        for (Participant partcipant : mConversation.getParticipantList()) {
            if (!isValidSelfUri(mOwnLines, partcipant.getUri())) {
                ConferenceParticipant participant = new ConferenceParticipant(partcipant.getDisplayName(), partcipant.getUri());
                if (!participant.getUri().contains("mavcid")) {
                    meetingParticipants.add(participant);
                }
            }
        }
        return meetingParticipants;
    }

    @Override
    public void setPafHeader(String pafHeader) {
        mConversation.setPafHeader(getUserProfile().mEmail);
        // Emergency messaging numbers get type 0, which updateGroupData treats as not a group. All
        // others get type 2.
        if (TelephonyUtils.isEmergencyMessagingNumber(
                mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()))) {
            mConversation.setType(0);
        } else {
            mConversation.setType(2);
        }
    }

    /**
     * Get Max Participant count Chip allowed as per device config
     *
     * @return Max Participants allowed
     */
    private int getMaxParticipants() {
        // Without messaging config the count falls back to 10, and that value is also stored in
        // mMaxChipCount. Channel types other than EMAIL and NUMBER keep whatever was stored last,
        // initially 50.
        if (DeviceConfigParams.getInstance() == null || DeviceConfigParams.getInstance().getDeviceConfigObject() == null
                || DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging() == null) {
            FileLogUtils.e("MessagesPresenter", "getMaxParticipants(): No device config, returning 10");
            mMaxChipCount = 10;
        } else {
            DeviceConfigObject.Messaging messaging = DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging();
            if (mConversation.getChannelType() == ChannelType.EMAIL) {
                mMaxChipCount = messaging.getMaxParticipantsforUID();
            } else if (mConversation.getChannelType() == ChannelType.NUMBER) {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            }
        }
        return mMaxChipCount;
    }

    /**
     * Get Max Participant count Chip allowed as per device config
     *
     * @return Max Participants allowed
     */
    private int getMaxParticipants(int channelOrConversationType) {
        // Without messaging config the stored value is returned unchanged (initially 50). Type 1
        // reads the UID limit, while 0 and every other value read the DID limit.
        if (DeviceConfigParams.getInstance() == null || DeviceConfigParams.getInstance().getDeviceConfigObject() == null
                || DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging() == null) {
            FileLogUtils.e("MessagesPresenter", "getMaxParticipants(): No device config, returning -1");
        } else {
            DeviceConfigObject.Messaging messaging = DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging();
            if (channelOrConversationType == 0) {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            } else if (channelOrConversationType == 1) {
                mMaxChipCount = messaging.getMaxParticipantsforUID();
            } else {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            }
        }
        return mMaxChipCount;
    }

    /**
     * checks if Message size is too large to be sent
     *
     * @param payLoadSize size of the payload
     */
    private boolean isValidMessageSize(long payLoadSize) {
        // With no device config at all, every size is accepted.
        if (DeviceConfigParams.getInstance() == null) {
            return true;
        }
        DeviceConfigObject confObj = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (confObj != null) {
            // The configured limit is multiplied by 1024 * 1000, with long arithmetic so it cannot
            // overflow int. For example, a limit of 10 gives 10,240,000 bytes. Payloads equal to
            // the limit are still accepted.
            long maxPayloadSize = confObj.getMessaging().getMaxFileSizeForUID() * 1024L * 1000L;
            FileLogUtils.d("MessagesPresenter", "isValidMessageSize: " + maxPayloadSize);

            if (payLoadSize > maxPayloadSize) {
                return false;
            }
        }
        return true;
    }

    public void downloadFile(final int position, @NonNull final Message message) {
        Attachment attachment = message.getAttachment();
        if (attachment == null) {
            FileLogUtils.d("MessagesPresenter", "downloadFile(): " + message.getId() + " attachment not found !");
            return;
        }

        if (!isValidMessageSize(message.getAttachment().getPayloadSize())) {
            FileLogUtils.d("MessagesPresenter", "downloadFile(): file size error !");
            onError(R.string.messages_error_file_size);
            return;
        }

        long fileId = attachment.getId();
        // determine destination folder
        File messagesFolder = FileUtils.getMessagesFolder();
        // The default folder is "Conversation" plus the conversation id. The subject replaces it
        // only when the subject, used as a folder name, still resolves inside the messages folder.
        File subFolder = new File(messagesFolder, "Conversation" + mConversation.getConversationId());
        if (!TextUtils.isEmpty(mConversation.getSubject())) {
            File subjectFolder = new File(messagesFolder, mConversation.getSubject());
            if (isInsideFolder(messagesFolder, subjectFolder)) {
                subFolder = subjectFolder;
            }
        }
        // determine destination file name
        String fileName;
        // The attachment's own name is used only if it stays inside the chosen folder. Otherwise
        // the name is built as "Attachment_<message date>.<extension from content type>", e.g.
        // "Attachment_1700000000000.jpg".
        if (!TextUtils.isEmpty(attachment.getName())
                && isInsideFolder(subFolder, new File(subFolder, attachment.getName()))) {
            fileName = attachment.getName();
        } else {
            String ext = FileUtils.getExtensionFromContentType(attachment.getPayloadType());
            fileName = "Attachment_" + message.getDate() + "." + ext;
        }

        if (mNavigator != null) {
            if (!TextUtils.isEmpty(attachment.getPayloadUrl())) {
                // ask the navigator to start downloading the file
                mNavigator.startFileDownload(fileId, position, attachment.getPayloadType(),
                        attachment.getPayloadEncoding(), attachment.getPayloadUrl(),
                        subFolder.getAbsolutePath(), fileName, mConversation.getPafHeader(), message.isBlocked());
            } else {
                onError(R.string.messages_error_download_failed);
            }
        }
    }

    /**
     * Checks whether a file resolves to a location below the given folder
     *
     * @param folder the folder that must contain the file
     * @param target the file to check
     * @return true if the file lies below the folder, false otherwise
     */
    private static boolean isInsideFolder(@NonNull File folder, @NonNull File target) {
        // Both paths are made canonical first, so ".." segments and symbolic links are resolved
        // before the prefix check. A name such as "../x" therefore lands outside the folder and is
        // rejected.
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as "messages2" from passing as inside
            // "messages". Without it, a plain prefix match would accept it.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside, so callers fall
            // back to their default name or folder.
            return false;
        }
    }

    /**
     * Stop a container file download while it is still downloading
     *
     * @param mediaContainer attachment being downloaded
     */
    private void stopDownloadingFile(@NonNull Attachment mediaContainer) {
        long fileId = mediaContainer.getId();
        String url = mediaContainer.getPayloadUrl();
        if (mNavigator != null) {
            // stop the downloading container file instance
            mNavigator.stopFileDownload(fileId, url);
        }
    }

    /**
     * Determines if a {@link Participant} object already exists in the conversation's participant list
     *
     * @param participant the entry to lookup in the list
     * @return true if the participant is already included in the list, false otherwise
     */
    private boolean isParticipantAdded(@NonNull Participant participant) {
        List<Participant> participantList = mConversation.getParticipantList();
        if (participantList != null) {
            for (Participant existingParticipant : participantList) {
                if (existingParticipant != null) {
                    if (!TextUtils.isEmpty(existingParticipant.getUri())) {
                        // Numbers are compared by their minimum-match form, so differently
                        // formatted URIs of the same number count as one participant. Existing
                        // entries with an empty URI are skipped.
                        if (Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()),
                                NumberUtils.getInstance().getMinMatch(existingParticipant.getUri()))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void updateGroupData(@Nullable Conversation conversation) {
        FileLogUtils.d("MessagesPresenter", String.format("updateGroupData()"));

        if (conversation == null) {
            return;
        }

        if (mParentView != null) {
            boolean isGroup = (conversation.getType() != 0);
            String iconPath = null;

            if (conversation.getIcon() != null) {
                iconPath = conversation.getIcon().getFilePath();
                // An icon with no local file path triggers a download from its URL.
                if (iconPath == null || TextUtils.isEmpty(iconPath)) {
                    downloadGroupIconFromUrl(conversation);
                }
            }

            // Group data is pushed to the parent view only for conversations with a positive id.
            if (conversation.getId() > 0L) {
                String subject = conversation.getSubject();
                // A subject holding the literal text "null" is treated as having no subject.
                if ("null".equalsIgnoreCase(subject)) {
                    subject = null;
                }

                // A group conversation with no subject and exactly one entry in its participant
                // list shows the "no participants" text as its subject.
                if (TextUtils.isEmpty(subject) && mConversation.getParticipantList().size() == 1
                        && mParentView.getContext() != null
                        && mConversation.getType() != 0) {
                    FileLogUtils.i("MessagesPresenter", "Group CHAT with No participants, set group subject as No participants");
                    subject = mParentView.getContext().getString(R.string.messages_no_participants);
                }

                List<Participant> participantList = Utils.getPAFExcludedParticipantList(
                        conversation.getParticipantList(), conversation.getPafHeader());

                // The voicemail pilot check applies only to type 0 conversations, and uses the
                // first participant left after the PAF header is excluded.
                if (getConversationType() == 0 && participantList != null && participantList.size() > 0) {
                    mIsVMPilotNumber = NumberUtils.getInstance().isVoiceMailPilotNumber(participantList.get(0).getUri());
                }

                if (mParentView != null) {
                    mParentView.updateGroupData(isGroup, iconPath, subject, null,
                            conversation.getParticipantList(),
                            participantList,
                            conversation.getPafHeader(), mConversation.getType() == 2);
                }
            }
        }
    }

    /**
     * process a message according to its attachment media type. For example, a message with
     * an 'image/jpeg' file will be sent with a thumbnail accompanying it
     *
     * @param message the message instance to process
     */
    @VisibleForTesting
    public void sendAttachment(Message message) {
        if (message == null || message.getAttachment() == null) {
            return;
        }
        Attachment attachment = message.getAttachment();
        // The account id has the form "<UID>@<tenant realm>".
        String accountId = getUserProfile().mUID + "@" + getUserProfile().mTenantRealm;
        FileType fileType = FileType.other;
        File fileThumbnail = null;

        // The payload type picks the file type by prefix or substring, in this order, and anything
        // unmatched stays FileType.other. Only images and videos get a thumbnail, and a video
        // thumbnail is made only while a view is attached.
        if (attachment.getPayloadType() != null && !TextUtils.isEmpty(attachment.getPayloadType())) {
            if (attachment.getPayloadType().startsWith("image")) {
                fileType = FileType.Image;
                // construct thumbnail file
                fileThumbnail = FileUtils.createImageThumbnail(attachment.getName(),
                        attachment.getFilePath());
            } else if (attachment.getPayloadType().startsWith("audio")) {
                fileType = FileType.Audio;
            } else if (attachment.getPayloadType().startsWith("video")) {
                fileType = FileType.Video;
                if (mView != null) {
                    // construct thumbnail file for the video
                    fileThumbnail = FileUtils.createVideoThumbnail(mView.getContext(),
                            attachment.getFilePath());
                }
            } else if (attachment.getPayloadType().contains("vcard")) {
                fileType = FileType.VCard;
            } else if (attachment.getPayloadType().contains("text/x-vcard")) {
                fileType = FileType.VCard;
            } else if (attachment.getPayloadType().contains("application/zip")) {
                fileType = FileType.Zip;
            }
        }

        FileLogUtils.d("MessagesPresenter", "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + fileThumbnail);
        // The IMDN message id is passed as both request ids of the upload.
        String reqId = message.getImdnMessageId();

        // upload the attachment to the message store
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            getmInteractor().uploadFileToMstore(mConversation.getId(),
                    mConversation.getConversationId(),
                    mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), accountId,
                     reqId, mConversation.getPafHeader(), reqId,
                    attachment.getFilePath(), (fileThumbnail != null) ? fileThumbnail.getAbsolutePath() : null, fileType);
        } else {
            FileLogUtils.d("MessagesPresenter", "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + attachment.getFilePath() + " empty!");
        }
    }

    private void downloadGroupIconFromUrl(long conversationId) {
        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                DataType.CONVERSATION, conversationId, (mConversation != null && mConversation.isBlocked()));
        if (conversation != null) {
            downloadGroupIconFromUrl(conversation);
        }
    }

    private void downloadGroupIconFromUrl(@NonNull final Conversation conversation) {
        // The icon must be non-null here. The URL check only decides whether a download is
        // attempted, and it runs only while a parent view is attached.
        String url = conversation.getIcon().getPayloadUrl();
        if (url != null) {
            FileLogUtils.d("MessagesPresenter", "downloadGroupIconFromUrl => url:" + url);
            if (mParentView != null) {
                Utils.downloadGroupIconFromUrl(conversation);
            }
        } else {
            FileLogUtils.d("MessagesPresenter", "downloadGroupIconFromUrl => empty url");
        }
    }

    /**
     * Queues a download of the html content for the urls found in a message text
     *
     * @param messageId message id for which url is present
     * @param url       text of the message that may contain urls
     */
    @Override
    public void downloadMetaData(long messageId, String url) {

        FileLogUtils.d("MessagesPresenter", "downloadMetaData(): dataId: " + messageId + ", text: " + url);

        // A download is queued only if the text holds at least one URL and a view with a context
        // is attached. Each request gets a fresh random UUID as its id.
        if (mView != null && mView.getContext() != null && Utils.extractUrls(url).size() > 0) {
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDownloadHtmlContentReqIntent(
                    UUID.randomUUID().toString(),
                    Priority.DEFAULT,
                    messageId,
                    DataType.MESSAGE, url, false));
        }
    }

    /**
     * Initializes the media player
     *
     * @param audioFilePath - The local path of the audio file available
     */
    private void initializePlayer(String audioFilePath) {
        FileLogUtils.d("MessagesPresenter", "initializePlayer() filePath=" + audioFilePath);
        // The player is created once and reused across files.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Output routing priority is Bluetooth first, then a wired headset. Failing both, a
        // call-style mode keeps its current speaker or earpiece choice, and any other mode uses
        // the speaker. mAudioManager must be set before this point.
        if ( isBluetoothDeviceConnected(mAudioManager)){
            connectBluetooth(mAudioManager);
        } else if (isWiredHeadsetConnected(mAudioManager)) {
            connectWiredHeadsetOrEarpiece(mAudioManager);
        } else{
           if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION){
              if (mAudioManager.isSpeakerphoneOn()){
                  connectSpeaker(mAudioManager);
              } else connectWiredHeadsetOrEarpiece(mAudioManager);
           } else {
                connectSpeaker(mAudioManager);
            }
        }
        try {
            // Audio focus is requested before the player is prepared.
            UCCMainApp.getInstance().requestAudioFocus(false);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                                       .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                                       .setUsage(AudioAttributes.USAGE_MEDIA)
                                                       .build();
            // reset() returns a reused player to the idle state. setDataSource is only valid in
            // that state, so without it a second file would fail.
            mPlayer.reset();
            mPlayer.setLooping(false);
            mPlayer.setAudioAttributes(audioAttributes);
            mPlayer.setDataSource(audioFilePath);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnPreparedListener(this);
            // prepare() is synchronous, and the prepared listener set just above is called once it
            // succeeds. Any failure is only logged, and the player is left unprepared.
            mPlayer.prepare();
            FileLogUtils.d("MessagesPresenter", "initializePlayer()");
        } catch (Exception e) {
            FileLogUtils.d("MessagesPresenter","initializePlayer(): " + e);
        }
    }

    private boolean isBluetoothDeviceConnected(AudioManager mAudioManager) {
        boolean isBluetoothDeviceConnected = false;
        AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for(AudioDeviceInfo deviceInfo : audioDevices){
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)){
                isBluetoothDeviceConnected = true;
                break;
            }
        }
        return  isBluetoothDeviceConnected;
    }

    private boolean isWiredHeadsetConnected(AudioManager mAudioManager) {
        boolean isWiredHeadSetConnected = false;
        AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (final AudioDeviceInfo device : audioDevices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                isWiredHeadSetConnected = true;
                    break;
            }
        }
        return  isWiredHeadSetConnected;
    }

    private void connectWiredHeadsetOrEarpiece(AudioManager audioManager) {
       FileLogUtils.d("MessagesPresenter", "connectWiredHeadsetOrEarpiece() isWiredHeadsetConnected=" + isWiredHeadsetConnected(audioManager));
       // The earpiece route switches to communication mode and turns off both SCO and the speaker,
       // so no earlier route stays active.
       audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
       audioManager.stopBluetoothSco();
       audioManager.setBluetoothScoOn(false);
       audioManager.setSpeakerphoneOn(false);
    }

    private void connectSpeaker(AudioManager audioManager) {
        FileLogUtils.d("MessagesPresenter", "connectSpeaker()");
        // The speaker route uses normal mode and also shuts down any Bluetooth SCO link.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
    }

    private void connectBluetooth(AudioManager audioManager) {
        FileLogUtils.d("MessagesPresenter", "connectBluetooth()");
        // The speaker is switched off before SCO starts, so audio goes to the Bluetooth device
        // rather than the loudspeaker.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        FileLogUtils.e("MessagesPresenter", "connectBluetooth() startBluetoothSco setBluetoothScoOn");
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    /**
     * Method to stop playing audio
     */
    private void stopPlayingAudio() {
        FileLogUtils.d("MessagesPresenter", "stopPlayingAudio(): ");
        try {
            // The player is paused rather than stopped, so it stays usable. If pausing throws, the
            // flag and progress updates are left as they were, but the view is still updated
            // below.
            mPlayer.pause();
            mIsPlayingAudio = false;
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        } catch (Exception e) {
            FileLogUtils.e("MessagesPresenter", "pause/stopPlayer(): " + e);
        }

        if (mView != null) {
            mView.clearScreenOnFlag();
            // The media-play-completed broadcast is sent only while the shared call detail map
            // holds at least one entry.
            if(!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                LocalBroadcastManager.getInstance(mView.getContext())
                        .sendBroadcast(new Intent("com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd"));
            }
            // List-row playback updates the play button at the current position. Attachment
            // playback clears its own flag and reports that it stopped.
            if (!mIsPlayingAudioAttachment) {
                mView.updatePlayButton(mCurrentPlayingPosition, mIsPlayingAudio);
            } else {
                mIsPlayingAudioAttachment = false;
                mView.onAttachmentPlaybackStarted(false);
            }
        }
    }
}

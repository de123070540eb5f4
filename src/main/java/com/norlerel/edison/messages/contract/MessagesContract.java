/*
 * Declares the message-thread screen and its helpers as interfaces: a main View, four narrower
 * views for recipient picking, participants, conversation details and a parent container, one
 * Presenter, an Interactor, one Navigator and a permission callback. The Presenter receives each
 * view through its own setter (setMessagesView, setContactPickerView, setParticipantView,
 * setMessageDetailsView), and the Navigator receives the main and details views the same way.
 * Download events exist on both Presenter and View: Presenter forms carry a message id and adapter
 * position, View forms only the position, and progress on both carries an object id.
 */
package com.norlerel.edison.messages.contract;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface MessagesContract
{
    interface View extends BaseView
    {
        void addMessage(Message item);

        void onActionCompleted(boolean success);

        void clearScreenOnFlag();

        void announceConversationImportantMsg(int resout);

        void setMessageComposerForDrafts(List<Message> drafts);

        Fragment getFragment();

        List<Contact> getRecipients();

        void showCreateNewCgcDialog(List<Participant> participants);

        boolean isAdapterNotIdle();

        /**
         * Menu state arrives as two ints and four flags in one call, so each update must supply
         * every value, not only the one that changed.
         */
        void setMenuOptions(int menuOptions, int option, boolean isRejoin, boolean isAddressed, boolean isEnable, boolean isGroup);

        /**
         * Two ways to request a download: by adapter position with its Message here, or by message
         * id with a token string in downloadMetaData.
         */
        void downloadAttachment(int position, Message item);

        void downloadMetaData(long messageId, String shortRcsToken);

        /**
         * The failure, completion, cancel and progress callbacks identify the row by adapter
         * position; only completion carries the saved path, and progress also passes progress and
         * total as ints.
         */
        void onDownloadFailed(int position);

        void onDownloadComplete(int position, String path);

        void onDownloadCanceled(int position);

        void onDownloadProgress(long objectId, int progress, int total, int position);

        void onPlaybackStarted(int position);

        /**
         * The one playback query in this group: it returns an int for the row at the given
         * position, while the neighbouring playback methods only push state.
         */
        int getCurrentSeekbarPosition(int position);

        void resetAudioView(int position);

        void onAttachmentPlaybackStarted(boolean isOgaNotiPlaying);

        void updatePlayButton(int position, boolean isPlaying);

        void updateDuration(int duration);

        void showNoGpsAlertDialog();

        void setConversationType(int type);

        void updateAdapterView(boolean showRetry);

        void showAttachmentActionSheet();

        void setTextMessageLimit(int limit);

        void disableMessageComposer(boolean visibility);

        void updateMessageComposer(boolean isEnable, boolean isFinalChunkAdded, boolean toDisable);

        void addAttachment(String type, String path, @Nullable String scaledPath);

        void clearAttachments();

        void keepScreenOn();

        void disableNoMoreConversationView(boolean visibility);

        void disableNoMoreConversationView(boolean visibility, int flag);

        void showToastMessage(@StringRes int stringId);

        void gotoListBottom(int index, boolean lastElement, boolean smoothScroll);

        void showSuggestionsDialog(String[] suggestions);

        <T extends BaseModel> void setData(List<T> data);

        <T extends BaseModel> void appendData(int index, T data);

        void showSingleMessageOptions(int position);

        void showOptionsBottomSheet(boolean isOgc, List<Integer> selectedIndices);

        void showMessagesActions();

        boolean isAttachmentInProgress();

        <T extends BaseModel> void onLoadMoreComplete(List<T> messages);

        void onRefreshFinished();

        void showPafSelectionDialog(Utils.PAFTypeOption pafType);

        void showParticipantSelection(boolean isGroupChat, List<Line> lines, List<Group> groups, List<Participant> participants);

        void showCallParticipantDialog(List<String> participants);

        /**
         * The contact results come with the query string and a BaseDataSource.DataSource value in
         * the same call.
         */
        void updateParticipantSearchAdapter(List<Contact> contacts, String query, BaseDataSource.DataSource dataSource);

        void showNonUCCParticipantDialog(long conversationId, boolean isForward);

        void showAlertDialog(String errMsg);

        /**
         * Three error overloads: a bare error type; type with code and message; or participant
         * count and size limit passed as Strings rather than numbers.
         */
        void onParticipantAddedError(Contact contact, int errorType);

        void onParticipantAddedError(Contact contact, int errorType, int errorCode, String errorMessage);

        void onParticipantAddedError(Contact contact, String numberOfParticipants, String participantSizeLimit);

        void onParticipantIsTyping(String displayName);

        void showNonOGCCapableParticipantDialog();

        /**
         * List form of the previous dialog, taking the participants as an ArrayList.
         */
        void showNonOGCCapableParticipantListDialog(ArrayList<Participant> participants);
    }

    /**
     * The recipient-picking view, attached by Presenter.setContactPickerView. Its
     * onParticipantAddedError has four overloads, including a type-and-code form that the main
     * View lacks.
     */
    interface ComposerView extends BaseView
    {

        void updateParticipantCapabilities(Contact contact);

        void onParticipantAddedError(Contact contact, int errorType);

        void onParticipantAddedError(Contact contact, int errorType, int errorCode);

        void onParticipantAddedError(Contact contact, String numberOfParticipants, String participantSizeLimit);

        void onParticipantAddedError(Contact contact, int errorType, int errorCode,String errorMessage);

        void setSelectedContacts(List<Contact> recipients);

        void showToastMessage(Contact contact, String message);

        void setPreselectedUri(String preselectedContact);
    }

    /**
     * Attached through Presenter.setParticipantView; it shows groups with participants and a
     * loading spinner.
     */
    interface ParticipantView extends BaseView
    {
        void setData(List<Group> groups, List<Participant> participants);

        void showLoadingSpinner(String message);

        void dismissLoadingSpinner();

        /**
         * The conversation id is a primitive long here, while
         * Presenter.onDismissParticipantClicked takes a boxed Long; passing a null Long into this
         * long parameter throws NullPointerException on unboxing.
         */
        void showRemoveParticipantDialog(int participantId, String uri, long conversationId);
    }

    /**
     * Attached by both Presenter.setMessageDetailsView and Navigator.setMessageDetailsView, so one
     * instance can be handed to both.
     */
    interface DetailsView extends BaseView
    {
        /**
         * Unlike View.setMenuOptions, this takes the OGC-thread and off-net states as ints and
         * only one boolean.
         */
        void setMenuOptions(int isOGCThread, int isOffNet, boolean isAddressed);

        void setData(Conversation conversation);

        void showGroupIconPicker(File file, String thumbnailPath);

        /**
         * Same eight-parameter signature as ParentView.updateGroupData, so a class implementing
         * both interfaces satisfies the two with a single method.
         */
        void updateGroupData(boolean isOGC, String fallBackGroupIcon, String groupIconLocalPath, List<Group> groupsList, List<Participant> participantList, List<Participant> emptyList, String adminInfo, boolean editFlag);

        boolean checkAllParticipantsListDisplayed();

        String getCroppedImagePath();

        boolean isViewVisible();

        void showAlertDialog(String message);

        void stopEditMode();

        Fragment getFragment();
    }

    /**
     * No method in this contract takes a ParentView, unlike the other views, which each have a
     * setter on Presenter.
     */
    interface ParentView extends BaseView
    {
        void dismissProgressDialog();

        Fragment getContactPickerFragment();

        void onParticipantAddedError(Contact contact, String numberOfParticipants, String participantSizeLimit);

        /**
         * Unlike the other error callbacks here it takes no Contact, only an error type and code.
         */
        void onParticipantError(int errorType, int errorCode);

        void setContactSelectionLimit(int limit);

        void showChangeGroupNameDialog(String groupName);

        void showContactPickerView();

        void showGroupImageSelectionScreen(String imagePath);

        void showMessageView();

        void showProgressDialog(int messageId);

        void updateBadgeCount();

        void updateGroupData(boolean isOGC, String fallBackGroupIcon, String groupIconLocalPath, List<Group> groupsList, List<Participant> participantList, List<Participant> emptyList, String adminInfo, boolean editFlag);

        void updateSelectionLimitTitle();
    }

    /**
     * Central handler for the thread screen and the type that Navigator is bound to through
     * BaseNavigator<Presenter>.
     */
    interface Presenter extends BasePresenter
    {
        void onGSOObjectUpdateStatusInd(long threadId);

        void onDownloadComplete(long messageId, int position, String type);

        void onDownloadFailed(long messageId, int position);

        void onDownloadCanceled(long messageId, int position);

        void onDownloadProgress(long objectId, int progress, int total, int position);

        void onDownloadGroupIcon(long conversationId, String iconUrl);

        /**
         * processData has four overloads: from a Conversation, from thread fields with an unread
         * count, from recipients with a forward flag, and from an id with participants and group
         * flags.
         */
        void processData(Conversation conversation);

        void onParticipantImageClicked(int position);

        void onDismissParticipantClicked(int id, Long conversationId, Participant participant);

        /**
         * Blocked ids come back as a String-to-String map; isBlocked below checks a single phone
         * number.
         */
        Map<String, String> getBlockedIds();

        void onVoiceCallParticipantClicked(int position);

        void onVideoCallParticipantClicked(int position);

        void onMessageParticipantClicked(int position);

        /**
         * Saving a draft and sending take the same three arguments: the text, the chosen Line and
         * the recipient list.
         */
        void onSaveDraft(String message, Line line, List<Contact> recipients);

        void onSendClicked(String message, Line line, List<Contact> recipients);

        boolean shouldSaveDraft();

        void onDeleteDraft();

        /**
         * Given the previous line position and the previous draft recipients.
         */
        void onLineChanged(int previousLinePosition, List<Contact> previousDraftsRecipients);

        void setContactPickerView(ComposerView contactPickerView);

        void onMenuMediaViewClicked();

        void onAttachmentPreviewClicked(String url, String path);

        void resetGroupUpdateRequestFlags();

        void reArrangeParticipantsList(List<Participant> participants);

        void setParticipantView(ParticipantView participantsDetailView);

        void onMakeParticipantAsAdminClicked(int position, Long id);

        void onDialogCreateNewThreadClicked(List<Participant> filteredParticipantList);

        void searchParticipants(String query);

        void toolBarHeaderViewProfileInteraction();

        void updateGroupIcon(String filePath);

        void onDeleteConversation(List<String> itemsToDelete);

        /**
         * Recipient checks come in three shapes: validateRecipient answers per Contact,
         * validateLine returns a Line for the recipients, and validateRecipients returns a
         * LineUtils.LineType for several lines.
         */
        boolean validateRecipient(Contact contact);

        /**
         * A setter and getter for one boolean flag about adding participants.
         */
        void setAddParticipant(boolean addParticipant);

        boolean isAddParticipant();

        void onAddParticipantResult(List<Contact> selectedContacts);

        void setConversation(Conversation mConversation);

        void onContextMenuDelete(List<String> messageIds);

        void onContextMenuCopy(int position);

        void onRetryClicked(int position);

        void onItemDownloadClicked(int position);

        void onItemCancelDownloadClicked(int position);

        void onItemAudioButtonClicked(int position);

        void onItemAudioProgressChanged(int chatPosition, int progress);

        void onItemFileContentClicked(int position);

        void onItemVCardClicked(int position);

        void onItemLocationClicked(int position);

        /**
         * The onFileAttached overloads take a result Intent with a Uri, with a Uri plus a
         * scaledImage flag, or with a String path.
         */
        void onFileAttached(Intent resultIntent, Uri capturedImageUri);

        void onFileAttached(Intent capturedDataIntent, Uri bufferedURI, boolean scaledImage);

        void onMenuAddToContactsClicked();

        void processData(long conversationId, String displayName, String userName, String conversationNumber, String threadId, int unreadMessageCount, String phoneNumber, String line, boolean isGroupChat);

        void processData(List<Contact> recipients, boolean isForward);

        void onRecipientsSelected(List<Contact> contacts);

        void onContextMenuForward(AbstractModelItem item, int position);

        void onContextMenuShareClicked(List<String> messageIds);

        void onRecipientTextChanged(String text);

        void onStartedTyping(long conversationId);

        void onContextMenuMessageClicked(int position, Participant item);

        void onRemoveNonCapableParticipants(List<Participant> participants);

        void onMenuCallParticipantSelected(int id);

        void onMenuCallAllClicked();

        void onMenuCallClicked();

        void onMenuDetailsClicked();

        void onMenuCreateGroupClicked();

        void onMenuAddPeopleClicked(int requestCode);

        void onFabAddParticipantClicked(int requestCode);

        /**
         * Most attach actions pass an int request code, while onAttachClicked and the first
         * onAttachFaxClicked take none.
         */
        void onAttachClicked();

        void onAttachAudioClicked(int requestCode);

        void onAttachAudioRecordClicked(int requestCode);

        void onAttachContactClicked(int requestCode);

        void onAttachFaxClicked();

        /**
         * threadId is a String here, while MediaViewContract.Presenter.setThreadId and
         * Navigator.navigateToFromMessageThreadMediaView take a long.
         */
        void onAttachFaxClicked(ArrayList<String> selectedFaxNumbers, String threadId);

        void onAttachFileClicked(int requestCode);

        void onAttachImageClicked(int requestCode);

        void onAttachLocationClicked(int requestCode);

        void onAttachRecordVideoClicked(int requestCode);

        void onAttachTakePictureClicked(int requestCode);

        void onAttachVideoClicked(int requestCode);

        void onMenuLeaveClicked();

        void onMenuRejoinClicked();

        void onEmojiClicked();

        void setVisible(boolean visible);

        void onViewResume();

        void processData(long conversationId, List<Participant> messageParticipantList, String displayName, String conversationNumber, boolean isGroup, boolean isOffnet, Group group, boolean isOgc, boolean ishidden);

        void setMessageDetailsView(DetailsView messageDetailsView);

        /**
         * resetMessagesView, declared later, takes the same View type as this setter.
         */
        void setMessagesView(View messagesView);

        void updateGroupName(String name, boolean isToServer);

        /**
         * Takes the selected positions as an Integer list; onContextMenuDownloadClicked takes the
         * same list and returns a boolean.
         */
        void processDownload(List<Integer> selectedItemList);

        Conversation getConversation();

        int getMaxGroupSubjectSize();

        boolean existsContact();

        boolean isPaused();

        void onFabClicked();

        /**
         * Copy and forward each have a single-item form and a list form over message strings, and
         * both forward forms also take a position.
         */
        void onContextMenuCopy(List<String> messageList);

        void onContextMenuForward(List<String> messageList, int position);

        void onRefresh();

        void onLoadMore();

        void setBlockedDialogStatus();

        /**
         * A contact attachment arrives either as seven String lists for name, numbers by kind,
         * emails and address, or as one identity string.
         */
        void onContactAttached(List<String> fullName, List<String> mobile, List<String> work, List<String> home, List<String> others, List<String> emails, List<String> address);

        void onContactAttached(String identity);

        void onImageAttached(String imgpath);

        void onVideoAttached(String videopath);

        void onProfileAttached(String fullName, String mobile, String emails);

        /**
         * All four location parts, including the two reference values, are passed as Strings
         * rather than numbers.
         */
        void onLocationAttached(String latitude, String longitude, String latitudeRef, String longitudeRef);

        void clearAttachments();

        void addAttachmentToSend(Attachment attachment);

        void markAsRead();

        void onFileAttached(Intent chatMessage, String path);

        void onFaxFileAttached(@NonNull Uri uri);

        void downloadAttachment(Message message);

        boolean isVmPilotNumber();

        void downloadMetaData(long threadId, String shortRcsToken);

        boolean isAnEmergencyNumber();

        boolean isDownloaded(int position);

        void onContentAttached(@NonNull Uri uri, String type);

        boolean onBackPressed();

        boolean isMessageSendInProgress(int position);

        void onAddParticipantClicked();

        void onContextMenuViewProfileClicked(Object item);

        void imagePlaceHolderClicked();

        void onToolbarTitleClicked();

        boolean onContextMenuDownloadClicked(List<Integer> selectedItemList);

        void onMenuMeetNowClicked(String conferenceUrl);

        void onMenuScheduleMeetingClicked();

        void onContextMenuMakeAdminClicked(int downloadPosition, Participant item);

        void onContextMenuRemoveFromGroupClicked(int downloadPosition, Participant item);

        void onContextMenuCallClicked(int downloadPosition, Participant item);

        void onRecipientChipRemoved(Contact contact);

        void onRemoveAttachmentClicked(int position, boolean isSimCard2);

        void onToolbarImageClicked();

        void onCopyItemToClipBoard(AbstractModelItem item);


        void onToolbarBackClicked();


        /**
         * Blocking-dialog state is read through shouldDisplayBlockingDialog and
         * getBlockedDialogStatus and written by the no-argument setBlockedDialogStatus.
         */
        boolean shouldDisplayBlockingDialog();


        boolean getBlockedDialogStatus();


        boolean isBlocked(String phoneNumber);

        /**
         * Audio attachment playback starts from a file path and stops with no argument.
         */
        void initializeAndPlayAudioAttachement(String path);

        void stopPlayingAudioAttachment();

        boolean isParticipantsExistonContactsDB(Participant participant);

        void onMenuMoreClicked();

        void resetMessagesView(View messageView);

        void onRecipientChipAdded(Line line, Contact contact);

        /**
         * Group detail updates take a force-refresh flag, an editable flag, the subject text and a
         * cropped image path in one call.
         */
        void initiateGroupDetailsUpdateRequest(boolean forceRefresh, boolean isEditable, String subjectText, String croppedImagePath);

        Line validateLine(Line line, List<Contact> recipients);

        LineUtils.LineType validateRecipients(List<Line> lines, List<Contact> recipients);

        void setPafHeader(String pafHeader);

        void onForwardContactPicked(List<String> selectedAddresses, List<String> selectedDisplayNames);

        /**
         * The data argument is typed Object, so its runtime type has to be checked before a cast.
         */
        void onError(int errorCode, Object data);

        void onGpsAlertDialogYesClicked();

        void navigateToCallDetails();

    }

    /**
     * Declares no methods of its own, and its nested Callback likewise adds nothing to
     * BaseCallback.
     */
    interface Interactor extends BaseInteractor
    {
        interface Callback extends BaseCallback
        {

        }
    }

    /**
     * Receives the main and details views through setMessageView and setMessageDetailsView, the
     * same view types the Presenter's setters take.
     */
    interface Navigator extends BaseNavigator<Presenter>
    {
        void navigateToCall(String lineId, String address, String displayName, boolean isVideoCall);

        void navigateToMediaView(String oid, String attachmentDir);

        void navigateToAttachment(Uri uri, String mimeType);

        /**
         * The composer opens from a contact list with a from-thread flag, or from one
         * AbstractModelItem.
         */
        void navigateToMessageComposer(List<Contact> contacts, boolean isFromThread);

        void navigateToNewContact(String peerlineId);

        void navigateToShareIntent(ArrayList<String> chatMessageList, ArrayList<Uri> fileUriList);

        void navigateToMessageComposer(AbstractModelItem message);

        void navigateToBrowser(String url);

        void navigateToMap(String locationURI);

        void navigateBack();

        /**
         * The dialer opens for a contact list or for a single contact with a type string, both
         * with a line name.
         */
        void navigateToDialer(List<Contact> selectedItem, String lineName);

        void navigateToDialer(Contact selectedItem, String lineName, String type);

        void navigateToGroupDetails(Group groupItem);

        /**
         * Pickers take an int flag; the image picker also takes a SIM number, and the contact
         * picker adds selection, filter and ChannelType arguments.
         */
        void navigateToFilePicker(int filePickerFlag);

        void navigateToImagePicker(int imagePickerFlag, int simNumber);

        void navigateToVideoPicker(int videoPickerFlag);

        void navigateToAudioPicker(int audioPickerFlag);

        void navigateToContactPicker(int contactPickerFlag, boolean allowMultipleSelection, boolean isFilterOn, ChannelType channelType);

        void navigateToLocationPicker(int locationPickerFlag);

        void navigateToAudioRecordPicker(int audioRecordFlag);

        void navigateToRecordVideo(int videoRecordFlag);

        void navigateToTakePicture(int photoSize);

        void navigateToFaxPicker(String text, String screenTitle, String selectedFaxNumber);

        void navigateToFaxPicker(ArrayList<String> selectedFaxNumbers, String threadId);

        void navigateToContactSelection(int simNumber);

        void setMessageView(MessagesContract.View messageView);

        /**
         * A file download starts from explicit fields or from a Message; stopping takes a boxed
         * Long thread id and a token string.
         */
        void startFileDownload(Long objectId, int objectType, String oid, String objectDir, String objectName, String objectExtractPath, String thumbnailPath, String navHeaderName, boolean showProgress);

        void startFileDownload(Message item);

        void stopFileDownload(Long threadId, String mRcsToken);

        /**
         * Scheduling takes ConferenceParticipant, while navigateToMeeting below takes Participant,
         * so the two lists are not interchangeable under Java generics.
         */
        void navigateToScheduleMeeting(String getSubjectTitle, List<ConferenceParticipant> filteredParticipantList, String scheduleSubject, String selectedDate);

        void navigateToFromMessageThreadMediaView(long threadId, boolean isSpecialGroupChatUri);

        void navigateToFeedbackandSupport(List<Contact> recipients);

        void navigateToGpsSettings();

        void navigateToMeeting(String groupName, List<Participant> participants, String seamlessImageUrl, String imagePath);

        void setMessageDetailsView(MessagesContract.DetailsView messageDetailsView);

        void navigateToCallDetails(List<Participant> pardicipantlist, boolean isGroup);

        /**
         * Each of the five arguments, ids included, is a String.
         */
        void sendImdnStatus(String conversation_id, String imdnId, String sender_id, String status, String line_lable);



        void navigateToContactCardPicker(int contactCardPickerFlag, boolean bulkEnabled);

        /**
         * Contact details open from four strings or from one Contact.
         */
        void navigateToContactDetails(String no, String oid, String name, String number);

        void navigateToContactDetails(Contact selectedItem);

        void navigateToCreateGroup(Group selectedItem);

        void navigateToCreateContactScreen(String senderAddress, String name);

        void navigateToMessageDetails(long conversationId, boolean invalidRecipient);

        void navigateToParticipantSelection(List<Contact> messageParticipantList);

        void navigateToMessageList();

        void navigateToMessagesScreen(String oid, String displayName);

    }

    /**
     * Declares the same single method as MediaViewContract.PermissonCallback, yet the two are
     * distinct types, so a class serving both must implement each.
     */
    interface PermissonCallBack
    {
        void processDownload();
    }
}

package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.fragment.MessageDetailsFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener, UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback,
                                            LogDataSource.BulkDeleteCallback, BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback,
                                            BaseDataSource.UpdateCallback, BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback,
                                            MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    Handler mHandler;

    Conversation mConversation;
    private Group mGroup;
    private boolean mShowParticipantSelection = false;

    private List<BaseModel> mData;
    List<Message> mMessageList;

    private List<Line> mLines;
    private List<String> mOwnLines;

    private ContactSearch contactSearch;

    MessagesContract.View mView;
    private MessagesContract.DetailsView mDetailsView;
    private MessagesContract.ComposerView mComposerView;
    private MessagesContract.ParticipantView mParticipantView;
    private MessagesContract.ParentView mParentView;
    private MessagesContract.Navigator mNavigator;
    private boolean isAddParticipant;

    private boolean isFirstTimeDataLoaded, mIsDraftLoaded;
    private boolean mDoNotLoadDraft;

    private boolean mIsSending;

    /**
     * Checks whether the given number is a valid phone number in the blocked numbers list
     * @param body - number to check
     * @return true if the number is blocked
     */
    @Override
    public boolean isBlocked(String body) {
        // Short-circuit: the blocked-number repository is only queried for a valid phone number,
        // so invalid input returns false without a lookup. The number is formatted twice before
        // the lookup, so it must reach the form the blocked list is stored in.
        boolean isBlocked = NumberUtils.getInstance().isValidPhoneNumber(body)
                && PNBRepository.getInstance().checkCallerNumberValueExists
                    ( UCCMainApp.getInstance().getApplicationContext(),
                            NumberUtils.getInstance().getFormattedUSNumber(
                                    NumberUtils.getInstance().getFormattedNumberForPNBBlocking(body)));
        return isBlocked;
    }

    @Override
    public void onError(int resId) {
        // The parent view is preferred when it has a context, and the messages view is the
        // fallback. When neither view is set, the error is neither logged nor shown.
        if (mParentView != null && mParentView.getContext() != null){
            String message = mParentView.getContext().getString(resId);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mParentView.showToastMessage(message);
        } else if(mView != null) {
            String message = mView.getContext().getString(resId);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onError(int resId, Object arg) {
        // Same order as the single-argument overload, with arg passed to the format string of
        // resId.
        if (mParentView != null && mParentView.getContext() != null){
            String message = mParentView.getContext().getString(resId, arg);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mParentView.showToastMessage(message);
        } else if(mView != null) {
            String message = mView.getContext().getString(resId, arg);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mView.showToastMessage(message);
        }

    }

    @Override
    public void onInfo(int resId) {
        // Same view order as onError, but logged at info level. With no usable view, nothing is
        // logged or shown.
        if (mParentView != null && mParentView.getContext() != null) {
            String message = mParentView.getContext().getString(resId);
            FileLogUtils.i("MessagesPresenter", "onInfo(): " + message);
            mParentView.showToastMessage(message);
            } else if(mView != null && mView.getContext() != null) {
                String message = mView.getContext().getString(resId);
                FileLogUtils.i("MessagesPresenter", "onInfo(): " + message);
                mView.showToastMessage(message);
        }
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    @Override
    public void processData(Conversation conversation) {
        setConversation(conversation);
    }

    /**
     * A new conversation is only built when isGroup is true. Otherwise only the own lines are
     * applied to the current conversation.
     */
    @Override
    public void processData(List<Contact> contacts, boolean isGroup) {
        if(isGroup) {
            Conversation conversation = new Conversation();
            // One random UUID serves as the conversation id and as both halves of the session id,
            // for example "u" gives session "u:u".
            String conversationId = UUID.randomUUID().toString();
            conversation.setConversationId(conversationId);
            // More than one contact gives type 1. A null, empty or single-contact list gives type
            // 0.
            if (contacts != null && contacts.size() > 1) {
                conversation.setType(1);
            } else {
                conversation.setType(0);
            }
            conversation.setSessionId(conversationId + ":" + conversationId);
            conversation.setUid(getUserProfile().mUID);
            conversation.setLineId(conversation.getUid());
            conversation.setActive(true);
            // The blocked flag is read from the previous conversation, before setConversation
            // below replaces it.
            conversation.setBlocked(mConversation != null && mConversation.isBlocked());
            conversation.setParticipantList(ContactUtils.getParticipantsFromContacts(contacts));
            setConversation(conversation);
            mShowParticipantSelection = true;

            // Looks up an existing channel for this uid and participant list. When none is found
            // and the type is not 1, the lookup is retried with type 1, so a single-contact
            // selection can still match a channel stored with type 1.
            Long channelId = ChannelRepository.getInstance().getChannelId(UCCMainApp.getInstance().getApplicationContext(), conversation.getUid(), null,
                    conversation.getType(), null, conversation.getParticipantList(), false, conversation.getPafHeader());
            if (channelId == null) {
                if(conversation.getType() != 1) {
                    channelId = ChannelRepository.getInstance().getChannelId(UCCMainApp.getInstance().getApplicationContext(), conversation.getUid(), null,
                            1, null, conversation.getParticipantList(), false, conversation.getPafHeader());
                }
            }
            // Only a positive channel id loads the stored conversation. The result comes back
            // through this presenter's GetCallback. mConversation here is the conversation set
            // above, so its blocked flag is the one copied at 145.
            if (channelId != null && channelId > 0) {
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION, channelId, mConversation.isBlocked(), this);
            }
        }
        // Own lines are applied whether or not a new conversation was built above.
        if (mConversation != null) {
            mConversation.setOwnLines(mOwnLines);
        }
    }

    /**
     * processData
     * Process the intent data to populate contacts /participants in to the compose view
     * @param threadId - threadId of the existing thread details
     * @param participants - participants list
     * @param pafHeader - PAF header of the conversation
     * @param text - Text data to draft to the compose view
     * @param isNewMessageIntent - whether a new conversation is to be started
     * @param isGroupChat - for multi party chat
     * @param group - group of the conversation
     * @param isBlockedContent - whether the content is blocked
     * @param doNotLoadDraft - whether drafts are not to be saved
     */
    @Override
    public void processData(long threadId, List<Participant> participants, String pafHeader, String text, boolean isNewMessageIntent, boolean isGroupChat, Group group,
                            boolean isBlockedContent, boolean doNotLoadDraft) {
        FileLogUtils.d("MessagesPresenter", "processData(): threadId=" +threadId + ", participants = " +participants
        + ", body = " + text  + ", startComposer = " + isNewMessageIntent + ", group = "+group
        + ", isBlockedContent = "+isBlockedContent + ", doNotLoadDraft = "+doNotLoadDraft);
        // Both flags are stored before dispatching, so they are in place for either branch.
        mDoNotLoadDraft = doNotLoadDraft;
        isFirstTimeDataLoaded = true;
        if(isNewMessageIntent) {
            processNewConversationIntent(participants, pafHeader, isGroupChat, group, isBlockedContent);
        } else {
            processExistingConversationIntent(threadId, isBlockedContent , participants);
        }
        // Own lines go to whichever conversation is current after the branch. This is skipped when
        // no conversation is set.
        if(mConversation != null) {
            mConversation.setOwnLines(mOwnLines);
        }
    }

    /**
     * processData
     * Starts a new conversation when isGroupChat is set, otherwise opens the existing thread
     * @param threadId - thread id of the existing conversation
     * @param pafHeader - PAF header of the conversation
     * @param uid - uid of the remote user
     * @param remoteUri - remoteUri of the user
     * @param remoteName - remoteName of the user
     * @param chatType - Chat conversation type
     * @param body - message body text
     * @param resourceUrl - resource url for the given uid
     * @param isGroupChat - whether a new conversation is to be started
     */
    @Override
    public void processData(long threadId, String pafHeader, String uid, String remoteUri, String remoteName,
                            int chatType, String body, String resourceUrl, boolean isGroupChat) {
        FileLogUtils.d("MessagesPresenter", "processData() threadId=" +threadId + ", pafHeader=" +pafHeader
                + ", uid=" + uid  + ", remoteUri=" + remoteUri
                + ", remoteName=" + remoteName  + ", type=" + chatType
                + ", body=" + body
                + ", resourceUrl=" + resourceUrl
                + ", showParticipantSelection=" +isGroupChat);
        // The other values are only logged. A group chat starts with no participants and not
        // blocked, and an existing thread opens as not blocked. mDoNotLoadDraft keeps its previous
        // value.
        isFirstTimeDataLoaded = true;
        if(isGroupChat) {
            processNewConversationIntent(null, pafHeader, true, null, false);
        } else {
            processExistingConversationIntent(threadId, false, null);
        }
    }

    /**
     * Reset data
     */
    private void clearCachedData() {
        // Resets conversation, data, view data and participant map. mMessageList becomes a fresh
        // empty list rather than null.
        FileLogUtils.d("MessagesPresenter", "clearCachedData()");

        setConversation(null);
        setData(null);

        if (mView != null) {
            mView.setData(null);
        }

        mMessageList = new ArrayList<>();
        setParticipantsMap(null);
    }

    /**
     * resetMessagesView
     * Process all the data which is required for the conversation parent view in the UI fragment
     *
     * @param messagesView - Messages view to get initial parameters to process
     *
     */
    @Override
    public void resetMessagesView(MessagesContract.View messagesView) {
        // Requires mConversation to be set, and mData to be non-null for the copy at the end.
        FileLogUtils.d("MessagesPresenter", "resetMessagesView()");

        if (mNavigator != null) {
            mNavigator.setMessageView(messagesView);
        }
        mView = messagesView;
        mView.initializeControls();

        //Set the initial data to the view
        mView.showParticipantSelection(mShowParticipantSelection, mLines, mConversation.getGroupList(), mConversation.getParticipantList());
        mView.updateAdapterView(showSenderNames());
        int conversationType = getConversationType();
        mView.setConversationType(conversationType);
        mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true),  mConversation.isUserJoined(),(existsContact()),
                mConversation.isActive(), mConversation.isSupportTicket());
        // The view gets a copy, so later changes to mData do not alter the list the view holds.
        mView.setData(new CopyOnWriteArrayList<>(mData));
    }

    @Override
    public void setMessagesView(MessagesContract.View view) {
        // Requires mConversation to be set. Unlike resetMessagesView, this does not refresh
        // participant selection.
        FileLogUtils.d("MessagesPresenter", "setMessagesView(): Data size: " + (mData != null ? mData.size() : 0));

        boolean draftFound = false;

        if (mNavigator != null) {
            mNavigator.setMessageView(view);
        }

        mView = view;

        mView.initializeControls();

        //Set the initial data to the view
        mView.updateAdapterView(showSenderNames());
        int conversationType = getConversationType();
        mView.setConversationType(conversationType);
        mView.setTextMessageLimit(getTextMessageLimitCount());
        mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true),  mConversation.isUserJoined(),(existsContact()),
                mConversation.isActive(), mConversation.isSupportTicket());

        // Data is only pushed to the view when there is at least one item.
        if(mData != null && !mData.isEmpty()) {
            mView.setData(new CopyOnWriteArrayList<>(mData));
        }

        if (mData != null) {
            // mMessageList is rebuilt from scratch on each call while mData is non-null. Only
            // drafts are added back into it.
            mMessageList = new ArrayList<>();
            for (BaseModel baseModel : mData) {
                if (baseModel instanceof Message) {
                    Message message = (Message) baseModel;
                    // Messages with status 5 are handed to the IMDN status handler again
                    if (message.getStatus() == 5 &&
                            UCCMainApp.getInstance().getImdnStatusHandler() != null) {
                        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(
                                message, mConversation.getType(), mConversation.getSessionId());
                    }

                    // Type 5 is a draft message, loaded only once
                    if (message.getType() == 5 && !mIsDraftLoaded) {
                        FileLogUtils.d("MessagesPresenter", "setMessagesView loading draft " +message);
                        addMessageToList(message);
                        draftFound = true;
                    }
                }
            }
        }

        // mIsDraftLoaded is set after the loop, so every draft found in this pass is added, and
        // later calls add none. Handler message 3 is sent once per draft load, after the list is
        // complete, so mHandler must be set.
        if (draftFound) {
            mIsDraftLoaded = true;
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * showParticipantList
     * Shows / Hides filtered list of participants in the compose view
     * Handles the state
     */
    private void showParticipantList() {
        // Nothing happens without a messages view, or while the details view is a
        // MessageDetailsFragment.
        if (mView != null && !(mDetailsView instanceof MessageDetailsFragment)) {
            //Get the initial data to display participant selection
            mShowParticipantSelection = mConversation == null || mConversation.getId() <= 0 ||
                    (TextUtils.isEmpty(mConversation.getResourceUrl()) && !mIsSending);
            List<Group> groups = new ArrayList<>();
            List<Participant> participants = null;
            // mGroup takes precedence over the conversation's group list.
            if (mGroup != null) {
                groups.add(mGroup);
            } else if (mConversation != null && mConversation.getGroupList() != null) {
                groups.addAll(mConversation.getGroupList());
            }

            if (mConversation != null) {
                // The filtered participant list is preferred, with the unfiltered list as the
                // fallback when it is empty. Participants stays null without a conversation.
                participants = mConversation.getParticipantList(true);
                if (participants.isEmpty()) {
                    participants = mConversation.getParticipantList(false);
                }
            }
            mView.showParticipantSelection(mShowParticipantSelection, mLines, groups, participants);
        }
    }

    /**
     * setMessagesDetailsView
     * set messageDetailView view callback and process data related to message details / participant details
     *
     * @param detailsView - message / participant details canvas view
     *
     */
    @Override
    public void setMessageDetailsView(MessagesContract.DetailsView detailsView) {
        FileLogUtils.d("MessagesPresenter", "setMessagesView()");
        // A null details view detaches it and marks sending as in progress, which hides
        // participant selection in showParticipantList.
        if(detailsView == null) {
            mDetailsView = null;
            mIsSending = true;
            return;
        }
        if(mNavigator != null) {
            mNavigator.setMessageDetailsView(detailsView);
        }
        mDetailsView = detailsView;
        mDetailsView.initializeControls();
        // Requires mConversation to be set.
        mDetailsView.setData(mConversation);
        mDetailsView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true), mConversation.isUserJoined());
    }

    /**
     * setContactPickerView
     * set Contact picker view and the data if any to be prefilled in to the view
     *
     * @param composerView - compose Messages view
     *
     */
    @Override
    public void setContactPickerView(MessagesContract.ComposerView composerView) {
        FileLogUtils.v("MessagesPresenter", "setContactPickerView()");

        mComposerView = composerView;
        if (mComposerView != null) {
            mComposerView.initializeControls();
        }

        // Prefill only happens when the conversation has a participant list. The filtered list is
        // preferred and the full list is the fallback.
        if (mComposerView != null && mConversation != null && mConversation.getParticipantList() != null) {
            List<Participant> participants = mConversation.getParticipantList(true);
            if (participants.isEmpty()) {
                participants = mConversation.getParticipantList();
            }
            List<Contact> contacts = ContactUtils.getContactsFromParticipants(participants);
            mComposerView.setSelectedContacts(contacts);
        }
    }

    /**
     * setParticipantView
     * set participant view callback and the data to display in view
     * @param participantView - view that displays the groups and participants of the conversation
     */
    @Override
    public void setParticipantView(MessagesContract.ParticipantView participantView) {
        FileLogUtils.d("MessagesPresenter", "setParticipantView()");

        mParticipantView = participantView;
        // Requires a non-null participant view and mConversation.
        mParticipantView.initializeControls();

        mParticipantView.setData(mConversation.getGroupList(), mConversation.getParticipantList());
    }

    @Override
    public void searchParticipants(String query) {
        // The search object is created once and reused. It takes its context from the messages
        // view, falling back to the parent view, so at least one of them must be set. Group search
        // is enabled only at creation.
        if (contactSearch == null) {
            contactSearch = new ContactSearch(mView != null ? mView.getContext() : mParentView.getContext(), ContactSearch.Type.CONTACT_ITEM, this);
            contactSearch.searchGroups(true);
        }
        contactSearch.searchAsync(query, true);
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts, String constraint, BaseDataSource.DataSource dataSource) {
        if (mView != null) {
            mView.updateParticipantSearchAdapter(contacts, constraint, dataSource);
        }
    }


    /**
     * onToolbarTitleClicked
     * To handle toolbar title clicks
     *
     */
    @Override
    public void onToolbarTitleClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarTitleClicked()");
        // Only type 2 conversations react, and only when a parent view is set.
        if(mConversation.getType() == 2) {
            if(mParentView != null) {
                mParentView.showChangeGroupNameDialog(mConversation.getSubject());
            }
        } 
    }

    /**
     * onToolbarBackClicked
     * To handle back navigation / user actions on back presses
     *
     */
    @Override
    public void onToolbarBackClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarBackClicked");
        if (mNavigator != null) {
            // While details are visible, back goes to the message list only when the
            // all-participants list is not shown. Otherwise nothing happens here. Without a
            // navigator, back is ignored.
            if (mDetailsView != null && mDetailsView.isViewVisible()) {
                if (!mDetailsView.checkAllParticipantsListDisplayed()) {
                    mNavigator.navigateToMessageList();
                }
            } else {
                mNavigator.navigateBack();
            }
        }
    }

    /**
     * onToolbarImageClicked
     * To handle action on toolbar group image clicks
     *
     */
    @Override
    public void onToolbarImageClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarImageClicked");
        if(mConversation.getType() == 2) {
            // Image selection needs more than one participant.
            if(mConversation.getParticipantList().size() > 1 ) {
                if(mParentView != null) {
                    String participantUidOrName = mConversation != null? mConversation.getDefaultIconFileName() : null;
                    mParentView.showGroupImageSelectionScreen(participantUidOrName);
                } else {
                    FileLogUtils.d("MessagesPresenter", "onToolbarImageClicked() : prarentview is null !");
                }
            } 
        } 
    }

    /**
     * onFabClicked
     * Handles user actions on the fab item
     *
     */
    @Override
    public void onFabClicked() {
        FileLogUtils.d("MessagesPresenter", "onFabClicked()");

    }

    /**
     * onAddParticipantClicked
     * Handles user actions on the toolbar add part icon
     *
     */
    @Override
    public void onAddParticipantClicked() {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantClicked()");
        // Set to true here and false in onFabAddParticipantClicked.
        isAddParticipant = true;
        // Navigation only happens while participant selection is shown, and then requires
        // mNavigator to be set.
        if (mShowParticipantSelection) {
            List<Participant> participants = mConversation.getParticipantList(true);
            if (participants.isEmpty()) {
                participants = mConversation.getParticipantList();
            }
            List<Contact> contacts = ContactUtils.getContactsFromParticipants(participants);
            mNavigator.navigateToParticipantSelection(contacts);
        }
    }

    /**
     * onFabAddParticipantClicked
     * Opens the contact picker for the given action code
     *
     */
    @Override
    public void onFabAddParticipantClicked(int actionCode) {
        FileLogUtils.d("MessagesPresenter", "onFabAddParticipantClicked()");
        isAddParticipant = false;
        if (mNavigator != null) {
            mNavigator.navigateToContactPicker(actionCode, false, false, mConversation.getChannelType());
        }
    }

    /**
     * onAttachClicked
     * Handles user actions on the Attach icon clicked in compose view
     *
     */
    @Override
    public void onAttachClicked() {
        FileLogUtils.d("MessagesPresenter", "onAttachClicked()");
        // With a limit of 10, a count of 9 opens the action sheet and a count of 10 shows the
        // limit toast. When validateEmergencyMessage(false) fails, neither is shown.
        int maxAttachmentsCount = 10;
        String msgAttachThreshold = getParentViewContext().getString(R.string.message_attachment_max_reached, String.valueOf(maxAttachmentsCount));
        if(!validateEmergencyMessage(false)) {
            FileLogUtils.e("MessagesPresenter", "Cannot attach for emergency message");
        } else if(getAttachmentCount() < maxAttachmentsCount) {
            mView.showAttachmentActionSheet();
        } else {
            mView.showToastMessage(msgAttachThreshold);
        }
    }

    /**
     * onEmojiClicked
     * Handles user actions on the Emoji icon clicked in compose view
     *
     */
    @Override
    public void onEmojiClicked() {
        FileLogUtils.d("MessagesPresenter", "onEmojiClicked()");
    }

    /**
     * onSendClicked
     * Handles user actions on the Send icon clicked in compose view
     *@param text - text on the composer view
     * @param line - Line to be selected by the user
     * @param recipients - User on to who the message to be delivered
     */

    @Override
    public void onSendClicked(String text, Line line, List<Contact> recipients) {
        FileLogUtils.d("MessagesPresenter", "onSendClicked(): Text: " + text + ", line: " + line + ", recipients: " + recipients);
        // The composer view is dropped and sending is flagged before dispatch. A conversation with
        // id <= 0 is unsaved and takes the new-conversation path. A null conversation takes the
        // existing path.
        mComposerView = null;
        mIsSending = true;
        Conversation conversation = getConversation();
        if (conversation != null && conversation.getId() <= 0) {
            processNewConversationCreation(text);
        } else {
            processExistingConversationCreation(text);
        }
    }

    /**
     * onSaveDraft
     * Handles user actions on the save draft on the compose view
     * @param text - text on the composer view
     * @param line - Line to be selected by the user
     * @param recipients - User on to who the message to be delivered
     */
    @Override
    public void onSaveDraft(String text, Line line, List<Contact> recipients) {
        // Returns without saving when checkForDraft rejects the text or drafts are disabled for
        // this conversation.
        if(!checkForDraft(text) || mDoNotLoadDraft) return;
        FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Text: " + text + ", line: " + line + ", recipients: " + recipients);
        // Marks this as a draft save. The same false value is passed to saveMessagesToDatabase.
        mIsSending = false;
        if (mConversation.getId() <= 0) {
            // For an unsaved conversation, a true result stops the save before any message is
            // added.
            if(updateParticipantCapabilities()){
                return;
            }
        }
        updateConversationPafHeader();
        // Empty text adds no message, but the conversation or its messages are still saved.
        if(!TextUtils.isEmpty(text)) {
            addMessageToList(createMessageObject(text, null));
        }
        // The id is checked again to choose between creating the conversation and saving messages
        // into it.
        if (mConversation.getId() <= 0) {
            FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Saving new conversation");
            setupNewConversation(line, recipients);
            saveConversationToDatabase();
        } else {
            FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Saving messages");
            saveMessagesToDatabase(text, mIsSending);
        }
        FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Resetting data");
        if (mView != null) {
            // Participant selection is hidden after every completed draft save.
            mView.showParticipantSelection(false, null, null, null);
        }
    }

    /**
     * clearAttachments
     * Called when the attachments are cleared; only logs the event
     *
     */
    @Override
    public void clearAttachments() {
        FileLogUtils.d("MessagesPresenter", "clearAttachments()");
    }

    /**
     * onLineChanged
     * this function handles when user changes a particular line
     * @param position - position of the line in the provided list
     * @param recipients - participant information
     *
     **/
    @Override
    public void onLineChanged(int position, List<Contact> recipients) {
        FileLogUtils.d("MessagesPresenter", "onLineChanged(): position: " + position);
        // Positions at or past the end of the line list are ignored.
        if (mView != null && mLines != null && mLines.size() > position) {
            Line line = mLines.get(position);
            Line correctLine = validateLine(line, recipients);
            // An error is shown only when validateLine returns a different non-null line. The
            // selected line is not replaced here.
            if (correctLine != null && line != null && !line.equals(correctLine)) {
                onError(R.string.messages_toast_error_invalid_line);
            }
        }
    }

    /**
     * onRecipientChipAdded
     * this function handles when user adds / selects recipient
     * @param line - currently used line in conversation channel
     * @param recipient - participant information
     *
     */
    @Override
    public void onRecipientChipAdded(Line line, Contact recipient) {
        FileLogUtils.d("MessagesPresenter", "onRecipientChipAdded(): " + recipient);
        if (mConversation != null ) {
            // A group recipient is expanded into its members, and any other contact is added
            // singly. The selection limit is refreshed even without a conversation.
            if (isRecipientAGroup(recipient)) {
                addGroupParticipants(recipient);
            } else {
                addRecipientParticipant(recipient);
            }
        }
        if(mParentView != null) {
            mParentView.setContactSelectionLimit(getMaxParticipants());
        }
    }

    /**
     * onRecipientChipRemoved
     * this function handles when user removes / deletes particular participant
     * @param recipient - participant information
     *
     */
    @Override
    public void onRecipientChipRemoved(Contact recipient) {
        FileLogUtils.d("MessagesPresenter", "onRecipientChipRemoved(): " + recipient);
        if (mConversation != null ) {
            if (isRecipientAGroup(recipient)) {
                Group removedGroup = (Group)recipient;
                // Each member is looked up again by URI before removal. Members not present are
                // skipped.
                for(Participant member : removedGroup.getGroupMembers()){
                    int removedParticipantIndex = mConversation.findParticipant(member.getUri());
                    if(removedParticipantIndex > -1) {
                        mConversation.removeParticipant(removedParticipantIndex);
                    }
                }
            } else {
                // A single contact is removed only when the contact id at the found index equals
                // the recipient id parsed as a long. For example, "42" removes contact 42 but
                // keeps contact 7. A non-numeric id throws NumberFormatException, and the
                // participant is then removed anyway.
                String uriName = recipient.getUriOrName(false);
                int removedParticipantIndex = mConversation.findParticipant(uriName);
                if(removedParticipantIndex > -1) {
                    try {
                        if (mConversation.getParticipantList().get(removedParticipantIndex).getContactId() == Long.valueOf(recipient.getId()).longValue()) {
                            mConversation.removeParticipant(removedParticipantIndex);
                        }
                    } catch (NumberFormatException nfe) {
                        mConversation.removeParticipant(removedParticipantIndex);
                    }
                }
            }
        }
        // The conversation type is recomputed after every removal, before the selection limit is
        // refreshed.
        updateConversationType();
        if(mParentView != null) {
            mParentView.setContactSelectionLimit(getMaxParticipants());
        }
    }

}

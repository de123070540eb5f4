package com.norlerel.ucc.messages.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Presenter for a single conversation screen that also receives interactor, media player, contact
 * search and data source callbacks. Several handlers use mConversation and mView without a null
 * check, so both must be set before those handlers run.
 */
public class MessagesPresenter implements MessagesContract.Presenter, UCCSDKIMInteractor.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, ContactSearch.Listener, BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.GetCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback, BaseDataSource.DeleteCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.InsertCallback {
    // Views
    MessagesContract.View mView;
    private MessagesContract.ParentView mParentView;
    private MessagesContract.Navigator mNavigator;

    // Data
    Conversation mConversation;

    @Override
    public void onVideoCallParticipantClicked(int position) {
        final String number = mConversation.getParticipantNumber(position);
        String sessionId = mConversation.getSessionId();
        FileLogUtils.d("MessagesPresenter", "onVideoCallParticipantClicked(): position=" + position + ", URI=" + number + ", session ID=" + sessionId);

        if (mNavigator != null) {
            boolean isGroup = mConversation.getType() != 0;
            // One-to-one conversations (type 0) reuse the session ID as the call ID. Any other
            // type gets a fresh random UUID on every click.
            String callId = isGroup ? UUID.randomUUID().toString() : sessionId;

            mNavigator.navigateToCall(number, callId, mConversation.getLineId(), true);
        }
    }

    @Override
    public void onParticipantImageClicked(int position) {
        FileLogUtils.d("MessagesPresenter", "onParticipantImageClicked() position=" + position);
        Participant participant = mConversation.getParticipantList().get(position);
        long contactId = participant.getContactId();

        // No contact ID yet, so reload the participant from local data
        if (contactId == 0) {
            Context context = UCCMainApp.getInstance().getApplicationContext();

            participant = (Participant) DataManager.getInstance().get(context, DataType.PARTICIPANT, participant.getId(), false);
            contactId = participant.getContactId();
        }

        // Anything that is still not positive after the reload goes to contact creation.
        if (contactId > 0) {
            // Contact exists
            //...so query and navigate to Contact Details
            List<Contact> contacts = ContactsRepository.getInstance().get(mView.getContext(),
                    DataType.CONTACT, DataSource.LOCAL, String.valueOf(contactId), false, null);

            // Only the first matching contact is shown. If no contact is found, nothing happens.
            if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                Contact contact = contacts.get(0);

                mNavigator.navigateToContactDetails(contact);
            }
        } else if (mNavigator != null) {
            // Contact does not exist
            // ...so pass Participant details and navigate to Contact Creation
            mNavigator.navigateToCreateContactScreen(participant.getDisplayName(), participant.getNumberOrUri(false));
        }
    }

    @Override
    public void onDismissParticipantClicked(int pos, Long participantID, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked(): pos: "+pos+", ID: "+participantID);

        if(mConversation != null) {
            if(participant != null) {
                if (TextUtils.isEmpty(participant.getResourceUri())) {
                    // The looked-up resource URI is written back onto the participant, so later
                    // actions on the same object skip the query.
                    FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                    participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(UCCMainApp.getInstance().getApplicationContext(), mConversation.getId(), participant.getId()));
                }

                // This only logs. Processing continues with a null resource URI.
                if(participant.getResourceUri() == null) {
                    FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked() -> OGC thread participant resourceUrl is empty !");
                }

                // Type 2 conversations, logged as TYPE_OGC, remove the member through the
                // interactor. All other types change only local data.
                if (mConversation.getType() == 2) {
                    getmInteractor().sendRemoveParticipant(mConversation.getId(),
                            mConversation.getSessionId(),
                            participant.getUri(),
                            participant.getResourceUri());
                } else {
                    // With no resource URI on either side, the row is deleted by a
                    // "participantId:conversationId" key, e.g. "12:34".
                    if (TextUtils.isEmpty(participant.getResourceUri()) && TextUtils.isEmpty(mConversation.getResourceUrl())) {
                        DataManager.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION_PARTICIPANT, DataSource.LOCAL, participant.getId() + ":" + mConversation.getId(), null);
                    } else {
                        DataManager.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION_PARTICIPANT, DataSource.LOCAL, participant.getResourceUri(), null);
                        List<Participant> dupList = new ArrayList<>();
                        // Keeps every participant whose resource URI differs from the removed one.
                        // Participants with an empty resource URI are always kept.
                        for (Participant iParticipant : mConversation.getParticipantList()) {
                            if (!TextUtils.isEmpty(iParticipant.getResourceUri()) && iParticipant.getResourceUri().equals(participant.getResourceUri())) {
                                continue;
                            } else {
                                dupList.add(iParticipant);
                            }
                        }
                        // One UUID serves as both the conversation ID and the contribution ID. The
                        // session ID is that UUID joined to itself with a colon.
                        String uuid = UUID.randomUUID().toString();
                        Conversation conversation = new Conversation();
                        conversation.setConversationId(uuid);
                        String sessionID = uuid+":"+uuid;
                        conversation.setSessionId(sessionID);
                        conversation.setContributionId(uuid);
                        conversation.setPafHeader(mConversation.getPafHeader());
                        conversation.setLineId(mConversation.getLineId());
                        conversation.setType(1);
                        conversation.setActive(true);
                        conversation.setUid(getUserProfile().mUID);
                        long currentTime = System.currentTimeMillis();
                        conversation.setDate(currentTime);
                        conversation.setParticipantList(dupList);
                        boolean isSupportPresence = false;
                        // Presence support is evaluated only when exactly one participant remains
                        // after the PAF header is excluded. The PAF header is then added as a
                        // second entry so the check covers both sides. In every other case the
                        // flag stays false.
                        List<Participant> participantList = Utils.getPAFExcludedParticipantList(conversation.getParticipantList(), conversation.getPafHeader());
                        if (participantList.size() == 1) {
                            Participant participant1 = new Participant();
                            participant1.setUri(conversation.getPafHeader());
                            participantList.add(participant1);
                            isSupportPresence = Utils.checkSupportParticipantPresence(participantList);
                        }
                        mConversation.setIsSupportTicket(isSupportPresence);
                        Context context = UCCMainApp.getInstance().getApplicationContext();
                        // This presenter receives the insert result through its InsertCallback.
                        DataManager.getInstance().insertOrUpdate(context, conversation, DataSource.LOCAL, this);
                    }
                }
            }
        }
    }

    /**
     * Same flow as onMakeParticipantAsAdminClicked, but it takes the participant directly instead
     * of a list position.
     */
    private void makeParticipantAsAdmin(Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked(): participant:"+ participant.getUri());

        if(mConversation != null) {

            if(participant != null) {
                if (TextUtils.isEmpty(participant.getResourceUri())) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                    participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(mView.getContext(), mConversation.getId(), participant.getId()));
                }

                if(participant.getResourceUri() == null) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> OGC thread participant resourceUrl is empty !");
                }

                if (mConversation.getType() == 2) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is TYPE_OGC, calling makeParticipantAsGroupAdmin()");
                    getmInteractor().makeParticipantAsGroupAdmin(mConversation.getId(), mConversation.getSessionId(),
                            participant.getResourceUri(), "set");
                } else {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is "+mConversation.getType()+" not calling makeParticipantAsGroupAdmin()");
                }
            }
        }
    }

    @Override
    public void onMakeParticipantAsAdminClicked(int pos, Long participantID) {
        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked(): pos: "+pos+", ID: "+participantID);

        if(mConversation != null) {
            List<Participant> participantList = mConversation.getParticipantList();
            if (participantList != null) {
                // pos must be a valid index into the participant list, or get throws
                // IndexOutOfBoundsException.
                Participant participant = participantList.get(pos);
                if(participant != null) {
                    if (TextUtils.isEmpty(participant.getResourceUri())) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                        participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(mView.getContext(), mConversation.getId(), participant.getId()));
                    }

                    if(participant.getResourceUri() == null) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> OGC thread participant resourceUrl is empty !");
                    }

                    if (mConversation.getType() == 2) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is TYPE_OGC, calling makeParticipantAsGroupAdmin()");
                        getmInteractor().makeParticipantAsGroupAdmin(mConversation.getId(), mConversation.getSessionId(),
                                participant.getResourceUri(), "set");
                    } else {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is "+mConversation.getType()+" not calling makeParticipantAsGroupAdmin()");
                    }
                }
            }
        }
    }

    /**
     * Fills in cached capabilities for the selected contacts and opens the message composer
     * @param contacts list of selected contacts
     */
    @Override
    public void onRecipientsSelected(List<Contact> contacts) {
        FileLogUtils.d("MessagesPresenter", "onRecipientsSelected(): "+contacts);
        // contacts must not be null. When the navigator is missing or the list is empty, nothing
        // is filled in and no navigation happens.
        if(mNavigator != null && contacts.size() > 0){
            for(Contact contact : contacts) {
                // Only contacts with no capability timestamp, not OGC capable and with at least
                // one item are filled in. The first item's value is the participant lookup key.
                if(TextUtils.isEmpty(contact.getCapabilityTimestamp()) && !contact.isOgcCapable() && contact.getAllItems() != null && !contact.getAllItems().isEmpty()) {
                    Context context = UCCMainApp.getInstance().getApplicationContext();
                    Contact.Item item = (Contact.Item) contact.getAllItems().get(0);
                    Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, item.getValue(), false);
                    if(participant != null) {
                        contact.setCapabilityTimestamp(participant.getCapabilityCheckTimeStamp());
                        contact.setOgcCapable(participant.isCapabilityStatus());
                    }
                }
            }
            mNavigator.navigateToMessageComposer(contacts, false);
        }
    }

    /**
     * Sends the add participant request, or a capability check first where capabilities are unknown
     * @param selectedContacts participant contact for add to chat request
     */
    @Override
    public void onAddParticipantResult(List<Contact> selectedContacts) {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantResult(): "+selectedContacts);

        // The order matters: recipient validation first, then the type 2 restriction, then the
        // channel size limit.
        if(!validateRecipientList(selectedContacts)) {
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Invalid recipients: "+selectedContacts);
            return;
        }

        if(mConversation.getType() != 2) {
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Add participant is only allowed in OGC");
            return;
        }

        if(mConversation.getChannelType() == ChannelType.NUMBER){
            int maxParticipants = getMaxParticipants(0);
            // The limit covers existing plus newly selected participants. For example, 8 existing
            // plus 3 selected against a maximum of 10 is rejected.
            if(mConversation.getParticipantList().size() + selectedContacts.size() > maxParticipants) {
                FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Exceeded max participants: "+maxParticipants);
                onError(R.string.messages_toast_error_max_participants_exceeded);
                return;
            }
        } else if(mConversation.getChannelType() == ChannelType.EMAIL){
            int maxParticipants = getMaxParticipants(1);
            if(mConversation.getParticipantList().size() + selectedContacts.size() > maxParticipants) {
                FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Exceeded max participants: "+maxParticipants);
                onError(R.string.messages_toast_error_max_participants_exceeded);
                return;
            }
        } else {
            // Channel types other than NUMBER and EMAIL are rejected with the same dialog used for
            // the email error.
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Invalid channel type");
            if(mParentView != null) {
                // The error is posted to the UI thread, so this path works from any calling
                // thread.
                mParentView.getActivity().runOnUiThread(() -> mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_add_recipient_error_message_email));
            }
            return;
        }
        boolean isCapUnknown = false;
        boolean isCapKown = false;
        List<Participant> selectedParticipants = new ArrayList<>();
        for(Contact contact: selectedContacts){
            Context context = UCCMainApp.getInstance().getApplicationContext();
            // Each contact is matched to a stored participant by its first item value.
            Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, contact.getFirstItem().getValue(), false);
            if(participant == null){
                isCapUnknown = true;
                Participant newParticipant = ContactUtils.getParticipantFromContact(contact);
                selectedParticipants.add(newParticipant);
            } else {
                if(TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())) {
                    isCapUnknown = true;
                    selectedParticipants.add(participant);
                } else if(!participant.isCapabilityStatus()) {
                    isCapKown = true;
                    selectedParticipants.add(participant);
                } else {
                    selectedParticipants.add(participant);
                }
            }
        }
        // A participant known to lack the capability blocks the whole request. Otherwise, any
        // unknown capability sends the full selection for a capability query. Only when every
        // capability is known and positive is the add request sent.
        if(isCapKown) {
            if(mParentView != null) {
                mParentView.getActivity().runOnUiThread(() -> mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_add_recipient_error_message_email));
            }
        } else if(isCapUnknown) {
            mParentView.showProgressDialog(R.string.messsaging_progress_add_participant_caps_check);
            getmInteractor().uccGetCapabilities(mConversation.getId(), mConversation.getPafHeader(), selectedParticipants, true);
        } else {
            if(mParentView != null) {
                mParentView.showProgressDialog(R.string.messsaging_progress_add_participant);
            }
            // Current members go in the first list and the newly selected participants in the
            // second.
            String confSupportedList = getParticipantListInString(mConversation.getParticipantList());
            String conditionallySupportedList = getParticipantListInString(selectedParticipants);
            getmInteractor().uccAddParticipantsToChat(mConversation.getId(),
                    mConversation.getSessionId(),
                    mConversation.getConversationId(),
                    2, confSupportedList, conditionallySupportedList);
        }

    }

    /**
     * Returns, in input order, the URIs whose cached capability is missing, negative or expired.
     */
    private List<String> getParticipantRequiredCapabilityCheck(List<String> participantUri) {
        List<String> selectedParticipantUri = new ArrayList<>();

        DeviceConfigObject deviceConfigObject;
        // The configured capability storage is in seconds and is converted to milliseconds, e.g.
        // 86400 s becomes 86,400,000 ms. The 24 hour default is kept only when no config object is
        // available.
        long capabilityStoragePeriod = 86400000; // By default check capabilityStorage period 24 hours (86400 seconds)

        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                capabilityStoragePeriod = (Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * 1000);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck():"+participantUri.toString());
        for (String uri: participantUri) {
            Context context = UCCMainApp.getInstance().getApplicationContext();
            Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, uri, false);
            if (participant != null) {
                boolean capabilityStatus = participant.isCapabilityStatus();

                // With no stored check time, the expiry is the storage period counted from the
                // epoch, so unless the period is very large the current time is past it and the
                // participant is rechecked.
                long timestamp = capabilityStoragePeriod;
                if (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp()) && !participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                    // Expiry is the last check time plus the period, e.g. 1,000,000 + 86,400,000 =
                    // 87,400,000 ms. A stored literal "null" string counts as no check time.
                    timestamp = Long.valueOf(participant.getCapabilityCheckTimeStamp()) + capabilityStoragePeriod;
                }

                // A check is due when the last result was negative or has expired. The
                // participant's own line is never queued, even when due.
                if(!capabilityStatus || System.currentTimeMillis() > timestamp) {
                    if(!participant.isOwnLine()) {
                        selectedParticipantUri.add(uri);
                    } else {
                        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck(): isownline: " + uri + " not required capability check !");
                    }
                }
            } else {
                // Participants with no stored record always need a check.
                selectedParticipantUri.add(uri);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck():"+selectedParticipantUri.toString());
        return selectedParticipantUri;
    }


    /**
     * Same rule as the URI version, but records are looked up by participant URI and the caller's
     * own Participant objects are returned, not the stored ones.
     */
    private List<Participant> getParticipantRequiredCapabilityCheckList(List<Participant> participants) {
        List<Participant> selectedParticipants = new ArrayList<>();

        DeviceConfigObject deviceConfigObject;
        long capabilityStoragePeriod = 86400000; // By default check capabilityStorage period 24 hours (86400 seconds)

        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                capabilityStoragePeriod = (Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * 1000);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList():"+participants.toString());
        for (Participant participant: participants) {
            Context context = UCCMainApp.getInstance().getApplicationContext();
            Participant dbParticipant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, participant.getUri(), false);
            if (dbParticipant != null) {
                boolean capabilityStatus = dbParticipant.isCapabilityStatus();

                long timestamp = capabilityStoragePeriod;
                if (!TextUtils.isEmpty(dbParticipant.getCapabilityCheckTimeStamp()) && !dbParticipant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                    timestamp = Long.valueOf(dbParticipant.getCapabilityCheckTimeStamp()) + capabilityStoragePeriod;
                }

                if(!capabilityStatus || System.currentTimeMillis() > timestamp) {
                    if(!dbParticipant.isOwnLine()) {
                        selectedParticipants.add(participant);
                    } else {
                        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList(): isownline: " + participant.getUri() + " not required capability check !");
                    }
                }
            } else {
                selectedParticipants.add(participant);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList():"+selectedParticipants);
        return selectedParticipants;
    }

    @Override
    public void onRecipientTextChanged(String filterText) {
        FileLogUtils.d("MessagesPresenter", "onRecipientTextChanged(): filterText: "+filterText);
    }

    @Override
    public int getMaxGroupSubjectSize() {
        // The resource value is the fallback. Device config, when present, overrides it. Type 1
        // uses the number channel limit, and every other type uses the email limit.
        int charRsrc = R.integer.group_chat_subject_max;

        boolean isNumberChannel = mConversation.getType() == 1;
        int maxGroupSubjectSize = mParentView.getActivity().getResources().getInteger(charRsrc);

        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

            if (deviceConfigObject != null) {
                maxGroupSubjectSize = isNumberChannel ? deviceConfigObject.getMessaging().getmaxNumberChannelSubject() : deviceConfigObject.getMessaging().getmaxEmailChannelSubject();
            }
        }
        return maxGroupSubjectSize;
    }

    @Override
    public void updateGroupName(String groupName, boolean mainThread) {
        FileLogUtils.d("MessagesPresenter", "updateGroupName(): subject: "+groupName);

        // An empty name sends "delete", and anything else sends "set".
        getmInteractor().sendupdateGroupName(mConversation.getId(), "", mConversation.getSessionId(),
                groupName,
                (TextUtils.isEmpty(groupName) ? "delete" : "set"));
        // The progress dialog is shown only when the caller says it is on the main thread.
        if(mParentView != null && mainThread){
            mParentView.showProgressDialog(R.string.messaging_progress_updating_group_subject);
        }
    }

    @Override
    public void updateGroupIcon(String path) {
        FileLogUtils.d("MessagesPresenter", "updateGroupIcon(): path: "+path);

        Attachment attachment = new Attachment();
        attachment.setFilePath(path);

        // The icon is replaced locally, holding only the file path, before the upload starts.
        mConversation.setIcon(attachment);

        if(mParentView != null){
            mParentView.showProgressDialog(R.string.messaging_progress_updating_group_icon);
        }

        // The owner is sent as "UID@tenantRealm", e.g. "123@tenant".
        getmInteractor().uploadGroupIconToMstore(mConversation.getId(), getUserProfile().mUID+"@"+getUserProfile().mTenantRealm,
                mConversation.getPafHeader(), path);
    }

    private void deleteGroupIcon() {
        FileLogUtils.d("MessagesPresenter", "deleteGroupIcon()");
        Attachment attachment = mConversation.getIcon();
        FileLogUtils.d("MessagesPresenter", "Attachment: "+attachment);

        // Nothing is sent, and no progress is shown, unless the icon has a payload URL.
        if (attachment != null && !TextUtils.isEmpty(attachment.getPayloadUrl())) {
            if(mParentView != null){
                mParentView.showProgressDialog(R.string.messaging_progress_updating_group_icon);
            }
            getmInteractor().deleteGroupIconForConversation(mConversation.getSessionId(),
                    mConversation.getConversationId(), mConversation.getId(),
                    attachment.getPayloadUrl(), attachment.getFilePath());
        }
    }

    @Override
    public void onDownloadGroupIcon(long iconId, String filePath) {
        FileLogUtils.d("MessagesPresenter", "onDownloadGroupIcon() : path: "+filePath);

        // Downloads are ignored for unsaved conversations (ID 0 or less) and for any icon ID other
        // than the current one. The new attachment carries only the file path.
        if(mConversation != null && mConversation.getId() > 0 &&  mConversation.getIcon() != null && mConversation.getIcon().getId() == iconId){
            Attachment attachment = new Attachment();
            attachment.setFilePath(filePath);

            mConversation.setIcon(attachment);
            updateGroupData(mConversation);
        }
    }
}

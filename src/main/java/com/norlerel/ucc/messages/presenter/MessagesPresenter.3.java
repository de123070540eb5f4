package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import androidx.core.content.FileProvider;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.ChannelLocalDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.List;

public class MessagesPresenter implements
    MessagesContract.Presenter,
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

  private MessagesContract.Navigator mNavigator;
  private MessagesContract.DetailsView mDetailsView;
  private boolean mShowParticipantSelection = false;
  private boolean mIsPlayingAudio = false;
  private boolean mIsPlayingAudioAttachment = false;
  private int mCurrentPlayingPosition = -1;
  private List<BaseModel> mData;

  List<Message> mMessageList;
  MessagesContract.View mView;
  Conversation mConversation;

  @Override
  public boolean onBackPressed() {
    FileLogUtils.d("MessagesPresenter", "onBackPressed()");
    boolean handled = false;
    // The details view takes precedence over participant selection. With no navigator, false is
    // returned so the caller handles back itself.
    if (mNavigator != null) {
      if (mDetailsView != null && mDetailsView.isViewVisible()) {
        mNavigator.navigateToMessageList();
        handled = true;
      } else if (mShowParticipantSelection) {
        List<Contact> contacts = ContactUtils
            .getContactsFromParticipants(mConversation.getParticipantList());
        mNavigator.navigateToParticipantSelection(contacts);
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public void stopPlayingAudioAttachment() {
    // Only attachment playback clears the playing position; other playback keeps it.
    if (mIsPlayingAudioAttachment) {
      stopPlayingAudio();
      mCurrentPlayingPosition = -1;
    } else if (mIsPlayingAudio) {
      stopPlayingAudio();
    }
  }

  @Override
  public void initializeAndPlayAudioAttachement(String filepath) {
    // Any current playback is stopped first so only one player runs. A position of -1 means no
    // list item is marked as playing.
    if (mIsPlayingAudio) {
      stopPlayingAudio();
      mIsPlayingAudioAttachment = true;
      initializePlayer(filepath);
      mCurrentPlayingPosition = -1;
    } else {
      mIsPlayingAudioAttachment = true;
      initializePlayer(filepath);
      mCurrentPlayingPosition = -1;
    }
  }

  /**
   * Checks whether the message at the given position is of type 1 and in status 1 or 100,
   * i.e. its sending is still in progress.
   *
   * @param position position of message item in the recycler view
   * @return true if sending of the message is in progress, false otherwise.
   */
  @Override
  public boolean isMessageSendInProgress(int position) {
    boolean isAttachmentInProgress = false;

    // Position 0 never counts as in progress. Every item in mData is cast to Message.
    if (mData != null && mData.size() > position && position > 0) {
      Message text = (Message) mData.get(position);
      if (text != null) {
        if (text.getType() == 1) {
          isAttachmentInProgress = text.getStatus() == 1
              || text.getStatus() == 100;
        }
      }
    }

    return isAttachmentInProgress;
  }

  @Override
  public boolean isDownloaded(int position) {
    if (mData != null) {
      // Out-of-range positions are logged and report not downloaded.
      if (mData.isEmpty() || (position >= mData.size()) || (position < 0)) {
        FileLogUtils.e("MessagesPresenter", "isDownloaded(): Index out of bounds: " + position + ", size: " + mData.size());
        return false;
      }

      Message text = (Message) mData.get(position);
      // A message without an attachment has nothing to download, so it counts as downloaded.
      if (text.getAttachment() == null) {
        return true;
      }
      if (text.getAttachment() != null) {
        return text.getAttachment().isDownloaded();
      }
    }
    return false;
  }

  @Override
  public void onAttachmentPreviewClicked(String filePath, String contentType) {
    FileLogUtils.d("MessagesPresenter", "onAttachmentPreviewClicked() filePath=" + filePath + ", contentType="
        + contentType);
    File attachmentFile = new File(filePath);
    Uri uri;
    try {
      // A path containing "content:" anywhere is wrapped with Uri.fromFile. App file paths go
      // through FileProvider, whose authority must match a provider declared for the app. Any
      // other path throws and is only logged, so nothing opens.
      if (filePath.startsWith("http")) {
        uri = Uri.parse(filePath);
      } else if (filePath.contains("content:")) {
        uri = Uri.fromFile(attachmentFile);
      } else if (FileUtils.isValidAppFilePath(filePath)) {
        uri = FileProvider.getUriForFile(mView.getContext(),
            "com.valsaro.uccapp.Files", attachmentFile);
      } else {
        throw new IllegalFilePathException("Invalid file path: " + filePath);
      }
      mNavigator.navigateToAttachment(uri, "*/*");
    } catch (Exception e) {
      FileLogUtils.e("MessagesPresenter", "onAttachmentPreviewClicked(): " + filePath + ", contentType: " + contentType
          + ", Exception: " + e);
    }
  }

  /**
   * Check the contact id(greater than zero) exists in the contacts DB for the participant
   *
   * @param participant participant to check
   * @return true if the contact id within the contact DB exists, false otherwise
   */
  @Override
  public boolean isParticipantsExistonContactsDB(Participant participant) {
    // A null participant gives -1 and a contact id of 0 also gives false; only positive ids count.
    long contactId = getContactId(participant);
    return contactId > 0;
  }

  private long getContactId(Participant participant) {
    long contactId = -1;
    if (participant != null) {
      contactId = participant.getContactId();
    }
    return contactId;
  }

  /**
   * Checks if a recipient is a group rather than a participant
   *
   * @param contact the contact to be checked
   * @return a boolean value verifying whether a contact is a group or not
   */
  private boolean isRecipientAGroup(Contact contact) {
    // Matches the "group_" prefix of the lookup key regardless of case; an empty key is never a
    // group.
    return !TextUtils.isEmpty(contact.getLookUpKey()) && contact.getLookUpKey().toLowerCase()
        .startsWith("group_");
  }

  private void addParticipantToConversation(Contact contact) {
    Participant newRecipient = new Participant();
    newRecipient.setContactId(ContactUtils.getId(contact.getId()));
    newRecipient.setDisplayName(contact.getDisplayName());
    Contact.Item mainNumber = contact.getFirstItem();
    if (mainNumber != null) {
      newRecipient.setUri(NumberUtils.getInstance()
          .removeSpecialCharacters(contact.getUriOrName(mainNumber, false)));
      newRecipient.setMinMatch(NumberUtils.getInstance().getMinMatch(newRecipient.getUri()));
      newRecipient.setNumberType(mainNumber.getType());
      newRecipient.setNumberLabel(mainNumber.getLabel());
    }
    addParticipantToConversation(newRecipient);
  }

  /**
   * A participant without a uri is never added; this is also what happens when the contact had no
   * first item.
   */
  private void addParticipantToConversation(Participant newRecipient) {
    if (TextUtils.isEmpty(newRecipient.getUri())) {
      return;
    }
    // Prefer the stored participant for this uri, if there is one
    if (!isParticipantAdded(newRecipient)) {
      // A stored participant with the same uri replaces the new one, keeping its id and details.
      // Capabilities are fetched only for newly added participants, but the conversation type is
      // recomputed either way.
      Participant participant = (Participant) DataManager.getInstance()
          .get(UCCMainApp.getInstance().getApplicationContext(),
              DataType.PARTICIPANT, newRecipient.getUri(), false);
      if (participant != null) {
        newRecipient = participant;
      }
      mConversation.addParticipant(newRecipient);
      fetchParticipantCapabilities(newRecipient);
    }
    updateConversationType();
  }

  /**
   * Checks whether there is a draft: existing messages or non-empty text.
   * @param newChar new message string
   * @return true if there is something to keep as a draft
   */
  private boolean checkForDraft(String newChar) {
    // Existing messages count as a draft even when the typed text is empty.
    return (mMessageList != null && !mMessageList.isEmpty())
        || (!TextUtils.isEmpty(newChar));
  }

  @Override
  public LineUtils.LineType validateRecipients(final List<Line> lines,
      final List<Contact> participants) {
    LineUtils.LineType lineType = null;
    // Returns DID only if every contact with a first item is a number, and UID only if every such
    // contact is an email. A mix, an extension or an unrecognised value gives null, and so does an
    // empty list.
    for (Contact participant : participants) {
      if (participant.getFirstItem() != null) {
        if (LineUtils.getInstance().isExtension(participant.getUriOrName(false))) {
          lineType = null;
          break;
        } else if (LineUtils.getInstance().isNumber(participant.getUriOrName(false))) {
          if (lineType == null) {
            lineType = LineUtils.LineType.DID;
          } else if (!lineType.equals(LineUtils.LineType.DID)) {
            lineType = null;
            break;
          }
        } else if (LineUtils.getInstance().isEmail(participant.getUriOrName(false))) {
          if (lineType == null) {
            lineType = LineUtils.LineType.UID;
          } else if (!lineType.equals(LineUtils.LineType.UID)) {
            lineType = null;
            break;
          }
        } else {
          lineType = null;
          break;
        }
      }
    }
    return lineType;
  }

  private boolean isParticipantOneToOneDID() {
    List<Participant> participants = mConversation.getParticipantList();
    boolean isOneToOne = false;
    boolean hasDID = false;
    // True only with at most one participant whose uri is a valid number; an empty list gives
    // false.
    for (Participant p : participants) {
      if (Utils.Number.isValidNumber(p.getUri())) {
        hasDID = true;
      }
    }
    if (participants.size() <= 1) {
      isOneToOne = hasDID;
    }
    return isOneToOne;
  }

  /**
   * update participant table in DB
   *
   * @param pafParticipant participant to be inserted/updated in the participant table
   */
  private void updateParticipantTable(Participant pafParticipant) {
    if (pafParticipant != null) {
      // An id of 0 or below means the row is not stored yet, so it is inserted with this presenter
      // as callback. Updates pass no callback.
      if (pafParticipant.getId() <= 0) {//Insert to Participant table
        DataManager.getInstance()
            .insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), pafParticipant,
                BaseDataSource.DataSource.LOCAL, this);
      } else {//Update to Participant Table
        DataManager.getInstance()
            .update(UCCMainApp.getInstance().getApplicationContext(), pafParticipant, null);
      }
    }
  }

  private boolean validateFileUploadSize(boolean isGroupChat) {
    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): " + isGroupChat);
    boolean count = true;
    int conversationType = 0;
    boolean isEmailChannel = true;

    // One participant with a number uri is enough to leave the email channel limits.
    for (Participant p : mConversation.getParticipantList()) {
      // Check if participant is DID
      if (Utils.isNumberChannel(p.getUri())) {
        isEmailChannel = false;
        break;
      }
    }

    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): isEmailChannel: " + isEmailChannel);

    // A conversation not yet stored has no type, so the type is derived: with more than one
    // participant it is 2 for group chat and 1 otherwise. A stored conversation uses its saved
    // type.
    if (mConversation.getId() <= 0) {
      if (mConversation.getParticipantList() != null
          && mConversation.getParticipantList().size() > 1) {
        if (isGroupChat) {
          conversationType = 2;
        } else {
          conversationType = 1;
        }
      }
      FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): conversationType: " + conversationType);
    } else {
      conversationType = mConversation.getType();
      FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): conversationType: " + conversationType);
    }

    // Fallback limits in bytes when no device config is available: 100 * 1024 * 1000 =
    // 102,400,000, which divided by 1024000 shows as 100 in the error text.
    long emailChannel = 100 * 1024 * 1000;
    long numberChannel = 100 * 1024 * 1000;
    long normal = 10 * 1024 * 1000;

    if (DeviceConfigParams.getInstance() != null) {
      DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance()
              .getDeviceConfigObject();
      if (deviceConfigObject != null) {
        // Config values are multiplied by 1024000L as a long, so large configured sizes do not
        // overflow int. For example, 25 gives 25,600,000 bytes.
        emailChannel = deviceConfigObject.getMessaging().getMaxFileSizeForUID() * 1024000L;
        numberChannel = deviceConfigObject.getMessaging().getMaxFileSizeForUID() * 1024000L;
        normal = deviceConfigObject.getMessaging().getMaxFileSizeForDID() * 1024000L;
        FileLogUtils
            .d("MessagesPresenter", "validateFileUploadSize: emailChannel: " + emailChannel + " numberChannel : "
                + numberChannel + " normal: " + normal
        );
      }
    }

    if(mMessageList != null) {
      for (Message message : mMessageList) {
        Attachment attachment = message.getAttachment();
        if (attachment == null) {
          continue;
        }

        if (!TextUtils.isEmpty(attachment.getFilePath())) {
          File file = new File(attachment.getFilePath());
          long fileLength = file.length();
          FileLogUtils.d("MessagesPresenter", "validateFileUploadSize() : file : " + file + ", filesize: "
              + fileLength);
          // Type 2 uses the channel limits: the email limit when no participant has a number uri,
          // otherwise the number limit. Exceeding either reports the limit in the error and stops
          // checking further files.
          if (conversationType == 2) {
            if (isEmailChannel) {
              if (fileLength <= emailChannel) {
                count = true;
              } else {
                onError(R.string.message_attachment_size_error_format, emailChannel / 1024000);
                count = false;
                break;
              }
            } else {
              if (fileLength <= numberChannel) {
                count = true;
              } else {
                onError(R.string.message_attachment_size_error_format, numberChannel / 1024000);
                count = false;
                break;
              }
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          } else if (conversationType == 1) {
            if (fileLength <= normal) {
              count = true;
            } else {
              onError(R.string.message_attachment_size_error_format, normal / 1024000);
              count = false;
              break;
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          } else if (conversationType == 0) {
            // Type 0 checks each participant against its own limit. Failures here do not break out
            // of the loops, so onError can fire once per offending participant and later files are
            // still checked. Once count is false it stays false.
            List<Participant> participants = mConversation
                .getParticipantList(true);
            if (!isEmailChannel) {
              for (Participant participant : participants) {
                if (Utils.isNumberChannel(participant.getUri())) {
                  if ((participant.isCapabilityStatus() || isGroupChat)
                      && fileLength > numberChannel) {
                    onError(R.string.message_attachment_size_error_format, numberChannel / 1024000);
                    count = false;
                  } else if (!participant.isCapabilityStatus() && fileLength > normal) {
                    onError(R.string.message_attachment_size_error_format, normal / 1024000);
                    count = false;
                  }
                }
              }
            } else {
              for (Participant participant : participants) {
                if ((participant.isCapabilityStatus() || isGroupChat) && fileLength > emailChannel) {
                  onError(R.string.message_attachment_size_error_format, emailChannel / 1024000);
                  count = false;
                } else if (!participant.isCapabilityStatus() && fileLength > normal) {
                  onError(R.string.message_attachment_size_error_format, normal / 1024000);
                  count = false;
                }
              }
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          }
        }
      }
    }

    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): isValid: " + count);
    return count;
  }

  /**
   * Method To save/update Conversation and messages to Database.
   */
  public void saveConversationToDatabase() {
    if (mConversation == null) {
      FileLogUtils.e("MessagesPresenter", "saveConversationToDatabase(): Conversation is null");
      return;
    }

    // Add paf header to participant list
    if (!TextUtils.isEmpty(mConversation.getPafHeader())) {
      Participant pafParticipant = new Participant();
      pafParticipant.setUri(NumberUtils.getInstance()
          .removeSpecialCharacters(mConversation.getPafHeader()));
      pafParticipant.setMinMatch(
          NumberUtils.getInstance().getMinMatch(mConversation.getPafHeader()));
      pafParticipant.setOwnLine(true);
      pafParticipant.setOriginator(true);
      pafParticipant.setRole("admin");
      // Reusing the stored id and display fields lets the paf participant match its existing row
      // rather than being stored as a new entry.
      Participant participant = (Participant) DataManager.getInstance()
          .get(UCCMainApp.getInstance().getApplicationContext(),
              DataType.PARTICIPANT, pafParticipant.getUri(), false);
      //Save DisplayName, Number label and number type in case of paf number is available ;
      if (participant != null) {
        pafParticipant.setId(participant.getId());
        pafParticipant.setDisplayName(participant.getDisplayName());
        pafParticipant.setNumberLabel(participant.getNumberLabel());
        pafParticipant.setNumberType(participant.getNumberType());
      }

      if (!isParticipantAdded(pafParticipant)) {
        mConversation.addParticipant(pafParticipant);
      }
    }

    //set user UID in Conversation Database table
    mConversation.setUid(getUserProfile().mUID);
    /*
        With exactly one participant besides the paf header, the paf header participant is added
        to that list and it is checked for a support participant. If one is present, the
        conversation is marked as a support ticket and its type is set to 2.
     */
    boolean isSupportTicket = false;
    // The support check runs only when exactly one participant remains besides the paf header.
    // Type 2 is set before the thread lookup below, so the lookup searches with that type.
    List<Participant> paflessParticipants = Utils.getPAFExcludedParticipantList(
        mConversation.getParticipantList(), mConversation.getPafHeader());
    if (paflessParticipants.size() == 1) {
      Participant participant = new Participant();
      participant.setUri(mConversation.getPafHeader());
      paflessParticipants.add(participant);
      isSupportTicket = Utils.checkSupportParticipantPresence(paflessParticipants);
      if (isSupportTicket) {
        mConversation.setType(2);
      }
    }
    mConversation.setIsSupportTicket(isSupportTicket);

    long conversationId = mConversation.getId();
    if (conversationId <= 0) {
      //Probably new Conversation
      long threadId = 0;
      // The thread lookup runs only with a non-empty list from getParticipantList(false).
      // Otherwise the conversation is inserted as new.
      List<Participant> participantList = mConversation.getParticipantList(false);// Fetch participant list for valid condition check
      // Without participants the existing thread check is skipped
      if (participantList == null || participantList.isEmpty()) {
        threadId = 0;
      } else {
        threadId = getExistingThreadId(threadId);
      }

      // if thread id > 0 then set sessionId if not present and update the conversation
      if (threadId > 0) {
        if (TextUtils.isEmpty(mConversation.getSessionId())) {
          // The session id is built as conversationId:contributionId, for example "abc:def", and
          // only when none is set yet.
          mConversation
              .setSessionId(mConversation.getConversationId() + ":" + mConversation
                  .getContributionId());
        }
        DataManager.getInstance()
            .update(UCCMainApp.getInstance().getApplicationContext(),
                mConversation, this);

      } else {
        // No existing thread: set sessionId if not present and insert the conversation
        if (TextUtils.isEmpty(mConversation.getSessionId())) {
          mConversation
              .setSessionId(mConversation.getConversationId() + ":" + mConversation
                  .getContributionId());
        }
        DataManager.getInstance()
            .insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(),
                mConversation, BaseDataSource.DataSource.LOCAL, this);
      }

    } else {
      //Existing Conversation
      // set session id if not present
      if (TextUtils.isEmpty(mConversation.getSessionId())) {
        mConversation.setSessionId(mConversation.getConversationId() + ":" + mConversation
            .getContributionId());
      }
      DataManager.getInstance()
          .update(UCCMainApp.getInstance().getApplicationContext(),
              mConversation, this);
    }
    if (mView != null) {
      mView.showParticipantSelection(false, null, null, null);
    }

  }

  /**
   * Method to check existing thread id
   * @param threadId value returned when no channel id is found for the active participants
   * @return id of the matching existing thread, 0 if a channel was found but does not match
   */
  private long getExistingThreadId(long threadId) {
    // Finds a stored channel with the same active participants, type, user and paf header.
    Long threadIdFromDb = ChannelLocalDataSource.getInstance().getChannelIdFromActiveParticipants(
        UCCMainApp.getInstance().getApplicationContext(),
        mConversation.getUid(),
        null,
        mConversation.getType(),
        null,
        mConversation.getParticipantList(false),
        false,
        mConversation.getPafHeader());
    // Once a channel is found, the result starts from 0 and becomes that channel's id only if the
    // stored conversation loads. For type 2 the subjects must also match: both equal, or both
    // empty.
    if (threadIdFromDb != null && threadIdFromDb > 0) {
      threadId = 0;
      Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance()
              .getApplicationContext(),
          DataType.CONVERSATION, threadIdFromDb, mConversation.isBlocked());
      if (mConversation.getType() == 2) {
        if (conversation != null && !TextUtils.isEmpty(mConversation.getSubject()) && !TextUtils
            .isEmpty(conversation.getSubject())) {
          if (mConversation.getSubject().equals(conversation.getSubject())) {
            threadId = threadIdFromDb;
            // The found conversation replaces the current one, so callers continue with the stored
            // row and its id.
            setConversation(conversation);
          } else {
            FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
          }
        } else if (TextUtils.isEmpty(mConversation.getSubject()) && conversation != null && TextUtils
            .isEmpty(conversation.getSubject())) {
          threadId = threadIdFromDb;
          setConversation(conversation);
        } else {
          FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
        }
      } else {
        if (conversation != null) {
          threadId = threadIdFromDb;
          setConversation(conversation);
        } else {
          FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
        }
      }
    }
    return threadId;
  }
}

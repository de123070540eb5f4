package com.norlerel.ucc.messages.presenter;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessagesPresenter implements MessagesContract.Presenter,
    ContactSearch.Listener,
    UCCSDKIMInteractor.Callback,
    BaseDataSource.GetCallback,
    LogDataSource.BulkDeleteCallback,
    BaseDataSource.InsertCallback,
    BaseDataSource.DataObserverCallback,
    BaseDataSource.UpdateCallback,
    BaseDataSource.LoadCallback<BaseModel>,
    BaseDataSource.DeleteCallback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
  private static final String TAG = "MessagesPresenter";
  private AudioManager mAudioManager;

  private List<Line> mLines;
  private boolean mShowParticipantSelection = false;
  private boolean mConversationReloaded = false;
  MessagesContract.View mView;
  private List<BaseModel> mData;
  Conversation mConversation;
  Handler mHandler;
  DownloadHandler mDownloadHandler;
  private final Runnable mUpdateProgressRunnable;
  private boolean mIsPlayingAudio = false;
  private boolean mIsPlayingAudioAttachment = false;
  private int mCurrentPlayingPosition = -1;

  private MediaPlayer mPlayer;
  private MessagesContract.DetailsView mDetailsView;
  private boolean isFirstTimeDataLoaded;
  private boolean mIsDraftLoaded;
  private boolean mDoNotLoadDraft;
  private MessagesContract.ParticipantView mParticipantView;
  private boolean mIsSending;
  private MessagesContract.ParentView mParentView;
  private UCCSDKIMInteractor mInteractor;
  private BlockingQueue<Boolean> mLoadBloquingQueue;

  private void resetPlayer() {
    FileLogUtils.d(TAG, "resetPlayer()");
    if (mPlayer != null) {

      if (mView != null) {
        mView.clearScreenOnFlag();
        if (!mIsPlayingAudioAttachment) {
          if (mCurrentPlayingPosition > -1) {
            mView.resetAudioView(mCurrentPlayingPosition);
          } else {
            mView.resetAudioView(-1);
          }
        } else {
          mView.resetAudioView(-1);
        }
      }
      try {
        mPlayer.reset();
      } catch (Exception e) {
        FileLogUtils.e(TAG, "resetPlayer(): " + e);
      }
      // Cleared before updatePlayButton below, so the button is given the stopped state.
      mIsPlayingAudio = false;

      mHandler.removeCallbacks(mUpdateProgressRunnable);
      if (mView != null) {
        // The completion broadcast is sent only while call details are present.
        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
          LocalBroadcastManager.getInstance(mView.getContext()).sendBroadcast(new Intent("com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd"));
        }
        if (!mIsPlayingAudioAttachment) {
          mView.updatePlayButton(mCurrentPlayingPosition, mIsPlayingAudio);
        } else {
          mIsPlayingAudioAttachment = false;
          mView.onAttachmentPlaybackStarted(false);
        }
      }
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    FileLogUtils.d(TAG, "onPrepared() mIsPlayingAudio " + mIsPlayingAudio);
    try {
      if (!mIsPlayingAudioAttachment) {
        // The seekbar position is in seconds and seekTo takes milliseconds; position 12 seeks to
        // 12000 ms. Attachment playback does not seek.
        mp.seekTo(mView.getCurrentSeekbarPosition(mCurrentPlayingPosition) * 1000);
      }
      mp.start();
      mIsPlayingAudio = true;
      if (null != mView) {
        if (!mIsPlayingAudioAttachment) {
          mView.onPlaybackStarted(mCurrentPlayingPosition);
          mView.keepScreenOn();
        } else {
          mView.onAttachmentPlaybackStarted(true);
        }
      }
      // Progress updates start one second after playback begins; resetPlayer removes this
      // runnable.
      mHandler.postDelayed(mUpdateProgressRunnable, 1000);
    } catch (Exception ex) {
      FileLogUtils.d(TAG, "onPrepared(): " + ex);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    FileLogUtils.d(TAG, "onCompletion()");
    // resetPlayer still needs the current position to reset that item's view, so it runs before
    // the position is cleared.
    resetPlayer();
    mCurrentPlayingPosition = -1;
    //Stop bluetooth based media playback, if started
    if (mAudioManager.isBluetoothScoOn()) {
      mAudioManager.stopBluetoothSco();
      mAudioManager.setBluetoothScoOn(false);
    }
    UCCMainApp.getInstance().abandonFocus();
  }

  @Override
  public void onItemAudioProgressChanged(int id, int progress) {
    FileLogUtils.d(TAG, "onItemAudioProgressChanged(): pos: " + id + ", progress: " + progress);
    if (mPlayer.isPlaying()) {
      int currentSeekbarPostion = mView.getCurrentSeekbarPosition(mCurrentPlayingPosition);
      // Seeks one second past the seekbar position of the current playing item; the id and
      // progress arguments only reach the log.
      mPlayer.seekTo((currentSeekbarPostion+1) * 1000);
    }
  }

  @Override
  public void onDataNotAvailable(DataType type) {
    FileLogUtils.e(TAG, "onDataNotAvailable(): data type: " + type.name());
    if (type == DataType.CONVERSATION) {
      // show participant selection
      mShowParticipantSelection = true;

      if (mParentView != null) {
        mParentView.showMessageView();
      }
    } else {
      boolean isLoadMore = isLoadMore();

      if (mView != null) {
        if (!isLoadMore) {
          mView.setData(null);
        } else {
          mView.onLoadMoreComplete(null);
        }
      }

    }

  }

  /**
   * Takes one load-more flag per delivered result and blocks until one is queued, so each load
   * request must queue exactly one flag. On interrupt it returns false and restores the interrupt
   * status.
   */
  private boolean isLoadMore() {
    boolean isLoadMore = false;
    try {
      isLoadMore = mLoadBloquingQueue.take();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
    return isLoadMore;
  }

  @Override
  public void onDataLoaded(final BaseModel data) {
    boolean parentAvailable = (mParentView != null || mView != null || mDetailsView != null);
    // Ignored when data is null or no view of any kind is attached.
    if(data == null || !parentAvailable) {
      return;
    }

    // data must be a Conversation; it is stored before processConversation, which reads
    // mConversation.
    setConversation((Conversation) data);
    processConversation();
    mConversation.setLine(LineUtils.selectMatchingLine(mLines, mConversation.getPafHeader()));
    FileLogUtils.d(TAG, "onDataLoaded(): CONVERSATION, " + data);

    if (mParticipantView != null) {
        // synchronizedList wraps the conversation's own list instead of copying it; a null list is
        // passed on as null.
        mParticipantView.setData(
                mConversation.getGroupList() != null ?
                        Collections.synchronizedList(mConversation.getGroupList()) :
                        mConversation.getGroupList(),
                mConversation.getParticipantList() != null ?
                        Collections.synchronizedList(mConversation.getParticipantList()) :
                        mConversation.getParticipantList());
    }

    if (mView != null) {
      mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true), mConversation.isUserJoined(), existsContact(), mConversation.isActive(), mConversation.isSupportTicket());
    }

    if (mDetailsView != null && !isFirstTimeDataLoaded) {
      // update contact details
      mDetailsView.setData(mConversation);
    }
  }

  private void processConversation() {
    // getChannelData is skipped once after a reload; the flag is cleared on every call.
    if (!mConversationReloaded) {
      getChannelData(false);
    }
    checkSessionInfo();
    showParticipantList();
    mConversationReloaded = false;
    if (mParentView != null) {
      mParentView.updateBadgeCount();
    }

    // Runs once, on the first load of an active conversation.
    if (isFirstTimeDataLoaded && mConversation.isActive()) {
      if (mInteractor.isAnyRequestPending(mConversation.getId())) {
        FileLogUtils.d(TAG, "processConversation : no request in progess !");
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
      }

      if (getmInteractor() != null
          && !getmInteractor().isSessionInfoExists(mConversation)) {
        rejoinChatIfNecessary();
      }
      isFirstTimeDataLoaded = false;
    }
    // Group data is updated only when the conversation has a resource URL or a send is in
    // progress.
    if (TextUtils.isEmpty(mConversation.getResourceUrl())
        && !mIsSending) {
      return;
    }
    updateGroupData(mConversation);
  }

  private void checkSessionInfo() {
    boolean isNoParticipants = false;

    // Type 2 with no participants disables the composer and shows the add-participant notice.
    isNoParticipants =
          mConversation.getType() == 2
              && isThreadParticipantListEmpty();

    if (isNoParticipants) {// Show message if no participants
      if (mView != null) {
        mView.disableMessageComposer(true);
        mView.disableNoMoreConversationView(false, R.string.message_add_atleast_one_participant);
      }
    } else if (!TextUtils.isEmpty(mConversation.getResourceUrl())) {
      if (mView != null) {
        // While the adapter is busy the composer stays disabled whatever the conversation state.
        if (mView.isAdapterNotIdle()) {
          mView.disableMessageComposer(true);
        } else {
          mView.disableMessageComposer(!mConversation.isActive() ||
                  (mConversation.isSupportTicket() && !DeviceConfigParams.getInstance().isLogging()));
        }
        mView.disableNoMoreConversationView(mConversation.isActive(), R.string.message_cannot_send_receive_messages_anymore);
      }
    }
  }

  @Override
  public void onDataLoaded(@NonNull List<BaseModel> data) {

    // The list must be non-empty; its first element decides whether the whole batch is handled as
    // conversations or as messages.
    if (data.get(0) instanceof Conversation) {
      onConversationLoaded(data);
      return;
    } else {
      FileLogUtils.d(TAG, "onDataLoaded(): MESSAGES, count: " + data.size());
    }

    // The flag is taken before any view check, so the queue stays in step with results even with
    // no view attached.
    boolean isLoadMore = isLoadMore();

    fillSenders(data);
    updateLastMessage(data);

    if (mData == null) {
      setData(new ArrayList<>());
    }

    if (!isLoadMore) {
      // When a full reload changes nothing, return early so neither the view nor the handler gets
      // an update.
      if (!compareAndReplaceData(mData, data)) {
        return;
      }
    } else {
      // Load more puts the batch at the front of mData.
      mData.addAll(0, data);
    }
    try {
    if (mView != null) {
        mView.setConversationType(getConversationType());
        mView.updateAdapterView(showSenderNames());
        // The view gets a copy, so later changes to mData do not alter the list it holds.
        CopyOnWriteArrayList<BaseModel> mNewData = new CopyOnWriteArrayList<>(mData);
      if (!isLoadMore) {
        mView.setData(mNewData);
      } else {
        mView.onLoadMoreComplete(data);
      }

      ArrayList<Message> msgList = new ArrayList<>();
      boolean isDownloadReqPending = mDownloadHandler.isDownloadReqPending();
      boolean isDraftAvail = false;
      for (BaseModel model : data) {
        if (model instanceof Message) {
          Message message = (Message) model;

          // IMDN status is posted only when the attachment, if any, is downloaded and the network
          // is available.
          if (message.getStatus() == 5
              && message.getType() == 2) {

            boolean isFileDownloaded = true;
            if (message.getAttachment() != null) {
              isFileDownloaded = message.getAttachment().isDownloaded();
            }
            if (isFileDownloaded && ConnectivityUtils.isInternetConnectivityAvailable(
                UCCMainApp.getInstance())) {
              UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(message, mConversation.getType(), mConversation.getSessionId());
            }
          }
          FileLogUtils.d(TAG, "onDataLoaded(): message.getAttachment() is " + message.getAttachment());
          // Automatic download is skipped while mDownloadHandler still has a request pending.
          if (null != message.getAttachment() && !isDownloadReqPending) {
            String fileExtension = FileUtils.getFileExtension(message.getAttachment().getName());
            // && binds tighter than ||, so the m4a check applies only to the audio type; the other
            // listed types need only NOT_DOWNLOADED. The image check is case-sensitive, while the
            // other types are lowercased first.
            if (!TextUtils.isEmpty(message.getAttachment().getPayloadType())
                && message.getAttachment().getDownloadStatus() ==
                DownloadStatus.NOT_DOWNLOADED &&
                (message.getAttachment().getPayloadType().contains("image") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("vcard") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("vcf") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("calendar") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("directory") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("audio")
                        && !TextUtils.isEmpty(fileExtension)
                        && "m4a".equalsIgnoreCase(fileExtension)
                )) {

              msgList.add(message);
            } else if (!TextUtils.isEmpty(message.getAttachment().getPayloadType())
                && (message.getAttachment().getDownloadStatus() ==
                DownloadStatus.NOT_DOWNLOADED)
                && !TextUtils.isEmpty(message.getAttachment().getThumbnailUrl())
                && (message.getAttachment().getThumbnailUrl()
                .startsWith("http://") ||
                message.getAttachment().getThumbnailUrl()
                    .startsWith("https://"))) {
              //New Messaging Payload: Payload Download
              SyncManager.getInstance().getSyncPayloadHandler()
                  .downloadPayload(message.getAttachment().getId(), "", "",
                      message.getAttachment().getThumbnailUrl());
            } else {
              FileLogUtils.d(TAG, "onDataLoaded(): object downloaded !");
            }
          }

          // Type 5 messages are added only on the first load that contains one, and never while
          // mDoNotLoadDraft is set.
          if (message.getType() == 5 && !mIsDraftLoaded) {
            if (mDoNotLoadDraft) {
              continue;
            }
            FileLogUtils.d(TAG, "onDataLoaded loading draft " + message);
            addMessageToList(message);
            isDraftAvail = true;
          }
        }
      }

      if (isDraftAvail) {
        mIsDraftLoaded = true;
        mHandler.sendEmptyMessage(3);
      }

      if (!msgList.isEmpty() && ConnectivityUtils.isInternetConnectivityAvailable(UCCMainApp.getInstance())) {
        mDownloadHandler.postToMainQueue(msgList, 1, null);
      }
    }
    } catch (NullPointerException e) {
      FileLogUtils.e(TAG, "onDataLoaded",e);
    }
    if (mHandler != null && mView != null) {
      mHandler.sendEmptyMessage(2);
    }
  }

  private void setData(List<BaseModel> data) {
    mData = data;
  }

  /**
   * @param oldData old data
   * @param newData new data
   * @return true if old data was changed, false otherwise
   */
  private boolean compareAndReplaceData(List<BaseModel> oldData, List<BaseModel> newData) {
    boolean isChanged;
    List<BaseModel> oldCopy = new LinkedList<>(oldData);
    List<BaseModel> oldItemsToCompare;
    Collection<BaseModel> itemsToRemove;

    int sizeNew = newData.size();
    int sizeOld = oldCopy.size();

    // Only the newest 2 × sizeNew old items are merged with the new batch, capped at the whole
    // list. Example: 50 old and 10 new give startIndex 50 - 20 = 30; 50 old and 30 new cap 60 at
    // 50, so startIndex is 0.
    int startIndex = sizeNew * 2;
    if (startIndex > sizeOld) {
      startIndex = sizeOld;
    }
    startIndex = sizeOld - startIndex;

    if (sizeOld > 0 && sizeNew <= sizeOld) {
      itemsToRemove = new LinkedList<>();

      int endIndex = sizeOld;
      // The diff compares the last sizeNew old items with the batch; with 50 old and 10 new that
      // is old[40..50).
      int compareStartIndex = endIndex - sizeNew;
      if (compareStartIndex < 0) {
        compareStartIndex = 0;
      }

      //compare sublists
      oldItemsToCompare = oldCopy.subList(compareStartIndex, endIndex);
      BasicUpdateCallback callback = getChanges(oldItemsToCompare, newData);

      isChanged = callback.isChanges();
      itemsToRemove.addAll(callback.getRemoved());

    } else if (sizeNew > sizeOld) {
      isChanged = true;
      itemsToRemove = new LinkedList<>();
    } else {
      isChanged = false;
      itemsToRemove = new LinkedList<>();
    }
    List<String> selectedIds = getSelectedIds();
    // Pending selected ids force a rebuild even when the diff found nothing, so the selected items
    // get removed below.
    if (!isChanged && (selectedIds == null || selectedIds.isEmpty())) {
      return false;
    }

    List<BaseModel> temp = new LinkedList<>(oldCopy.subList(startIndex, sizeOld));
    List<BaseModel> removed = getItemsToRemove(newData, temp);
    // Window items whose id reappears in the batch are dropped, so the batch copies replace them
    // instead of duplicating them.
    temp.removeAll(removed);

    temp.addAll(newData);

    if (selectedIds != null && !selectedIds.isEmpty()) {
      Predicate<BaseModel> selectedIdsPredicate = object -> {
        if (object != null) {
          return selectedIds.contains(String.valueOf(object.getId()));
        }
        return false;
      };
      // Collections2.filter is a live view over oldCopy; addAll copies the matches now, before
      // oldCopy changes below. The selection is cleared once used.
      Collection<BaseModel> filtered = Collections2.filter(oldCopy, selectedIdsPredicate);
      itemsToRemove.addAll(filtered);
      setSelectedIds(null);
    }

    // Only two messages are ordered, by date; any other pair compares equal, and since
    // Collections.sort is stable those keep their relative order.
    Collections.sort(temp, (lhs, rhs) -> {
      if (lhs instanceof Message && rhs instanceof Message) {
        return Long.compare(((Message) lhs).getDate(), ((Message) rhs).getDate());
      }
      return 0;
    });

    removed.clear();
    // Every old item whose id is in the merged window is removed, then the window is appended, so
    // items older than the window keep their place at the head.
    removed = getItemsToRemove(temp, oldCopy);
    oldCopy.removeAll(removed);

    oldCopy.addAll(temp);

    //remove removed elements
    boolean nothingRemoved = itemsToRemove.isEmpty() || !oldCopy.removeAll(itemsToRemove);
    // No removal, no diff change and an unchanged size mean mData is left as it was and the caller
    // skips the view update.
    if (nothingRemoved && !isChanged && oldCopy.size() == oldData.size()) {
      return false;
    }
    setData(oldCopy);
    return true;
  }

  private void updateLastMessage(List<BaseModel> data) {
    if (data == null || data.isEmpty()) {
      return;
    }
    for (BaseModel baseModel : data) {
      if (mView == null) {
        return;
      }
      if (!(baseModel instanceof Message)) {
        continue;
      }
      Message message = (Message) baseModel;
      // The text before the separator is replaced by the participant's display name when one is
      // found, and the text after it is kept. Example: "abc_#@&#_ left" becomes the name found for
      // abc followed by " left". Only the first two parts are used.
      if (message.getType() == 6 &&
          !TextUtils.isEmpty(message.getTextContent()) &&
          message.getTextContent().contains("_#@&#_")) {
        String[] strArray = message.getTextContent().split("_#@&#_");
        String name = Utils.getParticipantDisplayOrCName(mView.getContext(), mConversation.getParticipantList(true), strArray[0]);
        StringBuilder textContent = new StringBuilder();
        if (name == null || TextUtils.isEmpty(name)) {
          textContent.append(strArray[0]);
        } else {
          textContent.append(name);
        }
        textContent.append(strArray[1]);

        message.setTextContent(textContent.toString());
      }
    }
  }
  /**
   * @param newItems new list
   * @param oldItems old list
   * @return items of the old list whose id is also in the new list
   */
  private List<BaseModel> getItemsToRemove(List<BaseModel> newItems, List<BaseModel> oldItems) {
    List<BaseModel>  result = new ArrayList<>();
    if(newItems.isEmpty() || oldItems.isEmpty()) {
      return result;
    }
    // Nested scan, O(n × m); an old item matched by several new items is added once per match.
    for(int i=0; i< newItems.size(); i++) {
      for(int j=0; j< oldItems.size(); j++) {
        if(newItems.get(i).getId() == oldItems.get(j).getId()) {
          result.add(oldItems.get(j ));
        }
      }
    }
    return result;
  }

  private BasicUpdateCallback getChanges(List<BaseModel> oldData, List<BaseModel> newData) {
    MessageDiffCallback callback = new MessageDiffCallback(oldData, newData);
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
    BasicUpdateCallback basicUpdateCallback = new BasicUpdateCallback(oldData);
    result.dispatchUpdatesTo(basicUpdateCallback);
    return basicUpdateCallback;
  }

  private void onConversationLoaded(@NonNull List<BaseModel> data) {
    for (BaseModel baseModel : data) {
      Conversation c = (Conversation) baseModel;
      // Conversations with a subject or an icon are never matched by participant list.
      if (!TextUtils.isEmpty(c.getSubject()) || c.getIcon() != null) {
        continue;
      }
      // A candidate needs the same participant count, by list size or by
      // getParticipantCount(true).
      if (mConversation.getParticipantList().size() != c.getParticipantList().size()
          && mConversation.getParticipantList().size() != c.getParticipantCount(true)) {
        continue;
      }
      FileLogUtils.d(TAG, "onDataLoaded(): Found thread for participant list: " + c);
      if (areParticipantsSame(mConversation.getParticipantList(true), c.getParticipantList(true))) {
        // With a single participant, only a type 0 conversation matches.
        if (mConversation.getParticipantList(true).size() == 1 &&
            c.getType() != 0) {
          continue;
        }
        mShowParticipantSelection = false;
        // thread found with same set of participants
        onDataLoaded(c);
        return;
      }
    }
    // No match was found, so participant selection is shown for the current conversation.
    mShowParticipantSelection = true;
    validateConversationParticipants(getConversation());
    if (mParentView != null) {
      mParentView.showMessageView();
    }
  }


  private void fillSenders(@NonNull List<BaseModel> data) {
    HashMap<String, Participant> participantMap = getParticipantsMap();
    if (participantMap == null) {
      participantMap = new HashMap<>();
      setParticipantsMap(participantMap);
    }
    if (mConversation != null && mConversation.getParticipantList() != null) {
      List<Participant> list = mConversation.getParticipantList();
      for (Participant participant : list) {
        // Entries already in the map take precedence over the conversation's participant objects.
        if (!participantMap.containsKey(participant.getUri())) {
          participantMap.put(participant.getUri(), participant);
        }
      }
    }
    for (BaseModel baseModel : data) {
      if (!(baseModel instanceof Message)) {
        continue;
      }
      Message message = (Message) baseModel;
      // Only type 2 messages get a sender attached.
      if (message.getType() != 2) {
        continue;
      }
      if (participantMap.containsKey(message.getSendUri())) {
        message.setParticipantList(Collections.singletonList(participantMap.get(message.getSendUri())));
        continue;
      }
      // On a cache miss the repository is asked; found participants are cached, and a null result
      // leaves the message without a sender.
      Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, message.getSendUri(), false);
      if (participant == null) {
        continue;
      }
      participantMap.put(participant.getUri(), participant);
      message.setParticipantList(Collections.singletonList(participant));
    }
  }

}

/*
 * A Handler on the supplied looper that runs MessagesPresenter work chosen by message code,
 * reading and changing the presenter's conversation, message list, send flag and view. Code 1
 * handles messages still marked as sending: any that are no longer queued get status 100, sending
 * is re-enabled, and then either the first queued message is sent or code -1 is scheduled. Code 2
 * marks the conversation read. Code 3 clears a stored location draft on the download thread and
 * then refreshes the composer on the UI thread. Code -1 posts the IMDN status handler's main
 * queue.
 */
package com.norlerel.ucc.messages.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Iterator;
import java.util.List;

class MessagesPresenterHandler
  extends Handler
{
  final MessagesPresenter presenter;
  
  MessagesPresenterHandler(MessagesPresenter presenter, Looper looper)
  {
    super(looper);
    this.presenter = presenter;
  }
  
  /**
   * Codes 1 to 3 go through the switch and -1 through the else branch; every message also reaches
   * the base handleMessage at the end.
   */
  public void handleMessage(Message msg)
  {
    int what = msg.what;
    if (what != -1)
    {
      switch (what)
      {
      case 1: 
      {
        // Matches the current conversation's id and status 1, both passed as strings.
        List pendingMessages = MessageRepository.getInstance().get(UCCMainApp.getInstance(), DataType.MESSAGE, new String[] { "thread_id", "status" }, new String[] { String.valueOf(this.presenter.mConversation.getId()), String.valueOf(1) }, false);
        FileLogUtils.d("MessagesPresenter", "In HANDLER_MESSAGE_UPDATE_PENDING_MSG(), Sending Initiated messages are " + pendingMessages);
        // Pending messages that are no longer queued get status 100
        Iterator iterator = pendingMessages.iterator();
        while (iterator.hasNext())
        {
          com.norlerel.ucc.data.model.Message pendingMessage = (com.norlerel.ucc.data.model.Message)iterator.next();
          // Messages whose IMDN id is still in the interactor's request queue keep status 1.
          if (!this.presenter.getmInteractor().isRequestInQueue(pendingMessage.getImdnMessageId()))
          {
            pendingMessage.setStatus(100);
            DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), pendingMessage, null);
          }
        }
        // Sending is re-enabled whether or not any pending message was found.
        this.presenter.mCanSendMessages = true;
        // The size still counts messages just moved to 100, so with 3 found and 2 moved, the first
        // queued message is still sent.
        if (pendingMessages.size() > 0)
        {
          this.presenter.sendFirstQueuedMessageAsync();
          break;
        }
        FileLogUtils.d("MessagesPresenter", "In HANDLER_MESSAGE_UPDATE_PENDING_MSG(), messageList size is 0, so calling HANDLER_MESSAGE_SEND_QUEUED_RETRY");
        // With none found, code -1 is scheduled on the presenter's handler 100 ms later.
        this.presenter.mHandler.sendEmptyMessageDelayed(-1, 100L);
        break;
      }
      case 2: 
        this.presenter.markAsRead();
        break;
      case 3: 
        this.presenter.mDownloadHandler.getDownloadHandler().post(() -> {
          // A stored location message is deleted when an unsaved one is also present
          long geoMessageId = -1L;
          boolean isGeoLocation = false;
          com.norlerel.ucc.data.model.Message geoMessage = null;
          // The last location message found with a positive id becomes geoMessage, and any with id
          // 0 or less sets isGeoLocation; a stored message with id 42 plus an unsaved one gives 42
          // and true.
          for (com.norlerel.ucc.data.model.Message draftMessage : (List<com.norlerel.ucc.data.model.Message>)this.presenter.mMessageList)
          {
            if (!TextUtils.isEmpty(draftMessage.getLongitude()))
            {
              if (draftMessage.getId() > 0L)
              {
                geoMessageId = draftMessage.getId();
                geoMessage = draftMessage;
                continue;
              }
              isGeoLocation = true;
            }
          }
          FileLogUtils.d("MessagesPresenter", " isGeoLocation " + isGeoLocation + " messageId " + geoMessageId);
          if ((isGeoLocation) && (geoMessageId > 0L))
          {
            this.presenter.mMessageList.remove(geoMessage);
            MessagesLocalDataSource.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE, String.valueOf(geoMessageId), null);
          }
          // The deletion has already happened by this point, so a missing view, fragment or
          // activity skips only the composer refresh.
          if ((this.presenter.mView == null) || (this.presenter.mView.getFragment() == null)) {
            return;
          }
          android.app.Activity activity = this.presenter.mView.getFragment().getActivity();
          if (activity == null) {
            return;
          }
          activity.runOnUiThread(() -> {
            // Checked again because this runs later on the UI thread.
            if ((this.presenter.mView != null) && (this.presenter.mMessageList != null) && (!this.presenter.mMessageList.isEmpty())) {
              this.presenter.mView.setMessageComposerForDrafts(this.presenter.mMessageList);
            }
          });
        });
        break;
      default: 
        super.handleMessage(msg);
        break;
      }
    }
    else
    {
      UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }
    super.handleMessage(msg);
  }
}

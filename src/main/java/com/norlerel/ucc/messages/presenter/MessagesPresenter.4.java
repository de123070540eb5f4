package com.norlerel.ucc.messages.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.FileProvider;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.util.PathUtil;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Presenter for the message thread screen. It queues outgoing messages and sends them one at a
 * time, saves drafts, and handles the context menu actions on the items in mData.
 */
public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener,
                                          UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback,
                                          BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback,
                                          BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback,
                                          MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * the message composer
     */
    MessagesContract.View mView;

    /**
     * navigator for launching intents and fragments
     */
    private MessagesContract.Navigator mNavigator;

    /**
     * The lines of this organisation
     */
    private List<Line> mLines;

    /**
     * Indicates if we are in the process of sending one or more messages
     */
    private boolean mIsSending;

    /**
     * The queue of messages waiting to be sent
     */
    List<Message> mMessageList;

    /**
     * Flag indicating we are in the process of sending a message
     */
    private boolean mMessageSendingStarted = false;

    /**
     * flag indicating if messages can be sent
     */
    @VisibleForTesting
    boolean mCanSendMessages = false;

    /**
     * The conversation this message belongs to, if applicable
     */
    Conversation mConversation;

    /**
     * Used to schedule the delayed send retry under message code -1.
     */
    Handler mHandler;
    /**
     * Items shown in the thread. The context menu positions and ids are resolved against this
     * list.
     */
    private List<BaseModel> mData;

    /**
     * Stamps each queued message with the conversation's ids and the current time, then stores,
     * updates or discards it. mConversation must be non-null.
     */
    private void saveMessagesToDatabase(final String messageText, boolean resetData)
    {
        FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): mMessageList=" + mMessageList + ", message count="
                + mConversation.getMessageCount());

        if (mMessageList != null)
        {
            int discardedMessageCount = 0;
            for (final Message message : mMessageList)
            {
                message.setThreadId(mConversation.getId());
                message.setLineId(mConversation.getPafHeader());
                message.setChannelId(String.valueOf(mConversation.getId()));
                message.setConversationType(mConversation.getType());
                message.setConversationId(mConversation.getConversationId());
                message.setContributionId(mConversation.getContributionId());
                message.setDate(System.currentTimeMillis());

                // With resetData, each message is marked with status 100 and type 1. Status 100 is
                // the queued state that sendFirstQueuedMessage() looks for.
                if (resetData)
                {
                    message.setStatus(100);
                    message.setType(1);
                }

                // Already stored draft: update or discard it.
                if (message.getId() != 0 && message.getType() == 5)
                {
                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): message is a draft");
                    if (message.getAttachment() == null)
                    {
                        // Location
                        if (TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
                        {
                            // Discard draft/message.
                            MessagesLocalDataSource.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE, String.valueOf(message.getId()), this);
                            discardedMessageCount++;
                            continue;
                        }

                        // Text.
                        if (TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getTextContent()))
                        {
                            if (TextUtils.isEmpty(messageText))
                            {
                                MessagesLocalDataSource.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE, String.valueOf(message.getId()), this);
                                discardedMessageCount++;
                                continue;
                            }
                            else if (!message.getTextContent().equals(messageText))
                            {
                                message.setTextContent(messageText);
                            }
                        }
                    }

                    // Media/attachment message.
                    if (!resetData && message.getAttachment() != null)
                        continue;

                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): messages are getting updated");
                    MessageRepository.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), message, this);
                }
                else
                {
                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): Saving message to database");
                    // The insert runs on a new thread so the database work happens off the
                    // caller's thread. The callbacks on this presenter may therefore arrive from
                    // that thread.
                    new Thread(() -> DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), message, BaseDataSource.DataSource.LOCAL, this)).start();
                }
            }
            // If every message was discarded, the "discarded" toast is shown. An empty list also
            // counts as all discarded, because 0 == 0. Otherwise the "saved" toast appears only
            // when resetData is false.
            if (discardedMessageCount == mMessageList.size())
                onInfo(R.string.messages_toast_draft_discarded);
            else if (!resetData)
                onInfo(R.string.messages_toast_draft_saved);
        }
        // The queue is kept while an attachment is still in progress. With no view it is always
        // cleared. With a view it is cleared only while sending.
        if (mView == null)
        {
            clearMessageQueue();
        }
        else if (!mView.isAttachmentInProgress())
        {
            if (mIsSending)
            {
                clearMessageQueue();
            }

        }
    }

    /**
     * Stores a local status line in the conversation. It gets a fresh random IMDN id and is not
     * marked as new.
     */
    private void saveStatusMessageToDatabase(String status)
    {
        Message statusMessage = new Message();
        statusMessage.setUid(getUserProfile().mUID);
        statusMessage.setLineId(mConversation.getPafHeader());
        statusMessage.setThreadId(mConversation.getId());
        statusMessage.setConversationId(mConversation.getConversationId());
        statusMessage.setContributionId(mConversation.getContributionId());
        statusMessage.setChannelId(String.valueOf(mConversation.getId()));
        statusMessage.setImdnMessageId(UUID.randomUUID().toString());
        statusMessage.setConversationType(mConversation.getType());
        statusMessage.setType(6);
        statusMessage.setTextContent(status);
        statusMessage.setDate(System.currentTimeMillis());
        statusMessage.setStatus(6);
        statusMessage.setNew(false);

        FileLogUtils.d("MessagesPresenter", "saveStatusMessageToDatabase(): " + statusMessage.toString());

        // Inserted locally with no callback, so no completion is reported here.
        DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), statusMessage, BaseDataSource.DataSource.LOCAL);
    }

    /**
     * Empties the queue and resets the composer and the participant selection. mConversation must
     * be non-null when a view is attached.
     */
    private void clearMessageQueue()
    {
        FileLogUtils.d("MessagesPresenter", "clearMessageQueue()");
        if (mMessageList != null)
        {
            mMessageList.clear();
        }
        if (mView != null)
        {
            mView.clearAttachments();
            mView.setConversationType(getConversationType());
            mView.updateMessageComposer(mConversation.isActive(), true, true);
            mView.showParticipantSelection(false, null, null, null);
        }
    }

    /**
     * This does not send directly. It only posts to the IMDN status handler's main queue.
     */
    final void sendFirstQueuedMessageAsync()
    {
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @VisibleForTesting
    void sendFirstQueuedMessage()
    {
        FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage()");
        // While registration is in progress, one retry is scheduled 5000 ms later with message
        // code -1. If a retry is already pending, this call does not wait and falls through to
        // send now.
        if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS
                && mHandler != null && !mHandler.hasMessages(-1))
        {
            FileLogUtils.w("MessagesPresenter", "sendFirstQueuedMessage(): Registration in progress, delaying sending");
            mHandler.sendEmptyMessageDelayed(-1, 5000);
        }
        else
        {
            // mMessageSendingStarted blocks re-entry while one message is being dispatched. It is
            // cleared when nothing is queued or after the dispatch.
            if (mCanSendMessages && !mMessageSendingStarted)
            {
                mMessageSendingStarted = true;
                // Only rows with status 100 in this conversation's thread are picked up. These are
                // the rows that saveMessagesToDatabase() marks with status 100 when resetData is
                // true. Only the first row returned is sent per call.
                List<Message> messages = MessageRepository.getInstance().get(getParentViewContext(), DataType.MESSAGE, new String[] {"status", "thread_id"}, new String[] {String.valueOf(100), String.valueOf(mConversation.getId())}, false);
                if (messages == null || messages.isEmpty())
                {
                    mMessageSendingStarted = false;
                    FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): no queued messages");
                    return;
                }
                Message message = messages.get(0);
                if (message != null)
                {
                    message.setConversationType(mConversation.getType());
                    // The status is set to 1 and stored before sending. The row then no longer
                    // matches the status-100 query, so the next call picks the next queued
                    // message.
                    message.setStatus(1);

                    DataManager.getInstance().update(getParentViewContext(), message, null);

                    if (message.getStatus() == 1)
                    {
                        if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending location: "+message);
                            getmInteractor().uccSendLocationContent(message, message.getLatitude(), message.getLongitude(), message.getAddress());
                        }

                        if (message.getAttachment() != null)
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending attachment: "+message);
                            sendAttachment(message);
                            QoEBuilder.MintEventMessage("sent", "", message.getAttachment().getPayloadType());
                        }

                        // Text equal to the media or location placeholder strings, ignoring case,
                        // is not sent as a separate text message. This stops a location or
                        // attachment message from also going out as text.
                        if (!TextUtils.isEmpty(message.getTextContent())
                                && !message.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_media_file_sent))
                                && !message.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_location_shared)))
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending message: "+message);
                            // This sends from the conversation's PAF header. A retry sends from
                            // the line id stored on the message instead.
                            getmInteractor().sendMessages(message.getThreadId(), mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), null, mConversation.getPafHeader(), message.getImdnMessageId(), message.getTextContent(), true, message.getConversationType());
                            QoEBuilder.MintEventMessage("sent", "", null);
                        }
                    }
                    mMessageSendingStarted = false;
                }
            }
        }
    }

    /**
     * Shows an error dialog and returns null when no line fits the identity. mView must be
     * attached.
     */
    private Line selectMatchingLine(String identity) {
        Line matchingLine = LineUtils.selectMatchingLine(mLines, identity);
        if (matchingLine == null) {
            Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.line_no_matching_lines), mView.getContext());
            return null;
        }
        return matchingLine;
    }

    /**
     * Recalculate line.
     *
     * @param currentLine      - line currently in use.
     * @param contacts         - participants list.
     * @return return passed
     * line if it is suitable for updated list of participants.
     * Otherwise returns suitable line, or null if no line type matches.
     */
    @Override
    public Line validateLine(Line currentLine, List<Contact> contacts)
    {
        // Without a current line, or with an empty line value, no line can be chosen.
        if (currentLine == null || TextUtils.isEmpty(currentLine.value))
        {
            FileLogUtils.e("MessagesPresenter", "validateLine(): No line!");
            return null;
        }
        LineUtils.LineType lineType = validateRecipients(mLines, contacts);
        if (lineType != null)
        {
            if (!currentLine.type.equals(lineType))
            {
                // A change of line type is skipped when the recipients need DID and the current
                // line is CWLS. In that case the CWLS line is kept.
                if (!lineType.equals(LineUtils.LineType.DID) || !currentLine.type.equals(LineUtils.LineType.CWLS))
                    return LineUtils.getLineForType(mLines, lineType);
            }
        }
        else
        {
            // Recipients that fit no line type yield null.
            return null;
        }
        return currentLine;
    }

    @Override
    public void onRetryClicked(int position)
    {
        FileLogUtils.d("MessagesPresenter", "onRetryClicked() pos: " + position);

        // Positions outside mData are ignored, as is an empty list.
        if (mData == null || mData.isEmpty() || position >= mData.size() || position < 0)
            return;

        BaseModel item = mData.get(position);
        // When unregistered, only the date is refreshed and the status is left as it was. An error
        // toast is shown.
        if (SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED)
        {
            onError(R.string.messages_toast_sending_failed_unregistered);
            if (item instanceof Message)
            {
                Message message = (Message) item;
                DataManager.getInstance().update(mView.getContext(), DataType.MESSAGE, String.valueOf(message.getId()), new String[] { "date" }, new String[] { String.valueOf(System.currentTimeMillis()) }, this);
            }
            return;
        }

        if (item instanceof Message)
        {
            Message message = (Message) item;

            // Status 1 and the current time are stored before the resend starts.
            DataManager.getInstance().update(mView.getContext(), DataType.MESSAGE, String.valueOf(message.getId()), new String[] { "status", "date" }, new String[] { String.valueOf(1), String.valueOf(System.currentTimeMillis()) }, this);

            // Send location message.
            if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending location: Latitude=" + message.getLatitude() + ", Longitude=" + message.getLongitude() + ", Address=" + message.getAddress());
                getmInteractor().uccSendLocationContent(message, message.getLatitude(), message.getLongitude(), message.getAddress());
            }

            // Send Attachment.
            if (message.getAttachment() != null)
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending attachment: " + message.getAttachment());
                sendAttachment(message);
            }

            // Send Text.
            if (!TextUtils.isEmpty(message.getTextContent())
                    && !message.getTextContent().equalsIgnoreCase(mView.getContext().getString(R.string.messages_media_file_sent))
                    && !message.getTextContent().equalsIgnoreCase(mView.getContext().getString(R.string.messages_location_shared)))
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending message: " + message);
                getmInteractor().sendMessages(message.getThreadId(), mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), null, message.getLineId(), message.getImdnMessageId(), message.getTextContent(), true, message.getConversationType());
            }
        }
        else
        {
            FileLogUtils.e("MessagesPresenter", "onRetryClicked() item == null or item not an instanceof Message");
        }
    }

    @Override
    public void processDownload(List<Integer> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuDownloadClicked(): " + selected);

        List<File> listFiles = new ArrayList<>();
        for (Integer pos : selected)
        {
            // Each position must index a Message in mData. Positions are not bounds-checked here.
            Message msg = (Message) mData.get(pos);
            if (msg.getAttachment() != null)
                listFiles.add(new File(msg.getAttachment().getFilePath()));
        }
        if (listFiles.size() > 0)
            FileUtils.downloadMediaToDevice(listFiles, true);
    }

    @Override
    public void onContextMenuForward(List<String> selected, int convType)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuForward(): " + selected);

        // An empty or null selection does nothing. The selected ids are not passed on. Only the
        // conversation type reaches the contact picker.
        boolean skip = selected == null || selected.isEmpty();
        if (!skip)
        {
            if (mNavigator != null)
            {
                mNavigator.navigateToContactSelection(convType);
            }
        }
    }

    @Override
    public void onContextMenuForward(AbstractModelItem abstractModelItem, int convType)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuForward(): abstractModelItem is " + abstractModelItem);

        if (abstractModelItem != null)
        {
            if (mNavigator != null) {
                mNavigator.navigateToMessageComposer(abstractModelItem);
            }
        }
    }

    @Override
    public void onForwardContactPicked(List<String> contacts, List<String> lines)
    {
        FileLogUtils.d("MessagesPresenter", "onForwardContactPicked(): " + contacts);
    }

    @Override
    public void markAsRead()
    {
        // Nothing is done when the conversation is unknown or has no unread messages.
        if (mConversation != null && mConversation.getUnreadCount() > 0)
        {
            FileLogUtils.d("MessagesPresenter","markAsRead(): " + mConversation.getId() + ", unreadCount: " + mConversation.getUnreadCount());
            // Conversations with an emergency messaging participant are marked read only in the
            // local store.
            DataManager.getInstance().markAsRead(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, String.valueOf(mConversation.getId()), mConversation.hasEmergencyMessagingParticipant() ? BaseDataSource.DataSource.LOCAL : BaseDataSource.DataSource.BOTH, this);
        }
    }

    @Override
    public void onContextMenuCopy(int pos)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCopy(): " + pos);
        // A position at or beyond the end of mData is ignored.
        if (mData != null && pos < mData.size())
        {
            BaseModel viewModel = mData.get(pos);
            ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (viewModel instanceof Message)
            {
                Message message = (Message) viewModel;
                // A non-empty latitude makes this a location copy, even when the message also has
                // text.
                if (!TextUtils.isEmpty(message.getLatitude())) // Geolocation content.
                {
                    String stringBuilder = "Latitude: " +
                                           message.getLatitude() +
                                           ", Longitude: " +
                                           message.getLongitude() +
                                           ", Label: " +
                                           message.getAddress();
                    ClipData clip = ClipData.newPlainText("geolocation", stringBuilder);
                    if (clipboard != null)
                    {
                        clipboard.setPrimaryClip(clip);
                        onInfo(R.string.messages_copied_to_clipboard);
                    }
                }
                else if (!TextUtils.isEmpty(message.getTextContent()))
                {
                    ClipData clip = ClipData.newPlainText("message", message.getTextContent());
                    if (clipboard != null)
                    {
                        clipboard.setPrimaryClip(clip);
                        onInfo(R.string.messages_copied_to_clipboard);
                    }
                }
            }
        }
    }

    @Override
    public void onContextMenuCopy(List<String> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCopy(): " + selected);
        if (mData != null)
        {
            ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder sb = new StringBuilder();
            // pos counts matches, so a newline goes between copied texts but not after the last
            // one. For example, three selected ids give "a\nb\nc". Order follows mData, not the
            // selection. This holds as long as each id matches exactly once.
            int pos = 0;
            for (BaseModel item : mData)
            {
                // Every item in mData is cast to Message, so mData must hold only Messages.
                Message msg = (Message) item;
                for (String id : selected)
                {
                    if (String.valueOf(msg.getId()).equals(id)) // Add unescaped text content.
                    {
                        sb.append(StringUtils.unescapeSpecialCharacters(msg.getTextContent()));
                        pos++;
                        if (pos < selected.size())
                            sb.append("\n");
                    }
                }
            }

            ClipData clip = ClipData.newPlainText("message", sb.toString());
            if (clipboard != null)
            {
                clipboard.setPrimaryClip(clip);
                onInfo(R.string.messages_copied_to_clipboard);
            }
        }
    }

    @Override
    public void onContextMenuShareClicked(List<String> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuShareClicked(): " + selected);

        ArrayList<Uri> listUris = new ArrayList<>();
        ArrayList<String> listTextContent = new ArrayList<>();
        if (mData != null)
        {
            for (BaseModel viewModel : mData)
            {
                Message msg = (Message) viewModel;
                for (String id : selected)
                {
                    if (String.valueOf(msg.getId()).equals(id))
                    {
                        // A message with no attachment and a missing coordinate is shared as text.
                        // One with both coordinates is shared as a map link. Anything with an
                        // attachment is shared as a file.
                        if (msg.getAttachment() == null && (TextUtils.isEmpty(msg.getLatitude()) || TextUtils.isEmpty(msg.getLongitude())))
                        {
                            listTextContent.add(StringUtils.unescapeSpecialCharacters(msg.getTextContent()));
                        }
                        else if (msg.getAttachment() == null && !TextUtils.isEmpty(msg.getLatitude()) && !TextUtils.isEmpty(msg.getLongitude()))
                        {
                            listTextContent.add(PathUtil.buildGoogleMapExternalShareUrl(msg.getLatitude(), msg.getLongitude()));
                        }
                        else
                        {
                            try
                            {
                                // A path outside the app's valid file area throws here. The catch
                                // below reports the error, and the remaining selected items are
                                // still processed.
                                if (!FileUtils.isValidAppFilePath(msg.getAttachment().getFilePath()))
                                    throw new IllegalFilePathException("Invalid file path: " + msg.getAttachment().getFilePath());

                                File file = new File(msg.getAttachment().getFilePath());

                                // Android 24+ platform require content uri instead of file uri...
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // Android 7.0 and above.
                                {
                                    Uri contentUri = FileProvider.getUriForFile(mView.getContext(),
                                            "com.valsaro.uccapp.Files",
                                            file);
                                    listUris.add(contentUri);
                                }
                                else
                                    listUris.add(Uri.fromFile(file));
                            }
                            catch (Exception ex)
                            {
                                FileLogUtils.e("MessagesPresenter", "onContextMenuShareClicked", ex);
                                onError(R.string.message_file_attachment_error);
                            }
                        }
                    }
                }
            }
        }

        // The share intent is launched even when both lists are empty.
        if (mNavigator != null)
            mNavigator.navigateToShareIntent(listTextContent, listUris);
    }

    @Override
    public boolean onContextMenuDownloadClicked(List<Integer> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuDownloadClicked(): " + selected);

        boolean failed;

        List<File> listFiles = new ArrayList<>();
        for (Integer pos : selected)
        {
            Message msg = (Message) mData.get(pos);
            if (msg.getAttachment() != null)
                listFiles.add(new File(msg.getAttachment().getFilePath()));
        }
        // This returns true only when there were attachments to download and the download reported
        // failure. A selection with no attachments returns false.
        if (listFiles.size() > 0)
            failed = !FileUtils.downloadMediaToDevice(listFiles);
        else
            failed = false;

        return failed;
    }
}

/*
 * Reads a JSON list of conversation folders and, for each one, checks whether a matching local
 * conversation exists. Folders that match get a delta message-list sync queued on the sync
 * manager's message-list handler. Folders with no match have their decoded resource URLs collected
 * into batches of at most ten, which go to the conversation-meta handler. The loop flushes a batch
 * as soon as it reaches ten, and any remainder is flushed after the loop. Any exception is logged
 * and swallowed.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.backgroundtasks.parser.ConversationFolderJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.ConversationFolder;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParseConversationFolder {
  private static final String TAG = ParseConversationFolder.class.getSimpleName();

  private Context mContext;
  private String  mUid;

  public ParseConversationFolder(Context context, String uid) {
    mContext = context;
    mUid     = uid;
  }

  /**
   * The mSyncTypes argument is not consulted here: found conversations are always queued as
   * DELTA_SYNC, and metadata requests always pass false.
   */
  public void processConversationFolders(final String strJson, String realm, SyncTypes mSyncTypes) {
    FileLogUtils.d(TAG, "parseConversationFolders()");

    try {
      ConversationFolderJsonParser conversationFolderJsonParser = ConversationFolderJsonParser.getInstance();
      List<ConversationFolder> conversationFolderList = conversationFolderJsonParser.parse(strJson);

      // A null or empty parse result does nothing.
      if (null != conversationFolderList && !conversationFolderList.isEmpty()) {
        int size = 0;
        ArrayList<String> requestUrlList = null;

        for (ConversationFolder conversationFolder : conversationFolderList) {
          // A new batch list is created whenever the counter is zero, which happens before the
          // first folder and again after each flush of ten.
          if (0 == size) {
            requestUrlList = new ArrayList<String>();
          }

          String resourceUrl = Uri.decode(conversationFolder.getResourceUrl());
          String path = conversationFolder.getPath();
          if (!TextUtils.isEmpty(path)) {
            path.startsWith("/Default");
          }

          // The folder id is matched against the last path segment of the decoded URL, scoped to
          // the user-profile UID and to rows that are not deleted.
          List<Conversation> conversationList = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
              new String[]{
                  "folder_id=? ",
                  ConversationEntity.getMappedAttribute("uid") + " =? ",
                  ConversationEntity.getMappedAttribute("is_deleted") + " =? "
              },
              new String[]{Utils.extractLastSegment(resourceUrl), PersistenceManager.getInstance().getUserProfile().getmUID(), "0"}, false);

          if (null != conversationList && conversationList.size() > 0) {
            FileLogUtils.d(TAG, "processConversationFolders(): conversation found : " + resourceUrl);

            // Only the first matching conversation is used, and only if it has a non-empty
            // conversation id.
            Conversation conversation = conversationList.get(0);
            if (null != conversation && !TextUtils.isEmpty(conversation.getConversationId())) {
              FileLogUtils.d(TAG, "processConversationFolders(): found : " + conversation);
              SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conversation.getConversationId(), resourceUrl, conversation.getPafHeader(), SyncTypes.DELTA_SYNC);
            }
          } else {
            FileLogUtils.d(TAG, "processConversationFolders(): conversation not found! : " + resourceUrl);
              // Empty URLs are neither batched nor counted.
              if(!TextUtils.isEmpty(resourceUrl)) {
                  requestUrlList.add(resourceUrl);
                  size++;
              }
          }

          // The tenth unmatched folder triggers a post. The counter is reset and the reference is
          // set to null, so the next iteration creates a fresh list.
          if (size == 10) {
            FileLogUtils.d(TAG, "processConversationFolders(): request url list : " + requestUrlList);
            SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(requestUrlList, realm, false);
            size              = 0;
            requestUrlList    = null;
          }
        }

        // For example, 23 unmatched folders give two posts of ten inside the loop and a final post
        // of three here.
        if (null != requestUrlList && requestUrlList.size() > 0) {
          FileLogUtils.d(TAG, "processConversationFolders(): request url list : " + requestUrlList);
          SyncManager.getInstance().getSyncConversationMetaHandler().postToHandlerQueue(requestUrlList, realm, false);
        }
      }
    } catch (Exception e) {
      FileLogUtils.e(TAG, "Exception in processConversationFolders(): " + e);
    }
  }
}

/*
 * Turns conversation metadata JSON into stored messages and follow-up syncs. Only the first folder
 * of each parsed object is read. A PAF header is derived from its decoded resource URL and may be
 * replaced by the first user line that is a valid email address. The log list is then reordered so
 * that a group-state entry at index 1 moves to the front. Each log goes to the group-state parser
 * or the regular message parser. Finally a full message-list sync is queued for the conversation
 * id taken from the last log. The constructor's context, uid, sync type, line list and realm are
 * passed unchanged to both parsers.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.backgroundtasks.parser.ConversationMetaJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.ConversationMetaObject;
import com.norlerel.ucc.backgroundtasks.parser.model.Folder;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class ParseConversationMeta {
  private static final String TAG = ParseConversationMeta.class.getSimpleName();

  private Context mContext;
  private String mUid;
  private SyncTypes mSyncTypes;
  private List<String> mLineInfoList;
  private String mRealm;

  public ParseConversationMeta(Context context, String uid, SyncTypes syncTypes, List<String> lineInfoList, String realm) {
    mContext      = context;
    mUid          = uid;
    mSyncTypes    = syncTypes;
    mLineInfoList = lineInfoList;
    mRealm        = realm;
  }

  /**
   * initiatedFromPNS is forwarded to both parsers and shapes the log lines. The WRG FQDN URL is
   * fetched once per call and is given only to the regular message parser.
   */
  public void processConversationMetaData(final String strJson, boolean initiatedFromPNS) {
    String wrgFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
    ConversationMetaJsonParser conversationMetaJsonParser = new ConversationMetaJsonParser(mContext);
    List<ConversationMetaObject> conversationMetaObjectList = conversationMetaJsonParser.parse(strJson);

    // A null or empty parse result does nothing.
    if (conversationMetaObjectList != null && !conversationMetaObjectList.isEmpty()) {
      for (ConversationMetaObject conversationMetaObject : conversationMetaObjectList) {
          FileLogUtils.d(TAG, "processConversationMetaData():"+ "initiatedFromPNS : " + initiatedFromPNS +
                  ", conversationMetaObject : " + conversationMetaObject.toString());
        // Objects without folders are only logged with their code and reason.
        if (null != conversationMetaObject.getFolders()) {
          Folder folder = (Folder) conversationMetaObject.getFolders().get(0);
          List<Log> logList = folder.getMetaObject().getLogList();

          // An empty or null log list means no messages are parsed and no sync is queued for that
          // object.
          if (null != logList && !logList.isEmpty()) {
            String conversationId = "";
            String resourceUrl = conversationMetaObject.getSuccess().getResourceUrl();
            resourceUrl = Uri.decode(resourceUrl);

            String strPafHeader = SyncUtils.getPafInfoFromResourceUrl(resourceUrl, null);

            // The header is replaced only when it is non-empty and line info exists. The first
            // line that is a valid email address wins; otherwise the URL-derived header stays.
            if (!TextUtils.isEmpty(strPafHeader) && null != mLineInfoList && !mLineInfoList.isEmpty()) {
              for (String userLine : mLineInfoList) {
                if (NumberUtils.getInstance().isValidEmailAddress(userLine)) {
                    strPafHeader = userLine;
                  break;
                }
              }
            }

              FileLogUtils.d(TAG, "processConversationMetaData(): " + strPafHeader + " resourceUrl: " + resourceUrl);

            // Only the first two entries are inspected. If entry 0 is not group-state, entries 0
            // and 1 are swapped, so [chat, gsm, file] becomes [gsm, chat, file]. A group-state log
            // at index 2 or later is not moved.
            if (logList.size() > 1) { // Ensure the group-state-message is processed before the other log
              Log log1 = logList.get(0);
              String messageContext1 = log1.getAttributes().getValue("message-context", 0);
              if (!"group-state-message".equals(messageContext1)) {
                Log log2 = logList.get(1);
                logList.set(0, log2);
                logList.set(1, log1);
              }
            }

            for (Log log : logList) {
                FileLogUtils.d(TAG, "processConversationMetaData():" + log.toString());
              Attributes attributes = log.getAttributes();
              // The id is overwritten by every log and lowercased when present. After the loop it
              // holds the last log's id, which may be null.
              conversationId = attributes.getValue("conversation-id", 0);
              if (null != conversationId) {
                conversationId = conversationId.toLowerCase();
              }

              String messageContext = attributes.getValue("message-context", 0);
              // Logs with any other message-context are skipped.
              if (("group-state-message".equals(messageContext))) {

                // Process Messages
                ParseMessageGsoJson.getInstance().processMessageGSO(mContext, mLineInfoList, mUid, mRealm, log, mSyncTypes, strPafHeader, true, true,
                    initiatedFromPNS);
              } else if (("chat-message".equals(messageContext)) || ("file-message".equals(messageContext)) || ("chat-message".equals(messageContext))
                  || ("standalone-message".equals(messageContext))) {

                // Process Messages
                ParseMessagesJson.getInstance().processMessage(mContext, mLineInfoList, mUid, mRealm, log, mSyncTypes, strPafHeader, true, wrgFqdnURL, true, initiatedFromPNS);
              }
            }

            // The sync is posted with the raw, undecoded success URL, whereas the PAF header came
            // from the decoded one. A null or empty id means nothing is posted.
            if (!TextUtils.isEmpty(conversationId)) {
              SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(
                  conversationId,
                  conversationMetaObject.getSuccess().getResourceUrl(), strPafHeader, SyncTypes.FULL_SYNC);
            }
          }
        } else {
            FileLogUtils.d(TAG, "processConversationMetaData(): content Empty : " + "code: " + conversationMetaObject.getCode() + " reason: " + conversationMetaObject.getReason());
        }
      }
    }
  }

  /**
   * Looks up a conversation by id, blocked flag and not-deleted state. If nothing is found, it
   * falls back to the folder id taken from the URL's last segment. The first match gets
   * last_sync_timestamp set to the current date with delay time, and nothing is written if neither
   * lookup finds a row.
   */
  private void updateConversationLastSyncTimestamp(String conversationId, String resourceUrl, boolean blocked, String realm) {
    List<Conversation> conversationList = (List<Conversation>) DataManager.getInstance()
        .get(mContext, DataType.CONVERSATION,
            new String[]{
                ConversationEntity.getMappedAttribute("conversation_id") + " =? ",
                ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                ConversationEntity.getMappedAttribute("is_deleted") + "=? "
            },
            new String[]{conversationId, String.valueOf(blocked?1:0), "0"}, realm);

    if (conversationList.isEmpty()) {
      conversationList = (List<Conversation>) DataManager.getInstance()
          .get(mContext, DataType.CONVERSATION,
              new String[]{
                  ConversationEntity.getMappedAttribute("folder_id") + " =? ",
                  ConversationEntity.getMappedAttribute("is_deleted") + " =? "
              },
              new String[]{Utils.extractLastSegment(resourceUrl), "0"}, realm);
    }

    if (!conversationList.isEmpty()) {
      Conversation conversation = conversationList.get(0);
      DataManager.getInstance().update(mContext, DataType.CONVERSATION, String.valueOf(conversation.getId()), new String[]{"last_sync_timestamp"}, new String[]{DateUtils.Date.getCurrentDateWithDelayTime()}, null);
    }
  }
}
